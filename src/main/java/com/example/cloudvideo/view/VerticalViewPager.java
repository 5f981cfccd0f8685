/*
 * A vertical pager that stacks its pages at multiples of its own height and shows one by scrolling
 * the group to curItem times that height. populate keeps the items map in step with the adapter:
 * it creates pages for curItem and its neighbours and destroys the rest, and setAdapter,
 * setCurrentItem and data changes all go through it. On touch, startDrag decides whether a gesture
 * is a vertical drag, the page then follows the finger, and settle picks the page to stop on from
 * the offset and the fling speed.
 */
package com.example.cloudvideo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * 竖向翻页:页面上下排列,每页与pager同高;上下拖动超过五分之一页或快速滑动翻到下一页/上一页,
 * 当前页和相邻两页保持创建
 */
public class VerticalViewPager extends ViewGroup {

	/**
	 * 翻页监听,state与ViewPager相同:0静止,1拖动
	 */
	public interface OnPageChangeListener {
		void onPageSelected(int position);

		void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

		void onPageScrollStateChanged(int state);
	}

	private VerticalPagerAdapter adapter;
	/**
	 * Keyed by page position; the values are the objects the adapter returned, which need not be
	 * views.
	 */
	private final SparseArray<Object> items = new SparseArray<Object>();// 已创建的页
	private int curItem;
	private OnPageChangeListener onPageChangeListener;
	/**
	 * True only from the moment startDrag accepts a gesture until settle; while it is set,
	 * onLayout leaves the scroll position to the finger.
	 */
	private boolean dispatchTouchEvent;// 当前手势是否由pager拖动页面
	private float downX, downY;
	private int downScrollY;
	private VelocityTracker velocityTracker;
	private final int touchSlop, minFlingVelocity;

