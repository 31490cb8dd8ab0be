/*
 * Hosts two pages, anatomy position and system classification, in a ViewPager driven by a
 * RadioGroup, and keeps the two in step in both directions. The first page's fragment also answers
 * a category dialog that switches its grid between anatomy and system lists. The chosen mode is
 * kept in type and passed to the search popup. The search and category icons are visible only
 * while the first page is selected.
 */
package com.ralmetix.medicalimaging.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.fragment.base.BaseFragment;
import com.ralmetix.medicalimaging.widget.SearchLesionManager;
import com.ralmetix.medicalimaging.widget.dialogsview.LesCategoryDialog;

public class LesionFragment extends BaseFragment implements View.OnClickListener, LesCategoryDialog.LesCategoryhDialogListener{

    private View mView;
    private ViewPager mViewPager;
    private RadioGroup mRblesion;
    public LesionLeftFragment leftLesionfragment;//解剖位置
    private LesionRightFragment rightLesionFragment;//系统分类
    private ImageView mSearchView;
    private ImageView mIvCategory;//解剖系统病例列表分类
    /**
     * Holds "1" or "2" and is parsed to an int when the search popup opens. It is set only by the
     * two category dialog callbacks at the end of the class.
     */
    private String  type = "1";	//分类搜索  1为解剖位置  2为系统分类

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.lesion_fragment, container, false);
        mViewPager = (ViewPager) mView.findViewById(R.id.vp_normal);
        // The child fragment manager is used because the pages are nested inside this fragment.
        mViewPager.setAdapter(new LesionAdapter(getChildFragmentManager()));
        mRblesion = (RadioGroup) mView.findViewById(R.id.rd_radio_group);
        mSearchView=(ImageView)mView.findViewById(R.id.iv_right_image1);
        mIvCategory=(ImageView)mView.findViewById(R.id.iv_category);
        mView.findViewById(R.id.iv_menu).setVisibility(View.GONE);
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mSearchView.setOnClickListener(this);
        mIvCategory.setOnClickListener(this);
        mRblesion.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                OnTabSelected(checkedId);
            }
            
        });
        // Maps swipes back to the radio buttons. Page 0 checks rb_button2 and page 1 checks
        // rb_button1, which is the reverse of the pairing in OnTabSelected, so a swipe and a tap
        // end in the same state.
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                switch (position) {
                case 0:
                    mRblesion.check(R.id.rb_button2);
                    break;
                case 1:
                    mRblesion.check(R.id.rb_button1);
                    break;

                default:
                    break;
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.iv_right_image1: {
            SearchLesionManager searchDialog = new SearchLesionManager(getActivity(), Integer.parseInt(type));
            // Opens the popup below the search icon, offset 80 past its height; with a 120-pixel
            // icon the y offset is 200.
            searchDialog.show(0,mSearchView.getHeight()+80);
            break;
        }
        case R.id.iv_category:{
        	LesCategoryDialog  lesCategoryDialog =new LesCategoryDialog(getActivity());
        	// The dialog's choice comes back to this fragment through getJiepoCategory or
        	// getSystemCategory.
        	lesCategoryDialog.setReplyDialogListener(this);
        	lesCategoryDialog.show();
			break;
		}
            default:
            break;
        }
    }

    /**
     * rb_button1 shows page 1 and hides both icons, while rb_button2 shows page 0 and shows the
     * icons again.
     */
    protected void OnTabSelected(int checkedId) {
        switch (checkedId) {
        case R.id.rb_button1:{
            mSearchView.setVisibility(View.GONE);
            mIvCategory.setVisibility(View.GONE);
            mViewPager.setCurrentItem(1);
            break;
        }
        case R.id.rb_button2:{
            mSearchView.setVisibility(View.VISIBLE);
            mIvCategory.setVisibility(View.VISIBLE);
            mViewPager.setCurrentItem(0);
            break;
        }
        default:
            break;
        }
    }

    private class LesionAdapter extends FragmentStatePagerAdapter {

        public LesionAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object item = super.instantiateItem(container, position);
            if (position == 0) {
                leftLesionfragment = (LesionLeftFragment) item;
            }
            return item;
        }

        @Override
        public Fragment getItem(int position) {
            BaseFragment fragment = null;
            switch (position) {
            case 0:
                if (leftLesionfragment == null) {
                	leftLesionfragment = LesionLeftFragment.newInstance();;
                }
                fragment = leftLesionfragment;
                break;
            case 1:
                if (rightLesionFragment == null) {
                    rightLesionFragment = LesionRightFragment.newInstance();
                }
                fragment = rightLesionFragment;
                break;
            default:
                break;
            }
            return fragment;
        }

    }
    /**
     * 解剖病例列表
     */
	@Override
	public void getJiepoCategory() {
		// If the left page does not exist yet, only type changes and no grid visibility is
		// touched.
		type = "1";
		if (leftLesionfragment!=null) {
			leftLesionfragment.showJiePo();
		}
		
	}
	/**
	 * 系统病例
	 */
	@Override
	public void getSystemCategory() {
		type = "2";
		if (leftLesionfragment!=null) {
			leftLesionfragment.showSystem();
		}		
	}

}
