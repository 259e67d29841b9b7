package online.welvitia.manager.adapters;

import com.a.a.s;

final class LikeErrorListener implements com.a.a.n.a_2 {

    final EventAdapter2 adapter;

    LikeErrorListener(EventAdapter2 adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void a(s volleyError) {
        // Any exception, such as one from a null error message, is swallowed; nothing else happens
        // on failure.
        try {
            // The message is built but never used.
            new StringBuilder("Error: ").append(volleyError.getMessage().toString());
        } catch (Exception e) {
        }
    }
}
