/*
 * Parses one page of arena entries, where result holds a total count and a list of
 * ZhangKuangInfoBean rows. Each row carries the entrant's user id and avatar, the video cover, a
 * rank, a heat value, and both a like pair and a boo pair of counter and flag. Only those two
 * pairs have setters, so a row can take the values of a like or boo change in place while rank and
 * heat stay as parsed.
 */
package com.example.cloudvideo.bean;

import java.util.List;

// Answer of pub/comption/user/list: result = ZhangKuangResult {total, list:[ZhangKuangInfoBean]}.
public class ZhanKuangJsonBean {

    private String code;
    private String msg;
    private ZhangKuangResult result;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public ZhangKuangResult getResult() {
        return result;
    }

    public static class ZhangKuangResult {

        /**
         * total is reported separately from list, and nothing here recomputes it from the list's
         * size.
         */
        private int total;
        private List<ZhangKuangInfoBean> list;

        public int getTotal() {
            return total;
        }

        public List<ZhangKuangInfoBean> getList() {
            return list;
        }
    }

    public static class ZhangKuangInfoBean {

        private int videoId;
        private int userId;
        private String userImg;
        private String videoImg;
        private String nickName;
        private long createTime;
        /**
         * praiseNum with praise and hatesNum with hate change as pairs. For example, a like on a
         * row showing 4 and not praised turns it into 5 and praised, and the boo pair moves the
         * same way.
         */
        private int praiseNum;
        private boolean praise;
        private int hatesNum;
        private boolean hate;
        private int rank;
        private int hotDigree;

        public int getVideoId() {
            return videoId;
        }

        public int getUserId() {
            return userId;
        }

        public String getUserImg() {
            return userImg;
        }

        public String getVideoImg() {
            return videoImg;
        }

        public String getNickName() {
            return nickName;
        }

        public long getCreateTime() {
            return createTime;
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

        public int getRank() {
            return rank;
        }

        public int getHotDigree() {
            return hotDigree;
        }
    }
}
