/*
 * Shows another user's profile, identified by the "uid" intent extra, and lets the viewer follow
 * or unfollow them. onCreate builds the views and requests the user's info; the response fills the
 * header, the expert introduction and the post and comment grids. The header reports column
 * changes through onColumnChange, which swaps the visible panel. The dynamic, follow and
 * recommendation panels load their data the first time they are opened while their list is still
 * empty. The follow panel is built by two chained requests that append to one shared list, with
 * mFollowingsStart marking where the second section begins. isAttention holds the follow state
 * that attention() reads to choose between adding and removing a follow.
 */
package com.ralmetix.medicalimaging.activity.forum;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.util.LogUtils;
import com.ralmetix.medicalimaging.BaseActivity;
import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.AttentionDetailListActivity;
import com.ralmetix.medicalimaging.activity.forum.OtherUserHeader.ColumnType;
import com.ralmetix.medicalimaging.activity.forum.OtherUserHeader.OnColumnChangeListener;
import com.ralmetix.medicalimaging.activity.usercenter.UserCommentsActivity;
import com.ralmetix.medicalimaging.activity.usercenter.UserInfoVerifyAct;
import com.ralmetix.medicalimaging.activity.usercenter.UserThreadsActivity;
import com.ralmetix.medicalimaging.adapter.forum.CommunityDynamicAdapter;
import com.ralmetix.medicalimaging.adapter.usercenter.AttentionAdapter;
import com.ralmetix.medicalimaging.adapter.usercenter.OtherAttentionAdapter;
import com.ralmetix.medicalimaging.adapter.usercenter.UserThreadAdapter;
import com.ralmetix.medicalimaging.app.App;
import com.ralmetix.medicalimaging.bean.ObjectBean;
import com.ralmetix.medicalimaging.bean.forum.CommunityDynamicBean;
import com.ralmetix.medicalimaging.bean.forum.DynamicFeed;
import com.ralmetix.medicalimaging.bean.forum.ThreadListResponse;
import com.ralmetix.medicalimaging.bean.usercenter.AttentionData;
import com.ralmetix.medicalimaging.bean.usercenter.TitleData;
import com.ralmetix.medicalimaging.bean.usercenter.UserComment;
import com.ralmetix.medicalimaging.bean.usercenter.UserData;
import com.ralmetix.medicalimaging.bean.usercenter.UserInfoBean;
import com.ralmetix.medicalimaging.bean.usercenter.UserInfoDetail;
import com.ralmetix.medicalimaging.parse.CommunityDynamicParser;
import com.ralmetix.medicalimaging.parse.DaRenThreadParser;
import com.ralmetix.medicalimaging.parse.ParseUserInfo;
import com.ralmetix.medicalimaging.parse.ParserAttention;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpParams;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.MedicalRequest;
import com.ralmetix.medicalimaging.utils.ConstantsNew;
import com.ralmetix.medicalimaging.utils.FlurryTypes;
import com.ralmetix.medicalimaging.utils.L;
import com.ralmetix.medicalimaging.utils.UserUtil;
import com.ralmetix.medicalimaging.widget.MyGridView;
import com.ralmetix.medicalimaging.widget.ToastView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 他人信息Activity
 * 
 */
public class OtherUsersInfoAct extends BaseActivity implements OnClickListener, OnColumnChangeListener,OnItemClickListener
{

	/**
	 * Profile owner's id, read once from the "uid" extra and sent with every request here; it is
	 * null if the extra is absent.
	 */
	private String othersUid;
	private TextView mTitleTextView;
	private TextView mBackTextView;
	private TextView mBackArrow;
	private ImageView iv_lesion_classify_back;
	private ViewGroup mHeaderLayout;

