/*
 * Shows a one-to-one chat screen for the target given in the launching Intent's URI, hosting the
 * IM library's ConversationFragment under a bar for following or befriending the other party.
 * onPostCreate binds the views first and then reads the URI, which both fetches the follow status
 * and embeds the fragment, so the views must exist before either step. The shared followStatus
 * field is set by the status response and by the follow response. It drives the bar's text and
 * decides which requests a tap on the apply button sends. A separate service bar with FAQ and
 * feedback links appears only for one fixed target id.
 */
package com.ralmetix.medicalimaging.activity.chat;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.YiJianFanKuiActivity;
import com.ralmetix.medicalimaging.activity.base.BaseActivity;
import com.ralmetix.medicalimaging.app.App;
import com.ralmetix.medicalimaging.bean.usercenter.UserData;
import com.ralmetix.medicalimaging.bean.usercenter.UserInfoBean;
import com.ralmetix.medicalimaging.parse.ParseUserInfo;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpParams;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.manager.SimpleRequest;
import com.ralmetix.medicalimaging.widget.ToastView;
import com.ralmetix.medicalimaging.widget.dialogsview.DialogUtil;

import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imlib.model.Conversation;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聊天界面
 */
public class ChatFollowStatusActivity extends BaseActivity implements View.OnClickListener{

