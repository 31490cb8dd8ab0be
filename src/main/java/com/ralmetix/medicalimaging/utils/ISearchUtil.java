package com.ralmetix.medicalimaging.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.support.design.widget.TabLayout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.isearch.ISearchCommonLocalSearchActivity;
import com.ralmetix.medicalimaging.activity.isearch.ISearchCommonNetworkSearchActivity;
import com.ralmetix.medicalimaging.activity.isearch.ISearchHomeSearchWebViewActivity;
import com.ralmetix.medicalimaging.activity.isearch.jianyan.ISearchJianYanActivity;
import com.ralmetix.medicalimaging.activity.isearch.jianyan.ISearchJianYanCommonListActivity;
import com.ralmetix.medicalimaging.activity.isearch.jianyan.ISearchJianYanDetailActivity;
import com.ralmetix.medicalimaging.activity.isearch.jibing.ISearchJiBingActivity;
import com.ralmetix.medicalimaging.activity.isearch.jibing.ISearchJiBingCommonListActivity;
import com.ralmetix.medicalimaging.activity.isearch.jibing.ISearchJiBingDetailActivity;
import com.ralmetix.medicalimaging.activity.isearch.jiliang.ISearchJiLiangActivity;
import com.ralmetix.medicalimaging.activity.isearch.jiliang.ISearchJiLiangCommonListActivity;
import com.ralmetix.medicalimaging.activity.isearch.qikan.ISearchJiLiangWebViewActivity;
import com.ralmetix.medicalimaging.activity.isearch.qikan.ISearchQiKanActivity;
import com.ralmetix.medicalimaging.activity.isearch.qikan.ISearchQiKanCommonListActivity;
import com.ralmetix.medicalimaging.activity.isearch.qikan.ISearchQiKanDetailActivity;
import com.ralmetix.medicalimaging.activity.isearch.wenxian.ISearchCommonWenXianQiuZhuWebViewActivity;
import com.ralmetix.medicalimaging.activity.isearch.wenxian.ISearchWenXianActivity;
import com.ralmetix.medicalimaging.activity.isearch.yaopin.ISearchYaoPinDetailActivity;
import com.ralmetix.medicalimaging.activity.isearch.yaowu.ISearchYaoWuActivity;
import com.ralmetix.medicalimaging.activity.isearch.yaowu.ISearchYaoWuCommonListActivity;
import com.ralmetix.medicalimaging.activity.isearch.yaowu.ISearchYaoWuDetailActivity;
import com.ralmetix.medicalimaging.activity.isearch.zhinan.ISearchZhiNanActivity;
import com.ralmetix.medicalimaging.activity.isearch.zhinan.ISearchZhiNanCommonListActivity;
import com.ralmetix.medicalimaging.activity.isearch.zhinan.ISearchZhiNanDetailActivity;
import com.ralmetix.medicalimaging.app.App;
import com.ralmetix.medicalimaging.bean.isearch.ISearchCommonResponse;
import com.ralmetix.medicalimaging.bean.isearch.ISearchCommonResponseData;
import com.ralmetix.medicalimaging.bean.usercenter.UserData;
import com.ralmetix.medicalimaging.customerview.isearch.ISearchCommonCacheModule;
import com.ralmetix.medicalimaging.customerview.isearch.ISearchSearchHistoryModule;
import com.ralmetix.medicalimaging.customerview.isearch.download.ISearchZhiNanDownloadListModule;
import com.ralmetix.medicalimaging.fragment.isearch.ISearchCommonAllAddToHomeFragment;
import com.ralmetix.medicalimaging.fragment.isearch.ISearchCommonAllShouCangFragment;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.manager.SimpleRequest;
import com.ralmetix.medicalimaging.utils.controller.JumpUtil;
import com.ralmetix.medicalimaging.widget.ToastView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.wechat.friends.Wechat;

/**
 * The medical search (ISearch) modules' shared logic: opening their screens, the common request
 * to the /Isearch/ API, favourites, shelf and home list, the cached indexes and search history,
 * the "cite" (引用) flow back to a post, and text highlighting.
 * <p>
 * Modules: 1 指南 (guides), 2 药物 (drugs), 3 计量 (scales), 4 疾病 (diseases), 5 检验 (lab tests),
 * 6 期刊 (journals), 7 文献 (literature).
 */
