/*
 * Static navigation helpers that build an Intent for a target screen, attach extras and call
 * startActivity on the given Context right away. Most methods take one of three shapes: a plain
 * Intent to an activity class, an Intent carrying a CommonExtraData under the key set by
 * putSerializable, or an Intent from JumpUtil.getIntentSubTitle for a fragment class and title,
 * with string extras added to it. jumpZhuanLan reads a content-type code from CommonExtraData and
 * routes to the other helpers, to JumpUtil, to a web view, to a centered ToastUtil message, or to
 * requestKaoShi, which opens a web view only after a server reply. The class keeps no state, so
 * calls can come in any order.
 */
package com.ralmetix.medicalimaging.newversion.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.ralmetix.medicalimaging.activity.CommonWebViewActivity;
import com.ralmetix.medicalimaging.activity.GiftMallActivity;
import com.ralmetix.medicalimaging.activity.chat.ChatJoinGroupActivity;
import com.ralmetix.medicalimaging.activity.forum.AnswersVoteDetailActivity;
import com.ralmetix.medicalimaging.activity.forum.ForumDetailActivity;
import com.ralmetix.medicalimaging.activity.isearch.ISearchCommonChildHomeSearchActivity;
import com.ralmetix.medicalimaging.activity.isearch.ISearchCommonChildHomeSearchHistoryActivity;
import com.ralmetix.medicalimaging.activity.isearch.ISearchSavedV2Activity;
import com.ralmetix.medicalimaging.activity.isearch.ISearchTipsActivity;
import com.ralmetix.medicalimaging.activity.isearch.ISearchTipsDetailActivity;
import com.ralmetix.medicalimaging.activity.isearch.MediSearchMoreResultActivity;
import com.ralmetix.medicalimaging.activity.live.LiveActivity;
import com.ralmetix.medicalimaging.activity.usercenter.ToolsAtlasDetailActivity;
import com.ralmetix.medicalimaging.app.App;
import com.ralmetix.medicalimaging.bean.isearch.ISearchYingTengResponseVo;
import com.ralmetix.medicalimaging.fragment.center.usercenter.UserFavoriteAnswerVoteFragment;
import com.ralmetix.medicalimaging.fragment.center.usercenter.UserFavoritePostFragment;
import com.ralmetix.medicalimaging.fragment.center.usercenter.UserFavriteVideoFragment;
import com.ralmetix.medicalimaging.fragment.community.FragmentCommunityPostTabTag;
import com.ralmetix.medicalimaging.fragment.isearch.HomeMeShouCangFragment;
import com.ralmetix.medicalimaging.fragment.isearch.ISearchBarKeSearchFragment;
import com.ralmetix.medicalimaging.fragment.isearch.ISearchhomeSearchFragment;
import com.ralmetix.medicalimaging.fragment.isearch.ShouCangFolderDetailFragment;
import com.ralmetix.medicalimaging.fragment.video.VideoStudyFragment;
import com.ralmetix.medicalimaging.newversion.activity.AccountLoginActivity;
import com.ralmetix.medicalimaging.newversion.activity.BingliFenLeiMoreActivity;
import com.ralmetix.medicalimaging.newversion.activity.CommonHtmlDataActivity;
import com.ralmetix.medicalimaging.newversion.activity.ForumRewardActivity;
import com.ralmetix.medicalimaging.newversion.activity.GanXingQuZhuanLanActivity;
import com.ralmetix.medicalimaging.newversion.activity.GuanZhuKeShiActivity;
import com.ralmetix.medicalimaging.newversion.activity.HeBingDataActivity;
import com.ralmetix.medicalimaging.newversion.activity.LiJiRenZhengActivity;
import com.ralmetix.medicalimaging.newversion.activity.MedStoreActivity;
import com.ralmetix.medicalimaging.newversion.activity.SendYanZhengMaActivity;
import com.ralmetix.medicalimaging.newversion.activity.SuoShuKeShiActivity;
import com.ralmetix.medicalimaging.newversion.activity.WenDaFenLeiMoreActivity;
import com.ralmetix.medicalimaging.newversion.activity.YanZhengMaActivity;
import com.ralmetix.medicalimaging.newversion.activity.YiShiRenZhengActivity;
import com.ralmetix.medicalimaging.newversion.activity.ZhuanLanDetailActivity;
import com.ralmetix.medicalimaging.newversion.activity.ZhuanLanMoreActivity;
import com.ralmetix.medicalimaging.newversion.fragment.GuanZhuYiYouFragment;
import com.ralmetix.medicalimaging.newversion.fragment.HomeCommonFragment;
import com.ralmetix.medicalimaging.newversion.fragment.HomeMessageFragment;
import com.ralmetix.medicalimaging.newversion.fragment.HomeTuiJianFragment;
import com.ralmetix.medicalimaging.newversion.fragment.HomeWenDaFragment;
import com.ralmetix.medicalimaging.newversion.medstore.models.MedStoreItemModel;
import com.ralmetix.medicalimaging.newversion.model.CommonExtraData;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.manager.SimpleRequest;
import com.ralmetix.medicalimaging.utils.ISearchUtil;
import com.ralmetix.medicalimaging.utils.Json_U;
import com.ralmetix.medicalimaging.utils.controller.JumpUtil;
import com.ralmetix.medicalimaging.widget.ToastView;

