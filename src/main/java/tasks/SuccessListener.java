/*
 * Half of Callback; it receives the value a task returned.
 */
package tasks;

/** Told the value of a task that succeeded. */
public interface SuccessListener {
    void onResult(Object message);
}
