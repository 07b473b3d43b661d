/*
 * Declares the receiver of a finished value; TaskWrapper also passes failures through it.
 */
package completion;

/** Completed once with a value. */
public interface CompletionSink {
    void complete(Object value);
}
