/*
 * Defines string identifiers as public static final constants, grouped by module under Chinese
 * section headers, with no state and no methods. The earlier groups use lowercase snake_case
 * values, mostly ending in _view. From CHATS on, most values are abbreviated CamelCase segments
 * chained onto a parent value. Callers receive only the string text, so renaming a field changes
 * nothing outside this class, while changing a value changes the identifier every caller passes.
 */
package com.ralmetix.medicalimaging.utils;

/**
 * 页面切换的统计类
 */
public class UmengConstans {

  /******************社区二期*********************/
  public static final String COMMUNITY_SUBSCRIBE_VIEW = "community_subscribe_view";//关注
  /**
   * In this group each value is its field name lower-cased, e.g. COMMUNITY_CLASSIFY_VIEW holds
   * "community_classify_view", so a value found elsewhere maps back to its field by upper-casing
   * it; later groups do not all keep this rule.
   */
  public static final String COMMUNITY_CLASSIFY_VIEW = "community_classify_view";//分类
  public static final String COMMUNITY_PERSONAL_VIEW = "community_personal_view";//个人中心
  public static final String COMMUNITY_COLLABORATION_VIEW = "community_collaboration_view";//协作

  public static final String COMMUNITY_SEARCH_USER_VIEW = "community_search_user_view";//搜索用户
  public static final String COMMUNITY_TAG_VIEW = "community_tag_view";//标签
  public static final String COMMUNNITY_SEARCH_PATIENT_VIEW = "communnity_search_patient_view";//病人
  public static final String POST_DETAIL_VIEW = "post_detail_view";//分享详情
  
 /******************倾诉模块重构*********************/
  public static final String ASK_VIEW = "ask_view";//发布悬赏
  /**
   * Each constant is set from a string literal, so it is a compile-time constant and javac copies
   * the text into every class that reads it; after changing a value, recompile all dependent
   * classes, not only this one.
   */
  public static final String ASK_VOTE_DYNAMIC_VIEW = "ask_vote_dynamic_view";//悬赏传播详情
  public static final String ATTENTION_EXPERT_VIEW = "attention_expert_view";//关注牛人
  public static final String HOT_VIEW = "hot_view";//某科室热门案例
  public static final String HELP_VIEW = "help_view";//倾诉更多魔板
  public static final String PINPAI_VIEW = "pinpai_view";//品牌技巧详情
  public static final String SUPERIOR_VIEW = "superior_view";//发布悬赏
  public static final String VOTE_VIEW = "vote_view";//传播悬赏
  public static final String VERIFICATION_VIEW = "verification_view";//实名认证
  public static final String SHARE_VIEW = "share_view";//发布悬赏页点击头像右判断是否有积分然后跳转的分享
  
  public static final String PATIENT_DYNAMIC_VIEW = "patient_dynamic_view";//病人动态
  public static final String NEW_EXPERT_VIEW = "new_expert_view";//找新牛人
  public static final String NEW_REGISTER_VIEW = "new_register_view";//欲注册，立即注册
  public static final String SUBSCRIBE_ADD_VIEW = "subscribe_add_view";//添加关注
  
  
 /******************影像图谱模块重构*********************/
  public static final String ATLAS_SEARCH_VIEW = "atlas_search_view";//搜索图集
  /**
   * This value inserts "_data" before the _view ending of ATLAS_SEARCH_VIEW's value;
   * DISEASE_SPECIAL_DETAIL_VIEW relates to DISEASE_SPECIAL_VIEW the same way, by inserting
   * "_detail".
   */
  public static final String ATLAS_SEARCH_DATA_VIEW = "atlas_search_data_view";//搜索内容 结果
  
 /******************邀请有礼页面*********************/
  public static final String INVITE_PAGE_VIEW = "invite_page_view";//邀请页
  
