package channel;

/**
 * How a method call is answered, as the channel hands it in. Every answer is a
 * {@link results.ChannelResult}, which handlers cast it to.
 */
public interface MethodResult {
}
