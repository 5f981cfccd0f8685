/*
 * Shows videos in a grid with cells one third of the screen wide. Each cell shows a cover image, a
 * name and a heat label. The grid size is computed once in the constructor and applied in the view
 * holder, so each cell is sized only when it is inflated. hotToString shortens heat values of
 * 10000 and above to a one-decimal count with a W suffix.
 */
package com.example.cloudvideo.module.square.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.cloudvideo.R;
import com.example.cloudvideo.bean.SquareMoreInfoBean;
import com.example.cloudvideo.util.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class VideoGridItemAdapter extends BaseAdapter {

	private List<SquareMoreInfoBean.MoreBean> listMoreBeans;
	private Context myContext;
	private int width;
	private DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
			.imageScaleType(ImageScaleType.IN_SAMPLE_INT).bitmapConfig(Bitmap.Config.RGB_565).showImageOnLoading(R.drawable.icon_square_moren)
			.showImageOnFail(R.drawable.icon_square_moren).showImageForEmptyUri(R.drawable.icon_square_moren).resetViewBeforeLoading(true).build();

	public VideoGridItemAdapter(Context con, List<SquareMoreInfoBean.MoreBean> lists) {
		this.myContext = con;
		this.listMoreBeans = lists;
		// Integer division of the screen width: for example, 1080 / 3 = 360 px. The context must
		// be an Activity for the cast.
		this.width = Utils.getScreenWithAndHeight((Activity) con)[0] / 3;
	}

	@Override
	public int getCount() {
		return listMoreBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return listMoreBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHodel viewHodel = null;

		if (convertView == null) {
			convertView = LayoutInflater.from(myContext).inflate(R.layout.layout_home_video_item, parent, false);
			viewHodel = new ViewHodel(convertView);
			convertView.setTag(viewHodel);
		} else {
			viewHodel = (ViewHodel) convertView.getTag();
		}
		// Each MoreBean must carry a VideoInfo, or the calls below throw.
		SquareMoreInfoBean.VideoInfo bean = listMoreBeans.get(position).getVideoInfo();

		ImageLoader.getInstance().displayImage(bean.getImg(), viewHodel.videoImageView, displayImageOptions);
		viewHodel.nameTextView.setText(bean.getName());
		viewHodel.textViewhotDigree.setText("热度 " + hotToString(bean.getHotDigree()));
		return convertView;
	}

	public class ViewHodel {
		ImageView videoImageView;
		TextView nameTextView;
		FrameLayout gridFrameLayout;
		TextView textViewhotDigree;

		public ViewHodel(View view) {
			videoImageView = (ImageView) view.findViewById(R.id.imageView_video);
			nameTextView = (TextView) view.findViewById(R.id.textView_video_name);
			gridFrameLayout = (FrameLayout) view.findViewById(R.id.framelayout_video_grid);
			textViewhotDigree = (TextView) view.findViewById(R.id.textView_hotDigree);
			// For width 360 the cell is 357 × 360 px; the 3 px narrower width leaves a gap between
			// columns.
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(width - 3, width);
			gridFrameLayout.setLayoutParams(lp);
		}
	}

	/**
	 * Example: 12345 becomes 1.2345 and formats as "1.2W", and 19999 rounds up to "2.0W". Values
	 * below 10000, including negatives, are printed as they are. String.format uses the default
	 * locale, so the decimal separator can be a comma.
	 */
	public String hotToString(int hot) {
		String hotString;
		if (hot >= 10000) {
			String hotdegree = String.format("%.1f", hot / 10000f);
			hotString = hotdegree + "W";
		} else {
			hotString = String.valueOf(hot);
		}

		return hotString;
	}

}
