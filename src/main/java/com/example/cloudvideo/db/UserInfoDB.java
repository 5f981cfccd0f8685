/*
 * Stores one user profile as a local table row, holding the fans, focus, collects and hot
 * counters, profile text, gender, a badge and a winner flag, read through getters. Extending
 * DataSupport lets LitePal save and query it.
 */
package com.example.cloudvideo.db;

import org.litepal.crud.DataSupport;

// The logged-in user (local table); Gson fills it from the result of pub/vip/login, pub/vip/register,
// user/vip/updateUser and result.userInfo of pub/vip/detail. id is the server's user id.
public class UserInfoDB extends DataSupport {

    /**
     * id is an int and userId is a String. They are separate fields, and each has its own setter,
     * so either can be set after parsing.
     */
    private int id;
    private String userId;
    private String nickName;
    private String img;
    private int gender;
    private String remark;
    private String wxAcc;
    /**
     * fans is the only counter with a setter, so the follower count can be adjusted in place while
     * the other counters stay as parsed.
     */
    private int fans;
    private int focus;
    private int collects;
    private int hot;
    /**
     * Kept as the int parsed from the answer; no boolean conversion is done here.
     */
    private int isCompetionWinner;
    private String badge;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getImg() {
        return img;
    }

    public int getGender() {
        return gender;
    }

    public String getRemark() {
        return remark;
    }

    public String getWxAcc() {
        return wxAcc;
    }

    public int getFans() {
        return fans;
    }

    public void setFans(int fans) {
        this.fans = fans;
    }

    public int getFocus() {
        return focus;
    }

    public int getCollects() {
        return collects;
    }

    public int getHot() {
        return hot;
    }

    public int getIsCompetionWinner() {
        return isCompetionWinner;
    }

    public String getBadge() {
        return badge;
    }
}
