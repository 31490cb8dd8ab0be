/*
 * Shows one question or vote forum post with its threaded comment list, and handles likes,
 * favorites, rewards, bounties, sharing, reporting, deleting and writing replies for it. onCreate
 * reads the intent and calls initUI, initData and requestData in that order. The detail response
 * replaces mAnswerVoteResponse, computes mIsMe, fills the header and bottom bars, loads comment
 * page 1 and creates mWriteComment, the composer. mCommentListResponses mirrors the adapter's
 * rows, and its indexes are the positions that item clicks, deletes and locally added comments
 * use. Pickers send their results to onActivityResult, and a search-citation pick comes back
 * through static ISearchUtil fields read in onResume; both fill the composer's edit text.
 */
package com.ralmetix.medicalimaging.activity.forum;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.D0_SysMsgCenterActivity;
import com.ralmetix.medicalimaging.activity.filemessage.LocalFileActivity;
import com.ralmetix.medicalimaging.activity.filemessage.bean.FileMsgBean;
import com.ralmetix.medicalimaging.activity.isearch.ISearchHomeSearchActivity;
import com.ralmetix.medicalimaging.activity.isearch.ISearchShuJiaActivityV2;
import com.ralmetix.medicalimaging.adapter.forum.AnwsersVoteDetailCommentAdapter;
import com.ralmetix.medicalimaging.app.App;
import com.ralmetix.medicalimaging.bean.ObjectBean;
import com.ralmetix.medicalimaging.bean.forum.CommentListResponse;
import com.ralmetix.medicalimaging.bean.forum.IntentReward;
import com.ralmetix.medicalimaging.bean.forum.MyFriendsBean;
import com.ralmetix.medicalimaging.bean.forum.SearchTag;
import com.ralmetix.medicalimaging.bean.forum.ThreadListResponse;
import com.ralmetix.medicalimaging.bean.isearch.ISearchCommonResponseData;
import com.ralmetix.medicalimaging.bean.usercenter.FavoriteBean;
import com.ralmetix.medicalimaging.bean.usercenter.UserData;
import com.ralmetix.medicalimaging.customerview.FollowAuthorView;
import com.ralmetix.medicalimaging.customerview.ShareDialogView;
import com.ralmetix.medicalimaging.customerview.ZhuanFaDialogView;
import com.ralmetix.medicalimaging.inter.ShowProgressListener;
import com.ralmetix.medicalimaging.inter.ThreadListMenuListener;
import com.ralmetix.medicalimaging.newversion.util.OnListViewScrollListener;
import com.ralmetix.medicalimaging.parse.CommentsParser;
import com.ralmetix.medicalimaging.parse.ParsePostData;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpParams;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.MedicalRequest;
import com.ralmetix.medicalimaging.swipeback.BaseSwipeBackActivity;
import com.ralmetix.medicalimaging.utils.AppUtils;
import com.ralmetix.medicalimaging.utils.BitmapUtil;
import com.ralmetix.medicalimaging.utils.ConfigUtil;
import com.ralmetix.medicalimaging.utils.Constants;
import com.ralmetix.medicalimaging.utils.ConstantsNew;
import com.ralmetix.medicalimaging.utils.GsonUtils;
import com.ralmetix.medicalimaging.utils.ISearchUtil;
import com.ralmetix.medicalimaging.utils.L;
import com.ralmetix.medicalimaging.utils.PhotoUtil;
import com.ralmetix.medicalimaging.utils.StringUtil;
import com.ralmetix.medicalimaging.utils.UserUtil;
import com.ralmetix.medicalimaging.utils.controller.JumpUtil;
import com.ralmetix.medicalimaging.utils.controller.UserBusinessUtils;
import com.ralmetix.medicalimaging.utils.posting.PostsUtils;
import com.ralmetix.medicalimaging.utils.share.Share;
import com.ralmetix.medicalimaging.widget.CustomRelativeLayout;
import com.ralmetix.medicalimaging.widget.HuiZhangDialog;
import com.ralmetix.medicalimaging.widget.MyDialog;
import com.ralmetix.medicalimaging.widget.ToastView;
import com.ralmetix.medicalimaging.widget.cropview.DecorateImageActivity;
import com.ralmetix.medicalimaging.widget.dialogsview.AuthorityPopupWindow;
import com.ralmetix.medicalimaging.widget.dialogsview.ReplyPicDialog;
import com.ralmetix.medicalimaging.widget.dialogsview.ReportPopupWindow;
import com.ralmetix.medicalimaging.widget.imagepicker.LocalPhotoActivity;
import com.ralmetix.medicalimaging.widget.imagepicker.PhotoInfo;
import com.ralmetix.medicalimaging.widget.pullToRefreshView.PullToRefreshBase;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.scwang.smartrefresh.layout.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.LogUtil;

/**
 * Activity that serves as the thread menu listener, the share dialog's confirm listener, the
 * composer's success listener and the list item click listener. All of these callbacks read and
 * change the same post object and comment list.
 */
