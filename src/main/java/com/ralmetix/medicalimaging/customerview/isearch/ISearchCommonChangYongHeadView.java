/*
 * Head section listing items with a history container that appears only when there is data. A tap
 * on a row opens its item, and a long press offers a two-choice menu. setData stores the list and
 * module type together and feeds the adapter, and both click handlers index that stored list by
 * row position. Choice 0 sends the item to the add-to-home request. Choice 1 calls
 * ISearchUtil.cancleRecentlyViewed, and on success removes the row from mDataList, refreshes the
 * adapter and shows a toast.
 */
package com.ralmetix.medicalimaging.customerview.isearch;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.adapter.isearch.jibing.ISearchJiBingChangYongHeadAdapter;
import com.ralmetix.medicalimaging.bean.isearch.ISearchCommonResponseData;
import com.ralmetix.medicalimaging.customerview.ListViewWithScroll;
import com.ralmetix.medicalimaging.utils.ISearchUtil;
import com.ralmetix.medicalimaging.widget.ToastView;

import java.util.ArrayList;
import java.util.List;

public class ISearchCommonChangYongHeadView extends RelativeLayout implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    private final Context mContext;
    private ISearchJiBingChangYongHeadAdapter mISearchJiBingChangYongHeadAdapter;
    private LinearLayout mLlHistoryLayout;
    private List<ISearchCommonResponseData> mDataList;
    private String mModuleType;

    public ISearchCommonChangYongHeadView(Context context) {
        this(context, null);
    }

    public ISearchCommonChangYongHeadView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ISearchCommonChangYongHeadView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        inflate(mContext, R.layout.view_isearch_jibing_changyong_head, this);
        initView();
    }

    private void initView() {
        mLlHistoryLayout = (LinearLayout) findViewById(R.id.ll_history_layout);
        ListViewWithScroll lv_content_list = (ListViewWithScroll) findViewById(R.id.lv_content_list);
        mISearchJiBingChangYongHeadAdapter = new ISearchJiBingChangYongHeadAdapter(mContext);
        lv_content_list.setAdapter(mISearchJiBingChangYongHeadAdapter);
        lv_content_list.setOnItemClickListener(this);
        lv_content_list.setOnItemLongClickListener(this);
    }

    public void setData(List<ISearchCommonResponseData> datas, String mType) {
        // For non-empty input the list, the adapter data and mModuleType are all updated together.
        // A null or empty list only hides the history container and leaves the earlier list and
        // module type stored.
        if (datas != null && datas.size() > 0) {
            this.mDataList = datas;
            mLlHistoryLayout.setVisibility(VISIBLE);
            // The adapter receives the type as well as the list, unlike the bottom view's adapter.
            mISearchJiBingChangYongHeadAdapter.setData(datas, mType);
            mModuleType = mType;
        } else {
            mLlHistoryLayout.setVisibility(GONE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row position indexes mDataList directly; a null entry opens nothing.
        ISearchCommonResponseData iSearchCommonResponseData = mDataList.get(position);
        if (iSearchCommonResponseData != null) {
            ISearchUtil.launchActivity(mContext, iSearchCommonResponseData);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
        // Returning true below consumes the long press, so onItemClick is not also triggered.
        ISearchUtil.showOnItemLongClickDialog(mContext, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        ArrayList<ISearchCommonResponseData> arrayList = new ArrayList<>();
                        // The add-to-home request takes a list, so the single item is wrapped in a
                        // new ArrayList.
                        arrayList.add(mDataList.get(position));
                        ISearchUtil.requestAddToHome(arrayList);
                        break;
                    case 1:
                        // The stored module type is passed as the last argument. On failure, the
                        // row stays and only the error toast appears.
                        ISearchUtil.cancleRecentlyViewed(mDataList.get(position), new ISearchUtil.CancleRecentlyViewedListener() {
                            @Override
                            public void cancleRecentlyViewedSucceed() {
                                // The row is removed before notifyDataSetChanged so the adapter
                                // redraws without it.
                                mDataList.remove(position);
                                mISearchJiBingChangYongHeadAdapter.notifyDataSetChanged();
                                new ToastView("删除成功").show();
                            }

                            @Override
                            public void cancleRecentlyViewedError() {
                                new ToastView("删除失败").show();
                            }
                        }, mModuleType);
                        break;

                    default:
                        break;
                }
            }
        });
        return true;
    }
}
