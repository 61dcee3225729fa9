/*
 * Shows an organiser contact screen: one of three fixed HTML messages, chosen by the "from" extra,
 * above contact rows filled from a JSON response cached under "orgniser_details". onResume first
 * renders the cache through setUI(), then, when online and web services are not blocked, calls
 * getOrganiserData(), whose success handler overwrites the cache and calls setUI() again; a swipe
 * refresh repeats the fetch. Tapping a row hands its text to an email, dialer, browser or maps
 * intent, and a failed maps intent falls back to getAddressFromLocation and GeocoderHandler, which
 * end in showMap. Connectivity callbacks swap the status icon and can flush unsynced click data.
 */
package com.solvarix.leadretrival.xporience.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.solvarix.leadretrival.xporience.AppController;
import com.solvarix.leadretrival.xporience.R;
import com.solvarix.leadretrival.xporience.imageloadingutility.ImageLoader;
import com.solvarix.leadretrival.xporience.utils.DeviceUtils;
import com.solvarix.leadretrival.xporience.utils.Globals;
import com.solvarix.leadretrival.xporience.utils.NetworkUtils;
import com.solvarix.leadretrival.xporience.utils.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives swipe-to-refresh and connectivity callbacks through the two interfaces; mStore,
 * justToast, startActivityAndKeep, checkConnection and connectivityReceiver are not declared here,
 * so they come from the inherited base class.
 */
public class AboutXporience extends XPBase implements SwipeRefreshLayout.OnRefreshListener, ConnectivityReceiver.ConnectivityReceiverListener {
    private SwipeRefreshLayout swipeLayout;
    private ImageView imgHome, imgBack, imgLogo;
    private ImageView imgAppNetStatus;

    private TextView tvEmail, tvPhone, tvAddress, tvCompName, tvFax, tvWebsite1, tvWebsite2, tvCountry, tvDesc, tvHeader;
    /**
     * Fallback geocoding query; GeocoderHandler lowercases and joins these as "dubai,uae" when the
     * first lookup yields no usable coordinates.
     */
    String cityname = "dubai", country = "UAE";
    /**
     * Stays 0 until the city fallback has been requested, then becomes 1 so a second failure shows
     * "Address not found" instead of geocoding again; nothing here resets it, so the fallback runs
     * at most once per activity instance.
     */
    int countAddress = 0;
    private LinearLayout llEmail, llPhone, llAddress, llFax, llWebsite1, llWebsite2, llCountry;
    private Button btnTakeaTour, btnTour;
    Button bSubmit;
    EditText et;
    EditText etmob;
    RelativeLayout rl;
    ImageLoader imageLoader;
    Context mContext;
    /**
     * Starts as an empty string, so the equals checks below work when the extra is absent; it is
     * both the header text and the selector for the HTML message.
     */
    private String from = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is applied before setContentView so the inflated layout picks up its styles.
        setTheme(R.style.hotel);
        setContentView(R.layout.organizer_contact);
        mContext = this;

        if (getIntent().hasExtra("from")) {
            from = getIntent().getExtras().getString("from");
        }
        // Resetting this flag to "false" makes the next online callback in setUI(boolean) send the
        // unsynced click batches once.
        mStore.set("call_for_api", "false");
        imgHome = (ImageView) findViewById(R.id.img_home);
        imgBack = (ImageView) findViewById(R.id.img_back);
        imgAppNetStatus = (ImageView) findViewById(R.id.imgAppNetStatus);
        tvHeader = (TextView) findViewById(R.id.tvheaderTitle);
        imgAppNetStatus.setVisibility(View.VISIBLE);
        tvHeader.setText(from);
        tvHeader.setTextColor(getResources().getColor(R.color.text_light_blue));
        tvHeader.setTypeface(tvHeader.getTypeface(), Typeface.BOLD);
        imgBack.setVisibility(View.VISIBLE);
        imgHome.setVisibility(View.GONE);

        btnTour = (Button) findViewById(R.id.btnTour);
        btnTour.setVisibility(View.GONE);
        btnTakeaTour = (Button) findViewById(R.id.btnTakeaTour);

