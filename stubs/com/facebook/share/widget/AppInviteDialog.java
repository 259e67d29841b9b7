// Stand-in for Facebook's app invite dialog: shows no dialog, keeps the last invite, no Facebook servers.
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.share.model.AppInviteContent;

public final class AppInviteDialog {
    // Test hooks: whether the dialog can show, and the invite last shown.
    public static boolean canShow = true;
    public static AppInviteContent lastShown;

    public static boolean canShow() {
        return canShow;
    }

    public static void show(Activity activity, AppInviteContent content) {
        lastShown = content;
    }
}
