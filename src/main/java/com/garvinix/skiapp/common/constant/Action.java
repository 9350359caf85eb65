/*
 * Holds request identifiers in two forms: integer action codes and relative endpoint paths. The
 * integer codes cluster by prefix: 101xx for client setup, SMS verification and banners, 201xx for
 * patient login and update, and 214xx for products, payment preparation, orders and delivery. The
 * string paths all start with "/" and group by their first segment (users, ranking, sports, pub,
 * video, set, home).
 */
package com.garvinix.skiapp.common.constant;

public class Action {
	/**
	 * All integer codes here are distinct, and nothing checks this, so a new code needs an unused
	 * value in its group's range.
	 */
	public static final int INIT_CLIENT = 10101; // 初始化
	public static final int SEND_VERIFY_SMS = 10104;
	public static final int PATIENT_LOGIN = 20102;
	public static final int PATIENT_QUICK_LOGIN = 20103;
	public static final int UPDATE_PATIENT = 20107;
	
	public static final int GET_BANNER_LIST = 10115;
	
	public static final int GET_PRODUCT_LIST = 21401;
	public static final int GET_BRAND_PRODUCT_LIST = 21415;
	public static final int GET_PRODUCT_LIST_SERACH = 21416;
	public static final int GET_PRODUCT = 21402;
	public static final int GET_PAYPREPARE = 21403;
	public static final int GET_ORDER = 21406;
	public static final int DO_DELIVER = 21411;
	
	/**
	 * Each path has no scheme or host part.
	 */
	public static final String VERIFICATION_SEND= "/verification/send";//发送手机短信
	public static final String USER_LOGIN= "/users/login";//用户登录
	
	public static final String USERS_USERINFO= "/users/getUserInfo";//获取用户信息
	public static final String USERS_HOME= "/users/home";//首页我的
	public static final String UPDATEUSERINFO= "/users/updateUserInfo";//用户信息修改
	public static final String UPLOAD_FILE= "/pub/uploadFile";//图片上传
	public static final String TOTALRANKING= "/ranking/getTotalRankingByPage";//获取总榜单
	public static final String CURRENTSKIFIELDRANKING= "/ranking/getCurrentSkiFieldRankingByPage";//用户所在雪场排行接口
	public static final String SPORT_RECORD_DETAIL= "/sports/getSportRecordDetail";//雪场运动记录详情
	public static final String GETSPORTRECORDSLISTBYPERIOD= "/sports/getSportRecordsListByPeriod";//获取雪场运动记录列表按时间段
	public static final String GETSPORTRECORDSLISTBYPAGE= "/sports/getSportRecordsListByPage";//获取雪场运动记录列表
	public static final String WEATHER= "/weather/getWeather";//获取天气
	public static final String PUB_DELETERECORD= "/pub/deleteRecords";//雪场、轨迹数据删除
	public static final String PUB_FEEDBACK= "/pub/feedback";//意见反馈
	public static final String VIDEO_RECORDS_LIST_BYPAGE= "/video/getVideoRecordsListByPage";//视频记录列表
	public static final String VIDEO_LOOKVIDEORECORDS= "/video/lookVideoRecords";//观看视频
	
	/**
	 * GET_CLIENT_UPDATE has no trailing comment; its path places a client-update call under /pub,
	 * alongside upload, delete and feedback.
	 */
	public static final String GET_CLIENT_UPDATE= "/pub/updateClient";
	public static final String SET_PARTAKERANK= "/set/setPartakeRanking";//设置是否参与排行
	public static final String GET_HOMEINFO= "/home/getHomeInfo";//获取home界面顶部数据
	public static final String GET_BINDINGBOX= "/home/getBindingBox";//获取绑定设备
	public static final String DO_BINDINGBOX= "/home/doBindingBox";//绑定设备
	public static final String PK= "/ranking/pk";//排行PK
}
