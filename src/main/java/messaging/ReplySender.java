/*
 * Declares how the reply to a channel message is sent back.
 */
package messaging;

/** Sends the reply to a channel message. */
public interface ReplySender {
    void send(Object reply);
}
