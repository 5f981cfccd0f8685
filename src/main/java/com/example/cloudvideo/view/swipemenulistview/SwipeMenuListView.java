/*
 * A ListView whose adapter is wrapped so each row becomes a SwipeRow: the adapter's view with a
 * menu laid out just past its right edge, revealed by scrolling the row left. At touch down, the
 * row under the finger is recorded and any other open row closes. A mostly horizontal move past
 * touchSlop starts a swipe, which cancels the list's own handling and moves the row with the
 * finger. On release the row snaps open or shut, and openRow remembers the one open row. The list
 * is measured tall enough for all its rows.
 */
package com.example.cloudvideo.view.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 侧滑菜单列表:行向左滑出右侧的菜单(由SwipeMenuCreator创建),点菜单项通知监听。
 * 高度包含全部行,用于ScrollView中。
 */
public class SwipeMenuListView extends ListView {

	public interface OnMenuItemClickListener {
		/**
		 * @param position 行在适配器中的位置
		 * @param index    菜单项序号
		 * @return true保持菜单打开, false关闭菜单
		 */
		boolean onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	private SwipeMenuCreator menuCreator;
	private OnMenuItemClickListener onMenuItemClickListener;
	/**
	 * touchRow is the row under the current gesture; openRow is the one row left open, or null.
	 */
	private SwipeRow touchRow, openRow;
	private boolean swiping;
	private float downX, downY;
	private int downScrollX;
	private final int touchSlop;

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setMenuCreator(SwipeMenuCreator menuCreator) {
		this.menuCreator = menuCreator;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
		this.onMenuItemClickListener = onMenuItemClickListener;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter == null ? null : new SwipeMenuAdapter(adapter));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// A large AT_MOST height that still fits the size bits of a MeasureSpec, so every row gets
		// laid out.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}

