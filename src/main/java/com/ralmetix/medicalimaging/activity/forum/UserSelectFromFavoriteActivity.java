/*
 * Lists the user's own posts, replies or favorites, chosen by the "type" extra ("1", "2" or "3"),
 * and lets the user pick at most one to quote. refresh and requestMore go through requestData to
 * the request for that type; replies and favorites page with an add_time cursor that
 * setLoadSuccess moves to the last loaded item. Tapping an item toggles the single selection, and
 * the finish button returns its id, first image url and message as the result.
 */
package com.ralmetix.medicalimaging.activity.forum;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.usercenter.BaseThreadsActivity;
import com.ralmetix.medicalimaging.adapter.usercenter.UserSelectAdapter;
import com.ralmetix.medicalimaging.model.UserPostModel;
import com.ralmetix.medicalimaging.parse.UserPostParser;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpParams;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.MedicalRequest;
import com.ralmetix.medicalimaging.utils.ConstantsNew;
import com.ralmetix.medicalimaging.utils.L;
import com.ralmetix.medicalimaging.widget.ToastView;

import java.util.ArrayList;

/**
 * 选择要引用的帖子
 *
 */
public class UserSelectFromFavoriteActivity extends BaseThreadsActivity implements
		AdapterView.OnItemClickListener {
	
	private UserSelectAdapter mAdapter;
	private TextView mTvRightCompleteBtn;
	private String mSelectData;
	private String mPostMessage;
	private String type;
	/**
	 * Paging cursor sent with reply and favorite requests: null asks for the first page, otherwise
	 * it holds the add time of the last item already loaded.
	 */
	private String add_time = null;
	/**
	 * Cursor of the load in progress, compared with add_time to drop repeated load-more calls for
	 * the same page.
	 */
	private String current_addtime;
	
	private static final String TYPE_FAVORITE = "3";
	private static final String TYPE_REPLAY = "2";
	private static final String TYPE_POST = "1";


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// type is read from the intent before super.onCreate runs.
		type = getIntent().getStringExtra("type");
		super.onCreate(savedInstanceState);
		mTvRightCompleteBtn = (TextView) findViewById(R.id.tv_title_right);
		mTvRightCompleteBtn.setText(getString(R.string.title_finish));
		mTvRightCompleteBtn.setOnClickListener(this);
		mTvRightCompleteBtn.setVisibility(View.VISIBLE);
		mTitleView.setText("我的内容");
		mAdapter = new UserSelectAdapter(this, mUserComments);
		addFooterView();
		hideFooterView();
		mGridView.setAdapter(mAdapter);
		refresh();
	}

	@Override
	protected void refresh() {
		// Mode 0 restarts from the first page and mode 1 loads the next one; both ask for 24
		// items.
		requestData(0, 24);
	}
	
	@Override
	protected ArrayList<UserPostModel> getParseResponse(BaseParser requestInfo) {
		return super.getParseResponse(requestInfo);
	}

	@Override
	protected void requestMore() {
		requestData(1, 24);
	}

	@Override
	protected void bindAdapterData() {
			// Hands the whole current list to the adapter.
			mAdapter.addAll(mUserComments);
	}
	
	/**
	 * 查询回复评论
	 */
	private void requestCommentsForum(final int mode, final int pageSize) {
		// A refresh clears the cursor and skips the duplicate check; a load-more is dropped while
		// a load for the same cursor is still in progress.
		if (mode == 0) {
			add_time = null;
		} else {
			if (isLoading && TextUtils.equals(current_addtime, add_time)) return;//正在加载且add_time未变化时不再重复请求
			L.e("requestCommentsForum " + add_time);
			current_addtime = add_time;
			isLoading = true;
		}
		MedicalRequest request = new MedicalRequest<ArrayList<UserPostModel>>(
				ConstantsNew.BASE_URL + "forum/post/comment_post_list", HttpParams
						.getUserCommentsForum(uid, add_time, pageSize),
				new UserPostParser(UserPostParser.POST_TYPE.REPLY_POST), new ICallBack() {
					@Override
					public void onRespose(BaseParser requestInfo) {
						handleRespose(requestInfo,mode, pageSize);
					}
				});
		HttpUtil.addRequest(request);
	}

	@Override
	protected void setLoadSuccess() {
		// The cursor follows the list type: replies use the last item's comment add time and
		// favorites its favorite add time, while for posts this method leaves add_time unchanged.
		// An empty list resets it to null.
		if (mUserComments != null && mUserComments.size() != 0) {
			String currnent_comment_addtime;
			if(TYPE_REPLAY.equals(type)){
				currnent_comment_addtime = mUserComments
				.get(mUserComments.size() - 1)
				.getComment_addtime();
					add_time =  currnent_comment_addtime;
			}else if(TYPE_FAVORITE.equals(type)){
				currnent_comment_addtime = mUserComments
				.get(mUserComments.size() - 1)
				.getFavorite_addtime();
				add_time =  currnent_comment_addtime;
			}		
		} else {
			add_time = null;
		}
	}
	
	/**
	 * 获得用户收藏的帖子
	 */
	private void requestUserFavorite(final int mode, final int pageSize) {
		// Sent as the isPost parameter of the favorites request, fixed at "1" here.
		String isPost = "1";
		if (mode == 0) {
			add_time = null;
		} else {
			if (isLoading && TextUtils.equals(add_time, current_addtime)) return;
			L.e("requestUserFavorite " + add_time);
			isLoading = true;
			current_addtime = add_time;
		}
		MedicalRequest request = new MedicalRequest<ArrayList<UserPostModel>>(
				ConstantsNew.BASE_URL + "forum/favorite/favorite_list", 
				HttpParams.getUserFavoriteForum(uid, add_time,  pageSize, isPost),
				new UserPostParser(UserPostParser.POST_TYPE.FAV_POST), 
				new ICallBack() {
					@Override
					public void onRespose(BaseParser requestInfo) {
						handleRespose(requestInfo,mode, pageSize);
					}
				});
		HttpUtil.addRequest(request);
	}
	
	
	private void requestData(int isPULLDOWN, int pageSize){
		// Any other type value sends no request.
		if(TYPE_POST.equals(type)){
			requestPostForum(isPULLDOWN, pageSize);
		}else if(TYPE_REPLAY.equals(type)){
			requestCommentsForum(isPULLDOWN, pageSize);
		}else if(TYPE_FAVORITE.equals(type)){
			requestUserFavorite(isPULLDOWN, pageSize);
		}
	}



	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.iv_title_left:
			finish();
			break;
		case R.id.tv_title_right:
			if(!TextUtils.isEmpty(mSelectData)){
				// The -1 limit keeps a trailing empty field: "42," from a post with no image
				// splits into ["42", ""], so data[1] exists and the url extra is empty; without it
				// the trailing empty string is dropped and data[1] is out of range.
				String[] data = mSelectData.split(",", -1);
				Intent intent = new Intent();
				intent.putExtra("post_id", data[0]);
				intent.putExtra("url", data[1]);
				intent.putExtra("message", mPostMessage);
				setResult(RESULT_OK, intent);
				finish();
			}
			break;
		}
	}

	/* (non-Javadoc)
	 * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView, android.view.View, int, long)
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Selection is limited to one post: checking an item is accepted only while mSelectData is
		// empty, and unchecking an item clears it.
		if(mUserComments !=null && mUserComments.size()!=0){
			if(mUserComments != null && position < mUserComments.size()){
				UserPostModel aUserComment = mUserComments.get(position);
				UserSelectAdapter.ThreadHodler hodler = (UserSelectAdapter.ThreadHodler) view.getTag();
				boolean isCheck = hodler.mCheckView.isChecked();
				if(!isCheck){
					if(TextUtils.isEmpty(mSelectData)){
						// Toggles the checkbox and records the position in the adapter's selection
						// map so redrawn rows keep their state.
						hodler.mCheckView.toggle();
						mAdapter.getIsSelected().put(position, true);
						// Uses the first image of the post, or an empty url when the post has none.
						mSelectData = aUserComment.getId()+","+(aUserComment.getPost_imgs().isEmpty() ? "" : aUserComment.getPost_imgs().get(0));
						mPostMessage = aUserComment.getMessage();
					}else{
						new ToastView("您最多只能引用一个帖子!").showCenter();
					}		
						
				}else{
					hodler.mCheckView.toggle();
					mAdapter.getIsSelected().put(position, false);
					// mPostMessage keeps its old value until the next selection overwrites it.
					mSelectData =null;
				}
						
				mAdapter.notifyDataSetChanged();
			}
		}

	}
		
}
