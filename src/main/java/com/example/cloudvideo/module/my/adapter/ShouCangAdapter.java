/*
 * Adapts a list of MoreBean entries, each pairing a user with a video, to list rows. Each row
 * shows the poster's avatar and name and the video's cover, name and relative time. getView reuses
 * rows through a ViewHodel tag and loads both images with the shared ImageLoader. The avatar opens
 * UserInfoActivity with the entry's UserInfo, and the cover opens VideoPlayActivity with the
 * video's ID. Both look the entry up by the position stored in the clicked view's tag.
 */
package com.example.cloudvideo.module.my.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.cloudvideo.R;
import com.example.cloudvideo.bean.SquareMoreInfoBean;
import com.example.cloudvideo.module.VideoPlayActivity;
import com.example.cloudvideo.module.my.activity.UserInfoActivity;
import com.example.cloudvideo.util.Utils;
import com.example.cloudvideo.view.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class ShouCangAdapter extends BaseAdapter {

	private Context myContext;
	private List<SquareMoreInfoBean.MoreBean> listMoreBeans;
	/**
	 * Both option sets decode into ARGB_8888, four bytes per pixel with alpha, which takes twice
	 * the memory of RGB_565. Otherwise they cache in memory and on disk, down-sample by an integer
	 * factor, clear recycled views before loading, and show a placeholder while loading, on
	 * failure, or for an empty URI.
	 */
	private DisplayImageOptions videoDisplayImageOptions = new DisplayImageOptions.Builder()
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
			.bitmapConfig(Bitmap.Config.ARGB_8888)
			// 加载资源时的等待图片
			.showImageOnLoading(R.drawable.icon_square_moren).showImageOnFail(R.drawable.icon_square_moren)// 加载图片失败图片
			.showImageForEmptyUri(R.drawable.icon_square_moren)// 没有图片时
			.resetViewBeforeLoading(true).build();

	private DisplayImageOptions headDisplayImageOptions = new DisplayImageOptions.Builder()
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
			.bitmapConfig(Bitmap.Config.ARGB_8888)
			.showImageOnLoading(R.drawable.icon_reqiwang_head_moren)
			.showImageOnFail(R.drawable.icon_reqiwang_head_moren)// 加载图片失败图片
			.showImageForEmptyUri(R.drawable.icon_reqiwang_head_moren)// 没有图片时
			.resetViewBeforeLoading(true).build();

	public ShouCangAdapter(Context context,
			List<SquareMoreInfoBean.MoreBean> listMoreBeans) {
		super();

		myContext = context;
		this.listMoreBeans = listMoreBeans;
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

		ViewHodel viewHodel;
		if (convertView == null) {

			convertView = LayoutInflater.from(myContext).inflate(
					R.layout.layout_shoucang_item, parent, false);
			viewHodel = new ViewHodel(convertView);
			convertView.setTag(viewHodel);
		} else {

			viewHodel = (ViewHodel) convertView.getTag();
		}

		// getUserInfo and getVideoInfo are both dereferenced below with no null check, so every
		// entry must carry both.
		SquareMoreInfoBean.UserInfo userInfo = listMoreBeans.get(position)
				.getUserInfo();
		SquareMoreInfoBean.VideoInfo videoInfo = listMoreBeans.get(position)
				.getVideoInfo();

		ImageLoader.getInstance().displayImage(userInfo.getImg(),
				viewHodel.headImageView, headDisplayImageOptions);
		ImageLoader.getInstance().displayImage(videoInfo.getImg(),
				viewHodel.videoImageView, videoDisplayImageOptions);

		viewHodel.userNameTextView.setText(userInfo.getNickName());
		viewHodel.timeTextView.setText(Utils.dateAndNowDateChanBie(videoInfo
				.getCreateTime()));

		viewHodel.videoNameTextView.setText(videoInfo.getName());

		// The position is stored rather than the entry, so onClick reads whichever entry sits at
		// that index when the tap happens.
		viewHodel.headImageView.setTag(position);
		viewHodel.headImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				int ps = Integer.valueOf(v.getTag().toString());

				// Tapping an entry that has no UserInfo does nothing.
				if (listMoreBeans.get(ps).getUserInfo() != null) {
					myContext.startActivity(new Intent(myContext,
							UserInfoActivity.class).putExtra("userInfo",
							listMoreBeans.get(ps).getUserInfo()));
				}
			}
		});
		viewHodel.videoImageView.setTag(position);
		viewHodel.videoImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				int ps = Integer.valueOf(v.getTag().toString());

				// The video ID is sent as the "videoId" extra, and the tap is ignored when the
				// entry has no UserInfo.
				if (listMoreBeans.get(ps).getUserInfo() != null) {
					myContext.startActivity(new Intent(myContext,
							VideoPlayActivity.class).putExtra("videoId",
							listMoreBeans.get(ps).getVideoInfo().getId()));
				}
			}
		});

		return convertView;
	}

	/**
	 * Caches the row's child views, which are found once when the row is inflated.
	 */
	public class ViewHodel {
		CircleImageView headImageView;
		TextView userNameTextView;
		TextView timeTextView;
		TextView videoNameTextView;
		ImageView videoImageView;

		public ViewHodel(View v) {

			headImageView = (CircleImageView) v
					.findViewById(R.id.cImageView_head);
			userNameTextView = (TextView) v.findViewById(R.id.textView_userName);
			timeTextView = (TextView) v.findViewById(R.id.textView_shoucang_time);
			videoNameTextView = (TextView) v
					.findViewById(R.id.textView_video_name);
			videoImageView = (ImageView) v.findViewById(R.id.imageView_xianshi);

		}
	}
}
