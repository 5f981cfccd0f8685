/*
 * Parses another user's profile answer, where result bundles the user record as a UserInfoDB, the
 * comment, praise and @ counters, and a fans flag. fans is the only writable field, so the follow
 * state can be changed in place without parsing the answer again.
 */
package com.example.cloudvideo.bean;

import com.example.cloudvideo.db.UserInfoDB;

// Answer of pub/vip/detail: result = OtherBean.
public class OtherUserInfoBean {

    private String code;
    private String msg;
    private OtherBean result;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public OtherBean getResult() {
        return result;
    }

    public static class OtherBean {

        /**
         * Reuses the local-table class, so one type serves both this answer and the stored
         * logged-in user.
         */
        private UserInfoDB userInfo;
        private MessInfo messInfo;
        private boolean fans;

        public UserInfoDB getUserInfo() {
            return userInfo;
        }

        public MessInfo getMessInfo() {
            return messInfo;
        }

        public boolean isFans() {
            return fans;
        }

        public void setFans(boolean fans) {
            this.fans = fans;
        }
    }

    public static class MessInfo {

        private int comments;
        private int praises;
        private int ats;

        public int getComments() {
            return comments;
        }

        public int getPraises() {
            return praises;
        }

        public int getAts() {
            return ats;
        }
    }
}
