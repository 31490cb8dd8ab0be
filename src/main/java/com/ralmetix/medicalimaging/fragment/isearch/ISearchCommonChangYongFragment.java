/*
 * Shows the default page for one module: a search box, a head list of recently viewed items and a
 * bottom list of collected items, all loaded by one request to /Isearch/getDefaultPage. getIntents
 * reads the module type from the arguments to set up the search box and, for module "6", the
 * titles. onResume rereads the module type and requests again, so both lists refresh each time the
 * fragment comes back to the foreground. Errors are ignored, leaving the views as they were.
 */
package com.ralmetix.medicalimaging.fragment.isearch;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.bean.isearch.ISearchCommonResponse;
import com.ralmetix.medicalimaging.bean.isearch.ISearchCommonResponseData;
import com.ralmetix.medicalimaging.customerview.isearch.ISearchCommonChangYongBottomView;
import com.ralmetix.medicalimaging.customerview.isearch.ISearchCommonChangYongHeadView;
import com.ralmetix.medicalimaging.customerview.isearch.ISearchCommonSouSuoHeadView;
import com.ralmetix.medicalimaging.fragment.base.BaseFragment;
import com.ralmetix.medicalimaging.utils.ISearchUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 查看常用的
 *
 */
public class ISearchCommonChangYongFragment extends BaseFragment implements  ISearchUtil.CommonResponseListener{

	private ISearchCommonChangYongHeadView mIscyhvHead; // 常用列表
	private ISearchCommonChangYongBottomView mLvContentList; // 底部
	private ISearchCommonSouSuoHeadView mISearchCommonSouSuoHeadView; //搜索框
    private TextView mTvTitle;

    /**
     * mModuleType is static and shared by all instances of this fragment. The last one created
     * or resumed sets it.
     */
    public static String mModuleType;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_isearch_changyong, container, false);
		initViews(root);
        // Must follow initViews, because getIntents writes into the search box and title views
        // that initViews looks up.
        getIntents();
		return root;
	}

    private void getIntents() {
        Bundle bundle = getArguments();
        mModuleType = bundle.getString(ISearchUtil.REQUEST_MODULE_TYPE);

        //设置搜索框内容
        mISearchCommonSouSuoHeadView.setData(mModuleType);
        // Only module "6" changes the titles; other modules keep the layout's own text.
        if (TextUtils.equals("6", mModuleType)) {
            mTvTitle.setText("订阅");
            mLvContentList.setTitleText("已订阅");
        }
    }

    @Override
	public void onResume() {
		super.onResume();
		// Reread here because another instance may have overwritten the static field since
		// onCreateView ran.
		mModuleType = getArguments().getString(ISearchUtil.REQUEST_MODULE_TYPE);
		requestData();
	}

	private void initViews(View rootView) {
        mTvTitle = (TextView) rootView.findViewById(R.id.tv_title);
        rootView.findViewById(R.id.iv_finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });
		mLvContentList = (ISearchCommonChangYongBottomView) rootView.findViewById(R.id.iscyhv_head_bottom);
		mISearchCommonSouSuoHeadView = (ISearchCommonSouSuoHeadView) rootView.findViewById(R.id.is_search_head);
		mIscyhvHead = (ISearchCommonChangYongHeadView) rootView.findViewById(R.id.iscyhv_head);
	}

	public void requestData(){
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("module", mModuleType);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The body carries only the module and no page, so the whole default page arrives at once
		// in onResponse.
		ISearchUtil.commonRequest(jsonObject,"/Isearch/getDefaultPage",this);
	}

	@Override
	public void onResponse(ISearchCommonResponse iSearchCommonResponse) {
		// Both lists come from the same response and are applied together.
		applyData(iSearchCommonResponse.getUserRecentlyViewed(),iSearchCommonResponse.getUserCollect());
	}

	@Override
	public void onError(String tips) {

	}

	/**
	 * Recently viewed is applied even when empty, so an empty list still reaches the head view.
	 * Collected items are applied the same way, so an empty list also reaches the bottom view.
	 */
	private void applyData(List<ISearchCommonResponseData> userRecentlyViewed,List<ISearchCommonResponseData> userShouCang){
		// A null list leaves that view unchanged, keeping whatever it showed from an earlier
		// response.
		if(null != userRecentlyViewed){
			mIscyhvHead.setData(userRecentlyViewed, mModuleType);

		}

		if(null != userShouCang){
			mLvContentList.setData(userShouCang, mModuleType);
		}
	}

}
