/*
 * Shows another user's profile: a header with avatar, name, hospital and follow counts, and a
 * swipeable set of pages listing that user's posts, Q&A votes and community activity. Loading runs
 * as a chain: onCreate asks for the user's count info, that callback always asks for the short
 * user info, and only once user info arrives are the pager pages built and the three list pages
 * fetched with their first page. Each list keeps its own page number and last-page flag, advanced
 * by pull-up callbacks. The tab RadioGroup and the ViewPager mirror each other, and the page index
 * for each tab shifts by one when the user is an expert, because an intro page is then inserted
 * first. Following, unfollowing and private chat use the follow status returned by the server.
 */
package com.ralmetix.medicalimaging.activity.forum;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.AttentionDetailListActivity;
import com.ralmetix.medicalimaging.activity.SpecialTopicFavActivity;
import com.ralmetix.medicalimaging.activity.base.BaseActivity;
import com.ralmetix.medicalimaging.activity.other.DynamicCommentActivity;
import com.ralmetix.medicalimaging.activity.usercenter.UserBrandsActivity;
import com.ralmetix.medicalimaging.activity.usercenter.UserCommentsActivity;
import com.ralmetix.medicalimaging.activity.usercenter.UserThreadsActivity;
import com.ralmetix.medicalimaging.adapter.UserCenterAdapter;
import com.ralmetix.medicalimaging.adapter.forum.CommunityDynamicAdapter;
import com.ralmetix.medicalimaging.adapter.usercenter.OtherUserCenterAnswerVoteAdapter;
import com.ralmetix.medicalimaging.adapter.usercenter.OtherUserCenterPostAdapter;
import com.ralmetix.medicalimaging.adapter.usercenter.UserThreadAdapter;
import com.ralmetix.medicalimaging.app.App;
import com.ralmetix.medicalimaging.bean.forum.CommunityDynamicBean;
import com.ralmetix.medicalimaging.bean.forum.DynamicFeed;
import com.ralmetix.medicalimaging.bean.forum.ThreadListResponse;
import com.ralmetix.medicalimaging.bean.usercenter.UserData;
import com.ralmetix.medicalimaging.bean.usercenter.UserInfoBean;
import com.ralmetix.medicalimaging.bean.usercenter.UserInfoCount;
import com.ralmetix.medicalimaging.bean.usercenter.UserInfoDetail;
import com.ralmetix.medicalimaging.model.UserPostModel;
import com.ralmetix.medicalimaging.parse.AnswerVoteParser;
import com.ralmetix.medicalimaging.parse.CommunityDynamicParser;
import com.ralmetix.medicalimaging.parse.ParseUserInfo;
import com.ralmetix.medicalimaging.parse.UserCountInfoParser;
import com.ralmetix.medicalimaging.parse.UserPostParser;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpParams;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.MedicalRequest;
import com.ralmetix.medicalimaging.request.manager.SimpleRequest;
import com.ralmetix.medicalimaging.utils.AppUtils;
import com.ralmetix.medicalimaging.utils.ConstantsNew;
import com.ralmetix.medicalimaging.utils.DensityUtil;
import com.ralmetix.medicalimaging.utils.UMUtil;
import com.ralmetix.medicalimaging.utils.UserUtil;
import com.ralmetix.medicalimaging.utils.chat.RongYunUtil;
import com.ralmetix.medicalimaging.utils.controller.JumpUtil;
import com.ralmetix.medicalimaging.utils.controller.UserBusinessUtils;
import com.ralmetix.medicalimaging.utils.share.Share;
import com.ralmetix.medicalimaging.widget.MyGridView;
import com.ralmetix.medicalimaging.widget.PushLayout;
import com.ralmetix.medicalimaging.widget.ToastView;
import com.ralmetix.medicalimaging.widget.dialogsview.DialogUtil;
import com.ralmetix.medicalimaging.widget.pullToRefreshView.PullToRefreshBase;
import com.ralmetix.medicalimaging.widget.pullToRefreshView.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OtherUserCenterActivity extends BaseActivity implements View.OnClickListener,PullToRefreshBase.OnRefreshListener2,
		CommunityDynamicAdapter.OnCommentJumpListener{
	private ImageView mBackView;
	private ImageView mShareView;
	private TextView mTitleTextView;
	private PushLayout mPushLayout;
	private View mVoteLayout;
	private View mQuestionLayout;
	private View mForumLayout;
	private View mMedicalCaseEmptyView;
	private View mUserFatieLay;
	private View mUserCommentLay;
	private View mUserBrandsLay;

	private LinearLayout mBottomLayout;
	private MyGridView mFatieGridView;
	private MyGridView mCommentGridView;
	private MyGridView mBrandsGridView;

	private List<UserPostModel> mUserBrands = new ArrayList<>();
	private List<UserPostModel> mUserComments = new ArrayList<>();
	private List<UserPostModel> mUserFaties = new ArrayList<>();
	private List<CommunityDynamicBean> mDynamicList = new ArrayList<>();

	private UserCenterAdapter mUserCenterAdapter;

	private ViewPager mViewPager;
	private OtherUserCenterPostAdapter centerPostAdapter;
	private PullToRefreshListView mPostListView;
	private RadioGroup mRadioGroup;

	private boolean isExpert;

	private TextView mExpertEmptyTextView;

	private TextView mExpertJlTitle, mExpertRzTitle, mExpertScTitle;
	private TextView mExpertJl, mExpertRz, mExpertSc;
	private boolean isCanChat;

	/**
	 * Maps a tab to a pager index. Expert pages are intro 0, posts 1, answers 2, dynamic 3; other
	 * users have posts 0, answers 1, dynamic 2. The adapter null check ignores tab changes made
	 * before the user info response has built the pager.
	 */
	private RadioGroup.OnCheckedChangeListener mOncheckChangeListener = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			if (mUserCenterAdapter != null){
				switch (checkedId) {
					case R.id.rb_intro:
						mViewPager.setCurrentItem(0);
						break;
					case R.id.rb_post_center:
						if (isExpert){
							mViewPager.setCurrentItem(1);
						}else {
							mViewPager.setCurrentItem(0);
						}
						break;
					case R.id.rb_dynamic_center:
						if (isExpert){
							mViewPager.setCurrentItem(3);
						}else {
							mViewPager.setCurrentItem(2);
						}
						break;
					case R.id.rb_answer_center:
						if (isExpert){
							mViewPager.setCurrentItem(2);
						}else {
							mViewPager.setCurrentItem(1);
						}
						break;
				}
			}
		}
	};
	private View mIntroLayout;
	private ScrollView mExpertScrollView;
	private View mExpertEmptyView;
	private View mAnswerLayout;
	private View mAnswerEmpytView;
	private ImageView mUserHeader;
	private TextView mUserName;
	private TextView mUserHospital;
	private TextView mUserThread;
	private TextView mQuestionTitleView;
	private TextView mVoteTitleView;
	private TextView mFatieTitleView;
	private TextView mCommentTitleView;
	private TextView mBrandsTitleView;

	private int mQuestionVoteCount;
	private int mQACommitCount;
	private int mBrandsCount;
	private int mVoteCount;
	private int mFatieCount;
	private int mCommentCount;
	private ImageView mLetterView;
	private View mFatieMore;
	private View mCommentMore;
	private View mBrandsMore;
	private View ll_vote_qa_reply;
	private PullToRefreshListView mAnswerListView;
	private TextView mAnswerEmptyTextView;
	private boolean isLastAnswerPage;
	private CommunityDynamicAdapter mDynamicAdapter;
	private PullToRefreshListView mDynamicListView;
	private View mDynamicLayout;
	private View mDynamicEmptyView;
	private TextView mDynamicEmptyTextView;

	/**
	 * Set to true when a load of the dynamic list returns no items, so further pull-ups only end
	 * the refresh spinner instead of asking for more pages.
	 */
	private boolean isLastPage;
	private boolean isLastPostPage;
	/**
	 * Guards the one-time PushLayout setup in the pre-draw listener, which otherwise runs before
	 * every frame.
	 */
	private boolean mIsDrawed;
	/**
	 * Both stay null until the user info request succeeds; methods that read the user id or detail
	 * must run only after that point.
	 */
	private UserInfoBean mUserInfoBean;
	private UserInfoDetail mUserInfoDetail;
	private ImageView mVerifyView;
	private TextView mMedicalEmptyTextView;
	private String othersUid;
	private ImageView mIvAttention;
	private View mAttentionLayout;
	private TextView mAttentionCount;
	private View mFansLayout;
	private TextView mFansCount;
	private TextView tv_vote_qa_reply;
	private TextView tv_verify;
	private UserThreadAdapter mBrandsAdapter;
	private UserThreadAdapter mFatieAdapter;
	private UserThreadAdapter mCommentAdapter;
	private View mRelationshipView;
	// 当前页码
	protected int mPage =1;
	/**
	 * Page numbers for the Q&A-vote and post lists, each reset to 1 by a mode 0 request and
	 * incremented by a mode 1 request.
	 */
	private int mPageAnswer =1;
	private int mPagePost = 1;
	/**
	 * Read from the "fromType" extra; finish() checks it for the value "push".
	 */
	private String mFromType;
    private ScrollView mScrollowView;
	private OtherUserCenterAnswerVoteAdapter centerAnswerVoteAdapter;
	/**
	 * Every answer/vote item fetched so far, kept alongside the adapter so the empty view can be
	 * chosen by its size.
	 */
	private ArrayList<ThreadListResponse> answerList = new ArrayList<>();
    private List<UserPostModel> mUserPost = new ArrayList<>();

	/**
	 * Reads the profile uid and entry type from the intent, builds the fixed list pages and starts
	 * the count-then-info request chain. The pager adapter is not set here because whether the
	 * user is an expert is only known after user info loads.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// A window feature must be requested before setContentView adds content, so this call
		// comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ralmetix_otherusers_infolayout);
		othersUid = getIntent().getStringExtra("uid");
		mFromType = getIntent().getStringExtra("fromType");
		initUI();
		initViewPagerView();
		// Starts the request chain; requestUserInfo is called from this request's callback, not
		// directly here.
		getUserCount();
		ViewTreeObserver vto = mTopLayout.getViewTreeObserver();
		// PushLayout needs the top and bottom layouts after they are measured, so it is set up on
		// the first pre-draw rather than in onCreate. Returning true lets every frame draw.
		vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				if (!mIsDrawed){
					mPushLayout.init(mTopLayout, mBottomLayout);
					mPushLayout.setBottomListView(mScrollowView);
				}
				mIsDrawed = true;
				return true;
			}
		});
	}

	private LinearLayout mTopLayout;

	@Override
	protected void onResume() {
		// The analytics page start here and the page end in onPause use the same page name so each
		// visit is recorded as a pair.
		UMUtil.onPageStart("community_personal_view");
		super.onResume();
	}

	@Override
	protected void onPause() {
		UMUtil.onPageEnd("community_personal_view");
		super.onPause();
	}

	private void initTitleView() {
		mTitleTextView = (TextView)findViewById(R.id.tv_title);
		mBackView = (ImageView)findViewById(R.id.iv_title_left);
		mBackView.setOnClickListener(this);
		mShareView = (ImageView)findViewById(R.id.iv_title_right);
		mShareView.setVisibility(View.VISIBLE);
		mShareView.setImageResource(R.drawable.icon_share_dark);
		mShareView.setOnClickListener(this);
	}

	/**
	 * Looks up the header views and wires their click handlers. The follow button is hidden when
	 * the profile's uid equals the logged-in user's uid, so a user cannot follow themselves.
	 */
	private void initUI() {
		initTitleView();
		mUserHeader = (ImageView)findViewById(R.id.user_header);
		mUserName = (TextView)findViewById(R.id.user_name);
		mUserHospital = (TextView)findViewById(R.id.user_hospital);
		mUserThread = (TextView)findViewById(R.id.user_thread);
		mVerifyView = (ImageView) findViewById(R.id.tv_is_verify);
		mIvAttention = (ImageView) findViewById(R.id.iv_attention);
		mIvAttention.setOnClickListener(this);
		mLetterView = (ImageView) findViewById(R.id.iv_letter);
		mLetterView.setOnClickListener(this);
		mRadioGroup = (RadioGroup) findViewById(R.id.tab_center);
		mRadioGroup.setOnCheckedChangeListener(mOncheckChangeListener);
		mAttentionLayout = findViewById(R.id.ll_attention);
		mAttentionLayout.setOnClickListener(this);
		mAttentionCount = (TextView) findViewById(R.id.tv_attention);
		mFansLayout = findViewById(R.id.ll_fans);
		mFansLayout.setOnClickListener(this);
		mFansCount = (TextView) findViewById(R.id.tv_fans);
		mPushLayout = (PushLayout) findViewById(R.id.push_layout);
		mTopLayout = (LinearLayout) findViewById(R.id.ll_top);
		mBottomLayout = (LinearLayout) findViewById(R.id.bottom_layout);
		tv_verify = (TextView) findViewById(R.id.tv_verify);
		mRelationshipView = findViewById(R.id.ll_relationship);
		if(TextUtils.equals(othersUid, UserData.getUid(App.getContext()))){
			mIvAttention.setVisibility(View.GONE);
		}
		// The relationship row (follow and fan counts) is hidden only for this one fixed uid and
		// shown for every other.
		if(TextUtils.equals("31495",othersUid)){
			mRelationshipView.setVisibility(View.GONE);
		}else{
			mRelationshipView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Inflated without a parent. The expert views are created only for experts, so fields such as
	 * mExpertScrollView and mIntroLayout stay null for other users.
	 */
	public View initExpertView() {
		View expertView = LayoutInflater.from(this).inflate(R.layout.expert_intro_layout, null);
		mIntroLayout = expertView.findViewById(R.id.rl_intro);
        mExpertScrollView = (ScrollView) expertView.findViewById(R.id.sv_expert);
		mExpertEmptyView = expertView.findViewById(R.id.empty_view);
		mExpertEmptyTextView = (TextView) expertView.findViewById(R.id.tv_tips);
		mExpertEmptyTextView.setText("还没有任何简介哦~");
		mExpertJlTitle = (TextView) expertView.findViewById(R.id.tv_jl_title);
		mExpertRzTitle =  (TextView) expertView.findViewById(R.id.tv_rz_title);
		mExpertScTitle =  (TextView) expertView.findViewById(R.id.tv_sc_title);
		mExpertJl = (TextView) expertView.findViewById(R.id.tv_jl);
		mExpertRz = (TextView) expertView.findViewById(R.id.tv_rz);
		mExpertSc = (TextView) expertView.findViewById(R.id.tv_sc);
		return expertView;
	}
	
	/**
	 * Called once user info is known. For an expert the intro page is inserted at index 0, pushing
	 * the three list pages to indexes 1 to 3, and the PushLayout is first pointed at the intro
	 * scroll view. The page listener then keeps the checked tab and the PushLayout's scroll target
	 * in step with the visible page, using the same index layout as the tab listener.
	 */
	private void showViewPager() {
		if (isExpert){
			mViewList.add(0, initExpertView());
			// Fills the intro page from mUserInfoDetail, which the caller has just set.
			initExpertJj();
			mPushLayout.setBottomListView(mExpertScrollView);
		}
		mUserCenterAdapter = new UserCenterAdapter(mViewList);
		mViewPager.setAdapter(mUserCenterAdapter);
		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener(){
			@Override
			public void onPageSelected(int position) {
				super.onPageSelected(position);
				if (isExpert){
					switch (position) {
						case 0:
							mPushLayout.setBottomListView(mExpertScrollView);
							mRadioGroup.check(R.id.rb_intro);
							break;
						case 1:
							mPushLayout.setBottomListView(mPostListView.getRefreshableView());
							mRadioGroup.check(R.id.rb_post_center);
							break;
						case 2:

							mPushLayout.setBottomListView(mAnswerListView.getRefreshableView());
							mRadioGroup.check(R.id.rb_answer_center);
							break;
						case 3:
                            mPushLayout.setBottomListView(mDynamicListView.getRefreshableView());
							mRadioGroup.check(R.id.rb_dynamic_center);
							break;
					}
				}else {
					switch (position) {
						case 0:
							mPushLayout.setBottomListView(mPostListView.getRefreshableView());
							mRadioGroup.check(R.id.rb_post_center);
							break;
						case 1:
							mPushLayout.setBottomListView(mAnswerListView.getRefreshableView());
							mRadioGroup.check(R.id.rb_answer_center);
							break;
						case 2:
                            mPushLayout.setBottomListView(mDynamicListView.getRefreshableView());
							mRadioGroup.check(R.id.rb_dynamic_center);
							break;
					}
				}
			}
		});
	}
	
	/**
	 * Pages in display order: posts, answers/votes, community dynamic. The expert intro page may
	 * be inserted in front later.
	 */
	private List<View> mViewList = new ArrayList<>();
	/**
	 * Builds the three list pages from the same dynamic_layout, each with its own empty view, tip
	 * text, adapter and pull-up handler. The ViewPager is only looked up here; showViewPager
	 * attaches the adapter once the user type is known.
	 */
	private void initViewPagerView() {
		View mMedicalCaseView = LayoutInflater.from(this).inflate(R.layout.dynamic_layout, null);
		mForumLayout =  mMedicalCaseView.findViewById(R.id.ll_dynamic);
		mMedicalCaseEmptyView = mMedicalCaseView.findViewById(R.id.empty_view);
		mMedicalCaseEmptyView.setBackgroundColor(getResources().getColor(R.color.color_bg_white));
		mMedicalEmptyTextView = (TextView)mMedicalCaseView.findViewById(R.id.tv_tips);
		mMedicalEmptyTextView.setText("没找到任何和TA相关的病例～");
		mPostListView = (PullToRefreshListView)mMedicalCaseView.findViewById(R.id.list_dynamic);
		centerPostAdapter = new OtherUserCenterPostAdapter(this);
		// Only pull-up loading is enabled, so the empty onPullDownToRefresh bodies are never
		// relied on.
		mPostListView.setMode(PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
		mPostListView.getRefreshableView().setAdapter(centerPostAdapter);
		mPostListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
											   @Override
											   public void onPullDownToRefresh() {

											   }

											   @Override
											   public void onPullUpToRefresh() {
												   // Loads the next page in mode 1 unless the last
												   // request returned no items. In that case the
												   // spinner is closed at once, because no response
												   // callback would close it.
												   if (!isLastPostPage){
													   requestPostForum(1);
												   }else {
													   mPostListView.onRefreshComplete();
												   }
											   }
										   }
		);
		mPostListView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Taken from the list's own adapter so the position is read from the adapter that
				// AdapterView reports.
				UserPostModel model = (UserPostModel)parent.getAdapter().getItem(position);
				if (model != null) {
					forwardToForumDetail(model);

				}
			}
		});

		mViewList.add(mMedicalCaseView);

		View mAnswerView = LayoutInflater.from(this).inflate(R.layout.dynamic_layout, null);
		mAnswerLayout =  mAnswerView.findViewById(R.id.ll_dynamic);
		mAnswerEmpytView = mAnswerView.findViewById(R.id.empty_view);
		mAnswerEmpytView.setBackgroundColor(getResources().getColor(R.color.color_bg_white));
		mAnswerEmptyTextView = (TextView)mAnswerView.findViewById(R.id.tv_tips);
		mAnswerEmptyTextView.setText("没找到任何和TA相关的问答投票～");
		mAnswerListView = (PullToRefreshListView)mAnswerView.findViewById(R.id.list_dynamic);
		centerAnswerVoteAdapter = new OtherUserCenterAnswerVoteAdapter(this);
		mAnswerListView.setMode(PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
		mAnswerListView.getRefreshableView().setAdapter(centerAnswerVoteAdapter);
		mAnswerListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
												 @Override
												 public void onPullDownToRefresh() {

												 }

												 @Override
												 public void onPullUpToRefresh() {
													 if (!isLastAnswerPage){
														 requestAnswerVote(1);
													 }else {
														 mAnswerListView.onRefreshComplete();
													 }
												 }
											 }
		);
		// Opens the answer/vote detail with the tapped ThreadListResponse passed as the
		// "forum_item" extra.
		mAnswerListView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ThreadListResponse response = (ThreadListResponse) parent.getAdapter().getItem(position);
				if (response != null) {
					Intent intent = new Intent(OtherUserCenterActivity.this, AnswersVoteDetailActivity.class);
					intent.putExtra("forum_item", response);
					startActivity(intent);
				}

			}
		});
		mViewList.add(mAnswerView);

		View mDynamicView = LayoutInflater.from(this).inflate(R.layout.dynamic_layout, null);
		mDynamicLayout = mDynamicView.findViewById(R.id.ll_dynamic);
		mDynamicEmptyView = mDynamicView.findViewById(R.id.empty_view);
		mDynamicEmptyView.setBackgroundColor(getResources().getColor(R.color.color_bg_white));
		mDynamicEmptyTextView = (TextView)mDynamicView.findViewById(R.id.tv_tips);
		mDynamicEmptyTextView.setText("还没有任何社区动态");
		mDynamicListView = (PullToRefreshListView)mDynamicView.findViewById(R.id.list_dynamic);
		// The activity is passed as the comment-jump listener, so comment taps in a feed item
		// arrive in OnCommentJump.
		mDynamicAdapter = new CommunityDynamicAdapter(this,this);
		mDynamicListView.setMode(PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
		mDynamicListView.getRefreshableView().setAdapter(mDynamicAdapter);
		// The activity itself handles pull-up on the dynamic list through onPullUpToRefresh.
		mDynamicListView.setOnRefreshListener(this);
		mViewList.add(mDynamicView);
		mViewPager = (ViewPager) findViewById(R.id.view_pager);

	}

	/**
	 * Expects three rows of [title, text] from getExpertInfoList: row 0 fills the Sc views, row 1
	 * the Jl views, row 2 the Rz views. Titles are always set. If all three texts equal the
	 * literal string "null", the intro block is hidden and the empty tip is shown. A null array
	 * leaves the page as inflated.
	 */
	private void initExpertJj() {
		String[][] expertInfo = mUserInfoDetail.getExpertInfoList();
		if (expertInfo != null){
			mIntroLayout.setVisibility(View.VISIBLE);
			mExpertScTitle.setText(expertInfo[0][0]);
			mExpertJlTitle.setText(expertInfo[1][0]);
			mExpertRzTitle.setText(expertInfo[2][0]);
			if (TextUtils.equals(expertInfo[0][1], "null")
					&& TextUtils.equals(expertInfo[1][1], "null")
					&& TextUtils.equals(expertInfo[2][1], "null")){
				mIntroLayout.setVisibility(View.GONE);
				mExpertEmptyView.setVisibility(View.VISIBLE);
			}else {
				mIntroLayout.setVisibility(View.VISIBLE);
				mExpertEmptyView.setVisibility(View.GONE);
				mExpertSc.setText(expertInfo[0][1]);
				mExpertJl.setText(expertInfo[1][1]);
				mExpertRz.setText(expertInfo[2][1]);
			}
		}
	}

	/**
	 * 跳转到论坛详情界面
	 */
	private void forwardToForumDetail(UserPostModel aUserComment) {
		// The user must first pass the login check and then the post-verification check; an
		// unverified user is sent to the verify screen instead of the post.
		if(UserUtil.checkLogin(this)){
			if (!UserBusinessUtils.isVerifyedPost()){
				JumpUtil.intentVerifyInfoFragment(this);
			}else {
				String post_type = aUserComment.getPost_type_extend();
				Intent aIntent = new Intent();
				// A post_type_extend of "4" or "5" marks a Q&A or vote post and opens the
				// answer/vote detail; any other value, including empty, opens the normal forum
				// detail.
				if (!TextUtils.isEmpty(post_type) && (TextUtils.equals(post_type, "4") || TextUtils.equals(post_type, "5"))){//问答投票
					aIntent.setClass(this, AnswersVoteDetailActivity.class);
				}else {
					aIntent.setClass(this, ForumDetailActivity.class);
				}	
				aIntent.putExtra("forum_item", getThreadListResponse(aUserComment));
				startActivity(aIntent);
			}
		}
	}

	/**
	 * Copies only the fields the detail screens are given here (time, ratio, author, comment
	 * count, id, message, images, type) into a new ThreadListResponse; the other fields are left
	 * at their defaults.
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

	/**
	 * Fetches the profile owner's short info. On code "0" with a non-null user id it stores the
	 * bean and detail, shows the follow and fan counts, and decides isExpert from is_expert "1".
	 */
	private void requestUserInfo(){
		MedicalRequest request = new MedicalRequest<>(ConstantsNew.BASE_URL + "user/short_userinfo",HttpParams.getUserInfo(othersUid), new BaseParser(), new ICallBack() {
			@Override
			public void onRespose(BaseParser parser) {
				if (TextUtils.equals(parser.getCode(), "0")) {
					try {
						mUserInfoBean = ParseUserInfo.parseUserInfo(parser.getString());
						if(mUserInfoBean.getUser_info().getId() != null){
							mUserInfoDetail = mUserInfoBean.getUser_info();
							mAttentionCount.setText(mUserInfoBean.getFollowing_count() + "");
							mFansCount.setText(mUserInfoBean.getFollower_count() + "");
							isExpert = TextUtils.equals(mUserInfoDetail.getIs_expert(),"1");
							// Order matters: the pager must be built before loadHeaderUI checks a
							// tab, and the three list requests read mUserInfoDetail, which is set
							// just above.
							showViewPager();
							loadHeaderUI();
							requestPostForum(0);
							requestAnswerVote(0);
							requestDynamicData(0);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					// A non-zero code shows the server's tip and nothing further is loaded.
					new ToastView(parser.getTips()).showCenter();
				}
			}
		});
		HttpUtil.addRequest(request);
	};
	
	private void requestBrandsForum() {
		MedicalRequest medicalRequest = new MedicalRequest<>(ConstantsNew.BASE_URL + "forum/specialist_post/brand_list_by_user", HttpParams.getUserBrandsPostForum(mUserInfoDetail.getId(),1,8), new UserPostParser(UserPostParser.POST_TYPE.BRAND_POST), new ICallBack() {
			@Override
			public void onRespose(BaseParser parser) {
				if (TextUtils.equals(parser.getCode(), "0")) {
					ArrayList<UserPostModel> userPosts = ((UserPostParser)parser).getList();
					mBrandsCount = ((UserPostParser)parser).getCount();
					mUserBrands.clear();
					mUserBrands.addAll(userPosts);
					loadBrands();
				} else {
					ToastView view = new ToastView(parser.getTips());
					view.showCenter();
				}
			}
		});
		HttpUtil.addRequest(medicalRequest);
	}

	/**
	 * Mode 0 loads page 1 and, if items come back, replaces the list; mode 1 appends the next
	 * page. For example, after the first load mPageAnswer is 1, and one pull-up sends page 2. The
	 * value 4 is passed through as the type argument of the request parameters.
	 */
	private void requestAnswerVote(int mode){
		if (mode == 0){
			mPageAnswer = 1;
		}else {
			mPageAnswer ++;
		}
		MedicalRequest medicalRequest = new MedicalRequest<>(ConstantsNew.BASE_URL + "forum/specialist_post/vote_option_by_user", HttpParams.getUserAnswerOrVoteParams(mUserInfoDetail.getId(), 4, String.valueOf(mPageAnswer)), new AnswerVoteParser(), new ICallBack() {
			@Override
			public void onRespose(BaseParser parser) {
				// The spinner is closed first so it stops whether the response is a success, an
				// empty page or an error.
				mAnswerListView.onRefreshComplete();
				if (TextUtils.equals(parser.getCode(), "0")) {
					ArrayList<ThreadListResponse> list = (ArrayList<ThreadListResponse>) ((AnswerVoteParser)parser).getAnswerVoteParserList();
					// An empty or null page marks the end and leaves existing items in place, even
					// in mode 0.
					if (list != null && list.size() > 0){
						if (mode == 0){
							isLastAnswerPage = false;
							centerAnswerVoteAdapter.clear();
							answerList.clear();
						}
						answerList.addAll(list);
						centerAnswerVoteAdapter.addList(list);
					}else {
						isLastAnswerPage = true;
					}
				} else {
					new ToastView(parser.getTips()).showCenter();
				}
				// The empty tip is chosen from all items loaded so far, not just this response.
				if (answerList.size() == 0){
					mAnswerEmpytView.setVisibility(View.VISIBLE);
					mAnswerLayout.setVisibility(View.GONE);
				}else {
					mAnswerEmpytView.setVisibility(View.GONE);
					mAnswerLayout.setVisibility(View.VISIBLE);
				}
			}
		});
		HttpUtil.addRequest(medicalRequest);
	}

	/**
	 * Same paging scheme as requestAnswerVote with 20 posts per page and its own counter and
	 * last-page flag. This list uses the user's id from mUserInfoDetail.
	 */
	private void requestPostForum(int mode) {
		if (mode == 0){
			mPagePost = 1;
		}else {
			mPagePost ++;
		}
		MedicalRequest medicalRequest = new MedicalRequest<>(ConstantsNew.BASE_URL + "forum/post/my_post_list",HttpParams.getUserPostForum(mUserInfoDetail.getId(), mPagePost, 20), new UserPostParser(UserPostParser.POST_TYPE.POST), new ICallBack() {
			@Override
			public void onRespose(BaseParser parser) {
				// Closes any progress dialog the base activity may be showing, then the list
				// spinner.
				dismissPd();
				mPostListView.onRefreshComplete();
				if (TextUtils.equals(parser.getCode(), "0")) {
					ArrayList<UserPostModel> list = ((UserPostParser)parser).getList();
					if (list != null && list.size() > 0){
						if (mode == 0){
							isLastPostPage = false;
							centerPostAdapter.clear();
							mUserPost.clear();
						}
						mUserPost.addAll(list);
						centerPostAdapter.addList(list);
					}else {
						isLastPostPage = true;
					}
				} else {
					ToastView view = new ToastView(parser.getTips());
					view.showCenter();
					// A failed load-more steps the page number back, so the next pull-up asks for
					// the same page again; a failed first load keeps page 1.
					if (mode != 0){
						mPagePost --;
					}
				}
				// Shows the "no cases" tip only while no posts have been loaded at all.
				if (mUserPost.size() == 0){
					mMedicalCaseEmptyView.setVisibility(View.VISIBLE);
					mForumLayout.setVisibility(View.GONE);
				}else {
					mMedicalCaseEmptyView.setVisibility(View.GONE);
					mForumLayout.setVisibility(View.VISIBLE);
				}
			}
		});
		HttpUtil.addRequest(medicalRequest);
	}

	/**
	 * Loads the user's community activity in pages, using othersUid from the intent rather than
	 * the user-info id. Mode 0 resets to page 1, mode 1 moves to the next page.
	 */
	private void requestDynamicData(final int mode) {
		if (mode == 0){
			mPage = 1;
		}else {
			mPage ++;
		}
		MedicalRequest medicalRequest = new MedicalRequest<>(ConstantsNew.BASE_URL + "usereventlog/get_user_event_list", HttpParams.getOtherDynamicParams(othersUid,String.valueOf(mPage)), new CommunityDynamicParser(), new ICallBack() {
			@Override
			public void onRespose(BaseParser parser) {
				mDynamicListView.onRefreshComplete();
				CommunityDynamicParser communityDynamicParser = (CommunityDynamicParser) parser;
				if (TextUtils.equals(parser.getCode(), "0")) {
					List<CommunityDynamicBean> list = communityDynamicParser.getmCommunityDynamicBeans();
					// Items are accumulated in mDynamicList and the whole list is handed to the
					// adapter each time, then it is told to redraw.
					if (list != null && list.size() > 0){
						if (mode == 0){
							isLastPage = false;
							mDynamicList.clear();
						}
						mDynamicList.addAll(list);
						mDynamicAdapter.setList(mDynamicList);
						mDynamicAdapter.notifyDataSetChanged();
					}else {
						isLastPage = true;
					}
				} else {
					ToastView view = new ToastView(parser.getTips());
					view.showCenter();
				}		
				
				// The empty view follows the total accumulated list, so a failed later page keeps
				// earlier items visible.
				if (mDynamicList.size() == 0){
					mDynamicEmptyView.setVisibility(View.VISIBLE);
					mDynamicLayout.setVisibility(View.GONE);
				}else {
					mDynamicEmptyView.setVisibility(View.GONE);
					mDynamicLayout.setVisibility(View.VISIBLE);
				}
			}
		});
		HttpUtil.addRequest(medicalRequest);
	}

	private void requestCommentsForum() {
		MedicalRequest medicalRequest = new MedicalRequest<>(ConstantsNew.BASE_URL + "forum/post/comment_post_list", HttpParams.getUserCommentsForum(mUserInfoDetail.getId(),null, 8), new UserPostParser(UserPostParser.POST_TYPE.REPLY_POST), new ICallBack() {
			@Override
			public void onRespose(BaseParser parser) {
				dismissPd();
				if (TextUtils.equals(parser.getCode(), "0")) {
					ArrayList<UserPostModel> userComments = ((UserPostParser)parser).getList();
					mCommentCount = ((UserPostParser)parser).getCount();
					mUserComments.clear();
					mUserComments.addAll(userComments);
					loadComments();
				} else {
					ToastView view = new ToastView(parser.getTips());
					view.showCenter();
				}
				
				if (mFatieCount == 0 && mCommentCount == 0 && mQuestionVoteCount == 0 && mQACommitCount == 0 && mBrandsCount == 0){
					mMedicalCaseEmptyView.setVisibility(View.VISIBLE);
					mForumLayout.setVisibility(View.GONE);
				}else {
					mForumLayout.setVisibility(View.VISIBLE);
					mMedicalCaseEmptyView.setVisibility(View.GONE);
				}
				
			}
		});
		HttpUtil.addRequest(medicalRequest);
	}

	private void loadBrands() {
		if (mBrandsCount == 0){
			mUserBrandsLay.setVisibility(View.GONE);
		}else {
			mBrandsTitleView.setText("TA的品牌帖(" + mBrandsCount +")");
			Drawable drawable = getResources().getDrawable(R.drawable.ic_brand);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			mBrandsTitleView.setCompoundDrawablePadding(DensityUtil.dip2px(8));
			mBrandsTitleView.setCompoundDrawables(drawable, null,
					null, null);
			mUserBrandsLay.setVisibility(View.VISIBLE);
		}
		if (mBrandsAdapter == null){
			mBrandsAdapter = new UserThreadAdapter(this, mUserBrands);
			mBrandsGridView.setAdapter(mBrandsAdapter);
		}else {
			mBrandsAdapter.setList(mUserBrands);
			mBrandsAdapter.notifyDataSetChanged();
		}
	}
	
	private void loadFaties() {
		if (mFatieCount == 0){
			mUserFatieLay.setVisibility(View.GONE);
		}else {
			mFatieTitleView.setText("TA的发帖(" + mFatieCount +")");
			mUserFatieLay.setVisibility(View.VISIBLE);
		}
		if (mFatieAdapter == null){
			mFatieAdapter = new UserThreadAdapter(this, mUserFaties);
			mFatieGridView.setAdapter(mFatieAdapter);
		}else {
			mFatieAdapter.setList(mUserFaties);
			mFatieAdapter.notifyDataSetChanged();
		}
		
	}
	
	private void loadComments() {
		if (mCommentCount == 0){
			mUserCommentLay.setVisibility(View.GONE);
		}else {
			mCommentTitleView.setText("TA的回帖(" + mCommentCount +")");
			mUserCommentLay.setVisibility(View.VISIBLE);
		}
		if (mCommentAdapter == null){
			mCommentAdapter = new UserThreadAdapter(this, mUserComments);
			mCommentGridView.setAdapter(mCommentAdapter);
		}else {
			mCommentAdapter.setList(mUserComments);
			mCommentAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Fills the header from mUserInfoDetail. isinside 0 is an ordinary user (expert or not),
	 * isinside 1 is an editor with a subscribe badge and no hospital line.
	 */
	private void loadHeaderUI() {
		if (mUserInfoDetail != null){
			ImageLoader.getInstance().displayImage(mUserInfoDetail.getHead_ico(), mUserHeader, AppUtils.avatorCircleOptions);
			if (TextUtils.isEmpty(mUserInfoDetail.getPractice_hospital())){
				mUserHospital.setVisibility(View.GONE);
			}else {
				mUserHospital.setText(mUserInfoDetail.getPractice_hospital());
				mUserHospital.setVisibility(View.VISIBLE);
			}
			if (mUserInfoDetail.getIsinside() == 0){//普通用户
				mUserThread.setText(mUserInfoDetail.getThread_name() + " " + mUserInfoDetail.getPost_title());
				String is_expert = mUserInfoDetail.getIs_expert();
				// For experts the intro tab (child 0) is shown, the posts tab takes the middle
				// background, and the intro tab is checked, which moves the pager to page 0.
				if (!TextUtils.isEmpty(is_expert) && TextUtils.equals(is_expert, "1")){//是专家
					mRadioGroup.getChildAt(0).setVisibility(View.VISIBLE);
					mRadioGroup.getChildAt(1)
							.setBackgroundResource(R.drawable.toolbar_radio_background_middle_gray);
					mRadioGroup.check(R.id.rb_intro);
					mVerifyView.setVisibility(View.VISIBLE);
					tv_verify.setVisibility(View.VISIBLE);
					tv_verify.setText("专家");
					mVerifyView.setImageResource(R.drawable.admin_new);
				}else {
					// For non-experts the intro tab is hidden, so the posts tab becomes the first
					// tab and takes the left background.
					mRadioGroup.getChildAt(0).setVisibility(View.GONE);
					mRadioGroup.getChildAt(1)
							.setBackgroundResource(R.drawable.toolbar_radio_background_left_gray);
					mRadioGroup.check(R.id.rb_post_center);
					// Verified status "3" shows the badge and label, with a drawable chosen by sex
					// ("1" uses icon_female); any other status hides both.
					if (TextUtils.equals(mUserInfoDetail.getVerified_status(),"3")){
						if (TextUtils.equals(mUserInfoDetail.getSex(), "1")) {
							mVerifyView.setImageResource(R.drawable.icon_female);						
						} else {
							mVerifyView.setImageResource(R.drawable.icon_male_sidling);
						}
						mVerifyView.setVisibility(View.VISIBLE);
						tv_verify.setVisibility(View.VISIBLE);
						tv_verify.setText("已认证");
					}else {
						mVerifyView.setVisibility(View.GONE);
						tv_verify.setVisibility(View.GONE);
					}
				}
			}else if (mUserInfoDetail.getIsinside() == 1){//小编
				mUserThread.setText(mUserInfoDetail.getThread_name());
				mUserHospital.setVisibility(View.GONE);
				mVerifyView.setVisibility(View.VISIBLE);
				mVerifyView.setImageResource(R.drawable.icon_subscribe);
			}
			mUserName.setText(mUserInfoDetail.getUsername());
			// The admin-level marker is applied after the name text is set.
			UserBusinessUtils.setMasterInfo(mUserName,mUserInfoDetail.getAdmin_level());
			// The follow icon and chat flags come from the follow status returned with the user
			// info.
			setAttentionStatus(mUserInfoBean.getFollow_status());
		}
		mTitleTextView.setText(mUserInfoDetail.getUsername());
	}

	/** 当前用户为管理员时始终显示私信按钮 */
	private void toAnyOneChat() {
		// Only ever shows the letter button when the current user's admin level is "4"; it never
		// hides it.
		if (TextUtils.equals(UserData.getUserInfoDetail(App.getContext()).getAdmin_level(), "4")) {
			mLetterView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Dispatches all title, header and section clicks by view id. Entries that build intents from
	 * mUserInfoDetail without a null check assume user info has loaded.
	 */
	@Override
	public void onClick(View v) {
		Intent aIntent;
		switch (v.getId()) {
			case R.id.iv_title_left:// 返回
				// Returns the launching intent with RESULT_OK to the caller before closing.
				setResult(RESULT_OK, getIntent());
				finish();
				break;
			case R.id.iv_title_right:// 分享
				// Share is skipped until user info has loaded, since the share url, text and icon
				// come from mUserInfoBean.
				if (mUserInfoDetail != null) {
					Share share = new Share(this);
					share.setIMMessageType("4");
					share.setIsExpertType(mUserInfoDetail.getIs_expert());
					share.setShareUrl(mUserInfoBean.getShare_url());
					share.showUserShare(mUserInfoBean.getShare_desc(), mUserInfoBean.getShare_icon(), othersUid);
				}
				break;
			case R.id.iv_attention:// 关注/取消关注
				attention();
				break;
			case R.id.ll_attention:// 查看关注的用户列表
				if (mUserInfoDetail != null){
				Intent intent = new Intent(this,AttentionDetailListActivity.class);
					// Both lists open AttentionDetailListActivity for this user; type 1 lists whom
					// the user follows, type 0 (below) lists the user's followers.
					intent.putExtra("type",1);
					intent.putExtra("uid", mUserInfoDetail.getId());
					startActivity(intent);
					}
				break;
			case R.id.ll_fans:// 查看关注该用户的用户列表
				if (mUserInfoDetail != null){
					Intent FansIntent = new Intent(this, AttentionDetailListActivity.class);
					FansIntent.putExtra("type", 0);
					FansIntent.putExtra("uid", mUserInfoDetail.getId());
					startActivity(FansIntent);
					}
				break;
			case R.id.ll_vote_qa_reply:
				JumpUtil.intentToUserQACommits(OtherUserCenterActivity.this,mUserInfoDetail.getId(), "问答投票回帖");
				break;
			case R.id.rl_expert_more:
				 aIntent = new Intent(this, UserBrandsActivity.class);
				aIntent.putExtra("uid", mUserInfoDetail.getId());
				startActivity(aIntent);
				break;
			case R.id.rl_faties_more:
				aIntent = new Intent(this, UserThreadsActivity.class);
				aIntent.putExtra("uid", mUserInfoDetail.getId());
				aIntent.putExtra("title", "TA的发帖");
				startActivity(aIntent);
				break;
			case R.id.rl_comments_more:
				aIntent = new Intent(this, UserCommentsActivity.class);
				aIntent.putExtra("uid", mUserInfoDetail.getId());
				aIntent.putExtra("title", "TA的回帖");
				startActivity(aIntent);
				break;
			case R.id.ll_question_vote_more: //查看该用户的问答投票列表
				JumpUtil.intentToUserAnswerOrVoteAct(OtherUserCenterActivity.this, mUserInfoDetail.getId(),4, "TA的问答投票");
				break;
			case R.id.ll_topic_fav_more:// 查看专题收藏列表
				Intent topicFavIntent = new Intent(this, SpecialTopicFavActivity.class);
				startActivity(topicFavIntent);
				break;
			case R.id.iv_letter:
				if (mUserInfoDetail != null){
					// 管理员可以直接与用户聊天
					if(TextUtils.equals(UserData.getUserInfoDetail(App.getContext()).getAdmin_level(), "4")){
						RongYunUtil.startChatActivity(this, mUserInfoDetail.getId(), mUserInfoDetail.getUsername());
					}else if(isCanChat){// 互相关注的用户之间
						RongYunUtil.startChatActivity(this, mUserInfoDetail.getId(), mUserInfoDetail.getUsername());
					}else {
						// Status "2" gets a wait-for-approval toast, an unverified status gets the
						// verify dialog, and a verified user may open chat.
						if (TextUtils.equals(UserData.getVerifyStatus(), "2")){
							new ToastView("请在认证通过后使用聊天功能").showCenter();
						}else if (!UserBusinessUtils.isVerifyed(UserData.getVerifyStatus())){
							DialogUtil.showChatVerifyDialog(this);
						}else {
							RongYunUtil.startChatActivity(this, mUserInfoDetail.getId(), mUserInfoDetail.getUsername());
						}
					}
				}

			default:
				break;
		}
	}

	/**
	 * Kept as a field so the count request object stays referenced while in flight.
	 */
	SimpleRequest requestCount;

    /**
     * Posts observer_id set to the viewed uid. On success the published Q&A/vote count and the
     * user's Q&A/vote count are stored; on any code, requestUserInfo runs next, so a failed count
     * request still loads the profile.
     */
    private void getUserCount() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("observer_id", othersUid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		requestCount = new SimpleRequest<>("forum/post/user_count_info", jsonObject,new UserCountInfoParser(),new ICallBack() {
				@Override
				public void onRespose(BaseParser baseParser) {
				if (TextUtils.equals(baseParser.getCode(), "0")){
					UserCountInfoParser userCountInfoParser = (UserCountInfoParser) baseParser;
					UserInfoCount userInfoCount = userCountInfoParser.getUserInfoCount();
					mQuestionVoteCount = userInfoCount.getPublish_qv_count();
					mQACommitCount = userInfoCount.getUser_qv_count();
				}
				requestUserInfo();
			}
		});
		HttpUtil.addRequest(requestCount);
	}

	/**
	 * Chooses between the add and remove follow requests in attention(); updated by
	 * setAttentionStatus and the add-follow response.
	 */
	private boolean isAttention = false;
	/**
	 * "1" means following, "0" not following and "3" a mutual follow, which is the only status
	 * that sets isCanChat. Each of these shows the letter button; any other value leaves the icon
	 * and flags unchanged. toAnyOneChat runs last so an admin still sees the button.
	 */
	private void setAttentionStatus(String result) {
		if ("1".equals(result)) {
			isAttention = true;
			mIvAttention.setImageResource(R.drawable.icon_attented_feed);
			mLetterView.setVisibility(View.VISIBLE);
			isCanChat = false;
		} else if ("0".equals(result)) {
			isAttention = false;
            mIvAttention.setImageResource(R.drawable.icon_attention_feed);
			mLetterView.setVisibility(View.VISIBLE);
			isCanChat = false;
		}else if ("3".equals(result)){
			isAttention = true;
			mIvAttention.setImageResource(R.drawable.icon_friend_feed);
			mLetterView.setVisibility(View.VISIBLE);
			isCanChat = true;
		}
		toAnyOneChat();
	}

	/**
	 * Follows or unfollows depending on isAttention, posting the current uid as "following" and
	 * the viewed uid as "followers". A progress dialog is shown until the response callback
	 * dismisses it.
	 */
	public void attention() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("following", UserData.getUid(App.getContext()));
			jsonObject.put("followers", othersUid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		MedicalRequest request = null;
		showProgress(R.string.hold_on, true);
		if (!isAttention) {// 未关注此人
			request = new MedicalRequest<>(ConstantsNew.BASE_URL + "forum/follow/add_follow", HttpParams.getRequestJsonString("forum/follow/add_follow",jsonObject), new BaseParser(), new ICallBack() {
					@Override
					public void onRespose(BaseParser parser) {
					dismissPd();
					if ("0".equals(parser.getCode())) {
						try {
							JSONObject jsonObject2 = new JSONObject(parser.getString());
							// The "message" field carries the new follow status ("1" or "3"),
							// which decides the icon and whether chat is allowed.
							String status = jsonObject2.optString("message");
							isAttention = true;
							setAttentionStatus(status);
							
							// The fan count is bumped by one only if it already shows text; a
							// later unfollow subtracts one the same way.
							if(!TextUtils.isEmpty(mFansCount.getText().toString().trim())){
								mFansCount.setText(String.valueOf(Integer.valueOf(mFansCount.getText().toString()) + 1));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// A local broadcast with action "addfirend" is sent after a successful
						// follow or unfollow, so other screens registered for it can refresh.
						Intent intent = new Intent("addfirend");
						LocalBroadcastManager.getInstance(App.getContext())
								.sendBroadcast(intent);
						}
				}
			});
		} else {
			request = new MedicalRequest<>(ConstantsNew.BASE_URL + "forum/follow/remove_follow", HttpParams.getRequestJsonString("forum/follow/remove_follow",jsonObject), new BaseParser(), new ICallBack() {
				@Override
				public void onRespose(BaseParser parser) {
						dismissPd();

					if ("0".equals(parser.getCode())) {
						// After an unfollow the status is forced to "0", which also clears
						// isCanChat.
						setAttentionStatus("0");
						if(!TextUtils.isEmpty(mFansCount.getText().toString().trim())){
							mFansCount.setText(String.valueOf(Integer.valueOf(mFansCount.getText().toString()) - 1));
						}
						Intent intent = new Intent(
								"addfirend");
						LocalBroadcastManager.getInstance(App.getContext())
								.sendBroadcast(intent);
						}
				}
			});
		}
		// Runs before the request is sent, so it reflects the status from before this follow
		// change.
		toAnyOneChat();
		HttpUtil.addRequest(request);
	}

	/**
	 * Required by OnRefreshListener2; the lists only allow pull-up, so nothing happens here.
	 */
	@Override
	public void onPullDownToRefresh() {

	}

	/**
	 * Pull-up on the dynamic list loads the next page, or just closes the spinner once the last
	 * page has been seen.
	 */
	@Override
	public void onPullUpToRefresh() {
		if (!isLastPage){
			requestDynamicData(1);
		}else {
			mDynamicListView.onRefreshComplete();
		}
	}

    /**
     * Opens the comment screen for one feed item, passing its feed id and list position. The reply
     * id and name are added only when non-empty. Request code 0 ties the result back to
     * onActivityResult.
     */
    @Override
    public void OnCommentJump(String feedId,String reply_name,String reply_id,int position) {
        Intent intent = new Intent(this, DynamicCommentActivity.class);
        intent.putExtra("feed_id", feedId);
        intent.putExtra("position",position);
        if (!TextUtils.isEmpty(reply_id)){
            intent.putExtra("reply_id", reply_id);
        }
        if(!TextUtils.isEmpty(reply_name)){
            intent.putExtra("reply_name",reply_name);
        }
        startActivityForResult(intent, 0);
    }

    /**
     * On an OK result from the comment screen, replaces the comment list of the feed item at the
     * returned position and redraws.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 0 && resultCode == RESULT_OK){
            int position = data.getIntExtra("position", -1);
            List<DynamicFeed.CommentInfo> list = (List<DynamicFeed.CommentInfo>) data.getSerializableExtra("comment_list");
            // A missing position comes back as -1 and positions past the adapter's size are
            // ignored, so only an item that still exists is updated.
            if(position < mDynamicAdapter.getCount() && position != -1){
				CommunityDynamicBean responses = mDynamicAdapter.getItem(position);
                responses.getDynamicFeed().setEvent_comment_lst(list);
                mDynamicAdapter.notifyDataSetChanged();
            }
        }
    }

	/**
	 * When the screen was opened with fromType "push", the main screen is started with argument 1
	 * right after this activity finishes, from both the back button and any other finish call.
	 */
	@Override
	public void finish() {
		super.finish();
		if (TextUtils.equals(mFromType, "push")){
			startActivity(JumpUtil.getIntentMain(this,1));
		}
	}
}
