/*
 * Thin static pass-throughs over Android notification-channel, audio-focus, color-space and
 * autofill calls, each forwarding its arguments to one platform method. The audio-focus helpers
 * are meant to be chained: a builder from newFocusRequestBuilder or newDefaultFocusRequestBuilder
 * is configured with the listener, attribute and delayed-gain setters and built by the caller. The
 * built request then goes to requestFocus, and later the same object goes to abandonAudioFocus. No
 * state is kept between calls.
 */
package app.bridge;

import audio.AudioFocusListener;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.graphics.ColorSpace;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.Handler;

import widget.View;

/**
 * Static wrappers for notification-channel, audio-focus, color-space and autofill calls.
 */
public abstract class AudioNotificationHelper {
    public static void silenceChannel(NotificationChannel channel) {
        // Passing null for both the sound URI and the audio attributes leaves the channel with no
        // sound; like other channel settings, it only takes effect if made before the channel is
        // registered with the NotificationManager.
        channel.setSound(null, null);
    }

    public static void enableBypassDnd(NotificationChannel channel) {
        channel.setBypassDnd(true);
    }

    /**
     * Shared by findAvailabilityChannel and createAvailabilityChannel, so a lookup finds the
     * channel that creation makes.
     */
    public static final String AVAILABILITY_CHANNEL_ID = "com.google.android.gms.availability";

    public static NotificationChannel findAvailabilityChannel(NotificationManager manager) {
        // Returns null while no channel with this ID has been created.
        return manager.getNotificationChannel(AVAILABILITY_CHANNEL_ID);
    }

    public static NotificationChannel createAvailabilityChannel(String name) {
        // IMPORTANCE_HIGH lets the channel's notifications make sound and appear as heads-up; name
        // is the user-visible label.
        return new NotificationChannel(AVAILABILITY_CHANNEL_ID, name, android.app.NotificationManager.IMPORTANCE_HIGH);
    }

    public static void doNothing() {}

    public static AudioFocusRequest.Builder newFocusRequestBuilder(int focusGain) {
        return new AudioFocusRequest.Builder(focusGain);
    }

    public static void setFocusChangeListener(AudioFocusRequest.Builder builder, AudioFocusListener listener, Handler handler) {
        // The listener's focus-change callbacks are delivered on the given handler's thread.
        builder.setOnAudioFocusChangeListener(listener, handler);
    }

	public static AudioFocusRequest.Builder newDefaultFocusRequestBuilder() {
        // AUDIOFOCUS_GAIN is a long-lasting request.
        return new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN);
	}

    public static void setFocusAudioAttributes(AudioFocusRequest.Builder builder, AudioAttributes attributes) {
        builder.setAudioAttributes(attributes);
    }

	public static void acceptDelayedFocusGain(AudioFocusRequest.Builder builder) {
        // With delayed gain accepted, a request may be answered with AUDIOFOCUS_REQUEST_DELAYED
        // and the gain arrives later through the focus-change listener, so setFocusChangeListener
        // must be called on the same builder before build().
        builder.setAcceptsDelayedFocusGain(true);
    }

    public static void requestFocus(AudioManager manager, AudioFocusRequest focusRequest) {
        // The result code (granted, failed or delayed) is dropped, so callers learn of focus
        // changes only through the listener.
        manager.requestAudioFocus(focusRequest);
    }

	public static ColorSpace createSrgbColorSpace() {
        return ColorSpace.get(ColorSpace.Named.SRGB);
    }

    public static void setAutofillImportant(View view) {
        view.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_YES);
    }

    public static void abandonAudioFocus(AudioManager manager, AudioFocusRequest focusRequest) {
        // Must receive the same AudioFocusRequest instance that was passed to requestFocus for the
        // platform to release that focus.
        manager.abandonAudioFocusRequest(focusRequest);
    }
}
