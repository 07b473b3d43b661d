/*
 * Robolectric tests for the app's Android wrappers: notification channels, audio focus, color
 * space and autofill, window insets, service binding, image readers and HandlerExecutor. Each test
 * drives a helper, then reads the framework object or its Robolectric shadow to see that the call
 * reached the platform. The tests idle loopers by hand, so they decide when posted work runs.
 */
package app.bridge;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.*;
import android.media.*;
import android.os.*;
import android.view.WindowInsets;

import concurrent.HandlerExecutor;

import handler.MainHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.RejectedExecutionException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import service.KeyUtils;

import widget.View;

@RunWith(RobolectricTestRunner.class)
public class AndroidHelpersTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void theSilencedAvailabilityChannelIsFoundOnceRegistered() {
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        // No channel has been created yet, so the lookup returns null.
        assertNull(AudioNotificationHelper.findAvailabilityChannel(manager));
        NotificationChannel channel = AudioNotificationHelper.createAvailabilityChannel("Availability");
        AudioNotificationHelper.silenceChannel(channel);
        AudioNotificationHelper.enableBypassDnd(channel);
        // The channel has to be registered with the manager before it can be found; the settings
        // made above are read back from the registered channel.
        manager.createNotificationChannel(channel);

        NotificationChannel found = AudioNotificationHelper.findAvailabilityChannel(manager);
        // No line in this test sets the importance, so one of the helpers above must set
        // IMPORTANCE_HIGH.
        assertEquals(NotificationManager.IMPORTANCE_HIGH, found.getImportance());
        assertNull(found.getSound());
        assertTrue(found.canBypassDnd());
    }

    @Test
    public void aFocusRequestIsRequestedAndAbandoned() {
        AudioManager manager = app.getSystemService(AudioManager.class);
        AudioAttributes attributes = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA).build();
        AudioFocusRequest.Builder builder = AudioNotificationHelper.newFocusRequestBuilder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        // A focus listener is needed because build() refuses delayed focus gain without one; this
        // one does nothing.
        AudioNotificationHelper.setFocusChangeListener(builder, change -> { }, new Handler(Looper.getMainLooper()));
        AudioNotificationHelper.setFocusAudioAttributes(builder, attributes);
        AudioNotificationHelper.acceptDelayedFocusGain(builder);
        AudioFocusRequest request = builder.build();
        assertSame(attributes, request.getAudioAttributes());
        assertTrue(request.acceptsDelayedFocusGain());

        AudioNotificationHelper.requestFocus(manager, request);
        // The shadow records the last request, so assertSame checks that the helper passed this
        // request and not a copy.
        assertSame(request, shadowOf(manager).getLastAudioFocusRequest().audioFocusRequest);
        AudioNotificationHelper.abandonAudioFocus(manager, request);
        assertSame(request, shadowOf(manager).getLastAbandonedAudioFocusRequest());
        // The default builder asks for plain AUDIOFOCUS_GAIN, unlike the transient gain used
        // above.
        assertEquals(AudioManager.AUDIOFOCUS_GAIN, AudioNotificationHelper.newDefaultFocusRequestBuilder().build().getFocusGain());
    }

    @Test
    public void srgbAndAutofill() {
        // ColorSpace.get returns shared instances, so assertSame checks that the helper used the
        // named sRGB space.
        assertSame(ColorSpace.get(ColorSpace.Named.SRGB), AudioNotificationHelper.createSrgbColorSpace());
        View view = new View(app);
        AudioNotificationHelper.setAutofillImportant(view);
        assertEquals(android.view.View.IMPORTANT_FOR_AUTOFILL_YES, view.getImportantForAutofill());
    }

    @Test
    public void builtInsetsCarryWhatWasApplied() {
        WindowInsets.Builder builder = WindowInsetsHelper.newInsetsBuilder();
        // Each kind of inset gets its own left value, 1 to 5, so a helper that set the wrong kind
        // would fail the matching assertion.
        WindowInsetsHelper.applySystemGestureInsets(builder, Insets.of(1, 0, 0, 0));
        WindowInsetsHelper.applyMandatoryGestureInsets(builder, Insets.of(2, 0, 0, 0));
        WindowInsetsHelper.applyTappableElementInsets(builder, Insets.of(3, 0, 0, 0));
        WindowInsetsHelper.applySystemWindowInsets(builder, Insets.of(4, 0, 0, 0));
        WindowInsetsHelper.applyStableInsets(builder, Insets.of(5, 0, 0, 0));
        // Rebuilding through newInsetsBuilderFrom checks that the values survive a copy as well as
        // the first build.
        WindowInsets insets = WindowInsetsHelper.newInsetsBuilderFrom(builder.build()).build();
        assertEquals(Insets.of(1, 0, 0, 0), insets.getSystemGestureInsets());
        assertEquals(Insets.of(2, 0, 0, 0), insets.getMandatorySystemGestureInsets());
        assertEquals(Insets.of(3, 0, 0, 0), insets.getTappableElementInsets());
        assertEquals(Insets.of(4, 0, 0, 0), insets.getSystemWindowInsets());
        assertEquals(Insets.of(5, 0, 0, 0), insets.getStableInsets());
        // Insets.of takes left, top, right, bottom, so 48 goes to the bottom edge only.
        assertEquals(Insets.of(0, 0, 0, 48), WindowInsetsHelper.createBottomInsets(48));
    }

    @Test
    public void aServiceIsBoundThroughTheExecutor() {
        List<Runnable> queued = new ArrayList<>();
        List<IBinder> connected = new ArrayList<>();
        KeyUtils connection = new KeyUtils() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                connected.add(service);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        Intent intent = new Intent().setClassName(app, "com.aifritlabs.aifrit.KeyService");
        // The executor is queued::add, so connection callbacks wait in the list until the test
        // runs them.
        assertTrue(WindowInsetsHelper.bindServiceWithFlags(app, intent, queued::add, connection));
        assertTrue(shadowOf(app).getBoundServiceConnections().contains(connection));
        // Idling the main looper delivers nothing, which shows the callback goes through the
        // executor and not the main thread.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(connected.isEmpty());
        queued.forEach(Runnable::run);
        // Running the queued tasks delivers exactly one onServiceConnected.
        assertEquals(1, connected.size());
    }

    @Test
    public void imageReadersHaveTheirSizeFormatAndCount() {
        ImageReader[] readers = {WindowInsetsHelper.newImageReader(64, 48),
            WindowInsetsHelper.newSingleImageReader(64, 48), WindowInsetsHelper.newYuvImageReader(64, 48)};
        // For each reader in the array's order: the expected image format and the maximum image
        // count.
        int[][] expected = {{ImageFormat.PRIVATE, 4}, {PixelFormat.RGBA_8888, 3}, {ImageFormat.PRIVATE, 7}};
        for (int i = 0; i < readers.length; i++) {
            assertEquals(64, readers[i].getWidth());
            assertEquals(48, readers[i].getHeight());
            assertEquals(expected[i][0], readers[i].getImageFormat());
            assertEquals(expected[i][1], readers[i].getMaxImages());
        }
    }

    @Test
    public void handlerExecutorRunsOnItsHandlerAndRejectsOrDropsWhatItRefuses() {
        List<String> ran = new ArrayList<>();
        HandlerThread thread = new HandlerThread("worker");
        thread.start();
        Handler handler = new MainHandler(thread.getLooper());
        new HandlerExecutor(handler, 1).execute(() -> ran.add("worker"));
        // Runs the worker looper, so the posted task runs before the thread quits.
        shadowOf(thread.getLooper()).idle();

        thread.quit();
        // After the quit the handler refuses posts, and the executor built with 0 turns that
        // refusal into RejectedExecutionException.
        assertThrows(RejectedExecutionException.class, () -> new HandlerExecutor(handler, 0).execute(() -> { }));
        // The executor built with 2 drops the task without throwing, so "dropped" never appears.
        new HandlerExecutor(handler, 2).execute(() -> ran.add("dropped"));
        // The no-argument executor posts to the main looper, so its task waits until that looper
        // is idled below.
        new HandlerExecutor().execute(() -> ran.add("main"));
        // Checked before the main looper is idled, so "main" has not run yet.
        assertEquals(List.of("worker"), ran);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("worker", "main"), ran);
    }
}
