/*
 * Mirrors the home banner-and-columns reply. result nests a BannerCloumnsInfo that carries the
 * banner list, the column list and two section titles, with BannerInfo and CloumnsInfo as the
 * element types. Every field is private and read only through getters. None of these classes is
 * Serializable, so, unlike the arena entries, they cannot go into a Bundle as they are.
 */
package com.example.cloudvideo.bean;

import java.util.List;

// Answer of pub/home/getBannerColumns: result = BannerCloumnsInfo.
public class BannerCloumnsBean {

    private String code;
    private String msg;
    private BannerCloumnsInfo result;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public BannerCloumnsInfo getResult() {
        return result;
    }

    public static class BannerCloumnsInfo {

        /**
         * An absent key leaves a list null rather than empty, so callers check for null before
         * iterating.
         */
        private List<BannerInfo> banners;
        private String columnsTitle;
        private String videoTitle;
        private List<CloumnsInfo> columns;

        public List<BannerInfo> getBanners() {
            return banners;
        }

        public String getColumnsTitle() {
            return columnsTitle;
        }

        public String getVideoTitle() {
            return videoTitle;
        }

        public List<CloumnsInfo> getColumns() {
            return columns;
        }
    }

    public static class BannerInfo {

        /**
         * An absent id reads as 0, the int default.
         */
        private int id;
        private String name;
        private String url;
        private String img;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getUrl() {
            return url;
        }

        public String getImg() {
            return img;
        }
    }

    public static class CloumnsInfo {

        private int id;
        private String name;
        private String backImg;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getBackImg() {
            return backImg;
        }
    }
}
