/*
 * Receives broadcasts for two unrelated jobs chosen by kind, with target holding the object each
 * job acts on. For kind 0 it reads the package installer's status from the intent. It then either
 * launches the system confirmation screen or makes one reportResult call on the UpdateInstaller:
 * success, declined, or failed with a message. For any other kind it finishes the target
 * WebViewActivity when the intent's action is close action and ignores other actions.
 */
package app.bridge;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.util.Log;

import io.flutter.plugins.urllauncher.WebViewActivity;

import support.Utils;

/**
 * Kind 0 translates the package installer's status into one result call on an
 * {@link UpdateInstaller}; any other kind closes a {@link WebViewActivity} on "close action".
 */
public final class UpdateInstallReceiver extends BroadcastReceiver {
    public final int kind;
    /**
     * Its type depends on kind: an UpdateInstaller for kind 0, a WebViewActivity otherwise; the
     * cast happens in onReceive.
     */
    public final Object target;

    public UpdateInstallReceiver(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        switch (kind) {
            case 0:
                {
                    UpdateInstaller installer = (UpdateInstaller) this.target;
                    int status;
                    if (intent != null) {
                        // A missing intent or missing extra defaults to STATUS_FAILURE, the generic
                        // failure status, so it ends in the install_failed branch.
                        status = intent.getIntExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_FAILURE);
                    } else {
                        status = PackageInstaller.STATUS_FAILURE;
                    }
                    Intent confirmIntent = null;
                    String message = null;
                    // Checks run in this order: pending user action, then success, then aborted,
                    // and every remaining status is treated as a failure.
                    if (status != PackageInstaller.STATUS_PENDING_USER_ACTION) {
                        if (status != PackageInstaller.STATUS_SUCCESS) {
                            if (status != PackageInstaller.STATUS_FAILURE_ABORTED) {
                                if (intent != null) {
                                    // Any other status lands here. The installer's message is
                                    // used when present; otherwise a message is built from the
                                    // status number.
                                    message = intent.getStringExtra(PackageInstaller.EXTRA_STATUS_MESSAGE);
                                }
                                Log.w("ExampleUpdate",
                                        "installApk: status " + status + " \u2014 " + (message == null ? "(no message)" : message));
                                // Error code install_failed with success false; when the installer
                                // gave no message, the text is assembled by Utils.concat from the
                                // status and the two fixed pieces around it.
                                installer.reportResult("install_failed",
                                        message == null
                                        ? Utils.concat(status, "The update could not be installed (status ", ").") : message,
                                        false);
                            } else {
                                Log.i("ExampleUpdate", "installApk: declined by the member (STATUS_FAILURE_ABORTED)");
                                // STATUS_FAILURE_ABORTED is reported as install_declined with a
                                // fixed message, distinct from install_failed.
                                installer.reportResult("install_declined", "The update was not installed.", false);
                            }
                        } else {
                            Log.i("ExampleUpdate", "install: success reported");
                            // A success report carries no error code and no message.
                            installer.reportResult(null, null, true);
                        }
                    } else {
                        Log.i("ExampleUpdate", "install: pending user action (Android's confirmation is up)");
                        if (intent != null) {
                            confirmIntent = intent.getParcelableExtra(Intent.EXTRA_INTENT);
                        }
                        if (confirmIntent != null) {
                            // The confirmation activity is started from installer.context, which
                            // need not be an Activity, so FLAG_ACTIVITY_NEW_TASK is required.
                            confirmIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            // reportResult is not called on this path once the confirmation screen
                            // is launched.
                            installer.context.startActivity(confirmIntent);
                        } else {
                            Log.w("ExampleUpdate", "installApk: PENDING_USER_ACTION without a confirmation intent");
                            // Without a confirmation intent the install cannot go on, so it is
                            // reported as failed.
                            installer.reportResult("install_failed", "Android did not offer the confirmation screen.", false);
                        }
                    }
                    return;
                }
            default:
                // The action string must match exactly; any other action leaves the activity open.
                if ("close action".equals(intent.getAction())) {
                    ((WebViewActivity) this.target).finish();
                }
                return;
        }
    }
}
