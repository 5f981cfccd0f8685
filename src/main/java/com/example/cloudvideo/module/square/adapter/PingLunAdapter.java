/*
 * Renders a video's comment rows: author name with any reply target, relative time, avatar,
 * verified badge, and comment text in which @mentions become clickable links. getView recycles
 * holders and fills them, then addListener binds avatar taps to UserInfoActivity and reply taps to
 * an EventBus post of the comment. setPingLunAIte uses the shared Gson to parse the comment's
 * mention JSON into PingLunAiteInfo entries and colours the first occurrence of each mention.
 * Positions are stored as view tags, so the click handlers look up the row through that tag.
 */
package com.example.cloudvideo.module.square.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.cloudvideo.CloudVideoApplication;
import com.example.cloudvideo.R;
import com.example.cloudvideo.bean.SquareMoreInfoBean;
import com.example.cloudvideo.module.my.activity.UserInfoActivity;
import com.example.cloudvideo.util.Utils;
import com.example.cloudvideo.view.CircleImageView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.util.LinkedList;
import java.util.List;

/**
 * 广场视频更多评论适配器
 */
public class PingLunAdapter extends BaseAdapter {

    private List<SquareMoreInfoBean.CommentInfo> listComments;
    private Context myContext;
    private Gson gson;
    /**
     * Avatar options: memory and disk cache, RGB_565, and icon_reqiwang_head_moren while loading,
     * on error or for an empty URI. The view is reset before loading so a recycled row never shows
     * a previous avatar.
     */
    private DisplayImageOptions headDisplayImageOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .showImageOnLoading(R.drawable.icon_reqiwang_head_moren)
            .showImageOnFail(R.drawable.icon_reqiwang_head_moren)
            .showImageForEmptyUri(R.drawable.icon_reqiwang_head_moren)
            .resetViewBeforeLoading(true)
            .build();

    public PingLunAdapter(Context context, List<SquareMoreInfoBean.CommentInfo> list) {
        this.myContext = context;
        this.listComments = list;
        // One Gson instance is reused for every mention list parsed in setPingLunAIte.
        this.gson = new GsonBuilder().serializeNulls().create();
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
            convertView = LayoutInflater.from(myContext).inflate(R.layout.layout_pinglun_item, parent, false);
            viewHodel = new ViewHodel();
            viewHodel.headImageView = (CircleImageView) convertView.findViewById(R.id.cImageView_head);
            viewHodel.userNameTextView = (TextView) convertView.findViewById(R.id.textView_userName);
            viewHodel.pinglunTimeTextView = (TextView) convertView.findViewById(R.id.textView_pinglun_time);
            viewHodel.contentTextView = (TextView) convertView.findViewById(R.id.textView_pinglun_content);
            viewHodel.huifuButton = (ImageButton) convertView.findViewById(R.id.imButton_huifu);
            viewHodel.vImageView = (ImageView) convertView.findViewById(R.id.imageView_v);
            convertView.setTag(viewHodel);
        } else {
            viewHodel = (ViewHodel) convertView.getTag();
        }

        SquareMoreInfoBean.CommentInfo commentInfo = listComments.get(position);
        // A non-blank reply target renders as "author 回复：target". Otherwise only the author name
        // is shown.
        if (commentInfo.getReplyUserName() != null && !TextUtils.isEmpty(commentInfo.getReplyUserName().trim())) {
            viewHodel.userNameTextView.setText(commentInfo.getUserName() + " 回复：" + commentInfo.getReplyUserName());
        } else {
            viewHodel.userNameTextView.setText(commentInfo.getUserName());
        }
        viewHodel.pinglunTimeTextView.setText(Utils.dateAndNowDateChanBie(commentInfo.getCreateTime()));
        ImageLoader.getInstance().displayImage(commentInfo.getImg(), viewHodel.headImageView, headDisplayImageOptions);

        // The enterprise map is checked first, so a user in both maps gets the enterprise badge.
        // The user id is compared as its decimal string. Hiding the badge in the last branch stops
        // a recycled row from keeping an earlier badge.
        if (CloudVideoApplication.qiYeKeyMap.containsKey(String.valueOf(commentInfo.getUserId()))) {//企业V
            viewHodel.vImageView.setVisibility(View.VISIBLE);
            viewHodel.vImageView.setImageResource(R.drawable.icon_qy_v);
        } else if (CloudVideoApplication.renQiKeyMap.containsKey(String.valueOf(commentInfo.getUserId()))) {//人气V
            viewHodel.vImageView.setVisibility(View.VISIBLE);
            viewHodel.vImageView.setImageResource(R.drawable.icon_rq_v);
        } else {//非V用户
            viewHodel.vImageView.setVisibility(View.GONE);
        }

