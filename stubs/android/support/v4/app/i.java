// Shim: the support library's Fragment under its shrunk name; hands on to android.support.v4.app.Fragment.
package android.support.v4.app;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class i extends Fragment {
    public FragmentActivity g() {
        return getActivity();
    }

    public Resources h() {
        return getResources();
    }

    public void a(Intent intent) {
        startActivity(intent);
    }

    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return a(inflater, container, savedInstanceState);
    }
}
