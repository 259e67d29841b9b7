package online.welvitia.manager.events;

import android.util.Log;
import android.widget.Toast;

import com.a.a.n;
import com.a.a.s;

public final class TicketErrorListener implements n.a_2 {
    final FeaturedFragment fragment;
    public TicketErrorListener(FeaturedFragment fragmnt)
    {
        fragment = fragmnt;
    }
    
    @Override
    public void a(s error) {
        try {
            Log.d(FeaturedFragment.TAG, "onErrorResponse: " + error.getMessage());
            Toast.makeText(fragment.g(), error.getMessage(), Toast.LENGTH_SHORT).show();
        } catch (Exception e){}

        if(fragment.progressDialog != null && fragment.progressDialog.isShowing()) {
            fragment.progressDialog.cancel();
        }
    }
}
