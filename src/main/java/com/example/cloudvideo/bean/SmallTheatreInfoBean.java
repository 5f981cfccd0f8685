/*
 * Parses a list of guest film entries. Each GuestFilmVo pairs the poster's avatar and nickname
 * with one video's cover, intro, play link, creation time and counters. The comment count, the
 * praise count and the praise and collect flags have setters, so a list row can show a like, a
 * collect or a new comment without another request. hits and every descriptive field stay as
 * parsed.
 */
package com.example.cloudvideo.bean;

import java.util.List;

// Answer of pub/guestFilm/list: result = [GuestFilmVo].
public class SmallTheatreInfoBean {

    private String code;
    private String msg;
    private List<GuestFilmVo> result;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<GuestFilmVo> getResult() {
        return result;
    }

    public static class GuestFilmVo {

        private int videoId;
        private String img;
        private String nickName;
        private String intro;
        private String videoImg;
        /**
         * A play link string used as given in the answer; this class does no checking of it.
         */
        private String qqUrl;
        private long createTime;
        private int hits;
        private int commentNum;
        private int praiseNum;
        /**
         * praise pairs with praiseNum, while collect has no count beside it. Setting the praise
         * flag without adjusting praiseNum leaves the two out of step.
         */
        private boolean praise;
        private boolean collect;

        public int getVideoId() {
            return videoId;
        }

        public String getImg() {
            return img;
        }

        public String getNickName() {
            return nickName;
        }

        public String getIntro() {
            return intro;
        }

        public String getVideoImg() {
            return videoImg;
        }

        public String getQqUrl() {
            return qqUrl;
        }

        public long getCreateTime() {
            return createTime;
        }

        public int getHits() {
            return hits;
        }

        public int getCommentNum() {
            return commentNum;
        }

        /**
         * commentNum is writable, so a comment added elsewhere can be counted on the row in place.
         */
        public void setCommentNum(int commentNum) {
            this.commentNum = commentNum;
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

        public boolean isCollect() {
            return collect;
        }

        public void setCollect(boolean collect) {
            this.collect = collect;
        }
    }
}
