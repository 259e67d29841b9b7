package online.welvitia.manager.activities;

import android.widget.Toast;

import com.a.a.n;
import com.a.a.s;

/**
 * Error listener: shows the network toast and closes the progress dialog. formEnabled stays true,
 * so the user can submit again.
 */
final class Profile$4 implements n.a_2
{
    Profile$4(Profile profile) {this.profile = profile;}

    final Profile profile;

    @Override
    public final void a(s error)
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
