/*
 * Shows a user's posts, comments or favorites in a four-column pull-to-refresh grid, and lets the
 * user pick one post to quote. The "type" extra selects which: "1", "2" or "3". Type 1 pages by
 * number, while types 2 and 3 pass the add time of the last loaded item as the cursor. First-page
 * and load-more requests share one response handler, which replaces the list after a refresh and
 * appends otherwise. Finish returns the picked post's id, its first image url and its message.
 */
package com.ralmetix.medicalimaging.activity.forum;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.adapter.usercenter.UserSelectAdapter;
import com.ralmetix.medicalimaging.bean.usercenter.UserComment;
import com.ralmetix.medicalimaging.internet.control.MLControlObject_UserCenter;
import com.ralmetix.medicalimaging.net.MLApi_ResonpseHandler;
import com.ralmetix.medicalimaging.parse.ParseMorePost;
import com.ralmetix.medicalimaging.shareperf.UserTipsShow;
import com.ralmetix.medicalimaging.utils.AppUtils;
import com.ralmetix.medicalimaging.widget.ToastView;
import com.ralmetix.medicalimaging.widget.pullToRefreshView.PullToRefreshGridAct;

import java.util.ArrayList;

public class UserSelectActivity extends PullToRefreshGridAct implements AdapterView.OnItemClickListener {
	
	private TextView mTvLeftCancleBtn, mTvLeftBackBtn ,mTvRightCompleteBtn;
	private UserSelectAdapter mAdapter;
	private ImageView iv_lesion_classify_back;
	// 网络访问
	private ArrayList<UserComment> mUserComments = new ArrayList<UserComment>();
	/**
	 * observer_id stays "-1" and is sent as-is with the thread and comment requests.
	 */
	private String uid, observer_id = "-1", type;
	/**
	 * Page number, used only for type "1".
	 */
	private int page = 1;
	/**
	 * Time cursor for types "2" and "3"; an empty string asks for the newest items.
	 */
	private String add_time = "";
	
	/**
	 * mSelectData holds "id,imageUrl" for the picked post; null or empty means nothing is picked.
	 */
	private String mSelectData, mPostMessage;
	
