/*
 * CountDownTimer that writes the remaining whole seconds onto a TextView on each tick, then
 * restores its original text and enables it when done.
 */
package com.example.cloudvideo.util;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * 获取验证码倒计时：按钮上显示剩余秒数，结束后恢复原文字并可再次点击
 */
public class CountdownUtil extends CountDownTimer {

	private TextView textView;
	private CharSequence originalText;

	public CountdownUtil(long millisInFuture, long countDownInterval, TextView textView) {
		super(millisInFuture, countDownInterval);
		this.textView = textView;
		// Captured at construction, so it holds the label from before the first tick.
		this.originalText = textView.getText();
	}

	@Override
	public void onTick(long millisUntilFinished) {
		// Rounds up, e.g. 59500 ms left gives (59500+999)/1000 = 60, shown as "60s".
		textView.setText((millisUntilFinished + 999) / 1000 + "s");
	}

	@Override
	public void onFinish() {
		textView.setText(originalText);
		// This class never disables the view, so the caller is expected to do that when starting
		// the timer.
		textView.setEnabled(true);
	}
}
