/*
 * Holds a list of user rows for the fans, followings and video praise replies, with result as
 * FenSiOrGuanZhuBean rows. Unlike the other beans here, the rows have setters, so focus, nickname,
 * image, remark, badge and gender can be changed in place after parsing. Only id is read-only.
 */
package com.example.cloudvideo.bean;

import java.util.List;

// Answer of pub/fans/list, pub/focus/list and (queryType 3) pub/praise/findVideoPraiseList: result = [FenSiOrGuanZhuBean].
public class FenSiOrGuanZhuJsonBean {

    private String code;
    private String msg;
    private List<FenSiOrGuanZhuBean> result;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<FenSiOrGuanZhuBean> getResult() {
        return result;
    }

    public static class FenSiOrGuanZhuBean {

        private int id;
        private String img;
        private String nickName;
        private String remark;
        /**
         * focus is a primitive boolean, so a row whose reply lacks it reads as false.
         */
        private boolean focus;
        private String badge;
        /**
         * An absent gender reads as 0, the int default.
         */
        private int gender;

        public int getId() {
            return id;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public boolean isFocus() {
            return focus;
        }

        public void setFocus(boolean focus) {
            this.focus = focus;
        }

        public String getBadge() {
            return badge;
        }

        public void setBadge(String badge) {
            this.badge = badge;
        }

        public int getGender() {
            return gender;
        }

        public void setGender(int gender) {
            this.gender = gender;
        }
    }
}
