/*
 * Shows a single list of merged feed items handed over in the launch extras, with no network
 * request: both the title and the HomeListResponseData come from mCommonExtraData.
 */
package com.ralmetix.medicalimaging.newversion.activity;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.newversion.adapter.HeBingDataAdapter;
import com.ralmetix.medicalimaging.newversion.base.BaseActivityNew;
import com.ralmetix.medicalimaging.newversion.response.HomeListResponseData;

import java.util.ArrayList;

public class HeBingDataActivity extends BaseActivityNew {
    private ListView mLvConntainer;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_he_biing_data);
        initView();
    }

    private void initView() {
        setText((TextView) findViewById(R.id.tv_title), mCommonExtraData.getTitle());
        mLvConntainer = (ListView) findViewById(R.id.lv_conntainer);
        applyData(mCommonExtraData.getHomeIndexListBean());
    }

    /**
     * Builds the adapter only when the data exists and its content list is non-empty; otherwise
     * the list is left without an adapter. Along with the items, the adapter gets the parent's
     * content type, id and navigation id.
     */
    private void applyData(HomeListResponseData homeListResponseData) {
        if (checkObject(homeListResponseData)) {
            ArrayList<HomeListResponseData.ContentInfoBean> contentInfoList = homeListResponseData.getContentInfoList();
            if (checkList(contentInfoList)) {
                HeBingDataAdapter heBingDataAdapter = new HeBingDataAdapter(this, R.layout.item_hebing_feed);
                heBingDataAdapter.setData(contentInfoList,homeListResponseData.getContentType(),homeListResponseData.getId(),homeListResponseData.getNavigationId());
                mLvConntainer.setAdapter(heBingDataAdapter);
            }
        }
    }
}