import org.json.JSONObject;

/**
 * Only static methods and no fields. The extra keys written here, such as "post_id", "id",
 * "mSearchWord" and "CommonExtraData", are plain string literals, so renaming one means changing
 * the screen that reads it as well.
 */
public class JumpUtilNew {

	// 跳转登录注册页面
	public static void startAccountLoginActivity(Context context) {
		Intent intent = new Intent(context, AccountLoginActivity.class);
		context.startActivity(intent);
	}

	// 跳转搜索主页
	public static void startISearchSavedV2Activity(Context context) {
		Intent intent = new Intent(context, ISearchSavedV2Activity.class);
		context.startActivity(intent);
	}

	// 跳转验证码界面
	public static void startYanZhengMaActivity(Context context, CommonExtraData commonExtraData) {
		Intent intent = new Intent(context, YanZhengMaActivity.class);
		// putSerializable places the object in a Bundle, and intent extras are serialized when the
		// activity starts, so the new screen works on a copy and its changes do not reach the
		// caller's object.
		putSerializable(intent, commonExtraData);
		context.startActivity(intent);
	}

	// 跳转指南 药物等
	public static void startISearchCommonChildHomeSearchActivity(Context context, CommonExtraData commonExtraData) {
		Intent intent = new Intent(context, ISearchCommonChildHomeSearchActivity.class);
		// commonExtraData must not be null here, because getModuleType is called on it. A module
		// type of exactly "2" is rewritten in place to "2,95" before it is serialized, so the
		// caller's object keeps the new value as well. For example, "2" becomes "2,95", while "1"
		// or "2,95" pass through unchanged. Writing "2".equals(...) keeps a null module type from
		// throwing.
		if ("2".equals(commonExtraData.getModuleType())) {
			commonExtraData.setModuleType("2,95");
		}
		putSerializable(intent, commonExtraData);
		context.startActivity(intent);
	}

	// 跳转检查 手术
	public static void startISearchCommonChildHomeSearchHistoryActivity(Context context,
			CommonExtraData commonExtraData) {
		Intent intent = new Intent(context, ISearchCommonChildHomeSearchHistoryActivity.class);
		putSerializable(intent, commonExtraData);
		context.startActivity(intent);
	}

	// isearch主页 查看更多
	public static void iSearchResultMoreClick(Context context, String searchword, String moduleType) {
		// MediSearchMoreResultActivity.newIntent builds the intent from the word and module type,
		// so this helper adds no extras of its own.
		context.startActivity(MediSearchMoreResultActivity.newIntent(context, searchword, moduleType));
	}

