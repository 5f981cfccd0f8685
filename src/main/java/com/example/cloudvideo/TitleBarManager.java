/*
 * Wires up a shared title bar inside an activity's current layout: it finds the back, title, menu
 * and news views by id, so setContentView must have run first. isback shows the back button and
 * hides the menu. isNews false hides the news button; otherwise visibility stays as the layout
 * sets it.
 */
package com.example.cloudvideo;

import android.app.Activity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

public class TitleBarManager {

	private ImageButton backButton;
	private TextView titleTextView;
	private ImageButton menuButton;
	private ImageButton newsButton;
	private Activity mActivity;
	public TitleBarManager(Activity activity,String title,boolean isback,boolean isNews)
	{
		this.mActivity = activity;
		backButton = (ImageButton) activity.findViewById(R.id.imbutton_back);
		titleTextView=(TextView) activity.findViewById(R.id.textView_title);
		menuButton = (ImageButton) activity.findViewById(R.id.imbutton_title_menu);
		newsButton = (ImageButton) activity.findViewById(R.id.imButton_news);
		if(isback)
		{
			backButton.setVisibility(View.VISIBLE);
			menuButton.setVisibility(View.GONE);
		}
		if(!isNews)
		{
			newsButton.setVisibility(View.GONE);
		}
		titleTextView.setText(title);
		// The listener finishes whatever mActivity holds at click time, so setmActivity changes
		// which activity closes.
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mActivity.finish();
			}
		});
	}
	public Activity getmActivity() {
		return mActivity;
	}
	public void setmActivity(Activity mActivity) {
		this.mActivity = mActivity;
	}
	public TextView getTitleTextView() {
		return titleTextView;
	}
	/**
	 * Setters only swap stored references; they do not reapply the title, visibility or listener.
	 */
	public void setTitleTextView(TextView titleTextView) {
		this.titleTextView = titleTextView;
	}
	public ImageButton getBackButton() {
		return backButton;
	}
	public void setBackButton(ImageButton backButton) {
		this.backButton = backButton;
	}
	public ImageButton getMenuButton() {
		return menuButton;
	}
	public void setMenuButton(ImageButton menuButton) {
		this.menuButton = menuButton;
	}
	public ImageButton getNewsButton() {
		return newsButton;
	}
	public void setNewsButton(ImageButton newsButton) {
		this.newsButton = newsButton;
	}
	
}
