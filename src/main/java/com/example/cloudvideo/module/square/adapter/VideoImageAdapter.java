/*
 * Supplies a grid with ten rows of one fixed layout, whatever data exists. Recycled row views are
 * reused by keeping a holder in each view's tag, so each row's child views are looked up only
 * once.
 */
package com.example.cloudvideo.module.square.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.cloudvideo.R;

public class VideoImageAdapter extends BaseAdapter {
	public Context myContext;
	public VideoImageAdapter(Context context) {
		this.myContext = context;
	}
	@Override
	public int getCount() {
		// The row count is constant and does not depend on any data; getItem gives null for every
		// position, so callers can rely only on the position as the id.
		return 10;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHodel viewHodel=null;
		// A new row is inflated with attachToRoot false, so the grid adds it itself; a recycled
		// row gets its holder back from the tag instead of searching the view tree again.
		if (convertView == null) {
			viewHodel=new ViewHodel();
			convertView =LayoutInflater.from(myContext).inflate(R.layout.layout_square_gridview_item, parent, false);
			viewHodel.videoImageImageView=(ImageView)convertView.findViewById(R.id.imageView_video_image);
			viewHodel.videoNameTextView=(TextView)convertView.findViewById(R.id.textView_video_name);
			viewHodel.huanguanImageView=(ImageView)convertView.findViewById(R.id.imageView_huangguan);
			convertView.setTag(viewHodel);
		}else {
			viewHodel =(ViewHodel)convertView.getTag();
		}
		return convertView;
	}
	
	public class ViewHodel{
		ImageView videoImageImageView;
		TextView videoNameTextView;
		ImageView huanguanImageView;
	}

}
