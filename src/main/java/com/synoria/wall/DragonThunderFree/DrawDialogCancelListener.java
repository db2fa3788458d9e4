/*
 * Finishes the host DrawDialog when the alert is cancelled, so no empty activity is left behind.
 */
package com.synoria.wall.DragonThunderFree;

import android.content.DialogInterface;

final class DrawDialogCancelListener implements DialogInterface.OnCancelListener {

  private DrawDialog dialog;

  DrawDialogCancelListener(DrawDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public final void onCancel(DialogInterface dialogInterface) {
    this.dialog.finish();
  }
}
