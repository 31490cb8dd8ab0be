/*
 * Lists answer-vote posts for one subscribed category by paging through the vote_option_by_cate
 * endpoint with post_type_extend "4". newInstance stores the category in the argument bundle and
 * onCreate reads it back. The base class asks getRequest for each page's request, and the callback
 * hands the response to its refreshData. Both lazyLoad and pullToRefreshData start a load with
 * requestData(false).
 */
package com.ralmetix.medicalimaging.fragment.subscribe;

import android.os.Bundle;

import com.ralmetix.medicalimaging.bean.SubscribeCatetory;
import com.ralmetix.medicalimaging.fragment.base.BaseFragmentAnswersVote;
import com.ralmetix.medicalimaging.parse.AnswerVoteParser;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpParams;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.MedicalRequest;
import com.ralmetix.medicalimaging.utils.ConstantsNew;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentAnswers extends	BaseFragmentAnswersVote {
	private SubscribeCatetory category;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if(bundle != null) {
			// Set only when arguments exist; getRequest dereferences it without a check, so build
			// this fragment through newInstance.
			category = (SubscribeCatetory) bundle.getSerializable("category");
		}
		
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Sets the user-visible hint to true as soon as the activity exists, whatever the host set
		// earlier.
		setUserVisibleHint(true);
	}
	
	public static FragmentAnswers newInstance(SubscribeCatetory category) {
		FragmentAnswers subscribe = new FragmentAnswers();
		Bundle bundle = new Bundle();
		bundle.putSerializable("category", category);
		subscribe.setArguments(bundle);
		return subscribe;
	}
	
	@Override
	protected MedicalRequest getRequest() {
		JSONObject requestParam = new JSONObject();
		try {
			requestParam.put("post_type_extend", "4");
			// mPage is the base class's page counter, sent as is.
			requestParam.put("page", mPage);
			requestParam.put("dis_cate_flag", category.getDisCate());
			requestParam.put("type_id", category.getTypeId());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// A fresh AnswerVoteParser is stored in the shared parser field on every build, replacing
		// the one from the previous page.
		parser = new AnswerVoteParser();
		medicalRequest = new MedicalRequest<BaseParser>(ConstantsNew.BASE_URL + "forum/specialist_post/vote_option_by_cate", HttpParams.getRequestJsonString("forum/specialist_post/vote_option_by_cate", requestParam), parser, new ICallBack() {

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
		// The progress indicator is shown after the request has been handed off.
		showProgress();
	}
	
	/**
	 * Does nothing until the list view exists; otherwise it scrolls to the top and reloads.
	 */
	public void pullToRefreshData() {
		if (mListView != null) {
			mListView.setSelection(0);
			requestData(false);
		}
	}
}
