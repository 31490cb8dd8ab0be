/*
 * Holds the client's server request paths, a few absolute web addresses and the string codes that
 * tag content and collection types. It also has a helper that turns a relative path into a full
 * request URL, and one that reads the Wi-Fi MAC address. Relative path constants go through
 * getUrl, which puts the current BASE_URL in front on every call; absolute addresses are used as
 * they stand. BASE_URL is the one piece of shared mutable state: getUrl reads it at call time,
 * while the six *_URL constants near the top copy its value once, during class initialization.
 * Code that points the client at another host must assign BASE_URL before building requests, and
 * those six constants keep the first host whatever is assigned later.
 */
package com.ralmetix.medicalimaging.utils;

/**
 * Every member is static and no constructor is declared, so the class is used through its name;
 * javac still supplies a default public constructor, but an instance holds no state of its own.
 * Most fields are static final String fields initialized with a literal, which makes them
 * compile-time constants: the compiler copies their text into each class that reads them, so
 * editing a value here only takes effect in callers that are recompiled with it.
 */
public class ConstantsNew {
    public static final String MAINTAG = "ImagingPortal";

    /**
     * Not final, so any code may reassign it at run time, and it is not a compile-time constant:
     * readers see the field's current value, not a copied literal. The value ends in a slash, so a
     * relative path with no leading slash joins it with exactly one slash. getUrl picks up a
     * reassignment on its next call; the six *_URL constants below do not, because they were built
     * from the value present at class initialization.
     */
    public static String BASE_URL = "https://clientapi.imaging-portal.example/";

    /**
     * Computed once during class initialization from BASE_URL, which is declared above and
     * therefore already assigned; static initializers run top to bottom, and the compiler rejects
     * a simple-name reference to BASE_URL from a field declared before it. Because BASE_URL is not
     * a constant variable, this field is not inlined into callers and is read from here at run
     * time. The URL already carries a query string, so any further parameter is added with an
     * ampersand, not a question mark; the same holds for the three guide URLs that follow.
     */
    public static final String PRIVATE_PROTECT_URL = BASE_URL + "guide/privacy_right_protection?noencrypt=1";    //隐私权保护说明
    public static final String USER_URL = BASE_URL + "guide/user_agreement?noencrypt=1";    //用户协议
    public static final String COMMUNITY_URL = BASE_URL + "guide/community_rules?noencrypt=1";    //社区规定
    public static final String SERVICE_URL = BASE_URL + "guide/service_agreement?noencrypt=1";    //服务协议

    /**
     * Matches getUrl(PACKAGE_SYNC_DOWNLOAD_LOG), and the next constant matches
     * getUrl(PACKAGE_GET_ONE_PACKAGE), only while BASE_URL keeps its initial value. After BASE_URL
     * is set to another host ending in a slash, the getUrl forms start with that new host, but
     * these two constants still start with the original one.
     */
    public final static String PACKAGE_SYNC_DOWNLOAD_LOG_URL = BASE_URL + "package/sync_download_log";
    public final static String PACKAGE_GET_ONE_PACKAGE_URL = BASE_URL + "package/get_one_package";

    // For ISearch
    public static final String ISEARCH_MAIN_SEARCH = "/Isearch/mainSearch";
    /**
     * These paths begin with a slash, and getUrl appends its argument with no separator handling.
     * So getUrl(GET_KEY_WORD_INDEX) yields the BASE_URL text, which ends in a slash, followed by
     * "/forum/post/getKeyWordIndex", giving two adjacent slashes after the host. Paths written
     * without a leading slash, such as the home/ and ealliance/ groups further down, produce a
     * single slash.
     */
    public static final String GET_KEY_WORD_INDEX = "/forum/post/getKeyWordIndex";
    public static final String ISEARCH_ADD_USER_COLLECT = "/Isearch/addUserCollect";
    public static final String ISEARCH_CANCEL_USER_COLLECT = "/Isearch/cancelUserCollect";
    public final static String ISEARCH_GET_SHELF_LIST = "/Isearch/getShelfList";
    public static final String ISEARCH_ES_KEYWORD = "/Isearch/es_keyword"; //实时搜索接口
    public static final String ISEARCH_ES_ESEARCH = "/Isearch/es_esearch"; //文献搜索接口

    public static final String ISEARCH_GET_CHECKOUT_LIST_FROM_PANEL = "/Isearch/getCheckoutListFromPanel";//根据面板获取检验项目
    public static final String ISEARCH_GET_ALL_PANELS = "/Isearch/getAllPanels";//获取全部面板
    public static final String ISEARCH_GET_CHECKOUT_FROM_CHECKOUT_FACTOR = "/Isearch/getCheckoutListFromCheckoutFactor";//根据检验因子获取检验项目
    public static final String ISEARCH_GET_ALL_CHECKOUT_FACTORS = "/Isearch/getAllCheckoutFactors";//获取全部检验因子
    public static final String ISEARCH_GET_CHECKOUT_INFO = "/Isearch/getCheckoutInfo ";//获取检验项目详情
    public static final String ISEARCH_GET_DISEASE_INFO = "/Isearch/getDiseaseInfo";//获取疾病详情
    public static final String ISEARCH_GET_MEASURE_INFO = "/Isearch/getMeasureInfo";//获取量表详情
    public static final String ISEARCH_GET_DISEASE_LIST_FROM_DEPARTMENT = "/Isearch/getDiseaseListFromDepartment";//根据科室获取疾病列表
    public static final String ISEARCH_GET_DISEASE_LIST_FROM_SYSTEM = "/Isearch/getDiseaseListFromSystem";//根据科系获取疾病列表
    public static final String ISEARCH_GET_ALL_DEPARTMENT = "/Isearch/getAllDepartment";//获取全部科室
    public static final String ISEARCH_GET_ALL_SYSTEMS = "/Isearch/getAllSystems";//获取全部科系
    public static final String ISEARCH_GET_ALL_COLLECTED = "/Isearch/getAllCollected";//获取所有已收藏文件
    public static final String ISEARCH_GET_ALL_RECENTLY_VIEWED = "/Isearch/getAllRecentlyViewed";//获取全部最近浏览
    public static final String ISEARCH_CANCEL_USER_RECENTLY_VIEWED = "/Isearch/cancelUserRecentlyViewed";//删除最近浏览记录
    public static final String ISEARCH_GET_ALLCHECKOUT_SYSTEM = "/Isearch/getAllCheckoutSystems";//获取全部检验系统
    public static final String ISEARCH_GET_ALL_CHECKOUT_INDEX = "/Isearch/getAllCheckoutIndex";//获取全部检验索引
    public static final String ISEARCH_GET_ALL_MEASURES = "/Isearch/getAllMeasures";//获取全部量表
    public static final String ISEARCH_GET_LITERATURE_IS_COLLECTED = "/Isearch/getLiteratureIsCollected";//获取所有文献收藏状态
    public static final String ISEARCH_GET_GUIDE_INDEX = "/Isearch/getGuideIndex";//获取全部诊疗指南
    public static final String ISEARCH_GET_CHECKOUT_LIST_FROM_CHECKOUT_SYSTEM = "/Isearch/getCheckoutListFromCheckoutSystem";

