/*
 * Shows the users invited to one post, fetched from the server by post id. newInstance puts the id
 * in the arguments, and onCreateView reads it back and wires row clicks. onActivityCreated builds
 * the adapter, registers a local broadcast receiver for check-state changes and starts the
 * request. On a "0" response code the list is converted by UserBusinessUtils.filledData into
 * mDataList and handed to the adapter with the post id; any other code shows the server tip as a
 * toast.
 */
package com.ralmetix.medicalimaging.fragment.userlist;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.adapter.MDTAdapter;
import com.ralmetix.medicalimaging.bean.SortModel;
import com.ralmetix.medicalimaging.bean.usercenter.AttentionData;
import com.ralmetix.medicalimaging.fragment.base.BaseFragment;
import com.ralmetix.medicalimaging.net.response.MDTResponse;
import com.ralmetix.medicalimaging.parse.ParserAttention;
import com.ralmetix.medicalimaging.receiver.InviteBroadcastReceiver;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpParams;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.MedicalRequest;
import com.ralmetix.medicalimaging.utils.ConstantsNew;
import com.ralmetix.medicalimaging.utils.Json_U;
import com.ralmetix.medicalimaging.utils.controller.JumpUtil;
import com.ralmetix.medicalimaging.utils.controller.UserBusinessUtils;
import com.ralmetix.medicalimaging.widget.ToastView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的邀请
 */
public class AllEYaoQingFragment extends BaseFragment {

    /**
     * Built from the server list in refreshDataSuc and given to the adapter at the same time, so
     * list-view positions index straight into it.
     */
    private List<SortModel> mDataList;
    private ListView mListView;
    private MDTAdapter mAdapter;
    private String[] mIdmaps;
    private MedicalRequest mRequest;
	private String mPostId;


    /**
     * Each broadcast carries a user "id" and an "is_check" flag, which defaults to false, and
     * passes them to the adapter so the matching row's check state follows changes made on other
     * screens.
     */
    private InviteBroadcastReceiver mBroadcastReceiver = new InviteBroadcastReceiver() {

        @Override
        public void onReceive(Context context,Intent intent){
        	String id = intent.getStringExtra("id");
            boolean isCheck = intent.getBooleanExtra("is_check",false);
            mAdapter.setPositionCheck(id,isCheck);
        }

    };

    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,long id) {

            // The position indexes mDataList, which matches the adapter rows because both are set
            // together in refreshDataSuc.
            String userId = mDataList.get(position).getAttentionData().getId();
            JumpUtil.startOtherUserCenterActivity(getActivity(), userId);
        }
    };


	/**
	 * The post id travels in the arguments bundle, which Android keeps when it re-creates the
	 * fragment; onCreateView copies it into mPostId.
	 */
	public static AllEYaoQingFragment newInstance(String post_id){
        AllEYaoQingFragment fragment=new AllEYaoQingFragment();
        Bundle bundle= new Bundle();
        bundle.putString("post_id",post_id);
        fragment.setArguments(bundle);
        return fragment;
    }
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
    	View view=inflater.inflate(R.layout.fragment_invite_friend, container,false);
    	// Read each time the view is built; the same value goes into the request body and to the
    	// adapter.
    	mPostId=(String) getArguments().get("post_id");
        mListView = (ListView)view.findViewById(R.id.list_follows_activity);
        mListView.setOnItemClickListener(mOnItemClickListener);
        //初始化
        initEmptyView(view,mListView);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mAdapter=new MDTAdapter(getActivity(),false);
        mListView.setAdapter(mAdapter);
        // Check changes made elsewhere arrive as local "invite_common_action" broadcasts. The
        // receiver is registered here, once mAdapter is set, and removed in onDestroyView.
        IntentFilter filter = new IntentFilter();
        filter.addAction("invite_common_action");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mBroadcastReceiver, filter);
        //请求数据
        requestData();

    }


    @Override
    public void onDestroyView() {
        // Unregistering here pairs with the registration in onActivityCreated, so a re-created
        // view does not leave an extra receiver tied to an old adapter.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mBroadcastReceiver);
        super.onDestroyView();

    }

    //初始化数据
    private void initData() {
        HttpUtil.addRequest(createRequest());
    }


    private void requestData(){
    	// The dialog is cancelable and is dismissed either in the success branch or in
    	// refreshDataErr.
    	showProgress(R.string.hold_on,true);
        initData();
    }

    /*** 请求被邀请用户数据
     */
    private MedicalRequest createRequest(){

    	JSONObject jsonObject=new JSONObject();
		try {
			jsonObject.put("post_id", mPostId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	  // The endpoint path is used twice: once in the URL and once given to HttpParams, which
    	  // wraps the post_id JSON into the request body. The request is also kept in mRequest.
    	  mRequest=new MedicalRequest<>(ConstantsNew.BASE_URL+"ealliance/EAlliance/getInvitedUser",
  				HttpParams.getRequestJsonString("ealliance/EAlliance/getInvitedUser", jsonObject),
  				new ParserAttention(),
  				new ICallBack() {
  					@Override
  					public void onRespose(BaseParser parser) {
  						// A code of "0" marks success; any other code goes to refreshDataErr with
  						// the server's tip text.
  						if (TextUtils.equals(parser.getCode(),"0")) {
  							if (progressDialog.isShowing()) {
  								progressDialog.dismiss();
  							}
  							MDTResponse jiHuiZhenResponseVo = Json_U.json2Obj(
  									parser.getString(), MDTResponse.class);
  							if (jiHuiZhenResponseVo != null) {
  								List<AttentionData> response = jiHuiZhenResponseVo.getResponse();
  								// A missing or empty list leaves the rows already shown in place,
  								// and only the dialog is dismissed.
  								if (response!=null&&response.size()>0) {
  									refreshDataSuc(response);
								}
  								
  							}
  						}else {
  							refreshDataErr(parser.getTips());
  						}
  					}
  				});
    	return mRequest;
	}

    


   	private void refreshDataSuc(List<AttentionData> list) {
   		// The isShowing check prevents a second dismiss, because the success branch of the
   		// callback has already dismissed the dialog before calling this.
   		if (progressDialog.isShowing()) {
   			progressDialog.dismiss();
		}
   		//对数据进行处理
   		mDataList = UserBusinessUtils.filledData(list);
   		mAdapter.setData(mDataList,mPostId);
   	}
   	
   	
   	//点击刷新数据
    @Override
    protected void clickToReload() {
        super.clickToReload();
        // Reloading shows the progress dialog again and sends the same request with the stored
        // mPostId.
        requestData();
    }

    // 刷新数据失败
   	private void refreshDataErr(String tips) {
   		if (progressDialog.isShowing()) {
   			progressDialog.dismiss();
		}
   		// The tip text comes straight from the parser and is shown as a toast.
   		ToastView toast=new ToastView(getActivity(), tips);
   		toast.show();
   	}


}
