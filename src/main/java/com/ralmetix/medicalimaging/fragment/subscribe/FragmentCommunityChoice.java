/*
 * Lists the digest posts of one subscribed category from the digest_list_by_type endpoint, 20 per
 * page, and parses them with CommunityTotalDataParser. Unlike the other subscription tabs, it
 * sends no post_type_extend. The category arrives through newInstance's argument bundle and is
 * read in onCreate. The base class calls getRequest for each page, and the callback hands the
 * response to its refreshData.
 */
package com.ralmetix.medicalimaging.fragment.subscribe;

import android.os.Bundle;

import com.ralmetix.medicalimaging.bean.SubscribeCatetory;
import com.ralmetix.medicalimaging.fragment.base.BaseFragmentCommunitySubscribe;
import com.ralmetix.medicalimaging.parse.CommunityTotalDataParser;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpParams;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.MedicalRequest;
import com.ralmetix.medicalimaging.utils.ConstantsNew;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentCommunityChoice extends BaseFragmentCommunitySubscribe {
	private SubscribeCatetory category;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if(bundle != null) {
			// Left null when there are no arguments, but getRequest reads it without a check, so
			// create this fragment only through newInstance.
			category = (SubscribeCatetory) bundle.getSerializable("category");
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Sets the user-visible hint to true as soon as the activity exists.
		setUserVisibleHint(true);
	}
	
	
	public static FragmentCommunityChoice newInstance(SubscribeCatetory category) {
		FragmentCommunityChoice subscribe = new FragmentCommunityChoice();
		Bundle bundle = new Bundle();
		bundle.putSerializable("category", category);
		subscribe.setArguments(bundle);
		return subscribe;
	}
	@Override
	protected MedicalRequest getRequest() {
		// Calls the base getRequest first; its return value is discarded.
		super.getRequest();
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("page", mPage);
			jsonObject.put("type_id", category.getTypeId());
			// The page size goes out as the string "20", not a number.
			jsonObject.put("page_size", "20");
			jsonObject.put("dis_cate_flag", category.getDisCate());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The path appears in both the URL and the body helper, so change them together.
		medicalRequest = new MedicalRequest<BaseParser>(ConstantsNew.BASE_URL + "forum/post/digest_list_by_type", HttpParams.getRequestJsonString("forum/post/digest_list_by_type", jsonObject), new CommunityTotalDataParser( ), new ICallBack() {

			@Override
			public void onRespose(BaseParser result) {
				refreshData(result);
				
			}
		});
		return medicalRequest;
	}

	@Override
	protected void lazyLoad() {
		super.lazyLoad();
		requestData(false);
		// The progress indicator is shown after the load has been queued.
		showProgress();
	}


	/**
	 * Scrolls back to the top and reloads; ignored while the list view is null.
	 */
	public void pullToRefreshData() {
		if(mListView != null) {
			mListView.setSelection(0);
			requestData(false);
		}
	}
}
