/*
 * Shows lead analytics for the selected event from the local lead database, and exports the leads
 * to a spreadsheet that is either created or shared. A getAnalytics task reads counts from
 * ModelRegister off the UI thread and fills the grids and counters whenever the fragment resumes
 * or becomes visible. Both export buttons first pass a payment-status check and then call
 * checkPermissions. That call either starts the export, waits for storage permission by polling
 * the static permissionFlag, or asks the user to sync unsynced leads first. After a sync, a
 * "sync_export_lead" broadcast resumes the pending export that was stored under "is_export_lead"
 * in mStore.
 */
package com.solvarix.leadretrival.xporience.ui.fragments;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.solvarix.leadretrival.xporience.AppController;
import com.solvarix.leadretrival.xporience.R;
import com.solvarix.leadretrival.xporience.custom.dialog.SweetAlertDialog;
import com.solvarix.leadretrival.xporience.db.ModelExpo;
import com.solvarix.leadretrival.xporience.db.ModelRegister;
import com.solvarix.leadretrival.xporience.entities.ExpoEntity;
import com.solvarix.leadretrival.xporience.entities.KeyValue;
import com.solvarix.leadretrival.xporience.ui.HomeActivity;
import com.solvarix.leadretrival.xporience.ui.WebViewActivity;
import com.solvarix.leadretrival.xporience.utils.DeviceUtils;
import com.solvarix.leadretrival.xporience.utils.ExtendedGridView;
import com.solvarix.leadretrival.xporience.utils.Globals;
import com.solvarix.leadretrival.xporience.utils.NetworkUtils;
import com.solvarix.leadretrival.xporience.utils.PermissionResultCallback;
import com.solvarix.leadretrival.xporience.utils.PermissionUtils;
import com.solvarix.leadretrival.xporience.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*My lead Tab*/
public class MyLeadAnalyticsFragment extends XPFragment implements ActivityCompat.OnRequestPermissionsResultCallback, PermissionResultCallback
{
    Map<String, String> stringList = new HashMap<>();
    View rootView = null;
    private RelativeLayout relGray;
    private ExtendedGridView gridDate, gridCountry, gridMyLeadsByDate, gridLeadsByStaff, gridTotalCountryLeads;
    private TextView lblTotalLeadByDate, lblMyLeadByDate, lblTotalLeadByCountry, lblMyLeadByCountry, lblStaff, lblTotalLead;
    /**
     * Static so that the static isPermissionGranted can check permissions and rationale. It holds
     * the activity set in onCreateView and is cast to AppCompatActivity there, so
     * isPermissionGranted depends on onCreateView having run first.
     */
    @SuppressLint("StaticFieldLeak")
    private static Context mContext;
    ExpoEntity expoEntity;
    private TextView tvTotalCount, tvMyLeadCount, tvTotalMailCount, tvMyMailCount;
    private Button btnCreateXls, btnShareXls;
    /**
     * Last paid_status read from a getPaidDetails response, or "" after an error or an unreadable
     * reply. getPaidDetails returns whatever this holds at the moment its request is queued.
     */
    String paidStatus = "";
    /**
     * Industry choices passed to every export started from this fragment. parseIndustry rebuilds
     * it with a "-" / "Select Industry" placeholder first; it stays empty until a cached
     * industry_details reply has been parsed.
     */
    private List<KeyValue> mIndustries = new ArrayList<>();

    PermissionResultCallback permissionResultCallback;
    PermissionUtils permissionUtils;
    /**
     * Storage permissions an export needs. checkPermissions tests each entry, and deniedDialog
     * compares this list's size with the pending list to choose between a denied and a partial
     * result.
     */
    ArrayList<String> permissions = new ArrayList<>();
    /**
     * Request code used when opening this app's settings page. onActivityResult matches it to
     * re-run checkPermissions after the user returns.
     */
    private static final int REQUEST_PERMISSION_SETTING = 101;
    /**
     * HTML message built by deniedDialog; it is passed to permissionUtils.check_permission again
     * when the user taps Ok.
     */
    String dialog_content = "";
    /**
     * Request code handed to PermissionUtils and to the activity's permission callbacks; every
     * assignment in this class sets it to 1.
     */
    int req_code;
    private ProgressDialog mProgressDialog;

    private ModelRegister dbRegister;

    /**
     * Set to "Export leads_" plus the action when a permission request starts, e.g. "Export
     * leads_share". PermissionGranted matches this value and clears it, so one grant starts one
     * export.
     */
    private String requestPermissionFlag = "";
    /**
     * Holds "create" or "share" while an export is pending, and "" otherwise. chkUnsyncLeads and
     * the polling runnable clear it once they start generateXls.
     */
    private String actionXls = "";

    /**
     * Static hand-off between isPermissionGranted and the polling in schedulePermissionChk. ""
     * means no result yet; "Grant", "DENIED" and "NEVER" trigger an action; "DENIED Showing" and
     * "NEVER Showing" only end the polling. Each export click resets it to "" before checking.
     */
    public static String permissionFlag = "";

    public MyLeadAnalyticsFragment()
    {
    }

    /**
     * Takes its data through constructor arguments instead of a Bundle. With the no-argument
     * constructor expoEntity stays null, yet the export buttons read its payment URL whenever a
     * payment page is needed.
     */
    @SuppressLint("ValidFragment")
    public MyLeadAnalyticsFragment(Map<String, String> stringList, ExpoEntity expoEntity)
    {
        this.stringList = stringList;
        this.expoEntity = expoEntity;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        // Inflates the layout and wires the views and the two export buttons. mContext, the
        // permission helpers and both database models are created here, and the click handlers,
        // getAnalytics and isPermissionGranted all rely on them.
        rootView = inflater.inflate(R.layout.fragment_my_lead_analytics_new, container, false);
        mContext = getActivity();
        // The host activity must implement PermissionResultCallback, or this cast throws
        // ClassCastException. Denied, partial and never-ask results from the dialogs are reported
        // to the activity through this reference, not to this fragment.
        permissionResultCallback = (PermissionResultCallback) getActivity();
        permissionUtils = new PermissionUtils(getActivity());
        // Both storage permissions are appended every time the view is created; checkPermissions
        // and the dialogs read this list.
        permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);

        dbRegister = new ModelRegister(mContext);
        dbExpo = new ModelExpo(mContext);

