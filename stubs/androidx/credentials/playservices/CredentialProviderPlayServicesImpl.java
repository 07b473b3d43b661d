/*
 * Stand-in for Google's sign-in library (androidx.credentials play-services provider), which is
 * not served here. It holds only the two lambda bodies that ChannelHandler calls, each handing the
 * value to its hook.
 */
package androidx.credentials.playservices;

import credentialhooks.ResultHook;
import credentialhooks.SuccessHook;

public final class CredentialProviderPlayServicesImpl {
    private CredentialProviderPlayServicesImpl() {
    }

    public static void $r8$lambda$wNyRQU4FRR3qZkFIXqBcIQRWXcc(SuccessHook hook, Object value) {
        hook.onSuccess(value);
    }

    public static void $r8$lambda$NQbSk4pvJcM237tlhW3qXRMIF0Y(ResultHook hook, Object value) {
        hook.onResult(value);
    }
}