public class ISearchUtil {
	/** Extra/argument key of the ISearchCommonResponseData a screen shows. */
	public static final String BUNDLE_KEY = "isearch_common_response_data";
	/** Extra/argument key of the class type ("class_type", read so by the list screens). */
	public static final String CLASS_TYPE = "class_type";
	/** Extra/argument key of the module type(s), e.g. "4" or "5,3,2,95". */
	public static final String REQUEST_MODULE_TYPE = "request_module_type";
	/** Extra/argument key: the screens were opened to cite an entry in a post. */
	public static final String ISSHOWYINYONG = "is_show_yinyong";

	/** requestFinishCiTiao types: complete the entry, ask for cases, ask for videos. */
	public static final String TCITIAO_YPE_WANSHAN_CITIAO = "1";
	public static final String TCITIAO_YPE_BINGLI = "2";
	public static final String TCITIAO_YPE_SHIPIN = "3";

	/** The entry picked for citing, read by the post screen when it comes back. */
	public static ISearchCommonResponseData sYinYongData;
	/** True from the pick of an entry to cite until the post screen has used it. */
	public static boolean sIsYinYonging;
	/** The search screens opened for citing; they close when an entry is cited. */
	public static List<Activity> sYinYongActivities = new ArrayList<>();

	/** The letter indexes last loaded, searched locally by ISearchCommonLocalSearchActivity. */
	public static List<ISearchCommonResponseData> sJiBingSuoYinData;
	public static List<ISearchCommonResponseData> sJianYanSuoYinData;
	public static List<ISearchCommonResponseData> sJianYanFactorsData;
	public static List<ISearchCommonResponseData> sYaoWuSuoYinData;
	public static List<ISearchCommonResponseData> sZhiNanSuoYinNoSortData;
	public static List<ISearchCommonResponseData> sQiKanSuoYinData;
	public static List<ISearchCommonResponseData> sJiLiangSuoYinData;

	private static final String SEARCH_HISTORY_FILE = "isearch_search_history";
	private static final String DOWNLOAD_ZHINAN_FILE = "isearch_download_zhinan";
	private static final int SEARCH_HISTORY_MAX = 10;
	private static TextToSpeech sTextToSpeech;

	/** The answer of an /Isearch/ request: its "response" object, or the server's tip. */
	public interface CommonResponseListener {
		void onResponse(ISearchCommonResponse iSearchCommonResponse);

		void onError(String tips);
	}

	public interface ShouCangListener {
		void shouCangSucceed();

		void shouCangError();

		void cancelShouCangSucceed();
	}

	public interface UserShelfListener {
		void addUserShelfSucceed();

		void cancelUserShelfSucceed();

		void userShelfError();
	}

	public interface CancleRecentlyViewedListener {
		void cancleRecentlyViewedSucceed();

		void cancleRecentlyViewedError();
	}

	public interface OnCommonKeshiItemSelectStatusChangeListener {
		void onCommonKeshiItemSelectStatusChange();
	}

	// ------------------------------------------------------------------ requests

