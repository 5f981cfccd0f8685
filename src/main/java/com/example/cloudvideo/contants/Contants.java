/*
 * Collects the app's shared constants: network timeout and charset, news and network-type codes,
 * cache directories, location and preference keys, submit error codes, third-party app ids, page
 * size, tab-switch codes and short-video recording defaults. Every static value is set once when
 * the class loads, so the cache paths take whatever Utils.getFilePath() returns at that moment.
 */
package com.example.cloudvideo.contants;

import com.example.cloudvideo.util.Utils;

/**
 * 常量定义
 */
public class Contants {

    public static final int TIME_OUT = 30 * 1000;               //连接超时时间
    public static final String CHARSET = "UTF-8";               //编码

    public static final String NO_NEWS = "no_news";               //无新消息
    public static final String YES_NEWS = "yes_news";               //有新消息

    public static final int NETWORK_NONE = 0;                             //无网络
    public static final int NETWORK_WIFI = 1;                             //wifi网络
    public static final int NETWORK_GPRS = 2;                             //移动网络

    /* SD卡相关目录 */
    public static final String cachePath = Utils.getFilePath() + "/com.example.cloudvideo/";//应用缓存目录
    /**
     * Each subdirectory is cachePath plus a name, e.g. getFilePath() +
     * "/com.example.cloudvideo/pic/". Static initializers run in textual order, so cachePath must
     * stay declared above these.
     */
    public static final String PicCachePath = cachePath + "pic/";           //图片缓存目录
    public static final String ApkCachePath = cachePath + "apk/";           //apk缓存目录
    public static final String VideoCachePath = cachePath + "video/";       //视频缓存目录


    public static final String LOCATION_LATITUDE = "Latitude";//地图位置-纬度
    public static final String LOCATION_LONGITUDE = "Longitude";//地图位置-经度
    public static final String LOCATION_ADDRESS = "address";//地图位置-地址
    public static final String LOCATION_CITY = "city";//地图位置-城市
    public static final String LOCATION_PROVINCE = "province";//地图位置-省份
    public static final String LOCATION_DISTRICT = "District";//地图位置-区

    public static final String LOGIN_USER = "LOGIN_USER";// 用户
    public static final String LOGIN_TYPE = "LOGIN_TYPE";
    public static final String CITY_PINYIN = "city_pinyin";// 城市拼音
    public static final String PROVINCE_PINYIN = "province_pinyin";// 省份拼音
    public static final String DEVICE_ID = "device_id";//设备标识
    public static final String DEVICE_ID_IS_UPLOAD = "device_id_is_upload";//设备标识是否上传


    //    提交判断返回码
    public static final int EX_TIMED_OUT = -1;       //网络超时
    public static final int EX_OTHER = -2;        //其他错误类型


    public static final String APP_ID = "YOUR_APP_ID";
    private static final String SecretId = "YOUR_SECRET_ID";
    private static final String SecretKey = "YOUR_SECRET_KEY";

    public static final String WX_APP_ID = "YOUR_WX_APP_ID";
    public static final String WX_APP_SECRET = "YOUR_WX_APP_SECRET";

    public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
    public static final String QQ_APP_KEY = "YOUR_QQ_APP_KEY";

    public static final int PAGE_NUMBER = 10;   //每页展示的信息数


    /**
     * The sections use pairs of codes. In hex they are 0x11/0x12, 0x21/0x22, 0x31/0x32 and
     * 0x41/0x42, so the high digit differs per section and the low digit is the switch number.
     */
    public static final int SQUARE_1 = 17;   //广场切换1
    public static final int SQUARE_2 = 18;   //广场切换2


    public static final int AREANA_1 = 33;   //竞技场切换1
    public static final int AREANA_2 = 34;   //竞技场切换2

    public static final int THEATRE_1 = 49;   //展播切换1
    public static final int THEATRE_2 = 50;   //展播切换2

    public static final int MY_1 = 65;   //我的切换1
    public static final int MY_2 = 66;   //我的切换2

    public static final String ANZHUANG_ONE = "ANZHUANG_ONE";

    public static final String AITE_UPDATE_CODE = "AITE_UPDATE_CODE";

    //短视频相关
    public static int DEFAULT_DURATION_LIMIT = 100; //视频时长限制
    /**
     * These short-video defaults are not final, so any code may reassign them at run time, and
     * every later reader sees the new value.
     */
    public static int DEFAULT_BITRATE = 1200000;   //视频码率


    /**
     * VIDEOPATH starts equal to VideoCachePath. THUMBPATH below is computed once from that initial
     * value, giving the video directory path followed by ".jpg", and it does not follow later
     * assignments to VIDEOPATH.
     */
    public static String VIDEOPATH = VideoCachePath;

    public static String THUMBPATH = VIDEOPATH + ".jpg";


    public static String WATER_MARK_PATH = "assets://Qupai/watermark/qupai-logo.png";    //水印图片路径

    /**
     * The arena activity reads this preference key with a default of "0" and sets it to "1" once
     * its record page has been requested. Any value other than "0" therefore marks the recording
     * guide as already shown.
     */
    public static String FIRST_VIDEO_USE = "FIRST_VIDEO_USE";
}
