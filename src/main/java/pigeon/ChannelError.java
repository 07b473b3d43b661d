/*
 * Carries a channel error's code, message and details; the message is also passed to Throwable, so
 * getMessage returns it.
 */
package pigeon;

/** An error that a pigeon channel reports: its code, message and details, as sent over the channel. */
public class ChannelError extends Throwable {
    public final String code;
    public final String errorMessage;
    public final Object details;

    public ChannelError(String code, String errorMessage, Object details) {
        super(errorMessage);
        this.code = code;
        this.errorMessage = errorMessage;
        this.details = details;
    }
}
