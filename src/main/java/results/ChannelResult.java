/*
 * Joins the channel and reply MethodResult interfaces, so one object satisfies both.
 */
package results;

/** The answer to one method call: exactly one of success, error or notImplemented. */
public interface ChannelResult extends channel.MethodResult, reply.MethodResult {
    void error(String code, String message, Object details);
}
