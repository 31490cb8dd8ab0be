/*
 * Shows the comment list for the journal item passed in the fragment arguments, and lets the user
 * add, reply to, delete and reward comments. Comments are fetched one page at a time from the
 * forum comment-list endpoint. Each comment is wrapped in an ObjectBean and appended to
 * mCommentListResponses, which the adapter displays and whose indices the delete and reward
 * handlers use. The single comment editor is reopened by onClickComment with new reply fields each
 * time, and a successful write reloads everything from page 1. onAttach must set mContext before
 * onCreateView, and initViews must run before getIntents, because the first request uses the
 * loading bar and the adapter.
 */
package com.ralmetix.medicalimaging.fragment.isearch.qikan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.forum.SelectFriendsActivity;
import com.ralmetix.medicalimaging.activity.forum.WriteCommentFromContentView;
import com.ralmetix.medicalimaging.adapter.isearch.qikan.ISearchQiKanCommentAdapter;
import com.ralmetix.medicalimaging.app.App;
import com.ralmetix.medicalimaging.bean.ObjectBean;
import com.ralmetix.medicalimaging.bean.forum.CommentListResponse;
import com.ralmetix.medicalimaging.bean.forum.IntentReward;
import com.ralmetix.medicalimaging.bean.forum.ThreadListResponse;
import com.ralmetix.medicalimaging.bean.isearch.ISearchCommonResponseData;
import com.ralmetix.medicalimaging.bean.usercenter.UserData;
import com.ralmetix.medicalimaging.fragment.base.BaseFragmentHasFooter;
import com.ralmetix.medicalimaging.parse.CommentsParser;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpParams;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.MedicalRequest;
import com.ralmetix.medicalimaging.utils.ConstantsNew;
import com.ralmetix.medicalimaging.utils.ISearchUtil;
import com.ralmetix.medicalimaging.utils.posting.PostsUtils;
import com.ralmetix.medicalimaging.widget.MyDialog;
import com.ralmetix.medicalimaging.widget.ToastView;
import com.ralmetix.medicalimaging.widget.dialogsview.AuthorityPopupWindow;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  iSearch学术七七期刊:期刊经验
 *
 */
public class ISearchQiKanJingYanFragment extends BaseFragmentHasFooter implements AdapterView.OnItemClickListener,WriteCommentFromContentView.OnWriteCommentListener,ISearchQiKanCommentAdapter.OnItemOperateListener {

	/**
	 * Request code passed to startActivityForResult when the editor's at-friends action opens
	 * SelectFriendsActivity.
	 */
	private static final int REQUEST_SELECT_FRIEND_CODE = 0x40;

	/**
	 * Set in onAttach, which the framework calls before onCreateView, so initViews can build the
	 * editor and adapter with it.
	 */
	private Context mContext;
	/**
	 * Stays null until getIntents finds it in the arguments; onClickComment and both reward paths
	 * read its post id without a null check.
	 */
	private ISearchCommonResponseData mISearchCommonResponseData;

	/**
	 * 页面UI属性
	 */
	private TextView mTvPinglun;
	/**
	 * Created once in initViews; onClickComment overwrites its tid, reply and position fields
	 * before each showing.
	 */
	private WriteCommentFromContentView mWriteComment;///自定义发评论弹出框
	private ProgressBar mPbLoadingBar;
	private LinearLayout mLlEmptLayout;

	/**
	 * 数据属性
	 */
	private int mPage = 1;
	/**
	 * True while a page request is in flight, and cleared in the callback on both success and
	 * error codes; requestMoreData checks it so scrolling cannot start a second request for the
	 * same page.
	 */
	private boolean isLoading = false;
	private ISearchQiKanCommentAdapter mAdapter;
	/**
	 * Holds every loaded page in order, and is handed whole to the adapter, so list positions and
	 * indices here match; the delete and reward code relies on this.
	 */
	private ArrayList<ObjectBean> mCommentListResponses = new ArrayList<ObjectBean>();
	private boolean notFirst = false;
	/**
	 * Keeps the most recent confirmation dialog so its own button listeners can dismiss it.
	 */
	private MyDialog dialog;