	// 卡片搜索更多中 指南Fragment
	public static void startMoreZhiNan(Context context, String searchword) {
		// Each startMore helper fills a Bundle with a module-type code under
		// ISearchUtil.REQUEST_MODULE_TYPE and the search word under "mSearchWord". Here the code
		// is "1", while startMoreJiLiang uses "3", startMoreYaoWu "2" and startMoreYaoPin "95",
		// all for ISearchhomeSearchFragment.
		Bundle bundle = new Bundle();
		bundle.putString(ISearchUtil.REQUEST_MODULE_TYPE, "1");
		bundle.putString("mSearchWord", searchword);
		Intent intent = JumpUtil.getIntentSubTitle(context, ISearchhomeSearchFragment.class, "指南");
		// putExtras merges the bundle into the intent returned by getIntentSubTitle, so any extra
		// that intent already holds under the same key is replaced.
		intent.putExtras(bundle);
		context.startActivity(intent);
	}

	// 卡片搜索更多中 计量Fragment
	public static void startMoreJiLiang(Context context, String searchword) {
		Bundle bundle1 = new Bundle();
		bundle1.putString(ISearchUtil.REQUEST_MODULE_TYPE, "3");
		bundle1.putString("mSearchWord", searchword);
		Intent intent = JumpUtil.getIntentSubTitle(context, ISearchhomeSearchFragment.class, "计量");
		intent.putExtras(bundle1);
		context.startActivity(intent);
	}

	// 卡片搜索更多中 药物Fragment
	public static void startMoreYaoWu(Context context, String searchWord) {
		Bundle bundle2 = new Bundle();
		bundle2.putString(ISearchUtil.REQUEST_MODULE_TYPE, "2");
		bundle2.putString("mSearchWord", searchWord);
		Intent intent = JumpUtil.getIntentSubTitle(context, ISearchhomeSearchFragment.class, "药物");
		intent.putExtras(bundle2);
		context.startActivity(intent);
	}

	// 卡片搜索更多中 药品Fragment
	public static void startMoreYaoPin(Context context, String searchWord) {
		Bundle bundle3 = new Bundle();
		bundle3.putString(ISearchUtil.REQUEST_MODULE_TYPE, "95");
		bundle3.putString("mSearchWord", searchWord);
		Intent intent = JumpUtil.getIntentSubTitle(context, ISearchhomeSearchFragment.class, "药品");
		intent.putExtras(bundle3);
		context.startActivity(intent);
	}

	// 卡片搜索更多中 微信Fragment
	public static void startMoreWeiXin(Context context, String searchWord) {
		Bundle bundle5 = new Bundle();
		// The codes "1" here and "2" in startMoreQiTa repeat values used above, but they go with
		// ISearchBarKeSearchFragment instead of ISearchhomeSearchFragment. The same code therefore
		// reaches a different fragment class depending on which helper is called.
		bundle5.putString(ISearchUtil.REQUEST_MODULE_TYPE, "1");
		bundle5.putString("mSearchWord", searchWord);
		Intent intent = JumpUtil.getIntentSubTitle(context, ISearchBarKeSearchFragment.class, "更多结果");
		intent.putExtras(bundle5);
		context.startActivity(intent);

	}

	// 卡片搜索更多中 其他Fragment
	public static void startMoreQiTa(Context context, String searchWord) {
		Bundle bundle6 = new Bundle();
		bundle6.putString(ISearchUtil.REQUEST_MODULE_TYPE, "2");
		bundle6.putString("mSearchWord", searchWord);
		Intent intent = JumpUtil.getIntentSubTitle(context, ISearchBarKeSearchFragment.class, "更多其他互联网资源");
		intent.putExtras(bundle6);
		context.startActivity(intent);
	}

	// 跳转指南搜索详情
	public static void startISearchTipsDetailActivity(Context context,CommonExtraData commonExtraData){
		Intent intent = new Intent(context, ISearchTipsDetailActivity.class);
		putSerializable(intent, commonExtraData);
		context.startActivity(intent);	
	}
	// 跳转到图普界面
	public static void  startTuPuActivcity(Context context){
		 // Opens MedStoreActivity with no CommonExtraData, whereas startMedStoreActivity opens the
		 // same activity with one attached.
		 Intent intent = new Intent(context, MedStoreActivity.class);
		 context.startActivity(intent);	
	}
	
