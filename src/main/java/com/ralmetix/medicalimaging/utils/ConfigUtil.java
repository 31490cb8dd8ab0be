/*
 * Holds the request and result codes that screens pass when they start each other for a result,
 * plus the PIC string tag, as public constants. Most values sit between 10001 and 10028. A few
 * small values (1, 4, 8, 16) belong to the forum detail reward and payment flows.
 */
package com.ralmetix.medicalimaging.utils;

/**
 * Every field is a compile-time constant, so Java copies its value into each class that uses it;
 * changing one means rebuilding those classes too. The values are not all distinct:
 * REQUEST_CODE_PAYMENT_METHOD and REQUEST_CODE_FORUM_DETAILS_REWARD_INTEGRAL_POST are both 8. A
 * result handler therefore cannot tell them apart by value, and one switch cannot list both as
 * cases. Check a new code against the existing numbers before using it.
 */
public class ConfigUtil {
	
	
	/**
	 * 从相机返回结果
	 */
	public final static int REQUEST_CODE_CAMERA = 10001;
	
	/**
	 * 从相机回复帖子返回结果码
	 */
	public final static int REQUEST_CODE_CAMERA_REPLY = 10012;
	/**
	 * 用于表示发送图片(相机)
	 */
    public final static String PIC = "pic";
    
    /**
     * 从图库返回结果
     */
    public final static int REQUEST_CODE_GALLERY = 10002;
    /**
     * 从图库回复帖子返回码
     */
    public final static int REQUEST_CODE_GALLERY_REPLY = 10013;
    
    /**
     * 从图片库返回图片结果 （拍照和图库相册公用 ）
     */
    public final static int REQUEST_CODE_CROP = 10003;


    /**
     * 从登录界面返回结果
     */
    public final static int REQUEST_CODE_LOGIN = 10004;

    /**
     * 跳转个人中心登录的返回码
     */
    public final static int REQUEST_CODE_LOGINOUT = 10006;

    /**
     * 进入编辑界面请求码
     */
    public final static int REQUEST_CODE_EDITMESSAGE = 10008;
	/**
	 * 发帖结果返回码
	 */
	public final static int REQUEST_CODE_SENDTHREAD = 10005;

    /**
     * 点击图片进入详情页返回码
     */
    public final static int REQUEST_CODE_THREADDETAIL = 10007;

    /**
      * 浏览器收藏结果返回码
     */
    public final static int REQUEST_CODE_FAVORITE= 10011;
    /**
     * 从活动专业列表界面返回码
     */
    public final static int REQUEST_CODE_SPECIALTY= 10009;
    /**
     * 进入活动专业列表界面的响应码
     */
    public final static int RESPONSE_CODE_SPECIALTY= 10010;
    /**
     * 从回帖详情界面进入到支付界面响应码
     */
    public final static int REQUEST_CODE_PAYMENT_METHOD= 8;
    /**
     * 付款后(根据结果码判定是否成功支付来刷新界面)
     */
    public final static int REQUEST_CODE_PAY_REFRESH= 10016;
    /**
     * 用户悬赏帖回复讨论帖子
     */
    public final static int REQUEST_CODE_USER_ADD_REPLY= 10015;
    /**
     * 从详情诊断页面到奖励他人
     */
    public final static int REQUEST_CODE_FORUM_DETAILS_REWARD_POST= 1;
    /**
     * 从详情诊断页面到积分支付
     */
    public final static int REQUEST_CODE_FORUM_DETAILS_REWARD_INTEGRAL_POST= 8;
    /**
     * 从详情讨论页面到奖励他人
     */
    public final static int REQUEST_CODE_FORUM_DETAILS_REWARD_COMMENT= 4;
    /**
     * 从详情讨论到积分支付
     */
    public final static int REQUEST_CODE_FORUM_DETAILS_REWARD_INTEGRAL_COMMENT= 16;
    /**
     * 进入当前帖子的
     */
    public final static int REQUEST_ENETER_FORUM_DEITAL = 10014;


    /**
     * 搜索回来的详情
     */
    public final static int REQUEST_CODE_SEARCH_DETAIL= 10018;
    /**
     * 个人中心未验证
     */
    public final static int REQUEST_CODE_VERIFY= 10017;



    /**
     * 注册
     * **/
    public static final int REQUEST_CODE_REGIST = 10019;

    /**
     * 选择推荐用户
     */
    public static final int REQUEST_CODE_REGIST_RECOMMAND = 10020;
    /**
     * 选择亚领域
     */
    public static final int REQUEST_CODE_REGIST_DOMAIN = 10021;
    /**
     * 首页请求码
     */
    public static final int REQUEST_CODE_CONSULTATION = 10022;


    /**
     * 首页收藏请求码
     */
    public static final int REQUEST_CODE_SHOUCANG = 10023;

    /**
     * 首页书架请求码
     */
    public static final int REQUEST_CODE_SHUJIA = 10024;
    /**
     * 首页文件请求码
     */
    public static final int REQUEST_CODE_WENJIAN = 10025;

    /**
     * 搜索页面到iSearch
     */
    public static final int REQUEST_CODE_ISEARCH = 10026;
    /**
     * 首页医脸提跳转请求码
     */
    public static final int REQUEST_CODE_YILIANTI = 10028;
}
