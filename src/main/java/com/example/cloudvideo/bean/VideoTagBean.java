/*
 * Parses the label list. Each TagInfo is an int id and a name string, and no field can change
 * after parsing, so any selection state has to be kept outside this class.
 */
package com.example.cloudvideo.bean;

import java.util.List;

// Answer of pub/videoLable/list: result = [TagInfo].
public class VideoTagBean {

    private String code;
    private String msg;
    private List<TagInfo> result;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<TagInfo> getResult() {
        return result;
    }

    public static class TagInfo {

        private int id;
        private String name;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
