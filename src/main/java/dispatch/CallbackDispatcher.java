/*
 * Static helper that forwards a sign-in failure straight to its callback, on the calling thread.
 */
package dispatch;

import auth.AuthCallback;
import auth.AuthError;

/** Hands sign-in outcomes to their callbacks. */
public final class CallbackDispatcher {
    private CallbackDispatcher() {
    }

    public static void fail(AuthCallback callback, AuthError error) {
        callback.onFailure(error);
    }
}
