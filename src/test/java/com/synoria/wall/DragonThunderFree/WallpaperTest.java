/*
 * Checks what the engine draws, using StartWallpaper's bitmap surface. The tests cover background
 * and dragon pixels, that frames stop when the surface goes, and that the engine is not a
 * preference listener after destroy. They also check speed and stop behaviour, that only the
 * primary tap draws thunder, and that the tenth showing starts the trial dialog. Before each test
 * a fresh engine is shown at 480x800 and the named settings preferences are opened.
 */
package com.synoria.wall.DragonThunderFree;

import static com.synoria.wall.DragonThunderFree.StartWallpaper.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.service.wallpaper.WallpaperService;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperTest {

  /**
   * Background colour expected where neither dragon nor thunder is drawn.
   */
  private static final int NIGHT = 0xFF102040;

  private WallpaperService.Engine engine;
  private StartWallpaper.BitmapSurface surface;
  private SharedPreferences preferences;

  @Before
  public void show() {
    engine = Robolectric.setupService(WallDragonThunderFree.class).onCreateEngine();
    surface = StartWallpaper.show(engine, 480, 800);
    preferences = RuntimeEnvironment.getApplication().getSharedPreferences("com.synoria.wall.DragonThunderFree.settings", Context.MODE_PRIVATE);
  }

  @Test
  public void drawsBackgroundAndDragonUntilSurfaceIsDestroyed() {
    run(50);
    assertEquals(NIGHT, surface.bitmap.getPixel(5, 5));
    // The first frame's circle is centred 24 px right of its left edge.
    assertEquals(0xFF20A040, surface.bitmap.getPixel(192 + 24, 400));
    Bitmap first = surface.bitmap.copy(Bitmap.Config.ARGB_8888, false);
    // 150 ms is longer than one 110 ms frame at the default speed, so the frame has changed.
    run(150);
    assertFalse(first.sameAs(surface.bitmap));
    engine.onSurfaceDestroyed(engine.getSurfaceHolder());
    int posts = surface.posts;
    // No posts for a whole second shows the draw loop ended with the surface.
    run(1000);
    assertEquals(posts, surface.posts);
    engine.onDestroy();
    assertFalse(((Map<?, ?>) ReflectionHelpers.getField(preferences, "mListeners")).containsKey(engine));
  }

  @Test
  public void speedSetsFrameRateAndStopHoldsFrame() {
    run(1000);
    int atDefault = surface.posts;
    preferences.edit().putInt("animespeed_key", 100).commit();
    run(1000);
    // Speed 100 gives 10 ms between frames instead of 110 ms, so the second second has well over
    // twice the posts of the first.
    assertTrue(surface.posts - atDefault > 2 * atDefault);

    // The hold is 60 s on the last frame; the test relies on reaching that frame within the next
    // second, after which two snapshots 500 ms apart match.
    preferences.edit().putInt("animestop2_key", 60).commit();
    run(1000);
    Bitmap held = surface.bitmap.copy(Bitmap.Config.ARGB_8888, false);
    run(500);
    assertTrue(held.sameAs(surface.bitmap));
  }

  @Test
  public void tapStrikesThunderAtTouchedPointOnly() {
    // The secondary tap is not COMMAND_TAP, so the point stays background.
    engine.onCommand("android.wallpaper.secondaryTap", 100, 150, 0, null, false);
    run(200);
    assertEquals(NIGHT, surface.bitmap.getPixel(100, 150));
    StartWallpaper.touchAndTap(engine, 100, 150);
    // One frame comes within 110 ms at the default speed; it shows the thunder unfaded.
    run(110);
    assertEquals(0xFFFFE020, surface.bitmap.getPixel(100, 150));
  }

  @Test
  public void everyTenthShowingOpensTrialDialog() {
    // show() already made showing 1, so this loop makes showings 2 to 9 and none of them starts an
    // activity.
    for (int showing = 2; showing <= 9; showing++) {
      engine.onVisibilityChanged(false);
      engine.onVisibilityChanged(true);
    }
    assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    // Showing 10 is the first to start DrawDialog.
    engine.onVisibilityChanged(false);
    engine.onVisibilityChanged(true);
    assertEquals(DrawDialog.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
  }
}
