/*
 * Parses the winner-video upload answer into an id, a name and an image. Its nested VideoInfo
 * matches UploadStatusBean.VideoInfo field for field, but the two are separate types and cannot be
 * swapped for each other.
 */
package com.example.cloudvideo.bean;

// Answer of user/redpacket/uploadWinnerVideo: result = the uploaded VideoInfo {id, name, img}.
public class UploadWinnerVideoBean {

    private String code;
    private String msg;
    private VideoInfo result;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public VideoInfo getResult() {
        return result;
    }

    public static class VideoInfo {

        private int id;
        private String name;
        private String img;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getImg() {
            return img;
        }
    }
}
