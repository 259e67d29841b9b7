// Stand-in for a pending Google result: never done at once; a callback gets the result synchronously.
package com.google.android.gms.common.api;

public class OptionalPendingResult<R extends Result> extends PendingResult<R> {
    public OptionalPendingResult(R result) {
        super(result);
    }

    public boolean isDone() {
        return false;
    }
}
