package com.ralmetix.medicalimaging.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.base.BaseActivity;
import com.ralmetix.medicalimaging.fragment.base.BaseFragmentHasFooter;
import com.ralmetix.medicalimaging.fragment.center.SystemMessageFragment;
import com.ralmetix.medicalimaging.fragment.chat.SayHelloListFragment;
import com.ralmetix.medicalimaging.fragment.community.SysMsgChatFragment;
import com.ralmetix.medicalimaging.utils.SpDefaultUtil;
import com.ralmetix.medicalimaging.utils.UMUtil;
import com.ralmetix.medicalimaging.utils.controller.JumpUtil;
import com.ralmetix.medicalimaging.widget.RadioGroupWithRedDot;

public class D0_SysMsgCenterActivity extends BaseActivity{

    /**
     * Tab identifiers. TAB_TYPE_SYSTEM marks the fourth ("yaoqing") tab, page 3.
     */
    public static final int TAB_TYPE_PERSON = 0;
    public static final int TAB_TYPE_CHAT = 1;
    public static final int TAB_TYPE_INVITE = 2;
    public static final int TAB_TYPE_SYSTEM = 3;
    
    private RadioGroupWithRedDot mTabGroup;
    private RadioButton mRbPersonal,mRbChat,mRbInvite,mYaoQing;
    private View mViewback;
    
    private ImageView mDotInvite,mDotYaoQing, mDotPersonal,mDotChat; // 各个TAB上的新消息提醒红点
    
