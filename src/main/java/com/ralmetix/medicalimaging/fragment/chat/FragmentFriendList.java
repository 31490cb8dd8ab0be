/*
 * Shows the signed-in user's friends as a list sorted by PinyinComparator, with a letter sidebar
 * to jump between sections and a search box that filters the list. onCreateView reads the
 * arguments in initView, builds the header in preInitView, and wires listeners in initListener,
 * which ends by calling requestData; data then comes from a per-user cache file or from the server
 * and goes through refreshData or refreshListData into MyFriendAdapter. With the "selected"
 * argument set, tapping rows toggles friends into mSelectMap and an avatar strip, and the forward
 * activity's count view turns that selection into a new group or new members of groupId. Without
 * it, a tap forwards a message, returns a profile, or opens the user's page.
 */
package com.ralmetix.medicalimaging.fragment.chat;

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
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.chen.lib.threadpool.CommonThreadPoolFactory;
import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.WholeSearchActivity;
import com.ralmetix.medicalimaging.activity.chat.ActivityGroupList;
import com.ralmetix.medicalimaging.activity.chat.AllEActivity;
import com.ralmetix.medicalimaging.activity.chat.AllExpertActivity;
import com.ralmetix.medicalimaging.activity.chat.ChatForwardActivity;
import com.ralmetix.medicalimaging.activity.usercenter.AttentionListActivity_V1;
import com.ralmetix.medicalimaging.app.App;
import com.ralmetix.medicalimaging.bean.SortModel;
import com.ralmetix.medicalimaging.bean.usercenter.AttentionData;
import com.ralmetix.medicalimaging.bean.usercenter.UserData;
import com.ralmetix.medicalimaging.customerview.FrindListExpertView;
import com.ralmetix.medicalimaging.db.model.Friend;
import com.ralmetix.medicalimaging.fragment.base.BaseFragment;
import com.ralmetix.medicalimaging.inter.FollowCallback;
import com.ralmetix.medicalimaging.parse.ParserAttention;
import com.ralmetix.medicalimaging.parse.ParserChatAttention;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpParams;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.MedicalRequest;
import com.ralmetix.medicalimaging.utils.AppUtils;
import com.ralmetix.medicalimaging.utils.Constants;
import com.ralmetix.medicalimaging.utils.ConstantsNew;
import com.ralmetix.medicalimaging.utils.DensityUtil;
import com.ralmetix.medicalimaging.utils.L;
import com.ralmetix.medicalimaging.utils.PingYinUtil;
import com.ralmetix.medicalimaging.utils.ScreenUtils;
import com.ralmetix.medicalimaging.utils.SpDefaultUtil;
import com.ralmetix.medicalimaging.utils.UMUtil;
import com.ralmetix.medicalimaging.utils.chat.GroupChatUtil;
import com.ralmetix.medicalimaging.utils.chat.RongYunUtil;
import com.ralmetix.medicalimaging.utils.controller.JumpUtil;
import com.ralmetix.medicalimaging.utils.controller.UserBusinessUtils;
import com.ralmetix.medicalimaging.widget.BadgeView;
import com.ralmetix.medicalimaging.widget.PinyinComparator;
import com.ralmetix.medicalimaging.widget.SideBar;
import com.ralmetix.medicalimaging.widget.SideBar.OnTouchingLetterChangedListener;
import com.ralmetix.medicalimaging.widget.ToastView;
import com.ralmetix.medicalimaging.widget.dialogsview.DialogUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * Also the click handler for the title buttons and search bar, and the item-click handler for the
 * list.
 */
