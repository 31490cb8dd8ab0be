/*
 * Holds string type codes, grouped by name prefix, for content kinds, case sub-types,
 * recommendation layouts, column types and layouts, and question categories. Each group numbers
 * its codes on its own, so the same string means different things in different groups.
 */
package com.ralmetix.medicalimaging.newversion.common;

/**
 * 新版常量字符串写这里
 */


public class Config {
    /**
     * These top-level codes overlap with the prefixed groups below, for example qingyingbingli and
     * bingli_pinpaibingli are both "2"; a value must be compared only against the group that
     * matches where it came from.
     */
    public static final String qingyingshipin = "3";            //清影视频
    public static final String qingyingzhuanjiazhuanlan = "7";  //清影专家专栏
    public static final String qingyingbingli = "2";            //清影病例
    public static final String qingyingwenda = "4";             //清影问答
    public static final String qingyingyonghu = "5";            //清影用户
    public static final String qingyingqunliao = "6";            //清影群聊
    public static final String tupushangcheng = "10";            //图谱商城
    public static final String shucheng = "14";            //图书商城
    public static final String yaoqingma = "12";            //邀请码
    public static final String duihuanshangcheng = "13";            //兑换商城
    public static final String tupudetail = "11";            //图谱详情
    /**
     * The bingli_ group restarts at "1" and runs to "6".
     */
    public static final String bingli_zhuanjiabingli = "1";   //病例专家病例
    public static final String bingli_pinpaibingli = "2";   //病例品牌病例
    public static final String bingli_xuanshangbingli = "3";   //病例专家悬赏病例
    public static final String bingli_yiyouhuzhu = "4";   //病例专家医友互助
    public static final String bingli_keshiliulan = "5";   //病例专家科室浏览、专题浏览
    public static final String bingli_remenbingli = "6";   //病例专家第二次具体切换类型
    /**
     * These four codes sit in a separate range, "26" to "29", away from the groups above.
     */
    public static final String zhuanjiazhuanlan = "26";   //专家专栏
    public static final String jingdianbingli = "27";   //经典病例
    public static final String mdt = "28";   //MDT
    public static final String binglishipin = "29";   //病例视频
    /**
     * The tuijian_ layout codes run from "1" to "4", each naming where text sits relative to the
     * image.
     */
    public static final String tuijian_TextInUp = "1";      //文字在图的上方
    public static final String tuijian_TextInDown = "2";    //文字在图的下方
    public static final String tuijian_TextOutUp = "3";     //文字在图之外上方
    public static final String tuijian_HeBing = "4";        //图片合并
    /**
     * The zhuanlan_ column-type group restarts at "1".
     */
    public static final String zhuanlan_tupu = "1";  //图谱专辑
    public static final String zhuanlan_zhuanjiazhuanlan = "2"; //专家专栏
    public static final String zhuanlan_jingdianbingli = "3";   //经典病例
    public static final String zhuanlan_tiaozhanxuanshang = "4";    //挑战悬赏
    public static final String zhuanlan_xueshu = "5";              //学术研究
    public static final String zhuanlan_linchuangxuexi = "6";           //临床学习
    public static final String zhuanlan_fenlei = "7";           //分类专辑
    public static final String zhuanlan_shipin = "7";           //视频
    /**
     * This second zhuanlan_ set, for image layouts, restarts at "1", so its values overlap the
     * column-type codes just above.
     */
    public static final String zhuanlan_double_image_fang = "1";           //双图-方图
    public static final String zhuanlan_double_image_chang = "2";           //双图-长图
    public static final String zhuanlan_single_image_big_downtext = "3";           //单大图-文本在下
    public static final String zhuanlan_single_image_big_uptext = "4";           //单大图-文本在上
    public static final String zhuanlan_single_image_small_chang = "5";           //单小图-长图
    public static final String zhuanlan_single_image_small_shu = "6";           //单小图-竖图

    /**
     * wangzhan is "1", the same string as the first code of several other groups.
     */
    public static final String wangzhan = "1";           //网站跳转
    public static final String tiaozhanxuanshang = "56";           //病例类型-挑战悬赏
    public static final String linchuangyingxiang = "59";           //临床影像
    public static final String yingxiangjishu = "60";           //影像技术
    public static final String iserach = "9";           //搜索



    public static final String yingtengjiaoyu = "8";           //影藤教育
    /**
     * The wenda_ codes run from "1" to "16"; "5" is wenda_ziliao, declared separately at the end.
     */
    public static final String wenda_zhuanjia = "1";           //专家问答
    public static final String wenda_zhuanye = "2";           //专业问答
    public static final String wenda_qingyinghuodong = "3";           //清影活动
    /**
     * Entries from here to wenda_qita carry no label comment.
     */
    public static final String wenda_diaoyan = "4";
    public static final String wenda_wenxian = "6";
    public static final String wenda_xinshou = "7";
    public static final String wenda_guipei = "8";
    public static final String wenda_huiyi = "9";
    public static final String wenda_huli = "10";
    public static final String wenda_liuxue = "11";
    public static final String wenda_keyan = "12";
    public static final String wenda_yixun = "13";
    public static final String wenda_zhikao = "14";
    public static final String wenda_bagua = "15";
    public static final String wenda_qita = "16";

    public static final String wenda_ziliao= "5";           //资料
}
