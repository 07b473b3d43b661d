/*
 * Holds the update channel's state: the context it was made with, the one install call still
 * waiting for an answer, and the status receiver. reportResult answers that waiting call once and
 * then forgets it, so an outcome that arrives with no new call is only logged.
 */
package app.bridge;

import android.content.Context;
import android.util.Log;

import common.KeyParameters;

import results.ChannelResult;

import storage.CipherBackend;

/**
 * The update channel's state: the context it installs from, the installApk call that waits for
 * the package installer's outcome, and the status receiver, registered once and then kept.
 */
public final class UpdateInstaller implements CipherBackend {
    public final Context context;
    public ChannelResult pendingResult;
    public UpdateInstallReceiver installReceiver;

    /** Made as every cipher backend is made; the installer has no use for keyParameters. */
    public UpdateInstaller(Context context, KeyParameters keyParameters) {
        this.context = context;
    }

    /**
     * Answers the pending install call and clears it: success when ok, else error(code, message).
     * With no call pending there is no one to tell, so it only logs.
     */
    public void reportResult(String code, String message, boolean ok) {
        ChannelResult result = pendingResult;
        if (result == null) {
            Log.w("NimboUpdate", "install outcome with no pending call: " + (ok ? "success" : code));
            return;
        }
        // Cleared before answering, so a second outcome for the same call finds nothing pending
        // and is only logged instead of answering twice.
        pendingResult = null;
        if (ok) {
            result.success(null);
        } else {
            result.error(code, message, null);
        }
    }
}
