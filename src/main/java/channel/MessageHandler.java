/*
 * Declares how channel messages are served, with the reply sent separately.
 */
package channel;

import messaging.ReplySender;

/** Serves the messages of a channel, answering each through reply. */
public interface MessageHandler {
    void handleAsync(Object message, ReplySender reply);
}
