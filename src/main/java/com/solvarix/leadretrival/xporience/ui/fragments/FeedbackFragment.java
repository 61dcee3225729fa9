/*
 * Shows a rating bar and comment box for the currently selected expo, and keeps that feedback in
 * step with a local table (ModelExpo) and a remote API. In onResume the expo is rebuilt from a
 * stored JSON string and its logo or name is shown, then setDbFeedback reads the cached feedback
 * and either fetches it with getFeedback or shows it read-only. Submitting checks the rating,
 * posts it with submitFeedback, and on success caches it and flips the card. Each flip plays
 * animation1, swaps the layout in onAnimationEnd according to isBackOfCardShowing, then plays
 * animation2, whose end toggles that flag again. The rating listener feeds txtRatingValue, and the
 * getFeedback callbacks set insertedFeedback, which scheduleSendLocation polls.
 */
package com.solvarix.leadretrival.xporience.ui.fragments;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.solvarix.leadretrival.xporience.AppController;
import com.solvarix.leadretrival.xporience.R;
import com.solvarix.leadretrival.xporience.db.ModelExpo;
import com.solvarix.leadretrival.xporience.entities.ExpoEntity;
import com.solvarix.leadretrival.xporience.imageloadingutility.ImageLoader;
import com.solvarix.leadretrival.xporience.utils.DeviceUtils;
import com.solvarix.leadretrival.xporience.utils.Globals;
import com.solvarix.leadretrival.xporience.utils.LocalStorage;
import com.solvarix.leadretrival.xporience.utils.NetworkUtils;
import com.solvarix.leadretrival.xporience.utils.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment behind the expo feedback card; the lint suppression is needed because a constructor
 * with arguments is declared next to the required empty one.
 */
@SuppressLint("ValidFragment")
public class FeedbackFragment extends XPFragment implements Animation.AnimationListener {

    private Button btnSubmit, btnFeedback, btnCancel;
    private TextView expoTitle;
    private Context mContext;
    private RatingBar rbFrmUser;
    private EditText etComment;
    private ModelExpo dbExpo;
    private LinearLayout linFeedback, linShowComment;
    private TextView txtFeedTitle, txtComment, txtTitleComment;
    private Animation animation2, animation1;
    private ImageLoader imLoader;
    /**
     * Progress indicator that onResume hides and scheduleSendLocation hides again once polling
     * finishes.
     */
    ProgressBar pb;
    private ImageView imgExpo;
    /**
     * Last rating reported by the RatingBar listener, kept as String.valueOf(float); it stays ""
     * until the listener first fires, and the submit handler refuses "", "0" and "0.0".
     */
    private String txtRatingValue = "";

    private Runnable myRunnable;
    /**
     * Number of polling ticks run by scheduleSendLocation; it is used only in the log tag.
     */
    private int count = 0;
    /**
     * Created during field initialisation, so it is bound to the looper of the thread that
     * constructs the fragment; the polling runnable re-posts itself through it.
     */
    private Handler handler = new Handler();
    /**
     * Set by the getFeedback callbacks, either to true or to the result of updateExpoFeedback;
     * scheduleSendLocation keeps polling until it turns true.
     */
    boolean insertedFeedback = false;
    /**
     * Chooses the layout built when animation1 ends: true gives the editable form prefilled from
     * the table, false gives the layout derived from the stored rating and comment. Several
     * methods flip it, and the end of animation2 flips it again, so its value depends on the order
     * in which those calls happened.
     */
    private boolean isBackOfCardShowing = true;

    /**
     * Expo being rated; whatever the constructor stores here is replaced in onResume by the entity
     * parsed from the store.
     */
    ExpoEntity expoEntity;

    public FeedbackFragment() {

    }

    /**
     * Only keeps the entity; when the framework recreates the fragment it uses the empty
     * constructor, and the field is filled in onResume in either case.
     */
    public FeedbackFragment(ExpoEntity expoEntity) {
        this.expoEntity = expoEntity;
    }

