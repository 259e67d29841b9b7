// Stand-in for Facebook app invite content: keeps what it was given, no Facebook servers.
package com.facebook.share.model;

public final class AppInviteContent {
    public final String appLinkUrl;
    public final String previewImageUrl;

    AppInviteContent(a_2 builder) {
        appLinkUrl = builder.a;
        previewImageUrl = builder.b;
    }

    public static class a_2 {
        public String a;
        public String b;

        public AppInviteContent a() {
            return new AppInviteContent(this);
        }
    }
}
