/*
 * A vertical letter index that draws A to Z and # in equal-height slots and maps the y of each
 * touch to a slot. Down and move events tint the background, highlight the slot under the finger,
 * and call the listener only when the slot changes. Up or cancel clears the highlight and the
 * tint.
 */
package com.example.cloudvideo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * 字母索引条:A-Z与#,按下或滑过某个字母时通知监听
 */
public class SideBar extends View {

	/**
	 * 触摸字母改变监听
	 */
	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}

	public static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O",
			"P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };

	private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
	private int choose = -1;// 当前按住的字母
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float maxTextSize;

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Text is never larger than 13sp, converted to pixels for this screen.
		maxTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 13, getResources().getDisplayMetrics());
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
		this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float itemHeight = getHeight() / (float) LETTERS.length;
		// When a slot is shorter than 13sp, the text shrinks to 80% of the slot height.
		paint.setTextSize(Math.min(maxTextSize, itemHeight * 0.8f));
		for (int i = 0; i < LETTERS.length; i++) {
			paint.setColor(i == choose ? Color.rgb(0xE1, 0xBA, 0x38) : Color.rgb(0x66, 0x66, 0x66));
			paint.setFakeBoldText(i == choose);
			float x = (getWidth() - paint.measureText(LETTERS[i])) / 2;
			// The baseline sits half the text size below the middle of the slot: with slot height
			// 20 and text size 13, letter 2 is drawn at y = 40 + 16.5 = 56.5.
			float y = itemHeight * i + (itemHeight + paint.getTextSize()) / 2;
			canvas.drawText(LETTERS[i], x, y, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Slot index from y: at height 540 with 27 letters, y = 100 gives (int)(100 / 540 * 27) =
		// 5, which is F. The result is clamped because the finger may move above or below the
		// view.
		int index = (int) (event.getY() / getHeight() * LETTERS.length);
		index = Math.max(0, Math.min(LETTERS.length - 1, index));
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			setBackgroundColor(Color.TRANSPARENT);
			choose = -1;
			invalidate();
			break;
		default:
			setBackgroundColor(0x22000000);
			if (index != choose) {
				choose = index;
				if (onTouchingLetterChangedListener != null) {
					onTouchingLetterChangedListener.onTouchingLetterChanged(LETTERS[index]);
				}
				invalidate();
			}
			break;
		}
		// Always consumes the event, so the whole gesture stays with this view.
		return true;
	}
}