public class FragmentFriendList extends BaseFragment implements OnItemClickListener, OnClickListener {
	private static final int READ_CACHE = 10000;
	protected ListView mListView;
	private BadgeView helloBv;
	/**
	 * 排序List
	 */
	protected List<SortModel> mDataList;
	protected PinyinComparator pinyinComparator;
	protected SideBar sideBar;
	protected TextView tvContact, dialog;
	protected MyFriendAdapter mAdatper;
	protected View mHeaderView;
	private FrindListExpertView mFrindListExpertView;
	protected View mView;
	protected int mType = 0;
	/**
	 * 是不是邀请好友
	 */
	protected boolean mISlected = false, mCreateGroup = false;
	/**
	 * Selected friends, keyed by user id, each mapped to the avatar ImageView added to ll_content;
	 * its keys are the ids sent when a group is created or extended.
	 */
	protected Map<String, View> mSelectMap = new HashMap<String, View>();
	protected HorizontalScrollView hsv;
	protected int mScreenWidth;
	protected LinearLayout ll_content;
	protected EditText mClearEditText;
	protected ImageView ivDeleteText;
	private LinearLayout llSearch;
	protected LinearLayout llEmpty;
	private boolean mUseCache;
	protected TextView tv_count;
	protected MessageContent mForwardMessage;
	protected String groupId;
	protected View lineBottom;
    protected int forwardType;
	protected String searchKey;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// Order matters: initView sets mListView before initEmptyView gets it, and preInitView
		// builds the header, llEmpty and the badge before initListener calls requestData, whose
		// results use them.
		mView = inflater.inflate(R.layout.fragment_friendlist, container, false);
		initTitleView();
		initView();
		initEmptyView(mView, mListView);
		preInitView();
		initListener();
		return mView;
	}

	protected void initTitleView() {
		ImageView iv_creategroup = (ImageView) mView
				.findViewById(R.id.iv_title_right);
		iv_creategroup.setOnClickListener(this);
		iv_creategroup.setImageResource(R.drawable.icon_create_group);
		iv_creategroup.setVisibility(View.VISIBLE);

		ImageView ivLeft = (ImageView) mView.findViewById(R.id.iv_title_left);
		ivLeft.setVisibility(View.VISIBLE);
		ivLeft.setImageResource(R.drawable.med_back);
		ivLeft.setOnClickListener(this);

		((TextView) mView.findViewById(R.id.tv_title)).setText("医友");
		// Kept in the field line_bottom; nothing in this method changes it.
		lineBottom = mView.findViewById(R.id.line_bottom);
	}

	/**
	 * Only builds the header; refreshData adds it to the list once data arrives.
	 */
	protected void preInitView() {
		mHeaderView = createHeaderView();
	}

	/**
	 * 页面可见的处理
	 */
	@Override
	protected void loadWhenVisible() {
		// Reports the page start under "chat_myfriend_view"; loadWhenInvisible reports the
		// matching end.
		super.loadWhenVisible();
		UMUtil.onPageStart("chat_myfriend_view");
	}

	/**
	 * 页面不可见的处理
	 */
	@Override
	protected void loadWhenInvisible() {
		super.loadWhenInvisible();
		UMUtil.onPageEnd("chat_myfriend_view");
	}

	protected void initView() {
		mListView = (ListView) mView.findViewById(R.id.list);
		mListView.setOnItemClickListener(this);
		// Bundle.getInt returns 0 when the key is absent, and newInstance never puts "type", so
		// instances built there get type 0.
		mType = getArguments().getInt("type");
		mISlected = getArguments().getBoolean("selected");
		mUseCache = getArguments().getBoolean("useCache");
		mCreateGroup = getArguments().getBoolean("isCreateGroup");
		groupId = getArguments().getString("groupID");
		mForwardMessage = (MessageContent) getArguments().getParcelable(
				"message");
		forwardType = getArguments().getInt(Constants.FORWARD_TYPE);
		sideBar = (SideBar) mView.findViewById(R.id.sidrbar);
		dialog = (TextView) mView.findViewById(R.id.dialog);
		sideBar.setTextView(dialog);
		hsv = (HorizontalScrollView) mView.findViewById(R.id.hsv);
		// The horizontal strip of chosen avatars is shown only in selection mode.
		if (mISlected) {
			hsv.setVisibility(View.VISIBLE);
		} else {
			hsv.setVisibility(View.GONE);
		}
		ll_content = (LinearLayout) mView.findViewById(R.id.ll_content);
		hsv = (HorizontalScrollView) mView.findViewById(R.id.hsv);
		mScreenWidth = ScreenUtils.getScreenWidth(App.getContext());

		mClearEditText = (EditText) mView.findViewById(R.id.et_search);
		ivDeleteText = (ImageView) mView.findViewById(R.id.ivDeleteText);
		llSearch = (LinearLayout) mView.findViewById(R.id.ll_search);
		mListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		mAdatper = new MyFriendAdapter();
		mClearEditText.setHint("搜索群聊和好友");
		// Unless the fragment is both selecting and creating a group, the search box cannot take
		// focus, and a tap on it or its bar opens a separate search screen through onClick instead
		// of filtering here.
		if ((!mISlected) || (!mCreateGroup)) {
			mClearEditText.clearFocus();
			mClearEditText.setFocusableInTouchMode(false);
			llSearch.setOnClickListener(this);
			mClearEditText.setOnClickListener(this);
		}
	}

	/**
	 * Builds the fragment with its arguments; useCache is always true here, so instances from this
	 * factory try the cache first and show only rows with follow status 3.
	 */
	public static FragmentFriendList newInstance(MessageContent message,
												 boolean isSelect, String groupId, boolean isCreateGroup,
												 int forwardType) {
		FragmentFriendList fragmentFriendList = new FragmentFriendList();
		Bundle bundle = new Bundle();
		bundle.putParcelable("message", message);
		bundle.putBoolean("selected", isSelect);
		bundle.putBoolean("useCache", true);
		bundle.putBoolean("isCreateGroup", isCreateGroup);
		bundle.putString("groupID", groupId);
		bundle.putInt(Constants.FORWARD_TYPE, forwardType);
		fragmentFriendList.setArguments(bundle);
		return fragmentFriendList;
	}

	protected void initListener() {
		// 按拼音排序的比较器
		pinyinComparator = new PinyinComparator();
		// Sidebar letters map to list rows through getPositionForSection, which returns -1 when no
		// row starts with that letter.
		sideBar.setOnTouchingLetterChangedListener(new OnTouchingLetterChangedListener() {
													   @Override
													   public void onTouchingLetterChanged(String s) {
														   if (TextUtils.isEmpty(s)){
															   return;
														   }
														   if (mAdatper != null) {
															   // 该字母首次出现的位置
															   int position = mAdatper.getPositionForSection(s
																	   .charAt(0));
															   if (position != -1) {
																   // When the header is shown it sits at list position
																   // 0, so every data row is shifted by one; for
																   // example, the first "C" row at adapter index 4 is
																   // list position 5.
																   if (isHeaderVisiable) {
																	   mListView.setSelection(position + 1);
																   } else {
																	   mListView.setSelection(position);
																   }
															   }
														   }
													   }
												   }
		);
		// Returning true consumes every editor action, not only search; search also hides the soft
		// keyboard.
		mClearEditText.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					if (mDataList != null && mDataList.size() > 0) {
						filterData(v.getText().toString().trim());
					}
					InputMethodManager imm = (InputMethodManager) mClearEditText
							.getContext().getSystemService(
									Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(mClearEditText.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				}
				return true;
			}
		});
		// Filtering runs on every keystroke, but only once mDataList holds at least one row.
		mClearEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				if (mDataList != null && mDataList.size() > 0) {
					filterData(s.toString().trim());
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The clear icon is visible only while the box holds text.
				if (s.length() == 0) {
					ivDeleteText.setVisibility(View.GONE);
				} else {
					ivDeleteText.setVisibility(View.VISIBLE);
				}
			}
		});
		ivDeleteText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mClearEditText.setText("");
			}
		});

		// The count view belongs to ChatForwardActivity; an empty groupId means a new group is
		// created from the selection, otherwise the selection is added to that group.
		Activity activity = getActivity();
		if (activity != null && activity instanceof ChatForwardActivity) {
			ChatForwardActivity chatForwardActivity = (ChatForwardActivity) activity;
			if (activity != null) {
				tv_count = chatForwardActivity.getCountView();
				tv_count.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (TextUtils.isEmpty(groupId)) {
							createGroupChat();
						} else {
							addGroupMember();
						}
					}
				});
			}
		}
		// Registered on the local broadcast manager and unregistered in onDestroyView, so the
		// receiver lives exactly as long as this view.
		IntentFilter filter = new IntentFilter();
		filter.addAction(Constants.LOGIN_SUCESS);
		filter.addAction(Constants.LOGOUT);
		filter.addAction(Constants.COMMUNITY_UNREAD_TIPS);
		LocalBroadcastManager.getInstance(App.getContext())
				.registerReceiver(receiver, filter);
		mListView.setAdapter(mAdatper);
		requestData();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
		if (getActivity() == null) {
			return;
		}
		if (mAdatper == null) {
			return;
		}
		// The list wraps the adapter once a header is added, so getItem on the header row yields
		// null and the null check below returns.
		SortModel sortModel = (SortModel) parent.getAdapter().getItem(position);
		AttentionData sortModelData;
		if (sortModel == null) {
			return;
		}
		sortModelData = sortModel.getAttentionData();
		if (sortModelData == null) {
			return;
		}

		if (mISlected) {
			// Rows with in_group "1" cannot be toggled unless a new group is being created.
			if ("1".equals(sortModelData.getIn_group()) && !mCreateGroup) {
				return;
			}
			if (TextUtils.equals(sortModelData.getVerified_status(), "2")) {
				new ToastView("请在认证通过后使用聊天功能").showCenter();
			} else if (!UserBusinessUtils.isVerifyed(sortModelData.getVerified_status())) {
				new ToastView(sortModelData.getUsername() + "未认证，不能加入群聊").showCenter();
			} else {
				// The row's is_selected flag and the avatar strip are toggled together here, so
				// the icon, the flag and mSelectMap stay in step.
				ViewHolder holder = (ViewHolder) view.getTag();
				if (sortModelData.isIs_selected()) {
					sortModelData.setIs_selected(false);
					holder.iv_select.setImageResource(R.drawable.message_original);
				} else {
					sortModelData.setIs_selected(true);
					holder.iv_select.setImageResource(R.drawable.invite_item_selected);
				}
				addSelectedView(sortModelData);
			}
		} else {
			// A message to forward is sent as a private RongIM message to the tapped user, and the
			// activity closes right after sending.
			if (mForwardMessage != null && RongYunUtil.isIMLogin()) {
				RongIM
						.getInstance()
						.getRongIMClient()
						.sendMessage(Conversation.ConversationType.PRIVATE,
								sortModelData.getId(), mForwardMessage, null,
								null, null, null);
				new ToastView("分享成功").show();
				getActivity().finish();
			} else {
				if (forwardType == Constants.FORWARD_TYPE_PROFILE) {
					// The callback ignores the status; it returns the chosen user's id, share_desc
					// and head icon as the activity result and finishes.
					DialogUtil.sendProfile(getActivity(), sortModelData.getUsername(), new FollowCallback() {

						@Override
						public void onResult(int status) {
							Intent intent = new Intent();
							intent.putExtra("userid", sortModelData.getId());
							intent.putExtra("username", sortModelData.getShare_desc());
							intent.putExtra("headicon", sortModelData.getHead_ico());
							getActivity().setResult(Activity.RESULT_OK, intent);
							getActivity().finish();
						}
					});
				} else {
					JumpUtil.startOtherUserCenterActivity(getActivity(), sortModelData.getId());
				}
			}
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		LocalBroadcastManager.getInstance(App.getContext()).unregisterReceiver(
				receiver);
	}

	/**
	 * helloBv stays null when the header has no tv_unread view.
	 */
	private void createBadgeView(TextView targetView) {
		if (targetView != null) {
			helloBv = new BadgeView(getActivity(), targetView);
		}
	}

	protected View createHeaderView() {
		// Each header entry opens its own screen; the ll_yilianti entry is shown only when
		// UserData.isE() is true.
		View headerView = View.inflate(getActivity(),
				R.layout.item_friend_header, null);
		LinearLayout ll_attention_expert = (LinearLayout) headerView
				.findViewById(R.id.ll_attention_expert);
		LinearLayout addFriend = (LinearLayout) headerView
				.findViewById(R.id.ll_all_expert);
		LinearLayout myAttentionLayout = (LinearLayout) headerView
				.findViewById(R.id.ll_attention);
		LinearLayout groupChatLayout = (LinearLayout) headerView
				.findViewById(R.id.ll_groupchat);
		llEmpty = (LinearLayout) headerView.findViewById(R.id.ll_empty);
		tvContact = (TextView) headerView.findViewById(R.id.tv_contact);

		TextView tvUnread = (TextView) headerView.findViewById(R.id.tv_unread);
		createBadgeView(tvUnread);
		tvContact.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				JumpUtil.intentAddFriendActivity(getActivity(), "letter", "1");
				UMUtil.onEvent("DoctoAddNewDoct");
			}
		});
		ll_attention_expert.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (getActivity() != null) {
					Intent intent = new Intent(getActivity(),
							AllExpertActivity.class);
					intent.putExtra("all_expert_page_type", 200);
					startActivity(intent);
					UMUtil.onEvent("DoctoExpe");
				}
			}
		});
		groupChatLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (getActivity() != null) {
					Intent intent = new Intent(getActivity(),
							ActivityGroupList.class);
					startActivity(intent);
					UMUtil.onEvent("DoctoGrouChat");
				}
			}
		});
		addFriend.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				JumpUtil.intentAddNewFriendListFragment(getActivity());
				UMUtil.onEvent("DoctoAddNewDoct");
			}
		});
		myAttentionLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent attentionIntent = new Intent(getActivity(),
						AttentionListActivity_V1.class);
				attentionIntent.putExtra("type", 1);
				attentionIntent.putExtra("uid", UserData.getUid());
				startActivity(attentionIntent);
				UMUtil.onEvent("DoctoAtte");
			}
		});
		headerView.findViewById(R.id.ll_profess).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						JumpUtil.intentProfressFragment(getActivity(),
								"user/insideUser", "专业号");
					}
				});
		if (UserData.isE()) {
			headerView.findViewById(R.id.ll_yilianti).setVisibility(
					View.VISIBLE);
			headerView.findViewById(R.id.ll_yilianti).setOnClickListener(
					new OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(getActivity(),
									AllEActivity.class);
							intent.putExtra("all_expert_page_type", 200);
							startActivity(intent);
						}
					});
		} else {
			headerView.findViewById(R.id.ll_yilianti).setVisibility(View.GONE);
		}
		return headerView;
	}

	/**
	 * Login and logout both clear the data list and redraw; when the adapter holds the same list
	 * object, as it does without the cache filter, its rows go too. COMMUNITY_UNREAD_TIPS
	 * refreshes the badge.
	 */
	protected BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (TextUtils.equals(action, Constants.LOGIN_SUCESS)) {
				if (mDataList != null) {
					mDataList.clear();
				}
				if (mAdatper != null) {
					mAdatper.notifyDataSetChanged();
				}
			} else if (TextUtils.equals(action, Constants.LOGOUT)) {
				if (mDataList != null) {
					mDataList.clear();
				}
				if (mAdatper != null) {
					mAdatper.notifyDataSetChanged();
				}
			} else if (TextUtils.equals(action,
					Constants.COMMUNITY_UNREAD_TIPS)) {
				setUnreadTips();
			}
		}

	};
	/**
	 * Reads the count stored under "sayHelloCount" (default 0) and, one second later, shows it on
	 * the badge, or hides the badge when it is 0.
	 */
	private void setUnreadTips() {
		final int unreadCount = (Integer) SpDefaultUtil.get("sayHelloCount", 0);
		helloBv.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (helloBv != null) {
					if (unreadCount != 0) {
						helloBv.setText(unreadCount + "");
						helloBv.show();
					} else
						helloBv.hide();
				}
			}
		}, 1000);
	}

	/**
	 * The cache is read only when caching is on and nothing is loaded yet; for example, the first
	 * call reads the cache file, and later calls with data in memory go to the network.
	 */
	public void requestData() {
		if (mUseCache && (mDataList == null || mDataList.size() < 1)) {
			readCacheData();
		} else {
			requestNetData();
		}
	}

	private void requestNetData() {
		showProgress(); // 自动展示加载动画

		String url;
		String params;
		BaseParser mParser;
		// The endpoint and parser are picked by the same condition refreshData uses for its cast,
		// so the two must change together.
		if (mISlected && !mCreateGroup) {
			url = "forum/imapi/ryim_group_friend_list";
			params = HttpParams.getRyimMyFriendList(groupId);
			mParser = new ParserChatAttention();
		} else {
			url = "user/myfriend";
			params = HttpParams.getMyFriendList();
			mParser = new ParserAttention();
		}
		MedicalRequest<BaseParser> request = new MedicalRequest<BaseParser>(
				ConstantsNew.BASE_URL + url, params, mParser,
				new ICallBack() {
					@Override
					public void onRespose(BaseParser parser) {
						// 关闭加载框
						dismissPD();
						// A code of "0" means success; any other code shows the server's tips and
						// leaves the list as it was.
						if (TextUtils.equals(parser.getCode(), "0")) {
							refreshData(parser);
						} else {
							ToastView view = new ToastView(parser.getTips());
							view.showCenter();
						}
					}
				});

		HttpUtil.addRequest(request);
	}

	/**
	 * Must be set before data arrives: it decides both whether refreshData adds the header and
	 * whether sidebar jumps add one to the position.
	 */
	boolean isHeaderVisiable = true;

	public void setHeaderVisiable(boolean isVisiable) {
		isHeaderVisiable = isVisiable;
	}

	protected void refreshData(BaseParser parser) {
		List<SortModel> sortModels;
		if (mISlected && !mCreateGroup) {
			sortModels = ((ParserChatAttention) parser).getSortModels();
		} else {
			sortModels = ((ParserAttention) parser).getSortModels();
		}
		// An empty or null result keeps the previous mDataList, so old rows remain on screen.
		if (sortModels != null && sortModels.size() > 0) {
			mDataList = sortModels;
		}
		if (isHeaderVisiable) {
			// Removing the header first stops repeated refreshes from stacking several copies of
			// it.
			mListView.removeHeaderView(mHeaderView);
			mListView.addHeaderView(mHeaderView);
		}
		if (mDataList != null) {
			Collections.sort(mDataList, pinyinComparator);
			refreshListData(mDataList);
			// Caching runs on a pool thread and serializes a copy of the list shown on screen.
			mCacheList = new ArrayList<SortModel>(mDataList);
			CommonThreadPoolFactory.getDefaultExecutor().execute(cacheRunnable);

			// The "friends_data_notify" intent goes through the activity's global sendBroadcast,
			// not the local manager used above.
			Intent intent = new Intent();
			intent.setAction("friends_data_notify");
			Activity activity = getActivity();
			if (activity != null) {
				activity.sendBroadcast(intent);
			}
		}
	}

	/**
	 * With caching on, only models whose AttentionData has follow_status 3 are shown; for example,
	 * statuses 3, 1, 3 give two rows, while mDataList and the cache keep all three.
	 */
	private void refreshListData(List<SortModel> mDataList) {
		if (mAdatper != null) {
			if (mUseCache) {
				List<SortModel> sortModelFriendLists = new ArrayList<SortModel>();
				for (SortModel sortModel : mDataList) {
					if (sortModel != null) {
						AttentionData attentionData = sortModel.getAttentionData();
						if (attentionData != null) {
							int follow_status = attentionData.getFollow_status();
							if (3 == follow_status) {
								sortModelFriendLists.add(sortModel);
							}
						}
					}
				}
				mAdatper.updateListView(sortModelFriendLists);
			} else {
				mAdatper.updateListView(mDataList);
			}
		}
		showEmpty();
	}

	/**
	 * Volatile so the pool thread running cacheRunnable sees the copy made on the main thread;
	 * each refresh replaces it with a new copy, so later changes to mDataList do not reach a write
	 * in progress.
	 */
	private volatile List<SortModel> mCacheList;

	Runnable cacheRunnable = new Runnable() {
		@Override
		public void run() {
			cacheData();
		}
	};

	/**
	 * Writes the list to "friendlist" plus the user id in the app cache directory, one file per
	 * user; with no user id nothing is written. Every element must be Serializable, otherwise
	 * ObjectOutputStream throws an IOException that is caught here.
	 */
	private void cacheData() {
		List<SortModel> cacheList = mCacheList;
		if (cacheList != null && !TextUtils.isEmpty(UserData.getUid())) {
			String cacheDir = App.getContext().getCacheDir().toString()
					+ "/friendlist" + UserData.getUid();
			ObjectOutputStream oos = null;
			try {
				oos = new ObjectOutputStream(new FileOutputStream(
						new File(cacheDir)));
				oos.writeObject(cacheList);
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (oos != null)
					try {
						oos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
			}
		}
	}

	/**
	 * Runs on the calling thread. With no user id it does nothing at all, neither reading nor
	 * requesting; a missing file goes straight to the network.
	 */
	private void readCacheData() {
		if (!TextUtils.isEmpty(UserData.getUid())) {
			String cacheDir = App.getContext().getCacheDir().toString()
					+ "/friendlist" + UserData.getUid();
			File f = new File(cacheDir);
			if (!f.exists()) {
				requestNetData();
				return;
			}
			ObjectInputStream ois = null;
			FileInputStream fis = null;
			try {
				fis = new FileInputStream(f);
				ois = new ObjectInputStream(fis);
				// On a read or class failure mDataList keeps its previous value, and the check
				// below then falls back to the network if it is empty.
				mDataList = (List<SortModel>) ois.readObject();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} finally {
				// Closing the object stream also closes the file stream under it; the file stream
				// is closed alone only when the object stream was never built.
				if (ois != null)
					try {
						ois.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				else if (fis != null)
					try {
						fis.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
			}
			// The expertList file is opened and closed but not read. Then the list is shown, or
			// fetched when empty.
			String expertListDir = App.getContext().getCacheDir().toString()
					+ "/expertList" + UserData.getUid();
			f = new File(expertListDir);
			if (f.exists()) {
				// 仅打开并关闭专家列表缓存，不读取内容
				ois = null;
				fis = null;
				try {
					fis = new FileInputStream(f);
					ois = new ObjectInputStream(fis);
				} catch (IOException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (ois != null)
						try {
							ois.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					else if (fis != null)
						try {
							fis.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
				}
			}
			if (mDataList != null && mDataList.size() > 0) {
				refreshListData(mDataList);
			} else {
				requestNetData();
			}
		}
	}

	/**
	 * Needs at least one selected friend; otherwise a toast asks for one and no request is sent.
	 */
	protected void addGroupMember() {
		if (mSelectMap == null || mSelectMap.size() == 0) {
			new ToastView(
					App.getContext().getResources().getString(
							R.string.please_select_friends)).showCenter();
			return;
		}
		showProgress(); // 自动展示加载动画

		// Ids come from the HashMap keys, so their order is not the order in which friends were
		// picked.
		ArrayList<String> userIds = new ArrayList<String>();
		Iterator<Map.Entry<String, View>> iterator = mSelectMap.entrySet()
				.iterator();
		while (iterator.hasNext()) {
			Map.Entry<String, View> tag = iterator.next();
			userIds.add(tag.getKey());
			L.e("addGroupMember userId " + tag.getKey());
		}
		GroupChatUtil.groupAddMember(groupId, userIds, new ICallBack() {

			@Override
			public void onRespose(BaseParser parser) {
				dismissPD();
				// On success the activity closes; on failure the tips are shown and the screen
				// stays open for another try.
				if (TextUtils.equals(parser.getCode(), "0")) {
					if (getActivity() != null) {
						getActivity().finish();
					}
				} else {
					new ToastView(parser.getTips()).showCenter();
				}
				L.e("groupAddMember " + parser.getString());
			}
		});
	}

	protected void createGroupChat() {
		if (mSelectMap == null || mSelectMap.size() == 0) {
			new ToastView(
					App.getContext().getResources().getString(
							R.string.please_select_friends)).showCenter();
			return;
		}
		showProgress();
		ArrayList<String> userIds = new ArrayList<String>();
		Iterator<Map.Entry<String, View>> iterator = mSelectMap.entrySet()
				.iterator();
		while (iterator.hasNext()) {
			Map.Entry<String, View> tag = iterator.next();
			userIds.add(tag.getKey());
			L.e("createGroup userId " + tag.getKey());
		}

		// The title is the user's nickname, "、", then the first selected friend's name from the
		// local friend table plus the and_so_on text; for example "Li、Wang" followed by that text.
		// If that friend is not in the table, the title ends at "、".
		String title = UserData.getNickname(App.getContext()) + "、";
		for (int i = 0; i < 1; i++) {
			Friend groupFriend = RongYunUtil
					.getFriendDB(userIds.get(i));
			if (groupFriend != null)
				title += groupFriend.getUsername() + this.getString(R.string.and_so_on);
		}
		if (TextUtils.isEmpty(title)) {
			title = App.getContext().getResources().getString(R.string.discussion);
		}

		// Copied to a final local so the callback can pass the same title to startGroupChat.
		final String tempTitle = title;
		GroupChatUtil.createGroup(title, userIds, new ICallBack() {

			@Override
			public void onRespose(BaseParser parser) {
				dismissPD();
				// Success needs both a "response" object and a non-empty "gid" in it; a failure
				// code shows the tips and also closes the activity, unlike addGroupMember.
				if (TextUtils.equals(parser.getCode(), "0")) {
					JSONObject resObj = parser.getJsonObject().optJSONObject(
							"response");
					if (resObj == null) {
						new ToastView("数据加载失败").showCenter();
						return;
					}
					String gid = resObj.optString("gid");
					if (TextUtils.isEmpty(gid)) {
						new ToastView("群组ID为空").showCenter();
					} else {
						if (getActivity() != null) {
							RongIM.getInstance().startGroupChat(getActivity(),
									gid, tempTitle);
							getActivity().finish();
						}
					}
				} else {
					new ToastView(parser.getTips()).showCenter();
					if (getActivity() != null) {
						getActivity().finish();
					}
				}
			}
		});
	}

	/**
	 * Toggles by user id: a known id removes its avatar from the strip and the map, a new id adds
	 * a 32dp circular avatar with 5px padding, tagged with the id under the key R.id.ll_content.
	 */
	protected void addSelectedView(AttentionData sortModel) {
		String tagId = sortModel.getId();
		if (mSelectMap.containsKey(tagId)) {
			View view = mSelectMap.get(tagId);
			ll_content.removeView(view);
			mSelectMap.remove(tagId);
			measureHsvWidth();
		} else {
			ImageView imageView = new ImageView(ll_content.getContext());
			imageView.setTag(R.id.ll_content, sortModel.getId());
			imageView.setPadding(5, 5, 5, 5);
			ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
					DensityUtil.dip2px(App.getContext(), 32),
					DensityUtil.dip2px(App.getContext(), 32));
			imageView.setLayoutParams(layoutParams);
			ImageLoader.getInstance().displayImage(sortModel.getHead_ico(),
					imageView, AppUtils.avatorCircleOptions);
			ll_content.addView(imageView);
			mSelectMap.put(tagId, imageView);
			measureHsvWidth();
		}
	}

    protected void measureHsvWidth() {
        // Posted so it runs after the strip is laid out again. The scroller is capped at 70% of
        // the screen width, for example 756px on a 1080px screen, and scrolled fully right so the
        // newest avatar stays in view; below that it wraps its content.
        ll_content.post(new Runnable() {
            @Override
            public void run() {
                L.e("hsv.getMeasuredWidth() " + hsv.getMeasuredWidth() + " mScreenWidth * 0.75 " + mScreenWidth * 0.7 + "  ll_content.getMeasuredWidth() " + ll_content.getMeasuredWidth());
                if (hsv.getMeasuredWidth() >= mScreenWidth * 0.7) {
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int)(mScreenWidth * 0.7), ViewGroup.LayoutParams.MATCH_PARENT);
                    hsv.setLayoutParams(layoutParams);
                    hsv.fullScroll(View.FOCUS_RIGHT);
                } else {
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    hsv.setLayoutParams(layoutParams);
                }
            }
        });
    }

	/**
	 * Holds the row's child views, looked up once per inflated row and kept in the row's tag.
	 */
	private static class ViewHolder {
		ImageView imageView;
		TextView tvName, tvSpecial, tvLetters, tvHospital;
		View view_divider, view_divider2;
		ImageView iv_select, iv_fllowstatus, iv_authen_first;
		private ImageView ivLevel;
	}

	/**
	 * Also serves as the sidebar's section indexer, with sections identified by character codes
	 * rather than indexes into getSections.
	 */
	protected class MyFriendAdapter extends BaseAdapter implements
			SectionIndexer {
		private List<SortModel> mList = new ArrayList<SortModel>();

		public MyFriendAdapter() {
		}

		/**
		 * Stores the given list itself, not a copy, so later changes to that list, such as the
		 * receiver clearing mDataList, show on the next redraw.
		 */
		public void updateListView(List<SortModel> list) {
			mList = list;
			notifyDataSetChanged();
		}

		public void clear() {
			mList.clear();
		}

		@Override
		public int getCount() {
			return mList == null ? 0 : mList.size();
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
			// The section is the character code of the first sort letter as stored, for example 65
			// for "A".
			return mList.get(position).getSortLetters().charAt(0);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			AttentionData attentionData = mList.get(position)
					.getAttentionData();
			ViewHolder viewHolder = null;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = View.inflate(getActivity(),
						R.layout.myfriend_itemv2, null);
				viewHolder.imageView = (ImageView) convertView
						.findViewById(R.id.icon_header_first);
				viewHolder.tvName = (TextView) convertView
						.findViewById(R.id.tv_name_first);
				viewHolder.tvSpecial = (TextView) convertView
						.findViewById(R.id.tv_special_first);
				viewHolder.iv_authen_first = (ImageView) convertView
						.findViewById(R.id.iv_authen_first);
				viewHolder.tvLetters = (TextView) convertView
						.findViewById(R.id.catalog);
				viewHolder.iv_select = (ImageView) convertView
						.findViewById(R.id.iv_ischeck);
				viewHolder.tvHospital = (TextView) convertView
						.findViewById(R.id.tv_hospital);
				viewHolder.view_divider = convertView
						.findViewById(R.id.view_divider);
				viewHolder.view_divider2 = convertView
						.findViewById(R.id.view_divider2);
				viewHolder.iv_fllowstatus = (ImageView) convertView
						.findViewById(R.id.iv_fllowstatus);
				viewHolder.ivLevel = (ImageView) convertView.findViewById(R.id.iv_level);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// The letter header is shown only on the first row of a section, and the divider is
			// hidden when the next row starts a new section. For rows A, A, B: row 0 shows "A",
			// row 1 hides its divider, and row 2 shows "B" and, being last, divider2.
			int section = getSectionForPosition(position);
			viewHolder.view_divider.setVisibility(View.VISIBLE);
			if (position == getPositionForSection(section)) {
				viewHolder.tvLetters.setVisibility(View.VISIBLE);
				viewHolder.tvLetters.setText(mList.get(position)
						.getSortLetters());

				int nextPos = position + 1;
				if (nextPos >= 1 && nextPos < mList.size()) {
					int nextSection = getSectionForPosition(nextPos);
					if (section != nextSection) {
						viewHolder.view_divider.setVisibility(View.GONE);
					}
				}
			} else {
				viewHolder.tvLetters.setVisibility(View.GONE);

				int nextPos = position + 1;
				if (nextPos >= 1 && nextPos < mList.size()) {
					int nextSection = getSectionForPosition(nextPos);
					if (section != nextSection) {
						viewHolder.view_divider.setVisibility(View.GONE);
					}
				}
			}

			if (position == mList.size() - 1) {
				viewHolder.view_divider.setVisibility(View.GONE);
				viewHolder.view_divider2.setVisibility(View.VISIBLE);
			} else {
				viewHolder.view_divider2.setVisibility(View.GONE);
			}

			if (mISlected) {
				viewHolder.iv_select.setVisibility(View.VISIBLE);
			} else {
				viewHolder.iv_select.setVisibility(View.GONE);
			}
			ImageLoader.getInstance().displayImage(attentionData.getHead_ico(),
					viewHolder.imageView, AppUtils.avatorCircleOptions);
			// Falls back to share_desc when the user name is empty.
			String username = attentionData.getUsername();
			if (!TextUtils.isEmpty(username)) {
				viewHolder.tvName.setText(username);
			} else {
				viewHolder.tvName.setText(attentionData.getShare_desc());
			}
			viewHolder.tvSpecial.setText(attentionData.getSpecialty() + " "
					+ attentionData.getPost_title());
			viewHolder.iv_fllowstatus.setVisibility(View.GONE);
			if (attentionData.getFollow_status() == 3) {
				viewHolder.iv_fllowstatus.setVisibility(View.VISIBLE);
				viewHolder.iv_fllowstatus
						.setImageResource(R.drawable.icon_friend_each);
			}
			UserBusinessUtils.setMasterInfo(viewHolder.tvName, attentionData.getAdmin_level());
			viewHolder.tvHospital.setText(attentionData.getPractice_hospital());
			UserBusinessUtils.setVerifySex(attentionData.getIs_expert(), attentionData.getIsinside(),
					attentionData.getSex(), attentionData.getVerified_status(), viewHolder.iv_authen_first);

			// Rows with in_group "1" always show the subscribe_no icon, whatever their selection
			// flag.
			if (!TextUtils.isEmpty(attentionData.getIn_group())
					&& TextUtils.equals(attentionData.getIn_group(), "1")) {
				viewHolder.iv_select.setImageResource(R.drawable.subscribe_no);
			} else if (attentionData.isIs_selected()) {
				viewHolder.iv_select
						.setImageResource(R.drawable.invite_item_selected);
			} else {
				viewHolder.iv_select
						.setImageResource(R.drawable.message_original);
			}

			// Outside selection mode, tapping the avatar opens that user's home page instead of
			// the row's item click.
			if (!mISlected) {
				viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						UserBusinessUtils.startOtherHomePage(view.getContext(), attentionData.getId());
					}
				});
			}

			return convertView;
		}
	}

	/**
	 * Two empty states: with no data at all, the header's llEmpty is shown; with data but no rows
	 * in the adapter, after a filter or the follow-status filter, the base empty view offers a
	 * search over all users.
	 */
	protected void showEmpty() {
		if (mDataList != null && mDataList.size() != 0) {
			llEmpty.setVisibility(View.GONE);
			if (mAdatper == null || mAdatper.isEmpty()) {
				showEmptyView(true);
				setTipsText("没有搜索到任何相关好友");
				setActionText("在社区所有用户中搜索");
			} else {
				hideEmptyView();
			}
		} else {
			llEmpty.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void clickToReload() {
		super.clickToReload();
		// Opens the full search screen with the last query typed into the box, with key_content
		// set to 1.
		getActivity().startActivity(
				new Intent(getActivity(), WholeSearchActivity.class).putExtra(
						"search_key", searchKey).putExtra(
								"key_content", 1));
		getActivity().overridePendingTransition(
				R.anim.ralmetix_photo_picker_activity_open, R.anim.medlithger_activity_stay);
	}

	/**
	 * An empty query restores mDataList itself. Otherwise a row matches when its name contains the
	 * query or the value PingYinUtil.getPingYin returns for it starts with the query, for example
	 * "li". Experts (is_expert "1") are matched by true name, others by user name.
	 */
	protected void filterData(String filterStr) {
		searchKey = filterStr;
		List<SortModel> filterDateList = new ArrayList<SortModel>();
		if (TextUtils.isEmpty(filterStr)) {
			filterDateList = mDataList;
		} else {
			filterDateList.clear();
			for (SortModel sortModel : mDataList) {
				AttentionData item = sortModel.getAttentionData();
				String name;
				if (TextUtils.equals(item.getIs_expert(), "1")) {
					name = item.getTruename();
				} else {
					name = item.getUsername();
				}
				if (name.indexOf(filterStr) != -1
						|| PingYinUtil.getPingYin(name).startsWith(filterStr)) {
					filterDateList.add(sortModel);
				}
			}
		}
		Collections.sort(filterDateList, pinyinComparator);
		refreshListData(filterDateList);
	}

	@Override
	public void onClick(View v) {
		// The search box and bar reach this method only when initView registered them.
		switch (v.getId()) {
		case R.id.iv_title_left:
			getActivity().finish();
			break;
		case R.id.iv_title_right:
			gotoCreateGroup();
			break;
		case R.id.et_search:
		case R.id.ll_search:
			JumpUtil.intentSearchFriendGroupFragment(getActivity());
			break;
		}
	}

	/**
	 * Does nothing once the fragment is detached; otherwise it opens the same add-friend screen as
	 * the header's contact entry.
	 */
	protected void gotoCreateGroup() {
		if (getActivity() == null) {
			return;
		}
		JumpUtil.intentAddFriendActivity(getActivity(), "letter", "1");
		UMUtil.onEvent("DoctoAddNewDoct");
	}

	@Override
	public void setMenuVisibility(boolean menuVisible) {
		// Hides the soft keyboard when the fragment stops being the visible menu page, for example
		// when a pager swipes away from it.
		if (!menuVisible && mClearEditText != null) {
			AppUtils.hideKeyboard(getActivity(), mClearEditText);
		}
	}
}