        relGray = rootView.findViewById(R.id.rel2);
        gridDate = rootView.findViewById(R.id.gridDate);
        gridCountry = rootView.findViewById(R.id.gridCountry);
        gridMyLeadsByDate = rootView.findViewById(R.id.gridMyLeadsByDate);
        gridLeadsByStaff = rootView.findViewById(R.id.gridStaff);
        gridTotalCountryLeads = rootView.findViewById(R.id.gridAllCountryLeads);
        mProgressDialog = new ProgressDialog(mContext, ProgressDialog.THEME_HOLO_LIGHT);
        tvTotalCount = rootView.findViewById(R.id.tvTotalCount);
        tvMyLeadCount = rootView.findViewById(R.id.tvMyTotalCount);
        tvTotalMailCount = rootView.findViewById(R.id.tvMailCount);
        tvMyMailCount = rootView.findViewById(R.id.tvMyMailCount);
        lblStaff = rootView.findViewById(R.id.lblstaff);
        lblTotalLeadByDate = rootView.findViewById(R.id.lblTotalLeadByDate);
        lblMyLeadByDate = rootView.findViewById(R.id.lblMyLeadByDate);
        lblMyLeadByCountry = rootView.findViewById(R.id.lblMyLeadByCountry);
        lblTotalLeadByCountry = rootView.findViewById(R.id.lbltotalCountry);
        lblTotalLead = rootView.findViewById(R.id.lblTotalCount);
        btnCreateXls = rootView.findViewById(R.id.createxls);
        btnShareXls = rootView.findViewById(R.id.sharexls);

