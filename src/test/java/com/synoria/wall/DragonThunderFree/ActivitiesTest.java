/*
 * Tests the launcher, trial dialog and settings activities under Robolectric. Each activity is
 * built through create, start and resume with setup(), and the test reads the intents it started
 * from its shadow. run(0) is called after dialog clicks so that queued main-looper work is done
 * before the checks.
 */
package com.synoria.wall.DragonThunderFree;

import static com.synoria.wall.DragonThunderFree.StartWallpaper.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ActivitiesTest {

  @Test
  public void launcherOpensPickerToastsAndFinishes() {
    OpenLiveWallpaperList activity = Robolectric.buildActivity(OpenLiveWallpaperList.class).setup().get();
    Intent picker = shadowOf(activity).getNextStartedActivity();
    assertEquals("com.android.wallpaper.livepicker.LiveWallpaperListActivity", picker.getComponent().getClassName());
    // assertEquals requires the flags to be exactly FLAG_ACTIVITY_NEW_TASK and nothing else.
    assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, picker.getFlags());
    assertEquals("Choose Dragon Thunder Free in the list of live wallpapers", ShadowToast.getTextOfLatestToast());
    assertTrue(activity.isFinishing());
  }

  /**
   * Each choice finishes its dialog activity, so every case needs a fresh one.
   */
  private static DrawDialog trial() {
    return Robolectric.buildActivity(DrawDialog.class).setup().get();
  }

  @Test
  public void trialDialogOpensStoreOrCloses() {
    DrawDialog activity = trial();
    AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    assertEquals("Free version", shadowOf(dialog).getTitle().toString());
    assertEquals("Get the full Dragon Thunder from the store?", shadowOf(dialog).getMessage().toString());
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    // Runs what is already queued on the paused main looper without moving the clock, so work
    // posted by the click has happened.
    run(0);
    assertEquals("market://details?id=com.synoria.wall.DragonThunder", shadowOf(activity).getNextStartedActivity().getDataString());
    assertTrue(activity.isFinishing());

    activity = trial();
    ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
    run(0);
    assertTrue(activity.isFinishing());

    activity = trial();
    // Back out of the dialog must also finish the activity.
    ShadowAlertDialog.getLatestAlertDialog().onBackPressed();
    run(0);
    assertTrue(activity.isFinishing());
  }

  private static String click(WallpaperSettings settings, String key) {
    // The preference's order is used as its list row, so a click reaches the right item only while
    // the two match.
    settings.getListView().performItemClick(null, settings.findPreference(key).getOrder(), 0);
    Intent started = shadowOf(settings).getNextStartedActivity();
    // Returns null when the click started nothing, as with the reset item.
    return started == null ? null : started.getDataString();
  }

  @Test
  public void settingsResetAndStoreSearches() {
    WallpaperSettings settings = Robolectric.buildActivity(WallpaperSettings.class).setup().get();
    SharedPreferences preferences = settings.getPreferenceManager().getSharedPreferences();
    // commit writes synchronously, so non-default values are in place before the reset.
    preferences.edit().putInt("animespeed_key", 90).putInt("animestop1_key", 3).putInt("animestop2_key", 4).commit();
    click(settings, "animereset_key");
    assertEquals(50, preferences.getInt("animespeed_key", -1));
    assertEquals(0, preferences.getInt("animestop1_key", -1));
    assertEquals(0, preferences.getInt("animestop2_key", -1));

    assertEquals("market://search?q=Sample Studio free Dolphin", click(settings, "marketDolphin_key"));
    // The search text switches from free to paid once mPaid_key is true.
    preferences.edit().putBoolean("mPaid_key", true).commit();
    assertEquals("market://search?q=Sample Studio paid Dolphin", click(settings, "marketDolphin_key"));
    assertEquals("market://search?q=Sample Studio clock", click(settings, "marketClock_key"));
    assertEquals("market://details?id=com.synoria.app.HealingWallPapers", click(settings, "marketWallapp_key"));
  }
}
