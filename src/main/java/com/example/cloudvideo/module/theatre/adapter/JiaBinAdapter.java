/*
 * Fills a list view with guest entries, one row per GuestFilmVo, reusing inflated rows through a
 * ViewHodel stored as the row's tag. The type given to the constructor drives two steps. The
 * holder sets the praise, time and tag views' visibility when a row is first inflated. getView
 * fills time and praise only for type 0, while avatar, name and intro are filled for every row.
 * Avatars load through the ImageLoader singleton with the shared options below.
 */
package com.example.cloudvideo.module.theatre.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.cloudvideo.R;
import com.example.cloudvideo.bean.SmallTheatreInfoBean;
import com.example.cloudvideo.util.Utils;
import com.example.cloudvideo.view.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class JiaBinAdapter extends BaseAdapter {

	private Context myContext;
	private List<SmallTheatreInfoBean.GuestFilmVo> listGuest;
	//1:是本期嘉宾，0:是历史嘉宾
	private int intJiaBinType = 1;

	/**
	 * One option set for all rows: images are cached in memory and on disk, and the same default
	 * head drawable shows while loading, on failure and for an empty URI. Resetting the view first
	 * keeps a recycled row from briefly showing the previous guest's avatar.
	 */
	private DisplayImageOptions headDisplayImageOptions = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true)
			.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
			.bitmapConfig(Bitmap.Config.ARGB_8888)
			.showImageOnLoading(R.drawable.icon_reqiwang_head_moren)
			.showImageOnFail(R.drawable.icon_reqiwang_head_moren)
			.showImageForEmptyUri(R.drawable.icon_reqiwang_head_moren)
			.resetViewBeforeLoading(true).build();


	/**
	 * The list is kept by reference, so later changes to the caller's list show after
	 * notifyDataSetChanged; a null list makes getCount throw.
	 */
	public JiaBinAdapter(Context context, int intJiaBinType, List<SmallTheatreInfoBean.GuestFilmVo> lists) {
		myContext = context;
		this.intJiaBinType = intJiaBinType;
		listGuest = lists;
	}

	@Override
	public int getCount() {
		return listGuest.size();
	}

	@Override
	public Object getItem(int position) {
		return listGuest.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SmallTheatreInfoBean.GuestFilmVo guestFilmVo = listGuest.get(position);
		// A new row gets a holder stored as its tag, and a recycled convertView hands back that
		// same holder, so findViewById runs once per row view.
		ViewHodel viewHodel = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(myContext).inflate(R.layout.layout_juchang_jiabin_item, parent, false);
			viewHodel = new ViewHodel(convertView);
			convertView.setTag(viewHodel);
		}else{
			viewHodel = (ViewHodel) convertView.getTag();
		}
		ImageLoader.getInstance().displayImage(guestFilmVo.getImg(), viewHodel.headImageView, headDisplayImageOptions);
		viewHodel.userNameTextView.setText(guestFilmVo.getNickName());
		viewHodel.contentTextView.setText(guestFilmVo.getIntro());
		// Time and praise are filled only for type 0; for type 1 the holder has already set these
		// views GONE, so they are left untouched.
		if (intJiaBinType == 0) {
			viewHodel.timeTextView.setText(Utils.dateAndNowDateChanBie(guestFilmVo.getCreateTime()));
			// Concatenation makes the argument a String, so the CharSequence setText runs rather
			// than the int overload that looks up a resource id.
			viewHodel.zanTextView.setText(guestFilmVo.getPraiseNum() + "");
		}
		
		return convertView;
	}
	/**
	 * item的复用
	 */
	public class ViewHodel {
		CircleImageView headImageView;
		TextView userNameTextView;
		TextView contentTextView;
		ImageView tagImageView;
		TextView zanTextView;
		TextView timeTextView;

		/**
		 * As an inner class the holder reads the enclosing adapter's intJiaBinType, which does not
		 * change after construction, so every recycled row already has matching visibility.
		 */
		public ViewHodel(View view) {
			headImageView = (CircleImageView) view.findViewById(R.id.cImageView_head);
			userNameTextView = (TextView) view.findViewById(R.id.textView_userName);
			contentTextView = (TextView) view.findViewById(R.id.textView_jiabin_content);
			tagImageView = (ImageView) view.findViewById(R.id.imageView_top_tag);
			zanTextView = (TextView) view.findViewById(R.id.textView_zan_number);
			timeTextView = (TextView) view.findViewById(R.id.textView_pinglun_time);
			// Type 1 hides the praise, time and tag views; any other value, 0 included, shows
			// them.
			if (1 == intJiaBinType) {
				zanTextView.setVisibility(View.GONE);
				timeTextView.setVisibility(View.GONE);
				tagImageView.setVisibility(View.GONE);
			}else{
				zanTextView.setVisibility(View.VISIBLE);
				timeTextView.setVisibility(View.VISIBLE);
				tagImageView.setVisibility(View.VISIBLE);
			}
			
			
		}

	}

}