	/**
	 * 生命周期
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_isearch_qikan_jingyan, container, false);
		mListView = (ListView) v.findViewById(R.id.lv_jibing_container);

		// The footer is added before initViews calls setAdapter; older ListView versions accept
		// footers only before an adapter is set.
		mListView.addFooterView(onCreateFooterView(inflater));

		initViews(v);
		// Runs after initViews because the request it starts touches mPbLoadingBar and mAdapter.
		getIntents();
		return v;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity;
	}

	private void initViews(View v){
		mTvPinglun = (TextView) v.findViewById(R.id.tv_pinglun);
		mTvPinglun.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A position of -2 means a new comment on the post rather than a reply. The button
				// hides itself while the editor is open and shows again when the editor closes.
				onClickComment(-2, new CommentListResponse());
				// When the user is not logged in, onClickComment only shows a toast and the editor
				// never opens, so the button stays visible.
				if (mWriteComment.isPopShowing()) {
					mTvPinglun.setVisibility(View.GONE);
				}
			}
		});

		// Starts at position -2, the same marker onClickComment uses for a new top-level comment.
		mWriteComment = new WriteCommentFromContentView(mContext,-2, this, false, v);
		// Cancel and send both close the editor.
		View.OnClickListener closeEditor = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Passes the click to the editor's own handler first, so cancel or send is
				// processed before the comment button comes back.
				mWriteComment.onClick(view);
				mTvPinglun.setVisibility(View.VISIBLE);
			}
		};
		v.findViewById(R.id.tv_cancel).setOnClickListener(closeEditor);
		v.findViewById(R.id.send_btn).setOnClickListener(closeEditor);
		mPbLoadingBar = (ProgressBar) v.findViewById(R.id.pb_loading_bar);

		// Image loading is paused only during flings, not during ordinary scrolling; scroll events
		// are then passed on to mOnScrollListener.
		mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(),false, true, mOnScrollListener));

		mAdapter = new ISearchQiKanCommentAdapter(mContext,this);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
		// Clears the end-of-list flag so requestMoreData is allowed to fetch further pages.
		setLoadedEnd(false);

		mLlEmptLayout = (LinearLayout) v.findViewById(R.id.empty_view);
	}

	private void getIntents(){
		Bundle mBundle = getArguments();
		// If the key is missing, nothing is requested and the adapter gets no thread object, so
		// the list stays empty.
		ISearchCommonResponseData mISearchCommonResponseData = (ISearchCommonResponseData) mBundle.getSerializable(ISearchUtil.BUNDLE_KEY);
		if (mISearchCommonResponseData != null) {
			this.mISearchCommonResponseData = mISearchCommonResponseData;
			// Marked as loading before the first request, so an early scroll callback cannot start
			// a duplicate page-1 request.
			isLoading = true;
			requestPinglunData();

			// Gives the adapter a minimal thread object carrying this item's post id.
			ThreadListResponse mThreadListResponse = new ThreadListResponse();
			mThreadListResponse.setId(this.mISearchCommonResponseData.getPost_id());
			mThreadListResponse.setAuthor_id("3032");
			mThreadListResponse.setAuthor_name("");
			mAdapter.setmThreadListResponse(mThreadListResponse);
		}
	}

	@Override
	public void requestMoreData() {
		// A request goes out only if the last page was not empty and no request is pending.
		if (!isLoadedEnd() && !isLoading) {
			isLoading = true;
			requestPinglunData();
		}
	}

	/**请求评论列表*/
	public void requestPinglunData() {
		notFirst = true;
		mPbLoadingBar.setVisibility(View.VISIBLE);
		JSONObject js = new JSONObject();
		// Falls back to an empty post id when no item data was supplied.
		String post_id = "";
		if(mISearchCommonResponseData!=null){
			post_id = mISearchCommonResponseData.getPost_id();
		}
		// The page number is mPage, which starts at 1 and advances only after a non-empty page, so
		// a failed page is asked for again with the same number.
		try {
			js.put("post_id", post_id);
			js.put("page", mPage);
			js.put("is_tree", "1");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		MedicalRequest request = new MedicalRequest<CommentsParser>(ConstantsNew.BASE_URL + "forum/comment/get_comment_list",
				HttpParams.getRequestJsonString("forum/comment/get_comment_list", js),
				new CommentsParser(), new ICallBack() {
			@Override
			public void onRespose(BaseParser response) {
				mPbLoadingBar.setVisibility(View.GONE);
				// A code of "0" means success; any other code falls through to the error branch,
				// which shows the server's tip text.
				if("0".equals(response.getCode())){
					isLoading = false;
					List<CommentListResponse> mCommentListResponses = ((CommentsParser)response).getCommentList();
					// An empty first page shows the empty layout instead of the list. An empty
					// later page keeps the list and marks the end; for example, page 3 returning
					// no items calls setLoadedEnd(true), so requestMoreData stops paging.
					if (mPage == 1 && mCommentListResponses.size() < 1) {
						mLlEmptLayout.setVisibility(View.VISIBLE);
						mListView.setVisibility(View.GONE);
					}else {
						mListView.setVisibility(View.VISIBLE);
						mLlEmptLayout.setVisibility(View.GONE);
						if (mCommentListResponses == null || mCommentListResponses.size() < 1) {
							setLoadedEnd(true);
						} else {
							// For example, page 1 returning ten comments moves mPage to 2 and
							// appends ten rows, each wrapped with type 1.
							mPage++;
							for (int i = 0; i < mCommentListResponses.size(); i++) {
								CommentListResponse mScommentline = mCommentListResponses.get(i);
								ObjectBean commentBean = new ObjectBean();
								commentBean.setType(1);
								commentBean.setObj(mScommentline);
								ISearchQiKanJingYanFragment.this.mCommentListResponses.add(commentBean);
							}
							// Passes the whole accumulated list, not just the new page.
							mAdapter.setData( ISearchQiKanJingYanFragment.this.mCommentListResponses);
						}
					}
				}else {
					// Clearing the flag lets the next scroll retry the same page; the empty layout
					// replaces the list only when the first page fails.
					isLoading = false;
					new ToastView(App.getContext(), response.getTips()).showCenter();
					if (mPage == 1) {
						mLlEmptLayout.setVisibility(View.VISIBLE);
						mListView.setVisibility(View.GONE);
					}
				}
			}
		});
		HttpUtil.addRequest(request);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The footer row has no data item, so tapping it returns null and is ignored here.
		ObjectBean objectBean = (ObjectBean) parent.getAdapter().getItem(position);
		if (objectBean == null) {
			return;
		}
		CommentListResponse aCommentListResponse = (CommentListResponse) objectBean.getObj();
		// A real row's position is zero or more, so onClickComment treats the tap as a reply to
		// that comment.
		onClickComment(position, aCommentListResponse);
	}

	@Override
	public void onWriteSuccess(int position,String delete_key,String comment_imgids,String comment_imgids_original,String voiceId,String voiceDuration,int isAnnoy,String innerid) {
		Toast.makeText(mContext, "评论成功", Toast.LENGTH_SHORT).show();
		mTvPinglun.setVisibility(View.VISIBLE);
		// Rebuilds the list from scratch so the new comment appears in its server order: clear,
		// reset to page 1, then fetch.
		mCommentListResponses.clear();
		mPage = 1;
		requestPinglunData();
	}

	/**
	 * 打赏共用Item的参数
	 */
	private IntentReward getIntentParams(String authorId, String adminLevel, String authorName, String header,
										 String isExpert, String practiceHospital, String verifiedStatus,
										 String threadName, int receiptType, String id, int postion, int subPositon, String postId) {
		// Packs the reward target for PostsUtils. Top-level comments use receipt type 2 and
		// sub-position -1; sub-comments use type 3 and their index inside the parent's sub-list.
		IntentReward.Builder builder = new IntentReward.Builder();
		builder.adminLevel(adminLevel);
		builder.authorName(authorName);
		builder.headIcon(header);
		builder.isExpert(isExpert);
		builder.practiceHospital(practiceHospital);
		builder.verifiedStatus(verifiedStatus);
		builder.threadName(threadName);
		builder.receiptType(receiptType);
		builder.receipt(id);
		builder.postion(postion);
		builder.subPositon(subPositon);
		builder.authorId(authorId);
		builder.postId(postId);
		return builder.build();
	}

	/**
	 * Returns the first index above 0 whose comment has is_answer "1", or -1 if there is none.
	 * Index 0 is skipped, so for answers at rows 0 and 4 this returns 4.
	 */
	private int getAnswerPostion() {
		if(mCommentListResponses != null && mCommentListResponses.size() > 0){
			for(int i = 0 ; i<mCommentListResponses.size() ; i++){
				CommentListResponse item =(CommentListResponse)mCommentListResponses.get(i).getObj();
				if(item instanceof CommentListResponse){
					String isAnswer=item.getIs_answer();
					if("1".equals(isAnswer) && i !=0){
						return i;
					}
				}
			}
		}
		return -1;
	}

	/**
	 * For a top-level comment, position is its row. For a sub-comment, position is the parent row,
	 * and the reply is found in the parent's sub-list with indexOf, which relies on equals.
	 */
	private void requestDelComment(String cid, final int position, final CommentListResponse model, final boolean isParentComment){
		JSONObject js = new JSONObject();
		try {
			js.put("comment_id", cid);
			js.put("del_type", "1");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The progress indicator stays up until the callback calls dismissPD, on success or
		// failure.
		showProgress();
		MedicalRequest request = new MedicalRequest<>(ConstantsNew.BASE_URL + "forum/post/del_comment",
				HttpParams.getRequestJsonString("forum/post/del_comment", js),
				new BaseParser(), new ICallBack() {
			@Override
			public void onRespose(BaseParser response) {
				dismissPD();
				if ("0".equals(response.getCode())) {
					// Removes the deleted row first, then row 0 if the deleted comment was an
					// answer. For example, deleting an answer at row 4 removes row 4 and then row
					// 0.
					if(isParentComment){
						mCommentListResponses.remove(position);
						if("1".equals(model.getIs_answer())){
							mCommentListResponses.remove(0);
						}
						mAdapter.setData(mCommentListResponses);
					} else{
						CommentListResponse item = (CommentListResponse)mCommentListResponses.get(position).getObj();
						int postion = item.getSubCommentList().indexOf(model);
						if(postion != -1 ){
							// When the parent is an answer, the same sub-list index is removed
							// from the row found by getAnswerPostion and from row 0, instead of
							// from the tapped parent.
							if("1".equals(item.getIs_answer())){
								int answerPos = getAnswerPostion();
								if(answerPos != -1){
									CommentListResponse answerModel = (CommentListResponse)mCommentListResponses.get(answerPos).getObj();
									if(answerModel != null){
										answerModel.getSubCommentList().remove(postion);
									}
								}
								CommentListResponse parentCommentModel = (CommentListResponse)mCommentListResponses.get(0).getObj();
								if(parentCommentModel != null){
									parentCommentModel.getSubCommentList().remove(postion);
								}
							}else{
								item.getSubCommentList().remove(postion);
							}
						}
					}
					// Runs after either branch, so the sub-comment removals, which do not call
					// setData, are also redrawn.
					mAdapter.notifyDataSetChanged();
				} else {
					ToastView toast = new ToastView(mContext, response.getTips());
					toast.showCenter();
				}
			}
		});
		HttpUtil.addRequest(request);
	}

	@Override
	public void integralReward(CommentListResponse response, int postion) {
		// A reward value of 1 opens the reward flow; any other value shows the already-rewarded
		// toast.
		int isReward = response.getModerator_reward();
		if(isReward == 1){
			IntentReward mIntentParams = getIntentParams(response.getAuthor_id(), response.getAdmin_level(), response.getAuthor_name(), response.getHead_icon(),
					response.getIs_expert(), response.getPractice_hospital(),
					response.getVerified_status(), response.getThread_name(),
					2, response.getId(), postion,-1,mISearchCommonResponseData.getPost_id());
			PostsUtils.rewardJF4others(getActivity(), mIntentParams, 2);
		}else
		{
			new ToastView("您已打赏过该内容").show();
		}
	}

	@Override
	public void ClickAuthorityAction(int type, final CommentListResponse response, final int postion) {
		AuthorityPopupWindow.ActionType actionType = null;
		AuthorityPopupWindow authorityPopupWindow = new AuthorityPopupWindow(mContext, mListView);
		// Admin level comes from the stored user profile; it is parsed as an integer only when it
		// is not empty.
		String admin = UserData.getUserInfoDetail(mContext).getAdmin_level();
		// For type 1, the delete option is shown to admin levels 1 and 2 and to the comment's own
		// author; everyone else gets neither the delete nor the confirm option.
		if(type == 1){
			/**
			 * 版主及科管或者用户对自己的评论进行删除操作
			 */
			if((!TextUtils.isEmpty(admin) && (Integer.parseInt(admin) == 2 || Integer.parseInt(admin) == 1)) || TextUtils.equals(UserData.getUid(mContext), response.getAuthor_id())){
				authorityPopupWindow.setSureLayGone();
				authorityPopupWindow.setOtherLayVisible();
			} else {
				authorityPopupWindow.setOtherLayGone();
				authorityPopupWindow.setSureLayGone();
			}
		}
		// The reward option appears when moderator_reward is nonzero, but is always hidden on the
		// user's own comment.
		if(response.getModerator_reward() != 0){
			authorityPopupWindow.setAwardJFText(getString(R.string.reward_jf));
			authorityPopupWindow.setAwardJFLayVisible();
		}else{
			authorityPopupWindow.setAwardJFLayGone();
		}

		if(TextUtils.equals(UserData.getUid(mContext), response.getAuthor_id())){
			authorityPopupWindow.setAwardJFLayGone();
		}

		authorityPopupWindow.setmSureClickListener(new AuthorityPopupWindow.AuthorityClickListener() {
			@Override
			public void onAuthorityClick(AuthorityPopupWindow.ActionType actionType) {
				switch (actionType) {
					case DELETE://删除评论
						dialog = new MyDialog(mContext, "提醒", "您确定删除当前评论？");
						dialog.setNoTitle();
						dialog.negative.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.dismiss();
							}
						});
						dialog.positive.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.dismiss();
								// True sends the deletion down the top-level branch of
								// requestDelComment.
								requestDelComment(response.getId(), postion, response, true);
							}
						});
						dialog.show();
						break;
					case REWARD_JF:
						integralReward(response, postion);
						break;
				}
			}
		}).setmType(actionType);
		authorityPopupWindow.show();
	}

	@Override
	public void ClickSubAuthorityAction(final CommentListResponse response,final int postion) {
		AuthorityPopupWindow.ActionType actionType = null;
		AuthorityPopupWindow authorityPopupWindow = new AuthorityPopupWindow(mContext, mListView);
		// For a sub-comment, delete is offered to its author, to either of two fixed user ids, and
		// to any admin level above 0.
		authorityPopupWindow.setSureLayGone();
		if(response.getModerator_reward() != 0){
			authorityPopupWindow.setAwardJFText(getString(R.string.reward_jf));
			authorityPopupWindow.setAwardJFLayVisible();
		}else{
			authorityPopupWindow.setAwardJFLayGone();
		}
		if(TextUtils.equals(UserData.getUid(mContext), response.getAuthor_id())){
			authorityPopupWindow.setAwardJFLayGone();
		}
		String admin = UserData.getUserInfoDetail(mContext).getAdmin_level();
		if(TextUtils.equals(UserData.getUid(mContext), response.getAuthor_id()) || TextUtils.equals(UserData.getUid(mContext), "37846") ||
				TextUtils.equals(UserData.getUid(mContext), "168807") || !TextUtils.isEmpty(admin) && Integer.parseInt(admin) > 0){
			authorityPopupWindow.setOtherLayVisible();
		} else {
			authorityPopupWindow.setOtherLayGone();
		}
		authorityPopupWindow.setmSureClickListener(new AuthorityPopupWindow.AuthorityClickListener() {
			@Override
			public void onAuthorityClick(AuthorityPopupWindow.ActionType actionType) {
				switch (actionType) {
					case DELETE://删除评论
						dialog = new MyDialog(mContext, "提醒", "您确定删除当前评论？");
						dialog.setNoTitle();
						dialog.negative.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.dismiss();
							}
						});
						dialog.positive.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.dismiss();
								// False makes requestDelComment search the parent row's sub-list
								// for this reply.
								requestDelComment(response.getId(), postion, response, false);
							}
						});
						dialog.show();
						break;
					case REWARD_JF:
						int isReward = response.getModerator_reward();
						if(isReward == 1){
							// postion here is the parent row, so the reply's sub-position is its
							// index in that parent's sub-list, or -1 if it is not found.
							CommentListResponse item = (CommentListResponse) mCommentListResponses.get(postion).getObj();
							int subPositon = item.getSubCommentList().indexOf(response);
							IntentReward mIntentParams = getIntentParams(response.getAuthor_id(), response.getAdmin_level(), response.getAuthor_name(), response.getHead_icon(),
									response.getIs_expert(), response.getPractice_hospital(),
									response.getVerified_status(), response.getThread_name(),
									3, response.getId(), postion,subPositon,mISearchCommonResponseData.getPost_id());
							PostsUtils.rewardJF4others(getActivity(), mIntentParams, 3);
						}else
						{
							new ToastView("您已打赏过该内容").show();
						}
						break;
				}
			}
		}).setmType(actionType);
		authorityPopupWindow.show();
	}

	@Override
	public void onClickComment(int postion, CommentListResponse response) {
		// Logged-out users only get a toast; the editor and its at-friends listener are left
		// untouched.
		if (!UserData.isLogged(mContext)) {
			ToastView toast = new ToastView(mContext, "您还没有登录,请先登录");
			toast.showCenter();
		} else {
			// -2 sets up a new top-level comment: reply id "0", no reply name, not anonymous, plus
			// a hint suggesting length.
			if (postion == -2) {
				mWriteComment.tid = mISearchCommonResponseData.getPost_id();
				mWriteComment.authorid = UserData.getUid(mContext);
				mWriteComment.replyName = "";
				mWriteComment.replyid = "0";
				mWriteComment.anonymous = "0";
				mWriteComment.position = postion;
				mWriteComment.mEditText.setHint("建议10字以上专业评论");
				mWriteComment.showPopMenu(mListView);
			}
			// A row position sets up a reply, copying the target comment's id, author name and
			// anonymous flag. Other negative values, such as -1, open nothing.
			if (postion >= 0) {
				mWriteComment.tid = mISearchCommonResponseData.getPost_id();
				mWriteComment.authorid = UserData.getUid(mContext);
				mWriteComment.replyid = response.getId();
				mWriteComment.replyName = response.getAuthor_name();
				mWriteComment.anonymous = response.getAnonymous();
				mWriteComment.position = postion;
				mWriteComment.showPopMenu(mListView);
			}
			// Replaced on every call, so only the most recent listener starts the friend picker.
			mWriteComment.setAtFriendsListener(new WriteCommentFromContentView.atFriendListener() {
				@Override
				public void click() {
					Intent in = new Intent(mContext, SelectFriendsActivity.class);
					startActivityForResult(in, REQUEST_SELECT_FRIEND_CODE);
				}
			});
		}
	}

}
