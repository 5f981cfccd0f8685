/*
 * Congratulates the signed-in user on winning the arena for a video topic and shows the prize in
 * red, inside a full-screen dimmed popup. The constructor inflates the layout and routes the close
 * button to this class's own onClick. The claim button gets its handler only through
 * setOnLingJiangListener. setData reads the logged-in user id from preferences and the nickname
 * from the local LitePal table, then builds the HTML message.
 */
package com.example.cloudvideo.poupwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.cloudvideo.R;
import com.example.cloudvideo.bean.HongBaoStatusBean;
import com.example.cloudvideo.db.UserInfoDB;
import com.example.cloudvideo.util.SPUtils;
import com.example.cloudvideo.util.Utils;

import java.util.List;

import org.litepal.crud.DataSupport;

public class LeiZhuDeJiangPopuoWindow extends PopupWindow implements
		View.OnClickListener {
	private ImageButton coloseButton;
	private ImageButton lingJiangButton;
	private TextView contentTextView;
	private Context myContext;
	private View view;
	private UserInfoDB userInfoDB;

	private HongBaoStatusBean.Competitions competitions;
	private String userId;

	public LeiZhuDeJiangPopuoWindow(Context context) {
		this.myContext = context;
		initViews();
		addListener();
	}

	private void initViews() {
		view = LayoutInflater.from(myContext).inflate(
				R.layout.activity_leizhu_huode_dialog, null);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		view.setLayoutParams(lp);
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(0x88000000));
		contentTextView = (TextView) view
				.findViewById(R.id.textView_dejiang_content);
		coloseButton = (ImageButton) view
				.findViewById(R.id.imButton_dejiang_colose);
		lingJiangButton = (ImageButton) view
				.findViewById(R.id.imButton_lingjiang);
	}

	/**
	 * The greeting starts as a generic polite address and is replaced only when a stored id
	 * matches a row. A null, empty or whitespace-only id skips the query. Only the first matching
	 * row's nickname is used. Any exception in the lookup is printed and swallowed, so the message
	 * is still shown with the default greeting.
	 */
	public void setData(String videoName, float bounty) {
		List<UserInfoDB> listUserInfo = null;
		String userName = "尊敬的用户";
		try {
			userId = SPUtils.getInstance(myContext).getData(
					"LOGIN_USER", null);
			if (userId != null && !TextUtils.isEmpty(userId.trim())) {
				listUserInfo = DataSupport.where("userId=?", userId).find(
						UserInfoDB.class);
				if (listUserInfo != null && listUserInfo.size() > 0) {
					userInfoDB = listUserInfo.get(0);
					userName = userInfoDB.getNickName();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The float is first turned into text, for example 12.5f into "12.5", then formatted. The
		// closing font tag is appended here to pair with the opening tag in the message, so only
		// the amount is coloured red.
		String victoryCoin = Utils.subZeroAndDot("" + bounty)
				+ "</font>";
		contentTextView.setText(Html.fromHtml(userName
				+ "，恭喜你在话题《" + videoName + "》擂台赛获得擂主，快快去领取你的奖金吧<br/><font color='#FF0000'>￥"
				+ victoryCoin));
	}

	private void addListener() {
		coloseButton.setOnClickListener(this);
	}

	/**
	 * A null listener is ignored, keeping any handler already on the claim button.
	 */
	public void setOnLingJiangListener(View.OnClickListener listener) {
		if (listener != null) {
			lingJiangButton.setOnClickListener(listener);
		}
	}

	public ImageButton getLingJiangButton() {
		return lingJiangButton;
	}

	/**
	 * Only the close button is registered with this listener, so no other view reaches this
	 * method.
	 */
	@Override
	public void onClick(View v) {
		if (v == coloseButton) {
			this.dismiss();
		}
	}
}
