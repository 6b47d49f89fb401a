package com.dalralio.boyuan.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.dalralio.boyuan.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchTypePopupTest {

	@Test
	public void pickingTheSecondTypeReportsIndexOneAndCloses() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		View anchor = new View(activity);
		activity.setContentView(anchor);
		final List picked = new ArrayList();
		SearchTypePopup popup = new SearchTypePopup(activity, anchor, index -> picked.add(index));
		popup.show();
		assertTrue(popup.isShowing());

		popup.getContentView().findViewById(R.id.typetwo).performClick();

		assertEquals(1, picked.size());
		assertEquals(1, picked.get(0));
		assertFalse(popup.isShowing());
	}
}
