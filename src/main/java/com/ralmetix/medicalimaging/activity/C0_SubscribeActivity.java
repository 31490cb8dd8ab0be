/*
 * Lists subscribable forum threads in a two-column grid with sticky headers, switching between two
 * server-supplied types with a radio group, and copies subscription state into the local
 * SubScribeModel table. onCreate must run initUI, initData and loadData in that order. initUI
 * registers the add/remove receiver. initData creates the forum control object, which loadData
 * needs for its request. The response callback parses the JSON into SubscribeTypeBean, builds the
 * adapter from the type at mCheckedIndex, and stores subscribed threads from the first two types.
 * mList and mCheckedIndex are shared by that callback and the radio listener, which swaps data
 * only once both exist.
 */
package com.ralmetix.medicalimaging.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.alibaba.fastjson.JSON;
import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.adapter.forum.SubscribeAdapter;
import com.ralmetix.medicalimaging.app.App;
import com.ralmetix.medicalimaging.bean.usercenter.SubscribeContent;
import com.ralmetix.medicalimaging.bean.usercenter.SubscribePart;
import com.ralmetix.medicalimaging.bean.usercenter.SubscribeType;
import com.ralmetix.medicalimaging.bean.usercenter.SubscribeTypeBean;
import com.ralmetix.medicalimaging.db.model.SubScribeModel;
import com.ralmetix.medicalimaging.internet.control.MLControlObject_Forum;
import com.ralmetix.medicalimaging.net.MLApi_ResonpseHandler;
import com.ralmetix.medicalimaging.utils.Constants;
import com.ralmetix.medicalimaging.utils.DefalutDataUtil;
import com.ralmetix.medicalimaging.utils.FlurryTypes;
import com.ralmetix.medicalimaging.widget.CustomProgressDialog;
import com.ralmetix.medicalimaging.widget.ToastView;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;

import java.util.ArrayList;
import java.util.List;

public class C0_SubscribeActivity extends FragmentActivity implements View.OnClickListener{

	private TextView mTvLeftCancleBtn,mTvLeftBackBtn ,mTvTitleName;
	private ImageView iv_lesion_classify_back;

	private SubscribeAdapter mAdapter;

	private StickyGridHeadersGridView mGridView;

	private RadioGroup mRadioGroup;

	private MLControlObject_Forum mlco;

	private ArrayList<SubscribeType> mList;
	/**
	 * Index into mList of the type on screen; it starts at 1, so the second type shows first, and
	 * the radio buttons set it to 0 or 1.
	 */
	private int mCheckedIndex=1;

	protected CustomProgressDialog mProgressDialog;
	/**
	 * Keeps the local table in step with subscribe changes broadcast elsewhere. An add inserts a
	 * row with isRead 1, only if the threadId is new, and sets the "subscribe_change" flag. A
	 * remove deletes every row with that threadId.
	 */
	private BroadcastReceiver receiver=new BroadcastReceiver(){

	@Override
		public void onReceive(Context context, Intent intent) {
			String action=intent.getAction();
			String id=intent.getStringExtra("id");
			String name=intent.getStringExtra("name");
			if(TextUtils.equals(action, Constants.SUBSCRIBE_ADD_ACTION)){
				saveSubDataToDB(id, name,1);
				DefalutDataUtil.put("subscribe_change", true);
			}else if(TextUtils.equals(action, Constants.SUBSCRIBE_REMOVE_ACTION)){
				new Delete().from(SubScribeModel.class).where("threadId = ?",id).execute();
			}
		}
		
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A window feature must be requested before any content is set, so this precedes
		// super.onCreate and setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);	
		super.onCreate(savedInstanceState);
		setContentView(R.layout.c0_subscribe_activity);
		initUI();
		initData();
		loadData();
	}

	@Override
	protected void onStart() {
		super.onStart();
		FlurryTypes.onStartSession(this);
		FlurryTypes.onEvent("community_enter_sub");
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryTypes.onEndSession(this);
		FlurryTypes.onEvent("community_leave_sub");
	}

