// Stand-in for Facebook link share content: keeps what it was given, no Facebook servers.
package com.facebook.share.model;

import android.net.Uri;

public final class ShareLinkContent extends ShareContent {
    public final Uri imageUrl;
    public final String title;
    public final String description;

    ShareLinkContent(a_2 builder) {
        super(builder);
        imageUrl = builder.h;
        title = builder.g;
        description = builder.f;
    }

    public static class a_2 extends ShareContent.a_2 {
        public Uri h;
        public String g;
        public String f;

        public ShareLinkContent a() {
            return new ShareLinkContent(this);
        }
    }
}
