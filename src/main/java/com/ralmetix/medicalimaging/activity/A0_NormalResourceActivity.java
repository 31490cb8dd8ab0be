/*
 * Screen with two lists that a radio group switches between: resources fetched through mlco, and
 * market goods fetched with a MedicalRequest. The resource request is JSON encoded as UTF-8,
 * compressed and then encrypted. Its reply reaches didGetMessage through BaseActivity's handler,
 * where it is decrypted, decompressed, parsed, cached and shown. The goods reply arrives through
 * an ICallBack and fills the second list. A broadcast receiver, registered in onCreate and
 * unregistered in onDestroy, starts a download task when the start-download action arrives.
 */
package com.ralmetix.medicalimaging.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.ralmetix.medicalimaging.BaseActivity;
import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.usercenter.A0_tupuDetail;
import com.ralmetix.medicalimaging.adapter.A0_LocalResourceListAdapter;
import com.ralmetix.medicalimaging.adapter.MarketGoodsAdapter;
import com.ralmetix.medicalimaging.bean.MarketGoods;
import com.ralmetix.medicalimaging.bean.Resource;
import com.ralmetix.medicalimaging.parse.AbstractFastJsonParse;
import com.ralmetix.medicalimaging.parse.GoodsListParser;
import com.ralmetix.medicalimaging.queue.DownloadTask;
import com.ralmetix.medicalimaging.queue.DownloadTaskManager;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpParams;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.MedicalRequest;
import com.ralmetix.medicalimaging.shareperf.LocalCache;
import com.ralmetix.medicalimaging.utils.ConstantsNew;
import com.ralmetix.medicalimaging.utils.DataUtils;
import com.ralmetix.medicalimaging.widget.ToastView;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.zip.DataFormatException;

import org.json.JSONObject;

