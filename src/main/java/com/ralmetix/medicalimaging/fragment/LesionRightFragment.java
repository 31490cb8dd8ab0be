/*
 * Shows a pull-to-refresh list of subjects fetched from the "disubject/lists_1_9_0" endpoint. A
 * refresh starts either from loadWhenVisible or from a pull gesture through the XListView
 * listener, and both send the same MedicalRequest. The SubjectParser result is passed to
 * refreshListData, which creates the adapter on the first non-empty result and reuses it after
 * that. Every path through refreshListData ends in onLoadOver, which stops the list's indicators.
 * Pull-to-load-more is turned off, so the whole list arrives in one request.
 */
package com.ralmetix.medicalimaging.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.external.maxwin.view.XListView;
import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.adapter.usercenter.LesSpecialSubAdapter;
import com.ralmetix.medicalimaging.bean.SpecialSubjectData;
import com.ralmetix.medicalimaging.fragment.base.BaseFragment;
import com.ralmetix.medicalimaging.parse.SubjectParser;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpParams;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.MedicalRequest;
import com.ralmetix.medicalimaging.utils.ConstantsNew;

import java.util.List;

/**
 * 查看病情分类
 */

public class LesionRightFragment extends BaseFragment implements XListView.IXListViewListener {
	/**
	 * Stays null until the first successful, non-empty response, which is how refreshListData
	 * tells the first load from later ones.
	 */
	private LesSpecialSubAdapter mSubjectAdapter;
	private XListView mLesListView;
	
	public static LesionRightFragment newInstance() {
		LesionRightFragment lesionRightFragment = new LesionRightFragment();
		return lesionRightFragment;
	}
	
	@Override
	protected void loadWhenVisible() {
		super.loadWhenVisible();
		// Goes through the same path as a pull refresh, so the first visible load and later
		// refreshes send an identical request.
		onRefresh(0);
	}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.lesion_right_fragment, container, false);
        initViews(mainView);
        return createView(mainView);
    }
    
    private void requestData() {
    	MedicalRequest disubjectRequest = new MedicalRequest(
    			ConstantsNew.getUrl("disubject/lists_1_9_0"), 
    			HttpParams.getRequestJsonString("disubject/lists_1_9_0", null), 
    			new SubjectParser(),
    			new ICallBack() {
    				@Override
    				public void onRespose(BaseParser parser) {
    					// refreshListData casts the parser back to SubjectParser, so it relies on
    					// the SubjectParser given to this request.
    					refreshListData(parser);
    				}
    			});
    	HttpUtil.addRequest(disubjectRequest);
    }

    private void initViews(View mainView) {
    	mLesListView = (XListView) mainView.findViewById(R.id.les_lv);
    	mLesListView.setPullLoadEnable(false); // 设置为false，就不需要page数目这个参数进行切页
    	mLesListView.setPullRefreshEnable(true);
		// onRefresh and onLoadMore ignore their id argument, so the 0 given here does not change
		// which request runs.
		mLesListView.setXListViewListener(this, 0);
    }
	
	@Override
	public void onRefresh(int id) {
		requestData();
	}

	@Override
	public void onLoadMore(int id) {
	}
	
	private void refreshListData(BaseParser parser) {
		SubjectParser subjectParser = (SubjectParser) parser;
		// Only a code of "0" touches the list. Any other code keeps the rows already shown and
		// just stops the indicators below.
		if (TextUtils.equals(subjectParser.getCode(), "0")) {
			List<SpecialSubjectData> specialSubjectDataList = subjectParser.getSubJectList();
			// A null or empty list also keeps the current rows instead of clearing them, then
			// returns early after stopping the indicators.
			if (specialSubjectDataList == null || specialSubjectDataList.size() == 0) {
				onLoadOver(mLesListView);
				return;
			}
			if (mSubjectAdapter == null) {
				mSubjectAdapter = new LesSpecialSubAdapter(getActivity());
				mSubjectAdapter.setDataList(specialSubjectDataList);
				mLesListView.setAdapter(mSubjectAdapter);
				// The divider height is set only once, when the adapter is first attached;
				// setDividerHeight takes a value in pixels.
				mLesListView.setDividerHeight(60);
			} else {
				mSubjectAdapter.setDataList(specialSubjectDataList);
				mSubjectAdapter.notifyDataSetChanged();
			}
		}
		onLoadOver(mLesListView);
	}
	
	/**
	 * Stops both the refresh and the load-more indicators whichever one was active, then updates
	 * the list's refresh time.
	 */
	private void onLoadOver(XListView xListView) {
		xListView.stopRefresh();
		xListView.stopLoadMore();
		xListView.setRefreshTime();
	}
}
