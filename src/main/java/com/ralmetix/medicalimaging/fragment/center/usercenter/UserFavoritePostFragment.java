/*
 * Lists the current user's favourite forum posts (type "1") in a pull-up-to-load list, 20 items
 * per page. onActivityCreated wires the list and then loads page 1. Each pull-up requests the next
 * page until an empty page sets isLastPostPage. Tapping a row first checks that the user is logged
 * in and verified. It then copies the row's UserPostModel into a ThreadListResponse and opens
 * ForumDetailActivity with it.
 */
package com.ralmetix.medicalimaging.fragment.center.usercenter;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.forum.ForumDetailActivity;
import com.ralmetix.medicalimaging.adapter.usercenter.OtherUserCenterPostAdapter;
import com.ralmetix.medicalimaging.bean.forum.ThreadListResponse;
import com.ralmetix.medicalimaging.bean.usercenter.UserData;
import com.ralmetix.medicalimaging.fragment.base.BaseFragment;
import com.ralmetix.medicalimaging.model.UserPostModel;
import com.ralmetix.medicalimaging.parse.UserPostParser;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpParams;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.MedicalRequest;
import com.ralmetix.medicalimaging.utils.ConstantsNew;
import com.ralmetix.medicalimaging.utils.UserUtil;
import com.ralmetix.medicalimaging.utils.controller.JumpUtil;
import com.ralmetix.medicalimaging.utils.controller.UserBusinessUtils;
import com.ralmetix.medicalimaging.widget.ToastView;
import com.ralmetix.medicalimaging.widget.pullToRefreshView.PullToRefreshBase;
import com.ralmetix.medicalimaging.widget.pullToRefreshView.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UserFavoritePostFragment extends BaseFragment {
	private PullToRefreshListView mPostListView;
	private OtherUserCenterPostAdapter adapter;
	private boolean isLastPostPage;
	/**
	 * Kept in step with the adapter's rows; its size alone decides whether the empty view shows.
	 */
	private List<UserPostModel> mUserPost = new ArrayList<UserPostModel>();
	private int mPagePost = 1;
	private View rootView;

	public static UserFavoritePostFragment newInstance() {
		UserFavoritePostFragment fragment = new UserFavoritePostFragment();
		return fragment;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.dynamic_layout, container, false);
		// The inflated view is returned as is and kept in rootView for initView to search.
		return rootView;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Marks the fragment visible to the user whatever page the host pager shows.
		setUserVisibleHint(true);
		initView();
		// Must follow initView, because the response callback uses mPostListView and adapter.
		requestPostForum(0); // 加载动态
	}

	private void initView() {
		mPostListView = (PullToRefreshListView) rootView.findViewById(R.id.list_dynamic);
		initEmptyView(rootView, mPostListView);
		adapter = new OtherUserCenterPostAdapter(getActivity());
		mPostListView.setMode(PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
		mPostListView.getRefreshableView().setAdapter(adapter);
		mPostListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh() {
			}

			@Override
			public void onPullUpToRefresh() {
				// After the last page, the pull is ended at once instead of sending another
				// request.
				if (isLastPostPage) {
					mPostListView.onRefreshComplete();
				} else {
					requestPostForum(mPagePost); // 加载动态
				}
			}
		});

		mPostListView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				UserPostModel model = (UserPostModel) parent.getAdapter().getItem(position);
				if (model != null) {
					forwardToForumDetail(model);
				}
			}
		});
	}

	private void requestPostForum(final int mode) {
		// Mode 0 resets to page 1; any other value advances one page, for example from page 3 to
		// page 4.
		if (mode == 0) {
			mPagePost = 1;
		} else {
			mPagePost++;
		}
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("user_id", UserData.getUid(getActivity()));
			// Type "1" asks the favorite_list endpoint for post favourites; the vote tab sends
			// "2".
			jsonObject.put("type", "1");
			jsonObject.put("page_size", "20");
			jsonObject.put("page", mPagePost);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		showProgress();
		MedicalRequest medicalRequest = new MedicalRequest<>(ConstantsNew.BASE_URL + "forum/favorite/favorite_list", HttpParams.getRequestJsonString("forum/favorite/favorite_list", jsonObject), new UserPostParser(UserPostParser.POST_TYPE.FAV_POST),
				new ICallBack() {

					@Override
					public void onRespose(BaseParser requestBase) {
						dismissPD();
						// Finishing the pull indicator for every response keeps it from spinning
						// after an error.
						mPostListView.onRefreshComplete();
						if (TextUtils.equals(requestBase.getCode(), "0")) {
							@SuppressWarnings("unchecked") ArrayList<UserPostModel> list = ((UserPostParser)requestBase).getList();
							// An empty or missing list marks the last page without clearing rows
							// already shown.
							if (list == null || list.size() <= 0) {
								isLastPostPage = true;
							} else {
								// Only a page-1 load resets isLastPostPage and drops the previous
								// rows, so reloading does not duplicate items.
								if (mode == 0) {
									isLastPostPage = false;
									adapter.clear();
									mUserPost.clear();
								}
								mUserPost.addAll(list);
								adapter.addList(list);
							}
						} else {
							// Undoes the increment made before a failed pull-up, so the next pull
							// asks for the same page again. For example, page 2 fails, mPagePost
							// returns to 1, and the next pull requests 2.
							if (mode != 0) {
								mPagePost--;
							}
							ToastView view = new ToastView(requestBase.getTips());
							view.showCenter();
						}
						// Checked after success and failure alike, so an empty result or a failed
						// first load shows the empty view.
						if (mUserPost.size() == 0) {
							showEmptyView();
						} else {
							hideEmptyView();
						}
					}
				});
		HttpUtil.addRequest(medicalRequest);
	}

	/**
	 * 进入话题详情
	 *
	 * @param aUserComment
	 */
	private void forwardToForumDetail(UserPostModel aUserComment) {
		// When the login check fails, this method does nothing further.
		if (UserUtil.checkLogin(getActivity())) {
			// Logged-in but unverified users go to the verification screen instead of the post.
			if (!UserBusinessUtils.isVerifyedPost()) {// 未认证用户跳到认证页
				JumpUtil.intentVerifyInfoFragment(getActivity());
			} else {
				aUserComment.getPost_type_extend();
				Intent aIntent = new Intent();
				aIntent.setClass(getActivity(), ForumDetailActivity.class);
				// The detail screen receives a ThreadListResponse built from the row's model, not
				// the model itself.
				aIntent.putExtra("forum_item", getThreadListResponse(aUserComment));
				startActivity(aIntent);
			}
		}
	}

	/**
	 * Copies nine fields from the favourite model into a new ThreadListResponse; every other field
	 * of it keeps its default value.
	 */
	private ThreadListResponse getThreadListResponse(UserPostModel aUserComment) {
		ThreadListResponse aThreadListResponse = new ThreadListResponse();
		aThreadListResponse.setAddtime(aUserComment.getAddtime());
		aThreadListResponse.setAspect_ratio(aUserComment.getAspect_ratio());
		aThreadListResponse.setAuthor_id(aUserComment.getAuthor_id());
		aThreadListResponse.setAuthor_name(aUserComment.getAuthor_name());
		aThreadListResponse.setComment_count(aUserComment.getComment_count());
		aThreadListResponse.setId(aUserComment.getId());
		aThreadListResponse.setMessage(aUserComment.getMessage());
		aThreadListResponse.setPost_imgs(aUserComment.getPost_imgs());
		aThreadListResponse.setPost_type_extend(aUserComment.getPost_type_extend());
		return aThreadListResponse;
	}
}
