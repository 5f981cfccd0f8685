/*
 * Holds a parsed message-list answer as a code and msg string pair plus a list of message entries.
 * Each entry names the sending user by id, avatar and nickname, and adds a message type, a video
 * image and a creation time. The fields have only getters, so the values arrive through JSON
 * parsing and stay read-only afterwards.
 */
package com.example.cloudvideo.bean;

import java.util.List;

// Answer of user/vip/message/list: result = [TopMessInfo].
public class MyTopNewsBean {

    private String code;
    private String msg;
    private List<TopMessInfo> result;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<TopMessInfo> getResult() {
        return result;
    }

    public static class TopMessInfo {

        private int userId;
        private String userImg;
        private String nickName;
        /**
         * Declared long so large timestamp values fit without int overflow.
         */
        private long createTime;
        private int messageType;
        private String videoImg;

        public int getUserId() {
            return userId;
        }

        public String getUserImg() {
            return userImg;
        }

        public String getNickName() {
            return nickName;
        }

        public long getCreateTime() {
            return createTime;
        }

        public int getMessageType() {
            return messageType;
        }

        public String getVideoImg() {
            return videoImg;
        }
    }
}
