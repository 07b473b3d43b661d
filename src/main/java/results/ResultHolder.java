package results;

import completion.CompletionSink;

/**
 * Where a deferred piece of work leaves its outcome: the value, or for a failure the failed
 * result that {@code kotlin.ResultKt.createFailure} makes.
 */
public interface ResultHolder extends CompletionSink {
}
