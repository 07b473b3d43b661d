/*
 * Checks that ChannelHandler, built from a numeric kind and a target object, routes each outcome
 * to the target that the kind names. The targets covered are error and result hooks, key event
 * replies, Pigeon replies for strong-reference removal and new instances, instance manager
 * messages, a close broadcast and deferred tasks. Every callback appends to the shared list got,
 * so each test reads both what arrived and in what order. One test clears the list part way
 * through.
 */
package app.bridge;

import static org.junit.Assert.*;

import android.content.Intent;

import auth.*;

import completion.CompletionSink;

import credentialhooks.ResultHook;
import credentialhooks.SuccessHook;

import io.flutter.plugins.urllauncher.WebViewActivity;

import java.util.*;
import java.util.concurrent.Executor;

import keyevent.KeyResponseHandler;

import kotlin.Result;

import lang.Unit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import pigeon.*;

import results.ResultHolder;

import signals.ValueSink;

import tasks.Callback;
import tasks.SupplierHolder;

@RunWith(RobolectricTestRunner.class)
public class CallbacksTest {
    /**
     * Method references to got::add serve as every callback, so list order is delivery order.
     * JUnit builds a fresh instance for each test, so the list starts empty every time.
     */
    private final List<Object> got = new ArrayList<>();

    /**
     * Unwraps the ChannelError held by the kotlin Result.Failure at the given position; if that
     * entry is anything else, the casts throw ClassCastException.
     */
    private ChannelError failure(int index) {
        return (ChannelError) ((Result.Failure) got.get(index)).exception;
    }

    @Test
    public void onErrorAndOnResultHandTheOutcomeToTheKindsTarget() {
        // Kind 9 wraps the exception in an AuthError of type AUTHORIZE_FAILURE, carrying the
        // exception's message.
        new ChannelHandler(9, (AuthCallback) got::add).onError(new Exception("denied"));
        // The error is removed so that the list comparison below starts from an empty list.
        AuthError error = (AuthError) got.remove(0);
        assertEquals(AuthErrorType.AUTHORIZE_FAILURE, error.type);
        assertEquals("denied", error.message);

        // Kinds 4, 5, 6 and 3 each pass the result straight to their hook, and the comparison
        // checks the values and their call order.
        new ChannelHandler(4, (SuccessHook) got::add).onResult("signed in");
        new ChannelHandler(5, (ResultHook) got::add).onResult("credential");
        new ChannelHandler(6, (CompletionSink) got::add).onResult("done");
        new ChannelHandler(3, (ValueSink) got::add).onResult("value");
        assertEquals(List.of("signed in", "credential", "done", "value"), got);
    }

    @Test
    public void aKeyEventReplyTellsWhetherItWasHandled() throws Exception {
        // Kind 11 wraps a kind 0 handler around the KeyResponseHandler. A reply counts as handled
        // only when it is a JSONObject with handled set to true, so null and an object without the
        // key both give false.
        ChannelHandler reply = new ChannelHandler(11, new ChannelHandler(0, (KeyResponseHandler) got::add));
        reply.handleReply(new JSONObject().put("handled", true));
        reply.handleReply(null);
        reply.handleReply(new JSONObject());
        assertEquals(List.of(true, false, false), got);
    }

    @Test
    public void aFailedStrongReferenceRemovalIsLoggedWithItsIdentifier() {
        // A one-element list holding null is the success shape and logs nothing. The error list
        // and the non-list reply each log once, and the later entry, from the non-list reply, must
        // name identifier 5 exactly as asserted.
        ChannelHandler reply = new ChannelHandler(15, new StrongReference(5));
        reply.handleReply(Collections.singletonList(null));
        reply.handleReply(Arrays.asList("code", "message", null));
        reply.handleReply("no list");
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("PigeonProxyApiRegistrar");
        assertEquals(2, logs.size());
        assertEquals("Failed to remove Dart strong reference with identifier: 5", logs.get(1).msg);
    }

    @Test
    public void aNewInstanceReplyHandsItsFailureToTheCallback() {
        // On success the callback is not called at all, so got stays empty.
        new ChannelHandler(16, new NewInstanceCall(got::add)).handleReply(Collections.singletonList(null));
        assertTrue(got.isEmpty());

        // A three-element reply becomes a Result.Failure whose ChannelError carries the code,
        // message and details in that order.
        new ChannelHandler(16, new NewInstanceCall(got::add)).handleReply(List.of("bad-message", "refused", "details"));
        assertEquals(List.of("bad-message", "refused", "details"),
                List.of(failure(0).code, failure(0).errorMessage, failure(0).details));

        // A null reply means the channel could not be reached, and the failure is a channel-error
        // naming the channel. Kind 17 names the Certificate channel and kind 27 the PrivateKey
        // channel, at failure positions 1 and 2.
        new ChannelHandler(17, new NewInstanceCall(got::add)).handleReply(null);
        new ChannelHandler(27, new NewInstanceCall(got::add)).handleReply(null);
        assertEquals("channel-error", failure(1).code);
        assertEquals("Unable to establish connection on channel: "
                + "'dev.flutter.pigeon.webview_flutter_android.Certificate.pigeon_newInstance'.", failure(1).errorMessage);
        assertTrue(failure(2).errorMessage.contains(".PrivateKey.pigeon_newInstance'"));
    }

