/*
 * Holds the game's shared constants: table names, preference keys and file names as strings, and
 * integer codes for messages, dialogs, music, share results and answer states, along with prices,
 * counts and question bank sizes. Every field is static, so callers read them through the class
 * name, and every field except BLOOD_PRICE is final.
 */
package com.brivofen.zombie.util;

public class ConstantValues {

	// -------------------数据库Table表名称-----------------------
	public static final String ACCOUNT = "sislkd";

	public static final String BLOOD = "blood";

	public static final String STAR = "star";

	public static final String REGAINBLOODDATE = "blooddate";

	public static final String PEOPLE = "dsfesx";

	public static final String BUILDING = "fasefgd";

	public static final String MAPCHIPS = "sdferwf";

	public static final String CANGBAOTU = "Cangbaotu";

	public static final String QUESTIONSMAPLEVEL = "oijesfs";

	public static final String HM = "hm";

	public static final String TRIGER1 = "triger1";

	public static final String TRIGER2 = "triger2";

	public static final String TRIGER3 = "triger3";

	public static final String TRIGER4 = "triger4";

	public static final String TRIGER5 = "triger5";

	// 变量
	public static int BLOOD_PRICE = 4;

	public static final int ADDCHIPS = 200;

	public static final int CHANNLENGE_COST = 1000;
	// -------------------变量-------------------------------

	public static final String BG_WIDTH = "Bg_Width";

	public static final String SCREEN_WIDTH = "Screen_Width";

	public static final String SCREEN_HEIGHT = "Screen_Height";

	public static final String BITMAP_WIDTH = "Bitmap_Width";

	public static final String BITMAP_HEIGHT = "Bitmap_Height";

	public static final String IS_FIRST = "Is_First";

	public static final String SCALE_HEIGHT = "Scale_Height";
	// -------------------SharedPreferences文件名称----------------

	public static final String SHARED_PREFERENCES = "SharedPreference";
	
	public static final String SOUND_OPEN = "sound_open";
	
	public static final String FIRST = "first";
	
	
	public static final String SEX = "sex";
	
	

	// -------------------答题时间----------------------------------
	public static final int ANSER_TIME = 15000;
	// -------------------闯关题目数量------------------------------
	public static final int CHALLENGE_AMOUNT = 5;
	// -------------------闯关战斗次数------------------------------
	public static final int FIGHT_AMOUNT = 1;
	// -------------------日常任务答题时错误次数--------------------
	public static final int WRONG_TIME = 3;

	// -------------------微博功能----------------------------------
	public static final int WEIBO_FOLLOWS = 0X01;

	public static final int WEIBO_PRIVACY = 0X02;

	public static final int WEIBO_SEND = 0X03;

	public static final int WEIBO_FAILURE = 0X04;

	public static final int WEIBO_SUCCESS = 0X03;


	/**
	 * Codes 107 to 116 fill the gap between the dialog and music codes 100 to 106 and 117 to 121,
	 * so every value from 100 to 121 is used exactly once.
	 */
	public static final int CHALLENGE = 107;

	public static final int CHALLENGE_ANSWER = 108;

	public static final int CHALLENGE_OVER = 109;

	public static final int REGAINBLOOD = 110;

	public static final int CHALLENGE_LOSE = 116;

	public static final int CHALLENGE_VICTORY = 115;

	public static final int STARTDAYTASK = 111;

	public static final int SKIPTOZOMBIE = 112;

	public static final int DAYTASKANSWER = 113;

	public static final int WAITINGREBIRTH = 114;
	// -----------------对话框---------------------------------------
	public static final int SHOP_DIALOG = 100;

	public static final int BUILD_MENU = 101;

	public static final int MAP_DIALOG = 102;

	public static final int MUSIC_DOWN = 103;

	public static final int MUSIC_ON = 104;

	public static final int MUSIC_BATTLE = 105;

	public static final int MUSIC_THEME = 106;

	public static final int ABOUT_DIALOG = 117;
	
	public static final int GUIDE = 118;

	public static final int START_GUIDE = 119;

	public static final int CLOSELAYER = 120;

	public static final int UPDATEGENDER = 121;

	/**
	 * This second dialog block counts up by one from 1245 to 1254, well clear of the 100 to 121
	 * range.
	 */
	public static final int BUILD_DIALOG = 1245;

