/*
 * Adapts a work item and the holder for its result to Runnable; each run builds a TaskWrapper from
 * the work and the holder and runs it.
 */
package runnables;

import common.TaskWrapper;
import results.ResultHolder;
import tasks.SupplierHolder;

/** Runs work and leaves its value, or its failed result, in holder. kind 1 is the one made. */
public final class RunnableTask implements Runnable {
    public final SupplierHolder work;
    public final ResultHolder holder;
    public final int kind;

    public RunnableTask(SupplierHolder work, ResultHolder holder, int kind) {
        this.work = work;
        this.holder = holder;
        this.kind = kind;
    }

    @Override
    public void run() {
        new TaskWrapper(3, work, holder).run();
    }
}
