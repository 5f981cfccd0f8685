/*
 * Binds a list of column items to cells that each show a background image and a name. The
 * constructor computes one square size from the screen. Each ViewHodel then sizes its image to
 * that square and gives its text the same width. getView reuses holders through the view tag and
 * loads images with Universal Image Loader, using one shared placeholder.
 */
package com.example.cloudvideo.module.square.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.cloudvideo.R;
import com.example.cloudvideo.bean.BannerCloumnsBean;
import com.example.cloudvideo.util.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

/**
 * 广场界面栏目适配器
 */
public class CloumnsAdapter extends BaseAdapter {
    private List<BannerCloumnsBean.CloumnsInfo> listCloumnsInfo;
    private Context myContext;
    private int width;

    /**
     * Images are cached in memory and on disk and decoded as RGB_565 with power-of-two sampling.
     * icon_square_moren is shown while loading, on error or for an empty URI.
     * resetViewBeforeLoading clears a recycled cell before it is filled.
     */
    private DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .showImageOnLoading(R.drawable.icon_square_moren)
            .showImageOnFail(R.drawable.icon_square_moren)
            .showImageForEmptyUri(R.drawable.icon_square_moren)
            .resetViewBeforeLoading(true)
            .build();

    public CloumnsAdapter(Context context, List<BannerCloumnsBean.CloumnsInfo> list) {
        this.myContext = context;
        this.listCloumnsInfo = list;
        // The context must be an Activity because of this cast. width is the second value returned
        // by Utils.getScreenWithAndHeight divided by 7 using integer division, so 1920 gives 274
        // pixels.
        this.width = Utils.getScreenWithAndHeight((Activity) context)[1] / 7;
    }

    @Override
    public int getCount() {
        // The list must be non-null. It is read directly, so changes to it appear after
        // notifyDataSetChanged.
        return listCloumnsInfo.size();
    }

    @Override
    public Object getItem(int position) {
        return listCloumnsInfo.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHodel viewHodel = null;
        // A new cell is inflated only when no recycled view is offered. Its holder, which also
        // sizes the cell, is kept in the view tag for reuse.
        if (convertView == null) {
            convertView = LayoutInflater.from(myContext).inflate(R.layout.layout_coloumns_item, parent, false);
            viewHodel = new ViewHodel(convertView);
            convertView.setTag(viewHodel);
        } else {
            viewHodel = (ViewHodel) convertView.getTag();
        }
        BannerCloumnsBean.CloumnsInfo cloumnsInfo = listCloumnsInfo.get(position);
        ImageLoader.getInstance().displayImage(cloumnsInfo.getBackImg(), viewHodel.imageView, displayImageOptions);
        viewHodel.textView.setText(cloumnsInfo.getName());
        return convertView;
    }

    public class ViewHodel {
        ImageView imageView;
        TextView textView;

        public ViewHodel(View view) {
            imageView = (ImageView) view.findViewById(R.id.imageView_cloumns);
            textView = (TextView) view.findViewById(R.id.textView_cloumns_name);
            //init layout
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, width);
            // The image becomes a width-by-width square. The name below it gets the same width,
            // wraps its height and sits 5 pixels lower. These LinearLayout params assume the
            // item's parent is a LinearLayout.
            imageView.setLayoutParams(lp);
            LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
            lps.topMargin = 5;
            textView.setLayoutParams(lps);
        }
    }

}
