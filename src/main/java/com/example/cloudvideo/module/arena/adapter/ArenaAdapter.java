/*
 * Binds a list of arena entries to recycled list rows, inflating layout_arena_item once per row
 * and caching its child views in a ViewHodel stored as the row's tag. Each row shows a cover
 * image, name and video count. A finished entry adds its user's avatar, nickname and a badge
 * looked up in two application-wide key maps. An unfinished entry instead shows a bounty and a
 * running countdown. setEnable and setNoEnable switch a row between these two modes, and every
 * view they touch is reset on each bind because recycled rows keep the previous entry's state. A
 * rule icon shows only when the entry has non-blank rule text, and tapping it opens a popup
 * centred over arenaView.
 */
package com.example.cloudvideo.module.arena.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.cloudvideo.CloudVideoApplication;
import com.example.cloudvideo.R;
import com.example.cloudvideo.bean.ArenaJsonBean;
import com.example.cloudvideo.bean.SquareMoreInfoBean;
import com.example.cloudvideo.module.my.activity.UserInfoActivity;
import com.example.cloudvideo.poupwindow.GuiZePopWindow;
import com.example.cloudvideo.util.Utils;
import com.example.cloudvideo.view.CircleImageView;
import com.example.cloudvideo.view.TimeTextView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class ArenaAdapter extends BaseAdapter {
	private Context myContext;

	private List<ArenaJsonBean.ArenaInfoBean> listArenas;
	/**
	 * Used only as the anchor for the rule popup, so it must be attached to a window when the
	 * popup is shown.
	 */
	private View arenaView;
	/**
	 * Cover images decode as RGB_565, which takes 2 bytes per pixel instead of the 4 of ARGB_8888,
	 * so large covers cost half the memory.
	 */
	private DisplayImageOptions videoDisplayImageOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
			.cacheOnDisk(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT).bitmapConfig(Bitmap.Config.RGB_565)
			.showImageOnLoading(R.drawable.icon_square_moren) // 设置图片下载期间显示的图片
			.showImageOnFail(R.drawable.icon_square_moren) // 设置图片加载或解码过程中发生错误显示的图片
			.showImageForEmptyUri(R.drawable.icon_square_moren) // 设置图片Uri为空或是错误的时候显示的图片
			.resetViewBeforeLoading(true)// 设置图片在加载前是否重置、复位
			.build();
	/**
	 * Avatar images keep full ARGB_8888 so the round CircleImageView keeps its alpha.
	 */
	private DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
			.cacheOnDisk(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT).bitmapConfig(Bitmap.Config.ARGB_8888)
			.showImageOnLoading(R.drawable.icon_lef_head_moren) // 设置图片下载期间显示的图片
			.showImageOnFail(R.drawable.icon_lef_head_moren) // 设置图片加载或解码过程中发生错误显示的图片
			.showImageForEmptyUri(R.drawable.icon_lef_head_moren) // 设置图片Uri为空或是错误的时候显示的图片
			.resetViewBeforeLoading(true) // 设置图片在加载前是否重置、复位
			.build();

	/**
	 * The list is held by reference, so callers change it in place and then call
	 * notifyDataSetChanged.
	 */
	public ArenaAdapter(Context context, List<ArenaJsonBean.ArenaInfoBean> listArenas, View arenaView) {
		myContext = context;
		this.listArenas = listArenas;
		this.arenaView = arenaView;
	}

	@Override
	public int getCount() {
		return listArenas.size();
	}

	@Override
	public Object getItem(int position) {
		return listArenas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids change whenever the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHodel viewHodel;
		// The layout is inflated only when there is no recycled view; otherwise the cached holder
		// is reused and the findViewById lookups are skipped.
		if (convertView == null) {
			convertView = LayoutInflater.from(myContext).inflate(R.layout.layout_arena_item, parent, false);
			viewHodel = new ViewHodel(convertView);
			convertView.setTag(viewHodel);
		} else {
			viewHodel = (ViewHodel) convertView.getTag();
		}
		final ArenaJsonBean.ArenaInfoBean bean = listArenas.get(position);

		ImageLoader.getInstance().displayImage(bean.getImg(), viewHodel.arenaImageView, videoDisplayImageOptions);
		viewHodel.leiNameTextView.setText(bean.getName());
		viewHodel.videoCountTextView.setText(bean.getVideoNum() + "");
		SquareMoreInfoBean.UserInfo userInfo = bean.getUserInfo();
		// Finished entries show the participant's avatar and name, while running entries show the
		// bounty and countdown.
		if (bean.isFinish()) {
			if (userInfo != null) {
				ImageLoader.getInstance().displayImage(userInfo.getImg(), viewHodel.headCImageView, displayImageOptions);
				viewHodel.userNameTextView.setText(userInfo.getNickName());
				// The badge is keyed by the user id as a string, so id 42 is looked up as "42". A
				// key in qiYeKeyMap takes precedence over one in renQiKeyMap, and a user in
				// neither map gets no badge.
				if(CloudVideoApplication.qiYeKeyMap.containsKey(String.valueOf(userInfo.getId()))){
					viewHodel.vImageView.setVisibility(View.VISIBLE);
					viewHodel.vImageView.setImageResource(R.drawable.icon_qy_v);
				}else if(CloudVideoApplication.renQiKeyMap.containsKey(String.valueOf(userInfo.getId()))){
					viewHodel.vImageView.setVisibility(View.VISIBLE);
					viewHodel.vImageView.setImageResource(R.drawable.icon_rq_v);
				}else{
					viewHodel.vImageView.setVisibility(View.GONE);
				}
				viewHodel.headCImageView.setVisibility(View.VISIBLE);
				viewHodel.userNameTextView.setVisibility(View.VISIBLE);
				viewHodel.userNameTextView.setVisibility(View.VISIBLE);
				// The click listener is attached only when there is user info to open.
				addListener(position, viewHodel);
			} else {
				// Without user info, the avatar, name and badge are all hidden.
				viewHodel.userNameTextView.setVisibility(View.GONE);
				viewHodel.headCImageView.setVisibility(View.GONE);
				viewHodel.vImageView.setVisibility(View.GONE);
				viewHodel.userNameTextView.setVisibility(View.GONE);
			}
			setEnable(viewHodel);
		} else {
			// The bounty gets a yuan-sign prefix and is then passed through Utils.subZeroAndDot
			// before it is displayed.
			viewHodel.jiangJinTextView.setText(Utils.subZeroAndDot("￥" + bean.getBounty()));
			// The end time is turned into countdown values on every bind. The isRun check stops a
			// recycled row whose TimeTextView is already flagged as running from calling run() a
			// second time; only its times are replaced.
			viewHodel.daoJiShiTextView.setTimes(Utils.getCountDown(bean.getEndTime()));
			if (!viewHodel.daoJiShiTextView.isRun()) {
				viewHodel.daoJiShiTextView.setRun(true);
				viewHodel.daoJiShiTextView.run();
			}
			setNoEnable(viewHodel);
		}
		// Trimming means a rule that contains only whitespace hides the icon, the same as a null
		// rule.
		if (bean.getComRule() != null && !TextUtils.isEmpty(bean.getComRule().trim())) {
			viewHodel.guizeImageView.setVisibility(View.VISIBLE);
		} else {
			viewHodel.guizeImageView.setVisibility(View.GONE);
		}
		// 点击显示规则弹窗
		viewHodel.guizeImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The popup is 15/16 of the screen width and 3/4 of its height, so a 1080x1920
				// screen gives 1012x1440 with integer division. The cast requires the adapter to
				// be built with an Activity context.
				GuiZePopWindow guiZePopWindow = new GuiZePopWindow(myContext, bean.getComRule(),
						Utils.getScreenWithAndHeight((Activity) myContext)[0] * 15 / 16,
						Utils.getScreenWithAndHeight((Activity) myContext)[1] * 3 / 4);
				guiZePopWindow.showAtLocation(arenaView, Gravity.CENTER, 0, 0);
			}
		});

		return convertView;
	}

	/**
	 * The row position goes into the avatar's tag and is read back at click time. The Intent then
	 * carries that entry's user info under the "userInfo" extra.
	 */
	public void addListener(int position, ViewHodel viewHodel) {
		viewHodel.headCImageView.setTag(position);
		viewHodel.headCImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int ps = Integer.valueOf(v.getTag().toString());
				myContext.startActivity(
						new Intent(myContext, UserInfoActivity.class).putExtra("userInfo", listArenas.get(ps).getUserInfo()));
			}
		});
	}

	/**
	 * Finished mode hides the bounty and countdown and puts the text and image views into the
	 * disabled state.
	 */
	public void setEnable(ViewHodel viewHodel) {
		viewHodel.jiangJinTextView.setVisibility(View.GONE);
		viewHodel.daoJiShiTextView.setVisibility(View.GONE);
		viewHodel.userNameTextView.setEnabled(false);
		viewHodel.daoJiShiTextView.setEnabled(false);
		viewHodel.leiNameTextView.setEnabled(false);
		viewHodel.jiangJinTextView.setEnabled(false);
		viewHodel.canYuImageView.setEnabled(false);
	}

	/**
	 * Running mode shows the bounty and countdown and hides the avatar, badge and name whatever
	 * user info exists. It also puts the views back into the enabled state.
	 */
	public void setNoEnable(ViewHodel viewHodel) {
		viewHodel.jiangJinTextView.setVisibility(View.VISIBLE);
		viewHodel.headCImageView.setVisibility(View.GONE);
		viewHodel.vImageView.setVisibility(View.GONE);
		viewHodel.userNameTextView.setVisibility(View.GONE);
		viewHodel.daoJiShiTextView.setVisibility(View.VISIBLE);
		viewHodel.userNameTextView.setEnabled(true);
		viewHodel.daoJiShiTextView.setEnabled(true);
		viewHodel.leiNameTextView.setEnabled(true);
		viewHodel.jiangJinTextView.setEnabled(true);
		viewHodel.canYuImageView.setEnabled(true);
	}

	/**
	 * Built once per inflated row; it caches every child view that getView updates.
	 */
	public class ViewHodel {
		ImageView arenaImageView;
		CircleImageView headCImageView;
		TextView userNameTextView;
		TextView jiangJinTextView;
		TimeTextView daoJiShiTextView;
		TextView leiNameTextView;
		ImageView canYuImageView;
		TextView videoCountTextView;
		ImageView vImageView;

		ImageView guizeImageView;

		public ViewHodel(View v) {
			arenaImageView = (ImageView) v.findViewById(R.id.imageView_leitai);
			headCImageView = (CircleImageView) v.findViewById(R.id.cImageView_head);
			userNameTextView = (TextView) v.findViewById(R.id.textView_userName);
			jiangJinTextView = (TextView) v.findViewById(R.id.textView_jiangjin);
			daoJiShiTextView = (TimeTextView) v.findViewById(R.id.textView_daojishi);
			leiNameTextView = (TextView) v.findViewById(R.id.textView_leitai_name);
			canYuImageView = (ImageView) v.findViewById(R.id.imageView_canyu);
			videoCountTextView = (TextView) v.findViewById(R.id.textView_leitai_number);
			vImageView = (ImageView) v.findViewById(R.id.imageView_v);
			guizeImageView = (ImageView) v.findViewById(R.id.iv_guize);
		}
	}

}
