/*
 * Shows the user's friends as a pinyin-sorted list with letter headings, a search box filter and a
 * side letter index. Tapping a row either opens a one-to-one chat or, in selection mode, collects
 * friends into a horizontal strip of avatars. requestData fetches the list over HTTP, then
 * refreshData wraps each entry through filledData, sorts it with PinyinComparator and binds a new
 * MyFriendAdapter; filterData and the SideBar both work against that adapter. In selection mode
 * mSelectMap holds the chosen friends, and the count view supplied by ChatForwardActivity either
 * creates a JMessage group or adds them to groupId, resolving each id to a user name before
 * addGroupMember(long, List) opens the group chat. A local receiver registered in
 * onActivityCreated and removed in onDestroyView reloads the list on login and clears it on
 * logout.
 */
package com.ralmetix.medicalimaging.activity.chat;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.callback.CreateGroupCallback;
import cn.jpush.im.android.api.callback.GetUserInfoCallback;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.api.BasicCallback;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.AddFriendsActivity;
import com.ralmetix.medicalimaging.app.App;
import com.ralmetix.medicalimaging.bean.SortModel;
import com.ralmetix.medicalimaging.bean.usercenter.AttentionData;
import com.ralmetix.medicalimaging.fragment.base.BaseChatFragment;
import com.ralmetix.medicalimaging.parse.ParserAttention;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpParams;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.MedicalRequest;
import com.ralmetix.medicalimaging.utils.AppUtils;
import com.ralmetix.medicalimaging.utils.Constants;
import com.ralmetix.medicalimaging.utils.ConstantsNew;
import com.ralmetix.medicalimaging.utils.DefalutDataUtil;
import com.ralmetix.medicalimaging.utils.DensityUtil;
import com.ralmetix.medicalimaging.utils.L;
import com.ralmetix.medicalimaging.utils.PingYinUtil;
import com.ralmetix.medicalimaging.utils.ScreenUtils;
import com.ralmetix.medicalimaging.utils.business.UserUtil;
import com.ralmetix.medicalimaging.utils.chat.HandleResponseCode;
import com.ralmetix.medicalimaging.widget.ClearEditText;
import com.ralmetix.medicalimaging.widget.PinyinComparator;
import com.ralmetix.medicalimaging.widget.SideBar;
import com.ralmetix.medicalimaging.widget.ToastView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * List screen for friends. It must be built with arguments, as newInstance does, because
 * onCreateView reads getArguments() without a null check.
 */
public class FragmentFriendList extends BaseChatFragment implements AdapterView.OnItemClickListener {
	/**
	 * When this is 1, the host activity is finished after a chat is opened; the value is also
	 * passed to ChatActivity as forwardType.
	 */
	private int mType = 0;// 跳转类型
	/**
	 * Decides whether rows show a check mark and toggle selection, and whether the avatar strip is
	 * shown.
	 */
	private boolean mISlected = false;// 是否处于选择状态

	/**
	 * Maps each selected friend id to its avatar ImageView inside ll_content, so the map size is
	 * the selection count. Each view also carries the id as a tag under R.id.ll_content, and the
	 * group calls read that tag back.
	 */
	private Map<String, View> mSelectMap = new HashMap<>();
	private MyFriendAdapter mAdatper;

	private List<SortModel> mDataList;

	private LinearLayout ll_content;
	private HorizontalScrollView hsv;
	private View mView;
	private int mScreenWidth;

	private TextView dialog;
	/**
	 * A value of 0 means the count view creates a new group; any other value adds the selection to
	 * this existing group.
	 */
	private long groupId;
	private ClearEditText mClearEditText;
	private ListView mListView;
	private PinyinComparator pinyinComparator;
	private SideBar sideBar;
	private TextView tv_count;

