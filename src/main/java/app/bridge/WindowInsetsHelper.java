/*
 * Static pass-throughs for building WindowInsets, creating ImageReaders with fixed formats and
 * buffer counts, hiding a SurfaceControl in a transaction and binding a service with a callback
 * executor. Insets setters are applied to a builder from newInsetsBuilder or newInsetsBuilderFrom,
 * which the caller then builds. No state is held.
 */
package app.bridge;

import service.KeyUtils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Insets;
import android.hardware.HardwareBuffer;
import android.media.ImageReader;
import android.view.SurfaceControl;
import android.view.WindowInsets;

import java.util.concurrent.Executor;

/**
 * Static wrappers for window-insets, image-reader, surface and service-binding calls.
 */
public abstract class WindowInsetsHelper {
  public static void applySystemGestureInsets(WindowInsets.Builder builder, Insets insets) {
      builder.setSystemGestureInsets(insets);
  }

  public static void applyMandatoryGestureInsets(WindowInsets.Builder builder, Insets insets) {
      builder.setMandatorySystemGestureInsets(insets);
  }

  public static void applyTappableElementInsets(WindowInsets.Builder builder, Insets insets) {
      builder.setTappableElementInsets(insets);
  }

	public static Insets createBottomInsets(int bottom) {
      // Insets.of takes left, top, right and bottom, so only the bottom edge is non-zero; for
      // example, 48 gives (0, 0, 0, 48).
      return Insets.of(0, 0, 0, bottom);
  }

	public static WindowInsets.Builder newInsetsBuilder() {
      return new WindowInsets.Builder();
  }

	public static WindowInsets.Builder newInsetsBuilderFrom(WindowInsets insets) {
      // Starts from the existing insets, so later setters override only the types they touch.
      return new WindowInsets.Builder(insets);
  }

  public static void applySystemWindowInsets(WindowInsets.Builder builder, Insets insets) {
      builder.setSystemWindowInsets(insets);
  }

  public static void applyStableInsets(WindowInsets.Builder builder, Insets insets) {
      builder.setStableInsets(insets);
  }

	public static boolean bindServiceWithFlags(Context ctx, Intent intent,
          Executor exec, KeyUtils conn) {
      // The flags are a fixed value and the connection's callbacks are delivered on exec; the
      // return value tells whether binding was started.
      return ctx.bindService(intent,
              4225,
              exec, conn);
  }

	public static ImageReader newImageReader(int width, int height) {
      // PRIVATE format with GPU-sampled usage, allowing up to 4 images to be acquired at once.
      return ImageReader.newInstance(width, height, android.graphics.ImageFormat.PRIVATE, 4, HardwareBuffer.USAGE_GPU_SAMPLED_IMAGE);
  }

	public static ImageReader newSingleImageReader(int width, int height) {
      // RGBA_8888 with up to 3 images acquired at once; the usage flags are a fixed value.
      return ImageReader.newInstance(width, height, android.graphics.PixelFormat.RGBA_8888, 3, 0x300);
  }

  public static void hideSurface(SurfaceControl.Transaction transaction, SurfaceControl surface) {
      // This only queues the change in the transaction; the surface is hidden once the caller
      // applies it.
      transaction.setVisibility(surface, false);
  }

  public static void noOp() {}

	public static ImageReader newYuvImageReader(int width, int height) {
      // Same format and usage as newImageReader, but up to 7 images.
      return ImageReader.newInstance(width, height, android.graphics.ImageFormat.PRIVATE, 7, HardwareBuffer.USAGE_GPU_SAMPLED_IMAGE);
  }
}