public class AnswersVoteDetailActivity extends BaseSwipeBackActivity implements ThreadListMenuListener,
		ShareDialogView.SureClickListener, WriteComment.OnWriteCommentListener,
		AdapterView.OnItemClickListener {
	/**
	 * Header view added to the list as a non-selectable row. initUI routes clicks on its favorite,
	 * share, comment and report layouts to this activity's onClick.
	 */
	AnswersDetailHeader mForumDetailHeader;
	private CustomRelativeLayout mCustomRelativeLayout;
	private TextView tv_comment_count;
	/**
	 * Composer for comments and replies. It stays null until the post detail response arrives and
	 * is created again on each reload. Its public fields (tid, replyid, replyName, anonymous,
	 * coverUrl, relativePostId) are written here before it opens and read back by addComment after
	 * a post succeeds.
	 */
	private WriteComment mWriteComment;
	private ImageView mBackArrow;
	private TextView mTitleTextView;
	private AnwsersVoteDetailCommentAdapter mAdapter;//评论列表适配器
	private ShareDialogView mShareDialogView;
	private ZhuanFaDialogView mZhuanFaDialogView;
	private ImageView ivTitleRight;
	/**论坛详情对象**/
	private ThreadListResponse mAnswerVoteResponse;

	/**
	 * Passes the header's progress requests to this activity's progress dialog. onDestroy clears
	 * both this field and the header's reference to it.
	 */
	private ShowProgressListener progressListener;
	private View mCommentLayout, mFavoriteLayout, mShareLayout, mReportLayout, mTabReportLayout;
	private TextView mCommentNum, mTabCommentNum, mFavoriteNum, mTabFavoriteNum,mTabTvSumPoint,
			mTabZanCount, mZanCount,mTvSumPoint;
	private LinearLayout mLlBottomView; //不占位布局
	/**
	 * Handed to the composer through setZhanweiLayout once the composer exists.
	 */
	private LinearLayout mLlZhanweiCommentLayout;//占位布局
	private ImageView mIvShoucangCount, mIvRewardImg, mTabIvRewardImg,mTabZanView, mZanView;
	private RelativeLayout mRlYinyong;
	private TextView mTvYinyong;
	/**
	 * Request code for the friend picker. Its result appends one "@" name per selected friend to
	 * the composer.
	 */
	private static final int REQUEST_SELECT_FRIEND_CODE = 64;

	/**
	 * Shared by every confirmation dialog the comment popups open. Each new dialog replaces the
	 * field, and the button listeners dismiss whichever dialog the field holds when they are
	 * clicked.
	 */
	private MyDialog dialog;

	private String mPostTypeExtend;
	//是否点过赞
	private boolean mIsZan;
	//判断是否是我的帖子
	private boolean  mIsMe;
	private ImageView mUserIconTitle, mIvHuizhangTitle, mIvAuthenTitle, mIvLevelTitle;
	private TextView mUserNameTitle, mUserThreadTitle;

	private FollowAuthorView mFavFollowViewTitle;
	/**
	 * When this is "1" and the post has at least one comment, requestData sets needScrollToComment
	 * so the first comment load scrolls past the header.
	 */
	private String isfrom_comment;//是否跳转到评论的位置

	/**
	 * Holds the single-space string whose ImageSpan shows the last decorated image in the
	 * composer. The next decorated image uses it to cut the old image out of the text.
	 */
	private SpannableString spannableString;

	//延迟弹出评论输入框
	private Handler handler = new Handler(Looper.getMainLooper()) {
		// Reopens the composer popup anchored on the list. Activity results post this with a 500
		// ms delay so the popup comes back after the edit text has been changed. Nothing happens
		// while the composer or list is still null.
		@Override
		public void handleMessage(Message msg) {
			if (mWriteComment != null && mListView != null) {
				mWriteComment.showPopMenu(mListView);
			}
		}
	};


	/**
	 * The order is required. mISearchCommonResponseData must exist before initData fills it,
	 * setContentView must run before initUI looks up views, and mFromType and mPostId must be read
	 * before requestData sends them. initData can replace mPostId with the id of a serialized post
	 * passed by the caller.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		mISearchCommonResponseData = new ISearchCommonResponseData();
		if (intent != null) {
			mFromType = intent.getStringExtra("fromType");
			mPostId = intent.getStringExtra("post_id");
		}
		setContentView(R.layout.ralmetix_forum_detail_layout);
		initUI();
		initData();
		requestData();
	}

	/**
	 * Takes in a citation picked in the search screen, which arrives through static ISearchUtil
	 * fields rather than an activity result. sIsYinYonging is reset as soon as data is found so
	 * the citation is used only once, and clearYinYongData runs whenever the flag was set, even
	 * when the data was null.
	 */
	@Override
	protected void onResume() {
		if (ISearchUtil.sIsYinYonging) {
			if (ISearchUtil.sYinYongData != null) {
				String type = ISearchUtil.sYinYongData.getClass_type();
				String id = ISearchUtil.sYinYongData.getPipe_id();
				String cover = ISearchUtil.sYinYongData.getUrl();
				String name, url;
				name = ISearchUtil.sYinYongData.getName();
				ISearchUtil.sIsYinYonging = false;
				// An empty cover URL falls back to the item's info text as the URL.
				if (TextUtils.isEmpty(cover)) {
					url = ISearchUtil.sYinYongData.getInfo();
				} else {
					url = cover;
				}
				boolean isFromTieZi = ISearchUtil.sYinYongData.isFromTieZi();
				boolean isFromVideo = ISearchUtil.sYinYongData.isVideo();
				// A citation that comes from a post is shown as a small thumbnail through
				// addFeedToWriteComment. Any other citation is inserted as blue link text.
				if (isFromTieZi) {
					addFeedToWriteComment(id, url);
				} else {
					// If the composer has not been created yet, a non-post citation is dropped,
					// although the flag and the static data are still cleared.
					if (mWriteComment != null) {
						String realUrl;
						if (isFromVideo) {
							realUrl = "medical-lighter://type=7&did=" + id;
						} else {
							realUrl = "medical-lighter://type=12&class_type=" + type + "&pipe_id=" + id + "&name=" + name
									+ "&url=" + url;
							// Spaces become "%20" only in the type-12 link. The name and URL are
							// joined in without any other encoding.
							realUrl = realUrl.replace(" ", "%20");
						}
						SpannableString spanString = new SpannableString(realUrl);
						ForegroundColorSpan span = new ForegroundColorSpan(Color.BLUE);
						spanString.setSpan(span, 0, realUrl.length(),
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						// The span is exclusive at both ends, and the three trailing spaces keep
						// text typed afterwards out of the blue link.
						mWriteComment.mEditText.append(spanString);
						mWriteComment.mEditText.append("   ");
					}
				}
			}
			ISearchUtil.clearYinYongData();
		}
		super.onResume();
	}

	/**
	 * 回复评论的权限
	 * @return
     */
	private boolean isVoiceAble() {
		// Grants reply voice permission only when post_type is 1 and the current user's is_expert
		// is "1". For example, post_type 0 gives false whoever the user is. requestData passes the
		// result as the composer's last constructor argument.
		boolean isPower=false;
		if (mAnswerVoteResponse.getPost_type() == 1) {
			String type = UserData.getUserInfoDetail(getApplicationContext()).getIs_expert();
			boolean isExpert = "1".equals(type);
			isPower=isExpert;

		}
		return isPower;
	}

	/**
	 * Builds views, the header, the adapter, broadcast receivers and the scroll-driven title.
	 * super.initUI() runs first because this class uses mListView without assigning it.
	 */
	@Override
	protected void initUI() {
		super.initUI();
		// Position of this post in the caller's list, or -1 when none was passed. It is sent back
		// through setResult and in the favorite broadcasts so the caller can update that row.
		mPosition = getIntent().getIntExtra("position", -1);
		mListView.setOnItemClickListener(this);
		initTitle();
		progressListener=new ShowProgressListener() {
			@Override
			public void showProgressBar() {
				showProgress();
			}

			@Override
			public void dismissProgess() {
				dismissPd();
			}
		};

		mForumDetailHeader = new AnswersDetailHeader(this);
		mForumDetailHeader.setForumDetailHeaderListener(mAnswerDetailsHeaderListener);
		mForumDetailHeader.setmThreadListMenuListener(this);
		mForumDetailHeader.setProgressListener(progressListener);
		// The header is added as a non-selectable row, so adapter positions and list indexes
		// differ. onItemClick subtracts 2 to get a list index.
		mListView.addHeaderView(mForumDetailHeader.getHeaderView(mListView), null, false);
		mForumDetailHeader.mFavoriteLayout.setOnClickListener(this);


		mForumDetailHeader.mShareLayout.setOnClickListener(this);
		mForumDetailHeader.mCommentLayout.setOnClickListener(this);
		mForumDetailHeader.mReportLayout.setOnClickListener(this);

		mCustomRelativeLayout = (CustomRelativeLayout) findViewById(R.id.rl_forumdetail);
		mCommentNum = (TextView) findViewById(R.id.comment_num);
		mTabCommentNum = (TextView) findViewById(R.id.tab_comment_num);
		tv_comment_count = (TextView) findViewById(R.id.tv_comment_count);
		mFavoriteNum = (TextView) findViewById(R.id.favorite_num);
		mShareLayout = findViewById(R.id.tab_share_layout);
		mCommentLayout = findViewById(R.id.tab_comment_layout);

		mLlZhanweiCommentLayout = (LinearLayout) findViewById(R.id.ll_zhanwei_comment_layout);

		findViewById(R.id.tv_bottom_comment_layout).setOnClickListener(this);
		findViewById(R.id.iv_comment_count).setOnClickListener(this);
		findViewById(R.id.iv_bottom_share_img).setOnClickListener(this);

		mFavoriteLayout = findViewById(R.id.tab_favorite_layout);
		mIvShoucangCount = (ImageView) findViewById(R.id.iv_shoucang_count);
		mIvShoucangCount.setOnClickListener(this);
		mTabFavoriteNum = (TextView) findViewById(R.id.tab_favorite_num);
		mReportLayout = findViewById(R.id.tab_report_layout);
		mTvSumPoint = (TextView) findViewById(R.id.tv_sum_point);
		mTabTvSumPoint = (TextView) findViewById(R.id.tab_tv_sum_point);
		mIvRewardImg= (ImageView) findViewById(R.id.iv_reward_img);
		mTabIvRewardImg = (ImageView) findViewById(R.id.tab_iv_reward_img);
		mReportLayout = findViewById(R.id.tab_report_layout);
		mTabReportLayout=findViewById(R.id.report_layout);
		mTabZanCount= (TextView) findViewById(R.id.tab_zan_count);
		mZanCount= (TextView) findViewById(R.id.zan_count);
		mTabZanView= (ImageView) findViewById(R.id.tab_zan_view);
		mZanView= (ImageView) findViewById(R.id.zan_view);
		mShareLayout.setOnClickListener(this);
		mCommentLayout.setOnClickListener(this);
		mFavoriteLayout.setOnClickListener(this);
		mReportLayout.setOnClickListener(this);

		// The adapter is set after addHeaderView because older Android ListView versions reject
		// adding a header once an adapter is set.
		mAdapter = new AnwsersVoteDetailCommentAdapter(this);
		mListView.setAdapter(mAdapter);
		// Each sort choice stores orderBy so later load-more pages use the same order, shows the
		// progress dialog, and reloads from page 1 (mode 0).
		mAdapter.setOnSortRefreshListener(new AnwsersVoteDetailCommentAdapter.OnSortRefreshListener() {
			//刷新点赞的评论
			@Override
			public void onRefreshZan() {
				orderBy = "commentup";
				showProgress(R.string.hold_on, false);
				loadCommentData(mPostId, orderBy, 0);
			}
			//刷新最早的评论
			@Override
			public void onRefreshOld() {
				orderBy = "asc";
				showProgress(R.string.hold_on, false);
				loadCommentData(mPostId, orderBy, 0);
			}
			//刷新最新的评论
			@Override
			public void onRefreshNew() {
				orderBy = "desc";
				showProgress(R.string.hold_on, false);
				loadCommentData(mPostId, orderBy, 0);
			}
		});
		 // The same receiver is registered with the local broadcast manager for the forum actions
		 // and with the system for headset plug events. onDestroy undoes both registrations.
		 IntentFilter filter = new IntentFilter();
		filter.addAction("buchong_forum_refresh");
		filter.addAction("forum_update_category_refresh");
		filter.addAction("forum_update_invite_friend");
		filter.addAction(Intent.ACTION_HEADSET_PLUG);
		filter.addAction("modifytag_forum_refresh");
		LocalBroadcastManager.getInstance(App.getContext()).registerReceiver(receiver, filter);
		registerReceiver(receiver, new IntentFilter(Intent.ACTION_HEADSET_PLUG));
		initUserTitle();
		final View userTitle = findViewById(R.id.ll_user_title_up);
		// Swaps the text title for the author strip once the list is scrolled at least 80 dp. For
		// example, a 100 dp scroll shows the author strip and hides the title.
		mListView.setOnScrollListener(new OnListViewScrollListener() {
			@Override
			public void scrollY(int y) {
				if (y < DensityUtil.dp2px(80)) {
					userTitle.setVisibility(View.GONE);
					mTitleTextView.setVisibility(View.VISIBLE);
				} else {
					userTitle.setVisibility(View.VISIBLE);
					mTitleTextView.setVisibility(View.GONE);
				}
			}
		});
		userTitle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opening the author's page needs a logged-in user and a non-empty author id.
				if (UserUtil.checkLogin() && !TextUtils.isEmpty(mAnswerVoteResponse.getAuthor_id())) {
					JumpUtil.startOtherUserCenterActivity(AnswersVoteDetailActivity.this, mAnswerVoteResponse.getAuthor_id());
				}
			}
		});
	}

	/**
	 * Switches the favorite icon between two drawables. It is always called together with
	 * setSelected on the favorite layouts so that all of them match.
	 */
	private void setShouCangSelect(boolean isShouCang) {
		if (isShouCang) {
			mIvShoucangCount.setImageResource(R.drawable.new_love_tabbar1);
		} else {
			mIvShoucangCount.setImageResource(R.drawable.new_love_tabbar);
		}
	}


	private int mPosition;
	/**
	 * Id sent in every detail and comment request. It comes from the "post_id" extra, or from the
	 * serialized post when one is passed.
	 */
	private String mPostId;
	/**
	 * "push" adds is_push to the detail request and makes finish open the message center. "scheme"
	 * makes finish open the main screen.
	 */
	private String mFromType;
	/**
	 * Describes this post for the citation flow. initData sets its flags, and setResultData fills
	 * its pipe id and URL after the detail loads.
	 */
	private ISearchCommonResponseData mISearchCommonResponseData;
	private boolean mYinyong;
	/**
	 * Holds only the detail request so onDestroy can cancel it. Comment and action requests are
	 * not kept.
	 */
	private MedicalRequest medicalRequest;

	/**
	 * Only looks up the author strip views. applyUserTitleData fills them after the detail
	 * arrives.
	 */
	private void initUserTitle() {
		mUserIconTitle= (ImageView) findViewById(R.id.user_icon_title);
		mIvHuizhangTitle= (ImageView) findViewById(R.id.iv_huizhang_title);
		mIvAuthenTitle= (ImageView) findViewById(R.id.iv_authen_title);
		mUserNameTitle= (TextView) findViewById(R.id.user_name_title);
		mIvLevelTitle= (ImageView) findViewById(R.id.iv_level_title);
		mUserThreadTitle= (TextView) findViewById(R.id.user_thread_title);
		mFavFollowViewTitle = (FollowAuthorView) findViewById(R.id.fav_follow_view_title);
	}

	/**
	 * Chooses the image that stands for this post when it is cited. Types "4" and "5" use fixed
	 * drawable URIs, and any other type uses the first post image. An empty image list makes
	 * get(0) throw, and requestData's catch block then skips the steps that follow this call.
	 */
	private void setResultData(ThreadListResponse model) {
		String type = model.getPost_type_extend();
		String url;
		if (TextUtils.equals(type, "5") || TextUtils.equals(type, "4")) {
			if (TextUtils.equals("4", type)) {
				url = "drawable://2130838177";
			} else {
				url = "drawable://2130838309";
			}
		} else {
			url = model.getPost_imgs().get(0);
		}
		mISearchCommonResponseData.setPipe_id(model.getId());
		mISearchCommonResponseData.setUrl(url);

	}

	/**
	 * Cancels the pending detail request, clears the progress listener references and unregisters
	 * the receiver from both places initUI registered it.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (medicalRequest != null) {
			medicalRequest.cancel();
		}
		mForumDetailHeader.setProgressListener(null);
		progressListener=null;
		LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
		unregisterReceiver(receiver);
	}


	@Override
	protected void onPause() {
		super.onPause();
		// Hides the soft keyboard so it does not stay open over the next screen.
		AppUtils.hideKeyboard(this, mListView);
	}

	/**
	 * The right icon opens the share dialog and the left arrow finishes, both through onClick.
	 */
	private void initTitle() {
		mTitleTextView = (TextView) findViewById(R.id.tv_title);
		mBackArrow = (ImageView) findViewById(R.id.iv_title_left);
		ivTitleRight=(ImageView) findViewById(R.id.iv_title_right);
		ivTitleRight.setVisibility(View.VISIBLE);
		ivTitleRight.setOnClickListener(this);
		mBackArrow.setVisibility(View.VISIBLE);
		mBackArrow.setOnClickListener(this);
	}

	/**
	 * Writes the same text to the bottom-bar and tab like counters so they stay equal.
	 */
	private void setZanCount(String str){
		mZanCount.setText(str);
		mTabZanCount.setText(str);
	}
	/**
	 * Sort order for comment pages, "commentup" by default. The adapter's sort callbacks change
	 * it, and load-more reuses it.
	 */
	private String orderBy="commentup";
	/**
	 * Reads the serialized post from the caller so the title can show before the network reply.
	 * When no such extra is passed, the citation views and isfrom_comment stay unassigned.
	 */
	private void initData() {
		mAnswerVoteResponse = (ThreadListResponse) getIntent().getSerializableExtra("forum_item");
		if (mAnswerVoteResponse != null) {
			mPostId = mAnswerVoteResponse.getId();
			setTitle();
            isfrom_comment = getIntent().getStringExtra("isfrom_comment");

			mLlBottomView = (LinearLayout) findViewById(R.id.ll_bottom_view);
			mRlYinyong = (RelativeLayout) findViewById(R.id.rl_yinyong);
			mTvYinyong = (TextView) findViewById(R.id.tv_yinyong);
			mYinyong = getIntent().getBooleanExtra(ISearchUtil.ISSHOWYINYONG, false);
			mISearchCommonResponseData.setShowYinYong(mYinyong);
			mISearchCommonResponseData.setIsFromTieZi(true);
			// Registers this screen with the citation helper as a source that comes from a post.
			ISearchUtil.addYinYongActivities(this, mISearchCommonResponseData);
        }
	}

	/**
	 * Extension "5" gets the vote title. Any other value, including null, gets the question title.
	 */
	private void setTitle() {
		if (!StringUtil.isEmpty(mAnswerVoteResponse.getPost_type_extend()) && TextUtils.equals(mAnswerVoteResponse.getPost_type_extend(), "5")) {
			mTitleTextView.setText("投票详情");
		} else {
			mTitleTextView.setText("问答详情");
		}
	}

	/**
	 * Copies the current post fields into the header and both bottom bars. The reward point totals
	 * are written only when the post is not the user's own, because initMyCardStyle puts bounty
	 * labels in those views for the author.
	 */
	private void refreshHeaderData() {
		if (mForumDetailHeader != null) {
			mForumDetailHeader.updateHeaderView(mAnswerVoteResponse,mIsMe);
		}
		String comment_count = mAnswerVoteResponse.getComment_count();
		mCommentNum.setText(comment_count);
		// The comment count badge hides when the count is empty or "0", so "3" shows a badge and
		// "0" does not.
		if (!TextUtils.isEmpty(comment_count) && !comment_count.equals("0")) {
			tv_comment_count.setText(comment_count);
			tv_comment_count.setVisibility(View.VISIBLE);
		} else {
			tv_comment_count.setVisibility(View.GONE);
		}

		mFavoriteNum.setText(mAnswerVoteResponse.getFavorite_count());
		mTabFavoriteNum.setText(mAnswerVoteResponse.getFavorite_count());
		if (!mIsMe) {
			mTabTvSumPoint.setText(mAnswerVoteResponse.getSum_point());
			mTvSumPoint.setText(mAnswerVoteResponse.getSum_point());
		}

		// Sets the bottom layout, the header layout and the icon together. onClick reads the
		// bottom layout's selected state to decide between adding and removing a favorite.
		boolean isFollow = getFavoriteStatus(mAnswerVoteResponse.getFavorite_status());
		L.e("selected "+isFollow);
		mFavoriteLayout.setSelected(isFollow);
		mForumDetailHeader.mFavoriteLayout.setSelected(isFollow);

		setShouCangSelect(isFollow);

		String zanCount = mAnswerVoteResponse.getZan_count();
		mTabZanCount.setText(zanCount);
		mZanCount.setText(zanCount);
		// The server's like flag controls the style. Both style methods also run the icon
		// animation.
		mIsZan = mAnswerVoteResponse.is_zan();
		if (mIsZan) {
			initZanStyle();
		}else {
			initCancleZanStyle();
		}
	}
	//获取是否已收藏
	boolean getFavoriteStatus(String status) {
		boolean result = false;
		if (TextUtils.equals(status, "1")) {
			result = true;
		}
		return result;
	}

	/**
	 * Current comment page, starting at 1. It is reset by a mode 0 load, incremented by load-more,
	 * and decremented after a failed load-more so a retry asks for the same page.
	 */
	int page =1;
	/**
	 * Mirrors the adapter's rows. Type 0 is a pinned copy of the answer, type 2 is an entry with
	 * no comment object, and type 1 is a normal comment. addComment, requestDelComment and the
	 * sub-comment reward use indexes into this list.
	 */
	private ArrayList<ObjectBean> mCommentListResponses = new ArrayList<ObjectBean>();
	/**
	 * 加载评论数据
	 * @param post_id
	 * @param orderBy
     * @param mode
     */

	private void loadCommentData(String post_id, String orderBy, int mode) {

		// Mode 0 restarts at page 1 and any other mode moves to the next page. For example, two
		// load-mores after a reload request pages 2 and 3.
		if (mode == 0) {
			page = 1;
		} else {
			page++;
		}

		JSONObject aJsonObject = new JSONObject();
		try {
			aJsonObject.put("post_id", mPostId);
			aJsonObject.put("page", String.valueOf(page));
			if (!TextUtils.isEmpty(orderBy))
				aJsonObject.put("order_by", orderBy);
			// Each page asks for 20 comments.
			aJsonObject.put("page_size", "20");
			aJsonObject.put("is_tree","1");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		MedicalRequest<BaseParser> aRequest = new MedicalRequest<BaseParser>(ConstantsNew.BASE_URL
				+ "forum/comment/get_comment_list",HttpParams.getRequestJsonString("forum/comment/get_comment_list", aJsonObject), new CommentsParser(), new ICallBack() {

			@Override
			public void onRespose(BaseParser aParser) {
				// The progress dialog and the pull-to-refresh indicator are closed before the code
				// check, so they close on failure too.
				dismissPd();
				onRefreshComplete();
				if ("0".equals(aParser.getCode())) {
					LogUtil.d("评论"+ aParser.getString());
					List<CommentListResponse> aCommentListResponses = ((CommentsParser) aParser).getCommentList();
					// Rebuilds the list for page 1. If the first comment has is_answer "1", the
					// rows are [answer as type 0, type 2 entry, remaining comments as type 1].
					// Otherwise the type 2 entry comes first and every comment is type 1. For
					// example, A (answer), B, C gives [A0, 2, B1, C1], and an empty page gives an
					// empty list.
					if(mode == 0){
						mCommentListResponses.clear();
						for (int i=0;i<aCommentListResponses.size();i++){
							CommentListResponse commentListResponse = aCommentListResponses.get(i);
							if (i == 0){
								if ("1".equals(commentListResponse.getIs_answer())){
									ObjectBean objectBean1 = new ObjectBean();
									objectBean1.setType(0);
									objectBean1.setObj(commentListResponse);
									mCommentListResponses.add(objectBean1);
									ObjectBean objectBean = new ObjectBean();
									objectBean.setType(2);
									mCommentListResponses.add(objectBean);
								} else {
									ObjectBean objectBean = new ObjectBean();
									objectBean.setType(2);
									mCommentListResponses.add(objectBean);
									ObjectBean objectBean1 = new ObjectBean();
									objectBean1.setType(1);
									objectBean1.setObj(commentListResponse);
									mCommentListResponses.add(objectBean1);
								}
							} else {
								ObjectBean objectBean1 = new ObjectBean();
								objectBean1.setType(1);
								objectBean1.setObj(commentListResponse);
								mCommentListResponses.add(objectBean1);
							}
						}
						mAdapter.setData(mCommentListResponses);
						// The scroll is posted so it runs after the list has laid out the new
						// rows.
						if (needScrollToComment) {
							mListView.post(new Runnable() {
								public void run() {
									scrollListView();
								}
							});
						}
					}else {

						// An empty later page switches the pull mode to pull-down only, which
						// stops further load-more.
						if (aCommentListResponses.size() == 0) {
							mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
						} else {
							// After a local comment was posted, a non-empty page first drops the
							// last list entry if that comment was a top-level one (mAddPostion
							// -2), then resets mAddPostion. The last entry is the row addComment
							// appended.
							if (isAddComment) {
								isAddComment = false;
								if (aCommentListResponses.size() > 0) {
									if (mAddPostion==-2){
										mCommentListResponses.remove(mCommentListResponses.size()-1);
									}
									mAddPostion = 0;
								}
							}
							List<ObjectBean> modelList = new ArrayList<>();
							for (int i = 0; i <aCommentListResponses.size(); i++) {
								ObjectBean objectBean = new ObjectBean();
								objectBean.setType(1);
								objectBean.setObj(aCommentListResponses.get(i));
								modelList.add(objectBean);
							}
							mCommentListResponses.addAll(modelList);
							mAdapter.addAllData(modelList);
						}
					}

				} else {
					// A failed load-more moves page back so the next attempt asks for the same
					// page again.
					if (mode != 0) {
						page--;
					}
					Toast.makeText(getApplicationContext(), aParser.getTips(), Toast.LENGTH_SHORT).show();
				}
			}
		});
		HttpUtil.addRequest(aRequest);
	}


	/**
	 * Set only by requestData and not reset in this class, so once true every later page-1 load
	 * scrolls as well.
	 */
	private boolean needScrollToComment = false;

	private void scrollListView() {
		// Scrolls down by the header's comment tab height over 10 ms.
		mListView.smoothScrollBy((int)mForumDetailHeader.getCommentTabHeight(), 10);
	}

	/**
	 * -2 after a top-level comment was added locally, and 0 again once the next non-empty comment
	 * page is appended.
	 */
	private int mAddPostion = 0;

	@Override
	public void onClick(View view) {
		// super.onClick runs first so the base class can handle its own views before this switch.
		super.onClick(view);
		switch (view.getId()) {
			case R.id.iv_title_left:
				finish();
				break;
			case R.id.iv_title_right://点击顶部分享
				// The share dialog is created on first use and filled with share data each time.
				// onClickReport(-2) then sets its action button, and it must run after creation
				// because it writes to mShareDialogView. The dialog opens only when a share URL
				// exists.
				if(mAnswerVoteResponse != null){
					if(mShareDialogView == null)
						mShareDialogView = new ShareDialogView(this,R.style.BottomDialogStyle,mPostTypeExtend);
					String imgUrl = mAnswerVoteResponse.getSharepic();
					mShareDialogView.setIsExpertType(String.valueOf(mAnswerVoteResponse.getPost_type()));
					mShareDialogView.setData("1","0",imgUrl,
							mAnswerVoteResponse.getShare_url(), mAnswerVoteResponse.getShare_title(),
							mAnswerVoteResponse.getSubject(), mAnswerVoteResponse.getId(),null,null);
					if (verifyPermisson())
						onClickReport(-2);
					if(!TextUtils.isEmpty(mAnswerVoteResponse.getShare_url()))
						mShareDialogView.show();
				}
			break;
			case R.id.share_layout:
			case R.id.tab_share_layout: //点赞
				// mIsZan is set before the reply arrives so repeated taps do not send more
				// requests. requestZan sets it back to false if the server refuses.
				if(!mIsZan){
					requestZan();
					mIsZan=true;
				}else {
					new ToastView("您已经赞过了").showCenter();
				}
				break;
			case R.id.comment_layout:
			case R.id.tab_comment_layout://评论
				showCommentDialog();
				break;
			case R.id.favorite_layout:
			case R.id.iv_shoucang_count:
			case R.id.tab_favorite_layout://收藏
				// Favorites need the invite permission. The bottom layout's selected state decides
				// whether the tap adds or removes.
				if(verifyPermisson()) {
					if (!mFavoriteLayout.isSelected()) {
						onClickAddFavorite(mPosition);
					} else {
						onClickRemoveFavorite(mPosition);
					}
				}
				break;
			case R.id.report_layout:
			case R.id.tab_report_layout://打赏
				// For the user's own post, initAfferAeward replaces these layouts' listeners, so
				// this branch only runs for other people's posts.
				onSureClick(ShareDialogView.ActionType.REWARD_JF, 0);
				break;
			case R.id.tv_bottom_comment_layout://写评论
				showCommentDialog();
				break;
			case R.id.iv_comment_count:
				// When comments exist, the tap switches between the top and position 5. For
				// example, if the first visible row is 0 the list scrolls to 5, and if it is 3 it
				// scrolls to 0. With no comments the tap opens the composer.
				String commentnum =mAnswerVoteResponse.getComment_count();
				mCommentNum.setText(commentnum);
				if (!TextUtils.isEmpty(commentnum) && !commentnum.equals("0")) {
					if (mListView.getFirstVisiblePosition() > 0) {
						mListView.smoothScrollToPosition(0);
					} else {
						mListView.smoothScrollToPosition(5);
					}
				} else {
					showCommentDialog();
				}
				break;
			case R.id.iv_bottom_share_img://点击底部右下角  分享到好友等
				// Forwarding uses the same share data as the top share button, without the report
				// or delete setup.
				if (mZhuanFaDialogView == null)
					mZhuanFaDialogView = new ZhuanFaDialogView(this, R.style.BottomDialogStyle);
				String imgUrl = mAnswerVoteResponse.getSharepic();
				mZhuanFaDialogView.setIsExpertType(String.valueOf(mAnswerVoteResponse.getPost_type()));
				mZhuanFaDialogView.setData("1","0",imgUrl,
						mAnswerVoteResponse.getShare_url(), mAnswerVoteResponse.getShare_title(),
						mAnswerVoteResponse.getSubject(), mAnswerVoteResponse.getId());
				if(!TextUtils.isEmpty(mAnswerVoteResponse.getShare_url()))
					mZhuanFaDialogView.show();
				break;
		}
	}

	/**
	 * Position -2 tells onClickComment to reply to the post itself.
	 */
	private void showCommentDialog(){
		if(verifyPermisson())
			onClickComment(-2, null);
	}

	/**
	 * Marks a comment as the answer. On success the whole detail and comment list reload, so the
	 * pinned answer row is rebuilt by the server's order.
	 */
	private void requestSetAnswerComment(String commentId){
		JSONObject aJsonObject = new JSONObject();
		try {
			aJsonObject.put("comment_id", commentId);
			aJsonObject.put("post_id", mAnswerVoteResponse.getId());
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		MedicalRequest<BaseParser> aRequest = new MedicalRequest<BaseParser>(ConstantsNew.BASE_URL
				+ "forum/commentup/accepted_answer",HttpParams.getRequestJsonString("forum/commentup/accepted_answer", aJsonObject), new BaseParser(), new ICallBack() {

			@Override
			public void onRespose(BaseParser aParser) {
				if ("0".equals(aParser.getCode())) {
					L.i("选择答案成功");
					refresh();
				}else{
					ToastView aToast = new ToastView(AnswersVoteDetailActivity.this, aParser.getTips());
					aToast.showCenter();
				}
			}
		});
		HttpUtil.addRequest(aRequest);
	}

	/**
	 * 点赞
	 */
	private void requestZan(){
		// On success, the style and the shown count are updated locally rather than by reloading.
		// On failure, mIsZan is reset so the user can try again.
		JSONObject aJsonObject = new JSONObject();
		try {
			aJsonObject.put("post_id", mAnswerVoteResponse.getId());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		MedicalRequest<BaseParser> aRequest = new MedicalRequest<BaseParser>(ConstantsNew.BASE_URL+ "forum/commentup/thumb_up",
				HttpParams.getRequestJsonString("forum/commentup/thumb_up", aJsonObject), new BaseParser(), new ICallBack() {
			@Override
			public void onRespose(BaseParser aParser) {
				if (TextUtils.equals(aParser.getCode(),"0")){//点赞成功后
					new HuiZhangDialog(AnswersVoteDetailActivity.this).requestData();
					initZanStyle();
					addZanCount();
				}else {
					mIsZan = false;
					ToastView aToast = new ToastView(aParser.getTips());
					aToast.showCenter();
				}
			}
		});
		HttpUtil.addRequest(aRequest);
	}

	/**
	 * 点赞数自增
	 */
	private void addZanCount() {
		// Adds one to the number shown in the bottom counter. For example, "12" becomes 13, and
		// empty text becomes 1. Non-numeric text makes Integer.valueOf throw.
		String zanCount = mZanCount.getText().toString().trim();
		int zancount = 0;
		if (!TextUtils.isEmpty(zanCount)){
			zancount = Integer.valueOf(zanCount);
		}
		zancount++;
		mTabZanCount.setText(String.valueOf(zancount));
		mZanCount.setText(String.valueOf(zancount));
	}

	/**
	 * 为点赞图标添加动画效果
	 * @param view
     */
	private void zanIconAnim(View view){
		// Plays the scale animation on the bottom like icon only.
		Animation anim = AnimationUtils.loadAnimation(this, R.anim.zan_scale);
		view.startAnimation(anim);
	}

	/**
	 * 点过赞后
	 */
	private void initZanStyle() {
		// Liked style: filled icons and red counters on both bars.
		mZanView.setImageResource(R.drawable.ic_zan_p);
		mTabZanView.setImageResource(R.drawable.ic_zan_p);
		mTabZanCount.setTextColor(getResources().getColor(R.color.color_text_red));
		mZanCount.setTextColor(getResources().getColor(R.color.color_text_red));
		zanIconAnim(mZanView);
	}

	/**
	 * 未点赞前
	 */
	private void initCancleZanStyle() {
		// Unliked style. It sets the icons only and leaves the counter text color as it is.
		mZanView.setImageResource(R.drawable.ic_zan_n);
		mTabZanView.setImageResource(R.drawable.ic_zan_n);
		zanIconAnim(mZanView);
	}

	/**
	 * Same request shape as requestSetAnswerComment against the cancel endpoint. Success reloads
	 * everything.
	 */
	private void requestCancelAnswerComment(String commentId){
		JSONObject aJsonObject = new JSONObject();
		try {
			aJsonObject.put("comment_id", commentId);
			aJsonObject.put("post_id", mAnswerVoteResponse.getId());
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		MedicalRequest<BaseParser> aRequest = new MedicalRequest<BaseParser>(ConstantsNew.BASE_URL
				+ "forum/commentup/cancel_answer",HttpParams.getRequestJsonString("forum/commentup/cancel_answer",aJsonObject), new BaseParser(), new ICallBack() {

			@Override
			public void onRespose(BaseParser aParser) {
				if ("0".equals(aParser.getCode())) {
					L.i("取消答案成功");
					refresh();
				}else{
					ToastView aToast = new ToastView(AnswersVoteDetailActivity.this, aParser.getTips());
					aToast.showCenter();
				}
			}
		});
		HttpUtil.addRequest(aRequest);
	}

	/**
	 * 删除评论
	 * @param commentId
	 */
	private void requestDelComment(String commentId, final int position, final CommentListResponse commentListResponse, final boolean isParentComment){
		// Deletes a comment and then edits the local list instead of reloading. A top-level delete
		// removes the row at position, and if that comment was the answer at a position above 0 it
		// also removes index 0, which is left untouched by the first removal. A sub-comment delete
		// finds its index in the parent's sub list. If the parent is the answer, that index is
		// removed from both the later answer row and row 0 so the two copies stay equal, and a
		// child that is not found removes nothing.
		JSONObject aJsonObject = new JSONObject();
		try {
			aJsonObject.put("comment_id", commentId);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		MedicalRequest<BaseParser> aRequest = new MedicalRequest<BaseParser>(ConstantsNew.BASE_URL
				+ "forum/post/del_comment",HttpParams.getRequestJsonString("forum/post/del_comment", aJsonObject), new BaseParser(), new ICallBack() {

			@Override
			public void onRespose(BaseParser aParser) {
				if ("0".equals(aParser.getCode())) {
					if (isParentComment){
						mCommentListResponses.remove(position);
						if ("1".equals(commentListResponse.getIs_answer()) && position != 0){//删除答案
							mCommentListResponses.remove(0);
						}
						mAdapter.setData(mCommentListResponses);
					} else { //子评论
						CommentListResponse objectBean = (CommentListResponse) mCommentListResponses.get(position).getObj();
						int childPosition = objectBean.getSubCommentList().indexOf(commentListResponse);
						if (childPosition != -1){
							if ("1".equals(objectBean.getIs_answer())){
								int answerPostion = getAnswerPostion();
								if (answerPostion != -1){
									CommentListResponse answerResponse = (CommentListResponse) mCommentListResponses.get(answerPostion).getObj();
									if (answerResponse != null){
										answerResponse.getSubCommentList().remove(childPosition);
									}
								}
								CommentListResponse answerPositionBean = (CommentListResponse) mCommentListResponses.get(0).getObj();
								if (answerPositionBean != null){
									answerPositionBean.getSubCommentList().remove(childPosition);
								}
							} else {
								objectBean.getSubCommentList().remove(childPosition);
							}
						}
					}
					mAdapter.notifyDataSetChanged();
				}else{
					ToastView aToast = new ToastView(AnswersVoteDetailActivity.this, aParser.getTips());
					aToast.showCenter();
				}
			}
		});
		HttpUtil.addRequest(aRequest);
	}


	/**
	 * Prepares and opens the composer. Position -2 targets the post with replyid "0", and position
	 * 0 or above targets the comment at that list index. Other negative positions only refresh the
	 * listeners. Each call creates a new picture dialog and attaches new listeners, and a
	 * logged-out user only gets a toast.
	 */
	@Override
	public void onClickComment(final int position, final CommentListResponse commentListResponse) {
		if (!UserData.isLogged(AnswersVoteDetailActivity.this)) {
			ToastView aToast = new ToastView(AnswersVoteDetailActivity.this, "您还没有登录,请先登录");
			aToast.showCenter();
		} else {
			if (position == -2) {
				mWriteComment.tid = mAnswerVoteResponse.getId();
				mWriteComment.authorid = UserData.getUid(AnswersVoteDetailActivity.this);
				mWriteComment.replyName = "";
				mWriteComment.replyid = "0";
				mWriteComment.anonymous="0";
				mWriteComment.position = position;
				mWriteComment.showPopMenu(mListView);
				// The hint is set only for replies to the post. Replies to a comment keep the
				// composer's own hint.
				mWriteComment.mEditText.setHint("说说我的看法");
			}
			if (position >= 0) {
				mWriteComment.tid = mAnswerVoteResponse.getId();
				mWriteComment.authorid = UserData.getUid(AnswersVoteDetailActivity.this);
				mWriteComment.replyid = commentListResponse.getId();
				mWriteComment.replyName = commentListResponse.getAuthor_name();
				mWriteComment.position = position;
				// The replied comment's anonymity is copied so addComment can store it as the
				// reply's anonymity.
				mWriteComment.anonymous=commentListResponse.getAnonymous();
				mWriteComment.showPopMenu(mListView);
			}
			final ReplyPicDialog replyPicDialog = new ReplyPicDialog(AnswersVoteDetailActivity.this, mAnswerVoteResponse);

			mWriteComment.setReplyDialog(replyPicDialog, new WriteComment.ReplyDialogClick() {
				@Override
				public void click() {
					replyPicDialog.show();

				}

				@Override
				public void toIsearch() {
					doSelectFromISearch();

				}
			});
			replyPicDialog.setReplyDialogListener(new ReplyPicDialog.ReplyDialogListener() {
				@Override
				public void decorateimage(String url) {
					goDecorateActivity(url);

					replyPicDialog.dismiss();
				}

				@Override
				public void takeReplyPhoto() {
					takePhotoReply();
				}

				@Override
				public void selectReplyPhoto() {
					doSelectPhotoReply();
				}

				@Override
				public void selectFromFav() {
					doSelectFromFav();
				}

				@Override
				public void selectFromNeiRong() {
					doSelectFromNeiRong();
				}

				@Override
				public void selectFromBookShelf() {
					doSelectFromBookShelf();
				}

				@Override
				public void selectYiLianTi() {

				}

				@Override
				public void selectFromFile() {
					doSelectFromFile();
				}

				@Override
				public void selectFromISearch() {
					doSelectFromISearch();
				}
			});
			// The friend result comes back in onActivityResult under REQUEST_SELECT_FRIEND_CODE.
			mWriteComment.setAtFriendsListener(new WriteComment.atFriendListener() {
				@Override
				public void click() {
					Intent selectFriend = new Intent(AnswersVoteDetailActivity.this, SelectFriendsActivity.class);
					startActivityForResult(selectFriend, REQUEST_SELECT_FRIEND_CODE);
				}
			});
		}
	}


	/**
	 * Extension "5" shares as type "5", and every other extension, including "4" and null, shares
	 * as "3". The image is a fixed logo rather than the post's share picture.
	 */
	@Override
	public void onClickShare(int position) {
		Share aShare = new Share(AnswersVoteDetailActivity.this);
		String type = mAnswerVoteResponse.getPost_type_extend();
		String shareType;
		if (TextUtils.equals(type, "4")) {
			shareType = "3";
		} else if (TextUtils.equals(type, "5")) {
			shareType = "5";
		} else {
			shareType = "3";
		}
		String shareUrl;
		shareUrl = mAnswerVoteResponse.getShare_url();


		aShare.setIsExpertType(String.valueOf(mAnswerVoteResponse.getPost_type()));
		aShare.commonShare(shareType, "0",
				"http://static.app-host.example/share/images/logo.jpg" ,
				shareUrl, mAnswerVoteResponse.getSubject(),
				mAnswerVoteResponse.getShare_desc(), mAnswerVoteResponse.getId(),null,null);
	}

	/**
	 * 权限判断
	 * @return
     */
	private boolean verifyPermisson(){
		// A null post returns false. For post_type 1, a non-null invited list must contain the
		// current uid, otherwise a toast shows and the result is false. A null list allows the
		// action, and other post types are always allowed.
		boolean hasPermission=false;
		if (mAnswerVoteResponse!=null){
			int post_type=mAnswerVoteResponse.getPost_type();
			List<String> inviters=mAnswerVoteResponse.getAll_invited();
			if (post_type==1){
				if (inviters!=null&&!inviters.contains(UserData.getUid(App.getContext()))){
					new ToastView("对不起，你没有权限").showCenter();
				}else {
					hasPermission=true;
				}
			}else {
				hasPermission=true;
			}
		}

		return hasPermission;

	}

	/**
	 * Sends the post id and author id. The position argument is unused because the request
	 * callbacks use mPosition.
	 */
	@Override
	public void onClickAddFavorite(int position) {
		requestAddFav(mAnswerVoteResponse.getId(), mAnswerVoteResponse.getAuthor_id());
	}


	/**
	 * Success needs both the parser code "0" and the bean's success flag. It then selects all
	 * three favorite views, shows the new count, stores the result for the caller, and sends one
	 * broadcast carrying the list position and one general refresh broadcast.
	 */
	private void requestAddFav(String post_id, String user_id) {

		JSONObject aJsonObject = new JSONObject();
		try {
			aJsonObject.put("post_id", post_id);
			aJsonObject.put("user_id", user_id);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		showProgress();
		MedicalRequest<BaseParser> aRequest = new MedicalRequest<BaseParser>(ConstantsNew.BASE_URL
				+ "forum/favorite/add_favorite",HttpParams.getRequestJsonString("forum/favorite/add_favorite", aJsonObject), new BaseParser(), new ICallBack() {

			@Override
			public void onRespose(BaseParser aParser) {
				dismissPd();
				if ("0".equals(aParser.getCode())) {
					FavoriteBean mFavoriteBean = GsonUtils.getInstance().fromJson(aParser.getString(), FavoriteBean.class);
					if (mFavoriteBean.isSuccess()) {
						mFavoriteLayout.setSelected(true);
						mForumDetailHeader.mFavoriteLayout.setSelected(true);
						setShouCangSelect(true);
						String favorite_count = mFavoriteBean.getResponse().getFavorite_count();
						mFavoriteNum.setText(favorite_count);
						mTabFavoriteNum.setText(favorite_count);
						saveFavoriteState(mPosition, "1", favorite_count);
						notifyFavState(mPosition,"1",favorite_count);

						Intent aIntent = new Intent(new Intent(Constants.REFRESH_ANSWER_VOTE_FAVORITE_ACTION));
						LocalBroadcastManager.getInstance(App.getContext()).sendBroadcast(aIntent);
					}else{
						ToastView aToast = new ToastView(AnswersVoteDetailActivity.this, aParser.getTips());
						aToast.showCenter();
					}
				}else{
					ToastView aToast = new ToastView(AnswersVoteDetailActivity.this, aParser.getTips());
					aToast.showCenter();
				}
			}
		});
		HttpUtil.addRequest(aRequest);
	}

	@Override
	public void onClickRemoveFavorite(int position) {
		requestDelFav(mAnswerVoteResponse.getId(), mAnswerVoteResponse.getAuthor_id());
	}


	/**
	 * Mirrors requestAddFav with status "0". When the bean reports failure, the toast text comes
	 * from the bean's result instead of the parser.
	 */
	private void requestDelFav(String post_id, String user_id) {
		JSONObject aJsonObject = new JSONObject();
		try {
			aJsonObject.put("post_id", post_id);
			aJsonObject.put("user_id", user_id);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		showProgress();
		MedicalRequest<BaseParser> aRequest = new MedicalRequest<BaseParser>(ConstantsNew.BASE_URL + "forum/favorite/remove_favorite",HttpParams.getRequestJsonString("forum/favorite/remove_favorite", aJsonObject), new BaseParser(), new ICallBack() {

			@Override
			public void onRespose(BaseParser aParser) {
				dismissPd();
				if ("0".equals(aParser.getCode())) {
					FavoriteBean mFavoriteBean = GsonUtils.getInstance().fromJson(aParser.getString(), FavoriteBean.class);
					if (mFavoriteBean.isSuccess()) {
						mFavoriteLayout.setSelected(false);
						mForumDetailHeader.mFavoriteLayout.setSelected(false);
						setShouCangSelect(false);
						String favorite_count = mFavoriteBean.getResponse().getFavorite_count();
						mFavoriteNum.setText(favorite_count);
						mTabFavoriteNum.setText(favorite_count);
						saveFavoriteState(mPosition, "0", favorite_count);
						notifyFavState(mPosition,"0",favorite_count);
						Intent aIntent = new Intent(new Intent(Constants.REFRESH_ANSWER_VOTE_FAVORITE_ACTION));
						LocalBroadcastManager.getInstance(App.getContext()).sendBroadcast(aIntent);
					}else{
						ToastView aToast = new ToastView(AnswersVoteDetailActivity.this, mFavoriteBean.getResult().getTips());
						aToast.showCenter();
					}
				}else{
					ToastView aToast = new ToastView(AnswersVoteDetailActivity.this, aParser.getTips());
					aToast.showCenter();
				}
			}
		});
		HttpUtil.addRequest(aRequest);
	}

	/**
	 * @param type 0:父类别操作  1:子类别操作
     */
	public void ClickAuthorityAction(int type, final CommentListResponse objectBean, final int position){
		// Builds the action popup for a comment. "Privileged" means the viewer is the post author,
		// one of two fixed user ids, or has admin level 3 or higher. For type 0 a privileged
		// viewer gets only the cancel action, and only on the answer, while others get the extra
		// options only on their own comments. For type 1 a privileged viewer gets choose or
		// cancel, shown only for other users' comments on extension "4" posts. For example, an
		// admin of level 3 viewing another user's non-answer comment on a "4" post sees the choose
		// action. A non-numeric admin level makes parseInt throw.
		AuthorityPopupWindow.ActionType actionType = null;

		final AuthorityPopupWindow authorityPopupWindow = new AuthorityPopupWindow(AnswersVoteDetailActivity.this,mListView);
		String adminLevel = UserData.getUserInfoDetail(AnswersVoteDetailActivity.this).getAdmin_level() ;
		if (type == 0){
			if (TextUtils.equals(UserData.getUid(AnswersVoteDetailActivity.this), mAnswerVoteResponse.getAuthor_id())
					|| TextUtils.equals(UserData.getUid(AnswersVoteDetailActivity.this), "37846")
					|| TextUtils.equals(UserData.getUid(AnswersVoteDetailActivity.this), "168807")
					|| (!TextUtils.isEmpty(adminLevel) && Integer.parseInt(adminLevel) >= 3)){
				authorityPopupWindow.setOtherLayGone(); //版主权限

				// The action is made visible first and hidden again below unless the comment is
				// the answer.
				authorityPopupWindow.setSureLayVisibility();

				if (TextUtils.equals(objectBean.getIs_answer(),"1")){
					actionType = AuthorityPopupWindow.ActionType.CANCEL;
					authorityPopupWindow.setSureText("取消最佳评论");
				} else {
					authorityPopupWindow.setSureLayGone();
				}
			} else {
				authorityPopupWindow.setSureLayGone();
				if (TextUtils.equals(UserData.getUid(AnswersVoteDetailActivity.this), objectBean.getAuthor_id())){
					authorityPopupWindow.setOtherLayVisible();
				}else{
					authorityPopupWindow.setOtherLayGone();
				}
			}
		} else if (type == 1) { //子类别操作
			if (TextUtils.equals(UserData.getUid(AnswersVoteDetailActivity.this), mAnswerVoteResponse.getAuthor_id())
					|| TextUtils.equals(UserData.getUid(AnswersVoteDetailActivity.this), "37846")
					|| TextUtils.equals(UserData.getUid(AnswersVoteDetailActivity.this), "168807")
					|| (!TextUtils.isEmpty(adminLevel) && Integer.parseInt(adminLevel) >= 3)){

				if (TextUtils.equals(objectBean.getIs_answer(),"1")){
					authorityPopupWindow.setOtherLayGone();
					//取消正确答案
					actionType = AuthorityPopupWindow.ActionType.CANCEL;
					authorityPopupWindow.setSureText("取消最佳评论");
				} else {
					authorityPopupWindow.setOtherLayVisible();
					actionType = AuthorityPopupWindow.ActionType.CHOOSE;
					authorityPopupWindow.setSureText("选为最佳评论");
				}

				if (!TextUtils.equals(UserData.getUid(AnswersVoteDetailActivity.this), objectBean.getAuthor_id())
						&& (TextUtils.equals(mAnswerVoteResponse.getPost_type_extend(), "4"))){
					authorityPopupWindow.setSureLayVisibility();
				}else {
					authorityPopupWindow.setSureLayGone();
				}
			}else if ((!TextUtils.isEmpty(adminLevel) && (Integer.parseInt(adminLevel) == 2
					|| Integer.parseInt(adminLevel) == 1))
					|| TextUtils.equals(UserData.getUid(AnswersVoteDetailActivity.this), objectBean.getAuthor_id())) {
					authorityPopupWindow.setSureLayGone();
					authorityPopupWindow.setOtherLayVisible();
			} else {
				authorityPopupWindow.setOtherLayGone();
				authorityPopupWindow.setSureLayGone();
			}

		}
		authorityPopupWindow.setAwardJFText(getString(R.string.reward_jf));

		int moderator_reward = objectBean.getModerator_reward();//0为打赏按钮隐藏 1为打赏按钮显示 2为打赏按钮显示但已打赏过不能再打赏
		// Besides the value rule in the existing comment, the reward entry is hidden on the
		// viewer's own comments whatever the value.
		if (moderator_reward!=0) {
			authorityPopupWindow.setAwardJFLayVisible();
		}else {
			authorityPopupWindow.setAwardJFLayGone();
		}
		if (TextUtils.equals(UserData.getUid(AnswersVoteDetailActivity.this), objectBean.getAuthor_id())) {
			authorityPopupWindow.setAwardJFLayGone();
		}

		// actionType stays null when no choose or cancel action was chosen. Delete, choose and
		// cancel each ask for confirmation through the shared dialog field before sending the
		// request. Delete here treats the comment as top-level.
		authorityPopupWindow.setmSureClickListener(new AuthorityPopupWindow.AuthorityClickListener() {
			@Override
			public void onAuthorityClick(AuthorityPopupWindow.ActionType type) {
				switch (type) {
					case DELETE:
						dialog = new MyDialog(AnswersVoteDetailActivity.this, "提醒", "您确定删除当前评论？");
						dialog.setNoTitle();

						dialog.negative.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								dialog.dismiss();
							}
						});

						dialog.positive.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								dialog.dismiss();
								requestDelComment(objectBean.getId(), position, objectBean, true);
							}
						});
						dialog.show();
						break;
					case CHOOSE://设置答案
						dialog = new MyDialog(AnswersVoteDetailActivity.this, "提醒", "您确定选它为最佳评论？");
						dialog.setNoTitle();

						dialog.negative.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								dialog.dismiss();
							}
						});

						dialog.positive.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								dialog.dismiss();
								requestSetAnswerComment(objectBean.getId());
							}
						});
						dialog.show();
						break;
					case CANCEL://取消
						dialog = new MyDialog(AnswersVoteDetailActivity.this, "提醒", "您确定取消最佳评论？");
						dialog.setNoTitle();

						dialog.negative.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								dialog.dismiss();
							}
						});

						dialog.positive.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								dialog.dismiss();
								requestCancelAnswerComment(objectBean.getId());
							}
						});
						dialog.show();
						break;
					case REWARD_JF:
						integralReward(objectBean, position);
						break;
				}
			}
		}).setmType(actionType);
		authorityPopupWindow.show();
	}
	/**
	 * Rewards a top-level comment with receipt type 2 and no sub position. The other two values
	 * only show a toast.
	 */
	public void integralReward(CommentListResponse objectBean, final int position) {
		int moderator_reward = objectBean.getModerator_reward();//0为打赏按钮隐藏 1为打赏按钮显示 2为打赏按钮显示但已打赏过不能再打赏
		if (moderator_reward==1) {
			IntentReward intentReward=getIntentParams(objectBean.getAuthor_id(),objectBean.getAdmin_level(),
					objectBean.getAuthor_name(),objectBean.getHead_icon(),objectBean.getIs_expert(),
					objectBean.getPractice_hospital(),objectBean.getVerified_status(),objectBean.getThread_name(),2,objectBean.getId(),position,-1,mAnswerVoteResponse.getId());
			PostsUtils.rewardJF4others(AnswersVoteDetailActivity.this, intentReward,2);
		} else if (objectBean.getModerator_reward() == 2){
			new ToastView("您已打赏过该内容").show();
		}else {
			new ToastView("不支持打赏该内容").show();
		}
	}


	/**
	 * Action popup for a sub-comment. The choose or cancel action is always hidden. The extra
	 * options need the comment's author, one of two fixed user ids, or any admin level above 0.
	 * Delete treats the comment as a child of the row at position.
	 */
	public void ClickSubAuthorityAction(final CommentListResponse objectBean, final int position){
		AuthorityPopupWindow.ActionType actionType = null;

		final AuthorityPopupWindow authorityPopupWindow = new AuthorityPopupWindow(AnswersVoteDetailActivity.this,mListView);
		authorityPopupWindow.setSureLayGone();

		int moderator_reward = objectBean.getModerator_reward();//0为打赏按钮隐藏 1为打赏按钮显示 2为打赏按钮显示但已打赏过不能再打赏
		if (moderator_reward!=0) {
			authorityPopupWindow.setAwardJFText(getString(R.string.reward_jf));
			authorityPopupWindow.setAwardJFLayVisible();
		}else {
			authorityPopupWindow.setAwardJFLayGone();
		}
		if (TextUtils.equals(UserData.getUid(AnswersVoteDetailActivity.this), objectBean.getAuthor_id())){
			authorityPopupWindow.setAwardJFLayGone();
		}

		String adminLevel = UserData.getUserInfoDetail(AnswersVoteDetailActivity.this).getAdmin_level() ;
		if (TextUtils.equals(UserData.getUid(AnswersVoteDetailActivity.this), objectBean.getAuthor_id())
				|| TextUtils.equals(UserData.getUid(AnswersVoteDetailActivity.this), "37846")
				|| TextUtils.equals(UserData.getUid(AnswersVoteDetailActivity.this), "168807")
				|| (!TextUtils.isEmpty(adminLevel) && Integer.parseInt(adminLevel) > 0)){
			authorityPopupWindow.setOtherLayVisible(); //版主权限
		}else {
			authorityPopupWindow.setOtherLayGone();
		}

		authorityPopupWindow.setmSureClickListener(new AuthorityPopupWindow.AuthorityClickListener() {
			@Override
			public void onAuthorityClick(AuthorityPopupWindow.ActionType type) {
				switch (type) {
					case DELETE:
						dialog = new MyDialog(AnswersVoteDetailActivity.this, "提醒", "您确定删除当前评论？");
						dialog.setNoTitle();

						dialog.negative.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								dialog.dismiss();
							}
						});

						dialog.positive.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								dialog.dismiss();
								requestDelComment(objectBean.getId(), position, objectBean, false);
							}
						});
						dialog.show();
						break;
					case REWARD_JF:
						int moderator_reward = objectBean.getModerator_reward();//0为打赏按钮隐藏 1为打赏按钮显示 2为打赏按钮显示但已打赏过不能再打赏
						if (moderator_reward==1) {
							// position is the parent's index in mCommentListResponses, and the
							// sub-comment's index inside that parent is passed as the sub position
							// with receipt type 3.
							CommentListResponse objectBeanReward = (CommentListResponse) mCommentListResponses.get(position).getObj();
							int childPosition = objectBeanReward.getSubCommentList().indexOf(objectBean);
							IntentReward intentReward=getIntentParams(objectBean.getAuthor_id(),objectBean.getAdmin_level(),objectBean.getAuthor_name(),objectBean.getHead_icon(),
									objectBean.getIs_expert(),objectBean.getPractice_hospital(),objectBean.getVerified_status(),objectBean.getThread_name(),3,objectBean.getId(),position,childPosition,mAnswerVoteResponse.getId());
							PostsUtils.rewardJF4others(AnswersVoteDetailActivity.this, intentReward,3);
						} else if (moderator_reward == 2){
							new ToastView("您已打赏过该内容").show();
						}
						break;
				}
			}
		}).setmType(actionType);
		authorityPopupWindow.show();
	}

	@Override
	public void onClickReport(int position) {
		if (!UserData.isLogged(AnswersVoteDetailActivity.this)) //未登录
		{
			ToastView aToast = new ToastView(AnswersVoteDetailActivity.this, getString(R.string.login_tip));
			aToast.showCenter();
		}else if (mAnswerVoteResponse.getAuthor_id().equals(UserData.getUid(AnswersVoteDetailActivity.this))) { //是自己的帖子
			mShareDialogView.setmSureClickListener(this).setmType(ShareDialogView.ActionType.DELETE).setmIndex(position);
			mShareDialogView.setSureText(getString(R.string.delete_forum)).setdelPic().setSureTextColor(getResources().getColor(R.color.color_text_red));

			mShareDialogView.setAddGone(); //不显示 加精
			String adminLevel = UserData.getUserInfoDetail(getApplicationContext()).getAdmin_level();
			if (!TextUtils.isEmpty(adminLevel) && Integer.valueOf(adminLevel) > 0){
				addRecommandStatus(mShareDialogView);
			}
			if (UserBusinessUtils.isRewardAvailable(mAnswerVoteResponse)) {
				if (!mIsMe) {
					mShareDialogView.setRewardPostVisiable();
				}
			} else {
				mShareDialogView.setRewardPostGone();
			}
		} else {//自己不是该帖子的作者
			String adminLevel = UserData.getUserInfoDetail(getApplicationContext()).getAdmin_level();
			if (!TextUtils.isEmpty(adminLevel) && Integer.valueOf(adminLevel) > 0){ //是版主
				mShareDialogView.setmSureClickListener(this).setmType(ShareDialogView.ActionType.REPORT).setmIndex(position);
				addRecommandStatus(mShareDialogView);
				mShareDialogView.setSureText(getString(R.string.report)).setSureTextColor(getResources().getColor(R.color.color_text_dark_black))
						.setjubaoPic();
				mShareDialogView.setOtherText(getString(R.string.str_pingbi_forum));
				mShareDialogView.setOtherVisiable();

				if (UserBusinessUtils.isRewardAvailable(mAnswerVoteResponse) && Integer.valueOf(adminLevel) > 3) {
					mShareDialogView.setRewardPostVisiable();
				} else {
					mShareDialogView.setRewardPostGone();
				}
			} else { //不是版主
				mShareDialogView.setmSureClickListener(this).setmType(ShareDialogView.ActionType.REPORT).setmIndex(position);
				mShareDialogView.setSureText(getString(R.string.report)).setjubaoPic();
				mShareDialogView.setSureTextColor(getResources().getColor(R.color.color_text_dark_black));
				mShareDialogView.setAddGone();
				mShareDialogView.setOtherText(getString(R.string.str_pingbi_forum));
				mShareDialogView.setOtherVisiable();
			}
		}
	}

	/**
	 * Shows the reward entry on a report popup unless the post's moderator_reward is 0.
	 */
	private void addRewardJf(ReportPopupWindow reportPopupWindow){
		int moderator_reward = mAnswerVoteResponse.getModerator_reward();//0为打赏按钮隐藏 1为打赏按钮显示 2为打赏按钮显示但已打赏过不能再打赏
		if (moderator_reward!=0) {
			reportPopupWindow.setRewardJFText(getString(R.string.reward_jf));
			reportPopupWindow.setRewardJFVisiable();
		}else {
			reportPopupWindow.setRewardJFGone();
		}
	}

	private void addRecommandStatus(ShareDialogView deletePopupWindow){
		// Only extension "4" posts get the recommend option, and digest "1" turns it into cancel.
		// Call sites pass mShareDialogView, so the icon calls on the field and the text calls on
		// the parameter change the same dialog.
		if (TextUtils.equals(mAnswerVoteResponse.getPost_type_extend(), "4")) {
			String text;
			String isDigest = mAnswerVoteResponse.getDigest();
			if ("1".equals(isDigest)) {
				text = getResources().getString(R.string.cancel_recommand);
				mShareDialogView.setCancleAddPic();
			} else {
				text = getResources().getString(R.string.recommand);
				mShareDialogView.setAddPic();
			}
			deletePopupWindow.setAddText(text);
			deletePopupWindow.setAddVisiable();
		}else {
			deletePopupWindow.setAddGone();
		}
	}

	@Override
	public void onSureClick(ShareDialogView.ActionType actionType, int index) {
		switch (actionType) {
			case REPORT:
				Intent aIntent = new Intent(this, ReportForumActivity.class);
				aIntent.putExtra("postId", mAnswerVoteResponse.getId());
				startActivity(aIntent);
				break;
			case DELETE:
				// The positive button only closes the dialog. The negative button is the one that
				// deletes the post.
				new AlertDialog.Builder(this).setMessage("确定删除当前帖子吗?").setPositiveButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).setNegativeButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						requestDelThread(mAnswerVoteResponse.getId(), mPosition);
					}
				}).show();
				break;
			case OTHER:
				hateToPost();
				break;
			case REWARD_JF:
				int moderator_reward = mAnswerVoteResponse.getModerator_reward();//0为打赏按钮隐藏 1为打赏按钮显示 2为打赏按钮显示但已打赏过不能再打赏
				// Rewards the post itself with receipt type 1 and both positions set to -1.
				if (moderator_reward==1) {
					IntentReward intentReward=getIntentParams(mAnswerVoteResponse.getAuthor_id(),mAnswerVoteResponse.getAdmin_level(),
							mAnswerVoteResponse.getAuthor_name(),mAnswerVoteResponse.getHead_icon(),mAnswerVoteResponse.getIs_expert(),
							mAnswerVoteResponse.getPractice_hospital(),mAnswerVoteResponse.getVerified_status(),mAnswerVoteResponse.getThread_name(),1,mAnswerVoteResponse.getId(),-1,-1,mAnswerVoteResponse.getId());
					PostsUtils.rewardJF4others(AnswersVoteDetailActivity.this, intentReward);
				} else if (moderator_reward == 2){
					new ToastView("您已打赏过该内容").show();
				}
				break;
			case RECOMMEND:
				recommandRequest();
				break;
			case REWARD_POST:
				// Opens the bounty screen with only the post id.
				IntentReward.Builder builder=new IntentReward.Builder();
				builder.postId(mAnswerVoteResponse.getId());
				JumpUtil.intentRewardPostFragment(AnswersVoteDetailActivity.this,builder.build());

				break;
		}
	}

	/**
	 * 加精
	 */
	private void recommandRequest() {
		// The message and endpoint are chosen from the current digest flag. On success the local
		// flag flips, so the next menu offers the opposite action. This request lives in a local
		// variable, so onDestroy does not cancel it.
		String message;
		String status = mAnswerVoteResponse.getDigest();
		if ("1".equals(status)) {
			message = "确定将帖子取消精品？";
		} else {
			message = "确定将帖子推荐成精品？";
		}
		new AlertDialog.Builder(this).setMessage(message).setPositiveButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).setNegativeButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				showProgress(R.string.hold_on, true);
				JSONObject aJsonObject = new JSONObject();
				try {
					aJsonObject.put("post_id", mAnswerVoteResponse.getId());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				MedicalRequest medicalRequest;
				if ("1".equals(mAnswerVoteResponse.getDigest())) {
					medicalRequest = new MedicalRequest<BaseParser>(ConstantsNew.BASE_URL + "forum/digest/cancel_digest",
							HttpParams.getRequestJsonString("forum/digest/cancel_digest", aJsonObject), new BaseParser(), new ICallBack() {
						@Override
						public void onRespose(BaseParser aParser) {
							dismissPd();
							new ToastView(aParser.getTips()).showCenter();
							if ("0".equals(aParser.getCode())) {
								mAnswerVoteResponse.setDigest("0");
							}
						}
					});
				} else {
					medicalRequest = new MedicalRequest<BaseParser>(ConstantsNew.BASE_URL + "forum/digest/add_digest",
							HttpParams.getRequestJsonString("forum/digest/add_digest", aJsonObject), new BaseParser(), new ICallBack() {
						@Override
						public void onRespose(BaseParser aParser) {
							dismissPd();
							new ToastView(aParser.getTips()).showCenter();
							if ("0".equals(aParser.getCode())) {
								mAnswerVoteResponse.setDigest("1");
							}
						}
					});
				}
				HttpUtil.addRequest(medicalRequest);
				dialog.dismiss();
			}
		}).show();
	}
	public IntentReward getIntentParams(String authorId,String adminLevel, String authorName, String headIcon, String isExpert, String practiceHospital,
										String verifiedStatus, String threadName, int receiptType, String receipt, int postion, int subPositon, String postId){
		// Collects the reward target's profile and location for the reward screen. Call sites use
		// receiptType 1 for the post, 2 for a top-level comment and 3 for a sub-comment, with -1
		// for unused positions.
		IntentReward.Builder intentReward=new IntentReward.Builder();
		intentReward.adminLevel(adminLevel);
		intentReward.authorName(authorName);
		intentReward.headIcon(headIcon);
		intentReward.isExpert(isExpert);
		intentReward.practiceHospital(practiceHospital);
		intentReward.verifiedStatus(verifiedStatus);
		intentReward.threadName(threadName);
		intentReward.receiptType(receiptType);
		intentReward.receipt(receipt);
		intentReward.postion(postion);
		intentReward.subPositon(subPositon);
		intentReward.authorId(authorId); //被打赏用户的uid
		intentReward.postId(postId);//帖子的id
		return intentReward.build();
	}
	/**
	 * 删除帖子
	 */
	private void requestDelThread(String post_id, final int pos) {

		// On success, broadcasts the list position and post id so the list can drop the row, then
		// finishes this screen.
		JSONObject aJsonObject = new JSONObject();
		try {
			aJsonObject.put("post_id", post_id);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		MedicalRequest<BaseParser> aRequest = new MedicalRequest<BaseParser>(ConstantsNew.BASE_URL
				+ "forum/post/del_post",HttpParams.getRequestJsonString("forum/post/del_post", aJsonObject),new BaseParser(), new ICallBack() {

			@Override
			public void onRespose(BaseParser aParser) {
				if ("0".equals(aParser.getCode())) {
					Intent aIntent = new Intent(new Intent("delete_forum_refresh"));
					aIntent.putExtra("pos", pos);
					aIntent.putExtra("post_id", post_id);
					LocalBroadcastManager.getInstance(App.getContext()).sendBroadcast(aIntent);
					finish();
				}else{
					ToastView aToast = new ToastView(AnswersVoteDetailActivity.this, aParser.getTips());
					aToast.showCenter();
				}
			}
		});
		HttpUtil.addRequest(aRequest);

	}

	@Override
	public void onWriteSuccess(int position, String id
							, String mImageUploadUrl, String originalUrl, String voice_path, String voice_duration
							, int anonymous,String headIcon) {
		// Marks that a comment was added so the next load-more page handles the local row. It then
		// raises the post's comment count, inserts the comment locally and refreshes the counters.
		// The favorite counters are written again with unchanged values.
		Toast.makeText(getApplicationContext(), "评论成功", Toast.LENGTH_SHORT).show();
		isAddComment = true;
		mAnswerVoteResponse.addOnComment();
		addComment(position, id, mImageUploadUrl, originalUrl, voice_path, voice_duration,anonymous,headIcon);
		String comment_count = mAnswerVoteResponse.getComment_count();
		mCommentNum.setText(comment_count);
		if (!TextUtils.isEmpty(comment_count) && !comment_count.equals("0")) {
			tv_comment_count.setText(comment_count);
			tv_comment_count.setVisibility(View.VISIBLE);
		} else {
			tv_comment_count.setVisibility(View.GONE);
		}
		mFavoriteNum.setText(mAnswerVoteResponse.getFavorite_count());
		mTabFavoriteNum.setText(mAnswerVoteResponse.getFavorite_count());
	}

	private void addComment(int position, String id,
							String mImageUploadUrl, String originalUrl, String voice_path, String voice_duration, int anonymous,String headIcon) {
		// Builds a local comment from the composer's fields and the current user's profile so it
		// shows without a reload. Anonymous posts (anonymous 1) hide the name, hospital and thread
		// name and use the icon passed in.
		CommentListResponse objectBean;
		objectBean = new CommentListResponse();
		objectBean.setId(id);
		objectBean.setAuthor_id(UserData.getUid(getApplicationContext()));
		objectBean.setAuthor_name(anonymous==1?"匿名":UserData.getUserInfoDetail(getApplicationContext()).getUsername());
		objectBean.setPractice_hospital(anonymous==1?"匿名信息不可见":UserData.getUserInfoDetail(getApplicationContext()).getPractice_hospital());
		objectBean.setAnonymous(anonymous+"");
		// Reply fields are set only when the composer targeted a comment. replyid "0" means a
		// reply to the post.
		if (!"0".equals(mWriteComment.replyid)) {
			objectBean.setReplay_author_id(mWriteComment.replyid);
			objectBean.setReplay_author_name(mWriteComment.replyName);
			objectBean.setReplay_anonymous(mWriteComment.anonymous);
		}
		objectBean.setMessage(mWriteComment.message);
		// The timestamp is whole seconds since the epoch, stored as a string.
		objectBean.setAddtime(System.currentTimeMillis() / 1000 + "");


        // A cited post takes priority over an uploaded image. Either one adds a fixed caption to
        // the message, which replaces nothing and only appends: one caption when the message is
        // empty and another when it has text.
        if (!TextUtils.isEmpty(mWriteComment.relativePostId)) {
            objectBean.setRelative_post_id(mWriteComment.relativePostId);
            objectBean.setCover_url(mWriteComment.coverUrl);
            if (!TextUtils.isEmpty(mWriteComment.coverUrl)) {
                if (TextUtils.isEmpty(mWriteComment.message)) {
                    objectBean.setMessage(mWriteComment.message + "如下帖所示");
                } else {
                    objectBean.setMessage(mWriteComment.message + "(附帖子)");
                }
            }
        } else {
            objectBean.setSmallUrl(mImageUploadUrl);
            if (!TextUtils.isEmpty(mImageUploadUrl)) {
                if (TextUtils.isEmpty(mWriteComment.message)) {
                    objectBean.setMessage(mWriteComment.message + "如下图所示");
                } else {
                    objectBean.setMessage(mWriteComment.message + "(附图片)");
                }
            }
        }


		objectBean.setOriginalUrl(originalUrl);
		objectBean.setVoicePath(voice_path);
		objectBean.setVoiceDuration(voice_duration);
		objectBean.setVerified_status(UserData.getUserInfoDetail(getApplicationContext()).getVerified_status());
		objectBean.setAdmin_level(UserData.getUserInfoDetail(getApplicationContext()).getAdmin_level());
		objectBean.setIs_expert(UserData.getUserInfoDetail(getApplicationContext()).getIs_expert());
		objectBean.setCommentup_status(0);
		objectBean.setCommentup_count(0);
		objectBean.setHead_icon(anonymous==1?headIcon:UserData.getUserInfoDetail(getApplicationContext()).getHead_ico());
		objectBean.setThread_name(anonymous==1?"":UserData.getUserInfoDetail(getApplicationContext()).getThread_name());
		ObjectBean objectBean1 = new ObjectBean();
		objectBean1.setType(1);
		objectBean1.setObj(objectBean);

		// Position -2 appends a top-level row to both the list and the adapter. Any other position
		// inserts the reply at the front of that parent's sub list. If the parent is the answer,
		// the reply goes into both the later answer row and row 0 so the two copies match.
		if (position == -2) {
			mAddPostion = position;
			mCommentListResponses.add(objectBean1);
			mAdapter.add(objectBean1);
		}else{
			CommentListResponse objectBean2 = (CommentListResponse) mCommentListResponses.get(position).getObj();
			if (objectBean2!=null){
				if ("1".equals(objectBean2.getIs_answer())){
					int answerPostion = getAnswerPostion();
					if (answerPostion != -1){
						((CommentListResponse) mCommentListResponses.get(answerPostion).getObj()).getSubCommentList().add(0, (CommentListResponse) objectBean1.getObj());
					}
					((CommentListResponse) mCommentListResponses.get(0).getObj()).getSubCommentList().add(0, (CommentListResponse) objectBean1.getObj());
				} else {
					((CommentListResponse) mCommentListResponses.get(position).getObj()).getSubCommentList().add(0, (CommentListResponse) objectBean1.getObj());
				}
			}
		}
		mAdapter.notifyDataSetChanged();
	}

	private int getAnswerPostion(){
		// Returns the first index above 0 whose comment has is_answer "1", or -1 when there is
		// none. Index 0 is skipped because the pinned answer copy sits there. Type 2 entries hold
		// no object, so the instanceof check skips them.
		if (mCommentListResponses != null && mCommentListResponses.size() >0){
			for (int i=0;i<mCommentListResponses.size();i++){
				CommentListResponse objectBean = (CommentListResponse) mCommentListResponses.get(i).getObj();
				if (objectBean instanceof CommentListResponse){
					if ("1".equals(objectBean.getIs_answer())){
						if (i != 0){
							return i;
						}
					}
				}
			}
		}
		return -1;
	}

	@Override
	protected void refresh() {
		super.refresh();
		requestData();

	}

	@Override
	protected void loadMore() {
		super.loadMore();
		// Load-more is sent only when a first page exists. Otherwise the refresh indicator is just
		// closed.
		if(mCommentListResponses.size() > 0){
			loadCommentData(mPostId, orderBy, 1);
		}else{
			onRefreshComplete();
		}
	}



	@Override
	public void finish() {
		// Releases the adapter's voice playback. A screen opened from a push goes on to the
		// message center, one opened from a scheme goes to the main screen, and any other caller
		// gets the current favorite state as the result.
		super.finish();
		if (mAdapter != null)
			mAdapter.releaseVoice();

		if (TextUtils.equals(mFromType,"push")){
			Intent intent = new Intent (AnswersVoteDetailActivity.this, D0_SysMsgCenterActivity.class);
			intent.putExtra("checked", "1");
			intent.putExtra("mFromType","push");
			startActivity(intent);
		}else if (TextUtils.equals(mFromType,"scheme")  ) {
			Intent intent = JumpUtil.getIntentMain(this, 1);
			startActivity(intent);
		}else {
				String isFavorite = mFavoriteLayout.isSelected() ? "1" : "0";
				String favorite_count = String.valueOf(mFavoriteNum.getText());
				saveFavoriteState(mPosition, isFavorite, favorite_count);
		}
	}

	private boolean isAddComment=false;
	/**
	 * A missing or non-numeric comment count counts as 0 and gives false.
	 */
	private boolean isHasComment(){
		int count = 0;
		try {
			count=Integer.parseInt(mAnswerVoteResponse.getComment_count());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return count>0;
	}

	/**
	 * 点击 评论列表进行回复
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
		// Rows without a comment object, such as the type 2 entry, are ignored. Subtracting 2
		// turns the adapter position into the mCommentListResponses index that onClickComment
		// expects.
		ObjectBean objectBean = (ObjectBean) parent.getAdapter().getItem(position);
		CommentListResponse aCommentListResponse = (CommentListResponse) objectBean.getObj();
		if (aCommentListResponse == null) {
			return;
		}
		onClickComment(position - 2, aCommentListResponse);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backAction();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	private void backAction() {
		if (mWriteComment != null && mWriteComment.isPopShowing()) {
			mWriteComment.dismissPopUp();
		} else {
			finish();
		}
	}
	private void saveFavoriteState(int position, String isFavorite, String favorite_count){
		// Updates the post's favorite fields and stores position, status and count as the caller's
		// result.
		if (mAnswerVoteResponse != null){
			mAnswerVoteResponse.setFavorite_status(isFavorite);
			mAnswerVoteResponse.setFavorite_count(favorite_count);
			Intent intent = new Intent();
			intent.putExtra("position", position);
			intent.putExtra("status", isFavorite);
			intent.putExtra("count", favorite_count);
			setResult(RESULT_OK, intent);
		}
	}

	// 照相结束后回调结果
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Handles results by request code. Most checks are separate ifs, but the favorites,
		// bookshelf, file and search codes form one else-if chain, and that chain's last three
		// branches do not check the result code.
		super.onActivityResult(requestCode, resultCode, data);
		// 如果拍照成功显示在发帖界面上
		if (requestCode == ConfigUtil.REQUEST_CODE_CAMERA && resultCode == RESULT_OK) {

			// The camera photo for a new thread is added to the app-wide selection, which the
			// thread composer then reads.
			PhotoInfo aPhotoInfo = new PhotoInfo();
			aPhotoInfo.setPathAbsolute(PhotoUtil.getCameraSaveFile().getAbsolutePath());
			aPhotoInfo.setSelected(true);
			App.mSelectedImgs.add(aPhotoInfo);
			forwardToSendThreadAct();
		}
		
		if (requestCode == ConfigUtil.REQUEST_CODE_GALLERY&&resultCode == RESULT_OK){
			forwardToSendThreadAct();
		}
		// Result of the image decorating screen. A missing path falls back to the default crop
		// file, and an unreadable bitmap returns early. The previous image is cut out of the text,
		// and the new image is placed first. For example, " hello" with the old image on its first
		// character becomes the new image followed by "hello". The cited post is cleared because a
		// comment carries either an image or a post.
		if (requestCode == 2001 && resultCode == 2007) {

			Bundle mBundle=data.getExtras();
			String imagePath=mBundle.getString("saveUri");
			if (TextUtils.isEmpty(imagePath)){
				imagePath=PhotoUtil.CROPIMAGE_SAVE_PATH +"/croped_image.jpg";
			}
			App.mSelectedImgs.clear();
			Bitmap bitmap = BitmapUtil.getDiskBitmap(imagePath);
			if (bitmap == null){
				return;
			}

			ImageSpan imageSpan = new ImageSpan(this, bitmap);
			String content = mWriteComment.mEditText.getText().toString();
			if (spannableString != null) {
				Spanned text = (Spanned) mWriteComment.mEditText.getText();
				ImageSpan[] oldSpans = spannableString.getSpans(0, spannableString.length(), ImageSpan.class);
				// A span start of 0 or above means the old image span is still attached to the
				// composer text.
				if (oldSpans.length > 0 && text.getSpanStart(oldSpans[0]) >= 0) {
					content = content.substring(0, text.getSpanStart(oldSpans[0])) + content.substring(text.getSpanEnd(oldSpans[0]));
				}
			}
			mWriteComment.mEditText.setText("");
			spannableString = new SpannableString(" ");
			spannableString.setSpan(imageSpan, 0, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			mWriteComment.mEditText.append(spannableString);
			mWriteComment.mEditText.append(content);
			mWriteComment.setImageUploadUrl(imagePath);
			mWriteComment.coverUrl=null;
			mWriteComment.relativePostId=null;
			handler.sendEmptyMessageDelayed(0, 500);
		}

		/** 回复时 操作照相及添加图片 */
		if (requestCode == ConfigUtil.REQUEST_CODE_CAMERA_REPLY&&resultCode == RESULT_OK) { // 拍照后 对图片进行剪切操作

			App.mSelectedImgs.clear();
			String imagePath2 = PhotoUtil.getCameraSaveFile().getAbsolutePath();
			L.e("拍照路径  " + imagePath2);
			goDecorateActivity(imagePath2);
		}
		if (requestCode == ConfigUtil.REQUEST_CODE_GALLERY_REPLY&&resultCode == RESULT_OK) { // 图片选择后，对图片进行剪切
			// The picker is limited to one image, so only the first selection is read.
			String imagePath = App.mSelectedImgs.get(0).getPathAbsolute();
			App.mSelectedImgs.clear();
			L.e("图片选择路径  " + imagePath);
			goDecorateActivity(imagePath);
		}


		if (requestCode == REQUEST_SELECT_FRIEND_CODE && resultCode == RESULT_OK) {
			if (data == null) {
				return;
			}


            List<MyFriendsBean> friendList = (ArrayList<MyFriendsBean>) data.getSerializableExtra("selectFriends");
			if (friendList == null || friendList.size() == 0) {
				return;
			}
			// Appends each friend as "@" plus the name with no separator. For example, A and B
			// give "@A@B " followed by one space.
			StringBuffer mSelectFriends = new StringBuffer();
			for (int i = 0; i < friendList.size(); i++) {
				MyFriendsBean bean = friendList.get(i);
				mSelectFriends.append("@").append(bean.getUsername());
			}

			mWriteComment.mEditText.append(mSelectFriends.toString() + " ");
			mWriteComment.setAtFriendStr(friendList);
			handler.sendEmptyMessageDelayed(0, 500);
		}
		// A post picked from the user's content replaces the composer text with that post's
		// thumbnail.
		if (requestCode == ConfigUtil.REQUEST_CODE_USER_ADD_REPLY && resultCode == RESULT_OK) {
			String relativePostId = data.getStringExtra("post_id");
			String coverUrl = data.getStringExtra("url");
			App.mSelectedImgs.clear();
			mWriteComment.mEditText.setText("");
			addFeedToWriteComment(relativePostId, coverUrl);
		}
		if (requestCode == 10016 && resultCode == RESULT_OK) {
			refresh();
		}
        if (requestCode == ConfigUtil.REQUEST_CODE_SHOUCANG && resultCode == RESULT_OK) {
            if (data != null) {
                String relativePostId = data.getStringExtra("post_id");
                String coverUrl = data.getStringExtra("url");
                   addFeedToWriteComment(relativePostId, coverUrl);
            }
        } else if (requestCode == ConfigUtil.REQUEST_CODE_SHUJIA) {
            if (data != null) {
                Bundle extras = data.getExtras();
                // The bookshelf item's info text is inserted as a blue link, with spaces encoded.
                String collectContent = ((ISearchCommonResponseData) extras.getSerializable(ISearchUtil.BUNDLE_KEY)).getInfo();
                String realUrl = collectContent.replace(" ", "%20");
                SpannableString spanString = new SpannableString(realUrl);
                ForegroundColorSpan span = new ForegroundColorSpan(Color.BLUE);
                spanString.setSpan(span, 0, realUrl.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mWriteComment.mEditText.append(spanString);
                mWriteComment.mEditText.append("   ");
            }
        } else if (requestCode == ConfigUtil.REQUEST_CODE_WENJIAN) {
            if (data != null) {
                Bundle extras = data.getExtras();
                ArrayList<FileMsgBean> fileList = (ArrayList<FileMsgBean>) extras.getSerializable(LocalFileActivity.PDFFILE);
                // Each non-null file's download URL is inserted as a separate blue link.
                if (fileList.size() > 0) {
                    for (FileMsgBean bean : fileList) {
                        if (bean == null)
                            continue;
                        String collectContent = bean.getDownload_url();
                        String realUrl = collectContent.replace(" ", "%20");
                        SpannableString spanString = new SpannableString(realUrl);
                        ForegroundColorSpan span = new ForegroundColorSpan(Color.BLUE);
                        spanString.setSpan(span, 0, realUrl.length(),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        mWriteComment.mEditText.append(spanString);
                        mWriteComment.mEditText.append("   ");
                    }
                }
            }
        } else if (requestCode == ConfigUtil.REQUEST_CODE_ISEARCH) {
            if (data != null) {
                new ToastView("ISearch").showCenter();
            }
        }
		// Sends the chosen tag ids. If the last tag's id is "-1", its name is sent as the custom
		// tag. For example, ids 12 and -1 named "x" send [12, -1] with custom tag "x".
		if (requestCode == 1000 && resultCode == RESULT_OK){
			if (data == null)return;
			ArrayList<SearchTag> tags = (ArrayList<SearchTag>) data.getSerializableExtra("tags");
			try {
				String customTag = "";
				JSONArray tagIds = new JSONArray();
				if (tags != null && tags.size() > 0) {
					for(int i = 0;i<tags.size();i++) {
						tagIds.put(i, tags.get(i).getId());
						if (i==tags.size()-1&&TextUtils.equals(tags.get(i).getId(),"-1")){
							customTag=tags.get(i).getTagName();
						}
					}
				}
				PostsUtils.modifyTag(mAnswerVoteResponse.getId(), tagIds, "2",customTag,this);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if (requestCode == 1 && resultCode == RESULT_OK &&data!=null) {
			// Shows the new reward money in the header.
			if (mForumDetailHeader != null) {
				IntentReward intentReward= (IntentReward) data.getSerializableExtra("content");
				mForumDetailHeader.updateRewardMoney(intentReward.getMoney());
			}
		}
		//回复打赏
		if (requestCode == 4 && resultCode == RESULT_OK) {
			if (data == null)
				return;
			IntentReward intentReward= (IntentReward) data.getSerializableExtra("content");
			if (mAdapter != null) {
				mAdapter.updateCommentRewardMoney(intentReward);
			}
		}
		//打赏积分
		if (requestCode == 8 && resultCode == RESULT_OK &&data!=null&&mReportLayout!=null) {
            IntentReward intentReward= (IntentReward) data.getSerializableExtra("content");
			// Marks the post as already rewarded so later taps show the already-rewarded toast.
			// The points are added to the shown total, so "10" plus 5 gives 15, and the views
			// change only when the post is not the user's own.
			mAnswerVoteResponse.setModerator_reward(2);
			int count = (int) intentReward.getPoint_count();
			if (count > 0) {
				String pointText = mTvSumPoint.getText().toString().trim();
				if (!TextUtils.isEmpty(pointText)) {
					int currentPoint = Integer.valueOf(pointText);
					count = count + currentPoint;
				}
				if (!mIsMe) {
					mTvSumPoint.setText(String.valueOf(count));
					mTabTvSumPoint.setText(String.valueOf(count));
					mForumDetailHeader.updateRewardJifen(count);
				}
			}
		}
		//回复打赏积分
		if (requestCode == 16 && resultCode == RESULT_OK) {
			if (data == null)
				return;
			IntentReward intentReward= (IntentReward) data.getSerializableExtra("content");
			if (mAdapter != null) {
				mAdapter.updateCommentRewardIntegral(intentReward);
			}
		}
		if (requestCode == 32&&resultCode==RESULT_OK) {
			if (data!=null){
				IntentReward intentReward= (IntentReward) data.getSerializableExtra("key_content");
				if (intentReward!=null){
					// After a bounty is set, the reward type is stored before initMyCardStyle so
					// the label reads as already set, and then the header is redrawn.
					mAnswerVoteResponse.setReward_type(intentReward.getReward_type());
					initMyCardStyle();

					mAnswerVoteResponse.setReward_amount(intentReward.getReward_amount());
					mAnswerVoteResponse.setReward_endtime(intentReward.getReward_endtime());
					if (mForumDetailHeader != null)
						mForumDetailHeader.updateHeaderView(mAnswerVoteResponse,mIsMe);
				}

			}
		}
	}

	private void addFeedToWriteComment(String relativePostId, String coverUrl) {
		// Loads the cited post's cover at 20 dp square. Only after the image loads are the
		// thumbnail appended and the post id and cover stored in the composer. A failed load adds
		// nothing and leaves those fields unchanged.
		ImageSize targetSize = new ImageSize(AppUtils.dip2px(getApplicationContext(), 20), AppUtils.dip2px(getApplicationContext(), 20));
		ImageLoader.getInstance().loadImage(coverUrl, targetSize, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				super.onLoadingComplete(imageUri, view, loadedImage);
				if (loadedImage != null) {
					ImageSpan imageSpan = new ImageSpan(AnswersVoteDetailActivity.this, loadedImage);
					SpannableString spannableString = new SpannableString(" ");
					spannableString.setSpan(imageSpan, 0, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
					mWriteComment.mEditText.append(spannableString);
					mWriteComment.coverUrl = coverUrl;
					mWriteComment.relativePostId = relativePostId;
					handler.sendEmptyMessageDelayed(0, 500);
				}
			}
		});
	}

	private AnswersDetailHeader.OnAnswerDetailHeaderListener mAnswerDetailsHeaderListener = new AnswersDetailHeader.OnAnswerDetailHeaderListener() {
		// The header's add action opens the thread composer for this post.
		@Override
		public void onForumAdditional() {
			forwardToSendThreadAct();
		}
	};

	@Override
	public void onActivityReenter(int resultCode, Intent data) {
		super.onActivityReenter(resultCode, data);
	}

	/**
	 * 请求帖子详情
     */
	private void requestData(){
		// The detail response replaces mAnswerVoteResponse. mIsMe is computed before
		// initAfferAeward and refreshHeaderData because both read it. Comment page 1 is requested
		// and a new composer is created. Any exception in these steps is caught and printed, and
		// the steps after it are skipped.
		showProgress(R.string.hold_on, true);
		JSONObject aJsonObject = new JSONObject();
		try {
			aJsonObject.put("post_id", mPostId);
			if(TextUtils.equals(mFromType,"push")){
				aJsonObject.put("is_push", 1);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		medicalRequest = new MedicalRequest<BaseParser>(ConstantsNew.BASE_URL+ "forum/post/get_one_post_content",
				HttpParams.getRequestJsonString("forum/post/get_one_post_content", aJsonObject), new BaseParser(), new ICallBack() {
			@Override
			public void onRespose(BaseParser aParser) {

				dismissPd();
				if (TextUtils.equals(aParser.getCode(), "0")) {
					try {
						mAnswerVoteResponse = ParsePostData.parsePostDataObject(aParser.getString());
						setTitle();
						applyUserTitleData();
						mIsMe=TextUtils.equals(UserData.getUid(),mAnswerVoteResponse.getAuthor_id());
						initAfferAeward();

						mAdapter.setmThreadListResponse(mAnswerVoteResponse);
						refreshHeaderData();
						if (!TextUtils.isEmpty(isfrom_comment)&&"1".equals(isfrom_comment)&&isHasComment()) {
							needScrollToComment = true;
						}
						loadCommentData(mPostId, orderBy, 0);
						mWriteComment = new WriteComment(AnswersVoteDetailActivity.this, -2,
								AnswersVoteDetailActivity.this, isVoiceAble());
						mWriteComment.setZhanweiLayout(mLlZhanweiCommentLayout);
						setResultData(mAnswerVoteResponse);
						ISearchUtil.initYinYongPart(mYinyong, mLlBottomView, mRlYinyong, mTvYinyong, mISearchCommonResponseData);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					new ToastView(aParser.getTips()).showCenter();
				}
			}
		});
		HttpUtil.addRequest(medicalRequest);
	}

	/**
	 * 更新顶部用户信息
     */
	private void applyUserTitleData(){
		// The follow button is hidden on the user's own post and set from the post's follow status
		// otherwise.
		ImageLoader.getInstance().displayImage(mAnswerVoteResponse.getHead_icon(),mUserIconTitle, AppUtils.avatorCircleOptions);
		ImageLoader.getInstance().displayImage(mAnswerVoteResponse.getAdorn_badge(), mIvHuizhangTitle);
		UserBusinessUtils.setVerifySex(mAnswerVoteResponse.getIs_expert(), mAnswerVoteResponse.getIsinside(), mAnswerVoteResponse.getSex(), mAnswerVoteResponse.getVerified_status(), mIvAuthenTitle);
		UserBusinessUtils.setMasterInfo(mUserNameTitle, mAnswerVoteResponse.getAdmin_level());
		mUserNameTitle.setText(mAnswerVoteResponse.getAuthor_name());
		mUserThreadTitle.setText(mAnswerVoteResponse.getFollower_count() + "粉丝");
		if (TextUtils.equals(mAnswerVoteResponse.getAuthor_id(), UserData.getUid())) {
			mFavFollowViewTitle.setVisibility(View.GONE);
		} else {
			mFavFollowViewTitle.setVisibility(View.VISIBLE);
			mFavFollowViewTitle.showThis();
			mFavFollowViewTitle.setData(mAnswerVoteResponse.getFollow_status(), mAnswerVoteResponse.getAuthor_id());
		}
	}

	/**
	 * 跳转到悬赏
	 */
	private void initAfferAeward() {
		// For the author, the reward layouts open the bounty screen instead of the reward flow,
		// but only while reward_type is "0". Otherwise they show an already-set toast.
		if (mIsMe) {
			View.OnClickListener afferClickListener=new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (TextUtils.equals(mAnswerVoteResponse.getReward_type(),"0")){
						IntentReward.Builder builder=new IntentReward.Builder();
						builder.postId(mAnswerVoteResponse.getId());
						JumpUtil.intentRewardPostFragment(AnswersVoteDetailActivity.this,builder.build());
					}else {
						new ToastView("已悬赏过该帖，不可重复悬赏").showCenter();
					}

				}
			};
			mReportLayout.setOnClickListener(afferClickListener);
			mTabReportLayout.setOnClickListener(afferClickListener);
			initMyCardStyle();
		}
	}

	private void initMyCardStyle() {
		// For the author, the reward labels show whether a bounty is open to set or already set,
		// and both icons switch to the bounty image.
		if (mIsMe) {
			if (TextUtils.equals(mAnswerVoteResponse.getReward_type(),"0")){
				mTvSumPoint.setText("悬赏");
				mTabTvSumPoint.setText("悬赏");
			} else {
				mTvSumPoint.setText("已悬赏");
				mTabTvSumPoint.setText("已悬赏");
			}

			mIvRewardImg.setImageResource(R.drawable.tiezixuasnshang);
			mTabIvRewardImg.setImageResource(R.drawable.tiezixuasnshang);
		}
	}

	private void takePhotoReply() {
		// The camera writes to PhotoUtil's file, which the REQUEST_CODE_CAMERA_REPLY result reads
		// back.
		Intent aIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		aIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(PhotoUtil.getCameraSaveFile()));
		startActivityForResult(aIntent, ConfigUtil.REQUEST_CODE_CAMERA_REPLY);
	}

	private void doSelectPhotoReply() {
		Intent aIntent = new Intent(this, LocalPhotoActivity.class);
		// The picker is limited to one photo, which the gallery reply result reads as the first
		// selection.
		aIntent.putExtra("maxLength", 1);
		startActivityForResult(aIntent, ConfigUtil.REQUEST_CODE_GALLERY_REPLY);
		overridePendingTransition(R.anim.ralmetix_photo_picker_activity_open, R.anim.medlithger_activity_stay);
	}

	private void doSelectFromFav() {
        Intent intent = JumpUtil.intentUserSelectFavoriteFormFragment(this, UserData.getUid(), "我的收藏", "您确认要在回复中分享该链接吗？");
        startActivityForResult(intent, ConfigUtil.REQUEST_CODE_SHOUCANG);
	}

	private void doSelectFromNeiRong() {
		Intent aIntent = new Intent(this, ForumAddActivity.class);
		aIntent.putExtra("msg", "您确认要在回复中分享该链接吗？");
		startActivityForResult(aIntent, ConfigUtil.REQUEST_CODE_USER_ADD_REPLY);
	}

    private void doSelectFromBookShelf() {
        Intent aIntent = new Intent(this, ISearchShuJiaActivityV2.class);
        aIntent.putExtra("flag", "IM");
        startActivityForResult(aIntent, ConfigUtil.REQUEST_CODE_SHUJIA);
    }

    private void doSelectFromFile() {
        Intent intent = new Intent(this ,LocalFileActivity.class);
        startActivityForResult(intent,ConfigUtil.REQUEST_CODE_WENJIAN);
    }

	private void doSelectFromISearch(){
		Intent intentISearchHomeSearchActivity = new Intent(AnswersVoteDetailActivity.this,
				ISearchHomeSearchActivity.class);
		intentISearchHomeSearchActivity.putExtra(ISearchUtil.ISSHOWYINYONG, true);
		// The static activity list is reset before the search starts. The pick comes back through
		// onResume, not onActivityResult.
		ISearchUtil.sYinYongActivities = new ArrayList<>();
		startActivity(intentISearchHomeSearchActivity);
	}

	private void forwardToSendThreadAct() {
		if (mAnswerVoteResponse != null) {
			String post_id = mAnswerVoteResponse.getId();
			if (!TextUtils.isEmpty(post_id)) {
				// addType 1 and the post id open the thread composer for this post. is_expert_form
				// is true only when post_type is 1.
				Intent aIntent = new Intent(this, SendThreadActivity.class);
				aIntent.putExtra("addType", 1);
				aIntent.putExtra("is_expert_form", mAnswerVoteResponse.getPost_type() == 1 ? true : false);
				aIntent.putExtra("post_id", post_id);
				startActivityForResult(aIntent, ConfigUtil.REQUEST_CODE_SENDTHREAD);
			}
		}
	}

	private void goDecorateActivity(String path) {
		// Opens the image decorating screen with request code 2001. Its result, with code 2007,
		// places the image in the composer.
		Intent aIntent = new Intent(this, DecorateImageActivity.class);
		aIntent.putExtra("imagefloder_file_path_keywords", path);
		startActivityForResult(aIntent, 2001);
		overridePendingTransition(R.anim.ralmetix_photo_picker_activity_open, R.anim.medlithger_activity_stay);
	}

	/**
	 * 通知收藏状态
	 * @param position
     */
	private void notifyFavState(int position, String state, String count){
		// Tells the list screens the new favorite state, count, list position and post id.
		Intent aIntent = new Intent("forum_update_fav_answer_vote");
		aIntent.putExtra("pos", position);
		aIntent.putExtra("state", state);
		aIntent.putExtra("count", count);
		aIntent.putExtra("post_id", mAnswerVoteResponse.getId());
		LocalBroadcastManager.getInstance(App.getContext()).sendBroadcast(aIntent);
	}

	/**
	 * 屏蔽用户
	 */

	private void hateToPost() {
		// Adds the post's author to the user's block list under the HATE_ID key and shows a toast
		// for either outcome.
		JSONObject requestJson = new JSONObject();
		try {
			requestJson.put(Constants.HATE_ID,mAnswerVoteResponse.getAuthor_id());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		MedicalRequest medicalRequest=new MedicalRequest<BaseParser>(ConstantsNew.getUrl("forum/hate/add_hate"),
				HttpParams.getRequestJsonString("forum/hate/add_hate", requestJson), new BaseParser(), new ICallBack() {
			@Override
			public void onRespose(BaseParser baseParser) {
				if (TextUtils.equals(baseParser.getCode(),"0")){
					Toast.makeText(App.getContext(),"已为您屏蔽此人",Toast.LENGTH_SHORT).show();
				}else {
					Toast.makeText(App.getContext(),baseParser.getTips(),Toast.LENGTH_SHORT).show();
				}

			}
		});
		HttpUtil.addRequest(medicalRequest);

	}

	/**
	 * Ignores broadcasts while finishing. The refresh action reloads everything, and both tag
	 * actions and the invite action refetch header parts. A headset plug passes its "state" extra
	 * to the adapter's audio routing.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (!isFinishing()) {
				String action = intent.getAction();
				if (TextUtils.equals(action, "buchong_forum_refresh")) {
					refresh();
				} else if (TextUtils.equals(action, "forum_update_category_refresh")) {  // 修改标签后同步data

					mForumDetailHeader.requestTagThread();
				}  else if (TextUtils.equals(action, "forum_update_invite_friend")) {
					mForumDetailHeader.requestInvitedData();
				}else if (action.equals(Intent.ACTION_HEADSET_PLUG)) {//与切换听筒有关的操作
					int state = intent.getIntExtra("state", 0);//如果为0是手机话筒，为1是耳机听筒
					mAdapter.setAudioPlayByEarPhone(state);
				}else if (TextUtils.equals(action, "modifytag_forum_refresh")) {  // 修改标签后同步data

					mForumDetailHeader.requestTagThread();
				}
			}
		}
	};

}
