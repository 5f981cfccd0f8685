/*
 * Draws the image clipped to the largest circle centred in the view; the clip path is rebuilt on
 * each draw, so it follows size changes.
 */
package com.example.cloudvideo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形图片(头像):图片裁成视图内最大的圆
 */
public class CircleImageView extends ImageView {

	private final Path circlePath = new Path();

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 未在布局里指定缩放方式时,居中裁剪填满圆
		if (getScaleType() == ScaleType.FIT_CENTER) {
			setScaleType(ScaleType.CENTER_CROP);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		circlePath.reset();
		// The radius is half the shorter side, so a 200x120 view gets radius 60 centred at (100,
		// 60).
		circlePath.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
		canvas.save();
		canvas.clipPath(circlePath);
		super.onDraw(canvas);
		canvas.restore();
	}
}
