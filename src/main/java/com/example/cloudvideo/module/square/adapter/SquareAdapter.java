/*
 * Lists square columns. Each row shows a column icon, a name, a "more" button and a horizontal
 * strip of video thumbnails. Tapping a thumbnail or the button posts a MainBean on the default
 * EventBus, so the screen reacts through its subscriber instead of through a callback. When a
 * strip is wider than the screen, a runnable scrolls it back and forth 1 px at a time; even
 * positions start at the left and odd positions at the right. View types cycle 0, 1, 2 by position
 * and are fixed when the adapter is constructed.
 */
package com.example.cloudvideo.module.square.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.v4.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.cloudvideo.R;
import com.example.cloudvideo.bean.MainBean;
import com.example.cloudvideo.bean.SquareInfoBean;
import com.example.cloudvideo.contants.Contants;
import com.example.cloudvideo.util.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.Map;

public class SquareAdapter extends BaseAdapter {

	private List<SquareInfoBean.Column> listColumns;
	private Context myContext;
	private List<SquareInfoBean.VideoInfo> listVideos;
	/**
	 * Both widths are static, so every instance shares them and each new adapter overwrites them
	 * in its constructor.
	 */
	private static int itemWidth;
	private static int screenWidth;
	private boolean huangguanTag = false;
	/**
	 * A counter that cycles through -1..2 while the constructor assigns view types.
	 */
	private int intBgTag = -1;
	/**
	 * Filled only in the constructor. A position added to listColumns later has no entry here, and
	 * unboxing the null in getItemViewType then throws NullPointerException.
	 */
	private Map<Integer, Integer> viewType = new ArrayMap<>();
	private Map<Integer, Boolean> postMap = new ArrayMap<>();
	private Resources resources;

