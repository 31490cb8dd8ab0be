/*
 * Fetches the atlas resource list from the server's "package/download" endpoint, caches the raw
 * JSON with LocalCache, and shows the parsed Resource items through AtlasListAdapter. Tapping a
 * row opens ToolsAtlasDetailActivity with that Resource. A local broadcast receiver, registered
 * when the view is created and unregistered in onDestroy, listens for "share_tupu_details" and
 * forwards the shareId to the adapter's downloadResource. Page start and end events are reported
 * on resume and pause.
 */
package com.ralmetix.medicalimaging.fragment.tools;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.usercenter.ToolsAtlasDetailActivity;
import com.ralmetix.medicalimaging.adapter.AtlasListAdapter;
import com.ralmetix.medicalimaging.bean.Resource;
import com.ralmetix.medicalimaging.fragment.base.BaseFragment;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpParams;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.MedicalRequest;
import com.ralmetix.medicalimaging.shareperf.LocalCache;
import com.ralmetix.medicalimaging.utils.ConstantsNew;
import com.ralmetix.medicalimaging.utils.GsonUtils;
import com.ralmetix.medicalimaging.utils.L;
import com.ralmetix.medicalimaging.utils.SpDefaultUtil;
import com.ralmetix.medicalimaging.utils.UMUtil;
import com.ralmetix.medicalimaging.widget.ToastView;

import java.util.List;

import org.json.JSONObject;

public class ToolsAtlasFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    private View mView;
    private ListView mListView;
    private LocalCache mLocalCache;
    /**
     * Replaced as a whole by each successful response; the adapter is built from this same list,
     * so a ListView position indexes straight into it.
     */
    private List<Resource> mResources;
    private AtlasListAdapter mAtlasAdapter;

    public static ToolsAtlasFragment newInstance() {
        ToolsAtlasFragment fragment = new ToolsAtlasFragment();
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_tools_atlas, container, false);
        mListView = (ListView) mView.findViewById(R.id.atlas_listview);
        mListView.setOnItemClickListener(this);
        mLocalCache = new LocalCache(getActivity());
        // The list loads every time the view is created; there is no reuse of a previously fetched
        // list.
        requestData();

        IntentFilter filter=new IntentFilter("share_tupu_details");
        // Registered here against the activity and removed in onDestroy, so the two calls must
        // stay paired.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver,filter);
        return mView;
    }

    @Override
    protected void clickToReload() {
        super.clickToReload();
        showProgress();
        // Retry hook from the base class, for example after a failed load, which sends the same
        // request again.
        requestData();
    }

    @Override
    public void onResume() {
        super.onResume();
        UMUtil.onPageStart("tool_atlas_list_view");
    }

    @Override
    public void onPause() {
        super.onPause();
        UMUtil.onPageEnd("tool_atlas_list_view");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position comes from the same list the adapter was given, so index and item match one to
        // one.
        Resource resource = mResources.get(position);
        if(resource != null && getActivity() != null) {
            Intent detailIntent = new Intent(getActivity(), ToolsAtlasDetailActivity.class);
            detailIntent.putExtra("resource", resource);
            startActivity(detailIntent);
        }
    }


    /**
     * 请求数据
     */
    private void requestData() {
        showProgress();
        // The request body is built with no extra parameters; the callback dismisses the progress
        // dialog before the list is refreshed.
        MedicalRequest request = new MedicalRequest(ConstantsNew.getUrl("package/download"), HttpParams.getRequestJsonString("package/download", null),
                new BaseParser(), new ICallBack() {
            @Override
            public void onRespose(BaseParser parser) {
                L.e("PACKAGE_DOWNLOAD "+parser.getString());
                dismissPD();
                refreshData(parser);
            }
        });
        HttpUtil.addRequest(request);
    }

    /**
     * 刷新数据列表
     */
    private void refreshData(BaseParser parser) {
        // Code "0" means success; any other code only shows the server's tips text and leaves the
        // current list untouched.
        if(TextUtils.equals(parser.getCode(), "0")) {
            JSONObject jsonObject = parser.getJsonObject();
            try {
                JSONObject resjson = jsonObject.optJSONObject("response");
                String subJsonArrayString = resjson.getString("resource_list");
                //解析关设置显示金币
                SpDefaultUtil.put("function_is_open",resjson.optInt("is_show_money"));
                // The raw string is cached before parsing, so it is saved even if Gson parsing
                // then throws.
                mLocalCache.save(subJsonArrayString);
                mResources = GsonUtils.toList(subJsonArrayString, new TypeToken<List<Resource>>() {}.getType());
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Runs even when parsing failed, so the adapter is rebuilt with whatever
                // mResources holds then, either the previous list or null.
                mAtlasAdapter = new AtlasListAdapter(getActivity(), mResources);
                mListView.setAdapter(mAtlasAdapter);
            }
        } else {
            new ToastView(parser.getTips()).showCenter();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
    }
    private BroadcastReceiver receiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action=intent.getAction();
            // The extra may be absent, in which case a null shareId is passed on unchanged.
            String shareId=intent.getStringExtra("shareId");
            if(TextUtils.equals(action,"share_tupu_details")){
                mAtlasAdapter.downloadResource(shareId);
            }
        }
    };
}