        // Null mention data shows plain text. Non-null data goes to setPingLunAIte, which also
        // falls back to plain text when the parsed list is empty.
        if (commentInfo.getAtUserData() != null) {//@用户不为空
            setPingLunAIte(viewHodel, commentInfo.getAtUserData(), commentInfo.getContent());
        } else {
            viewHodel.contentTextView.setText(commentInfo.getContent());
        }


        // Listeners are rebound on every getView because the view may have been recycled from
        // another position.
        addListener(viewHodel, position);

        return convertView;
    }

    /**
     * 给视图添加监听事件
     *
     * @param viewHodel
     * @param position
     */
    public void addListener(ViewHodel viewHodel, int position) {
        // The position is stored on the tag and read back when clicked, so the listener looks the
        // comment up in listComments at tap time.
        viewHodel.headImageView.setTag(position);
        viewHodel.headImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int ps = Integer.valueOf(v.getTag().toString());
                SquareMoreInfoBean.UserInfo userInfo = new SquareMoreInfoBean.UserInfo();
                // Only the id is set on the UserInfo that is passed to UserInfoActivity under the
                // "userInfo" extra.
                userInfo.setId(listComments.get(ps).getUserId());
                myContext.startActivity(new Intent(myContext, UserInfoActivity.class).putExtra("userInfo", userInfo));
            }
        });
        viewHodel.huifuButton.setTag(position);
        viewHodel.huifuButton.setOnClickListener(new View.OnClickListener() {//回复某个人
            @Override
            public void onClick(View v) {
                int ps = Integer.valueOf(v.getTag().toString());

                SquareMoreInfoBean.CommentInfo commentInfo = listComments.get(ps);
                String img = commentInfo.getImg();
                // img is replaced by the marker "hf" only for the duration of the EventBus post,
                // so a subscriber handling the event during post sees the marker. It is then
                // restored so the row keeps its avatar URL.
                commentInfo.setImg("hf");
                EventBus.getDefault().post(commentInfo);
                commentInfo.setImg(img);//行里的头像不变
            }
        });
    }

    /**
     * set pinglun @ite info
     *
     * @param viewHodel
     * @param strAiteData
     * @param content
     */
    public void setPingLunAIte(ViewHodel viewHodel, String strAiteData, String content) {

        // The TypeToken makes Gson build a LinkedList of PingLunAiteInfo from strAiteData, which
        // is read as a JSON array of objects with userId, nickName and index.
        Type type = new TypeToken<LinkedList<PingLunAiteInfo>>() {
        }.getType();
        final List<PingLunAiteInfo> lists = gson.fromJson(strAiteData, type);
        if (lists != null && lists.size() > 0) {
            SpannableString spannableString = new SpannableString(content);
            for (int i = 0; i < lists.size(); i++) {
                PingLunAiteInfo pingLunAiteInfo = lists.get(i);
                // The loop index is copied into a final local so each span's click handler reads
                // its own entry from lists.
                final int spanIndex = i;
                // Only the first occurrence of "@nickname" is linked. Two entries with the same
                // nickname both get spans over that same range.
                int start = content.indexOf("@" + pingLunAiteInfo.getNickName());
                // 内容中找不到该@昵称时跳过
                if (start < 0) {
                    continue;
                }
                ClickableSpan clickableSpan = new ClickableSpan() {

                    @Override
                    public void onClick(View widget) {
                        Intent intent = new Intent(widget.getContext(), UserInfoActivity.class);
                        SquareMoreInfoBean.UserInfo userInfo = new SquareMoreInfoBean.UserInfo();
                        // userId arrives as a string and is converted with Integer.valueOf when
                        // tapped, so it must hold a decimal integer.
                        userInfo.setId(Integer.valueOf(lists.get(spanIndex).getUserId()));
                        intent.putExtra("userInfo", userInfo);
                        widget.getContext().startActivity(intent);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        // Mentions are drawn in color_e1ba38 with no underline and no shadow,
                        // overriding the default link style.
                        ds.setColor(myContext.getResources().getColor(R.color.color_e1ba38));
                        ds.setUnderlineText(false);
                        ds.clearShadowLayer();
                    }
                };
                // The span covers the "@" plus the nickname. For content "hi @Tom" and nickName
                // "Tom", start is 3 and the end is 3+3+1=7, the end of the string.
                spannableString.setSpan(clickableSpan, start, start + pingLunAiteInfo.getNickName().length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            viewHodel.contentTextView.setText(spannableString);
            // LinkMovementMethod is what delivers taps to the ClickableSpans. Without it the
            // mentions would be coloured but not clickable.
            viewHodel.contentTextView.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            // An empty or null parsed list shows the raw content with no links.
            viewHodel.contentTextView.setText(content);
        }
    }

    public class ViewHodel {
        CircleImageView headImageView;
        TextView userNameTextView;
        TextView pinglunTimeTextView;
        TextView contentTextView;
        ImageButton huifuButton;
        ImageView vImageView;//V
    }

    /**
     * 视频评论 @ite info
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

}
