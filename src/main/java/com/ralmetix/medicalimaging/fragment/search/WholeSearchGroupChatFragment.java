/*
 * Searches group chats by keyword and lists them, falling back to recommended groups when the
 * search finds none. Keywords arrive through requestQuery or through local broadcasts registered
 * in onCreate, and an exit-group broadcast reruns the current search. requestSearch cancels both
 * pending requests, clears the adapter and posts the search. parserData either shows the results
 * with a count or calls requestCommendData, whose result fills the list under a recommendation
 * heading or shows the empty view. Tapping a row opens the group chat for members and the join
 * screen for everyone else.
 */
package com.ralmetix.medicalimaging.fragment.search;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.chat.ChatJoinGroupActivity;
import com.ralmetix.medicalimaging.adapter.chat.GroupChatSearchAdapter;
import com.ralmetix.medicalimaging.app.App;
import com.ralmetix.medicalimaging.bean.GroupChat;
import com.ralmetix.medicalimaging.bean.usercenter.UserData;
import com.ralmetix.medicalimaging.fragment.base.BaseFragment;
import com.ralmetix.medicalimaging.parse.GroupChatParser;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpParams;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.MedicalRequest;
import com.ralmetix.medicalimaging.utils.BroadCastManagerUtil;
import com.ralmetix.medicalimaging.utils.Constants;
import com.ralmetix.medicalimaging.utils.ConstantsNew;
import com.ralmetix.medicalimaging.utils.L;
import com.ralmetix.medicalimaging.widget.ToastView;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 群聊搜索板块
 */
