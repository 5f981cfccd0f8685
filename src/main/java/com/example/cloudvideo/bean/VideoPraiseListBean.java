/*
 * Parses the list of users who praised a video into PraiseUserBean rows, each with an id, a
 * nickname, an image, a remark and a focus flag.
 */
package com.example.cloudvideo.bean;

import java.util.List;

// Answer of pub/praise/findVideoPraiseList: result = [PraiseUserBean].
public class VideoPraiseListBean {

    private String code;
    private String msg;
    private List<PraiseUserBean> result;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<PraiseUserBean> getResult() {
        return result;
    }

    /**
     * img and focus are the only writable fields, so a row's avatar or follow state can be changed
     * in place without parsing the list again. id, nickName and remark stay as parsed.
     */
    public static class PraiseUserBean {

        private int id;
        private String nickName;
        private String img;
        private String remark;
        private boolean focus;

        public int getId() {
            return id;
        }

        public String getNickName() {
            return nickName;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public String getRemark() {
            return remark;
        }

        public boolean isFocus() {
            return focus;
        }

        public void setFocus(boolean focus) {
            this.focus = focus;
        }
    }
}
