/*
 * Holds the server addresses the app calls as public string constants, with no logic. Nearly every
 * endpoint is a full https URL under one v2 service base. The path prefix splits user/ endpoints
 * (praise, collect, focus, comment, red packet, video upload) from pub/ endpoints (lists, search,
 * login, register, SMS codes). The four http constants name the bare server root and the share/pub
 * pages. Each URL is written out whole rather than built from a base constant, so a host change
 * means editing every line.
 */
package com.example.cloudvideo.network;

/**
 * Some names share one value: API_URL equals API_V2_URL, and LOGIN_SERVER equals
 * OTHER_LOGIN_SERVER, so choosing either one sends the same request. FIND_PASSWORD_SERVER (pub/,
 * lowercase updatepassword) and UPDATE_PASSWORD_SERVER (user/, updatePassword) are different paths
 * and cannot be swapped.
 */
public class NetWorkConfig {
	//点赞
	public static final String ZAN_VIDEO_TO_SERVER = "https://api.videoservice.example/twitter/v2/service/user/praiseService/toPraise";
	//取消点赞
	public static final String UNZAN_VIDEO_TO_SERVER = "https://api.videoservice.example/twitter/v2/service/user/praiseService/cancelPraise";
	//分享成功接口
	public static final String SHEARE_SUCCESS_SERVER = "https://api.videoservice.example/twitter/v2/service/user/shareService/toShare";
	//收藏
	public static final String SHOUCANG_VIDEO_SERVER = "https://api.videoservice.example/twitter/v2/service/user/collectService/toCollect";
	//取消收藏
	public static final String QUXIAO_SHOUCANG_SERVER = "https://api.videoservice.example/twitter/v2/service/user/collectService/cancelCollect";
	//上传视频
	public static final String UPLOAD_VIDEO_SERVER = "https://api.videoservice.example/twitter/v2/service/user/video/add";
	//获取广场信息
	public static final String GET_SQUARE_INFO = "https://api.videoservice.example/twitter/v2/service/pub/videoColumn/list";
	//广场的更多信息
	public static final String GET_SQUARE_MORE_INFO = "https://api.videoservice.example/twitter/v2/service/pub/video/column/list";
	//获取首页视频接口
	public static final String GET_HOME_VIDOES = "https://api.videoservice.example/twitter/v2/service/pub/home/videos";
	//获取焦点图接口
	public static final String GET_BANNER_CLOUM = "https://api.videoservice.example/twitter/v2/service/pub/home/getBannerColumns";
	//上传视频时获取标签列表接口
	public static final String GET_VIDEO_TAG = "https://api.videoservice.example/twitter/v2/service/pub/videoLable/list";
	//注册接口
	public static final String REGISTER_TO_SERVER = "https://api.videoservice.example/twitter/v2/service/pub/vip/register";
	//接口基础地址
	public static final String  API_URL="https://api.videoservice.example/twitter/v2/service/";
	//修改密码接口
	public static final String UPDATE_PASSWORD_SERVER = "https://api.videoservice.example/twitter/v2/service/user/vip/updatePassword";
	/**
	 * This is the same string as API_URL and ends in a slash, so a relative path can be appended
	 * directly; none of the other constants are built from it.
	 */
	public static final String API_V2_URL="https://api.videoservice.example/twitter/v2/service/";
	//获取验证码接口
	public static final String GET_SMS_CODE = "https://api.videoservice.example/twitter/v2/service/pub/smsPhoneService/sendSms";
	//检验验证码接口
	public static final String CHECK_SMS_CODE = "https://api.videoservice.example/twitter/v2/service/pub/smsPhoneService/checkSms";
	//找回密码接口
	public static final String FIND_PASSWORD_SERVER = "https://api.videoservice.example/twitter/v2/service/pub/vip/updatepassword";
	//绑定微信接口
	public static final String BIND_WX_SEAVER = "https://api.videoservice.example/twitter/v2/service/user/vip/bind";
	//登陆接口
	public static final String LOGIN_SERVER = "https://api.videoservice.example/twitter/v2/service/pub/vip/login";
	//第三方登陆接口
	public static final String OTHER_LOGIN_SERVER = "https://api.videoservice.example/twitter/v2/service/pub/vip/login";
	//意见反馈接口
	public static final String YIJIAN_FANKUI_SERVER = "https://api.videoservice.example/twitter/v2/service/pub/advice/saveAdvice";
	//获取版本升级接口
	public static final String UPDATE_SOFTWARE_URL = "https://api.videoservice.example/twitter/v2/service/pub/version";
	//修改用户信息
	public static final String UPDATE_USER_INFO = "https://api.videoservice.example/twitter/v2/service/user/vip/updateUser";
	//上传设备ID
	public static final String UPLOAD_DRIVEID = "https://api.videoservice.example/twitter/v2/service/pub/anonUser/checkIn";
	//关注接口
	public static final String ADD_GUANZHU_SERVER = "https://api.videoservice.example/twitter/v2/service/user/focus/addFocus";
	//获取我的动态
	public static final String GET_MY_DONGTAI = "https://api.videoservice.example/twitter/v2/service/pub/vip/video/self/list";
	//获取我的收藏
	public static final String GET_MY_SHOUCANG = "https://api.videoservice.example/twitter/v2/service/user/collectService/list";
	//获取粉丝列表
	public static final String GET_FANS_LIST = "https://api.videoservice.example/twitter/v2/service/pub/fans/list";
	//获取关注列表
	public static final String GET_FOCUS_LIST = "https://api.videoservice.example/twitter/v2/service/pub/focus/list";
	//取消关注接口
	public static final String QUXIAO_GUANZHU_SERVER = "https://api.videoservice.example/twitter/v2/service/user/focus/cancelFocus";
	//获取赛场列表
	public static final String GET_ARENA_LIST = "https://api.videoservice.example/twitter/v2/service/pub/comption/list";
	//获取他人动态
	public static final String GET_OTHER_DONGTAI = "https://api.videoservice.example/twitter/v2/service/pub/vip/video/other/list";
	//获取消息列表
	public static final String GET_NEWS_LIST = "https://api.videoservice.example/twitter/v2/service/user/privateLetter/list";
	//获取用户详情
	public static final String GET_USER_INFO = "https://api.videoservice.example/twitter/v2/service/pub/vip/detail";
	//获取我的标签
	public static final String GET_MY_TAGS = "https://api.videoservice.example/twitter/v2/service/user/vip/message/list";
	//删除消息
	public static final String DELETE_NEWS_SERVER = "https://api.videoservice.example/twitter/v2/service/user/privateLetter/clear";
	//举报接口
	public static final String JUBAO_VIDEO_TO_SERVER = "https://api.videoservice.example/twitter/v2/service/user/report/toReport";
	//评论接口
	public static final String TIJIAO_PINGLUN_SERVER = "https://api.videoservice.example/twitter/v2/service/user/comment/add";
	//获取At列表接口
	public static final String GET_AITE_LIST = "https://api.videoservice.example/twitter/v2/service/user/atService/findUser";
	//获取评论列表
	public static final String GET_PINGLUN_SERVER = "https://api.videoservice.example/twitter/v2/service/pub/comment/list";
	//删除评论
	public static final String DELETE_PINGLUN_SERVER = "https://api.videoservice.example/twitter/v2/service/user/comment/delComment";
	//删除发布的视频
	public static final String DELETE_MY_VIDEO = "https://api.videoservice.example/twitter/v2/service/user/video/delete";
	//搜索视频
	public static final String SEARCH_VIDEO_SERVER = "https://api.videoservice.example/twitter/v2/service/pub/search/video";
	//搜索用户
	public static final String SEARCH_USER_SERVER = "https://api.videoservice.example/twitter/v2/service/pub/search/user";
	//获取点赞名单
	public static final String GET_PRAISE_LIST = "https://api.videoservice.example/twitter/v2/service/pub/praise/findVideoPraiseList";
	//搜索
	public static final String SEARCH_RESULT_SEAVER = "https://api.videoservice.example/twitter/v2/service/pub/search";
	//获取盛宴妆况列表
	public static final String GET_ZHUANGKUANG_INFO = "https://api.videoservice.example/twitter/v2/service/pub/comption/user/list";
	//获取视频详情
	public static final String GET_VIDEO_DETAIL = "https://api.videoservice.example/twitter/v2/service/pub/video/detail";
	//取消踩视频
	public static final String CANCLE_PEI_VIDE_SERVER = "https://api.videoservice.example/twitter/v2/service/user/video/cancle/hates";
	
	
	//获取小剧场数据
	public static final String GET_XIAO_JUCHANG = "https://api.videoservice.example/twitter/v2/service/pub/guestFilm/list";