    private ViewPager mViewPager;
    private SystemMessageFragment mPersonFragment,mSystemFragment;
    private SysMsgChatFragment mChatFragment;
    private SayHelloListFragment mSayHelloListFragment;
    private TextView mTitle;
	private int mTabType = TAB_TYPE_PERSON;
	private String mFromPage;
	private boolean mIsE;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.d0_sysmsg_activity);
		Intent intent = getIntent();
		if (intent != null) {
			// Read before initViews, which uses it to reveal the fourth tab.
			mIsE = intent.getBooleanExtra("isE", false);
		}
		initViews();
		this.dismissPd();
	}

	@Override
	protected void onResume() {
		// Paired with onPageEnd in onPause under the same page name.
		UMUtil.onPageStart("chat_inform_view");
		super.onResume();
		
	}
	

	@Override
	protected void onPause() {
		UMUtil.onPageEnd("chat_inform_view");
		super.onPause();
	}


	private void initViews(){
		mViewback = findViewById(R.id.tv_back);
		mTabGroup = (RadioGroupWithRedDot) findViewById(R.id.tab_change_message);
		mRbInvite = (RadioButton) findViewById(R.id.rb_message_invite);
		mYaoQing = (RadioButton) findViewById(R.id.rb_message_yaoqing);
		if (mIsE) {
			// With the fourth tab shown, the invite button takes the middle background and yaoqing
			// takes the right-edge one.
			mRbInvite.setBackgroundResource(R.drawable.toolbar_radio_background_middle_gray);
			mYaoQing.setBackgroundResource(R.drawable.toolbar_radio_background_right_gray);
			findViewById(R.id.rl_yaoqing).setVisibility(View.VISIBLE);
		}
		mRbPersonal = (RadioButton) findViewById(R.id.rb_message_personal);
		mRbChat = (RadioButton) findViewById(R.id.rb_message_chat);
		mDotInvite=(ImageView) findViewById(R.id.invite_new_message_dot);
		mDotYaoQing=(ImageView) findViewById(R.id.invite_yaoqing);
		mDotPersonal=(ImageView) findViewById(R.id.person_new_message_dot);
		mDotChat=(ImageView) findViewById(R.id.chat_new_message_dot);
		mTitle = (TextView)findViewById(R.id.tv_title);
		mTitle.setText("消息提醒");
		
		mViewPager = (ViewPager) findViewById(R.id.system_message_page_viewpager);
		// With 4 pages, a limit of 3 keeps every other page alive, so switching tabs does not
		// recreate fragments.
		mViewPager.setOffscreenPageLimit(3);
		mViewPager.setAdapter(new SystemMessagePagerAdapter(getSupportFragmentManager()));
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				// Page positions 0 to 3 map to personal, chat, invite and yaoqing, the same order
				// OnTabSelected uses for setCurrentItem. Checking a tab runs OnTabSelected, which
				// sets the page already shown.
				switch (position) {         //联动ViewPager
				case 0:
					mTabGroup.check(R.id.rb_message_personal);
					break;
				case 1:
					mTabGroup.check(R.id.rb_message_chat);
					break;
				case 2:
					mTabGroup.check(R.id.rb_message_invite);
					break;
				case 3:
					mTabGroup.check(R.id.rb_message_yaoqing);
                default:
                    break;
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		mViewback.setOnClickListener(this);
		mTabGroup.setOnCheckedChangeListener(new RadioGroupWithRedDot.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(int checkedId) {
				OnTabSelected(checkedId);
            }
        });
		
		// The stored counts are unread totals. Non-zero switches the tab label and, for chat and
		// yaoqing, shows the red dot. The Integer casts expect int values, as OnTabSelected writes
		// them.
		if((Integer)SpDefaultUtil.get("sayHelloCount",0)!=0){
			mRbInvite.setText(getResources().getString(R.string.sayhello));
	    }
		if((Integer)SpDefaultUtil.get("chatCount",0)!=0){
			mRbChat.setText(getResources().getString(R.string.group));
			mDotChat.setVisibility(View.VISIBLE);
		}
		if ((Integer)SpDefaultUtil.get("yaoqing", 0)!=0) {
			mYaoQing.setText("邀请");
			mDotYaoQing.setVisibility(View.VISIBLE);
		} 
		Intent intent = getIntent();
		if(intent!=null){
		    String checked = intent.getStringExtra("checked");
		    mFromPage = intent.getStringExtra("mFromType");
		    // "1" forces the personal tab before the initial selection below is applied.
		    if(TextUtils.equals(checked, "1")){
		        mRbPersonal.setChecked(true);
		    }
		}
        // Applies the starting tab. An id matching no case leaves the pager on its first page.
        OnTabSelected(mTabGroup.getCheckedRadioButtonId());
		// Installed after the initial selection, so the setChecked call above does not trigger
		// these listeners.
		initRadioButtonGroup();
	}
	
	private void initRadioButtonGroup(){
		// Each listener unchecks the other three buttons, so only one tab appears selected.
		mRbPersonal.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					mRbInvite.setChecked(false);
					mYaoQing.setChecked(false);
					mRbChat.setChecked(false);
					OnTabSelected(buttonView.getId());
				}
			}
		});
		
		mRbInvite.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					mYaoQing.setChecked(false);
					mRbPersonal.setChecked(false);
					mRbChat.setChecked(false);
					OnTabSelected(buttonView.getId());
			}
		});
		
		mYaoQing.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				mRbPersonal.setChecked(false);
				mRbInvite.setChecked(false);
				mRbChat.setChecked(false);
				OnTabSelected(buttonView.getId());
			}
		});
		
		mRbChat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				mRbPersonal.setChecked(false);
				mRbInvite.setChecked(false);
				mYaoQing.setChecked(false);
				OnTabSelected(buttonView.getId());
			}
		});
	}
	
    // Tab选择改变
    private void OnTabSelected(int labId){
        switch (labId) {
            case R.id.rb_message_personal:
            	mTabType = TAB_TYPE_PERSON;
            	SpDefaultUtil.put("personalCount", 0);
            	mRbPersonal.setText(Html.fromHtml(getResources().getString(R.string.personal)));
            	mViewPager.setCurrentItem(0);
        		mDotPersonal.setVisibility(View.GONE);
                break;
            case R.id.rb_message_chat:
            	mTabType = TAB_TYPE_CHAT;
            	SpDefaultUtil.put("chatCount", 0);
            	mRbChat.setText(Html.fromHtml(getResources().getString(R.string.group)));
            	mViewPager.setCurrentItem(1);
        		mDotChat.setVisibility(View.GONE);
                break;
            case R.id.rb_message_invite:
            	mTabType = TAB_TYPE_INVITE;
            	SpDefaultUtil.put("sayHelloCount", 0);
            	mRbInvite.setText(Html.fromHtml(getResources().getString(R.string.sayhello)));
            	mViewPager.setCurrentItem(2);
        		mDotInvite.setVisibility(View.GONE);
                break;
            case R.id.rb_message_yaoqing:
            	mTabType = TAB_TYPE_SYSTEM;
            	SpDefaultUtil.put("yaoqing", 0);
            	mYaoQing.setText("邀请");

            	mViewPager.setCurrentItem(3);
        		mDotYaoQing.setVisibility(View.GONE);
                break;
                default:
                    break;
        }
        
    }
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_back:
			finish();
			break;
		default:
			break;
		}
		
	}
	/**
	 * getItem is called only for pages the pager needs to build. The fragment fields hold the
	 * latest instance of each page.
	 */
	private class SystemMessagePagerAdapter extends FragmentStatePagerAdapter{
		
		public SystemMessagePagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {			
			return 4;
		}

		@Override
		public Fragment getItem(int position) {
			BaseFragmentHasFooter fragment = null;
			switch (position) {
			case 0:
				mPersonFragment = SystemMessageFragment.newInstance(TAB_TYPE_PERSON);
				fragment = mPersonFragment;
				break;
			case 1:
				mChatFragment = new SysMsgChatFragment();
				fragment = mChatFragment;
				break;
			case 2:
				mSayHelloListFragment = SayHelloListFragment.newInstance();
				fragment = mSayHelloListFragment;
				break;
			case 3:
				// The fourth page is a SystemMessageFragment created with 2.
				mSystemFragment=SystemMessageFragment.newInstance(2);
				fragment=mSystemFragment;
				break;
			// Not reached while getCount returns 4.
			default:
				break;
			}
			return fragment;
		}
	}
	   @Override
	public void finish() {
		super.finish();
		// When opened from a push, any close also starts the main screen with argument 3,
		// including the back button here.
		if (TextUtils.equals(mFromPage, "push")) {
			startActivity(JumpUtil.getIntentMain(D0_SysMsgCenterActivity.this, 3));
		}
	}
}
