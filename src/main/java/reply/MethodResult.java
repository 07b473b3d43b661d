/*
 * Half of ChannelResult; a call is answered through one of these methods or through error.
 */
package reply;

/** The success and notImplemented answers of a method call; {@link results.ChannelResult} adds error. */
public interface MethodResult {
    void success(Object result);

    void notImplemented();
}