	//踩视频接口
	public static final String PEI_VIDEO_SERVER = "https://api.videoservice.example/twitter/v2/service/user/video/hates";

	//为视频增加一个播放数
	public static final String ADD_VIDEO_PLAY_NUMBER = "https://api.videoservice.example/twitter/v2/service/pub/video/hits";

	//获取上传状态
	public static final String UPLOAD_STATUS = "https://api.videoservice.example/twitter/v2/service/user/redpacket/getUploadStatus";
	//获取红包的状态
	public static final String GET_HONGBAO_STATUS = "https://api.videoservice.example/twitter/v2/service/user/redpacket/status";
	//领取红包
	public static final String LINGQU_HONGBAO_SEAVER = "https://api.videoservice.example/twitter/v2/service/user/redpacket/draw";

	//上传中奖信息
	public static final String UPLOAD_WINNERINFO = "https://api.videoservice.example/twitter/v2/service/user/redpacket/uploadWinnerInfo";
	//服务器地址
	public static final String SERVER_URL = "http://api.videoservice.example/twitter/";
	//上传中奖视频
	public static final String UPLOAD_WINNER_VIDEO = "https://api.videoservice.example/twitter/v2/service/user/redpacket/uploadWinnerVideo";
	
	//中奖视频分享成功
	public static final String SHARE_WINNER_VIDEO = "https://api.videoservice.example/twitter/v2/service/user/redpacket/toShareWinnerVideo";
	//擂台分享地址
	public static final String SHARE_LEITAI_URL = "http://api.videoservice.example/twitter/share/pub/competitionShare/";
	//分享地址
	public static final String SHARE_URL = "http://api.videoservice.example/twitter/share/pub/";

	//中奖宣言
	public static final String XUAN_YAO_URL = "http://api.videoservice.example/twitter/share/pub/winnerShare/";
	
}
