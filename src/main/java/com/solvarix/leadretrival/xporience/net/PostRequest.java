/*
 * Sends a form-encoded POST to one fixed API endpoint and turns the reply body into a JSONObject
 * for Volley. The two-argument constructor is the working path: it stores the caller's map for
 * getParams and the listener that deliverResponse calls once parseNetworkResponse has decoded the
 * body.
 */
package com.solvarix.leadretrival.xporience.net;

import com.solvarix.leadretrival.xporience.utils.Globals;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PostRequest extends Request<JSONObject> {

    /**
     * Returned unchanged by getParams; it stays null with the three-argument constructor, and
     * Volley then sends the request with no body.
     */
    private Map<String, String> mRequestParams;
    private Response.Listener<JSONObject> listener;

    /**
     * Leaves listener and parameters null, so a successful response is parsed but handed to
     * nobody.
     */
    public PostRequest(int method, String url, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
    }

    /**
     * The one ResponseListener serves as the error listener through super and as the success
     * listener through the field.
     */
    public PostRequest(ResponseListener responseListener, Map<String, String> requestparams) {
        super(Method.POST, Globals.server("https://api.example/XPAPI/API"), responseListener);
        listener = responseListener;
        mRequestParams = requestparams;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        return mRequestParams;
    }

    @Override
    protected void deliverResponse(JSONObject jsonObject) {
        if (listener != null) {
            listener.onResponse(jsonObject);
        }
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse networkResponse) {
        try {
            // Decodes the bytes with the charset named in the Content-Type header and requires a
            // JSON object; a JSON array or plain text raises JSONException and reaches the error
            // listener as a ParseError.
            String jsonString = new String(networkResponse.data, HttpHeaderParser.parseCharset(networkResponse.headers));
            return Response.success(new JSONObject(jsonString),
                    HttpHeaderParser.parseCacheHeaders(networkResponse));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JSONException je) {
            return Response.error(new ParseError(je));
        }
    }
}
