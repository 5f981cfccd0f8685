/*
 * Reports whether an AbsListView is scrolled all the way to its top.
 */
package com.example.cloudvideo.util;

import android.view.View;
import android.widget.AbsListView;

/**
 * 列表位置判断
 */
public class AttachUtil {

	/**
	 * 列表是否在顶部（第一项完整可见，或列表为空）
	 */
	public static boolean isAdapterViewAttach(AbsListView listView) {
		// A null list or one with no child views counts as being at the top.
		if (listView != null && listView.getChildCount() > 0) {
			if (listView.getFirstVisiblePosition() != 0) {
				return false;
			}
			View firstChild = listView.getChildAt(0);
			// The first row is fully visible when its top edge is not above the top padding.
			return firstChild.getTop() >= listView.getPaddingTop();
		}
		return true;
	}
}
