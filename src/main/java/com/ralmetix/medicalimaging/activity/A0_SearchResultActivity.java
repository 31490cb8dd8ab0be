/*
 * Shows the search results passed in as parallel intent arrays and opens the drawing board for the
 * tapped row. onCreate first reads every array from the intent, then binds views, then builds the
 * adapter, so getData must run before setData. A row position indexes into all the arrays, so they
 * must line up entry for entry.
 */
package com.ralmetix.medicalimaging.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.base.BaseActivity;
import com.ralmetix.medicalimaging.adapter.A0_SearchResultAdapter;
import com.ralmetix.medicalimaging.utils.AppUtils;

public class A0_SearchResultActivity extends BaseActivity implements AdapterView.OnItemClickListener{

	private String[] map_img_array;
	private A0_SearchResultAdapter adapter;
	private ImageView iv_search_result_back;
	private String resourceName;
	private int[] index_array;
	private ListView lv_search_result;
	private String[] full_name_array;
	private int[] sequenceid_array;
	private int[] coorx_array;
	private int[] coory_array;
	private String atlas_id;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a0_search_result_activity);
		AppUtils.configureStatusBarHeight(this, findViewById(R.id.view_space));
		// Closes a progress dialog from BaseActivity that may still be showing when this screen
		// opens.
		if (mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		getData();
		initViews();
		setData();
	}
	private void setData() {
		// The adapter gets images, names, indices and resourceName; the sequence ids and
		// coordinates stay here for use on click.
		adapter = new A0_SearchResultAdapter(this, map_img_array, full_name_array, index_array, resourceName);
		lv_search_result.setAdapter(adapter);
	}
	private void getData() {
		Intent intent = getIntent();
		map_img_array = intent.getStringArrayExtra("map_img_array");
		index_array = intent.getIntArrayExtra("index_array");
		sequenceid_array = intent.getIntArrayExtra("sequenceid_array");
		coorx_array = intent.getIntArrayExtra("coorx_array");
		coory_array = intent.getIntArrayExtra("coory_array");
		full_name_array = intent.getStringArrayExtra("full_name_array");
		resourceName = intent.getStringExtra("resourceName");
		atlas_id = intent.getStringExtra("atlas_id");
	}
	private void initViews(){
		iv_search_result_back = (ImageView) findViewById(R.id.iv_search_result_back);
		lv_search_result = (ListView) findViewById(R.id.lv_search_result);
		iv_search_result_back.setOnClickListener(this);
		lv_search_result.setOnItemClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_search_result_back:
			finish();
			break;
		}
	}
	
	@Override
	public void finish() {
		super.finish();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Shows a wait dialog while the drawing board starts.
		showProgress(R.string.hold_on, true);
		Intent intent = new Intent(this, A0_DrawingBoardActivity.class);
		intent.putExtra("resourceName", resourceName);
		intent.putExtra("atlas_id", atlas_id);
		// The same position picks one entry from each array, so every array needs an element at
		// that position.
		intent.putExtra("sequenceid", sequenceid_array[position]);
		intent.putExtra("indexs", index_array[position]);
		intent.putExtra("map_imgs", map_img_array[position]);
		intent.putExtra("coor_x", coorx_array[position]);
		intent.putExtra("coor_y", coory_array[position]);
		startActivity(intent);
		overridePendingTransition(R.anim.push_bottom_in, R.anim.push_bottom_out);
		
	}
	
	
	
}
