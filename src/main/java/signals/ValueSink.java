/*
 * A one-method callback; ProxyErrors hands it a failed Kotlin Result.
 */
package signals;

/** Accepts a value handed on to it. */
public interface ValueSink {
    void accept(Object value);
}
