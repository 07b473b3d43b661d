/*
 * A plain Handler whose messages run on the Looper passed in.
 */
package handler;

import android.os.Handler;
import android.os.Looper;

/** A Handler on the given Looper. */
public class MainHandler extends Handler {
    public MainHandler(Looper looper) {
        super(looper);
    }
}
