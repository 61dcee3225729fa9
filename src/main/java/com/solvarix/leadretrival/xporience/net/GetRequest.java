/*
 * Sends a GET whose query string carries the given parameters and turns the reply body into a
 * JSONObject. The one ResponseListener object is handed to Volley as the error listener and also
 * kept as the success listener, so it receives both outcomes. Volley calls parseNetworkResponse
 * off the main thread and then calls deliverResponse.
 */
package com.solvarix.leadretrival.xporience.net;

import android.net.Uri;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.solvarix.leadretrival.xporience.utils.Globals;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/** A GET to the API with the parameters as the query string; the reply is read as a JSON object. */
public class GetRequest extends Request<JSONObject> {

    private static final String API_URL = "https://api.example/XPAPI/API";

    private Response.Listener<JSONObject> listener;

    public GetRequest(ResponseListener responseListener, Map<String, String> requestparams) {
        super(Method.GET, buildUrl(requestparams), responseListener);
        listener = responseListener;
    }

    /** The API address with each parameter appended, URL-encoded, to its query string. */
    private static String buildUrl(Map<String, String> requestparams) {
        // Globals.server adjusts the base address first. Each value is then percent-encoded, so
        // {q: "a b"} adds ?q=a%20b, and the parameters appear in the map's iteration order.
        Uri.Builder builder = Uri.parse(Globals.server(API_URL)).buildUpon();
        for (Map.Entry<String, String> param : requestparams.entrySet()) {
            builder.appendQueryParameter(param.getKey(), param.getValue());
        }
        return builder.build().toString();
    }

    @Override
    protected void deliverResponse(JSONObject jsonObject) {
        listener.onResponse(jsonObject);
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse networkResponse) {
        try {
            String jsonString = new String(networkResponse.data, HttpHeaderParser.parseCharset(networkResponse.headers));
            // A body that is not a JSON object, or one in an unsupported charset, becomes a
            // ParseError for the error listener. The parsed cache headers let Volley cache the
            // reply.
            return Response.success(new JSONObject(jsonString),
                    HttpHeaderParser.parseCacheHeaders(networkResponse));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JSONException je) {
            return Response.error(new ParseError(je));
        }
    }
}
