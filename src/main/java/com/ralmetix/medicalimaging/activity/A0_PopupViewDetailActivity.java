/*
 * Shows the detail page for one structure point of an atlas. getData parses the point from a JSON
 * intent extra, then initViews wires the widgets and starts the purchase check and the local data
 * load. A translucent overlay with a lock image covers the content container until the atlas
 * counts as bought, either from a cached flag or from a server response; buying runs a pay-type
 * dialog, a points/balance request and a buy dialog. loadDatas reads the point's appearances and
 * themes from the atlas's SQLCipher database on a pool thread and hands them to configureData on
 * the UI thread. Tapping an appearance sends a local broadcast under ACTION_POINT and closes the
 * page; theme rows and the search buttons open other pages.
 */
package com.ralmetix.medicalimaging.activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.chen.lib.threadpool.CommonThreadPoolFactory;
import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.base.ActivityWithTitle;
import com.ralmetix.medicalimaging.activity.base.BaseActivity;
import com.ralmetix.medicalimaging.activity.isearch.ISearchHomeSearchActivity;
import com.ralmetix.medicalimaging.bean.PointPosition;
import com.ralmetix.medicalimaging.bean.StructurePoint;
import com.ralmetix.medicalimaging.bean.UserPointAndBalanceBean;
import com.ralmetix.medicalimaging.bean.usercenter.UserData;
import com.ralmetix.medicalimaging.fragment.isearch.ISearchOnlyWebViewFragment;
import com.ralmetix.medicalimaging.newversion.dialog.MSBuyDialog;
import com.ralmetix.medicalimaging.newversion.dialog.MSTupuPaySelDialog;
import com.ralmetix.medicalimaging.newversion.medstore.activity.MedAtlasSubjecDetailActivity;
import com.ralmetix.medicalimaging.newversion.medstore.adapter.MSAppearsAdapter;
import com.ralmetix.medicalimaging.newversion.medstore.adapter.MSPointDetailThemesAdapter;
import com.ralmetix.medicalimaging.newversion.medstore.common.SpaceLeftRightItemDecoration;
import com.ralmetix.medicalimaging.newversion.medstore.models.MedStoreAtlasDetailBeanVo;
import com.ralmetix.medicalimaging.newversion.medstore.models.MedStoreItemModel;
import com.ralmetix.medicalimaging.newversion.util.MedStoreUtil;
import com.ralmetix.medicalimaging.parse.ParseUserPointsAndBalance;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.manager.SimpleRequest;
import com.ralmetix.medicalimaging.utils.AppUtils;
import com.ralmetix.medicalimaging.utils.ConstantsNew;
import com.ralmetix.medicalimaging.utils.DensityUtil;
import com.ralmetix.medicalimaging.utils.ISearchUtil;
import com.ralmetix.medicalimaging.utils.Json_U;
import com.ralmetix.medicalimaging.utils.SDCardUtils;
import com.ralmetix.medicalimaging.utils.ScreenUtils;
import com.ralmetix.medicalimaging.utils.TuPuResourceUtil;

import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *----------------- 弹出穴位描述界面 
 */
public class A0_PopupViewDetailActivity extends BaseActivity implements OnClickListener {
	
	/**
	 * Looked up here and again in initViews; only the click listener set in onCreate closes the
	 * page.
	 */
	private ImageView iv_popupdetaile_back;
	
	/**
	 * Stays null when the "point" extra is absent or empty. Every click handler, both database
	 * queries and configureData read it.
	 */
	private StructurePoint point;
	/**
	 * Starts with is_buy 0 and is replaced by the server's model once a valid response arrives;
	 * the lock overlay and both pay dialogs read whichever instance is current.
	 */
	private MedStoreItemModel itemModel;
	
	/**
	 * Action of the local broadcast sent when an appearance is tapped; CLICK_POINT is the extras
	 * key that carries the tapped PointPosition.
	 */
	public static String ACTION_POINT = "A0_PopupViewDetailActivity.ACTION_POINT";
	public static String CLICK_POINT  = "A0_PopupViewDetailActivity.CLICK_POINT";
	
