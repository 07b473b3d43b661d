/*
 * Base holder tying a Dart-created instance to the proxy API it calls through.
 */
package pigeon;

/** An instance that Dart created, calling back through api. */
public class IdentifierCallback {
    public final PigeonChannelApi api;

    public IdentifierCallback(PigeonChannelApi api) {
        this.api = api;
    }
}
