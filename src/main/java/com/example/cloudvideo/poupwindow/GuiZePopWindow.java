/*
 * Shows rule text, given as HTML, in a popup whose pixel width and height the caller chooses, with
 * a transparent background and a close icon that dismisses it. Everything is built once in the
 * constructor, so changing the text needs a new instance. A private helper can draw a bitmap
 * behind a view, blur it with RenderScript and set the result as that view's background.
 */
package com.example.cloudvideo.poupwindow;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.renderscript.Allocation;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.cloudvideo.R;
import com.example.cloudvideo.util.Utils;

public class GuiZePopWindow extends PopupWindow {

	private ImageView iv_guizeClose;
	private TextView tv_content;
	private Context mContext;
	private String guizeStr;
	private int width;
	private int height;
	
	private View view;
	private LinearLayout ll_background;

	public GuiZePopWindow(Context mContext, String guizeStr, int width, int height) {
		super();
		this.mContext = mContext;
		this.guizeStr = guizeStr;
		this.width = width;
		this.height = height;
		initPop();
	}

	private void initPop() {
		view = LayoutInflater.from(mContext).inflate(
				R.layout.layout_guize_popwindow, null);
		tv_content = (TextView) view.findViewById(R.id.tv_guize);
		// Html.fromHtml turns the markup into styled text, so tags such as line breaks or font
		// colours in the rule string show as formatting rather than as literal text.
		tv_content.setText(Html.fromHtml(guizeStr));
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		view.setLayoutParams(lp);
		setContentView(view);
		// The size comes from the constructor's pixel values, unlike the sibling popups that fill
		// the parent.
		setWidth(width);
		setHeight(height);
		setFocusable(true);
		// PopupWindow.update only acts on a window that is already showing, so during construction
		// it changes nothing.
		update();
		setOutsideTouchable(true);
		// A transparent drawable still counts as a background, so touches outside can dismiss the
		// window while the screen around it stays undimmed.
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		iv_guizeClose = (ImageView) view.findViewById(R.id.iv_close);
		iv_guizeClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
	
	/**
	 * Draws bkg onto a new square ARGB bitmap whose side is five sixths of the screen width. For
	 * example, that gives 900 by 900 on a 1080-pixel-wide screen. The canvas is shifted by the
	 * view's left and top so the region behind the view lands at the origin. The bitmap is then
	 * blurred in place and set as the view's background. mContext must be an Activity for the
	 * screen-size lookup.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	private void blur(Bitmap bkg, View view) {
	    // ScriptIntrinsicBlur accepts radii only up to 25, so 20 stays inside the allowed range.
	    float radius = 20f;
	    Bitmap overlay = Bitmap.createBitmap(Utils.getScreenWithAndHeight((Activity) mContext)[0] * 5 / 6, Utils.getScreenWithAndHeight((Activity) mContext)[0] * 5 / 6, Bitmap.Config.ARGB_8888);
	    Canvas canvas = new Canvas(overlay);
	    canvas.translate(-view.getLeft(), -view.getTop());
	    canvas.drawBitmap(bkg, 0, 0, null);

	    RenderScript rs = RenderScript.create(mContext);
	    Allocation overlayAlloc = Allocation.createFromBitmap(rs, overlay);
	    ScriptIntrinsicBlur blur = ScriptIntrinsicBlur.create(rs, overlayAlloc.getElement());
	    blur.setInput(overlayAlloc);
	    blur.setRadius(radius);
	    blur.forEach(overlayAlloc);
	    // Blurred pixels are written back into the overlay bitmap before the RenderScript context
	    // is destroyed below.
	    overlayAlloc.copyTo(overlay);

	    view.setBackground(new BitmapDrawable(mContext.getResources(), overlay));
	    rs.destroy();
	}
}
