/*
 * Shows a cancelable alert whose title, text and button labels come from string resources. The
 * positive button opens a store page through DrawDialogMarketListener. The negative button and
 * cancelling just close the activity. Each path ends in finish, so the activity never stays open
 * behind the alert.
 */
package com.synoria.wall.DragonThunderFree;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;

public class DrawDialog extends Activity {

  @Override
  public void onCreate(Bundle savedInstance) {
    super.onCreate(savedInstance);
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setTitle(getResources().getString(R.string.trial_title));
    builder.setMessage(getResources().getString(R.string.trial_text));
    builder.setPositiveButton(getResources().getString(R.string.trial_ok), new DrawDialogMarketListener(this));
    builder.setNegativeButton(getResources().getString(R.string.trial_cancel), new DrawDialogNegativeListener(this));
    builder.setOnCancelListener(new DrawDialogCancelListener(this));
    builder.setCancelable(true);
    builder.create().show();
  }
}
