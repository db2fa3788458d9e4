/*
 * Finishes DrawDialog when the negative button is pressed, without opening anything else.
 */
package com.synoria.wall.DragonThunderFree;

import android.content.DialogInterface;

final class DrawDialogNegativeListener implements DialogInterface.OnClickListener {

  private DrawDialog dialog;

  DrawDialogNegativeListener(DrawDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public final void onClick(DialogInterface dialogInterface, int which) {
    this.dialog.finish();
  }
}