	// 跳转搜索指南粗现界面
	public static void startISearchTipsActivity(Context context){
		Intent intent = new Intent(context, ISearchTipsActivity.class);
		context.startActivity(intent);	
	}
	// 跳转 图谱详情界面
	public static void  startMedStoreActivity(Context context ,CommonExtraData commonExtraData){
		Intent intent = new Intent(context, MedStoreActivity.class);
		putSerializable(intent, commonExtraData);
		context.startActivity(intent);	
	}
	// 跳转到我的问答 转邀请码解锁界面
	public static void startSendYanZhengMaActivity(Context context ,CommonExtraData commonExtraData){
		Intent intent = new Intent(context, SendYanZhengMaActivity.class);
		putSerializable(intent, commonExtraData);
		context.startActivity(intent);	
	}
	
	// 跳转打赏详情的页面
	public static void startForumRewardActivity(Context context ,CommonExtraData commonExtraData){
		Intent intent = new Intent(context, ForumRewardActivity.class);
		putSerializable(intent, commonExtraData);
		context.startActivity(intent);
	}
	
	// 跳转帖子详情页面
	public static void startFormDetailActivity(Context context, String postID) {
		// The post id goes under "post_id". startAnswersVoteDetailActivity uses the same key for a
		// different activity, and jumpZhuanLan calls this method for content type "2".
		Intent intent = new Intent();
		intent.setClass(context, ForumDetailActivity.class);
		Bundle data = new Bundle();
		data.putString("post_id", postID);
		intent.putExtras(data);
		context.startActivity(intent);
	}
	
	// 跳转问答详情页面
	public static void startAnswersVoteDetailActivity(Context context, String postID) {
		Intent intent = new Intent();
		intent.setClass(context, AnswersVoteDetailActivity.class);
		Bundle data = new Bundle();
		data.putString("post_id", postID);
		intent.putExtras(data);
		context.startActivity(intent);
	}
	public static void startVideoStudyFragmnet(Context context, String vid, boolean isYinYong) {
		// Passes VideoStudyFragment's class name as a string under "key_fragment_type", together
		// with the video id under "vid" and isYinYong under ISearchUtil.ISSHOWYINYONG.
		// jumpZhuanLan always passes false for the flag.
		Intent intent = new Intent(context, LiveActivity.class);
		intent.putExtra("key_fragment_type", VideoStudyFragment.class.getName());
		intent.putExtra("vid", vid);
		intent.putExtra(ISearchUtil.ISSHOWYINYONG, isYinYong);
		context.startActivity(intent);
	}

	//跳转隶属科室界面
	public static void startSuoShuKeShiActivity(Context context,CommonExtraData commonExtraData){
		Intent intent =new Intent(context, SuoShuKeShiActivity.class);
		putSerializable(intent,commonExtraData);
		context.startActivity(intent);
	}
	
	//跳转关注科室的界面
	public static void startGuanZhuKeShiActivity(Context context,CommonExtraData commonExtraData){
		Intent intent =new Intent(context, GuanZhuKeShiActivity.class);
		putSerializable(intent,commonExtraData);
		context.startActivity(intent);
	}
	
	//跳转到感兴趣专栏的页面
	public static void startGanXingQuZhuanLanActivity(Context context,CommonExtraData commonExtraData){
		Intent intent =new Intent(context,GanXingQuZhuanLanActivity.class);
		putSerializable(intent,commonExtraData);
		context.startActivity(intent);
	}
	
	//跳转到立即认证的页面
	public static void startLiJiRenZhengActivity(Context context,CommonExtraData commonExtraData){
		Intent intent =new Intent(context,LiJiRenZhengActivity.class);
		putSerializable(intent,commonExtraData);
		context.startActivity(intent);
	}
	
