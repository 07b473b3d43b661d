/*
 * Half of Callback; it receives the exception a failed task ended with.
 */
package tasks;

/** Told when a task fails. */
public interface FailureListener {
    void onError(Exception message);
}
