/*
 * A bottom sheet 280 dp tall lists search categories and reports the tapped row's position to a
 * callback. setData stores the callback and loads the list, using an empty list for null or empty
 * input. Tapping a row calls the callback with that position and then closes the sheet. The finish
 * icon only closes it.
 */
package com.ralmetix.medicalimaging.customerview;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.adapter.isearch.jibing.ISearchJiBingDetailCategoryAdapter;
import com.ralmetix.medicalimaging.bean.isearch.ISearchCommonResponseData;
import com.ralmetix.medicalimaging.utils.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class ISearchCommonCategoryDialogView extends Dialog implements View.OnClickListener,
        AdapterView.OnItemClickListener {
    private Context mContext;
    private OnCategoryItemClick mOnCategoryItemClick;
    private ISearchJiBingDetailCategoryAdapter mISearchJiBingDetailCategoryAdapter;

    public ISearchCommonCategoryDialogView(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        mContext = context;
        initContentView();
    }

    private void initContentView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_jibing_category_dialog_layout, null);
        initView(view);
        setContentView(view);
        getWindow().setGravity(Gravity.BOTTOM);
        // Converts 280 dp to pixels for the current screen density; the width fills the screen.
        getWindow().setLayout(MATCH_PARENT, DensityUtil.dip2px(mContext, 280.0F));
    }

    public void setData(List<ISearchCommonResponseData> dataList, OnCategoryItemClick onCategoryItemClick) {
        mOnCategoryItemClick = onCategoryItemClick;
        // Null or empty input becomes a new empty list, so the adapter never receives null.
        if (dataList != null && dataList.size() > 0) {
            mISearchJiBingDetailCategoryAdapter.setData(dataList);
        } else {
            mISearchJiBingDetailCategoryAdapter.setData(new ArrayList<ISearchCommonResponseData>());
        }
    }

    private void initView(View view) {
        ListView lv_category_container = (ListView) view.findViewById(R.id.lv_category_container);
        mISearchJiBingDetailCategoryAdapter = new ISearchJiBingDetailCategoryAdapter(mContext);
        lv_category_container.setAdapter(mISearchJiBingDetailCategoryAdapter);
        lv_category_container.setOnItemClickListener(this);
        view.findViewById(R.id.iv_finish).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the finish icon is registered with this listener.
        switch (v.getId()) {
            case R.id.iv_finish:
                dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // With no callback set, taps do nothing and the sheet stays open; when one is set it runs
        // before dismiss.
        if (mOnCategoryItemClick != null) {
            mOnCategoryItemClick.OnCategoryItemClick(position);
            dismiss();
        }
    }


    /**
     * Receives the zero-based position of the tapped row as counted by the list view.
     */
    public interface OnCategoryItemClick {
        void OnCategoryItemClick(int position);
    }
}
