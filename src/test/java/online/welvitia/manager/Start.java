/*
 * Starts the local API server on a free port and points the app at it through the api.base system
 * property. It then launches whichever activity the package manager reports as the launcher, draws
 * its window into a 480×800 PNG and prints every visible non-empty text in view-tree order.
 */
package online.welvitia.manager;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import apiserver.ApiServer;

/**
 * The start: runs the API server replacement, opens the manifest's launcher activity as Android
 * would, saves a screenshot to target/start.png and prints the texts on screen.
 * Run with: mvn -B test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void start() throws Exception {
        // Port 0 lets the operating system choose a free port, and baseUrl reports the port that
        // was chosen.
        ApiServer server = ApiServer.start(0);
        // Set before the activity is built, so the address is already in place while setup runs.
        System.setProperty("api.base", server.baseUrl());
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        View root = activity.getWindow().getDecorView();
        // The decor view has no real display here, so it is measured and laid out by hand at
        // exactly the bitmap's size; the drawn tree then fills the 480×800 picture.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The try block closes the file even if compress throws; target is the Maven build
        // directory.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("API server: " + server.baseUrl() + "\nScreen " + activity.getLocalClassName()
                + " (screenshot target/start.png) shows:");
        print(root);
        server.stop();
    }

    /**
     * Walks the tree depth-first in child order; a view that is not VISIBLE is skipped together
     * with its whole subtree, and empty texts are left out.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