	/**
	 * 图谱名
	 */
	private String atlas_keyword;
	/**
	 * 图谱id
	 */
	private String atlas_id;
	/**
	 * Read with -1 as the default; the theme query uses the id parsed from the point JSON instead.
	 */
	private int point_id;
	/**
	 * 该结构点出现的位置列表
	 */
	private ArrayList<PointPosition> appearsList;
	/**
	 * Receives appearsList in configureData.
	 */
	private MSAppearsAdapter appearsAdapter;

	private MSPointDetailThemesAdapter themesAdapter;
	
	private TextView titleTv,tv_english,tv_data,tv_desc;
	private RecyclerView appears;
	private ListView themesListView;
	/**
	 * Host of the lock overlay and lock image; loadBuyMoney skips the network check when it is
	 * null.
	 */
	private RelativeLayout container;
	/**
	 * Non-null exactly while the overlay is shown, so it guards both addLockView and
	 * removeLockView.
	 */
	private View lockView;
	private ImageView lockImageView;
	private Button isearch,google_zh,google_en;
	
	/**
	 * Opened and closed inside the background runnable, so it is usable only during that run.
	 */
	SQLiteDatabase db = null;
	/**
	 * Null until loadThemes runs; the theme row click indexes into it by adapter position.
	 */
	private List<MedStoreItemModel> themes;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a0_popupview_detail);
		AppUtils.configureStatusBarHeight(this,findViewById(R.id.view_space));

		iv_popupdetaile_back = (ImageView) findViewById(R.id.iv_popupdetaile_back);


		iv_popupdetaile_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// mProgressDialog comes from BaseActivity and is closed here if it is still showing.
		if (mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		
		// getData must run first, because initViews starts loads that read atlas_id, atlas_keyword
		// and point.
		getData();
		initViews();
		
	}
	
	private void getData() {
		Intent intent = getIntent();
		String pointSer = intent.getStringExtra("point");
		atlas_id = intent.getStringExtra("atlas_id");
		atlas_keyword = intent.getStringExtra("atlas_name");
		point_id = intent.getIntExtra("point_id",-1);
		itemModel = new MedStoreItemModel();
		itemModel.setIs_buy(0);

		// Only a non-empty extra is parsed; otherwise point stays null.
		if (!TextUtils.isEmpty(pointSer)) {
			point = new StructurePoint();

			// Each getInt or getString throws when its key is missing or has the wrong type, so
			// fields set before the failing key keep their values and the rest keep their
			// defaults.
			try {
				JSONObject object = new JSONObject(pointSer);
				// 穴位ID
				point.setPoint_id(object.getInt("point_id"));
				// 穴位中文名
				point.setCh_name(object.getString("ch_name"));
				// 穴位英文名
				point.setEn_name(object.getString("en_name"));
				// 穴位辨证类型(中文)
				point.setCh_type(object.getString("ch_type"));
				// 穴位辨证类型(英文)
				point.setEn_type(object.getString("en_type"));
				// 穴位定位排列(用于排序)
				point.setType_sort(object.getInt("type_sort"));
				// 穴位定位简述
				point.setPoint_des(object.getString("point_des"));
				// 穴位主治病症
				point.setPoint_disease(object.getString("point_disease"));
				//穴位描述
				point.setDesc(object.getString("desc"));

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}
	
	private void initViews() {
		iv_popupdetaile_back = (ImageView) findViewById(R.id.iv_popupdetaile_back);
		titleTv = (TextView) findViewById(R.id.tv_popupview_detail_name);
		tv_english = (TextView) findViewById(R.id.tv_english);
		tv_data = (TextView) findViewById(R.id.tv_data);
		tv_desc = (TextView) findViewById(R.id.tv_desc);
		isearch = (Button) findViewById(R.id.isearch);
		google_zh = (Button) findViewById(R.id.google_zh);
		google_en = (Button) findViewById(R.id.google_en);
		appears = (RecyclerView) findViewById(R.id.appears);
		themesListView = (ListView) findViewById(R.id.listView);
		container = (RelativeLayout) findViewById(R.id.bgView);
		// Appearances scroll horizontally with a 5dp gap between items.
		appears.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false));
		appears.addItemDecoration(new SpaceLeftRightItemDecoration(DensityUtil.dip2px(5)));
		appearsAdapter = new MSAppearsAdapter(this,R.layout.ms_tupu_appears_item);
		appears.setAdapter(appearsAdapter);
		// Tapping an appearance hands the PointPosition to a local receiver through the broadcast
		// and closes this page.
		appearsAdapter.setItemClickListener(new MSAppearsAdapter.OnItemClickListener() {
			@Override
			public void click(PointPosition pointPosition) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putSerializable(CLICK_POINT,pointPosition);
				intent.setAction(ACTION_POINT);
				intent.putExtras(bundle);
				LocalBroadcastManager.getInstance(A0_PopupViewDetailActivity.this).sendBroadcast(intent);
				finish();
			}
		});

		themesAdapter = new MSPointDetailThemesAdapter(this,R.layout.med_atlas_subjec_item);
		themesListView.setAdapter(themesAdapter);
		themesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position matches the list index because configureData gives this same list to
				// themesAdapter.
				MedStoreItemModel model = themes.get(position);
				if (model!=null){
					startActivity(MedAtlasSubjecDetailActivity.newIntent(A0_PopupViewDetailActivity.this,model.getName(),model.getHtml_ch(),model.getHtml_en()));
				}
			}
		});

		tv_desc.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens an encyclopedia page for the Chinese name; the name is appended to the URL
				// without encoding.
				pushToWeb("https://baike.baidu.com/item/"+point.getCh_name());
			}
		});
		isearch.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// Opens the in-app search, prefilled with the Chinese name.
				Intent intent = new Intent(A0_PopupViewDetailActivity.this, ISearchHomeSearchActivity.class);
				String word = point.getCh_name();
				intent.putExtra("searchWord", word);
				intent.putExtra(ISearchUtil.ISSHOWYINYONG, true);
				startActivity(intent);

			}
		});
		google_zh.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The two search buttons differ only in which name they append to the "search?q="
				// URL.
				pushToWeb(ConstantsNew.getUrl("search?q=")+point.getCh_name());

			}
		});
		google_en.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pushToWeb(ConstantsNew.getUrl("search?q=")+point.getEn_name());
			}
		});
		// Both loads run asynchronously, one over the network and one on a pool thread, so their
		// results can arrive in either order.
		loadBuyMoney();
		loadDatas();
	}

	/**
	 * A cached flag equal to exactly "1.0" marks the atlas bought, and no overlay is ever added;
	 * any other value, including the default "0" or "1", asks the server. A response with code "0"
	 * and a parsable model replaces itemModel: is_buy 1 removes the overlay, is_buy 0 adds it, and
	 * other values change nothing. A failed request leaves the page unlocked.
	 */
	private void loadBuyMoney() {
		String packageBuyed = (String)TuPuResourceUtil.get(atlas_id,"0");
		if (TextUtils.equals(packageBuyed, "1.0")) {
			itemModel.setIs_buy(1);
		} else {
			// container is set in initViews before this runs, so this returns only when the layout
			// has no bgView.
			if (container==null){
				return;
			}
			JSONObject params = new JSONObject();
			try {
				params.put("part_id", atlas_id);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			SimpleRequest request = new SimpleRequest<>("atlas/Atlas/getOnePackage", params, new BaseParser(), new ICallBack() {
				@Override
				public void onRespose(BaseParser parser) {
					if (TextUtils.equals("0", parser.getCode())) {
						if (!TextUtils.isEmpty(parser.getString())) {
							String dataStr = parser.getString();
							MedStoreAtlasDetailBeanVo beanVo = Json_U.json2Obj(dataStr, MedStoreAtlasDetailBeanVo.class);
							if (beanVo != null) {
								MedStoreItemModel itemModelTmp = beanVo.getResponse();
								if (itemModelTmp != null) {
									itemModel = itemModelTmp;

									if (itemModel.getIs_buy() == 1) {
										removeLockView();
									} else if (itemModel.getIs_buy() == 0) {
										addLockView();
									}
								}
							}
						}
					}
				}
			});
			HttpUtil.addRequest(request);
		}
	}
	
	private void addLockView(){
		// Both conditions keep a second overlay from stacking on the first and keep a bought atlas
		// from being locked.
		if(lockView == null && itemModel.getIs_buy() == 0){
			View convertView = new View(this);
			convertView.setBackgroundColor(Color.parseColor("#D8D8D8"));
			// Alpha 150 of 255 makes the grey about 59% opaque, so the content stays faintly
			// visible.
			convertView.getBackground().setAlpha(150);
			LayoutParams layoutparams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

			container.addView(convertView,layoutparams);
			lockView = convertView;
			// The overlay fills the container and takes taps meant for the content beneath it,
			// turning each into a pay prompt.
			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

					final MSTupuPaySelDialog dialog = new MSTupuPaySelDialog(A0_PopupViewDetailActivity.this,itemModel);
					dialog.setTupuPayCallbackListenser(new MSTupuPaySelDialog.TupuPayCallback() {
						@Override
						public void surePay(String price, int buy_type) {
							// The selection dialog closes before startBuy, which opens the buy
							// dialog once the balance arrives.
							dialog.dismiss();
							startBuy(price,buy_type);
						}
					});
					dialog.show();
				}
			});

			// 显示锁
			final ImageView imageView = new ImageView(this);
			imageView.setImageDrawable(getResources().getDrawable(R.drawable.atlas_lock));
			LayoutParams layoutparamsimageview = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// The lock sits in the bottom-right corner, pushed 40dp in from the right and 60dp up
			// from the bottom by padding.
			layoutparamsimageview.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			layoutparamsimageview.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			imageView.setPadding(0,0,ScreenUtils.dp2px(this,40),ScreenUtils.dp2px(this,60));
			container.addView(imageView,layoutparamsimageview);
			lockImageView = imageView;
		}
	}

	/**
	 * Fetches the user's points and balance, stores the points in UserData, then opens the buy
	 * dialog with the balance, the atlas id, and the chosen price and pay type. A response code
	 * other than "0" shows nothing. Only paySuccess unlocks the page: it marks itemModel bought
	 * and removes the overlay.
	 */
	private void startBuy(String price,int buy_type){
		JSONObject param = new JSONObject();
		try {
			param.put("uid", UserData.getUid());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		SimpleRequest mRequest = new SimpleRequest<>("user/get_jfpoints_balance", param, new ParseUserPointsAndBalance(), new ICallBack() {
			@Override
			public void onRespose(BaseParser parser) {
				if (TextUtils.equals(parser.getCode(), "0")) {
					UserPointAndBalanceBean bean = ((ParseUserPointsAndBalance) parser).getUserPointAndBalanceBean();
					UserData.setJfpoints(bean.getJfpoints());
					final  MSBuyDialog dialog = new MSBuyDialog(A0_PopupViewDetailActivity.this, bean.getBalance(), itemModel.getId(),price,buy_type);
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
						public void paySuccess() {
							dialog.dismiss();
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

	/**
	 * Removes the overlay and the lock image together and clears both references, so addLockView
	 * can add them again later.
	 */
	private void removeLockView(){
		if(lockView!=null){
			container.removeView(lockView);
			lockView = null;

			container.removeView(lockImageView);
			lockImageView = null;
		}
	}

	
	/**
	 * Opens a titled host activity that loads ISearchOnlyWebViewFragment, named by class, with the
	 * given URL; the title is the point's Chinese name.
	 */
	private void pushToWeb(String url) {
		Intent intent = new Intent(getApplicationContext(), ActivityWithTitle.class);
		intent.putExtra("key_title", point.getCh_name());
		intent.putExtra("key_fragment_type", ISearchOnlyWebViewFragment.class.getName());
		intent.putExtra(ISearchOnlyWebViewFragment.SEARCH_URL,url );
		startActivity(intent);
	}

	private void loadDatas(){
		CommonThreadPoolFactory.getDefaultExecutor().execute(runnable);
	}

	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			try {
				// The folder name is atlas_keyword passed through MedStoreUtil.toHexString, and
				// the file name is the same conversion of atlas_keyword plus ".db".
				final String path = SDCardUtils.getSDCardPath() + "QingYingYiXueSystem/data/" + MedStoreUtil.toHexString(atlas_keyword) + "/"+ MedStoreUtil.toHexString(atlas_keyword+".db");
				db = SQLiteDatabase.openDatabase(path, "DB_PASSWORD_PLACEHOLDER", null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
				// Both queries finish before the finally block closes the database; configureData
				// reads only the built lists, so closing before it runs on the UI thread is fine.
				loadAppears();
				loadThemes();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						configureData();
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}finally {
				if (db != null) {
					db.close();
				}
			}
		}
	};
	
	private void loadAppears(){
		Cursor cursor = null;
		try {
			// Appearances are matched by Chinese name rather than id, and the left join to map
			// supplies each position's map image.
			cursor = db.rawQuery("select * from point_position as p left join map as m on p.map_id = m.map_id where p.ch_name = ?",new String[]{point.getCh_name()});
			// Created only after the query returns, so a failing query leaves appearsList null,
			// and a failure partway through leaves a partial list.
			appearsList = new ArrayList<>();
			while (cursor.moveToNext()){
				PointPosition model = new PointPosition();
				int point_position_id = cursor.getInt(cursor.getColumnIndexOrThrow("point_position_id"));
				String map_img = cursor.getString(cursor.getColumnIndexOrThrow("map_img"));
				String ch_name = cursor.getString(cursor.getColumnIndexOrThrow("ch_name"));
				int coord_x = cursor.getInt(cursor.getColumnIndexOrThrow("coord_x"));
				int coord_y = cursor.getInt(cursor.getColumnIndexOrThrow("coord_y"));
				int map_id = cursor.getInt(cursor.getColumnIndexOrThrow("map_id"));
				int sequence_id = cursor.getInt(cursor.getColumnIndexOrThrow("sequence_id"));
				model.setPoint_position_id(point_position_id);
				model.setCh_name(ch_name);
				model.setMap_img(map_img);
				model.setCoord_x(coord_x);
				model.setCoord_y(coord_y);
				model.setMap_id(map_id);
				model.setSequence_id(sequence_id);
				// Each position is tagged with the atlas name so a receiver of the broadcast knows
				// which atlas it belongs to.
				model.setAtlas_name(atlas_keyword);
				appearsList.add(model);
			}
		} catch (Exception e) {

		}finally {
			if (cursor!=null){
				cursor.close();
			}
		}

	}

	private void loadThemes(){
		Cursor cursor = null;
		try {
			// Themes are matched by the point id parsed from the JSON extra.
			cursor = db.rawQuery("select * from point_theme where point_id = ?",new String[]{String.valueOf(point.getPoint_id())});
			themes = new ArrayList<>();
			while (cursor.moveToNext()){
				MedStoreItemModel model = new MedStoreItemModel();
				// Integer ids are turned into strings because MedStoreItemModel stores them as
				// text.
				String theme_id = String.valueOf(cursor.getInt(cursor.getColumnIndexOrThrow("theme_id")));
				String point_id = String.valueOf(cursor.getInt(cursor.getColumnIndexOrThrow("point_id")));
				String name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
				String html_ch = cursor.getString(cursor.getColumnIndexOrThrow("html_ch"));
				String html_en = cursor.getString(cursor.getColumnIndexOrThrow("html_en"));
				model.setTheme_id(theme_id);
				model.setPoint_id(point_id);
				model.setName(name);
				model.setHtml_ch(html_ch);
				model.setHtml_en(html_en);
				// The atlas name is stored as each theme's title.
				model.setTitle(atlas_keyword);
				themes.add(model);
			}
		} catch (Exception e) {

		}finally {
			if (cursor!=null){
				cursor.close();
			}
		}

	}

	private void configureData(){
		titleTv.setText(point.getCh_name());
		tv_english.setText(point.getEn_name());
		tv_data.setText(point.getPoint_des());
		// The description is hidden when null or empty; otherwise it stays visible and tapping it
		// opens the encyclopedia page.
		if(point.getDesc()==null||TextUtils.equals(point.getDesc(),"")){
			tv_desc.setVisibility(View.GONE);
		}
		tv_desc.setText(point.getDesc());
		appearsAdapter.setData(appearsList);
		themesAdapter.setData(themes);
	}

	@Override
	public void onClick(View v) {
		// Handler for the activity's own OnClickListener; only the back button id is handled, and
		// it closes the page.
		switch (v.getId()) {
		case R.id.iv_popupdetaile_back:
			finish();
			break;

		default:
			break;
		}
	}

	private void jumpBrowser(String url) {
		// A plain VIEW intent lets the system choose which app opens the parsed URL.
		Intent intent = new Intent();
		intent.setAction("android.intent.action.VIEW");
		Uri content_url = Uri.parse(url);
		intent.setData(content_url);
		startActivity(intent);

	}

	@Override
	public void finish() {
		super.finish();

	}

}
