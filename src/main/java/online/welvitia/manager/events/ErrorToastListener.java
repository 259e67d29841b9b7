package online.welvitia.manager.events;

import android.util.Log;
import android.widget.Toast;

import com.a.a.n;
import com.a.a.s;
import com.facebook.FacebookSdk;

public final class ErrorToastListener implements n.a_2 {
    final FeaturedFragment fragment;
    public ErrorToastListener(FeaturedFragment fragmnt)
    {
        fragment = fragmnt;
    }
    
    @Override
    public void a(s error) {
        try {
            Log.d(FeaturedFragment.TAG, "onErrorResponse: " + error.getMessage());
            Toast.makeText(FacebookSdk.getApplicationContext(), error.getMessage(), Toast.LENGTH_SHORT).show();
        } catch (Exception e){}
    }
}
