/*
 * A pull-to-refresh wrapper around a MyScrollView. The content view can be cast to MyScrollView to
 * listen for scroll offsets, and XML children reach it through the base addView.
 */
package com.example.cloudvideo.view.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.example.cloudvideo.view.MyScrollView;

/**
 * 可下拉刷新/上拉加载的ScrollView;内容视图是MyScrollView,XML里的子视图放进它
 */
public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

	public PullToRefreshScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
		return new MyScrollView(context, attrs);
	}
}
