package service;

import android.content.ServiceConnection;

/** The app's connection to a bound service. */
public interface KeyUtils extends ServiceConnection {
}