public class A0_NormalResourceActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private ListView mListView;
	private ListView mMarketListView;
	private LocalCache mLocalCache;
	private A0_LocalResourceListAdapter mLocalResourceAdapter;
	private List mResources;
	private Resource mWaitDownloadResource;
	private MedicalRequest marketRequest;
	private List<MarketGoods> marketGoods = null;
	private MarketGoodsAdapter marketGoodsAdapter = null;
	private int from = 1;

	private RadioGroup mRadioGroup;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Closes the dialog that BaseActivity.onCreate opened, so this screen starts without it.
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		setContentView(R.layout.a0_normal_resource_activity);
		mLocalCache = new LocalCache(this);
		IntentFilter filter = new IntentFilter("android.intent.action.SHARED_START_DOWNLOAD");
		registerReceiver(mReceiver, filter);
		initViews();
		getNetData();
		requestMarketData();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(mReceiver);
		// Cancels a goods request still in flight so its callback does not fire after the views
		// are gone.
		if (marketRequest != null) {
			marketRequest.cancel();
		}
		super.onDestroy();
	}

	private void initViews() {
		findViewById(R.id.tv_resource_finish).setOnClickListener(this);

		// 图谱列表
		mListView = (ListView) findViewById(R.id.lv_net_resource);
		mListView.setOnItemClickListener(this);

		// 商品列表
		mMarketListView = (ListView) findViewById(R.id.lv_net_market);

		mRadioGroup = (RadioGroup) findViewById(R.id.rg_tab);
		// The listener is set before check() is called, so the first check already applies the
		// list visibility.
		mRadioGroup.setOnCheckedChangeListener(mOnCheckedChangeListener);
		// from defaults to 1: the value 1 opens the resource tab, and any other value opens the
		// market tab.
		from = getIntent().getIntExtra("from", from);
		if (from == 1)
			mRadioGroup.check(R.id.rb_tools);
		else
			mRadioGroup.check(R.id.rb_market);
	}

	private void adapterNetData() {
		mLocalResourceAdapter = new A0_LocalResourceListAdapter(this, mResources);
		mListView.setAdapter(mLocalResourceAdapter);
	}

	@Override
	protected void didGetMessage(Message msg) {
		// For a success message, obj holds the raw response bytes.
		byte[] responseBody = (byte[]) msg.obj;
		try {
			// Undoes getNetData's order in reverse: decrypt first, then decompress.
			byte[] dncryptData = DataUtils.decrypt(responseBody);
			byte[] unGZIP = DataUtils.decompressData(dncryptData);
			try {
				String result = new String(unGZIP, "UTF-8");
				JSONObject jsonObject = new JSONObject(result);
				String code = jsonObject.getJSONObject("result").getString("code");
				// Only code "0" updates the list; any other code is dropped without telling the
				// user.
				if (TextUtils.equals(code, "0")) {
					String response = jsonObject.getJSONObject("response").getString("resource_list");
					// The raw resource_list JSON is cached before parsing, so it is stored even if
					// parsing then fails.
					mLocalCache.save(response);
					mResources = AbstractFastJsonParse.getObjectList(response, Resource.class);
					adapterNetData();
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Failures in decoding, JSON or parsing show a toast; decrypt and decompress
				// failures are only logged.
				new ToastView("数据解析失败").showCenter();
			}
		} catch (DataFormatException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void getNetData() {
		try {
			String json = HttpParams.getRequestJsonString("package/download", null);
			byte[] dataJson = json.getBytes("UTF-8");
			byte[] GZIPData = DataUtils.compressData(dataJson);
			// Compresses first and then encrypts; didGetMessage undoes the steps in reverse order.
			byte[] finalData = DataUtils.ecrypt(GZIPData);
			// The reply comes back through BaseActivity's handler and ends in didGetMessage.
			mlco.getDownloadResResult(this, finalData);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_resource_finish:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void finish() {
		super.finish();
		// Runs after BaseActivity.finish, so this transition (no enter animation, push_top_out on
		// exit) replaces the one set there.
		overridePendingTransition(0, R.anim.push_top_out);
	}

	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			DownloadTask downloadTask = DownloadTaskManager.newDownloadTask(A0_NormalResourceActivity.this,
					mWaitDownloadResource);
			// Only a task that has not started, or was cancelled, gets started, so a running
			// download is never restarted.
			if (downloadTask != null && (!downloadTask.isStarted() || downloadTask.isCancelled())) {
				downloadTask.download();
			}
		}

	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch (parent.getId()) {
		case R.id.lv_net_resource:
			// Position indexes mResources, the same list the adapter was built from in
			// adapterNetData.
			Resource resource = (Resource) mResources.get(position);
			Intent intent = new Intent(A0_NormalResourceActivity.this, A0_tupuDetail.class);
			intent.putExtra("resource", resource);
			startActivity(intent);
			break;

		case R.id.lv_net_market:
			// This listener is attached only in refreshMarketData after marketGoods is non-null,
			// so the list exists here.
			MarketGoods mGoods = marketGoods.get(position);
			if (mGoods != null) {
				Intent marketIntent = new Intent(this, SubJectDetailActivity.class);
				marketIntent.putExtra("url", mGoods.getGoods_info_usrl());
				marketIntent.putExtra("point", mGoods.getJfpoints());
				marketIntent.putExtra("orderUrl", mGoods.getStart_order_usrl());
				startActivity(marketIntent);
			}
			break;
		}
	}

	private RadioGroup.OnCheckedChangeListener mOnCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			switch (checkedId) {
			case R.id.rb_tools:
				mListView.setVisibility(View.VISIBLE);
				mMarketListView.setVisibility(View.GONE);
				break;
			case R.id.rb_market:
				mListView.setVisibility(View.GONE);
				mMarketListView.setVisibility(View.VISIBLE);
				break;

			}
		}

	};

	/**
	 * 请求服务器step1:Market商品信息
	 * */
	private void requestMarketData() {
		marketRequest = new MedicalRequest(ConstantsNew.getUrl("goods/goods_list"), HttpParams.getMarketList(),
				new GoodsListParser(), new ICallBack() {

					@Override
					public void onRespose(BaseParser parser) {
						// Code "0" means success; any other code shows the server's tips text
						// instead.
						if (TextUtils.equals(parser.getCode(), "0"))
							refreshMarketData((GoodsListParser) parser);
						else
							new ToastView(parser.getTips()).showCenter();
					}
				});
		HttpUtil.addRequest(marketRequest);
	}

	private void refreshMarketData(GoodsListParser goodsListParser) {
		// 商品列表
		marketGoods = goodsListParser.getMarketGoodsList();

		if (marketGoods != null) {
			marketGoodsAdapter = new MarketGoodsAdapter(getBaseContext(), 4);
			marketGoodsAdapter.setList(marketGoods, false);
			mMarketListView.setAdapter(marketGoodsAdapter);
			// Attached only once goods have loaded, so a tap can't reach onItemClick while
			// marketGoods is still null.
			mMarketListView.setOnItemClickListener(this);
		}
	}
}
