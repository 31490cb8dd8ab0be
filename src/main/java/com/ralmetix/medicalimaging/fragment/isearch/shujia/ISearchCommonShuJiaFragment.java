/*
 * Lists the shelf entries of one module that also exist as readable PDF files on the device.
 * onCreateView reads the module type and a flag from the arguments, then posts the module to
 * "/Isearch/getShelfList". onResponse keeps only the entries whose "<name>.pdf" is a readable file
 * at the root of external storage and binds that filtered list to the adapter. There is no paging:
 * requestMoreData does nothing, and each response or error marks the list as loaded to the end. A
 * tap either sends the item through a dialog and returns it to the calling activity, when the flag
 * is "IM", or opens it with ISearchUtil.launchActivity.
 */
package com.ralmetix.medicalimaging.fragment.isearch.shujia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.adapter.isearch.jibing.ISearchCommonShuJiaAdapter;
import com.ralmetix.medicalimaging.bean.isearch.ISearchCommonResponse;
import com.ralmetix.medicalimaging.bean.isearch.ISearchCommonResponseData;
import com.ralmetix.medicalimaging.fragment.base.BaseFragmentHasFooter;
import com.ralmetix.medicalimaging.inter.FollowCallback;
import com.ralmetix.medicalimaging.utils.ISearchUtil;
import com.ralmetix.medicalimaging.widget.dialogsview.DialogUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 书架界面
 */
public class ISearchCommonShuJiaFragment extends BaseFragmentHasFooter implements AdapterView.OnItemClickListener, ISearchUtil.CommonResponseListener {

    /**
     * Sent as "module" in the request and passed to the adapter with the data.
     */
    public String mModuleType;
    private LinearLayout mEmptyView;
    private Context mContext;
    private ISearchCommonShuJiaAdapter mISearchCommonShuJiaAdapter;
    private ProgressBar mPbLoadingBar;
    /**
     * The entries kept after the file check; the adapter is given this same list, so onItemClick
     * can index it by list position.
     */
    private List<ISearchCommonResponseData> mUserShouCang = new ArrayList<>();
    /**
     * Read from the "flag" argument; only the value "IM" selects the return-to-caller path in
     * onItemClick.
     */
    private String mFlag;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_common_shujia, container, false);
        mListView = (ListView) root.findViewById(R.id.lv_content_list);
        // The footer is added before initViews sets the adapter; on older platform versions
        // ListView rejects a footer added after setAdapter.
        mListView.addFooterView(onCreateFooterView(inflater));
        initViews(root);
        // Both arguments must be read before the request below, which sends mModuleType; the
        // fragment must be created with arguments.
        mModuleType = getArguments().getString(ISearchUtil.REQUEST_MODULE_TYPE);
        mFlag = getArguments().getString("flag");
        requestAllDiseaseRecentlyViewedData();
        return root;
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        mContext = context;
    }

    private void initViews(View root) {
        mPbLoadingBar = (ProgressBar) root.findViewById(R.id.pb_loading_bar);
        mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true, mOnScrollListener));
        mISearchCommonShuJiaAdapter = new ISearchCommonShuJiaAdapter(getActivity());
        mListView.setAdapter(mISearchCommonShuJiaAdapter);
        mListView.setOnItemClickListener(this);
        setLoadedEnd(false);
        mEmptyView = (LinearLayout) root.findViewById(R.id.empty_view);
    }

    @Override
    public void requestMoreData() {

    }

    /**
     * 请求要求的数据
     */
    public void requestAllDiseaseRecentlyViewedData() {
        mPbLoadingBar.setVisibility(View.VISIBLE);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("module", mModuleType);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ISearchUtil.commonRequest(jsonObject, "/Isearch/getShelfList", this);
    }

    @Override
    public void onResponse(ISearchCommonResponse iSearchCommonResponse) {
        // The empty view is hidden first and shown again below when no item is kept.
        mEmptyView.setVisibility(View.GONE);
        mPbLoadingBar.setVisibility(View.GONE);
        // Cleared so that a repeated response replaces the list instead of appending to it.
        mUserShouCang.clear();
        List<ISearchCommonResponseData> userRecentlyViewed = iSearchCommonResponse.getData_list();
        if (userRecentlyViewed != null && userRecentlyViewed.size() >= 1) {
            for (ISearchCommonResponseData iSearchCommonResponseData : userRecentlyViewed) {
                String name;
                // Example: a name of "book" becomes "book.pdf", while "book.pdf" is used
                // unchanged; the check matches ".pdf" anywhere in the name, not only at the end.
                if (iSearchCommonResponseData.getName().contains(".pdf")) {
                    name = iSearchCommonResponseData.getName();
                } else {
                    name = iSearchCommonResponseData.getName() + ".pdf";
                }
                // The file is looked up directly under the external storage root, for example
                // "<root>/book.pdf".
                File pdf = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + name);
                if (pdf.exists() && pdf.isFile() && pdf.canRead()) {//读取pdf文件是否存在
                    mUserShouCang.add(iSearchCommonResponseData);
                }
            }
            mISearchCommonShuJiaAdapter.setData(mUserShouCang, mModuleType);
            setLoadedEnd(true);
            // Example: the server returns 3 entries but none of their files exist, so the list is
            // empty and the empty view is shown again.
            if (mUserShouCang.isEmpty()) {
                mEmptyView.setVisibility(View.VISIBLE);
            }
        } else {
            // An empty list marks the end and shows the empty view.
            setLoadedEnd(true);
            mEmptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onError(String tips) {
        mPbLoadingBar.setVisibility(View.GONE);
        setLoadedEnd(true);
        // Unlike the paged lists, the empty view is shown on every error, since this list has only
        // one request.
        mEmptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        // the footer view is also clickable and lies past the data list
        if (position < 0 || position >= mUserShouCang.size()) {
            return;
        }
        // No header view is added, so the list position equals the index in mUserShouCang.
        final ISearchCommonResponseData iSearchCommonResponseData = mUserShouCang.get(position);
        if (iSearchCommonResponseData != null) {
            if (TextUtils.equals("IM", mFlag)) {
                // The callback runs the same steps whatever code it receives.
                DialogUtil.sendShelf(getActivity(), iSearchCommonResponseData.getName(), new FollowCallback() {
                    @Override
                    public void onResult(int code) {
                        // The activity's own starting intent is reused as the result data, with
                        // the item added under BUNDLE_KEY, before the result is set and the
                        // activity finishes.
                        Intent intent = getActivity().getIntent();
                        Bundle mBundle = new Bundle();
                        mBundle.putSerializable(ISearchUtil.BUNDLE_KEY, iSearchCommonResponseData);
                        intent.putExtras(mBundle);
                        getActivity().setResult(2018, intent);
                        getActivity().finish();
                    }
                });
            } else {
                // Outside the "IM" flow, the item is opened with the context stored in onAttach.
                ISearchUtil.launchActivity(mContext, iSearchCommonResponseData);
            }
        }
    }
}
