// Stand-in for Facebook app invite content: keeps what it was given, no Facebook servers.
package com.facebook.share.model;

/**
 * Keeps the builder's URLs in public fields; the Facebook SDK uses getters instead.
 */
public final class AppInviteContent {
    public final String appLinkUrl;
    public final String previewImageUrl;

    AppInviteContent(Builder builder) {
        appLinkUrl = builder.appLinkUrl;
        previewImageUrl = builder.previewImageUrl;
    }

    public static class Builder {
        private String appLinkUrl;
        private String previewImageUrl;

        public Builder setApplinkUrl(String appLinkUrl) {
            this.appLinkUrl = appLinkUrl;
            return this;
        }

        public Builder setPreviewImageUrl(String previewImageUrl) {
            this.previewImageUrl = previewImageUrl;
            return this;
        }

        public AppInviteContent build() {
            return new AppInviteContent(this);
        }
    }
}
