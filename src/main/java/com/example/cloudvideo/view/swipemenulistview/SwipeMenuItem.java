/*
 * Plain settings for one menu button, read directly by SwipeMenuListView when it builds a row; an
 * icon of 0 shows no image.
 */
package com.example.cloudvideo.view.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * 侧滑菜单项:背景、宽度(px)、图标
 */
public class SwipeMenuItem {

	Drawable background;
	int width;
	int icon;

	public SwipeMenuItem(Context context) {
	}

	public void setBackground(Drawable background) {
		this.background = background;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void setIcon(int icon) {
		this.icon = icon;
	}
}