public class WholeSearchGroupChatFragment extends BaseFragment implements AdapterView.OnItemClickListener {
	private ListView listView;
	/**
	 * Latest search results, replaced by the parser's list on each successful search.
	 */
	private List<GroupChat> chartList;
	private List<GroupChat> reCommendList;
	private GroupChatSearchAdapter adapter;
	private TextView groupTip;
	private View view;
	/**
	 * Last keyword searched. requestQuery and the search broadcast skip a keyword equal to it, and
	 * clearQueryData resets it.
	 */
	private String searchKey;
	/**
	 * Both requests are kept so requestSearch and onDestroyView can cancel them.
	 */
	private MedicalRequest searchRequest;
	private MedicalRequest recommendRequest;
	public static WholeSearchGroupChatFragment newInstance() {
		WholeSearchGroupChatFragment f = new WholeSearchGroupChatFragment();
		return f;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered in onCreate and unregistered in onDestroy, so the receiver lives on across
		// recreations of the view.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.medicallighter.exit_group");
		filter.addAction(Constants.SEARCH_GROUP_CHAT);
		filter.addAction(Constants.SEARCH_GROUP_CHAT_RECOMMAND);
		LocalBroadcastManager.getInstance(App.getContext()).registerReceiver(receiver, filter);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_whole_search_group_chat,container,false);
		return view;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
		// Runs after initView so that listView already exists.
		initEmptyView(view, listView);
	}

	//发起搜索
	private void requestSearch() {
		// Both requests are cancelled so a stale search or recommendation response cannot fill the
		// list after a new keyword.
		if(searchRequest != null)
		searchRequest.cancel();
		if(recommendRequest != null)
		recommendRequest.cancel();
		adapter.cleanData();
		showProgress();
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("q", searchKey);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Sends the keyword as "q"; code "0" means success, and any other code shows the server
		// tip.
		searchRequest  =  new MedicalRequest<GroupChatParser>(ConstantsNew.BASE_URL +"forum/imapi/ryim_group_search", HttpParams.getRequestJsonString("forum/imapi/ryim_group_search",jsonObject),
				new GroupChatParser(), new ICallBack() {
			@Override
			public void onRespose(BaseParser parser) {
				dismissPD();
				if("0".equals(parser.getCode())){
					parserData(parser);
				}else{
					new ToastView(parser.getTips()).showCenter();
				}
			}
		});
		HttpUtil.addRequest(searchRequest);
	}

	//如果搜索没结果获取推荐的群聊信息
	private void requestCommendData() {
		JSONObject jsonObject = new JSONObject();
		try {
			// Recommendations depend only on the user id, not on the keyword.
			jsonObject.put("uid", UserData.getUid(getActivity()));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		recommendRequest = new MedicalRequest<GroupChatParser>(ConstantsNew.BASE_URL +"forum/imapi/ryim_group_recommend", HttpParams.getRequestJsonString("forum/imapi/ryim_group_recommend",jsonObject),
				new GroupChatParser(), new ICallBack() {
			@Override
			public void onRespose(BaseParser parser) {
				dismissPD();
				if("0".equals(parser.getCode())){
					parserRecommendData(parser);
				}else{
					ToastView toast= new ToastView(getActivity(), parser.getTips());
					toast.showCenter();
					// A failed recommendation also hides the heading, so no stale count remains.
					setTipStatus(View.GONE);
				}

			}
		});

		HttpUtil.addRequest(recommendRequest);
	}


	private void parserRecommendData(BaseParser parser) {
		GroupChatParser chatParser = (GroupChatParser) parser;
		reCommendList = chatParser.getChartList();
		adapter.setData(reCommendList);
		// With no recommendations, the empty view shows a not-found text and the heading is
		// hidden.
		if(adapter == null || adapter.getCount() <= 0){
			showEmptyView();
			setTipsText("没找到任何相关群");
			setTipStatus(View.GONE);
		}else{
			hideEmptyView();
			groupTip.setText("热门群聊推荐");
			setTipStatus(View.VISIBLE);
		}
	}

	//数据解析
	private void parserData(BaseParser parser) {
		GroupChatParser chatParser = (GroupChatParser) parser;
		chartList = chatParser.getChartList();
		//搜索没找到相关的群聊，就弹出推荐的内容
		if(chartList == null || chartList.size() == 0){
			requestCommendData();
		}else{
			hideEmptyView();
			adapter.setData(chartList);
			// E.g. three results set the heading to 共有3个相关群聊.
			groupTip.setText("共有" + chartList.size() + "个相关群聊");
			setTipStatus(View.VISIBLE);
		}
	}


	private void setTipStatus(int visible) {
			groupTip.setVisibility(visible);
	}

	private void initView() {
		chartList = new ArrayList<GroupChat>();
		reCommendList = new ArrayList<GroupChat>();
		groupTip = (TextView) view.findViewById(R.id.group_tip);
		listView = (ListView) view.findViewById(R.id.list_view);
		adapter = new GroupChatSearchAdapter(getActivity());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Clicks are ignored while the list is empty.
		if(adapter == null || adapter.getCount() < 1)return;
		GroupChat groupChat = adapter.getItem(position);
		if(TextUtils.equals(groupChat.getIn_group(),"1")){//用户已经加入该聊天室
			/*
			*gid:群id
			*groupName:群名
			 */
			RongIM.getInstance().startGroupChat(getActivity(),groupChat.getGid(),groupChat.getGname());
		}else{
			// Non-members go to the join screen, with the group id in the "groupID" extra.
			startActivity(new Intent(getActivity(), ChatJoinGroupActivity.class)
					.putExtra("groupID",groupChat.getGid()));
		}
	}



	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Only this action reads the "s" extra. The recommendation action is registered but
			// has no branch here, so it does nothing.
			if(TextUtils.equals(action,Constants.SEARCH_GROUP_CHAT)){
				String key = intent.getStringExtra("s");
				if(!key.equals(searchKey)){//如果要搜索的关键字和最后的关键字不一样就发起搜索请求
					searchKey = key;
					L.i("searchKey: "+searchKey);
					// searchKey is updated before the emptiness check, so an empty keyword is
					// remembered and only shows a tip.
					if(TextUtils.isEmpty(searchKey)){
						new ToastView(getString(R.string.group_search_tip)).showCenter();
					}else{
						requestSearch();
					}
				}
			}else if(TextUtils.equals(action,"com.medicallighter.exit_group")){
				// After leaving a group, the last search reruns so the list reflects the change;
				// nothing happens when there is no keyword.
				if(!TextUtils.isEmpty(searchKey)){
					requestSearch();
				}
			}

		}
	};

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Pending requests are cancelled with the view, while the receiver stays registered until
		// onDestroy.
		if(recommendRequest != null)
		recommendRequest.cancel();
		if(searchRequest != null)
		searchRequest.cancel();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		BroadCastManagerUtil.unRegisterBroadCast(receiver);
	}

	/**
	 * Entry point for the host: a repeated keyword is ignored, and otherwise the list is cleared
	 * before the new search.
	 */
	public void requestQuery(String query) {
		if (!TextUtils.equals(query, searchKey)) {
			if (adapter != null) {
				adapter.cleanData();
			}
			showProgress();
			searchKey = query;
			requestSearch();
		}
	}

	/**
	 * Clearing the keyword makes the next requestQuery run even for the same keyword.
	 */
	public void clearQueryData() {
		searchKey = null;
	}
}