	private void initUI(){
		mTvLeftCancleBtn = (TextView) findViewById(R.id.tvTitleBtnLeftButton);
		mTvLeftBackBtn = (TextView) findViewById(R.id.tvTitleArrowBtnLeft);
		mTvTitleName =(TextView)findViewById(R.id.tvTitleName);
		iv_lesion_classify_back = (ImageView) findViewById(R.id.iv_lesion_classify_back);
		iv_lesion_classify_back.setVisibility(View.VISIBLE);
		mTvTitleName.setText(getString(R.string.subscribe_title));
		mTvLeftCancleBtn.setVisibility(View.VISIBLE);
		mTvLeftBackBtn.setVisibility(View.VISIBLE);
		mTvLeftCancleBtn.setOnClickListener(this);
		mTvLeftBackBtn.setOnClickListener(this);
		mRadioGroup=(RadioGroup)findViewById(R.id.rd_radio_group);
		mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch(checkedId){
				case R.id.rb_button1:
					mCheckedIndex=0;
					break;
				case R.id.rb_button2:
					mCheckedIndex=1;
					break;
				}
				// Covers a tap before the response arrives or a short list: with one type in
				// mList, index 1 fails the size check and the grid keeps its data.
				if(mAdapter!=null&&mList!=null&&mCheckedIndex<mList.size()){
					mAdapter.swapData(mList.get(mCheckedIndex));
				}
			}
		});
		mGridView=(StickyGridHeadersGridView)findViewById(R.id.list);
		mGridView.setNumColumns(2);
		IntentFilter filter=new IntentFilter();
		filter.addAction(Constants.SUBSCRIBE_ADD_ACTION);
		filter.addAction(Constants.SUBSCRIBE_REMOVE_ACTION);
		// Uses the application context's manager, the same one onDestroy unregisters from.
		LocalBroadcastManager.getInstance(App.getContext()).registerReceiver(receiver, filter);
	}
	private void initData(){
		mlco = new MLControlObject_Forum();
		// Built on the main looper so the toast shows on the UI thread; only message code 2, a
		// failed request, produces a network-check toast.
		mlco.setHandler(new Handler(getMainLooper()){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
					case 2:
					{
						ToastView toast= new ToastView("请求失败,请检查网络设置!");
							toast.showCenter();
					}
						
						break;
					default:
						break;
				}
			}
		});
	}
	
	private void loadData(){
		// The dialog is cancelable, so back closes it; the response handler is set before the
		// request so the result reaches it.
		showProgress(R.string.hold_on,true);
		mlco.setResonpseHandler(getSubscribeTypeWeightRequestHandler());
		mlco.doSubscribeTypeWeightResult(this);
	}
	private MLApi_ResonpseHandler getSubscribeTypeWeightRequestHandler() {
		final C0_SubscribeActivity activity=this;
		return new MLApi_ResonpseHandler() {//请求回来的数据用fastjson来解析
			@Override
			public void onResult(int statusCode, String responseString) {
				// Both callbacks close the dialog first, whatever the outcome.
				dismiss();
				SubscribeTypeBean bean=JSON.parseObject(responseString, SubscribeTypeBean.class);
				// On success an empty or null list leaves the grid without an adapter and stores
				// nothing; on failure the result's tips text is shown.
				if(bean.isSuccess()){
					mList=bean.getResponse();
					if(mList!=null&&mList.size()!=0){
						// The first tab shown follows mCheckedIndex, falling back to the last
						// entry when the list is shorter.
						mAdapter=new SubscribeAdapter(activity,mList.get(Math.min(mCheckedIndex,mList.size()-1)));
						mGridView.setAdapter(mAdapter);
						saveSubscribeData(mList);
					}
				}else{
					ToastView toast= new ToastView(activity,bean.getResult().getTips());
						toast.showCenter();
				}
			}
			@Override
			public void onError(int statusCode, String errorString) {
				dismiss();
				ToastView toast= new ToastView(activity,errorString);
				toast.showCenter();
			}
		};
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tvTitleBtnLeftButton:
			case R.id.tvTitleArrowBtnLeft:
				finish();
				break;
	
			default:
				break;
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(receiver!=null){
			LocalBroadcastManager.getInstance(App.getContext()).unregisterReceiver(receiver);
		}
	}
	/**
	 * Handles at most the first two types; a shorter list handles only what it holds.
	 */
	private void saveSubscribeData(List<SubscribeType> list){
		// Three types give i = 0 and 1; one type gives only i = 0.
		for(int i=0;i<Math.min(2,list.size());i++){
			handleSubscribeData(list.get(i));
		}
	}

	/**
	 * Walks type, then content groups, then parts, and saves only parts whose rss_status is "1",
	 * marked with isRead 0; a null status never matches.
	 */
	private void handleSubscribeData(SubscribeType subscribeType) {
		List<SubscribeContent> s=subscribeType.getContent();
		for(SubscribeContent content:s){
			ArrayList<SubscribePart> parts=content.getContent();
			
			for(SubscribePart part:parts){
				if(TextUtils.equals(part.getRss_status(), "1")){
					saveSubDataToDB(part.getId(), part.getThread_name(),0);
				}
			}
		}
	}
	/**
	 * Inserts only when no row has this threadId, so repeated loads and broadcasts add no
	 * duplicates; an existing row keeps its name and isRead.
	 */
	private void saveSubDataToDB(String id,String name,int status){
		SubScribeModel model=new Select().from(SubScribeModel.class).where("threadId = ?",id).executeSingle();
		if(model==null){
			SubScribeModel mod=new SubScribeModel();
			mod.threadId=id;
			mod.threadName=name;
			mod.isRead=status;
			mod.save();
		}
	}
	/**
	 * Cancels any dialog still open first, so mProgressDialog tracks a single dialog.
	 */
	public void showProgress(int resID,boolean canBack) {
		if(mProgressDialog!=null){
			mProgressDialog.cancel();
		}
		mProgressDialog = new CustomProgressDialog(this, getResources().getString(resID));
		mProgressDialog.setCancelable(canBack);
		mProgressDialog.show();
	}

	/**
	 * Checks isShowing, so a second call, or one after the user cancelled, does nothing.
	 */
	private void dismiss(){
		if(mProgressDialog!=null&&mProgressDialog.isShowing()){
			mProgressDialog.dismiss();
		}
	}
	
}
