/*
 * Carries a single MoreBean as its result, so one video's detail reuses the feed entry's user,
 * video and comment types.
 */
package com.example.cloudvideo.bean;

// Answer of pub/video/detail: result = one SquareMoreInfoBean.MoreBean.
public class VideoInfoBean {

    private String code;
    private String msg;
    private SquareMoreInfoBean.MoreBean result;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public SquareMoreInfoBean.MoreBean getResult() {
        return result;
    }
}
