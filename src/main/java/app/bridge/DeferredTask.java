/*
 * Packages one deferred action in a Callable whose three Object slots are read differently
 * according to kind, and call() casts them back to the types that kind expects. Kind 0 hands a
 * string and a byte array to a MainActivity and returns its result. Kinds 1 and 2 wrap a supplier
 * holder and a third value in a TaskWrapper and run it on an Executor; any other kind does the
 * same with a RunnableTask. Every kind but 0 returns Unit.INSTANCE right after queuing, without
 * waiting for the task.
 */
package app.bridge;

import common.TaskWrapper;
import function.Callable;
import lang.Unit;
import results.ResultHolder;
import runnables.RunnableTask;
import tasks.Callback;
import tasks.SupplierHolder;

import com.aifritlabs.aifrit.MainActivity;

import java.util.concurrent.Executor;

public final class DeferredTask implements Callable {
    public final Object first;
    public final Object second;
    public final Object third;
    /**
     * Chooses the branch in call(); a slot holding the wrong type for the kind fails with
     * ClassCastException when call() runs, not at construction.
     */
    public final int kind;

    public DeferredTask(Object first, Object second, Object third, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final Object call() {
        switch (kind){
            case 0:
                // Argument order differs from slot order: third is the string and second the byte
                // array.
                return ((MainActivity) first).handlePayload(
                        (String) third,
                        (byte[]) second
                );
            case 1:
                // TaskWrapper's first argument, 3 here and 4 in kind 2, is fixed per kind; third
                // is passed as a plain Object here but cast to Callback in kind 2.
                TaskWrapper task = new TaskWrapper(
                        3,
                        (SupplierHolder) second,
                        third
                );
                ((Executor) first).execute(task);
                return Unit.INSTANCE;
            case 2:
                TaskWrapper callbackTask = new TaskWrapper(4, (SupplierHolder) second, (Callback) third);
                ((Executor) first).execute(callbackTask);
                return Unit.INSTANCE;
            default:
                RunnableTask wrappedCall = new RunnableTask(
                        (SupplierHolder) second,
                        (ResultHolder) third,
                        1
                );
                ((Executor) first).execute(wrappedCall);
                return Unit.INSTANCE;
        }
    }
}