	private VideoImageAdapter videoImageAdapter;
	private DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
			.imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).showImageOnLoading(R.drawable.icon_square_moren)
			.showImageOnFail(R.drawable.icon_square_moren).showImageForEmptyUri(R.drawable.icon_square_moren).resetViewBeforeLoading(true).build();

	public SquareAdapter(Context context, List<SquareInfoBean.Column> listColumns) {
		this.myContext = context;
		resources = context.getResources();
		this.listColumns = listColumns;
		// Trace: i=0 gives type 0, i=1 gives 1, i=2 gives 2 and resets the counter to -1, then i=3
		// gives 0 again. Each position's type is i % 3.
		for (int i = 0; i < this.listColumns.size(); i++) {
			intBgTag++;
			viewType.put(i, intBgTag);
			postMap.put(i, false);
			if (2 == intBgTag) {
				intBgTag = -1;
			}
		}
		// The context is cast to Activity to read the screen width, so any other kind of Context
		// throws ClassCastException.
		screenWidth = Utils.getScreenWithAndHeight((Activity) context)[0];
		// A thumbnail is taken to be 145 dp wide; at density 3 that is 435 px.
		itemWidth = Utils.dip2px(myContext, 145);
	}

	@Override
	public int getCount() {
		return listColumns.size();
	}

	@Override
	public Object getItem(int position) {
		return listColumns.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		return viewType.get(position);
	}

	@Override
	public int getViewTypeCount() {
		// Must stay 3, because ListView needs every value from getItemViewType to be below this
		// count, and the types run 0..2.
		return 3;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHodel viewHodel = null;
		final int type = getItemViewType(position);
		SquareInfoBean.Column column = listColumns.get(position);
		// Every bind overwrites this shared field, so it holds the most recently bound column's
		// videos.
		listVideos = column.getVideoColumn();
		if (convertView == null) {
			viewHodel = new ViewHodel();
			convertView = LayoutInflater.from(myContext).inflate(R.layout.layout_square_item, parent, false);
			viewHodel.squareTagImageView = (ImageView) convertView.findViewById(R.id.imageView_gc_tag);
			viewHodel.squareNameTextView = (TextView) convertView.findViewById(R.id.textView_gc_name);
			viewHodel.videoImageLayout = (LinearLayout) convertView.findViewById(R.id.linearLayout_video_image);
			viewHodel.itemRelative = (RelativeLayout) convertView.findViewById(R.id.relativelayout_item);
			viewHodel.fengeView = convertView.findViewById(R.id.view1);
			viewHodel.horizontalScrollView = (HorizontalScrollView) convertView.findViewById(R.id.hzscrllview);
			viewHodel.moreImageButton = (ImageButton) convertView.findViewById(R.id.imButton_more);
			// This padding is in raw pixels, not dp.
			viewHodel.itemRelative.setPadding(0, 10, 0, 0);
			if (type == 0) {
				viewHodel.itemRelative.setBackgroundColor(resources.getColor(R.color.white));
			} else if (1 == type) {
				viewHodel.itemRelative.setBackgroundColor(resources.getColor(R.color.white));
			} else if (2 == type) {
				viewHodel.itemRelative.setBackgroundColor(resources.getColor(R.color.white));
			}

			// Example: 3 videos × 435 px = 1305 px, which exceeds a 1080 px screen, so the strip
			// auto-scrolls. The runnable is attached only when a row is inflated. A recycled row
			// keeps the scrolling of the column it was first inflated for, and a row first
			// inflated for a narrow column never scrolls.
			if (listVideos != null && itemWidth * listVideos.size() > screenWidth) {
				if (position % 2 == 0) {
					viewHodel.horizontalScrollView.post(new MyRunable1(viewHodel.horizontalScrollView, position));
				} else {
					viewHodel.horizontalScrollView.post(new MyRunable2(viewHodel.horizontalScrollView, position));
				}
			}
			convertView.setTag(viewHodel);
		} else {
			viewHodel = (ViewHodel) convertView.getTag();

		}
		viewHodel.squareNameTextView.setText(column.getName());
		// The column icon is loaded with the loader's default options, not displayImageOptions.
		ImageLoader.getInstance().displayImage(column.getImg(), viewHodel.squareTagImageView);
		// The divider is hidden only on the last row.
		if (position == listColumns.size() - 1) {
			viewHodel.fengeView.setVisibility(View.GONE);
		} else {
			viewHodel.fengeView.setVisibility(View.VISIBLE);
		}

		// The crown flag is recomputed for each bind: it is true only when the trimmed column name
		// equals this literal. It is then passed to every thumbnail of the row.
		if (column.getName() != null && "言王".equals(column.getName().trim())) {
			huangguanTag = true;
		} else {
			huangguanTag = false;
		}

		// The strip is cleared and rebuilt on every bind, because recycled rows still hold the
		// previous column's thumbnails.
		viewHodel.videoImageLayout.removeAllViews();
		if (listVideos != null && listVideos.size() > 0) {
			// Walking backwards and inserting at index 0 keeps list order. For 3 videos: [2], then
			// [1,2], then [0,1,2].
			for (int i = listVideos.size() - 1; i >= 0; i--) {
				viewHodel.videoImageLayout.addView(getVideoView(i, listVideos, position, listColumns, huangguanTag), 0);
			}
		}

		// The "more" event carries position 0 and leaves the refresh flag unset, while a thumbnail
		// event carries its video index with refresh set to true. Subscribers can tell the two
		// apart by these fields.
		MainBean mainBean = new MainBean();
		mainBean.setIntTag(Contants.SQUARE_2);
		mainBean.setStrTitle(column.getName());
		mainBean.setPosition(0);
		mainBean.setDataId(column.getId());
		viewHodel.moreImageButton.setTag(mainBean);
		viewHodel.moreImageButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MainBean mainBean = (MainBean) v.getTag();
				EventBus.getDefault().post(mainBean);
			}
		});

		return convertView;
	}

	/**
	 * Inflates one thumbnail cell. Its click posts a MainBean naming the column and the video
	 * index, and the crown icon is shown only when huangguanTag is set.
	 */
	private View getVideoView(int position, List<SquareInfoBean.VideoInfo> listVideos, int columnPosition, List<SquareInfoBean.Column> listColumn,
			boolean huangguanTag) {
		// With a null parent, the layout_* attributes of the item's root are ignored, and the
		// LinearLayout applies its own default parameters.
		View view = LayoutInflater.from(myContext).inflate(R.layout.layout_square_gridview_item, null);
		ImageView videoImage = (ImageView) view.findViewById(R.id.imageView_video_image);

		MainBean mainBean = new MainBean();
		mainBean.setIntTag(Contants.SQUARE_2);
		mainBean.setStrTitle(listColumn.get(columnPosition).getName());
		mainBean.setPosition(position);
		mainBean.setDataId(listColumn.get(columnPosition).getId());
		mainBean.setRefresh(true);
		videoImage.setTag(mainBean);

		TextView videoName = (TextView) view.findViewById(R.id.textView_video_name);
		videoName.setText(listVideos.get(position).getName());
		ImageView huanguanImageView = (ImageView) view.findViewById(R.id.imageView_huangguan);
		ImageLoader.getInstance().displayImage(listVideos.get(position).getImg(), videoImage, displayImageOptions);
		videoImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MainBean mainBean = (MainBean) v.getTag();
				EventBus.getDefault().post(mainBean);
			}
		});
		if (huangguanTag) {
			huanguanImageView.setVisibility(View.VISIBLE);
		} else {
			huanguanImageView.setVisibility(View.GONE);
		}
		return view;
	}

	/**
	 * Public view references for one column row, filled once on inflation.
	 */
	public class ViewHodel {
		public ImageView squareTagImageView;

		public TextView squareNameTextView;

		public LinearLayout videoImageLayout;

		public RelativeLayout itemRelative;

		public View fengeView;

		public HorizontalScrollView horizontalScrollView;

		public ImageButton moreImageButton;

	}

	/**
	 * Scrolls 1 px every 9 ms (about 111 px/s), bouncing between 0 and childWidth - viewWidth. It
	 * reposts itself to its scroll view, so it pauses while the view is detached and ends with it.
	 */
	public class MyRunable1 implements Runnable {
		private HorizontalScrollView scrollView;
		private int scoolViewWidth;
		private int childWidth;
		boolean isFirst = false;
		private int to = 0;
		private int direction = 1;

		public MyRunable1(HorizontalScrollView scrllview, int position) {
			this.scrollView = scrllview;
			isFirst = false;
		}

		@Override
		public void run() {
			// The sizes are re-read on each tick, so content that changes width shifts the turning
			// points.
			childWidth = scrollView.getChildAt(0).getMeasuredWidth();
			scoolViewWidth = scrollView.getWidth();
			// On the first tick the strip is reset to offset 0 before stepping starts.
			if (!isFirst) {
				scrollView.fullScroll(View.FOCUS_LEFT);
				isFirst = true;
				scrollView.scrollTo(0, 0);
			}
			to = scrollView.getScrollX();
			// direction: 1 moves right, 2 moves left.
			if (1 == direction) {
				to = to + 1;
			} else {
				to = to - 1;
			}
			// Example: child 1305 px wide in a 1080 px view reverses once the offset reaches 225.
			if (to + scoolViewWidth >= childWidth) {
				direction = 2;
			}
			if (to <= 0) {
				direction = 1;
			}
			scrollView.scrollTo(to, 0);
			// Reposting after 9 ms keeps the loop running on the scroll view's message queue.
			scrollView.postDelayed(this, 9);
		}
	}

	/**
	 * Same as MyRunable1, but it starts at the right end with direction = 2, moving left.
	 */
	public class MyRunable2 implements Runnable {
		private HorizontalScrollView scrollView;
		private int scoolViewWidth;
		private int childWidth;
		boolean isFirst = false;
		private int to = 0;
		private int direction = 2;

		public MyRunable2(HorizontalScrollView scrllview, int position) {
			this.scrollView = scrllview;
			isFirst = false;
		}

		@Override
		public void run() {
			childWidth = scrollView.getChildAt(0).getMeasuredWidth();
			scoolViewWidth = scrollView.getWidth();
			if (!isFirst) {
				scrollView.fullScroll(View.FOCUS_RIGHT);
				isFirst = true;
				// childWidth - scoolViewWidth is the largest scroll offset, for example 1160 - 1080 =
				// 80.
				scrollView.scrollTo(childWidth - scoolViewWidth, 0);
			}
			to = scrollView.getScrollX();
			if (1 == direction) {
				to = to + 1;
			} else {
				to = to - 1;
			}
			// When the child is no wider than the view, the first test always holds, so the
			// direction stays 2 and clamping keeps the offset at 0.
			if (to + scoolViewWidth >= childWidth) {
				direction = 2;
			} else if (to <= 0) {
				direction = 1;
			}
			scrollView.scrollTo(to, 0);
			scrollView.postDelayed(this, 9);
		}
	}

	/**
	 * Handler() binds to the Looper of the thread that creates the adapter. The scroll runnables
	 * post to their scroll view instead.
	 */
	private Handler handler = new Handler();

}
