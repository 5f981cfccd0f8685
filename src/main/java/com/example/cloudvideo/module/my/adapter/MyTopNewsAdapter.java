/*
 * Binds a list of message entries to list rows. getView inflates or reuses a row, keeps its child
 * views in a ViewHodel stored as the row's tag, and fills in the avatar, name, relative time,
 * badge, action label and video thumbnail from the entry at that position. Images load through the
 * shared ImageLoader with two option sets, one for avatars and one for thumbnails. Tapping the
 * avatar opens UserInfoActivity for that entry's user. The list is held by reference, so the
 * caller's changes show once the adapter is notified.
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

import com.example.cloudvideo.CloudVideoApplication;
import com.example.cloudvideo.R;
import com.example.cloudvideo.bean.MyTopNewsBean;
import com.example.cloudvideo.bean.SquareMoreInfoBean;
import com.example.cloudvideo.module.my.activity.UserInfoActivity;
import com.example.cloudvideo.util.Utils;
import com.example.cloudvideo.view.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class MyTopNewsAdapter extends BaseAdapter {

	private Context myContext;
	private List<MyTopNewsBean.TopMessInfo> listMessInfos;
	/**
	 * Thumbnail options: images are cached in memory and on disk and decoded with integer
	 * down-sampling into RGB_565, which uses two bytes per pixel and no alpha to save memory. One
	 * placeholder is shown while loading, on failure, or for an empty URI. resetViewBeforeLoading
	 * clears a recycled view so it never shows the previous row's image.
	 */
	private DisplayImageOptions videoDisplayImageOptions = new DisplayImageOptions.Builder()
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
			.bitmapConfig(Bitmap.Config.RGB_565)
			// 加载资源时的等待图片
			.showImageOnLoading(R.drawable.icon_square_moren).showImageOnFail(R.drawable.icon_square_moren)// 加载图片失败图片
			.showImageForEmptyUri(R.drawable.icon_square_moren)// 没有图片时
			.resetViewBeforeLoading(true).build();

	/**
	 * Avatar options are set up like the thumbnail options but use the head placeholder.
	 */
	private DisplayImageOptions headDisplayImageOptions = new DisplayImageOptions.Builder()
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.showImageOnLoading(R.drawable.icon_reqiwang_head_moren)
			.showImageOnFail(R.drawable.icon_reqiwang_head_moren)// 加载图片失败图片
			.showImageForEmptyUri(R.drawable.icon_reqiwang_head_moren)// 没有图片时
			.resetViewBeforeLoading(true).build();

	public MyTopNewsAdapter(Context context,
			List<MyTopNewsBean.TopMessInfo> listMessInfos) {
		myContext = context;
		this.listMessInfos = listMessInfos;
	}

	@Override
	public int getCount() {
		return listMessInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return listMessInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHodel viewHodel;

		// A null convertView means there is no row to recycle, so the layout is inflated once and
		// its holder attached as the tag. Recycled rows read the holder back and skip
		// findViewById.
		if (convertView == null) {

			convertView = LayoutInflater.from(myContext).inflate(
					R.layout.layout_my_news_item, parent, false);
			viewHodel = new ViewHodel(convertView);
			convertView.setTag(viewHodel);

		} else {

			viewHodel = (ViewHodel) convertView.getTag();

		}

		MyTopNewsBean.TopMessInfo messInfo = listMessInfos.get(position);

		ImageLoader.getInstance().displayImage(messInfo.getUserImg(),
				viewHodel.headImageView, headDisplayImageOptions);
		viewHodel.userNameTextView.setText(messInfo.getNickName());
		viewHodel.timeTextView.setText(Utils.dateAndNowDateChanBie(messInfo
				.getCreateTime()));

		// The enterprise map is checked before the popularity map, so a user ID found in both gets
		// the icon_qy_v badge. IDs are looked up as strings.
		if (CloudVideoApplication.qiYeKeyMap.containsKey(String
				.valueOf(messInfo.getUserId()))) {

			viewHodel.vImageView.setVisibility(View.VISIBLE);
			viewHodel.vImageView.setImageResource(R.drawable.icon_qy_v);

		} else if (CloudVideoApplication.renQiKeyMap.containsKey(String
				.valueOf(messInfo.getUserId()))) {

			viewHodel.vImageView.setVisibility(View.VISIBLE);
			viewHodel.vImageView.setImageResource(R.drawable.icon_rq_v);
		} else {

			// GONE must be set explicitly, because a recycled row may still show a badge from an
			// earlier entry.
			viewHodel.vImageView.setVisibility(View.GONE);

		}

		String zuoyong = null;

		int messType = messInfo.getMessageType();
		// The thumbnail is hidden by default, so types 0, 2 and any unlisted type never keep one
		// left visible by a recycled row. Types 1, 3 and 5 turn it back on.
		viewHodel.videoImage.setVisibility(View.GONE);
		if (0 == messType) {

			viewHodel.zuoYongTextView.setVisibility(View.GONE);
		} else if (1 == messType) {

			zuoyong = "评论了你";
			viewHodel.videoImage.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(messInfo.getVideoImg(),
					viewHodel.videoImage, videoDisplayImageOptions);
		} else if (2 == messType) {

			zuoyong = "关注了你";
			viewHodel.videoImage.setVisibility(View.GONE);
		} else if (3 == messType) {

			zuoyong = "赞了你";
			viewHodel.videoImage.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(messInfo.getVideoImg(),
					viewHodel.videoImage, videoDisplayImageOptions);
		} else if (5 == messType) {

			zuoyong = "@了你";
			viewHodel.videoImage.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(messInfo.getVideoImg(),
					viewHodel.videoImage, videoDisplayImageOptions);
		}

		// Any nonzero type shows the label. A type outside 1, 2, 3 and 5, such as 4, leaves
		// zuoyong null, so the label is visible but empty.
		if (messType != 0) {
			viewHodel.zuoYongTextView.setVisibility(View.VISIBLE);
			viewHodel.zuoYongTextView.setText(zuoyong);
		}

		// The user ID travels in the view's tag and is read back as text in onClick, so the
		// listener opens the user bound to this view at the time of the tap.
		viewHodel.headImageView.setTag(messInfo.getUserId());

		viewHodel.headImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				int userId = Integer.valueOf(v.getTag().toString());

				// Only the ID is filled in; UserInfoActivity receives this otherwise empty
				// UserInfo under the "userInfo" extra.
				SquareMoreInfoBean.UserInfo userInfo = new SquareMoreInfoBean.UserInfo();
				userInfo.setId(userId);

				Intent intent = new Intent(myContext, UserInfoActivity.class);
				intent.putExtra("userInfo", userInfo);
				myContext.startActivity(intent);

			}
		});
		return convertView;
	}

	public class ViewHodel {

		CircleImageView headImageView;
		TextView userNameTextView;
		TextView timeTextView;
		TextView zuoYongTextView;
		ImageView videoImage;
		ImageView vImageView;

		public ViewHodel(View v) {

			headImageView = (CircleImageView) v
					.findViewById(R.id.cImageView_head);
			userNameTextView = (TextView) v.findViewById(R.id.textView_userName);
			timeTextView = (TextView) v.findViewById(R.id.textView_news_time);
			zuoYongTextView = (TextView) v.findViewById(R.id.textView_zuo_yong);
			videoImage = (ImageView) v.findViewById(R.id.imageView_xianshi);
			vImageView = (ImageView) v.findViewById(R.id.imageView_v);
		}
	}

}
