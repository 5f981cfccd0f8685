/*
 * Shows a list of image URIs as horizontally swipeable pages that advance every FLIP_DELAY ms,
 * with a row of dots at the bottom when there are two or more images. setImageUris replaces the
 * list, makes the adapter rebuild every page, rebuilds the dots, jumps to page 0 and restarts the
 * flip timer. Page changes from a swipe and from the timer both reach showDots through
 * onPageSelected, which paints the selected dot white. Images are loaded with Universal Image
 * Loader, and tapping a page reports its index to the listener.
 */
package com.example.cloudvideo.view;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 轮播图:显示一组图片地址,每3秒自动翻到下一张,底部圆点指示当前页,点击报告位置
 */
public class FlashView extends FrameLayout {

	private static final long FLIP_DELAY = 3000;

	/**
	 * This is the view's own copy of the caller's list; the adapter, the timer and the dots all
	 * read its size.
	 */
	private final List<String> imageUris = new ArrayList<String>();
	private final ViewPager viewPager;
	private final LinearLayout dotLayout;
	private FlashViewListener flashViewListener;

	/**
	 * The tick reposts itself and wraps through the modulo, so page 4 of 5 goes to page 0. With
	 * zero or one image it does not repost, and the cycle stays stopped until setImageUris posts
	 * it again.
	 */
	private final Runnable flipRunnable = new Runnable() {
		@Override
		public void run() {
			if (imageUris.size() > 1) {
				viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % imageUris.size());
				postDelayed(this, FLIP_DELAY);
			}
		}
	};

	public FlashView(Context context, AttributeSet attrs) {
		super(context, attrs);
		viewPager = new ViewPager(context);
		viewPager.setAdapter(new FlashAdapter());
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showDots(position);
			}
		});
		addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		dotLayout = new LinearLayout(context);
		int pad = dip(6);
		dotLayout.setPadding(pad, pad, pad, pad);
		addView(dotLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
	}

	/**
	 * 设置图片地址(可为空),从第一张开始轮播
	 */
	public void setImageUris(List<String> imageUris) {
		// Any pending tick is dropped first, so repeated calls do not stack several timers.
		removeCallbacks(flipRunnable);
		this.imageUris.clear();
		if (imageUris != null) {
			this.imageUris.addAll(imageUris);
		}
		// The adapter returns POSITION_NONE for every page, so this makes the pager recreate all
		// pages from the new list.
		viewPager.getAdapter().notifyDataSetChanged();
		viewPager.setCurrentItem(0, false);
		dotLayout.removeAllViews();
		// Dots are added only for two or more images; a single image gets none.
		for (int i = 0; i < this.imageUris.size() && this.imageUris.size() > 1; i++) {
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dip(7), dip(7));
			lp.leftMargin = lp.rightMargin = dip(3);
			dotLayout.addView(new View(getContext()), lp);
		}
		showDots(0);
		postDelayed(flipRunnable, FLIP_DELAY);
	}

	public void setOnFlashViewListener(FlashViewListener flashViewListener) {
		this.flashViewListener = flashViewListener;
	}

	private void showDots(int position) {
		for (int i = 0; i < dotLayout.getChildCount(); i++) {
			GradientDrawable dot = new GradientDrawable();
			dot.setShape(GradientDrawable.OVAL);
			dot.setColor(i == position ? Color.WHITE : 0x88888888);
			dotLayout.getChildAt(i).setBackgroundDrawable(dot);
		}
	}

	/**
	 * Converts dp to pixels, rounding to the nearest pixel: 7dp at density 1.5 gives (int)(10.5 +
	 * 0.5) = 11.
	 */
	private int dip(int dp) {
		return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
	}

	private class FlashAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return imageUris.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getItemPosition(Object object) {
			// 图片列表换过后全部重建
			return POSITION_NONE;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			ImageView imageView = new ImageView(getContext());
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// position is final and captured, so each page reports the index it was created for.
			ImageLoader.getInstance().displayImage(imageUris.get(position), imageView);
			imageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (flashViewListener != null) {
						flashViewListener.onClick(position);
					}
				}
			});
			container.addView(imageView);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
