/*
 * Drives MainActivity's update channel through Robolectric, covering canInstall,
 * openInstallSettings and installApk. installApk answers only once a status broadcast reaches the
 * installer's receiver. So tests write an APK to the cache, call the channel, hand a status Intent
 * straight to that receiver and then read the RecordingResult. Only one install waits at a time,
 * and a newer request ends the older one.
 */
package app.bridge;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.*;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;

import channel.MethodCall;

import com.aifritlabs.aifrit.MainActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class UpdateChannelTest {
    /**
     * sendStatus sets this action on every status Intent before delivering it.
     */
    private static final String STATUS_ACTION = "com.aifritlabs.aifrit.APK_INSTALL_STATUS";
    private MainActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private RecordingResult call(ChannelHandler channel, String method, Map<String, ?> arguments) {
        RecordingResult result = new RecordingResult();
        channel.onMethodCall(new MethodCall(method, arguments), result);
        return result;
    }

    /**
     * Writes the bytes as update.apk in the cache dir, replacing any earlier file. The returned
     * result stays open until a status arrives.
     */
    private RecordingResult install(byte[] bytes) throws Exception {
        File apk = new File(activity.getCacheDir(), "update.apk");
        Files.write(apk.toPath(), bytes);
        return call(activity.updateChannel, "installApk", Map.of("path", apk.getPath()));
    }

    /** Delivers a status broadcast as the package installer sends it, to the registered receiver. */
    private void sendStatus(Intent status) {
        activity.updateInstaller.installReceiver.onReceive(activity, status.setAction(STATUS_ACTION));
    }

    @Test
    public void canInstallAnswersWhatThePackageManagerSays() {
        // The shadow package manager's flag alone decides the answer.
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(true);
        assertEquals(true, call(activity.updateChannel, "canInstall", null).value);
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(false);
        assertEquals(false, call(activity.updateChannel, "canInstall", null).value);

        // A package manager that throws must turn into the answer can_install_failed rather than
        // escape the call.
        Context broken = new ContextWrapper(activity) {
            @Override
            public PackageManager getPackageManager() {
                throw new IllegalStateException("no package manager");
            }
        };
        RecordingResult failed = call(new ChannelHandler(0, new UpdateInstaller(broken, null)), "canInstall", null);
        assertEquals("can_install_failed", failed.code);
    }

    @Test
    public void openInstallSettingsShowsTheAppsUnknownSourcesScreen() {
        RecordingResult result = call(activity.updateChannel, "openInstallSettings", null);

        assertEquals("success", result.answer);
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.getAction());
        // The data URI carries this app's package name, so the settings screen opens for this app.
        assertEquals("package:com.aifritlabs.aifrit", settings.getDataString());
    }

    @Test
    public void installApkCommitsASessionAndAnswersWhenTheStatusArrives() throws Exception {
        // The bytes are not checked as an APK here, and a single byte works below as well. One
        // session is opened and the call stays unanswered.
        RecordingResult result = install(new byte[] {'P', 'K', 3, 4});
        assertNull(result.answer);
        assertEquals(1, activity.getPackageManager().getPackageInstaller().getAllSessions().size());

        sendStatus(new Intent().putExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_SUCCESS));
        assertEquals("success", result.answer);

        // Robolectric's installer answers the commit through the PendingIntent at once, with no
        // status: it reaches the receiver when nothing is pending any more, and is only logged.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("success", result.answer);
        assertTrue(ShadowLog.getLogsForTag("NimboUpdate").stream()
                .anyMatch(log -> log.msg.startsWith("install outcome with no pending call")));
    }

    @Test
    public void theStatusBroadcastDecidesTheAnswer() throws Exception {
        RecordingResult declined = install(new byte[] {1});
        // An aborted status maps to install_declined.
        sendStatus(new Intent().putExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_FAILURE_ABORTED));
        assertEquals("install_declined", declined.code);

        RecordingResult confirmed = install(new byte[] {1});
        // Pending user action with a confirmation Intent starts that Intent and keeps the call
        // open for the final status.
        sendStatus(new Intent()
                .putExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_PENDING_USER_ACTION)
                .putExtra(Intent.EXTRA_INTENT, new Intent("confirm.install")));
        assertEquals("confirm.install", shadowOf(activity).getNextStartedActivity().getAction());
        assertNull(confirmed.answer);

        RecordingResult noScreen = install(new byte[] {1});
        // Without an Intent to show, pending user action fails the call.
        sendStatus(new Intent().putExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_PENDING_USER_ACTION));
        assertEquals("install_failed", noScreen.code);
        assertEquals("Android did not offer the confirmation screen.", noScreen.message);

        RecordingResult told = install(new byte[] {1});
        // Other failures use the installer's message when one is given. Otherwise they use a
        // generic text with the status number, and STATUS_FAILURE_STORAGE is 6.
        sendStatus(new Intent()
                .putExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_FAILURE_STORAGE)
                .putExtra(PackageInstaller.EXTRA_STATUS_MESSAGE, "no space left"));
        assertEquals("install_failed", told.code);
        assertEquals("no space left", told.message);

        RecordingResult untold = install(new byte[] {1});
        sendStatus(new Intent().putExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_FAILURE_STORAGE));
        assertEquals("The update could not be installed (status 6).", untold.message);
    }

    @Test
    public void installApkRefusesBadPathsAndSupersedesAPendingInstall() throws Exception {
        // An empty path is bad_args, while a missing file and an empty file are both missing_apk.
        assertEquals("bad_args", call(activity.updateChannel, "installApk", Map.of("path", "")).code);
        assertEquals("missing_apk", call(activity.updateChannel, "installApk",
                Map.of("path", new File(activity.getCacheDir(), "absent.apk").getPath())).code);
        assertEquals("missing_apk", install(new byte[0]).code);

        // The second install answers the first at once as superseded and leaves only itself
        // pending.
        RecordingResult first = install(new byte[] {1});
        RecordingResult second = install(new byte[] {2});
        assertEquals("install_failed", first.code);
        assertEquals("Superseded by a newer install request.", first.message);
        assertNull(second.answer);
    }
}
