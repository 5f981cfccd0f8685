/*
 * Builds a full-screen dimmed popup that shows one red-packet sender's avatar and nickname. It has
 * a grab button whose click handler the caller supplies and a close button that dismisses the
 * popup. The constructor inflates the layout and looks up every view, so setData, addListener and
 * getQiangHButton work only after construction. setData loads the avatar through the shared
 * ImageLoader with the options held below.
 */
package com.example.cloudvideo.poupwindow;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.cloudvideo.R;
import com.example.cloudvideo.bean.HongBaoStatusBean;
import com.example.cloudvideo.view.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class DianZanHongBaoPopupWindow extends PopupWindow {

    private Context myContext;
    private View view;

    private CircleImageView headImageView;

    /**
     * 用户名
     */
    private TextView userNameTextView;

    /**
     * 抢红包
     */
    private ImageButton qiangHButton;

    /**
     * 关闭
     */
    private ImageButton coloseButton;

    //图片加载对象
    private DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisk(true)
            .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
            .bitmapConfig(Bitmap.Config.ARGB_8888)
            .showImageOnLoading(R.drawable.icon_lef_head_moren)
            .showImageOnFail(R.drawable.icon_lef_head_moren)
            .showImageForEmptyUri(R.drawable.icon_lef_head_moren)
            .resetViewBeforeLoading(true).build();

    public DianZanHongBaoPopupWindow(Context context) {
        this.myContext = context;
        initViews();
    }

    /**
     * A View holds a single OnClickListener, so a second call replaces the first handler;
     * getQiangHButton exposes the same button for callers that wire it directly.
     */
    public void addListener(View.OnClickListener listener) {
        qiangHButton.setOnClickListener(listener);
    }

    private void initViews() {
        view = LayoutInflater.from(myContext).inflate(
                R.layout.activity_leitai_hongbao_dialog, null);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(lp);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // Semi-transparent black backdrop with alpha 0x88 over the full screen; a non-null
        // background is what lets the outside-touch setting dismiss the window on older Android
        // versions.
        setBackgroundDrawable(new ColorDrawable(0x88000000));
        headImageView = (CircleImageView) view
                .findViewById(R.id.cImageView_head);
        userNameTextView = (TextView) view.findViewById(R.id.textView_userName);
        qiangHButton = (ImageButton) view
                .findViewById(R.id.imButton_qiang_hongbao);
        coloseButton = (ImageButton) view
                .findViewById(R.id.imButton_dejiang_colose);
        coloseButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Null data is ignored, so whatever avatar and name were shown before stay in place.
     */
    public void setData(HongBaoStatusBean.Redpackets data) {
        if (data != null) {
            ImageLoader.getInstance().displayImage(data.getImg(), headImageView, displayImageOptions);
            userNameTextView.setText(data.getNickName());
        }
    }

    public ImageButton getQiangHButton() {
        return qiangHButton;
    }
}