    public static final String ISEARCH_GET_MEDICINE_FIRST_CLASSIFY = "/Isearch/getMedicineFirstClassify";//获取一级分科
    public static final String ISEARCH_GET_MEDICINE_SECOND_CLASSIFY = "/Isearch/getMedicineSecondClassify";//获取二级分诊
    public static final String ISEARCH_GET_MEDICINE_THIRD_CLASSIFY = "/Isearch/getMedicineThirdClassify";//获取三级分诊
    public static final String ISEARCH_GET_MEDICINE_FIRST_CHAPTER = "/Isearch/getMedicineFirstChapter";//获取一级章节
    public static final String ISEARCH_GET_LATEST_PERODICAL = "/Isearch/getLatestPeriodical";//获取最新一期
    public static final String ISEARCH_GET_ALL_INDEXS = "/Isearch/getAllIndexes";//获取全部索引
    /**
     * Holds the same path text as ISEARCH_GET_ALL_CHECKOUT_INDEX, as does
     * ISEARCH_GET_ALL_YAOWUYAOWU below. The three are independent fields with equal values, so
     * editing one leaves the other two pointing at the original path.
     */
    public static final String ISEARCH_GET_ALL_JIBING = "/Isearch/getAllCheckoutIndex";
    public static final String ISEARCH_GET_ALL_YAOWUYAOWU = "/Isearch/getAllCheckoutIndex";
    public static final String ISEARCH_GET_ALL_CLASSIFY = "/Isearch/getAllClassify";//获取全部分诊
    public static final String ISEARCH_GET_ALL_DISEASE_FROM_INDEX = "/Isearch/getAllDiseaseFromIndex";//通过索引搜索
    public static final String ISEARCH_GET_ALL_HOME_LIST = "/Isearch/getAllHomeList";//获取全部首页

    public static final String ISEARCH_GET_DISEASE_CASE = "/Isearch/getDiseaseCase";//获取疾病病例     病例
    public static final String ISEARCH_GET_DISEASE_VIDEO = "/Isearch/getDiseaseVideo";//获取疾病视频     视频
    public static final String ISEARCH_HOME = "/Isearch/home";//发现
    public static final String ISEARCH_GET_DEFAULT_PAGE = "/Isearch/getDefaultPage";//获取默认页接口

    /**
     * This group and the home/, Qingyingbi/, SpecialColumn/ and ealliance/ groups that follow have
     * no leading slash, unlike the /Isearch/ paths above. getUrl(moduleSearch) therefore gives
     * BASE_URL followed directly by "Isearch/moduleSearch", with a single slash between host and
     * path.
     */
    public final static String moduleSearch = "Isearch/moduleSearch";//全局搜索
    public final static String getModuleIndex = "Isearch/getModuleIndex";//获取精选索引

    public final static String getMoreCardList = "home/Recommend/getMoreCardList";//获取更多
    public final static String getOffLineHomeList = "home/Recommend/getOffLineHomeList";//获取离线首页
    public final static String addContentRead = "home/SpecialColumn/addContentRead";//文章阅读
    public final static String signUp = "Qingyingbi/signUp";//每日签到
    public final static String getSpecialColumnList = "home/SpecialColumn/getSpecialColumnList";//专题专栏列表
    public final static String getSpecialColumnInfo = "home/SpecialColumn/getSpecialColumnInfo";//专题专栏App专用
    public final static String updateUserSpecialColumn = "SpecialColumn/updateUserSpecialColumn";//更新数据,即购买
    public final static String getContentOfSpecialColumn = "home/SpecialColumn/getContentOfSpecialColumn";//专题专栏阅读
    public final static String addReadCount = "home/SpecialColumn/addReadCount";//专题专栏阅读量统计

    public final static String getInvitedUser = "ealliance/EAlliance/getInvitedUser";//获取联合会诊专家列表接口
    public final static String searchUser = "ealliance/EAlliance/searchUser";//搜索专家
    public final static String getReferralUser = "ealliance/EAlliance/getReferralUser";//获取转诊专家
    public final static String inviteConsultation = "ealliance/EAlliance/inviteConsultation";
    public final static String startReferral = "ealliance/EAlliance/startReferral";//转诊发起
    public final static String urgent_huizhen = "ealliance/EAlliance/urgent_huizhen";//急会诊发起
    public final static String NORMAL_HUIZHEN = "ealliance/EAlliance/normal_huizhen";//普通会诊发起
    public final static String MDT_huizhen = "ealliance/EAlliance/MDT_huizhen";//MDT会诊发起
    public final static String getCountForUserPostList = "ealliance/EAlliance/getCountForUserPostList";
    public final static String getPostListByTagIds = "ealliance/EAlliance/getPostListByTagIds";
    public final static String GET_USER_POST_LIST = "ealliance/EAlliance/getUserPostList";
    public final static String getEorgUsers = "ealliance/EAlliance/getEorgUsers";//获取我邀请的医生
    public final static String CHANGE_FAVORITE = "ealliance/EAlliance/changeFavoriteStatus";//收藏、取消收藏
    public final static String GET_REPLAY_TIME = "ealliance/EAlliance/getUserReplyAvgTime";//获取会诊的平均响应时间接口
    public final static String GET_TYPE_WEIGHT_E = "ealliance/EAlliance/getEThreadUser";//根据科室获取专家列表
    /**
     * A type code, not a request path, even though it sits among the ealliance paths. Its value
     * contains a decimal point, so Integer.parseInt on it throws NumberFormatException, and code
     * handling these codes has to treat them as strings. Compare them with equals: == happens to
     * match another literal because string literals are interned, but it fails for the same text
     * read from JSON or an Intent extra.
     */
    public final static String TYPE_MORE_TRANSATION = "53.5";//更多事务
    /**
     * A relative path that already ends in a query string. getUrl(UPLOAD_UPLOADIMAGES) yields
     * BASE_URL followed by "upload/uploadimages?noencrypt=1", so any extra query parameter must
     * follow with "&".
     */
    public final static String UPLOAD_UPLOADIMAGES = "upload/uploadimages?noencrypt=1"; // 上传图片