	//跳转到通用的界面
	public static void startCommonHtmlDataActivity(Context context,CommonExtraData commonExtraData){
		Intent intent =new Intent(context,CommonHtmlDataActivity.class);
		putSerializable(intent,commonExtraData);
		context.startActivity(intent);
	}
	
	//跳转到专栏更多的界面
	public static void startZhuanLanMoreActivity(Context context,CommonExtraData commonExtraData){
		Intent intent =new Intent(context,ZhuanLanMoreActivity.class);
		putSerializable(intent,commonExtraData);
		context.startActivity(intent);
	}
	
	//跳转到医生认证的界面
	public static void startYiShiRenZhengActivity(Context context,CommonExtraData commonExtraData){
		Intent intent =new Intent(context,YiShiRenZhengActivity.class);
		putSerializable(intent,commonExtraData);
		context.startActivity(intent);
	}
	
	//跳转到专栏详情页
	public static void startZhuanLanDetailActivity(Context context,String id){
		Intent intent =new Intent(context,ZhuanLanDetailActivity.class);
		// The column id goes under the key "id". jumpZhuanLan passes the content string of type
		// "7" here.
		intent.putExtra("id", id);
		context.startActivity(intent);
	}

	//跳转到问答分类详情界面
	public static void startWenDaFenLeiMoreActivity(Context context){
		Intent intent=new Intent(context,WenDaFenLeiMoreActivity.class);
		context.startActivity(intent);
	}
	
	//跳转到病历分类详情界面
	public static void startBingliFenLeiMoreActivity(Context context){
		Intent intent=new Intent(context,BingliFenLeiMoreActivity.class);
		context.startActivity(intent);
	}
	
	//跳转到合并数据界面
	public static void startHeBingDataActivity(Context context,CommonExtraData commonExtraData){
		Intent intent=new Intent(context, HeBingDataActivity.class);
		putSerializable(intent,commonExtraData);
		context.startActivity(intent);
	}
	
	/**
	 * This overload shares its name with the no-argument intentHomeCommonFragmentActivity below,
	 * which opens a different fragment. Java picks the overload by the arguments, and this one
	 * takes a title plus the url stored under "url".
	 */
	public static void intentHomeCommonFragmentActivity(Context context,String title,String url) {
		Intent intent = JumpUtil.getIntentSubTitle(context, HomeCommonFragment.class, title);
		intent.putExtra("url",url);
		context.startActivity(intent);
	}
	
	// 跳转问答列表
	public static void intentHomeWenDaFragmentActivity(Context context, String title, String topID) {
		Intent intent = JumpUtil.getIntentSubTitle(context, HomeWenDaFragment.class, title);
		intent.putExtra("topID", topID);
		context.startActivity(intent);
	}

	// 跳转关注页面	
	public static void intentGuanZhuYiYouFragmentActivity(Context context, String title) {
		Intent intent = JumpUtil.getIntentSubTitle(context, GuanZhuYiYouFragment.class, title);
		context.startActivity(intent);
	}

	// 病例收藏列表
	public static void intentUserFavoritePostFragment(Context context) {
		Intent intent = JumpUtil.getIntentSubTitle(context, UserFavoritePostFragment.class, "病例");
		context.startActivity(intent);
	}

	// 我关注的问答 fragment
	public static void intentUserFavoriteAnswerVoteFragment(Context context) {
		Intent intent = JumpUtil.getIntentSubTitle(context, UserFavoriteAnswerVoteFragment.class, "问答");
		context.startActivity(intent);
	}

	// 视频收藏列表
	public static void intentUserFavriteVideoFragment(Context context) {
		Intent intent = JumpUtil.getIntentSubTitle(context, UserFavriteVideoFragment.class, "视频");
		context.startActivity(intent);
	}

