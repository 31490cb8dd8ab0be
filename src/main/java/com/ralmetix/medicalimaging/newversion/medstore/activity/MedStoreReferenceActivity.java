/*
 * Shows the reference entries of one store item, read from an encrypted SQLCipher database on
 * external storage, with a letter side bar for jumping and a grey lock overlay while the item is
 * unbought. onCreate reads the item model from the intent, builds the header and adapter, then
 * loadDatas hands the runnable to a shared thread pool. The runnable opens the database,
 * loadReferences fills results on that worker thread, and configureData posts back to the UI
 * thread to show either the list or the empty view. Tapping the overlay leads through a pay-type
 * dialog, a points-and-balance request and a buy dialog; paySuccess marks the item bought and
 * removes the overlay.
 */
package com.ralmetix.medicalimaging.newversion.medstore.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chen.lib.threadpool.CommonThreadPoolFactory;
import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.bean.UserPointAndBalanceBean;
import com.ralmetix.medicalimaging.bean.usercenter.UserData;
import com.ralmetix.medicalimaging.customerview.isearch.ISearchSideBar;
import com.ralmetix.medicalimaging.newversion.base.BaseActivityNew;
import com.ralmetix.medicalimaging.newversion.dialog.MSBuyDialog;
import com.ralmetix.medicalimaging.newversion.dialog.MSTupuPaySelDialog;
import com.ralmetix.medicalimaging.newversion.medstore.adapter.MedAtlasSubjectDatasAdapter;
import com.ralmetix.medicalimaging.newversion.medstore.models.MedStoreItemModel;
import com.ralmetix.medicalimaging.newversion.util.MedStoreUtil;
import com.ralmetix.medicalimaging.parse.ParseUserPointsAndBalance;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.manager.SimpleRequest;
import com.ralmetix.medicalimaging.utils.AppUtils;
import com.ralmetix.medicalimaging.utils.SDCardUtils;
import com.ralmetix.medicalimaging.utils.ScreenUtils;

import java.util.ArrayList;

import net.sqlcipher.database.SQLiteDatabase;

import org.json.JSONException;
import org.json.JSONObject;

