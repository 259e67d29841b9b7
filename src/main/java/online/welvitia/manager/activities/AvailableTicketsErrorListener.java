package online.welvitia.manager.activities;

import android.widget.Toast;

import com.a.a.n;
import com.a.a.s;

final class AvailableTicketsErrorListener implements n.a_2 {
    final EventDetails activity;
    AvailableTicketsErrorListener(EventDetails a){
        activity = a;
    }
    @Override
    public final void a(s error) {

        try {
            Toast.makeText(activity, error.getMessage(), Toast.LENGTH_SHORT).show();
        } catch (Exception ignored) {}
        activity.dismissProgressDialog();

    }
}
