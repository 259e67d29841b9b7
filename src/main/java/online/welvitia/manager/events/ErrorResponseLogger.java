package online.welvitia.manager.events;

import android.util.Log;

import com.a.a.n;
import com.a.a.s;

public final class ErrorResponseLogger implements n.a_2 {
    final FeaturedFragment fragment;
    public ErrorResponseLogger(FeaturedFragment fragmnt)
    {
        fragment = fragmnt;
    }
    
    @Override
    public void a(s error) {
        try {
            Log.d(FeaturedFragment.TAG, "onErrorResponse: " + error.getMessage().toString());
        } catch (Exception e){}
    }
}
