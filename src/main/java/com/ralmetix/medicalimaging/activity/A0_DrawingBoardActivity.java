/*
 * Shows an image atlas read from an encrypted SQLite (SQLCipher) database and lets the user
 * browse, annotate and look up structure points on it. A pool thread runs `runnable`, which fills
 * the sequence, image, point-position, annotation and point lists plus the config fields, saves
 * them as JSON and then posts LOADDATA. `mHandler` handles LOADDATA on the main thread, where
 * `loadData` checks the lists, builds the `PaintView` and wires the controls. The sequence list
 * reports taps through `handler` with what=1, and the paint view reports image changes through
 * `onImageChange`. Purchase state comes from a request once the views exist; every image after the
 * first gets a translucent lock overlay until the item is bought. The launching intent or a local
 * broadcast can jump straight to a given sequence, image and point.
 */
package com.ralmetix.medicalimaging.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chen.lib.threadpool.CommonThreadPoolFactory;
import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.base.BaseActivity;
import com.ralmetix.medicalimaging.adapter.A0_DrawingSequenceAdapter;
import com.ralmetix.medicalimaging.adapter.A0_DrawingSequenceAdapter_V2;
import com.ralmetix.medicalimaging.app.App;
import com.ralmetix.medicalimaging.bean.Addtional;
import com.ralmetix.medicalimaging.bean.MapName;
import com.ralmetix.medicalimaging.bean.PointPosition;
import com.ralmetix.medicalimaging.bean.Sequence;
import com.ralmetix.medicalimaging.bean.StructurePoint;
import com.ralmetix.medicalimaging.bean.UserPointAndBalanceBean;
import com.ralmetix.medicalimaging.bean.usercenter.UserData;
import com.ralmetix.medicalimaging.customerview.FullyLinearLayoutManager;
import com.ralmetix.medicalimaging.newversion.dialog.MSBuyDialog;
import com.ralmetix.medicalimaging.newversion.dialog.MSTupuContentShareDialog;
import com.ralmetix.medicalimaging.newversion.dialog.MSTupuPaySelDialog;
import com.ralmetix.medicalimaging.newversion.medstore.activity.MedAtlasDatasActivity;
import com.ralmetix.medicalimaging.newversion.medstore.activity.MedAtlasPicsActivity;
import com.ralmetix.medicalimaging.newversion.medstore.activity.MedStoreReferenceActivity;
import com.ralmetix.medicalimaging.newversion.medstore.models.MedStoreAtlasDetailBeanVo;
import com.ralmetix.medicalimaging.newversion.medstore.models.MedStoreItemModel;
import com.ralmetix.medicalimaging.newversion.util.MedStoreUtil;
import com.ralmetix.medicalimaging.parse.AbstractFastJsonParse;
import com.ralmetix.medicalimaging.parse.ParseUserPointsAndBalance;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.manager.SimpleRequest;
import com.ralmetix.medicalimaging.shareperf.RecordDBData;
import com.ralmetix.medicalimaging.utils.Constants;
import com.ralmetix.medicalimaging.utils.Json_U;
import com.ralmetix.medicalimaging.utils.SDCardUtils;
import com.ralmetix.medicalimaging.utils.ScreenUtils;
import com.ralmetix.medicalimaging.utils.TuPuResourceUtil;
import com.ralmetix.medicalimaging.utils.Variable;
import com.ralmetix.medicalimaging.widget.ChooseSequenceDialog;
import com.ralmetix.medicalimaging.widget.ColorPickerDialog;
import com.ralmetix.medicalimaging.widget.CutView;
import com.ralmetix.medicalimaging.wdiget.MySeekBar;
import com.ralmetix.medicalimaging.widget.PaintView;
import com.ralmetix.medicalimaging.widget.ToastView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import mabeijianxi.camera.util.Log;

import net.sqlcipher.database.SQLiteDatabase;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own listener for clicks, image changes, seek bar presses, colour picks and
 * check changes, so each callback below dispatches on the view id or argument it receives.
 */
