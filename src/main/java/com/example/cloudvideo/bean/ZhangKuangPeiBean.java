/*
 * Holds the values of one boo change: videoId and competitionId identify the arena entry, and
 * hatesNum and hate are the count and flag to show. It matches ZhanKuangDianZanBean field for
 * field apart from the names, and like it is filled by hand through setters.
 */
package com.example.cloudvideo.bean;

// Parses no answer: the EventBus event VideoPlayActivity posts after a boo/unboo of an arena entry.
public class ZhangKuangPeiBean {

    private int videoId;
    private int competitionId;
    private int hatesNum;
    private boolean hate;

    public int getVideoId() {
        return videoId;
    }

    public void setVideoId(int videoId) {
        this.videoId = videoId;
    }

    public int getCompetitionId() {
        return competitionId;
    }

    public void setCompetitionId(int competitionId) {
        this.competitionId = competitionId;
    }

    public int getHatesNum() {
        return hatesNum;
    }

    public void setHatesNum(int hatesNum) {
        this.hatesNum = hatesNum;
    }

    public boolean isHate() {
        return hate;
    }

    public void setHate(boolean hate) {
        this.hate = hate;
    }
}