	/**
	 * Posts the parameters to the /Isearch/ path (relative to the API base, in the encoded body
	 * of SimpleRequest); a success gives the "response" object as ISearchCommonResponse.
	 */
	public static void commonRequest(JSONObject jsonObject, final String path, final CommonResponseListener listener) {
		if (jsonObject == null) {
			jsonObject = new JSONObject();
		}
		try {
			if (!jsonObject.has("user_id")) {
				jsonObject.put("user_id", UserData.getUid());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String command = path.startsWith("/") ? path.substring(1) : path;
		SimpleRequest<Object> request = new SimpleRequest<Object>(command, jsonObject, new BaseParser<Object>(),
				new ICallBack() {
					@Override
					public void onRespose(BaseParser parser) {
						if (listener == null) {
							return;
						}
						if (parser.isSuccess()) {
							ISearchCommonResponse response = null;
							JSONObject responseObject = parser.getJsonObject() == null ? null
									: parser.getResponseObject();
							if (responseObject != null) {
								response = Json_U.json2Obj(responseObject.toString(), ISearchCommonResponse.class);
							}
							if (response == null) {
								response = new ISearchCommonResponse();
							}
							listener.onResponse(response);
						} else {
							String tips = parser.getTips();
							listener.onError(TextUtils.isEmpty(tips) ? "数据加载失败" : tips);
						}
					}
				});
		HttpUtil.addRequest(request);
	}

	private static JSONObject entryParams(ISearchCommonResponseData data, String module) throws JSONException {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("user_id", UserData.getUid());
		jsonObject.put("pipe_id", data.getPipe_id());
		jsonObject.put("class_type", data.getClass_type());
		jsonObject.put("module", module);
		jsonObject.put("name", data.getName());
		return jsonObject;
	}

	/** Sends the entry to {@code command}: {@code done} runs when the server took it, {@code failed} otherwise. */
	private static void entryRequest(ISearchCommonResponseData data, String module, String command,
			final Runnable done, final Runnable failed) {
		try {
			commonRequest(entryParams(data, module), command, new CommonResponseListener() {
				@Override
				public void onResponse(ISearchCommonResponse iSearchCommonResponse) {
					done.run();
				}

				@Override
				public void onError(String tips) {
					failed.run();
				}
			});
		} catch (JSONException e) {
			failed.run();
		}
	}

	/** Adds the entry to the user's favourites (收藏). */
	public static void addToShouCang(ISearchCommonResponseData data, ShouCangListener listener, String module) {
		entryRequest(data, module, ConstantsNew.ISEARCH_ADD_USER_COLLECT, listener::shouCangSucceed, listener::shouCangError);
	}

	/** Removes the entry from the user's favourites. */
	public static void cancleShouCang(ISearchCommonResponseData data, ShouCangListener listener, String module) {
		entryRequest(data, module, ConstantsNew.ISEARCH_CANCEL_USER_COLLECT, listener::cancelShouCangSucceed, listener::shouCangError);
	}

	/** Puts the entry on the user's shelf (书架). */
	public static void requestAddUserShelf(ISearchCommonResponseData data, UserShelfListener listener, String module) {
		entryRequest(data, module, ConstantsNew.ISEARCH_ADD_USER_SHELF, listener::addUserShelfSucceed, listener::userShelfError);
	}

	/** Takes the entry off the user's shelf. */
	public static void requestCancelUserShelf(ISearchCommonResponseData data, UserShelfListener listener, String module) {
		entryRequest(data, module, ConstantsNew.ISEARCH_CANCEL_USER_SHELF, listener::cancelUserShelfSucceed, listener::userShelfError);
	}

	/** Adds the entries to the user's home list (常用); tells the result. */
	public static void requestAddToHome(ArrayList<ISearchCommonResponseData> dataList) {
		JSONObject jsonObject = new JSONObject();
		try {
			JSONArray array = new JSONArray();
			if (dataList != null) {
				for (ISearchCommonResponseData data : dataList) {
					JSONObject item = new JSONObject();
					item.put("pipe_id", data.getPipe_id());
					item.put("class_type", data.getClass_type());
					item.put("name", data.getName());
					array.put(item);
				}
			}
			jsonObject.put("list", array);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		commonRequest(jsonObject, ConstantsNew.ISEARCH_ADD_TO_HOME, new CommonResponseListener() {
			@Override
			public void onResponse(ISearchCommonResponse iSearchCommonResponse) {
				toast("已添加到首页");
			}

			@Override
			public void onError(String tips) {
				toast(tips);
			}
		});
	}

	/** Removes the entry from the recently viewed list of the module. */
	public static void cancleRecentlyViewed(ISearchCommonResponseData data, final CancleRecentlyViewedListener listener,
			String moduleType) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("module", moduleType);
			jsonObject.put("pipe_id", data.getPipe_id());
			jsonObject.put("class_type", data.getClass_type());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		commonRequest(jsonObject, ConstantsNew.ISEARCH_CANCEL_USER_RECENTLY_VIEWED, new CommonResponseListener() {
			@Override
			public void onResponse(ISearchCommonResponse iSearchCommonResponse) {
				if (listener != null)
					listener.cancleRecentlyViewedSucceed();
			}

			@Override
			public void onError(String tips) {
				if (listener != null)
					listener.cancleRecentlyViewedError();
			}
		});
	}

	/** Tells the operators that a search found nothing useful (反馈); scene says where. */
	public static void requestFanKui(String name, String scene) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("name", name);
			jsonObject.put("scene", scene);
			jsonObject.put("type", "fankui");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		commonRequest(jsonObject, ConstantsNew.ISEARCH_SEND_MESSAGE_TO_OPERATION, new CommonResponseListener() {
			@Override
			public void onResponse(ISearchCommonResponse iSearchCommonResponse) {
				toast("反馈成功，我们会尽快处理");
			}

			@Override
			public void onError(String tips) {
				toast(tips);
			}
		});
	}

	/** Asks the operators to complete an entry or add cases/videos (TCITIAO_YPE_*). */
	public static void requestFinishCiTiao(String type) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("type", "citiao");
			jsonObject.put("citiao_type", type);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		commonRequest(jsonObject, ConstantsNew.ISEARCH_SEND_MESSAGE_TO_OPERATION, new CommonResponseListener() {
			@Override
			public void onResponse(ISearchCommonResponse iSearchCommonResponse) {
				toast("提交成功，我们会尽快完善");
			}

			@Override
			public void onError(String tips) {
				toast(tips);
			}
		});
	}

