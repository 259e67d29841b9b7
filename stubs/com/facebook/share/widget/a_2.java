// Stand-in for Facebook's app invite dialog (shrunk name): shows no dialog, keeps the last invite, no Facebook servers.
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.share.model.AppInviteContent;

public final class a_2 {
    // Test hooks: whether the dialog can show, and the invite last shown.
    public static boolean canShow = true;
    public static AppInviteContent lastShown;

    public static boolean d() {
        return canShow;
    }

    public static void a(Activity activity, AppInviteContent content) {
        lastShown = content;
    }
}