	public static final int DRESS_DIALOG = 1246;

	public static final int CONFIRM_DIALOG = 1247;

	public static final int DISMISS_DIALOG = 1248;

	public static final int APARTMENT_DIALOG = 1249;

	public static final int ENLIST_DIALOG = 1250;

	public static final int PERSON_DIALOG = 1251;

	public static final int HIRE_DIALOG = 1252;

	public static final int REFORM_DIALOG = 1253;

	public static final int DISCOVER_DIALOG = 1254;

	// -------------------------可以播放音效-----------------------
	public static final int PLAYAUDIOEFFECT = 0X002;

	/**
	 * 0XCA is 202, while PLAYAUDIOEFFECT above is 2.
	 */
	public static final int PLAYAUDIOEFFECT_TEMP = 0XCA;

	// -------------------弹出框content提示-------------------------
	public static final int LACK_OF_MONEY = 11111;

	public static final int LACK_OF_BLOOD = 11112;

	// -------------------------工程相关信息-----------------------
	public static final int PRODUCT_DIFFICULT = 4;

	/**
	 * Prices rise by 10000 per step, from 10000 for the second entry to 50000 for the sixth; there
	 * is no price for the first.
	 */
	public static final int QUESTION_2_PRICE = 10000;
	public static final int QUESTION_3_PRICE = 20000;
	public static final int QUESTION_4_PRICE = 30000;
	public static final int QUESTION_5_PRICE = 40000;
	public static final int QUESTION_6_PRICE = 50000;
	// 题库大小
	public static final int QUESTION_AMOUNT_1 = 1400;
	public static final int QUESTION_AMOUNT_2 = 2400;
	public static final int QUESTION_AMOUNT_3 = 3400;
	public static final int QUESTION_AMOUNT_4 = 4400;
	public static final int QUESTION_AMOUNT_5 = 5400;
	public static final int QUESTION_AMOUNT_6 = 6400;

	// ---------------------------答题时标识
	public static final int ANSWERING = 325344;
	public static final int ANSWERED = 325345;

	/** 签名 */
	public static final String MIXTURE_PASSWORD = "YOUR_MIXTURE_PASSWORD";

	/** 数据库名 */
	public static final String DATABASE_NAME_FILE = "lxadk.db3";
	/**
	 * This must stay equal to the file name InitQuestionDB copies its bundled database to, because
	 * that class keeps its own copy of the string.
	 */
	public static final String DATABASE_NAME_QUESTION = "adfdie.db3";

	public static final int WEIBO_SHARE_ANSWER_WRONOG = 0X001;
	/**
	 * 0X0C9 is 201, one below PLAYAUDIOEFFECT_TEMP (0XCA, 202); the other share codes reuse 1 to
	 * 7.
	 */
	public static final int WEIBO_SHARE_CHALLENGE_SUCCESS = 0X0C9;
	public static final int WEIBO_SHARE_CHALLENGE_FAILURE = 0X003;
	public static final int WEIBO_SHARE_PERFECT_SUCCESS = 0X004;
	public static final int WEIBO_SHARE_PERFECT_FAILURE = 0X005;
	public static final int WEIBO_SHARE_ADDPERSON = 0X006;
	public static final int WEIBO_SHARE_WACHIEVEMENT = 0X007;
	public static final String DATE = "Date";

	public static final String QUESTION_DB = "question_db_flag";
	
	
	/**
	 * 讯飞语音听写合成Key
	 */
	public static final String XUNFEI_APPID = "YOUR_XUNFEI_APPID";
	/**
	 * Each preference key below is paired with a default value, and the province and city keys
	 * share the same default.
	 */
	public static final String XUNFEI_PREFERENCE_KEY_POI_PROVINCE = "poi_province";
	public static final String XUNFEI_PREFERENCE_DEFAULT_POI_PROVINCE = "全选";
	public static final String XUNFEI_PREFERENCE_KEY_POI_CITY = "poi_city";
	public static final String XUNFEI_PREFERENCE_DEFAULT_POI_CITY = "全选";
	public static final String XUNFEI_ENGINE_POI = "poi";
	public static final String XUNFEI_PREFERENCE_KEY_IAT_ENGINE = "iat_engine";
	public static final String XUNFEI_PREFERENCE_DEFAULT_IAT_ENGINE = "sms";
	

}
