/*
 * Declares the callback that takes a credential request's result.
 */
package credentialhooks;

/** Receives the result of a credential request. */
public interface ResultHook {
    void onResult(Object value);
}