        // Acts only while the pager shows page index 2, and only when user_type is "2". A
        // paid_status of "1" or "0" starts the export at once. A paid_status of "2" needs a
        // connection and unblocked web services, then asks the server for the payment status and
        // either exports or opens the payment page. Any other user_type or paid_status does
        // nothing.
        btnCreateXls.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                if(HomeActivity.viewPager.getCurrentItem() == 2)
                {
                    try
                    {
                        if (Utils.checkeInternetConnection(getActivity()))
                        {
                            if (mStore.get("user_type", "").equals("2"))
                            {
                                if ((""+ mStore.get("paid_status", "")).equals("2"))
                                {
                                    if (Utils.checkeInternetConnection(getActivity()))
                                    {
                                        if (!Utils.checkIsWebServiceBlocked(mContext))
                                        {
                                            // Each call to getPaidDetails queues a fresh
                                            // payment-status request and returns paidStatus as it
                                            // stands at that moment; the response overwrites it
                                            // later. The second call runs only when the first
                                            // result is neither "1" nor "0".
                                            if (getPaidDetails().equals("1") || getPaidDetails().equals("0"))
                                            {
                                                actionXls = "create";
                                                permissionFlag = "";
                                                checkPermissions();
                                            }
                                            else
                                            {
                                                if(!(""+ expoEntity.getPaymentUrl()).equals(""))
                                                {
                                                    // The login user name is appended directly to the
                                                    // event's payment URL, with no separator added, and
                                                    // the page opens in WebViewActivity. An empty URL
                                                    // shows the unable_to_open_payment_page dialog
                                                    // instead.
                                                    String paymentUrl = expoEntity.getPaymentUrl() + mStore.get("login_user_name", "");
                                                    Intent i = new Intent(getActivity(), WebViewActivity.class);
                                                    i.putExtra("url", paymentUrl);
                                                    getActivity().startActivity(i);
                                                }
                                                else
                                                {
                                                    new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE)
                                                            .setContentText(getResources().getString(R.string.unable_to_open_payment_page))
                                                            .show();
                                                }
                                            }
                                        }
                                    }
                                    else
                                    {
                                        new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE)
                                                .setContentText(getResources().getString(R.string.no_internet))
                                                .show();
                                    }
                                }
                                else if (mStore.get("paid_status", "").equals("1") || mStore.get("paid_status", "").equals("0"))
                                {
                                    actionXls = "create";
                                    permissionFlag = "";
                                    checkPermissions();
                                }
                            }
                        }
                        else
                        {
                            // Offline branch: its steps match the online branch. With paid_status
                            // "2" the inner connection check fails and the no_internet dialog
                            // appears, while "1" or "0" still goes on to the export.
                            if (mStore.get("user_type", "").equals("2"))
                            {
                                if (mStore.get("paid_status", "").equals("2"))
                                {
                                    if (Utils.checkeInternetConnection(getActivity()))
                                    {
                                        if (!Utils.checkIsWebServiceBlocked(mContext))
                                        {
                                            if (getPaidDetails().equals("1") || getPaidDetails().equals("0"))
                                            {
                                                actionXls = "create";
                                                permissionFlag = "";
                                                checkPermissions();
                                            }
                                            else
                                            {
                                                if(!(""+ expoEntity.getPaymentUrl()).equals(""))
                                                {
                                                    String paymentUrl = expoEntity.getPaymentUrl() + mStore.get("login_user_name", "");
                                                    Intent i = new Intent(getActivity(), WebViewActivity.class);
                                                    i.putExtra("url", paymentUrl);
                                                    getActivity().startActivity(i);
                                                }
                                                else
                                                {
                                                    new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE)
                                                            .setContentText(getResources().getString(R.string.unable_to_open_payment_page))
                                                            .show();
                                                }
                                            }
                                        }
                                    }
                                    else
                                    {
                                        new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE)
                                                .setContentText(getResources().getString(R.string.no_internet))
                                                .show();
                                    }
                                }
                                else if (mStore.get("paid_status", "").equals("1") || mStore.get("paid_status", "").equals("0"))
                                {
                                    actionXls = "create";
                                    permissionFlag = "";
                                    checkPermissions();
                                }
                            }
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
        });

        // Same gating as the create button, but with actionXls set to "share". The chosen action
        // travels through checkPermissions either to generateXls or to the stored "is_export_lead"
        // value.
        btnShareXls.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                if(HomeActivity.viewPager.getCurrentItem() == 2)
                {
                    if (Utils.checkeInternetConnection(getActivity()))
                    {
                        if (mStore.get("user_type", "").equals("2"))
                        {
                            if ((""+ mStore.get("paid_status", "")).equals("2"))
                            {
                                if (Utils.checkeInternetConnection(getActivity()))
                                {
                                    if (!Utils.checkIsWebServiceBlocked(mContext))
                                    {
                                        if (getPaidDetails().equals("1") || getPaidDetails().equals("0"))
                                        {
                                            actionXls = "share";
                                            permissionFlag = "";
                                            checkPermissions();
                                        }
                                        else
                                        {
                                            if(!(""+ expoEntity.getPaymentUrl()).equals(""))
                                            {
                                                String paymentUrl = expoEntity.getPaymentUrl() + mStore.get("login_user_name", "");
                                                Intent i = new Intent(getActivity(), WebViewActivity.class);
                                                i.putExtra("url", paymentUrl);
                                                getActivity().startActivity(i);
                                            }
                                            else
                                            {
                                                new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE)
                                                        .setContentText(getResources().getString(R.string.unable_to_open_payment_page))
                                                        .show();
                                            }
                                        }
                                    }
                                }
                                else
                                {
                                    new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE)
                                            .setContentText(getResources().getString(R.string.no_internet))
                                            .show();
                                }
                            }
                            else if (mStore.get("paid_status", "").equals("1") || mStore.get("paid_status", "").equals("0"))
                            {
                                actionXls = "share";
                                permissionFlag = "";
                                checkPermissions();
                            }
                        }
                    }
                    else
                    {
                        if (mStore.get("user_type", "").equals("2"))
                        {
                            if (mStore.get("paid_status", "").equals("2"))
                            {
                                if (Utils.checkeInternetConnection(getActivity()))
                                {
                                    if (!Utils.checkIsWebServiceBlocked(mContext))
                                    {
                                        if (getPaidDetails().equals("1") || getPaidDetails().equals("0"))
                                        {
                                            actionXls = "share";
                                            permissionFlag = "";
                                            checkPermissions();
                                        }
                                        else
                                        {
                                            if(!(""+ expoEntity.getPaymentUrl()).equals(""))
                                            {
                                                String paymentUrl = expoEntity.getPaymentUrl() + mStore.get("login_user_name", "");
                                                Intent i = new Intent(getActivity(), WebViewActivity.class);
                                                i.putExtra("url", paymentUrl);
                                                getActivity().startActivity(i);
                                            }
                                            else
                                            {
                                                new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE)
                                                        .setContentText(getResources().getString(R.string.unable_to_open_payment_page))
                                                        .show();
                                            }
                                        }
                                    }
                                }
                                else
                                {
                                    new SweetAlertDialog(getActivity(), SweetAlertDialog.NORMAL_TYPE)
                                            .setContentText(getResources().getString(R.string.no_internet))
                                            .show();
                                }
                            }
                            else if (mStore.get("paid_status", "").equals("1") || mStore.get("paid_status", "").equals("0"))
                            {
                                actionXls = "share";
                                permissionFlag = "";
                                checkPermissions();
                            }
                        }
                    }
                }
            }
        });

        return rootView;
    }

    /**
     * Marks HomeActivity.permissionFlowFrom as "FragmentCall", then collects each storage
     * permission not yet granted. If any is missing, it tags the request, asks PermissionUtils for
     * the permissions with code 1 and starts polling for the outcome. Otherwise it moves on to the
     * unsynced-lead check.
     */
    public void checkPermissions()
    {
        try
        {
            HomeActivity.permissionFlowFrom = "FragmentCall";
            ArrayList<String> listPermissionsNeeded = new ArrayList<>();
            for (int p = 0; p < permissions.size(); p++)
            {
                int result = ContextCompat.checkSelfPermission(getActivity(), permissions.get(p));
                if (result != PackageManager.PERMISSION_GRANTED)
                {
                    listPermissionsNeeded.add(permissions.get(p));
                }
            }
            if (!listPermissionsNeeded.isEmpty()) // ask for non-granted permissions
            {
                requestPermissionFlag = "Export leads" + "_" + actionXls;
                // The full permissions list goes to PermissionUtils, while only the missing ones
                // go to the polling. With both missing, listPermissionsNeeded holds two entries
                // and the dialogs describe those.
                permissionUtils.check_permission(permissions, "", 1);
                req_code = 1;
                schedulePermissionChk(listPermissionsNeeded);
            }
            else // already granted
            {
                chkUnsyncLeads();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Exports at once only when no lead for the selected event and user is unsynced. Otherwise it
     * stores the action under "is_export_lead" and asks the user to sync or to connect. For
     * example, with 3 unsynced leads the message starts "You have 3 unsynced lead(s). ".
     */
    private void chkUnsyncLeads()
    {
        try
        {
            // Counts unsynced leads filtered by event id, end user id, booth staff id and user
            // type, all read from mStore.
            int count = dbRegister.getUnSyncedDataCount(mStore.get("selected_expo_id", ""), mStore.get("end_user_id", ""), mStore.get("end_booth_staff_id", ""), mStore.get("user_type", ""));
            if(count > 0)
            {
                Log.i("------>>", "action clcik2=========" + actionXls);
                Log.i("------>>", "action clcik and call status2=========" + Globals.CALLFORLEADSYNC);
                if (NetworkUtils.isConnectingToInternet(Objects.requireNonNull(getActivity())))
                {
                    // CALLFORLEADSYNC "NO" means no sync is running. In that case the receiver is
                    // registered so a "sync_export_lead" broadcast can resume the export after the
                    // refresh. While a sync runs, only a status message with the remaining count
                    // is shown and nothing is stored.
                    if (Globals.CALLFORLEADSYNC.equalsIgnoreCase("NO"))
                    {
                        mStore.set("is_export_lead", actionXls);
                        // RECEIVER_NOT_EXPORTED limits this receiver to broadcasts sent from
                        // within the app. It is registered on the activity, and onDestroy
                        // unregisters it from the activity.
                        ContextCompat.registerReceiver(getActivity(), broadcastReceiverSyncLead, new IntentFilter("sync_export_lead"), ContextCompat.RECEIVER_NOT_EXPORTED);
                        Utils.commonDialog((AppCompatActivity) getActivity(), getResources().getString(R.string.app_name_sha), "You have "+ count +" unsynced lead(s). "+getResources().getString(R.string.click_refresh), "Refresh", "", "refresh leads");
                    }
                    else
                    {
                        Utils.commonDialog((AppCompatActivity) getActivity(), getActivity().getResources().getString(R.string.app_name_sha), getActivity().getResources().getString(R.string.alert_lead_syncing)+" Currently, "+ count +" leads are remaining to sync ", "Ok", "", "just close");
                    }
                }
                else
                {
                    // Offline: the action is stored for later, but no receiver is registered here.
                    // The "connect to internet" tag tells commonDialog what its Connect and
                    // Download buttons do.
                    mStore.set("is_export_lead", actionXls);
                    Utils.commonDialog((AppCompatActivity) getActivity(), getResources().getString(R.string.app_name_sha), "You have "+ count +" unsynced lead(s). "+ getResources().getString(R.string.connect_or_download), "Connect", "Download", "connect to internet");
                }
            }
            else
            {
                // With nothing left to sync the export starts directly. actionXls is cleared
                // afterwards, so a later click must set the action again.
                new Utils.generateXls((AppCompatActivity) getActivity(), actionXls, mIndustries).execute();
                actionXls = "";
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

    /**
     * Bound to the looper of the thread that constructs the fragment; schedulePermissionChk posts
     * its polling runnable here.
     */
    Handler handler = new Handler();

    /**
     * Checks permissionFlag one second after the request, then every second until it holds a known
     * value; it then acts once and resets the flag to "". "Grant" starts the pending export,
     * "DENIED" and "NEVER" open the matching dialog for the given permissions, and either
     * "Showing" value ends polling without action. As long as the flag stays "" or unknown, the
     * runnable keeps posting itself.
     */
    private void schedulePermissionChk(final ArrayList<String> listPermissionsNeeded)
    {
        try
        {
            handler.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    if (permissionFlag.equalsIgnoreCase("Grant"))
                    {
                        Log.i("------>>", "GRANTED permission... hurreyyy..."+actionXls);
                        new Utils.generateXls((AppCompatActivity) getActivity(), actionXls, mIndustries).execute();
                        actionXls = "";
                        permissionFlag = "";
                    }
                    else if (permissionFlag.equalsIgnoreCase("DENIED"))
                    {
                        Log.i("------>>", "GRANTED permission... DENIED..."+actionXls);
                        deniedDialog(listPermissionsNeeded);
                        permissionFlag = "";
                    }
                    else if (permissionFlag.equalsIgnoreCase("NEVER"))
                    {
                        Log.i("------>>", "GRANTED permission... NEVER..."+actionXls);
                        neverAskDialog(listPermissionsNeeded);
                        permissionFlag = "";
                    }
                    else if (permissionFlag.equalsIgnoreCase("DENIED Showing") || permissionFlag.equalsIgnoreCase("NEVER Showing"))
                    {
                        Log.i("------>>", "GRANTED permission... DENIED/NEVER Showing..."+actionXls);
                        permissionFlag = "";
                    }
                    else
                    {
                        handler.postDelayed(this, 1000);
                    }
                }
            }, 1000);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Builds a readable list of pending permissions with a reason for each, shows it as HTML, and
     * lets the user request again or give up. Storage is named once: READ_EXTERNAL_STORAGE sets "
     * Storage" and " to export leads", and WRITE_EXTERNAL_STORAGE is skipped because the text
     * already contains "Storage". The message then reads "needs Storage permissions, to export
     * leads.".
     */
    private void deniedDialog(final ArrayList<String> pending_permissions)
    {
        try
        {
            String permission = "";
            String msgString = "";
            for(int i=0; i< pending_permissions.size(); i++)
            {
                if(permission.equals(""))
                {
                    if(pending_permissions.get(i).contains("CAMERA"))
                    {
                        permission = " Camera";
                        msgString = " to scan leads";
                    }
                    else if(pending_permissions.get(i).contains("AUDIO"))
                    {
                        permission = " Audio";
                        msgString = " to record audio note of leads";
                    }
                    else if(pending_permissions.get(i).contains("STORAGE"))
                    {
                        permission = " Storage";
                        msgString = " to export leads";
                    }
                }
                else
                {
                    // Later entries are joined with " and " and ", ". For example, CAMERA followed
                    // by AUDIO gives " Camera and Audio" with " to scan leads, to record audio
                    // note of leads".
                    if(pending_permissions.get(i).contains("CAMERA"))
                    {
                        permission += " and Camera";
                        msgString += ", to scan leads";
                    }
                    else if(pending_permissions.get(i).contains("AUDIO"))
                    {
                        permission += " and Audio";
                        msgString += ", to record audio note of leads";
                    }
                    else if(pending_permissions.get(i).contains("STORAGE"))
                    {
                        if(!permission.contains("Storage"))
                        {
                            permission += " and Storage";
                            msgString += ", to export leads";
                        }
                    }
                }
            }
            dialog_content = "<big><b>"+getActivity().getResources().getString(R.string.app_name_sha)+"</b></big> needs"+permission+" permissions,"+msgString+". <br><br>Grant the permissions to use these features.";
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
            // Html.fromHtml with a flags argument exists only from API 24; older versions use the
            // single-argument form.
            if (Build.VERSION.SDK_INT >= 24)
            {
                alertDialog.setMessage(Html.fromHtml(dialog_content, Html.FROM_HTML_MODE_LEGACY));
            }
            else
            {
                alertDialog.setMessage(Html.fromHtml(dialog_content));
            }
            alertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int which)
                {
                    dialog.cancel();
                    // Ok requests the whole permissions list again with this message and restarts
                    // polling. The flow repeats until the user grants, cancels or chooses never to
                    // be asked again.
                    permissionUtils.check_permission(permissions, dialog_content, req_code);
                    req_code = 1;
                    schedulePermissionChk(permissions);
                }
            });
            alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int which)
                {
                    dialog.cancel();
                    Log.i("permisson", "not fully given");
                    // If every export permission is still pending, the activity is told the
                    // request was denied. If only some are, it receives the pending list through
                    // PartialPermissionGranted.
                    if (permissions.size() == pending_permissions.size())
                    {
                        permissionResultCallback.PermissionDenied(req_code);
                    }
                    else
                    {
                        permissionResultCallback.PartialPermissionGranted(req_code, pending_permissions);
                    }
                }
            });
            alertDialog.show();
        }
        catch (Resources.NotFoundException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Builds the same permission text as deniedDialog, but this message sends the user to system
     * settings. The activity receives NeverAskAgain before the dialog is shown, whichever button
     * is tapped later.
     */
    private void neverAskDialog(final ArrayList<String> neverAskPermission)
    {
        try
        {
            Log.i("Go to settings", "and enable permissions");

            // Go to settings...
            String permission = "";
            String msgString = "";
            for(int i=0; i<neverAskPermission.size(); i++)
            {
                if(permission.equals(""))
                {
                    if(neverAskPermission.get(i).contains("CAMERA"))
                    {
                        permission = " Camera";
                        msgString = " to scan leads";
                    }
                    else if(neverAskPermission.get(i).contains("AUDIO"))
                    {
                        permission = " Audio";
                        msgString = " to record audio note of leads";
                    }
                    else if(neverAskPermission.get(i).contains("STORAGE"))
                    {
                        permission = " Storage";
                        msgString = " to export leads";
                    }
                }
                else
                {
                    if(neverAskPermission.get(i).contains("CAMERA"))
                    {
                        permission += " and Camera";
                        msgString += ", to scan leads";
                    }
                    else if(neverAskPermission.get(i).contains("AUDIO"))
                    {
                        permission += " and Audio";
                        msgString += ", to record audio note of leads";
                    }
                    else if(neverAskPermission.get(i).contains("STORAGE"))
                    {
                        if(!permission.contains("Storage"))
                        {
                            permission += " and Storage";
                            msgString += ", to export leads";
                        }
                    }
                }
            }
            req_code = 1;
            permissionResultCallback.NeverAskAgain(req_code);

            String alert_msg = "<big><b>"+getActivity().getResources().getString(R.string.app_name_sha)+"</b></big> needs"+permission+" permissions,"+msgString+".<br><br>Allow the app permissions from Settings and try again. <br><br>Tap Settings > Permissions, and turn on all permissions.";
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
            if (Build.VERSION.SDK_INT >= 24)
            {
                alertDialog.setMessage(Html.fromHtml(alert_msg, Html.FROM_HTML_MODE_LEGACY));
            }
            else
            {
                alertDialog.setMessage(Html.fromHtml(alert_msg));
            }
            alertDialog.setPositiveButton("Settings", new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int which)
                {
                    dialog.cancel();
                    // ACTION_APPLICATION_DETAILS_SETTINGS with a "package" URI opens this app's
                    // settings page. Calling the fragment's startActivityForResult routes the
                    // return to onActivityResult with REQUEST_PERMISSION_SETTING.
                    if (Build.VERSION.SDK_INT >= 23)
                    {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
                        intent.setData(uri);
                        startActivityForResult(intent, REQUEST_PERMISSION_SETTING);
                    }
                    else
                    {
                        Log.v("App", "We already have permission for it.");
                    }
                }
            });
            alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int which)
                {
                    dialog.cancel();
                }
            });
            alertDialog.show();
        }
        catch (Resources.NotFoundException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Turns a permission outcome into a permissionFlag value for the polling runnable. An input of
     * "DENIED" or "NEVER" maps to the matching "Showing" value, which only ends the polling. Any
     * other input re-checks storage against mContext: all granted gives "Grant"; otherwise the
     * result is "DENIED" if any missing permission still has a rationale to show, and "NEVER" if
     * none does.
     */
    public static void isPermissionGranted(String frmWhere)
    {
        try
        {
            if(frmWhere.equalsIgnoreCase("DENIED"))
            {
                permissionFlag = "DENIED Showing";
            }
            else if(frmWhere.equalsIgnoreCase("NEVER"))
            {
                permissionFlag = "NEVER Showing";
            }
            else
            {
                ArrayList<String> permissions = new ArrayList<>();
                permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);

                ArrayList<String> listPermissionsNeeded = new ArrayList<>();
                ArrayList<String> neverAskPermission = new ArrayList<>();

                for (int p = 0; p < permissions.size(); p++)
                {
                    int result = ContextCompat.checkSelfPermission(mContext, permissions.get(p));
                    if (result != PackageManager.PERMISSION_GRANTED)
                    {
                        listPermissionsNeeded.add(permissions.get(p));
                    }
                }
                if (!listPermissionsNeeded.isEmpty()) // ask for non-granted permissions
                {
                    for(int i=0; i<listPermissionsNeeded.size(); i++)
                    {
                        // shouldShowRequestPermissionRationale returns true after a plain denial,
                        // and false after "don't ask again" or before any request. Only the false
                        // case for every missing permission leads to "NEVER".
                        boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale((AppCompatActivity) mContext, listPermissionsNeeded.get(i));
                        if(showRationale)
                        {
                            neverAskPermission.add(listPermissionsNeeded.get(i));
                        }
                    }

                    if (!neverAskPermission.isEmpty())
                    {
                        permissionFlag = "DENIED";
                    }
                    else
                    {
                        permissionFlag = "NEVER";
                    }
                }
                else // already granted
                {
                    permissionFlag = "Grant";
                }
            }

            Log.i("------>>", "GRANTED permission... ..."+permissionFlag);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Each time the tab becomes visible, it hides the soft keyboard and reloads analytics, but
     * only after onCreateView has set rootView, since getAnalytics writes to its views. When
     * nothing has focus, getCurrentFocus returns null; the resulting exception is caught and the
     * keyboard is left as is.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);
        if(isVisibleToUser)
        {
            System.gc();
            try
            {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            try
            {
                if(rootView != null)
                {
                    Log.i("------>>", "setUserVisibleHint MyLeadAnalytics");
                    new getAnalytics().execute();
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Rebuilds the industry choices from the cached "industry_details" reply if there is one, then
     * reloads analytics. A parse failure other than JSONException, such as a non-numeric industry
     * id, reaches the outer catch and skips the reload as well.
     */
    @Override
    public void onResume()
    {
        try
        {
            if(!mStore.get("industry_details", "").equals(""))
            {
                try
                {
                    String response = mStore.get("industry_details", "");
                    parseIndustry(new JSONObject(response));
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
            new getAnalytics().execute();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        super.onResume();
    }

    /**
     * Accepts only status 1 with message 6. It saves the raw data array as "export_industry" for
     * callToOpenShareExcel and rebuilds mIndustries. For example, data
     * [{"expo_industry_id":"4","expo_industry_name":"Retail"}] gives ("-", "Select Industry")
     * followed by ("4", "Retail") with id 4. Missing keys raise JSONException, which is logged and
     * hides the progress dialog; other statuses leave mIndustries unchanged.
     */
    private void parseIndustry(JSONObject response)
    {
        try
        {
            int status = response.getInt("status");
            int message = response.getInt("message");
            if (status == 1)
            {
                if (message == 6)
                {
                    JSONArray data = response.getJSONArray("data");
                    mStore.set("export_industry", data.toString());
                    JSONObject category_data;

                    mIndustries.clear();
                    KeyValue keyValue1 = new KeyValue("-", "Select Industry");
                    mIndustries.add(keyValue1);
                    for (int ii = 0; ii < data.length(); ii++)
                    {
                        category_data = data.getJSONObject(ii);
                        keyValue1 = new KeyValue(category_data.getString("expo_industry_id"), category_data.getString("expo_industry_name"));
                        keyValue1.setId(Integer.parseInt(category_data.getString("expo_industry_id")));
                        mIndustries.add(keyValue1);
                    }
                }
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            hideProgressDialog();
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    /**
     * Reads four aggregates for the current user and event in doInBackground and applies them in
     * onPostExecute, which runs on the UI thread. Results live in the task's own fields, so every
     * execute starts from empty lists and zero counts.
     */
    @SuppressLint("StaticFieldLeak")
    public class getAnalytics extends AsyncTask<Void, Void, String>
    {
        ArrayList<Map<String, String>> totalCountryCount = new ArrayList<>();
        ArrayList<Map<String, String>> myLeadsByCount = new ArrayList<>();
        int staffLeadCount = 0;
        int staffMailCount = 0;

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            mProgressDialog.setMessage("Please wait...");
            // Made non-cancelable so the user cannot dismiss it while the queries run; only
            // onPostExecute dismisses it.
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        }

        @Override
        protected String doInBackground(Void... voids)
        {
            try
            {
                // Each query runs on its own thread, which is joined before the next one starts,
                // so the four reads happen in order and are finished before doInBackground
                // returns. An exception inside a query thread ends only that thread, and its field
                // keeps its initial value.
                Thread thread;
                thread = new Thread()
                {
                    @Override
                    public void run()
                    {
                        totalCountryCount = dbRegister.getTotalCountByCountry(
                                mStore.get("end_user_id", ""),
                                mStore.get("end_booth_staff_id", ""),
                                mStore.get("user_type", ""),
                                mStore.get("selected_expo_id", ""));

                        super.run();
                    }
                };
                thread.start();
                thread.join();

                thread = new Thread()
                {
                    @Override
                    public void run()
                    {
                        staffLeadCount = dbRegister.getMainExhiOrStaffCount(
                                mStore.get("end_user_id", ""),
                                mStore.get("end_booth_staff_id", ""),
                                mStore.get("user_type", ""),
                                mStore.get("selected_expo_id", ""));

                        super.run();
                    }
                };
                thread.start();
                thread.join();

                thread = new Thread()
                {
                    @Override
                    public void run()
                    {
                        staffMailCount = dbRegister.getMainExhiOrStaffMailCount(
                                mStore.get("end_user_id", ""),
                                mStore.get("end_booth_staff_id", ""),
                                mStore.get("user_type", ""),
                                mStore.get("selected_expo_id", ""));

                        super.run();
                    }
                };
                thread.start();
                thread.join();

                thread = new Thread()
                {
                    @Override
                    public void run()
                    {
                        myLeadsByCount = dbRegister.getMyLeadsCountByDate(
                                mStore.get("end_user_id", ""),
                                mStore.get("end_booth_staff_id", ""),
                                mStore.get("user_type", ""),
                                mStore.get("selected_expo_id", ""));

                        super.run();
                    }
                };
                thread.start();
                thread.join();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result)
        {
            super.onPostExecute(result);
            try
            {
                try
                {
                    // The country grid and its label are shown together only when at least one
                    // country row came back.
                    if (totalCountryCount.size() > 0)
                    {
                        lblMyLeadByCountry.setVisibility(View.VISIBLE);
                        gridCountry.setVisibility(View.VISIBLE);
                        CustomGridCountry customGridCountry = new CustomGridCountry(getActivity(), totalCountryCount, "");
                        gridCountry.setAdapter(customGridCountry);
                    }
                    else
                    {
                        gridCountry.setVisibility(View.GONE);
                        lblMyLeadByCountry.setVisibility(View.GONE);
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

                try
                {
                    // The event-wide country totals, the total-by-date grid and the staff grid are
                    // always hidden in this tab, so only the user's own figures appear.
                    gridTotalCountryLeads.setVisibility(View.GONE);
                    lblTotalLeadByCountry.setVisibility(View.GONE);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

                try
                {
                    // Both lead counters show staffLeadCount and both mail counters show
                    // staffMailCount, with the heading set to MY LEADS.
                    tvTotalCount.setText("" + staffLeadCount);
                    relGray.setVisibility(View.GONE);
                    lblTotalLead.setText("MY LEADS");
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

                try
                {
                    tvTotalMailCount.setText("" + staffMailCount);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

                try
                {
                    tvMyLeadCount.setText("" + staffLeadCount);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

                try
                {
                    tvMyMailCount.setText("" + staffMailCount);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

                try
                {
                    tvMyMailCount.setText("" + staffMailCount);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

                try
                {
                    gridDate.setVisibility(View.GONE);
                    lblTotalLeadByDate.setVisibility(View.GONE);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

                try
                {
                    {
                        // Only the label's visibility changes here. The grid's visibility is left
                        // as it is, and when the list is empty the grid's previous adapter stays
                        // in place.
                        if (myLeadsByCount.size() > 0)
                        {
                            lblMyLeadByDate.setVisibility(View.VISIBLE);
                            CustomGridDate customMylead = new CustomGridDate(getActivity(), myLeadsByCount, "MyLeadByDate");
                            gridMyLeadsByDate.setAdapter(customMylead);
                        }
                        else
                        {
                            lblMyLeadByDate.setVisibility(View.GONE);
                        }
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

                try
                {
                    lblStaff.setVisibility(View.GONE);
                    gridLeadsByStaff.setVisibility(View.GONE);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

                // Dismissed after all sections have run; each section has its own catch, so a
                // failure in one view does not leave the dialog on screen.
                mProgressDialog.dismiss();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Grid adapter over rows keyed "DateCount" and "regdate", one cell per map. Only the
     * "TotalLeadByDate" source colours the count light green; getAnalytics passes "MyLeadByDate",
     * so counts keep the layout's colour.
     */
    public class CustomGridDate extends BaseAdapter
    {
        ArrayList<Map<String, String>> mListItemsDummy;
        private Context mContext;
        String fromWhere;

        public CustomGridDate(Context mContext, ArrayList<Map<String, String>> mListItemsDummy, String fromWhere)
        {
            this.mContext = mContext;
            this.mListItemsDummy = mListItemsDummy;
            this.fromWhere = fromWhere;
        }

        @Override
        public int getCount()
        {
            return mListItemsDummy.size();
        }

        @Override
        public Object getItem(int position)
        {
            return null;
        }

        @Override
        public long getItemId(int position)
        {
            return 0;
        }

        @SuppressLint({"SetTextI18n", "InflateParams"})
        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (convertView == null)
            {
                convertView = inflater.inflate(R.layout.item_grid_lead_analytics, null);
                TextView tvcount = convertView.findViewById(R.id.tvcount);
                TextView tvdate = convertView.findViewById(R.id.tvdate);
                // Each value is concatenated with "", so a missing key shows the text "null"
                // instead of throwing.
                tvcount.setText("" + mListItemsDummy.get(position).get("DateCount"));
                if (fromWhere.equals("TotalLeadByDate"))
                {
                    tvcount.setTextColor(getResources().getColor(R.color.light_green));
                }
                tvdate.setText("" + mListItemsDummy.get(position).get("regdate"));
            }
            return convertView;
        }
    }

    /**
     * Uses the same cell layout as CustomGridDate but reads "CountryCount" and "country". The
     * "AllCountry" source colours the count light green; getAnalytics passes "", so counts keep
     * the default colour.
     */
    public class CustomGridCountry extends BaseAdapter
    {
        ArrayList<Map<String, String>> mListItemsDummy;
        private Context mContext;
        String fromWhere = "";

        CustomGridCountry(Context context, ArrayList<Map<String, String>> listItemsdummy, String fromWhere)
        {
            mContext = context;
            mListItemsDummy = listItemsdummy;
            this.fromWhere = fromWhere;
        }

        @Override
        public int getCount()
        {
            return mListItemsDummy.size();
        }

        @Override
        public Object getItem(int arg0)
        {
            return null;
        }

        @Override
        public long getItemId(int arg0)
        {
            return 0;
        }

        @SuppressLint({"SetTextI18n", "InflateParams"})
        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (convertView == null)
            {
                convertView = inflater.inflate(R.layout.item_grid_lead_analytics, null);
                TextView tvcount = convertView.findViewById(R.id.tvcount);
                TextView tvdate = convertView.findViewById(R.id.tvdate);
                tvcount.setText("" + mListItemsDummy.get(position).get("CountryCount"));
                tvdate.setText("" + mListItemsDummy.get(position).get("country"));
                if (fromWhere.equals("AllCountry"))
                {
                    tvcount.setTextColor(getResources().getColor(R.color.light_green));
                }
            }
            return convertView;
        }
    }

    ModelExpo dbExpo;

    /**
     * Queues a POST "CheckPaymentStatus" request carrying the device id, the user and event ids,
     * and a secret derived as the MD5 of Globals.apiaccesskey followed by the device id. Volley
     * delivers the reply later on the main thread, so the returned value is paidStatus as it stood
     * when the request was queued. The response then updates both paidStatus and the stored
     * paid_status. Returns "" only when building or queuing the request throws.
     */
    public String getPaidDetails()
    {
        try
        {
            String apiAccessKey = Globals.apiaccesskey + DeviceUtils.getDeviceId(mContext);
            Map<String, String> paramsDialog = new HashMap<>();
            paramsDialog.put("operation", "CheckPaymentStatus");
            paramsDialog.put("device_id", "" + DeviceUtils.getDeviceId(mContext));
            paramsDialog.put("app_secret_key", "" + Utils.md5(apiAccessKey));
            paramsDialog.put("user_id", "" + mStore.get("end_user_id", ""));
            paramsDialog.put("event_id", "" + mStore.get("selected_expo_id", ""));
            JSONObject paramsDialogJSON = new JSONObject(paramsDialog);
            showProgressDialog("Please wait...");
            Log.i("url getPaidDetails", "getPaidDetails utils-->" + "https://api.events.example/XPAPI/API");
            // The cache is cleared here, and setShouldCache(false) is set below, so the status
            // always comes from the server.
            Utils.clearVolleyCache();
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, "https://api.events.example/XPAPI/API", paramsDialogJSON, new Response.Listener<JSONObject>()
            {
                @Override
                public void onResponse(JSONObject response)
                {
                    Log.i("resp--getPaidDetails>  ", "getPaidDetails-->" + response);
                    hideProgressDialog();
                    try
                    {
                        int status = response.getInt("status");
                        int message = response.getInt("message");
                        // message codes: 6 success, 11 user deleted, 13 requests blocked, 12 server error
                        if (status == 1 && message == 6)
                        {
                            try
                            {
                                JSONObject data = response.getJSONObject("data");
                                // The stored paid_status decides which branch the export buttons
                                // take on the next click.
                                mStore.set("paid_status", "" + data.getString("paid_status"));
                                paidStatus = "" + data.getString("paid_status");
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                                paidStatus = "";
                            }
                        }
                        else if (message == 2)
                        {
                            // Message 2 clears paidStatus without showing a dialog.
                            paidStatus = "";
                        }
                        else if (message == 11)
                        {
                            try
                            {
                                // The "logout" tag tells commonDialog what its OK button does;
                                // this method does not log out itself.
                                Utils.commonDialog((AppCompatActivity) getActivity(), getActivity().getResources().getString(R.string.logout), getActivity().getResources().getString(R.string.delete_user), "OK", "", "logout");
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                        }
                        else if (message == 13)
                        {
                            try
                            {
                                // The is_webservices_blocked flag makes the block happen once, so
                                // further code-13 replies while blocked change nothing. The data
                                // object may carry the block length under "stop_requests_for",
                                // stored as webservices_block_duration, and a message that is
                                // shown only when non-empty.
                                if (!mStore.get("is_webservices_blocked", false))
                                {
                                    mStore.set("is_webservices_blocked", true);
                                    Utils.blockWebServices(mContext);
                                    if (response.has("data"))
                                    {
                                        JSONObject blockBenefitInfoArr = response.getJSONObject("data");

                                        if (blockBenefitInfoArr.has("stop_requests_for"))
                                            mStore.set("webservices_block_duration", blockBenefitInfoArr.getInt("stop_requests_for"));

                                        if (blockBenefitInfoArr.has("stop_requests_message"))
                                        {
                                            String stop_requests_message = "" + blockBenefitInfoArr.getString("stop_requests_message");
                                            if (!stop_requests_message.equals(""))
                                            {
                                                Utils.commonDialog((AppCompatActivity) mContext, getResources().getString(R.string.app_name_sha), stop_requests_message, "Ok", "", "just close");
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
                            Utils.commonDialog((AppCompatActivity) mContext, getResources().getString(R.string.app_name_sha), getResources().getString(R.string.something_wrong), "Ok", "", "just close");
                        }
                    }
                    catch (Exception e)
                    {
                        paidStatus = "";
                    }
                }
            }, new Response.ErrorListener()
            {
                @Override
                public void onErrorResponse(VolleyError error)
                {
                    hideProgressDialog();
                    Log.d("get getPaidDetails", "getPaidDetails-->" + error);
                    // Network and timeout errors clear paidStatus, so getPaidDetails returns ""
                    // until a later response sets it.
                    paidStatus = "";
                }
            });
            jsonObjReq.setShouldCache(false);
            // The timeout comes from Globals.timeOutLimit, with Volley's default retry count and
            // backoff multiplier. The request is queued under the tag "payment details".
            jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(Globals.timeOutLimit, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            AppController.getInstance().addTorequestQueue(jsonObjReq, "payment details");
            return paidStatus;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return "";
    }

    public void onActivityResult(int requestCode, int resultCode,
                                 Intent intent)
    {
        super.onActivityResult(requestCode, resultCode, intent);
        // Back from the settings page opened by neverAskDialog: the flag is reset and the whole
        // check runs again, so the export starts if storage is now granted, and otherwise the
        // request repeats.
        if (requestCode == REQUEST_PERMISSION_SETTING)
        {
            Log.i("onActiityResult ---", "onActiityResult " + REQUEST_PERMISSION_SETTING);
            permissionFlag = "";
            checkPermissions();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        Log.i("++++++++++++++++++++++", "onReceive frag=======>" + requestCode);
        // Forwards the raw result to PermissionUtils, which decides which callbacks follow.
        permissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void PermissionGranted(int request_code)
    {
        // Starts the export named by requestPermissionFlag, clearing the flag first so a repeated
        // callback does nothing; any other flag value is ignored. It passes the literal action and
        // the fragment's mIndustries.
        Log.i("PERMISSION", "GRANTED in frag " + requestPermissionFlag);

        if(requestPermissionFlag.equalsIgnoreCase("Export leads" + "_" + "create"))
        {
            requestPermissionFlag = "";
            new Utils.generateXls((AppCompatActivity) getActivity(), "create", mIndustries).execute();
        }
        else if(requestPermissionFlag.equalsIgnoreCase("Export leads" + "_" + "share"))
        {
            requestPermissionFlag = "";
            new Utils.generateXls((AppCompatActivity) getActivity(), "share", mIndustries).execute();
        }
    }

    @Override
    public void PartialPermissionGranted(int request_code, ArrayList<String> granted_permissions)
    {
        // Partial, denied and never-ask results only log here; the user-facing dialogs come from
        // the polling in schedulePermissionChk.
        Log.i("PERMISSION PARTIALLY", "GRANTED");
    }

    @Override
    public void PermissionDenied(int request_code)
    {
        Log.i("PERMISSION", "DENIED");
    }

    @Override
    public void NeverAskAgain(int request_code)
    {
        Log.i("PERMISSION", "NEVER ASK AGAIN");
    }

    /**
     * Resumes an export after a sync broadcast, but only when no unsynced lead remains for the
     * event and user; it then sets CALLFORLEADSYNC to "NO". The industry list is rebuilt locally
     * from the "export_industry" array saved by parseIndustry, shadowing the field. If that value
     * is empty or not a JSON array, the exception is caught and no export runs.
     */
    private void callToOpenShareExcel()
    {
        try
        {
            if (dbRegister.getUnSyncedData(mStore.get("selected_expo_id", ""), mStore.get("end_user_id", ""), mStore.get("end_booth_staff_id", ""), mStore.get("user_type", "")).size() == 0)
            {
                try
                {
                    Globals.CALLFORLEADSYNC = "NO";
                    if (mStore.get("is_export_lead", "").equalsIgnoreCase("create") || mStore.get("is_export_lead", "").equalsIgnoreCase("share"))
                    {
                        JSONArray data = new JSONArray(mStore.get("export_industry", ""));
                        JSONObject category_data;

                        List<KeyValue> mIndustries = new ArrayList<>();
                        KeyValue keyValue1 = new KeyValue("-", "Select Industry");
                        mIndustries.add(keyValue1);
                        for (int ii = 0; ii < data.length(); ii++)
                        {
                            category_data = data.getJSONObject(ii);
                            keyValue1 = new KeyValue(category_data.getString("expo_industry_id"), category_data.getString("expo_industry_name"));
                            keyValue1.setId(Integer.parseInt(category_data.getString("expo_industry_id")));
                            mIndustries.add(keyValue1);
                        }
                        String exportType = mStore.get("is_export_lead", "");
                        // Clearing "is_export_lead" before generating makes later broadcasts skip
                        // the export. The export starts only while the app is in the foreground;
                        // if it is not, the pending action is still cleared.
                        mStore.set("is_export_lead", "");
                        if (Utils.foregrounded())
                        {
                            new Utils.generateXls((AppCompatActivity) mContext, exportType, mIndustries).execute();
                        }
                    }
                    else
                    {
                        System.out.println("Call ToOpenShareExcel......Analytics");
                    }
                }
                catch (Resources.NotFoundException e)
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

    /**
     * Registered by chkUnsyncLeads for the "sync_export_lead" action. A null action throws inside
     * the try, and the exception is caught and logged.
     */
    private BroadcastReceiver broadcastReceiverSyncLead = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            try
            {
                final String action = intent.getAction();
                Log.i("!!doccc!!!", "onReceive New Message syncLead:3 " + action);
                if (action.equals("sync_export_lead"))
                {
                    System.out.println("CallFrom==" + mStore.get("is_export_lead", ""));
                    callToOpenShareExcel();
                }
                else
                {
                    Log.i("+++++++++++++", "onReceive broadcastReceiver======else sync_lead=>");
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void onDestroy()
    {
        try
        {
            // unregisterReceiver throws IllegalArgumentException when the receiver was never
            // registered, for example when no sync dialog was shown. That case is caught and
            // logged, and super.onDestroy still runs.
            getActivity().unregisterReceiver(broadcastReceiverSyncLead);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        super.onDestroy();
    }
}
