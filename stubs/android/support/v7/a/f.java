// Shim: the support library's AppCompatActivity under its shrunk name; hands on to android.support.v7.app.AppCompatActivity.
package android.support.v7.a;

import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

public class f extends AppCompatActivity {
    public void a(Toolbar toolbar) {
        setSupportActionBar(toolbar);
    }

    public FragmentManager b_() {
        return getSupportFragmentManager();
    }
}
