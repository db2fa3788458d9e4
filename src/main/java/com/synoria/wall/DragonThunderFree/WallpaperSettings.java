package com.synoria.wall.DragonThunderFree;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;

public class WallpaperSettings extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

  @Override
  protected void onCreate(Bundle savedInstance) {
    super.onCreate(savedInstance);
    // Must come before addPreferencesFromResource; otherwise the preferences would bind to the
    // default file instead of the one the engine reads.
    getPreferenceManager().setSharedPreferencesName("com.synoria.wall.DragonThunderFree.settings");
    addPreferencesFromResource(R.xml.settings);
    getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
  }

  @Override
  protected void onDestroy() {
    getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    super.onDestroy();
  }

  @Override
  public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
    // Preferences without a key skip both branches and only get the default handling below.
    if (preference.getKey() != null) {
      if (preference.getKey().equals("animereset_key")) {
        SharedPreferences.Editor editor = getSharedPreferences("com.synoria.wall.DragonThunderFree.settings", MODE_PRIVATE).edit();
        editor.putInt("animespeed_key", 50);
        editor.putInt("animestop1_key", 0);
        editor.putInt("animestop2_key", 0);
        // commit writes at once, and the engine's listener is called for each of the three keys
        // whose value actually changes.
        editor.commit();
      } else if (preference.getKey().startsWith("market")) {
        String marketURI = "market://search?q=Sample Studio";
        // mPaid_key defaults to false, so an unset flag picks the free keyword.
        if (!getSharedPreferences("com.synoria.wall.DragonThunderFree.settings", MODE_PRIVATE).getBoolean("mPaid_key", false))
          marketURI += " " + getResources().getString(R.string.marketFree_keyword);
        else
          marketURI += " " + getResources().getString(R.string.marketPaid_keyword);
        // Example: for marketDragon_key with mPaid_key unset, the query is the base, a space, the
        // free keyword, a space and the dragon title. marketClock_key and marketWallapp_key
        // replace the whole URI and drop the free or paid keyword. A market key that matches none
        // of these keeps the base plus the keyword.
        if (preference.getKey().equals("marketDolphin_key"))
          marketURI += " " + getResources().getString(R.string.marketDolphin_title);
        else if (preference.getKey().equals("marketDragon_key"))
          marketURI += " " + getResources().getString(R.string.marketDragon_title);
        else if (preference.getKey().equals("marketTiger_key"))
          marketURI += " " + getResources().getString(R.string.marketTiger_title);
        else if (preference.getKey().equals("marketDinosaur_key"))
          marketURI += " " + getResources().getString(R.string.marketDinosaur_title);
        else if (preference.getKey().equals("marketBonji_key"))
          marketURI += " " + getResources().getString(R.string.marketBonji_title);
        else if (preference.getKey().equals("marketOther_key"))
          marketURI += " " + getResources().getString(R.string.marketOther_keyword);
        else if (preference.getKey().equals("marketClock_key"))
          marketURI = "market://search?q=Sample Studio " + getResources().getString(R.string.marketClock_keyword);
        else if (preference.getKey().equals("marketWallapp_key"))
          marketURI = "market://details?id=com.synoria.app.HealingWallPapers";
        else if (preference.getKey().equals("marketJapan_key"))
          marketURI += " " + getResources().getString(R.string.marketJapan_keyword);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(marketURI));
        startActivity(intent);
      }
    }
    // Always falls through to super, so default handling such as opening nested screens still runs
    // after the custom branches.
    return super.onPreferenceTreeClick(preferenceScreen, preference);
  }

  @Override
  protected void onResume() {
    super.onResume();
  }

  @Override
  public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
  }
}
