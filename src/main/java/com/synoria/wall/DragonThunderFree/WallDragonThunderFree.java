/*
 * Wallpaper service whose only own work is to build a new DragonThunderEngine for each engine
 * request, passing itself in as the enclosing service.
 */
package com.synoria.wall.DragonThunderFree;

import android.service.wallpaper.WallpaperService;

public class WallDragonThunderFree extends WallpaperService {

  @Override
  public void onCreate() {
    super.onCreate();
  }

  @Override
  public Engine onCreateEngine() {
    return new DragonThunderEngine(this);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
  }
}
