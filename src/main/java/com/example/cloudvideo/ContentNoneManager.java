/*
 * Lazily created singleton (double-checked locking on the volatile field) that finds the
 * empty-content layout, image and text inside either a view or an activity, fills them, then
 * toggles the layout's visibility. setData must run before show or hidden, because those two act
 * on whatever views the last setData found. Since one instance is shared, a later setData from
 * another screen replaces the views an earlier caller would hide.
 */
package com.example.cloudvideo;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 无内容提示管理（layout_content_none）
 */
public class ContentNoneManager {

	private static volatile ContentNoneManager contentNoneManager;

	private LinearLayout contentNoneLayout;
	private ImageView contentNoneImageView;
	private TextView contentNoneTextView;

	private ContentNoneManager() {
	}

	public static ContentNoneManager getInstance() {
		if (contentNoneManager == null) {
			synchronized (ContentNoneManager.class) {
				if (contentNoneManager == null) {
					contentNoneManager = new ContentNoneManager();
				}
			}
		}
		return contentNoneManager;
	}

	/**
	 * 在界面act或视图rootView中查找提示视图，并设置提示文字与图片
	 *
	 * @param act         所在界面，rootView不为null时可为null
	 * @param rootView    所在视图，act不为null时可为null
	 * @param text        提示文字，null时不改变
	 * @param drawableRes 提示图片，0时不改变
	 */
	public ContentNoneManager setData(Activity act, View rootView, String text, int drawableRes) {
		// rootView wins when both are given. With neither, all three references are cleared, so
		// show and hidden do nothing instead of touching a previous screen's views.
		if (rootView != null) {
			contentNoneLayout = (LinearLayout) rootView.findViewById(R.id.linearLayout_content_none);
			contentNoneImageView = (ImageView) rootView.findViewById(R.id.imageView_content_none);
			contentNoneTextView = (TextView) rootView.findViewById(R.id.textView_content_none);
		} else if (act != null) {
			contentNoneLayout = (LinearLayout) act.findViewById(R.id.linearLayout_content_none);
			contentNoneImageView = (ImageView) act.findViewById(R.id.imageView_content_none);
			contentNoneTextView = (TextView) act.findViewById(R.id.textView_content_none);
		} else {
			contentNoneLayout = null;
			contentNoneImageView = null;
			contentNoneTextView = null;
		}
		if (text != null && contentNoneTextView != null) {
			contentNoneTextView.setText(text);
		}
		// A drawableRes of 0 keeps the layout's current image, just as a null text keeps the
		// current text.
		if (drawableRes != 0 && contentNoneImageView != null) {
			contentNoneImageView.setImageResource(drawableRes);
		}
		return this;
	}

	/**
	 * 显示提示
	 */
	public void show() {
		if (contentNoneLayout != null) {
			contentNoneLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 隐藏提示
	 */
	public void hidden() {
		if (contentNoneLayout != null) {
			contentNoneLayout.setVisibility(View.GONE);
		}
	}
}
