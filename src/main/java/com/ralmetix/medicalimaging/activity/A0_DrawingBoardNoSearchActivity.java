/*
 * Shows one atlas resource as a swipeable image viewer with drawing, point labels and sequence
 * switching, reading all its data from a SQLCipher database on external storage. onCreate reads
 * the launch extras. initData then opens the database, loads five tables into lists, stores them
 * as JSON, and builds the PaintView from the chosen sequence's maps and extra images before
 * initViews wires the widgets. PaintView reports image changes through onImageChange, which
 * refreshes the title and the CutView thumbnail. The sequence dialog reports a pick through
 * handler, which rebuilds the per-sequence lists and calls changeSequence. sequenc_id,
 * current_position, currentImgIndex, current_MapNames and current_Addtionals form the shared view
 * state these callbacks keep in step.
 */
package com.ralmetix.medicalimaging.activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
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

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.base.BaseActivity;
import com.ralmetix.medicalimaging.adapter.A0_DrawingSequenceAdapter;
import com.ralmetix.medicalimaging.bean.Addtional;
import com.ralmetix.medicalimaging.bean.MapName;
import com.ralmetix.medicalimaging.bean.PointPosition;
import com.ralmetix.medicalimaging.bean.Sequence;
import com.ralmetix.medicalimaging.bean.StructurePoint;
import com.ralmetix.medicalimaging.parse.AbstractFastJsonParse;
import com.ralmetix.medicalimaging.scrawl.BitmapUtil;
import com.ralmetix.medicalimaging.shareperf.RecordDBData;
import com.ralmetix.medicalimaging.utils.Constants;
import com.ralmetix.medicalimaging.utils.SDCardUtils;
import com.ralmetix.medicalimaging.utils.ScreenUtils;
import com.ralmetix.medicalimaging.utils.Variable;
import com.ralmetix.medicalimaging.utils.share.Share;
import com.ralmetix.medicalimaging.widget.ChooseSequenceDialog;
import com.ralmetix.medicalimaging.widget.ColorPickerDialog;
import com.ralmetix.medicalimaging.widget.CutView;
import com.ralmetix.medicalimaging.wdiget.MySeekBar;
import com.ralmetix.medicalimaging.widget.PaintView;
import com.ralmetix.medicalimaging.widget.ToastView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * Acts as the listener for its own clicks, PaintView image changes, seek bar presses, color picks
 * and checkbox toggles, so onClick and onCheckedChanged dispatch on the view id.
 */
