/*
 * Pairs an incoming method name with its argument map and reads single arguments by key.
 */
package channel;

import java.util.Map;

/** A call that arrives on a method channel: the method's name and its named arguments. */
public final class MethodCall {
    public final String method;
    public final Map<String, ?> arguments;

    public MethodCall(String method, Map<String, ?> arguments) {
        this.method = method;
        this.arguments = arguments;
    }

    /** The argument under key, or null when the call has no arguments or none under that key. */
    @SuppressWarnings("unchecked")
    public <T> T argument(String key) {
        // The cast is unchecked, so a wrong T only shows up as a ClassCastException where the
        // caller uses the value.
        return arguments == null ? null : (T) arguments.get(key);
    }
}