	// 跳转到收藏夹中的文件夹列表
	public static void intentHomeMeShouCangFragment(Context context) {
		// The title given to getIntentSubTitle is the fixed string "isearch", and the "type" extra
		// is always "1".
		Intent intent = JumpUtil.getIntentSubTitle(context, HomeMeShouCangFragment.class, "isearch");
		intent.putExtra("type", "1");
		context.startActivity(intent);
	}

	// 跳转到收藏夹中的具体文件夹中的内容列表
	public static void intentShouCangFolderDetailFragment(Context context, String titile, String folder_id) {
		// The folder id goes under "folder_id". The title parameter serves only as the title for
		// getIntentSubTitle.
		Intent intent = JumpUtil.getIntentSubTitle(context, ShouCangFolderDetailFragment.class, titile);
		intent.putExtra("folder_id", folder_id);
		context.startActivity(intent);
	}

	// 跳转到礼物商城
	public static void istartGiftMallActivity(Context context) {
		Intent intent = new Intent(context, GiftMallActivity.class);
		context.startActivity(intent);
	}

	// 按科室浏览
	public static void intentHomeCommonFragmentActivity(Context context) {
		// This no-argument overload targets FragmentCommunityPostTabTag, not HomeCommonFragment,
		// and sets "key_content" to "all".
		Intent intent = JumpUtil.getIntentSubTitle(context, FragmentCommunityPostTabTag.class, "按科室浏览");
		intent.putExtra("key_content", "all");
		context.startActivity(intent);
	}

	// 消息列表
	public static void intentHomeMessageFragmentActivity(Context context) {
		Intent intent = JumpUtil.getIntentSubTitle(context, HomeMessageFragment.class, "消息");
		context.startActivity(intent);
	}

	// 往期回顾
	public static void intentWangQiHuiGuActivity(Context context) {
		Intent intent = JumpUtil.getIntentSubTitle(context, HomeTuiJianFragment.class, "往期回顾");
		context.startActivity(intent);
	}

	// 跳转卡片的专栏
	public static void jumpZhuanLan(Context context, CommonExtraData commonExtraData) {
		// A null commonExtraData makes the call do nothing, with neither a toast nor navigation.
		if (null != commonExtraData) {
			// 1链接 2病例 3视频 4问答 5别人个人中心 6跳群 7专栏文章 8考试认证 9跳转isearch 10图谱 11工具 12
			// 跳转邀请码界面 13商品 14图书
			String contentType = commonExtraData.getContentType();
			// getContent() means something different per type: a URL for "1", a post id for "2"
			// and "4", a video id for "3", the argument to JumpUtil.startOtherUserCenterActivity
			// for "5", a group id for "6", a column article id for "7" and a tool id for "11".
			// Types "8", "9", "10", "12", "13" and "14" ignore it.
			switch (contentType) {
			case "1":
				// Type "1" opens CommonWebViewActivity directly, with the content as "url",
				// "share_integration_type" set to "no_share" and a fixed "desc" text.
				Intent intent = new Intent(context, CommonWebViewActivity.class);
				intent.putExtra("url", commonExtraData.getContent());
				intent.putExtra("share_integration_type", "no_share");
				intent.putExtra("desc", "轻盈医学-网址分享");
				context.startActivity(intent);
				break;
			case "2":
				JumpUtilNew.startFormDetailActivity(context, commonExtraData.getContent());
				break;
			case "3":
				JumpUtilNew.startVideoStudyFragmnet(context, commonExtraData.getContent(), false);
				break;
			case "4":
				JumpUtilNew.startAnswersVoteDetailActivity(context, commonExtraData.getContent());
				break;
			case "5":
				JumpUtil.startOtherUserCenterActivity(context, commonExtraData.getContent());
				break;
			case "6":
				// putExtra returns the same Intent, so the group id under "groupID" and the source
				// tag "TuiJianCard" under "From" are chained onto it before ChatJoinGroupActivity
				// starts.
				context.startActivity(new Intent(context, ChatJoinGroupActivity.class)
						.putExtra("groupID", commonExtraData.getContent()).putExtra("From", "TuiJianCard"));
				break;
			case "7":
				JumpUtilNew.startZhuanLanDetailActivity(context, commonExtraData.getContent());
				break;
			case "8":
				// Nothing opens at once for type "8". requestKaoShi sends a request, and the web
				// view starts only if the reply carries a URL.
				requestKaoShi(context); // 考试认证
				break;
			case "9": // 跳转ISearch
				// Types "9" and "12" only show a centered toast through ToastUtil and start no
				// screen.
				ToastUtil.showCenter("跳转isearch");
				break;
			case "10":
				JumpUtilNew.startTuPuActivcity(context);
				break;
			case "11":
				Intent intent1 = new Intent(context, ToolsAtlasDetailActivity.class);
				intent1.putExtra("id", commonExtraData.getContent());
				context.startActivity(intent1);
				break;
			case "12": // 跳转邀请码界面
				ToastUtil.showCenter("跳转邀请码界面");
				break;
			case "13": // 跳转到商城
				JumpUtilNew.istartGiftMallActivity(context);
				break;
			case "14": // 跳转到图书
				JumpUtil.intentBookMarketTabFragment(context);
				break;
			default:
				// Any type outside "1" to "14" lands here and shows a centered toast instead of
				// navigating.
				ToastUtil.showCenter("还没有做到呢，555");
				break;
			}
		}
	}

