/*
 * Declares the receiver of the reply to a sent message.
 */
package channel;

/** Receives the reply to a message sent on a channel. */
public interface MessageReply {
    void handleReply(Object reply);
}
