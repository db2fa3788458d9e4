/*
 * Runs the app end to end under Robolectric with native graphics. It opens the launcher activity,
 * creates an engine from the wallpaper service, gives it a bitmap-backed surface and runs the main
 * looper for three seconds. It then taps, destroys the surface and writes the last frame to
 * target/wallpaper.png. The other tests share its helpers show, touchAndTap and run; nothing the
 * engine posts happens until run advances the looper.
 */
package com.synoria.wall.DragonThunderFree;

import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.Surface;

import com.android.internal.view.BaseSurfaceHolder;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Starts the app with Robolectric as the Android host, doing only the host's part (see README).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartWallpaper {

  // Stand-in for the system's surface: frames are drawn into a bitmap and counted.
  static final class BitmapSurface extends Surface {
    final Bitmap bitmap;
    /**
     * Counts unlockCanvasAndPost calls, one per frame shown; the tests compare it to tell whether
     * drawing has stopped.
     */
    int posts;

    BitmapSurface(int width, int height) {
      this.bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    }

    @Override
    public Canvas lockCanvas(Rect dirty) {
      // Every lock draws into the same bitmap, so it always holds the latest frame.
      return new Canvas(this.bitmap);
    }

    @Override
    public void unlockCanvasAndPost(Canvas canvas) {
      this.posts++;
    }

    @Override
    public boolean isValid() {
      return true;
    }
  }

  // Gives the engine a surface and calls its callbacks in the order Android does.
  static BitmapSurface show(WallpaperService.Engine engine, int width, int height) {
    BitmapSurface surface = new BitmapSurface(width, height);
    BaseSurfaceHolder holder = (BaseSurfaceHolder) engine.getSurfaceHolder();
    ReflectionHelpers.setField(WallpaperService.Engine.class, engine, "mDrawingAllowed", true);
    holder.mSurface = surface;
    // Makes the holder report the same size as the bitmap.
    holder.setSurfaceFrameSize(width, height);
    // Create, surface created, surface changed with its size, then visible.
    engine.onCreate(holder);
    engine.onSurfaceCreated(holder);
    engine.onSurfaceChanged(holder, PixelFormat.RGBA_8888, width, height);
    engine.onVisibilityChanged(true);
    return surface;
  }

  static void touchAndTap(WallpaperService.Engine engine, int x, int y) {
    // The touch must come first: the wallpaper draws thunder at the last touch point, not at the
    // command's coordinates.
    engine.onTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, x, y, 0));
    engine.onCommand(WallpaperManager.COMMAND_TAP, x, y, 0, null, false);
  }

  static void run(long millis) {
    // Moves the paused main looper's clock on by millis and runs every task due by then.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
  }

  @Test
  public void start() throws Exception {
    Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
    OpenLiveWallpaperList launcher = Robolectric.buildActivity(OpenLiveWallpaperList.class, launch).setup().get();
    System.out.println("Launcher started: " + shadowOf(launcher).getNextStartedActivity());
    System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());

    WallpaperService.Engine engine = Robolectric.setupService(WallDragonThunderFree.class).onCreateEngine();
    BitmapSurface surface = show(engine, 480, 800);
    // Three seconds of frames at the default speed before the tap.
    run(3000);
    touchAndTap(engine, 120, 200);
    run(300);
    // The surface is destroyed before saving, so the file holds the last frame drawn.
    engine.onSurfaceDestroyed(engine.getSurfaceHolder());
    File file = new File("target/wallpaper.png");
    try (FileOutputStream out = new FileOutputStream(file)) {
      surface.bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    System.out.println("Frames drawn: " + surface.posts + "; last frame written to " + file.getAbsolutePath());
  }
}
