/*
 * Binds search-result users to compact rows that hold an avatar, a nickname and an optional badge,
 * with no remark line. Rows are recycled through a ViewHodel kept in each view's tag, the avatar
 * is loaded asynchronously by the shared ImageLoader, and the badge depends on the static key maps
 * held by CloudVideoApplication.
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

public class SearchUserAdapter extends BaseAdapter{
	private Context myContext;
	/**
	 * Decodes avatars as RGB_565, two bytes per pixel, which uses half the memory of ARGB_8888 but
	 * drops alpha. The one default head drawable covers loading, failure and empty URIs.
	 */
	private DisplayImageOptions displayImageOptions=new DisplayImageOptions.Builder()
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.showImageOnLoading(R.drawable.icon_reqiwang_head_moren)
			.showImageOnFail(R.drawable.icon_reqiwang_head_moren)
			.showImageForEmptyUri(R.drawable.icon_reqiwang_head_moren)
			.resetViewBeforeLoading(true)
			.build();
	/**
	 * This field is package-private and holds the caller's list reference, so the size and
	 * contents come straight from that list on every call.
	 */
	List<SearchResultBean.UsersList> usersLists;
	
	public SearchUserAdapter(Context context,List<SearchResultBean.UsersList> usersLists){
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
			convertView=LayoutInflater.from(myContext).inflate(R.layout.layout_search_user_item, parent, false);
			viewHodel=new ViewHodel(convertView);
			convertView.setTag(viewHodel);
		}else {
			// The cast assumes every recycled view was inflated by this adapter and so carries a
			// ViewHodel tag.
			viewHodel=(ViewHodel) convertView.getTag();
		}
		ImageLoader.getInstance().displayImage(usersLists.get(position).getImg(), viewHodel.headImageView, displayImageOptions);
		viewHodel.userNameTextView.setText(usersLists.get(position).getNickName());
		// Badge precedence: an id found in qiYeKeyMap shows icon_qy_v even if renQiKeyMap also has
		// it. Otherwise the badge is set to GONE, which also clears a badge left on a recycled
		// row.
		if (CloudVideoApplication.qiYeKeyMap.containsKey(String.valueOf(usersLists.get(position).getId()))) {
			viewHodel.vImageView.setVisibility(View.VISIBLE);
			viewHodel.vImageView.setImageResource(R.drawable.icon_qy_v);
		}else if (CloudVideoApplication.renQiKeyMap.containsKey(String.valueOf(usersLists.get(position).getId()))) {
			viewHodel.vImageView.setVisibility(View.VISIBLE);
			viewHodel.vImageView.setImageResource(R.drawable.icon_rq_v);
		}else {
			viewHodel.vImageView.setVisibility(View.GONE);
		}
		return convertView;
	}
	public class ViewHodel{
		CircleImageView headImageView;
		TextView userNameTextView;
		ImageView vImageView;
		public ViewHodel(View v) {
			headImageView=(CircleImageView) v.findViewById(R.id.cImageView_head);
			userNameTextView=(TextView) v.findViewById(R.id.textView_userName);
			vImageView=(ImageView) v.findViewById(R.id.imageView_v);
		}
	}
}
