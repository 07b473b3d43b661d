/*
 * Sends save, copy and share calls to MainActivity's image channel, then checks the files, the
 * clipboard and the chooser Intents they leave behind. Saves run on saveExecutor and answer
 * through the main looper, so finishSaves must run before their results are read. Copy and share
 * answer at once. setUp builds a fresh activity for each test.
 */
package com.aifritlabs.aifrit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.*;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import app.bridge.RecordingResult;

import channel.MethodCall;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Only these four bytes are written and compared back; no full image is needed.
     */
    private final byte[] png = {(byte) 0x89, 'P', 'N', 'G'};
    private MainActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private RecordingResult call(String method, Map<String, ?> arguments) {
        RecordingResult result = new RecordingResult();
        activity.imageChannel.onMethodCall(new MethodCall(method, arguments), result);
        return result;
    }

    /**
     * Waits for an empty task on saveExecutor, then idles the main looper so answers posted there
     * reach their results. The saves queued before this call rely on that order.
     */
    private void finishSaves() throws Exception {
        activity.saveExecutor.submit(() -> { }).get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static byte[] read(String path) throws Exception {
        return Files.readAllBytes(new File(path).toPath());
    }

    @Test
    public void savesImagesInPicturesAndFilesInDownloadsAndAnswersWhereOrWhyNot() throws Exception {
        // The mime type picks the folder, even for a .png name: image/png goes to Pictures and
        // text/plain to Downloads. A filename holding a slash fails as save_failed.
        RecordingResult image = call("saveImage", Map.of("bytes", png, "mime", "image/png", "filename", "a.png"));
        RecordingResult file = call("saveFile", Map.of("bytes", new byte[] {7}, "mime", "text/plain", "filename", "a.png"));
        RecordingResult under = call("saveFile", Map.of("bytes", png, "mime", "text/plain", "filename", "a.png/b"));
        finishSaves();

        assertEquals(new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "a.png").getPath(), image.value);
        // The answer is the saved path, and reading that file back gives the bytes that were sent.
        assertArrayEquals(png, read((String) image.value));
        assertEquals(new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "a.png").getPath(), file.value);
        assertArrayEquals(new byte[] {7}, read((String) file.value));
        assertEquals("save_failed", under.code);
    }

    @Test
    public void copyImagePutsTheCachedImageOnTheClipboard() throws Exception {
        // Copy writes the bytes to clipboard.png in the cache and puts a URI to that file on the
        // clipboard under the label Nimbo image.
        RecordingResult result = call("copyImage", Map.of("bytes", png));

        assertEquals("success", result.answer);
        ClipData clip = activity.getSystemService(ClipboardManager.class).getPrimaryClip();
        assertEquals("Nimbo image", clip.getDescription().getLabel().toString());
        Uri uri = clip.getItemAt(0).getUri();
        assertEquals(new File(activity.getCacheDir(), "clipboard.png").getPath(), uri.getPath());
        assertArrayEquals(png, read(uri.getPath()));
    }

    @Test
    public void shareImageAndShareTextStartAChooser() throws Exception {
        // Share calls start an ACTION_CHOOSER around an ACTION_SEND Intent, which chosen unwraps.
        // The image goes as an EXTRA_STREAM URI, and the text goes inline with the filename as its
        // subject.
        assertEquals("success", call("shareImage", Map.of("bytes", png, "mime", "image/png", "filename", "s.png")).answer);
        Intent image = chosen();
        assertEquals("image/png", image.getType());
        assertArrayEquals(png, read(((Uri) image.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()));

        assertEquals("success", call("shareText", Map.of("text", "the log", "filename", "log.txt")).answer);
        Intent text = chosen();
        assertEquals("text/plain", text.getType());
        assertEquals("log.txt", text.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("the log", text.getStringExtra(Intent.EXTRA_TEXT));
    }

    private Intent chosen() {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        return share;
    }

    @Test
    public void aMissingArgumentAnswersTheMethodsErrorAndAnUnknownMethodNotImplemented() {
        Map<String, String> messages = Map.of(
                "saveFile", "The file could not be saved.",
                "saveImage", "The image could not be saved.",
                "copyImage", "The image could not be copied.",
                "shareImage", "The image could not be shared.",
                "shareText", "The log could not be shared.");
        // With empty arguments each method answers image_action_failed with its own message
        // instead of throwing.
        messages.forEach((method, message) -> {
            RecordingResult result = call(method, Map.of());
            assertEquals(method, "image_action_failed", result.code);
            assertEquals(method, message, result.message);
        });

        // A method name the channel does not know answers notImplemented.
        assertEquals("notImplemented", call("rotateImage", Map.of()).answer);
    }
}
