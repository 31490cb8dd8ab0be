/*
 * Settings screen offering rating, sharing, help, about and, for a logged-in user, logout. initUI
 * wires the used rows to onClick and hides the rest of the shared layout; onClick then routes each
 * tap. Logout first asks for confirmation. It then clears stored user data, broadcasts the logout
 * inside the app, signs out of the messaging and push clients, and finishes with RESULT_OK.
 * startActivity is overridden so the store-rating intent starts only when some installed app can
 * handle it.
 */
package com.ralmetix.medicalimaging.activity.usercenter;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.im.android.api.JMessageClient;
import com.xiaomi.mipush.sdk.MiPushClient;
import io.rong.imlib.RongIMClient;

import com.ralmetix.medicalimaging.BaseActivity;
import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.D0_AboutCompanyActivity;
import com.ralmetix.medicalimaging.activity.D0_HelpActivity;
import com.ralmetix.medicalimaging.app.App;
import com.ralmetix.medicalimaging.bean.usercenter.UserData;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpParams;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.MedicalRequest;
import com.ralmetix.medicalimaging.utils.Constants;
import com.ralmetix.medicalimaging.utils.ConstantsNew;
import com.ralmetix.medicalimaging.utils.FlurryTypes;
import com.ralmetix.medicalimaging.utils.L;
import com.ralmetix.medicalimaging.utils.Share;
import com.ralmetix.medicalimaging.widget.MyDialog;
import com.ralmetix.medicalimaging.widget.ToastView;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SettingAct extends BaseActivity {
	private TextView mTvLeftCancleBtn, mTvLeftBackBtn;
	private ImageView iv_lesion_classify_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ralmetix_setting_layout);
		// The inherited progress dialog may still be showing as the screen opens, so it is
		// dismissed before the UI is built.
		if (mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		initUI();
	}

	private void initUI() {
		mTvLeftCancleBtn  = (TextView) findViewById(R.id.tvTitleBtnLeftButton);
		mTvLeftBackBtn  = (TextView) findViewById(R.id.tvTitleArrowBtnLeft);
		iv_lesion_classify_back = (ImageView) findViewById(R.id.iv_lesion_classify_back);
		iv_lesion_classify_back.setVisibility(View.VISIBLE);
		mTvLeftCancleBtn.setVisibility(View.VISIBLE);
		mTvLeftBackBtn.setVisibility(View.VISIBLE);
		mTvLeftCancleBtn.setOnClickListener(this);
		mTvLeftBackBtn.setOnClickListener(this);
		findViewById(R.id.pingji_lay).setOnClickListener(this);
		findViewById(R.id.fenxiang_lay).setOnClickListener(this);
		findViewById(R.id.guanyu_lay).setOnClickListener(this);
		findViewById(R.id.tuichu_lay).setOnClickListener(this);
		findViewById(R.id.help_lay).setOnClickListener(this);
		// These rows of the shared layout are hidden on this screen.
		for (int id : new int[]{R.id.setting_feedback, R.id.ll_version, R.id.ll_cache, R.id.rl_createchat, R.id.rl_choice_host}) findViewById(id).setVisibility(View.GONE);
		((TextView) findViewById(R.id.pingji_lay)).setText("给我们评分");
		// The logout row is shown only while a user is logged in.
		if(UserData.isLogged(this)) {
			findViewById(R.id.tuichu_lay).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.tuichu_lay).setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvTitleArrowBtnLeft:
		case R.id.tvTitleBtnLeftButton:
			finish();
			break;
		case R.id.pingji_lay:
			FlurryTypes.onEvent("pingji");
			String packetName = getPackageName();
			// A market: URI with this package name opens the app's store page; the startActivity
			// override below handles the case where no store app is installed.
			Uri uri = Uri.parse("market://details?id=" + packetName);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
			break;
		case R.id.fenxiang_lay:
			FlurryTypes.onEvent("share_app");
			// Sharing waits for the invite request, and what gets shared depends on its response.
			requestInviteData();
			break;
		case R.id.help_lay:
			FlurryTypes.onEvent("help_app");
			Intent helpIntent = new Intent(this, D0_HelpActivity.class);
			startActivity(helpIntent);
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;
		case R.id.guanyu_lay:
			FlurryTypes.onEvent("about_app");
			Intent driveCollageIntent = new Intent(this,
					D0_AboutCompanyActivity.class);
			startActivity(driveCollageIntent);
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;
		case R.id.tuichu_lay:
			final MyDialog dialog = new MyDialog(this, "", "您确定退出登录?");
			dialog.setNoTitle();
			dialog.show();
			dialog.negative.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.positive.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					// The user id is read for the analytics event before clearUserInfo runs, so it
					// still has a value.
					FlurryTypes.onEvent("logout", "logout_author_id",UserData.getUid(SettingAct.this));
					// 清除登录信息
					UserData.clearUserInfo(SettingAct.this);
					UserData.clearUserDetailInfo(SettingAct.this);
					// This is a local broadcast, so only receivers inside this app learn of the
					// logout.
					LocalBroadcastManager.getInstance(App.getContext()).sendBroadcast(new Intent(Constants.LOGOUT));
					JMessageClient.logout();
					MiPushClient.unregisterPush(SettingAct.this);
					RongIMClient.getInstance().logout();
					// RESULT_OK tells the caller a logout happened; every other exit finishes
					// without setting a result.
					setResult(RESULT_OK);
					SettingAct.this.finish();
				}
			});
			break;
		default:
			break;
		}
	}

	@Override
	public void startActivity(Intent intent) {
		// Tests the intent's string form, so only intents whose description contains "market" are
		// checked; all others start as usual.
		if (intent.toString().indexOf("market") != -1) {
			List<ResolveInfo> list = getPackageManager().queryIntentActivities(
					intent, 0);
			// An empty resolve list means no installed app handles the intent, so a toast is shown
			// instead of launching.
			if (list != null && list.size() != 0) {
				super.startActivity(intent);
			} else {
				ToastView toast = new ToastView(SettingAct.this,
						"您当前尚未安装应用市场!");
				toast.showCenter();
			}
		} else {
			super.startActivity(intent);
		}
	}

	private void requestInviteData() {
		MedicalRequest cardGetRequest = new MedicalRequest(
				ConstantsNew.getUrl("invitecodecard/get_invitecodecard"),
				HttpParams.getRequestJsonString("invitecodecard/get_invitecodecard",null),
				new BaseParser(), new ICallBack() {
					@Override
					public void onRespose(BaseParser parser) {
						L.e("INVITECODECARD_GET_INVITECODECARD "
								+ parser.getString());
						// Code "0" is treated as success: the first entry of the invitecodecard
						// array supplies the invite message and link. If the array or its first
						// entry is missing, nothing is shared.
						if(TextUtils.equals(parser.getCode(), "0")) {
							JSONArray codeArr = parser.getJsonObject().optJSONArray("invitecodecard");
							JSONObject codeObj = codeArr != null ? codeArr.optJSONObject(0) : null;
							if(codeObj != null) {
								String url = codeObj.optString("url");
								String message = codeObj.optString("message");
								Share share = new Share(SettingAct.this);
								share.invateRegister(message, url);
							}
						} else {
							// Any other code falls back to the plain app share.
							Share share = new Share(SettingAct.this);
							share.showShareApp(null);
						}
					}
				});
		// The request runs only once queued; the callback fires later with the parsed response.
		HttpUtil.addRequest(cardGetRequest);
	}

}
