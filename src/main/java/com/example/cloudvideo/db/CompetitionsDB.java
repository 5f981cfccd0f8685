package com.example.cloudvideo.db;

import org.litepal.crud.DataSupport;

// Local record of an arena-winner red packet already shown (from HongBaoStatusBean.Competitions
// of user/redpacket/status), so its dialog is not shown again.
public class CompetitionsDB extends DataSupport {

    private int competitionId;
    private double money;
    private String name;

    public void setCompetitionId(int competitionId) {
        this.competitionId = competitionId;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public void setName(String name) {
        this.name = name;
    }
}
