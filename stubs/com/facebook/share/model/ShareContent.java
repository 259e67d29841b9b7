// Stand-in for Facebook share content: keeps the content URL, no Facebook servers.
package com.facebook.share.model;

import android.net.Uri;

public abstract class ShareContent {
    public final Uri contentUrl;

    ShareContent(Builder builder) {
        contentUrl = builder.contentUrl;
    }

    public abstract static class Builder {
        private Uri contentUrl;

        public Builder setContentUrl(Uri contentUrl) {
            this.contentUrl = contentUrl;
            return this;
        }
    }
}
