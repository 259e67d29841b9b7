package online.welvitia.manager.activities;

import com.android.volley.Request;
import com.android.volley.Response;

import java.util.HashMap;
import java.util.Map;

import online.welvitia.manager.utils.CustomRequest;

/**
 * Profile update request. Its headers carry the stored key and secret.
 */
final class Profile$5 extends CustomRequest
{
    Profile$5(Profile profile, String url, Response.Listener listener, Response.ErrorListener errorListener)
    {
        super(Request.Method.PUT, url, listener, errorListener);
        this.profile = profile;
    }

    final Profile profile;

    @Override
    public final Map<String, String> getHeaders()
    {
        Map<String, String> headers = new HashMap<>();
        headers.put("X-Authorization", this.profile.authKey);
        headers.put("X-Authorization2", this.profile.authSecret);
        return headers;
    }

    @Override
    protected final Map<String, String> getParams()
    {
        // Values are read from Profile when this runs, so they are the ones set before
        // confirmation. Empty account fields arrive as "NULL", and bank_name is a spinner
        // position.
        Map<String, String> params = new HashMap<>();
        params.put("name", this.profile.name);
        params.put("birthday", this.profile.birthday);
        params.put("gender", this.profile.gender);
        params.put("phone", this.profile.phone);
        params.put("bank_name", this.profile.bankName);
        params.put("account_name", this.profile.accountName);
        params.put("account_number", this.profile.accountNumber);
        return params;
    }
}
