/*
 * Runs a fixed series of calls against MainActivity's image channel and prints one answer line for
 * each. After every call, send waits for background saves and the main looper before the next call
 * starts. The shareImage call carries no bytes and rotateImage is unknown, so the output also
 * shows an error and a notImplemented answer.
 */
package com.aifritlabs.aifrit;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import channel.MethodCall;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import results.ChannelResult;

/**
 * The start example, run by the README's start command: builds MainActivity as Android does and
 * sends a few calls through its save, copy and share channel as Flutter's side would, printing
 * each answer.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        byte[] png = {(byte) 0x89, 'P', 'N', 'G'};
        send(activity, "saveImage", Map.of("bytes", png, "mime", "image/png", "filename", "example.png"));
        send(activity, "copyImage", Map.of("bytes", png));
        send(activity, "shareText", Map.of("text", "example log", "filename", "log.txt"));
        send(activity, "shareImage", Map.of("mime", "image/png", "filename", "example.png"));
        send(activity, "rotateImage", Map.of());
    }

    private static void send(MainActivity activity, String method, Map<String, ?> arguments) throws Exception {
        activity.imageChannel.onMethodCall(new MethodCall(method, arguments), new ChannelResult() {
            @Override
            public void success(Object result) {
                System.out.println(method + " -> success(" + result + ")");
            }

            @Override
            public void error(String code, String message, Object details) {
                System.out.println(method + " -> error(" + code + ", " + message + ")");
            }

            @Override
            public void notImplemented() {
                System.out.println(method + " -> notImplemented");
            }
        });
        // Without this wait the saveImage answer could print after later calls, or not at all if
        // the test ended first.
        activity.saveExecutor.submit(() -> { }).get();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
