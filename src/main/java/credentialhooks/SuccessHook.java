/*
 * Declares the callback for a credential request's successful value.
 */
package credentialhooks;

/** Receives the value of a credential request that succeeded. */
public interface SuccessHook {
    void onSuccess(Object value);
}
