package com.example.cloudvideo.db;

import org.litepal.crud.DataSupport;

// Local record of a like red packet already drawn (from HongBaoStatusBean.Redpackets of
// user/redpacket/status), so its dialog is not shown again.
public class RedpacketsDB extends DataSupport {

    private int competitionId;
    private double money;
    private int userId;
    private String name;
    private String img;

    public void setCompetitionId(int competitionId) {
        this.competitionId = competitionId;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setImg(String img) {
        this.img = img;
    }
}
