package online.welvitia.manager.events;

import android.app.ProgressDialog;
import android.util.Log;
import android.widget.Toast;

import com.a.a.n;
import com.a.a.s;

final class FreeTicketErrorListener implements n.a_2 {
    final FeaturedFragment fragment;
    final ProgressDialog dialog;
    FreeTicketErrorListener(FeaturedFragment fragmnt, ProgressDialog dialogg)
    {
        fragment = fragmnt;
        dialog = dialogg;
    }

    @Override
    public void a(s error) {
        try {
            Log.d(FeaturedFragment.TAG, "onErrorResponse: " + error.getMessage());
            Toast.makeText(fragment.g(), error.getMessage() != null ? error.getMessage()
                    : "Please check your internet connection.", Toast.LENGTH_SHORT).show();
        } catch (Exception e){}
        dialog.dismiss();
    }
}
