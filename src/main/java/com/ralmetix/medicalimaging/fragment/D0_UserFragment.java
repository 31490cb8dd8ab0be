/*
 * Drives the signed-in user's profile screen. It has a header with avatar, hospital, thread name,
 * verification badge and real-name toggle, and a radio group that switches between four panels:
 * the user's own posts, people they follow plus friends, followers, and suggested users from the
 * same department or region. onActivityCreated builds every view in initUI and then fires
 * independent network requests, whose callbacks write into the list and count fields and push them
 * into adapters or grids. Follow data loads as a chain, requestFollows then requestFollowEachOther
 * then requestFollowings, because the first two fill the shared mAttentionDataList. A local
 * broadcast receiver, registered in onActivityCreated and removed in onDestroy, reruns parts of
 * the loading when other screens report changes.
 */
package com.ralmetix.medicalimaging.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.util.LogUtils;
import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.AttentionDetailListActivity;
import com.ralmetix.medicalimaging.activity.C0_SubscribeActivity;
import com.ralmetix.medicalimaging.activity.forum.ForumDetailActivity;
import com.ralmetix.medicalimaging.activity.forum.OtherUsersInfoAct;
import com.ralmetix.medicalimaging.activity.usercenter.EditUserInfoAct;
import com.ralmetix.medicalimaging.activity.usercenter.HatePeopleListActivity;
import com.ralmetix.medicalimaging.activity.usercenter.SettingAct;
import com.ralmetix.medicalimaging.activity.usercenter.UserCommentsActivity;
import com.ralmetix.medicalimaging.activity.usercenter.UserExpertsActivity;
import com.ralmetix.medicalimaging.activity.usercenter.UserFavoritesActivity;
import com.ralmetix.medicalimaging.activity.usercenter.UserInfoVerifyAct;
import com.ralmetix.medicalimaging.activity.usercenter.UserThreadsActivity;
import com.ralmetix.medicalimaging.adapter.usercenter.AttentionAdapter;
import com.ralmetix.medicalimaging.adapter.usercenter.UserFavoriteAdapter;
import com.ralmetix.medicalimaging.adapter.usercenter.UserThreadAdapter;
import com.ralmetix.medicalimaging.app.App;
import com.ralmetix.medicalimaging.bean.ObjectBean;
import com.ralmetix.medicalimaging.bean.forum.ThreadListResponse;
import com.ralmetix.medicalimaging.bean.usercenter.AttentionData;
import com.ralmetix.medicalimaging.bean.usercenter.TitleData;
import com.ralmetix.medicalimaging.bean.usercenter.UserComment;
import com.ralmetix.medicalimaging.bean.usercenter.UserData;
import com.ralmetix.medicalimaging.bean.usercenter.UserFavorite;
import com.ralmetix.medicalimaging.bean.usercenter.UserFavoriteBean;
import com.ralmetix.medicalimaging.bean.usercenter.UserInfoBean;
import com.ralmetix.medicalimaging.bean.usercenter.UserInfoDetail;
import com.ralmetix.medicalimaging.fragment.base.BaseFragment;
import com.ralmetix.medicalimaging.parse.DaRenThreadParser;
import com.ralmetix.medicalimaging.parse.HatePeopleListParser;
import com.ralmetix.medicalimaging.parse.ParseUserInfo;
import com.ralmetix.medicalimaging.parse.ParserAttention;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpParams;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.MedicalRequest;
import com.ralmetix.medicalimaging.utils.AppUtils;
import com.ralmetix.medicalimaging.utils.ConfigUtil;
import com.ralmetix.medicalimaging.utils.Constants;
import com.ralmetix.medicalimaging.utils.ConstantsNew;
import com.ralmetix.medicalimaging.utils.FlurryTypes;
import com.ralmetix.medicalimaging.utils.L;
import com.ralmetix.medicalimaging.widget.MyDialog;
import com.ralmetix.medicalimaging.widget.MyGridView;
import com.ralmetix.medicalimaging.widget.ToastView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles clicks on the header, the "more" links and the real-name toggle through onClick. Its own
 * onItemClick serves only the follow list; the followers and suggestions lists use the separate
 * listener fields further down.
 */