    public final static String ISEARCH_ADD_TO_HOME = "/Isearch/addUserHomeList";    // 添加到首页
    /**
     * Start of the content type codes, each a short digit string. Lookups in a map or a string
     * switch match the exact text, so "8", "08" and "8.0" are three different keys and only the
     * first matches TYPE_BINGLI.
     */
    public final static String TYPE_YONGYAO_ZHUSHOU = "52";
    public final static String TYPE_WANGYE_SOUSUO = "54";
    public final static String TYPE_XUESHU_SOUSUO = "53";
    public final static String TYPE_XIAOXI_PDF = "55";//消息的pdf
    public final static String TYPE_READ_LIST = "56";//阅读列表
    public final static String TYPE_WENXIAN_SEARCH = "57";//文献搜索结果
    /**
     * Single-digit codes sit beside two-digit ones, so String.compareTo orders them lexically: "8"
     * sorts after "57", and "9" sorts after "89". Numeric order needs an explicit parse, which
     * works for this group but not for codes elsewhere in the class that contain a decimal point
     * or a letter.
     */
    public final static String TYPE_BINGLI = "8";
    public final static String TYPE_NEIBUBINGLI_SEARCH = "58";//内部病例顶搜索结果
    public final static String TYPE_SHIPIN = "9";//视频
    public final static String TYPE_NEIBUSHIPIN_SEARCH = "59";//内部视频顶搜索结果
    public final static String TYPE_SHUJIA = "11";
    public final static String TYPE_BAIKE_SEARCH = "61";
    public final static String TYPE_QINGYING_WENDA = "62";
    public final static String TYPE_MedStore = "63";
    public final static String TYPE_Tips = "64";
    public final static String TYPE_literatureSearch = "65";
    /**
     * The codes from here through TYPE_yaopin_suoyin run consecutively from "66" to "99", one per
     * constant. A new code needs a string not already used anywhere in the class, because nothing
     * here checks for collisions.
     */
    public final static String TYPE_jibing_fenlei_keshi = "66";//疾病 科室分类
    public final static String TYPE_jibing_fenlei_icd = "67";//疾病 疾病icd
    public final static String TYPE_jibing_fenlei_suoyin = "68";
    public final static String TYPE_jianyan_fenlei_panels = "69";
    public final static String TYPE_jianyan_fenlei_system = "70";
    public final static String TYPE_jianyan_fenlei_factors = "71";
    public final static String TYPE_jianyan_fenlei_suoyin = "72";
    public final static String TYPE_yaowun_fenlei_fenlei = "73";
    public final static String TYPE_yaowun_fenlei_suoyin = "74";
    public final static String TYPE_yaowun_fenlei_xianghuzuoyong = "75";
    public final static String TYPE_yaowun_fenlei_jinji = "76";
    public final static String TYPE_zhinan_fenlei_keshi = "77";//指南 科室分类
    public final static String TYPE_zhinan_fenlei_jigou = "78";//指南 机构
    public final static String TYPE_zhinan_fenlei_zhognwenzhinan = "79";//指南 中文指南
    public final static String TYPE_zhinan_fenlei_yignwenzhinan = "80";//指南 英文指南
    public final static String TYPE_zhinan_fenlei_yixiazai = "81";//指南 已下载的
    public final static String TYPE_qikan_fenlei_yidingyue = "82";//期刊 已定阅的
    public final static String TYPE_qikan_fenlei_if = "83";//期刊 IF
    public final static String TYPE_qikan_fenlei_keshi = "84";//期刊 科室
    public final static String TYPE_qikan_fenlei_suoyin = "85";//期刊 索引
    public final static String TYPE_jiliang_fenlei_keshi = "86";
    public final static String TYPE_jiliang_fenlei_zhongwensuoyin = "87";
    public final static String TYPE_jiliang_fenlei_yingwensuoyin = "88";
    public final static String TYPE_wenxian_fenlei_pubmed = "89";
    public final static String TYPE_wenxian_fenlei_google = "90";
    public final static String TYPE_wenxian_fenlei_science = "91";
    public final static String TYPE_wenxian_fenlei_yixiazai = "92";
    public final static String TYPE_wenxian_fenlei_scihub = "93";
    public final static String TYPE_wenxian_fenlei_zhognwenxueshu = "94";
    public final static String TYPE_yaopin = "95";//药品
    public final static String TYPE_yaopin_detail = "96";//药品
    public final static String TYPE_yaopin_fenlei = "97";//药品
    public final static String TYPE_yaopin_keshi = "98";//药品
    public final static String TYPE_yaopin_suoyin = "99";//药品
    /**
     * A request path placed among the type codes: it is a path for getUrl, not a code, and unlike
     * the /Isearch/ paths it has no leading slash.
     */
    public final static String ISEARCH_GET_SCI_HUB = "Isearch/sci_hub";
    public final static String buySpecialColumn = "Qingyingbi/buySpecialColumn";//购买专栏
    public final static String INVITE_USER_REGIST = "user/get_user_invite_list";//邀请医生注册
    public final static String USERCHECK_USER_CHECK = "usercheck/user_check";//认证判断接口
    public final static String PHONETIC_EXPERT_LIST = "forum/expert/phonetic_expert_list";
    public final static String REWARDLIST = "forum/post/rewardList";//喜欢列表
    public final static String REWARDAVLIST = "forum/post/rewardAVList";//喜爱列表
    public final static String GETLIST = "navlist/getlist";//筛选列表
    public final static String GETANSWERLIST = "/answer/getAnswerList";//问题列表
    public final static String GETFEEDLIST = "/answer/getFeedbackList  ";//反馈列表
    public final static String GETFAQLIST = "/answer/getFAQList";
    public final static String GETFAQINFO = "/answer/getFAQInfo";
    public final static String GETFEEDBACKINFO = "/answer/getFeedbackInfo   ";
    public final static String CHECK_USER_NICKNAME = "user/check_user_nickname";
    public final static String USER_SHOW_TRUENAME = "user/show_truename";//是否隐藏真实姓名
    public final static String USER_HIDDEN_TRUENAME = "user/hidden_truename";//是否隐藏真实姓名

    /**
     * A second block of type codes. Across every TYPE_ and TSHOUCANG_YPE_ constant in the class no
     * two values are equal, so a received code maps back to at most one name. A string switch with
     * two case labels of the same text does not compile, while a chain of equals checks would
     * quietly take the first match, so that uniqueness matters when codes are added.
     */
    public static final String TYPE_QIKAN_KESHI = "39";
    public static final String TYPE_QIKAN_WANGYE = "43";//期刊网页
    public static final String TYPE_JIBING_SUOYIN_LIST = "21";//疾病索引
    public static final String TYPE_JIBING_KESHI_LIST = "14";//疾病科室分类
    public static final String TYPE_JIBING_XITONG_LIST = "18";//疾病系统分类
    public static final String TYPE_YAOWU_JIBING_YAOWU_LIST = "31";//针对疾病的药物
    public static final String TYPE_YAOWU_JIBING_LIST = "30";//针对适应症的 科室
    public static final String TYPE_YAOWU_FENLEI_1_2_3 = "29";
    public static final String TYPE_YAOWU_FENLEI_1_2 = "28";
    public static final String TYPE_YAOWU_FENLEI_1 = "27";//按照大类进行分类 1级
    public static final String TYPE_YAOWU_FENLEI_ZHANGJIE = "40";
    public static final String TYPE_ZHINAN_ZHIDING = "32";
    /**
     * "36.1" shares a prefix with TYPE_ZHINAN_KESHI_LIST's "36", so startsWith("36") matches both
     * and only an exact equals separates them. The same applies to TYPE_JIANYAN_FACTORS "22.5"
     * against TYPE_JIANYAN_DETAIL "22", and to TYPE_MORE_TRANSATION "53.5" against
     * TYPE_XUESHU_SOUSUO "53".
     */
    public static final String TYPE_ZHINAN_DOWNLOADED_LIST = "36.1";//指南 已下载
    public static final String TYPE_JIANYAN_PANELS_LIST = "23";//检验项目列表
    public static final String TYPE_JIANYAN_XITONG_LIST = "24";//检验项目列表
    public static final String TYPE_JIANYAN_JIBING_LIST = "25";//检验项目列表
    /**
     * Double.parseDouble accepts this code, but converting the result to an int truncates it to
     * 22, which is TYPE_JIANYAN_DETAIL's value. Numeric conversion therefore merges two distinct
     * codes into one.
     */
    public static final String TYPE_JIANYAN_FACTORS = "22.5";//检验项目列表
    public static final String TYPE_JILIANG = "3";
    public static final String TYPE_ZHINAN_KESHI_LIST = "36";
    public static final String TYPE_JILIANG_DETAIL = "50";//详情
    public static final String TYPE_WENXIAN_WANGYE = "42";
    public static final String TYPE_WENXIAN = "7";//文献
    public static final String TYPE_QIKAN = "6";//期刊
    public static final String TYPE_ZHINAN = "1";
    public static final String TYPE_YAOWU = "2";
    public static final String TYPE_JIBING = "4";
    public static final String TYPE_JIANYAN = "5";
    public static final String TYPE_JIBING_DETAIL = "15";
    public static final String TYPE_JIANYAN_DETAIL = "22";
    public static final String TYPE_YAOWU_DETAIL = "26";
    public static final String TYPE_ZHINAN_DETAIL = "33";
    public static final String TYPE_QIKAN_DETAIL = "37";
    public static final String TYPE_QIKAN_ZUIXIN = "44";
    public static final String TYPE_JILIANG_KESHI = "51";