    View rootView;
    LocalStorage mLocalStorage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_feedback, container, false);
        // The hosting activity serves as the context for the database, the image loader, the
        // network checks and the dialogs; the dialog calls later cast it to AppCompatActivity.
        mContext = getActivity();

        // Local table that caches the rating and comment per expo id; every read and write in this
        // class is keyed by the "selected_expo_id" store value.
        dbExpo = new ModelExpo(mContext);

        imgExpo = (ImageView) rootView.findViewById(R.id.imgexpo);
        expoTitle = (TextView) rootView.findViewById(R.id.textView2);
        btnSubmit = (Button) rootView.findViewById(R.id.btnsubmit);
        rbFrmUser = (RatingBar) rootView.findViewById(R.id.ratingBar1);
        etComment = (EditText) rootView.findViewById(R.id.etfeedback);
        btnFeedback = (Button) rootView.findViewById(R.id.btn_feedback);
        btnCancel = (Button) rootView.findViewById(R.id.btncancel);
        linFeedback = (LinearLayout) rootView.findViewById(R.id.linfeed);

        txtFeedTitle = (TextView) rootView.findViewById(R.id.txtfeedback_title);
        txtComment = (TextView) rootView.findViewById(R.id.txt_comment);
        txtTitleComment = (TextView) rootView.findViewById(R.id.titlecomment);
        linShowComment = (LinearLayout) rootView.findViewById(R.id.linShowComment);

        // Bold titles
        txtTitleComment.setTypeface(txtTitleComment.getTypeface(), Typeface.BOLD);
        txtFeedTitle.setTypeface(txtFeedTitle.getTypeface(), Typeface.BOLD);

        //ANIMATION
        animation1 = AnimationUtils.loadAnimation(getActivity(), R.anim.to_middle);
        // Both halves of the flip report to this fragment, and onAnimationEnd tells them apart by
        // identity.
        animation1.setAnimationListener(this);
        animation2 = AnimationUtils.loadAnimation(getActivity(), R.anim.from_middle);
        animation2.setAnimationListener(this);

        imLoader = new ImageLoader(mContext);
        pb = (ProgressBar) rootView.findViewById(R.id.progressBar1);

        // Cancel starts hidden and becomes visible only when a flip switches the card to the
        // editable form.
        btnCancel.setVisibility(View.GONE);

        btnSubmit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The start date is parsed below, but the comparison result does not decide
                // anything; what the click does depends only on the network and rating checks
                // further down.
                Log.i(" date and time>>  ", "mdate-->>" + expoEntity.getStartDate());
                try {
                    String pattern = "yyyy-MM-dd";
                    SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.US);

                    /*START DATE*/
                    Date date_expo_st = sdf.parse(expoEntity.getStartDate());

                    /*DEVICE DATE*/
                    Date dateDevice = new Date();
                    String datenwstr = sdf.format(dateDevice.getTime());

                    if (date_expo_st.after(dateDevice)) {
                    } else if (date_expo_st.before(dateDevice)) {
                    } else if (date_expo_st.equals(dateDevice)) {
                    } else {
                    }

                } catch (ParseException e1) {
                    e1.printStackTrace();
                }
                // Being online is checked first, so an offline user gets the no_internet toast
                // even if no rating was given.
                if (NetworkUtils.isConnectingToInternet(mContext)) {

                    Log.i("&&&&&&&&&&", "txtRatingValue====>" + txtRatingValue);

                    // Each invalid rating shows the same give_rating toast. Example: a bar never
                    // touched leaves "", and a bar dragged back to zero reports 0f, which becomes
                    // "0.0"; both are rejected. When Utils.checkIsWebServiceBlocked returns true,
                    // nothing is sent and no message is shown.
                    if (txtRatingValue != null) {
                        if (!txtRatingValue.equals("")) {
                            if (!txtRatingValue.equals("0")) {
                                if (!txtRatingValue.equals("0.0")) {

                                    if (!Utils.checkIsWebServiceBlocked(mContext)) {
                                        // The comment is passed as typed; submitFeedback decides
                                        // whether to URL-encode it, depending on the user type.
                                        submitFeedback(txtRatingValue, etComment.getText().toString());
                                    }
                                } else {
                                    justToast(getActivity().getResources().getString(R.string.give_rating));
                                }
                            } else {
                                justToast(getActivity().getResources().getString(R.string.give_rating));
                            }
                        } else {
                            justToast(getActivity().getResources().getString(R.string.give_rating));
                        }
                    } else {
                        justToast(getActivity().getResources().getString(R.string.give_rating));
                    }
                } else {
                    justToast(getActivity().getResources().getString(R.string.no_internet));

                }

            }
        });

        rbFrmUser.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // RatingBar also calls this listener when setRating is used from code, so a rating
                // restored from the table in setDbFeedback or onAnimationEnd also lands in
                // txtRatingValue and can be resubmitted unchanged.
                txtRatingValue = String.valueOf(rating);
                Log.i("************** ", "txtRatingValue====> " + txtRatingValue);
            }
        });

//-------------------------THIS BUTTON GO TO BACK------------------
        btnFeedback.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Forcing the flag to true makes the end of animation1 build the editable form
                // prefilled with the stored rating and comment, so a user can change feedback
                // already given.
                isBackOfCardShowing = true;
                linFeedback.clearAnimation();
                linFeedback.setAnimation(animation1);
                linFeedback.startAnimation(animation1);

            }
        });

