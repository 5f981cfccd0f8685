/*
 * Lays tags out left to right and starts a new row when the next tag would pass the right padding,
 * with one fixed spacing between tags and between rows. The children come from a TagBaseAdapter:
 * setAdapter registers a data observer, and each data change rebuilds the children through
 * bindViews, which passes existing children back as convert views. A click flips the layout's own
 * flag for that position and reports the new state to the listener. onLayout relies on the sizes
 * onMeasure just computed and repeats its wrapping rule, so the two must change together.
 */
package com.example.cloudvideo.view.taglayout;

import java.util.Arrays;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 标签流式布局:标签从左到右排列,一行放不下换行;点击标签切换其选中状态并通知监听
 */
public class TagCloudLayout extends ViewGroup {

	public interface TagItemClickListener {
		void itemClick(boolean isSelect, int position);
	}

	private TagBaseAdapter adapter;
	private TagItemClickListener itemClickListener;
	/**
	 * bindViews grows this to the adapter count and keeps the earlier flags; it never shrinks it.
	 */
	private boolean[] selects = new boolean[0];// 每个标签是否选中
	private final int spacing;
	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			bindViews();
		}
	};

	public TagCloudLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 8 dp between tags and between rows, which is 16 px at density 2.
		spacing = (int) (8 * getResources().getDisplayMetrics().density);
	}

	/**
	 * 标签个数,选中状态全部清空
	 */
	public void setDataSize(int size) {
		// Replaces the flags with size false values; a later bind extends the array when size is
		// below the adapter count.
		selects = new boolean[size];
	}

	public void setAdapter(TagBaseAdapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		// The old children are dropped so the new adapter is not handed the previous adapter's
		// views to reuse.
		removeAllViews();
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
			bindViews();
		}
	}

	public void setItemClickListener(TagItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	private void bindViews() {
		int count = adapter.getCount();
		if (selects.length < count) {
			selects = Arrays.copyOf(selects, count);
		}
		for (int i = 0; i < count; i++) {
			View old = i < getChildCount() ? getChildAt(i) : null;
			View view = adapter.getView(i, old, this);
			// When the adapter returns a different view, it takes the same index as the old child,
			// so children stay in position order.
			if (view != old) {
				if (old != null) {
					removeViewAt(i);
				}
				addView(view, i);
			}
			final int position = i;
			// The listener is set again on every bind, so the captured position always matches the
			// child's current index.
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					selects[position] = !selects[position];
					if (itemClickListener != null) {
						itemClickListener.itemClick(selects[position], position);
					}
				}
			});
		}
		// Children beyond the adapter count are left over from a longer earlier list.
		if (getChildCount() > count) {
			removeViews(count, getChildCount() - count);
		}
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int maxRight = width - getPaddingRight();
		int x = getPaddingLeft(), y = getPaddingTop(), lineHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			measureChild(child, widthMeasureSpec, heightMeasureSpec);
			// Example: width 300, no padding, spacing 16, tags 100 wide. The first tag sits at x 0
			// and the second at 116, ending at 216. The third would end at 332, which is past 300,
			// so it moves to the next row at y = row height + 16. The x > left padding check puts
			// a tag wider than the row alone on its row, with no empty row before it.
			if (x > getPaddingLeft() && x + child.getMeasuredWidth() > maxRight) {
				x = getPaddingLeft();
				y += lineHeight + spacing;
				lineHeight = 0;
			}
			x += child.getMeasuredWidth() + spacing;
			lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
		}
		// Height is the bottom of the last row plus the bottom padding, limited by the parent's
		// height spec; width always takes the spec's size.
		setMeasuredDimension(width, resolveSize(y + lineHeight + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int maxRight = r - l - getPaddingRight();
		int x = getPaddingLeft(), y = getPaddingTop(), lineHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (x > getPaddingLeft() && x + child.getMeasuredWidth() > maxRight) {
				x = getPaddingLeft();
				y += lineHeight + spacing;
				lineHeight = 0;
			}
			child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
			x += child.getMeasuredWidth() + spacing;
			lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
		}
	}
}
