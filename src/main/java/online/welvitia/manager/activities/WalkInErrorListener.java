package online.welvitia.manager.activities;

import android.widget.Toast;

import com.a.a.n;
import com.a.a.s;

final class WalkInErrorListener implements n.a_2 {
    final EventDetails activity;
    WalkInErrorListener(EventDetails a){
        activity = a;
    }
    @Override
    public final void a(s error) {

        try {

            Toast.makeText(activity.getApplicationContext(), error.getMessage(), Toast.LENGTH_SHORT).show();

        } catch(Exception ignored) {}

    }
}
