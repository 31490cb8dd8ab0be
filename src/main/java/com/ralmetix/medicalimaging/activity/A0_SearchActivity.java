/*
 * Searches an atlas's structure points by name as the user types, and opens a result screen for
 * the chosen structure. onCreate loads the point list once, from a serialized cache file or from
 * JSON held by the Variable singleton. Each text change starts a background thread running
 * selectPoint, which posts its matches to a main-thread handler. The handler drops results whose
 * query no longer equals the field's text. Tapping a match looks up every stored position with
 * that Chinese name, joins each to its map image and sequence, and passes parallel arrays to
 * A0_SearchResultActivity.
 */
package com.ralmetix.medicalimaging.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.base.BaseActivity;
import com.ralmetix.medicalimaging.adapter.A0_SearchPointAdapter;
import com.ralmetix.medicalimaging.app.App;
import com.ralmetix.medicalimaging.bean.MapName;
import com.ralmetix.medicalimaging.bean.PointPosition;
import com.ralmetix.medicalimaging.bean.Sequence;
import com.ralmetix.medicalimaging.bean.StructurePoint;
import com.ralmetix.medicalimaging.shareperf.RecordDBData;
import com.ralmetix.medicalimaging.utils.AppUtils;
import com.ralmetix.medicalimaging.utils.GsonUtils;
import com.ralmetix.medicalimaging.utils.PingYinUtil;
import com.ralmetix.medicalimaging.utils.Variable;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * 搜索界面
 */
