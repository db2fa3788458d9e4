/*
 * Runs one live wallpaper surface by passing each engine callback (surface lifecycle and size,
 * scroll offsets, touches, commands, visibility) to a WallpaperController, and passing changes in
 * the shared settings file to it as well. The constructor sets up the preferences, the controller
 * and the change listener in that order, then makes one change call by hand. Surface creation
 * starts the controller and surface destruction stops it, while onDestroy removes the listener
 * that the constructor added. When visibilityChanged returns true, the engine opens DrawDialog
 * from the service.
 */
package com.synoria.wall.DragonThunderFree;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.synoria.wall.Library.WallpaperController;

final class DragonThunderEngine extends WallpaperService.Engine implements SharedPreferences.OnSharedPreferenceChangeListener {

  private SharedPreferences preferences;
  private WallpaperController controller;
  private WallDragonThunderFree wallpaper;

  public DragonThunderEngine(WallDragonThunderFree wallpaper) {
    // Engine is an inner class of WallpaperService, so it needs the enclosing service
    wallpaper.super();
    this.wallpaper = wallpaper;
    // WallpaperSettings writes to this same file name, so edits made on the settings screen reach
    // this engine's listener.
    this.preferences = wallpaper.getSharedPreferences("com.synoria.wall.DragonThunderFree.settings", Context.MODE_PRIVATE);
    this.controller = new WallpaperController(this, wallpaper.getResources(), this.preferences, wallpaper.getPackageName());
    this.preferences.registerOnSharedPreferenceChangeListener(this);
    // Called once with a null key so the controller hears about the settings before any real
    // change arrives; onPreferenceChanged decides what a null key means.
    onSharedPreferenceChanged(this.preferences, null);
  }

  @Override
  public final Bundle onCommand(String action, int x, int y, int z, Bundle extras, boolean resultRequested) {
    this.controller.handleCommand(action);
    return super.onCommand(action, x, y, z, extras, resultRequested);
  }

  @Override
  public final void onCreate(SurfaceHolder surfaceHolder) {
    super.onCreate(surfaceHolder);
    // Engine does not deliver touch events by default; without this, onTouchEvent below is never
    // called.
    setTouchEventsEnabled(true);
  }

  @Override
  public final void onDestroy() {
    super.onDestroy();
    // Pairs with the registration in the constructor, so a destroyed engine gets no more
    // preference callbacks.
    this.preferences.unregisterOnSharedPreferenceChangeListener(this);
  }

  @Override
  public final void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep, int xPixelOffset, int yPixelOffset) {
    super.onOffsetsChanged(xOffset, yOffset, xOffsetStep, yOffsetStep, xPixelOffset, yPixelOffset);
    // Only the x offset, both step values and the x pixel offset reach the controller; the y
    // offset and y pixel offset are dropped.
    this.controller.setOffsets(xOffset, xOffsetStep, yOffsetStep, xPixelOffset);
  }

  @Override
  public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
    this.controller.onPreferenceChanged(key);
  }

  @Override
  public final void onSurfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
    super.onSurfaceChanged(surfaceHolder, format, width, height);
    this.controller.setSurfaceSize(width, height);
  }

  @Override
  public final void onSurfaceCreated(SurfaceHolder surfaceHolder) {
    super.onSurfaceCreated(surfaceHolder);
    // start and stop follow the surface's life, so the controller only runs while a surface
    // exists.
    this.controller.start();
  }

  @Override
  public final void onSurfaceDestroyed(SurfaceHolder surfaceHolder) {
    super.onSurfaceDestroyed(surfaceHolder);
    this.controller.stop();
  }

  @Override
  public final void onTouchEvent(MotionEvent event) {
    super.onTouchEvent(event);
    this.controller.handleTouch(event);
  }

  @Override
  public final void onVisibilityChanged(boolean visible) {
    super.onVisibilityChanged(visible);
    if (this.controller.visibilityChanged(visible)) {
      Intent intent = new Intent();
      intent.setClassName("com.synoria.wall.DragonThunderFree", "com.synoria.wall.DragonThunderFree.DrawDialog");
      // A service has no task of its own, so starting an activity from it needs
      // FLAG_ACTIVITY_NEW_TASK.
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      this.wallpaper.startActivity(intent);
    }
  }
}
