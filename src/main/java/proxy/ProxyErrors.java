/*
 * Turns a channel failure into a failed Kotlin Result and passes it to the callback as a value, so
 * the caller is not sent a thrown exception. reportConnection first builds the ChannelError from
 * its code, message and details.
 */
package proxy;

import kotlin.ResultKt;

import pigeon.ChannelError;
import signals.ValueSink;

/**
 * Hands the failure of a pigeon_newInstance message to its callback. libName names the proxy API
 * whose message failed; the error's own message already says which channel it was.
 */
public final class ProxyErrors {
    private ProxyErrors() {
    }

    public static void report(ChannelError error, String libName, ValueSink callback) {
        callback.accept(ResultKt.createFailure(error));
    }

    public static void reportConnection(
            String code, String message, String details, String libName, ValueSink callback) {
        report(new ChannelError(code, message, details), libName, callback);
    }
}
