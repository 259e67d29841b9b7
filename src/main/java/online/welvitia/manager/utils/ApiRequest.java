package online.welvitia.manager.utils;

import com.android.volley.Response;

import org.json.JSONObject;

/**
 * Same request as JsonObjectRequest: form parameters out, a JSONObject back.
 */
public class ApiRequest extends JsonObjectRequest {

    public ApiRequest(int method, String url, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
    }
}
