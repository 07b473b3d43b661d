/*
 * Declares the callback reporting whether a key event was handled.
 */
package keyevent;

/** Told whether the framework handled a key event. */
public interface KeyResponseHandler {
    void onResponse(boolean handled);
}