    /**
     * The cast is erased to Throwable, so a handler lambda can throw ChannelError even if its
     * interface declares no such exception.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> void sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Wraps the handler in a Pigeon registrar and API, then feeds one message to handleAsync,
     * whose reply is appended to got.
     */
    private void handle(int kind, IdentifierHandler handler, List<?> message) {
        new ChannelHandler(kind, new PigeonChannelApi(new PigeonChannelApi.Registrar(handler))).handleAsync(message, got::add);
    }

    @Test
    public void instanceManagerMessagesReachTheHandlerAndReplyWithTheOutcome() {
        List<Object> kept = new ArrayList<>();
        IdentifierHandler keeping = (id, instance) -> kept.addAll(List.of(id, instance));
        // Kind 22 passes a lone identifier and kind 23 an identifier and a name, and both reply
        // with a list holding one null. The handler sees 7 with an IdentifierCallback, then 8 with
        // a NamedIdentifierCallback named bridge, at kept positions 2 and 3.
        handle(22, keeping, List.of(7L));
        handle(23, keeping, List.of(8L, "bridge"));
        assertEquals(List.of(Collections.singletonList(null), Collections.singletonList(null)), got);
        assertEquals(7L, kept.get(0));
        assertSame(IdentifierCallback.class, kept.get(1).getClass());
        assertEquals("bridge", ((NamedIdentifierCallback) kept.get(3)).name);

        got.clear();
        // A thrown ChannelError is replied as its code, message and details. Any other exception
        // is replied as its simple class name, its toString and a Cause and Stacktrace text.
        handle(23, (id, instance) -> sneakyThrow(new ChannelError("taken", "identifier in use", 8L)), List.of(8L, "b"));
        handle(22, (id, instance) -> {
            throw new IllegalStateException("closed");
        }, List.of(8L));
        assertEquals(List.of("taken", "identifier in use", 8L), got.get(0));
        List<?> other = (List<?>) got.get(1);
        assertEquals(List.of("IllegalStateException", "java.lang.IllegalStateException: closed"), other.subList(0, 2));
        assertTrue(((String) other.get(2)).startsWith("Cause: null, Stacktrace: java.lang.IllegalStateException"));
    }

    @Test
    public void theCloseActionFinishesTheWebView() {
        // Robolectric's setup moves the activity through create, start and resume, so isFinishing
        // starts false.
        WebViewActivity webView = Robolectric.buildActivity(WebViewActivity.class).setup().get();
        UpdateInstallReceiver receiver = new UpdateInstallReceiver(1, webView);
        // Kind 1 acts only on the close action, so another action leaves the activity running.
        receiver.onReceive(webView, new Intent("open action"));
        assertFalse(webView.isFinishing());
        receiver.onReceive(webView, new Intent("close action"));
        assertTrue(webView.isFinishing());
    }

    @Test
    public void deferredTasksRunOnTheExecutorAndHandOnTheOutcome() {
        List<Runnable> queued = new ArrayList<>();
        // This executor only queues its runnables, so no outcome can reach got until the queue is
        // run by hand below.
        Executor later = queued::add;
        Exception failure = new IllegalStateException("no network");
        SupplierHolder failing = () -> {
            throw failure;
        };
        Callback callback = new Callback() {
            @Override
            public void onResult(Object message) {
                got.add(message);
            }

            @Override
            public void onError(Exception message) {
                got.add(message);
            }
        };

        // call() returns Unit.INSTANCE at once. Kind 1 feeds a CompletionSink, kind 2 a Callback's
        // onResult or onError, and kind 3 a ResultHolder, which gets a kotlin Result.
        assertSame(Unit.INSTANCE, new DeferredTask(later, (SupplierHolder) () -> "fetched", (CompletionSink) got::add, 1).call());
        new DeferredTask(later, (SupplierHolder) () -> "ok", callback, 2).call();
        new DeferredTask(later, failing, callback, 2).call();
        new DeferredTask(later, failing, (ResultHolder) got::add, 3).call();
        assertTrue(got.isEmpty());
        // Running the queue in submission order delivers the outcomes in that same order. The
        // ResultHolder's failure arrives as a Result.Failure wrapping the very same exception.
        queued.forEach(Runnable::run);
        assertEquals(List.of("fetched", "ok", failure), got.subList(0, 3));
        assertSame(failure, ((Result.Failure) got.get(3)).exception);
    }
}
