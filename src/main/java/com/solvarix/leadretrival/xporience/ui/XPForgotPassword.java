/*
 * Collects an email address, checks it locally, and asks the server to send a password reset link.
 * The server's answer is shown as a dialog or a toast. A tap on reset runs the checks, then
 * initiateResetPassword builds the request and hands it to XLogic.forgotPassword. The listener's
 * callbacks hide the progress dialog and either pass the JSON to parseResponse or hand the Volley
 * error to Utils.handleError.
 */
package com.solvarix.leadretrival.xporience.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.android.volley.VolleyError;
import com.solvarix.leadretrival.xporience.R;
import com.solvarix.leadretrival.xporience.net.ResponseListener;
import com.solvarix.leadretrival.xporience.net.XLogic;
import com.solvarix.leadretrival.xporience.utils.CryptUtils;
import com.solvarix.leadretrival.xporience.utils.DeviceUtils;
import com.solvarix.leadretrival.xporience.utils.NetworkUtils;
import com.solvarix.leadretrival.xporience.utils.Utils;
import com.solvarix.leadretrival.xporience.utils.ValidationUtils;
import com.solvarix.leadretrival.xporience.utils.XPLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class XPForgotPassword extends XPBase {

	private EditText edtEmail;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_forgot_password);
		edtEmail = (EditText) findViewById(R.id.edt_email);
	};

	public void clickCancel(View v) {
		finish();
	};

	public void clickResetPassword(View v) {
		// The checks run in order: the field is not empty, the email format is valid, and the
		// device has connectivity. A request is sent only when all three pass; otherwise a field
		// error or a toast names the failed check.
		if(getEdtString(edtEmail).length() > 0) {
			if(ValidationUtils.isValidEmail(getEdtString(edtEmail))) {
				if(NetworkUtils.isConnectingToInternet(this)) {
					initiateResetPassword(getEdtString(edtEmail));
				} else {
					justToast(getString(R.string.warning_no_internet));
				}
			} else {
				edtEmail.setError("Please Enter Valid Email Id");
			}
		} else {
			edtEmail.setError("Please Enter Email Id");
		}
	};

	private void initiateResetPassword(String email) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("email_id", ""+email);
		// securityKey is the MD5 of a fixed prefix joined with this device's id, and deviceID
		// sends the same id alongside it. The ""+ prefix turns a null value into the text "null"
		// instead of putting null into the map.
		params.put("securityKey", ""+ CryptUtils.md5("YOUR_SECURITY_KEY_SALT" + DeviceUtils.getDeviceId(XPForgotPassword.this)));
		params.put("deviceID", ""+ DeviceUtils.getDeviceId(XPForgotPassword.this));

		ResponseListener listener = new ResponseListener() {
			@Override
			public void onResponse(JSONObject dataObject) {
				super.onResponse(dataObject);
				// Both callbacks hide the progress dialog before doing anything else, so it is
				// dismissed on success and on failure alike.
				hideProgressDialog();
				XPLog.d(dataObject.toString());
				parseResponse(dataObject);
			}

			@Override
			public void onErrorResponse(VolleyError volleyError) {
				super.onErrorResponse(volleyError);
				hideProgressDialog();
				Utils.handleError(XPForgotPassword.this, volleyError, 0);
			}
		};

		// The dialog is shown before the request is queued, so either callback has a dialog to
		// hide.
		showProgressDialog("Please wait...   ");
		XLogic.forgotPassword(listener, params);
	};

	private void parseResponse(JSONObject dataObject) {
		try {
			// The code reads status first, then message; any pair not handled below shows nothing.
			// For example, {"status":0,"message":3} shows the not-registered dialog. A missing key
			// or a non-integer value throws, and the exception is only printed.
			if(dataObject.getInt("status") == 1) {
				if(dataObject.getInt("message") == 6) {
					Utils.commonDialog(this, "Reset Password", "Reset Password link sent to your email address, please check your inbox.", getResources().getString(R.string.ok), "", "reset password");
				}
			} else if(dataObject.getInt("status") == 0) {
				if(dataObject.getInt("message") == 1) {
					justToast(getResources().getString(R.string.something_wrong));
				} else if(dataObject.getInt("message") == 2) {
					
				} else if(dataObject.getInt("message") == 3) {
					Utils.commonDialog(this, "Error", "This email is not registered", getResources().getString(R.string.ok), "", "reset password error");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	};

	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}
	
}