        // The Take a Tour button is hidden for the two informational variants; it stays visible
        // only for the default contact message, whose text refers to it.
        if (from.equals("About dmg events")) {
            btnTakeaTour.setVisibility(View.GONE);
        } else if (from.equals("Terms and Conditions")) {
            btnTakeaTour.setVisibility(View.GONE);
        }

        btnTakeaTour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the tour screen through the inherited helper rather than a plain
                // startActivity.
                startActivityAndKeep(XPTour.class);

            }
        });

        TextView tvContactUs = (TextView) findViewById(R.id.tvContactUs);
        // Without LinkMovementMethod the anchor tags in the HTML would render but ignore taps.
        tvContactUs.setMovementMethod(LinkMovementMethod.getInstance());
        // Any "from" other than the two named titles, including an empty one, gets the contact
        // message; the result is cast to Spannable because the loop below adds spans to it.
        Spannable spannableMessage = (Spannable) Html.fromHtml(from.equals("About dmg events") ? "dmg events is an organiser of face-to-face events and a publisher of trade magazines for the international Energy, Construction, Coatings, Transport, Hospitality and Interior Design industries.<br /><br />Headquartered in Dubai, UAE since 1989 we have expanded our operations to Saudi Arabia, Singapore, Canada, South Africa and the UK. Our growth in emerging and mature markets is achieved through strategic acquisitions of complementary businesses and geo-cloning of our flagship events in new countries and cultures.<br /><br />Our team nurture professional communities through our portfolio of 80-plus exhibitions attracting more than 350,000 visitors every year.<br /><br />In everything we do our aim is simple. We want to accelerate business through face-to-face events by connecting companies to the right audience to keep up to date and to create business opportunities.<br /><br />Which is why we have built our Lead Retrieval App to assist you in capturing the right data quicker, helping you accelerate your business. We wish you success in achieving your objectives at the show.<br /><br />Please feel free to share your feedback and experience on <font color='#f68b1f'><a href=\"mailto:leads@organiser.example\">leads@organiser.example</a></font><br/><br/>To view our privacy policy please visit <font color='#f68b1f'><a href=\"https://www.organiser.example/privacy-policy/\">https://www.organiser.example/privacy-policy/</a></font>" : from.equals("Terms and Conditions") ? "dmg events (dmg) utilizes all possible resources to deliver high quality data; however as information is provided directly from the attendee, we are not always able to control the accuracy and completeness of the information provided.<br /><br />Where dmg is co-located with another event and an attendee crosses over, dmg cannot be held responsible for data collection. We will endeavor to notify exhibitors in advance to allow the manual capture of information.<br /><br />You can use the app to scan leads only for visitors at your stand. Please do not stand in public areas and scan attendees. This is strictly prohibited." : "For information related to the App contact us on <font color='#f68b1f'><a href=\"mailto:leads@organiser.example\">leads@organiser.example</a></font> or visit the Organisers Office during the event.<br /><br /> Alternatively, click on the Take a Tour button below for more information on the App features and how to scan and download leads.");
        // Each link gets an extra UnderlineSpan over the same range whose updateDrawState turns
        // underlining off, so links keep their color and tap handling but are drawn without an
        // underline.
        for (URLSpan u : spannableMessage.getSpans(0, spannableMessage.length(), URLSpan.class)) {
            spannableMessage.setSpan(new UnderlineSpan() {
                public void updateDrawState(TextPaint tp) {
                    tp.setUnderlineText(false);
                }
            }, spannableMessage.getSpanStart(u), spannableMessage.getSpanEnd(u), 0);
        }
        tvContactUs.setText(spannableMessage);
        // Hides the keyboard before closing; when no view has focus, requireNonNull throws, the
        // catch logs it, and finish() still runs.
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(Objects.requireNonNull(getCurrentFocus()).getWindowToken(), 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                finish();
            }
        });
        imageLoader = new ImageLoader(mContext);
        swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        // This activity is the refresh listener, so a pull gesture calls onRefresh below.
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorScheme(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        tvEmail = (TextView) findViewById(R.id.tvEmail);
        tvPhone = (TextView) findViewById(R.id.tvPhone);
        tvAddress = (TextView) findViewById(R.id.tvAddress);
        tvCompName = (TextView) findViewById(R.id.tv1);
        tvFax = (TextView) findViewById(R.id.tvFax);
        tvDesc = (TextView) findViewById(R.id.tvDesc);
        tvWebsite1 = (TextView) findViewById(R.id.tvWebsite1);
        tvWebsite2 = (TextView) findViewById(R.id.tvWebsite2);
        tvCountry = (TextView) findViewById(R.id.tvCountry);
        llEmail = (LinearLayout) findViewById(R.id.ll_email);
        llAddress = (LinearLayout) findViewById(R.id.ll_add);
        llPhone = (LinearLayout) findViewById(R.id.ll_phone);
        llFax = (LinearLayout) findViewById(R.id.ll_fax);
        llWebsite1 = (LinearLayout) findViewById(R.id.ll_website1);
        llWebsite2 = (LinearLayout) findViewById(R.id.ll_website2);
        llCountry = (LinearLayout) findViewById(R.id.ll_country);
        imgLogo = (ImageView) findViewById(R.id.imageView1);
        // Email row: only with a connection, opens a mailto chooser for the shown address with the
        // app name as subject; offline shows a toast, and any thrown exception shows the "not
        // supported" message.
        llEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (NetworkUtils.isConnectingToInternet(mContext)) {
                        String email = tvEmail.getText().toString();
                        Intent testIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "" + email, null));
                        testIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name_sha));
                        startActivity(Intent.createChooser(testIntent, "Send email..."));
                    } else {
                        justToast(getString(R.string.warning_no_internet));
                    }
                } catch (Exception e) {
                    Toast.makeText(mContext, getResources().getString(R.string.not_supported), Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
            }
        });

        // Address row: "geo:0,0?q=" asks a maps app to search the raw text; if startActivity
        // throws, for example when no app handles geo URIs, the inner catch switches to the
        // geocoding path.
        llAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (Utils.checkeInternetConnection(mContext)) {
                        String address = tvAddress.getText().toString();
                        Log.i("-map----->>", "-----handleMessage-------val---");
                        try {
                            // Open the location in a maps app
                            Intent mapIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + address));
                            startActivity(mapIntent);
                        } catch (Exception e) {
                            e.printStackTrace();
                            // The GeocoderHandler is created on the main thread, so its
                            // no-argument Handler constructor binds it to the main looper and
                            // handleMessage runs on the UI thread even though the lookup thread
                            // posts the result.
                            getAddressFromLocation(address, mContext, new GeocoderHandler());
                        }
                    } else {
                        Toast.makeText(mContext, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(mContext, getResources().getString(R.string.not_supported), Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
            }
        });

        // Same flow as the address row, but searches for the country text instead.
        llCountry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (Utils.checkeInternetConnection(mContext)) {
                        String address = tvCountry.getText().toString();
                        Log.i("-map----->>", "-----handleMessage-------val---");
                        try {
                            // Open the location in a maps app
                            Intent mapIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + address));
                            startActivity(mapIntent);
                        } catch (Exception e) {
                            e.printStackTrace();
                            getAddressFromLocation(address, mContext, new GeocoderHandler());
                        }
                    } else {
                        Toast.makeText(mContext, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(mContext, getResources().getString(R.string.not_supported), Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
            }
        });
        llWebsite1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (Utils.checkeInternetConnection(mContext)) {
                        String url = tvWebsite1.getText().toString();
                        if (!url.startsWith("http://") && !url.startsWith("https://"))
                            url = "http://" + url;
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(browserIntent);
                    } else {
                        Toast.makeText(mContext, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {
                    Toast.makeText(mContext, getResources().getString(R.string.not_supported), Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
            }
        });
        // Same flow as the first website row, reading the second website field.
        llWebsite2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {

                    if (Utils.checkeInternetConnection(mContext)) {
                        String url = tvWebsite2.getText().toString();
                        if (!url.startsWith("http://") && !url.startsWith("https://"))
                            url = "http://" + url;
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(browserIntent);
                    } else {
                        Toast.makeText(mContext, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {
                    Toast.makeText(mContext, getResources().getString(R.string.not_supported), Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
            }
        });
        // No connectivity check here: ACTION_DIAL only opens the dialer with the trimmed number
        // filled in and places no call.
        llPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    String urll = "tel:" + tvPhone.getText().toString().trim();
                    Intent call = new Intent(Intent.ACTION_DIAL);
                    call.setData(Uri.parse(urll));
                    startActivity(call);
                } catch (Exception e) {
                    Toast.makeText(mContext, getResources().getString(R.string.not_supported), Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        // A new receiver registration happens on every resume, paired with setting this activity
        // as the listener so connectivity changes reach onNetworkConnectionChanged.
        registerReceiver(connectivityReceiver, filter);
        AppController.getInstance().setConnectivityListener(this);
        checkConnection();
        // Cached details are rendered before the network call, so the screen is filled immediately
        // and then refreshed when the response arrives.
        setUI();

        // The fetch is skipped offline and while Utils reports web services as blocked, the state
        // that the message-13 branch of getOrganiserData sets.
        if (NetworkUtils.isConnectingToInternet(mContext) && !Utils.checkIsWebServiceBlocked(mContext))
            getOrganiserData();
    }

    /**
     * Renders the cached organiser JSON; an empty cache means nothing was ever stored, so the
     * layout is left as inflated. Only a cache with status 1 and message 6 is used, the same pair
     * getOrganiserData requires before storing. Each field is trimmed: an empty value hides its
     * row, any other value is shown. A missing key makes getString throw JSONException, which
     * stops the fill at that field while earlier fields keep their values.
     */
    private void setUI() {
        String data = mStore.get("orgniser_details", "");
        if (!data.equals("")) {
            try {
                JSONObject jsobj = new JSONObject(data);
                int status = jsobj.getInt("status");
                int msg = jsobj.getInt("message");
                if (status == 1 && msg == 6) {
                    JSONArray dataArry = jsobj.getJSONArray("data");
                    // The loop runs only for index 0, so only the first element of "data" is shown
                    // and an empty array throws on getJSONObject.
                    for (int i = 0; i < 1; i++) {
                        JSONObject objj = dataArry.getJSONObject(i);
                        if ((objj.getString("email_id") + "").trim().equals("")) {
                            llEmail.setVisibility(View.GONE);
                        } else {
                            tvEmail.setText(objj.getString("email_id").trim());
                        }
                        if ((objj.getString("landline") + "").trim().equals("")) {
                            llPhone.setVisibility(View.GONE);
                        } else {
                            tvPhone.setText(objj.getString("landline").trim());
                        }
                        if ((objj.getString("address") + "").trim().equals("")) {
                            llAddress.setVisibility(View.GONE);
                        } else {
                            tvAddress.setText("" + objj.getString("address").trim());
                        }
                        if ((objj.getString("company_name") + "").trim().equals("")) {
                            tvCompName.setVisibility(View.GONE);
                        } else {
                            Log.i("@@@@@@@@", "company_name==>" + objj.getString("company_name"));
                            tvCompName.setText("" + objj.getString("company_name").trim());
                        }

                        if ((objj.getString("fax") + "").trim().equals("")) {
                            llFax.setVisibility(View.GONE);
                        } else {
                            tvFax.setText("" + objj.getString("fax").trim());
                        }
                        if ((objj.getString("country_name") + "").trim().equals("")) {
                            llCountry.setVisibility(View.GONE);
                        } else {
                            tvCountry.setText("" + objj.getString("country_name").trim());
                        }
                        if ((objj.getString("website_add1") + "").trim().equals("")) {
                            llWebsite1.setVisibility(View.GONE);
                        } else {
                            tvWebsite1.setText("" + objj.getString("website_add1").trim());
                        }
                        if ((objj.getString("website_add2") + "").trim().equals("")) {
                            llWebsite2.setVisibility(View.GONE);
                        } else {
                            tvWebsite2.setText("" + objj.getString("website_add2").trim());
                        }
                        if ((objj.getString("description") + "").trim().equals("")) {
                            tvDesc.setVisibility(View.GONE);
                        } else {
                            tvDesc.setText("" + objj.getString("description").trim());
                        }
                        // The logo is loaded by URL through ImageLoader, with the thumbnail
                        // drawable passed as the fallback image.
                        imageLoader.DisplayImage(mContext, "" + objj.getString("company_logo").trim(), imgLogo, R.drawable.thumbnail);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onStop() {

        super.onStop();
        // System.gc() is only a request; the runtime may ignore it.
        System.gc();
    }

    /**
     * Turns a geocoding result into a map or a retry. A "lat,lng" string such as "25.2,55.3" is
     * split on the comma, parsed to 25.2 and 55.3 and passed to showMap. A "notfound" result, a
     * string without a comma or a parse failure triggers the city fallback the first time
     * (countAddress 0) and a toast afterwards.
     */
    private class GeocoderHandler extends Handler {
        @Override
        public void handleMessage(Message message) {
            Log.i("-map----->>", "-----handleMessage-------0---");
            String locationAddress = null;
            // Only what 1 carries an address in the bundle, and getAddressFromLocation always
            // sends what 1.
            switch (message.what) {
                case 1:
                    Bundle bundle = message.getData();
                    locationAddress = bundle.getString("address");
                    break;

                default:
                    locationAddress = null;
            }
            Log.i("geocodes==>>=", "" + locationAddress);
            // An empty string skips the fallback entirely and goes straight to the toast.
            if (locationAddress.length() != 0) {
                if (!locationAddress.contains("notfound")) {
                    if (locationAddress.contains(",")) {
                        try {
                            // Element 0 is taken as latitude and element 1 as longitude, matching
                            // the "lat,lng" order getAddressFromLocation builds.
                            String[] strArray = locationAddress.split(",");
                            double lat = Double.parseDouble(strArray[0]);
                            double longt = Double.parseDouble(strArray[1]);
                            showMap(lat, longt);
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (countAddress == 0) {
                                // The retry is posted to a fresh GeocoderHandler, but countAddress
                                // lives on the activity, so the second result sees the value 1 set
                                // on the next line.
                                getAddressFromLocation(cityname.trim().toLowerCase() + "," + country.trim().toLowerCase(), mContext, new GeocoderHandler());
                                countAddress = 1;
                            } else
                                justToast("Address not found");
                        }
                    } else {
                        // A result without a comma cannot be split into two coordinates, so it
                        // follows the same fallback-then-toast rule.
                        if (countAddress == 0) {
                            getAddressFromLocation(cityname.trim().toLowerCase() + "," + country.trim().toLowerCase(), mContext, new GeocoderHandler());
                            countAddress = 1;
                        } else
                            justToast("Address not found");
                    }
                } else {
                    // "notfound" is the marker getAddressFromLocation sends when the HTTP call
                    // failed.
                    if (countAddress == 0) {
                        getAddressFromLocation(cityname.trim().toLowerCase() + "," + country.trim().toLowerCase(), mContext, new GeocoderHandler());
                        countAddress = 1;
                    } else
                        justToast("Address not found");
                }
            } else {
                justToast("Address not found");
            }

        }
    }

    // On a worker thread, geocodes the address and always posts message 1 to the handler with "lat,lng" or "notfound"
    public static void getAddressFromLocation(final String locationAddress, final Context context, final Handler handler) {
        // The request runs on its own thread because Android rejects network calls on the main
        // thread; the result returns only through the handler message.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Log.i("-map----->>", "-----getAddressFromLocation----------");
                String response = null;
                try {
                    // Only spaces are escaped, e.g. "Dubai Mall" becomes "Dubai%20Mall"; other
                    // characters go into the query string as typed.
                    String address = locationAddress.replaceAll(" ", "%20");
                    HttpPost httppost = new HttpPost("http://maps.google.com/maps/api/geocode/json?address=" + address + "&sensor=false");
                    HttpClient client = new DefaultHttpClient();
                    StringBuilder stringBuilder = new StringBuilder();
                    InputStream stream = client.execute(httppost).getEntity().getContent();
                    int b;
                    // The body is read one byte at a time until read() returns -1 at end of
                    // stream.
                    while ((b = stream.read()) != -1) {
                        stringBuilder.append((char) b);
                    }
                    // The empty default means a body that fails to parse makes get("results")
                    // throw below, where it is caught.
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject = new JSONObject(stringBuilder.toString());
                        Log.i("-map----->>", "-----result jsonObject------jsonObject---" + jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Both coordinates start at 0 and keep that value if any step of the lookup
                    // below throws, such as a missing "results" key or an empty results array.
                    Double lng1 = new Double(0);
                    Double lat11 = new Double(0);

                    try {

                        // Only the first result is used, read from its geometry.location object.
                        lng1 = ((JSONArray) jsonObject.get("results")).getJSONObject(0)
                                .getJSONObject("geometry").getJSONObject("location")
                                .getDouble("lng");

                        lat11 = ((JSONArray) jsonObject.get("results")).getJSONObject(0)
                                .getJSONObject("geometry").getJSONObject("location")
                                .getDouble("lat");


                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                    // Built as latitude then longitude, e.g. lat 25.2 and lng 55.3 give
                    // "25.2,55.3", the order GeocoderHandler parses.
                    response = "" + lat11 + "," + lng1;
                    Log.i("-map----->>", "-----result-------val---" + response);
                } catch (ClientProtocolException e) {
                    // Only protocol and I/O failures clear the response; the finally block then
                    // reports them as "notfound".
                    response = null;
                } catch (IOException e) {
                    response = null;
                } finally {

                    // The finally block posts a message on every exit from the try, so the handler
                    // always gets a result; setTarget plus sendToTarget enqueues it on the
                    // handler's looper.
                    Message msg3 = Message.obtain();
                    msg3.setTarget(handler);
                    if (response == null) {
                        msg3.what = 1;
                        Bundle bundle = new Bundle();
                        bundle.putString("address", "notfound");
                        msg3.setData(bundle);
                        msg3.sendToTarget();
                    } else {
                        msg3.what = 1;
                        Bundle bundle = new Bundle();
                        bundle.putString("address", response);
                        msg3.setData(bundle);
                        msg3.sendToTarget();
                    }

                }

            }
        }).start();
    }

    /**
     * Opens a maps app at the given coordinates with the fixed label "Dubai UAE", whatever the
     * coordinates are. For 25.2 and 55.3 the query "25.2,55.3(Dubai UAE)" passes through
     * Uri.encode, which turns the comma into %2C and the space into %20 and leaves the
     * parentheses, giving "geo:25.2,55.3?q=25.2%2C55.3(Dubai%20UAE)&z=16"; z=16 is the zoom level.
     */
    public void showMap(double latt, double lngt) {
        try {
            String latitude = latt + "";
            String longitude = lngt + "";
            String label = "Dubai UAE";
            String uriBegin = "geo:" + latitude + "," + longitude;
            String query = latitude + "," + longitude + "(" + label + ")";
            String encodedQuery = Uri.encode(query);
            String uriString = uriBegin + "?q=" + encodedQuery + "&z=16";
            Uri uri = Uri.parse(uriString);
            Intent intent = new Intent(android.content.Intent.ACTION_VIEW, uri);
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            justToast("Your device does not have Google map service");
        }
    }

    /**
     * Posts the device id and a key to the API to fetch organiser details. The key is the MD5 of
     * Globals.apiaccesskey followed by the device id, so both sides derive it from the same two
     * inputs. Clearing the Volley cache and disabling caching on the request make each call hit
     * the server. Errors go to Utils.handleError; successful responses are sorted by their status
     * and message codes below.
     */
    private void getOrganiserData() {
        String api_string = Globals.apiaccesskey + DeviceUtils.getDeviceId(mContext);
        Map<String, String> params = new HashMap<>();
        params.put("operation", "getOrganizerDetails");
        params.put("device_id", DeviceUtils.getDeviceId(mContext) + "");
        params.put("app_secret_key", Utils.md5(api_string) + "");
        JSONObject jsobj = new JSONObject(params);
        Log.i("getOrganiserData", "param-->" + jsobj.toString());
        Utils.clearVolleyCache();
        JsonObjectRequest req = new JsonObjectRequest(Request.Method.POST, Globals.server("https://leads.example/XPAPI/API"), jsobj, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject jsobj) {
                Log.i("resp-->  ", "getOrganiserData-->" + jsobj);
                try {
                    int status = jsobj.getInt("status");
                    int msg = jsobj.getInt("message");
                    // Only status 1 with message 6 is stored, replacing the cached JSON, and then
                    // re-rendered; setUI reads the value just stored.
                    if (status == 1 && msg == 6) {
                        try {
                            mStore.set("orgniser_details", jsobj.toString());
                            setUI();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (msg == 2) {
                    } else if (msg == 13) {
                        try {
                            // The stored flag keeps the block from being applied twice: only the
                            // first message-13 response marks services blocked, records
                            // "stop_requests_for" as the block duration and shows
                            // "stop_requests_message" when it is non-empty.
                            if (!mStore.get("is_webservices_blocked", false)) {
                                mStore.set("is_webservices_blocked", true);
                                Utils.blockWebServices(mContext);
                                if (jsobj.has("data")) {
                                    JSONObject jsObjData = jsobj.getJSONObject("data");
                                    if (jsObjData.has("stop_requests_for"))
                                        mStore.set("webservices_block_duration", jsObjData.getInt("stop_requests_for"));
                                    if (jsObjData.has("stop_requests_message")) {
                                        String message = "" + jsObjData.getString("stop_requests_message");
                                        if (!("" + message).equals("")) {
                                            Utils.commonDialog((AppCompatActivity) mContext, getResources().getString(R.string.app_name_sha), message, "Ok", "", "just close");
                                        }
                                    }
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if (msg == 12) {
                        // Message 12 shows the generic error text in a single-button dialog.
                        Utils.commonDialog((AppCompatActivity) mContext, getResources().getString(R.string.app_name_sha), getResources().getString(R.string.something_wrong), "Ok", "", "just close");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d(" get notifi", "load-->" + error);
                Utils.handleError(mContext, error, 0);
            }
        });
        req.setShouldCache(false);
        // Uses Globals.timeOutLimit as the socket timeout, with Volley's default retry count and
        // backoff multiplier.
        req.setRetryPolicy(new DefaultRetryPolicy(Globals.timeOutLimit, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Enqueued on the shared queue from AppController with the tag "Expo".
        AppController.getInstance().addTorequestQueue(req, "Expo");
    }

    @Override
    public void onRefresh() {
        try {
            getOrganiserData();
            // The spinner is stopped after a fixed 5000 ms whether or not the response has
            // arrived.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    swipeLayout.setRefreshing(false);
                }
            }, 5000);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        // Routes to the boolean overload, which is separate from the no-argument setUI that
        // renders the cached details.
        setUI(isConnected);
    }

    /**
     * Online sets the online icon; if "call_for_api" is "false", as onCreate leaves it, the three
     * unsynced click batches are sent. Both branches then store "true", so later online callbacks
     * only swap the icon until onCreate resets the flag. Offline only sets the offline icon.
     */
    private void setUI(boolean isConnected) {
        if (isConnected) {
            imgAppNetStatus.setImageResource(R.drawable.icon_online);
            try {
                String callForGuestApi = mStore.get("call_for_api", "");
                if (callForGuestApi.equalsIgnoreCase("false")) {
                    System.out.println("Call from onNetworkConnectionChanged...");
                    mStore.set("call_for_api", "true");
                    Utils.sendUnSyncedNotificationClicks(mContext);
                    Utils.sendUnSyncAdsBannerClicks(mContext);
                    Utils.sendUnSyncedLocalNotificationClicks(mContext);

                } else {
                    System.out.println("Call from onNetworkConnectionChanged else...");
                    mStore.set("call_for_api", "true");

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            imgAppNetStatus.setImageResource(R.drawable.icon_offline);
        }
    }

}