    // 收藏类型
    public static final String TSHOUCANG_YPE_BINGLI = "d";
    /**
     * Two collection codes, TSHOUCANG_YPE_BINGLI and TSHOUCANG_YPE_SHIPIN, are single letters
     * rather than digits. Any numeric parse of a collection type throws NumberFormatException for
     * those two, so these values are stored and sent as strings.
     */
    public static final String TSHOUCANG_YPE_JIANYAN = "17";
    public static final String TSHOUCANG_YPE_JIBING = "16";
    public static final String TSHOUCANG_YPE_JILIANG = "45";
    public static final String TSHOUCANG_YPE_QIKAN = "38";
    public static final String TSHOUCANG_YPE_SHIPIN = "e";
    public static final String TSHOUCANG_YPE_WENXIAN = "41";
    public static final String TSHOUCANG_YPE_YAOWU = "34";
    public static final String TSHOUCANG_YPE_ZHINAN = "35";

    public final static String GET_MY_FAVORITE_DISUBJECT = "disubject/get_my_favorite_disubject";
    public final static String GET_ONE_DISUBJECT_TOGO = "disubject/get_one_disubject_togo";//专题课程内容单个视频页面
    public final static String SPECIAL_SUBJECT_ADD_FAVORITE = "disubject/add_favorite";//专题课程加收藏
    public final static String SPECIAL_SUBJECT_REMOVE_FAVORITE = "disubject/remove_favorite";

    /**
     * Not final, unlike its neighbours, so it can be reassigned at run time and is not inlined
     * into callers. getUrl(CART_NUM) uses whatever value the field holds at the moment of the
     * call.
     */
    public static String CART_NUM = "store/shopcart/getNum";//购物车数量
    public final static String getTrainingList = "/Training/getTrainingList";//进修列表

    public static final String VOD_DETAIL = "video/vod_detail";
    public static final String VIDEO_LIST = "video/video_list";
    public static final String VIDEO_LIST_NEW = "video/video_list_new";
    public static final String createFolder = "Folder/createFolder";
    public static final String moveToFolder = "Folder/moveToFolder";
    public static final String getFolderList = "Folder/getFolderList";
    public static final String getUserFolder = "Folder/getUserFolder";
    /**
     * Type codes placed among request paths. Like the other TYPE_ values they are plain digit
     * strings, not paths, and passing one to getUrl would only append the digits to BASE_URL.
     */
    public static final String TYPE_TUPU = "13";//图谱
    public static final String TYPE_SHEQU = "12";//社区
    public static final String TYPE_SAVED = "10";//保存至标签
    public static final String ISEARCH_ADD_USER_SHELF = "/Isearch/addUserShelf";//添加到保存至标签
    public static final String ISEARCH_CANCEL_USER_SHELF = "/Isearch/cancelUserShelf";//从保存至标签种删除

    /**
     * Paths for notifications and group chat. Many constants below share the forum/imapi/ prefix,
     * and each spells it out in full instead of building it from a shared piece, so changing that
     * prefix means editing every such string.
     */
    public final static String NOTIFICATION_SEND_CHAT = "notification/send";
    public final static String RYIM_GROUP_DETAIL = "forum/imapi/ryim_group_detail";

    public final static String GET_CATEGORY = "forum/rss/getcategory";
    public final static String GROUP_APPLY = "forum/imapi/ryim_group_apply_for";
    public final static String FORUM_IMAPI_RYIM_GROUP_ADD = "forum/imapi/ryim_group_add_new";
    public final static String RYIM_FRIEND = "forum/imapi/ryim_group_friend_list";

    public final static String MESSAGE_CHATLIST = "message/chatlist";
    public final static String MESSAGE_SYSTEMLIST = "message/systemlist";
    public final static String GROUP_SEARCH = "forum/imapi/ryim_group_search";
    public final static String GROUP_RECOMMEND = "forum/imapi/ryim_group_recommend";

    public static final String GS_GROUP_USER_IN = "forum/imapi/ryim_group_user_in";
    public static final String FORUM_IMAPI_REGIST = "forum/imapi/register_ry_im";
    public static final String FORUM_IMAPI_RYIM_GROUP_CREATE = "forum/imapi/ryim_group_create";
    public final static String FORUM_IMAPI_GS_INGROUPSEARCH = "forum/imapi/inGroupSearch";
    public final static String FORUM_IMAPI_GS_GROUP_MEM_LIST = "forum/imapi/ryim_group_mem_list";

    public final static String PUSH_UPDATE_REGISTRATIONID = "push/update_registrationID";//个推
    public final static String applyExpert = "http://www.imaging-portal.example/Specialist/apply";//认证科室
    public final static String MESSAGE_ORDINARYLIST = "message/ordinaryList";//普通消息列表
    public final static String RELEASE_VOTE = "forum/post/release_vote";

    public final static String MESSAGE_INVITELIST = "message/invitationlist";
    public final static String MESSAGE_REFERRAL_AND_MDT = "message/referralAndMDTList";//邀请会诊
    public final static String MESSAGE_URGENTLIST = "message/urgentList";//急会诊

    public final static String QUOTEPOST_POST_SUM = "quotepost/post_sum";//今日已读/剩余   稍后阅读数量
    public final static String RECOMMENDFEEDREFRESH = "usereventlog/recommendFeedRefresh";
    public final static String RECOMMENDFEEDS_LIST = "indexnav/recommend";//推荐列表获取接口
    /**
     * Same path as USER_REGIST in the user section further down. Both are compile-time constants
     * with equal text, so either name produces the same request, and changing one leaves the other
     * as it was.
     */
    public final static String REGISTER = "user/regist";
    public final static String CODELOGIN = "user/codeLogin";//验证码登录

    public final static String GET_SPE_WALLET_RES = "forum/wallet/get_spe_wallet_res";

    public final static String GROUP_ADD_GM_UPDATE = "forum/imapi/ryim_group_set_admin_level";//群更新 接口
    public final static String RSS_POST_LIST_FOR_2_1 = "forum/post/get_post_list";
    public final static String SEARCHRECOMMEND = "daren/search_recommend";//达人推荐
    public final static String DREN_THREAD_2_1 = "daren/list_thread_city_for_2_1";
    public final static String DREN_THREAD = "daren/list_thread_city";
    public final static String DAREN_LISTS_2_2 = "daren/recommend_by_thread_list";
    public final static String INVITE_SUPERMAN = "daren/invite_active_list";
    public final static String ADD_QUERY = "forum/follow/add_follow";
    public final static String CANCEL_QUERY = "forum/follow/remove_follow";

    // 标签
    public final static String MODIFY_TAG = "forum/type_weight/handle_tag_status";
    public final static String RECOMMEND_TAG_LIST = "daren/recommend_by_tag_list";
    public final static String GET_TYPE_WEIGHT_V18 = "forum/thread/get_thread_list";

    // 订单
    public final static String MAKE_ALTALS_ORDER = "dingdan/getTPTDInfo";

