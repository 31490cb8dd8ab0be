/*
 * Loads question-vote entries from the forum/question_vote/heat/ endpoint for one subscribed
 * category, in a list provided by BaseFragmentAnswersVote. newInstance stores the category under
 * "category", onCreate reads it back, and getRequest combines it with the user id and the
 * inherited mPage into the JSON body. The response goes to the inherited refreshData.
 */
package com.ralmetix.medicalimaging.fragment.subscribe;

import android.os.Bundle;
import android.text.TextUtils;

import com.ralmetix.medicalimaging.bean.SubscribeCatetory;
import com.ralmetix.medicalimaging.bean.usercenter.UserData;
import com.ralmetix.medicalimaging.fragment.base.BaseFragmentAnswersVote;
import com.ralmetix.medicalimaging.parse.AnswerVoteParser;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpParams;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.MedicalRequest;
import com.ralmetix.medicalimaging.utils.ConstantsNew;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentHote extends BaseFragmentAnswersVote {

	private SubscribeCatetory category;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if(bundle != null){
			// category stays null when the fragment has no arguments, and getRequest dereferences
			// it, so instances should come from newInstance.
			category = (SubscribeCatetory) bundle.getSerializable("category");
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setUserVisibleHint(true);
	}

	public static FragmentHote newInstance(SubscribeCatetory category) {
		final FragmentHote subscribe = new FragmentHote();
		Bundle bundle = new Bundle();
		bundle.putSerializable("category", category);
		subscribe.setArguments(bundle);
		return subscribe;
	}

	@Override
	protected MedicalRequest getRequest() {
		JSONObject requestParam = new JSONObject();
		try {
			// Dis-cate "1" and "3" both give res_name "thread" and "2" gives "tag"; any other
			// value leaves res_name out of the body.
			if (TextUtils.equals(category.getDisCate(), "1") || TextUtils.equals(category.getDisCate(), "3")){
				requestParam.put("res_name","thread");
			}else if(TextUtils.equals(category.getDisCate(), "2")){
				requestParam.put("res_name","tag");
			}
			requestParam.put("user_id", UserData.getUid(getActivity()));
			requestParam.put("page", mPage);
			requestParam.put("res_id", category.getTypeId());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// A fresh parser and request are built on every call and stored in the inherited fields
		// before being returned.
		parser = new AnswerVoteParser();
		medicalRequest = new MedicalRequest<AnswerVoteParser>(ConstantsNew.BASE_URL + "forum/question_vote/heat/", HttpParams.getRequestJsonString(
				"forum/question_vote/heat/", requestParam), parser,
				new ICallBack() {
					@Override
					public void onRespose(BaseParser parser) {
						refreshData(parser);
					}

				});
		return medicalRequest;
	}

	@Override
	protected void lazyLoad() {
		super.lazyLoad();
		requestData(false);
		// The progress indicator is shown after the request has been started.
		showProgress();
	}

	public void pullToRefreshData(){
		if(mListView != null){
			// Jumps back to the first row, then requests with the same false flag that lazyLoad
			// uses; nothing happens before the list view exists.
			mListView.setSelection(0);
            requestData(false);
        }
	}
}