 /******************医会诊，医科研*********************/
  public static final String ME_CONSULT_VIEW = "med_consult_view";
  /**
   * These field names start with ME_ while their values start with med_ (ME_CONSULT_VIEW holds
   * "med_consult_view"), so trace a value back to code by searching for the string, not the
   * upper-cased name.
   */
  public static final String ME_SCIENTIFIC_VIEW = "med_scientific_view";
  
 /******************个人中心，设置界面*********************/
  public static final String MINE_SETTING_VIEW = "mine_setting_view";
  public static final String MINE_VIEW = "mine_view";
  public static final String MINE_HOSPITAL_SEARCH_VIEW = "mine_hospital_search_view";
  
 /******************疾病库模块*********************/
  public static final String DISEASE_VIEW = "disease_view";
  /**
   * All six disease values share the disease_ prefix and end in _view, and no other value here
   * starts with "disease_", so a prefix match on it selects exactly this group.
   */
  public static final String DISEASE_LIST_VIEW = "disease_list_view";
  public static final String DISEASE_RETRIEVE_VIEW = "disease_retrieve_view";
  public static final String DISEASE_SEARCH_DETAIL_VIEW = "disease_search_detail_view";
  public static final String DISEASE_SPECIAL_VIEW = "disease_special_view";
  public static final String DISEASE_SPECIAL_DETAIL_VIEW = "disease_special_detail_view";
  
 /******************个人中心重构*********************/
  public static final String MINE_DYNAMIC_COLLECT_VIEW = "mine_dynamic_collect_view";
  
 /******************私信模块*********************/
  public static final String CHAT_VIEW = "chat_view";
  public static final String CHAT_SEARCH_VIEW = "chat_search_view";
  public static final String CHAT_EXPERT_VIEW = "chat_expert_view";
  public static final String CHAT_MYFRIEND_VIEW = "chat_myfriend_view";
  
  /******************私信信息*********************/
  public static final String CHAT_INFORM_VIEW = "chat_inform_view";
  /**
   * The six chat values share the chat_ prefix; CHAT_INFORM_VIEW and CHAT_INFORMATION_VIEW differ
   * only in inform versus information, so check the exact text when choosing one.
   */
  public static final String CHAT_INFORMATION_VIEW = "chat_information_view";
  
  /******************视频*********************/
  public static final String VIDEO_LIST_VIEW = "video_list_view";
  public static final String VIDEO_DETAIL_VIEW = "video_detail_view";
  
  	/******************工具模块统计*********************/
	public static final String TOOLS_PAGE = "tool_pv";//工具内容
	/**
	 * In the tool group, fields ending in _PAGE do not upper-case to their values: TOOLS_PAGE
	 * holds "tool_pv", this field holds "tool_search_view" and TOOLS_TUPU_PAGE holds
	 * "tool_atlas_list_view", so search by value.
	 */
	public static final String TOOLS_SEARCH_PAGE = "tool_search_view";//未输入
	public static final String TOOL_SEARCH_DETAIL_VIEW = "tool_search_detail_view";
	public static final String TOOLS_SHOP_PAGE = "tool_shop_list_view";//专业器械
	public static final String TOOL_SHOP_DETAIL_VIEW = "tool_shop_detail_view";//专业器械
	public static final String TOOL_ATLAS_DETAIL_VIEW = "tool_atlas_detail_view";
	public static final String TOOL_BOOK_DETAIL_VIEW = "tool_book_detail_view";//疾病阅览
	public static final String TOOLS_BOOK_PAGE = "tool_book_list_view";
	public static final String TOOLS_TUPU_PAGE = "tool_atlas_list_view";
	public static final String TOOL_POINT_MY_VIEW = "tool_point_my_view";
	public static final String TOOL_POINT_OBTAIN_VIEW = "tool_point_obtain_view";
	public static final String TOOL_POINT_DETAIL_VIEW = "tool_point_detail_view";
	/**
	 * The three tool_point_*_view values above all start with this value, "tool_point", which,
	 * like "tool_pv", has no _view ending.
	 */
	public static final String TOOL_POINT = "tool_point";
	/**************************倾诉*******************************/
	public static final String CHATS = "Chats";  //社区的快捷进入（搜索）
	/**
	 * From here values switch to CamelCase and most field names are the value upper-cased, e.g.
	 * CHATSADDNEWDOCT holds "ChatsAddNewDoct"; both values below CHATS start with its value,
	 * "Chats".
	 */
	public static final String CHATSADDNEWDOCT = "ChatsAddNewDoct";  //社区的快捷进入（快捷发送）
	public static final String CHATSMESS= "ChatsMess"; 
			