public class A0_DrawingBoardNoSearchActivity extends BaseActivity implements
		View.OnClickListener, PaintView.OnImageChangeListener, MySeekBar.OnPressedChangeListener,
		ColorPickerDialog.OnColorChangedListener, CompoundButton.OnCheckedChangeListener {

	private PaintView paintView;
	private CutView cutView;
	private MySeekBar mSeekBar;
	private TextView tv_drawingboard_nosearch_title;
	private LinearLayout ll_drawingboard_nosearch_title;
	private CheckBox cb_drawingboard_nosearch_edit;
	private CheckBox cb_drawingboard_nosearch_label_1, cb_drawingboard_nosearch_label_2,
			cb_drawingboard_nosearch_label_3, cb_drawingboard_nosearch_label_4;
	private RelativeLayout rl_contain_paintview;
	private LinearLayout ll_drawing_edit_area, ll_undo, ll_redo, ll_clear,
			ll_color;
	/**
	 * Index of the shown image within current_MapNames; it starts from the intent index, is
	 * replaced by the position of map_img when that image is found, and follows PaintView swipes.
	 */
	private int currentImgIndex;
	/**
	 * Id of the sequence on screen; defaults to -1 when the intent carries no sequenceid extra.
	 */
	private int sequenc_id;
	/**
	 * Coordinates of the point to highlight once loading ends; -1 when the intent has none.
	 */
	private int coor_x;
	private int coor_y;
	/**
	 * Holds the index exactly as received from the intent and is not changed afterwards.
	 */
	private int current_index;
	private String resourceName;
	private String atlas_id;
	private String map_img;
	private List<Sequence> sequences;
	private List<MapName> mapNames;
	private List<Addtional> addtionals;
	private List<StructurePoint> points;
	private List<PointPosition> pointPositions;

	// 当前显示要用到的数据
	private List<MapName> current_MapNames;
	private List<Addtional> current_Addtionals;
	private ImageView iv_drawingboard_nosearch_back,
			iv_drawingboard_nosearch_share;

	private A0_DrawingSequenceAdapter adapter;
	private ChooseSequenceDialog mChooseSequenceDialog;
	private int current_position = 0;// 当前展示的是哪一个序列

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a0_drawingboard_nosearch_activity);

		// Closes the progress dialog inherited from BaseActivity if it is still showing, before
		// the synchronous database load below.
		if (mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		// 接收数据
		Intent intent = getIntent();
		resourceName = intent.getStringExtra("resourceName");
		atlas_id = intent.getStringExtra("atlas_id");
		sequenc_id = intent.getIntExtra("sequenceid", -1);
		map_img = intent.getStringExtra("map_imgs");
		current_index = intent.getIntExtra("indexs", -1);
		// Only a starting value; initData overrides it when map_img matches one of the sequence's
		// images.
		currentImgIndex = current_index;

		coor_x = intent.getIntExtra("coor_x", -1);
		coor_y = intent.getIntExtra("coor_y", -1);
		System.err.println("coor_x:" + coor_x + ",coor_y" + coor_y);

		// All view setup happens inside initData, so no views are wired when the data check there
		// fails.
		initData(resourceName);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.err.println("界面退出时是否回收了bitmap？");
		// 回收bitmap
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

	// 设置标题数据-序列简称以及当前显示的图片序号，例如：CT 1
	private void setData() {
		// Scans every sequence instead of stopping at the first hit, so with duplicate ids the
		// last match sets current_position and the title. Example: short name CT with
		// currentImgIndex 0 gives the title "CT 1", since the index is zero-based and the title is
		// one-based.
		for (int i = 0; i < sequences.size(); i++) {
			if (sequences.get(i).getSequence_id() == sequenc_id) {
				current_position = i;
				tv_drawingboard_nosearch_title.setText(sequences.get(i)
						.getShort_name() + " " + (currentImgIndex + 1));
			}
		}

	}

	private void initData(String resourceName) {
		// The SQLCipher native libraries must be loaded before any database is opened.
		SQLiteDatabase.loadLibs(this);
		// Both the folder and the file name are hex forms of the resource name: resource "ab"
		// gives folder 6162 and, from "ab.db", file 61622e6462.
		String resourPath = toHexString(resourceName);
		String dbName = toHexString(resourceName + ".db");
		SQLiteDatabase db = SQLiteDatabase.openDatabase(SDCardUtils
				.getSDCardPath()
				+ "QingYingYiXueSystem/data/"
				+ resourPath
				+ "/"
				+ dbName, "DATABASE_PASSWORD", null, 16);
		// Each query fills one whole-table list; the lists must exist before saveDBData serializes
		// them and before the checks below.
		querySequence(db);
		queryMapName(db);
		queryPointPosition(db);
		queryAddtional(db);
		queryPoint(db);
		// 存储用到的数据
		saveDBData();

		// 数据不完整
		if (sequences.size() == 0 || points.size() == 0
				|| pointPositions.size() == 0) {
			ToastView toast = new ToastView(this, "文件损坏，请重新下载该资源文件");
			toast.showCenter();
			db.close();
			finish();
		} else {

			adapter = new A0_DrawingSequenceAdapter(this, sequences);
			// 初始化相关数据
			current_MapNames = getMapBySequenceId(sequenc_id);
			// Picks the image whose file name equals the map_img extra; if several match, the last
			// one wins, and if none match, the intent index stays.
			for (int i = 0; i < current_MapNames.size(); i++) {
				if (TextUtils.equals(current_MapNames.get(i).getMap_img(),
						map_img)) {
					currentImgIndex = i;
				}
			}
			getCurrentAddtionals(sequenc_id);
			// 初始化画板，设置Mapname
			paintView = new PaintView(this, current_MapNames, resourceName,
					pointPositions, current_Addtionals, points, atlas_id,
					currentImgIndex);

			System.err.println("数字是：" + currentImgIndex);
			// 关闭数据库
			db.close();
			// 初始化视图
			initViews();
			System.err.println("currentImgIndex=" + currentImgIndex);
			// setData runs after initViews because it writes into the title TextView found there;
			// it also fixes current_position for the sequence dialog.
			setData();
			// Highlights the point given by coor_x and coor_y; both are -1 when the launching
			// intent supplied none.
			paintView.lightPointPosition(coor_x, coor_y);
		}
	}

	// Resource-Name转换为16进制字符串
	public static String toHexString(String s) {
		// Concatenates the unpadded hex code of each char, so "A" gives "41" and char 0x0A gives
		// "a". Null or empty input returns an empty string.
		String str = "";
		if (!TextUtils.isEmpty(s)) {
			for (int i = 0; i < s.length(); i++) {
				int ch = (int) s.charAt(i);
				String s4 = Integer.toHexString(ch);
				str = str + s4;
			}
		}
		return str;
	}

	// 存储从数据库读取的所有数据
	private void saveDBData() {
		// Runs after all five queries so each list is filled; any exception from the JSON writers
		// or the record store is printed and ignored.
		try {
			String sequence = AbstractFastJsonParse
					.createSequence(sequences);
			String mapName = AbstractFastJsonParse.createMapName(mapNames);
			String pointPosition = AbstractFastJsonParse
					.createPointPosition(pointPositions);
			String addtional = AbstractFastJsonParse.createAddtional(addtionals);
			String structurePoint = AbstractFastJsonParse
					.createStructurePoint(points);
			RecordDBData record = new RecordDBData(this);
			record.save(sequence, mapName, pointPosition, addtional,
					structurePoint);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 查询结构点的信息
	 * 
	 * @param db
	 */
	private void queryPoint(SQLiteDatabase db) {
		// Reads every row of the point table into a fresh list, looking columns up by name on each
		// row. An exception stops reading but keeps the rows already added, and the cursor is
		// closed in every case.
		Cursor cursor = null;
		try {
			points = new ArrayList<StructurePoint>();
			cursor = db.query("point", null, null, null, null, null, null);
			while (cursor.moveToNext()) {
				StructurePoint point = new StructurePoint();
				int point_id = cursor
						.getInt(cursor.getColumnIndex("point_id"));
				String ch_name = cursor.getString(cursor
						.getColumnIndex("ch_name"));
				String en_name = cursor.getString(cursor
						.getColumnIndex("en_name"));
				String ch_type = cursor.getString(cursor
						.getColumnIndex("ch_type"));
				String en_type = cursor.getString(cursor
						.getColumnIndex("en_type"));
				String point_des = cursor.getString(cursor
						.getColumnIndex("point_des"));
				String point_disease = cursor.getString(cursor
						.getColumnIndex("point_disease"));
				int type_sort = cursor
						.getInt(cursor.getColumnIndex("type_sort"));

				point.setPoint_id(point_id);
				point.setCh_name(ch_name);
				point.setEn_name(en_name);
				point.setCh_type(ch_type);
				point.setEn_type(en_type);
				point.setPoint_des(point_des);
				point.setPoint_disease(point_disease);
				point.setType_sort(type_sort);

				points.add(point);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	// 根据序列号获取该序列的所有附加图数据
	private void getCurrentAddtionals(int sequence_id) {
		// Always starts a new list, so switching sequences drops the previous sequence's extra
		// images; an empty result greys out label 3 in initViews.
		current_Addtionals = new ArrayList<Addtional>();
		for (int i = 0; i < addtionals.size(); i++) {
			if (sequence_id == addtionals.get(i).getSequence_id()) {
				current_Addtionals.add(addtionals.get(i));
			}
		}
	}

	/**
	 * 查询cut的信息
	 * 
	 * @param db
	 */
	private void queryAddtional(SQLiteDatabase db) {
		Cursor cursor = null;
		try {
			// Same pattern as queryPoint, except that the list is created only after the query
			// returns.
			cursor = db.query("addtional", null, null, null, null, null, null);
			addtionals = new ArrayList<Addtional>();
			while (cursor.moveToNext()) {
				Addtional addtional = new Addtional();
				int addtional_id = cursor.getInt(cursor
						.getColumnIndex("addtional_id"));
				String addtional_img = cursor.getString(cursor
						.getColumnIndex("addtional_img"));
				int sequence_id = cursor.getInt(cursor
						.getColumnIndex("sequence_id"));
				String addtional_ch_name = cursor.getString(cursor
						.getColumnIndex("addtional_ch_name"));
				String ch_addtional_ref_img = cursor.getString(cursor
						.getColumnIndex("ch_addtional_ref_img"));

				addtional.setAddtional_id(addtional_id);
				addtional.setAddtional_img(addtional_img);
				addtional.setSequence_id(sequence_id);
				addtional.setAddtional_ch_name(addtional_ch_name);
				addtional.setCh_addtional_ref_img(ch_addtional_ref_img);

				addtionals.add(addtional);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * 查询每一幅图上的结构点的位置
	 * 
	 * @param db
	 */
	private void queryPointPosition(SQLiteDatabase db) {
		Cursor cursor = null;
		try {
			// Each row ties a named point to one map through map_id and gives its coord_x and
			// coord_y on that image.
			cursor = db.query("point_position", null, null, null, null, null,
					null);
			pointPositions = new ArrayList<PointPosition>();
			while (cursor.moveToNext()) {
				PointPosition pointPosition = new PointPosition();
				int point_position_id = cursor.getInt(cursor
						.getColumnIndex("point_position_id"));
				String ch_name = cursor.getString(cursor
						.getColumnIndex("ch_name"));
				String en_name = cursor.getString(cursor
						.getColumnIndex("en_name"));
				int map_id = cursor.getInt(cursor.getColumnIndex("map_id"));
				String ch_type = cursor.getString(cursor
						.getColumnIndex("ch_type"));
				String en_type = cursor.getString(cursor
						.getColumnIndex("en_type"));
				int coord_x = cursor.getInt(cursor.getColumnIndex("coord_x"));
				int coord_y = cursor.getInt(cursor.getColumnIndex("coord_y"));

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
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

	}

	private List<MapName> getMapBySequenceId(int id) {
		// Filters the full map list by sequence id, keeping table order; the result is empty when
		// no map belongs to the id.
		List<MapName> map_list = new ArrayList<MapName>();
		MapName mapName;
		for (int i = 0; i < mapNames.size(); i++) {
			mapName = mapNames.get(i);
			if (mapName.getSequence_id() == id) {
				map_list.add(mapName);
			}
		}
		return map_list;
	}

	/**
	 * 查询模型名的信息
	 * 
	 * @param db
	 */
	private void queryMapName(SQLiteDatabase db) {
		Cursor cursor = null;
		try {
			// Loads every image row; each row links its image and cut image to a sequence through
			// sequence_id.
			cursor = db.query("map", null, null, null, null, null, null);
			mapNames = new ArrayList<MapName>();
			while (cursor.moveToNext()) {
				MapName mapName = new MapName();
				int map_id = cursor.getInt(cursor.getColumnIndex("map_id"));
				String map_img = cursor.getString(cursor
						.getColumnIndex("map_img"));
				String map_cut_img = cursor.getString(cursor
						.getColumnIndex("map_cut_img"));
				int sequence_id = cursor.getInt(cursor
						.getColumnIndex("sequence_id"));

				mapName.setMap_id(map_id);
				mapName.setMap_img(map_img);
				mapName.setMap_cut_img(map_cut_img);
				mapName.setSequence_id(sequence_id);

				mapNames.add(mapName);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * 查询Sequence的信息
	 * 
	 * @param db
	 */
	private void querySequence(SQLiteDatabase db) {
		Cursor cursor = null;

		try {
			// The adapter and handler index this list by position, so its order is the order shown
			// in the sequence dialog.
			cursor = db.query("sequence", null, null, null, null, null, null);
			sequences = new ArrayList<Sequence>();
			while (cursor.moveToNext()) {
				int sequence_id = cursor.getInt(cursor
						.getColumnIndex("sequence_id"));
				String cut_name = cursor.getString(cursor
						.getColumnIndex("cut_name"));
				String short_name = cursor.getString(cursor
						.getColumnIndex("short_name"));
				String full_name = cursor.getString(cursor
						.getColumnIndex("full_name"));
				String model_img = cursor.getString(cursor
						.getColumnIndex("model_img"));
				int is_basic = cursor
						.getInt(cursor.getColumnIndex("is_basic"));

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
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	private void initViews() {
		rl_contain_paintview = (RelativeLayout) findViewById(R.id.rl_contain_paintview);
		// Adds the PaintView that initData created in code into this container.
		rl_contain_paintview.addView(paintView);
		ll_drawing_edit_area = (LinearLayout) findViewById(R.id.ll_drawing_edit_area);
		ll_undo = (LinearLayout) findViewById(R.id.ll_undo);
		ll_redo = (LinearLayout) findViewById(R.id.ll_redo);
		ll_clear = (LinearLayout) findViewById(R.id.ll_clear);
		ll_color = (LinearLayout) findViewById(R.id.ll_color);
		cutView = (CutView) findViewById(R.id.cv_showcutview);
		mSeekBar = (MySeekBar) findViewById(R.id.sb);
		tv_drawingboard_nosearch_title = (TextView) findViewById(R.id.tv_drawingboard_nosearch_title);
		ll_drawingboard_nosearch_title = (LinearLayout) findViewById(R.id.ll_drawingboard_nosearch_title);
		tv_showpaintcolor = (TextView) findViewById(R.id.tv_showpaintcolor);
		ViewGroup.LayoutParams lp1 = tv_showpaintcolor.getLayoutParams();
		// Fixes the color swatch at 50 by 50 pixels; colorChanged fills it with the pen color.
		lp1.width = 50;
		lp1.height = 50;
		tv_showpaintcolor.setLayoutParams(lp1);
		tv_drawingboard_nosearch_title.setOnClickListener(this);

		// 画板设置信息
		paintView.setSeekBarListener(mSeekBar);
		paintView.setImageChangeListener(this);
		mSeekBar.setOnPressedChangeListener(this);

		iv_drawingboard_nosearch_back = (ImageView) findViewById(R.id.iv_drawingboard_nosearch_back);
		iv_drawingboard_nosearch_share = (ImageView) findViewById(R.id.iv_drawingboard_nosearch_share);
		cb_drawingboard_nosearch_edit = (CheckBox) findViewById(R.id.cb_drawingboard_nosearch_edit);
		// 设置thumbview的高度
		ViewGroup.LayoutParams lp = cutView.getLayoutParams();
		// Makes the thumbnail a third of the screen width tall, for example 360 px on a 1080 px
		// wide screen.
		lp.height = ScreenUtils.getScreenWidth(this) / 3;
		cutView.setLayoutParams(lp);

		iv_drawingboard_nosearch_back.setOnClickListener(this);
		iv_drawingboard_nosearch_share.setOnClickListener(this);
		ll_undo.setOnClickListener(this);
		ll_redo.setOnClickListener(this);
		ll_clear.setOnClickListener(this);
		ll_color.setOnClickListener(this);
		ll_drawingboard_nosearch_title.setOnClickListener(this);

		cb_drawingboard_nosearch_label_1 = (CheckBox) findViewById(R.id.cb_drawingboard_nosearch_label_1);
		cb_drawingboard_nosearch_label_2 = (CheckBox) findViewById(R.id.cb_drawingboard_nosearch_label_2);
		cb_drawingboard_nosearch_label_3 = (CheckBox) findViewById(R.id.cb_drawingboard_nosearch_label_3);
		cb_drawingboard_nosearch_label_4 = (CheckBox) findViewById(R.id.cb_drawingboard_nosearch_label_4);

		cb_drawingboard_nosearch_label_1.setOnCheckedChangeListener(this);
		cb_drawingboard_nosearch_label_2.setOnCheckedChangeListener(this);
		cb_drawingboard_nosearch_label_3.setOnCheckedChangeListener(this);
		cb_drawingboard_nosearch_label_4.setOnCheckedChangeListener(this);

		cb_drawingboard_nosearch_edit.setOnCheckedChangeListener(this);

		// Label 3 is white only when the current sequence has extra images; onCheckedChanged also
		// ignores it otherwise.
		if (current_Addtionals.size() > 0) {
			cb_drawingboard_nosearch_label_3.setTextColor(Color.WHITE);
		} else {
			cb_drawingboard_nosearch_label_3.setTextColor(Color.GRAY);
		}

		// 设置初始时下面的SeekBar的进度
		if (current_MapNames != null && current_MapNames.size() > 0) {
			// Maps the index onto a 0 to 100 scale with integer division: index 3 of 10 images
			// gives 30, and index 0 gives 0.
			mSeekBar.setProgress(currentImgIndex * 100 / current_MapNames.size());
			System.err.println("进度条进度是："
					+ (currentImgIndex * 100 / current_MapNames.size()));
		}

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.iv_drawingboard_search:// 搜索功能
			// Passes the structure points to the search screen as JSON through the Variable
			// singleton rather than as an extra; if serializing fails, that screen is still
			// started.
			Intent intent = new Intent(this, A0_SearchPointMainActivity.class);
			try {
				String points_str = AbstractFastJsonParse
						.createStructurePoint(points);
				Variable.getInstance().points = points_str;
				intent.putExtra("resourceName", resourceName);
			} catch (Exception e) {
				e.printStackTrace();
			}
			startActivity(intent);
			overridePendingTransition(R.anim.push_bottom_in,
					R.anim.push_bottom_out);
			break;
		case R.id.ll_undo:// 撤销
			paintView.undo();
			break;
		case R.id.ll_redo:// 重做
			paintView.redo();
			break;
		case R.id.ll_clear:// 清除
			paintView.clearAllStrokes();
			break;
		case R.id.ll_color:// 颜色--跳出颜色Dialog
			// A new dialog is built on every tap, with full window opacity; the chosen color
			// arrives in colorChanged.
			mColorDialog = new ColorPickerDialog(this, this,
					R.style.draw_dialog);
			WindowManager.LayoutParams winlp = mColorDialog.getWindow()
					.getAttributes();
			winlp.alpha = 1f;
			mColorDialog.getWindow().setAttributes(winlp);
			mColorDialog.show();
			break;
		case R.id.ll_drawingboard_nosearch_title:
			// Both the title row and the title text open the sequence dialog; the adapter learns
			// which row is current before showing, and a pick is delivered to handler.
			mChooseSequenceDialog = new ChooseSequenceDialog(this, adapter,
					handler);
			adapter.current_sequence = current_position;
			adapter.notifyDataSetChanged();
			mChooseSequenceDialog.show();
			break;
		case R.id.tv_drawingboard_nosearch_title:
			mChooseSequenceDialog = new ChooseSequenceDialog(this, adapter,
					handler);
			adapter.current_sequence = current_position;
			adapter.notifyDataSetChanged();
			mChooseSequenceDialog.show();
			break;
		case R.id.iv_drawingboard_nosearch_back:
			finish();
			overridePendingTransition(R.anim.push_top_in, R.anim.push_top_out);
			break;
		// 分享
		case R.id.iv_drawingboard_nosearch_share:
			// 获取图片保存的路径
			String strFilePath = getStrokeFilePath();
			System.err.println("保存的路径是：" + strFilePath);
			// 分享笔迹
			Bitmap bmp = paintView.getCanvasSnapshot();
			if (null != bmp) {
				BitmapUtil.saveBitmapToSDCard(bmp, strFilePath);
			}
			Share share = new Share(this);
			share.shareSignalAtlas(null);
			break;
		default:
			break;
		}
	}

	public String getStrokeFilePath() {
		// Creates the cache folder under external storage if it is missing, and returns the same
		// png path every time.
		File sdcarddir = Environment.getExternalStorageDirectory();
		String strDir = sdcarddir.getPath() + "/QingYingYiXueSystem/cache/img/";
		String strFileName = "shareImg.png";

		File file = new File(strDir);
		if (!file.exists()) {
			file.mkdirs();
		}

		String strFilePath = strDir + strFileName;
		return strFilePath;
	}

	@Override
	public void onImageChange(int currentImg, int dis_x) {
		// Called by PaintView when the shown image changes; dis_x is passed through unchanged to
		// the thumbnail.
		currentImgIndex = currentImg;
		reSetThumbImageView(currentImg, dis_x);
	}

	private void reSetThumbImageView(int currentImg, int distance_x) {
		// Updates the title number first, then redraws the thumbnail for the new image.
		setData();
		// 对右下角的图设置相关的信息
		cutView.setPicture(currentImg, current_MapNames, resourceName,
				distance_x);

		cutView.invalidate();
	}

	@Override
	public void onPressedChanged(boolean pressed) {
		// The thumbnail is visible only while the seek bar is being pressed.
		if (pressed) {
			cutView.setVisibility(View.VISIBLE);
		} else {
			cutView.setVisibility(View.GONE);
		}
	}

	@Override
	public void colorChanged(int color) {
		// 设置PaintView颜色
		paintView.setPenColor(color);
		System.err.println("颜色：" + color);
		tv_showpaintcolor.setBackgroundColor(color);
	}

	private ColorPickerDialog mColorDialog;
	private TextView tv_showpaintcolor;

	@Override
	public void onCheckedChanged(CompoundButton arg0, boolean checked) {
		switch (arg0.getId()) {
		case R.id.cb_drawingboard_nosearch_edit:
			// Drawing mode stops image swiping, shows the edit tools and hides the seek bar;
			// returning to browsing clears all strokes, so drawings are discarded when editing
			// ends.
			if (checked) {// 绘图
				paintView.setDragImage(false);// 设置图片滑动监听，禁止滑动
				ll_drawing_edit_area.setVisibility(View.VISIBLE);
				mSeekBar.setVisibility(View.GONE);
				tv_drawingboard_nosearch_title.setClickable(false);
			} else {// 浏览
				paintView.setDragImage(true);// 设置图片滑动监听，可以滑动
				ll_drawing_edit_area.setVisibility(View.GONE);
				mSeekBar.setVisibility(View.VISIBLE);
				tv_drawingboard_nosearch_title.setClickable(true);
				// 清除笔迹
				paintView.clearAllStrokes();
			}
			break;
		case R.id.cb_drawingboard_nosearch_label_1:// 标点-隐藏或者显示
			if (checked) {
				// The label text names the opposite action: when checked the points are hidden and
				// the text offers to show them.
				cb_drawingboard_nosearch_label_1.setText("显示");
				// 选中时隐藏特征点
				paintView.hidePointPosition();
			} else {
				cb_drawingboard_nosearch_label_1.setText("隐藏");
				paintView.showPointPosition();
			}
			break;
		case R.id.cb_drawingboard_nosearch_label_2:// 标点-名称

			// 获取当前图片上有的所有结构点，转为JSON字符串
			List<PointPosition> currentPointPosition = paintView
					.getCurrentPointPosition();
			try {
				String points_json = AbstractFastJsonParse.createPointPosition(currentPointPosition);
				Intent intent2 = new Intent(this, A0_PointLabelActivity.class);
				intent2.putExtra("pointpositions", points_json);
				// 数据返回，根据坐标点进行高亮操作
				startActivityForResult(intent2, Constants.REQUESTCODE);
				overridePendingTransition(R.anim.push_right_in,
						R.anim.push_right_out);

			} catch (Exception e) {
				e.printStackTrace();

			}

			break;
		case R.id.cb_drawingboard_nosearch_label_3:// 标点-附加图
			// While extra images are shown, labels 1 and 2 are greyed and their listeners removed,
			// so toggling them has no effect; unchecking restores both. Nothing happens when the
			// sequence has no extra images.
			if (current_Addtionals.size() > 0) {
				if (checked) {
					cb_drawingboard_nosearch_label_1.setTextColor(Color.GRAY);
					cb_drawingboard_nosearch_label_2.setTextColor(Color.GRAY);

					cb_drawingboard_nosearch_label_1.setOnCheckedChangeListener(null);
					cb_drawingboard_nosearch_label_2.setOnCheckedChangeListener(null);
					paintView.setAddtionalShow(true);

				} else {

					cb_drawingboard_nosearch_label_1.setTextColor(Color.WHITE);
					cb_drawingboard_nosearch_label_2.setTextColor(Color.WHITE);
					cb_drawingboard_nosearch_label_1.setOnCheckedChangeListener(this);
					cb_drawingboard_nosearch_label_2.setOnCheckedChangeListener(this);

					paintView.setAddtionalShow(false);

				}
			}
			break;
		case R.id.cb_drawingboard_nosearch_label_4:// 标点-关联数据

			// Shows the base class wait dialog before the data screen is started.
			showProgress(R.string.hold_on, true);

			Intent intent = new Intent(this, A0_DataActivity.class);
			intent.putExtra("resourceName", resourceName);
			startActivity(intent);
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Acts only when both codes match; -1 in either coordinate means no point was returned.
		if (requestCode == Constants.REQUESTCODE && resultCode == Constants.RESULTCODE) {
			int coord_x = data.getIntExtra("coord_x", -1);
			int coord_y = data.getIntExtra("coord_y", -1);
			if (coord_x != -1 && coord_y != -1) {
				// 数据返回，根据坐标点进行高亮操作
				paintView.lightPointPosition(coord_x, coord_y);
			}
		}
	}

	// 选择序列的Handler通信
	Handler handler = new Handler() {
		// Message 1 carries the chosen row in arg1, an index into sequences; choosing the sequence
		// already on screen does nothing.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// 点击的序列号
				int position = msg.arg1;
				// 判断是否切换了序列
				if (sequences.get(position).getSequence_id() != sequenc_id) {
					// 改变序列ID，并且重新的刷新界面
					current_position = position;
					sequenc_id = sequences.get(position).getSequence_id();
					System.err.println("切换后的序列号是："
							+ sequences.get(position).getSequence_id());
					// 获取当前需要的数据
					current_MapNames = null;
					// Rebuilds the per-sequence lists for the new id. currentImgIndex is kept, so
					// the viewer stays at the same position when the new sequence has enough
					// images.
					current_MapNames = getMapBySequenceId(sequences
							.get(position).getSequence_id());
					System.err.println("列表ID："
							+ sequences.get(position).getSequence_id());
					getCurrentAddtionals(sequences.get(position)
							.getSequence_id());

					System.err
							.println("mapNames.size()=" + current_MapNames.size()
									+ ",currentImgIndex=" + currentImgIndex);

					// 重新设置index
					if (current_MapNames.size() <= currentImgIndex) {
						currentImgIndex = current_MapNames.size() - 1;
						mSeekBar.setProgress(100);
					}
					// 切换图片
					paintView.changeSequence(current_MapNames, current_Addtionals, currentImgIndex);

					setData();
				}
				break;

			default:
				break;
			}
		};
	};

	@Override
	public void finish() {
		// Every finish uses the slide-up transition, including the back button and the
		// damaged-file path.
		super.finish();

		overridePendingTransition(R.anim.push_top_in, R.anim.push_top_out);
	}

}
