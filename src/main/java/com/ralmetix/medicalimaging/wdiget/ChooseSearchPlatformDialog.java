/*
 * Shows a dialog anchored to the bottom of the screen that offers four web search sites for one
 * term, then opens the chosen one with an ACTION_VIEW intent. The constructor stores the context
 * and term and builds the whole view at once, so show and dismiss only toggle the prebuilt Dialog.
 * Every row click lands in onClick, which routes the four site rows to goBrowser. goBrowser
 * percent-encodes the term into that site's URL, has jumpBrowser start the activity, and then logs
 * the chosen channel and term as one analytics event.
 */
package com.ralmetix.medicalimaging.wdiget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.utils.FlurryTypes;

import java.util.HashMap;
import java.util.Map;

/**
 * 选择搜索平台dialog
 */
public class ChooseSearchPlatformDialog implements OnClickListener {
	/** Diaolg上下文 */
	Context mContext;
	/** Dialog */
	private Dialog mDialog;
	/** 显示View */
	View mView;
	
	// 百度百科
	private RelativeLayout rl_baidubaike;
	// 百度
	private RelativeLayout rl_baidu;
	// 必应
	private RelativeLayout rl_bing;
	// wiki百科
	private RelativeLayout rl_wikibaike;
	// 取消
	private RelativeLayout rl_cancel;
	// 搜索的名字
	private String key;
	// 显示搜索的名字
	private TextView tv_searched;
	
	/**
	 * key must be set before initUI runs, because initUI reads it for the heading text.
	 */
	public ChooseSearchPlatformDialog(Context context,String key) {
		mContext = context;
		this.key= key;
		initUI();
	}

	private void initUI() {
		mView = LayoutInflater.from(mContext).inflate(R.layout.ralmetix_searchplatformsearch_dialog,null);
		mDialog = new Dialog(mContext, R.style.dialog);
		mDialog.setContentView(mView);
		mDialog.setCanceledOnTouchOutside(true);
		mDialog.getWindow().setGravity(Gravity.BOTTOM);
		
		tv_searched = (TextView) mView.findViewById(R.id.tv_searched);
		tv_searched.setText("搜索“"+key+"”");
		
		rl_baidubaike = (RelativeLayout) mView.findViewById(R.id.rl_baidubaike);
		rl_baidu = (RelativeLayout) mView.findViewById(R.id.rl_baidu);
		rl_bing = (RelativeLayout) mView.findViewById(R.id.rl_bing);
		rl_wikibaike = (RelativeLayout) mView.findViewById(R.id.rl_wikibaike);
		rl_cancel = (RelativeLayout) mView.findViewById(R.id.rl_cancel);
		rl_baidubaike.setOnClickListener(this);
		rl_baidu.setOnClickListener(this);
		rl_bing.setOnClickListener(this);
		rl_wikibaike.setOnClickListener(this);
		rl_cancel.setOnClickListener(this);
	}

	public void show() {
		if (mDialog != null) {
			mDialog.show();
		}
	}

	public void dismiss() {
		if (mDialog != null) {
			mDialog.dismiss();
		}
	}

	/**
	 * dismiss runs before the switch, so every row, cancel included, closes the dialog. The cancel
	 * branch then only attaches the push_top_out animation to the view.
	 */
	@Override
	public void onClick(View v) {
		dismiss();
		switch (v.getId()) {
		case R.id.rl_baidubaike:
			goBrowser(R.id.rl_baidubaike);
			break;
		case R.id.rl_baidu:
			goBrowser(R.id.rl_baidu);
			break;
		case R.id.rl_bing:
			goBrowser(R.id.rl_bing);
			break;
		case R.id.rl_wikibaike:
			goBrowser(R.id.rl_wikibaike);
			break;
		case R.id.rl_cancel:
			dismiss();
			Animation adim = AnimationUtils.loadAnimation(mContext, R.anim.push_top_out);
			mView.setAnimation(adim);
			break;
		}
	}
	
	/**
	 * 打开对应的浏览器
	 * @param which 所选的对应的View的id
	 */
	private void goBrowser(int which) {
		// channel_name stays empty only if which matches none of the four rows, and onClick passes
		// only those four ids.
		Map<String, String> map = new HashMap<String, String>();
		String channel_name = "";
		String url = null;
		switch (which) {
		case R.id.rl_baidubaike:
			// 百度百科
			url = "http://baike.baidu.com/search/word?word=" + Uri.encode(key);
			jumpBrowser(url);
			channel_name="baike";
			break;
		case R.id.rl_baidu:
			// 百度网站 
			url = "http://www.baidu.com/s?wd=" + Uri.encode(key);
			jumpBrowser(url);
			channel_name="baidu";
			break;
		case R.id.rl_bing:
			// 必应网站 
			url = "http://cn.bing.com/images/search?q=" + Uri.encode(key);
			jumpBrowser(url);
			channel_name="bing";
			break;
		// Only the trimmed term is tested, but the untrimmed term is encoded. "MRI" and " MRI "
		// both go to the English site, the second with its spaces encoded in the URL. "MRI scan"
		// or "T2" go to the Chinese site, because a space or a digit is not a letter.
		case R.id.rl_wikibaike:
			// 维基百科网站，纯英文关键词使用英文站点
			if(key.trim().matches("^[a-zA-Z]*"))
			 url = "http://en.m.wikipedia.org/wiki/" + Uri.encode(key);
			else
			 url = "http://zh.m.wikipedia.org/wiki/" + Uri.encode(key);
			jumpBrowser(url);
			channel_name="wiki";
			break;
		}
		
		//统计点击次数
		map.put("disease_search_channel_internet", channel_name);
		map.put("disease_search_name_internet", key);
		// All four sites report under the same event name. The channel value (baike, baidu, bing
		// or wiki) and the raw, unencoded term tell them apart.
		FlurryTypes.onEventUseMap("point_search_baidu", map);
	} 

	/**
	 * 打开对应的浏览器
	 * @param url url地址
	 */
	private void jumpBrowser(String url) {
		// If no installed activity can handle the URL, startActivity throws
		// ActivityNotFoundException, and the analytics call that goBrowser makes after this
		// returns is then skipped.
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		Uri uri = Uri.parse(url);
		intent.setData(uri);
		mContext.startActivity(intent);//启动浏览器 
		dismiss();
		Animation adim = AnimationUtils.loadAnimation(mContext, R.anim.push_top_out);
		mView.setAnimation(adim);
	}

	public void setAnimation(Animation adim) {
		mView.setAnimation(adim);
	}
}
