/*
 * Binds a list of search-result users to rows for an Android list view. getView inflates the row
 * layout only when no recycled view is passed, keeps its child views in a ViewHodel stored as the
 * view's tag, then fills in the avatar through the shared ImageLoader, the nickname, the remark
 * text and an optional badge. The badge choice reads two static key maps on CloudVideoApplication,
 * so each row reflects whatever those maps hold when it is bound.
 */
package com.example.cloudvideo.module.search.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.cloudvideo.CloudVideoApplication;
import com.example.cloudvideo.R;
import com.example.cloudvideo.bean.SearchResultBean;
import com.example.cloudvideo.view.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class SearchMoreUserAdapter extends BaseAdapter{
	private Context myContext;
	private List<SearchResultBean.UsersList> usersLists;
	/**
	 * One options object is shared by all rows. The same default head drawable shows while
	 * loading, on failure and for an empty URI, and resetViewBeforeLoading clears a recycled row's
	 * old avatar before the new one arrives.
	 */
	private DisplayImageOptions displayImageOptions=new DisplayImageOptions.Builder()
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
			.bitmapConfig(Bitmap.Config.ARGB_8888)
			.showImageOnLoading(R.drawable.icon_reqiwang_head_moren)
			.showImageOnFail(R.drawable.icon_reqiwang_head_moren)
			.showImageForEmptyUri(R.drawable.icon_reqiwang_head_moren)
			.resetViewBeforeLoading(true)
			.build();
	/**
	 * Keeps the caller's list itself rather than a copy, so the adapter sees later edits to that
	 * list.
	 */
	public SearchMoreUserAdapter(Context context,List<SearchResultBean.UsersList> usersLists){
		this.myContext=context;
		this.usersLists=usersLists;
	}
	@Override
	public int getCount() {
		return usersLists.size();
	}

	@Override
	public Object getItem(int position) {
		return usersLists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHodel viewHodel;
		if (convertView==null) {
			convertView=LayoutInflater.from(myContext).inflate(R.layout.layout_search_more_user__item, parent,false);
			viewHodel=new ViewHodel(convertView);
			convertView.setTag(viewHodel);
		}else {
			viewHodel=(ViewHodel) convertView.getTag();
		}
		ImageLoader.getInstance().displayImage(usersLists.get(position).getImg(), viewHodel.headImage, displayImageOptions);
		viewHodel.userNameTextView.setText(usersLists.get(position).getNickName());
		viewHodel.qianMingTextView.setText(usersLists.get(position).getRemark());
		// The id is turned into a String to match the map keys. qiYeKeyMap is tested first, so an
		// id found in both maps gets the icon_qy_v badge.
		if (CloudVideoApplication.qiYeKeyMap.containsKey(String.valueOf(usersLists.get(position).getId()))) {
			viewHodel.vImageView.setVisibility(View.VISIBLE);
			viewHodel.vImageView.setImageResource(R.drawable.icon_qy_v);
		}else if (CloudVideoApplication.renQiKeyMap.containsKey(String.valueOf(usersLists.get(position).getId()))) {
			viewHodel.vImageView.setVisibility(View.VISIBLE);
			viewHodel.vImageView.setImageResource(R.drawable.icon_rq_v);
		}else {
			// Hiding is needed because a recycled row may still show the badge of the user it held
			// before.
			viewHodel.vImageView.setVisibility(View.GONE);
		}
		return convertView;
	}
	public class ViewHodel{
		CircleImageView headImage;
		TextView userNameTextView;
		TextView qianMingTextView;
		ImageView vImageView;
		public ViewHodel(View v) {
			headImage=(CircleImageView) v.findViewById(R.id.cImageView_head);
			userNameTextView=(TextView) v.findViewById(R.id.textView_userName);
			qianMingTextView=(TextView) v.findViewById(R.id.textView_qianming);
			vImageView=(ImageView) v.findViewById(R.id.imageView_v);
		}
	}
}
