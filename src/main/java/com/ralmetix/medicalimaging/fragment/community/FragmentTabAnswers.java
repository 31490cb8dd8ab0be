/*
 * Answers tab of a paged post list. getRequest builds a request for page mPage and passes each
 * response to the base class's refreshData. lazyLoad fetches only when a user is logged in, and
 * analytics page start and end events bracket the time the tab is visible.
 */
package com.ralmetix.medicalimaging.fragment.community;

import com.ralmetix.medicalimaging.app.App;
import com.ralmetix.medicalimaging.bean.usercenter.UserData;
import com.ralmetix.medicalimaging.fragment.base.BaseFragmentAnswersVote;
import com.ralmetix.medicalimaging.parse.AnswerVoteParser;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpParams;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.MedicalRequest;
import com.ralmetix.medicalimaging.utils.ConstantsNew;
import com.ralmetix.medicalimaging.utils.L;
import com.ralmetix.medicalimaging.utils.UMUtil;

public class FragmentTabAnswers extends BaseFragmentAnswersVote{

	public static FragmentTabAnswers newInstance() {
		FragmentTabAnswers subscribe = new FragmentTabAnswers();
		return subscribe;
	}
	@Override
	protected MedicalRequest getRequest() {
		// The base getRequest runs first, then this method replaces the shared parser and
		// medicalRequest fields that the base class uses.
		super.getRequest();
		parser = new AnswerVoteParser();
		// The page number appears both in the URL query and in the parameters built from the same
		// mPage value.
		medicalRequest = new MedicalRequest(ConstantsNew.BASE_URL+"forum/post/get_post_list?from=answer&current_page=" +mPage
				, HttpParams.getQAnswerParams(String.valueOf(mPage)), parser, new ICallBack() {
			@Override
			public void onRespose(BaseParser parser) {
				L.e("getQAnswerParams " + parser.getString());
				refreshData(parser);
			}
		}, isShouldCache);
		return medicalRequest;
	}

	@Override
	protected void lazyLoad() {
		super.lazyLoad();
		if (UserData.isLogged(App.getContext())) {
			showProgress();
			requestData(false);
		}
	}

	@Override
	protected byte getPostType() {
		// Identifies this tab's posts as type 4 to the base class.
		return 4;
	}
	public void pullToRefreshData() {
		// mListView is null until the base class creates the list, and then the call does nothing.
		// Otherwise it scrolls to the top before reloading.
		if (mListView != null){
			mListView.setSelection(0);
			requestData(false);
		}
	}
	@Override
	protected void loadWhenVisible() {
		super.loadWhenVisible();
		UMUtil.onPageStart("ask_view");
	}

	@Override
	protected void loadWhenInvisible() {
		super.loadWhenInvisible();
		UMUtil.onPageEnd("ask_view");
	}
}
