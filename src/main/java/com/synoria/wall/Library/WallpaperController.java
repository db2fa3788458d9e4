/*
 * Draws an animated live wallpaper on the main looper. The constructor decodes a background, a
 * thunder picture and numbered dragon frames, and onPreferenceChanged reads the speed and hold
 * times. start posts drawFrame, which redraws and reposts itself until stop removes it. The engine
 * writes surface size, scroll offset, touch point and tap commands into fields that the next frame
 * reads. A tap uses the last touch point, so handleTouch must run before handleCommand.
 * visibilityChanged only keeps a count and tells the caller when to react.
 */
package com.synoria.wall.Library;

import android.app.WallpaperManager;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws one engine's wallpaper: the background scrolled with the home screen, the dragon animation
 * and thunder where tapped. Pictures are found by name among the app's drawables.
 */
public class WallpaperController {

  private final WallpaperService.Engine engine;
  private final SharedPreferences preferences;
  /**
   * All drawing runs on the main looper; start and stop post and remove this same drawer Runnable.
   */
  private final Handler handler = new Handler(Looper.getMainLooper());
  private final Runnable drawer = new Runnable() {
    @Override
    public void run() {
      drawFrame();
    }
  };
  private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
  private final RectF area = new RectF();
  private final Bitmap background;
  private final Bitmap thunder;
  private final List<Bitmap> dragon = new ArrayList<Bitmap>();
  /**
   * Until onPreferenceChanged first runs, speed and both holds are 0, which gives the slowest
   * delay of 210 ms.
   */
  private int speed;
  private int stop1;
  private int stop2;
  private int width;
  private int height;
  /**
   * This is the launcher's xOffset, from 0 at the leftmost page to 1 at the rightmost.
   */
  private float offset;
  /**
   * Index into dragon of the frame drawn next; shownAt is the uptime at which that frame became
   * current.
   */
  private int frame;
  private long shownAt;
  private float touchX;
  private float touchY;
  private float thunderX;
  private float thunderY;
  /**
   * A tap sets this to 255 and each frame lowers it by 17, so thunder fades out over 15 frames
   * (1650 ms at 110 ms per frame).
   */
  private int thunderAlpha;
  private int showings;

  public WallpaperController(WallpaperService.Engine engine, Resources resources, SharedPreferences preferences, String packageName) {
    this.engine = engine;
    this.preferences = preferences;
    this.background = BitmapFactory.decodeResource(resources, resources.getIdentifier("background", "drawable", packageName));
    this.thunder = BitmapFactory.decodeResource(resources, resources.getIdentifier("thunder", "drawable", packageName));
    // The animation's frames are dragon0, dragon1, ... up to the first name that is missing.
    int id;
    // dragon0 must exist, because drawFrame indexes this list and takes the modulo of its size.
    while ((id = resources.getIdentifier("dragon" + this.dragon.size(), "drawable", packageName)) != 0)
      this.dragon.add(BitmapFactory.decodeResource(resources, id));
  }

  /**
   * The key is ignored; any change rereads all three values, with defaults 50, 0 and 0.
   */
  public void onPreferenceChanged(String key) {
    this.speed = this.preferences.getInt("animespeed_key", 50);
    this.stop1 = this.preferences.getInt("animestop1_key", 0);
    this.stop2 = this.preferences.getInt("animestop2_key", 0);
  }

  /**
   * Resetting shownAt gives the first frame its full stop1 hold, counted from now.
   */
  public void start() {
    this.shownAt = SystemClock.uptimeMillis();
    this.handler.post(this.drawer);
  }

  public void stop() {
    this.handler.removeCallbacks(this.drawer);
  }

  public void setSurfaceSize(int width, int height) {
    this.width = width;
    this.height = height;
  }

  /**
   * Only xOffset is kept; the steps and pixel offset are unused.
   */
  public void setOffsets(float xOffset, float xOffsetStep, float yOffsetStep, int xPixelOffset) {
    this.offset = xOffset;
  }

  public void handleTouch(MotionEvent event) {
    this.touchX = event.getX();
    this.touchY = event.getY();
  }

  /**
   * Other commands, such as the secondary tap, change nothing, and the command's own coordinates
   * are not used.
   */
  public void handleCommand(String action) {
    if (WallpaperManager.COMMAND_TAP.equals(action)) {
      this.thunderX = this.touchX;
      this.thunderY = this.touchY;
      this.thunderAlpha = 255;
    }
  }

  /**
   * Counts the showings; the free build asks for the trial dialog at every 10th.
   */
  public boolean visibilityChanged(boolean visible) {
    // The && skips the increment when hidden, so only showings are counted; the 10th, 20th, ...
    // return true.
    return visible && ++this.showings % 10 == 0;
  }

  private void drawFrame() {
    SurfaceHolder holder = this.engine.getSurfaceHolder();
    Canvas canvas = holder.lockCanvas();
    if (canvas != null) {
      // The background covers the surface; what it has beyond the width scrolls with the x offset.
      float scale = Math.max((float) this.width / this.background.getWidth(), (float) this.height / this.background.getHeight());
      // Example: a 960x800 background on a 480x800 surface gives scale max(0.5, 1) = 1 and 480 px
      // spare, so offset 0.5 puts left at -240.
      float left = -this.offset * (this.background.getWidth() * scale - this.width);
      this.area.set(left, 0, left + this.background.getWidth() * scale, this.background.getHeight() * scale);
      canvas.drawBitmap(this.background, null, this.area, this.paint);
      // The dragon is drawn unscaled and centred on the surface.
      Bitmap dragon = this.dragon.get(this.frame);
      canvas.drawBitmap(dragon, (this.width - dragon.getWidth()) / 2f, (this.height - dragon.getHeight()) / 2f, this.paint);
      if (this.thunderAlpha > 0) {
        this.paint.setAlpha(this.thunderAlpha);
        canvas.drawBitmap(this.thunder, this.thunderX - this.thunder.getWidth() / 2f, this.thunderY - this.thunder.getHeight() / 2f, this.paint);
        // The paint is shared, so alpha goes back to 255 to keep the next frame's background and
        // dragon opaque.
        this.paint.setAlpha(255);
      }
      holder.unlockCanvasAndPost(canvas);
    }
    // The fade goes on even when no canvas was available.
    this.thunderAlpha = Math.max(0, this.thunderAlpha - 17);
    // The first and the last frame stay for their stop values' seconds before the animation goes on.
    long now = SystemClock.uptimeMillis();
    // Holds are in seconds; middle frames hold 0 and advance on every call, and with a single
    // frame stop1 applies.
    int hold = this.frame == 0 ? this.stop1 : this.frame == this.dragon.size() - 1 ? this.stop2 : 0;
    if (now >= this.shownAt + 1000L * hold) {
      // The index wraps from the last frame back to 0.
      this.frame = (this.frame + 1) % this.dragon.size();
      this.shownAt = now;
    }
    // Speed 0 to 100 gives 210 to 10 ms between frames.
    this.handler.postDelayed(this.drawer, 10 + 2 * (100 - this.speed));
  }
}