	public static final String MY = "My";//个人中心页面
	public static final String MYATTE = "MyAtte";//我的关注
	public static final String MYCOLL = "MyColl"; //我的收藏
	public static final String MYCONT = "MyCont";
	public static final String MYEDITINFO = "MyEditInfo";//个人页面头像进入
	public static final String MYSCOR = "MyScor";//个人页面-领悟问问积分进入这个页面
	public static final String MYWALL = "MyWall"; //点击朋友圈
	public static final String MYFANS = "MyFans";  //个人页面-粉丝
	public static final String MYSETT = "MySett";//个人页面-设置
	public static final String MYTREN = "MyTren";
	public static final String MYBRAN =  "MyBran"; //我的品牌
	public static final String MYINVIFRED = "MyInviFred";//邀请好友
	public static final String MYSHARHOME = "MySharHome";//个人中心社区分享过来的
	
	/**
	 * This value stays in snake_case although it sits among the CamelCase groups, so it does not
	 * start with "Community", the value of COMMUNITY.
	 */
	public static final String COMMUNITY_VIEW = "community_view"; //选择科室
	
	/**
	 * Each Med* field uses its value itself as the field name instead of the upper-cased form, so
	 * MedRecommend is both name and value.
	 */
	public static final String MedRecommend = "MedRecommend"; //推荐
	public static final String MedSpecialColumn = "MedSpecialColumn";  //专栏
	public static final String MedAnswer = "MedAnswer"; //问答
	public static final String MedFellow = "MedFellow"; //群
	public static final String MedPost = "MedPost";//帖子
	
	/**
	 * Each value here appends one segment to "MedPost", the value of MedPost; for example
	 * MedPostAll is "MedPost" plus "All", so a value's parent can be read from its text.
	 */
	public static final String MedPostAll = "MedPostAll"; //帖子-全部
	public static final String MedPostHelp = "MedPostHelp"; //帖子-求助
	public static final String MedPostExpert = "MedPostExpert";//帖子-名专家
	public static final String MedPostReward = "MedPostReward"; //帖子-悬赏
	public static final String MedPostPinpai = "MedPostPinpai"; //帖子-品牌
	
	/**
	 * The MedSC and MedAns prefixes of this group and the next are not the value of any constant,
	 * unlike the MedPost group, whose prefix is the value of MedPost.
	 */
	public static final String MedSCPost = "MedSCPost";//推荐-专栏-帖子
	public static final String MedSCVideo = "MedSCVideo";  //推荐-专栏-视频
	public static final String MedSCTupu = "MedSCTupu";  //推荐-专栏-图谱
	public static final String MedSCExpert = "MedSCExpert"; //推荐-专栏-专家
	public static final String MedSCReward = "MedSCReward";  //推荐-专栏-悬赏
	
	public static final String MedAnsYixun = "MedAnsYixun";  //问答-医讯
	public static final String MedAnsDiaoyan = "MedAnsDiaoyan"; //问答-调研
	public static final String MedAnsHuodong = "MedAnsHuodong";  //问答-活动
	public static final String MedAnsAns = "MedAnsAns";   //问答-推荐－问答
	public static final String MedAnsExpert = "MedAnsExpert";  //问答-专家
	public static final String MedAnsRes = "MedAnsRes";//问答-科研
	
