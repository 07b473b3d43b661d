/*
 * Declares the per-channel entry point that receives each call and its result.
 */
package channel;

/** Serves the calls of one method channel. */
public interface MethodChannelPlugin {
    void onMethodCall(MethodCall call, MethodResult result);
}
