/*
 * Parses the upload-status answer: status is an int code, pressUserId an id, and data a small
 * VideoInfo with an id, a name and an image. Every field is read-only after parsing. This
 * VideoInfo is a nested class of its own, not the one in SquareMoreInfoBean or
 * UploadWinnerVideoBean.
 */
package com.example.cloudvideo.bean;

// Answer of user/redpacket/getUploadStatus: result = UploadStatus {status, pressUserId, data:VideoInfo}.
public class UploadStatusBean {

    private String code;
    private String msg;
    private UploadStatus result;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public UploadStatus getResult() {
        return result;
    }

    public static class UploadStatus {

        private int status;
        private int pressUserId;
        private VideoInfo data;

        public int getStatus() {
            return status;
        }

        public int getPressUserId() {
            return pressUserId;
        }

        public VideoInfo getData() {
            return data;
        }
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
