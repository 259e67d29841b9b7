package online.welvitia.manager.activities;

import android.widget.Toast;

import com.a.a.n;
import com.a.a.s;

final class PaymentVerifyErrorListener implements n.a_2 {
    final EventDetails activity;
    PaymentVerifyErrorListener(EventDetails a){
        activity = a;
    }
    @Override
    public final void a(s error) {

        try {

            // an error without a message skips the toast
            error.getMessage().toString();
            Toast.makeText(activity.getApplicationContext(), error.getMessage(), Toast.LENGTH_SHORT).show();

        } catch(Exception ignored) {}

        activity.dismissProgressDialog();

    }
}
