/*
 * A full-screen bottom dialog shows the home search history with the newest entry first. The
 * constructor builds the view, and initView loads the history through setListData. Tapping a row
 * sends that term to the hosting ISearchHomeSearchActivity and closes the dialog. After
 * confirmation, clear-all blanks the history stored under "ISearchSearchHistory", asks the
 * activity to rebuild its history and closes the dialog, so the context must be that activity.
 */
package com.ralmetix.medicalimaging.customerview;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.core.android.utils.SharedPrefUtil;
import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.isearch.ISearchHomeSearchActivity;
import com.ralmetix.medicalimaging.adapter.isearch.ISearchHomeSearchHistoryAdapter;
import com.ralmetix.medicalimaging.customerview.isearch.ISearchSearchHistoryModule;
import com.ralmetix.medicalimaging.utils.ISearchUtil;
import com.ralmetix.medicalimaging.widget.dialogsview.DialogUtil;

import java.util.ArrayList;
import java.util.Collections;

public class ISearchHomeViewAllDialog extends Dialog {
    private Context mContext;
    private ISearchHomeSearchHistoryAdapter mISearchHomeSearchHistoryAdapter;
    /**
     * Reversed copy of the stored history; row taps index it, so it must match the data given to
     * the adapter.
     */
    private ArrayList<String> mSortData;

    public ISearchHomeViewAllDialog(@NonNull Context context) {
        super(context, R.style.BottomDialogStyle);
        mContext = context;
        initContentView();
    }

    private void initContentView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_isearch_child_viewall, null);
        initView(view);
        setContentView(view);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(MATCH_PARENT, MATCH_PARENT);
    }

    private void initView(View view) {
        //加载列表
        ListView lv_container = (ListView) view.findViewById(R.id.lv_container);
        mISearchHomeSearchHistoryAdapter = new ISearchHomeSearchHistoryAdapter(mContext);
        lv_container.setAdapter(mISearchHomeSearchHistoryAdapter);
        // The list is filled before the listeners are attached, so it already has data when the
        // dialog first shows.
        setListData();
        view.findViewById(R.id.tv_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        lv_container.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ((ISearchHomeSearchActivity) mContext).dialogSearch(mSortData.get(position));
                dismiss();
            }
        });

        view.findViewById(R.id.tv_clear_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.showConfirmDialog(mContext, "确定要清空搜索历史吗？", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The key is set to an empty string rather than removed.
                        SharedPrefUtil.getInstance().putString(mContext, "ISearchSearchHistory", "");
                        ((ISearchHomeSearchActivity) mContext).initHistory();
                        dismiss();
                    }
                });

            }
        });
    }

    /**
     * Copies the history before reversing it, so the module's own list keeps its order; e.g.
     * stored [a, b, c] is shown as [c, b, a]. Null or empty history leaves mSortData and the
     * adapter as they were.
     */
    public void setListData() {
        ISearchSearchHistoryModule searchHistory = ISearchUtil.getSearchHistory(mContext);
        ArrayList<String> searchHistories = searchHistory.getSearchHistory();
        if (searchHistories != null && searchHistories.size() > 0) {
            mSortData = new ArrayList<>();
            mSortData.addAll(searchHistories);
            Collections.reverse(mSortData);
            mISearchHomeSearchHistoryAdapter.setData(mSortData, "");
        }
    }

}
