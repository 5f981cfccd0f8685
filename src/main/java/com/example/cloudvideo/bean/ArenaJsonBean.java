/*
 * Holds the contest-list reply parsed from JSON: code and msg as text, and result as a list of
 * ArenaInfoBean entries exposed only through getters. The entries are Serializable, so a whole
 * entry can travel in a Bundle or Intent. Its userInfo field is a SquareMoreInfoBean.UserInfo,
 * which is itself Serializable, as its use with putSerializable in MainActivity requires.
 */
package com.example.cloudvideo.bean;

import java.io.Serializable;
import java.util.List;

// Answer of pub/comption/list: result = [ArenaInfoBean].
public class ArenaJsonBean {

    /**
     * code is kept as a string, so callers compare it as text, for example against "0".
     */
    private String code;
    private String msg;
    private List<ArenaInfoBean> result;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<ArenaInfoBean> getResult() {
        return result;
    }

    public static class ArenaInfoBean implements Serializable {

        private int id;
        private int videoId;
        private int detailFileType;
        private int videoNum;
        private String name;
        private String img;
        private String secondFile;
        private String remark;
        private String detailVideoUrl;
        private String comRule;
        /**
         * An absent key leaves a field at its Java default: false for finish, 0 for the numbers
         * and null for the strings and userInfo.
         */
        private boolean finish;
        /**
         * bounty is a float, so a decimal amount is held only to about seven significant digits.
         */
        private float bounty;
        private long endTime;
        private SquareMoreInfoBean.UserInfo userInfo;

        public int getId() {
            return id;
        }

        public int getVideoId() {
            return videoId;
        }

        public int getDetailFileType() {
            return detailFileType;
        }

        public int getVideoNum() {
            return videoNum;
        }

        public String getName() {
            return name;
        }

        public String getImg() {
            return img;
        }

        public String getSecondFile() {
            return secondFile;
        }

        public String getRemark() {
            return remark;
        }

        public String getDetailVideoUrl() {
            return detailVideoUrl;
        }

        public String getComRule() {
            return comRule;
        }

        public boolean isFinish() {
            return finish;
        }

        public float getBounty() {
            return bounty;
        }

        public long getEndTime() {
            return endTime;
        }

        public SquareMoreInfoBean.UserInfo getUserInfo() {
            return userInfo;
        }
    }
}