	private UserTipsShow userTipsShow;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before the content view is set, so this comes before
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ralmetix_userthreads_layout);
		
		initUI();
		initData();
	}

	@Override
	protected void initUI() {
		super.initUI();
		((TextView)findViewById(R.id.tvTitleName)).setText(R.string.title_user);
		mGridView.setNumColumns(4);
		mGridView.setOnItemClickListener(this);
		mGridView.setHorizontalSpacing(AppUtils.dip2px(this, 2));
		mGridView.setVerticalSpacing(AppUtils.dip2px(this, 4));
		mTvLeftCancleBtn = (TextView) findViewById(R.id.tvTitleBtnLeftButton);
		mTvLeftBackBtn = (TextView) findViewById(R.id.tvTitleArrowBtnLeft);
		mTvRightCompleteBtn = (TextView) findViewById(R.id.tvTitleBtnRightButton);
		mTvRightCompleteBtn.setText(getString(R.string.title_finish));
		mTvRightCompleteBtn.setOnClickListener(this);
		mTvRightCompleteBtn.setVisibility(View.VISIBLE);
		iv_lesion_classify_back=(ImageView)findViewById(R.id.iv_lesion_classify_back);
		iv_lesion_classify_back.setVisibility(View.VISIBLE);
		
		mTvLeftCancleBtn.setVisibility(View.VISIBLE);
		mTvLeftBackBtn.setVisibility(View.VISIBLE);
		
		mTvLeftCancleBtn.setOnClickListener(this);
		mTvLeftBackBtn.setOnClickListener(this);
		
		userTipsShow=new UserTipsShow(this);
		// The load-more tip is shown only while the saved flag is true; it is cleared right after
		// it is shown, so it appears once.
		boolean isShow =userTipsShow.read("thread");
		if(isShow){
			ToastView toast = new ToastView(this, "友情提示：上拉可加载更多数据");
			toast.showCenter();
			userTipsShow.save("thread", false);
		}
	}
	
	private void initData() {
		uid = getIntent().getStringExtra("uid");
		type = getIntent().getStringExtra("type");
		mlco = new MLControlObject_UserCenter();
		// A main-looper handler so the dialog and toasts run on the UI thread. Message 1 only
		// dismisses the progress dialog; message 2 also shows a network error toast.
		mlco.setHandler(new Handler(Looper.getMainLooper()) {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				switch (msg.what) {
				case 1:// 加载数据完毕
					if (mProgressDialog.isShowing())
						mProgressDialog.dismiss();
					break;
				case 2:// 加载失败
					if (mProgressDialog.isShowing())
						mProgressDialog.dismiss();
					ToastView toast = new ToastView(UserSelectActivity.this,
							"请求失败,请检查网络设置!");
					toast.showCenter();
					break;
				default:
					break;
				}
			}

		});

		// 初始当前首页数据
		requetFirstPageData();
	}
	
	private void loadAdapter() {
		if (mAdapter == null) {
			mAdapter = new UserSelectAdapter(this, mUserComments);
			mGridView.setAdapter(mAdapter);
		} else {
			mAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	protected void refresh() {
		super.refresh();
		// Resets both cursors so the first page is fetched again. The base class's isRefresh makes
		// the response handler clear the old items.
		page = 1;
		add_time = "";
		requetFirstPageData();
	}

	@Override
	protected void loadMore() {
		super.loadMore();
		// Type 1 moves to the next page. Types 2 and 3 take the comment or favorite add time of
		// the last item, or "" when the list is empty. Any other type leaves the cursors as they
		// are, and requestMoreData then sends nothing.
		if ("1".equals(type)) {
			page++;
		} else if ("2".equals(type)) {
			if (mUserComments.size() > 0) {
				UserComment userComment = mUserComments.get(mUserComments.size() - 1);
				add_time = userComment.getComment_addtime();
			} else {
				add_time = "";
			}
		} else if ("3".equals(type)) {
			if (mUserComments.size() > 0) {
				UserComment userComment = mUserComments.get(mUserComments.size() - 1);
				add_time = userComment.getFavorite_addtime();
			} else {
				add_time = "";
			}
		}

		requestMoreData();
	}
	
	/**
	 * 首次加载首页数据
	 */
	private void requetFirstPageData() {
		// The response handler is set again before each request, so the reply reaches the shared
		// parsing code.
		mlco.setResonpseHandler(getMoreThreadsRequstHander());
		if ("1".equals(type)) {
			((MLControlObject_UserCenter) mlco).getMoreThreadResult(this, page
					+ "", observer_id, "20", uid);
		} else if ("2".equals(type)) {
			((MLControlObject_UserCenter) mlco).getMoreCommentResult(this,
					"20", observer_id, add_time, uid);
		} else if ("3".equals(type)) {
			((MLControlObject_UserCenter) mlco).getUserFavoriteResult(this,
					uid, "20");
		}
	}

	private void requestMoreData() {
		mlco.setResonpseHandler(getMoreThreadsRequstHander());
		if ("1".equals(type)) {
			((MLControlObject_UserCenter) mlco).getMoreThreadResult(this, page
					+ "", observer_id, "20", uid);
		} else if ("2".equals(type)) {
			((MLControlObject_UserCenter) mlco).getMoreCommentResult(this,
					"20", observer_id, add_time, uid);
		} else if ("3".equals(type)) {
			((MLControlObject_UserCenter) mlco).getUserFavoriteMoreResult(this,
					uid, add_time, "20");
		}
	}

	private MLApi_ResonpseHandler getMoreThreadsRequstHander() {
		return new MLApi_ResonpseHandler() {

			@Override
			public void onResult(int statusCode, String responseString) {
				try {
					ArrayList<UserComment> userPosts;
					// Favorites have their own response shape and parser; the other types use
					// parseMorePost.
					if ("3".equals(type)) {
						userPosts = ParseMorePost
								.parserFav(responseString);
					} else {
						userPosts = ParseMorePost
								.parseMorePost(responseString);
					}
					// A refresh drops the old items before appending, while load-more only
					// appends. If parsing throws, the refresh is completed and an error is shown.
					if (isRefresh) {
						onRefreshComplete();
						mUserComments.clear();
						isRefresh = false;
					} else {
						onRefreshComplete();
					}
					mUserComments.addAll(userPosts);
					loadAdapter();
					
				} catch (Exception e) {
					e.printStackTrace();
					onRefreshComplete();
					isRefresh = false;
					new ToastView(UserSelectActivity.this, "数据解析失败").showCenter();
				}
			}

			@Override
			public void onError(int statusCode, String errorString) {
				ToastView toast = new ToastView(UserSelectActivity.this,
						errorString);
				toast.showCenter();
			}
		};
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch(v.getId()) {
		case R.id.tvTitleArrowBtnLeft:
		case R.id.tvTitleBtnLeftButton:
			finish();
			break;
		case R.id.tvTitleBtnRightButton:
			if (!TextUtils.isEmpty(mSelectData)) {
				// The limit −1 keeps trailing empty fields, so "123," splits into ["123", ""] and
				// data[1] exists even for a post with no image.
				String[] data = mSelectData.split(",", -1);
				Intent intent = new Intent();
				intent.putExtra("post_id", data[0]);
				intent.putExtra("url", data[1]);
				intent.putExtra("message", mPostMessage);
			    setResult(Activity.RESULT_OK, intent);
				finish();
			}
			break;
		}
	}
	

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position indexes mUserComments directly; this is the same list the adapter was built
		// with.
		UserComment aUserComment = mUserComments.get(position);
		UserSelectAdapter.ThreadHodler holder = (UserSelectAdapter.ThreadHodler) view.getTag();
		boolean isCheck = holder.mCheckView.isChecked();
		// Only one post can be picked. An unchecked item can be checked only while mSelectData is
		// empty; unchecking the picked item clears mSelectData and frees the slot.
		if (!isCheck) {
			if (TextUtils.isEmpty(mSelectData)) {
				holder.mCheckView.toggle();
				// The state is stored by position so the adapter can redraw the checkmark when
				// cells are reused.
				mAdapter.getIsSelected().put(position, true);
				// Uses the first image of the post, or an empty url when the post has none.
				mSelectData = aUserComment.getId() + "," + (aUserComment.getPost_imgs().isEmpty() ? "" : aUserComment.getPost_imgs().get(0));
				mPostMessage = aUserComment.getMessage();
			} else {
				new ToastView("您最多只能引用一个帖子!").showCenter();
			}
		} else {
			holder.mCheckView.toggle();
			mAdapter.getIsSelected().put(position, false);
			mSelectData = null;
		}
		mAdapter.notifyDataSetChanged();
	}
}
