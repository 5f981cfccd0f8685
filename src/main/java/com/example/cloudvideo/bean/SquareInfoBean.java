/*
 * Parses the video column list. Each Column has an id, a name and an image, plus a nested list of
 * VideoInfo previews that hold only a name and an image. Every field is read-only after parsing.
 */
package com.example.cloudvideo.bean;

import java.util.List;

// Answer of pub/videoColumn/list: result = [Column].
public class SquareInfoBean {

    private String code;
    private String msg;
    private List<Column> result;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<Column> getResult() {
        return result;
    }

    public static class Column {

        private int id;
        private String name;
        private String img;
        private List<VideoInfo> videoColumn;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getImg() {
            return img;
        }

        public List<VideoInfo> getVideoColumn() {
            return videoColumn;
        }
    }

    /**
     * This VideoInfo is a separate class from SquareMoreInfoBean.VideoInfo and from the other
     * VideoInfo classes in this package, even though they share the name.
     */
    public static class VideoInfo {

        private String name;
        private String img;

        public String getName() {
            return name;
        }

        public String getImg() {
            return img;
        }
    }
}