public class D0_UserFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

	public static final String ACTION_REFRESH = "action_refresh";

	private View mView;
	private ImageView iv_setting;
	private RadioGroup mRadioGroup;

	private TextView mUserHospital, mUserThread, mAuthenView, mTrueNameView;
	private TextView mUserName;
	private ImageView mUserHeader;
	private MyGridView mCommentGridView;

	private UserThreadAdapter mCommentAdapter, mFatieAdapter, mExpertsAdapter;
	private UserFavoriteAdapter mCollectionAdapter;
	private MyGridView mFatieGridView, mCollectionGridView, mExpertsGridView;
	private UserInfoDetail mUserInfoDetail;
	private TextView mCommentTitleView, mFatieTitleView, mCollectionTitleView, mExpertsTitleView, mExpertsMore,
			mExpertsNull;
	private TextView mCommentMore, mFatieMore, mCollectionMore, mCommentNull, mFatieNull, mCollectionNull;
	private View mUserCommentLay, mUserFatieLay, mUserCollectionLay;
	private RelativeLayout mUserExpertsLay;
	/**
	 * Totals reported by the server for each section. They drive the section titles and the "more"
	 * links on their own, separately from how many items the matching lists hold.
	 */
	private int mCollectionCount, mFatieCount, mCommentCount, mExpertsCount;
	/**
	 * Items behind each grid, replaced as a whole by requestUserInfo. The grid click listeners
	 * read these fields at click time, so a position always indexes the list the adapter was last
	 * given.
	 */
	private List<UserComment> mUserComments = new ArrayList<UserComment>(), mUserFaties = new ArrayList<UserComment>(), mUserExperts =new ArrayList<UserComment>();
	private List<UserFavorite> mUserCollections = new ArrayList<UserFavorite>();

	private View mForumLayout, mAttentionLayout, mNewLayout, mContactLayout;
	private AttentionAdapter mAttentionAdapter;
	private ImageView mFensiCircleView;
	private ListView mAttentionListView;
	/**
	 * Flattened rows for the follow panel: type 0 is a section title, type 1 a user and type 2 a
	 * trailing "more" row. requestFollows clears and fills it, and requestFollowEachOther then
	 * appends a second section to it.
	 */
	private List<ObjectBean> mAttentionDataList = new ArrayList<ObjectBean>();
	private AttentionAdapter mNewAdapter;
	private TextView mEmptyView, mNewInfoView, mHateView;
	private ListView mNewListView;
	/**
	 * Rows for the followers panel in the same three-type layout, cleared and rebuilt on each
	 * successful requestFollowings response.
	 */
	private List<ObjectBean> mNewDataList = new ArrayList<ObjectBean>();
	private ListView mContactListView;
	private AttentionAdapter mContactAdapter;
	/**
	 * Created by the first successful requestSameHospital response, so it stays null until then.
	 * The tab listener checks for null before reading its size.
	 */
	private List<ObjectBean> mContactDataList;
	// 订阅
	private ImageView mSubscribeView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Kept as the root for every findViewById in initUI, which runs later from
		// onActivityCreated.
		mView = inflater.inflate(R.layout.d0_userfragment, container, false);
		return mView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Views must be looked up before any request is queued, because every response callback
		// writes into them.
		initUI();
		// true shows the blocking progress dialog for the first load; requestUserInfo closes it in
		// its callback.
		requestUserInfo(true);
		requestFollows();
		requestSameHospital();
		requestHate();
		
		// Listens for two app-wide actions handled by broadcastReceiver; the registration is
		// undone in onDestroy, not in onDestroyView.
		IntentFilter filter = new IntentFilter();
		filter.addAction(Constants.ACTION_REMOVE_ATTETION_LIST_FOOTER);
		filter.addAction(Constants.VERIFY_STATUS_NOTITY);
		LocalBroadcastManager.getInstance(App.getContext()).registerReceiver(broadcastReceiver, filter);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	/**
	 * Reloads the same four data sets as onActivityCreated, but without a progress dialog, and
	 * first dismisses any dialog still showing. It does not register the receiver again.
	 */
	public void extraFresh() {
		dismissPD();
		requestUserInfo(false);
		requestFollows();
		requestSameHospital();
		requestHate();
	}

	
	private void initUI() {
		iv_setting = (ImageView) mView.findViewById(R.id.iv_setting);
		iv_setting.setOnClickListener(this);
		mSubscribeView = (ImageView) mView.findViewById(R.id.iv_left_image1);
		mSubscribeView.setOnClickListener(this);
		mUserHeader = (ImageView) mView.findViewById(R.id.user_header);
		mUserName = (TextView) mView.findViewById(R.id.user_name);
		mUserHospital = (TextView) mView.findViewById(R.id.user_hospital);
		mUserThread = (TextView) mView.findViewById(R.id.user_id);
		mAuthenView = (TextView) mView.findViewById(R.id.tv_authenticate);
		mTrueNameView = (TextView) mView.findViewById(R.id.tv_open_truename);
		mUserHeader.setOnClickListener(this);
		mAuthenView.setOnClickListener(this);
		mTrueNameView.setOnClickListener(this);
		// These four layout views are hidden once here and nothing in this class shows them again.
		for (int id : new int[]{R.id.ll_attention, R.id.ll_integration, R.id.ll_wallet, R.id.rb_dynamic_center}) mView.findViewById(id).setVisibility(View.GONE);

		mRadioGroup = (RadioGroup) mView.findViewById(R.id.tab_center);
		mRadioGroup.setOnCheckedChangeListener(mOncheckChangeListener);
		mForumLayout = mView.findViewById(R.id.forum_layout);
		mAttentionLayout = mView.findViewById(R.id.rl_attention);
		mNewLayout = mView.findViewById(R.id.rl_new);
		mContactLayout = mView.findViewById(R.id.rl_contact);

		mCommentTitleView = (TextView) mView.findViewById(R.id.comments);
		mFatieTitleView = (TextView) mView.findViewById(R.id.faties);
		mCollectionTitleView = (TextView) mView.findViewById(R.id.collections);
		mExpertsTitleView = (TextView) mView.findViewById(R.id.experts);

		mUserCommentLay = mView.findViewById(R.id.user_comment_lay);
		mCommentMore = (TextView) mView.findViewById(R.id.comment_more);
		mCommentNull = (TextView) mView.findViewById(R.id.comment_null_tip);
		mCommentMore.setOnClickListener(this);
		mCommentGridView = (MyGridView) mView.findViewById(R.id.gv_comments);
		// Each grid opens the detail for the tapped item, subject to the verification check in
		// forwardToForumDetail.
		mCommentGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				forwardToForumDetail(mUserComments.get(position));
			}
		});
		mUserExpertsLay = (RelativeLayout) mView.findViewById(R.id.user_experts_lay);
		mExpertsMore = (TextView) mView.findViewById(R.id.experts_more);
		mExpertsNull = (TextView) mView.findViewById(R.id.experts_null_tip);
		mExpertsMore.setOnClickListener(this);
		mExpertsGridView = (MyGridView) mView.findViewById(R.id.gv_experts);
		mExpertsGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				forwardToForumDetail(mUserExperts.get(position));
			}
		});
		mUserFatieLay = (RelativeLayout) mView.findViewById(R.id.user_fatie_lay);
		mFatieMore = (TextView) mView.findViewById(R.id.fatie_more);
		mFatieNull = (TextView) mView.findViewById(R.id.fatie_null_tip);
		mFatieMore.setOnClickListener(this);
		mFatieGridView = (MyGridView) mView.findViewById(R.id.gv_faties);
		mFatieGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				forwardToForumDetail(mUserFaties.get(position));
			}
		});
		mUserCollectionLay = mView.findViewById(R.id.user_collection_lay);
		mCollectionMore = (TextView) mView.findViewById(R.id.collections_more);
		mCollectionNull = (TextView) mView.findViewById(R.id.collections_null_tip);
		mCollectionMore.setOnClickListener(this);
		mCollectionGridView = (MyGridView) mView.findViewById(R.id.gv_collections);
		mCollectionGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				forwardToForumFavoriteDetail(mUserCollections.get(position));
			}
		});
		// Tapping anywhere in the header block opens the profile editor, the same as tapping the
		// avatar.
		mView.findViewById(R.id.user_info_lay).setOnClickListener(this);

		mAttentionListView = (ListView) mView.findViewById(R.id.listview_attention);
		mAttentionListView.setOnItemClickListener(this);
		// Adapters start empty; the request callbacks later hand them data through swapData.
		mAttentionAdapter = new AttentionAdapter(getActivity());
		mHateView = (TextView)mView.findViewById(R.id.tv_hate);
		mHateView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gotoHatePeoplePage();				
			}
		});
		mAttentionListView.setAdapter(mAttentionAdapter);
		mNewListView = (ListView) mView.findViewById(R.id.listview_new);
		mNewListView.setOnItemClickListener(mNewOnItemClickListener);
		mNewAdapter = new AttentionAdapter(getActivity());
		mNewListView.setAdapter(mNewAdapter);
		mNewInfoView = (TextView) mView.findViewById(R.id.tv_new_info);
		mFensiCircleView = (ImageView) mView.findViewById(R.id.iv_fensi);

		mContactListView = (ListView) mView.findViewById(R.id.listview_contact);
		mContactListView.setOnItemClickListener(mOnContactItemClickListener);
		mContactAdapter = new AttentionAdapter(getActivity());
		mContactListView.setAdapter(mContactAdapter);
		mEmptyView = (TextView) mView.findViewById(R.id.tv_null_info);
	}

	/**
	 * Appends a friends section to mAttentionDataList without clearing it first, so it relies on
	 * requestFollows having already cleared and filled that list. Both user_id and observer_id
	 * carry the current user's id.
	 */
	private void requestFollowEachOther() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("user_id", UserData.getUid(App.getContext()));
			jsonObject.put("observer_id", UserData.getUid(App.getContext()));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		MedicalRequest medicalRequest = new MedicalRequest(ConstantsNew.getUrl("user/myfriend"),
				HttpParams.getRequestJsonString("user/myfriend",
				jsonObject), new ParserAttention(), new ICallBack() {

			@Override
			public void onRespose(BaseParser parser) {
				if (TextUtils.equals(parser.getCode(), "0")) {
					L.e(parser.getString());

					// 结果解析
					List<AttentionData> data = ((ParserAttention) parser).getList();
					// An empty or missing friends list adds nothing, but the chain still goes on
					// to requestFollowings.
					if (data != null && data.size() > 0) {
						TitleData titleItem = new TitleData();
						titleItem.setTitle("好友" + "(" + data.size() + ")");
						ObjectBean bean = new ObjectBean();
						bean.setType(0);
						bean.setObj(titleItem);
						mAttentionDataList.add(bean);
						for (int i = 0; i < data.size(); i++) {
							AttentionData item = data.get(i);
							// The check i <= 5 keeps indices 0 to 5, so at most six users are
							// shown. With 10 friends the list gains a title, six user rows and one
							// "more" row, eight entries in all. With exactly 6 friends no "more"
							// row is added.
							if (i <= 5) {
								ObjectBean atten = new ObjectBean();
								atten.setType(1);
								atten.setObj(item);
								mAttentionDataList.add(atten);
							}
						}
						if (data.size() > 6) {
							ObjectBean moreBean = new ObjectBean();
							moreBean.setType(2);
							mAttentionDataList.add(moreBean);
						}
					}
					// Continues the chain. The followers request only starts after a successful
					// friends response.
					requestFollowings();
				} else {
					ToastView view = new ToastView(parser.getTips());
					view.showCenter();
				}
				// Runs on both branches, so the follow panel shows whatever requestFollows built
				// even when this request fails.
				mAttentionAdapter.swapData(mAttentionDataList);
			}
		});
		HttpUtil.addRequest(medicalRequest);
	}

	/**
	 * First link of the follow chain. On success it clears mAttentionDataList, adds the
	 * followed-users section and calls requestFollowEachOther, which hands the list to the
	 * adapter. On failure it only shows a toast: the list keeps its old rows and the rest of the
	 * chain does not run.
	 */
	private void requestFollows() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("user_id", UserData.getUid(getActivity()));
			jsonObject.put("observer_id", UserData.getUid(getActivity()));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		MedicalRequest medicalRequest = new MedicalRequest(ConstantsNew.getUrl("forum/follow/get_my_followers"),
				HttpParams.getRequestJsonString(
				"forum/follow/get_my_followers", jsonObject), new ParserAttention(), new ICallBack() {

			@Override
			public void onRespose(BaseParser parser) {
				if (TextUtils.equals(parser.getCode(), "0")) {
					L.e(parser.getString());
					mAttentionDataList.clear();
					// 结果解析
					List<AttentionData> data = ((ParserAttention) parser).getList();
					// The title shows the server's total, not the number of rows returned. If 40
					// users are followed and the response carries 10, the title reads "关注(40)"
					// while six user rows and a "more" row appear.
					int count = ((ParserAttention) parser).getCount();
					if (data != null && data.size() > 0) {
						if (data != null && data.size() > 0) {
							TitleData titleItem = new TitleData();
							titleItem.setTitle("关注" + "(" + count + ")");
							ObjectBean bean = new ObjectBean();
							bean.setType(0);
							bean.setObj(titleItem);
							mAttentionDataList.add(bean);
							for (int i = 0; i < data.size(); i++) {
								AttentionData item = data.get(i);
								if (i <= 5) {
									ObjectBean atten = new ObjectBean();
									atten.setType(1);
									atten.setObj(item);
									mAttentionDataList.add(atten);
								}
							}
							if (data.size() > 6) {
								ObjectBean moreBean = new ObjectBean();
								moreBean.setType(2);
								mAttentionDataList.add(moreBean);
							}
						}
					}
					// Called even when no followed users came back, so friends and followers still
					// load.
					requestFollowEachOther();
				} else {
					ToastView view = new ToastView(parser.getTips());
					view.showCenter();
				}
			}
		});
		HttpUtil.addRequest(medicalRequest);
	}

	/**
	 * Last link of the chain. It rebuilds the followers panel and sets the new-follower badge.
	 */
	private void requestFollowings() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("user_id", UserData.getUid(getActivity()));
			jsonObject.put("observer_id", UserData.getUid(getActivity()));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		MedicalRequest medicalRequest = new MedicalRequest(ConstantsNew.getUrl("forum/follow/get_my_followings"),
				HttpParams.getRequestJsonString(
				"forum/follow/get_my_followings", jsonObject), new ParserAttention(), new ICallBack() {

			@Override
			public void onRespose(BaseParser parser) {
				if (TextUtils.equals(parser.getCode(), "0")) {
					L.e(parser.getString());
					mNewDataList.clear();
					// 结果解析
					List<AttentionData> data = ((ParserAttention) parser).getList();
					// newNumb drives the badge. For a value of 3, the dot and the text view
					// appear, and the string resource is formatted with 3. For 0, both are hidden.
					int newCount = ((ParserAttention) parser).getNewNumb();
					if (newCount > 0) {
						mFensiCircleView.setVisibility(View.VISIBLE);
						mNewInfoView.setVisibility(View.VISIBLE);
						mNewInfoView.setText(String.format(mNewInfoView.getResources().getString(R.string.str_fensi_new_info), newCount));
					} else {
						mFensiCircleView.setVisibility(View.GONE);
						mNewInfoView.setVisibility(View.GONE);
					}
					// As in requestFollows, the title uses the server total and the rows are
					// capped at six.
					int count = ((ParserAttention) parser).getCount();
					if (data != null && data.size() > 0) {
						if (data != null && data.size() > 0) {
							TitleData titleItem = new TitleData();
							titleItem.setTitle("粉丝" + "(" + count + ")");
							ObjectBean bean = new ObjectBean();
							bean.setType(0);
							bean.setObj(titleItem);
							mNewDataList.add(bean);
							for (int i = 0; i < data.size(); i++) {
								AttentionData item = data.get(i);
								if (i <= 5) {
									ObjectBean atten = new ObjectBean();
									atten.setType(1);
									atten.setObj(item);
									mNewDataList.add(atten);
								}
							}
							if (data.size() > 6) {
								ObjectBean moreBean = new ObjectBean();
								moreBean.setType(2);
								mNewDataList.add(moreBean);
							}
						}
					}
					mNewAdapter.swapData(mNewDataList);
				} else {
					ToastView view = new ToastView(parser.getTips());
					view.showCenter();
				}
			}
		});
		HttpUtil.addRequest(medicalRequest);
	}

	/**
	 * Fetches the user's favorites with page_size sent as the string "8". fastjson maps the whole
	 * response into UserFavoriteBean. If parsing or a null response throws, the old count and list
	 * stay and loadCollections is skipped.
	 */
	private void requestUserFavorite() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("user_id", UserData.getUid(getActivity()));
			jsonObject.put("page_size", "8");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		MedicalRequest medicalRequest = new MedicalRequest(ConstantsNew.getUrl("forum/favorite/favorite_list"),
				HttpParams.getRequestJsonString(
				"forum/favorite/favorite_list", jsonObject), new BaseParser(), new ICallBack() {

			@Override
			public void onRespose(BaseParser parser) {
				if (TextUtils.equals(parser.getCode(), "0")) {
					L.e(parser.getString());
					try {
						UserFavoriteBean bean = JSON.parseObject(parser.getString(),
								UserFavoriteBean.class);
						mCollectionCount = bean.getResponse().getCount();
						mUserCollections = bean.getResponse().getPost_list();
						loadCollections();
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					ToastView view = new ToastView(parser.getTips());
					view.showCenter();
				}
			}
		});
		HttpUtil.addRequest(medicalRequest);
	}

	/**
	 * Requests suggested users with no body parameters. Each non-empty list adds a title row
	 * followed by every user, with no six-row cap and no "more" row. Two department users and
	 * three local users give title, 2 rows, title, 3 rows: seven entries.
	 */
	private void requestSameHospital() {
		MedicalRequest medicalRequest = new MedicalRequest(ConstantsNew.getUrl("daren/list_thread_city"),
				HttpParams.getRequestJsonString(
				"daren/list_thread_city", null), new DaRenThreadParser(), new ICallBack() {

			@Override
			public void onRespose(BaseParser parser) {
				if (TextUtils.equals(parser.getCode(), "0")) {
					// 结果解析
					List<AttentionData> departmentList = ((DaRenThreadParser) parser)
							.getDepartmentList();
					List<AttentionData> localList = ((DaRenThreadParser) parser).getLocalList();
					// On success the list is cleared even if both lists come back empty, so the
					// panel empties out and the tab shows its empty hint.
					if (mContactDataList != null) {
						mContactDataList.clear();
					} else {
						mContactDataList = new ArrayList<ObjectBean>();
					}
					// Shared counter, reset by each for loop; only the loops use it.
					int i = 0;
					if (departmentList != null && departmentList.size() > 0) {
						TitleData item = new TitleData();
						item.setTitle("同科室的人");
						ObjectBean titleBean = new ObjectBean();
						titleBean.setType(0);
						titleBean.setObj(item);
						mContactDataList.add(titleBean);
						for (i = 0; i < departmentList.size(); i++) {
							AttentionData user = departmentList.get(i);
							ObjectBean bean = new ObjectBean();
							bean.setType(1);
							bean.setObj(user);
							mContactDataList.add(bean);
						}
					}
					if (localList != null && localList.size() > 0) {
						TitleData item = new TitleData();
						item.setTitle("同地区的人");
						ObjectBean titleBean = new ObjectBean();
						titleBean.setType(0);
						titleBean.setObj(item);
						mContactDataList.add(titleBean);
						for (i = 0; i < localList.size(); i++) {
							AttentionData user = localList.get(i);
							ObjectBean bean = new ObjectBean();
							bean.setType(1);
							bean.setObj(user);
							mContactDataList.add(bean);
						}
					}
					mContactAdapter.swapData(mContactDataList);
				} else {
					ToastView view = new ToastView(parser.getTips());
					view.showCenter();
				}
			}
		});
		HttpUtil.addRequest(medicalRequest);
	}

	/**
	 * Loads the profile and the posts, replies and expert posts. A successful response also starts
	 * the favorites request, so favorites always refresh after the user info.
	 */
	private void requestUserInfo(boolean isShowLoading) {
		if (isShowLoading) {
			showProgress(R.string.hold_on, true);
		}
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("author_id", UserData.getUid(getActivity()));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		MedicalRequest medicalRequest = new MedicalRequest(ConstantsNew.getUrl("user/userinfo"),
				HttpParams.getRequestJsonString("user/userinfo", jsonObject),
				new BaseParser(), new ICallBack() {

					@Override
					public void onRespose(BaseParser parser) {
						// Runs before the result code is checked, so the progress dialog closes on
						// failure as well.
						dismissPD();
						if (TextUtils.equals(parser.getCode(), "0")) {
							L.e("个人信息:" + parser.getString());
							try {
								UserInfoBean userInfoBean = ParseUserInfo.parseUserInfo(parser
										.getString());
								// Must come before loadHeaderUI, which reads the detail back
								// through UserData.getUserInfoDetail rather than from
								// userInfoBean.
								UserData.saveUserDetailInfo(getActivity(),
										userInfoBean);
								mFatieCount = userInfoBean.getPost_count();
								mCommentCount = userInfoBean.getComment_post_count();
								mExpertsCount = userInfoBean.getExpert_post_count();
								mUserComments = userInfoBean.getUser_comment();
								mUserFaties = userInfoBean.getUser_post();
								mUserExperts = userInfoBean.getUser_expert();

								loadHeaderUI();
								loadFaties();
								loadComments();
								loadExperts();
								requestUserFavorite();
								HttpParams.sendRegisterRequest();
								HttpParams.requestJMessage();
							} catch (Exception e) {
								e.printStackTrace();

							}
						} else {
							ToastView view = new ToastView(parser.getTips());
							view.showCenter();
						}
					}
				});
		HttpUtil.addRequest(medicalRequest);
	}

	/**
	 * Fills the header from the stored user detail and caches it in mUserInfoDetail, which onClick
	 * and setOpenTrueName later read. An empty practice hospital hides that line instead of
	 * showing blank text.
	 */
	private void loadHeaderUI() {
		mUserInfoDetail = UserData.getUserInfoDetail(getActivity());
		ImageLoader.getInstance().displayImage(mUserInfoDetail.getHead_ico(), mUserHeader, AppUtils.avatorCircleOptions);
		if (TextUtils.isEmpty(mUserInfoDetail.getPractice_hospital())) {
			mUserHospital.setVisibility(View.GONE);
		} else {
			mUserHospital.setText(mUserInfoDetail.getPractice_hospital());
			mUserHospital.setVisibility(View.VISIBLE);
		}
		mUserThread.setText(mUserInfoDetail.getThread_name());
		setAuthenStatus(mUserInfoDetail.getVerified_status(), mUserInfoDetail.getThread());
		isShowTrueName();
	}

	/**
	 * The flag value "1" shows the real name and a "close" label. Any other value, including null,
	 * shows the username and an "open" label.
	 */
	private void isShowTrueName() {
		// 要么关闭要么开启
		mTrueNameView.setVisibility(View.VISIBLE);
		if (TextUtils.equals(mUserInfoDetail.getIs_show_truename(), "1")) {
			mTrueNameView.setText(getResources().getString(R.string.str_close_truename));
			mUserName.setText(mUserInfoDetail.getTruename());
		} else {
			mTrueNameView.setText(getResources().getString(R.string.str_open_truename));
			mUserName.setText(mUserInfoDetail.getUsername());
		}
	}

	/**
	 * Picks the badge text and icon from the verification status. An empty or null status leaves
	 * the view unchanged. When threadId is "-1", "5" counts as verified (student) and "3" falls
	 * through to unverified; otherwise "3" counts as verified and "5" falls through.
	 */
	private void setAuthenStatus(String status, String threadId) {
		if (!TextUtils.isEmpty(status)) {
			Drawable drawable;
			if (TextUtils.equals(threadId, "-1")) {
				if (TextUtils.equals(status, "1")) {
					drawable = getResources().getDrawable(R.drawable.vertify_user_no);
					mAuthenView.setText("未认证");
				} else if (TextUtils.equals(status, "2")) {
					drawable = getResources().getDrawable(R.drawable.vertify_user_no);
					mAuthenView.setText("等待审核");
				} else if (TextUtils.equals(status, "5")) {
					drawable = getResources().getDrawable(R.drawable.vertify_suc_icon);
					mAuthenView.setText("学生认证");
				} else if (TextUtils.equals(status, "4")) {
					drawable = getResources().getDrawable(R.drawable.vertify_user_no);
					mAuthenView.setText("审核失败");
				} else {
					drawable = getResources().getDrawable(R.drawable.vertify_user_no);
					mAuthenView.setText("未认证");
				}
			} else {
				if (TextUtils.equals(status, "1")) {
					drawable = getResources().getDrawable(R.drawable.vertify_user_no);
					mAuthenView.setText("未认证");
				} else if (TextUtils.equals(status, "2")) {
					drawable = getResources().getDrawable(R.drawable.vertify_user_no);
					mAuthenView.setText("等待审核");
				} else if (TextUtils.equals(status, "3")) {
					drawable = getResources().getDrawable(R.drawable.vertify_suc_icon);
					mAuthenView.setText("已认证");
				} else if (TextUtils.equals(status, "4")) {
					drawable = getResources().getDrawable(R.drawable.vertify_user_no);
					mAuthenView.setText("审核失败");
				} else {
					drawable = getResources().getDrawable(R.drawable.vertify_user_no);
					mAuthenView.setText("未认证");
				}
			}
			// Only the left drawable is set; the other three sides are cleared.
			mAuthenView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
		}
	}

	/**
	 * A count of 0 hides the whole section. Otherwise the title shows the total and the empty tip
	 * is hidden. The "more" link appears only above 8: a count of 12 shows it, a count of 8 does
	 * not.
	 */
	private void loadComments() {
		if (mCommentCount == 0) {
			mUserCommentLay.setVisibility(View.GONE);
			mCommentMore.setVisibility(View.GONE);
		} else {
			mCommentTitleView.setText("回帖(" + mCommentCount + ")");
			mUserCommentLay.setVisibility(View.VISIBLE);
			mCommentNull.setVisibility(View.GONE);
		}
		if (mCommentCount > 8) {
			mCommentNull.setVisibility(View.GONE);
			mCommentMore.setVisibility(View.VISIBLE);
		} else {
			mCommentMore.setVisibility(View.GONE);
		}
		// The first call creates the adapter with the current list. Later calls give the existing
		// adapter the new list and refresh it.
		if (mCommentAdapter == null) {
			mCommentAdapter = new UserThreadAdapter(getActivity(), mUserComments);
			mCommentGridView.setAdapter(mCommentAdapter);
		} else {
			mCommentAdapter.setList(mUserComments);
			mCommentAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Same rules as loadComments, applied to the expert consultation posts and their 8-item
	 * threshold.
	 */
	private void loadExperts() {
		if (mExpertsCount == 0) {
			mUserExpertsLay.setVisibility(View.GONE);
			mExpertsMore.setVisibility(View.GONE);
		} else {
			mExpertsTitleView.setText("专家咨询帖(" + mExpertsCount + ")");
			mUserExpertsLay.setVisibility(View.VISIBLE);
			mExpertsNull.setVisibility(View.GONE);
		}
		if (mExpertsCount > 8) {
			mExpertsMore.setVisibility(View.VISIBLE);
			mExpertsNull.setVisibility(View.GONE);
		} else {
			mExpertsMore.setVisibility(View.GONE);
		}
		if (mExpertsAdapter == null) {
			mExpertsAdapter = new UserThreadAdapter(getActivity(), mUserExperts);
			mExpertsGridView.setAdapter(mExpertsAdapter);
		} else {
			mExpertsAdapter.setList(mUserExperts);
			mExpertsAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Same rules as loadComments, applied to the user's own posts.
	 */
	private void loadFaties() {
		if (mFatieCount == 0) {
			mUserFatieLay.setVisibility(View.GONE);
			mFatieMore.setVisibility(View.GONE);
		} else {
			mFatieTitleView.setText("发帖(" + mFatieCount + ")");
			mUserFatieLay.setVisibility(View.VISIBLE);
			mFatieNull.setVisibility(View.GONE);
		}
		if (mFatieCount > 8) {
			mFatieMore.setVisibility(View.VISIBLE);
			mFatieNull.setVisibility(View.GONE);
		} else {
			mFatieMore.setVisibility(View.GONE);
		}
		if (mFatieAdapter == null) {
			mFatieAdapter = new UserThreadAdapter(getActivity(), mUserFaties);
			mFatieGridView.setAdapter(mFatieAdapter);
		} else {
			mFatieAdapter.setList(mUserFaties);
			mFatieAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Same rules as loadComments, for favorites, run from the requestUserFavorite callback.
	 */
	private void loadCollections() {
		if (mCollectionCount == 0) {
			mUserCollectionLay.setVisibility(View.GONE);
			mCollectionMore.setVisibility(View.GONE);
		} else {
			mCollectionTitleView.setText("收藏(" + mCollectionCount + ")");
			mUserCollectionLay.setVisibility(View.VISIBLE);
			mCollectionNull.setVisibility(View.GONE);
		}
		if (mCollectionCount > 8) {
			mCollectionNull.setVisibility(View.GONE);
			mCollectionMore.setVisibility(View.VISIBLE);
		} else {
			mCollectionMore.setVisibility(View.GONE);
		}
		if (mCollectionAdapter == null) {
			mCollectionAdapter = new UserFavoriteAdapter(getActivity(), mUserCollections);
			mCollectionGridView.setAdapter(mCollectionAdapter);
		} else {
			mCollectionAdapter.setList(mUserCollections);
			mCollectionAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_authenticate:
			if (mUserInfoDetail != null) {
				String status = mUserInfoDetail.getVerified_status();
				// Status "1" (unverified) and "4" (rejected) open the verification form. "2" shows
				// a pending toast, and "3" or "5" show a verified toast. Null, empty or other
				// values do nothing.
				if (!TextUtils.isEmpty(status)) {
					if (TextUtils.equals(status, "1")) {
						Intent authenIntent = new Intent(getActivity(), UserInfoVerifyAct.class);
						// Results of getActivity().startActivityForResult go to the host
						// activity's onActivityResult. This fragment's onActivityResult sees them
						// only if that activity passes them on.
						getActivity().startActivityForResult(authenIntent, ConfigUtil.REQUEST_CODE_EDITMESSAGE);
					} else if (TextUtils.equals(status, "2")) {
						Toast.makeText(getActivity(), "你的认证信息已提交，请等待审核", Toast.LENGTH_SHORT).show();
					} else if (TextUtils.equals(status, "3") || TextUtils.equals(status, "5")) {
						Toast.makeText(getActivity(), "已认证", Toast.LENGTH_SHORT).show();
					} else if (TextUtils.equals(status, "4")) {
						Intent authenIntent = new Intent(getActivity(), UserInfoVerifyAct.class);
						getActivity().startActivityForResult(authenIntent, ConfigUtil.REQUEST_CODE_EDITMESSAGE);
					}
				}
			}
			break;
		case R.id.iv_left_image1:
			Intent intent = new Intent(getActivity(), C0_SubscribeActivity.class);
			startActivity(intent);
			FlurryTypes.onEvent("community_left_top_sub_click");
			break;
		case R.id.iv_setting:
			Intent aIntent = new Intent(getActivity(), SettingAct.class);
			getActivity().startActivityForResult(aIntent, ConfigUtil.REQUEST_CODE_LOGINOUT);
			break;
		case R.id.user_info_lay:
			FlurryTypes.onEvent("go_eidt_userinfo");
			Intent editInfoIntent = new Intent(getActivity(), EditUserInfoAct.class);
			getActivity().startActivityForResult(editInfoIntent, ConfigUtil.REQUEST_CODE_EDITMESSAGE);
			break;
		case R.id.user_header:
			FlurryTypes.onEvent("go_eidt_userinfo");
			Intent editInfoIntent2 = new Intent(getActivity(), EditUserInfoAct.class);
			getActivity().startActivityForResult(editInfoIntent2, ConfigUtil.REQUEST_CODE_EDITMESSAGE);
			break;
		case R.id.tv_open_truename:
			String title;
			String message;
			// The dialog wording follows the current flag. Confirming asks the server for the
			// opposite state, so each confirmation toggles the setting.
			if (TextUtils.equals(mUserInfoDetail.getIs_show_truename(), "1")) {
				title = "取消实名？";
				message = "您是否需要取消实名，取消实名后，在发帖、评论时将不显示您的真实姓名";
			} else {
				title = "确认开启实名？";
				message = "您已成为实名大人，在发帖、评论时显示您的姓名，彰显您的个人魅力！";
			}
			// A new dialog is built on every tap. It is kept in the field so the button listeners
			// can dismiss it.
			dialog = new MyDialog(getActivity(), title, message);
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
					setOpenTrueName(!TextUtils.equals(mUserInfoDetail.getIs_show_truename(), "1"));
				}
			});
			dialog.show();
			break;
		case R.id.experts_more:
			FlurryTypes.onEvent("go_more_experts");
			Intent usersEexpertIntent = new Intent(getActivity(), UserExpertsActivity.class);
			startActivity(usersEexpertIntent);
			break;
		case R.id.fatie_more:
			FlurryTypes.onEvent("go_more_post");
			Intent userThreadIntent = new Intent(getActivity(), UserThreadsActivity.class);
			// The "more" screens for posts, replies and favorites receive the user's id; the
			// experts screen above gets no extra.
			userThreadIntent.putExtra("uid", mUserInfoDetail.getId());
			startActivity(userThreadIntent);
			break;
		case R.id.comment_more:
			FlurryTypes.onEvent("go_more_comment");
			Intent usersCommentIntent = new Intent(getActivity(), UserCommentsActivity.class);
			usersCommentIntent.putExtra("uid", mUserInfoDetail.getId());
			startActivity(usersCommentIntent);
			break;
		case R.id.collections_more:
			FlurryTypes.onEvent("go_more_collection");
			Intent userFavoriteIntent = new Intent(getActivity(), UserFavoritesActivity.class);
			userFavoriteIntent.putExtra("uid", mUserInfoDetail.getId());
			startActivity(userFavoriteIntent);
			break;
		}
	}

	private MyDialog dialog;

	/**
	 * Asks the server to show or hide the real name. The URL is built by appending the path to
	 * ConstantsNew.getUrl(""), and the same path goes into the JSON body.
	 */
	private void setOpenTrueName(final boolean isOpenTrueName) {
		String s;
		if (isOpenTrueName) {
			s = "user/show_truename";
		} else {
			s = "user/hidden_truename";
		}
		MedicalRequest medicalRequest = new MedicalRequest(ConstantsNew.getUrl("") + s,
				HttpParams.getRequestJsonString(s, null), new BaseParser(),
				new ICallBack() {

					@Override
					public void onRespose(BaseParser parser) {
						if (TextUtils.equals(parser.getCode(), "0")) {
							LogUtils.e("开启实名：" + parser.getString());
							// The local flag changes only after the server confirms.
							// isShowTrueName then redraws the label and the displayed name from
							// it.
							if (isOpenTrueName) {
								mUserInfoDetail.setIs_show_truename("1");
							} else {
								mUserInfoDetail.setIs_show_truename("0");
							}
							isShowTrueName();
						} else {
							ToastView view = new ToastView(parser.getTips());
							view.showCenter();
						}
					}
				});
		HttpUtil.addRequest(medicalRequest);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Reloads the profile with a loading dialog only for the edit request code combined with
		// result code 10008; any other result is ignored.
		if (requestCode == ConfigUtil.REQUEST_CODE_EDITMESSAGE && resultCode == 10008) {
			requestUserInfo(true);
		}
	}

	/**
	 * Copies the nine fields the forum detail screen uses from a user post into a
	 * ThreadListResponse, which travels in the Intent under "forum_item".
	 */
	private ThreadListResponse getThreadListResponse(UserComment aUserComment) {
		ThreadListResponse aThreadListResponse = new ThreadListResponse();
		aThreadListResponse.setAddtime(aUserComment.getAddtime());
		aThreadListResponse.setAspect_ratio(aUserComment.getAspect_ratio());
		aThreadListResponse.setAuthor_id(aUserComment.getAuthor_id());
		aThreadListResponse.setAuthor_name(aUserComment.getAuthor_name());
		aThreadListResponse.setComment_count(aUserComment.getComment_count());
		aThreadListResponse.setId(aUserComment.getId());
		aThreadListResponse.setMessage(aUserComment.getMessage());
		aThreadListResponse.setPost_imgs(aUserComment.getPost_imgs());
		aThreadListResponse.setPost_type(aUserComment.getPost_type());
		return aThreadListResponse;
	}

	/**
	 * Same nine-field copy, starting from a favorite entry.
	 */
	private ThreadListResponse getThreadFavoriteListResponse(UserFavorite aUserFavorite) {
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
		return aThreadListResponse;
	}

	/**
	 * Reads the stored verification status instead of mUserInfoDetail. Statuses "2", "3" and "5"
	 * may open the post. Anything else, including null, opens the verification form, launched
	 * without a request code.
	 */
	private void forwardToForumDetail(UserComment aUserComment) {
		String status = UserData.getVerifyStatus();
		if (TextUtils.equals(status, "2") || TextUtils.equals(status, "3")
				|| TextUtils.equals(status, "5")) {
			Intent aIntent = new Intent(getActivity(), ForumDetailActivity.class);
			aIntent.putExtra("forum_item", getThreadListResponse(aUserComment));
			startActivity(aIntent);
		} else {
			Intent authenIntent = new Intent(getActivity(), UserInfoVerifyAct.class);
			getActivity().startActivity(authenIntent);
		}
	}

	private void forwardToForumFavoriteDetail(UserFavorite aUserFavorite) {
		String status = UserData.getVerifyStatus();
		if (TextUtils.equals(status, "2") || TextUtils.equals(status, "3")
				|| TextUtils.equals(status, "5")) {
			Intent aIntent = new Intent(getActivity(), ForumDetailActivity.class);
			aIntent.putExtra("forum_item", getThreadFavoriteListResponse(aUserFavorite));
			startActivity(aIntent);
		} else {
			Intent authenIntent = new Intent(getActivity(), UserInfoVerifyAct.class);
			getActivity().startActivity(authenIntent);
		}
	}

	/**
	 * Type 1 rows open that user's profile, using getFollowers() as the uid. A type 2 "more" row
	 * reads the row just above it, the last user of its section, and passes that user's following
	 * status to the full list. This status picks which list the full screen shows.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		int type = mAttentionAdapter.getItemViewType(position);
		switch (type) {
		case 1:
			ObjectBean item = mAttentionAdapter.getItem(position);
			Intent intentFollowEachOther = new Intent(getActivity(), OtherUsersInfoAct.class);
			intentFollowEachOther.putExtra("uid", ((AttentionData) item.getObj()).getFollowers());
			getActivity().startActivity(intentFollowEachOther);
			break;
		case 2:
			// A "more" row at position 0 would have no row above it, so it is ignored.
			if (position != 0) {
				ObjectBean subItem = mAttentionAdapter.getItem(position - 1);
				AttentionData data = (AttentionData) subItem.getObj();
				Intent intent = new Intent(getActivity(), AttentionDetailListActivity.class);
				intent.putExtra("type", data.getFollowing_status());
				intent.putExtra("uid", UserData.getUid(getActivity()));
				getActivity().startActivity(intent);
			}
			break;
		}
	}

	/**
	 * Each tab shows exactly one of the four panels and hides the rest. The empty hint is shared
	 * by the three list tabs.
	 */
	private RadioGroup.OnCheckedChangeListener mOncheckChangeListener = new RadioGroup.OnCheckedChangeListener() {
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			switch (checkedId) {
			case R.id.rb_post_center:
				mForumLayout.setVisibility(View.VISIBLE);
				mAttentionLayout.setVisibility(View.GONE);
				mNewLayout.setVisibility(View.GONE);
				mContactLayout.setVisibility(View.GONE);
				break;
			case R.id.rb_attention_center: // 关注
				mForumLayout.setVisibility(View.GONE);
				mAttentionLayout.setVisibility(View.VISIBLE);
				mNewLayout.setVisibility(View.GONE);
				mContactLayout.setVisibility(View.GONE);
				// The empty hint reflects the list size when the tab is chosen; a response that
				// arrives later does not change it.
				if (mAttentionDataList.size() == 0) {
					mEmptyView.setText("还没有关注任何用户哦～");
					mEmptyView.setVisibility(View.VISIBLE);
				} else {
					mEmptyView.setVisibility(View.GONE);
				}
				break;
			case R.id.rb_new_center: // 粉丝
				mForumLayout.setVisibility(View.GONE);
				mAttentionLayout.setVisibility(View.GONE);
				mNewLayout.setVisibility(View.VISIBLE);
				mContactLayout.setVisibility(View.GONE);
				// Opening the followers tab hides the new-follower dot, but the new-follower text
				// set by requestFollowings stays as it was.
				mFensiCircleView.setVisibility(View.GONE);
				if (mNewDataList.size() == 0) {// 为0代表没有listitem
					mEmptyView.setText("还没有被任何用户关注哦～");
					mEmptyView.setVisibility(View.VISIBLE);
				} else {
					mEmptyView.setVisibility(View.GONE);
				}
				break;
			case R.id.rb_contact_center: // 抱团
				mForumLayout.setVisibility(View.GONE);
				mAttentionLayout.setVisibility(View.GONE);
				mNewLayout.setVisibility(View.GONE);
				mContactLayout.setVisibility(View.VISIBLE);
				if (mContactDataList == null || mContactDataList.size() == 0) {
					mEmptyView.setText("暂时还没有可推荐的用户哦～");
					mEmptyView.setVisibility(View.VISIBLE);
				} else {
					mEmptyView.setVisibility(View.GONE);
				}
				break;
			}
		}
	};

	/**
	 * Suggested-user rows open the profile using getId(), not getFollowers() as in the two follow
	 * lists.
	 */
	private AdapterView.OnItemClickListener mOnContactItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			int type = mContactAdapter.getItemViewType(position);
			switch (type) {
			case 1:
				ObjectBean item = mContactAdapter.getItem(position);
				Intent intentFollowEachOther = new Intent(getActivity(), OtherUsersInfoAct.class);
				intentFollowEachOther.putExtra("uid", ((AttentionData) item.getObj()).getId());
				getActivity().startActivity(intentFollowEachOther);
				break;
			case 2:
				if (position != 0) {
					ObjectBean subItem = mContactAdapter.getItem(position - 1);
					AttentionData data = (AttentionData) subItem.getObj();
					Intent intent = new Intent(getActivity(), AttentionDetailListActivity.class);
					intent.putExtra("type", data.getFollowing_status());
					intent.putExtra("uid", UserData.getUid(getActivity()));
					getActivity().startActivity(intent);
				}
				break;

			}
		}
	};
	/**
	 * Mirrors onItemClick for the followers list, reading rows from mNewAdapter.
	 */
	private AdapterView.OnItemClickListener mNewOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			int type = mNewAdapter.getItemViewType(position);
			switch (type) {
			case 1:
				ObjectBean item = mNewAdapter.getItem(position);
				Intent intentFollowEachOther = new Intent(getActivity(), OtherUsersInfoAct.class);
				intentFollowEachOther.putExtra("uid", ((AttentionData) item.getObj()).getFollowers());
				getActivity().startActivity(intentFollowEachOther);
				break;
			case 2:
				if (position != 0) {
					ObjectBean subItem = mNewAdapter.getItem(position - 1);
					AttentionData data = (AttentionData) subItem.getObj();
					Intent intent = new Intent(getActivity(), AttentionDetailListActivity.class);
					intent.putExtra("type", data.getFollowing_status());
					intent.putExtra("uid", UserData.getUid(getActivity()));
					getActivity().startActivity(intent);
				}
				break;

			}
		}
	};

	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// This action only re-checks the blocked-users list, to show or hide its entry link.
			if (TextUtils.equals(action, Constants.ACTION_REMOVE_ATTETION_LIST_FOOTER)) {
				requestHate();
			} else if (TextUtils.equals(action, Constants.VERIFY_STATUS_NOTITY)) {
				// The header is redrawn at once from the stored detail, then refreshed from the
				// server without a loading dialog.
				loadHeaderUI();//重新加载头像法
				requestUserInfo(false);
			}

		}
	};

	private void gotoHatePeoplePage() {
		Intent intent = new Intent(getActivity(), HatePeopleListActivity.class);
		startActivity(intent);
	}

	/**
	 * Shows the link to the blocked-users page only when the server returns at least one entry. A
	 * failed response leaves the link as it was. The request body is built with no path or
	 * parameters.
	 */
	private void requestHate() {
		HatePeopleListParser parser = new HatePeopleListParser();
		MedicalRequest request = new MedicalRequest(
				ConstantsNew.getUrl("forum/hate/hate_list"), HttpParams.getRequestJsonString(null, null),
				parser, new ICallBack() {

					@Override
					public void onRespose(BaseParser parser) {
						if (TextUtils.equals(parser.getCode(), String.valueOf(0))) {// 成功
							if(((HatePeopleListParser) parser).getHatePeopleList().size() <= 0){
								mHateView.setVisibility(View.GONE);
							}else{
								mHateView.setVisibility(View.VISIBLE);
							}
						}
					}
				});
		HttpUtil.addRequest(request);
	}
	

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Matches the registration in onActivityCreated, so the receiver lives as long as the
		// fragment rather than its view.
		LocalBroadcastManager.getInstance(App.getContext()).unregisterReceiver(broadcastReceiver);
	}
}
