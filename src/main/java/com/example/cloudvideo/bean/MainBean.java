/*
 * Carries one item's refresh flag, position, integer tag, title and data id as plain get/set
 * properties, and is Serializable so the whole object can go through Java serialization. Until
 * set, the flag is false, the ints are 0 and the title is null.
 */
package com.example.cloudvideo.bean;

import java.io.Serializable;

public class MainBean implements Serializable {

    private boolean isRefresh = false;

    private int position;

    private int intTag;

    private String strTitle;

    private int dataId;

    public boolean isRefresh() {
        return isRefresh;
    }

    public void setRefresh(boolean isRefresh) {
        this.isRefresh = isRefresh;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getIntTag() {
        return intTag;
    }

    public void setIntTag(int intTag) {
        this.intTag = intTag;
    }

    public String getStrTitle() {
        return strTitle;
    }

    public void setStrTitle(String strTitle) {
        this.strTitle = strTitle;
    }

    public int getDataId() {
        return dataId;
    }

    public void setDataId(int dataId) {
        this.dataId = dataId;
    }

}