	/**
	 * Shared placeholder text; initExpertJj shows it when an expert has no introduction, and every
	 * non-introduction column hides it again.
	 */
	private TextView mEmptyView;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// A window feature must be requested before content is added, so this call comes ahead of
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.ralmetix_otherusers_infolayout);
		othersUid = getIntent().getStringExtra("uid");
		initUI();
		// requestUserInfo runs after initUI because its callback writes into the views that initUI
		// looks up.
		requestUserInfo();
	}

	private void initUI()
	{

		mTitleTextView = (TextView) findViewById(R.id.tvTitleName);
		mBackArrow = (TextView) findViewById(R.id.tvTitleArrowBtnLeft);
		iv_lesion_classify_back = (ImageView) findViewById(R.id.iv_lesion_classify_back);
		mBackTextView = (TextView) findViewById(R.id.tvTitleBtnLeftButton);

		mTitleTextView.setVisibility(View.VISIBLE);
		mBackArrow.setVisibility(View.VISIBLE);
		iv_lesion_classify_back.setVisibility(View.VISIBLE);
		mBackTextView.setVisibility(View.VISIBLE);
		// Hides eight title-bar and header widgets that this screen does not use.
		for (int id : new int[]{R.id.iv_title_left, R.id.push_layout, R.id.iv_attention, R.id.ll_attention, R.id.ll_fans, R.id.rb_post_center, R.id.rb_answer_center, R.id.rb_dynamic_center}) findViewById(id).setVisibility(View.GONE);

		mBackTextView.setOnClickListener(this);
		mBackArrow.setOnClickListener(this);

		mHeaderLayout = (ViewGroup) findViewById(R.id.header_layout);
		mEmptyView = (TextView) findViewById(R.id.tv_null_info);

		// The header is inflated into mHeaderLayout and reports tab switches back to
		// onColumnChange through the listener set here.
		mOtherUserHeader = new OtherUserHeader(this);
		mOtherUserHeader.setmOnColumnChangeListener(this);
		mHeaderLayout.addView(mOtherUserHeader.getHeaderView(mHeaderLayout));

		mIntroLayout = this.findViewById(R.id.intro_layout);
		mForumLayout = this.findViewById(R.id.forum_layout);
		mAttentionLayout = findViewById(R.id.rl_attention);
		mDynamicLayout = findViewById(R.id.rl_dynimal);
		mRecommandLayout = findViewById(R.id.rl_recommand);

		mCommentTitleView = (TextView) findViewById(R.id.comments);
		mFatieTitleView = (TextView) findViewById(R.id.faties);

		mExpertJlTitle = (TextView) findViewById(R.id.tv_jl_title);
		mExpertRzTitle = (TextView) findViewById(R.id.tv_rz_title);
		mExpertScTitle = (TextView) findViewById(R.id.tv_sc_title);
		mExpertJl = (TextView) findViewById(R.id.tv_jl);
		mExpertRz = (TextView) findViewById(R.id.tv_rz);
		mExpertSc = (TextView) findViewById(R.id.tv_sc);

		mUserCommentLay = findViewById(R.id.user_comment_lay);
		mCommentMore = (TextView) findViewById(R.id.comment_more);
		mCommentNull = (TextView) findViewById(R.id.comment_null_tip);
		mCommentMore.setOnClickListener(this);
		mCommentGridView = (MyGridView) findViewById(R.id.gv_comments);
		mCommentGridView.setOnItemClickListener(new OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// The position indexes mUserComments, the same list the comment grid's adapter is
				// built on in loadComments.
				forwardToForumDetail(mUserComments.get(position));
			}
		});

		mUserFatieLay = (RelativeLayout) findViewById(R.id.user_fatie_lay);
		mFatieMore = (TextView) findViewById(R.id.fatie_more);
		mFatieNull = (TextView) findViewById(R.id.fatie_null_tip);
		mFatieMore.setOnClickListener(this);
		mFatieGridView = (MyGridView) findViewById(R.id.gv_faties);
		mFatieGridView.setOnItemClickListener(new OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				forwardToForumDetail(mUserFaties.get(position));
			}
		});
		
		mAttentionListView =(ListView) findViewById(R.id.listview_attention);
		mAttentionListView.setOnItemClickListener(this);
		mAttentionAdapter = new OtherAttentionAdapter(this);
		// Each of the three lists gets its own inflated empty view with its own message. The view
		// is added to the ListView's parent and registered with setEmptyView, so the ListView
		// shows it whenever its adapter has no rows.
		View view = LayoutInflater.from(this).inflate(R.layout.item_empty, mAttentionListView, false);
		((TextView) view.findViewById(R.id.tv_empty)).setText("还没有关注任何用户哦～");
		((ViewGroup) mAttentionListView.getParent()).addView(view);
		mAttentionListView.setEmptyView(view);
		mAttentionListView.setAdapter(mAttentionAdapter);
		
		mDynamicListView = (ListView) findViewById(R.id.listview_dynimal);
		mDynamicListView.setOnItemClickListener(mDynamicListener);
		View view2 = LayoutInflater.from(this).inflate(R.layout.item_empty, mDynamicListView, false);
		((TextView) view2.findViewById(R.id.tv_empty)).setText("还没有任何动态信息哦～");
		((ViewGroup) mDynamicListView.getParent()).addView(view2);
		mDynamicListView.setEmptyView(view2);
		// The cast fixes which constructor overload receives null; no comment-jump listener is
		// attached.
		mDynamicAdapter = new CommunityDynamicAdapter(this, (CommunityDynamicAdapter.OnCommentJumpListener) null);
		mDynamicListView.setAdapter(mDynamicAdapter);
		
		mRecommandListView = (ListView) findViewById(R.id.listview_recommand);
		mRecommandListView.setOnItemClickListener(mOnItemClickListener);
		mRecommandAdapter = new AttentionAdapter(this);
		View view3 = LayoutInflater.from(this).inflate(R.layout.item_empty, mRecommandListView, false);
		((TextView) view3.findViewById(R.id.tv_empty)).setText("还没有任何推荐用户哦～");
		((ViewGroup) mRecommandListView.getParent()).addView(view3);
		mRecommandListView.setEmptyView(view3);
		mRecommandListView.setAdapter(mRecommandAdapter);
		
	}

	/**
	 * 初始化专家简介
	 */
	private void initExpertJj()
	{
		// Only users whose is_expert value is "1" get an introduction; for anyone else nothing
		// changes.
		if (mUserInfoDetail != null && "1".equals(mUserInfoDetail.getIs_expert()))
		{
			// Expects at least three rows of two entries. Column 0 is a title and column 1 a
			// value, with rows 0, 1 and 2 feeding the sc, jl and rz fields in that order.
			String expertInfo[][] = mUserInfoDetail.getExpertInfoList();
			if (expertInfo != null)
			{
				mIntroLayout.setVisibility(View.VISIBLE);
				mExpertScTitle.setText(expertInfo[0][0]);
				mExpertJlTitle.setText(expertInfo[1][0]);
				mExpertRzTitle.setText(expertInfo[2][0]);

				// A value counts as missing only when it is the literal text "null". When all
				// three are missing, the intro panel is hidden and the empty message is shown
				// instead.
				if (TextUtils.equals(expertInfo[0][1], "null") && TextUtils.equals(expertInfo[1][1], "null") && TextUtils.equals(expertInfo[2][1], "null"))
				{
					mIntroLayout.setVisibility(View.GONE);
					mEmptyView.setText("还没有任何相关的简介哦～");
					mEmptyView.setVisibility(View.VISIBLE);
				} else
				{
					mIntroLayout.setVisibility(View.VISIBLE);
					mEmptyView.setVisibility(View.GONE);
					mExpertSc.setText(expertInfo[0][1]);
					mExpertJl.setText(expertInfo[1][1]);
					mExpertRz.setText(expertInfo[2][1]);
				}
			}
		}
	}

	/**
	 * Opens the thread for a grid item. This only happens when UserUtil.checkLogin() returns true;
	 * otherwise the method does nothing further here.
	 */
	private void forwardToForumDetail(UserComment aUserComment)
	{
		
		if (UserUtil.checkLogin())
		{
			String status = UserData.getVerifyStatus();
			// Verify status "2", "3" or "5" opens the thread detail. Any other status, including
			// null, opens the verification screen instead.
			if (TextUtils.equals(status, "2") || TextUtils.equals(status, "3") || TextUtils.equals(status, "5"))
			{
				Intent aIntent = new Intent(OtherUsersInfoAct.this, ForumDetailActivity.class);
				aIntent.putExtra("forum_item", getThreadListResponse(aUserComment));
				startActivity(aIntent);
			} else
			{
				Intent authenIntent = new Intent(OtherUsersInfoAct.this, UserInfoVerifyAct.class);
				startActivity(authenIntent);
			}
		}
	}

	/**
	 * Builds the thread object ForumDetailActivity receives under "forum_item", copying eight
	 * fields from the comment. Every other field keeps the default of a new ThreadListResponse.
	 */
	private ThreadListResponse getThreadListResponse(UserComment aUserComment)
	{
		ThreadListResponse aThreadListResponse = new ThreadListResponse();
		aThreadListResponse.setAddtime(aUserComment.getAddtime());
		aThreadListResponse.setAspect_ratio(aUserComment.getAspect_ratio());
		aThreadListResponse.setAuthor_id(aUserComment.getAuthor_id());
		aThreadListResponse.setAuthor_name(aUserComment.getAuthor_name());
		aThreadListResponse.setComment_count(aUserComment.getComment_count());
		aThreadListResponse.setId(aUserComment.getId());
		aThreadListResponse.setMessage(aUserComment.getMessage());
		aThreadListResponse.setPost_imgs(aUserComment.getPost_imgs());
		return aThreadListResponse;
	}
	
	/**
	 * Click handler for the follow list. View type 0 rows are section titles and are ignored,
	 * since only types 1 and 2 have cases.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		int type = mAttentionAdapter.getItemViewType(position);
		switch (type){
		// A user row opens that user's profile, using getFollowers() of the row's AttentionData as
		// the uid.
		case 1:
			ObjectBean item1 = (ObjectBean) mAttentionAdapter.getItem(position);
			Intent intentFollowEachOther = new Intent(OtherUsersInfoAct.this,OtherUsersInfoAct.class);
			intentFollowEachOther.putExtra("uid", ((AttentionData)item1.getObj()).getFollowers());
			startActivity(intentFollowEachOther);
			break;
		case 2:
			if(position!=0){
				// A type-2 row at position 0 is ignored. A type-2 row in the first section sends
				// type 1, and one in the second section sends type 0.
				int mAttentionType = position < mFollowingsStart?1:0;
				// Opens the full list for that section. The type extra is 1 or 0 as decided above,
				// and it is passed with this profile's uid.
				Intent intent = new Intent(OtherUsersInfoAct.this, AttentionDetailListActivity.class);
				intent.putExtra("type", mAttentionType);
				intent.putExtra("uid",othersUid);
				startActivity(intent);
			}
			break;
			
		}
	}
	
	/**
	 * Click handler for the dynamic feed. Items with action type 4 or 5, and null items, do
	 * nothing; any other item opens the post by post_id.
	 */
	private OnItemClickListener mDynamicListener = new OnItemClickListener()
	{
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			CommunityDynamicBean bean = mDynamicAdapter.getItem(position);
			if(bean!=null&&bean.getAction_type()!=4&&bean.getAction_type()!=5){
				DynamicFeed feed = bean.getDynamicFeed();
				Intent intent  = new Intent(OtherUsersInfoAct.this, ForumDetailActivity.class);
				intent.putExtra("post_id", feed.getPost_id());
				intent.putExtra("position", position);
				startActivity(intent);
				FlurryTypes.onEvent("community_detail_click");
			}
		}
	};
	
	/**
	 * Click handler for recommendations. Only type 1 user rows react, and they use getId() rather
	 * than getFollowers() as the uid.
	 */
	private OnItemClickListener mOnItemClickListener = new OnItemClickListener()
	{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			int type = mRecommandAdapter.getItemViewType(position);
			switch (type){
			case 1:
				ObjectBean item = mRecommandAdapter.getItem(position);
				Intent intent  = new Intent(OtherUsersInfoAct.this, OtherUsersInfoAct.class);
				intent.putExtra("uid", ((AttentionData)item.getObj()).getId());
				startActivity(intent);
				break;
			}
			
		}
	};

	/** Request */
	protected int mPage = 1;

	private TextView mExpertJl;
	private TextView mExpertJlTitle;
	private TextView mExpertRz;
	private TextView mExpertRzTitle;
	private TextView mExpertSc;
	private TextView mExpertScTitle;
	private View mForumLayout;
	private View mIntroLayout;
	private UserInfoBean mUserInfoBean;
	private UserInfoDetail mUserInfoDetail;
	private OtherUserHeader mOtherUserHeader;

	/**
	 * Fetches the user's event log, page mPage, showing the progress dialog until the response
	 * arrives.
	 */
	private void requestDynamicData()
	{
		showProgress();
		MedicalRequest medicalRequest = new MedicalRequest(ConstantsNew.getUrl("usereventlog/get_other_user_event_log"),
				HttpParams.getOtherDynamicParams(othersUid, String.valueOf(mPage)), new CommunityDynamicParser(), new ICallBack()
				{

					@Override
					public void onRespose(BaseParser parser)
					{
						dismissPd();
						refreshData(parser);
					}
				});
		HttpUtil.addRequest(medicalRequest);
	}

	/**
	 * On code "0", a non-empty result replaces mCommunityDynamics and refreshes the adapter. An
	 * empty result leaves the current list, so the list stays empty and onColumnChange asks again
	 * on the next visit to the column. Any other code shows the generic request-error toast.
	 */
	private void refreshData(BaseParser parser)
	{
		CommunityDynamicParser communityDynamicParser = (CommunityDynamicParser) parser;
		if (TextUtils.equals(parser.getCode(), "0"))
		{
			List<CommunityDynamicBean> list = communityDynamicParser.getmCommunityDynamicBeans();
			if (list != null && list.size() > 0)
			{
				mCommunityDynamics.clear();
				mCommunityDynamics.addAll(list);
				mDynamicAdapter.setList(mCommunityDynamics);
				mDynamicAdapter.notifyDataSetChanged();
			}
		} else
		{
			new ToastView(getResources().getString(R.string.requesterror)).showCenter();
		}
	}

	/**
	 * Loads the profile. The response is parsed into mUserInfoBean, and the view is filled only
	 * when user_info has a non-null id.
	 */
	private void requestUserInfo()
	{
		MedicalRequest request = new MedicalRequest(ConstantsNew.getUrl("user/userinfo"), HttpParams.getUserInfo(othersUid), new BaseParser(), new ICallBack()
		{

			@Override
			public void onRespose(BaseParser parser)
			{
				dismissPd();
				if (TextUtils.equals(parser.getCode(), "0"))
				{
					try
					{
						LogUtils.e("个人信息" + parser.getString());
						mUserInfoBean = ParseUserInfo.parseUserInfo(parser.getString());

						// Any exception in parsing or in the loaders below, including a null
						// user_info, is caught, printed and reported with a toast. The page then
						// stays unfilled.
						if (mUserInfoBean.getUser_info().getId() != null)
						{
							// The fields must be assigned before the loaders run: initExpertJj and
							// loadHeaderUI read mUserInfoDetail, and loadFaties and loadComments
							// read the counts and lists set here.
							mUserInfoDetail = mUserInfoBean.getUser_info();
							mFatieCount = mUserInfoBean.getPost_count();
							mCommentCount = mUserInfoBean.getComment_post_count();
							mUserComments = mUserInfoBean.getUser_comment();
							mUserFaties = mUserInfoBean.getUser_post();
							initExpertJj();
							loadHeaderUI();
							loadFaties();
							loadComments();
						}
					} catch (Exception e)
					{
						e.printStackTrace();
						new ToastView(getResources().getString(R.string.requesterror)).showCenter();
					}
				} else
				{
					// A non-"0" code shows the server's tip text instead of the generic error.
					new ToastView(parser.getTips()).showCenter();
				}
			}
		});
		HttpUtil.addRequest(request);
	}
	
	/**
	 * Second half of the follow panel, always started from requestMyFollows' success callback. It
	 * appends its section after the first one without clearing the list, then hands the combined
	 * list to the adapter.
	 */
	private void requestFollowings(){
		JSONObject jsonObject = new JSONObject();
		try
		{
			jsonObject.put("user_id", othersUid);
			jsonObject.put("observer_id",othersUid);
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		// Both user_id and observer_id carry othersUid.
		MedicalRequest medicalRequest = new MedicalRequest(ConstantsNew.getUrl("forum/follow/get_my_followings"), HttpParams.getRequestJsonString("forum/follow/get_my_followings", jsonObject), new ParserAttention(), new ICallBack()
		{
			@Override
			public void onRespose(BaseParser parser)
			{
				if(TextUtils.equals(parser.getCode(), "0")){
					L.e(parser.getString());
					List<AttentionData> data = ((ParserAttention)parser).getList();
					int count  = ((ParserAttention)parser).getCount();
					if(data!=null&&data.size()>0){
						if(data!=null&&data.size()>0){
							TitleData titleItem = new TitleData();
							titleItem.setTitle("关注TA的人"+"("+count+")");
							ObjectBean bean = new ObjectBean();
							bean.setType(0);
							bean.setObj(titleItem);
							mAttentionDataList.add(bean);
							// Indices 0 to 5 pass, so at most six users are listed per section. A
							// "more" row of type 2 is appended only when the server returned more
							// than six. For example, 10 results give a title, six user rows and a
							// more row, eight rows in all.
							for(int i=0;i<data.size();i++){
								if(i<=5){
									AttentionData item = data.get(i);
									ObjectBean atten = new ObjectBean();
									atten.setType(1);
									atten.setObj(item);
									mAttentionDataList.add(atten);
								}
							}
							if(data.size()>6){
								ObjectBean moreBean = new ObjectBean();
								moreBean.setType(2);;
								mAttentionDataList.add(moreBean);
							}
						}
					}
					// On failure the adapter still receives the list, so the first section stays
					// visible along with the tip toast.
					mAttentionAdapter.swapData(mAttentionDataList);
				}else{
					mAttentionAdapter.swapData(mAttentionDataList);
					ToastView	 view = new ToastView(parser.getTips());
					view.showCenter();
				}
			}
		});
		HttpUtil.addRequest(medicalRequest);
	}
	
	/**
	 * First half of the follow panel. It clears the shared list, adds the get_my_followers
	 * section, and records its row count in mFollowingsStart before chaining requestFollowings.
	 */
	private void requestMyFollows(){
		showProgress();
		JSONObject jsonObject = new JSONObject();
		try
		{
			jsonObject.put("user_id", othersUid);
			jsonObject.put("observer_id",othersUid);
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		MedicalRequest medicalRequest = new MedicalRequest(ConstantsNew.getUrl("forum/follow/get_my_followers"), HttpParams.getRequestJsonString("forum/follow/get_my_followers", jsonObject), new ParserAttention(), new ICallBack()
		{
			@Override
			public void onRespose(BaseParser parser)
			{
				dismissPd();
				if(TextUtils.equals(parser.getCode(), "0")){
					L.e(parser.getString());
					mAttentionDataList.clear();
					List<AttentionData> data = ((ParserAttention)parser).getList();
					int count  = ((ParserAttention)parser).getCount();
					if(data!=null&&data.size()>0){
						if(data!=null&&data.size()>0){
							TitleData titleItem = new TitleData();
							titleItem.setTitle("TA关注的人"+"("+count+")");
							ObjectBean bean = new ObjectBean();
							bean.setType(0);
							bean.setObj(titleItem);
							mAttentionDataList.add(bean);
							for(int i=0;i<data.size();i++){
								if(i<=5){
									AttentionData item = data.get(i);
									ObjectBean atten = new ObjectBean();
									atten.setType(1);
									atten.setObj(item);
									mAttentionDataList.add(atten);
								}
							}
							if(data.size()>6){
								ObjectBean moreBean = new ObjectBean();
								moreBean.setType(2);;
								mAttentionDataList.add(moreBean);
							}
						}
					}
					// Boundary used by onItemClick. With 10 results the first section holds eight
					// rows, so mFollowingsStart is 8 and a more row at position 7 belongs to the
					// first section. An empty first result gives 0, so every more row counts as
					// the second section.
					mFollowingsStart = mAttentionDataList.size();
					// On a failed first request the second is never sent and the adapter is not
					// updated.
					requestFollowings();
				}else{
					ToastView	 view = new ToastView(parser.getTips());
					view.showCenter();
				}
			}
		});
		HttpUtil.addRequest(medicalRequest);
	}
	
	/**
	 * Loads recommended users into up to two titled sections, same department then same area. Each
	 * section appears only when its list is non-empty, and all entries are shown with no six-row
	 * limit.
	 */
	private void requestRecommand(){
		showProgress();
		MedicalRequest mRequest = new MedicalRequest(ConstantsNew.getUrl("daren/list_thread_city"), HttpParams.getDaRenParams(othersUid), new DaRenThreadParser(), new ICallBack()
		{

			@Override
			public void onRespose(BaseParser parser)
			{
				dismissPd();
				if (TextUtils.equals(parser.getCode(), "0"))
				{
					List<AttentionData> departmentList = ((DaRenThreadParser) parser).getDepartmentList();
					List<AttentionData> localList = ((DaRenThreadParser) parser).getLocalList();
					// The list is reused when present, so the adapter's list is replaced by the
					// same object each time.
					if (mRecommandDataList != null)
					{
						mRecommandDataList.clear();
					} else
					{
						mRecommandDataList = new ArrayList<ObjectBean>();
					}
					if (departmentList != null&&departmentList.size()>0)
					{
						TitleData item = new TitleData();
						item.setTitle("同科室的人");
						ObjectBean titleBean = new ObjectBean();
						titleBean.setType(0);
						titleBean.setObj(item);
						mRecommandDataList.add(titleBean);
						for (int i = 0; i < departmentList.size(); i++)
						{
							AttentionData user = departmentList.get(i);
							ObjectBean bean = new ObjectBean();
							bean.setType(1);
							bean.setObj(user);
							mRecommandDataList.add(bean);
						}
					}
					if (localList != null&&localList.size()>0)
					{
						TitleData item = new TitleData();
						item.setTitle("同地区的人");
						ObjectBean titleBean = new ObjectBean();
						titleBean.setType(0);
						titleBean.setObj(item);
						mRecommandDataList.add(titleBean);
						for (int i = 0; i < localList.size(); i++)
						{
							AttentionData user = localList.get(i);
							ObjectBean bean = new ObjectBean();
							bean.setType(1);
							bean.setObj(user);
							mRecommandDataList.add(bean);
						}
					}
					mRecommandAdapter.swapData(mRecommandDataList);
				} else
				{
					ToastView	 view = new ToastView(parser.getTips());
					view.showCenter();
				}
			}
		});
		HttpUtil.addRequest(mRequest);
	}
	
	private UserThreadAdapter mFatieAdapter;
	private TextView mCommentMore;
	private TextView mCommentNull;
	private TextView mFatieMore;
	private TextView mFatieNull;
	private TextView mCommentTitleView;
	private TextView mFatieTitleView;
	private MyGridView mCommentGridView;
	private MyGridView mFatieGridView;
	private UserThreadAdapter mCommentAdapter;
	/**
	 * Both lists are replaced wholesale by requestUserInfo before the grid adapters are created.
	 */
	private List<UserComment> mUserComments = new ArrayList<>();
	private List<UserComment> mUserFaties = new ArrayList<>();

	/** 发帖数量 */
	private int mFatieCount;
	/** 回帖数量 */
	private int mCommentCount;
	private View mUserFatieLay;
	private View mUserCommentLay;
	
	private CommunityDynamicAdapter mDynamicAdapter;
	private List<CommunityDynamicBean> mCommunityDynamics = new ArrayList<CommunityDynamicBean>();
	private OtherAttentionAdapter mAttentionAdapter;
	private AttentionAdapter mRecommandAdapter;
	private List<ObjectBean> mAttentionDataList = new ArrayList<>();
	/**
	 * Index of the first row of the second follow section, set in requestMyFollows; see
	 * onItemClick.
	 */
	private int mFollowingsStart;
	private List<ObjectBean> mRecommandDataList = new ArrayList<>();//推荐数据
	private ListView mAttentionListView;
	private View mAttentionLayout;
	private View mRecommandLayout;
	private ListView mDynamicListView;
	private View mDynamicLayout;
	private ListView mRecommandListView;
	
	/**
	 * Fills the post grid's header. A zero count leaves the title and the section untouched. More
	 * than 8 shows the "more" button; for example, 12 posts give the title "发帖(12)" and a visible
	 * more button.
	 */
	private void loadFaties()
	{

		if (mFatieCount != 0)
		{
			mFatieTitleView.setText("发帖"+"(" + mFatieCount + ")");
			mUserFatieLay.setVisibility(View.VISIBLE);
			mFatieNull.setVisibility(View.GONE);
		}
		if (mFatieCount > 8)
		{
			mFatieMore.setVisibility(View.VISIBLE);
			mFatieNull.setVisibility(View.GONE);
		} else
		{
			mFatieMore.setVisibility(View.GONE);
		}
		// The adapter is created on the first call, wrapping the mUserFaties list in place at that
		// moment; later calls only ask it to refresh.
		if (mFatieAdapter == null)
		{
			mFatieAdapter = new UserThreadAdapter(this, mUserFaties);
			mFatieGridView.setAdapter(mFatieAdapter);
		} else
		{
			mFatieAdapter.notifyDataSetChanged();
		}

	}

	/**
	 * Same rules as loadFaties, applied to the comment count, comment views and mUserComments.
	 */
	private void loadComments()
	{
		if (mCommentCount != 0)
		{
			mCommentTitleView.setText("回帖"+"(" + mCommentCount + ")");
			mUserCommentLay.setVisibility(View.VISIBLE);
			mCommentNull.setVisibility(View.GONE);
		}
		if (mCommentCount > 8)
		{
			mCommentNull.setVisibility(View.GONE);
			mCommentMore.setVisibility(View.VISIBLE);
		} else
		{
			mCommentMore.setVisibility(View.GONE);
		}

		if (mCommentAdapter == null)
		{
			mCommentAdapter = new UserThreadAdapter(OtherUsersInfoAct.this, mUserComments);
			mCommentGridView.setAdapter(mCommentAdapter);
		} else
		{
			mCommentAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Pushes the profile into the header and maps follow_status to the follow button and
	 * isAttention. "1" and "3" mean followed and anything else means not followed. mUserInfoDetail
	 * must be non-null for the title line.
	 */
	private void loadHeaderUI()
	{
		if (mOtherUserHeader != null)
		{
			mOtherUserHeader.updateHeaderView(mUserInfoDetail);
				
			if(mUserInfoBean!= null && TextUtils.equals("1",mUserInfoBean.getFollow_status())){
				isAttention = true;
				mOtherUserHeader.setAttendBg(R.drawable.icon_followed_daren);
				mOtherUserHeader.letterShow(false);
			}else if(mUserInfoBean!= null && TextUtils.equals("3",mUserInfoBean.getFollow_status())){
				isAttention = true;
				mOtherUserHeader.setAttendBg(R.drawable.icon_followed_each_daren);
				// Even with mutual follow status, the letter control stays hidden when the profile
				// is the signed-in user's own.
				if(!TextUtils.equals(mUserInfoDetail.getId(), UserData.getUid(App.getContext()))){
					mOtherUserHeader.letterShow(true);
				}
			}else{
				isAttention = false;
				mOtherUserHeader.setAttendBg(R.drawable.icon_add_daren);
			} 
		}
		mTitleTextView.setText(mUserInfoDetail.getUsername());
	}
	
	/**
	 * The "more" actions read mUserInfoDetail. Only loadFaties and loadComments, which run after
	 * it is set, make those buttons visible in this code.
	 */
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.tvTitleArrowBtnLeft:
		case R.id.tvTitleBtnLeftButton:
			finish();
			break;
		case R.id.fatie_more:
			FlurryTypes.onEvent("go_more_post");
			Intent userThreadIntent = new Intent(OtherUsersInfoAct.this, UserThreadsActivity.class);
			userThreadIntent.putExtra("uid", mUserInfoDetail.getId());
			startActivity(userThreadIntent);
			break;
		case R.id.comment_more:
			FlurryTypes.onEvent("go_more_comment");
			Intent usersCommentIntent = new Intent(OtherUsersInfoAct.this, UserCommentsActivity.class);
			usersCommentIntent.putExtra("uid", mUserInfoDetail.getId());
			startActivity(usersCommentIntent);
			break;
		default:
			break;
		}
	}
	/**
	 * Starts at FATIE, so a first report of FATIE is ignored by onColumnChange.
	 */
	private ColumnType mColumnType = ColumnType.FATIE;
	/**
	 * Current follow state. Set by loadHeaderUI and by the attention() callbacks, and read by
	 * attention() to choose between add and remove.
	 */
	private boolean isAttention = false;

	@Override
	public void onColumnChange(ColumnType columnType)
	{
		// Re-selecting the current column does nothing; every branch updates mColumnType at the
		// end.
		if (columnType != mColumnType)
		{
			// The introduction branch does not show mIntroLayout itself; initExpertJj does, and
			// only for experts.
			if (columnType == ColumnType.INTRODUCE)
			{
				mForumLayout.setVisibility(View.GONE);
				mAttentionLayout.setVisibility(View.GONE);
				mDynamicLayout.setVisibility(View.GONE);
				mRecommandLayout.setVisibility(View.GONE);
				initExpertJj();
			} else if (columnType == ColumnType.FATIE)
			{
				mForumLayout.setVisibility(View.VISIBLE);
				mIntroLayout.setVisibility(View.GONE);
				mAttentionLayout.setVisibility(View.GONE);
				mDynamicLayout.setVisibility(View.GONE);
				mEmptyView.setVisibility(View.GONE);
				mRecommandLayout.setVisibility(View.GONE);
			} else if(columnType == ColumnType.DYNAMIC)
			{
				// Data loads lazily here: a request is sent only while the backing list is empty,
				// so an empty server result is requested again on each later switch to the column.
				if (mCommunityDynamics.size() == 0)
				{
					requestDynamicData();
				}
				mDynamicLayout.setVisibility(View.VISIBLE);
				mAttentionLayout.setVisibility(View.GONE);
				mIntroLayout.setVisibility(View.GONE);
				mForumLayout.setVisibility(View.GONE);
				mEmptyView.setVisibility(View.GONE);
				mRecommandLayout.setVisibility(View.GONE);
			}else if(columnType == ColumnType.ATTENTION)
			{
				if(mAttentionDataList.size()==0){
					requestMyFollows();
				}
				mAttentionLayout.setVisibility(View.VISIBLE);
				mForumLayout.setVisibility(View.GONE);
				mIntroLayout.setVisibility(View.GONE);
				mDynamicLayout.setVisibility(View.GONE);
				mEmptyView.setVisibility(View.GONE);
				mRecommandLayout.setVisibility(View.GONE);
			}else if(columnType == ColumnType.RECOMMAND){
				if(mRecommandDataList.size()==0){
					requestRecommand();
				}
				mRecommandLayout.setVisibility(View.VISIBLE);
				mForumLayout.setVisibility(View.GONE);
				mIntroLayout.setVisibility(View.GONE);
				mEmptyView.setVisibility(View.GONE);
				mDynamicLayout.setVisibility(View.GONE);
				mAttentionLayout.setVisibility(View.GONE);
			}
			mColumnType = columnType;
		}
	}
	
	/**
	 * Maps a status string from the add-follow response to the header: "1" followed, "0" not
	 * followed, "3" mutual. Any other value leaves the header unchanged.
	 */
	private void setAttentionStatus(String status){
		if ("1".equals(status))
		{
			mOtherUserHeader.setAttendBg(R.drawable.icon_followed_daren);
			mOtherUserHeader.letterShow(false);
		} 
		else if ("0".equals(status))
		{
			mOtherUserHeader.setAttendBg(R.drawable.icon_add_daren);
			mOtherUserHeader.letterHide();
		} else if ("3".equals(status))
		{
			mOtherUserHeader.setAttendBg(R.drawable.icon_followed_each_daren);
			mOtherUserHeader.letterShow(true);
		}
	}
	
	/**
	 * Toggles following from the signed-in user to othersUid. isAttention decides whether
	 * add_follow or remove_follow is sent. The progress dialog is dismissed on any response, and a
	 * non-"0" code changes nothing else.
	 */
	@Override
	public void attention()
	{
		JSONObject jsonObject = new JSONObject();
		try
		{
			// following is the signed-in user's uid and followers is the profile owner.
			jsonObject.put("following", UserData.getUid(App.getContext()));
			jsonObject.put("followers", othersUid);
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		showProgress(R.string.hold_on, true);
		MedicalRequest request = null;
		if(!isAttention){
			request = new MedicalRequest(ConstantsNew.getUrl("forum/follow/add_follow"), HttpParams.getRequestJsonString("forum/follow/add_follow", jsonObject), new BaseParser(), new ICallBack()
			{

				@Override
				public void onRespose(BaseParser parser)
				{
					L.e("follow " + parser.getString());
					if(mProgressDialog.isShowing()){
						mProgressDialog.dismiss();
					}
					if ("0".equals(parser.getCode()))
					{
						try
						{
							// The new follow state comes from the response's "message" field, so
							// the icon can show either followed or mutual.
							String code = new JSONObject(parser.getString()).optString("message");
							isAttention = true;
							setAttentionStatus(code);
						} catch (JSONException e)
						{
							e.printStackTrace();
						}
					}
				}
			});
		}else{
			request = new MedicalRequest(ConstantsNew.getUrl("forum/follow/remove_follow"), HttpParams.getRequestJsonString("forum/follow/remove_follow", jsonObject), new BaseParser(), new ICallBack()
			{

				@Override
				public void onRespose(BaseParser parser)
				{
					L.e("follow " + parser.getString());
					if(mProgressDialog.isShowing()){
						mProgressDialog.dismiss();
					}
					// A successful remove always returns the header to the not-followed state.
					if ("0".equals(parser.getCode()))
					{
						isAttention = false;
						mOtherUserHeader.setAttendBg(R.drawable.icon_add_daren);
						mOtherUserHeader.letterHide();
					}
				}
			});
		}
		HttpUtil.addRequest(request);
	}

}