    //共享服务 分享-》
    public static final String FORUM_WEB = "http://www.imaging-portal.example/share/article/";
    /**
     * Absolute share addresses that end in a slash, so a caller appends an identifier directly, as
     * in EXPRESS_INFO + id. They are never prefixed with BASE_URL and name a different host from
     * it.
     */
    public static final String EXPRESS_INFO = "http://www.imaging-portal.example/book/express_info/";
    /**
     * Ends in an open query parameter, so the user id goes straight after the equals sign:
     * Specialist + "42" gives an address ending in "show?uid=42". Any further parameter then needs
     * "&".
     */
    public static final String Specialist = "http://www.imaging-portal.example/Specialist/show?uid="; // 专家名片分享
    public static final String shareUserinfo = "http://www.imaging-portal.example/share/userinfo/"; // 医生名片分享//邀请多个医生分享到的界面

    public final static String ISEARCH_GET_GUIDE_LIST_FROM_CONSTITUTOR = "/Isearch/getGuideListFromConstitutor";
    public final static String ISEARCH_GET_GUIDE_CONSTITUTOR = "/Isearch/getGuideConstitutor";
    public final static String ISEARCH_GET_GUIDE_LIST_FROM_DEPARTMENT = "/Isearch/getGuideListFromDepartment";
    public final static String ISEARCH_SEND_MESSAGE_TO_OPERATION = "/Isearch/sendMessageToOperation";
    public final static String ISEARCH_GET_PERIODICAL_LIST_FROM_DEPARTMENT = "/Isearch/getPeriodicalListFromDepartment";
    public final static String ISEARCH_GET_PERIODICAL_INDEX = "/Isearch/getPeriodicalIndex";
    public final static String ISEARCH_GET_PERIODICAL = "/Isearch/getPeriodicalLatestInfo";
    public final static String ISEARCH_GET_PERIODICAL_INTFO = "/Isearch/getPeriodicalInfo";
    public final static String ISEARCH_GET_GUIDE_INFO = "/Isearch/getGuideInfo";
    public final static String ISEARCH_GET_MEASSURE_LIST_FROM_DEPARTMENT = "/Isearch/getMeasureListFromDepartment";
    public final static String ISEARCH_GET_USER_LITERATURE = "/Isearch/getUserLiterature";
    public final static String ISEARCH_GET_PERIODICAL_INTRO = "/Isearch/getPeriodicalIntro";
    public final static String ISEARCH_GET_MEDICINE_INDEX = "/Isearch/getMedicineIndex";
    public final static String ISEARCH_GET_MEDICINE_INFO = "/Isearch/getMedicineInfo";
    public final static String ISEARCH_CHANGE_USER_LITERATURE = "/Isearch/changeUserLiterature";

    /**
     * SPECIA_LIST, HOME_REQARD and INDEXNAV_NAV begin with a slash, while DAREN_LISTS and
     * RECOMMENDFEEDS_FOLLOW beside them do not. Through getUrl the first three get a double slash
     * after the host, and the other two get a single one.
     */
    public final static String SPECIA_LIST = "/indexnav/specialist";
    public final static String HOME_REQARD = "/indexnav/reward";
    public final static String DAREN_LISTS = "daren/lists";//达人界面列表 获取接口
    public final static String RECOMMENDFEEDS_FOLLOW = "indexnav/follow";
    public final static String INDEXNAV_NAV = "/indexnav/nav";
    public final static String RYIM_CHANGE_ADDRESS_LIST = "/forum/imapi/ryim_change_address_list";
    public final static String ANSWERS_VOTE_LIST = "forum/specialist_post/vote_option_by_cate";//投票列表
    public final static String BRAND_LIST_BY_USER = "forum/specialist_post/brand_list_by_user";//查询用户参与哪些品牌活动
    public final static String SUBSCRIBE_VOTE = "forum/post/vote";
    /**
     * BRAND_POST and VOTE_OPTION_BY_USER hold identical text, so both names address one endpoint.
     */
    public final static String BRAND_POST = "forum/specialist_post/vote_option_by_user";//品牌互动
    public final static String VOTE_OPTION_BY_USER = "forum/specialist_post/vote_option_by_user";
    public final static String ANSWER_VOTE_COLLECTION = "forum/question_vote/collection";//我关注的投票
    public final static String ALL_EXPERT_BY_TYPE = "forum/expert/get_specialist_by_type";//邀请加入群列表
    public final static String GROUP_MEMBERS_RY_IM = "forum/imapi/group_members_ry_im";//获取群成员
    public final static String FORUM_EXPERT_LIST = "forum/expert/expert_list";//邀请加入群列表
    public final static String AGREE_JOIN_GROUP = "forum/imapi/ryim_agree_join_group";//同意加群

    public final static String ADDRESSLIST_INSERT_ADDRESSLIST = "addresslist/insert_addresslist";
    public final static String ADDRESSLIST_GET_ADDRESSLIST = "addresslist/get_addresslist";
    public final static String SEARCH_SCHOOLMATE = "addresslist/search_schoolmate";//搜索同学录
    public final static String INVITECODECARD_GET_INVITECODECARD = "invitecodecard/get_invitecodecard";

    // 日志->
    public final static String USEREVENTLOG_GET_OTHER_USER_EVENT_LOG = "usereventlog/get_other_user_event_log";
    public final static String USEREVENTLOG_GET_UNREAD_NOTICE = "usereventlog/get_unread_notice";
    /**
     * Same path as FORUN_GET_MY_FOLLOW_EACH_OTHER further down; the two are separate fields with
     * equal values.
     */
    public final static String USER_MYFRIEND = "user/myfriend"; // 我的关注列表
    public final static String GET_USER_EVENT_LIST = "usereventlog/get_user_event_list";
    public final static String GET_USER_EVENT_DETAIL = "usereventlog/get_user_event_detail";
    public final static String DELETE_FROM_HATE_LIST = "forum/hate/remove_hate";//删除讨厌列表
    public final static String HATE_PEOPLE_LIST = "forum/hate/hate_list";//讨厌列表
    public final static String USER_VERIFY = "verified/insert_verified_log";//提交认证日志
    public final static String USER_REGIST = "user/regist"; // 新注册接口
    public final static String USER_VPHONECODE = "user/vphonecode"; // 验证验证码
    public final static String USER_VCODE = "user/getphonecode"; // 获取验证码
    public final static String USER_MODIFY = "user/modify"; // 补充个人资料
    public final static String USER_LOGIN = "user/login"; // 登陆
    public final static String USER_TINYINFO = "user/tinyInfo"; // 获取用户信息
    public final static String USER_USERINFO = "user/short_userinfo"; // 获取用户信息
    public final static String USER_CHANGEPWD = "user/changepwd"; // 更改密码
    public final static String USER_RESETPWD_CODE = "changepwd/getcode"; // 获取重置密码验证码
    public final static String USER_RESETPWD_RESET = "changepwd/reset_passwd_bycode"; // 重置密码
    public final static String SEARCH_QUERY = "search/query"; // 搜索-查询
    public final static String SEARCH_QUERYUSER = "search/queryuser"; // 搜索-查询用户
    public final static String SEARCH_USER = "search/query_user"; //新的搜索用户接口
    public final static String SEARCH_MOREUSER = "search/more_user";//更多用户
    public final static String USER_CONSTRIBUTION_COUNT="user/constribution_count";
    public final static String USER_SUBSCRIBE = "forum/rss/get_rss_catetag_by_user"; // 查看指定用户订阅规则
    public final static String USER_THREAD_STATUS = "forum/post/user_thread_status";


    public final static String FUNCTION_IS_OPEN = "Softupgrade/android_is_open";//功能是否开放
    public final static String SHARE_SHARE_JFPOINT = "share/share_jfpoint";//领取积分

