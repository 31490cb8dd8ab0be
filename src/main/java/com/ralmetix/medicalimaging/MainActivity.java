package com.ralmetix.medicalimaging;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.model.Conversation;

import com.chen.lib.threadpool.CommonThreadPoolFactory;
import com.ralmetix.medicalimaging.app.App;
import com.ralmetix.medicalimaging.bean.usercenter.UserData;
import com.ralmetix.medicalimaging.fragment.D0_UserFragment;
import com.ralmetix.medicalimaging.fragment.LesionFragment;
import com.ralmetix.medicalimaging.fragment.LesionLeftFragment;
import com.ralmetix.medicalimaging.fragment.LetterFragment;
import com.ralmetix.medicalimaging.fragment.LoginFragment;
import com.ralmetix.medicalimaging.fragment.NormalFragment;
import com.ralmetix.medicalimaging.fragment.base.BaseFragment;
import com.ralmetix.medicalimaging.fragment.community.CommunityFragmentV2;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpParams;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.MedicalRequest;
import com.ralmetix.medicalimaging.utils.AppUtils;
import com.ralmetix.medicalimaging.utils.ConfigUtil;
import com.ralmetix.medicalimaging.utils.Constants;
import com.ralmetix.medicalimaging.utils.ConstantsNew;
import com.ralmetix.medicalimaging.utils.FlurryTypes;
import com.ralmetix.medicalimaging.utils.DateUtils;
import com.ralmetix.medicalimaging.utils.SpDefaultUtil;
import com.ralmetix.medicalimaging.utils.SystemUtil;
import com.ralmetix.medicalimaging.utils.Variable;
import com.ralmetix.medicalimaging.widget.MyDialog;
import com.ralmetix.medicalimaging.widget.ToastView;

