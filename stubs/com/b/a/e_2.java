// Shim: Glide under its shrunk name; hands on to com.bumptech.glide.Glide and its request builder.
package com.b.a;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestManager;

public final class e_2 {
    private e_2() {
    }

    public static Manager a(FragmentActivity activity) {
        return new Manager(Glide.with(activity));
    }

    public static Manager b(Context context) {
        return new Manager(Glide.with(context));
    }

    // RequestManager: a(String) = load.
    public static final class Manager {
        private final RequestManager manager;

        Manager(RequestManager manager) {
            this.manager = manager;
        }

        public Builder a(String url) {
            return new Builder(manager.load(url));
        }
    }

    // DrawableRequestBuilder: a(int, int) = override, a() = centerCrop, a(Priority) = priority,
    // b(int) = placeholder, c(int) = error, a(ImageView) = into.
    public static final class Builder {
        private final DrawableRequestBuilder<String> builder;

        Builder(DrawableRequestBuilder<String> builder) {
            this.builder = builder;
        }

        public Builder a(int width, int height) {
            builder.override(width, height);
            return this;
        }

        public Builder a() {
            builder.centerCrop();
            return this;
        }

        public Builder a(Priority priority) {
            builder.priority(priority);
            return this;
        }

        public Builder b(int resourceId) {
            builder.placeholder(resourceId);
            return this;
        }

        public Builder c(int resourceId) {
            builder.error(resourceId);
            return this;
        }

        public void a(ImageView view) {
            builder.into(view);
        }
    }
}