public class MedStoreReferenceActivity extends BaseActivityNew implements ISearchSideBar.OnTouchingLetterChangedListener {
	/**点击item时，传到下一个页面的数据*/
	private static String EXTRA_ITEMMODEL = "MedStoreReferenceActivity.itemModel";
	private MedAtlasSubjectDatasAdapter datasAdapter;
	private RelativeLayout empty_content;
	private MedStoreItemModel itemModel;
	private ListView listView;
	/**滑块*/
	private ISearchSideBar isbSlideBar;
	/**
	 * Opened by the worker runnable and closed in its finally block; loadReferences reads it
	 * through this field.
	 */
	SQLiteDatabase db = null;
	/**
	 * Null until a query succeeds; written on the worker thread and read on the UI thread by the
	 * header click, configureData and the side bar.
	 */
	private ArrayList<MedStoreItemModel> results;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_med_atlas_datas);
		AppUtils.configureStatusBarHeight(this,findViewById(R.id.view_space));
		final ImageView backImageView = (ImageView) findViewById(R.id.backImageView);
		backImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		empty_content = (RelativeLayout) findViewById(R.id.empty_content);
		// getExtras() must be non-null, so the activity has to be started with an intent from
		// newIntent; otherwise this line throws.
		itemModel = (MedStoreItemModel) getIntent().getExtras().getSerializable(EXTRA_ITEMMODEL);
		listView = (ListView)findViewById(R.id.ms_atlas_datas_listview);
		TextView title = (TextView) findViewById(R.id.title);
		title.setText("参考");
		
		//滑块
		isbSlideBar = (ISearchSideBar) findViewById(R.id.isb_slide_bar);
		isbSlideBar.setOnTouchingLetterChangedListener(this);
		
		LayoutInflater inflater = getLayoutInflater();
		ViewGroup head = (ViewGroup) inflater.inflate(R.layout.view_isearch_jibing_sousuo_head, listView,false);
		// The header is added as not selectable and takes list position 0, so every data row is
		// shifted by getHeaderViewsCount() (used in onTouchingLetterChanged).
		listView.addHeaderView(head,null,false);
		//Item头布局
		View root_layout = head.findViewById(R.id.rl_root_layout);
		
		root_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Clicks before the references have loaded, or when none were found, do nothing.
				if(results == null || results.size() <= 0)
					return;
				Intent it = new Intent(MedStoreReferenceActivity.this,MedAltasSearchActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable(MedAltasSearchActivity.DATAS, results);
				it.putExtras(bundle);
				MedStoreReferenceActivity.this.startActivity(it);
			}
		});
		datasAdapter = new MedAtlasSubjectDatasAdapter(this);
		listView.setAdapter(datasAdapter);
		// Returns at once; addLockView below runs before any data has arrived.
		loadDatas();
		addLockView();

	}
	
	Runnable runnable = new Runnable(){
        @Override
        public void run() {
        	try{
        		// The path is the SD card root, then "QingYingYiXueSystem/data/", then the hex
        		// form of the keyword as a folder, then the hex form of keyword plus ".db" as the
        		// file name, so the ".db" suffix is converted to hex along with the keyword.
        		db = SQLiteDatabase.openDatabase(SDCardUtils.getSDCardPath()+"QingYingYiXueSystem/data/"+MedStoreUtil.toHexString(itemModel.getKeyword())+"/"+MedStoreUtil.toHexString(itemModel.getKeyword()+".db"),"DB_PASSWORD_PLACEHOLDER", null, 16);
            	loadReferences();
            	configureData();
            }catch(Exception e){
            	e.printStackTrace();
            	if(db!=null)
            		db.close();
            	// configureData runs on failure too, so the screen leaves its initial state and
            	// falls back to the empty view unless an earlier load set results.
            	configureData();
            }finally{
				if(db!=null)
					db.close();
            }
        }
    };

    public static Intent newIntent(Context mContext,MedStoreItemModel itemModel){
		Intent intent = new Intent(mContext,MedStoreReferenceActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable(EXTRA_ITEMMODEL, itemModel);
		intent.putExtras(bundle);
		return intent;
	}

	private View lockView;
	private ImageView lockImageView;
	private void addLockView(){
		// The lockView == null check stops a second overlay from being stacked; is_buy 0 means the
		// item has not been bought.
		if(lockView == null && itemModel.getIs_buy() == 0){
			final RelativeLayout rl_content = (RelativeLayout) findViewById(R.id.container);
			lockView = new View(this);
			lockView.setBackgroundColor(Color.parseColor("#D8D8D8"));
			// Alpha 150 of 255 makes the grey layer partly see-through; because it has a click
			// listener it is clickable and takes touches meant for the list beneath.
			lockView.getBackground().setAlpha(150);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			rl_content.addView(lockView, params);

			lockView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MSTupuPaySelDialog dialog = new MSTupuPaySelDialog(MedStoreReferenceActivity.this,itemModel);
					dialog.setTupuPayCallbackListenser(new MSTupuPaySelDialog.TupuPayCallback() {
						@Override
						public void surePay(String amount,int pay_type) {
							dialog.dismiss();
							startBuy(amount,pay_type);
						}
					});
					dialog.show();
				}
			});

			lockImageView = new ImageView(this);
			lockImageView.setImageDrawable(getResources().getDrawable(R.drawable.atlas_lock));
			RelativeLayout.LayoutParams lockParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			lockParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			lockParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			// Right and bottom padding place the lock icon 40dp from the right edge and 60dp from
			// the bottom edge of the container.
			lockImageView.setPadding(0,0,ScreenUtils.dp2px(MedStoreReferenceActivity.this,40),ScreenUtils.dp2px(MedStoreReferenceActivity.this,60));
			rl_content.addView(lockImageView,lockParams);
		}
	}

	/**开始购买*/
	private void startBuy(final String price, final int buy_type) {
		//查询积分与余额
		JSONObject param = new JSONObject();
		try {
			param.put("uid", UserData.getUid());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		SimpleRequest mRequest = new SimpleRequest<>("user/get_jfpoints_balance", param, new ParseUserPointsAndBalance(), new ICallBack() {
			@Override
			public void onRespose(BaseParser parser) {
				// Only response code "0" opens the buy dialog; any other code ends the flow
				// without a message.
				if(TextUtils.equals(parser.getCode(),"0")){
					UserPointAndBalanceBean balanceBean = ((ParseUserPointsAndBalance)parser).getUserPointAndBalanceBean();
					// Stores the returned points in UserData; only the balance is passed on to the
					// dialog.
					UserData.setJfpoints(balanceBean.getJfpoints());
					final MSBuyDialog dialog = new MSBuyDialog(MedStoreReferenceActivity.this,balanceBean.getBalance(),itemModel.getId(),price,buy_type);
					dialog.setAtlasChoiceDownLoadListener(new MSBuyDialog.ZhuanLanCallback() {
						@Override
						public void useWalletBuy() {
						}

						@Override
						public void useAlipayBuy() {

						}

						@Override
						public void useWechatPay(String trade_id) {

						}

						@Override
						public void paySuccess() {//支付成功
							dialog.dismiss();
							// The purchase is recorded only on this local model, so reopening with
							// an unbought model would show the lock again.
							itemModel.setIs_buy(1);
							removeLockView();
						}
					});
					dialog.show();
				}
			}
		});
		HttpUtil.addRequest(mRequest);
	}
	/**移除锁*/
	private void removeLockView(){
		// Does nothing when no overlay exists, so a second call has no effect.
		if(lockView != null){
			RelativeLayout rl_content = (RelativeLayout) findViewById(R.id.container);
			rl_content.removeView(this.lockView);
			this.lockView = null;

			rl_content.removeView(this.lockImageView);
			this.lockImageView = null;
		}
	}

	//加载数据
    private void loadDatas(){
    	// The same runnable instance is submitted on each call; it reopens the database every
    	// time.
    	CommonThreadPoolFactory.getDefaultExecutor().execute(runnable);
    }
    
    /**
     * Runs on the worker thread and replaces results. A missing column throws; the error is
     * logged, and results keeps its earlier value.
     */
    private void loadReferences(){
    	Cursor cursor = null;
    	try{
	    	// Reads all columns and rows of part_reference without an ORDER BY, so the list keeps
	    	// the database's row order.
	    	cursor = db.query("part_reference", null, null,null, null, null,null,null);
	    	ArrayList<MedStoreItemModel> list = new ArrayList<MedStoreItemModel>();
	    	while(cursor.moveToNext()){
	    		MedStoreItemModel model = new MedStoreItemModel();
				// reference_id is read as an integer and stored in the model as its decimal
				// string, for example 42 becomes "42".
				String reference_id = String.valueOf(cursor.getInt(cursor.getColumnIndexOrThrow("reference_id")));
				String name = cursor.getString(cursor.getColumnIndexOrThrow("name")); 
				String html_ch = cursor.getString(cursor.getColumnIndexOrThrow("html_ch")); 
				String html_en = cursor.getString(cursor.getColumnIndexOrThrow("html_en"));
				
				model.setReference_id(reference_id);
				model.setName(name);
				model.setHtml_ch(html_ch);
				model.setHtml_en(html_en);
				// The title is set to the same value as the name.
				model.setTitle(name);
				list.add(model);
	    	}
	    	results = list;
    	}catch(Exception e){
    		e.printStackTrace();
    	}finally{
    		if(cursor != null)
    			cursor.close();
    	}
    }
    private void configureData(){
    	runOnUiThread(new Runnable() {				
			@Override
			public void run() {
				// For example, zero rows hide the list and the side bar and show the empty view;
				// one or more rows are passed to the adapter.
				if(results != null && results.size() > 0){
					empty_content.setVisibility(View.GONE);
					listView.setVisibility(View.VISIBLE);
					isbSlideBar.setVisibility(View.VISIBLE);
					datasAdapter.setDatas(results);
				}else{
					empty_content.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
					isbSlideBar.setVisibility(View.GONE);
				}
			}
		});
    }
    
    
	@Override
	public void onTouchingLetterChanged(String s) {
		// Ignores an empty letter and touches made before any data is loaded.
		if(TextUtils.isEmpty(s) || (results == null || results.size() <= 0)){
			return;
		}
		// Linear scan for the first model whose first character equals the letter: with results
		// [A, B, B] and s "B", i is 1, and with one header it scrolls to position 2; with no match
		// it does not scroll.
		for(int i = 0; i < results.size();i++){
			MedStoreItemModel model = results.get(i);
			if(model != null){
				String char1 = model.getFirstChar();
				if(TextUtils.equals(s, char1)){
					listView.smoothScrollToPosition(i + listView.getHeaderViewsCount());
					return;
				}
			}
		}
	} 
}
