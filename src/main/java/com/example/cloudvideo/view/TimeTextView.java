/*
 * A countdown label showing days and h:m:s. setTimes loads and shows the four values, and
 * setRun(true) enables counting. Each run() call shows the time and, while counting is enabled and
 * the time is not zero, posts tick one second later; tick subtracts a second and calls run()
 * again.
 */
package com.example.cloudvideo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 倒计时文本:setTimes传入{天, 时, 分, 秒},run()后每秒减一秒并刷新(Handler postDelayed),到0停止
 */
public class TimeTextView extends TextView implements Runnable {

	private long day, hour, min, sec;
	private boolean run;// 是否正在倒计时

	public TimeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * @param times {天, 时, 分, 秒}
	 */
	public void setTimes(long[] times) {
		day = times[0];
		hour = times[1];
		min = times[2];
		sec = times[3];
		showTime();
	}

	public boolean isRun() {
		return run;
	}

	public void setRun(boolean run) {
		this.run = run;
	}

	// 每秒一次:减一秒后再走run()
	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			countDown();
			TimeTextView.this.run();
		}
	};

	/**
	 * 显示剩余时间,正在倒计时(setRun(true))则一秒后减一秒再显示,到0停止
	 */
	@Override
	public void run() {
		// Removing the pending tick first keeps repeated run() calls from running two countdowns
		// at once.
		removeCallbacks(tick);
		showTime();
		if (!run) {
			return;
		}
		if (day <= 0 && hour <= 0 && min <= 0 && sec <= 0) {
			run = false;
			return;
		}
		postDelayed(tick, 1000);
	}

	private void countDown() {
		// Borrows down the chain, so 1 day 00:00:00 becomes 0 days 23:59:59.
		if (--sec < 0) {
			sec = 59;
			if (--min < 0) {
				min = 59;
				if (--hour < 0) {
					hour = 23;
					day--;
				}
			}
		}
	}

	private void showTime() {
		setText(String.format("剩余%d天%02d:%02d:%02d", day, hour, min, sec));
	}
}