	public FragmentFriendList() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_friendlist, container, false);
		mListView = (ListView) mView.findViewById(android.R.id.list);
		mListView.setOnItemClickListener(this);
		// The three arguments written by newInstance are read here, before any view depends on the
		// selection mode.
		mType = getArguments().getInt("type");
		mISlected = getArguments().getBoolean("selected");
		groupId = getArguments().getLong("groupId",0);
		sideBar = (SideBar) mView.findViewById(R.id.sidrbar);
		dialog = (TextView) mView.findViewById(R.id.dialog);
		sideBar.setTextView(dialog);
		hsv = (HorizontalScrollView) mView.findViewById(R.id.hsv);
		// The avatar strip is only needed while friends are being picked.
		if (mISlected) {
			hsv.setVisibility(View.VISIBLE);
		} else {
			hsv.setVisibility(View.GONE);
		}
		ll_content = (LinearLayout) mView.findViewById(R.id.ll_content);
		hsv = (HorizontalScrollView) mView.findViewById(R.id.hsv);
		// Screen width is the base for the 70% width cap applied in measureHsvWidth.
		mScreenWidth = ScreenUtils.getScreenWidth(App.getContext());
		mClearEditText = (ClearEditText) mView
				.findViewById(R.id.et_search);
		mListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		return mView;
	}

	/**
	 * Packs type, selection mode and target group into the arguments, so they survive fragment
	 * recreation by the system.
	 */
	public static FragmentFriendList newInstance(int type, boolean isSelect,long groupId) {
		FragmentFriendList fragmentFriendList = new FragmentFriendList();
		Bundle bundle = new Bundle();
		bundle.putInt("type", type);
		bundle.putBoolean("selected", isSelect);
		bundle.putLong("groupId",groupId);
		fragmentFriendList.setArguments(bundle);
		return fragmentFriendList;
	}

	private View mHeaderView;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The header is built here rather than in onCreateView because it inflates against
		// getActivity(); refreshData attaches it once data arrives.
		mHeaderView = createHeaderView();
		pinyinComparator = new PinyinComparator();

		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				if (!TextUtils.isEmpty(s)) {
					if (mAdatper == null) {
						return;
					}
					// The adapter compares sections as character codes, so a touched letter "B" is
					// looked up as 66 and yields the first row sorted under B, or -1.
					int position = mAdatper.getPositionForSection(s.charAt(0));
					if (position != -1) {
						// With the header attached it takes list row 0, so adapter index 3 must be
						// selected as list row 4.
						if (isHeaderVisiable) {
							mListView.setSelection(position + 1);
						} else {
							mListView.setSelection(position );
						}
					}
				}

			}
		});

		mClearEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The list is filtered again on every edit, including when the text is cleared,
				// which restores the full list.
				filterData(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		// The progress shown here is dismissed in requestData's response handler.
		showProgress();
		requestData();
		Activity activity = getActivity();
		// The count view exists only when the host is ChatForwardActivity; in other hosts the
		// group actions are never wired.
		if (activity != null && activity instanceof ChatForwardActivity) {
			ChatForwardActivity forwardActivity = (ChatForwardActivity) activity;
			if (activity != null) {
				tv_count = forwardActivity.getCountView();
				tv_count.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Tapping the count starts group creation when no group was passed in;
						// otherwise it adds members to that group.
						if (groupId == 0l)
							createGroupChat();
						else
							addGroupMember();
					}
				});
			}
		}
		// Login triggers a reload and logout clears the list; the receiver is unregistered in
		// onDestroyView.
		IntentFilter filter = new IntentFilter();
		filter.addAction(Constants.LOGIN_SUCESS);
		filter.addAction(Constants.LOGOUT);
		LocalBroadcastManager.getInstance(App.getContext()).registerReceiver(receiver, filter);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (getActivity() == null || mAdatper == null) {
			return;
		}
		// The parent's adapter is used instead of mAdatper because, once a header is added,
		// ListView wraps the adapter, and the position counts the header row.
		Adapter listAdapter = (Adapter) parent.getAdapter();
		SortModel sortModel = (SortModel) listAdapter.getItem(position);
		AttentionData attentionData = sortModel.getAttentionData();
		if (attentionData != null) {
			// In selection mode a tap flips the friend's selected flag and mirrors it in the
			// avatar strip; otherwise it opens a chat.
			if (mISlected) {
				// 取出data对象,追加到选择列表里、
				if (attentionData.isIs_selected()) {//选择状态则取消
					attentionData.setIs_selected(false);
				} else {//之前没选择过，现在要选择
					attentionData.setIs_selected(true);
				}
				// addSelectedView toggles by map membership, so it stays in step with the flag
				// flipped just above.
				addSelectedView(attentionData);
				mAdatper.notifyDataSetChanged();
			} else {//转发
				// 跳转到某个人聊天的界面
				int  height=(Integer)DefalutDataUtil.get(Constants.SOFTHEIGHT,0);
				if(height>0){
					Intent letterIntent = new Intent(getActivity(), ChatActivity.class);
					// Chat user names are the friend id prefixed with "qyyx_", the same form the
					// group calls build.
					letterIntent.putExtra("targetID","qyyx_" + attentionData.getId());
					letterIntent.putExtra("forwardType",mType);// 传入跳转类型
					getActivity().startActivity(letterIntent);
				}else{
					Intent letterIntent = new Intent(getActivity(), TransparentActivity.class);
					letterIntent.putExtra("targetID","qyyx_" + attentionData.getId());
					getActivity().startActivity(letterIntent);
				}

				// In type 1 the picker closes once the chat has been started.
				if (mType == 1 && getActivity() != null) {
					getActivity().finish();
				}
			}
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Unregistering here balances the registration in onActivityCreated, so no reload runs
		// against a destroyed view.
		LocalBroadcastManager.getInstance(App.getContext()).unregisterReceiver(receiver);
	}

	/**
	 * Toggles one friend's avatar in the strip: it is removed if already present and added
	 * otherwise, then the strip width is adjusted.
	 */
	private void addSelectedView(AttentionData data) {
		String tagId = data.getId();

		if (mSelectMap.containsKey(tagId)) {
			View view = mSelectMap.get(tagId);
			ll_content.removeView(view);
			mSelectMap.remove(tagId);
			measureHsvWidth();
		} else {
			ImageView imageView = new ImageView(ll_content.getContext());
			// The friend id is stored on the view so the group calls can recover it from
			// mSelectMap's values.
			imageView.setTag(R.id.ll_content,data.getId());
			imageView.setPadding(5, 5, 5, 5);
			// The avatar is a 32dp square converted to pixels for the current density.
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
					DensityUtil.dip2px(App.getContext(),32.0F), DensityUtil.dip2px(App.getContext(),32.0F));
			imageView.setLayoutParams(params);
			ImageLoader.getInstance().displayImage(data.getHead_ico(), imageView, AppUtils.avatorCircleOptions);
			ll_content.addView(imageView);
			mSelectMap.put(tagId, imageView);
			measureHsvWidth();
		}
	}

	/**
	 * The width check is posted to ll_content's message queue, so it runs after the current click
	 * handling rather than inside it.
	 */
	private void measureHsvWidth() {
		ll_content.post(new Runnable() {
			@Override
			public void run() {
				L.e("hsv.getMeasuredWidth() "+hsv.getMeasuredWidth()+" mScreenWidth * 0.75 "+mScreenWidth*0.7+"  ll_content.getMeasuredWidth() "+ll_content.getMeasuredWidth());
				// The strip is capped at 70% of the screen; on a 1080px screen that is 756px. At
				// the cap it gets a fixed width and scrolls fully right to show the newest avatar;
				// below it, it wraps its content.
				if (hsv.getMeasuredWidth() >= mScreenWidth * 0.7) {
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int)(mScreenWidth * 0.7), ViewGroup.LayoutParams.MATCH_PARENT);
					hsv.setLayoutParams(params);
					hsv.fullScroll(View.FOCUS_RIGHT);
				} else {
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
					hsv.setLayoutParams(params);
				}
			}
		});

	}

	/**
	 * Creates a new group with an empty name and description. On success it resolves every
	 * selected id to a user name, then hands the names to addGroupMember(long, List).
	 */
	private void createGroupChat() {
		if (mSelectMap == null || mSelectMap.size() == 0) {
    		new ToastView("请先选择好友").showCenter();
    		return;
    	}
		showProgress();
		// outter counts lookups issued and inner counts replies received. The add call fires on a
		// successful reply that brings inner level with outter; for example, with three friends
		// selected it fires on the third reply.
		final AtomicInteger outter = new AtomicInteger();
		final AtomicInteger inner = new AtomicInteger();
		JMessageClient.createGroup("","", new CreateGroupCallback(false) {
			@Override
			public void gotResult(final int status, String info, final long groupID) {
				if (status == 0) {
					final  List<String> list = new ArrayList<String>();
					for (Map.Entry<String, View> view : mSelectMap.entrySet()) {//循环多少次
						final View view1 = view.getValue();
						outter.incrementAndGet();
						String targetId = (String) view1.getTag(R.id.ll_content);
						targetId = "qyyx_"+targetId;
						JMessageClient.getUserInfo(targetId, new GetUserInfoCallback() {
							@Override
							public void gotResult(int responseCode, String responseMessage, UserInfo userInfo) {
								// Every reply is counted, including failures, so the counters stay
								// aligned with the lookups issued.
								inner.incrementAndGet();
								if (responseCode == 0) {
									list.add(userInfo.getUserName());
									if (outter.get()==inner.get()){
										addGroupMember(groupID, list);
									}
								} else {
									// A failed lookup closes the progress and reports the code;
									// that name is left out of the list.
									dismissPD();
									HandleResponseCode.onHandle(getActivity(), responseCode, false);
								}
							}
						});
					}

				} else {
					dismissPD();
					HandleResponseCode.onHandle(getActivity(), status, false);
				}
			}
		});
	}

    /**
     * Adds the current selection to the existing groupId, using the same counter scheme as
     * createGroupChat but without creating a group first.
     */
    private void addGroupMember(){
    	if (mSelectMap == null || mSelectMap.size() == 0) {
    		new ToastView("请先选择好友").showCenter();
    		return;
    	}
		showProgress();
		final AtomicInteger outter = new AtomicInteger();
		final AtomicInteger inner = new AtomicInteger();
		final  List<String> list = new ArrayList<String>();
		for (Map.Entry<String, View> view : mSelectMap.entrySet()) {//循环多少次
			final View view1 = view.getValue();
			String targetId = (String) view1.getTag(R.id.ll_content);
			targetId = "qyyx_"+targetId;
			outter.incrementAndGet();
			JMessageClient.getUserInfo(targetId, new GetUserInfoCallback() {
				@Override
				public void gotResult(int status, String des, final UserInfo userInfo) {
					inner.incrementAndGet();
					if (status == 0) {
						list.add(userInfo.getUserName());
						if (outter.get()==inner.get()){
							addGroupMember(groupId, list);
						}

					} else {
						dismissPD();
						// The error uses the avatar view's context rather than getActivity().
						HandleResponseCode.onHandle(view1.getContext(), status, false);
					}
				}
			});
		}

    }
	
	/**
	 * Builds the list header. Four of its entries are hidden, leaving only the shortcuts to adding
	 * friends and to the group list.
	 */
	private View createHeaderView() {
		View headerView = View.inflate(getActivity(), R.layout.item_friend_header,
				null);
		LinearLayout friendLayout = (LinearLayout) headerView.findViewById(R.id.ll_newfriend);
		LinearLayout groupChatLayout = (LinearLayout) headerView.findViewById(R.id.ll_groupchat);
		for (int id : new int[]{R.id.ll_all_expert, R.id.ll_attention_expert, R.id.ll_attention, R.id.ll_profess}) headerView.findViewById(id).setVisibility(View.GONE);
		friendLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (getActivity() != null) {
					Intent intents = new Intent(getActivity(),AddFriendsActivity.class);
					FragmentFriendList.this.startActivity(intents);
				}
			}
		});
		groupChatLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (getActivity() != null) {
					Intent intent = new Intent(getActivity(), ActivityGroupList.class);
					FragmentFriendList.this.startActivity(intent);
				}
			}
		});
		return headerView;
	}

	/**
	 * Fetches the friend list. On response code "0" the parsed result replaces the list; any other
	 * code shows the server's tips as a toast.
	 */
	private void requestData() {
		MedicalRequest request = new MedicalRequest(ConstantsNew.getUrl("user/myfriend"), HttpParams.getMyFriendList(), new ParserAttention(), new ICallBack() {

			@Override
			public void onRespose(BaseParser baseParser) {
				// Progress is dismissed on every response, success or not.
				dismissPD();
				if (TextUtils.equals(baseParser.getCode(), "0")) {
					ParserAttention parserAttention = (ParserAttention) baseParser;
					refreshData(parserAttention);
				} else {
					ToastView toastView = new ToastView(baseParser.getTips());
					toastView.showCenter();
				}
			}
		});
		HttpUtil.addRequest(request);
	}
	/**
	 * This must be set before data arrives: refreshData decides from it whether to attach the
	 * header, and the side bar uses it for the row offset.
	 */
	boolean isHeaderVisiable = true;// 是否显示列表头部视图
	public void setHeaderVisiable(boolean flag){
		isHeaderVisiable = flag;
	}
	private void refreshData(ParserAttention parserAttention) {
		List<AttentionData> data = parserAttention.getList();
		if(isHeaderVisiable) {
			 mListView.removeHeaderView(mHeaderView);//先移除列表头部视图, 防止重复添加
			mListView.addHeaderView(mHeaderView);
		}
		// Each load rebuilds mDataList and the adapter from scratch, so any earlier filter or
		// selection flags shown are replaced.
		mDataList = filledData(data);
		Collections.sort(mDataList, pinyinComparator);

		mAdatper = new MyFriendAdapter(getActivity(), mDataList);
		mListView.setAdapter(mAdatper);
	}

	/**
	 * Holds the row's child views so recycled rows skip findViewById.
	 */
	private static class ViewHolder {
		ImageView imageView;
		ImageView iv_authen_first;
		TextView tvName;
		TextView tvSpecial;
		TextView tvHospital;
		ImageView iv_select;
		TextView tvLetters;
	}

	/**
	 * Wraps each friend in a SortModel whose sort letter is the uppercased first pinyin character
	 * of the display name. Experts (is_expert "1") use their true name and others their username.
	 * For example, pinyin "zhang" gives "Z", while an empty pinyin or a non-letter first character
	 * gives "#".
	 */
	private List<SortModel> filledData(List<AttentionData> data) {
		List<SortModel> mSortList = new ArrayList();

		for (int i = 0; i < data.size(); i++) {
			SortModel sortModel = new SortModel();
			AttentionData item = data.get(i);
			sortModel.setAttentionData(item);
			String name = null;
			if (TextUtils.equals(item.getIs_expert(),"1")){
				name = item.getTruename();
			}else{
				name = item.getUsername();
			}
			String pinyin = PingYinUtil.getPingYin(name);
			if (!TextUtils.isEmpty(pinyin)) {
				// Locale.ENGLISH keeps the uppercase mapping fixed, so device locales with special
				// case rules cannot turn the letter into something outside A-Z.
				String sortString = pinyin.substring(0, 1).toUpperCase(Locale.ENGLISH);
				if (sortString.matches("[A-Z]")) {
					sortModel.setSortLetters(sortString.toUpperCase(Locale.ENGLISH));
				} else {
					sortModel.setSortLetters("#");
				}
			} else {
				sortModel.setSortLetters("#");
			}

			mSortList.add(sortModel);
		}
		return mSortList;

	}

	// 按姓名或拼音前缀过滤列表
	private void filterData(String filterStr) {
		if (mDataList == null || mAdatper == null) {
			return;
		}
		List<SortModel> filterDateList = new ArrayList<SortModel>();
		// An empty filter reuses mDataList itself, so the adapter returns to the full list.
		if (TextUtils.isEmpty(filterStr)) {
			filterDateList = mDataList;
		} else {
			filterDateList.clear();
			for (SortModel sortModel : mDataList) {
				AttentionData item = sortModel.getAttentionData();
				String name = null;
				if (TextUtils.equals(item.getIs_expert(),"1")){
					name = item.getTruename();
				}else{
					name = item.getUsername();
				}
				// A friend matches when the filter occurs anywhere in the display name, or when
				// the name's pinyin starts with it; for example, "li" matches any name whose
				// pinyin begins with "li".
				if (name.indexOf(filterStr) != -1 || PingYinUtil.getPingYin(name).startsWith(filterStr)) {
					filterDateList.add(sortModel);
				}
			}
		}
		if (filterDateList != null) {
			// The filtered result is sorted again so the letter headings and side bar lookups stay
			// consistent.
			Collections.sort(filterDateList, pinyinComparator);
			mAdatper.updateListView(filterDateList);
		}
	}

	/**
	 * Adapter that also acts as a SectionIndexer, where a section is the character code of a row's
	 * sort letter rather than an index into getSections().
	 */
	private class MyFriendAdapter extends BaseAdapter implements SectionIndexer {
		private List<SortModel> mList;

		public MyFriendAdapter(Context context, List<SortModel> attentionDatas) {
			mList = attentionDatas;
		}

		/**
		 * This only swaps the list reference; mDataList keeps the full unfiltered list for later
		 * filters.
		 */
		public void updateListView(List<SortModel> list) {
			mList = list;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public Object[] getSections() {
			return null;
		}

		@Override
		public int getPositionForSection(int sectionIndex) {
			for (int i = 0; i < getCount(); i++) {
				String sortStr = mList.get(i).getSortLetters();
				char firstChar = sortStr.toUpperCase(Locale.ENGLISH).charAt(0);
				if (firstChar == sectionIndex) {
					return i;
				}
			}
			return -1;
		}

		@Override
		public int getSectionForPosition(int position) {
			// Returns the sort letter's character code, so "#" yields 35 and "A" yields 65.
			return mList.get(position).getSortLetters().charAt(0);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			final AttentionData attentionData = mList.get(position).getAttentionData();
			if (convertView == null) {

				viewHolder = new ViewHolder();
				convertView = View.inflate(getActivity(), R.layout.myfriend_itemv2, null);
				viewHolder.imageView = (ImageView) convertView.findViewById(R.id.icon_header_first);
				viewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_name_first);
				viewHolder.tvSpecial = (TextView) convertView.findViewById(R.id.tv_special_first);
				viewHolder.iv_authen_first = (ImageView) convertView.findViewById(R.id.iv_authen_first);
				viewHolder.tvLetters = (TextView) convertView.findViewById(R.id.catalog);
				viewHolder.iv_select = (ImageView) convertView.findViewById(R.id.iv_ischeck);
				viewHolder.tvHospital = (TextView) convertView.findViewById(R.id.tv_hospital);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			//使用当前position获得中文拼音的首字母
			int section = getSectionForPosition(position);
			//如果当前位置等于该分类首字母的Char的位置，则认为是第一次出现
			if (position == getPositionForSection(section)) {
				// The heading is shown only on the first row of its letter group, which is found
				// by comparing this row with getPositionForSection.
				viewHolder.tvLetters.setVisibility(View.VISIBLE);
				viewHolder.tvLetters.setText(mList.get(position).getSortLetters());
			} else {
				viewHolder.tvLetters.setVisibility(View.GONE);
			}
			// The check mark is visible only in selection mode, so recycled rows must reset it
			// either way.
			if (mISlected) {
				viewHolder.iv_select.setVisibility(View.VISIBLE);
			} else {
				viewHolder.iv_select.setVisibility(View.GONE);
			}
			if (attentionData != null) {
				ImageLoader.getInstance().displayImage(attentionData.getHead_ico(), viewHolder.imageView,
						AppUtils.avatorCircleOptions);
				// Experts show their true name with specialty and post title; others show their
				// username with specialty only.
				if (TextUtils.equals(attentionData.getIs_expert(),"1")){
					viewHolder.tvName.setText(attentionData.getTruename());
					viewHolder.tvSpecial.setText(attentionData.getSpecialty()+" "+attentionData.getPost_title());
				}else{
					viewHolder.tvName.setText(attentionData.getUsername());
					viewHolder.tvSpecial.setText(attentionData.getSpecialty());
				}

				viewHolder.tvHospital.setText(attentionData.getPractice_hospital());
				UserUtil.setVerifyAdminLevel(attentionData.getIs_expert(), attentionData.getAdmin_level(),attentionData.getVerified_status(), viewHolder.iv_authen_first);
				if (attentionData.isIs_selected()) {
					viewHolder.iv_select.setImageResource(R.drawable.cellblue_selected);
				} else {
					viewHolder.iv_select.setImageResource(R.drawable.cellnot_selected);
				}
				if (!mISlected) {
					// Outside selection mode, tapping the avatar opens that user's home page
					// instead of the row's chat action.
					viewHolder.imageView.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							UserUtil.startOtherHomePage(v.getContext(), attentionData.getId());
						}
					});
				}
			}
			return convertView;
		}
	}

	/**
	 * Reacts to login and logout broadcasts registered in onActivityCreated.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (TextUtils.equals(action, Constants.LOGIN_SUCESS)) {
				// 重新请求数据
				if (mDataList != null){
					// Clearing mDataList also empties the adapter when it still shares that list,
					// so the notify call shows an empty list until the new data arrives.
					mDataList.clear();
				}
				if (mAdatper != null){
					mAdatper.notifyDataSetChanged();
				}
				requestData();
			} else if (TextUtils.equals(action, Constants.LOGOUT)) {

				if (mDataList != null){
					mDataList.clear();
				}
				if (mAdatper != null){
					mAdatper.notifyDataSetChanged();
				}

			}
		}
	};

	/**
	 * Adds the resolved user names to the group. On success it dismisses the progress and opens
	 * ChatActivity for the group, passing the group id as targetID and the name count as
	 * memberCount; on failure the response code is handled and reported.
	 */
	private void addGroupMember(final long groupID,final List<String> list){

		JMessageClient.addGroupMembers(groupID, list, new BasicCallback() {
			@Override
			public void gotResult(int responseCode, String responseMessage) {
				dismissPD();
				L.e("addGroupMembers "+responseCode+" arg1 "+responseMessage);
				if (responseCode == 0) {
					Intent intent = new Intent();
					intent.putExtra("isGroup", true);
					intent.putExtra("fromGroup", true);
					intent.putExtra("memberCount", list.size());
					intent.putExtra("groupID", groupID);
					intent.putExtra("targetID",String.valueOf(groupID));
					intent.setClass(getActivity(), ChatActivity.class);
					getActivity().startActivity(intent);
				}else{
					dismissPD();
					HandleResponseCode.onHandle(getActivity(), responseCode, false);
				}
			}
		});
	}
}
