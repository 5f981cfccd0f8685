/*
 * Wraps the code and msg of one answer together with the list of NewInfoBean items it carries, all
 * read-only once parsed.
 */
package com.example.cloudvideo.bean;

import java.util.List;

// Answer of user/privateLetter/list: result = [NewInfoBean].
public class NewJsonBean {

    private String code;
    private String msg;
    private List<NewInfoBean> result;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<NewInfoBean> getResult() {
        return result;
    }
}