import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity implements LoginFragment.OnLoginSuccessListener,CommunityFragmentV2.OnSysMsgClickedListener{


	private static final String TAG_MAIN = "main";
	private static String TAG_DISEASE = "disease";
	private static final String TAG_DISCUSS = "discuss";
	private static final String TAG_MINE = "mine";
	private static final String TAG_LOGIN = "login";
	private static final String TAG_LETTER = "letter";
	private RadioButton rb_main;
	private RadioButton rb_letter;
	private RadioButton rb_disease;
	private RadioButton rb_discuss;
	private RadioButton rb_mine;
	private FragmentManager mFragmentManager;

	private TabInfo mLastTabInfo = null;
	long lastClick = 0;
	private TabInfo mInfoMain;
	private TabInfo mInfoDisease;
	private TabInfo mInfoDiscuss;
	private TabInfo mInfoMine;
	private TabInfo mInfoLogin;
	private TabInfo mLetterInfo;
	private ImageView iv_message_1;
	private TextView tv_letter_tips;
	private String mForwordPage;
	private LetterFragment letterFragment;
	private CommunityFragmentV2 communityFragmentV2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		dismissPd();

		mForwordPage = getIntent().getStringExtra("forword");

		AppUtils.setAppStart(true);
		initView();

		mInfoMain = new TabInfo(this, TAG_MAIN, NormalFragment.class, null);
		mInfoDisease = new TabInfo(this, TAG_DISEASE, LesionFragment.class,
				null);
		mInfoDiscuss = new TabInfo(this, TAG_DISCUSS, CommunityFragmentV2.class,
				null);
		mInfoMine = new TabInfo(this, TAG_MINE, D0_UserFragment.class, null);
		mInfoLogin = new TabInfo(this, TAG_LOGIN, LoginFragment.class, null);
		mLetterInfo = new TabInfo(this, TAG_LETTER, LetterFragment.class, null);

		if (mInfoMain.fragment == null) {
			mInfoMain.fragment = (BaseFragment) Fragment.instantiate(
					getApplicationContext(), mInfoMain.clss.getName());
			getSupportFragmentManager().beginTransaction()
					.add(R.id.fl_content, mInfoMain.fragment, mInfoMain.tag)
					.commitAllowingStateLoss();
			mLastTabInfo = mInfoMain;
		}

		forwordLogic();
		checkToUpdate();//检测升级
		HttpParams.sendRegisterRequest();
		HttpParams.requestJMessage();

    }

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// 不保存状态
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		mForwordPage = getIntent().getStringExtra("forword");
		forwordLogic();

		if (letterFragment != null) {
			letterFragment.setUserVisibleHint(true);
		}
	}

	@Override
	public void onSysMsgClicked() {
		iv_message_1.setVisibility(View.GONE);
	}

	@Override
	protected void didGetMessage(String str) {
		try {
			JSONObject obj = new JSONObject(str);
			if (TextUtils.equals(obj.getString("command"),
					"message/notification")) {// 查询消息
				String code = obj.optJSONObject("result").optString("code");
				if (TextUtils.equals(code, "0")) {
					JSONObject notice = obj.optJSONObject("notice");

					int systemCount = 0;
					int personalCount = 0;
					int inviteCount = 0;
					if (notice != null) {
						systemCount = notice.optInt("system");
						personalCount = notice.optInt("personal");
						inviteCount = notice.optInt("invitation");

						SpDefaultUtil.put("systemCount", systemCount);
						SpDefaultUtil.put("personalCount", personalCount);
						SpDefaultUtil.put("inviteCount", inviteCount);
					}

					int count = systemCount + personalCount + inviteCount;
					if (count == 0) {
						iv_message_1.setVisibility(View.GONE);
					} else {
						iv_message_1.setVisibility(View.VISIBLE);
					}
					SpDefaultUtil.put("user_center_msg", count);

					if (mInfoDiscuss.fragment != null) {
						CommunityFragmentV2 discuss = (CommunityFragmentV2) mInfoDiscuss.fragment;
						discuss.didGetMessage();
					}
				}
				// 更新聊天未读提示
				CommonThreadPoolFactory.getDefaultExecutor().execute(jmessageRunnable);
				
			} else if (TextUtils.equals(
					obj.getString("command"),
					"disease/partlist")) {// 病灶列表
				if (mInfoDisease.fragment == null) {
					FragmentTransaction ft = mFragmentManager.beginTransaction();
					mInfoDisease.fragment = (BaseFragment) Fragment
							.instantiate(mInfoDisease.activity,
									mInfoDisease.clss.getName());
					ft.add(R.id.fl_content, mInfoDisease.fragment,
							mInfoDisease.tag);
					ft.commitAllowingStateLoss();
				}
				LesionLeftFragment fl = ((LesionFragment) mInfoDisease.fragment).leftLesionfragment;
				fl.didGetMessage(str);
			} else if (TextUtils.equals(
					obj.getString("command"),
					"softupgrade/android_update")) {
				String mCode = obj.getJSONObject("result")
						.getString("code");
				if (TextUtils.equals(mCode, "0")) {
					JSONObject response = obj
							.optJSONObject("response");
					if (response != null) {
						final String version_code = response
								.optString("version_code");
						String content = response.getString("update_content");
						final String url = response.getString("downloadurl");
						final String force = response.getString("is_force");
						System.out.println("当前版本号是："
								+ AppUtils.getVersionCode(MainActivity.this));
						if (Integer.parseInt(version_code) > AppUtils
								.getVersionCode(MainActivity.this)) {
							final MyDialog dialog = new MyDialog(this,
									"检测到新版本!", content);
							dialog.show();
							dialog.negative.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View arg0) {
									FlurryTypes.onEvent("go_unupdate_app");
									if (TextUtils.equals(force, "1")) {// 强制更新点击取消退出应用
										finish();
									} else {
										dialog.dismiss();
									}
								}

							});
							dialog.positive
									.setOnClickListener(new View.OnClickListener() {

										@Override
										public void onClick(View arg0) {
											FlurryTypes.onEvent("go_update_app");
											SystemUtil.openWebView(url,MainActivity.this);
											if (!TextUtils.equals(force, "1")) {
												dialog.dismiss();
											}

										}
									});
						}

					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(App.getContext()).unregisterReceiver(receiver);
	}
	
	private void forwordLogic() {
		int tab = getIntent().getIntExtra(Constants.EXTRA_TAB, -1);// JumpUtil.getIntentMain: 0 main, 1 discuss, 2 letter, 3 mine
		if (tab >= 0 && tab < 4) {
			switchState(new int[] { R.id.rb_main, R.id.rb_discuss, R.id.rb_letter, R.id.rb_mine }[tab]);
		} else if (TextUtils.isEmpty(mForwordPage)) {
			String pass = UserData.getVerifyStatus();
			if (UserData.isLogged(MainActivity.this)
					&& (TextUtils.equals(pass, "2")
							|| TextUtils.equals(pass, "3") || TextUtils
								.equals(pass, "5"))) {

				switchState(R.id.rb_discuss);

			} else {
				switchState(R.id.rb_mine);
			}
		} else if (TextUtils.equals(mForwordPage, "centerPage")) {
			switchState(R.id.rb_mine);
		} else if (TextUtils.equals(mForwordPage, "chat")) {
			switchState(R.id.rb_letter);

		}
	}

	private void checkToUpdate() {
		
		MedicalRequest request = new MedicalRequest(ConstantsNew.getUrl("softupgrade/android_update"),HttpParams.getRequestJsonString(
				"softupgrade/android_update" , null) , new BaseParser(),
				new ICallBack() {

					@Override
					public void onRespose(BaseParser parser) {
						if (TextUtils.equals("0", parser.getCode())) {
							didGetMessage(parser.getString());
						} else {
							new ToastView(App.getContext(), parser.getTips())
									.showCenter();
						}
					}
				});
		HttpUtil.addRequest(request);
	}

	private void initView() {
		mFragmentManager = getSupportFragmentManager();

		iv_message_1 = (ImageView) findViewById(R.id.iv_message);
		rb_mine = (RadioButton) findViewById(R.id.rb_mine);
		rb_disease = (RadioButton) findViewById(R.id.rb_disease);
		rb_main = (RadioButton) findViewById(R.id.rb_main);
		rb_letter = (RadioButton) findViewById(R.id.rb_letter);
		rb_discuss = (RadioButton) findViewById(R.id.rb_discuss);
		tv_letter_tips = (TextView) findViewById(R.id.iv_letter_tips);

		rb_discuss.setOnCheckedChangeListener(mOnCheckedChangeListener);
		rb_mine.setOnCheckedChangeListener(mOnCheckedChangeListener);
		rb_main.setOnCheckedChangeListener(mOnCheckedChangeListener);
		rb_disease.setOnCheckedChangeListener(mOnCheckedChangeListener);
		rb_letter.setOnCheckedChangeListener(mOnCheckedChangeListener);
		
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Constants.CHATLIST_REFRESH);
		LocalBroadcastManager.getInstance(App.getContext()).registerReceiver(receiver, intentFilter);
		
		rb_discuss.setOnTouchListener(new android.view.View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean isClick = false;
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					if(rb_discuss.isChecked()){
						isClick = true;
						if(communityFragmentV2!=null)
							communityFragmentV2.extraFresh();
					}
					break;
				default:
					break;
				}
				return isClick;
			}
		});
	}

	private CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			if (isChecked) {
				switchState(buttonView.getId());
			}
		}
	};

	public void switchState(int id) {
		rb_discuss.setChecked(false);
		rb_disease.setChecked(false);
		rb_letter.setChecked(false);
		rb_main.setChecked(false);
		rb_mine.setChecked(false);
		FragmentTransaction ft = mFragmentManager.beginTransaction();
		if (mLastTabInfo != null && mLastTabInfo.fragment != null) {
			ft.hide(mLastTabInfo.fragment);
		}

		switch (id) {
		case R.id.rb_main:
			rb_main.setChecked(true);
			FlurryTypes.onEvent("go_normal_page");
			FlurryTypes.onEvent("tab_normal_click");
			if (mInfoMain.fragment == null) {
				mInfoMain.fragment = (BaseFragment) Fragment.instantiate(
						mInfoMain.activity, mInfoMain.clss.getName());

				ft.add(R.id.fl_content, mInfoMain.fragment, mInfoMain.tag);

			} else {
				ft.show(mInfoMain.fragment);
			}
			mLastTabInfo = mInfoMain;
			break;
		case R.id.rb_disease:
			rb_disease.setChecked(true);
			FlurryTypes.onEvent("go_disease_page");
			FlurryTypes.onEvent("tab_lesion_click");
			if (mInfoDisease.fragment == null) {
				mInfoDisease.fragment = (BaseFragment) Fragment.instantiate(
						mInfoDisease.activity, mInfoDisease.clss.getName());
				ft.add(R.id.fl_content, mInfoDisease.fragment, mInfoDisease.tag);
			} else {
				ft.show(mInfoDisease.fragment);
			}
			mLastTabInfo = mInfoDisease;
			break;
		case R.id.rb_discuss:

			rb_discuss.setChecked(true);
			FlurryTypes.onEvent("go_comment_page");
			FlurryTypes.onEvent("tab_forum_click");
			if (mInfoDiscuss.fragment == null) {
				mInfoDiscuss.fragment = (BaseFragment) Fragment.instantiate(
						mInfoDiscuss.activity, mInfoDiscuss.clss.getName());
				ft.add(R.id.fl_content, mInfoDiscuss.fragment, mInfoDiscuss.tag);
				communityFragmentV2 = (CommunityFragmentV2) mInfoDiscuss.fragment;
				((CommunityFragmentV2) mInfoDiscuss.fragment).setOnSysMsgClickedListener(this);
			} else {
				ft.show(mInfoDiscuss.fragment);
			}
			mLastTabInfo = mInfoDiscuss;
			userCheckRequest();
			break;
		case R.id.rb_letter:
			rb_letter.setChecked(true);

			if (mLetterInfo.fragment == null) {
				mLetterInfo.fragment = (BaseFragment) Fragment.instantiate(
						mLetterInfo.activity, mLetterInfo.clss.getName());
				ft.add(R.id.fl_content, mLetterInfo.fragment, mLetterInfo.tag);
				letterFragment = (LetterFragment) mLetterInfo.fragment;

			} else {
				ft.show(mLetterInfo.fragment);
			}
			mLastTabInfo = mLetterInfo;
			break;
		case R.id.rb_mine:

			rb_mine.setChecked(true);
			checkCenterOrLogin();

			break;
		}

		ft.commitAllowingStateLoss();
	}

	private void checkCenterOrLogin() {
		FragmentTransaction ft = mFragmentManager.beginTransaction();

		if (UserData.isLogged(MainActivity.this)) {

			FlurryTypes.onEvent("go_uercenter_page");
			FlurryTypes.onEvent("tab_usercenter_click");
			if (mInfoMine.fragment == null) {
				mInfoMine.fragment = (BaseFragment) Fragment.instantiate(
						mInfoMine.activity, mInfoMine.clss.getName());
				ft.add(R.id.fl_content, mInfoMine.fragment, mInfoMine.tag);
			} else {
				ft.show(mInfoMine.fragment);
				((D0_UserFragment)mInfoMine.fragment).extraFresh() ;
			}
			mLastTabInfo = mInfoMine;
		} else {

			FlurryTypes.onEvent("go_login_page");
			if (mInfoLogin.fragment == null) {
				mInfoLogin.fragment = (BaseFragment) Fragment.instantiate(
						mInfoLogin.activity, mInfoLogin.clss.getName());
				((LoginFragment) mInfoLogin.fragment)
						.setmOnLoginSuccessListener(this);
				ft.add(R.id.fl_content, mInfoLogin.fragment, mInfoLogin.tag);
			} else {
				if (mInfoMine.fragment != null) {
					ft.detach(mInfoMine.fragment);
					mInfoMine.fragment = null;
					if (mInfoDiscuss.fragment != null) {
						ft.detach(mInfoDiscuss.fragment);
						mInfoDiscuss.fragment = null;
					}
				}
				ft.show(mInfoLogin.fragment);
			}
			mLastTabInfo = mInfoLogin;
		}
		ft.commitAllowingStateLoss();
	}

	@Override
	public void onLoginSuccess() {
		boolean isRegisterFirst = (Boolean) SpDefaultUtil.get(com.ralmetix.medicalimaging.utils.Constants.REGISTER_SUC_FIRST, false);
		if (rb_mine.isChecked()) {
			FragmentTransaction ft = mFragmentManager.beginTransaction();
			if (mLastTabInfo != null && mLastTabInfo.fragment != null) {
				ft.hide(mLastTabInfo.fragment);
			}
			ft.commitAllowingStateLoss();
			checkCenterOrLogin();
			if (isRegisterFirst) {
				switchState(R.id.rb_discuss);
			}

		} else {
			rb_mine.setChecked(true);
			if (isRegisterFirst) {
				switchState(R.id.rb_discuss);
			}
		}
	}

	private void onLogin() {
		if (rb_mine.isChecked()) {
			FragmentTransaction ft = mFragmentManager.beginTransaction();
			if (mLastTabInfo != null && mLastTabInfo.fragment != null) {
				ft.hide(mLastTabInfo.fragment);
			}
			ft.commitAllowingStateLoss();
			checkCenterOrLogin();

		} else {
			rb_mine.setChecked(true);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		if (UserData.isLogged(MainActivity.this))
		{
			getSysMsgCountData();
		}
	}

	/**
	 * 刷新消息提示
	 */
	private void getSysMsgCountData() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("user_id", UserData.getUid(this));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		MedicalRequest request = new MedicalRequest(ConstantsNew.getUrl("message/notification"),HttpParams.getRequestJsonString(
				"message/notification" , jsonObject) , new BaseParser(),
				new ICallBack() {

					@Override
					public void onRespose(BaseParser parser) {
						if (TextUtils.equals("0", parser.getCode())) {
							didGetMessage(parser.getString());
						} else {
							new ToastView(App.getContext(), parser.getTips())
									.showCenter();
						}
					}
				});
		HttpUtil.addRequest(request);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println("请求代码：" + requestCode + ",返回代码：" + resultCode);
		if (requestCode == 10001 || requestCode == 10002) {
			mInfoDiscuss.fragment.onActivityResult(requestCode, resultCode,
					data);
		}

		if (requestCode == ConfigUtil.REQUEST_CODE_LOGIN
				&& resultCode == RESULT_OK) {
			onLogin();

		}
		
		if(requestCode==ConfigUtil.REQUEST_CODE_LOGINOUT
				&& resultCode==RESULT_OK){
			onLogin();
		}
		
		if (requestCode == ConfigUtil.REQUEST_CODE_EDITMESSAGE
				&& resultCode == RESULT_OK) {
			
			onLogin();
		}
		if (requestCode == ConfigUtil.REQUEST_CODE_THREADDETAIL && resultCode == RESULT_OK) {
			 mInfoDiscuss.fragment.onActivityResult(requestCode, resultCode,
					data);
		}
		
		if (requestCode == ConfigUtil.REQUEST_CODE_SENDTHREAD && resultCode == RESULT_OK) {
			 mInfoDiscuss.fragment.onActivityResult(requestCode, resultCode,
					data);
		}
		
		if(requestCode == ConfigUtil.REQUEST_CODE_EDITMESSAGE
				&& resultCode==10008){
			if(mInfoMine == null) {
				mInfoMine = new TabInfo(this, TAG_MINE, D0_UserFragment.class, null);
			}
			if(mInfoMine.fragment == null) {
				mInfoMine.fragment = (BaseFragment) Fragment.instantiate(mInfoMine.activity, mInfoMine.clss.getName());
				// added hidden, and at once, so it takes the result attached and the tab later shows it
				mFragmentManager.beginTransaction().add(R.id.fl_content, mInfoMine.fragment, mInfoMine.tag)
						.hide(mInfoMine.fragment).commitNowAllowingStateLoss();
			}
			mInfoMine.fragment.onActivityResult(requestCode, resultCode, data);
		}
		
		if(requestCode == ConfigUtil.REQUEST_ENETER_FORUM_DEITAL 
				&& resultCode == RESULT_OK){
			 mInfoDiscuss.fragment.onActivityResult(requestCode, resultCode,
					 data);
		}
		
	}

	private long exitTime = 0;

	@Override
	public void finish() {
		// 两秒内再次调用才真正退出
		if ((System.currentTimeMillis() - exitTime) > 2000) {

			ToastView toast = new ToastView(getApplicationContext(),
					getResources().getText(R.string.again_exit).toString());
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			exitTime = System.currentTimeMillis();

		} else {

			HttpUtil.cancelAllRequest();
			CommonThreadPoolFactory.shutDownAllPools();			
			AppUtils.setAppStart(false);
			ToastView.cancel();
			Variable.getInstance().clear();
			super.finish();

		}

	}
	
	// 统计聊天未读数并更新提示
	Runnable jmessageRunnable = new Runnable() {

		@Override
		public void run() {
			List<Conversation> mDatas = JMessageClient
					.getConversationList();
			
			if (mDatas == null || mDatas.size() == 0) {
				return ;
			}
			int count = 0;
			for (Conversation conversation : mDatas) {
				int msgCount = conversation.getUnReadMsgCnt();
				count += msgCount;
			}
			if (count > 99) {
				count = 99;
			}
			final int tempCount = count;
			
			SpDefaultUtil.put("attentionCount", count);
			tv_letter_tips.post(new Runnable() {
				
				@Override
				public void run() {
					if (tempCount > 0) {
						showMessageTips(String.valueOf(tempCount));
					} else {
						hideMessageTips();
					}
				}
			});
			
			int systemCount = (Integer) SpDefaultUtil.get("systemCount", 0);
			int personalCount = (Integer) SpDefaultUtil.get("personalCount", 0);
			final int count2 = systemCount + personalCount;
			
			tv_letter_tips.post(new Runnable() {
				
				@Override
				public void run() {
					if (count2 == 0) {
						iv_message_1.setVisibility(View.GONE);
					} else {
						iv_message_1.setVisibility(View.VISIBLE);
					}
				}
			});
			SpDefaultUtil.put("user_center_msg", count2);
		}
	};
	
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (TextUtils.equals(action, Constants.CHATLIST_REFRESH)) {
				CommonThreadPoolFactory.getDefaultExecutor().execute(jmessageRunnable);	
			}
		}
	};
	
	private void userCheckRequest(){
		long lastTime = (Long) SpDefaultUtil.get("lastTime", 0l);
		if(lastTime!=0){			
			Date lastCheckDate = new Date(lastTime);
			Date currentDate = new Date(System.currentTimeMillis());
			if (DateUtils.areSomeDay(lastCheckDate, currentDate)) {
				return;
			}	
		}
		MedicalRequest request = new MedicalRequest(ConstantsNew.getUrl("usercheck/user_check"),HttpParams.getRequestJsonString(
				"usercheck/user_check" , null) , new BaseParser(),
				new ICallBack() {

					@Override
					public void onRespose(BaseParser parser) {
						if (TextUtils.equals("0", parser.getCode())) {
							SpDefaultUtil.put("lastTime", System.currentTimeMillis());
							ToastView tv = new ToastView(App.getContext(), parser.getTips());
							tv.showCenter();
						} 
					}
				});
		HttpUtil.addRequest(request);
		
	}
	
	public void showMessageTips(String count) {
		tv_letter_tips.setText(count);
		tv_letter_tips.setVisibility(View.VISIBLE);
		if (letterFragment != null) {
			letterFragment.unReadTips(2);
		}
	}

	public void hideMessageTips() {
		tv_letter_tips.setVisibility(View.GONE);
		tv_letter_tips.setText("");
		if (letterFragment != null) {
			letterFragment.unReadTips(1);
		}
	}
}
