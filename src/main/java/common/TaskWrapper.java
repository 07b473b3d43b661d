/*
 * Runs one piece of work and routes its value or exception to a target whose type depends on kind,
 * so the caller must pair kind 4 with a Callback and any other kind with a CompletionSink.
 */
package common;

import completion.CompletionSink;

import kotlin.ResultKt;

import tasks.Callback;
import tasks.SupplierHolder;

/**
 * Runs work and hands on its outcome. Kind 4 tells a {@link Callback} the value or the failure;
 * every other kind completes a {@link CompletionSink} with the value, or with the failed result.
 */
public final class TaskWrapper implements Runnable {
    public final int kind;
    public final SupplierHolder work;
    public final Object target;

    public TaskWrapper(int kind, SupplierHolder work, Object target) {
        this.kind = kind;
        this.work = work;
        this.target = target;
    }

    @Override
    public void run() {
        Object value;
        try {
            // Any Exception from the work is caught below; Errors pass through uncaught.
            value = work.get();
        } catch (Exception e) {
            // A kind that does not match the target's type fails here with a ClassCastException.
            if (kind == 4) {
                ((Callback) target).onError(e);
            } else {
                ((CompletionSink) target).complete(ResultKt.createFailure(e));
            }
            // Returning here reports a failure once and keeps the success branch below from
            // running.
            return;
        }
        if (kind == 4) {
            ((Callback) target).onResult(value);
        } else {
            ((CompletionSink) target).complete(value);
        }
    }
}
