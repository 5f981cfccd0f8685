package com.example.cloudvideo.bean;

import java.util.List;

// Answer of pub/vip/video/other/list, and of pub/vip/video/self/list when asked without isMySelf (ShiPingQFragment): result = [SquareMoreInfoBean.VideoInfo].
public class DongTaiInfoBean {

    private String code;
    private String msg;
    private List<SquareMoreInfoBean.VideoInfo> result;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<SquareMoreInfoBean.VideoInfo> getResult() {
        return result;
    }
}
