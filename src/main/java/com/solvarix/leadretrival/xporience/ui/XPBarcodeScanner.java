/*
 * Opens the back camera, feeds each preview frame to a ZBar ImageScanner and hands the first
 * decoded symbol of an allowed type back to the calling activity through setResult and finish.
 * onResume builds the allowed type list from the stored "barcode_type" setting, previewCb checks
 * each frame against it, and autoFocusCB with doAutoFocus re-runs autofocus about once a second
 * while previewing is true. The fields mCamera, mCamParams and previewing are shared by the frame
 * callback, the flash and rescan buttons and releaseCamera. onPause releases the camera and
 * finishes, so a new instance opens the camera again in onCreate. The header also shows a live
 * online/offline icon, and the tour button opens a training video.
 */
package com.solvarix.leadretrival.xporience.ui;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.solvarix.leadretrival.xporience.AppController;
import com.solvarix.leadretrival.xporience.R;
import com.solvarix.leadretrival.xporience.db.ModelExpo;
import com.solvarix.leadretrival.xporience.entities.ExpoEntity;
import com.solvarix.leadretrival.xporience.imageloadingutility.ImageLoader;
import com.solvarix.leadretrival.xporience.utils.CameraPreview;
import com.solvarix.leadretrival.xporience.utils.NetworkUtils;
import com.solvarix.leadretrival.xporience.utils.Utils;
import com.yanzhenjie.zbar.Image;
import com.yanzhenjie.zbar.ImageScanner;
import com.yanzhenjie.zbar.Symbol;
import com.yanzhenjie.zbar.camera.ScanCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Implements the connectivity listener so onNetworkConnectionChanged can redraw the status icon;
 * its own connectivityReceiver field hides the one declared in XPBase, so two separate receivers
 * exist.
 */
public class XPBarcodeScanner extends XPBase implements ConnectivityReceiver.ConnectivityReceiverListener {

    private Camera mCamera;
    private CameraPreview mPreview;
    private Handler autoFocusHandler;
    TextView scanText;
    Button scanButton;

