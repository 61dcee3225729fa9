/*
 * Displays one poll notification from the local ModelNotif store as a question with radio options,
 * and posts the chosen option to the server. Each onResume reads "notification_id" and "from" from
 * the current intent, loads the matching row with db.getPollNotification and rebuilds the options
 * with addRadioButtons. onClick reads the RadioGroup back from the child slot where
 * addRadioButtons put it, asks for confirmation, then calls sendAnsToServer. On a success reply it
 * writes the answer to the local row. The "call_for_api" flag in mStore is shared between
 * onCreate, setUI and connectivity changes, and limits how often the full batch of unsynced-click
 * uploads runs.
 */
package com.solvarix.leadretrival.xporience.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.solvarix.leadretrival.xporience.AppController;
import com.solvarix.leadretrival.xporience.R;
import com.solvarix.leadretrival.xporience.db.ModelNotif;
import com.solvarix.leadretrival.xporience.utils.DeviceUtils;
import com.solvarix.leadretrival.xporience.utils.Globals;
import com.solvarix.leadretrival.xporience.utils.LocalStorage;
import com.solvarix.leadretrival.xporience.utils.NetworkUtils;
import com.solvarix.leadretrival.xporience.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PollsAnswerDetailsActivity extends XPBase implements View.OnClickListener, ConnectivityReceiver.ConnectivityReceiverListener
{
    private Context mContext;
    ProgressDialog pd;
    private View empty;
    private LinearLayout lin;
    private TextView tvQue;
    private Button btnTour;
    private Button btnSubmit;
    private TextView tvHeader;
    private SwipeRefreshLayout swipeLayout;
    private TextView txtLable;
    private ImageView imgAppNetStatus;
    private ProgressBar progressBar;
    private ImageView imgBack;
    private ImageView imgHome;
    /**
     * Each map in this list holds one option's string fields.
     */
    private ArrayList<Map<String, String>> alistPollOption = new ArrayList<>();
    private String queId = "";
    private String question = "";
    private String expoId = "";
    private String sessionId = "";
    /**
     * Holds the "from" intent extra. It decides whether back navigation opens
     * GeneralNotificationActivity and whether opening the poll is logged as a notification click.
     */
    private String callFromway = "";

    /**
     * Starts as the "notification_id" extra and is then replaced by the id in the loaded database
     * row. sendAnsToServer receives this value.
     */
    String notification_id_new = "";
    String optionsArray = "";
    String clickTime = "";
    JSONArray jsonArray = null;
    /**
     * Taken from the loaded poll row and passed on when a view is reported for an FCMService
     * launch.
     */
    String notification_mapping_id;
    ModelNotif db;
    /**
     * Registered in onResume and unregistered in onPause, so it only listens while the screen is
     * in the foreground.
     */
    ConnectivityReceiver connectivityReceiver = new ConnectivityReceiver();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pollsanswer_details);
        mContext = PollsAnswerDetailsActivity.this;
        pd = new ProgressDialog(mContext, ProgressDialog.THEME_HOLO_LIGHT);
        empty = findViewById(R.id.txtNoPoll);
        lin = findViewById(R.id.lin_livepoll);
        tvQue = findViewById(R.id.tv_que);
        btnSubmit = findViewById(R.id.btn_submit);
        txtLable = findViewById(R.id.txtLable);
        db = new ModelNotif(mContext);
        btnSubmit.setOnClickListener(this);

        imgHome = findViewById(R.id.img_home);
        imgBack = findViewById(R.id.img_back);
        tvHeader = findViewById(R.id.tvheaderTitle);

        imgAppNetStatus = findViewById(R.id.imgAppNetStatus);
        imgAppNetStatus.setVisibility(View.VISIBLE);
        tvHeader.setText("Notification Details");
        tvHeader.setTextColor(getResources().getColor(R.color.text_light_blue));

        tvHeader.setTypeface(tvHeader.getTypeface(), Typeface.BOLD);

        imgBack.setVisibility(View.VISIBLE);
        imgHome.setVisibility(View.GONE);
        btnTour = findViewById(R.id.btnTour);
        btnTour.setVisibility(View.GONE);

        imgBack.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Hiding the keyboard fails when no view has focus, because requireNonNull throws.
                // Its own try keeps that failure from skipping the navigation below.
                try
                {
                    ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(Objects.requireNonNull(getCurrentFocus()).getWindowToken(), 0);

                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

                try
                {
                    finish();
                    // A launch from HomeActivity only closes this screen. Any other origin,
                    // including none, also reopens the notification list.
                    if (!callFromway.equalsIgnoreCase("HomeActivity"))
                    {
                        startActivity(new Intent(PollsAnswerDetailsActivity.this, GeneralNotificationActivity.class));
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });

        btnTour = findViewById(R.id.btnTour);

        btnTour.setVisibility(View.GONE);

        getIntent();

        // Resetting to "false" means the first connected setUI call after creation runs the full
        // sync batch, unless the screen was opened from FCMService.
        mStore.set("call_for_api", "false");
    }

    @Override
    public void onClick(View v)
    {
        if (v.getId() == R.id.btn_submit)
        {
            try
            {
                // addRadioButtons always places tvQue at index 0 and the RadioGroup at index 1, so
                // this cast depends on that order.
                RadioGroup rg = (RadioGroup) lin.getChildAt(1);
                // Each radio button's id was set to its option's server "id". The checked id is
                // therefore the answer id sent later, and -1 means nothing is selected. For
                // example, the option {"id":"5","value":"Yes"} gives checkedId 5.
                final int checkedId = rg.getCheckedRadioButtonId();
                Log.i("=====>", "on btn_submit===>" + checkedId);
                if (checkedId == -1)
                {
                    Log.e("Nothing selected", "Nothing selected");
                    justToast(getResources().getString(R.string.select_option_first));
                }
                else
                {
                    final RadioButton radioButton = rg.findViewById(checkedId);
                    final String rbText = radioButton.getText().toString();
                    Log.e("RadioString id", "" + checkedId);
                    Log.e("RadioString", rbText);
                    try
                    {
                        // Connectivity is checked here so the offline dialog can appear before
                        // confirmation. sendAnsToServer checks again, because the network can drop
                        // while the dialog is open.
                        boolean internetConnectionAvailable = Utils.checkeInternetConnection(mContext);
                        if (internetConnectionAvailable)
                        {
                            final Dialog dialog = new Dialog(this);
                            Objects.requireNonNull(dialog.getWindow()).requestFeature(Window.FEATURE_NO_TITLE);
                            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                            dialog.setContentView(R.layout.custom_dialog);
                            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            dialog.getWindow().getAttributes().windowAnimations = R.style.Animations_SmileWindow;

                            dialog.setTitle("");
                            TextView lbl_title = dialog.findViewById(R.id.lbl_title);
                            lbl_title.setText("");
                            lbl_title.setVisibility(View.GONE);
                            TextView txtMessage = dialog.findViewById(R.id.message);
                            txtMessage.setText(getResources().getString(R.string.alert_submit));
                            EditText edtEmail = dialog.findViewById(R.id.edtEmail);
                            edtEmail.setVisibility(View.GONE);

                            final Button btnOK = dialog.findViewById(R.id.dialogButtonOK);
                            btnOK.setText(getResources().getString(R.string.yes));
                            btnOK.setOnClickListener(new View.OnClickListener()
                            {
                                @Override
                                public void onClick(View v)
                                {
                                    dialog.dismiss();
                                    // The notification id is read when the user confirms, not when
                                    // the dialog is built. It therefore holds whatever the latest
                                    // onResume loaded.
                                    sendAnsToServer(checkedId, rbText, notification_id_new);
                                }
                            });
                            final Button btnCancel = dialog.findViewById(R.id.dialogButtoncancel);
                            btnCancel.setText(getResources().getString(R.string.no));
                            btnCancel.setOnClickListener(new View.OnClickListener()
                            {
                                @Override
                                public void onClick(View v)
                                {
                                    dialog.dismiss();
                                }
                            });
                            dialog.show();
                        }
                        else
                        {
                            Utils.commonDialog((AppCompatActivity) mContext, mContext.getResources().getString(R.string.app_name_sha), mContext.getResources().getString(R.string.no_internet_new), "Ok", "", "just close");
                        }
                    }
                    catch (Resources.NotFoundException e)
                    {
                        e.printStackTrace();
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * The answer is sent as a JSON POST. The spinner stays up until the response or error
     * callback, or until the offline branch, dismisses it. On success the option's label is stored
     * locally against notification_id.
     */
    private void sendAnsToServer(final int checkedId, final String rbText, final String notification_id)
    {
        try
        {
            try
            {
                pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                pd.setIndeterminate(true);
                pd.setMessage("Please wait...");
                pd.setCancelable(false);
                // The dialog cannot be cancelled, which blocks further taps while the request is
                // in flight.
                pd.show();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            // A fresh LocalStorage is created before the stored staff and event ids are read.
            mStore = new LocalStorage(mContext);
            boolean connectionAvailable = NetworkUtils.isConnectingToInternet(mContext);

            // The access key and the device id are joined, and their MD5 hash is sent as
            // app_secret_key.
            String mainKey = Globals.apiaccesskey + DeviceUtils.getDeviceId(mContext);
            final Map<String, String> params = new HashMap<String, String>();
            params.put("operation", "updatePollQuesAnswer");
            params.put("staff_id", "" + mStore.get("end_booth_staff_id", ""));
            params.put("last_modified_date", "1");
            params.put("event_id", "" + mStore.get("app_event_id", ""));

            params.put("notification_id", "" + notification_id);
            // answer_id is the checked radio button's id, which addRadioButtons copied from the
            // option's "id" field.
            params.put("answer_id", "" + checkedId);
            params.put("device_id", "" + DeviceUtils.getDeviceId(mContext));
            params.put("app_secret_key", "" + Utils.md5(mainKey));
            // create json object from params
            JSONObject jsonObject = new JSONObject(params);

            // the secret key is left out of the log
            JSONObject logParams = new JSONObject(params);
            logParams.remove("app_secret_key");
            Log.i("updatePollQuesAnswer", "param" + logParams.toString());
            String url = Globals.server("https://events-api.example/XPAPI/API");
            Log.i("updatePollQuesAnswer", "load-->" + url);

            // When offline, no request is queued. The spinner is closed and a toast is shown, so
            // the user can try again.
            if (connectionAvailable)
            {
                // Volley's cache is cleared and this request is marked non-cacheable, so a
                // submission never returns a stored reply.
                Utils.clearVolleyCache();
                JsonObjectRequest jsonreq = new JsonObjectRequest(Request.Method.POST, url, jsonObject, new com.android.volley.Response.Listener<JSONObject>()
                {
                    @Override
                    public void onResponse(JSONObject response)
                    {
                        Log.i("updatePollQuesAnswer", "response load-->" + response);

                        try
                        {
                            // Both fields are read as ints. A missing or non-numeric value throws
                            // JSONException, which the catch below absorbs. The spinner is still
                            // dismissed because the dismissal comes after the try.
                            int status = response.getInt("status");
                            int message = response.getInt("message");
                            // Only status 1 with message 6 counts as success. Any other
                            // combination falls to the message checks below, so status 1 with
                            // message 3 is reported as already answered.
                            if ((status == 1) && (message == 6))
                            {
                                try
                                {
                                    // The chosen option's text is stored against the notification.
                                    // Notifications are refreshed only when the update reports
                                    // success, but the confirmation dialog appears either way.
                                    boolean isupdate = db.updateAnswer(notification_id, rbText);
                                    if (isupdate)
                                    {
                                        Log.i("resp--getPushNoti", "ans updated");
                                        Utils.getPushNotifications(mContext);
                                    }
                                    Utils.commonDialog(PollsAnswerDetailsActivity.this, getResources().getString(R.string.app_name_sha), getResources().getString(R.string.submit_poll), getResources().getString(R.string.ok), "", "submit poll");

                                }
                                catch (Exception e)
                                {
                                    e.printStackTrace();
                                }
                            }
                            else
                            {
                                if (message == 2)
                                {
                                    Utils.commonDialog((AppCompatActivity) mContext, mContext.getResources().getString(R.string.app_name_sha), mContext.getResources().getString(R.string.poll_inactive), "Ok", "", "submit poll");
                                }
                                else if (message == 13)
                                {
                                    try
                                    {
                                        // The is_webservices_blocked flag makes the blocking run
                                        // once. A second 13 reply while blocked changes nothing
                                        // and shows no dialog.
                                        if (!mStore.get("is_webservices_blocked", false))
                                        {
                                            mStore.set("is_webservices_blocked", true);
                                            Utils.blockWebServices(mContext);

                                            if (response.has("data"))
                                            {
                                                JSONObject jsonObj = response.getJSONObject("data");

                                                // The server-given block duration is stored as an
                                                // int only when the "data" object includes it.
                                                if (jsonObj.has("stop_requests_for"))
                                                    mStore.set("webservices_block_duration", jsonObj.getInt("stop_requests_for"));

                                                if (jsonObj.has("stop_requests_message"))
                                                {
                                                    String message2 = jsonObj.getString("stop_requests_message");
                                                    message2 = message2 + "";
                                                    if (!message2.equals(""))
                                                    {
                                                        Utils.commonDialog((AppCompatActivity) mContext, mContext.getResources().getString(R.string.app_name_sha), message2, "Ok", "", "submit poll");
                                                    }
                                                }
                                            }
                                        }

                                    }
                                    catch (JSONException e)
                                    {
                                        e.printStackTrace();
                                    }
                                }
                                else if (message == 12)
                                {
                                    Utils.commonDialog((AppCompatActivity) mContext, mContext.getResources().getString(R.string.app_name_sha), mContext.getResources().getString(R.string.something_wrong), "Ok", "", "submit poll");
                                }
                                else if (message == 3)
                                {
                                    Utils.commonDialog((AppCompatActivity) mContext, mContext.getResources().getString(R.string.app_name_sha), mContext.getResources().getString(R.string.poll_already_answered), "Ok", "", "submit poll");
                                    // An already-answered poll also triggers a notification
                                    // refresh, so the local list can pick up the existing answer.
                                    Utils.getPushNotifications(mContext);
                                }
                                else
                                {
                                    Utils.commonDialog((AppCompatActivity) mContext, mContext.getResources().getString(R.string.app_name_sha), mContext.getResources().getString(R.string.something_wrong), "Ok", "", "submit poll");
                                }
                            }
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }

                        // Runs after every response path, including handled JSON errors, so the
                        // spinner never stays stuck after a reply arrives.
                        if (pd.isShowing())
                            pd.dismiss();
                    }
                }, new com.android.volley.Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                        Log.d("onErrorResponse ", "load-->" + error);
                        // Utils.handleError handles Volley failures and timeouts, and the spinner
                        // is closed afterwards.
                        Utils.handleError(mContext, error, 0);

                        if (pd.isShowing())
                            pd.dismiss();
                    }
                });

                jsonreq.setShouldCache(false);
                int socketTimeout = Globals.timeOutLimit;
                // Each attempt waits Globals.timeOutLimit milliseconds, with Volley's default
                // retry count and backoff multiplier.
                RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
                jsonreq.setRetryPolicy(policy);
                // Adding request to request queue
                AppController.getInstance().addTorequestQueue(jsonreq, "Expo");
            }
            else
            {
                if (pd.isShowing())
                    pd.dismiss();
                Toast.makeText(mContext, R.string.no_internet, Toast.LENGTH_SHORT).show();
            }
        }
        catch (Resources.NotFoundException e)
        {
            // Only missing-resource errors are caught here. The spinner is closed so it does not
            // stay on screen.
            e.printStackTrace();
            if (pd.isShowing())
                pd.dismiss();
        }
    }

    @SuppressLint("ResourceType")
    public void addRadioButtons(JSONArray questionList)
    {
        // removeAllViews also detaches tvQue if lin holds it. Re-adding tvQue at index 0 below
        // then does not fail because the view already has a parent.
        lin.removeAllViews();
        tvQue.setText(question);
        // The array is sized to the option count, so an empty options array gives a RadioGroup
        // with no buttons.
        RadioButton[] rb = new RadioButton[questionList.length()];

        RadioGroup rg = new RadioGroup(this); //create the RadioGroup
        RadioGroup.LayoutParams lLayout = new RadioGroup.LayoutParams((RadioGroup.LayoutParams.MATCH_PARENT), RadioGroup.LayoutParams.WRAP_CONTENT);
        // The group gets a 20-pixel top margin (setMargins takes pixels) to separate it from the
        // question. Each button gets 10 pixels.
        lLayout.setMargins(0, 20, 0, 0);
        rg.setLayoutParams(lLayout);

        rg.setOrientation(RadioGroup.VERTICAL);

        for (int i = 0; i < questionList.length(); i++)
        {
            rb[i] = new RadioButton(this);
            RadioGroup.LayoutParams llL = new RadioGroup.LayoutParams((RadioGroup.LayoutParams.MATCH_PARENT), RadioGroup.LayoutParams.WRAP_CONTENT);
            llL.setMargins(0, 10, 0, 0);
            rb[i].setLayoutParams(llL);
            rb[i].setTextAppearance(mContext, R.dimen.large_size);
            // The button is added to the group before its id is set. The group still tracks the
            // checked button by the id the button has when it is checked.
            rg.addView(rb[i]);// add RadioButton to RadioGroup

            try
            {
                rb[i].setText(questionList.getJSONObject(i).getString("value"));
                rb[i].setId(Integer.parseInt(questionList.getJSONObject(i).getString("id")));
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }


        }

        // The index order 0 for the question and 1 for the group is what onClick relies on.
        lin.addView(tvQue, 0);
        lin.addView(rg, 1);
    }

    /**
     * Updates the online or offline icon and uploads pending click records. Every connected call
     * sends local notification clicks and banner clicks. The fuller batch also sends notification
     * clicks, and runs only when call_for_api is "false" and the launch is not from FCMService.
     * For example: onCreate sets "false", the first connected call runs the full batch and sets
     * "true", later calls skip it, and going offline sets "false" again.
     */
    private void setUI(boolean isConnected)
    {
        if (isConnected)
        {
            imgAppNetStatus.setImageResource(R.drawable.icon_online);
            try
            {
                Utils.sendUnSyncedLocalNotificationClicks(mContext);
                if (mStore.get("call_for_api", "").equalsIgnoreCase("false") && !callFromway.equalsIgnoreCase("FCMService"))
                {
                    mStore.set("call_for_api", "true");
                    Utils.sendUnSyncedNotificationClicks(mContext);
                    Utils.sendUnSyncAdsBannerClicks(mContext);
                    Utils.sendUnSyncedLocalNotificationClicks(mContext);
                }
                else
                {
                    // Setting the flag here as well means that after an FCMService launch, later
                    // connected calls still skip the full batch until the device goes offline.
                    mStore.set("call_for_api", "true");
                }
                Utils.sendUnSyncAdsBannerClicks(mContext);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        else
        {
            mStore.set("call_for_api", "false");
            imgAppNetStatus.setImageResource(R.drawable.icon_offline);
        }
    }

    @Override
    public void onNetworkConnectionChanged(boolean isConnected)
    {
        // AppController calls this after onResume registers this activity as its connectivity
        // listener.
        setUI(isConnected);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        try
        {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            registerReceiver(connectivityReceiver, intentFilter);
            // The listener is registered before the first setUI call, so later network changes
            // reach onNetworkConnectionChanged.
            AppController.getInstance().setConnectivityListener(PollsAnswerDetailsActivity.this);
            checkConnection();
            // isConnected is not declared here, so it comes from XPBase. setUI runs before the
            // extras are read below, so it sees callFromway as it was before this pass.
            setUI(isConnected);

            // Extras are read again on every resume. Together with onNewIntent, this lets a new
            // poll notification replace the one shown.
            if (getIntent().hasExtra("notification_id"))
            {
                notification_id_new = Objects.requireNonNull(getIntent().getExtras()).getString("notification_id");
                System.out.println("Data from push noti(onResume) from getIntent::notification_id:" + notification_id_new);
            }

            if (getIntent().hasExtra("from"))
            {
                callFromway = Objects.requireNonNull(getIntent().getExtras()).getString("from");
            }

            System.out.println("Data from push noti(onResume)::notification_id:" + notification_id_new);
            Map<String, String> pollNotification;
            // The row is looked up by staff id, selected expo id and notification id. An empty map
            // leaves the screen as it was.
            pollNotification = db.getPollNotification(mStore.get("end_booth_staff_id", ""), mStore.get("selected_expo_id", ""), notification_id_new);

            if (!pollNotification.isEmpty())
            {
                optionsArray = pollNotification.get("poll_options");
                question = pollNotification.get("notification_message");
                notification_id_new = pollNotification.get("notification_id");
                notification_mapping_id = pollNotification.get("notification_mapping_id");
                clickTime = Utils.getSystemCurrentTime(mContext);
                System.out.println("Data from push noti(onResume)::question id" + pollNotification.get("notification_id"));
                System.out.println("Data from push noti(onResume)::optionsArray" + optionsArray);
                System.out.println("Data from push noti(onResume)::clickTime" + clickTime);

                try
                {
                    // An empty poll_options string builds no buttons. Malformed JSON is caught,
                    // and the screen keeps its previous options.
                    if (!optionsArray.equalsIgnoreCase(""))
                    {
                        jsonArray = new JSONArray(optionsArray);
                        addRadioButtons(jsonArray);
                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
                // A launch from a push message records the click time in the local row with "no".
                // It then reports the view through Utils.viewGeneralNotification with "1".
                // callFromway is cleared afterwards.
                if (callFromway.equalsIgnoreCase("FCMService"))
                {
                    callFromway = "";

                    db.updateClickStatus(notification_id_new, clickTime, "no");

                    Utils.viewGeneralNotification(mContext, notification_id_new, notification_mapping_id, clickTime, "1");
                }
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        try
        {
            finish();
            // Uses the same origin rule as the toolbar back button. Non-HomeActivity launches
            // reopen the notification list.
            if (!callFromway.equalsIgnoreCase("HomeActivity"))
            {
                startActivity(new Intent(PollsAnswerDetailsActivity.this, GeneralNotificationActivity.class));
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        // Replacing the stored intent lets the onResume that follows read the new notification_id
        // and from extras.
        setIntent(intent);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        try
        {
            // The receiver is registered only in onResume. The catch covers unregistering a
            // receiver that was never registered.
            unregisterReceiver(connectivityReceiver);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture)
    {
    }
}
