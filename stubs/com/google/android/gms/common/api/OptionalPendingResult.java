// Stand-in for a pending Google result: never done at once; a callback gets the result synchronously.
package com.google.android.gms.common.api;

public class OptionalPendingResult<R extends Result> {
    private final R result;

    public OptionalPendingResult(R result) {
        this.result = result;
    }

    public boolean a() {
        return false;
    }

    public R b() {
        return result;
    }

    public void a(ResultCallback<? super R> callback) {
        callback.a(result);
    }
}
