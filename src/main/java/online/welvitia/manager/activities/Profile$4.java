package online.welvitia.manager.activities;

import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Error listener: shows the network toast and closes the progress dialog. formEnabled stays true,
 * so the user can submit again.
 */
final class Profile$4 implements Response.ErrorListener
{
    Profile$4(Profile profile) {this.profile = profile;}

    final Profile profile;

    @Override
    public final void onErrorResponse(VolleyError error)
    {
        // debug message is built but not printed
        try
        {
            new StringBuilder("Error: ").append(error.getMessage().toString());
        }
        catch (Exception e)
        {
        }
        Toast.makeText(profile, "Please check your network connection and try again.", 0).show();
        if ((profile.progressDialog != null) && (profile.progressDialog.isShowing()))
        {
            profile.progressDialog.cancel();
        }
    }
}
