/*
 * Shows the tab names from the tabs extra in a grid and returns the tapped position to the caller.
 * The result code is sRequestCode, not RESULT_OK, so the caller must compare against that value.
 * Closing with the icon finishes without setting a result, which the caller receives as
 * RESULT_CANCELED.
 */
package com.ralmetix.medicalimaging.activity.isearch;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.base.BaseActivity;

import java.util.ArrayList;

/**
 * 选择首页的标签页：显示 tabs 中的全部标签，点中的位置以 position 交回（结果码 sRequestCode）。
 */
public class ISearchHomeTabSelectActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    /**
     * Passed to setResult as the result code.
     */
    public static final int sRequestCode = 0x101;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_isearch_home_tab_select);
        dismissPd();
        findViewById(R.id.iv_close).setOnClickListener(this);
        // The extra must be an ArrayList of String. If it is missing, an empty list is used and
        // the grid shows nothing.
        ArrayList<String> tabs = (ArrayList<String>) getIntent().getSerializableExtra("tabs");
        if (tabs == null) {
            tabs = new ArrayList<>();
        }
        GridView gv_tabs = (GridView) findViewById(R.id.gv_tabs);
        // Each tab string is written into the tv_tab view of the item layout.
        gv_tabs.setAdapter(new ArrayAdapter<String>(this, R.layout.item_isearch_home_tab, R.id.tv_tab, tabs));
        gv_tabs.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent data = new Intent();
        // The position indexes the tabs list as it was passed in. For example, tapping the third
        // cell returns 2.
        data.putExtra("position", position);
        setResult(sRequestCode, data);
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_close) {
            finish();
        }
    }
}