	public static final String COMMUNITY = "Community";  //社区页面
	/**
	 * Every value from here through COMMUMAINSUBFMORE starts with "CommuMain", the value of
	 * COMMUMAIN, and nests further by appending segments.
	 */
	public static final String COMMUMAIN = "CommuMain";  //社区主页
	public static final String COMMUMAINTOPCASEDETA = "CommuMainTopCaseDeta";
	public static final String COMMUMAINBANN = "CommuMainBann";    //广告条
	public static final String COMMUMAINFRIECASEDETA = "CommuMainFrieCaseDeta";   //朋友圈-案例详情页CommuMainFrieCaseDeta
	public static final String COMMUMAINFRIESHARCASEDETA = "CommuMainFrieSharCaseDeta"; //朋友圈-分享出去的案例
	public static final String COMMUMAINFOLLCASEDETA = "CommuMainFollCaseDeta";//关注--案例详情页面
	public static final String COMMUMAINFOLLSHARCASEDETA = "CommuMainFollSharCaseDeta"; //关注-分享出去的案例详情页
	public static final String COMMUMAINSUBFCASEDETA = "CommuMainSubfCaseDeta";//社区主页-科室-案例详情CommuMainSubfCaseDeta
	public static final String COMMUMAINMYCASEDETA = "CommuMainMyCaseDeta";//我的主页
	//社区主页-视频
	public static final String COMMUMAINVIDECLAS = "CommuMainVideClas";//视频
	public static final String COMMUMAINVIDECLASDETA = "CommuMainVideClasDeta";//视频详情
	//社区主页-闯关
	public static final String COMMUMAINCHALREWA = "CommuMainChalRewa";//闯关
	public static final String COMMUMAINCHALREWACASEDETA = "CommuMainChalRewaCaseDeta";//分享的案例
	//社区主页-精选案例
	public static final String COMMUMAINCHOOCASE = "CommuMainChooCase";
	//精选案例-分科案例
	public static final String COMMUMAINCHOOCASEBRAN = "CommuMainChooCaseBran";
	/**
	 * The nesting, traced: COMMUMAINCHOOCASE "CommuMainChooCase" plus "Bran" gives
	 * COMMUMAINCHOOCASEBRAN, and that plus "CaseDeta" gives this value,
	 * "CommuMainChooCaseBranCaseDeta".
	 */
	public static final String COMMUMAINCHOOCASEBRANCASEDETA = "CommuMainChooCaseBranCaseDeta";
	//精选案例-精选案例
	public static final String COMMUMAINCHOOCASEGOODCASE = "CommuMainChooCaseGoodCase";	
	public static final String COMMUMAINCHOOCASEGOODCASEDETA = "CommuMainChooCaseGoodCaseDeta";
	public static final String COMMUMAINUSERDETA = "CommuMainUserDeta";//点击用户头像统计的activity
	
	//社区主页-分类浏览
	public static final String COMMUMAINCATEBROW = "CommuMainCateBrow";
	public static final String COMMUMAINCATEBROWMOREDEPA = "CommuMainCateBrowMoreDepa";//所有科室里面的更多
	/**
	 * Each CommuMainCateBrowMore* value has a sibling that appends a View segment to it; the last
	 * two siblings append "VIew" as written, and string comparison is case-sensitive, so copy the
	 * literal rather than retyping it.
	 */
	public static final String COMMUMAINCATEBROWMOREDEPAVIEW = "CommuMainCateBrowMoreDepaView";
	public static final String COMMUMAINCATEBROWMORETOPI = "CommuMainCateBrowMoreTopi";
	public static final String COMMUMAINCATEBROWMORETOPIVIEW = "CommuMainCateBrowMoreTopiView";
	public static final String COMMUMAINCATEBROWMOREDISE = "CommuMainCateBrowMoreDise";
	public static final String COMMUMAINCATEBROWMOREDISEVIEW = "CommuMainCateBrowMoreDiseVIew";
	public static final String COMMUMAINCATEBROWMORESUBF = "CommuMainCateBrowMoreSubf";
	public static final String COMMUMAINCATEBROWMORESUBFVIEW = "CommuMainCateBrowMoreSubfVIew";
	
