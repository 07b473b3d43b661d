/*
 * Stand-in for the url_launcher Flutter plugin's web view activity, which is not served here: a
 * plain Activity that UpdateInstallReceiver can finish.
 */
package io.flutter.plugins.urllauncher;

import android.app.Activity;

/**
 * This stub's body is empty, unlike the plugin's activity, whose onCreate builds a WebView from
 * its intent.
 */
public class WebViewActivity extends Activity {
}
