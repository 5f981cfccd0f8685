/*
 * Full-screen popup over a dimmed backdrop that shows a grabbed money amount. The constructor
 * inflates and wires the whole layout, so setData and addListener can be called right away, before
 * the popup is shown. The close button always dismisses it, while the show-off button does only
 * what the listener passed in by the caller does.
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
import android.widget.TextView;

import com.example.cloudvideo.R;
import com.example.cloudvideo.util.Utils;

/**
 * 点赞红包抢到后弹出，显示抢到的金额；"炫耀一下"的动作由调用者设置，关闭按钮只关闭弹窗。
 */
public class DianZanXuanYaoPopupWindow extends PopupWindow {

    private Context myContext;
    private View view;

    /**
     * 抢到的金额
     */
    private TextView moneyTextView;

    /**
     * 炫耀一下
     */
    private Button xuanYaoButton;

    /**
     * 关闭
     */
    private ImageButton coloseButton;

    public DianZanXuanYaoPopupWindow(Context context) {
        this.myContext = context;
        initViews();
    }

    private void initViews() {
        // Inflated without a parent, so the layout params set below supply the size the root view
        // would otherwise lack.
        view = LayoutInflater.from(myContext).inflate(
                R.layout.layout_dianzan_xuanyao_popup, null);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(lp);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Focus lets the popup receive key events such as Back, and the non-null background set
        // below lets the window react to Back and outside touches.
        setFocusable(true);
        setOutsideTouchable(true);
        // ARGB color: black at about half opacity, dimming the screen behind the content.
        setBackgroundDrawable(new ColorDrawable(0x88000000));
        moneyTextView = (TextView) view.findViewById(R.id.textView_dianzan_money);
        xuanYaoButton = (Button) view.findViewById(R.id.button_dianzan_xuanyao);
        coloseButton = (ImageButton) view
                .findViewById(R.id.imButton_dianzan_xuanyao_close);
        coloseButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * 显示抢到的金额（元）
     */
    public void setData(double money) {
        // The double is turned into text by Java's default formatting and then trailing zeros are
        // stripped, e.g. 5.0 becomes "5元" and 1.5 stays "1.5元".
        moneyTextView.setText(Utils.subZeroAndDot("" + money) + "元");
    }

    /**
     * 炫耀按钮的监听
     */
    public void addListener(View.OnClickListener listener) {
        // Replaces any earlier listener; until this is called, tapping the button does nothing.
        xuanYaoButton.setOnClickListener(listener);
    }
}