	private Conversation.ConversationType mConversationType;
	private String tagetId;
	//关注状态
    private int followStatus;
    private LinearLayout llApply;
    private TextView tvApply;
    private TextView tvApplyTip;
	private LinearLayout mLlServiceBar;

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_followstatus_fragment);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		dismissPd();
		// Must run before getIntentData, because enterFragment and the response callbacks write to
		// llApply and mLlServiceBar.
		initView();
		getIntentData();
	}

	@Override
	protected boolean isInitImmersionBar() {
		return false;
	}

	/**
	 * 获取关注状态
	 */
	private void getUserFollowStatus() {
		// On code "0" the follow_status string is parsed into followStatus and applied to the bar.
		// A non-numeric value throws inside the try, so the previous status is kept. Any other
		// code shows the server's tip as a toast.
		SimpleRequest request = new SimpleRequest<>("user/short_userinfo", HttpParams.getOtherUserInfo(tagetId), new BaseParser(), new ICallBack() {
			@Override
			public void onRespose(BaseParser parser) {
				if(TextUtils.equals(parser.getCode(), "0")){
					try {
						UserInfoBean userInfoBean = ParseUserInfo.parseUserInfo(parser.getString());
						if(userInfoBean != null && !TextUtils.isEmpty(userInfoBean.getFollow_status())) {
							followStatus = Integer.parseInt(userInfoBean.getFollow_status());
							setFollowStatus();
						}
					} catch (Exception e) {
						e.printStackTrace();

					}
				}else{
					new ToastView(parser.getTips()).showCenter();
				}
			}
		});
		HttpUtil.addRequest(request);
	}

	private void getIntentData() {
		Intent intent = getIntent();
		// Without a data URI nothing loads: the title stays empty and no conversation fragment is
		// added.
		if(intent != null && intent.getData() != null){
			tagetId = intent.getData().getQueryParameter("targetId");
			String tagetName = intent.getData().getQueryParameter("title");
			// The last path segment names the conversation type, so ".../conversation/private"
			// becomes PRIVATE; a segment matching no constant makes valueOf throw.
			mConversationType = Conversation.ConversationType.valueOf(intent.getData()
					.getLastPathSegment().toUpperCase(Locale.US));
			TextView tv_title = (TextView) findViewById(R.id.tv_title);
			tv_title.setText(tagetName);
			// The status request is asynchronous, so the fragment is built at once and the bar is
			// updated later, when the response arrives.
			getUserFollowStatus();
			enterFragment();
		}
	}

	/**
	 * 初始化好友关注状态
	 */
	private void setFollowStatus(){
		// -1 leaves the bar as it is, 3 hides it, 2 shows the follow prompt, and any other value
		// shows the friend-request prompt.
		if(followStatus != -1){
			if(followStatus == 3){
				llApply.setVisibility(View.GONE);
			}else{
				llApply.setVisibility(View.VISIBLE);
				if(followStatus == 2){ //对方关注了我，我未关注对方
					tvApplyTip.setText("对方已关注您，关注对方成为好友");
					tvApply.setText("关注");
				}else{
					tvApplyTip.setText("申请和他(她)成为好友");
					tvApply.setText("申请");
				}
			}
		}
	}
	private void initView() {
		llApply = (LinearLayout) findViewById(R.id.ll_apply);
		tvApply = (TextView) findViewById(R.id.tv_apply);
		tvApplyTip = (TextView) findViewById(R.id.tv_apply_tip);
		tvApply.setOnClickListener(this);
		findViewById(R.id.iv_title_left).setOnClickListener(this);

		mLlServiceBar = (LinearLayout)findViewById(R.id.ll_service_bar);
		findViewById(R.id.rc_switcher2).setOnClickListener(this);
		findViewById(R.id.tv_wenti).setOnClickListener(this);
		findViewById(R.id.tv_fankui).setOnClickListener(this);
	}

	private void enterFragment() {
		ConversationFragment fragment = new ConversationFragment();

		Uri uri = Uri.parse("rong://" + getApplicationInfo().packageName).buildUpon()
				.appendPath("conversation").appendPath(mConversationType.getName().toLowerCase())
				.appendQueryParameter("targetId", tagetId).build();

		fragment.setUri(uri);
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.rong_content, fragment);
		// commitAllowingStateLoss lets the replace go through even after the activity state was
		// saved, at the risk of it not being restored.
		ft.commitAllowingStateLoss();

		// Only this one target id gets the FAQ and feedback bar; every other conversation hides
		// it.
		if(TextUtils.equals("296632", tagetId)){
			mLlServiceBar.setVisibility(View.VISIBLE);
		}else{
			mLlServiceBar.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_title_left:
				finish();
				break;
			case R.id.tv_apply://申请，入口为直接加入、关注
				// Status 1 only greets, 0 follows and then greets, and 2 only follows. Any other
				// value does nothing.
				switch (followStatus) {
					case 1:
						sayHelloAction();
						break;
					case 0:
						attention();
						// attention() is asynchronous, so the greeting is sent without waiting for
						// the follow result.
						sayHelloAction();
						break;
					case 2://对方关注了我，关注对方
						attention();
						break;
				}
				break;

			case R.id.rc_switcher2:
				// The switcher button only hides the service bar; nothing here shows it again.
				mLlServiceBar.setVisibility(View.GONE);
				break;
			case R.id.tv_wenti://常见问题
				Intent wentiIntent = new Intent(ChatFollowStatusActivity.this, YiJianFanKuiActivity.class);
				wentiIntent.putExtra("url", "/answer/getFAQList");
				startActivity(wentiIntent);
				break;
			case R.id.tv_fankui://用户反馈
				Intent fankuiIntent = new Intent(ChatFollowStatusActivity.this, YiJianFanKuiActivity.class);
				fankuiIntent.putExtra("url", "/answer/getFeedbackList  ");
				startActivity(fankuiIntent);
				break;
			default:
				break;
		}
	}

	/**
	 * 关注好友
	 */
	private void attention() {
		showProgress();
		SimpleRequest request = new SimpleRequest<>("forum/follow/add_follow", HttpParams.attendtion(tagetId), new BaseParser(), new ICallBack() {
			@Override
			public void onRespose(BaseParser parser) {
				dismissPd();
				if ("0".equals(parser.getCode())) {
					try {
						JSONObject json = new JSONObject(parser.getString());
						// The follow response carries the new status as a numeric string under
						// "message". When present it replaces followStatus and hides the bar; when
						// empty, nothing changes.
						String status = json.optString("message");
						if(!TextUtils.isEmpty(status)){
							followStatus = Integer.parseInt(status);
							llApply.setVisibility(View.GONE);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					new ToastView(parser.getTips()).showCenter();
				}
			}
		});
		HttpUtil.addRequest(request);
	}

	private void sayHelloAction() {
		// The greeting is built from the current user's hospital, thread name and nickname, each
		// read again from UserData on every call.
		String content = "我是" + UserData.getUserInfoDetail(App.getContext()).getPractice_hospital() + UserData.getUserInfoDetail(App.getContext()).getThread_name() + "的@" + UserData.getNickname(App.getContext()) + "，想认识您";
		DialogUtil.sayhelloRequest(tagetId, content);
		// The bar is hidden as soon as the greeting is handed off, without waiting for any result.
		llApply.setVisibility(View.GONE);
	}
}
