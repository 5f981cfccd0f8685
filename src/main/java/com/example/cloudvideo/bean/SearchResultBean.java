/*
 * Parses a search answer into two sections, users and videos, and each section is a total plus a
 * list of summary rows. The sections are separate fields, so a caller reads getResult().getUsers()
 * or getVideos() and checks each one for null, because nothing in this class guarantees that both
 * are present. Video rows expose setters for their praise flag and count, so a like can be shown
 * on a row in place. Every other field is read-only once parsed.
 */
package com.example.cloudvideo.bean;

import java.util.List;

// Answer of pub/search, pub/search/user, pub/search/video: result = {users:{total,list}, videos:{total,list}}.
public class SearchResultBean {

    private String code;
    private String msg;
    private SearchResult result;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public SearchResult getResult() {
        return result;
    }

    public static class SearchResult {

        private Users users;
        private Videos videos;

        public Users getUsers() {
            return users;
        }

        public Videos getVideos() {
            return videos;
        }
    }

    /**
     * Users and Videos have the same total-and-list shape but stay separate classes, because their
     * list element types differ.
     */
    public static class Users {

        private int total;
        private List<UsersList> list;

        public int getTotal() {
            return total;
        }

        public List<UsersList> getList() {
            return list;
        }
    }

    public static class Videos {

        private int total;
        private List<VideoList> list;

        public int getTotal() {
            return total;
        }

        public List<VideoList> getList() {
            return list;
        }
    }

    /**
     * One user row with an id, an avatar image, a nickname and remark text, all read-only.
     */
    public static class UsersList {

        private int id;
        private String img;
        private String nickName;
        private String remark;

        public int getId() {
            return id;
        }

        public String getImg() {
            return img;
        }

        public String getNickName() {
            return nickName;
        }

        public String getRemark() {
            return remark;
        }
    }

    /**
     * One video row. Only praiseNum and praise have setters, and when one of them changes in place
     * the other needs the matching change so the shown count agrees with the flag.
     */
    public static class VideoList {

        private int id;
        private String img;
        private String name;
        private int praiseNum;
        private boolean praise;
        /**
         * The field name is kept as written; a name-based JSON mapping fills it only from a key
         * spelled the same way.
         */
        private int hotDigree;

        public int getId() {
            return id;
        }

        public String getImg() {
            return img;
        }

        public String getName() {
            return name;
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

        public int getHotDigree() {
            return hotDigree;
        }
    }
}