public class A0_SearchActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	private TextView tv_search_cancel, tv_search_none;
	private EditText et_search_point;
	private ListView lv_search;
	private A0_SearchPointAdapter adapter;
	private String jsonString;
	/**
	 * The full list that every search scans; getData leaves it non-null.
	 */
	private List<StructurePoint> points;
	/**
	 * The matches of the query currently in the field; onItemClick indexes it, so its order
	 * matches the adapter's rows.
	 */
	private List<StructurePoint> meetPoints;
	private ImageView iv_del_content;
	private FrameLayout fl_search_result;
	private RecordDBData recordDbData = new RecordDBData(this);
	private String resourceName;
	private String atlas_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a0_search_activity);

		AppUtils.configureStatusBarHeight(this, this.findViewById(R.id.view_space));

		if (mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}

		getData();
		initViews();
		addEditTextListener();
	}

	private void addEditTextListener() {
		et_search_point.addTextChangedListener(mTextWatcher);
	}

	private TextWatcher mTextWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Read into a final local so the background thread searches the exact text present at
			// this change.
			final String content = et_search_point.getText().toString();
			// An empty field hides the clear button and the result area and starts no search.
			if (content.equals("")) {
				iv_del_content.setVisibility(View.GONE);
				fl_search_result.setVisibility(View.GONE);
			} else {
				iv_del_content.setVisibility(View.VISIBLE);
				fl_search_result.setVisibility(View.VISIBLE);
				// One new thread is started per text change, so several searches can run at once.
				// Their results reach the UI only through the handler's stale-query check.
				Thread thread = new Thread() {
					@Override
					public void run() {
						super.run();
						selectPoint(content);
					}
				};
				thread.start();
			}
		}
	};

	/**
	 * Runs off the main thread and only reads points. The match is case-insensitive on the Chinese
	 * name, then the English name, and else-if adds a point once even when both match. arg1 is 0
	 * for matches and 1 for none, and the query is attached so the handler can check it.
	 */
	private void selectPoint(String content) {
		List<StructurePoint> found = new ArrayList<StructurePoint>();

		for (int i = 0; i < points.size(); i++) {
			StructurePoint p = points.get(i);
			if (p.getCh_name().toLowerCase().contains(content.toLowerCase())) {
				found.add(p);
			} else if (p.getEn_name().toLowerCase().contains(content.toLowerCase())) {
				found.add(p);
			}
		}
		
		Message message = handler.obtainMessage();
		message.obj = found;
		message.getData().putString("content", content);
		if (found.size() > 0) {
			message.arg1 = 0;
		} else {
			message.arg1 = 1;
		}
		handler.sendMessage(message);
	}

	/**
	 * Bound to the main looper, so the list and visibility changes happen on the UI thread.
	 */
	Handler handler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Discards stale results. For example, typing "ab" starts searches for "a" and "ab";
			// if the "a" results arrive while the field shows "ab", they are dropped.
			if (!TextUtils.equals(msg.getData().getString("content"), et_search_point.getText().toString())) {
				return;
			}
			// Set before the switch, so a no-match result also replaces meetPoints with an empty
			// list.
			meetPoints = (List<StructurePoint>) msg.obj;
			switch (msg.arg1) {
				case 0:
					adapter = new A0_SearchPointAdapter(A0_SearchActivity.this, meetPoints);
					lv_search.setAdapter(adapter);
					tv_search_none.setVisibility(View.GONE);
					lv_search.setVisibility(View.VISIBLE);
					break;

				case 1:
					tv_search_none.setVisibility(View.VISIBLE);
					lv_search.setVisibility(View.GONE);
					break;
			}
		};
	};

	private void getData() {
		Intent intent = getIntent();
		// The JSON fallback source, read from the Variable singleton rather than from the intent.
		jsonString = Variable.getInstance().points;
		resourceName = intent.getStringExtra("resourceName");
		atlas_id = intent.getStringExtra("atlas_id");

		// Prefers the serialized sorted list in the cache dir, e.g. resourceName "abc" reads
		// "<cacheDir>/abc_sort.ser". A missing file or an empty list falls back to the JSON in
		// Variable. Read errors are logged and also fall back to the JSON; with neither, points is
		// an empty list.
		try {
			points = null;
			File file = new File(getCacheDir() + "/" + resourceName + "_" + "sort" + ".ser");
			if (file.exists()) {
				FileInputStream fis = new FileInputStream(getCacheDir() + "/" + resourceName + "_" + "sort" + ".ser");
				try {
					ObjectInputStream ois = new ObjectInputStream(fis);
					points = (List<StructurePoint>) ois.readObject();
					ois.close();
				} finally {
					fis.close();
				}
				if (points == null || points.size() <= 0) {
					parseData();
				}
			} else {
				parseData();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (StreamCorruptedException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		if (points == null) {
			parseData();
		}
		if (points == null) {
			points = new ArrayList<StructurePoint>();
		}

	}

	/**
	 * Leaves points unchanged when jsonString is empty or Gson throws; the exception is only
	 * logged.
	 */
	private void parseData() {
		if (!TextUtils.isEmpty(jsonString)) {
			try {
				points = GsonUtils.toList(jsonString, new TypeToken<List<StructurePoint>>() {
				}.getType());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}


	private void initViews() {
		et_search_point = (EditText) findViewById(R.id.et_search_point);
		tv_search_cancel = (TextView) findViewById(R.id.tv_search_cancel);
		lv_search = (ListView) findViewById(R.id.lv_search);
		tv_search_none = (TextView) findViewById(R.id.tv_search_none);
		fl_search_result = (FrameLayout) findViewById(R.id.fl_search_result);
		iv_del_content = (ImageView) findViewById(R.id.iv_del_content);

		tv_search_cancel.setOnClickListener(this);
		iv_del_content.setOnClickListener(this);
		lv_search.setOnItemClickListener(this);


		// Focuses the field and forces the soft keyboard open so typing can start at once.
		et_search_point.setFocusable(true);
		et_search_point.setFocusableInTouchMode(true);
		et_search_point.requestFocus();

		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(et_search_point, InputMethodManager.SHOW_FORCED);
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
	}

	/**
	 * Orders points by the pinyin of their Chinese names, using String.compareTo on the converted
	 * text.
	 */
	class ComparatorPointsChName implements Comparator<StructurePoint> {

		@Override
		public int compare(StructurePoint o1, StructurePoint o2) {
			return PingYinUtil.getPingYin(o1.getCh_name()).compareTo(PingYinUtil.getPingYin(o2.getCh_name()));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_search_cancel:
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				// Hides the keyboard before closing.
				imm.hideSoftInputFromWindow(et_search_point.getWindowToken(), 0);
				finish();
				break;
			case R.id.iv_del_content:
				// Clearing the text fires afterTextChanged with "", which hides the result area
				// and the clear button.
				et_search_point.setText("");
				break;
		}
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.pop_bottom_in, R.anim.pop_bottom_out);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		InputMethodManager inputMethodManager = (InputMethodManager) App.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(et_search_point.getWindowToken(), 0);

		// The tapped row's index maps directly into meetPoints because the adapter was built from
		// that list.
		StructurePoint pointBean = meetPoints.get(position);
		String ch_name = pointBean.getCh_name();
		selectMapName(ch_name);
	}

	/**
	 * Reads three JSON lists stored under "pointPositions", "mapNames" and "sequences". A parse
	 * exception is logged, and a null position list skips the search entirely.
	 */
	private void selectMapName(String ch_name) {
		Map<String, String> readMap = recordDbData.read();
		String pointsString = readMap.get("pointPositions");
		String mapNamesString = readMap.get("mapNames");
		String sequencesString = readMap.get("sequences");

		List<PointPosition> points = null;
		List<MapName> mapNames = null;
		List<Sequence> sequences = null;
		try {
			points = GsonUtils.toList(pointsString, new TypeToken<List<PointPosition>>() {
			}.getType());
			mapNames = GsonUtils.toList(mapNamesString, new TypeToken<List<MapName>>() {
			}.getType());
			sequences = GsonUtils.toList(sequencesString, new TypeToken<List<Sequence>>() {
			}.getType());
		} catch (Exception e) {
			e.printStackTrace();
		}

		List<String> map_imgs = new ArrayList<String>();
		List<String> full_names = new ArrayList<String>();
		List<Integer> sequenceids = new ArrayList<Integer>();
		List<Integer> coor_xs = new ArrayList<Integer>();
		List<Integer> coor_ys = new ArrayList<Integer>();
		//遍历所有的结构定位
		if (points != null) {
			for (int i = 0; i < points.size(); i++) {
				PointPosition position = points.get(i);
				if (TextUtils.equals(position.getCh_name(), ch_name)) { //判断是否是要找的结构
					int map_id = position.getMap_id();
					for (int j = 0; j < mapNames.size(); j++) {
						MapName mapName = mapNames.get(j);
						if (mapName.getMap_id() == map_id) {
							map_imgs.add(mapName.getMap_img());
							System.err.println(ch_name + "," + position.getCoord_x());
							coor_xs.add(position.getCoord_x());
							coor_ys.add(position.getCoord_y());
							int sequence_id = mapName.getSequence_id();
							for (int k = 0; k < sequences.size(); k++) {
								Sequence sequence = sequences.get(k);
								if (sequence_id == sequence.getSequence_id()) {
									full_names.add(sequence.getFull_name());
									sequenceids.add(sequence.getSequence_id());
								}
							}
						}
					}
				}
			}
		}

		// The image, index and full-name arrays are sized by the map count, and the others by
		// their own lists.
		String[] map_img_array = new String[map_imgs.size()];
		int[] index_array = new int[map_imgs.size()];
		String[] full_name_array = new String[map_imgs.size()];
		int[] sequenceid_array = new int[sequenceids.size()];
		int[] coorx_array = new int[coor_xs.size()];
		int[] coory_array = new int[coor_ys.size()];

		for (int i = 0; i < map_imgs.size(); i++) {
			String map_img = map_imgs.get(i);
			map_img_array[i] = map_img;
			// The index is the text after the last '-' up to the ".png" or ".jpg" suffix, with
			// letters removed. For example, "abc-T12.png" gives "T12", then 12. Without a '-',
			// start is 0 and the whole base name is used. Without either suffix, end stays 0 and
			// that slot keeps its defaults: index 0, null name, and zero sequence and coordinates.
			int start = map_img.lastIndexOf('-') + 1;
			int end = 0;
			if (map_img.endsWith(".png")) {
				end = map_img.lastIndexOf(".png");
			}
			if (map_img.endsWith(".jpg")) {
				end = map_img.lastIndexOf(".jpg");
			}
			if (start >= 0 && end > 0 && start < end) {
				index_array[i] = Integer.parseInt(map_img.substring(start, end).replaceAll("[a-zA-Z]", ""));
				full_name_array[i] = full_names.get(i);
				sequenceid_array[i] = sequenceids.get(i);
				coorx_array[i] = coor_xs.get(i);
				coory_array[i] = coor_ys.get(i);
			}
		}

		System.err.println("横坐标个数："+coor_xs.size());

		// Hands the parallel arrays, plus resourceName and atlas_id, to the result screen.
		Intent intent = new Intent(A0_SearchActivity.this, A0_SearchResultActivity.class);
		intent.putExtra("map_img_array", map_img_array);
		intent.putExtra("index_array", index_array);
		intent.putExtra("full_name_array", full_name_array);
		intent.putExtra("sequenceid_array", sequenceid_array);
		intent.putExtra("resourceName", resourceName);
		intent.putExtra("atlas_id", atlas_id);
		intent.putExtra("coorx_array", coorx_array);
		intent.putExtra("coory_array", coory_array);
		startActivity(intent);
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}
}
