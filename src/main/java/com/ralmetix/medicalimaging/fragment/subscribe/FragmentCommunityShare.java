/*
 * Lists posts of type "1" for one subscribed category from the vote_option_by_cate endpoint and
 * parses them with CommunityTotalDataParser. The category comes from newInstance's argument bundle
 * and is read in onCreate. The base class calls getRequest for each page, and the callback passes
 * the response to its refreshData. lazyLoad and pullToRefreshData both reload through
 * requestData(false).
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

public class FragmentCommunityShare extends BaseFragmentCommunitySubscribe {
	private SubscribeCatetory category;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if(bundle != null) {
			// May stay null; getRequest checks for that.
			category = (SubscribeCatetory) bundle.getSerializable("category");
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Sets the user-visible hint to true as soon as the activity exists.
		setUserVisibleHint(true);
	}
	
	
	public static FragmentCommunityShare newInstance(SubscribeCatetory category) {
		FragmentCommunityShare subscribe = new FragmentCommunityShare();
		Bundle bundle = new Bundle();
		bundle.putSerializable("category", category);
		subscribe.setArguments(bundle);
		return subscribe;
	}
	@Override
	protected MedicalRequest getRequest() {
		// The base getRequest is called first and its return is discarded.
		super.getRequest();
		JSONObject requestParam = new JSONObject();
		try {
			// A null category leaves the body as an empty JSON object.
			if(category != null) {
				requestParam.put("post_type_extend", "1");
				requestParam.put("page", mPage);
				requestParam.put("dis_cate_flag", category.getDisCate());
				requestParam.put("type_id", category.getTypeId());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The URL and the body helper both carry the same path string, so change them together.
		medicalRequest = new MedicalRequest<BaseParser>(ConstantsNew.BASE_URL + "forum/specialist_post/vote_option_by_cate", HttpParams.getRequestJsonString("forum/specialist_post/vote_option_by_cate", requestParam), new CommunityTotalDataParser( ), new ICallBack() {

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
		// The progress indicator is shown after requestData has been called.
		showProgress();
	}


	/**
	 * Ignored until the list view exists; otherwise it resets the scroll to the top and reloads.
	 */
	public void pullToRefreshData() {
		if (mListView != null) {
			mListView.setSelection( 0);
			requestData(false);
		}
	}
}
