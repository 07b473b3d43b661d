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

    public static void deliverSuccess(SuccessHook hook, Object value) {
        hook.onSuccess(value);
    }

    public static void deliverResult(ResultHook hook, Object value) {
        hook.onResult(value);
    }
}
