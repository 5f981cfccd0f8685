/*
 * Parses one comment list answer, where result pairs a total with the list of CommentInfo entries
 * returned. total is a separate field, so nothing here keeps it equal to the list's size.
 */
package com.example.cloudvideo.bean;

import java.util.List;

// Answer of pub/comment/list: result = {total, list:[SquareMoreInfoBean.CommentInfo]}.
public class PingLunListBean {

    private String code;
    private String msg;
    private PingLunListResultBean result;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public PingLunListResultBean getResult() {
        return result;
    }

    public static class PingLunListResultBean {

        private int total;
        /**
         * Same CommentInfo type as PingLunBean's result, so entries from either answer can share
         * one list.
         */
        private List<SquareMoreInfoBean.CommentInfo> list;

        public int getTotal() {
            return total;
        }

        public List<SquareMoreInfoBean.CommentInfo> getList() {
            return list;
        }
    }
}
