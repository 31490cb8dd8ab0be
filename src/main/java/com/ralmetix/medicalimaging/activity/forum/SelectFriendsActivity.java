/*
 * Shows the user's friends in a checkable list and returns the chosen ones to the caller. Ids
 * passed in "selectedIds" are checked in advance once the list arrives from user/myfriend. A tap
 * on a row flips its checkbox and records the state by position in the adapter's
 * SparseBooleanArray; new checks are refused once MAX_SELECTED_FRIEND_NUM rows are checked. Every
 * exit goes through finish, which cuts the loaded list down to the checked positions and returns
 * it as "selectFriends".
 */
package com.ralmetix.medicalimaging.activity.forum;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.base.BaseActivity;
import com.ralmetix.medicalimaging.adapter.InviteFriendsAdapterV2;
import com.ralmetix.medicalimaging.bean.forum.MyFriendsBean;
import com.ralmetix.medicalimaging.parse.ParserMyFriend;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpParams;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.MedicalRequest;
import com.ralmetix.medicalimaging.utils.ConstantsNew;
import com.ralmetix.medicalimaging.widget.ToastView;

import java.util.ArrayList;
import java.util.Iterator;

/* 选择聊天好友 */
public class SelectFriendsActivity extends BaseActivity{

	private TextView mTitle;
	private ListView mListView;
	private View mIvBack;
	private Button mBtnDone;
	private ArrayList<MyFriendsBean> list = new ArrayList<MyFriendsBean>();
	private SelectFriendAdapter mSelectFriendAdapter;
	private String[] mSelectedUserIds;
	private SparseBooleanArray isSelected = new SparseBooleanArray();
	
	/**
	 * The cap that CheckSelectedListOutOfSize enforces on how many rows can be checked.
	 */
	private static int MAX_SELECTED_FRIEND_NUM = 10;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_friends_activity);
		mListView = (ListView) findViewById(android.R.id.list);
		mTitle = (TextView) findViewById(R.id.tvTitleName);
		mTitle.setText(getResources().getString(R.string.select_contacts));
		mIvBack = findViewById(R.id.iv_lesion_classify_back);
		mIvBack.setOnClickListener(this);
		mBtnDone = (Button) findViewById(R.id.tvTitleBtnRightButton);
		mBtnDone.setVisibility(View.VISIBLE);
		mBtnDone.setText(getResources().getString(R.string.finish));
		mBtnDone.setOnClickListener(this);
		mSelectedUserIds = (getIntent()).getStringArrayExtra("selectedIds");
		initEmptyView(mListView);
		requestData();
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		
		switch(v.getId()){
		case R.id.iv_lesion_classify_back:{
			this.finish();
			break;
		}
		case R.id.tvTitleBtnRightButton:{
			// Both title buttons end in finish, so the result is set the same way whichever one is
			// pressed.
			finish();
			break;
		}
		}
	}
	
	@Override
	public void finish() {
		// The result has to be set before super.finish, or the caller would not receive it.
		setResultData();
		super.finish();
	}
	
	private void setResultData(){
		// The list stays empty when no friends were loaded, and RESULT_OK is then returned with no
		// data. It becomes non-empty only in refreshData, where the adapter is also created, so
		// the adapter exists in the else branch.
		if(list.size() == 0){
			setResult(RESULT_OK);
		} else {
			Intent intent = new Intent();
			Iterator<MyFriendsBean> iterable = list.iterator();
			int i = 0;
			isSelected = mSelectFriendAdapter.getIsSelected();
			// i counts original positions, including removed ones, so it matches the adapter's
			// keys. Example: three friends with only position 1 checked removes 0, keeps 1 and
			// removes 2, leaving one.
			while (iterable.hasNext()) {
				iterable.next();
				if (!isSelected.get(i, false)) {
					iterable.remove();
				}
				i++;
			}
			intent.putExtra("selectFriends", list );
			setResult(RESULT_OK, intent);
		}
	}

	private void requestData(){
		MedicalRequest request = new MedicalRequest<BaseParser>(
				ConstantsNew.BASE_URL + "user/myfriend", HttpParams.getRequestJsonString("user/myfriend", null), new ParserMyFriend(), new ICallBack() {
					
					@Override
					public void onRespose(BaseParser result) {
						ParserMyFriend myFriendParser = (ParserMyFriend)result;
						refreshData(myFriendParser);
					}
				});
		HttpUtil.addRequest(request);
	}

	private void refreshData(ParserMyFriend result){
		this.dismissPd();
		// A null or empty reply shows the empty view and leaves list empty, so finish returns no
		// data.
		if((result).getList()==null || (result).getList().size() == 0){
			this.showEmptyView();
			return;
		}
		list = (result).getList();
		// The adapter is built and pre-checked only on the first non-empty reply.
		if(mSelectFriendAdapter == null){
			mSelectFriendAdapter = new SelectFriendAdapter(this);
			mSelectFriendAdapter.setData(list);
			mSelectFriendAdapter.setSelectedIds(mSelectedUserIds); //预先选择的item
			mListView.setAdapter(mSelectFriendAdapter);
			mListView.setOnItemClickListener(mOnItemClickListener);
			this.hideEmptyView();
		}
	}

	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Assumes each row's tag is an InviteFriendsAdapterV2.UserViewHolder set by the parent
			// adapter.
			InviteFriendsAdapterV2.UserViewHolder holder = (InviteFriendsAdapterV2.UserViewHolder)view.getTag();
			// The row's current state is passed in, so a checked row can always be unchecked even
			// when the cap is reached.
			if(!CheckSelectedListOutOfSize(MAX_SELECTED_FRIEND_NUM,holder.mCheckBox.isChecked())){
				holder.mCheckBox.toggle();
				mSelectFriendAdapter.getIsSelected().put(position, holder.mCheckBox.isChecked());
			}
			mSelectFriendAdapter.notifyDataSetChanged();
		}
	};
	/**
	 * Counts only true values, so rows that were unchecked later stay in the array as false and do
	 * not count. With 10 true entries and an unchecked row tapped, selectedNum is 10, which is at
	 * least 10, so a toast is shown and true stops the toggle.
	 */
	private Boolean CheckSelectedListOutOfSize(int maxSize,Boolean isCurrentItemCheck)
	{
		int selectedNum=0;
		SparseBooleanArray rawSelectList=mSelectFriendAdapter.getIsSelected();
		for(int i=0;i<rawSelectList.size();i++)
		{
			if(rawSelectList.valueAt(i)==true)
				selectedNum++;
		}
		if(selectedNum>=maxSize&&!isCurrentItemCheck)
		{
			new ToastView("最多只能选择"+maxSize+"个").showCenter();
			return true;
		}
		return false;
	}
	private class SelectFriendAdapter extends InviteFriendsAdapterV2{

		String[] selectedIds;
		
		public SelectFriendAdapter(Context context) {
			super(context);
		}
		
		@Override
		public void setSelectedIds(String[] arr){
			if(arr == null || arr.length == 0)
				return;
			selectedIds = arr;
			for(String id : selectedIds){
				setPositionCheck(id, true);
			}
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View retView = null;
			retView = super.getView(position, convertView, parent);
			return retView;
		}
		
	}
	
}
