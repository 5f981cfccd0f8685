/*
 * Parses the shared video-feed shape, where each MoreBean pairs a UserInfo for the uploader with a
 * VideoInfo holding counters, flags and an embedded list of CommentInfo. MoreBean and its nested
 * types implement Serializable, so a whole entry can travel in an Intent or Bundle to another
 * screen. VideoInfoBean and PingLunBean reuse these nested types, so a change here reaches those
 * answers too. The setters on the counters and flags let one entry be updated in place after a
 * like, boo, collect or comment without parsing the feed again.
 */
package com.example.cloudvideo.bean;

import java.io.Serializable;
import java.util.List;

// Answer of pub/home/videos, pub/video/column/list, pub/vip/video/self/list (with isMySelf), user/collectService/list: result = [MoreBean].
public class SquareMoreInfoBean {

    private String code;
    private String msg;
    private List<MoreBean> result;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<MoreBean> getResult() {
        return result;
    }

    /**
     * Both parts have setters, so an entry can be assembled in code as well as parsed from JSON.
     */
    public static class MoreBean implements Serializable {

        private UserInfo userInfo;
        private VideoInfo videoInfo;

        public UserInfo getUserInfo() {
            return userInfo;
        }

        public void setUserInfo(UserInfo userInfo) {
            this.userInfo = userInfo;
        }

        public VideoInfo getVideoInfo() {
            return videoInfo;
        }

        public void setVideoInfo(VideoInfo videoInfo) {
            this.videoInfo = videoInfo;
        }
    }

    /**
     * The uploader's data, with setters on every field. focus is writable so it can change in
     * place after parsing.
     */
    public static class UserInfo implements Serializable {

        private int id;
        private String nickName;
        private String img;
        private String remark;
        private String badge;
        private boolean focus;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public String getBadge() {
            return badge;
        }

        public void setBadge(String badge) {
            this.badge = badge;
        }

        public boolean isFocus() {
            return focus;
        }

        public void setFocus(boolean focus) {
            this.focus = focus;
        }
    }

    public static class VideoInfo implements Serializable {

        /**
         * Holds two flag-and-count pairs, praise with praiseNum and hate with hatesNum, and each
         * has its own setters. Nothing here ties a flag to its count, so keeping them in step is
         * left to the caller: for example, praise going from false to true comes with praiseNum
         * going from 10 to 11.
         */
        private int id;
        private String name;
        private String img;
        private String url;
        private long createTime;
        private int hotDigree;
        private int praiseNum;
        private boolean praise;
        private int hatesNum;
        private boolean hate;
        private int commentNum;
        /**
         * commentNum is a separate field, so this class does not keep the list's length and the
         * count equal. The setter allows the whole list to be replaced.
         */
        private List<CommentInfo> comments;
        private boolean collect;
        /**
         * winnerVideo has no setter, so it keeps the value it was parsed with.
         */
        private boolean winnerVideo;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getImg() {
            return img;
        }

        public String getUrl() {
            return url;
        }

        public long getCreateTime() {
            return createTime;
        }

        public int getHotDigree() {
            return hotDigree;
        }

        public int getPraiseNum() {
            return praiseNum;
        }

        public void setPraiseNum(int praiseNum) {
            this.praiseNum = praiseNum;
        }

        public boolean isPraise() {
            return praise;
        }

        public void setPraise(boolean praise) {
            this.praise = praise;
        }

        public int getHatesNum() {
            return hatesNum;
        }

        public void setHatesNum(int hatesNum) {
            this.hatesNum = hatesNum;
        }

        public boolean isHate() {
            return hate;
        }

        public void setHate(boolean hate) {
            this.hate = hate;
        }

        public int getCommentNum() {
            return commentNum;
        }

        public void setCommentNum(int commentNum) {
            this.commentNum = commentNum;
        }

        public List<CommentInfo> getComments() {
            return comments;
        }

        public void setComments(List<CommentInfo> comments) {
            this.comments = comments;
        }

        public boolean isCollect() {
            return collect;
        }

        public void setCollect(boolean collect) {
            this.collect = collect;
        }

        public boolean isWinnerVideo() {
            return winnerVideo;
        }
    }

    /**
     * One comment, shared by the comment list, comment add and video detail answers. Every field
     * has a setter, so a comment can be built in code as well as parsed.
     */
    public static class CommentInfo implements Serializable {

        private int id;
        private int userId;
        private String userName;
        private String img;
        private String content;
        private int replyUserId;
        private String replyUserName;
        private int replyCommId;
        private String atUserData;
        /**
         * createTime is a boxed Long, so it stays null when neither parsing nor the setter has
         * assigned it. Unboxing the getter's result into a long then throws NullPointerException.
         * The setter takes a primitive long, which autoboxes.
         */
        private Long createTime;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getUserId() {
            return userId;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public int getReplyUserId() {
            return replyUserId;
        }

        public void setReplyUserId(int replyUserId) {
            this.replyUserId = replyUserId;
        }

        public String getReplyUserName() {
            return replyUserName;
        }

        public void setReplyUserName(String replyUserName) {
            this.replyUserName = replyUserName;
        }

        public int getReplyCommId() {
            return replyCommId;
        }

        public void setReplyCommId(int replyCommId) {
            this.replyCommId = replyCommId;
        }

        public String getAtUserData() {
            return atUserData;
        }

        public void setAtUserData(String atUserData) {
            this.atUserData = atUserData;
        }

        public Long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }
    }
}