    public final static String GET_SUBFIELDS_BY_THREADS = "forum/thread/getSubFieldsByThreads";
    public final static String SEARCH_TAGS = "forum/post/search_tags";
    // 搜索->
    public final static String SEARCH_VIDEO = "search/query_video"; // 搜索-查询视频
    /**
     * Same path as GROUP_BOARD_UPDATE and RYIM_GROUP_INFO_UPDATE. All three names reach one
     * endpoint, so anything that distinguishes an icon change from a board change has to travel in
     * the request parameters, not in the path.
     */
    public final static String GROUP_ICON_UPDATE = "forum/imapi/ryim_group_info_update";
    public final static String GROUP_BOARD_UPDATE = "forum/imapi/ryim_group_info_update";
    public final static String FORUM_FEED_ADD_USER_EVENT = "forum/feed/add_user_event";
    public final static String FEED_DEL_USER_EVENT = "forum/feed/del_user_event";
    public final static String MESSAGE_PERSONALLIST = "message/personallist";
    public final static String MESSAGE_PERSONALLIST_INVITE = "message/personal_invite_list";
    public final static String MESSAGE_NOTIFICATION = "message/notification";

    /**
     * SUBSCRIBE_HATE is this path plus one trailing slash. getUrl keeps that slash, so the two
     * full URLs differ only in their final character.
     */
    public final static String QUESTION_VOTE_HEAT = "forum/question_vote/heat";
    public final static String SUBSCRIBE_HATE = "forum/question_vote/heat/";
    public final static String SETTING_FEEDBACK = "feedback/insert_feedback"; // 反馈意见
    public final static String RYIM_GROUP_ABOUT = "forum/imapi/ryim_group_about";

    public final static String USER_GET_SPECIALTY_LIST_ANDROID = "user/get_specialty_list";
    // 获取科室信息
    public final static String SUBCRIBE_DIGGEST_LIST = "forum/post/digest_list_by_type";
    //  订阅-》精华帖（按大类）
    public final static String VERIFIEDS_THREADS = "verified/verifieds_threads";
    // 动态认证临床科室

    // 搜索->疾病名称 联想查询
    public final static String SEARCH_DISEASE_NAME_RELATE = "search/disease_name_relate";
    public final static String ADD_CLICK = "video/add_click";
    //专栏广告添加点击事件
    // 发布帖子->
    public final static String FORUM_ADD_INSERTPST = "forum/post/add_post_content";
    public final static String FORUM_POST_INSERT_REPORT = "forum/post/insert_report";
    public final static String GROUP_JOIN_AUDIT = "forum/imapi/ryim_group_audit";//同意没有同意

    // 提出问题->
    public final static String ADD_COMMENTUP = "forum/commentup/add_commentup";
    public final static String REMOVE_COMMENTUP = "forum/commentup/remove_commentup";
    public final static String ALL_EXPERT_LIST_CLASSIFY = "forum/expert/expert_list_card";

    //全部名片列表
    public final static String FORUN_GET_MY_FOLLOWS = "forum/follow/get_my_followers";
    //获取我所关注的人关注我的名片数
    public final static String FORUN_GET_MY_FOLLOWINGS = "forum/follow/get_my_followings";
    // 获取我所关注的名片数

    public final static String FORUN_GET_MY_FOLLOW_EXPERT = "forum/follow/get_my_follow_expert";
    //获取我后去的专家分类名片数

    public final static String FORUN_GET_MY_FOLLOW_EACH_OTHER = "user/myfriend";

    public final static String FORUM_POST_COMMENT_POST_LIST = "forum/post/comment_post_list";
    //获取帖子的详情

    public final static String FORUM_POST_DEL_COMMENT = "forum/post/del_comment";
    //删除评论

    public final static String FORUM_POST_DEL_POST = "forum/post/del_post";
    // 删除帖子

    public final static String POST_AUTHORITY = "forum/post/authority";
    //获取权限

    public final static String FORUM_TRANSFER_POST = "forum/post/transfer_post";
    //转移版面

    public final static String ACC_POINT_AUTHOR = "forum/post/acc_point_authority";
    //标记为临床经验不用管返回结果

    public final static String MODERATOR_AWARD_POINT = "forum/post/moderator_award_point";
    //版主认证评分

    public final static String FORUM_COMMENTUP_ACCEPTED_ANSWER = "forum/commentup/accepted_answer";
    // 标记权限专家或者普通用户的回复为最佳答案

    public final static String FORUM_COMMENTUP_CANCEL_ANSWER = "forum/commentup/cancel_answer";

    public final static String NORMAL_USER_AWARD_POINT = "forum/post/normal_user_award_point";
    // 普通用户评分

    public final static String FORUM_RSS_GET_THREAD_LIST = "forum/thread/get_rss_thread_list";
    //获取版面列表，搜索相关版面

    public final static String FORUM_FOLLOW_FOLLOW_HELLO_LIST = "forum/follow/follow_hello_list";
    //新朋友接口

    public final static String FORUM_FOLLOW_SAYHELLO_TO_FOLLOW = "forum/follow/sayhello_to_follow";
    //加关注

    public final static String FAVORITE_QV_LIST = "forum/favorite/favorite_qv_list";
    //投票列表

    public final static String CANCEL_RECOMMAND="forum/digest/cancel_digest";
//    取消精华
    public final static String RECOMMAND = "forum/digest/add_digest";
    public final static String FORUM_ADD_COMMENTDOWN="forum/commentdown/add_commentdown";
    public final static String FORUM_CANCEL_COMMENTDOWN = "forum/commentdown/remove_commentdown";

    /**
     * Another slash-prefixed /Isearch/ group; ADD_RETWEET at its end has no leading slash, so
     * getUrl gives it a single slash after the host.
     */
    public static final String ACADEMIC_SEARCH = "/Isearch/academicSearch";
    public static final String ACADEMIC_WEBSEARCH = "/Isearch/webSearch";
    public static final String ADDUSERREADINGLIST = "/Isearch/addUserReadingList";
    public static final String GETUSERREADINGLIST = "/Isearch/getUserReadingList";
    public static final String CHANGEWEBREADSTATUS = "/Isearch/changeWebReadStatus";
    public static final String SEARCH_POST = "/Isearch/caseSearch";
    public static final String multipleAddUserCollect = "/Isearch/multipleAddUserCollect";
    public static final String newMainSearch = "/Isearch/newMainSearch";
    public static final String ADD_RETWEET = "forum/retweet/add_retweet";