	// 请求考试认证地址接口
	private static void requestKaoShi(final Context context) {
		// The request body is an empty JSON object, so the endpoint receives no parameters.
		JSONObject jsonObject = new JSONObject();
		// The anonymous ICallBack captures context, which is why that parameter is final. The
		// request is passed to HttpUtil.addRequest only after the path, body, parser and callback
		// are all set.
		SimpleRequest<BaseParser> simpleRequest = new SimpleRequest<BaseParser>("third/Yingteng/yingteng", jsonObject,
				new BaseParser(), new ICallBack<BaseParser>() {
					@Override
					public void onRespose(BaseParser response) {
						// A code of "0" takes the success branch. TextUtils.equals also accepts a
						// null code, which goes to the else branch.
						if (TextUtils.equals("0", response.getCode())) {
							String responseString = response.getString();
							// A null or empty body on success ends the callback quietly, with no
							// toast.
							if (!TextUtils.isEmpty(responseString)) {
								ISearchYingTengResponseVo searchYingTengResponseVo = Json_U.json2Obj(responseString,
										ISearchYingTengResponseVo.class);
								// The body string goes to Json_U.json2Obj with
								// ISearchYingTengResponseVo.class, and the value read back by
								// getResponse() is used as the page URL.
								String response2 = searchYingTengResponseVo.getResponse();
								// Only a non-empty value opens CommonWebViewActivity, with sharing
								// set to "no_share" and an empty "title".
								if (!TextUtils.isEmpty(response2)) {
									context.startActivity(new Intent(context, CommonWebViewActivity.class)
											.putExtra("url", response2).putExtra("share_integration_type", "no_share")
											.putExtra("title", ""));
								}
							}
						} else {
							// On any other code, the server's tips text is shown in a ToastView
							// built on App.getContext(), not on the captured context.
							new ToastView(App.getContext(), response.getTips()).showCenter();
						}
					}
				});
		HttpUtil.addRequest(simpleRequest);
	}

	// 传递 Serializable 方法
	private static void putSerializable(Intent intent , CommonExtraData commonExtraData){
		// A fresh Bundle holds the object under the key "CommonExtraData", and putExtras merges it
		// into the intent. Every helper here that forwards a CommonExtraData goes through this
		// method, so they all share that one key.
		Bundle bundle = new Bundle();
		bundle.putSerializable("CommonExtraData", commonExtraData);
		intent.putExtras(bundle);
	}
	
	public static void pushMedstore(Context context, Class<?> cls, MedStoreItemModel model) {
		// Unlike the other helpers, the caller chooses the destination class. The model travels
		// under the key "model".
		Intent intent = new Intent(context, cls);
		intent.putExtra("model", model);
		context.startActivity(intent);
	}
}