	public static final String COMMUMAINSUBFMORE = "CommuMainSubfMore";  //科室里面的更多案例
	
	//工具库
	public static final String TOOLS = "Tools";  //工具库
	/**
	 * Every value from TOOLS through TOOLSATLASGIFT starts with "Tools", the value of TOOLS,
	 * including the book and atlas entries.
	 */
	public static final String TOOLSLITERETR = "ToolsLiteRetr";  //医讯
	public static final String TOOLSDISEINDE = "ToolsDiseInde";//疾病手册
	public static final String TOOLSMEDITOPI = "ToolsMediTopi";  //医学话题
	
	//工具库-书城
	public static final String TOOLSBOOKMAIN = "ToolsBookMain"; 
  public static final String TOOLSBOOKSTORE = "ToolsBookstore";
	public static final String TOOLSBOOKCLAS = "ToolsBookClas";
	public static final String TOOLSBOOKCART = "ToolsBookCart";
	//工具库-图集
	public static final String TOOLSATLASMAIN = "ToolsAtlasMain";
  public static final String TOOLSATLASSTORE = "ToolsAtlasstore";
	public static final String TOOLSATLASGIFT = "ToolsAtlasGift";
	public static final String COMMUQUES = "CommuQues";  //悬赏牛人
	/**
	 * Each value from COMMUQUES to COMMUQUESPROFQUES starts with "CommuQues", the value of
	 * COMMUQUES, although the group follows the tool entries with no section header of its own.
	 */
	public static final String COMMUQUESHOT = "CommuQuesHot";
	public static final String COMMUQUESINFO = "CommuQuesInfo";//悬赏牛人-网心
	public static final String COMMUQUESEXAM = "CommuQuesExam";//悬赏牛人-科室-更多
	public static final String COMMUQUESWORK = "CommuQuesWork";//悬赏牛人-技巧-更多工作技巧
	public static final String COMMUQUESOTHERS = "CommuQuesOthers";  //悬赏牛人-技巧
	public static final String COMMUQUESRESEPAPE = "CommuQuesResePape";//悬赏牛人-文章
	public static final String COMMUQUESTRAISTUD = "CommuQuesTraiStud";//悬赏牛人-临床试验
	public static final String COMMUQUESPROFQUES = "CommuQuesProfQues";
	
	//社区求助
	public static final String COMMUHELP = "CommuHelp";
	/**
	 * COMMUHELPCASEDETAMONE and COMMUHELPCASEDETASCOR extend this value, "CommuHelpCaseDeta", and
	 * COMMUHELPCASEDETAINVI further down extends it too.
	 */
	public static final String COMMUHELPCASEDETA = "CommuHelpCaseDeta";  //案例详情页面
	public static final String COMMUHELPUSERDETA = "CommuHelpUserDeta";//点击头像进入
	public static final String COMMUHELPCASEDETAMONE = "CommuHelpCaseDetaMone";
	public static final String COMMUHELPCASEDETASCOR = "CommuHelpCaseDetaScor";
	
	public static final String COMMUHELPMORE = "CommuHelpMore"; //求助-更多
	public static final String COMMUHELPMOREMONE = "CommuHelpMoreMone";  //更多发送同病人的统计
	
