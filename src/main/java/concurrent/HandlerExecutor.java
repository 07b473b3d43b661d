/*
 * Runs tasks by posting them to a Handler, with mode deciding how refusals are handled. Modes 0
 * and 1 reject a null task and throw RejectedExecutionException when post returns false. Mode 2,
 * and mode 3 set by the no-argument constructor, post without checks, so a refused task is dropped
 * silently. The no-argument form posts onto the main looper through MainHandler.
 */
package concurrent;

import handler.MainHandler;

import android.os.Handler;
import android.os.Looper;

import java.util.Objects;
import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;

/**
 * An {@link Executor} that posts tasks to a {@link Handler}. In modes 0 and 1 a task
 * the handler refuses is rejected.
 */
public final class HandlerExecutor implements Executor {
    public final int mode;
    public final Handler handler;
    public HandlerExecutor(Handler handler,int mode) {
        this.mode = mode;
        this.handler = handler;
    }
    @Override
    public final void execute(Runnable runnable) {
        switch (mode){
            case 0:
                Objects.requireNonNull(runnable);
                // Handler.post returns false when its looper is quitting, which is turned into a
                // rejection here.
                if (!handler.post(runnable)) {
                    throw new RejectedExecutionException(handler + " is shutting down");
                }
                break;
            case 1:
                Objects.requireNonNull(runnable);
                if (!handler.post(runnable)) {
                    throw new RejectedExecutionException(handler + " is shutting down");
                }
                break;
            case 2:
                handler.post(runnable);
                break;
            default:
                handler.post(runnable);
        }
    }

    /**
     * 默认构造函数用于主线程
     */
    public HandlerExecutor() {
        this.mode = 3;
        this.handler = new MainHandler(Looper.getMainLooper());
    }
}
