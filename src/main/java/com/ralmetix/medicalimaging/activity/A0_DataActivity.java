/*
 * Shows a list of standards for the resource named by the intent extra "resourceName". On creation
 * it first tries a serialized list in the app cache directory. If that is missing or unreadable,
 * it opens the resource's encrypted SQLCipher database on the SD card, reads the "standard" table
 * and writes the list back to the cache for next time. The list feeds an A0_DataAdapter, and
 * tapping a row expands or collapses that row's content text.
 */
package com.ralmetix.medicalimaging.activity;

import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.base.BaseActivity;
import com.ralmetix.medicalimaging.adapter.A0_DataAdapter;
import com.ralmetix.medicalimaging.bean.Standard;
import com.ralmetix.medicalimaging.utils.SDCardUtils;
import com.ralmetix.medicalimaging.utils.UMUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * 数据
 */
public class A0_DataActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private ImageView iv_data_back;
	private ListView lv_data;
	private A0_DataAdapter adapter;
	/**
	 * Key for both the cache file name and the database folder and file; read from the launching
	 * intent in initData.
	 */
	private String resourceName;
	/**
	 * Filled either from the cache file or from the database. It must be non-null before
	 * queryStandard adds to it.
	 */
	private List<Standard> standards;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a0_data_activity);
		// The base dialog may still be showing when the screen opens, so it is closed before the
		// content is built.
		if (mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		initViews();
		// initData must run before setData, because setData hands the current standards list to
		// the adapter.
		initData();
		setData();
	}

	@Override
	protected void onResume() {
		UMUtil.onPageStart("atlas_search_data_view");
		super.onResume();
	}

	@Override
	protected void onPause() {
		UMUtil.onPageEnd("atlas_search_data_view");
		super.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Bundle bundle = new Bundle();
		bundle.putString("resourceName", resourceName);
		// Keeps resourceName in the saved state under the same key the intent extra uses.
		outState.putAll(bundle);
	}

	private void setData() {
		adapter = new A0_DataAdapter(this, standards);
		lv_data.setAdapter(adapter);
	}

	@SuppressWarnings("unchecked")
	private void initData() {
		resourceName = getIntent().getStringExtra("resourceName");
		try {
			// Cleared first so a failed or partial read can be detected by the null check below.
			standards = null;
			File file = getCacheFile();
			if (file != null && file.exists()) {
				try {
					FileInputStream fisGetSavedData = new FileInputStream(file);
					try {
						ObjectInputStream oisGetSavedData = new ObjectInputStream(fisGetSavedData);
						// Cast to what cacheSortPointsData writes. A stale or unreadable file
						// leaves standards null, so the database is queried below.
						standards = (List<Standard>) oisGetSavedData.readObject();
						oisGetSavedData.close();
					} finally {
						fisGetSavedData.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
					standards = null;
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
					standards = null;
				}
				// A successful read skips the database. On failure, the database path is built
				// from hex-encoded names, e.g. resourceName "ab" gives folder "6162" and file name
				// toHexString("ab.db").
				if (standards != null) {
					setData();
				} else {
					standards = new ArrayList<Standard>();
					SQLiteDatabase.loadLibs(this);
					SQLiteDatabase db = SQLiteDatabase.openDatabase(SDCardUtils.getSDCardPath() +
							"QingYingYiXueSystem/data/" + toHexString(resourceName) + "/" + toHexString(resourceName + ".db"), "hyper$5^", null, 16);
					queryStandard(db);
					db.close();
				}
			} else {
				standards = new ArrayList<Standard>();
				SQLiteDatabase.loadLibs(this);
				SQLiteDatabase db = SQLiteDatabase.openDatabase(SDCardUtils.getSDCardPath() +
						"QingYingYiXueSystem/data/" + toHexString(resourceName) + "/" + toHexString(resourceName + ".db"), "hyper$5^", null, 16);
				queryStandard(db);
				db.close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (StreamCorruptedException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Resolves "<resourceName>_data.ser" inside the cache directory after canonicalizing both
	 * paths. It returns null when the result does not lie strictly under that directory, e.g.
	 * resourceName "../x", so callers skip caching and go to the database.
	 */
	private File getCacheFile() throws IOException {
		File base = getCacheDir().getCanonicalFile();
		File file = new File(base, resourceName + "_data.ser").getCanonicalFile();
		if (!file.getPath().startsWith(base.getPath() + File.separator)) {
			return null;
		}
		return file;
	}

	/**
	 * Concatenates the unpadded hex code of each char, so "ab" becomes "6162" but a char below
	 * 0x10 yields one digit. Null or empty input returns "".
	 */
	public static String toHexString(String s) {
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

	/**
	 * Appends one Standard per row of the "standard" table, reading columns by name. After closing
	 * the cursor it rewrites the cache, so the cache always holds the full result of the last
	 * query.
	 */
	private void queryStandard(SQLiteDatabase db) {
		Cursor cursor = db.query("standard", null, null, null, null, null, null);
		while (cursor.moveToNext()) {
			int standard_id = cursor.getInt(cursor.getColumnIndex("standard_id"));
			String tissue_name = cursor.getString(cursor.getColumnIndex("tissue_name"));
			String standard = cursor.getString(cursor.getColumnIndex("standard"));
			String points = cursor.getString(cursor.getColumnIndex("points"));

			Standard standardName = new Standard();
			standardName.setStandard_id(standard_id);
			standardName.setTissue_name(tissue_name);
			standardName.setStandard(standard);
			standardName.setPoints(points);
			standards.add(standardName);
		}
		cursor.close();
		cacheSortPointsData();
	}

	private void cacheSortPointsData() {
		try {
			File file = getCacheFile();
			if (file == null) {
				return;
			}
			// Overwrites any existing cache file with the whole list; ObjectOutputStream.close
			// also closes the underlying file stream.
			FileOutputStream fs = new FileOutputStream(file);
			ObjectOutputStream os = new ObjectOutputStream(fs);
			os.writeObject(standards);
			os.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void initViews() {
		iv_data_back = (ImageView) findViewById(R.id.iv_data_back);
		lv_data = (ListView) findViewById(R.id.lv_data);
		iv_data_back.setOnClickListener(this);
		lv_data.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_data_back:
				finish();
				break;
		}
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch (parent.getId()) {
			case R.id.lv_data:
				// Visibility is read from and toggled on the row view itself, flipping the content
				// text and its divider together.
				if (view.findViewById(R.id.tv_standard_content).getVisibility() == View.VISIBLE) {
					view.findViewById(R.id.tv_standard_content).setVisibility(View.GONE);
					view.findViewById(R.id.view_gray_line).setVisibility(View.GONE);
				} else {
					view.findViewById(R.id.tv_standard_content).setVisibility(View.VISIBLE);
					view.findViewById(R.id.view_gray_line).setVisibility(View.VISIBLE);
				}
				break;
		}
	}
}
