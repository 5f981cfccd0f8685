/*
 * Feeds a list of video covers, each shown as a square half the screen wide together with the
 * video name and a heat label. The constructor fixes the square size once. getView applies that
 * size only when a row is first inflated, because recycled rows keep their layout params.
 */
package com.example.cloudvideo.module.my.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.cloudvideo.R;
import com.example.cloudvideo.bean.SquareMoreInfoBean;
import com.example.cloudvideo.util.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class SpqAdapter extends BaseAdapter {

	private Context myContext;
	private List<SquareMoreInfoBean.VideoInfo> listVideos;
	private DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
			.bitmapConfig(Bitmap.Config.ARGB_8888)
			.showImageOnLoading(R.drawable.icon_square_moren)
			.showImageOnFail(R.drawable.icon_square_moren)// 加载图片失败图片
			.showImageForEmptyUri(R.drawable.icon_square_moren)// 没有图片时
			.resetViewBeforeLoading(true).build();

	private int imageWidth;

	/**
	 * The context must be an Activity, since it is cast to one to read the screen size. The first
	 * element of the returned array is taken as the width, so a 1080-pixel screen gives 540-pixel
	 * squares.
	 */
	public SpqAdapter(Context context,
			List<SquareMoreInfoBean.VideoInfo> listVideos) {
		super();
		myContext = context;
		int screenWidth = Utils
				.getScreenWithAndHeight((Activity) context)[0];
		imageWidth = screenWidth / 2;
		this.listVideos = listVideos;
	}

	@Override
	public int getCount() {
		return listVideos.size();
	}

	@Override
	public Object getItem(int position) {
		return listVideos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViweHodel viweHodel;
		if (convertView == null) {

			convertView = LayoutInflater.from(myContext).inflate(
					R.layout.layout_spq_imageview, parent, false);
			viweHodel = new ViweHodel();
			viweHodel.imageView = (ImageView) convertView
					.findViewById(R.id.imageView_spq);
			viweHodel.textView_hotDigree = (TextView) convertView.findViewById(R.id.textView_hotDigree);
			viweHodel.textViewVideoName = (TextView) convertView.findViewById(R.id.textView_video_name);
			// Replaces the image's layout params with a RelativeLayout.LayoutParams of imageWidth
			// by imageWidth. CENTER_CROP then fills that square by cropping the cover.
			viweHodel.imageView.setLayoutParams(new RelativeLayout.LayoutParams(
					imageWidth, imageWidth));
			viweHodel.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

			convertView.setTag(viweHodel);

		} else {

			viweHodel = (ViweHodel) convertView.getTag();
		}

		ImageLoader.getInstance().displayImage(
				listVideos.get(position).getImg(), viweHodel.imageView,
				displayImageOptions);
		viweHodel.textViewVideoName.setText(listVideos.get(position).getName());
		viweHodel.textView_hotDigree.setText("热度 " + hotToString(listVideos.get(position).getHotDigree()));
		return convertView;
	}

	/**
	 * Values of 10000 and up are divided by 10000 and shown with one decimal plus "W", so 12345
	 * gives "1.2W" and 19999 rounds to "2.0W". Smaller values, including negatives, are printed as
	 * they are. String.format uses the default locale, so the decimal mark may be a comma.
	 */
	public String hotToString(int hot) {

		String hotString;
		if (hot >= 10000) {

			String hotdegree = String.format("%.1f", ((float) hot / 10000));
			hotString = hotdegree + "W";
		} else {

			hotString = String.valueOf(hot);
		}
		return hotString;
	}

	public class ViweHodel {
		ImageView imageView;
		TextView textView_hotDigree;
		TextView textViewVideoName;
	}
}