	private static void toast(String text) {
		if (!TextUtils.isEmpty(text) && App.getContext() != null) {
			new ToastView(App.getContext(), text).showCenter();
		}
	}

	// ------------------------------------------------------------------ screens

	private static void start(Context context, Intent intent) {
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/**
	 * The screen that shows an entry or list of this class type (ConstantsNew.TYPE_*), else of its
	 * module; null for the module homes (class types "1" to "7").
	 */
	private static Class<?> screenOf(ISearchCommonResponseData data) {
		String classType = data.getClass_type() == null ? "" : data.getClass_type();
		switch (classType) {
		case "1":
		case "2":
		case "3":
		case "4":
		case "5":
		case "6":
		case "7":
			return null;
		case "14": // 疾病科室分类
		case "18": // 疾病系统分类
		case "21": // 疾病索引
			return ISearchJiBingCommonListActivity.class;
		case "15":
			return ISearchJiBingDetailActivity.class;
		case "23": // 检验 panels
		case "24": // 检验 系统
		case "25": // 检验 疾病
			return ISearchJianYanCommonListActivity.class;
		case "22":
		case "22.5":
			return ISearchJianYanDetailActivity.class;
		case "27": // 药物 分类 1级
		case "28":
		case "29":
		case "30":
		case "31":
		case "40": // 药物 章节
			return ISearchYaoWuCommonListActivity.class;
		case "26":
			return ISearchYaoWuDetailActivity.class;
		case "96":
			return ISearchYaoPinDetailActivity.class;
		case "32": // 指南 制定者
		case "36": // 指南 科室
		case "36.1": // 指南 已下载
			return ISearchZhiNanCommonListActivity.class;
		case "33":
			return ISearchZhiNanDetailActivity.class;
		case "39": // 期刊 科室
			return ISearchQiKanCommonListActivity.class;
		case "37":
			return ISearchQiKanDetailActivity.class;
		case "51": // 计量 科室
			return ISearchJiLiangCommonListActivity.class;
		case "50":
		case "52":
			return ISearchJiLiangWebViewActivity.class;
		case "42": // 文献网页
		case "43": // 期刊页面里的文章
		case "44": // 期刊 最新一期的文章
			return ISearchCommonWenXianQiuZhuWebViewActivity.class;
		default:
			break;
		}
		String module = data.getModule() == null ? "" : data.getModule();
		switch (module) {
		case "1":
			return ISearchZhiNanDetailActivity.class;
		case "2":
			return ISearchYaoWuDetailActivity.class;
		case "3":
			return ISearchJiLiangWebViewActivity.class;
		case "4":
			return ISearchJiBingDetailActivity.class;
		case "5":
			return ISearchJianYanDetailActivity.class;
		case "6":
			return ISearchQiKanDetailActivity.class;
		case "7":
			return ISearchCommonWenXianQiuZhuWebViewActivity.class;
		case "95":
			return ISearchYaoPinDetailActivity.class;
		default:
			// Web pages (网页/学术搜索 and the rest) open in the search web view.
			return ISearchHomeSearchWebViewActivity.class;
		}
	}

	/** Opens the screen of the entry (by its class type, else its module), passing it along. */
	public static void launchActivity(Context context, ISearchCommonResponseData data) {
		if (context == null || data == null) {
			return;
		}
		// Screens of a citing chain that the user has left end it.
		for (Iterator<Activity> it = sYinYongActivities.iterator(); it.hasNext(); ) {
			Activity chained = it.next();
			if (chained == null || chained.isFinishing() || chained.isDestroyed()) {
				it.remove();
			}
		}
		if (sIsYinYonging || !sYinYongActivities.isEmpty()) {
			// Opened from a citing chain: the next screen offers "cite" too.
			data.setShowYinYong(true);
		}
		Class<?> screen = screenOf(data);
		if (screen == null) {
			skipToBigCategoryPage(data.getClass_type(), context);
			return;
		}
		Intent intent = new Intent(context, screen);
		Bundle bundle = new Bundle();
		bundle.putSerializable(BUNDLE_KEY, data);
		bundle.putString(CLASS_TYPE, data.getClass_type());
		bundle.putBoolean(ISSHOWYINYONG, data.isShowYinYong());
		intent.putExtras(bundle);
		start(context, intent);
	}

	/** Opens a module's home screen; type is the module ("1" to "7"). */
	public static void skipToBigCategoryPage(String type, Context context) {
		Class<?> cls;
		switch (type == null ? "" : type) {
		case "1":
			cls = ISearchZhiNanActivity.class;
			break;
		case "2":
			cls = ISearchYaoWuActivity.class;
			break;
		case "3":
			cls = ISearchJiLiangActivity.class;
			break;
		case "4":
			cls = ISearchJiBingActivity.class;
			break;
		case "5":
			cls = ISearchJianYanActivity.class;
			break;
		case "6":
			cls = ISearchQiKanActivity.class;
			break;
		case "7":
			cls = ISearchWenXianActivity.class;
			break;
		default:
			return;
		}
		Intent intent = new Intent(context, cls);
		intent.putExtra(REQUEST_MODULE_TYPE, type);
		start(context, intent);
	}

	/** The module's icon. */
	public static void setCategoryImg(Context context, String type, ImageView imageView) {
		if (imageView != null) {
			imageView.setImageResource(R.drawable.ic_isearch_default);
		}
	}

	/** The module's name. */
	public static String getISearchTypeText(String moduleType) {
		switch (moduleType == null ? "" : moduleType) {
		case "1":
			return "指南";
		case "2":
			return "药物";
		case "3":
			return "计量";
		case "4":
			return "疾病";
		case "5":
			return "检验";
		case "6":
			return "期刊";
		case "7":
			return "文献";
		default:
			return "";
		}
	}

	/** Opens the local search over the index last loaded for the class type. */
	public static void launchSearchActivity(Context context, String classType) {
		Intent intent = new Intent(context, ISearchCommonLocalSearchActivity.class);
		intent.putExtra(ISearchCommonLocalSearchActivity.CLASS_TYPE, classType);
		start(context, intent);
	}

	/** Opens the local search over the given list. */
	public static void launchSearchActivity(Context context, List<ISearchCommonResponseData> datas, String classType) {
		Intent intent = new Intent(context, ISearchCommonLocalSearchActivity.class);
		intent.putExtra(ISearchCommonLocalSearchActivity.CLASS_TYPE, classType);
		intent.putExtra(ISearchCommonLocalSearchActivity.DATA_KEY,
				datas instanceof Serializable ? (Serializable) datas : new ArrayList<ISearchCommonResponseData>(datas));
		start(context, intent);
	}

	/** Opens the network search of the module. */
	public static void launchNetWorkSearchActivity(Context context, String moduleType) {
		Intent intent = new Intent(context, ISearchCommonNetworkSearchActivity.class);
		intent.putExtra(REQUEST_MODULE_TYPE, moduleType);
		start(context, intent);
	}

	/** Opens all favourites of the module. */
	public static void launchAllShouCangActivity(String moduleType, Context context) {
		Intent intent = JumpUtil.getIntentSubTitle(context, ISearchCommonAllShouCangFragment.class, "我的收藏");
		intent.putExtra(REQUEST_MODULE_TYPE, moduleType);
		start(context, intent);
	}

	/** Opens all home-list entries of the module. */
	public static void launchAllAddToHomeActivity(String moduleType, Context context) {
		Intent intent = JumpUtil.getIntentSubTitle(context, ISearchCommonAllAddToHomeFragment.class, "全部常用");
		intent.putExtra(REQUEST_MODULE_TYPE, moduleType);
		start(context, intent);
	}

	/** The long-press menu of a home-list row: 0 add to home, 1 delete. */
	public static void showOnItemLongClickDialog(Context context, DialogInterface.OnClickListener listener) {
		new AlertDialog.Builder(context).setItems(new String[] { "添加到首页", "删除" }, listener).show();
	}

	/** Shares a file link to a WeChat friend. */
	public static void showWechatFrindShare(Context context, String name, String url, String imageUrl, String title) {
		OnekeyShare oks = new OnekeyShare();
		oks.setTitle(title);
		oks.setTitleUrl(url);
		oks.setText(name + " " + url);
		if (!TextUtils.isEmpty(imageUrl)) {
			oks.setImageUrl(imageUrl);
		}
		oks.setPlatform(Wechat.NAME);
		oks.setSilent(true);
		oks.show(context);
	}

	/** Reads the text aloud. */
	public static void speek(Context context, final String text) {
		if (TextUtils.isEmpty(text)) {
			return;
		}
		if (sTextToSpeech != null) {
			sTextToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null, "isearch");
			return;
		}
		sTextToSpeech = new TextToSpeech(context.getApplicationContext(), new TextToSpeech.OnInitListener() {
			@Override
			public void onInit(int status) {
				if (status == TextToSpeech.SUCCESS && sTextToSpeech != null) {
					sTextToSpeech.setLanguage(Locale.CHINA);
					sTextToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null, "isearch");
				} else {
					if (sTextToSpeech != null) {
						sTextToSpeech.shutdown();
						sTextToSpeech = null;
					}
					toast("语音播放不可用");
				}
			}
		});
	}

	/** Sets the margin (dp) left and right of each tab, so the indicator is as wide as its text. */
	public static void setTablayout(final TabLayout tabLayout, final int marginDp) {
		tabLayout.post(new Runnable() {
			@Override
			public void run() {
				if (tabLayout.getChildCount() == 0 || !(tabLayout.getChildAt(0) instanceof ViewGroup)) {
					return;
				}
				ViewGroup strip = (ViewGroup) tabLayout.getChildAt(0);
				int margin = DensityUtil.dip2px(tabLayout.getContext(), marginDp);
				for (int i = 0; i < strip.getChildCount(); i++) {
					View tab = strip.getChildAt(i);
					tab.setPadding(0, 0, 0, 0);
					ViewGroup.LayoutParams lp = tab.getLayoutParams();
					if (lp instanceof LinearLayout.LayoutParams) {
						LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) lp;
						params.leftMargin = margin;
						params.rightMargin = margin;
						tab.setLayoutParams(params);
					}
					tab.invalidate();
				}
			}
		});
	}

	// ------------------------------------------------------------------ citing (引用)

	/** Shows the cite action when citing; a tap cites the entry. */
	public static void initYinYongPart(boolean isYinYong, View yinYongView, final ISearchCommonResponseData data) {
		if (yinYongView == null) {
			return;
		}
		if (isYinYong) {
			yinYongView.setVisibility(View.VISIBLE);
			yinYongView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					yinYong(data);
				}
			});
		} else {
			yinYongView.setVisibility(View.GONE);
		}
	}

	/**
	 * When citing, the screen's bottom bar is replaced by the cite bar, whose text cites the
	 * entry when tapped; otherwise the cite bar is hidden.
	 */
	public static void initYinYongPart(boolean isYinYong, View bottomView, View yinYongLayout, TextView yinYongText,
			final ISearchCommonResponseData data) {
		if (bottomView != null) {
			bottomView.setVisibility(isYinYong ? View.GONE : View.VISIBLE);
		}
		if (yinYongLayout != null) {
			yinYongLayout.setVisibility(isYinYong ? View.VISIBLE : View.GONE);
		}
		if (isYinYong && yinYongText != null) {
			yinYongText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					yinYong(data);
				}
			});
		}
	}

	/** Adds the screen to the citing chain when it was opened for citing. */
	public static void addYinYongActivities(Activity activity, boolean isYinYong) {
		if (isYinYong && activity != null) {
			if (sYinYongActivities == null) {
				sYinYongActivities = new ArrayList<>();
			}
			sYinYongActivities.add(activity);
		}
	}

	/** Adds the screen to the citing chain when its entry was opened for citing. */
	public static void addYinYongActivities(Activity activity, ISearchCommonResponseData data) {
		addYinYongActivities(activity, data != null && data.isShowYinYong());
	}

	/** Cites the entry: keeps it for the post screen and closes the search screens. */
	public static void yinYong(ISearchCommonResponseData data) {
		sYinYongData = data;
		sIsYinYonging = true;
		if (sYinYongActivities != null) {
			for (Activity activity : sYinYongActivities) {
				if (activity != null && !activity.isFinishing()) {
					activity.finish();
				}
			}
			sYinYongActivities.clear();
		}
	}

	public static void clearYinYongData() {
		sYinYongData = null;
		sIsYinYonging = false;
	}

	// ------------------------------------------------------------------ caches and history

	private static File cacheFile(Context context, String name) {
		return new File(context.getFilesDir(), "isearch_" + name);
	}

	private static void writeObject(File file, Object object) {
		ObjectOutputStream out = null;
		try {
			out = new ObjectOutputStream(new FileOutputStream(file));
			out.writeObject(object);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
					// ignore
				}
			}
		}
	}

	private static Object readObject(File file) {
		if (!file.exists()) {
			return null;
		}
		ObjectInputStream in = null;
		FileInputStream fileIn = null;
		try {
			fileIn = new FileInputStream(file);
			in = new ObjectInputStream(fileIn);
			return in.readObject();
		} catch (Exception e) {
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
					// ignore
				}
			} else if (fileIn != null) {
				try {
					fileIn.close();
				} catch (Exception e) {
					// ignore
				}
			}
		}
	}

	/** Keeps an index list on the device under the name. */
	public static void saveCommonSuoYinCache(Context context, List<ISearchCommonResponseData> datas, String name) {
		ISearchCommonCacheModule module = new ISearchCommonCacheModule();
		module.setISearchCommonResponseDatas(datas == null ? null : new ArrayList<ISearchCommonResponseData>(datas));
		writeObject(cacheFile(context, name), module);
	}

	/** The index list kept under the name, or null. */
	public static ISearchCommonCacheModule getCommonSuoYinCache(Context context, String name) {
		Object object = readObject(cacheFile(context, name));
		return object instanceof ISearchCommonCacheModule ? (ISearchCommonCacheModule) object : null;
	}

	/** The search history, oldest first (never null). */
	public static ISearchSearchHistoryModule getSearchHistory(Context context) {
		Object object = readObject(cacheFile(context, SEARCH_HISTORY_FILE));
		ISearchSearchHistoryModule module = object instanceof ISearchSearchHistoryModule
				? (ISearchSearchHistoryModule) object : new ISearchSearchHistoryModule();
		if (module.getSearchHistory() == null) {
			module.setSearchHistory(new ArrayList<String>());
		}
		return module;
	}

	/** Adds the word as the newest search, keeping the last SEARCH_HISTORY_MAX. */
	public static void saveSearchHistory(Context context, String word) {
		if (TextUtils.isEmpty(word) || TextUtils.isEmpty(word.trim())) {
			return;
		}
		ISearchSearchHistoryModule module = getSearchHistory(context);
		ArrayList<String> history = module.getSearchHistory();
		history.remove(word);
		history.add(word);
		while (history.size() > SEARCH_HISTORY_MAX) {
			history.remove(0);
		}
		writeObject(cacheFile(context, SEARCH_HISTORY_FILE), module);
	}

	/** Removes the word from the search history. */
	public static void delSearchHistory(Context context, String word) {
		ISearchSearchHistoryModule module = getSearchHistory(context);
		module.getSearchHistory().remove(word);
		writeObject(cacheFile(context, SEARCH_HISTORY_FILE), module);
	}

	/** The guides downloaded by the old version (never null). */
	public static ISearchZhiNanDownloadListModule getDownloadZhiNan(Context context) {
		Object object = readObject(cacheFile(context, DOWNLOAD_ZHINAN_FILE));
		return object instanceof ISearchZhiNanDownloadListModule ? (ISearchZhiNanDownloadListModule) object
				: new ISearchZhiNanDownloadListModule();
	}

	// ------------------------------------------------------------------ sorting and text

	private static String sortKey(ISearchCommonResponseData data) {
		String name = data.getName();
		if (TextUtils.isEmpty(name)) {
			name = data.getName_ch();
		}
		return PingYinUtil.getPingYin(name == null ? "" : name).toUpperCase(Locale.US);
	}

	private static String letterOf(String key) {
		if (key.length() > 0 && key.charAt(0) >= 'A' && key.charAt(0) <= 'Z') {
			return key.substring(0, 1);
		}
		return "#";
	}

	/** Sorts by the pinyin of the (Chinese) name, A to Z, others ("#") last. */
	public static List<ISearchCommonResponseData> SortByAbc(List<ISearchCommonResponseData> list) {
		List<ISearchCommonResponseData> sorted = list == null ? new ArrayList<ISearchCommonResponseData>()
				: new ArrayList<ISearchCommonResponseData>(list);
		Collections.sort(sorted, new Comparator<ISearchCommonResponseData>() {
			@Override
			public int compare(ISearchCommonResponseData o1, ISearchCommonResponseData o2) {
				String k1 = sortKey(o1);
				String k2 = sortKey(o2);
				String l1 = letterOf(k1);
				String l2 = letterOf(k2);
				if (!l1.equals(l2)) {
					if (l1.equals("#"))
						return 1;
					if (l2.equals("#"))
						return -1;
				}
				return k1.compareTo(k2);
			}
		});
		return sorted;
	}

	/** Sorts by the English name, A to Z, others ("#") last. */
	public static List<ISearchCommonResponseData> SortByAbcEn(List<ISearchCommonResponseData> list) {
		List<ISearchCommonResponseData> sorted = list == null ? new ArrayList<ISearchCommonResponseData>()
				: new ArrayList<ISearchCommonResponseData>(list);
		Collections.sort(sorted, new Comparator<ISearchCommonResponseData>() {
			@Override
			public int compare(ISearchCommonResponseData o1, ISearchCommonResponseData o2) {
				String k1 = enKey(o1);
				String k2 = enKey(o2);
				String l1 = letterOf(k1);
				String l2 = letterOf(k2);
				if (!l1.equals(l2)) {
					if (l1.equals("#"))
						return 1;
					if (l2.equals("#"))
						return -1;
				}
				return k1.compareTo(k2);
			}
		});
		return sorted;
	}

	private static String enKey(ISearchCommonResponseData data) {
		String name = data.getName_en();
		if (TextUtils.isEmpty(name)) {
			name = data.getName();
		}
		return (name == null ? "" : name).toUpperCase(Locale.US);
	}

	/**
	 * Inserts a title row (its name the letter, class_type "title") before each letter group of a
	 * list sorted by SortByAbc.
	 */
	public static List<ISearchCommonResponseData> addCategoryTitle(List<ISearchCommonResponseData> sorted) {
		return addCategoryTitle(sorted, false);
	}

	/** The same for a list sorted by SortByAbcEn when english is set, its letters taken from the same key. */
	public static List<ISearchCommonResponseData> addCategoryTitle(List<ISearchCommonResponseData> sorted, boolean english) {
		List<ISearchCommonResponseData> result = new ArrayList<ISearchCommonResponseData>();
		String current = null;
		for (ISearchCommonResponseData data : sorted) {
			String key = english ? enKey(data) : sortKey(data);
			String letter = letterOf(key);
			if (!letter.equals(current)) {
				current = letter;
				ISearchCommonResponseData title = new ISearchCommonResponseData();
				title.setName(letter);
				title.setClass_type("title");
				result.add(title);
			}
			result.add(data);
		}
		return result;
	}

	private static void highlight(SpannableString span, String text, String key, boolean background, int color) {
		if (TextUtils.isEmpty(key) || TextUtils.isEmpty(text)) {
			return;
		}
		String lowerText = text.toLowerCase(Locale.US);
		String lowerKey = key.toLowerCase(Locale.US);
		int index = lowerText.indexOf(lowerKey);
		while (index >= 0) {
			int end = index + lowerKey.length();
			span.setSpan(new ForegroundColorSpan(color), index, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			if (background) {
				span.setSpan(new BackgroundColorSpan(Color.parseColor("#FFFF00")), index, end,
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			index = lowerText.indexOf(lowerKey, end);
		}
	}

	/** Shows the text with each occurrence of key in red on yellow. */
	public static void initHighLight(TextView textView, String key, String text) {
		String content = text == null ? "" : text;
		SpannableString span = new SpannableString(content);
		highlight(span, content, key, true, Color.parseColor("#D25A57"));
		textView.setText(span);
	}

	/** Shows the text with each occurrence of key in red, no background. */
	public static void initHighLightNotBg(TextView textView, String key, String text) {
		String content = text == null ? "" : text;
		SpannableString span = new SpannableString(content);
		highlight(span, content, key, false, Color.parseColor("#D25A57"));
		textView.setText(span);
	}

	/** Shows the text with each occurrence of key in red (the rest as the view's colour). */
	public static void initRedWhiteLight(TextView textView, String key, String text) {
		String content = text == null ? "" : text;
		SpannableString span = new SpannableString(content);
		highlight(span, content, key, false, Color.RED);
		textView.setText(span);
	}

	/** The text in the colour, ready to append to a TextView. */
	public static SpannableString initPicInText(Context context, String text, int color) {
		String content = text == null ? "" : text;
		SpannableString span = new SpannableString(content);
		span.setSpan(new ForegroundColorSpan(color), 0, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return span;
	}
}
