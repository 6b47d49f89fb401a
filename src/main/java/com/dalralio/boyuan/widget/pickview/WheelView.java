package com.dalralio.boyuan.widget.pickview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel picker. Shows the items of its adapter with the current one in the middle; a drag
 * or fling turns the wheel, which then settles on the item nearest the middle. Listeners hear when
 * a turn starts and when it has settled, also when the current item is set from code.
 */
public class WheelView extends View {

	/**
	 * The measured height is five items; two show above and two below the middle.
	 */
	private static final int VISIBLE_ITEMS = 5;

	private static final int STATE_IDLE = 0;
	private static final int STATE_DRAGGING = 1;
	private static final int STATE_FLINGING = 2;
	private static final int STATE_JUSTIFYING = 3;

	private WheelStringAdapter adapter;
	private int currentItem = 0;
	private boolean cyclic = false;
	/**
	 * Both notify methods iterate over a copy, so a listener may add listeners while it is called.
	 */
	private List changeListeners = new ArrayList();

	private Paint textPaint;
	private Paint centerPaint;
	private Paint linePaint;
	private int itemHeight;

	/**
	 * Pixels the items are moved from their rest place, positive downwards; kept within half an
	 * item, so the current item is always the one nearest the middle.
	 */
	private int offset = 0;
	private int state = STATE_IDLE;
	private Scroller scroller;
	private int lastScrollY;
	private float lastTouchY;
	private VelocityTracker velocityTracker;
	private int minFlingVelocity;

	public WheelView(Context context) {
		super(context);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		float density = context.getResources().getDisplayMetrics().density;
		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setColor(Color.GRAY);
		textPaint.setTextSize(16 * density);
		textPaint.setTextAlign(Paint.Align.CENTER);
		centerPaint = new Paint(textPaint);
		centerPaint.setColor(Color.BLACK);
		centerPaint.setTextSize(20 * density);
		linePaint = new Paint();
		linePaint.setColor(0xFFCCCCCC);
		linePaint.setStrokeWidth(density);
		// Item height is 36 dp, so a density of 2 gives 72 px.
		itemHeight = (int) (36 * density);
		scroller = new Scroller(context);
		minFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
	}

	private int getItemsCount() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	/**
	 * A shorter list moves the current item to its last entry.
	 */
	public void setAdapter(WheelStringAdapter adapter) {
		this.adapter = adapter;
		int count = getItemsCount();
		if (currentItem >= count) {
			// With 5 items a current item of 7 becomes 4; with no items it becomes 0.
			currentItem = count > 0 ? count - 1 : 0;
		}
		requestLayout();
		invalidate();
	}

	/**
	 * An index outside the items wraps round on a cyclic wheel and is ignored on another.
	 */
	public void setCurrentItem(int index) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		if (index < 0 || index >= count) {
			if (cyclic) {
				// Wraps in both directions: with 5 items, -1 gives 4 and 12 gives 2.
				index = ((index % count) + count) % count;
			} else {
				return;
			}
		}
		if (index != currentItem) {
			// Any drag, fling or settle in progress is dropped, so the new item sits exactly in
			// the middle.
			scroller.forceFinished(true);
			state = STATE_IDLE;
			offset = 0;
			// Listeners see the old item in onChangeStarted and the new one in onChangeFinished.
			notifyChangeStarted();
			currentItem = index;
			notifyChangeFinished();
			invalidate();
		}
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * The text of the current item, or null without items.
	 */
	public String getCurrentItemValue() {
		if (adapter == null) {
			return null;
		}
		return adapter.getItem(currentItem);
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		invalidate();
	}

	/**
	 * Used for the settling move after a drag or fling.
	 */
	public void setInterpolator(Interpolator interpolator) {
		scroller.forceFinished(true);
		// The running move is stopped before the old scroller is replaced.
		scroller = new Scroller(getContext(), interpolator);
	}

	public void addChangeListener(WheelChangeListener listener) {
		changeListeners.add(listener);
	}

	private void notifyChangeStarted() {
		List listeners = new ArrayList(changeListeners);
		for (int i = 0; i < listeners.size(); i++) {
			((WheelChangeListener) listeners.get(i)).onChangeStarted(this);
		}
	}

	private void notifyChangeFinished() {
		List listeners = new ArrayList(changeListeners);
		for (int i = 0; i < listeners.size(); i++) {
			((WheelChangeListener) listeners.get(i)).onChangeFinished(this);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float textWidth = 0;
		for (int i = 0; i < getItemsCount(); i++) {
			String item = adapter.getItem(i);
			if (item != null) {
				textWidth = Math.max(textWidth, centerPaint.measureText(item));
			}
		}
		// The widest item in the larger middle font, plus one item height as margin, plus padding.
		int width = (int) textWidth + itemHeight + getPaddingLeft() + getPaddingRight();
		int height = VISIBLE_ITEMS * itemHeight + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float centerY = getHeight() / 2f;
		// These lines frame the middle item and are drawn even when there are no items.
		canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
		canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);

		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		float centerX = getWidth() / 2f;
		// Three items each side of the middle, one more than shown, so an item moving in is drawn
		// before it enters.
		int half = VISIBLE_ITEMS / 2 + 1;
		for (int i = -half; i <= half; i++) {
			int index = currentItem + i;
			if (cyclic) {
				index = ((index % count) + count) % count;
			} else if (index < 0 || index >= count) {
				continue;
			}
			String item = adapter.getItem(index);
			if (item == null) {
				continue;
			}
			Paint paint = i == 0 ? centerPaint : textPaint;
			Paint.FontMetrics fm = paint.getFontMetrics();
			// Row centre plus the drag offset, lowered by half the text height so the glyphs are
			// centred on it.
			float y = centerY + i * itemHeight + offset - (fm.ascent + fm.descent) / 2;
			canvas.drawText(item, centerX, y, paint);
		}
	}

