/*
 * Same two-tab expert browser without the search box, but here the page type from the intent is
 * passed into both tab fragments so they can act according to the mode the caller asked for. The
 * radio buttons and the pager stay in step through two listeners. Each time a tab becomes visible,
 * its fragment is told to run SynSelectedItem. As in the search variant, the expert held in
 * mInvitedExpert is returned to the caller when the user leaves.
 */
package com.ralmetix.medicalimaging.activity.chat;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.base.BaseActivity;
import com.ralmetix.medicalimaging.bean.forum.ExpertBean;
import com.ralmetix.medicalimaging.fragment.base.BaseFragment;
import com.ralmetix.medicalimaging.fragment.chat.AllExpertByNameFragment;
import com.ralmetix.medicalimaging.fragment.chat.ExpertByDepartmentFragment;
import com.ralmetix.medicalimaging.utils.UMUtil;

/**
 * 按姓名 / 按科室 查看全部专家
 */
public class AllExpertActivity extends BaseActivity {
	/**
	 * Page-type codes that a caller puts under ALL_EXPERT_PAGE_TYPE_KEY; this class only passes
	 * the chosen value on to the fragments.
	 */
	public static final int ALL_EXPERT_LOOK = 200;//查看
	public static final int ALL_EXPERT_INVITE = 201;//邀请
	public static final int ALL_EXPERT_ADVISORY = 202;//会诊申请
	public static final String ALL_EXPERT_PAGE_TYPE_KEY = "all_expert_page_type";
	
	private ViewPager mViewPager;
	private RadioButton mRbNameOrder;
	private RadioButton mRbDepartmentOrder;
	private ImageView mIvBack;
	private AllExpertByNameFragment mExpertByNameFragment;
	private ExpertByDepartmentFragment mExpertByDepartmentFragment;
	
	/**
	 * Defaults to viewing-only mode when the launching intent has no page type; it is read in
	 * onCreate before initView builds the pager.
	 */
	private int mPageType = ALL_EXPERT_LOOK;
	
	/**
	 * Expert passed back through the "id2name" result extra; null yields a result intent with no
	 * extra.
	 */
	private ExpertBean mInvitedExpert;
	
	public ExpertBean getInvitedExpert() {
		return mInvitedExpert;
	}
	
	public void setInvitedExpert(ExpertBean expertBean) {
		this.mInvitedExpert = expertBean;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		dismissPd();
		setContentView(R.layout.activity_all_expert);
		mPageType = getIntent().getIntExtra(ALL_EXPERT_PAGE_TYPE_KEY, ALL_EXPERT_LOOK);
		initView();
	}

	@Override 
	protected void onResume() {
		UMUtil.onPageStart("chat_expert_view");
		super.onResume();
	}

	@Override 
	protected void onPause() {
		UMUtil.onPageEnd("chat_expert_view");
		super.onPause();
	}
	
	private void initView(){
		findViewById(R.id.iv_creategroup).setVisibility(View.GONE);
		mViewPager = (ViewPager)findViewById(R.id.vp_chat);
		mRbNameOrder = (RadioButton)findViewById(R.id.rb_chatlist);
		mRbDepartmentOrder = (RadioButton)findViewById(R.id.rb_chatfriend);
		mIvBack = (ImageView)findViewById(R.id.iv_title_left);
		
		mRbNameOrder.setText("按姓名");
		mRbDepartmentOrder.setText("按科室");
		
		// Page 0 is by name and page 1 is by department, which is the index order both listeners
		// rely on.
		mViewPager.setAdapter(new AllExpertAdapter(getSupportFragmentManager()));
		mViewPager.setOnPageChangeListener(onPageChangeListener);
		mViewPager.setCurrentItem(0);
		
		mRbNameOrder.setOnCheckedChangeListener(checkedChangeListener);
		mRbDepartmentOrder.setOnCheckedChangeListener(checkedChangeListener);

        mIvBack.setVisibility(View.VISIBLE);
        mIvBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) { 
				backUpdateData();
				finish();
			}
		});
	}

	private class AllExpertAdapter extends FragmentStatePagerAdapter{
		public AllExpertAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			BaseFragment fragment = null;
			switch (position) {
			case 0:
				// A new fragment is created with the current page type each time the adapter
				// builds this page, replacing the stored reference.
				mExpertByNameFragment = AllExpertByNameFragment.newInstance(mPageType);
				fragment = mExpertByNameFragment;
				break;
			case 1:
				mExpertByDepartmentFragment = ExpertByDepartmentFragment.newInstance(mPageType);
				fragment = mExpertByDepartmentFragment;
				break;
			}
			return fragment;
		}
		@Override
		public int getCount() { 
			return 2;
		} 
	}

	private CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Ignores the unchecked events caused by the setChecked(false) calls below, so the
            // pager is not moved twice.
            if (!isChecked) return;

            switch (buttonView.getId()) {
                case R.id.rb_chatlist:
                    mRbNameOrder.setChecked(true);
                    mRbDepartmentOrder.setChecked(false);
                    mViewPager.setCurrentItem(0,true);
                    break;
                case R.id.rb_chatfriend:
                    mRbNameOrder.setChecked(false);
                    mRbDepartmentOrder.setChecked(true);
                    mViewPager.setCurrentItem(1,true);
                    break;
            }					
		}
	};

	private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.SimpleOnPageChangeListener(){
		@Override
		public void onPageSelected(int position) {
			switch (position) {
			case 0: 
				mRbDepartmentOrder.setChecked(false);
				mRbNameOrder.setChecked(true);
				// The field is null until the adapter has built that page, so the call is skipped
				// until then.
				if(mExpertByNameFragment != null){
					mExpertByNameFragment.SynSelectedItem();
				}
				break;
			case 1:
				mRbDepartmentOrder.setChecked(true);
				mRbNameOrder.setChecked(false);
				// SynSelectedItem runs each time this tab becomes visible, so it sees changes made
				// on the other tab.
				if(mExpertByDepartmentFragment != null){
					mExpertByDepartmentFragment.SynSelectedItem();
				}
				break;
			}
		}
	};
	
    /**
     * 添加邀请的专家到前一个界面
     */
    private void backUpdateData() { 

        Intent result = new Intent();
        // The id gets a trailing ";" and is paired with the display name in a two-string array.
        if(mInvitedExpert != null){
            result.putExtra("id2name", new String[]{mInvitedExpert.getId()+";", mInvitedExpert.getTruename()});
        }
        // RESULT_OK is returned even when no expert was set.
        setResult(RESULT_OK, result);
    }

    @Override
    public void onBackPressed() {
		// Sets the result before super.onBackPressed closes the activity, the same order as the
		// back arrow.
		backUpdateData();
        super.onBackPressed();
    }
}
