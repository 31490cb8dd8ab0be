/*
 * Lists the posts a user, given by uid, has saved as favorites, paging by a time cursor. Unlike
 * the sibling lists, it keeps its own mUserFavorites list and UserFavoriteAdapter. It also handles
 * each response inline in the request callback instead of in the inherited handleRespose. A
 * refresh clears the list; each non-empty page is appended, the whole list is rebound, and
 * setLoadSuccess moves favorite_addtime to the last item's favorite_addtime. isLoading,
 * current_addtime and isLastPage together block duplicate load-more requests and hide the footer
 * at the end.
 */
package com.ralmetix.medicalimaging.activity.usercenter;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.ralmetix.medicalimaging.activity.forum.AnswersVoteDetailActivity;
import com.ralmetix.medicalimaging.activity.forum.ForumDetailActivity;
import com.ralmetix.medicalimaging.adapter.usercenter.UserFavoriteAdapter;
import com.ralmetix.medicalimaging.bean.forum.ThreadListResponse;
import com.ralmetix.medicalimaging.bean.usercenter.UserData;
import com.ralmetix.medicalimaging.model.UserPostModel;
import com.ralmetix.medicalimaging.parse.UserPostParser;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpParams;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.MedicalRequest;
import com.ralmetix.medicalimaging.utils.ConstantsNew;
import com.ralmetix.medicalimaging.utils.L;
import com.ralmetix.medicalimaging.utils.UserUtil;
import com.ralmetix.medicalimaging.utils.controller.JumpUtil;
import com.ralmetix.medicalimaging.utils.controller.UserBusinessUtils;
import com.ralmetix.medicalimaging.widget.ToastView;

import java.util.ArrayList;

/*
 * 我的收藏帖
 */