	// 横向拖过touchSlop且比竖向多时开始侧滑
	private boolean checkSwipe(MotionEvent ev) {
		if (!swiping && touchRow != null && ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
			float dx = ev.getX() - downX;
			if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
				swiping = true;
				getParent().requestDisallowInterceptTouchEvent(true);
			}
		}
		return swiping;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			downY = ev.getY();
			swiping = false;
			// pointToPosition returns an adapter position, and subtracting the first visible
			// position gives the child index. A touch outside any row finds no SwipeRow, so
			// touchRow becomes null.
			View child = getChildAt(pointToPosition((int) downX, (int) downY) - getFirstVisiblePosition());
			touchRow = child instanceof SwipeRow ? (SwipeRow) child : null;
			// Touching anywhere other than the open row closes that row at once.
			if (openRow != null && openRow != touchRow) {
				openRow.scrollTo(0, 0);
				openRow = null;
			}
			// Starting from the row's current scroll lets an open row be dragged closed.
			downScrollX = touchRow == null ? 0 : touchRow.getScrollX();
		} else if (checkSwipe(ev)) {
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!swiping && checkSwipe(ev)) {
			// 列表自己的点击/滚动到此取消
			MotionEvent cancel = MotionEvent.obtain(ev);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			super.onTouchEvent(cancel);
			cancel.recycle();
		}
		if (!swiping) {
			return super.onTouchEvent(ev);
		}
		int menuWidth = touchRow.menuView.getWidth();
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			// If the finger moves 50px left on a closed row, x becomes 50. x is clamped between
			// closed (0) and fully open (menuWidth).
			int x = (int) (downScrollX - (ev.getX() - downX));
			touchRow.scrollTo(Math.max(0, Math.min(menuWidth, x)), 0);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// 滑出超过一半则打开,否则收回
			boolean open = touchRow.getScrollX() > menuWidth / 2;
			// With a 200px menu, a row released at 120 opens to 200, and one released at 90 closes
			// to 0.
			touchRow.scrollTo(open ? menuWidth : 0, 0);
			openRow = open ? touchRow : null;
			swiping = false;
			break;
		}
		return true;
	}

	/**
	 * 一行:适配器的视图占满宽度,菜单排在它右边,滑动即横向滚动本行
	 */
	private class SwipeRow extends ViewGroup {

		View contentView;
		final LinearLayout menuView;
		final SwipeMenu menu = new SwipeMenu();
		/**
		 * The adapter position of the row's current data. getView updates it each time, so menu
		 * clicks report the position of the item a recycled row now shows.
		 */
		int position;

		SwipeRow(Context context) {
			super(context);
			menuView = new LinearLayout(context);
			// The menu is built once, when the row is created; recycled rows keep it.
			if (menuCreator != null) {
				menuCreator.create(menu);
			}
			for (int i = 0; i < menu.menuItems.size(); i++) {
				final int index = i;
				SwipeMenuItem item = menu.menuItems.get(i);
				ImageView itemView = new ImageView(context);
				itemView.setScaleType(ImageView.ScaleType.CENTER);
				itemView.setBackgroundDrawable(item.background);
				if (item.icon != 0) {
					itemView.setImageResource(item.icon);
				}
				itemView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// If there is no listener, or the listener returns false, the row closes.
						if (onMenuItemClickListener == null
								|| !onMenuItemClickListener.onMenuItemClick(position, menu, index)) {
							scrollTo(0, 0);
							if (openRow == SwipeRow.this) {
								openRow = null;
							}
						}
					}
				});
				menuView.addView(itemView, new LinearLayout.LayoutParams(item.width, LinearLayout.LayoutParams.MATCH_PARENT));
			}
			addView(menuView);
		}

		void setContentView(View view) {
			if (contentView != view) {
				if (contentView != null) {
					removeView(contentView);
				}
				contentView = view;
				addView(view, 0);
			}
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			ViewGroup.LayoutParams lp = contentView.getLayoutParams();
			// A fixed positive layout height is kept when the content has one; otherwise the
			// content is measured at its natural height.
			contentView.measure(widthMeasureSpec, lp != null && lp.height > 0
					? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			int height = contentView.getMeasuredHeight();
			// The menu takes its own natural width and exactly the content's height.
			menuView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
			// The row's width is the content's width alone, so the menu lies outside the row
			// bounds until the row scrolls it into view.
			setMeasuredDimension(contentView.getMeasuredWidth(), height);
		}

		@Override
		protected void onLayout(boolean changed, int l, int t, int r, int b) {
			int width = r - l, height = b - t;
			contentView.layout(0, 0, width, height);
			// The menu starts at x = width, just past the right edge; scrolling by the menu's
			// width shows it.
			menuView.layout(width, 0, width + menuView.getMeasuredWidth(), height);
		}
	}

	/**
	 * 把适配器的每一行包进SwipeRow
	 */
	private class SwipeMenuAdapter extends BaseAdapter {

		private final ListAdapter adapter;

		SwipeMenuAdapter(ListAdapter adapter) {
			this.adapter = adapter;
		}

		@Override
		public int getCount() {
			return adapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			return adapter.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return adapter.getItemId(position);
		}

		@Override
		public int getViewTypeCount() {
			return adapter.getViewTypeCount();
		}

		@Override
		public int getItemViewType(int position) {
			return adapter.getItemViewType(position);
		}

		@Override
		public boolean isEnabled(int position) {
			return adapter.isEnabled(position);
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			// Observers go straight to the wrapped adapter, so its notifyDataSetChanged reaches
			// the list.
			adapter.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			adapter.unregisterDataSetObserver(observer);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			SwipeRow row = convertView instanceof SwipeRow ? (SwipeRow) convertView : new SwipeRow(getContext());
			// A recycled row passes its old content view back to the wrapped adapter as
			// convertView.
			row.setContentView(adapter.getView(position, row.contentView, parent));
			row.position = position;
			// A recycled row may have been open for another item, so it is closed and no longer
			// counts as openRow.
			row.scrollTo(0, 0);
			if (openRow == row) {
				openRow = null;
			}
			return row;
		}
	}
}
