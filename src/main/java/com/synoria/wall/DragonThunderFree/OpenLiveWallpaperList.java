/*
 * Opens the system live wallpaper picker by its explicit component name. It then shows a long
 * toast built by joining three strings: a front text, the app name and a back text. It finishes at
 * once, so only the picker stays on screen.
 */
package com.synoria.wall.DragonThunderFree;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

public class OpenLiveWallpaperList extends Activity {

  @Override
  public void onCreate(Bundle savedInstance) {
    super.onCreate(savedInstance);
    Intent intent = new Intent();
    intent.setClassName("com.android.wallpaper.livepicker", "com.android.wallpaper.livepicker.LiveWallpaperListActivity");
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    startActivity(intent);
    Toast.makeText(this, getResources().getString(R.string.app_chooseF) + getResources().getString(R.string.app_name) + getResources().getString(R.string.app_chooseB), Toast.LENGTH_LONG)
        .show();
    finish();
  }
}