    // 书城
    public static final String BOOKS_ADDRESS_ADD = "store/qbaddress/address_add";
    /**
     * Bookstore address, order and cart paths, all relative and without a leading slash, so each
     * joins BASE_URL with one slash through getUrl.
     */
    public static final String BOOKS_ADDRESS_AS_DEFAULT = "store/qbaddress/address_as_default";
    public static final String BOOKS_ADDRESS_DEL = "store/qbaddress/address_del";
    public static final String BOOKS_ADDRESS_LIS = "store/qbaddress/address_list";
    public static final String BOOKS_BY_TAB = "store/books/bookByTab";
    public static final String BOOKS_BY_TYPE = "store/books/booksByTyp";
    public static final String BOOKS_ORDER_CANCEL = "store/borders/cancel";
    public static final String BOOKS_ORDER_DETAIL = "store/borders/detail";
    public static final String BOOKS_ORDER_LIST = "store/borders/order_list";
    public static final String BOOKS_ORDER_SAY_ARRIVED = "store/borders/say_arrived";
    public static final String BOOKS_STATEMENT_CREATE = "store/borders/statement_create";
    public static final String GIFT_PRO_DETAIL = "store/borders/gift_create";
    public static final String HOTKEY = "store/search/hotkey";
    public static final String SEARCH_INDEX = "store/search/searchindex";
    public static final String STORE_BOOKS_TYPELIST = "store/books/typeList";
    public static final String STORE_INDEX = "store/books/storeIndex";
    public static final String STORE_SHOPCART_ADD_SHOPCART = "store/shopcart/add_shopcart";
    public static final String STORE_SHOPCART_MY_SHOPCART = "store/shopcart/my_shopcart";
    public static final String GOODS_GOODS_LIST = "goods/goods_list";
    public static final String TOOLS_BOOKS_LIST = "goods/books_list";
    /**
     * Non-final and absolute, so it is neither inlined into callers nor passed through getUrl, and
     * it ends in a slash for a book identifier to be appended. Since it can be reassigned, each
     * read sees the value current at that moment.
     */
    public static String BOOK_DETAIL = "http://www.imaging-portal.example/book/show/";

    // 用户动态
    public static final String CANCEL_COMMENT_USER_EVENT = "usereventlog/cancel_comment_user_event";
    public static final String COMMENT_USER_EVENT = "usereventlog/comment_user_event";
    public static final String ERASE = "usereventlog/erase";
    public static final String RECOMMEND_LIST = "usereventlog/user_dynamic_list";

    // 用户
    public static final String CHECK_PHONE_CODE = "user/check_phone_code";
    public static final String CHECK_USER_WALLET_PASSWD = "user/check_user_wallet_passwd";
    public static final String DISEASES_SPECIALTY_LIST = "user/get_specialty_list_2_2_2";
    public static final String GET_JFPOINTS_BALANCE = "user/get_jfpoints_balance";
    public static final String RECOMMAND_TAGS = "user/get_user_hot_tags";
    public static final String SIMPLE_REGISTER = "user/simpleRegister";
    public static final String USER_CHANGE_WALLET_PASSWD = "user/change_wallet_passwd";
    public static final String USER_GETPHONECODE_VOICE = "user/getphonecode_voice";
    public static final String USER_GET_PAY_CODE = "user/get_pay_code";
    public static final String USER_GET_PAY_VOICE_CODE = "user/get_pay_voice_code";
    public static final String USER_PAY_PASSWORD = "user/pay_password";
    public static final String USER_SCHOOL_QUERY_BY_NAME = "user/school_query_by_name";
    public static final String getMyVideo = "user/getMyVideo";
    public static final String getmylevel = "user/getmylevel";
    public static final String insideUse = "user/insideUser";

    // 论坛
    public static final String CLINICAL_RELEASE = "forum/post/clinical_release";
    public static final String ORG_RELEASE = "forum/post/org_release";
    public static final String FORUM_APPLY_BRAND = "forum/post/apply_for_brand";
    public static final String FORUM_FAVORITE_ADD = "forum/favorite/add_favorite";
    public static final String FORUM_FAVORITE_LIST = "forum/favorite/favorite_list";
    public static final String FORUM_FAVORITE_REMOVE = "forum/favorite/remove_favorite";
    public static final String FORUM_HATE_ADD_HATE_POST = "forum/hate/add_hate_post";
    public static final String HATE_TO_POST = "forum/hate/add_hate";
    public static final String FORUM_HOTKEYWORD_GETHOTKEYWORD = "forum/hotkeyword/getHotkeyword";
    public static final String FORUM_HOTWORDS_GETRELATEDHOTWORDSBYTYPE = "forum/hotwords/getRelatedHotWordsByType";
    public static final String FORUM_INVITE_ADD_INVITE = "forum/invite/add_invite";
    public static final String FORUM_INVITE_INVITE_LIST = "forum/invite/invite_list";
    public static final String FORUM_POST_DIGEST_POST_LIST = "forum/post/digest_post_list";
    public static final String FORUM_POST_GET_COMMENT_LIST = "forum/comment/get_comment_list";
    public static final String FORUM_POST_GET_ONE_POST_CONTENT = "forum/post/get_one_post_content";
    public static final String FORUM_POST_INSERT_COMMENT = "forum/post/insert_comment";
    public static final String FORUM_POST_INSERT_COMMENT_VOICE = "forum/comment/insert_comment_with_voice";
    public static final String FORUM_POST_LISTBYFEEDLEVEL = "forum/post/listByFeedLevel";
    public static final String FORUM_POST_MY_POST_LISTT = "forum/post/my_post_list";
    public static final String FORUM_POST_USER_COUNT_INFO = "forum/post/user_count_info";
    public static final String FORUM_POST_USER_QV_LIST = "forum/post/user_qv_list";
    public static final String FORUM_RSS_GET_TYPE_WEIGHT = "forum/rss/get_type_weight";
    public static final String FORUM_RSS_REMOVE = "forum/rss/remove";
    public static final String FORUM_RSS_UPDATE = "forum/rss/update";
    public static final String SUBCRIBE_TAG = "forum/rss/rss_tagfixcate_handle";
    public static final String FORUM_SPECIALIST_POST_INSERT_POST = "forum/specialist_post/insert_post";
    public static final String FORUM_SPECIALIST_POST_SPECIALIST_POST_BY_USER = "forum/specialist_post/specialist_post_by_user";
    public static final String FORUM_UNREAD_GET_MAX_UNREAD = "forum/unread/get_max_unread";
    public static final String THREAD_TAG_LIST = "forum/type_weight/get_newdetail_tagcate_lists";
    public static final String THUMB_UP = "forum/commentup/thumb_up";
    public static final String USER_ADD_ZAN = "forum/praise/add_praise";
    public static final String USER_CANCEL_ZAN = "forum/praise/cancel_praise";
    public static final String SHARELIST = "forum/share_post/sharelist";
    public static final String huicui = "forum/share_post/huicui";
    public static final String huzu = "forum/post/huzu";
    public static final String allFavourite = "forum/favorite/allFavourite";
    public static final String rewardListAll = "forum/post/rewardListAll";

    // 钱包
    public static final String FILL_INREDPACKET = "forum/wallet/fillInRedPacket";
    public static final String FORUM_WALLET_ALIPAYTRADEVALIDATE = "forum/wallet/alipayTradeValidate";
    public static final String FORUM_WALLET_CHECKREDPACKET = "forum/wallet/checkRedPacket";
    public static final String FORUM_WALLET_PAYTRADE = "forum/wallet/payTrade";
    public static final String FORUM_WALLET_STARTTRADE = "forum/wallet/startTrade";
    public static final String FORUM_WALLET_WECHAT = "forum/wallet/weChatPayTradeValidate";
    public static final String GET_REDPACKAGE_DETAIL = "forum/wallet/getRedPacketDetail";
    public static final String USER_WALLET_BALANCE = "forum/wallet/user_wallet_balance";
    public static final String USER_WALLET_DETAILS = "forum/wallet/account_statement_detail";
    public static final String WALLET_UNFOLDREDPACKET = "forum/wallet/unfoldRedPacket";

    // 群组
    public static final String RYIM_GROUP_ADMIN_DISMISS = "forum/imapi/ryim_group_admin_dismiss";
    public static final String RYIM_GROUP_INFO_UPDATE = "forum/imapi/ryim_group_info_update";
    public static final String RYIM_GROUP_MEMBER_QUIT = "forum/imapi/ryim_group_member_quit";
    public static final String RYIM_GROUP_REMOVE_BY_ADMIN = "forum/imapi/ryim_group_remove_by_admin";
    public static final String RYIM_MEMBER_INFO_UPDATE = "forum/imapi/ryim_member_info_update";

