package com.synoria.wall.DragonThunderFree;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class DrawDialogMarketListener implements DialogInterface.OnClickListener {

  private DrawDialog dialog;

  DrawDialogMarketListener(DrawDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public final void onClick(DialogInterface dialogInterface, int which) {
    // Points to the store page of the package named here, then finishes so the dialog activity
    // does not linger.
    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.synoria.wall.DragonThunder"));
    this.dialog.startActivity(intent);
    this.dialog.finish();
  }
}
