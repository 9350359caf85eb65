/*
 * Defines shared string key names in one place. Any code that stores a value under one of these
 * keys and any code that reads it back must use the same constant. The keys are plain,
 * case-sensitive strings, so a retyped or differently cased key will not match.
 */
package com.garvinix.skiapp.common.constant;

/**
 * 公共常量键
 */
public class PubConst {

	/**
	 * DATA ("data") and DATA_DATA ("data_data") are distinct keys despite their similar names.
	 */
	public static final String  DATA = "data";
	
	public static final String  DATA_DATA = "data_data";
	
	public static final String  HOME_DATA = "home_data";
	
	/**
	 * Ranking keys come in low and high pairs, each with a self variant; only the high side has a
	 * TOP key.
	 */
	public static final String  RANK_LOW_DATA = "rank_low_data";
	
	public static final String  RANK_HIGH_DATA = "rank_high_data";
	
	public static final String  RANK_HIGH_DATA_SELF = "rank_high_data_self";
	
	public static final String  RANK_HIGH_DATA_TOP = "rank_high_data_top";
	
	public static final String  RANK_LOW_DATA_SELF = "rank_low_data_self";
	
	public static final String  VIDEO_DATA = "video_data";
	
	public static final String  DATA_LIE = "data_lie";
	
	public static final String BANNERS = "banners";
	
	/**
	 * The key text is spelled "longtitude", so a reader must use this constant rather than
	 * retyping the word.
	 */
	public static final String LATITUDE = "latitude";
	
	public static final String LONGTITUDE = "longtitude";
	
	/**
	 * GPS is the only upper-case key value in this group, so "gps" would not match it.
	 */
	public static final String GPS = "GPS";
	
	public static final String MAP = "map";

	public static final String UPDATESUGAR = "updatesugar";

	public static final String TYPE = "type";

	public static final String DEVICE = "device";
	
	public static final String ADDRESS = "address";
	
	public static final String WIFI_NAME = "wifi_name";
	
	public static final String WIFI_PASSWORD = "wifi_password";
	
	public static final String INITEXTERNALSTORAGE = "initexternalstorage";

	public static final String HEADIMAGE = "headimage";
	
	public static final String USER = "user";
	
	public static final String GUIJI = "guiji";
	
	public static final String COUNTRY = "country";
	
	
	public static final String LANGUAGE = "language";
	
	public static final String MSGPUSH = "msgpush";
	
	public static final String QUICKASK_WINDOW_TIME = "quickask_window_time";
	/** 商品推荐地址 **/
	public static final String RECOMMENDURL="recommendurl";

	/** 字典文件扩展名 **/
	public static final String DICT_FILE_EXT = "dic";
	
	/**
	 * These dictionary names are bare words; DICT_FILE_EXT above holds "dic" with no leading dot.
	 * DICT_ILLNESSS has the value "illnesss".
	 */
	public static final String DICT_DISTRICTS = "districts";
	public static final String DICT_GLUCOMETERS = "glucometers";
	public static final String DICT_HOSPITAL = "hospitals";
	public static final String DICT_DEPARTMENT = "departments";
	public static final String DICT_LEVELS = "levels";
	public static final String DICT_MEDICALS = "medicals";
	public static final String DICT_FOOD = "foods";
	public static final String DICT_ILLNESSS = "illnesss";

	public static final String KEY_ISSTARTED = "isstarted";

	public static final String KEY_DICSN = "dicsn";

	//登录用户名
	public static final String INPUT_LOGIN_USERNAME = "username";
	//登录用户密码
	public static final String INPUT_LOGIN_PASSWORD = "password";

	/** 登录状态字段 **/
	public static final String KEY_LOGINED_STATUS = "loginStatus";

	/** 登录用户id字段 **/
	public static final String KEY_LOGINED_USERID = "session_userid";

	/** 记住用户手机号字段 **/
	public static final String KEY_MOBILE = "mobile";
	/**
	 * KEY_UUID is the only key in this block without a label comment.
	 */
	public static final String KEY_UUID = "uuid";

	/** 记住用户省id字段 **/
	public static final String KEY_USER_PROVINCEID = "provinceId";

	/** 记住用户省名字段 **/
	public static final String KEY_USER_PROVINCENAME = "provinceName";
	

	/**
	 * KEY_PATIENT_ID uses the camelCase value "patientId", like "provinceId" and "loginStatus"
	 * above, not the snake_case form of "session_userid".
	 */
	public static final String KEY_PATIENT_ID = "patientId";	

}
