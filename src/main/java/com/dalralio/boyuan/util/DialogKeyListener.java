/*
 * On a Back key press (ACTION_DOWN) this dismisses DialogUtil's shared loading dialog, not the
 * dialog passed in, and consumes the event; it passes other events on.
 */
package com.dalralio.boyuan.util;

import android.content.DialogInterface;
import android.view.KeyEvent;

class DialogKeyListener implements DialogInterface.OnKeyListener{
  @Override
  public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
      DialogUtil.loadingDialog.dismiss();
      return true;
    } else {
      return false;
    }
  }
}
