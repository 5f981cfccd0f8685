package com.example.cloudvideo.bean;

import com.example.cloudvideo.db.AiTeUserInfoDB;

import java.util.List;

// Answer of user/atService/findUser: code is read as a number, result = [AiTeUserInfoDB].
public class AiTeUserListBean {

    private int code;
    private String msg;
    private List<AiTeUserInfoDB> result;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<AiTeUserInfoDB> getResult() {
        return result;
    }
}
