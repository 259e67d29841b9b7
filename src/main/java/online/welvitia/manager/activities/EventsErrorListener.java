package online.welvitia.manager.activities;

import android.widget.Toast;

import com.a.a.n;
import com.a.a.s;

final class EventsErrorListener implements n.a_2 {
    final EventDetails activity;
    EventsErrorListener(EventDetails a){
        activity = a;
    }
    @Override
    public final void a(s error) {

        Toast.makeText(activity, "Please check your internet connection.", Toast.LENGTH_SHORT).show();
        activity.dismissProgressDialog();

    }
}