    ImageScanner scanner;
    private TextView tvHeader;
    private ImageView imgBack;
    private ImageView imgHome;
    private ImageView imgSearch;
    private ImageView imgLogo;
    private Button btnTour;
    public ExpoEntity expoEntity;
    private ModelExpo dbExpo;
    private ImageLoader imLoader;
    private Context mContext;
    private ImageView btnFlash;
    private boolean hasFlash;
    /**
     * Set only when a frame yields a symbol of an allowed type; the scan button restarts scanning
     * only while it is true.
     */
    private boolean barcodeScanned = false;
    /**
     * Gates doAutoFocus: once it is false the one-second focus chain stops. It is cleared when a
     * frame decodes and when the camera is released.
     */
    private boolean previewing = true;
    /**
     * Symbol type codes compared with Symbol.getType() for each decoded result; filled in
     * onResume, so it is empty until the first resume.
     */
    private List<Integer> barcodeData = new ArrayList<>();
    private ImageView imgAppNetStatus;
    ConnectivityReceiver connectivityReceiver = new ConnectivityReceiver();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.hotel);
        setContentView(R.layout.activity_barcode_scanner);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        autoFocusHandler = new Handler();
        // getCameraInstance returns null when Camera.open throws, and the preview, flash and scan
        // handlers below use mCamera directly.
        mCamera = getCameraInstance();
        getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
        mContext = this;
        imgLogo = findViewById(R.id.ivlogo);
        imgLogo.setVisibility(View.VISIBLE);
        imgHome = findViewById(R.id.img_home);
        imgBack = findViewById(R.id.img_back);
        imgSearch = findViewById(R.id.imgAppNetStatus);
        tvHeader = findViewById(R.id.tvheaderTitle);
        imgAppNetStatus = findViewById(R.id.imgAppNetStatus);
        imgSearch.setVisibility(View.GONE);
        tvHeader.setText("Scan barcode");
        tvHeader.setTextColor(getResources().getColor(R.color.text_light_blue));
        tvHeader.setTypeface(tvHeader.getTypeface(), Typeface.BOLD);
        btnTour = findViewById(R.id.btnTour);
        try {
            Typeface custom_font = Typeface.createFromAsset(getAssets(), "fonts/helvetica_new.ttf");
            btnTour.setTypeface(custom_font);
        } catch (Exception e) {
            e.printStackTrace();
        }
        imgBack.setVisibility(View.VISIBLE);
        imgHome.setVisibility(View.GONE);
        imgAppNetStatus.setVisibility(View.VISIBLE);
        // isConnected is XPBase's static flag, so at this point it still holds the value from the
        // last checkConnection run in any XPBase screen; onResume refreshes it.
        if (isConnected) {
            imgAppNetStatus.setImageResource(R.drawable.icon_online);
        } else {
            imgAppNetStatus.setImageResource(R.drawable.icon_offline);
        }

        dbExpo = new ModelExpo(this);
        imLoader = new ImageLoader(this);
        // The expo chosen elsewhere is looked up by the id stored under "selected_expo_id"; its
        // logo and video URL drive the header and tour button.
        String expoId = mStore.get("selected_expo_id", "");
        Log.i("#################", "HomeFrag expoId====>" + expoId);
        expoEntity = dbExpo.getExpoDetails(expoId);
        Log.i("#################", "expo logo expoId====>" + expoEntity.getExpoLogo());

        // Concatenating with "" turns a null logo value into the text "null" instead of passing
        // null to the loader.
        imLoader.DisplayImage(mContext, "" + expoEntity.getExpoLogo(), imgLogo, R.drawable.logo);

        imgLogo.setVisibility(View.GONE);

        btnTour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Network is checked first, so an offline tap always shows the no-internet dialog
                // even when a video URL exists.
                if (NetworkUtils.isConnectingToInternet(mContext)) {
                    if (!TextUtils.isEmpty(expoEntity.getVideoUrl().trim())) {
                        Intent visitPlans = new Intent(mContext, WebViewActivity.class);
                        visitPlans.putExtra("url", expoEntity.getVideoUrl().trim());
                        visitPlans.putExtra("headerName", "TRAINING VIDEO");
                        visitPlans.putExtra("from", "Training Video");
                        startActivity(visitPlans);
                    } else {
                        Utils.commonDialog((AppCompatActivity) mContext, mContext.getResources().getString(
                                        R.string.app_name_sha),
                                mContext.getResources().getString(R.string.no_video_url), "Ok", "", "just close");
                    }
                } else {
                    Utils.commonDialog((AppCompatActivity) mContext, mContext.getResources().getString(
                                    R.string.app_name_sha),
                            mContext.getResources().getString(R.string.no_internet_new), "Ok", "", "just close");
                }
            }
        });
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {

                    // If no view has focus, getCurrentFocus returns null and the exception is
                    // caught here, so finish still runs.
                    InputMethodManager inputManager = (InputMethodManager) XPBarcodeScanner.this.getSystemService(
                            Context.INPUT_METHOD_SERVICE);

                    inputManager.hideSoftInputFromWindow(XPBarcodeScanner.this.getCurrentFocus().getWindowToken(),
                            0);
                } catch (Exception e) {
                    e.printStackTrace();
                }


                finish();

            }
        });


        btnFlash = (ImageView) findViewById(R.id.img_btn_flash);
        // hasFlash decides whether a tap touches the camera at all or only shows the "not
        // supported" toast.
        hasFlash = getApplicationContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
        btnFlash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (hasFlash) {
                        // The button's selected state records whether the torch is on. It starts
                        // unselected, so the first tap goes to turnOnFlash, which loads mCamParams
                        // before turnOffFlash reuses them. The icon shows what the next tap will
                        // do.
                        if (btnFlash.isSelected()) {
                            btnFlash.setSelected(false);
                            btnFlash.setImageResource(R.drawable.ic_action_flash_on);
                            turnOffFlash();
                        } else {
                            btnFlash.setSelected(true);
                            btnFlash.setImageResource(R.drawable.ic_action_flash_off);
                            turnOnFlash();
                        }
                    } else {
                        Toast.makeText(XPBarcodeScanner.this, "Flash Not Supported", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        scanner = new ImageScanner();
        // X and Y scan density
        scanner.setConfig(0, 256, 3);
        scanner.setConfig(0, 257, 3);

        // The same previewCb and autoFocusCB objects are reused by the rescan button and
        // turnOnFlash, so replacing them here changes every scan path.
        mPreview = new CameraPreview(this, mCamera, previewCb, autoFocusCB);
        FrameLayout preview = (FrameLayout) findViewById(R.id.cameraPreview);
        preview.addView(mPreview);

        scanText = (TextView) findViewById(R.id.scanText);

        scanButton = (Button) findViewById(R.id.ScanButton);
        offbtn = (Button) findViewById(R.id.button1);
        // This handler fetches fresh parameters before turning the torch off, and clears
        // previewing so the focus chain ends once the preview stops.
        offbtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mCamParams = mCamera.getParameters();
                mCamParams.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                mCamera.setParameters(mCamParams);
                previewing = false;
                mCamera.stopPreview();
            }
        });

        scanButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (barcodeScanned) {
                    barcodeScanned = false;
                    scanText.setText("Scanning...");
                    // Re-Initialize the camera preview and start working on the next barcode
                    mCamera.setPreviewCallback(previewCb);
                    mCamParams = mCamera.getParameters();
                    // Rescanning also switches the torch on and restarts autofocus, and setting
                    // previewing to true lets the doAutoFocus chain run again.
                    mCamParams.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                    mCamera.setParameters(mCamParams);
                    mCamera.startPreview();
                    previewing = true;
                    mCamera.autoFocus(autoFocusCB);
                }
            }
        });


    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            // super.onResume already registered XPBase's receiver; this registers the subclass's
            // separate instance.
            registerReceiver(connectivityReceiver, intentFilter);
            AppController.getInstance().setConnectivityListener(this);
            // Refreshes the static isConnected before the icon is redrawn from it.
            checkConnection();
            setUI(isConnected);


            // The setting is a JSON array of ids "1" to "10", each mapped to one type code; empty
            // or unknown ids are skipped. For example ["2","3"] yields [128, 39].
            String type = mStore.get("barcode_type", "") + "";
            if (!type.equals("")) {
                JSONArray jsonArray = new JSONArray(mStore.get("barcode_type", ""));
                // Clearing keeps repeated resumes from adding duplicate codes; the default branch
                // below adds without clearing.
                barcodeData.clear();
                for (int i = 0; i < jsonArray.length(); i++) {
                    String id = jsonArray.getString(i) + "";
                    if(!id.equals("")){
                        if (id.equalsIgnoreCase("1")) {
                            barcodeData.add(38);
                        } else if (id.equalsIgnoreCase("2")) {
                            barcodeData.add(128);
                        } else if (id.equalsIgnoreCase("3")) {
                            barcodeData.add(39);
                        } else if (id.equalsIgnoreCase("4")) {
                            barcodeData.add(93);
                        } else if (id.equalsIgnoreCase("5")) {
                            barcodeData.add(13);
                        } else if (id.equalsIgnoreCase("6")) {
                            barcodeData.add(8);
                        } else if (id.equalsIgnoreCase("7")) {
                            barcodeData.add(25);
                        } else if (id.equalsIgnoreCase("8")) {
                            barcodeData.add(57);
                        } else if (id.equalsIgnoreCase("9")) {
                            barcodeData.add(64);
                        } else if (id.equalsIgnoreCase("10")) {
                            barcodeData.add(9);
                        }
                    }
                }
            } else {
                // With no stored setting, a fixed default set of seven type codes is allowed.
                barcodeData.add(39);
                barcodeData.add(93);
                barcodeData.add(38);
                barcodeData.add(128);
                barcodeData.add(13);
                barcodeData.add(9);
                barcodeData.add(57);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // The camera is released before finish so that the next screen and a later instance
            // can open it; finish means this instance is never resumed again.
            releaseCamera();
            // Unregisters the subclass receiver; super.onPause has already unregistered XPBase's
            // own receiver.
            unregisterReceiver(connectivityReceiver);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A safe way to get an instance of the Camera object.
     */
    public static Camera getCameraInstance() {
        Camera c = null;
        try {
            c = Camera.open(); // attempt to get a Camera instance
        } catch (Exception e) {
            // Camera is not available (in use or does not exist)
        }
        return c; // returns null if camera is unavailable
    }


    private void releaseCamera() {
        if (mCamera != null) {
            // previewing is cleared first so a pending doAutoFocus skips autoFocus. The frame
            // callback is removed before stopPreview so no frame reaches a released camera.
            // Nulling mCamera makes a second call do nothing.
            previewing = false;
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    /**
     * Posted by autoFocusCB one second after each focus finishes; it checks previewing, so the
     * chain ends after a decode or a release.
     */
    private Runnable doAutoFocus = new Runnable() {
        public void run() {
            if (previewing)
                mCamera.autoFocus(autoFocusCB);
        }
    };

    /**
     * Runs once per preview frame: the raw bytes are wrapped as an 8-bit greyscale "Y800" image of
     * the current preview size and scanned.
     */
    Camera.PreviewCallback previewCb = new Camera.PreviewCallback() {
        public void onPreviewFrame(byte[] data, Camera camera) {
            Camera.Parameters parameters = camera.getParameters();
            Camera.Size size = parameters.getPreviewSize();

            Image barcode = new Image(size.width, size.height, "Y800");
            barcode.setData(data);

            // scanImage returns the number of symbols found, so 0 means nothing was decoded in
            // this frame.
            int result = scanner.scanImage(barcode);

            if (result != 0) {
                // Frames stop arriving while the results are checked.
                previewing = false;
                mCamera.setPreviewCallback(null);
                for (Symbol sym : scanner.getResults()) {
                    Log.i("@@@@@@@@@@@@@", "barcode type.." + sym.getType());
                    // An allowed type ends the activity with result code 10 and the text under the
                    // "data" extra. A type outside the list turns the frame callback and
                    // previewing back on, so scanning goes on with the next frame.
                    if (barcodeData.contains(sym.getType())) {
                        Log.i("@@@@@@@@@@@@@", "barcode type.." + sym.getType());
                        Log.i("@@@@@@@@@@@@@", "barcode data.." + sym.getData());
                        scanText.setText("barcode result " + sym.getData());
                        barcodeScanned = true;
                        Intent intent = new Intent();
                        intent.putExtra("data", sym.getData());
                        setResult(10, intent);
                        finish();
                    } else {
                        previewing = true;
                        mCamera.setPreviewCallback(previewCb);
                    }
                }
            }
        }
    };

    // Mimic continuous auto-focusing
    Camera.AutoFocusCallback autoFocusCB = new Camera.AutoFocusCallback() {
        // Each completed focus, whether it succeeded or not, schedules doAutoFocus after 1000 ms,
        // so focus repeats roughly every second plus the time focusing takes.
        public void onAutoFocus(boolean success, Camera camera) {
            autoFocusHandler.postDelayed(doAutoFocus, 1000);
        }
    };

    /**
     * Shows the decoded string as a long toast.
     */
    private ScanCallback resultCallback = new ScanCallback() {
        @Override
        public void onScanResult(final String result) {
            Toast.makeText(XPBarcodeScanner.this, result, Toast.LENGTH_LONG).show();
        }
    };


    /**
     * Camera parameters cached between turnOnFlash, turnOffFlash, the scan button and offbtn.
     */
    Camera.Parameters mCamParams;
    Button offbtn;

    /**
     * Besides turning the torch on, it restarts the preview and autofocus and sets previewing,
     * which revives the focus chain.
     */
    private void turnOnFlash() {
        mCamParams = mCamera.getParameters();
        mCamParams.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
        mCamera.setParameters(mCamParams);
        mCamera.startPreview();
        previewing = true;
        mCamera.autoFocus(autoFocusCB);
    }

    /**
     * Reuses mCamParams cached by turnOnFlash and leaves the preview running, so scanning
     * continues without the torch.
     */
    private void turnOffFlash() {
        mCamParams.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
        mCamera.setParameters(mCamParams);

    }

    private void setUI(boolean isConnected) {
        if (isConnected) {
            imgAppNetStatus.setImageResource(R.drawable.icon_online);
        } else {
            imgAppNetStatus.setImageResource(R.drawable.icon_offline);
        }

    }

    /**
     * Overrides XPBase's logging version to redraw the icon; the static isConnected is left
     * unchanged until the next checkConnection.
     */
    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        setUI(isConnected);
    }
}
