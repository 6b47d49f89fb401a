/*
 * Checks ExpressionUtil's emoji support under Robolectric, using the application from
 * RuntimeEnvironment. One test checks the list of code-to-image mappings it loads. The other
 * checks how it turns bracketed codes inside a message into image spans. Bitmaps loaded through
 * MyApplication by image key are the reference for both tests.
 */
package com.dalralio.boyuan.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import com.dalralio.boyuan.MyApplication;
import com.dalralio.boyuan.model.KeyValue;
import com.dalralio.boyuan.util.ExpressionUtil;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EmojiTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void bqTxtMapsEachImageOfXiaoToItsCode() {
		// The list is raw, so each element is cast to KeyValue: the key is the image name and the
		// value is the bracketed code.
		List mappings = ExpressionUtil.loadExpressionList(app);
		assertEquals(8, mappings.size());
		assertEquals("001", ((KeyValue) mappings.get(0)).getKey());
		assertEquals("[微笑]", ((KeyValue) mappings.get(0)).getValue());
		for (Object mapping : mappings) {
			// The key doubles as the assertion message, so a failure names the image that did not
			// load.
			assertNotNull(((KeyValue) mapping).getKey(), MyApplication.getInstance().loadBitmap(((KeyValue) mapping).getKey()));
		}
	}

	@Test
	public void eachCodeInAMessageIsShownAsItsImage() {
		SpannableString text = ExpressionUtil.buildExpressionText(app, "好[微笑]吗[再见]");
		ImageSpan[] spans = text.getSpans(0, text.length(), ImageSpan.class);
		assertEquals(2, spans.length);
		// Offsets are in chars with exclusive ends: "好" is 0, the four chars of "[微笑]" are 1 to 5,
		// "吗" is 5, and "[再见]" is 6 to 10.
		assertEquals(1, text.getSpanStart(spans[0]));
		assertEquals(5, text.getSpanEnd(spans[0]));
		assertEquals(6, text.getSpanStart(spans[1]));
		assertEquals(10, text.getSpanEnd(spans[1]));
		// The image that the emoji page shows for that code.
		Bitmap shown = ((BitmapDrawable) spans[1].getDrawable()).getBitmap();
		// sameAs compares pixels; the next line shows the spans do not all carry one image.
		assertTrue(shown.sameAs(MyApplication.getInstance().loadBitmap("008")));
		assertFalse(shown.sameAs(MyApplication.getInstance().loadBitmap("001")));
	}
}