	public VerticalViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		ViewConfiguration configuration = ViewConfiguration.get(context);
		touchSlop = configuration.getScaledTouchSlop();
		// Four times the platform minimum, so only a clearly fast swipe turns a page on its own.
		minFlingVelocity = configuration.getScaledMinimumFlingVelocity() * 4;
	}

	public void setAdapter(VerticalPagerAdapter adapter) {
		// The old adapter is detached and gets destroyItem for every page it created before the
		// container is emptied.
		if (this.adapter != null) {
			this.adapter.viewPager = null;
			for (int i = 0; i < items.size(); i++) {
				this.adapter.destroyItem(this, items.keyAt(i), items.valueAt(i));
			}
		}
		items.clear();
		removeAllViews();
		this.adapter = adapter;
		curItem = 0;
		scrollTo(0, 0);
		if (adapter != null) {
			adapter.viewPager = this;
			populate();
		}
	}

	public void setCurrentItem(int item) {
		if (adapter == null || adapter.getCount() == 0) {
			return;
		}
		// Out-of-range requests are clamped: with 3 pages, 7 becomes 2 and -1 becomes 0.
		item = Math.max(0, Math.min(adapter.getCount() - 1, item));
		boolean changed = item != curItem;
		curItem = item;
		populate();
		// Jumps without animation; the listener hears onPageSelected only when the page index
		// actually changed.
		scrollTo(0, curItem * getHeight());
		if (changed && onPageChangeListener != null) {
			onPageChangeListener.onPageSelected(item);
		}
	}

	public void setOnPageChangeListener(OnPageChangeListener onPageChangeListener) {
		this.onPageChangeListener = onPageChangeListener;
	}

	/**
	 * 外层结束手势时传false:pager放下未完成的拖动,停到最近的页
	 */
	public void setDispatchTouchEvent(boolean dispatchTouchEvent) {
		boolean dragging = this.dispatchTouchEvent;
		this.dispatchTouchEvent = dispatchTouchEvent;
		if (dragging && !dispatchTouchEvent) {
			// A drag in progress is finished as if it were released with no speed.
			settle(0);
		}
	}

	void dataSetChanged() {
		// If the list shrinks below the current page, the pager moves to the new last page. An
		// empty list keeps curItem, and populate then creates nothing.
		if (adapter.getCount() > 0 && curItem >= adapter.getCount()) {
			curItem = adapter.getCount() - 1;
			scrollTo(0, curItem * getHeight());
		}
		populate();
	}

	// 创建当前页及相邻页,销毁其余的页
	private void populate() {
		int count = adapter.getCount();
		for (int i = items.size() - 1; i >= 0; i--) {
			int position = items.keyAt(i);
			// Pages at or past the new count are destroyed as well. Iterating backwards keeps
			// removeAt from shifting entries that have not been checked yet.
			if (position < curItem - 1 || position > curItem + 1 || position >= count) {
				adapter.destroyItem(this, position, items.valueAt(i));
				items.removeAt(i);
			}
		}
		// With curItem 0 and 5 pages this creates positions 0 and 1; with curItem 3 it creates
		// positions 2 to 4.
		for (int position = Math.max(0, curItem - 1); position <= Math.min(count - 1, curItem + 1); position++) {
			if (items.get(position) == null) {
				items.put(position, adapter.instantiateItem(this, position));
			}
		}
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			// 高度不限(如在ScrollView中)时取最高页面的自然高度
			height = 0;
			for (int i = 0; i < getChildCount(); i++) {
				getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
				height = Math.max(height, getChildAt(i).getMeasuredHeight());
			}
		}
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l, height = b - t;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int position = positionOf(child);
			child.layout(0, position * height, width, (position + 1) * height);
		}
		if (!dispatchTouchEvent) {
			scrollTo(0, curItem * height);
		}
	}

	private int positionOf(View child) {
		for (int i = 0; i < items.size(); i++) {
			if (adapter.isViewFromObject(child, items.valueAt(i))) {
				return items.keyAt(i);
			}
		}
		// A child not found in items is placed at the current page.
		return curItem;
	}

	// 向dy方向拖动是否还有页可翻
	private boolean startDrag(MotionEvent ev) {
		float dy = ev.getY() - downY;
		if (adapter != null && Math.abs(dy) > touchSlop && Math.abs(dy) > Math.abs(ev.getX() - downX)
				&& (dy > 0 ? curItem > 0 : curItem < adapter.getCount() - 1)) {
			dispatchTouchEvent = true;
			getParent().requestDisallowInterceptTouchEvent(true);
			if (onPageChangeListener != null) {
				onPageChangeListener.onPageScrollStateChanged(1);
			}
		}
		return dispatchTouchEvent;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			// The scroll offset at touch down; each move is applied relative to it.
			downScrollY = getScrollY();
			dispatchTouchEvent = false;
			break;
		case MotionEvent.ACTION_MOVE:
			startDrag(ev);
			break;
		}
		return dispatchTouchEvent;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (adapter == null || adapter.getCount() == 0) {
			return false;
		}
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(ev);
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			if (dispatchTouchEvent || startDrag(ev)) {
				int height = getHeight();
				// If the finger moves down 100px from downScrollY 800, y becomes 700, toward the
				// previous page. y is clamped between the first and last page.
				int y = (int) (downScrollY - (ev.getY() - downY));
				y = Math.max(0, Math.min((adapter.getCount() - 1) * height, y));
				scrollTo(0, y);
				if (onPageChangeListener != null && height > 0) {
					// With height 800 and y 1000, this reports page 1, offset 0.25 and 200 pixels.
					onPageChangeListener.onPageScrolled(y / height, (y % height) / (float) height, y % height);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			velocityTracker.computeCurrentVelocity(1000);
			float velocity = velocityTracker.getYVelocity();
			velocityTracker.recycle();
			velocityTracker = null;
			if (dispatchTouchEvent) {
				// A cancel settles with no fling speed, so only the offset counts.
				settle(ev.getActionMasked() == MotionEvent.ACTION_UP ? velocity : 0);
			}
			break;
		}
		return true;
	}

	// 拖动结束:超过五分之一页或快速滑动则翻页,否则回到当前页
	private void settle(float velocity) {
		dispatchTouchEvent = false;
		int height = getHeight();
		int offset = getScrollY() - curItem * height;
		int target = curItem;
		// Negative velocity means the finger moved up. With height 800, an offset over 160, or any
		// positive offset with a fast upward fling, moves to the next page; setCurrentItem then
		// clamps the target.
		if (offset > height / 5 || (offset > 0 && velocity < -minFlingVelocity)) {
			target++;
		} else if (offset < -height / 5 || (offset < 0 && velocity > minFlingVelocity)) {
			target--;
		}
		if (onPageChangeListener != null) {
			onPageChangeListener.onPageScrollStateChanged(0);
		}
		setCurrentItem(target);
	}
}