public class A0_DrawingBoardActivity extends BaseActivity implements
		View.OnClickListener, PaintView.OnImageChangeListener, MySeekBar.OnPressedChangeListener,
		ColorPickerDialog.OnColorChangedListener,
		CompoundButton.OnCheckedChangeListener {

	private LinearLayout ll_drawing_edit_area; // 编辑面板区域
	private CutView cutView; // 缩略图区域
	private PaintView paintView; // 自定义绘图区域，所有操作都在此view内
	private LinearLayout ll_undo; // 撤回按钮
	private LinearLayout ll_redo; // 重复按钮
	private LinearLayout ll_clear; // 清除按钮
	private LinearLayout ll_color;
	private TextView tv_drawingboard_title;
	private LinearLayout ll_drawingboard_title;
	private TextView tv_showpaintcolor;
	private MySeekBar mSeekBar;
	private CheckBox cb_drawingboard_edit;
	private ImageView lockImageView;

	private ImageView iv_drawingboard_back; // 返回按钮
	private ImageView iv_drawingboard_share; // 分享按钮
	private ImageView iv_drawingboard_search; // 搜索按钮
	private ColorPickerDialog mColorDialog; // 选色板

	private List<Sequence> sequences; // 序列列表
	private List<MapName> mapNames; // 图片列表
	/**
	 * Filtered from mapNames by the sequence id of the current position, and replaced whenever the
	 * sequence changes.
	 */
	private List<MapName> current_MapNames; // 其中一个序列的图片列表
	private List<Addtional> addtionals; // 标注列表
	/**
	 * Rebuilt by getCurrentAddtionals on each sequence change; label 3 reads its size to decide
	 * whether the annotation layer can be toggled.
	 */
	private List<Addtional> current_Addtionals; // 其中一个序列号的标注列表
	private List<PointPosition> pointPositions; // 结构点列表
	private List<StructurePoint> points; // 结构点详情列表
	private RecyclerView rv_container; // 模态列表
	private A0_DrawingSequenceAdapter adapter;
	private String resourceName;
	/**
	 * Index into current_MapNames. It is clamped to the last image when a sequence with fewer
	 * images is selected.
	 */
	private int currentImageIndex;// 当前显示的图片的索引
	/**
	 * A position in `sequences`, not a sequence_id. It starts at 0, matching loadData's use of
	 * sequences.get(0).
	 */
	private int current_sequence; // 当前序列号

	private ChooseSequenceDialog mChooseSequenceDialog;

	/**
	 * The four codes are handled only by mHandler. They are separate from the what=1 code that
	 * `handler` uses for sequence switches.
	 */
	private static final int LOADDATA = 0x0002;
	private static final int LOADING_MSG = 0x0004;

	private static final int OPEN_FAIL = 0x0008;
	private static final int READ_ERROR = 0x0010;
	private RelativeLayout rl_contain_paintview;
	private A0_DrawingSequenceAdapter_V2 mA0DrawingSequenceAdapterV2;

	/**
	 * The no-argument Handler binds to the looper of the thread that builds the activity, the main
	 * thread. Posts from the pool thread therefore touch dialogs and views safely in order.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOADDATA:
				// LOADDATA is sent even after an open failure or a query exception, so loadData's
				// empty-list checks are what close the activity in those cases.
				mProgressDialog.setMessage("请稍侯");
				loadData(resourceName);
				dismissPd();
				break;
			case LOADING_MSG:
				String msgStr = (String) msg.obj;
				mProgressDialog.setMessage(msgStr);
				break;
			case OPEN_FAIL:
				new ToastView("数据库打开异常").showCenter();
				break;
			case READ_ERROR:
				String str = (String) msg.obj;
				new ToastView(str).showCenter();
				break;
			}
		}
	};
	private String atlas_id;
	private CheckBox cb_drawingboard_label_1;
	private CheckBox cb_drawingboard_label_2;
	private CheckBox cb_drawingboard_label_3;
	private CheckBox cb_drawingboard_label_4;
	private CheckBox cb_drawingboard_label_5;
	private MedStoreItemModel itemModel;
	/**
	 * Registered in initBroadCast and unregistered in onDestroy; it jumps to the point carried in
	 * the broadcast's extras.
	 */
	BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (A0_PopupViewDetailActivity.ACTION_POINT.equals(action)) {
				Bundle bundle = intent.getExtras();
				PointPosition pointPosition = (PointPosition) bundle
						.getSerializable(A0_PopupViewDetailActivity.CLICK_POINT);
				if (pointPosition != null) {
					// Passes a blank map name, so the image is found by map_id.
					configureCurrentPoint(pointPosition.getSequence_id(),
							pointPosition.getMap_id(), "",
							pointPosition.getCoord_x(),pointPosition.getCoord_y());
				}
			}

		}
	};

	/**
	 * Shared with the pool thread, which opens it in `runnable` and closes it in the finally block
	 * after all queries.
	 */
	SQLiteDatabase db = null;
	/**
	 * Each query method catches its own exceptions and posts READ_ERROR, so one bad table does not
	 * stop the later ones. Only an open failure, or something thrown outside those methods,
	 * reaches this catch.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			try {

				sendLoadingMsg("请稍侯");
				// The directory and the file name are hex forms of the resource name. For "ab" the
				// path ends in "6162/61622e6462", the hex of "ab" and of "ab.db".
				db = SQLiteDatabase.openDatabase(SDCardUtils.getSDCardPath()
						+ "QingYingYiXueSystem/data/" + toHexString(resourceName)
						+ "/" + toHexString(resourceName + ".db"), "DB_KEY_PLACEHOLDER", null,
						SQLiteDatabase.NO_LOCALIZED_COLLATORS);
				// Returning here still runs the finally block, so the user sees the OPEN_FAIL
				// toast and then LOADDATA.
				if (!db.isOpen()) {
					mHandler.sendEmptyMessage(OPEN_FAIL);
					return;
				}

				// sequences is read first and config last. queryConfig sets show_tab before
				// initViews applies it through handlerCheckBoxs.
				querySequence(db);
				queryMapName(db);
				queryPointPosition(db);
				queryAddtional(db);
				queryPoint(db);
				queryPics(db);
				queryConfig(db);
				// Runs after every query so the JSON is built from the filled lists.
				saveDBData();
			} catch (Exception e) {
				e.printStackTrace();
				if(db!=null)
					db.close();
			}finally {
				if(db!=null)
					db.close();
				// Sent from finally so the progress dialog is always dismissed, whether loading
				// succeeded or not.
				mHandler.sendEmptyMessage(LOADDATA);
			}
		}
	};

	/**
	 * 要显示的标签编号，从config表读取
	 */
	private String show_tab = "1,2,3";
	/**
	 * Set true when addtional_info holds at least one row; it turns label 3 from an overlay toggle
	 * into a link to the pictures screen.
	 */
	private boolean havePics = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a0_drawingboard_activity);
		// Clears any progress dialog left showing before initData shows a new one.
		if (mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		// The native SQLCipher libraries must be loaded before the pool thread calls openDatabase.
		SQLiteDatabase.loadLibs(this);
		Intent intent = getIntent();
		resourceName = intent.getStringExtra("resourceName");
		atlas_id = intent.getStringExtra("atlas_id");
		// Search extras: a missing map_imgs leaves search_map_name null, and loadData then skips
		// the jump.
		search_sequence_id = intent.getIntExtra("sequenceid", 0);
		search_map_name = intent.getStringExtra("map_imgs");
		search_coor_x = intent.getIntExtra("coor_x",0);
		search_coor_y = intent.getIntExtra("coor_y",0);
		// Starts the background load; everything that needs the database lists waits for LOADDATA.
		initData(resourceName);
		overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
		itemModel = new MedStoreItemModel();
		initBroadCast();
	}

	private void initBroadCast() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(A0_PopupViewDetailActivity.ACTION_POINT);
		LocalBroadcastManager.getInstance(App.getContext()).registerReceiver(
				mReceiver, filter);
	}

	// 配置当前点
	private void configureCurrentPoint(int sequence_id, int map_id, String map_name,int coord_x ,int coord_y) {
	
		// 模态id-->sequences
		int seqIndex = 0;

		// Finds the list position of the given sequence id. Position 0 stays selected when no
		// sequence matches.
		for (int i = 0; i < sequences.size(); i++) {
			Sequence seq = sequences.get(i);
			if (seq.getSequence_id() == sequence_id) {
				seqIndex = i;
				break;
			}
		}
		// Moves the list highlight to the chosen position and redraws the list items.
		mA0DrawingSequenceAdapterV2.current_sequence = seqIndex;
		mA0DrawingSequenceAdapterV2.notifyDataSetChanged();
		// The message is handed straight to configureMessage rather than sent, so the image lists
		// are swapped synchronously before the image search below.
		Message message = handler.obtainMessage();
		message.what = 1;
		message.arg1 = seqIndex;
		configureMessage(message);

		// Matches by map_id or by image name. The launch intent supplies a name with id 0, and the
		// broadcast supplies an id with a blank name. With no match, currentImageIndex keeps its
		// earlier value.
		for(int i = 0 ;i < current_MapNames.size();i++){
			MapName mapName = current_MapNames.get(i);
			if(mapName.getMap_id() == map_id
					|| TextUtils.equals(mapName.getMap_img(),map_name)){
				currentImageIndex = i;
				break ;
			}

		}

		// Clamps to the last image and puts the seek bar at the end.
		if(currentImageIndex>=current_MapNames.size()){
			currentImageIndex = current_MapNames.size()-1;
			mSeekBar.setProgress(100);
		}else{
			// Progress is a whole percentage of the image count: index 3 of 10 images gives
			// 3*100/10 = 30.
			mSeekBar.setProgress(currentImageIndex*100/current_MapNames.size());
		}
		// Gives the paint view the new sequence's images and annotations and the chosen index
		// before the title and highlight are updated.
		paintView.changeSequence(current_MapNames, current_Addtionals,
				currentImageIndex);
		setData(seqIndex);
		// Highlights the requested coordinates on the image that is now showing.
		paintView.lightPointPosition(coord_x,coord_y);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// On the first resume the views do not exist yet, so loadBuyMoney does nothing until
		// initViews calls it again. Later resumes refresh the purchase state.
		loadBuyMoney();
	}

	private void loadBuyMoney() {
		Log.i("med",atlas_id);
		Log.i("med",resourceName);
		// A stored version of "1.0" for this atlas counts as bought without any network request.
		// The default is "0".
		final String versionCode = (String) TuPuResourceUtil.get(atlas_id, "0");
		if (TextUtils.equals(versionCode, "1.0")){
			itemModel.setIs_buy(1);
		}else{
			// rl_contain_paintview is set only in initViews, so no request is made before the data
			// has loaded.
			if (rl_contain_paintview != null){
				JSONObject params = new JSONObject();
				try {
					params.put("part_id",atlas_id);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				SimpleRequest<BaseParser> request = new SimpleRequest<BaseParser>(
						"atlas/Atlas/getOnePackage",
						params, new BaseParser(), new ICallBack() {
					@Override
					public void onRespose(BaseParser parser) {
						// Acts only on code "0" with a non-empty body. Any other response leaves
						// itemModel and the overlay as they are.
						if (TextUtils.equals("0", parser.getCode())
								&& !TextUtils.isEmpty(parser.getString())) {
							String repose = parser.getString();
							MedStoreAtlasDetailBeanVo medStoreAtlasDetailBeanVo = Json_U
									.json2Obj(repose,			MedStoreAtlasDetailBeanVo.class);
							if (medStoreAtlasDetailBeanVo != null) {
								MedStoreItemModel response = medStoreAtlasDetailBeanVo
										.getResponse();
								if (response != null) {
									// The server copy replaces the blank model; the share, pay and
									// detail screens read it from here on.
									itemModel = response;
									String keyWord = MedStoreUtil.toHexString(itemModel.getKeyword());
									File file = new File(MedStoreUtil.DATA_PATH
											+ keyWord);
									// The overlay comes off when the item is bought, or when the
									// local data folder named by the hex keyword exists and the
									// stored version is "0".
									if (itemModel.getIs_buy() == 1
											|| (file.exists() && TextUtils.equals(versionCode,"0"))) {
										removeLockView();
									} else {
										addLockView();
									}
								}
							}
						}
					}
				});
				HttpUtil.addRequest(request);
			}
		}
	}

	private void addLockView() {
		String versionCode = (String) TuPuResourceUtil.get(atlas_id, "0");
		if (TextUtils.equals(versionCode, "1.0")){
			itemModel.setIs_buy(1);
		}
		// Adds at most one overlay, only while the item is unbought and the paint view is past its
		// first image, so image 0 always stays free.
		if (lockView == null && itemModel.getIs_buy() == 0
				&& paintView.currentImgIndex > 0) {
			View view = new View(this);
			view.setBackgroundColor(Color.parseColor("#D8D8D8"));
			view.getBackground().setAlpha(150);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);
			// The 45dp bottom margin leaves the strip at the bottom uncovered.
			params.bottomMargin = ScreenUtils.dp2px(this, 45);
			rl_contain_paintview.addView(view,params);
			lockView = view;
			// Tapping the overlay opens the payment choice; confirming passes the price and buy
			// type to startBuy.
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					final MSTupuPaySelDialog dialog = new MSTupuPaySelDialog(
							A0_DrawingBoardActivity.this,itemModel);
					dialog.setTupuPayCallbackListenser(new MSTupuPaySelDialog.TupuPayCallback() {
						@Override
						public void surePay(String price,int buy_type) {
							dialog.dismiss();
							startBuy(price,buy_type);
						}
					});
					dialog.show();
				}
			});

			// The lock icon is pinned to the bottom right and padded 20dp from the right edge and
			// 70dp from the bottom.
			ImageView iv = new ImageView(this);
			iv.setImageDrawable(this.getResources().getDrawable(R.drawable.atlas_lock));
			RelativeLayout.LayoutParams iv_params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			iv_params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			iv_params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			iv.setPadding(0,0, ScreenUtils.dp2px(this,20), ScreenUtils.dp2px(this, 70));
			rl_contain_paintview.addView(iv, iv_params);
			// Kept so removeLockView can take the icon off together with the overlay.
			lockImageView  = iv;
		}
	}

	/**
	 * Fetches the user's points and balance first, then opens the buy dialog with the balance,
	 * item id, price and buy type.
	 */
	private void startBuy(final String price, final int buy_type) {
		JSONObject param = new JSONObject();
		try {
			param.put("uid", UserData.getUid());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		SimpleRequest<BaseParser> mRequest = new SimpleRequest<BaseParser>(
				"user/get_jfpoints_balance", param,
				new ParseUserPointsAndBalance(), new ICallBack() {

			@Override
			public void onRespose(BaseParser basers) {
				if (TextUtils.equals(basers.getCode(), "0")) {
					UserPointAndBalanceBean userPointAndBalanceBean = ((ParseUserPointsAndBalance) basers)
							.getUserPointAndBalanceBean();
					// Caches the fresh points total in UserData before the dialog is shown.
					UserData.setJfpoints(userPointAndBalanceBean.getJfpoints());

					final MSBuyDialog dialog = new MSBuyDialog(
							A0_DrawingBoardActivity.this,userPointAndBalanceBean.getBalance(),
							itemModel.getId(),price,buy_type);
					dialog.setAtlasChoiceDownLoadListener(
							new MSBuyDialog.ZhuanLanCallback() {
								@Override
								public void useWalletBuy() {
								}

								@Override
								public void useAlipayBuy() {

								}

								@Override
								public void useWechatPay(String out_trade_no) {

								}

								// Only this callback changes state here: marking the item bought
								// makes later addLockView calls a no-op, and the overlay is
								// removed at once.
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
	 * Removes the overlay and the icon together and nulls both fields, so addLockView can add them
	 * again later.
	 */
	private void removeLockView() {
		if(rl_contain_paintview != null && lockView!=null){
			rl_contain_paintview.removeView(lockView);
			lockView = null;
			rl_contain_paintview.removeView(lockImageView);
			lockImageView = null;

		}
	}
	private View lockView;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters on the same LocalBroadcastManager instance used in initBroadCast.
		LocalBroadcastManager.getInstance(App.getContext()).unregisterReceiver(mReceiver);
		// Recycles the bitmaps held by the paint and thumbnail views, each guarded so it is never
		// recycled twice.
		if (paintView != null) {
			if (paintView.mainBmp != null && !paintView.mainBmp.isRecycled()) {
				paintView.mainBmp.recycle();
			}
			if (paintView.normalUnClickedBmp != null
					&& !paintView.normalUnClickedBmp.isRecycled()) {
				paintView.normalUnClickedBmp.recycle();
			}
			if (paintView.normalClickedBmp != null
					&& !paintView.normalClickedBmp.isRecycled()) {
				paintView.normalClickedBmp.recycle();
			}
			if (cutView.mBitmap != null && !cutView.mBitmap.isRecycled()) {
				cutView.mBitmap.recycle();
			}
		}
	}

	/**
	 * 设置标题
	 */
	private void setData(int current_sequence) {
		// `current_sequence` here is a list position. The title is the short name plus the 1-based
		// image number, so index 2 in a sequence named "T1" reads "T1 3".
		tv_drawingboard_title.setText(sequences.get(current_sequence)
				.getShort_name()
				+ " "
				+ (currentImageIndex + 1));
	}

	/**
	 * 初始化数据 ,读取数据库
	 */
	private void initData(String resourceName) {
		// Shows the progress dialog, then runs `runnable` on a pooled thread; the dialog is closed
		// again when LOADDATA arrives.
		showProgress(R.string.hold_on, true);
		CommonThreadPoolFactory.getDefaultExecutor().execute(runnable);
	}

	private void loadData(String resourceName) {
		// Runs on the main thread after the pool thread has finished. Each required list that is
		// null or empty shows its own toast and closes the activity.
		if (sequences == null || sequences.size() == 0) {
			ToastView toast = new ToastView(this, "序列数据为空");
			toast.showCenter();
			finish();
			return;
		}

		if (points == null || points.size() == 0) {
			ToastView toast = new ToastView(this, "结构点数据为空");
			toast.showCenter();
			finish();
			return;
		}

		if (pointPositions == null || pointPositions.size() == 0) {
			ToastView toast = new ToastView(this, "结构点位置数据为空");
			toast.showCenter();
			finish();
			return;
		}

		if (sequences == null || points == null || pointPositions == null
				|| sequences.size() == 0 || points.size() == 0
				|| pointPositions.size() == 0) {
			ToastView toast = new ToastView(this, "文件损坏，请重新下载该资源文件");
			toast.showCenter();
			finish();
			return;
		}
		adapter = new A0_DrawingSequenceAdapter(this, sequences);
		// Starts on the first sequence's images and annotations, which matches current_sequence =
		// 0.
		current_MapNames = getMapBySequenceId(sequences.get(0).getSequence_id());
		getCurrentAddtionals(sequences.get(0).getSequence_id());
		// The paint view is built in code and placed into the layout by initViews, so it must
		// exist before initViews runs.
		paintView = new PaintView(this, current_MapNames, resourceName,
				pointPositions, current_Addtionals, points, atlas_id, 0);
		System.err.println("数字是：" + (current_MapNames.size() * 50 / 100));

		// initViews adds paintView and wires its listeners, then resets the title from index 0.
		initViews();
		currentImageIndex = 0;
		setData(current_sequence);
		// Hands the sequence list and `handler` to the adapter; `handler` acts on what=1 messages
		// carrying a list position in arg1.
		mA0DrawingSequenceAdapterV2.setData(sequences,handler);
		// A launch with a map_imgs extra jumps to that sequence, image and point once the views
		// exist.
		if (search_map_name != null) {
			configureCurrentPoint(search_sequence_id, 0, search_map_name,search_coor_x,search_coor_y);
		}

	}//end of loadData(final String resourceName)

	/** 将资源名称转16进制字符串 */
	public static String toHexString(String s) {
		// Appends the lowercase hex of each UTF-16 char without zero padding. For example, "ab"
		// gives "6162", and a char below 0x10 adds a single digit.
		String str = "";
		for (int i = 0; i < s.length(); i++) {
			int ch = (int) s.charAt(i);
			String s4 = Integer.toHexString(ch);
			str = str + s4;
		}
		return str;
	}

	/**
	 * 将读取到的各表数据转成JSON并保存到本地
	 */
	private void saveDBData() {
		// Runs on the pool thread; the five lists are turned into JSON and handed to RecordDBData
		// together.
		sendLoadingMsg("请稍侯......");
		try {
			String createSequence = AbstractFastJsonParse
					.createSequence(sequences);
			String createMapName = AbstractFastJsonParse
					.createMapName(mapNames);
			String createPointPosition = AbstractFastJsonParse
					.createPointPosition(pointPositions);
			String createAddtional = AbstractFastJsonParse
					.createAddtional(addtionals);
			String createStructurePoint = AbstractFastJsonParse
					.createStructurePoint(points);
			RecordDBData recordDBData = new RecordDBData(this);
			recordDBData.save(createSequence, createMapName,
					createPointPosition, createAddtional, createStructurePoint);
		} catch (Exception e) {
			// A failure here is reported through mHandler but does not stop loading; LOADDATA
			// still follows.
			Message message = Message.obtain();
			message.what = READ_ERROR;
			message.obj = "saveDBData 异常 " + e.getMessage();
			mHandler.sendMessage(message);
		}
	}

	/**
	 * 根据show_tab决定显示哪几个CheckBox
	 */
	private void handlerCheckBoxs() {
		// Labels 1 to 3 always stay visible. 4 and 5 are hidden unless their exact token is
		// listed, so "1,2,3,5" hides only label 4.
		String[] split = show_tab.split(",");
		List<String> tmpList = Arrays.asList(split);
		if (!tmpList.contains("4")) {
			cb_drawingboard_label_4.setVisibility(View.GONE);

		}
		if (!tmpList.contains("5")) {
			cb_drawingboard_label_5.setVisibility(View.GONE);
		}
	}

	/**
	 * 查询config表
	 *
	 * @param db
	 */
	private void queryConfig(SQLiteDatabase db) {
		Cursor cursor = null;
		try {
			// Only the first row is read. Any exception is swallowed, which leaves the default
			// "1,2,3".
			cursor = db.rawQuery("select * from config limit 1", null);
			if (cursor.moveToNext()) {
				show_tab = cursor.getString(cursor.getColumnIndexOrThrow("show_tab"));
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null)
				cursor.close();
		}
	}

	/**
	 * 记录是否有图片数据
	 *
	 * @param db
	 */
	private void queryPics(SQLiteDatabase db) {
		Cursor cursor = null;
		try {
			// Only whether a row exists matters here; no column is read.
			cursor = db.rawQuery("select * from addtional_info limit 1", null);
			if (cursor.moveToNext()) {
				havePics = true;
			}
		} catch (Exception e) {

		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * 查询point表
	 *
	 * @param db
	 */
	private void queryPoint(SQLiteDatabase db) {
		sendLoadingMsg("请稍侯.....");
		Cursor cursor = null;
		try {
			cursor = db.query("point", null, null, null, null, null, null);
			// The list is created before the empty check, so an empty table reaches loadData as an
			// empty list and gets its toast there.
			points = new ArrayList<StructurePoint>();
			if (cursor == null || cursor.getCount() == 0) {

				Message message = Message.obtain();
				message.what = READ_ERROR;
				message.obj = "point表数据库为空";
				mHandler.sendMessage(message);
				return;
			}
			while (cursor.moveToNext()) {
				StructurePoint point = new StructurePoint();
				int point_id = cursor.getInt(cursor
						.getColumnIndexOrThrow("point_id"));
				String ch_name = cursor.getString(cursor
						.getColumnIndexOrThrow("ch_name"));
				String en_name = cursor.getString(cursor
						.getColumnIndexOrThrow("en_name"));
				String ch_type = cursor.getString(cursor
						.getColumnIndexOrThrow("ch_type"));
				String en_type = cursor.getString(cursor
						.getColumnIndexOrThrow("en_type"));
				String point_des = cursor.getString(cursor
						.getColumnIndex("point_des"));
				String point_disease = cursor.getString(cursor
						.getColumnIndex("point_disease"));
				int type_sort = cursor.getInt(cursor.getColumnIndex("type_sort"));
				String desc = "";
				// desc is optional: it stays "" when the column is absent.
				if (cursor.getColumnIndex("desc") != -1) {
					desc = cursor.getString(cursor.getColumnIndex("desc"));
				}

				point.setPoint_id(point_id);
				point.setCh_name(ch_name);
				point.setEn_name(en_name);
				point.setCh_type(ch_type);
				point.setEn_type(en_type);
				point.setPoint_des(point_des);
				point.setPoint_disease(point_disease);
				point.setType_sort(type_sort);
				point.setDesc(desc);

				points.add(point);
			}
		} catch (Exception e) {
			Message message = Message.obtain();
			message.what = READ_ERROR;
			message.obj = "point表数据库异常 " + e.getMessage();
			mHandler.sendMessage(message);
		} finally {
			if (cursor != null)
				cursor.close();
		}
	}

	/**
	 * 根据sequence_id获得sequence_id相同的addtionals元素
	 *
	 * @param sequence_id
	 */
	private void getCurrentAddtionals(int sequence_id) {
		// Builds a new list on each call, keeping the order of `addtionals`.
		current_Addtionals = new ArrayList<Addtional>();
		for (int i = 0; i < addtionals.size(); i++) {
			if (sequence_id == addtionals.get(i).getSequence_id()) {
				current_Addtionals.add(addtionals.get(i));
			}
		}
	}

	/**
	 * 查询addtional表
	 *
	 * @param db
	 */
	private void queryAddtional(SQLiteDatabase db) {
		sendLoadingMsg("请稍侯....");
		Cursor cursor = null;
		try {
			// This table has no empty check, so an empty table simply leaves an empty list.
			cursor = db.query("addtional", null, null, null, null, null, null);
			addtionals = new ArrayList<Addtional>();
			while (cursor.moveToNext()) {
				Addtional addtional = new Addtional();
				int addtional_id = cursor.getInt(cursor
						.getColumnIndexOrThrow("addtional_id"));
				String addtional_img = cursor.getString(cursor
						.getColumnIndexOrThrow("addtional_img"));
				int sequence_id = cursor.getInt(cursor
						.getColumnIndexOrThrow("sequence_id"));
				String addtional_ch_name = cursor.getString(cursor
						.getColumnIndexOrThrow("addtional_ch_name"));
				String ch_addtional_ref_img = cursor
						.getString(cursor
								.getColumnIndexOrThrow("ch_addtional_ref_img"));
				addtional.setAddtional_id(addtional_id);
				addtional.setAddtional_img(addtional_img);
				addtional.setSequence_id(sequence_id);
				addtional.setAddtional_ch_name(addtional_ch_name);
				addtional.setCh_addtional_ref_img(ch_addtional_ref_img);

				addtionals.add(addtional);
			}
		} catch (Exception e) {
			// Makes sure the list exists when the query itself threw, so getCurrentAddtionals can
			// iterate it later.
			if (addtionals == null) {
				addtionals = new ArrayList<Addtional>();
			}
			Message message = Message.obtain();
			message.what = READ_ERROR;
			message.obj = "addtional表数据库异常 " + e.getMessage();
			mHandler.sendMessage(message);
		} finally {
			if (cursor != null)
				cursor.close();
		}
	}

	/**
	 * 查询point_position表
	 *
	 * @param db
	 */
	private void queryPointPosition(SQLiteDatabase db) {
		sendLoadingMsg("请稍侯...");
		Cursor cursor = null;
		try {
			cursor = db.query("point_position", null, null, null, null, null,
					null);
			pointPositions = new ArrayList<PointPosition>();
			if (cursor == null || cursor.getCount() == 0) {
				Message message = Message.obtain();
				message.what = READ_ERROR;
				message.obj = "PointPosition表数据库为空";
				mHandler.sendMessage(message);
				return;
			}
			while (cursor.moveToNext()) {
				PointPosition pointPosition = new PointPosition();
				int point_position_id = cursor.getInt(cursor
						.getColumnIndexOrThrow("point_position_id"));
				String ch_name = cursor.getString(cursor
						.getColumnIndexOrThrow("ch_name"));
				String en_name = cursor.getString(cursor
						.getColumnIndexOrThrow("en_name"));
				int map_id = cursor.getInt(cursor
						.getColumnIndexOrThrow("map_id"));
				String ch_type = cursor.getString(cursor
						.getColumnIndexOrThrow("ch_type"));
				String en_type = cursor.getString(cursor
						.getColumnIndexOrThrow("en_type"));
				int coord_x = cursor.getInt(cursor
						.getColumnIndexOrThrow("coord_x"));
				int coord_y = cursor.getInt(cursor
						.getColumnIndexOrThrow("coord_y"));

				pointPosition.setPoint_position_id(point_position_id);
				pointPosition.setCh_name(ch_name);
				pointPosition.setEn_name(en_name);
				pointPosition.setMap_id(map_id);
				pointPosition.setCh_type(ch_type);
				pointPosition.setEn_type(en_type);
				pointPosition.setCoord_x(coord_x);
				pointPosition.setCoord_y(coord_y);

				pointPositions.add(pointPosition);
			}
		} catch (Exception e) {
			// The error is reported only when the cursor is null or empty. An exception while
			// reading rows from a non-empty cursor leaves a partial list and no toast.
			if (cursor == null || cursor.getCount() == 0) {
				Message message = Message.obtain();
				message.what = READ_ERROR;
				message.obj = "PointPosition表数据库异常 " + e.getMessage();
				mHandler.sendMessage(message);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * 根据SequenceId获取其下的所有图片
	 *
	 * @param id
	 * @return
	 */
	private List<MapName> getMapBySequenceId(int id) {
		// Returns a new list in mapNames order; an unknown id gives an empty list.
		List<MapName> map_list = new ArrayList<MapName>();
		for (int i = 0; i < mapNames.size(); i++) {
			MapName mapName = mapNames.get(i);
			if (mapName.getSequence_id() == id) {
				map_list.add(mapName);
			}
		}
		return map_list;
	}

	/**
	 * 查询map_name
	 *
	 * @param db
	 */
	private void queryMapName(SQLiteDatabase db) {
		sendLoadingMsg("请稍侯..");
		Cursor cursor = null;
		try {
			// The images come from the table named "map".
			cursor = db.query("map", null, null, null, null, null, null);
			mapNames = new ArrayList<MapName>();
			if (cursor == null || cursor.getCount() == 0) {

				Message message = Message.obtain();
				message.what = READ_ERROR;
				message.obj = "MapName表数据库为空";
				mHandler.sendMessage(message);
				return;
			}

			while (cursor.moveToNext()) {
				MapName mapName = new MapName();
				int map_id = cursor.getInt(cursor
						.getColumnIndexOrThrow("map_id"));
				String map_img = cursor.getString(cursor
						.getColumnIndexOrThrow("map_img"));
				String map_cut_img = cursor.getString(cursor
						.getColumnIndexOrThrow("map_cut_img"));
				int sequence_id = cursor.getInt(cursor
						.getColumnIndexOrThrow("sequence_id"));

				mapName.setMap_id(map_id);
				mapName.setMap_img(map_img);
				mapName.setMap_cut_img(map_cut_img);
				mapName.setSequence_id(sequence_id);

				mapNames.add(mapName);
			}
		} catch (Exception e) {
			Message message = Message.obtain();
			message.what = READ_ERROR;
			message.obj = "MapName表数据库异常 " + e.getMessage();
			mHandler.sendMessage(message);
		} finally {
			if (cursor != null)
				cursor.close();
		}
	}

	/**
	 * 查询sequence表
	 *
	 * @param db
	 */
	private void querySequence(SQLiteDatabase db) {
		sendLoadingMsg("请稍侯.");
		Cursor cursor = null;
		try {
			cursor = db.query("sequence", null, null, null, null, null, null);
			sequences = new ArrayList<Sequence>();
			if (cursor == null || cursor.getCount() == 0) {
				Message message = Message.obtain();
				message.what = READ_ERROR;
				message.obj = "序列表数据库为空";
				mHandler.sendMessage(message);
				return;
			}
			while (cursor.moveToNext()) {
				int sequence_id = cursor.getInt(cursor
						.getColumnIndexOrThrow("sequence_id"));
				String cut_name = cursor.getString(cursor
						.getColumnIndexOrThrow("cut_name"));
				String short_name = cursor.getString(cursor
						.getColumnIndexOrThrow("short_name"));
				String full_name = cursor.getString(cursor
						.getColumnIndexOrThrow("full_name"));
				String model_img = cursor.getString(cursor
						.getColumnIndexOrThrow("model_img"));
				int is_basic = cursor.getInt(cursor
						.getColumnIndexOrThrow("is_basic"));

				Sequence sequence = new Sequence();
				sequence.setSequence_id(sequence_id);
				sequence.setCut_name(cut_name);
				sequence.setShort_name(short_name);
				sequence.setFull_name(full_name);
				sequence.setModel_img(model_img);
				sequence.setIs_basic(is_basic);

				sequences.add(sequence);
			}
		} catch (Exception e) {
			Message message = Message.obtain();
			message.what = READ_ERROR;
			message.obj = "序列表数据库读取异常 " + e.getMessage();
			mHandler.sendMessage(message);
		} finally {
			if (cursor != null)
				cursor.close();
		}
	}

	/**
	 * Lets the pool thread update the progress text; the message is handled on the main thread in
	 * mHandler.
	 */
	private void sendLoadingMsg(String msg) {
		Message message = Message.obtain();
		message.obj = msg;
		message.what = LOADING_MSG;
		mHandler.sendMessage(message);
	}

	/**
	 * 初始化其他控件
	 */
	private void initViews() {

		rl_contain_paintview = (RelativeLayout) findViewById(R.id.rl_contain_paintview);
		// The paint view is added first, so the lock overlay and icon added later sit on top of
		// it.
		rl_contain_paintview.addView(paintView);

		ll_drawing_edit_area = (LinearLayout) findViewById(R.id.ll_drawing_edit_area);
		ll_undo = (LinearLayout) findViewById(R.id.ll_undo);
		ll_redo = (LinearLayout) findViewById(R.id.ll_redo);
		ll_clear = (LinearLayout) findViewById(R.id.ll_clear);
		ll_color = (LinearLayout) findViewById(R.id.ll_color);
		cutView = (CutView) findViewById(R.id.cv_showcutview);
		mSeekBar = (MySeekBar) findViewById(R.id.sb);
		tv_drawingboard_title = (TextView) findViewById(R.id.tv_drawingboard_title);

		ll_drawingboard_title = (LinearLayout) findViewById(R.id.ll_drawingboard_title);

		tv_showpaintcolor = (TextView) findViewById(R.id.tv_showpaintcolor);

		ViewGroup.LayoutParams lp1 = tv_showpaintcolor.getLayoutParams();
		// The colour swatch is a square one-twentieth of the screen width, e.g. 54px on a
		// 1080px-wide screen.
		lp1.width = ScreenUtils.getScreenWidth(this) / 20;
		lp1.height = lp1.width;
		tv_showpaintcolor.setLayoutParams(lp1);

		tv_drawingboard_title.setOnClickListener(this);
		// The paint view drives the seek bar, and the seek bar's press state shows or hides the
		// thumbnail strip through onPressedChanged.
		paintView.setSeekBarListener(mSeekBar);
		paintView.setImageChangeListener(this);
		mSeekBar.setOnPressedChangeListener(this);

		iv_drawingboard_back = (ImageView) findViewById(R.id.iv_drawingboard_back);
		iv_drawingboard_share = (ImageView) findViewById(R.id.iv_drawingboard_share);
		iv_drawingboard_search = (ImageView) findViewById(R.id.iv_drawingboard_search);

		ViewGroup.LayoutParams lp2 = cutView.getLayoutParams();
		// The thumbnail strip is one third of the screen width tall, e.g. 360px on a 1080px-wide
		// screen.
		lp2.height = ScreenUtils.getScreenWidth(this) / 3;
		cutView.setLayoutParams(lp2);

		iv_drawingboard_back.setOnClickListener(this);
		iv_drawingboard_share.setOnClickListener(this);
		iv_drawingboard_search.setOnClickListener(this);
		ll_undo.setOnClickListener(this);
		ll_redo.setOnClickListener(this);
		ll_clear.setOnClickListener(this);
		ll_color.setOnClickListener(this);
		ll_drawingboard_title.setOnClickListener(this);

		cb_drawingboard_edit = (CheckBox) findViewById(R.id.cb_drawingboard_edit);
		cb_drawingboard_edit.setOnCheckedChangeListener(this);
		cb_drawingboard_label_1 = (CheckBox) findViewById(R.id.cb_drawingboard_label_1);
		cb_drawingboard_label_2 = (CheckBox) findViewById(R.id.cb_drawingboard_label_2);
		cb_drawingboard_label_3 = (CheckBox) findViewById(R.id.cb_drawingboard_label_3);
		cb_drawingboard_label_4 = (CheckBox) findViewById(R.id.cb_drawingboard_label_4);
		cb_drawingboard_label_5 = (CheckBox) findViewById(R.id.cb_drawingboard_label_5);

		cb_drawingboard_label_1.setOnCheckedChangeListener(this);
		cb_drawingboard_label_2.setOnCheckedChangeListener(this);
		cb_drawingboard_label_3.setOnCheckedChangeListener(this);
		cb_drawingboard_label_4.setOnCheckedChangeListener(this);
		cb_drawingboard_label_5.setOnCheckedChangeListener(this);
		// Runs after the background load, so show_tab already holds the config value.
		handlerCheckBoxs();

		rv_container = (RecyclerView) findViewById(R.id.rv_container);

		// Lays the sequence thumbnails out in one horizontal row.
		FullyLinearLayoutManager linearLayoutManagerNassery = new FullyLinearLayoutManager(
				this);
		linearLayoutManagerNassery
				.setOrientation(LinearLayoutManager.HORIZONTAL);
		rv_container.setLayoutManager(linearLayoutManagerNassery);
		mA0DrawingSequenceAdapterV2 =
				new A0_DrawingSequenceAdapter_V2(this,R.layout.a0_drawingsequence_item);
		rv_container.setAdapter(mA0DrawingSequenceAdapterV2);

		// The container now exists, so the purchase request that onResume skipped can run.
		loadBuyMoney();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.iv_drawingboard_back:
			finish();
			overridePendingTransition(R.anim.push_top_in, R.anim.push_top_out);
			break;

		case R.id.iv_drawingboard_share:
			MSTupuContentShareDialog shareDialog = new MSTupuContentShareDialog(this,
					R.style.BottomDialogStyle);
			// The share data comes from itemModel, which is still the blank model if the package
			// request has not succeeded.
			shareDialog.setData("7",itemModel.getImg_url(),
					"http://www.atlas-share.example/share/part/"+itemModel.getId()+"?type=1",
					itemModel.getTitle(),itemModel.getDesc(),itemModel.getId());
			shareDialog.show();
			break;

		case R.id.iv_drawingboard_search:
			Intent intent = new Intent(this, A0_SearchPointMainActivity.class);
			try {
				// The points travel to the search screen through the Variable singleton rather
				// than the intent. If serialising them fails, the extras are skipped but the
				// screen still opens.
				String createStructurePoint = AbstractFastJsonParse
						.createStructurePoint(points);
				Variable.getInstance().points = createStructurePoint;
				intent.putExtra("atlas_id", atlas_id);
				intent.putExtra("resourceName", resourceName);
			} catch (Exception e) {
				e.printStackTrace();
			}
			startActivity(intent);
			overridePendingTransition(R.anim.push_bottom_in,
					R.anim.push_bottom_out);
			break;

		case R.id.ll_undo:
			paintView.undo();
			break;
		case R.id.ll_redo:
			paintView.redo();
			break;
		case R.id.ll_clear:
			paintView.clearAllStrokes();
			break;
		case R.id.ll_color:
			// The picked colour comes back through colorChanged, which sets the pen colour and the
			// swatch.
			mColorDialog = new ColorPickerDialog(this, this,
					R.style.draw_dialog);
			WindowManager.LayoutParams winlp = mColorDialog.getWindow()
					.getAttributes();
			winlp.alpha = 1.0f;
			mColorDialog.getWindow().setAttributes(winlp);
			mColorDialog.show();
			break;

		default:
			break;
		}
	}

	public String getStrokeFilePath() {
		File sdcarddir = Environment.getExternalStorageDirectory(); // 获取sdcard的路径：外存目录
		String strDir = sdcarddir.getPath() + "/QingYingYiXueSystem/cache/img/";
		String strFileName = "shareImg.png";
		// Creates the cache folder if needed and returns a fixed file path inside it.
		File file = new File(strDir);
		if (!file.exists()) {
			file.mkdirs();
		}
		String strFilePath = strDir + strFileName;
		return strFilePath;
	}

	@Override
	public void onImageChange(final int currentImg, final int dis_x) {
		// Called by the paint view on each image change: it updates the title and thumbnail, locks
		// any image after the first and unlocks the first. addLockView checks the purchase state
		// itself.
		currentImageIndex = currentImg;
		reSetThumbImageView(currentImg, dis_x);
		if(currentImageIndex!=0){
			addLockView();
		}else{
			removeLockView();
		}
	}

	private void reSetThumbImageView(int currentImg, int dis_x) {
		setData(current_sequence);
		// Redraws the thumbnail strip for the new image, passing dis_x through unchanged.
		cutView.setPicture(currentImg, current_MapNames, resourceName, dis_x);
		cutView.invalidate();
	}

	@Override
	public void onPressedChanged(boolean pressed) {
		if (pressed) {
			cutView.setVisibility(View.VISIBLE);
		} else {
			cutView.setVisibility(View.GONE);
		}
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Each what=1 message carries a list position in arg1; tapping the sequence already
			// shown does nothing.
			if (msg.what == 1) {
				int position = msg.arg1;
				if (position != current_sequence) {
					current_sequence = position;
					System.err.println("切换后的序列号是："
							+ sequences.get(position).getSequence_id());
					current_MapNames = null;
					current_MapNames = getMapBySequenceId(sequences.get(position)
							.getSequence_id());
					System.err.println("列表ID："
							+ sequences.get(position).getSequence_id());
					getCurrentAddtionals(sequences.get(position).getSequence_id());
					System.err.println("mapNames.size()=" + current_MapNames.size()
							+ ",currentImageIndex=" + currentImageIndex);
					// A shorter sequence clamps the index: showing index 7 and switching to a
					// 5-image sequence gives index 4 with the seek bar at 100. Otherwise the same
					// image number is kept.
					if (current_MapNames.size() <= currentImageIndex) {
						currentImageIndex = current_MapNames.size()-1;
						mSeekBar.setProgress(100);
					}
					paintView.changeSequence(current_MapNames, current_Addtionals,
							currentImageIndex);
					setData(position);
				}
			}
		}
	};
	private int search_coor_x;
	private int search_coor_y;


	// 切换到指定序列，更新当前图片列表和标注列表
	private void configureMessage(Message msg) {
		// Same list switch as `handler`, but without updating the paint view, seek bar or title,
		// which configureCurrentPoint does itself.
		if (msg.what == 1) {
			int position = msg.arg1;
			if (position != current_sequence) {
				current_sequence = position;
				current_MapNames = null;
				current_MapNames = getMapBySequenceId(sequences.get(position)
						.getSequence_id());
				getCurrentAddtionals(sequences.get(position).getSequence_id());
			}
		}
	}

	private int search_sequence_id;

	private String search_map_name; 

	@Override
	public void colorChanged(int color) {
		// Sets the pen colour and the swatch to the colour the picker reports.
		paintView.setPenColor(color);
		System.err.println("颜色：" + color);
		tv_showpaintcolor.setBackgroundColor(color);
	}

	@Override
	public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
		switch (arg0.getId()) {
		case R.id.cb_drawingboard_edit:
			// In draw mode strokes draw instead of moving the image, and the drawing tools show in
			// place of the seek bar; back in browse mode the strokes are cleared.
			paintView.setDragImage(!isChecked);
			ll_drawing_edit_area.setVisibility(isChecked ? View.VISIBLE : View.GONE);
			mSeekBar.setVisibility(isChecked ? View.GONE : View.VISIBLE);
			if (!isChecked) {
				paintView.clearAllStrokes();
			}
			break;
		case R.id.cb_drawingboard_label_1:
			if (isChecked) {
				cb_drawingboard_label_1.setText("显示");
				cb_drawingboard_label_1.setTextColor(App.getContext()
						.getResources().getColor(R.color.theme));
				// Checked hides the point markers, and the label text and colour switch with the
				// state.
				paintView.hidePointPosition();
			} else {
				cb_drawingboard_label_1.setText("隐藏");
				cb_drawingboard_label_1.setTextColor(App.getContext()
						.getResources().getColor(R.color.tab_gray));
				paintView.showPointPosition();
			}
			break;
		case R.id.cb_drawingboard_label_2:
			// Either check state opens the label list with the points on the current image as
			// JSON. A point picked there comes back through onActivityResult.
			List<PointPosition> pointPositions = paintView
					.getCurrentPointPosition();
			try {
				String jsonString = AbstractFastJsonParse
						.createPointPosition(pointPositions);
				Intent intent = new Intent(this,
						A0_PointLabelActivity.class);
				intent.putExtra("pointpositions", jsonString);

				Bundle mBundle = new Bundle();
				mBundle.putSerializable("itemModel", itemModel);
				intent.putExtras(mBundle);

				startActivityForResult(intent, Constants.REQUESTCODE);
				overridePendingTransition(R.anim.push_right_in,
						R.anim.push_right_out);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.cb_drawingboard_label_3:
			if (!havePics) {
				// Without pictures, the annotation layer toggles only when the current sequence
				// has annotations. While it is shown, labels 1 and 2 have no listener, so their
				// toggles do nothing.
				if (current_Addtionals.size() > 0) {
					if (isChecked) {
						cb_drawingboard_label_1.setOnCheckedChangeListener(null);
						cb_drawingboard_label_2.setOnCheckedChangeListener(null);
						paintView.setAddtionalShow(true);
					} else {
						cb_drawingboard_label_1.setOnCheckedChangeListener(this);
						cb_drawingboard_label_2.setOnCheckedChangeListener(this);
						paintView.setAddtionalShow(false);
					}
				}
			} else {
				startActivity(MedAtlasPicsActivity.newIntent(this,itemModel));
			}
			break;
		case R.id.cb_drawingboard_label_4:
			// Opens the data screen for the image that is currently shown.
			startActivity(MedAtlasDatasActivity.newIntent(this,
					String.valueOf(paintView.getCurrentMapID()),itemModel));
			break;
		case R.id.cb_drawingboard_label_5:
			startActivity(MedStoreReferenceActivity.newIntent(this,itemModel));
			break;
		default:
			break;
		}

	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == Constants.REQUESTCODE && resultCode == Constants.RESULTCODE) {
			int coord_x = data.getIntExtra("coord_x", -1);
			int coord_y = data.getIntExtra("coord_y", -1);

			// -1 is the default for a missing extra, so a point is highlighted only when both
			// coordinates came back.
			if (coord_x != -1 && coord_y != -1) {
				paintView.lightPointPosition(coord_x, coord_y);
			}
		}

	}

	@Override
	public void finish() {
		super.finish();
		// Every exit, including the back button and the empty-data checks in loadData, uses the
		// slide-up exit animation.
		overridePendingTransition(R.anim.push_top_in, R.anim.push_top_out);
	}
}