public class UserFavoritesActivity extends BaseThreadsActivity implements AdapterView.OnItemClickListener {
	private UserFavoriteAdapter mAdapter;
	/**
	 * Holds every page loaded since the last refresh; the adapter shows this list and
	 * setLoadSuccess reads from it.
	 */
	private ArrayList<UserPostModel> mUserFavorites = new ArrayList<UserPostModel>();
	/**
	 * favorite_addtime is the cursor for the next request; current_addtime holds the cursor of the
	 * load-more in flight.
	 */
	private String favorite_addtime, current_addtime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mTitleView.setText(UserData.getUid(this).equals(uid) ? "病例收藏" : "TA的收藏");
		mAdapter = new UserFavoriteAdapter(UserFavoritesActivity.this, mUserFavorites);
		addFooterView();
		hideFooterView();
		mGridView.setAdapter(mAdapter);
		refresh();
	}

	// mode 0 refreshes from the start, mode 1 pages on from the last favorite time
	private void requestUserFavorite(final int mode, final int pagSize) {
		if (mode == 0) {
			favorite_addtime = null;
		} else {
			// Drops a load-more whose cursor matches the one in flight; a refresh (mode 0) skips
			// this check and sends a null cursor.
			if (isLoading && TextUtils.equals(favorite_addtime, current_addtime)) {
				return;
			}
			L.e("requestUserFavorite " + favorite_addtime);
			isLoading = true;
			current_addtime = favorite_addtime;
		}
		// The pull-to-refresh indicator is ended as soon as the request is built, not when the
		// response arrives.
		myPtrFrameLayout.refreshComplete();
		MedicalRequest medicalRequest = new MedicalRequest<>(ConstantsNew.BASE_URL + "forum/favorite/favorite_list", HttpParams.getUserFavoriteForum(uid, favorite_addtime, pagSize, "1"), new UserPostParser(UserPostParser.POST_TYPE.FAV_POST), new ICallBack() {
			@Override
			public void onRespose(BaseParser parser) {
				// The progress dialog is dismissed before the code is checked, so it closes on
				// failure as well.
				dismissPd();
				// Only code "0" counts as success. Any other code shows the server's tips in a
				// toast and leaves the list unchanged.
				if (TextUtils.equals(parser.getCode(), "0")) {
					ArrayList<UserPostModel> userComments = ((UserPostParser) parser).getList();
					if (mode == 0) {
						// A refresh empties the list and clears isLastPage before the new page is
						// added.
						mUserFavorites.clear();
						isLastPage = false;
					} else {
						// A page shorter than the page size is the last page.
						if (userComments != null && userComments.size() < pagSize) {
							isLastPage = true;
						}
						// A null or empty load-more page also ends paging.
						if (userComments == null || userComments.size() == 0) {
							isLastPage = true;
						}
					}
					// An empty page, on refresh or load-more, shows a "no more content" toast,
					// rebinds the current list, clears isLoading and hides the footer. It then
					// returns before setLoadSuccess, so the cursor stays where it was. After a
					// refresh this binds an empty list.
					if (userComments == null || userComments.size() < 1) {
						ToastView toast = new ToastView(UserFavoritesActivity.this, "没有更多内容了~");
						toast.showCenter();
						mAdapter.addAll(mUserFavorites);
						isLoading = false;
						hideFooterView();
						return;
					}
					mUserFavorites.addAll(userComments);
					// The whole accumulated list is passed to the adapter each time, not just the
					// new page.
					mAdapter.addAll(mUserFavorites);
					// The pull-up hint appears once; saving false under "thread" suppresses it on
					// later loads.
					if (userTipsShow.read("thread")) {
						ToastView toast = new ToastView(UserFavoritesActivity.this, "上拉可加载更多数据哦~");
						toast.show();
						userTipsShow.save("thread", false);
					}
					// This call is reached only when mUserFavorites has at least one item, which
					// setLoadSuccess needs in order to read the last entry.
					setLoadSuccess();
				} else {
					ToastView view = new ToastView(parser.getTips());
					view.showCenter();
				}
				// isLoading is cleared on both success and error codes, which reopens the
				// load-more guard.
				isLoading = false;
				if (isLastPage) {
					hideFooterView();
				}
			}
		});
		HttpUtil.addRequest(medicalRequest);
	}

	@Override
	protected void setLoadSuccess() {
		super.setLoadSuccess();
		// For example, after two full pages of 24, the 48th item's favorite_addtime becomes the
		// cursor for the third request.
		String current_favorite_addtime = mUserFavorites.get(mUserFavorites.size() - 1).getFavorite_addtime();
		favorite_addtime = current_favorite_addtime;
	}

	@Override
	protected void refresh() {
		requestUserFavorite(0, 24);
	}

	@Override
	protected void requestMore() {
		requestUserFavorite(1, 24);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (UserUtil.checkLogin(this)) {
			if (UserBusinessUtils.isVerifyedPost()) {
				  // The item is taken through the grid's getItemAtPosition rather than by indexing
				  // mUserFavorites.
				  UserPostModel aUserFavorite = (UserPostModel) parent.getItemAtPosition(position);
				  ThreadListResponse aThreadListResponse = new ThreadListResponse();
				  aThreadListResponse.setAddtime(aUserFavorite.getAddtime());
				  aThreadListResponse.setAspect_ratio(aUserFavorite.getAspect_ratio());
				  aThreadListResponse.setAuthor_id(aUserFavorite.getAuthor_id());
				  aThreadListResponse.setAuthor_name(aUserFavorite.getAuthor_name());
				  aThreadListResponse.setComment_count(aUserFavorite.getComment_count());
				  aThreadListResponse.setId(aUserFavorite.getId());
				  aThreadListResponse.setMessage(aUserFavorite.getMessage());
				  aThreadListResponse.setPost_imgs(aUserFavorite.getPost_imgs());
				  aThreadListResponse.setPost_type(aUserFavorite.getPost_type());
				  aThreadListResponse.setPost_type_extend(aUserFavorite.getPost_type_extend());
				  String post_type = aUserFavorite.getPost_type_extend();
				
				Intent aIntent = new Intent();
				// A post_type_extend of "4" or "5" opens the vote detail screen; any other value,
				// including null or empty, opens the forum detail screen.
				if(!TextUtils.isEmpty(post_type) && (TextUtils.equals(post_type, "4") || TextUtils.equals(post_type, "5"))) {
					aIntent.setClass(this,AnswersVoteDetailActivity.class);
				}else {
					aIntent.setClass(this,ForumDetailActivity.class);
				}
				aIntent.putExtra("forum_item", aThreadListResponse);
				startActivity(aIntent);
			} else {
				JumpUtil.intentVerifyInfoFragment(this);
			}
		}
	}
}
