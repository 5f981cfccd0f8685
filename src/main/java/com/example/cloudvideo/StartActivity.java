/*
 * Shows a splash screen that branches on a saved preference flag. When the flag is already set, it
 * shows a static layout and opens MainActivity after four seconds. Otherwise it runs a three-page
 * first-run ViewPager: a frame animation, three auto-scrolling image strips, and a rotating image
 * with a button. The button saves the flag, so later launches skip the pager. The strips are
 * driven by runnables that repost themselves on their own Handlers every 50 ms, until onDestroy
 * sets the shared isFinish flag.
 */
package com.example.cloudvideo;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.example.cloudvideo.util.SPUtils;
import com.example.cloudvideo.util.Utils;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public class StartActivity extends BaseActivity {

	private RelativeLayout noFirstLayout;
	private ViewPager firstViewPage;
	/**
	 * Loaded only on the first-run path, and they must exist before the adapter is built, because
	 * the strip runnables read their widths in field initializers.
	 */
	private Drawable drawable1, drawable2, drawable3;
	private int screenWidth;
	/**
	 * Each strip has its own Handler, so the three 50 ms tick chains repost and stop
	 * independently.
	 */
	private final Handler mHandler1 = new Handler();
	private final Handler mHandler2 = new Handler();
	private final Handler mHandler3 = new Handler();
	/**
	 * Set in onDestroy; each tick that sees it does not repost, which ends all three strip loops.
	 */
	boolean isFinish = false;

	public class FirstViewPageAdapter extends PagerAdapter {

		private HorizontalScrollView horizontalScrollView1,
				horizontalScrollView2, horizontalScrollView3;
		private LinearLayout layout1, layout2, layout3;

		/**
		 * Scrolls the middle strip rightwards, appending a copy of drawable2 ahead of the view.
		 * With a 1200 px image, the second copy is added once to passes 400, and the third once to
		 * passes 1200*1-600 = 600. The next copy is added past 1800, and so on.
		 */
		private Runnable runnable2 = new Runnable() {
			int to = 0;
			int imageViewIndex = 0;// 记录当前长度
			boolean addImage = true;

			public void run() {
				if (!isFinish) {
					addImage = false;
					if (layout2.getChildCount() == 1
							&& to > drawable2.getIntrinsicWidth() / 3) {
						addImage = true;
					}
					if (layout2.getChildCount() > 1
							&& (to > drawable2.getIntrinsicWidth() * imageViewIndex
									- (drawable2.getIntrinsicWidth() / 2))) {
						addImage = true;

					}
					if (addImage) {
						ImageView imageView = new ImageView(StartActivity.this);
						imageView.setLayoutParams(new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.WRAP_CONTENT,
								LinearLayout.LayoutParams.WRAP_CONTENT));
						imageView.setImageDrawable(drawable2);// 添加图片
						layout2.addView(imageView);
						imageViewIndex++;
					}
					// Moves 8 px per 50 ms tick, about 160 px per second.
					to = to + 8;
					horizontalScrollView2.scrollTo(to, 0);
					mHandler2.postDelayed(this, 50);
				} else {
					mHandler2.removeCallbacks(this);
				}
			}
		};
		/**
		 * Scrolls the top strip leftwards (to decreases) and keeps it endless by jumping the
		 * scroll position forward one image width whenever a copy is appended.
		 */
		private Runnable runnable1 = new Runnable() {
			// Starts with the image's right edge aligned to the screen's right edge, for example
			// 1200 - 720 = 480.
			int to = drawable1.getIntrinsicWidth() - screenWidth;
			int imageViewIndex = 2;
			int oldIndex = 2;
			boolean addImage = true;

			public void run() {
				if (!isFinish) {
					addImage = false;
					// On the first tick, to is always below the width, so a second copy is added
					// immediately to give room for the forward jump.
					if (layout1.getChildCount() == 1
							&& to < drawable1.getIntrinsicWidth()) {
						addImage = true;
					}
					if (layout1.getChildCount() > 1
							&& to < drawable1.getIntrinsicWidth() / 3) {
						addImage = true;

					}
					if (addImage) {
						ImageView imageView = new ImageView(StartActivity.this);
						imageView.setLayoutParams(new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.WRAP_CONTENT,
								LinearLayout.LayoutParams.WRAP_CONTENT));
						imageView.setImageDrawable(drawable1);// 添加图片
						layout1.addView(imageView);
						oldIndex = imageViewIndex;
						imageViewIndex++;
						// Since imageViewIndex is always oldIndex + 1 here, this reduces to to +
						// width. With width 1200, to = 392 becomes 1592, which shows the same
						// pixels on the next identical copy.
						to = (drawable1.getIntrinsicWidth() * imageViewIndex)
								- ((drawable1.getIntrinsicWidth() * oldIndex) - to);
					}
					to = to - 8;
					horizontalScrollView1.scrollTo(to, 0);
					mHandler1.postDelayed(this, 50);
				} else {
					mHandler1.removeCallbacks(this);
				}
			}
		};
		/**
		 * Same endless leftward scroll as runnable1, applied to the bottom strip and drawable3.
		 */
		private Runnable runnable3 = new Runnable() {
			int to = drawable3.getIntrinsicWidth() - screenWidth;
			int imageViewIndex = 2;
			int oldIndex = 2;
			boolean addImage = true;

			public void run() {
				if (!isFinish) {
					addImage = false;
					if (layout3.getChildCount() == 1
							&& to < drawable3.getIntrinsicWidth()) {
						addImage = true;
					}
					if (layout3.getChildCount() > 1
							&& to < drawable3.getIntrinsicWidth() / 3) {
						addImage = true;

					}
					if (addImage) {
						ImageView imageView = new ImageView(StartActivity.this);
						imageView.setLayoutParams(new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.WRAP_CONTENT,
								LinearLayout.LayoutParams.WRAP_CONTENT));
						imageView.setImageDrawable(drawable3);// 添加图片
						layout3.addView(imageView);
						oldIndex = imageViewIndex;
						imageViewIndex++;
						to = (drawable3.getIntrinsicWidth() * imageViewIndex)
								- ((drawable3.getIntrinsicWidth() * oldIndex) - to);
					}
					to = to - 8;
					horizontalScrollView3.scrollTo(to, 0);
					mHandler3.postDelayed(this, 50);
				} else {
					mHandler3.removeCallbacks(this);
				}

			}
		};

		@Override
		public int getCount() {
			return 3;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view;
			// Page 0 plays a frame animation parsed from XML. If parsing fails, the exception is
			// printed and the page shows with no animation.
			if (position == 0) {
				view = LayoutInflater.from(StartActivity.this).inflate(
						R.layout.layout_start_page_one, null);
				ImageView oneImageView = (ImageView) view
						.findViewById(R.id.animationIV);
				try {
					final AnimationDrawable animationDrawable = (AnimationDrawable) AnimationDrawable
							.createFromXml(
									getResources(),
									getResources().getXml(
											R.drawable.animation_start_one));
					oneImageView.setImageDrawable(animationDrawable);
					// Starting inside a posted runnable delays the animation until the ImageView
					// is attached and can draw.
					oneImageView.post(new Runnable() {

						@Override
						public void run() {
							animationDrawable.start();

						}
					});

				} catch (Resources.NotFoundException e) {
					e.printStackTrace();
				} catch (XmlPullParserException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else if (1 == position) {
				view = LayoutInflater.from(StartActivity.this).inflate(
						R.layout.layout_start_two, null);
				// These fields are written only when page 1 is built, and the strip runnables
				// depend on them being set before they first run.
				layout1 = (LinearLayout) view
						.findViewById(R.id.liearlayout_scroll_1);
				layout2 = (LinearLayout) view
						.findViewById(R.id.liearlayout_scroll_2);
				layout3 = (LinearLayout) view
						.findViewById(R.id.liearlayout_scroll_3);
				horizontalScrollView1 = (HorizontalScrollView) view
						.findViewById(R.id.scrollview_1);
				horizontalScrollView2 = (HorizontalScrollView) view
						.findViewById(R.id.scrollview_2);
				horizontalScrollView3 = (HorizontalScrollView) view
						.findViewById(R.id.scrollview_3);
				// Touches are consumed so users cannot drag the strips; only the runnables move
				// them.
				horizontalScrollView1.setOnTouchListener(new View.OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						return true;
					}
				});
				horizontalScrollView2.setOnTouchListener(new View.OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						return true;
					}
				});
				horizontalScrollView3.setOnTouchListener(new View.OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						return true;
					}
				});
				// The first tick runs via each view's queue; later ticks repost through mHandler1
				// to mHandler3.
				horizontalScrollView1.post(runnable1);
				horizontalScrollView2.post(runnable2);
				horizontalScrollView3.post(runnable3);

			} else {
				view = LayoutInflater.from(StartActivity.this).inflate(
						R.layout.layout_start_three, null);
				ImageView imageView = (ImageView) view
						.findViewById(R.id.imageView_xuanzhuan);
				Animation animation = AnimationUtils.loadAnimation(
						view.getContext(), R.anim.animation_start_three);
				animation.setFillBefore(true);
				animation.setInterpolator(new LinearInterpolator());
				imageView.startAnimation(animation);
				ImageButton imageButton = (ImageButton) view
						.findViewById(R.id.imButton_tiyan);
				imageButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Saving a non-blank value here makes initViews take the
						// direct-to-MainActivity branch on later launches.
						SPUtils.getInstance(StartActivity.this).saveData("ANZHUANG_ONE", "1");
						StartActivity.this.startActivity(new Intent(
								StartActivity.this,MainActivity.class));
						StartActivity.this.finish();
					}
				});
			}
			container.addView(view);
			return view;
		}

	}

	@Override
	public void initViews() {
		setContentView(R.layout.activity_start);
		noFirstLayout = (RelativeLayout) findViewById(R.id.linaerLayout_no_first);
		firstViewPage = (ViewPager) findViewById(R.id.viewPager_first);
		// A null or whitespace-only value counts as a first run.
		String first = SPUtils.getInstance(this).getData("ANZHUANG_ONE", null);
		if (null != first && !TextUtils.isEmpty(first.trim())) {
			noFirstLayout.setVisibility(View.VISIBLE);
			firstViewPage.setVisibility(View.GONE);
			// The empty message with a 4000 ms delay acts as a one-shot timer that opens
			// MainActivity and finishes this screen.
			new Handler(new Handler.Callback() {

				@Override
				public boolean handleMessage(Message msg) {
					startActivity(new Intent(StartActivity.this,
							MainActivity.class));
					StartActivity.this.finish();
					return false;
				}
			}).sendEmptyMessageDelayed(0, 4000);
		} else {
			drawable1 = getResources().getDrawable(
					R.drawable.icon_start_two_scroll_1);
			drawable2 = getResources().getDrawable(
					R.drawable.icon_start_two_scroll_2);
			drawable3 = getResources().getDrawable(
					R.drawable.icon_start_two_scroll_3);
			// Only the width is used, as the starting offset of the leftward strips.
			screenWidth = Utils.getScreenWithAndHeight(this)[0];
			noFirstLayout.setVisibility(View.GONE);
			firstViewPage.setVisibility(View.VISIBLE);
			firstViewPage.setAdapter(new FirstViewPageAdapter());
		}
	}

	@Override
	public void initData() {
	}

	@Override
	public void addLisenter() {
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the strip loops at their next tick.
		isFinish = true;
		System.gc();
	}
}
