/*
 * Holds one parsed private-letter item: an id, an image, a title, its content and a creation time,
 * exposed through getters only and not changed by code.
 */
package com.example.cloudvideo.bean;

// One message of the user/privateLetter/list answer.
public class NewInfoBean {

    private int id;
    private String img;
    private String title;
    private String content;
    private long createTime;

    public int getId() {
        return id;
    }

    public String getImg() {
        return img;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public long getCreateTime() {
        return createTime;
    }
}
