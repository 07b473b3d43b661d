/*
 * Starts the app and backs its two channels: onCreate builds the update installer and both channel
 * handlers, and the activity's own methods do the file work. A save picks a folder from the method
 * name, runs the write on a single background thread and posts the path or an error back through
 * the main-thread executor. Sharing writes the bytes into the cache folder first and hands the
 * file Uri to the system chooser. onDestroy shuts the save thread down, so saves must be started
 * before that.
 */
package com.aifritlabs.aifrit;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;

import app.bridge.ChannelHandler;
import app.bridge.DeferredTask;
import app.bridge.UpdateInstaller;

import concurrent.HandlerExecutor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import results.ChannelResult;

/**
 * The app's start. It serves two channels: the save, copy and share channel (imageChannel) and
 * the update channel (updateChannel).
 */
public class MainActivity extends Activity {
    /** Saves run here, off the main thread, one at a time. */
    public final ExecutorService saveExecutor = Executors.newSingleThreadExecutor();
    /**
     * Made in onCreate and bound to the update channel handler there.
     */
    public UpdateInstaller updateInstaller;
    public ChannelHandler imageChannel;
    public ChannelHandler updateChannel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // keyParameters is passed as null; the constructor never reads it.
        updateInstaller = new UpdateInstaller(this, null);
        imageChannel = new ChannelHandler(1, this);
        // Two separate handlers: the image channel works against this activity, the update channel
        // against the installer.
        updateChannel = new ChannelHandler(0, updateInstaller);
    }

    @Override
    protected void onDestroy() {
        // Lets saves already queued finish but refuses new ones; it does not wait for them.
        saveExecutor.shutdown();
        super.onDestroy();
    }

    /**
     * Saves bytes under filename, in pictures for "saveImage" and in downloads otherwise, and
     * answers on the main thread with the saved file's path. The files go into the app's own
     * external folders, which need no permission, so mime is not needed to place them.
     */
    public void saveToDevice(String method, byte[] bytes, String mime, String filename, ChannelResult result) {
        // Only the exact method name saveImage goes to pictures; any other name, null included,
        // goes to downloads, so saveFile for example writes into the downloads folder.
        String folder = "saveImage".equals(method) ? Environment.DIRECTORY_PICTURES : Environment.DIRECTORY_DOWNLOADS;
        // The target path is worked out on the calling thread, before the background task starts.
        String where = new File(getExternalFilesDir(folder), filename).getPath();
        // Answers go through this executor rather than straight from the save thread.
        Executor main = new HandlerExecutor();
        // The single-thread executor runs saves one at a time, in the order they were submitted.
        saveExecutor.execute(() -> {
            try {
                Object saved = new DeferredTask(this, bytes, where, 0).call();
                main.execute(() -> result.success(saved));
            } catch (RuntimeException e) {
                Log.w("NimboSave", "refused: " + method + ": " + e);
                main.execute(() -> result.error("save_failed", e.getMessage(), null));
            }
        });
    }

    /** Writes bytes to the file at where and returns where. */
    public Object handlePayload(String where, byte[] bytes) {
        File file = new File(where);
        // Creates any missing parent folders; the result of mkdirs is not checked, so a folder
        // that cannot be made shows up as the open below failing.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        } catch (IOException e) {
            // The checked IOException is wrapped so callers need no throws clause, and a
            // RuntimeException catch such as the save task's sees it.
            throw new UncheckedIOException(e);
        }
        // Returns the path string unchanged, not the absolute path of the file.
        return where;
    }

    /** Writes bytes into the cache folder under name and returns the file's Uri. */
    public Uri cacheFile(String name, byte[] bytes) {
        // The name is joined under the app's cache folder, and an existing file of that name is
        // overwritten because the stream does not append.
        File file = new File(getCacheDir(), name);
        handlePayload(file.getPath(), bytes);
        return Uri.fromFile(file);
    }

    /** Caches the image and offers it to other apps through the share chooser. */
    public void shareImage(byte[] bytes, String mime, String filename) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType(mime);
        share.putExtra(Intent.EXTRA_STREAM, cacheFile(filename, bytes));
        // Lets the receiving app read the stream Uri.
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // A null title leaves the chooser with the system's default heading.
        startActivity(Intent.createChooser(share, null));
    }
}
