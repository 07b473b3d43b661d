package audio;

import android.media.AudioManager;

/** The app's audio focus change listener. */
public interface AudioFocusListener extends AudioManager.OnAudioFocusChangeListener {
}
