package com.dalralio.boyuan.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalralio.boyuan.R;

/**
 * Drop-down with up to two sort options, shown under the view it belongs to.
 */
public class SortPopup extends PopupWindow {

	private View anchorView;
	private TextView firstOption;
	private TextView secondOption;

	public SortPopup(Context context, View anchorView) {
		super(context);
		// Kept for toggle, which always drops the menu under this view.
		this.anchorView = anchorView;
		// With no parent the layout's own root size is not used; width and height are set just
		// below.
		View contentView = LayoutInflater.from(context).inflate(R.layout.sort_popup, null);
		firstOption = (TextView) contentView.findViewById(R.id.tv_sort_first);
		secondOption = (TextView) contentView.findViewById(R.id.tv_sort_second);
		setContentView(contentView);
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		// The background lets a touch outside close the menu.
		setBackgroundDrawable(new ColorDrawable(0));
		// Focus lets the back key close the menu before the screen sees it.
		setFocusable(true);
		setOutsideTouchable(true);
	}

	public TextView getFirstOption() {
		return firstOption;
	}

	public TextView getSecondOption() {
		return secondOption;
	}

	/**
	 * Opens the menu under its view, or closes it when it is open.
	 */
	public void toggle() {
		if (isShowing()) {
			dismiss();
		} else {
			// Opens below the view's bottom-left corner.
			showAsDropDown(anchorView);
		}
	}
}
