/*
 * Default listener for both outcomes of a Volley JSON request: errors are logged through XPLog and
 * successful results are dropped, so override onResponse to use the data.
 */
package com.solvarix.leadretrival.xporience.net;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.solvarix.leadretrival.xporience.utils.XPLog;

import org.json.JSONObject;

public class ResponseListener implements Response.Listener<JSONObject>, Response.ErrorListener {

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        XPLog.d(volleyError.getMessage());
    }

    @Override
    public void onResponse(JSONObject jsonObject) {
    }
}