	//求助
	public static final String COMMUHELPMORESCOR =  "CommuHelpMoreScor";
	
	
	//主页
	public static final String DOCTORS = "Doctors";
	//添加新朋友
	public static final String DOCTOADDNEWDOCT = "DoctoAddNewDoct";
	/**
	 * These values start with "Docto", not with "Doctors", the value of DOCTORS, so a prefix match
	 * on "Doctors" selects only DOCTORS itself.
	 */
	public static final String DOCTOATTE = "DoctoAtte";
	public static final String DOCTOFRIE = "DoctoFrie";
	public static final String DOCTOEXPE = "DoctoExpe";
	//群聊天
	public static final String DOCTOGROUCHAT = "DoctoGrouChat";
	//手动显示求助界面进入的详情界面
	public static final String COMMUHELPCASEDETAINVI = "CommuHelpCaseDetaInvi";  //求助发布-邀请进来
	/**
	 * By value these three belong to the "CommuHelp" family, even though they sit after the Docto
	 * group.
	 */
	public static final String COMMUHELPCOMM = "CommuHelpComm";
	public static final String COMMUHELPCOLL = "CommuHelpColl";
	public static final String COMMUHELPSHAR = "CommuHelpShar";
 
  /**
   * 发布求助
   */
  public static final String COMMUPOST = "CommuPost";  //社区发布更多
  /**
   * Every value from COMMUPOST to COMMUPOSTPPT starts with "CommuPost"; the Group/Grou and Invi
   * endings extend "CommuPostHelp" and "CommuPostShare" in turn.
   */
  public static final String COMMUPOSTQUES = "CommuPostQues"; //选择科室
  public static final String COMMUPOSTHELP = "CommuPostHelp"; //选择科室
  public static final String COMMUPOSTHELPGROUP = "CommuPostHelpGroup";  //选择科室从群聊进入的
  public static final String COMMUPOSTHELPINVI = "CommuPostHelpInvi";  //选择科室从其他对话邀请进来的
  public static final String COMMUPOSTVOTE = "CommuPostVote";
  public static final String COMMUPOSTSHARE = "CommuPostShare";
  public static final String COMMUPOSTSHAREGROU = "CommuPostShareGrou";
  public static final String COMMUPOSTSHAREINVI = "CommuPostShareInvi";
  public static final String COMMUPOSTPPT ="CommuPostPPT";
  
  public static final String COMMUSHAR = "CommuShar";
  public static final String COMMUSHARFLLO = "CommuSharFllo";
  public static final String COMMUSHARSHAR = "CommuSharShar";
  public static final String COMMUSHARMORE = "CommuSharMore";
  public static final String COMMUSHARCOMM = "CommuSharComm";
  public static final String COMMUSHARCOLL = "CommuSharColl";
  public static final String COMMUSHARUSERDETA = "CommuSharUserDeta";
  public static final String COMMUSHARCASEDETA = "CommuSharCaseDeta";
  public static final String COMMUSHARCASEDETASHAR = "CommuSharCaseDetaShar";
  /**
   * The CommuShar family nests up to three segments deep, e.g. "CommuShar" + "CaseDeta" + "Shar";
   * Mone and Scor endings attach to both "CommuSharCaseDeta" and "CommuSharMore", and Coll, Comm
   * and Invi attach to "CommuSharCaseDeta".
   */
  public static final String COMMUSHARCASEDETAMONE = "CommuSharCaseDetaMone";  //分享界面的发送同病人
  public static final String COMMUSHARMOREMONE = "CommuSharMoreMone"; //分享更多-分享更多里面的发送同病人
  public static final String COMMUSHARMORESCOR = "CommuSharMoreScor";  //分享更多-
  public static final String COMMUSHARCASEDETACOLL = "CommuSharCaseDetaColl";
  public static final String COMMUSHARCASEDETASCOR = "CommuSharCaseDetaScor";
  public static final String COMMUSHARCASEDETACOMM = "CommuSharCaseDetaComm";
  public static final String COMMUSHARCASEDETAINVI = "CommuSharCaseDetaInvi";
  
  public static final String COMMUSEAR = "CommuSear";
  /**
   * This value extends "CommuSear", the value of COMMUSEAR, with "Ente".
   */
  public static final String COMMUSEARENTE = "CommuSearEnte";

}
