// Stand-in for Facebook share content: keeps the content URL, no Facebook servers.
package com.facebook.share.model;

import android.net.Uri;

public abstract class ShareContent {
    public final Uri contentUrl;

    ShareContent(a_2 builder) {
        contentUrl = builder.a;
    }

    public abstract static class a_2 {
        public Uri a;
    }
}
