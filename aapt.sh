# Makes R and the resource package with Debian's aapt from src/main/res and each AAR's res,
# and puts each AAR's classes on the class path (target/classes). Run by Maven in initialize.
set -e
top=$PWD; t=${1:-target}; mkdir -p $t/generated-sources/r $t/classes $t/test-classes/com/android/tools
res=(); pk=()
for f in $t/aarfiles/*.aar; do
  d=$t/aar/$(basename $f .aar); mkdir -p $d; (cd $d && unzip -q -o $top/$f)
  if [ -d $d/res ]; then
    res+=(-S $d/res)
    find $d/res -path '*values*' -name '*.xml' -exec sed -i -E 's|<id name="([^"]*)" */>|<item type="id" name="\1"/>|g' {} +
    find $d/res -path '*values*' -name '*.xml' -exec sed -i 's|<attr name="android:lStar"/>|<attr name="android_lStar" format="float"/>|' {} +
  fi
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1); [ -n "$p" ] && pk+=($p)
  [ -f $d/classes.jar ] && (cd $t/classes && unzip -qq -o $top/$d/classes.jar -x 'META-INF/*' >/dev/null 2>&1)
done
python3 jetify.py $(find $t/classes/com/viewpagerindicator -name '*.class')
m=src/main/AndroidManifest.xml
aapt package -f -m --auto-add-overlay -M $m -S src/main/res "${res[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r -F $t/resources.ap_ \
  --extra-packages $(IFS=:; echo "${pk[*]}")
cat > $t/test-classes/com/android/tools/test_config.properties <<P
android_resource_apk=$PWD/$t/resources.ap_
android_merged_manifest=$PWD/$m
android_custom_package=com.solvarix.leadretrival.xporience
P
