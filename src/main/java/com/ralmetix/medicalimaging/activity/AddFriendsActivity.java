/*
 * Entry screen for adding friends: a fake search box opens user search, and three rows each open a
 * fragment host titled for recommendations, phone contacts or schoolmates. initView reads the
 * "from" and "key_content" extras and wires every clickable view to onClick, which picks the
 * target by view id.
 */
package com.ralmetix.medicalimaging.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.base.BaseActivity;
import com.ralmetix.medicalimaging.fragment.userlist.ContactFragment;
import com.ralmetix.medicalimaging.fragment.userlist.RecommendFragment;
import com.ralmetix.medicalimaging.fragment.userlist.SchoolMateFragment;
import com.ralmetix.medicalimaging.utils.controller.JumpUtil;

/**
 * 添加好友入口activity,其下有：1、搜索好友；2、轻盈推荐；3、电话联系人；4、校友
 *
 */
public class AddFriendsActivity extends BaseActivity implements View.OnClickListener{
	
	private TextView mTvLeftCancleBtn;
	
	/**用于装模拟搜索框**/
	private View fakeSearchView;
	/**搜索框的提示 **/
	private TextView tvSearch;
	private String value;
	private String from;//从哪边点击进来

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_add_friends_layout);
		initView();
	}

	private void initView() {
		// Closes any progress dialog shown by BaseActivity before the screen is built.
		dismissPd();
		from=getIntent().getStringExtra("from");
		value=getIntent().getStringExtra("key_content");
		
		mTvLeftCancleBtn=(TextView) findViewById(R.id.tvTitleBtnLeftButton);
		mTvLeftCancleBtn.setOnClickListener(this);
		mTvLeftCancleBtn.setVisibility(View.VISIBLE);
		
		((TextView)findViewById(R.id.tvTitleArrowBtnLeft)).setVisibility(View.GONE);
		((TextView)findViewById(R.id.tvTitleName)).setText(R.string.add_new_friend);
		
		findViewById(R.id.ll_qy_recommend).setOnClickListener(this);
		findViewById(R.id.ll_phone_contacter).setOnClickListener(this);
		findViewById(R.id.ll_schoolmate).setOnClickListener(this);
		
		/**初始化模拟搜索框**/
		fakeSearchView=findViewById(R.id.rl_search);
		// The search box is a plain view that only navigates; typing happens on the screen
		// JumpUtil opens.
		fakeSearchView.setOnClickListener(this);
		tvSearch=(TextView) findViewById(R.id.tv_search);
		tvSearch.setHint("搜索昵称/手机号");
	}
	
	@Override
	public void onClick(View v) {
		// BaseActivity's click handling runs first, before the ids handled here.
		super.onClick(v);
		switch (v.getId()) {
		//点击进入搜索用户
		case R.id.rl_search:
			JumpUtil.gotoSearchUser(this);
			break;
		//点击进入轻盈推荐
		case R.id.ll_qy_recommend:
			// JumpUtil builds an intent from the fragment class and a subtitle; the same pattern
			// is used for the next two rows.
			startActivity(JumpUtil.getIntentSubTitle(this, RecommendFragment.class, "轻盈推荐"));
			break;
		//点击进入电话联系人
		case R.id.ll_phone_contacter:
			startActivity(JumpUtil.getIntentSubTitle(this, ContactFragment.class, "电话联系人"));
			break;
		//点击进入校友
		case R.id.ll_schoolmate :
			startActivity(JumpUtil.getIntentSubTitle(this, SchoolMateFragment.class, "校友"));
			break;
		/**返回**/
		case R.id.tvTitleBtnLeftButton:
			finish();
			break;
		default:
			break;
		}
	}
}
