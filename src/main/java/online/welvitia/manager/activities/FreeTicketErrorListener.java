package online.welvitia.manager.activities;

import android.widget.Toast;

import com.a.a.n;
import com.a.a.s;

final class FreeTicketErrorListener implements n.a_2 {
    final EventDetails activity;
    FreeTicketErrorListener(EventDetails a){
        activity = a;
    }
    @Override
    public final void a(s error) {

        try {

            // an error without a message still tells the user
            Toast.makeText(activity.getApplicationContext(), error.getMessage() != null ? error.getMessage()
                    : "Please check your internet connection.", Toast.LENGTH_SHORT).show();

        } catch(Exception ignored) {}

        activity.dismissProgressDialog();

    }
}