	/**
	 * Moves the items by delta pixels; every whole item passed changes the current item. A wheel
	 * that is not cyclic stops at its first and last item.
	 */
	private void moveItems(int delta) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		offset += delta;
		// Past half an item, the previous item takes the middle: with itemHeight 72, offset 40
		// becomes -32.
		while (offset > itemHeight / 2 && (cyclic || currentItem > 0)) {
			offset -= itemHeight;
			currentItem = cyclic ? (currentItem - 1 + count) % count : currentItem - 1;
		}
		while (offset < -itemHeight / 2 && (cyclic || currentItem < count - 1)) {
			offset += itemHeight;
			currentItem = cyclic ? (currentItem + 1) % count : currentItem + 1;
		}
		// A wheel that is not cyclic cannot be pulled past its first or last item.
		if (!cyclic) {
			if (currentItem == 0 && offset > 0) {
				offset = 0;
			}
			if (currentItem == count - 1 && offset < 0) {
				offset = 0;
			}
		}
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false passes touches to the parent when the wheel is disabled or empty.
		if (!isEnabled() || getItemsCount() == 0) {
			return false;
		}
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (getParent() != null) {
				// Keeps a parent scroll view from taking the drag from the wheel.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			lastTouchY = event.getY();
			// Catching a moving wheel holds it where it is.
			if (state == STATE_FLINGING || state == STATE_JUSTIFYING) {
				scroller.forceFinished(true);
				state = STATE_DRAGGING;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// The move is cut to whole pixels; adding only that to lastTouchY keeps the fraction
			// for the next move.
			int delta = (int) (event.getY() - lastTouchY);
			if (delta != 0) {
				if (state == STATE_IDLE) {
					state = STATE_DRAGGING;
					// Listeners hear of a drag only on its first movement, not on touch down.
					notifyChangeStarted();
				}
				lastTouchY += delta;
				moveItems(delta);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Velocity in pixels per second.
			velocityTracker.computeCurrentVelocity(1000);
			int velocity = (int) velocityTracker.getYVelocity();
			velocityTracker.recycle();
			velocityTracker = null;
			// A tap on a still wheel reports nothing; a caught moving wheel is dragging, so it
			// settles here.
			if (state == STATE_DRAGGING) {
				if (Math.abs(velocity) > minFlingVelocity) {
					startFling(velocity);
				} else {
					startJustify();
				}
			}
			break;
		}
		return true;
	}

	private void startFling(int velocity) {
		state = STATE_FLINGING;
		// The scroller starts at 0 and computeScroll moves by each difference from lastScrollY.
		lastScrollY = 0;
		// The fling has no bounds; moveItems stops a wheel that is not cyclic at its ends.
		scroller.fling(0, 0, 0, velocity, 0, 0, -Integer.MAX_VALUE, Integer.MAX_VALUE);
		invalidate();
	}

	/**
	 * Moves the nearest item into the middle, then reports the change as finished.
	 */
	private void startJustify() {
		// Already centred, so the change is reported finished at once.
		if (offset == 0) {
			finishChange();
			return;
		}
		state = STATE_JUSTIFYING;
		lastScrollY = 0;
		// Scrolls by -offset over 400 ms, bringing the offset to 0.
		scroller.startScroll(0, 0, 0, -offset, 400);
		invalidate();
	}

	private void finishChange() {
		state = STATE_IDLE;
		// Idle and centred before listeners are told, so getCurrentItem gives the final item.
		offset = 0;
		invalidate();
		notifyChangeFinished();
	}

	@Override
	public void computeScroll() {
		// Runs on every draw, but only moves while a fling or settle runs; moveItems invalidates,
		// so drawing continues.
		if (state != STATE_FLINGING && state != STATE_JUSTIFYING) {
			return;
		}
		if (scroller.computeScrollOffset()) {
			int y = scroller.getCurrY();
			int delta = y - lastScrollY;
			lastScrollY = y;
			moveItems(delta);
			// A fling against the end of a wheel that is not cyclic has nothing left to move.
			if (state == STATE_FLINGING && !cyclic && offset == 0
					&& ((delta > 0 && currentItem == 0)
					|| (delta < 0 && currentItem == getItemsCount() - 1))) {
				scroller.forceFinished(true);
			}
		} else if (state == STATE_FLINGING) {
			// An ended fling still settles on the nearest item; an ended settle reports the
			// change.
			startJustify();
		} else {
			finishChange();
		}
	}
}
