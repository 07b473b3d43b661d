/*
 * Holds only the sink that receives a failure of the pigeon_newInstance message.
 */
package pigeon;

import signals.ValueSink;

/** A pigeon_newInstance message sent to Dart; callback receives the failure when it fails. */
public final class NewInstanceCall {
    public final ValueSink callback;

    public NewInstanceCall(ValueSink callback) {
        this.callback = callback;
    }
}
