/*
 * A full-screen bottom dialog lists one module's saved search history. The constructor builds the
 * view and its adapter. setData reads a JSON array stored in shared preferences under the given
 * key and passes it to the adapter. After the user confirms, the clear-all button asks the hosting
 * ISearchCommonChildHomeSearchHistoryActivity to clear its history and closes the dialog. The
 * dialog must therefore be created with that activity as its context.
 */
package com.ralmetix.medicalimaging.customerview;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.core.android.utils.SharedPrefUtil;
import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.isearch.ISearchCommonChildHomeSearchHistoryActivity;
import com.ralmetix.medicalimaging.newversion.adapter.ModuleSearchHistoryAdapter;
import com.ralmetix.medicalimaging.utils.Json_U;
import com.ralmetix.medicalimaging.widget.dialogsview.DialogUtil;

import java.util.ArrayList;

public class ISearchChildViewAllDialog extends Dialog {
    private Context mContext;

    private ModuleSearchHistoryAdapter mModuleSearchHistoryAdapter;
    /**
     * Untyped list that is replaced by each non-empty load and stays empty otherwise.
     */
    private ArrayList mHistoryList = new ArrayList();

    public ISearchChildViewAllDialog(@NonNull Context context) {
        super(context, R.style.BottomDialogStyle);
        mContext = context;
        initContentView();
    }

    private void initContentView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_isearch_child_viewall, null);
        initView(view);
        setContentView(view);
        // The window is anchored to the bottom and sized to fill the screen in both directions.
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(MATCH_PARENT, MATCH_PARENT);
    }

    public void setData(String mHistoryName) {
        // The empty-string default means a missing key leaves the adapter as it was; stored JSON
        // is parsed into an untyped ArrayList.
        String historyJson = (String) SharedPrefUtil.getInstance().get(mContext, mHistoryName, "");
        if (!TextUtils.isEmpty(historyJson)) {
            mHistoryList = (ArrayList) Json_U.json2bean(historyJson, ArrayList.class);
            mModuleSearchHistoryAdapter.setData(mHistoryList);
        }
    }

    private void initView(View view) {
        //加载列表
        ListView lv_container = (ListView) view.findViewById(R.id.lv_container);
        mModuleSearchHistoryAdapter = new ModuleSearchHistoryAdapter(mContext, R.layout.item_module_search, this);
        lv_container.setAdapter(mModuleSearchHistoryAdapter);

        view.findViewById(R.id.tv_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        view.findViewById(R.id.tv_clear_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing happens only after the user confirms, not on the first tap.
                DialogUtil.showConfirmDialog(mContext, "确定要清空搜索历史吗？", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((ISearchCommonChildHomeSearchHistoryActivity) mContext).clearAll();
                        dismiss();
                    }
                });

            }
        });
    }

}
