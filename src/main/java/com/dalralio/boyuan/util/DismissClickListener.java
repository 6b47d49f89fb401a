/*
 * Dismisses the dialog given at construction on every click; DialogUtil attaches it to the cancel
 * button.
 */
package com.dalralio.boyuan.util;

import android.app.Dialog;
import android.view.View;

class  DismissClickListener implements View.OnClickListener {
  
  private final Dialog dialog;
  
  DismissClickListener(Dialog dialog) {
    this.dialog = dialog;
  }
  
  @Override
  public void onClick(View view) {
    dialog.dismiss();
  }
}
