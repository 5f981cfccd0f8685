/*
 * Full-screen dimmed popup whose two buttons, continue and close, both just dismiss it through the
 * class's own onClick. It needs nothing from the caller beyond a Context and a call that shows it.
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
 * 红包已抢完时弹出，"继续参与"和关闭按钮都关闭弹窗，留在擂台列表。
 */
public class JiXuCanYuPopupwindow extends PopupWindow implements View.OnClickListener {

    private Context myContext;
    private View view;

    /**
     * 继续参与
     */
    private Button canYuButton;

    /**
     * 关闭
     */
    private ImageButton coloseButton;

    public JiXuCanYuPopupwindow(Context context) {
        this.myContext = context;
        initViews();
    }

    private void initViews() {
        // Inflated without a parent, so the layout params set right after supply the size the root
        // view would otherwise lack.
        view = LayoutInflater.from(myContext).inflate(
                R.layout.layout_jixu_canyu_popup, null);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(lp);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Focus lets the popup receive Back presses; the background set below is half-opaque
        // black, dimming the screen behind.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0x88000000));
        canYuButton = (Button) view.findViewById(R.id.button_jixu_canyu);
        coloseButton = (ImageButton) view
                .findViewById(R.id.imButton_jixu_canyu_close);
        // Both buttons share this one listener; onClick tells them apart by comparing view
        // references.
        canYuButton.setOnClickListener(this);
        coloseButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both buttons lead to the same result, and any other view passed in is ignored.
        if (v == canYuButton || v == coloseButton) {
            dismiss();
        }
    }
}
