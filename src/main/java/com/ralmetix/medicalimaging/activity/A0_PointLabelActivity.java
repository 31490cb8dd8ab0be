/*
 * Shows the anatomical point labels passed as JSON in the intent extra "pointpositions", sorted by
 * the pinyin of their Chinese names. A background thread parses and sorts the list, then posts a
 * message to a main-thread Handler, which sets the adapter. Tapping a label returns its
 * coordinates to the caller as the activity result. For an unpurchased item (is_buy 0), a
 * translucent overlay with a lock icon can cover the content. Its click opens a payment choice,
 * fetches the user's balance, and shows a buy dialog whose success callback marks the item bought
 * and removes the overlay.
 */
package com.ralmetix.medicalimaging.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.gson.reflect.TypeToken;
import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.base.BaseActivity;
import com.ralmetix.medicalimaging.adapter.A0_PointLabelAdapter;
import com.ralmetix.medicalimaging.bean.PointPosition;
import com.ralmetix.medicalimaging.bean.UserPointAndBalanceBean;
import com.ralmetix.medicalimaging.bean.usercenter.UserData;
import com.ralmetix.medicalimaging.newversion.dialog.MSBuyDialog;
import com.ralmetix.medicalimaging.newversion.dialog.MSTupuPaySelDialog;
import com.ralmetix.medicalimaging.newversion.medstore.models.MedStoreItemModel;
import com.ralmetix.medicalimaging.parse.ParseUserPointsAndBalance;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.manager.SimpleRequest;
import com.ralmetix.medicalimaging.utils.AppUtils;
import com.ralmetix.medicalimaging.utils.Constants;
import com.ralmetix.medicalimaging.utils.GsonUtils;
import com.ralmetix.medicalimaging.utils.PingYinUtil;
import com.ralmetix.medicalimaging.utils.ScreenUtils;
import com.ralmetix.medicalimaging.utils.UMUtil;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class A0_PointLabelActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private ImageView iv_pointlabel_back;
	private ListView lv_pointlabel;
	private A0_PointLabelAdapter adapter;
	/**
	 * Written by the worker thread in getData and read on the main thread in showDataToView and
	 * onItemClick; its order after sorting matches the adapter rows.
	 */
	private List<PointPosition> pointPositions;
	private MedStoreItemModel itemModel;
	/**
	 * lockView and lockImageView are non-null only while the purchase overlay is attached;
	 * removeLockView resets both.
	 */
	private View lockView;
	private ImageView lockImageView;
	//handler
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// arg1 0 is the only code sent, posted by getData after a successful parse and sort.
			switch (msg.arg1) {
			case 0:
				showDataToView();
				break;
			}

		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a0_pointlabel);
		AppUtils.configureStatusBarHeight(this,findViewById(R.id.view_space));
		if(mProgressDialog.isShowing()){mProgressDialog.dismiss();}
		initViews();
		// Parsing and pinyin sorting run off the main thread; the result reaches the UI through
		// the handler.
		Thread thread = new Thread(){
			@Override
			public void run() {
				super.run();
				getData();
			}
		};
		thread.start();
		// The "itemModel" extra must be present. Its is_buy flag decides whether addLockView
		// covers the screen.
		itemModel = (MedStoreItemModel)getIntent().getExtras().getSerializable("itemModel");

	}

	@Override
	protected void onResume() {
		UMUtil.onPageStart("tool_point_detail_view");
		super.onResume();
	}

	@Override
	protected void onPause() {
		UMUtil.onPageEnd("tool_point_detail_view");
		super.onPause();
	}

	private void addLockView(){
		// The lockView check keeps repeated calls from stacking overlays. Nothing is added once
		// the item has been bought.
		if(lockView == null && itemModel.getIs_buy() == 0){
			RelativeLayout container = (RelativeLayout)findViewById(R.id.container);
			View view = new View(this);
			view.setBackgroundColor(Color.parseColor("#D8D8D8"));
			// Alpha 150 of 255 keeps the gray cover partly transparent, so the content stays
			// visible. The full-size view still takes the taps.
			view.getBackground().setAlpha(150);
			RelativeLayout.LayoutParams tvlayoutParams = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			container.addView(view,tvlayoutParams);
			lockView = view;
			lockView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					final MSTupuPaySelDialog dialog = new MSTupuPaySelDialog(A0_PointLabelActivity.this,itemModel);
					dialog.setTupuPayCallbackListenser(new MSTupuPaySelDialog.TupuPayCallback() {
						@Override
						public void surePay(String price, int buy_type) {
							dialog.dismiss();
							startBuy(price,buy_type);
						}
					});
					dialog.show();
				}
			});
			ImageView imageView = new ImageView(this);
			Drawable lockDrawable = getResources().getDrawable(R.drawable.atlas_lock);
			imageView.setImageDrawable(lockDrawable);
			RelativeLayout.LayoutParams tvlayoutParams2 =
					new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
			tvlayoutParams2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			tvlayoutParams2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			// Padding of 40dp right and 60dp bottom pulls the lock icon in from the bottom-right
			// corner it is aligned to.
			imageView.setPadding(0,0,
					ScreenUtils.dp2px(A0_PointLabelActivity.this,40),
					ScreenUtils.dp2px(A0_PointLabelActivity.this,60));
			container.addView(imageView,tvlayoutParams2);
			lockImageView = imageView;
		}
	}

	/**
	 * First asks the server for the user's points and balance for the current uid. The price and
	 * buy type chosen in the payment dialog are passed on to MSBuyDialog.
	 */
	private void startBuy(final String price, final int buy_type){
		JSONObject param = new JSONObject();
		try {
			param.put("uid", UserData.getUid());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		SimpleRequest mRequest = new SimpleRequest<>("user/get_jfpoints_balance",
				param, new ParseUserPointsAndBalance(),
				new ICallBack<BaseParser>() {
					@Override
					public void onRespose(BaseParser response) {
						// Only response code "0" continues; any other code ends the flow without
						// showing a dialog.
						if (TextUtils.equals(response.getCode(), "0")) {
							UserPointAndBalanceBean userPointAndBalanceBean = ((ParseUserPointsAndBalance) response).getUserPointAndBalanceBean();
							// Stores the fresh points value in UserData before the buy dialog
							// opens.
							UserData.setJfpoints(userPointAndBalanceBean.getJfpoints());
							final MSBuyDialog dialog = new MSBuyDialog(A0_PointLabelActivity.this,
									userPointAndBalanceBean.getBalance(),itemModel.getId(),price,buy_type);
							dialog.setAtlasChoiceDownLoadListener(new MSBuyDialog.ZhuanLanCallback() {
								@Override
								public void useWalletBuy() {
								}
								@Override
								public void useAlipayBuy() {
								}
								@Override
								public void useWechatPay(String trads_id) {
								}
								@Override
								public void paySuccess() {
									dialog.dismiss();
									// Marks the model as bought before removing the overlay, so a
									// later addLockView call adds nothing.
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

	private void removeLockView(){
		if(lockView != null){
			RelativeLayout container = (RelativeLayout)findViewById(R.id.container);
			container.removeView(lockView);
			lockView = null;
			container.removeView(lockImageView);
			lockImageView = null;
		}
	}
	
	/**
	 * 显示数据到view
	 */
	private void showDataToView() {
		adapter = new A0_PointLabelAdapter(this, pointPositions);
		lv_pointlabel.setAdapter(adapter);
	}

	/**
	 * 排序数据
	 */
	private void getData(){
		//parse points
		String jsonData = getIntent().getStringExtra("pointpositions");
		try {
			// A malformed or missing extra throws here. The catch below prints it and sends no
			// message, so no adapter is set.
			pointPositions = GsonUtils.toList(jsonData, new TypeToken<List<PointPosition>>() {}.getType());
			// Sorting must finish before the message is sent, since row positions in onItemClick
			// index this sorted list.
			Collections.sort(pointPositions, new ComparatorPointsChName());
			Message message = handler.obtainMessage();
			message.arg1 = 0 ;
			handler.sendMessage(message);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 将汉字转换为拼音排序
	 */
	class ComparatorPointsChName implements Comparator<PointPosition> {
		@Override
		public int compare(PointPosition lhs, PointPosition rhs) {
			// Compares the pinyin spellings of the Chinese names with String.compareTo, so order
			// follows the letters of the romanized names.
			return PingYinUtil.getPingYin(lhs.getCh_name()).compareTo(PingYinUtil.getPingYin(rhs.getCh_name()));
		}

	}

	private void initViews() {
		iv_pointlabel_back = (ImageView) findViewById(R.id.iv_pointlabel_back);
		lv_pointlabel = (ListView) findViewById(R.id.lv_pointlabel);
		iv_pointlabel_back.setOnClickListener(this);
		lv_pointlabel.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent();
		// The position maps straight into pointPositions, because the adapter was built from this
		// same sorted list.
		PointPosition pointPosition = pointPositions.get(position);
		intent.putExtra("coord_x", pointPosition.getCoord_x());
		intent.putExtra("coord_y", pointPosition.getCoord_y());
		// The caller receives coord_x and coord_y under Constants.RESULTCODE, and the screen then
		// closes.
		setResult(Constants.RESULTCODE, intent);
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_pointlabel_back:
			finish();
			break;
		}
	}

	@Override
	public void finish() {
		super.finish();
	}

}
