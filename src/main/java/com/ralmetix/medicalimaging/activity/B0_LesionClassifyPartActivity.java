/*
 * Shows the diseases of one body part, grouped under type names, in a pinned-header expandable
 * list, and opens a disease's details on a child tap. onCreate reads the "id", "name" and "type"
 * extras and builds the views. It first shows any list cached on disk by Java serialization, then
 * requests "disease/lists". A successful, non-empty response replaces lesions, rewrites the cache
 * file and rebuilds the adapter. The raw "response" JSON string is kept in subJsonString for the
 * search screen. lesions is shared by setData, updatePinnedHeader's adapter and onChildClick, so
 * they must agree on the same list.
 */
package com.ralmetix.medicalimaging.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.base.BaseActivity;
import com.ralmetix.medicalimaging.adapter.B0_LesionClassifyPartAdapter;
import com.ralmetix.medicalimaging.bean.Disease;
import com.ralmetix.medicalimaging.bean.Lesion;
import com.ralmetix.medicalimaging.parse.ParseLesionClassifyPart;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.manager.SimpleRequest;
import com.ralmetix.medicalimaging.utils.L;
import com.ralmetix.medicalimaging.utils.UMUtil;
import com.ralmetix.medicalimaging.utils.controller.JumpUtil;
import com.ralmetix.medicalimaging.widget.PinnedHeaderExpandableListView;
import com.ralmetix.medicalimaging.widget.ToastView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
  * 疾病列表查询
  */


