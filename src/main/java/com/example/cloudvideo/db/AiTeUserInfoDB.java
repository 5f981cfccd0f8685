package com.example.cloudvideo.db;

import org.litepal.crud.DataSupport;

import java.io.Serializable;

// A user the logged-in user can @ (local table, rows tagged with aboutUserId); Gson fills it from
// the result list of user/atService/findUser.
public class AiTeUserInfoDB extends DataSupport implements Serializable {

    private int userId;
    private String nickName;
    private String pinYin;
    private String img;
    private int aboutUserId;

    public int getUserId() {
        return userId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getPinYin() {
        return pinYin;
    }

    public String getImg() {
        return img;
    }

    public void setAboutUserId(int aboutUserId) {
        this.aboutUserId = aboutUserId;
    }
}
