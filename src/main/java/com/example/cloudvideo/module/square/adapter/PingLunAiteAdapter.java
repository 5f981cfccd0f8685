/*
 * Shows a list of users who can be @-mentioned, each row with an avatar, a nickname and an
 * optional pinyin initial header. getView binds one row at a time: it loads the avatar and
 * compares the row's initial with the row above it to decide whether the header letter and its
 * divider are shown. Tapping an avatar opens UserInfoActivity for that user. The adapter keeps the
 * caller's list rather than a copy, so any change to it needs notifyDataSetChanged before rows are
 * bound again.
 */
package com.example.cloudvideo.module.square.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.cloudvideo.R;
import com.example.cloudvideo.bean.SquareMoreInfoBean;
import com.example.cloudvideo.db.AiTeUserInfoDB;
import com.example.cloudvideo.module.my.activity.UserInfoActivity;
import com.example.cloudvideo.view.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class PingLunAiteAdapter extends BaseAdapter {

	/**
	 * The caller's list is held as is, and every method indexes into it directly; a null list
	 * makes getCount throw.
	 */
	public List<AiTeUserInfoDB> lists;
	public Context myContext;
	/**
	 * First pinyin letter of the row bound most recently that shows a header.
	 */
	public String strPingYin;

	/**
	 * Avatars are cached in memory and on disk, downsampled by powers of two and decoded as
	 * RGB_565, which takes half the memory per pixel of ARGB_8888. The default head drawable is
	 * shown while loading, on failure and for an empty URI. resetViewBeforeLoading clears a
	 * recycled row so it does not briefly show the previous user's avatar.
	 */
	private DisplayImageOptions headDisplayImageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
			.imageScaleType(ImageScaleType.IN_SAMPLE_INT).bitmapConfig(Bitmap.Config.RGB_565).showImageOnLoading(R.drawable.icon_lef_head_moren)
			.showImageOnFail(R.drawable.icon_lef_head_moren).showImageForEmptyUri(R.drawable.icon_lef_head_moren).resetViewBeforeLoading(true)
			.build();

	public PingLunAiteAdapter(Context con, List<AiTeUserInfoDB> lists) {
		this.myContext = con;
		this.lists = lists;
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public Object getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable if the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHodel viewHodel = null;

		// A view holder is created only when a row is first inflated; a recycled row reuses the
		// holder stored in its tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(myContext).inflate(R.layout.layout_pingling_aite_item, parent, false);
			viewHodel = new ViewHodel(convertView);
			convertView.setTag(viewHodel);
		} else {
			viewHodel = (ViewHodel) convertView.getTag();
		}

		AiTeUserInfoDB userInfo = lists.get(position);

		ImageLoader.getInstance().displayImage(userInfo.getImg(), viewHodel.headImageView, headDisplayImageOptions);

		viewHodel.userNameTextView.setText(userInfo.getNickName());

		// The header is shown on the first row and where the initial differs from the row above
		// (position - 1), whatever order rows bind in. getPinYin must be non-null and non-empty, or
		// substring(0, 1) throws.
		if (position == 0) {
			strPingYin = userInfo.getPinYin().substring(0, 1);
			viewHodel.pinYinTextView.setVisibility(View.VISIBLE);
			viewHodel.aiteView.setVisibility(View.VISIBLE);
			viewHodel.pinYinTextView.setText(strPingYin.toUpperCase());
		} else {
			// Same initial as the row above, so the header and divider are hidden. The
			// comparison is case-sensitive; only the displayed letter is upper-cased.
			if (lists.get(position - 1).getPinYin().substring(0, 1).equals(userInfo.getPinYin().substring(0, 1))) {
				viewHodel.pinYinTextView.setVisibility(View.GONE);
				viewHodel.aiteView.setVisibility(View.GONE);
			} else {
				strPingYin = userInfo.getPinYin().substring(0, 1);
				viewHodel.pinYinTextView.setVisibility(View.VISIBLE);
				viewHodel.aiteView.setVisibility(View.VISIBLE);
				viewHodel.pinYinTextView.setText(strPingYin.toUpperCase());
			}
		}
		// The tag is overwritten on every bind, so a recycled avatar view always carries the
		// position it is showing now.
		viewHodel.headImageView.setTag(position);
		viewHodel.headImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The position is read back from the tag and the user id is looked up in lists at
				// tap time.
				int ps = Integer.valueOf(v.getTag().toString());
				Intent intent = new Intent(myContext, UserInfoActivity.class);
				// Only the id is filled in on the UserInfo passed as the "userInfo" extra, so the
				// opened screen has just that to go on.
				SquareMoreInfoBean.UserInfo userInfo = new SquareMoreInfoBean.UserInfo();
				userInfo.setId(lists.get(ps).getUserId());
				intent.putExtra("userInfo", userInfo);
				myContext.startActivity(intent);
			}
		});
		return convertView;
	}

	/**
	 * Holds the four child views, which are looked up once for each inflated row.
	 */
	public class ViewHodel {
		TextView pinYinTextView;

		CircleImageView headImageView;
		TextView userNameTextView;
		View aiteView;

		public ViewHodel(View view) {
			pinYinTextView = (TextView) view.findViewById(R.id.textView_ping_yin);
			headImageView = (CircleImageView) view.findViewById(R.id.cImageView_head);
			userNameTextView = (TextView) view.findViewById(R.id.textView_user_name);
			// aiteView is shown and hidden together with the pinyin header.
			aiteView = view.findViewById(R.id.view_aite);
		}
	}

}