//-------------------------THIS BUTTON GO TO BACK------------------
        btnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Cancel throws away the typed comment and flips with the flag unchanged; it is
                // normally false after an editable flip, because the end of animation2 toggled it.
                // The card then goes back to the layout derived from the stored feedback.
                etComment.setText("");
                linFeedback.clearAnimation();
                linFeedback.setAnimation(animation1);
                linFeedback.startAnimation(animation1);

            }
        });

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Writes this screen's key under Globals.XPBASE_OF before any other work; the log
            // below reads it back with "xpdashboard" as the default.
            mStore.set(Globals.XPBASE_OF, "xpexpodetails");

            Log.i("################### ", "Globals.XPBASE_OF=========>" + mStore.get(Globals.XPBASE_OF, "xpdashboard"));

            // The entity is rebuilt from its stored JSON on every resume, so the fields used below
            // reflect the store rather than the constructor argument.
            expoEntity = ExpoEntity.create(mStore.get("expo_entity_data", ""));

            pb.setVisibility(View.GONE);
            // The logo is requested once before the visibility checks and again below when the
            // logo string is non-empty; expoTitle is hidden until one of the checks shows it.
            imLoader.DisplayImage(getActivity(), "" + expoEntity.getExpoLogo(), imgExpo, R.drawable.logo);
            expoTitle.setText("" + expoEntity.getExpoName().trim());
            expoTitle.setVisibility(View.GONE);

            // A blank logo URL (after trimming) shows the expo name as text in place of the image.
            if (!TextUtils.isEmpty(expoEntity.getExpoLogo().trim())) {

                expoTitle.setVisibility(View.GONE);
                imgExpo.setVisibility(View.VISIBLE);
                imLoader.DisplayImage(mContext, "" + expoEntity.getExpoLogo(), imgExpo, R.drawable.logo);
            } else {
                expoTitle.setVisibility(View.VISIBLE);
                imgExpo.setVisibility(View.GONE);
            }

            // The storage permissions are only checked, never requested here; if either one is
            // missing, the text title replaces the logo whatever the result above.
            ArrayList<String> permissions = new ArrayList<>();
            permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);

            ArrayList<String> permissionsToRequest = new ArrayList<>();

            for (int i = 0; i < permissions.size(); i++) {
                int result = ContextCompat.checkSelfPermission(getActivity(), permissions.get(i));
                if (result != PackageManager.PERMISSION_GRANTED) {
                    permissionsToRequest.add(permissions.get(i));
                }
            }
            if (!permissionsToRequest.isEmpty()) {
                expoTitle.setVisibility(View.VISIBLE);
                imgExpo.setVisibility(View.GONE);
            }

            // Feedback is loaded last, after the header is set up; an exception from any earlier
            // step is caught below, so this call is skipped.
            setDbFeedback();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        System.gc();
    }


    /**
     * Decides which form the card shows from the locally cached feedback, and fetches from the
     * server when nothing usable is cached. The cached map is read with the keys "expo_rating" and
     * "expo_feedback".
     */
    private void setDbFeedback() {
        try {

            if (NetworkUtils.isConnectingToInternet(mContext)) {
                if (!Utils.checkIsWebServiceBlocked(mContext)) {
                    // When online and not blocked, Utils.getFeedback is called with only the
                    // context; the table read below follows it directly, with nothing here waiting
                    // for a result.
                    Utils.getFeedback(mContext);
                }
            }
            // Retrieving data which we store offline
            Map<String, String> expoFeedback = dbExpo.getExpoFeedback(mStore.get("selected_expo_id", ""));

            // An empty map for the expo means nothing is cached yet: fetch it when online and not
            // blocked, otherwise toast no_internet and keep Cancel hidden.
            if (expoFeedback.isEmpty()) {
                if (NetworkUtils.isConnectingToInternet(mContext)) {
                    if (!Utils.checkIsWebServiceBlocked(mContext)) {
                        getFeedback();
                    }
                } else {
                    justToast(getActivity().getResources().getString(R.string.no_internet));
                    btnCancel.setVisibility(View.GONE);
                }
            } else {

                String rating = expoFeedback.get("expo_rating");
                String feedback = expoFeedback.get("expo_feedback");

                if (rating != null) {
                    Log.i("isBack---->", "isBackOfCardShowing 11111 " + isBackOfCardShowing);
                    // A stored rating of "" or "0" counts as no rating and inverts
                    // isBackOfCardShowing, which changes the layout the next end of animation1
                    // builds.
                    if (rating.equals("") || rating.equals("0")) {
                        isBackOfCardShowing = !isBackOfCardShowing;

                        Log.i("isBack----->", "isBackOfCardShowing 22222 " + isBackOfCardShowing);
                    }

                    if (rating != null) {
                        // A real rating switches to read-only mode: the bar becomes an indicator,
                        // Submit and Cancel hide, the comment is shown as text, and btnFeedback
                        // becomes the way back to editing. A non-numeric rating makes
                        // Float.valueOf throw NumberFormatException, caught below.
                        if (!rating.equals("") && !rating.equals("0")) {
                            rbFrmUser.setRating(Float.valueOf((rating)));
                            btnFeedback.setVisibility(View.VISIBLE);
                            btnSubmit.setVisibility(View.GONE);
                            btnCancel.setVisibility(View.GONE);
                            txtFeedTitle.setText("RATE THIS APP");
                            txtTitleComment.setText("ADD A COMMENT");
                            rbFrmUser.setClickable(false);
                            rbFrmUser.setIsIndicator(true);
                            linShowComment.setVisibility(View.VISIBLE);
                            txtComment.setVisibility(View.VISIBLE);
                            txtComment.setText(feedback);
                            etComment.setVisibility(View.GONE);

                        }
                    }

                    // A non-empty comment forces the same read-only layout even when the rating is
                    // blank; an empty comment hides the comment title and box, while a null
                    // comment leaves them as they are.
                    if (feedback != null) {
                        if (!feedback.equals("")) {

                            btnFeedback.setVisibility(View.VISIBLE);
                            btnSubmit.setVisibility(View.GONE);
                            btnCancel.setVisibility(View.GONE);
                            txtFeedTitle.setText("RATE THIS APP");
                            txtTitleComment.setText("ADD A COMMENT");
                            rbFrmUser.setClickable(false);
                            rbFrmUser.setIsIndicator(true);
                            txtTitleComment.setVisibility(View.VISIBLE);
                            linShowComment.setVisibility(View.VISIBLE);
                            txtComment.setVisibility(View.VISIBLE);
                            txtComment.setText(feedback);
                            etComment.setVisibility(View.GONE);
                        } else {
                            txtTitleComment.setVisibility(View.GONE);
                            linShowComment.setVisibility(View.GONE);
                        }

                    }

                } else {
                    if (NetworkUtils.isConnectingToInternet(mContext)) {
                        if (!Utils.checkIsWebServiceBlocked(mContext)) {
                            getFeedback();
                        }
                    } else {
                        justToast(getActivity().getResources().getString(R.string.no_internet));
                        btnCancel.setVisibility(View.GONE);
                    }

                }

            }

        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Polls once a second until a getFeedback callback sets insertedFeedback, then refreshes the
     * card from the table. Example: if the flag turns true 2.5 s after the call, the ticks at 1 s
     * and 2 s re-post, and the tick at 3 s (count 3) refreshes and hides the progress bar.
     */
    public void scheduleSendLocation() {
        myRunnable = new Runnable() {
            @Override
            public void run() {
                count++;
                Log.i("status ===>>" + count, "" + insertedFeedback);

                if (insertedFeedback) {
                    // Removes any pending posts of this runnable before the refresh, so no later
                    // tick runs after polling ends.
                    handler.removeCallbacksAndMessages(myRunnable);
                    handler.removeCallbacks(myRunnable);
                    setDbFeedback();
                    pb.setVisibility(View.GONE);
                } else {
                    handler.postDelayed(this, 1000);
                }

            }
        };
        // The first tick goes through the progress bar's own post queue; the ticks after it go
        // through the handler field.
        pb.postDelayed(myRunnable, 1000);
    }


    /**
     * Asks the server for the saved feedback of the selected expo and user, then writes it to the
     * table and refreshes the card. Most outcomes set insertedFeedback to true; an empty data
     * array, message 13 and message 12 leave it as it is.
     */
    private void getFeedback() {
        //@formatter:off
        JsonObjectRequest req;
        boolean isNetworkAvailable = NetworkUtils.isConnectingToInternet(mContext);
        JSONObject postJsonObj = null;
        // The two branches differ only in user_id: a non-empty "end_booth_staff_id" is used,
        // otherwise "end_user_id". Both send app_secret_key as the MD5 of Globals.apiaccesskey
        // followed by the device id.
        if (!(mStore.get("end_booth_staff_id", "")).equalsIgnoreCase("")) {
            String secretKey = Globals.apiaccesskey + DeviceUtils.getDeviceId(mContext);
            Map<String, String> params = new HashMap<String, String>();
            params.put("operation", "getFeedback");
            params.put("device_id", "" + DeviceUtils.getDeviceId(mContext));
            params.put("app_secret_key", "" + Utils.md5(secretKey));
            params.put("user_id", "" + mStore.get("end_booth_staff_id", ""));
            params.put("event_id", "" + mStore.get("selected_expo_id", ""));
            postJsonObj = new JSONObject(params);
        } else {
            String secretKey = Globals.apiaccesskey + DeviceUtils.getDeviceId(mContext);
            Map<String, String> params = new HashMap<String, String>();
            params.put("operation", "getFeedback");
            params.put("device_id", "" + DeviceUtils.getDeviceId(mContext));
            params.put("app_secret_key", "" + Utils.md5(secretKey));
            params.put("user_id", "" + mStore.get("end_user_id", ""));
            params.put("event_id", "" + mStore.get("selected_expo_id", ""));
            postJsonObj = new JSONObject(params);
        }

        Log.i("url sync getFeedback",
                "--->sync getFeedback-->" + Globals.server("https://lead-service.example/XPAPI/API"));

        if (isNetworkAvailable) {
            // The Volley cache is cleared and this request is marked not cacheable, so each fetch
            // goes to the network.
            Utils.clearVolleyCache();
            req = new JsonObjectRequest(Request.Method.POST, Globals.server("https://lead-service.example/XPAPI/API"), postJsonObj, new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject load) {

                    Log.i("resp--getFeedback>  ", "load-->" + load);
                    try {
                        int status = load.getInt("status");
                        int message = load.getInt("message");

                        // Only status 1 with message 6 counts as success; the later branches test
                        // message alone. Example: status 0 with message 11 takes the 11 branch,
                        // and status 0 with message 6 falls through to the final else.
                        if (status == 1 && message == 6) {


                            try {

                                JSONArray restDataArray = load.getJSONArray("data");

                                // Each row overwrites the same expo's cached rating and comment,
                                // so with several rows the last one stays. After each write the
                                // card is rebuilt through chkFeedbackBlank and setDbFeedback.
                                if (restDataArray.length() > 0) {
                                    for (int i = 0; i < restDataArray.length(); i++) {
                                        JSONObject restObj = restDataArray.getJSONObject(i);
                                        String rating = restObj.getString("rating");
                                        String feedback = restObj.getString("message");

                                        insertedFeedback = dbExpo.updateExpoFeedback(mStore.get("selected_expo_id", ""), rating, feedback);
                                        chkFeedbackBlank();
                                        setDbFeedback();

                                    }
                                } else {

                                    chkFeedbackBlank();

                                }


                            } catch (Exception e) {

                                // Any failure while reading the data array still ends polling by
                                // setting insertedFeedback.
                                try {
                                    insertedFeedback = true;
                                    e.printStackTrace();
                                } catch (Exception e1) {
                                    insertedFeedback = true;
                                }
                            }
                        } else if (message == 11) {
                            insertedFeedback = true;
                            chkFeedbackBlank();

                        } else if (message == 2) {
                            insertedFeedback = true;
                        } else if (message == 13) {
                            try {
                                // The block is applied only if the store does not already mark web
                                // services as blocked; the duration and the server's message come
                                // from the optional "data" object. This branch does not set
                                // insertedFeedback.
                                if (!mStore.get("is_webservices_blocked", false)) {
                                    mStore.set("is_webservices_blocked", true);

//If web services blocked then store blocked date time for particular relations
                                    Utils.blockWebServices(mContext);
                                    if (load.has("data")) {
                                        JSONObject objData = load.getJSONObject("data");
                                        if (objData.has("stop_requests_for")) {
                                            mStore.set("webservices_block_duration", objData.getInt("stop_requests_for"));
                                        }

                                        if (objData.has("stop_requests_message")) {

                                            String dialogForceMsg = "" + objData.getString("stop_requests_message");
                                            if (!(dialogForceMsg + "").equals("")) {
                                                // The cast needs the host to be an
                                                // AppCompatActivity; a ClassCastException here is
                                                // not a JSONException, so it reaches the outer
                                                // catch, which sets insertedFeedback.
                                                Utils.commonDialog((AppCompatActivity) mContext, "" + getResources().getString(R.string.app_name_sha), "" + dialogForceMsg, "Ok", "", "just close");
                                            }

                                        }
                                    }
                                }

                            } catch (JSONException e3) {
                                e3.printStackTrace();
                            }
                        } else if (message == 12) {
                            Utils.commonDialog((AppCompatActivity) mContext, "" + getResources().getString(R.string.app_name_sha), "" + getResources().getString(R.string.something_wrong), "Ok", "", "just close");
                        } else {
                            insertedFeedback = true;
                        }

                    } catch (Exception e) {
                        // A response without integer "status" and "message" fields, or any other
                        // uncaught failure, still ends polling.
                        insertedFeedback = true;

                    }

                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {

                    insertedFeedback = true;
                    Log.d("onError getFeedback ", "load-->" + error);

                }
            });
            // @formatter:on
            req.setRetryPolicy(new DefaultRetryPolicy(Globals.timeOutLimit, 1, 1.0f));
            req.setShouldCache(false);
            AppController.getInstance().addTorequestQueue(req, "Get Feedback");
        } else {
            justToast(getActivity().getResources().getString(R.string.no_internet));
        }
    }

    /**
     * Posts the rating and comment, and on success caches them and flips the card to the read-only
     * view. The progress dialog is shown before anything else and cannot be cancelled by the user;
     * every response branch and the error listener close it.
     */
    protected void submitFeedback(final String ratingvalue, final String feedback) {
        //@formatter:off
        JsonObjectRequest req;
        boolean isNetworkAvailable = NetworkUtils.isConnectingToInternet(mContext);

        final ProgressDialog pd = new ProgressDialog(getActivity());
        pd.setMessage("Processing...");
        pd.setCancelable(false);
        pd.show();

        JSONObject postJsonObj = null;
        if (!(mStore.get("end_booth_staff_id", "")).equalsIgnoreCase("")) {
            String secretKey = Globals.apiaccesskey + DeviceUtils.getDeviceId(mContext);
            Map<String, String> params = new HashMap<String, String>();
            params.put("operation", "feedbackSubmit");
            params.put("device_id", "" + DeviceUtils.getDeviceId(mContext));
            params.put("app_secret_key", "" + Utils.md5(secretKey));
            params.put("user_id", "" + mStore.get("end_booth_staff_id", ""));
            params.put("event_id", "" + mStore.get("selected_expo_id", ""));
            params.put("rating", "" + ratingvalue);
            // Booth staff send the comment as typed, while end users send it through
            // Utils.urlencode; the table is always given the text as typed.
            params.put("message", "" + feedback);
            postJsonObj = new JSONObject(params);
        } else {
            String secretKey = Globals.apiaccesskey + DeviceUtils.getDeviceId(mContext);
            Map<String, String> params = new HashMap<String, String>();
            params.put("operation", "feedbackSubmit");
            params.put("device_id", "" + DeviceUtils.getDeviceId(mContext));
            params.put("app_secret_key", "" + Utils.md5(secretKey));
            params.put("user_id", "" + mStore.get("end_user_id", ""));
            params.put("event_id", "" + mStore.get("selected_expo_id", ""));
            params.put("rating", "" + ratingvalue);
            params.put("message", "" + Utils.urlencode(feedback));
            postJsonObj = new JSONObject(params);
        }

        Log.i("url sync submitFeedback",
                "--->sync submitFeedback-->" + Globals.server("https://lead-service.example/XPAPI/API"));

        if (isNetworkAvailable) {
            Utils.clearVolleyCache();
            req = new JsonObjectRequest(Request.Method.POST, Globals.server("https://lead-service.example/XPAPI/API"), postJsonObj, new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject load) {

                    Log.i("resp--submitFeedback>  ", "load-->" + load);
                    try {
                        int status = load.getInt("status");
                        int message = load.getInt("message");

                        // After the cache write, setting the flag to false makes the end of
                        // animation1 take the stored-feedback branch, which shows the new rating
                        // read-only. The end of animation2 then toggles the flag back to true.
                        if (status == 1 && message == 6) {
                            try {

                                dbExpo.updateExpoFeedback(mStore.get("selected_expo_id", ""), ratingvalue, feedback);
                                pd.cancel();
                                Toast.makeText(mContext, "Thanks for your feedback.", Toast.LENGTH_LONG).show();
                                isBackOfCardShowing = false;
                                linFeedback.clearAnimation();
                                linFeedback.setAnimation(animation1);
                                linFeedback.startAnimation(animation1);

                            } catch (Exception e) {
                                try {
                                    pd.cancel();
                                    e.printStackTrace();
                                } catch (Exception e1) {
                                    pd.cancel();
                                }
                            }
                        } else if (message == 2) {
                            pd.cancel();

                        } else if (message == 13) {
                            try {
                                // Same block handling as in getFeedback, followed by closing the
                                // dialog.
                                if (!mStore.get("is_webservices_blocked", false)) {
                                    mStore.set("is_webservices_blocked", true);

//If web services blocked then store blocked date time for particular relations
                                    Utils.blockWebServices(mContext);
                                    if (load.has("data")) {
                                        JSONObject objData = load.getJSONObject("data");

                                        if (objData.has("stop_requests_for")) {
                                            mStore.set("webservices_block_duration", objData.getInt("stop_requests_for"));
                                        }

                                        if (objData.has("stop_requests_message")) {

                                            String dialogForceMsg = "" + objData.getString("stop_requests_message");
                                            if (!(dialogForceMsg + "").equals("")) {
                                                Utils.commonDialog((AppCompatActivity) mContext, "" + getResources().getString(R.string.app_name_sha), "" + dialogForceMsg, "Ok", "", "just close");
                                            }

                                        }
                                    }
                                }

                            } catch (JSONException e3) {
                                e3.printStackTrace();
                            }

                            pd.cancel();

                        } else if (message == 12) {
                            pd.cancel();
                            Utils.commonDialog((AppCompatActivity) mContext, "" + getResources().getString(R.string.app_name_sha), "" + getResources().getString(R.string.something_wrong), "Ok", "", "just close");


                        } else {
                            pd.cancel();
                        }

                    } catch (Exception e) {
                        pd.cancel();

                    }

                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {

                    pd.cancel();
                    Log.d("onError submitFeedback ", "load-->" + error);

                }
            });
            // @formatter:on
            req.setRetryPolicy(new DefaultRetryPolicy(Globals.timeOutLimit, 1, 1.0f));
            req.setShouldCache(false);
            AppController.getInstance().addTorequestQueue(req, "Submit Feedback");
        } else {
            justToast(getActivity().getResources().getString(R.string.no_internet));
        }
    }

    /**
     * Adjusts Cancel and the flip flag from the cached feedback after a server reply. Cancel is
     * hidden when nothing is cached, when the rating key is missing, or when a real rating exists.
     * A "" or "0" rating inverts isBackOfCardShowing instead and leaves Cancel as it is.
     */
    public void chkFeedbackBlank() {
        try {

            // Retrieving data which we store offline
            Map<String, String> expoFeedback = dbExpo.getExpoFeedback(mStore.get("selected_expo_id", ""));
            if (expoFeedback.isEmpty()) {
                btnCancel.setVisibility(View.GONE);
            } else {
                String rating = expoFeedback.get("expo_rating");
                String feedback = expoFeedback.get("expo_feedback");

                if (rating != null) {
                    if (rating.equals("") || rating.equals("0")) {
                        isBackOfCardShowing = !isBackOfCardShowing;
                        Log.i("isBack----->", "isBackOfCardShowing 33333 " + isBackOfCardShowing);
                    } else {
                        btnCancel.setVisibility(View.GONE);
                    }

                } else {
                    btnCancel.setVisibility(View.GONE);

                }

            }

        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Only animation1 and animation2 report here. The end of animation1 is where the card's
     * content is swapped before the second half plays; the end of animation2 only toggles the
     * flag.
     */
    @Override
    public void onAnimationEnd(Animation animation) {
        if (animation == animation1){
            Log.i("isBack----->", "isBackOfCardShowing 44444 " + isBackOfCardShowing);
            if (isBackOfCardShowing) {
                try {


                    // Retrieving data which we store offline
                    Map<String, String> expoFeedback = dbExpo.getExpoFeedback(mStore.get("selected_expo_id", ""));

                    // The editable form is set up first and then filled from the table, so stale
                    // text views are hidden even when the table holds nothing.
                    btnFeedback.setVisibility(View.GONE);
                    btnSubmit.setVisibility(View.VISIBLE);
                    btnCancel.setVisibility(View.VISIBLE);
                    txtFeedTitle.setText("RATE THIS APP");
                    txtTitleComment.setText("ADD A COMMENT");
                    rbFrmUser.setClickable(true);
                    rbFrmUser.setIsIndicator(false);
                    txtTitleComment.setVisibility(View.VISIBLE);
                    etComment.setVisibility(View.VISIBLE);
                    txtComment.setVisibility(View.GONE);
                    linShowComment.setVisibility(View.GONE);

                    String rating = expoFeedback.get("expo_rating");
                    String feedback = expoFeedback.get("expo_feedback");

                    // animation2 starts only when a rating key exists, so with no key the card
                    // stays mid-flip state and the flag is not toggled. A null comment throws at
                    // the next check; the catch below swallows it and animation2 is not started.
                    if (rating != null) {
                        if (!rating.equals("")) {
                            rbFrmUser.setRating(Float.valueOf((rating)));
                        }

                        // With an empty stored comment, the comment title is hidden even though
                        // the edit box stays visible.
                        if (!feedback.equals("")) {
                            etComment.setText(feedback);
                        } else {
                            txtTitleComment.setVisibility(View.GONE);
                            linShowComment.setVisibility(View.GONE);
                        }

                        linFeedback.clearAnimation();
                        linFeedback.setAnimation(animation2);
                        linFeedback.startAnimation(animation2);
                    }

                } catch (NumberFormatException e) {
                    e.printStackTrace();
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            else {

                try {

                    // Retrieving data which we store offline
                    Map<String, String> expoFeedback = dbExpo.getExpoFeedback(mStore.get("selected_expo_id", ""));
                    // With nothing cached, the editable form is shown but animation2 is not
                    // started, so isBackOfCardShowing keeps its value.
                    if (expoFeedback.isEmpty()) {

                        btnFeedback.setVisibility(View.GONE);
                        btnSubmit.setVisibility(View.VISIBLE);
                        btnCancel.setVisibility(View.VISIBLE);
                        txtFeedTitle.setText("RATE THIS APP");
                        txtTitleComment.setText("ADD A COMMENT");
                        rbFrmUser.setClickable(true);
                        rbFrmUser.setIsIndicator(false);
                        txtTitleComment.setVisibility(View.VISIBLE);
                        etComment.setVisibility(View.VISIBLE);
                        txtComment.setVisibility(View.GONE);
                        linShowComment.setVisibility(View.GONE);
                    } else {
                        String rating = expoFeedback.get("expo_rating");
                        String feedback = expoFeedback.get("expo_feedback");

                        if (rating != null) {
                            // Same read-only rules as setDbFeedback: a real rating or a non-empty
                            // comment switches to read-only; a blank comment hides the comment
                            // title and box.
                            if (!rating.equals("") && !rating.equals("0")) {
                                rbFrmUser.setRating(Float.valueOf((rating)));
                                btnFeedback.setVisibility(View.VISIBLE);
                                btnSubmit.setVisibility(View.GONE);
                                btnCancel.setVisibility(View.GONE);
                                txtFeedTitle.setText("RATE THIS APP");
                                txtTitleComment.setText("ADD A COMMENT");
                                rbFrmUser.setClickable(false);
                                rbFrmUser.setIsIndicator(true);
                                linShowComment.setVisibility(View.VISIBLE);
                                txtComment.setVisibility(View.VISIBLE);
                                txtComment.setText(feedback);
                                etComment.setVisibility(View.GONE);

                            }
                            if (!feedback.equals("")) {

                                btnFeedback.setVisibility(View.VISIBLE);
                                btnSubmit.setVisibility(View.GONE);
                                btnCancel.setVisibility(View.GONE);
                                txtFeedTitle.setText("RATE THIS APP");
                                txtTitleComment.setText("ADD A COMMENT");
                                rbFrmUser.setClickable(false);
                                rbFrmUser.setIsIndicator(true);
                                txtTitleComment.setVisibility(View.VISIBLE);
                                linShowComment.setVisibility(View.VISIBLE);
                                txtComment.setVisibility(View.VISIBLE);
                                txtComment.setText(feedback);
                                etComment.setVisibility(View.GONE);
                            } else {
                                txtTitleComment.setVisibility(View.GONE);
                                linShowComment.setVisibility(View.GONE);
                            }

                            linFeedback.clearAnimation();
                            linFeedback.setAnimation(animation2);
                            linFeedback.startAnimation(animation2);
                        } else {

                            // A missing rating key gives the editable form with a different
                            // heading and the cached comment prefilled, again without starting
                            // animation2.
                            btnFeedback.setVisibility(View.GONE);
                            btnSubmit.setVisibility(View.VISIBLE);
                            btnCancel.setVisibility(View.VISIBLE);
                            txtFeedTitle.setText("Rate your experience");
                            txtTitleComment.setText("ADD A COMMENT");
                            rbFrmUser.setClickable(true);
                            rbFrmUser.setIsIndicator(false);
                            txtTitleComment.setVisibility(View.VISIBLE);
                            etComment.setVisibility(View.VISIBLE);
                            etComment.setText(feedback);
                            linShowComment.setVisibility(View.GONE);
                            txtComment.setVisibility(View.GONE);

                        }

                    }

                } catch (NumberFormatException e) {
                    e.printStackTrace();
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } else {
            // Each completed second half toggles the flag. Example: after a successful submit sets
            // it to false, the flip ends with it true, so Cancel or the next refresh starts from
            // true.
            isBackOfCardShowing = !isBackOfCardShowing;
            Log.i("isBack----->", "isBackOfCardShowing 55555 " + isBackOfCardShowing);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    /**
     * Passes straight to XPFragment without extra work.
     */
    @Override
    protected void changeFragment(int id, Fragment fragment) {
        super.changeFragment(id, fragment);
    }
}
