/*
 * Shows a list of structure points sorted by the pinyin of their Chinese names, and on a tap
 * collects every map image, coordinate and sequence name for that point, then sends them as
 * parallel arrays to the search-result screen. onCreate takes the points JSON from the Variable
 * singleton and the intent extras, then getCacheData tries to load a serialized sorted list from
 * the cache directory. If there is no cache or it cannot be read, a background thread parses and
 * sorts the JSON. That thread then posts to the handler, which on the main thread writes the cache
 * file and fills the list. The cache file name is built from resourceName, so each resource keeps
 * its own sorted copy. selectMapName joins point positions, map names and sequences read through
 * RecordDBData.
 */
package com.ralmetix.medicalimaging.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.gson.reflect.TypeToken;
import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.base.BaseActivity;
import com.ralmetix.medicalimaging.adapter.A0_SearchPointAdapter;
import com.ralmetix.medicalimaging.bean.MapName;
import com.ralmetix.medicalimaging.bean.PointPosition;
import com.ralmetix.medicalimaging.bean.Sequence;
import com.ralmetix.medicalimaging.bean.StructurePoint;
import com.ralmetix.medicalimaging.shareperf.RecordDBData;
import com.ralmetix.medicalimaging.utils.AppUtils;
import com.ralmetix.medicalimaging.utils.GsonUtils;
import com.ralmetix.medicalimaging.utils.PingYinUtil;
import com.ralmetix.medicalimaging.utils.UMUtil;
import com.ralmetix.medicalimaging.utils.Variable;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class A0_SearchPointMainActivity extends BaseActivity implements AdapterView.OnItemClickListener{
	
	/**
	 * Sorted points behind the list, loaded either from the cache file or from parsed JSON;
	 * onItemClick indexes it by the clicked position.
	 */
	private List<StructurePoint> points;
	private A0_SearchPointAdapter adapter;
	private ImageView iv_search_back;
	private String resourceName;
	private RelativeLayout rl_search;
	private ListView lv_search_point;
	/**
	 * Supplies the pointPositions, mapNames and sequences JSON strings that selectMapName joins.
	 */
	private RecordDBData recordDbData = new RecordDBData(this);
	private String atlas_id;
	private LinearLayout ll_search_area;
	/**
	 * Points JSON from the Variable singleton; when it is null or empty, getData parses nothing
	 * and posts no message.
	 */
	private String jsonString;
	/**
	 * Created on the thread that builds the activity, so messages from the getData worker thread
	 * are handled where views may be touched.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// getData only ever sends arg1 0; the cache is written before the adapter is set.
			switch (msg.arg1) {
			case 0:
				
				cacheSortPointsData();
				setDataToAdapter();
				
				break;
			default:
				break;
			}
		};
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a0_search_main_activity);
		initViews();
		AppUtils.configureStatusBarHeight(this, findViewById(R.id.view_space));
		Intent intent = getIntent();
		jsonString = Variable.getInstance().points;
		resourceName = intent.getStringExtra("resourceName");
		atlas_id = intent.getStringExtra("atlas_id");
		// resourceName must be set before this call, because it forms the cache file name.
		getCacheData();
	}
	/**
	 * Runs on the main thread, either straight from getCacheData on a cache hit or from the
	 * handler after parsing.
	 */
	private void setDataToAdapter() {
		adapter = new A0_SearchPointAdapter(this, points);
		lv_search_point.setAdapter(adapter);
		dismissPd();
	}
	/**
	 * Runs on a worker thread, so the parse and the pinyin sort stay off the main thread; when an
	 * exception is thrown it is only printed and no message is posted.
	 */
	private void getData() {
		if(jsonString!=null && !jsonString.equals("")) {
			try {
				points = GsonUtils.toList(jsonString, new TypeToken<List<StructurePoint>>(){}.getType());
				// Sorts in place with the pinyin comparator, so the cached list is already in
				// display order.
				Collections.sort(points, new ComparatorPointsChName());
				Message message = handler.obtainMessage();
				message.arg1 = 0;
				handler.sendMessage(message);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * 获取排序缓存文件内容
	 */
	private void getCacheData() {
		try {
			// Cleared first, so a read that fails or yields null leaves no stale list and falls
			// through to parsing.
			points = null;
			// For a resourceName of "brain" the file is <cacheDir>/brain_sort.ser, the same path
			// cacheSortPointsData writes.
			File file = new File(getCacheDir()+"/"+resourceName+"_sort.ser");
			if(file.exists()) {
				FileInputStream fis = new FileInputStream(getCacheDir()+"/"+resourceName+"_sort.ser");
				try {
				ObjectInputStream ois = new ObjectInputStream(fis);
				// Unchecked cast of the deserialized object; a null stored object takes the parse
				// path below.
				points = (List<StructurePoint>) ois.readObject();
				ois.close();
				} finally {
					// Closed in finally so the file handle is released even when readObject
					// throws.
					fis.close();
				}
				// A cache hit fills the list at once on the calling thread, with no worker thread.
				if(points != null) {
					setDataToAdapter();
				}else {
					Thread thread = new Thread(){
						public void run() {
							super.run();
							getData();
						}
					};
					thread.start();
				}
			}else {
				Thread thread = new Thread(){
					public void run() {
						super.run();
						getData();
					}
				};
				thread.start();
			}
		} catch (FileNotFoundException e) {
			// Only printed here; unlike the catches below, this one starts no parse thread.
			e.printStackTrace();
		}catch (StreamCorruptedException e) {
		    e.printStackTrace();
		    // An unreadable or corrupt cache falls back to parsing the JSON, and the handler then
		    // overwrites the file with a fresh copy.
		    startGetDataThread();
		}catch (IOException e) {
			e.printStackTrace();
			startGetDataThread();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			startGetDataThread();
		}
	}
	private void startGetDataThread() {
		new Thread(){
			public void run() {
				getData();
			}
		}.start();
	}
	/**
	 * 缓存排序好的列表内容
	 */
	private void cacheSortPointsData() {
		// Called on the main thread from the handler; it replaces any existing file, closing the
		// ObjectOutputStream also closes the file stream, and a failure is only printed.
		try {
			FileOutputStream fs = new FileOutputStream(getCacheDir()+"/"+resourceName+"_sort.ser");
			ObjectOutputStream os = new ObjectOutputStream(fs);
			os.writeObject(points);
			os.close();
		}catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	private void initViews(){
		iv_search_back = (ImageView) findViewById(R.id.iv_search_back);
		rl_search = (RelativeLayout) findViewById(R.id.rl_search);
		lv_search_point = (ListView) findViewById(R.id.lv_search_point);
		ll_search_area = (LinearLayout) findViewById(R.id.ll_search_area);
		// The activity itself handles clicks through onClick below.
		iv_search_back.setOnClickListener(this);
		rl_search.setOnClickListener(this);
		lv_search_point.setOnItemClickListener(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		UMUtil.onPageStart("atlas_search_view");
		// Makes the search area visible again on every return to this screen.
		ll_search_area.setVisibility(View.VISIBLE);
	}
	@Override
	protected void onPause() {
		super.onPause();
		UMUtil.onPageEnd("atlas_search_view");
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_search:
			// Opens the text search screen with the same resource and atlas.
			Intent intent = new Intent(A0_SearchPointMainActivity.this, A0_SearchActivity.class);
			intent.putExtra("resourceName", resourceName);
			intent.putExtra("atlas_id", atlas_id);
			startActivity(intent);
			overridePendingTransition(R.anim.pop_top_in, R.anim.pop_top_out);
			break;
			
		case R.id.iv_search_back:
			finish();
			break;
		}
	}
	
	@Override
	public void finish() {
		super.finish();
		// Every close, including the back button, uses the push-top animation.
		overridePendingTransition(R.anim.push_top_in, R.anim.push_top_out);
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// selectMapName closes this progress dialog just before it starts the result screen.
		showProgress();
		String ch_name = points.get(position).getCh_name();
		selectMapName(ch_name);
		
	}
	/**
	 * 取到PointPositions模型，并根据ch_name查询到相应的MapName模型，将结果数组传给搜索结果页
	 * @param ch_name
	 */
	private void selectMapName(String ch_name) {

		// Reads the three JSON strings stored by RecordDBData; when a parse fails, that list is
		// left null.
		Map<String, String> map = recordDbData.read();
		
		String pointPositionsString = map.get("pointPositions");
		String mapNamesString = map.get("mapNames");
		String sequencesString = map.get("sequences");
		List<PointPosition> pointPositions = null;
		List<MapName> mapNames = null;
		List<Sequence> sequences = null; 
		try {
			pointPositions = GsonUtils.toList(pointPositionsString, new TypeToken<List<PointPosition>>(){}.getType());
			mapNames = GsonUtils.toList(mapNamesString, new TypeToken<List<MapName>>(){}.getType());
			sequences = GsonUtils.toList(sequencesString, new TypeToken<List<Sequence>>(){}.getType());
		} catch (Exception e) {
			e.printStackTrace();
		}
		List<String> map_imgs = new ArrayList<>();
		List<String> full_names = new ArrayList<>();
		List<Integer> sequenceids = new ArrayList<>();
		List<Integer> coor_xs = new ArrayList<>();
		List<Integer> coor_ys = new ArrayList<>();
		PointPosition pointPosition = null;
		MapName mapName = null ;
		// Each position whose ch_name matches, paired with each map of the same map_id, adds one
		// image and one x/y pair. Each sequence matching that map's sequence_id adds one name and
		// one id, so these lists line up with map_imgs only when each map matches exactly one
		// sequence.
		if(pointPositions != null) {
			for(int i = 0; i < pointPositions.size(); i++) {
				pointPosition = pointPositions.get(i);
				if(TextUtils.equals(pointPosition.getCh_name(), ch_name)) {
					int map_id = pointPosition.getMap_id();
					for (int j = 0; j < mapNames.size(); j++) {
						mapName = mapNames.get(j);
						if(mapName.getMap_id() == map_id) {
							map_imgs.add(mapName.getMap_img());
							System.err.println(ch_name + "," + pointPosition.getCoord_x());
							coor_xs.add(pointPosition.getCoord_x());
							coor_ys.add(pointPosition.getCoord_y());
							int sequence_id = mapName.getSequence_id();
							for (int k = 0; k < sequences.size(); k++) {
								Sequence sequence = sequences.get(k);
								if(sequence_id == sequence.getSequence_id()) {
									full_names.add(sequence.getFull_name());
									sequenceids.add(sequence.getSequence_id());
								}
							}
						}
					}
				}
			}
		}
		// Name and index arrays are sized by the image count; the id and coordinate arrays are
		// sized by their own lists.
		String[] map_img_array = new String[map_imgs.size()];
		int[] index_array = new int[map_imgs.size()];
		String[] full_name_array = new String[map_imgs.size()];
		int[] sequenceid_array = new int[sequenceids.size()];
		int[] coorx_array = new int[coor_xs.size()];
		int[] coory_array = new int[coor_ys.size()];
		for(int i = 0; i<map_imgs.size(); i++) {
			String map_img = map_imgs.get(i);
			map_img_array[i] = map_img;
			// The index is taken from the file name. For "head-12a.png", start falls just after
			// the last '-', end falls at ".png", the substring is "12a", stripping letters leaves
			// "12", and the index is 12. With no '-', start is 0 and the whole base name is used.
			int start = map_img.lastIndexOf('-') + 1;
			int end = 0;
			if(map_img.endsWith(".png")){
				end = map_img.lastIndexOf(".png");
			}
			if(map_img.endsWith(".jpg"))
			{
				end = map_img.lastIndexOf(".jpg");
			}
			// A name that ends in neither .png nor .jpg leaves end at 0, so its slot keeps index
			// 0, a null name and zero coordinates.
			if(start >= 0 && end > 0 && start < end){
				// Digits must remain once the letters are stripped, or parseInt throws.
				index_array[i] = Integer.parseInt(map_img.substring(start, end).replaceAll("[a-zA-Z]", ""));
				full_name_array[i] = full_names.get(i);
				sequenceid_array[i] = sequenceids.get(i);
				coorx_array[i] = coor_xs.get(i);
				coory_array[i] = coor_ys.get(i);
			}
		}
		System.err.println("横坐标个数："+coor_xs.size());
		dismissPd();
		// A0_SearchResultActivity.getData reads these extras under the same keys.
		Intent intent = new Intent(this, A0_SearchResultActivity.class);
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
	
	/**
	 * 自定义比较，按拼音进行升序排序
	 *
	 */
	class ComparatorPointsChName implements Comparator<StructurePoint>{

		@Override
		public int compare(StructurePoint lhs, StructurePoint rhs) {
			// Compares the pinyin strings with String.compareTo, giving ascending order by the
			// characters of the pinyin text.
			return PingYinUtil.getPingYin(lhs.getCh_name()).compareTo(PingYinUtil.getPingYin(rhs.getCh_name()));
		}
		
	}
	
	
	
	
}
