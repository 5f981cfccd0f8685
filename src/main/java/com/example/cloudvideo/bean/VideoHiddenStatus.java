package com.example.cloudvideo.bean;

// Parses no answer: an EventBus event telling the My tab's lists to pause (biaoji = which list, status 1 = hidden).
public class VideoHiddenStatus {

    private String biaoji;
    private int status;

    public String getBiaoji() {
        return biaoji;
    }

    public void setBiaoji(String biaoji) {
        this.biaoji = biaoji;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
