/*
 * A settings screen that shows the current server base address, the app version and the cache
 * size, and sends each row tap through one onClick switch. From there it opens other screens,
 * clears the cache, checks the server for a newer version or logs the user out. In debuggable
 * builds it also lets the user switch the global ConstantsNew.BASE_URL, which later requests read
 * when they are built. The version check runs in two steps: updateVersion sends the request, and
 * its callback hands a code "0" reply to updateLogic, which picks which dialog to show.
 */
package com.ralmetix.medicalimaging.activity.usercenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.AllHelpActivity;
import com.ralmetix.medicalimaging.activity.D0_AboutCompanyActivity;
import com.ralmetix.medicalimaging.activity.NewSettingActivity;
import com.ralmetix.medicalimaging.activity.base.BaseActivity;
import com.ralmetix.medicalimaging.app.App;
import com.ralmetix.medicalimaging.bean.usercenter.UserData;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.manager.SimpleRequest;
import com.ralmetix.medicalimaging.utils.AppUtils;
import com.ralmetix.medicalimaging.utils.Constants;
import com.ralmetix.medicalimaging.utils.ConstantsNew;
import com.ralmetix.medicalimaging.utils.DataCleanManager;
import com.ralmetix.medicalimaging.utils.UMUtil;
import com.ralmetix.medicalimaging.utils.controller.JumpUtil;
import com.ralmetix.medicalimaging.widget.MyDialog;
import com.ralmetix.medicalimaging.widget.ToastView;
import com.ralmetix.medicalimaging.widget.dialogsview.DialogUtil;
import com.xiaomi.mipush.sdk.MiPushClient;

import io.rong.imlib.RongIMClient;

import java.util.List;

import org.json.JSONObject;

/**
 * 设置界面
 * 
 */
public class SettingActivity extends BaseActivity {

	private TextView mTvLeftCancleBtn;
	private TextView mTvLeftBackBtn;
	private TextView mTitle;
	private TextView tv_host_port;
	private ImageView iv_lesion_classify_back;
	private TextView tvVersion;
	private TextView tvCache;
	private RelativeLayout mChoiceHosts;
	private RelativeLayout mCreateDiscussion;
	/**
	 * Labels for the host picker dialog. They run parallel to mHostsStrUrl: both arrays hold 12
	 * entries, and the index the user picks selects the same position in both.
	 */
	private final String[] mHostStr = new String[] { "正式域名", "预正式环境", "8084","7080", "7081", "7082", "7083", "7084", "28086", "28080", "28888", "29999" };
	private final String[] mHostsStrUrl = new String[] { "http://clientapi.company.example/",
			"http://clientapipre.company.example/", "http://apptest.company.example:8084/",
			"http://apptest.company.example:7080/", "http://apptest.company.example:7081/",
			"http://apptest.company.example:7082/", "http://apptest.company.example:7083/",
			"http://apptest.company.example:7084/", "http://apptest.company.example:28086/",
			"http://apptest.company.example:28080/", "http://apptest.company.example:28888/",
			"http://apptest.company.example:29999/" };

