/*
 * Holds the values of one like change: videoId and competitionId identify the arena entry, and
 * praiseNumber and praise are the count and flag to show. Every field has a setter, so the object
 * is built by hand rather than parsed.
 */
package com.example.cloudvideo.bean;

// Parses no answer: the EventBus event VideoPlayActivity posts after a like/unlike of an arena entry.
public class ZhanKuangDianZanBean {

    private int videoId;
    private int competitionId;
    private int praiseNumber;
    private boolean praise;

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

    public int getPraiseNumber() {
        return praiseNumber;
    }

    public void setPraiseNumber(int praiseNumber) {
        this.praiseNumber = praiseNumber;
    }

    public boolean isPraise() {
        return praise;
    }

    public void setPraise(boolean praise) {
        this.praise = praise;
    }
}
