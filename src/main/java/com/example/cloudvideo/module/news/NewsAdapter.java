/*
 * Binds NewInfoBean items to rows showing a round avatar, title, content and a relative time,
 * reusing row views through a tag-stored holder. It reads the list it is given directly, so the
 * owning activity changes that list and then calls notifyDataSetChanged. Avatars load through the
 * ImageLoader singleton with one shared set of display options.
 */
package com.example.cloudvideo.module.news;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.cloudvideo.R;
import com.example.cloudvideo.bean.NewInfoBean;
import com.example.cloudvideo.util.Utils;
import com.example.cloudvideo.view.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

/**
 * 消息列表适配器
 */
public class NewsAdapter extends BaseAdapter {

	private List<NewInfoBean> listNews;
	private Context myContext;
	private DisplayImageOptions headDisplayImageOptions;

	/**
	 * Keeps the caller's list reference, so getCount and getView always reflect that list's
	 * current contents.
	 */
	public NewsAdapter(Context context,List<NewInfoBean> listAll) {
		this.myContext=context;
		this.listNews=listAll;
		//头像加载配置
		headDisplayImageOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.ARGB_8888)
				.showImageOnLoading(R.drawable.icon_lef_head_moren)
				.showImageOnFail(R.drawable.icon_lef_head_moren)
				.showImageForEmptyUri(R.drawable.icon_lef_head_moren)
				.resetViewBeforeLoading(true)
				.build();
	}

	public int getCount() {
		return listNews.size();
	}

	public Object getItem(int position) {
		return listNews.get(position);
	}

	public long getItemId(int position) {
		// The row id equals the position, so ids change when rows before it are removed.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHodel viewHodel=null;
		// The first inflation creates the holder and stores it as the tag; recycled views get
		// their holder back from the tag instead of looking the children up again.
		if (convertView==null) {
			convertView=LayoutInflater.from(myContext).inflate(R.layout.layout_news_item, parent, false);
			viewHodel=new ViewHodel(convertView);
			convertView.setTag(viewHodel);
		}else {
			viewHodel=(ViewHodel) convertView.getTag();
		}
		NewInfoBean newInfoBean=listNews.get(position);
		// A null title or content, or a createTime of 0, leaves that text view unchanged, so on a
		// recycled row it keeps the text it showed before.
		if (newInfoBean!=null) {
			ImageLoader.getInstance().displayImage(newInfoBean.getImg(),viewHodel.headCImageView,headDisplayImageOptions);
			if (newInfoBean.getTitle()!=null) {
				viewHodel.titleTextView.setText(newInfoBean.getTitle());
			}
			if (newInfoBean.getContent()!=null) {
				viewHodel.contentTextView.setText(newInfoBean.getContent());
			}
			if (0!=newInfoBean.getCreateTime()) {
				viewHodel.timeTextView.setText(Utils.dateAndNowDateChanBie(newInfoBean.getCreateTime()));
			}
		}
		return convertView;
	}

	public class ViewHodel{
		CircleImageView headCImageView;
		TextView titleTextView;
		TextView contentTextView;
		TextView timeTextView;
		public ViewHodel(View v) {
			headCImageView=(CircleImageView) v.findViewById(R.id.cImageView_head);
			titleTextView=(TextView) v.findViewById(R.id.textView_title);
			contentTextView=(TextView) v.findViewById(R.id.textView_content);
			timeTextView=(TextView) v.findViewById(R.id.textView_time);
		}
	}
}