	@Override
	protected void onCreate(Bundle arg0) {
		// Must run before setContentView, because Android rejects window features once content has
		// been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(arg0);
		setContentView(R.layout.ralmetix_setting_layout);
		// mProgressDialog comes from BaseActivity; it is dismissed here so this screen opens
		// without a spinner.
		if (mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		initUI();
	}

	@Override
	protected void onResume() {
		// Opens the analytics page timing with the same key that onPause closes, so each visit is
		// recorded as one start/end pair.
		UMUtil.onPageStart("mine_setting_view");
		super.onResume();
	}

	@Override
	protected void onPause() {
		UMUtil.onPageEnd("mine_setting_view");
		super.onPause();
	}

	private void initUI() {
		mTvLeftCancleBtn = (TextView) findViewById(R.id.tvTitleBtnLeftButton);
		mTvLeftBackBtn = (TextView) findViewById(R.id.tvTitleArrowBtnLeft);
		mTitle = (TextView) findViewById(R.id.tvTitleName);
		tv_host_port = (TextView) findViewById(R.id.tv_host_port);
		// Shows whichever base address is active right now, including one picked earlier from the
		// host dialog, since BASE_URL is a static field.
		tv_host_port.setText(ConstantsNew.BASE_URL);
		
		iv_lesion_classify_back = (ImageView) findViewById(R.id.iv_lesion_classify_back);
		iv_lesion_classify_back.setVisibility(View.VISIBLE);
		tvVersion = (TextView) findViewById(R.id.tv_version);
		tvCache = (TextView) findViewById(R.id.tv_cache);

		mTvLeftCancleBtn.setVisibility(View.VISIBLE);
		mTvLeftBackBtn.setVisibility(View.VISIBLE);
		mTvLeftCancleBtn.setOnClickListener(this);
		mTvLeftBackBtn.setOnClickListener(this);
		findViewById(R.id.pingji_lay).setOnClickListener(this);
		findViewById(R.id.guanyu_lay).setOnClickListener(this);
		findViewById(R.id.tuichu_lay).setOnClickListener(this);
		findViewById(R.id.help_lay).setOnClickListener(this);
		findViewById(R.id.setting_feedback).setOnClickListener(this);
		findViewById(R.id.ll_version).setOnClickListener(this);
		findViewById(R.id.rl_createchat).setOnClickListener(this);
		findViewById(R.id.ll_cache).setOnClickListener(this);
		findViewById(R.id.fenxiang_lay).setVisibility(View.GONE);
		mChoiceHosts = (RelativeLayout) findViewById(R.id.rl_choice_host);
		// The host switcher is only shown and wired up in debuggable builds; in release builds the
		// row is hidden and no click listener is set.
		if (AppUtils.isApkDebugable()) {
			mChoiceHosts.setVisibility(View.VISIBLE);
			mChoiceHosts.setOnClickListener(this);
		} else {
			mChoiceHosts.setVisibility(View.GONE);
		}

		mTitle.setText("设置");

		// The logout row only appears when a user is logged in, so its handler never runs for a
		// signed-out user.
		if (UserData.isLogged(this)) {
			findViewById(R.id.tuichu_lay).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.tuichu_lay).setVisibility(View.GONE);
		}
		
		
		tvVersion.setText("当前版本：V"+AppUtils.getVersionName(this));
		setCache();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvTitleArrowBtnLeft:
		case R.id.tvTitleBtnLeftButton:
			finish();
			break;
		case R.id.pingji_lay:
			startActivity(new Intent(this, NewSettingActivity.class));
			break;
		case R.id.setting_feedback:
			gotoFeedback();
			break;
		case R.id.ll_version:
			showProgress();
			updateVersion();
			break;
		case R.id.ll_cache:
			// Clears the cache first, then calls setCache to re-read the size, so the label shows
			// the size after clearing.
			DataCleanManager.clearAllCache(this);
			ToastView toastView = new ToastView("缓存清除成功");
			toastView.showCenter();
			setCache();
			break;
		case R.id.help_lay:
			startActivity(new Intent(this, AllHelpActivity.class));
			break;
		case R.id.guanyu_lay:
			Intent intent = new Intent(this, D0_AboutCompanyActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;

		case R.id.rl_choice_host: {
			Dialog alertDialog = new AlertDialog.Builder(this).setTitle("请选择要切换的域名")
					.setItems(mHostStr, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

							// For example, picking the third label, "8084", sets BASE_URL to the
							// entry at index 2, whose port is 8084. Requests built after this
							// point go to that host; requests already queued keep their old URL.
							ConstantsNew.BASE_URL = mHostsStrUrl[which];
							tv_host_port.setText(ConstantsNew.BASE_URL);
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).create();
			alertDialog.show();
		}

			break;
		case R.id.rl_createchat:
			JumpUtil.intentCreateDiscussion(this);
			break;
		case R.id.tuichu_lay:
			final MyDialog dialog = new MyDialog(this, "", "您确定退出登录?");
			dialog.setNoTitle();
			dialog.show();
			dialog.negative.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					dialog.dismiss();
				}
			});
			dialog.positive.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Logout order: clear the stored user, detail and integration-rule data;
					// broadcast Constants.LOGOUT locally so listening components can react; sign
					// off the analytics profile; unregister push; log out of the IM client.
					// RESULT_OK then tells the calling screen that a logout happened.
					dialog.dismiss();
					UserData.clearUserInfo(SettingActivity.this);
					UserData.clearUserDetailInfo(SettingActivity.this);
					UserData.clearUserIntegrationRule(SettingActivity.this);
					LocalBroadcastManager.getInstance(App.getContext()).sendBroadcast(new Intent(Constants.LOGOUT));
					// 友盟帐号退出
					UMUtil.onProfileSignOff();
					MiPushClient.unregisterPush(SettingActivity.this);
					RongIMClient.getInstance().logout();
					setResult(RESULT_OK);
					finish();
				}
			});
			break;

		default:
			break;

		}
	}

	@Override
	public void startActivity(Intent intent) {
		// Every startActivity call from this screen passes through here. An intent whose text
		// contains "market" is first resolved against the installed apps. If no app can handle it,
		// a toast is shown and nothing is started, so the call does not fail with an unhandled
		// intent.
		if (intent.toString().indexOf("market") != -1) {
			List<ResolveInfo> activities = getPackageManager().queryIntentActivities(intent, 0);
			if (activities == null || activities.size() == 0) {
				ToastView toast = new ToastView(this, "您当前尚未安装应用市场!");
				toast.showCenter();
				return;
			}
		}
		super.startActivity(intent);
	}

	/** 去意见反馈界面 */
	private void gotoFeedback() {
		Intent intent = new Intent(this, FeedbackActivity.class);
		startActivity(intent);
	}

	private void updateVersion() {

		// The request carries no parameters. A reply code of "0" goes on to updateLogic; any other
		// code only shows the server's tips text as a toast.
		SimpleRequest request = new SimpleRequest<BaseParser>("softupgrade/android_update", null, new BaseParser(),
				new ICallBack() {

					@Override
					public void onRespose(BaseParser bp) {
						if (TextUtils.equals("0", bp.getCode())) {
							updateLogic(bp, SettingActivity.this);
						} else {
							new ToastView(App.getContext(), bp.getTips()).showCenter();
						}

					}
				});
		HttpUtil.addRequest(request);

	}

	private void updateLogic(BaseParser bp, Activity context) {
		if (TextUtils.equals(bp.getCode(), "0")) {
			// If the reply has no "response" object, the no-update dialog is shown. An empty
			// version_code returns with no dialog at all.
			JSONObject subObject = bp.getJsonObject().optJSONObject("response");
			if (subObject == null) {
				DialogUtil.settingNoUpdateAppDialog(context);
			} else {
				String versionCode = subObject.optString("version_code");
				String updateContent = subObject.optString("update_content");
				String downloadUrl = subObject.optString("downloadurl");
				String isForce = subObject.optString("is_force");
				if (TextUtils.isEmpty(versionCode)) {
					return;
				}
				// The server's version code is compared numerically with the installed one. For
				// example, a server value of "35" against an installed 34 shows the update dialog
				// with the content and download URL; "34" or lower shows the no-update dialog.
				if (Integer.parseInt(versionCode) > AppUtils.getVersionCode()) {
					DialogUtil.settingUpdateAppDialog(context, updateContent, downloadUrl);
				} else {
					DialogUtil.settingNoUpdateAppDialog(context);
				}
			}
		}

	}

	/** 设置缓存大小 */
	private void setCache() {
		// If reading the cache size throws, the exception is caught and logged, and the label
		// keeps its previous text.
		try {
			tvCache.setText(DataCleanManager.getTotalCacheSize(this));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
