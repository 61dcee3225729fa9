/*
 * Shows locally stored leads, each a map of string fields, as list rows and connects three tap
 * actions to each row. A row shows the visitor's name, designation, company, date and a mail-sent
 * icon. When userName is blank it shows only the badge number and an online or offline note.
 * Tapping edit opens EditLeadActivity with the lead map. Tapping the mail icon opens a compose
 * dialog whose submit calls sendEmail; on success that call marks the lead as sent through
 * ModelRegister and rebinds the list. Tapping the row opens a details dialog gated by user type
 * and paid status, which may call getPaidDetails to ask the server and cache the answer in
 * LocalStorage. Both server calls share the mProgressDialog field and read account settings from
 * LocalStorage.
 */
package com.solvarix.leadretrival.xporience.adapters;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.solvarix.leadretrival.xporience.AppController;
import com.solvarix.leadretrival.xporience.R;
import com.solvarix.leadretrival.xporience.custom.dialog.SweetAlertDialog;
import com.solvarix.leadretrival.xporience.db.ModelRegister;
import com.solvarix.leadretrival.xporience.entities.ExpoEntity;
import com.solvarix.leadretrival.xporience.ui.EditLeadActivity;
import com.solvarix.leadretrival.xporience.ui.WebViewActivity;
import com.solvarix.leadretrival.xporience.utils.DeviceUtils;
import com.solvarix.leadretrival.xporience.utils.Globals;
import com.solvarix.leadretrival.xporience.utils.LocalStorage;
import com.solvarix.leadretrival.xporience.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LeadListAdapter extends RecyclerView.Adapter<LeadListAdapter.MyViewHolder> {

    /**
     * Kept as the caller passed it, not copied, so changes the caller makes appear after the next
     * notifyDataSetChanged. Every bind and click handler reads fields from it by position.
     */
    private ArrayList<Map<String, String>> leadList;
    private LocalStorage mStore;
    private ModelRegister dbRegister;
    /**
     * Each request assigns a new dialog here, and its callbacks dismiss whatever this field holds
     * when the response arrives. If two requests overlap, the earlier callback closes the later
     * dialog.
     */
    private ProgressDialog mProgressDialog;
    private Context mContext;
    /**
     * Written only by getPaidDetails callbacks and returned by getPaidDetails; it starts empty
     * until a response sets it.
     */
    private String paidStatus = "";
    private ExpoEntity expoEntity;
    /**
     * Set when the mail dialog opens and read by that dialog's submit handler, so opening another
     * dialog replaces the sender name.
     */
    private String fromName = "";

    /**
     * The context must be an Activity, and an AppCompatActivity for the dialog casts below,
     * because it starts activities, shows dialogs and is cast to AppCompatActivity.
     */
    public LeadListAdapter(ArrayList<Map<String, String>> leadList,
                           Context mContext, ExpoEntity expoEntity) {
        this.leadList = leadList;
        this.mContext = mContext;
        this.expoEntity = expoEntity;
        mStore = new LocalStorage(mContext);
        dbRegister = new ModelRegister(mContext);

    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself; the parent
        // is still passed so the row's layout params are resolved.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_leads_local, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // A blank userName switches the row to badge-only mode. The online or offline note
        // reflects the device connection at bind time, not any field of the lead.
        if (TextUtils.isEmpty(leadList.get(position).get("userName").trim())) {
            if (Utils.checkeInternetConnection(mContext)) {
                holder.tvBarcodeTitle.setVisibility(View.VISIBLE);
                holder.tvDesig.setVisibility(View.GONE);
                holder.tvName.setText("" + leadList.get(position).get("badge"));
                holder.tvComp.setText("" + mContext.getResources().getString(R.string.on_day_reg_online));
            } else {
                holder.tvBarcodeTitle.setVisibility(View.VISIBLE);
                holder.tvDesig.setVisibility(View.GONE);
                holder.tvName.setText("" + leadList.get(position).get("badge").trim());
                holder.tvComp.setText("" + mContext.getResources().getString(R.string.on_day_reg_offline));
            }
            // Badge-only rows get no mail action icon; the click handler below also refuses these
            // leads.
            holder.imgMail.setVisibility(View.GONE);
        } else {
            // Visibility is reset on both paths because holders are recycled and may carry the
            // other mode's settings.
            holder.tvBarcodeTitle.setVisibility(View.GONE);
            holder.tvDesig.setVisibility(View.VISIBLE);
            holder.tvName.setText("" + leadList.get(position).get("userName").trim());
            // Trimmed blank designations clear the text so a recycled row does not keep an earlier
            // lead's value.
            if (TextUtils.isEmpty(leadList.get(position).get("designation").trim())) {
                holder.tvDesig.setText("");
            } else {
                holder.tvDesig.setText("" + leadList.get(position).get("designation"));
            }
            holder.tvComp.setText("" + leadList.get(position).get("company").trim());



            /* Hide email on basis of paid status  of exhibitor*/
            String paidStatus = mStore.get("paid_status", "");
            // The stored paid_status is read on every bind, and getPaidDetails writes the same
            // key. With "2" the mail icon is hidden; any other value, including empty, shows it.
            if (paidStatus.equals("2")) {
                holder.imgMail.setVisibility(View.GONE);
            } else {
                holder.imgMail.setVisibility(View.VISIBLE);
            }


            if (leadList.get(position).get("designation").length() != 0) {
                holder.llDesig.setVisibility(View.VISIBLE);
                holder.tvDesig.setText("" + leadList.get(position).get("designation"));
            } else if (leadList.get(position).get("designation").length() == 0) {
                holder.llDesig.setVisibility(View.VISIBLE);
                holder.tvDesig.setVisibility(View.GONE);
            } else if (leadList.get(position).get("designation").length() != 0) {
                holder.llDesig.setVisibility(View.VISIBLE);
                holder.tvDesig.setText("" + leadList.get(position).get("designation"));
            } else if (leadList.get(position).get("designation").length() == 0) {
                holder.llDesig.setVisibility(View.GONE);
            }

            holder.tvDate.setText("" + leadList.get(position).get("date"));

            // "0" selects the not-sent icon and any other non-empty value the sent icon. sendEmail
            // writes "1" to the database after a successful send.
            String isEmailSent = "" + leadList.get(position).get("col_is_email_sent");
            if (!("" + isEmailSent).equals("")) {
                if (isEmailSent.equals("0")) {
                    holder.imgMail.setImageDrawable(mContext.getResources().getDrawable(R.drawable.mail_not_sent)); //  mail sent initialy no store 0 for no mail sent and when we send  mail store 1 for mail sent.
                } else {
                    holder.imgMail.setImageDrawable(mContext.getResources().getDrawable(R.drawable.mail_send));
                }
            } else {
                holder.imgMail.setImageDrawable(mContext.getResources().getDrawable(R.drawable.mail_not_sent));
            }
        }

        // Listeners are replaced on every bind and capture this bind's position, so each click
        // reads the lead at that index of leadList.
        holder.imgEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (Utils.checkeInternetConnection(mContext)) {
                        // The edited row's index is kept in a global for code outside this adapter
                        // to use after EditLeadActivity returns.
                        Globals.editPosition = position;
                        // The cast needs the element to be a HashMap, which is also Serializable
                        // for the bundle. Any other Map type throws ClassCastException, which the
                        // catch below logs, and nothing opens.
                        HashMap<String, String> selectedLead = (HashMap<String, String>) leadList.get(position);
                        Intent intent = new Intent(mContext, EditLeadActivity.class);

                        Bundle bundle = new Bundle();
                        bundle.putSerializable("registerMap", selectedLead);
                        bundle.putSerializable("expoEntity", expoEntity);
                        intent.putExtras(bundle);
                        mContext.startActivity(intent);
                    } else {
                        // Editing requires a connection; offline, a common dialog appears instead.
                        // The cast requires the context to be an AppCompatActivity.
                        Utils.commonDialog((AppCompatActivity) mContext, mContext.getResources().getString(R.string.app_name_sha),
                                mContext.getResources().getString(R.string.no_internet),
                                "Ok", "", "just close");
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });


        holder.imgMail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leads without a userName get an alert instead of the compose dialog.
                if (!("" + leadList.get(position).get("userName")).equals("")) {
                    String isEmailSent = "" + leadList.get(position).get("col_is_email_sent");
                    // Only leads whose flag is exactly "0" open the dialog; tapping a lead already
                    // marked sent does nothing.
                    if (("" + isEmailSent).equals("0")) {
                        final Dialog dialog = new Dialog(mContext);
                        // requestFeature must run before setContentView, which is why the window
                        // is configured first; Android throws if a feature is requested after
                        // content is set.
                        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                        dialog.getWindow().setFlags(
                                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                                WindowManager.LayoutParams.FLAG_FULLSCREEN);

                        dialog.setContentView(R.layout.custom_mail_dialog);
                        dialog.getWindow().setBackgroundDrawable(
                                new ColorDrawable(Color.TRANSPARENT));
                        dialog.getWindow().getAttributes().windowAnimations = R.style.Animations_SmileWindow;
                        dialog.show();

                        String mailBody = "";
                        if (mStore.get("end_booth_staff_id", "").equals("")) {
                            mailBody = "Dear " + leadList.get(position).get("first_name")
                                    + "," + "\n" + "\n" + "Thank you for visiting our stand at " + expoEntity.getExpoName() + "."
                                    + "\n" + "\n" + "Please do let me know your availability for a follow-up " +
                                    "call or meeting. To arrange this please contact me directly on " +
                                    "" + mStore.get("end_user_login_mail", "") + "." + "\n" + "\n"
                                    + "I look forward to hearing back from you." + "\n" + "\n" +
                                    "Kind regards" + "," + "\n" + mStore.get("end_user_name", "") + " " + mStore.get("last_name", "") + "\n"
                                    + mStore.get("end_user_company_name", "") + "\n" + mStore.get("end_user_login_mail", "");

                            // The sender name is stored in the shared field so the submit handler,
                            // which runs later, can pass it as from_name.
                            fromName = mStore.get("end_user_name", "") + " " + mStore.get("last_name", "");
                        } else {

                            mailBody = "Dear " + leadList.get(position).get("first_name")
                                    + "," + "\n" + "\n" + "Thank you for visiting our stand at " + expoEntity.getExpoName() + "."
                                    + "\n" + "\n" + "Please do let me know your availability for a follow-up " +
                                    "call or meeting. To arrange this please contact me directly on " +
                                    "" + mStore.get("end_booth_staff_email", "") + "." + "\n" + "\n"
                                    + "I look forward to hearing back from you." + "\n" + "\n" +
                                    "Kind regards" + "," + "\n" + mStore.get("end_booth_staff_fname", "") + " " + mStore.get("end_booth_staff_lname", "") + "\n"
                                    + mStore.get("end_user_company_name", "") + "\n" + mStore.get("end_booth_staff_email", "");
                            fromName = mStore.get("end_booth_staff_fname", "") + " " + mStore.get("end_booth_staff_lname", "");
                        }
                        final EditText edtBody = (EditText) dialog.findViewById(R.id.edtBody);
                        edtBody.setText("" + mailBody);
                        final EditText edtTo = (EditText) dialog.findViewById(R.id.edt_to);
                        edtTo.setText("" + leadList.get(position).get("email"));
                        final EditText edtCc = (EditText) dialog.findViewById(R.id.edt_cc);
                        edtCc.setText("");
                        final EditText edtFrom = (EditText) dialog.findViewById(R.id.edt_from);
                        // Removing the key listener keeps the From address visible but stops
                        // typing into it, so the sender matches the chosen account.
                        edtFrom.setKeyListener(null);

                        if (mStore.get("end_booth_staff_id", "").equals("")) {
                            edtFrom.setText("" + mStore.get("end_user_login_mail", ""));
                        } else {
                            edtFrom.setText("" + mStore.get("end_booth_staff_email", ""));
                        }
                        // The subject field is left as the layout provides it; whatever the user
                        // types is sent.
                        final EditText edtSub = (EditText) dialog.findViewById(R.id.edt_sub);

                        ImageView ivCancle = (ImageView) dialog.findViewById(R.id.ivcancel);
                        ivCancle.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                                    // getCurrentFocus returns null when nothing in the dialog has
                                    // focus, and getWindowToken then throws. The catch ensures
                                    // dismiss still runs.
                                    imm.hideSoftInputFromWindow(dialog.getCurrentFocus().getWindowToken(), 0);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                dialog.dismiss();
                            }
                        });

                        Button btnSubmit = (Button) dialog.findViewById(R.id.btnSubmit);
                        btnSubmit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    String to_value = edtTo.getText().toString();
                                    String cc_value = edtCc.getText().toString();
                                    String from_value = edtFrom.getText().toString();
                                    String sub_value = edtSub.getText().toString();
                                    String message_value = edtBody.getText().toString();
                                    // Lead identifiers are read when submit is tapped, from the
                                    // position captured at bind time, and passed through to the
                                    // database update in sendEmail.
                                    String exhibitor_lead_id = "" + leadList.get(position).get("exhibitor_leads_id");
                                    String badge_no = "" + leadList.get(position).get("badge");
                                    String colId = "" + leadList.get(position).get("_id");
                                    String currentStaffId = "" + leadList.get(position).get("staff_id");
                                    // The dialog closes before the connection check, so it closes
                                    // in every outcome. Text typed before an offline submit is
                                    // lost.
                                    dialog.dismiss();
                                    if (Utils.checkeInternetConnection(mContext)) {
                                        // When web services are marked blocked, nothing is sent
                                        // and no message is shown.
                                        if (!Utils.checkIsWebServiceBlocked(mContext))
                                            sendEmail(exhibitor_lead_id, to_value, from_value, cc_value, sub_value, message_value, holder.imgMail, badge_no, colId, currentStaffId, fromName);
                                    } else {
                                        Toast.makeText(mContext, mContext.getResources().getString(R.string.warning_no_internet), Toast.LENGTH_LONG).show();

                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        });
                    }
                } else {
                    // The same onsite-registered alert is shown by the row tap handler for leads
                    // without a userName.
                    new SweetAlertDialog(mContext, SweetAlertDialog.NORMAL_TYPE).setTitleText("Onsite registered visitor")
                            .setContentText(mContext.getResources().getString(R.string.unsync_lead)).show();
                }
            }
        });


        holder.llitem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Details open only for leads with a userName; a blank one gets the
                    // onsite-registered alert at the end of this handler.
                    if (!("" + leadList.get(position).get("userName")).equals("")) {

                        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(mContext);
                        LayoutInflater inflater = LayoutInflater.from(mContext);
                        View dialogView = inflater.inflate(R.layout.dialog_view_leads_details, null);
                        dialogBuilder.setView(dialogView);

                        TextView txtBarcodeNo = (TextView) dialogView.findViewById(R.id.txt_barcode_no);
                        // Each field below shows its trimmed value, or "NA" when that value is
                        // blank.
                        String badgeNo = leadList.get(position).get("badge").trim();
                        if (!badgeNo.equals("")) {
                            txtBarcodeNo.setText("" + badgeNo);
                        } else {
                            txtBarcodeNo.setText("NA");
                        }


                        TextView txtFname = (TextView) dialogView.findViewById(R.id.txt_fname);
                        String fname_val = "" + leadList.get(position).get("first_name").trim();
                        fname_val = fname_val.trim();
                        if (!fname_val.equals("")) {
                            txtFname.setText("" + fname_val);
                        } else {
                            txtFname.setText("NA");
                        }


                        TextView txtLname = (TextView) dialogView.findViewById(R.id.txt_lname);
                        String lname_val = "" + leadList.get(position).get("last_name").trim();
                        lname_val = lname_val.trim();
                        if (!lname_val.equals("")) {
                            txtLname.setText("" + lname_val);
                        } else {
                            txtLname.setText("NA");
                        }

                        TextView txtCompany = (TextView) dialogView.findViewById(R.id.txt_company);
                        String company_val = "" + leadList.get(position).get("company").trim();
                        company_val = company_val.trim();
                        if (!company_val.equals("")) {
                            txtCompany.setText("" + company_val);
                        } else {
                            txtCompany.setText("NA");
                        }

                        TextView txtDesg = (TextView) dialogView.findViewById(R.id.txt_desg);
                        String desg_val = "" + leadList.get(position).get("designation").trim();
                        desg_val = desg_val.trim();
                        if (!desg_val.equals("")) {
                            txtDesg.setText("" + desg_val);
                        } else {
                            txtDesg.setText("NA");
                        }

                        TextView txtEmail = (TextView) dialogView.findViewById(R.id.txt_email);
                        String email_val = "" + leadList.get(position).get("email").trim();
                        email_val = email_val.trim();
                        if (!email_val.equals("")) {
                            txtEmail.setText("" + email_val);
                        } else {
                            txtEmail.setText("NA");
                        }

                        TextView txtLandline = (TextView) dialogView.findViewById(R.id.txt_landline_number);
                        String landLine_val = "";
                        // The landline is built as "+(code)(extension) number". For example, code
                        // "44", extension "20" and number "5550100" give "+(44)(20) 5550100".
                        String telcode = "" + leadList.get(position).get("landlineCode").trim();
                        telcode = telcode.trim();
                        if (!telcode.equals("")) {
                            landLine_val = "+(" + telcode + ")";
                        }

                        String telExt = "" + leadList.get(position).get("landlineExtension").trim();
                        telExt = telExt.trim();
                        if (!telExt.equals("")) {
                            telExt = "" + "(" + telExt + ")";
                        } else {
                            telExt = "";
                        }


                        String telNo = "" + leadList.get(position).get("landlineNo").trim();
                        telNo = telNo.trim();

                        // Without a number, the whole landline becomes "NA" even when a code or
                        // extension is present.
                        if (!telNo.equals("")) {
                            landLine_val = landLine_val + telExt + " " + telNo;
                        } else {
                            landLine_val = "";
                        }

                        if (!landLine_val.equals("")) {
                            txtLandline.setText("" + landLine_val);
                        } else {
                            txtLandline.setText("NA");
                        }

                        TextView txtMobile = (TextView) dialogView.findViewById(R.id.txt_mobile_number);
                        String mobile_value = "";

                        // An extension is wrapped as "+(ext)"; a blank one adds nothing.
                        String mobileExt = "" + leadList.get(position).get("mobile_extension").trim();
                        mobileExt = mobileExt.trim();
                        if (!mobileExt.equals("")) {
                            mobileExt = "+(" + mobileExt + ")";
                        } else {
                            mobileExt = "";
                        }

                        String mobileNo = "" + leadList.get(position).get("mobileNo").trim();
                        mobileNo = mobileNo.trim();

                        if (!mobileNo.equals("")) {
                            if (mobileNo.contains(" ")) {
                                // With a limit of 2, the split cuts only at the first run of
                                // spaces, and the part before it is dropped in favour of the
                                // stored extension. For example, "44 7700 900123" with extension
                                // "44" gives "+(44) 7700 900123".
                                String[] arrMobNo = mobileNo.split("\\s+", 2);
                                mobile_value = mobileExt + " " + arrMobNo[1];
                            } else {
                                // With a blank extension the value starts with a space, which
                                // still counts as non-empty below.
                                mobile_value = mobileExt + " " + mobileNo;
                            }
                        }

                        if (!mobile_value.equals("")) {
                            txtMobile.setText("" + mobile_value);
                        } else {
                            txtMobile.setText("NA");
                        }

                        // The dialog is built once and shown only on the paths that allow it
                        // below.
                        final AlertDialog alertDialog = dialogBuilder.create();

                        if (Utils.checkeInternetConnection(mContext)) {
                            // Only user_type "2" can see the details; for any other type the tap
                            // shows nothing.
                            if (mStore.get("user_type", "").equals("2")) {
                                String paid_status_val = "" + mStore.get("paid_status", "");
                                // With paid status "2" the server is asked again before the
                                // details are shown.
                                if (paid_status_val.equals("2")) {
                                    if (Utils.checkeInternetConnection(mContext)) {
                                        if (!Utils.checkIsWebServiceBlocked(mContext)) {
                                            // getPaidDetails returns the field as it stands when
                                            // the request is queued, before any answer arrives, so
                                            // this test uses the status from an earlier response,
                                            // or "" if there has been none. Each call queues its
                                            // own request and progress dialog, and the second call
                                            // runs only when the first result is not "1".
                                            if (getPaidDetails().equals("1") || getPaidDetails().equals("0")) {
                                                alertDialog.show();
                                            } else {
                                                // Any other result opens the payment page. The login
                                                // user name is appended to the expo's payment URL,
                                                // and that URL is shown in WebViewActivity. An empty
                                                // URL gives an alert instead.
                                                String paymentLink = "" + expoEntity.getPaymentUrl();
                                                if (!("" + paymentLink).equals("")) {
                                                    paymentLink = expoEntity.getPaymentUrl() + mStore.get("login_user_name", "");
                                                    Intent intent = new Intent(mContext, WebViewActivity.class);
                                                    intent.putExtra("url", paymentLink);
                                                    mContext.startActivity(intent);
                                                } else {
                                                    new SweetAlertDialog(mContext, SweetAlertDialog.NORMAL_TYPE).setContentText(mContext.getResources().getString(R.string.unable_to_open_payment_page)).show();
                                                }
                                            }
                                        }
                                    } else {
                                        new SweetAlertDialog(mContext, SweetAlertDialog.NORMAL_TYPE).setContentText(mContext.getResources().getString(R.string.no_internet)).show();
                                    }
                                } else if (mStore.get("paid_status", "").equals("1") || mStore.get("paid_status", "").equals("0")) {
                                    alertDialog.show();
                                }
                            }
                        } else {
                            // This offline branch repeats the online logic. Its inner connection
                            // check normally fails again, so a paid status of "2" leads to the
                            // no-internet alert.
                            if (mStore.get("user_type", "").equals("2")) {
                                String paid_status_val = "" + mStore.get("paid_status", "");
                                if (paid_status_val.equals("2")) {
                                    if (Utils.checkeInternetConnection(mContext)) {
                                        if (!Utils.checkIsWebServiceBlocked(mContext)) {
                                            if (getPaidDetails().equals("1") || getPaidDetails().equals("0")) {
                                                alertDialog.show();
                                            } else {
                                                String paymentLink = "" + expoEntity.getPaymentUrl();
                                                if (!("" + paymentLink).equals("")) {
                                                    paymentLink = expoEntity.getPaymentUrl() + mStore.get("login_user_name", "");
                                                    Intent intent = new Intent(mContext, WebViewActivity.class);
                                                    intent.putExtra("url", paymentLink);
                                                    mContext.startActivity(intent);
                                                } else {
                                                    new SweetAlertDialog(mContext, SweetAlertDialog.NORMAL_TYPE).setContentText(mContext.getResources().getString(R.string.unable_to_open_payment_page)).show();
                                                }
                                            }
                                        }
                                    } else {
                                        new SweetAlertDialog(mContext, SweetAlertDialog.NORMAL_TYPE).setContentText(mContext.getResources().getString(R.string.no_internet)).show();
                                    }
                                } else if (mStore.get("paid_status", "").equals("1") || mStore.get("paid_status", "").equals("0")) {
                                    alertDialog.show();
                                }
                            }
                        }
                    } else {
                        new SweetAlertDialog(mContext, SweetAlertDialog.NORMAL_TYPE).setTitleText("Onsite registered visitor")
                                .setContentText(mContext.getResources().getString(R.string.unsync_lead)).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return leadList.size();
    }


    /**
     * Queues a CheckPaymentStatus POST and returns at once with the current paidStatus field, not
     * the answer to this request. The response later updates both the field and the stored
     * paid_status. Returns "" when building or queueing the request throws.
     */
    public String getPaidDetails() {
        try {
            // The device id is appended to the global access key and sent as an MD5 hash together
            // with the plain device id.
            String apiSecretKey = Globals.apiaccesskey + DeviceUtils.getDeviceId(mContext);

            Map<String, String> map = new HashMap<>();
            map.put("operation", "CheckPaymentStatus");
            map.put("device_id", "" + DeviceUtils.getDeviceId(mContext));
            map.put("app_secret_key", "" + Utils.md5(apiSecretKey));
            map.put("user_id", "" + mStore.get("end_user_id", ""));
            map.put("event_id", "" + mStore.get("selected_expo_id", ""));
            JSONObject jsonObject = new JSONObject(map);


            // The dialog cannot be cancelled by the user; both the success and the error callback
            // dismiss it.
            mProgressDialog = new ProgressDialog(mContext, ProgressDialog.THEME_HOLO_LIGHT);
            mProgressDialog.setMessage("Please wait...");
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
            // Clearing the Volley cache, together with setShouldCache(false) below, makes the
            // status come from the server rather than from a stored response.
            Utils.clearVolleyCache();

            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST
                    , Globals.server("https://service.example/XPAPI/API")
                    , jsonObject
                    , new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {

                    mProgressDialog.dismiss();

                    try {
                        // Codes handled: status 1 with message 6 stores data.paid_status; message
                        // 11 shows a logout dialog; 2 clears the field; 13 blocks web services; 12
                        // shows a generic error. A response without an int status or message falls
                        // to the outer catch and clears the field.
                        int mStatus = response.getInt("status");
                        int mMessage = response.getInt("message");
                        if (mStatus == 1 && mMessage == 6) {

                            try {
                                JSONObject jObjData = response.getJSONObject("data");
                                // The value is written to LocalStorage as well, so
                                // onBindViewHolder and later row taps see it.
                                mStore.set("paid_status", "" + jObjData.getString("paid_status"));
                                paidStatus = "" + jObjData.getString("paid_status");
                            } catch (Exception e1) {
                                try {
                                    e1.printStackTrace();
                                    paidStatus = "";
                                } catch (Exception e) {
                                    paidStatus = "";
                                }
                            }


                        } else if (mMessage == 11) {
                            // user was deleted: show the logout dialog
                            try {
                                // The "logout" action string tells Utils.commonDialog what to do
                                // when the dialog is closed; the cast requires an
                                // AppCompatActivity context.
                                Utils.commonDialog((AppCompatActivity) mContext, mContext.getResources().getString(R.string.logout),
                                        mContext.getResources().getString(R.string.delete_user),
                                        "OK", "", "logout");
                            } catch (Exception e) {
                                try {
                                    e.printStackTrace();
                                } catch (Exception e3) {
                                    paidStatus = "";
                                }
                            }
                        } else if (mMessage == 2) {
                            paidStatus = "";
                        } else if (mMessage == 13) {
                            // web services blocked by the server
                            try {
                                // The block is applied only when the stored flag is not yet set,
                                // so repeated code 13 responses leave the first duration and
                                // message in place.
                                if (!mStore.get("is_webservices_blocked", false)) {

                                    mStore.set("is_webservices_blocked", true);
                                    Utils.blockWebServices(mContext);
                                    if (response.has("data")) {

                                        JSONObject jsonObjectData = response.getJSONObject("data");
                                        if (jsonObjectData.has("stop_requests_for")) {
                                            // The server's stop_requests_for value is stored as
                                            // the block duration read by the web service block
                                            // checks.
                                            mStore.set("webservices_block_duration", jsonObjectData.getInt("stop_requests_for"));
                                        }
                                        if (jsonObjectData.has("stop_requests_message")) {
                                            String message = "" + jsonObjectData.getString("stop_requests_message");
                                            // A server message is shown only when it is non-empty.
                                            if (!("" + message).equals("")) {
                                                //call common alert
                                                Utils.commonDialog((AppCompatActivity) mContext, mContext.getResources().getString(R.string.app_name_sha)
                                                        , message, "Ok", "", "just close");
                                            }
                                        }
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else if (mMessage == 12) {
                            Utils.commonDialog((AppCompatActivity) mContext, mContext.getResources().getString(R.string.app_name_sha)
                                    , mContext.getResources().getString(R.string.something_wrong), "Ok", "", "just close");

                            //something went wrong
                        }
                    } catch (Exception e2) {
                        // Any parse failure in the response clears the cached status held by this
                        // adapter.
                        paidStatus = "";
                    }
                }

            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    mProgressDialog.dismiss();
                    // A network error clears the field silently; unlike sendEmail, it does not
                    // call Utils.handleError.
                    paidStatus = "";
                }

            });
            jsonObjReq.setShouldCache(false);
            int mCounter = 1;
            // One retry is allowed. With a multiplier of 1.0, Volley doubles the timeout for that
            // retry.
            jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(Globals.timeOutLimit, mCounter, 1.0f));
            // Adding request to request queue
            AppController.getInstance().addTorequestQueue(jsonObjReq, "payment details");
            // This is the field's value at queue time; the response above has not yet run.
            return paidStatus;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }


    /**
     * Looks up the row's views once per inflated row so binding only sets their contents.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tvDate;
        public TextView tvName, tvComp, tvDesig;
        public TextView tvBarcodeTitle;
        public ImageView imgMail, imgEdit;
        public LinearLayout llitem;
        public LinearLayout llDesig;

        public MyViewHolder(View view) {
            super(view);
            tvDate = (TextView) view.findViewById(R.id.tvdate);
            // The name, or the badge number in badge-only mode, is shown in this view.
            tvName = (TextView) view.findViewById(R.id.TextView03);
            tvBarcodeTitle = (TextView) view.findViewById(R.id.tvBarcodeTitle);
            tvComp = (TextView) view.findViewById(R.id.tvComp);
            tvDesig = (TextView) view.findViewById(R.id.tvdesignation);
            imgMail = (ImageView) view.findViewById(R.id.imgMail);
            imgEdit = (ImageView) view.findViewById(R.id.imgEdit);
            llDesig = (LinearLayout) view.findViewById(R.id.llDesig);
            llitem = (LinearLayout) view.findViewById(R.id.expolist_item1);
        }
    }

    /**
     * Posts a sendEmailFromApp request built from the dialog fields and updates the mail icon and
     * the local record from the response. imgMail is the row's own icon, so success changes it
     * without waiting for a rebind. badge_no, colId and currentStaffId identify the stored lead
     * for ModelRegister.
     */
    public void sendEmail(final String exhibitor_lead_id, String mTo, String mFrom, String mCC, String mSubject, String mMessage, final ImageView imgMail, final String badge_no, final String colId, final String currentStaffId, String fname) {
        mProgressDialog = new ProgressDialog(mContext, ProgressDialog.THEME_HOLO_LIGHT);
        mProgressDialog.setMessage("Please wait...");
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
        // The body is trimmed and line breaks become HTML breaks. For example, "Hi\n\nThanks" is
        // sent as "Hi<br /><br />Thanks".
        String mMessageA = mMessage.trim().replaceAll("(\r\n|\n)", "<br />");

        String apiSecretKey = Globals.apiaccesskey + DeviceUtils.getDeviceId(mContext);

        Map<String, String> map = new HashMap<>();
        map.put("operation", "sendEmailFromApp");
        map.put("device_id", "" + DeviceUtils.getDeviceId(mContext));
        // The key is built the same way as in getPaidDetails: an MD5 hash of the access key
        // followed by the device id.
        map.put("app_secret_key", "" + Utils.md5(apiSecretKey));
        map.put("exhibitor_leads_id", "" + exhibitor_lead_id);
        // Address and subject fields are trimmed before sending; from_name is sent as given.
        map.put("to", "" + mTo.trim());
        map.put("from", "" + mFrom.trim());
        map.put("cc", "" + mCC.trim());
        map.put("subject", "" + mSubject.trim());
        map.put("message", "" + mMessageA);
        map.put("from_name", "" + fname);

        JSONObject jsonObject = new JSONObject(map);
        Utils.clearVolleyCache();
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST
                , Globals.server("https://service.example/XPAPI/API")
                , jsonObject
                , new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.i("resp--get sendEmail", "sync sendEmail-->" + response);
                try {
                    int mStatus = response.getInt("status");
                    int mMessage = response.getInt("message");

                    // Message 6 with status 1 is a successful send. The icon changes, the local
                    // row is marked sent with today's date, and the list is rebound from leadList.
                    if (mStatus == 1 && mMessage == 6) {
                        imgMail.setImageDrawable(mContext.getResources().getDrawable(R.drawable.mail_send));
                        try {
                            Date date = new Date();
                            // Locale.US keeps the digits ASCII whatever the device language; the
                            // format is a four-digit year, month and day joined by hyphens.
                            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                            String strDate = formatter.format(date);
                            System.out.println("new date===>" + strDate);
                            // The row is matched by account user id, staff id, badge, selected
                            // expo and user type. "1" is written as the sent flag, and colId is
                            // the local row id.
                            dbRegister.updateIsEmailSent(mStore.get("end_user_id", ""),
                                    currentStaffId, badge_no,
                                    mStore.get("selected_expo_id", ""),
                                    mStore.get("user_type", ""),
                                    "1", colId, strDate);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The list is rebound before the progress dialog closes and the success
                        // alert appears.
                        notifyDataSetChanged();
                        mProgressDialog.dismiss();
                        new SweetAlertDialog(mContext, SweetAlertDialog.SUCCESS_TYPE).setTitleText("Done").setContentText(mContext.getResources().getString(R.string.email_sent)).show();

                    } else {
                        if (mMessage == 13) {
                            // web services blocked by the server
                            try {
                                // Here the block state comes from Utils.checkIsWebServiceBlocked,
                                // whereas getPaidDetails checks the stored flag directly; once
                                // blocked, later code 13 responses change nothing.
                                if (!Utils.checkIsWebServiceBlocked(mContext)) {

                                    mStore.set("is_webservices_blocked", true);
                                    Utils.blockWebServices(mContext);
                                    if (response.has("data")) {

                                        JSONObject jsonObjectData = response.getJSONObject("data");
                                        if (jsonObjectData.has("stop_requests_for")) {
                                            mStore.set("webservices_block_duration", jsonObjectData.getInt("stop_requests_for"));
                                        }
                                        if (jsonObjectData.has("stop_requests_message")) {
                                            String message = "" + jsonObjectData.getString("stop_requests_message");
                                            if (!("" + message).equals("")) {
                                                //call common alert
                                                Utils.commonDialog((AppCompatActivity) mContext, mContext.getResources().getString(R.string.app_name_sha)
                                                        , message, "Ok", "", "just close");
                                            }
                                        }
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else if (mMessage == 12) {
                            Utils.commonDialog((AppCompatActivity) mContext, mContext.getResources().getString(R.string.app_name_sha)
                                    , mContext.getResources().getString(R.string.something_wrong), "Ok", "", "just close");

                            //something went wrong
                        }
                    }
                    // This test runs after the chain above. Message 14 also records the lead as
                    // sent locally, but it neither changes the icon nor shows an alert.
                    if (mMessage == 14) {

                        try {
                            Date date = new Date();
                            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                            String strDate = formatter.format(date);
                            System.out.println("new date===>" + strDate);
                            dbRegister.updateIsEmailSent(mStore.get("end_user_id", ""),
                                    currentStaffId, badge_no,
                                    mStore.get("selected_expo_id", ""),
                                    mStore.get("user_type", ""),
                                    "1", colId, strDate);
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                        mProgressDialog.dismiss();

                    } else {
                        // Every code other than 14 dismisses here, including 6, which has already
                        // dismissed above.
                        mProgressDialog.dismiss();
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                    mProgressDialog.dismiss();
                }


            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Failures are passed to Utils.handleError with 0 as its last argument before the
                // progress dialog closes.
                Utils.handleError(mContext, error, 0);
                mProgressDialog.dismiss();
            }

        });
        jsonObjReq.setShouldCache(false);

        int mCounter = 1;
        // One retry with the timeout doubled, matching getPaidDetails.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(Globals.timeOutLimit, mCounter, 1.0f));

        // Adding request to request queue
        AppController.getInstance().addTorequestQueue(jsonObjReq, "boothStaffRegister");
    }

}
