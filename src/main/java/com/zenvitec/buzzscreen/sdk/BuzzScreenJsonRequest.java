/*
 * A Volley request that sends string parameters and parses the reply body into a JSONObject.
 * create is the only way to build one. For GET it moves the parameters into the URL query and
 * leaves no body parameters; for other methods Volley form-encodes the map that getParams returns.
 * Extra headers are merged over Volley's defaults, and the parsed object reaches the success
 * listener through deliverResponse.
 */
package com.zenvitec.buzzscreen.sdk;

import android.net.Uri;

import com.android.volley.AuthFailureError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;

import java.io.UnsupportedEncodingException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

class BuzzScreenJsonRequest extends Request<JSONObject> {

    /**
     * Receives every parsed reply. It is used without a null check, so create needs a non-null
     * listener.
     */
    private Response.Listener<JSONObject> listener;

    private Map<String, String> headers;

    private Map<String, String> params;


    @Override
    protected void deliverResponse(JSONObject response) {
        deliverJsonResponse(response);
    }

    static BuzzScreenJsonRequest create(int method, String url, Map<String, String> headers,
                                        Map<String, String> params, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {

        // GET requests carry their params in the query string instead of the body
        String urlToUse = url;
        Map<String, String> actualParams = params;
        // Example: a GET to a base ending in "content/config/" with {type=channel} becomes that
        // base plus "?type=channel"; Uri.Builder percent-encodes keys and values. With null params
        // the URL is left unchanged.
        if (method == Method.GET && params != null) {
            Uri.Builder builder = Uri.parse(url).buildUpon();
            Set<String> keySet = params.keySet();
            for (String key: keySet) {
                String param = params.get(key);
                builder.appendQueryParameter(key, param);
            }
            urlToUse = builder.build().toString();
            // Clearing params keeps them from also being sent as a body.
            actualParams = null;
        }

        return new BuzzScreenJsonRequest(method, urlToUse, headers, actualParams, listener, errorListener);
    }

    private BuzzScreenJsonRequest(int method, String url, Map<String, String> headers,
                                  Map<String, String> params, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.headers = headers;
        this.params = params;
        this.listener = listener;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // Volley's default returns an immutable empty map, so it is replaced with a HashMap before
        // the extra headers are added.
        Map<String, String> superHeaders = super.getHeaders();
        if (superHeaders == null || superHeaders.equals(Collections.emptyMap())) {
            superHeaders = new HashMap<String, String>();
        }
        if (headers != null && !headers.isEmpty()) {
            superHeaders.putAll(headers);
        }
        return superHeaders;
    }


    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        // Null for GET requests, which leaves the request without a form body.
        return params;
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            // The charset comes from the Content-Type header, falling back to Volley's default,
            // and the reply is cached according to its cache headers. A body that is not a JSON
            // object becomes a ParseError, which reaches the error listener.
            String jsonString =
                    new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            return Response.success(new JSONObject(jsonString),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JSONException je) {
            return Response.error(new ParseError(je));
        }
    }

    protected void deliverJsonResponse(JSONObject response) {
        listener.onResponse(response);
    }
}
