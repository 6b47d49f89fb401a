/*
 * Builds the app's confirm dialog and manages one shared loading dialog. showLoading and
 * showLoadingWithMessage store that dialog in the static loadingDialog field. dismissLoading and
 * DialogKeyListener later close it through the same field, so show and dismiss calls pair up
 * through it rather than through a returned object.
 */
package com.dalralio.boyuan.util;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalralio.boyuan.R;

public class DialogUtil {
  
  /**
   * Package-private so DialogKeyListener can dismiss it; it is null before the first show and
   * after a failed show.
   */
  static Dialog loadingDialog;
  private static TextView loadingText;
  
  /**
   * The caller must show the returned dialog. The confirm button only runs listener and does not
   * close the dialog; the cancel button closes it. view goes into the content area at four fifths
   * of the screen width, for example 864 px on a 1080 px screen, and the whole dialog uses that
   * width.
   */
  public static Dialog buildOkCancelDialog(View view,
      Context context,
      boolean showCancel,
      String title,
      boolean cancelTO,
      OnClickListener listener) {
    final LayoutInflater inflater = LayoutInflater.from(context);
    final View textEntryView = inflater.inflate(R.layout.dialog_ok_cancel_layout, null);
    TextView titleTextView = (TextView) textEntryView
        .findViewById(R.id.dialog_ensure_text_title);
    titleTextView.setText(title);
    
    DisplayMetrics dm = context.getResources().getDisplayMetrics();
    LinearLayout content = (LinearLayout) textEntryView.findViewById(R.id.view_content);
    LinearLayout.LayoutParams pm = new LayoutParams(dm.widthPixels * 4 / 5, LayoutParams.MATCH_PARENT);
    content.addView(view,pm);
    
    Button sureBtn = (Button) textEntryView.findViewById(R.id.dialog_ensure_button_sure);
    RelativeLayout cancelLayout = (RelativeLayout) textEntryView.findViewById(R.id.dialog_ensure_layout_cancel);
    
    sureBtn.setOnClickListener(listener);
    
    if (!showCancel) {
      cancelLayout.setVisibility(View.GONE);
    }
    
    final Dialog dialog = new Dialog(context, R.style.custom_dialog);
    ((Button) textEntryView.findViewById(R.id.dialog_ensure_button_cancel))
        .setOnClickListener(new DismissClickListener(dialog));
    dialog.setCancelable(true);
    
    dialog.setContentView(textEntryView, new LayoutParams(dm.widthPixels * 4 / 5, LayoutParams.MATCH_PARENT));
    return dialog;
  }
  
  /**
   * Swallows any exception from dismissing, such as when the dialog's window is already gone.
   */
  public static void dismissLoading() {
    try {
      if (loadingDialog != null) {
        if (loadingDialog.isShowing()) {
          loadingDialog.dismiss();
        }
      }
    } catch (Exception e) {
    }
    
  }
  
  public static void showLoading(final Context context) {
    String text = context.getResources().getString(R.string.loading);
    showLoadingWithMessage(context, text);
  }
  
  /**
   * Each call builds a new dialog and overwrites loadingDialog, so dismissLoading and the Back key
   * act only on the most recent one.
   */
  public static void showLoadingWithMessage(final Context context, String text) {
    try {
      LayoutInflater inflater = LayoutInflater.from(context);
      View layout = inflater.inflate(R.layout.loading_dialog, null);
      loadingText = (TextView) layout.findViewById(R.id.tv_loading);
      loadingDialog = new Dialog(context, R.style.loading_dialog);
      loadingDialog.setCancelable(true);
      
      int widthAndHeight = AppUtil.dpToPx(context, 120.0F);
      loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(widthAndHeight, widthAndHeight));
      
      loadingDialog.setOnKeyListener(new DialogKeyListener());
      // A null or empty text keeps the layout's own text.
      if (text != null && !text.equals("") && loadingText != null) {
        loadingText.setText(text);
      }
      if (!loadingDialog.isShowing()) {
        loadingDialog.show();
      }
    } catch (WindowManager.BadTokenException e) {
      // The context's window is gone (a finished activity), so a retry with it would fail the
      // same way; no loading box is shown.
      loadingDialog = null;
    }
    
  }
}