    // 帮助页面
    public static final String HELP_URL = "http://www.imaging-portal.example/help/help_show/606";
    /**
     * Absolute help pages that differ only in their last path segment. They are opened as given
     * and never prefixed with BASE_URL.
     */
    public static final String ILLUSTRATION = "http://www.imaging-portal.example/help/help_show/373";
    public static final String INTEGRAL_URL = "http://www.imaging-portal.example/help/help_show/1050";
    public static final String REDPOCKET_HELP = "http://www.imaging-portal.example/help/help_show/402";
    public static final String WALLET_HELP = "http://www.imaging-portal.example/help/help_show/371";
    public static final String WALLET_QUESTION = "http://www.imaging-portal.example/help/help_show/370";
    public static final String qingyinbi_gonglve = "http://www.imaging-portal.example/help/help_show/1051";

    public static final String DAREN_ACTIVEEXPERTS_2_8 = "daren/activeExperts";
    public static final String DAREN_EXCITINGUSERS_2_8 = "daren/excitingUsers";
    public static final String DINGDAN_GETZJTDINFO = "dingdan/getZJTDInfo";
    public static final String DINGDAN_GETZJTDPAIEDSTATUS = "dingdan/getZJTDPaiedStatus";
    public static final String DISEASE_DISEASE = "disease/disease";
    public static final String DISEASE_LISTS = "disease/lists";
    public static final String DISEASE_PARTLIST = "disease/partlist";
    public static final String SEARCH_DISEASE = "disease/search";
    public static final String DISUBJECT_LISTS = "disubject/lists_1_9_0";
    public static final String DOCUMENT_ADD_DOUMENT = "document/add_doument";
    public static final String INTEGRATION_EXCHANGE = "jfpoints/exchange_points";
    public static final String JFPOINTS_GET_DETAILS = "jfpoints/get_details";
    public static final String PACKAGE_DOWNLOAD = "package/download";
    /**
     * Relative counterparts of the two package *_URL constants at the top of the class. getUrl on
     * either rebuilds that text from the current BASE_URL instead of the value captured at class
     * initialization.
     */
    public static final String PACKAGE_GET_ONE_PACKAGE = "package/get_one_package";
    public static final String PACKAGE_START_DOWNLOAD = "package/start_download";
    public static final String PACKAGE_SYNC_DOWNLOAD_LOG = "package/sync_download_log";
    public static final String RESEARCH_LIST = "keyan/lists";
    public static final String SEARCH_HOSPTIAL = "hospital/query_by_name";
    public static final String SEARCH_MIX = "search/mix";
    public static final String SOFTUPGRADE = "softupgrade/android_update";
    public static final String START_FIGURE = "leaflets/get_open_leaflet";
    public static final String addfavorite = "video/addfavorite";
    public static final String myFavoriteVideoList = "video/myFavoriteVideoList";
    public static final String video_list_share = "video/video_list_share";
    public static final String answerReportList = "indexnav/answerReportList";
    public static final String caseReportList = "indexnav/caseReportList";
    public static final String baikeSearch = "Isearch/baikeSearch";
    /**
     * This path, and getHotWords, homePage and medStore below, start with a lowercase "isearch"
     * where most constants here use "Isearch"; getUrl passes the case through unchanged.
     */
    public static final String bumnanyi = "isearch/displeasure";
    public static final String getDrugFirstChapter = "Isearch/getDrugFirstChapter";
    public static final String getDrugInfo = "Isearch/getDrugInfo";
    public static final String getDrugList = "Isearch/getDrugList";
    public static final String getHotWords = "isearch/getHotWords";
    public static final String handleSearchResult = "Isearch/handleSearchResult";
    public static final String homePage = "isearch/homePage";
    public static final String medStore = "isearch/medStore";
    public static final String searchLiterature = "Isearch/searchLiterature";
    public static final String checkOpenId = "third/WeChat/checkOpenId";
    public static final String checkPhoneNumber = "third/WeChat/checkPhoneNumber";
    public static final String yingtengt = "third/Yingteng/yingteng";
    public static final String getAllBadges = "Badge/getAllBadges";
    public static final String getNewBadges = "Badge/getNewBadges";
    public static final String updateUserAdornBadge = "Badge/updateUserAdornBadge";
    public static final String getItemListFromType = "home/SpecialColumn/getItemListFromType";
    public static final String getMoreSpecialColumn = "home/SpecialColumn/getMoreSpecialColumn";
    public static final String getSpecialColumnCourseDesc = "home/SpecialColumn/getSpecialColumnCourseDesc";
    public static final String specialColumnList = "home/SpecialColumn/specialColumnList";
    public static final String homeList = "home/Recommend/homeList";
    public static final String getSpecialColumn = "operate_new/Menu/getSpecialColumn";
    public static final String getRegistrationInfo = "Qingyingbi/getRegistrationInfo";
    public static final String rewardPiecesOfSilver = "Qingyingbi/rewardPiecesOfSilver";
    public static final String virtualTrade = "Qingyingbi/virtualTrade";
    public static final String getTipsInfoList = "Tips/getTipsInfoList";
    public static final String getTipsList = "Tips/getTipsList";
    public static final String newAttentionList = "Message/newAttentionList";
    public static final String schoolmate = "addresslist/schoolmate";
    public static final String usercbcomment = "usercb/usercbcomment";
    public static final String usercbfavorite = "usercb/usercbfavorite";
    public static final String usercbjfpoints = "usercb/usercbjfpoints";
    public static final String usercbvisit = "usercb/usercbvisit";

    // 拼接完整接口地址
    public static String getUrl(String virtualDirectory) {
        // Plain concatenation that reads BASE_URL on every call, so a reassignment applies from
        // the next call. It adds or removes no slash: "Isearch/moduleSearch" gives BASE_URL plus
        // that text with one separating slash, "/Isearch/home" gives two adjacent slashes, and an
        // empty argument gives BASE_URL itself. A null argument does not throw; string
        // concatenation appends the four characters "null". An absolute address passed here comes
        // back with BASE_URL in front of it.
        String url = BASE_URL + virtualDirectory;
        return url;
    }

    /**
     * The device's Wi-Fi MAC address, or "" when there is none. Newer Android answers the
     * placeholder 02:00:00:00:00:00 to apps.
     */
    public static String getLocalMacAddressFromWifiInfo(android.content.Context context) {
        // The service is looked up through the application context rather than the passed context
        // directly. The cast holds because WIFI_SERVICE maps to WifiManager, but getSystemService
        // can still return null, which the next check handles. Reading connection info needs the
        // ACCESS_WIFI_STATE permission; a SecurityException raised for its absence passes through
        // to the caller.
        android.net.wifi.WifiManager wifi = (android.net.wifi.WifiManager) context.getApplicationContext()
                .getSystemService(android.content.Context.WIFI_SERVICE);
        // Returns the empty string both when the service is unavailable and when no connection
        // info exists, so a caller sees these two cases the same way as a device that reports no
        // address.
        if (wifi == null || wifi.getConnectionInfo() == null) {
            return "";
        }
        String mac = wifi.getConnectionInfo().getMacAddress();
        // getMacAddress can itself return null, which also maps to the empty string, so every
        // return path yields a non-null string.
        return mac == null ? "" : mac;
    }
}
