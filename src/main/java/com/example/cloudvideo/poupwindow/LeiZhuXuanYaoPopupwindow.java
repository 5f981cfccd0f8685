/*
 * Full-screen dimmed popup with a show-off button and a close button. The constructor inflates and
 * wires the layout, the close button always dismisses the popup, and the show-off button does
 * nothing until the caller supplies a listener through setXuanYaoListener, which can be done
 * before or after showing.
 */
package com.example.cloudvideo.poupwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.example.cloudvideo.R;

/**
 * 擂主宣言：擂主奖金领取成功后弹出，"炫耀一下"的动作由调用者设置，关闭按钮只关闭弹窗。
 */
public class LeiZhuXuanYaoPopupwindow extends PopupWindow {

    private Context myContext;
    private View view;

    /**
     * 炫耀一下
     */
    private Button xuanYaoButton;

    /**
     * 关闭
     */
    private ImageButton coloseButton;

    public LeiZhuXuanYaoPopupwindow(Context context) {
        this.myContext = context;
        initViews();
    }

    private void initViews() {
        // Inflated without a parent, so the layout params set next supply the size the root view
        // would otherwise lack.
        view = LayoutInflater.from(myContext).inflate(
                R.layout.layout_leizhu_xuanyao_popup, null);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(lp);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // ARGB half-opaque black; together with focusable it lets the popup dim the screen and
        // receive Back presses.
        setBackgroundDrawable(new ColorDrawable(0x88000000));
        xuanYaoButton = (Button) view.findViewById(R.id.button_leizhu_xuanyao);
        coloseButton = (ImageButton) view
                .findViewById(R.id.imButton_leizhu_xuanyao_close);
        // The close action is fixed here; it is not affected by the listener the caller sets.
        coloseButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * 炫耀按钮的监听
     */
    public void setXuanYaoListener(View.OnClickListener listener) {
        // Replaces any earlier listener; the listener is not told to dismiss the popup, so it must
        // do that itself if needed.
        xuanYaoButton.setOnClickListener(listener);
    }
}