public class B0_LesionClassifyPartActivity extends BaseActivity implements ExpandableListView.OnChildClickListener,ExpandableListView.OnGroupClickListener,PinnedHeaderExpandableListView.OnHeaderUpdateListener{
    private TextView tv_title_lesion_classify_part,tv_lesion_classify_back;
    private TextView tv_search;
    private PinnedHeaderExpandableListView phelv_lesion_classify_part;
    private B0_LesionClassifyPartAdapter adapter;
    private List<Lesion> lesions;
    /**
     * Null until a successful response. It is passed to the search screen as is.
     */
    private String subJsonString;
    private String disease_part;
    private String title_name;
    private RelativeLayout search_layout;
    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.b0_lesion_classify_part_list);
        Intent intent = getIntent();
        disease_part = intent.getStringExtra("id");
        title_name = intent.getStringExtra("name");
        String type = intent.getStringExtra("type");
        initViews();
        // The cache is loaded before the request is queued, so a cached list appears first and the
        // network result replaces it later.
        getCacheData();
        getLesionList(type);
    }

    @SuppressWarnings("unchecked")
    private void getCacheData() {
        try {
		    // Cleared first, so a missing or unreadable cache leaves nothing to show until the
		    // network answers.
		    lesions = null;
            File file = getCacheFile();
			if(file != null && file.exists()) {
                FileInputStream fis = new FileInputStream(file);
                try {
                    ObjectInputStream ois = new ObjectInputStream(fis);
                    // The file holds the List<Lesion> written by refreshData. Corrupt data or a
                    // class mismatch throws, and the catch below only prints it.
                    lesions = (List<Lesion>) ois.readObject();
                    ois.close();
                } finally {
                    fis.close();
                }
                if (lesions != null && lesions.size() > 0) {
                    setData();
                }
            }
		} catch (IOException | ClassNotFoundException e) {
			e.printStackTrace();
		}
    }

    private File getCacheFile() throws IOException {
        File dir = getCacheDir();
        // For example, id "12" and name "Chest" give "12_Chest.ser" in the app cache directory.
        File file = new File(dir, disease_part + "_" + title_name + ".ser");
        // Compares canonical paths. A name containing separators or ".." that resolves outside the
        // cache directory yields null, and both callers then skip the cache.
        if (!file.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator)) {
            return null;
        }
        return file;
    }

    @Override
    protected void onResume() {
        UMUtil.onPageStart("disease_list_view");
        super.onResume();
        // Re-shows the search bar, which onClick hides when the search screen is opened.
        search_layout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onPause() {
        UMUtil.onPageEnd("disease_list_view");
        super.onPause();
    }

    private void initViews() {
        tv_title_lesion_classify_part = (TextView)findViewById(R.id.tv_title);
        tv_lesion_classify_back = (TextView)findViewById(R.id.tv_back);
        search_layout = (RelativeLayout) findViewById(R.id.search_layout);
        tv_search = (TextView) findViewById(R.id.tv_search);
        tv_search.setText("疾病搜索");
        phelv_lesion_classify_part = (PinnedHeaderExpandableListView)findViewById(R.id.phelv_lesion_classify_part);
        tv_title_lesion_classify_part.setText(title_name);
        tv_lesion_classify_back.setOnClickListener(this);
        search_layout.setOnClickListener(this);
    }

    private void setData() {
        adapter = new B0_LesionClassifyPartAdapter(B0_LesionClassifyPartActivity.this, lesions);
        phelv_lesion_classify_part.setAdapter(adapter);
        // The count is read once, before any group is expanded, so the bound does not grow as
        // children are added during the loop.
        int count = phelv_lesion_classify_part.getCount();
        for (int i = 0; i < count; i++) {
            phelv_lesion_classify_part.expandGroup(i);
        }
        // Listeners are set again on each call, because setData runs for both cached and fresh
        // data.
        phelv_lesion_classify_part.setOnHeaderUpdateListener(B0_LesionClassifyPartActivity.this);
        phelv_lesion_classify_part.setOnChildClickListener(B0_LesionClassifyPartActivity.this);
        phelv_lesion_classify_part.setOnGroupClickListener(B0_LesionClassifyPartActivity.this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_layout:
                Intent intent  = new Intent(this,B0_SearchActivity.class);
                intent.putExtra("jsonString",subJsonString);
                intent.putExtra("disease_part", disease_part);
                intent.putExtra("title_name", title_name);
                startActivity(intent);
                overridePendingTransition(R.anim.pop_top_in, R.anim.pop_top_out);
                // The search bar is hidden while the search screen is open; onResume shows it
                // again.
                search_layout.setVisibility(View.GONE);
                break;
            case R.id.tv_back:
                finish();
                break;
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    private void getLesionList(String type){
        JSONObject requestObj = null;
        try {
            requestObj = new JSONObject();
            // list_type comes straight from the intent's "type" extra, and dpid from "id".
            requestObj.put("list_type",type);
            requestObj.put("dpid",disease_part);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SimpleRequest request = new SimpleRequest("disease/lists", requestObj, new BaseParser(), new ICallBack() {
            @Override
            public void onRespose(BaseParser parser) {
                refreshData(parser);
            }
        });
        HttpUtil.addRequest(request);
    }

    private void refreshData(BaseParser parser) {
        dismissPd();
        if(TextUtils.equals(parser.getCode(), "0")){
            try {
                L.e("type " + parser.getString());
                JSONObject json = new JSONObject(parser.getString());
                subJsonString =json.optString("response");
                //这里可以异步解析，效率更高
                List<Lesion> parsed = ParseLesionClassifyPart.parseLesionClassifyPart(subJsonString);
                // A null or empty parse returns early, without calling setData. The cached view
                // and cache file then stay as they were.
                if(parsed == null || parsed.size() == 0)
                    return;
                lesions = parsed;
                // The fresh list overwrites the cache file for this part and name, for the next
                // launch.
                File cacheFile = getCacheFile();
                if (cacheFile != null) {
                    FileOutputStream fs = new FileOutputStream(cacheFile);
                    try {
                        ObjectOutputStream os =  new ObjectOutputStream(fs);
                        os.writeObject(lesions);
                        os.close();
                    } finally {
                        fs.close();
                    }
                }
            } catch (Exception e) {
                // A failure in parsing or caching is printed only. setData still runs with lesions
                // as last set, which is the fresh list, the cached list or null.
                e.printStackTrace();
            }
            setData();
        }else{
            ToastView view = new ToastView(parser.getTips());
            view.showCenter();
        }
    }

    private void getLesionSystemList(){
        JSONObject requestObj = null;
        try {
            requestObj = new JSONObject();
            // Same request as getLesionList but with list_type fixed to "2".
            requestObj.put("list_type","2");
            requestObj.put("dpid",disease_part);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SimpleRequest request = new SimpleRequest("disease/lists", requestObj, new BaseParser(), new ICallBack() {
            @Override
            public void onRespose(BaseParser parser) {
               refreshData(parser);
            }
        });
        HttpUtil.addRequest(request);
    }

    @Override
    public View getPinnedHeader() {
        View headerView = getLayoutInflater().inflate(R.layout.b0_lesion_classify_group_item, null);
        headerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,AbsListView.LayoutParams.WRAP_CONTENT));
        return headerView;
    }

    @Override
    public void updatePinnedHeader(View headerView, int firstVisibleGroupPos) {
        // The pinned header shows the type name of the first visible group.
        Lesion firstVisibleGroup = (Lesion) adapter.getGroup(firstVisibleGroupPos);
        if(firstVisibleGroup != null){
            TextView textView = (TextView) headerView.findViewById(R.id.tv_group_item);
            textView.setText(firstVisibleGroup.getType_name());
        }
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        // Returning false leaves the default group expand and collapse handling in place.
        return false;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // Indexes lesions directly. This is correct because setData builds the adapter from this
        // same list each time it changes.
        Disease disease = lesions.get(groupPosition).getDisease_list().get(childPosition);
        JumpUtil.startLesionClassifyPartDetailActivity(this,disease.getId(),disease.getCh_disease_name());
        return false;
    }
}
