/*
 * Renders comment rows: a name line and a content line in which @-mentions become tappable,
 * coloured links. getView fills in the name, with the reply target when there is one, then hands
 * the content to setPingLunAIte whenever the comment carries @-user data. setPingLunAIte parses
 * that data as a JSON array of PingLunAiteInfo and puts a ClickableSpan over each "@nickname" it
 * finds in the text. Tapping a span opens UserInfoActivity with that user's id.
 */
package com.example.cloudvideo.module.square.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.cloudvideo.R;
import com.example.cloudvideo.bean.SquareMoreInfoBean;
import com.example.cloudvideo.module.my.activity.UserInfoActivity;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.LinkedList;
import java.util.List;

public class PingLunTopAdapter extends BaseAdapter {

	private List<SquareMoreInfoBean.CommentInfo> listComments;
	private Context myContext;
	private Gson gson;

	public PingLunTopAdapter(Context context, List<SquareMoreInfoBean.CommentInfo> list) {
		this.myContext = context;
		this.listComments = list;
		// serializeNulls affects only the JSON Gson writes; this adapter only reads JSON with it.
		gson = new GsonBuilder().serializeNulls().create();
	}

	@Override
	public int getCount() {
		return listComments.size();
	}

	@Override
	public Object getItem(int position) {
		return listComments.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHodel viewHodel = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(myContext).inflate(R.layout.layout_pinglun_top_item, parent, false);
			viewHodel = new ViewHodel();
			viewHodel.userNameTextView = (TextView) convertView.findViewById(R.id.textView_userName);
			viewHodel.contentTextView = (TextView) convertView.findViewById(R.id.textView_pinglun_content);
			convertView.setTag(viewHodel);
		} else {
			viewHodel = (ViewHodel) convertView.getTag();
		}

		SquareMoreInfoBean.CommentInfo commentInfo = listComments.get(position);

		// A reply target that is null or only whitespace counts as absent, so only the author's
		// name is shown; otherwise both names are joined by the literal separator.
		if (commentInfo.getReplyUserName() != null && !TextUtils.isEmpty(commentInfo.getReplyUserName().trim())) {
			viewHodel.userNameTextView.setText(commentInfo.getUserName() + " 回复：" + commentInfo.getReplyUserName());
		} else {
			viewHodel.userNameTextView.setText(commentInfo.getUserName());
		}

		// An empty or "null" JSON string parses to null in Gson, which falls through to plain text
		// inside setPingLunAIte.
		if (commentInfo.getAtUserData() != null) {
			setPingLunAIte(viewHodel, commentInfo.getAtUserData(), commentInfo.getContent());
		} else {
			viewHodel.contentTextView.setText(commentInfo.getContent());
		}

		return convertView;

	}

	public void setPingLunAIte(final ViewHodel viewHodel, final String strAiteData, final String content) {
		// The anonymous TypeToken subclass keeps the generic type LinkedList<PingLunAiteInfo>, so
		// Gson builds typed elements rather than maps.
		Type type = new TypeToken<LinkedList<PingLunAiteInfo>>() {
		}.getType();
		final List<PingLunAiteInfo> lists = gson.fromJson(strAiteData, type);
		if (lists != null && lists.size() > 0) {
			SpannableString spannableString = new SpannableString(content);
			for (int i = 0; i < lists.size(); i++) {
				// The loop index is copied to a final local so the anonymous span can read it when
				// tapped.
				final int spanIndex = i;
				final PingLunAiteInfo pingLunAiteInfo = lists.get(i);
				// Only the first occurrence is found, so a nickname mentioned twice marks the same
				// range twice. A nickname whose "@" + nickname is absent is skipped.
				int start = content.indexOf("@" + pingLunAiteInfo.getNickName());
				if (start < 0) {
					continue;
				}
				ClickableSpan span = new ClickableSpan() {

					@Override
					public void onClick(View widget) {
						// 跳转到个人主页
						Intent intent = new Intent(widget.getContext(), UserInfoActivity.class);
						SquareMoreInfoBean.UserInfo userInfo = new SquareMoreInfoBean.UserInfo();
						// The string userId is parsed when the span is tapped, so a non-numeric id
						// throws NumberFormatException at that point.
						userInfo.setId(Integer.valueOf(lists.get(spanIndex).getUserId()));
						intent.putExtra("userInfo", userInfo);
						widget.getContext().startActivity(intent);
					}

					@Override
					public void updateDrawState(TextPaint ds) {
						super.updateDrawState(ds);
						// Each span is drawn in the accent colour, with the underline and shadow
						// removed.
						ds.setColor(myContext.getResources().getColor(R.color.color_e1ba38));// 设置节点文本颜色
						ds.setUnderlineText(false);// 去掉下划线
						ds.clearShadowLayer();// 去掉阴影
					}
				};

				// The end offset is exclusive, and the + 1 covers the '@'.
				// SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge out of the span.
				spannableString.setSpan(span, start, start + pingLunAiteInfo.getNickName().length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			viewHodel.contentTextView.setText(spannableString);
			viewHodel.contentTextView.setAutoLinkMask(Linkify.ALL);
			// Without LinkMovementMethod, touches never reach the ClickableSpans. The plain-text
			// branches do not reset the movement method or the link mask, so a recycled row keeps
			// them.
			viewHodel.contentTextView.setMovementMethod(LinkMovementMethod.getInstance());
		} else {
			viewHodel.contentTextView.setText(content);
		}
	}

	/**
	 * Gson fills this model by field name, so the JSON keys must be userId, nickName and index,
	 * all as strings.
	 */
	public static class PingLunAiteInfo {
		private String userId;
		private String nickName;
		private String index;

		public String getUserId() {
			return userId;
		}

		public void setUserId(String userId) {
			this.userId = userId;
		}

		public String getNickName() {
			return nickName;
		}

		public void setNickName(String nickName) {
			this.nickName = nickName;
		}

		public String getIndex() {
			return index;
		}

		public void setIndex(String index) {
			this.index = index;
		}
	}

	/**
	 * Caches the name and content views of an inflated row.
	 */
	public class ViewHodel {
		TextView userNameTextView;
		TextView contentTextView;
	}
}
