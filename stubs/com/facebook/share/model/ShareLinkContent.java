// Stand-in for Facebook link share content: keeps what it was given, no Facebook servers.
package com.facebook.share.model;

import android.net.Uri;

/**
 * Keeps the builder's image URL, title and description in public fields, where the Facebook SDK
 * offers getters instead.
 */
public final class ShareLinkContent extends ShareContent {
    public final Uri imageUrl;
    public final String title;
    public final String description;

    ShareLinkContent(Builder builder) {
        super(builder);
        imageUrl = builder.imageUrl;
        title = builder.contentTitle;
        description = builder.contentDescription;
    }

    public static class Builder extends ShareContent.Builder {
        private Uri imageUrl;
        private String contentTitle;
        private String contentDescription;

        public Builder setImageUrl(Uri imageUrl) {
            this.imageUrl = imageUrl;
            return this;
        }

        public Builder setContentTitle(String contentTitle) {
            this.contentTitle = contentTitle;
            return this;
        }

        public Builder setContentDescription(String contentDescription) {
            this.contentDescription = contentDescription;
            return this;
        }

        public ShareLinkContent build() {
            return new ShareLinkContent(this);
        }
    }
}
