/*
 * A vertical layout that turns a pull at the top or bottom edge of its content view into a refresh
 * request. It holds a header label, the content view the subclass creates and a footer label; the
 * header is left out here when the subclass has already placed it inside the content view.
 * onInterceptTouchEvent takes over a gesture once checkPull sees a pull in an allowed direction.
 * While the finger drags, a label shows a hint; on a release past pullThreshold, startRefresh
 * shows the loading text and calls the listener. The refreshing flag blocks new pulls until
 * onRefreshComplete hides both labels.
 */
package com.example.cloudvideo.view.pullrefresh;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.cloudvideo.R;

/**
 * 下拉刷新/上拉加载:内容视图(getRefreshableView)在顶部时向下拉、在底部时向上拉,超过阈值松手即通知监听,
 * 加载完成后调用onRefreshComplete。允许的方向由setMode或布局属性ptrMode决定(默认只能下拉)。
 * XML里写在本视图内的子视图加入内容视图(ScrollView)。
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public static enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

		boolean canPullStart() {
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean canPullEnd() {
			return this == PULL_FROM_END || this == BOTH;
		}
	}

	public static interface OnRefreshListener2<V extends View> {
		// 下拉刷新
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		// 上拉加载
		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	protected final TextView headerView;// 顶部提示
	private final TextView footerView;// 底部提示
	private final T refreshableView;
	/**
	 * Set at the end of the constructor. Until then addView adds views to this layout; afterwards,
	 * children from XML are redirected into the content view.
	 */
	private final boolean built;
	private Mode mode;
	private OnRefreshListener2<T> onRefreshListener;
	private boolean refreshing;
	private int pulling;// 0未拉动, 1从顶部下拉, 2从底部上拉
	private float downX, downY;
	private final int touchSlop, pullThreshold;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// 60dp in pixels, for example 90px at density 1.5.
		pullThreshold = (int) (60 * getResources().getDisplayMetrics().density);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PullToRefresh);
		// The ptrMode value indexes Mode in declaration order, so the default 1 is
		// PULL_FROM_START.
		mode = Mode.values()[a.getInt(R.styleable.PullToRefresh_ptrMode, 1)];
		a.recycle();
		headerView = createLoadingView(context);
		footerView = createLoadingView(context);
		refreshableView = createRefreshableView(context, attrs);
		// 内容视图由同一组XML属性创建,id与显隐只属于外层
		refreshableView.setId(View.NO_ID);
		refreshableView.setVisibility(View.VISIBLE);
		// A subclass that put headerView into its content view has already given it a parent, so
		// it is not added again here.
		if (headerView.getParent() == null) {
			addView(headerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
		// Height 0 with weight 1 gives the content view all the space the labels do not use.
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		addView(footerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		built = true;
	}

	/**
	 * 创建内容视图;顶部提示headerView若由子类放进内容视图则不再加到本视图顶部
	 */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	private TextView createLoadingView(Context context) {
		TextView textView = new TextView(context);
		int pad = (int) (12 * getResources().getDisplayMetrics().density);
		textView.setPadding(0, pad, 0, pad);
		textView.setGravity(Gravity.CENTER);
		textView.setTextColor(Color.GRAY);
		textView.setVisibility(View.GONE);
		return textView;
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		if (built) {
			((ViewGroup) refreshableView).addView(child, index, params);
		} else {
			super.addView(child, index, params);
		}
	}

	public T getRefreshableView() {
		return refreshableView;
	}

	public void setMode(Mode mode) {
		this.mode = mode;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> onRefreshListener) {
		this.onRefreshListener = onRefreshListener;
	}

	public boolean isRefreshing() {
		return refreshing;
	}

	/**
	 * 代码触发刷新:允许下拉时同下拉刷新,否则允许上拉时同上拉加载
	 */
	public void setRefreshing() {
		// Does nothing while a refresh is already running or when the mode allows neither
		// direction.
		if (!refreshing && mode.canPullStart()) {
			startRefresh(true);
		} else if (!refreshing && mode.canPullEnd()) {
			startRefresh(false);
		}
	}

	public void onRefreshComplete() {
		refreshing = false;
		headerView.setVisibility(View.GONE);
		footerView.setVisibility(View.GONE);
	}

	private void startRefresh(boolean fromStart) {
		refreshing = true;
		TextView loadingView = fromStart ? headerView : footerView;
		loadingView.setText("正在加载...");
		loadingView.setVisibility(View.VISIBLE);
		if (onRefreshListener != null) {
			if (fromStart) {
				onRefreshListener.onPullDownToRefresh(this);
			} else {
				onRefreshListener.onPullUpToRefresh(this);
			}
		}
	}

	// 竖向拖过touchSlop且内容已到顶(下拉)或到底(上拉)、方向被允许时开始拉动
	private boolean checkPull(MotionEvent ev) {
		float dy = ev.getY() - downY;
		if (pulling == 0 && !refreshing && Math.abs(dy) > touchSlop && Math.abs(dy) > Math.abs(ev.getX() - downX)) {
			// canScrollVertically(-1) returning false means the content is already at its top.
			if (dy > 0 && mode.canPullStart() && !refreshableView.canScrollVertically(-1)) {
				pulling = 1;
			} else if (dy < 0 && mode.canPullEnd() && !refreshableView.canScrollVertically(1)) {
				pulling = 2;
			}
		}
		// Once pulling is set, it stays until the next touch down or release, so later moves keep
		// the same direction.
		return pulling != 0;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			downY = ev.getY();
			pulling = 0;
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
			checkPull(ev);
		}
		return pulling != 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// The down event is claimed only when a pull is possible, which lets the later moves
			// arrive here.
			return mode != Mode.DISABLED && !refreshing;
		case MotionEvent.ACTION_MOVE:
			if (checkPull(ev)) {
				// The distance is measured from the down point, not from the previous move. At
				// density 2 the threshold is 120px, so a finger 130px from where it went down
				// shows the release hint.
				boolean over = Math.abs(ev.getY() - downY) >= pullThreshold;
				TextView loadingView = pulling == 1 ? headerView : footerView;
				loadingView.setText(over ? "松开刷新" : (pulling == 1 ? "下拉刷新" : "上拉加载"));
				loadingView.setVisibility(View.VISIBLE);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (pulling != 0) {
				boolean fromStart = pulling == 1;
				pulling = 0;
				// Only a real release far enough from the down point starts the refresh; a cancel
				// or a short pull just hides the label.
				if (ev.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(ev.getY() - downY) >= pullThreshold) {
					startRefresh(fromStart);
				} else {
					onRefreshComplete();
				}
			}
			return true;
		}
		return true;
	}
}
