/*
 * List section under a settable title: a tap on a row opens its item, and a long press offers a
 * two-choice menu. setData stores the list and module type and feeds the adapter. The click
 * handlers use the row position as an index into that stored list. Choice 0 sends the single item
 * to the add-to-home request. Choice 1 asks ISearchUtil.cancleShouCang to remove the item and, on
 * success, deletes it from mDataList and refreshes the adapter.
 */
package com.ralmetix.medicalimaging.customerview.isearch;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.adapter.isearch.jibing.ISearchJiBingChangYongBottomAdapter;
import com.ralmetix.medicalimaging.bean.isearch.ISearchCommonResponseData;
import com.ralmetix.medicalimaging.customerview.ListViewWithScroll;
import com.ralmetix.medicalimaging.utils.ISearchUtil;
import com.ralmetix.medicalimaging.widget.ToastView;

import java.util.ArrayList;
import java.util.List;

public class ISearchCommonChangYongBottomView extends RelativeLayout implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    private final Context mContext;
    private ISearchJiBingChangYongBottomAdapter mISearchJiBingChangYongHeadAdapter;
    private TextView mTvTitle;
    private List<ISearchCommonResponseData> mDataList;
    private String mModuleType;

    public ISearchCommonChangYongBottomView(Context context) {
        this(context, null);
    }

    public ISearchCommonChangYongBottomView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ISearchCommonChangYongBottomView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        inflate(mContext, R.layout.view_isearch_jibing_changyong_bottom, this);
        initView();
    }

    private void initView() {
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        ListViewWithScroll lv_content_list = (ListViewWithScroll) findViewById(R.id.lv_content_list);
        mISearchJiBingChangYongHeadAdapter = new ISearchJiBingChangYongBottomAdapter(mContext);
        lv_content_list.setAdapter(mISearchJiBingChangYongHeadAdapter);
        lv_content_list.setOnItemClickListener(this);
        lv_content_list.setOnItemLongClickListener(this);
    }

    public void setData(List<ISearchCommonResponseData> datas, String moduleType) {
        this.mModuleType = moduleType;
        // mDataList is replaced only for non-empty input. A null or empty list gives the adapter a
        // new empty ArrayList, while mDataList and the module type keep their usual handling.
        if (datas != null && datas.size() > 0) {
            this.mDataList = datas;
            mISearchJiBingChangYongHeadAdapter.setData(datas);
        } else {
            mISearchJiBingChangYongHeadAdapter.setData(new ArrayList<ISearchCommonResponseData>());
        }
    }

    public void setTitleText(String text) {
        mTvTitle.setText(text);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row position is used directly as the index into mDataList; a null entry is skipped.
        ISearchCommonResponseData iSearchCommonResponseData = mDataList.get(position);
        if (iSearchCommonResponseData != null) {
            ISearchUtil.launchActivity(mContext, iSearchCommonResponseData);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
        // Returning true marks the long press as handled, so the normal item click does not also
        // fire.
        ISearchUtil.showOnItemLongClickDialog(mContext, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        ArrayList<ISearchCommonResponseData> arrayList = new ArrayList<>();
                        // position is final so the dialog callback, which runs later, can read the
                        // row that was long-pressed.
                        arrayList.add(mDataList.get(position));
                        ISearchUtil.requestAddToHome(arrayList);
                        break;
                    case 1:
                        // The stored module type goes along as the last argument.
                        ISearchUtil.cancleShouCang(mDataList.get(position), new ISearchUtil.ShouCangListener() {
                            @Override
                            public void shouCangSucceed() {
                            }

                            @Override
                            public void cancelShouCangSucceed() {
                                new ToastView("删除成功").show();
                                // The local removal happens only on success, so a failed request
                                // leaves the row in place.
                                mDataList.remove(position);
                                mISearchJiBingChangYongHeadAdapter.notifyDataSetChanged();
                            }

                            @Override
                            public void shouCangError() {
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
