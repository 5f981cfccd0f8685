/*
 * Uses SquareMoreInfoBean.CommentInfo as its result type, so a newly added comment has the same
 * type as every entry of a comment list.
 */
package com.example.cloudvideo.bean;

// Answer of user/comment/add: result = the new SquareMoreInfoBean.CommentInfo.
public class PingLunBean {

    private String code;
    private String msg;
    private SquareMoreInfoBean.CommentInfo result;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public SquareMoreInfoBean.CommentInfo getResult() {
        return result;
    }
}
