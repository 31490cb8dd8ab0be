/*
 * Lists search strings, each with a recent-search or trending icon, and runs the search when a row
 * is tapped. The second constructor always uses history mode and also closes its dialog after the
 * search.
 */
package com.ralmetix.medicalimaging.newversion.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.isearch.ISearchCommonChildHomeSearchHistoryActivity;
import com.ralmetix.medicalimaging.adapter.base.BaseListViewAdapter;
import com.ralmetix.medicalimaging.adapter.base.BaseListViewHolder;
import com.ralmetix.medicalimaging.customerview.ISearchChildViewAllDialog;

public class ModuleSearchHistoryAdapter extends BaseListViewAdapter {
    /**
     * True shows the recent-search icon, false the trending icon.
     */
    private boolean mIsHistory;
    /**
     * The dialog to close after a tap; it stays null with the first constructor.
     */
    private ISearchChildViewAllDialog iSearchChildViewAllDialog;
    public ModuleSearchHistoryAdapter(Context mContext, int itemLayout, boolean isHistory) {
        super(mContext, itemLayout);
        mIsHistory = isHistory;
    }
    public ModuleSearchHistoryAdapter(Context mContext, int itemLayout, ISearchChildViewAllDialog iSearchChildViewAllDialog) {
        super(mContext, itemLayout);
        this.mIsHistory = true;
        this.iSearchChildViewAllDialog = iSearchChildViewAllDialog;
    }

    @Override
    public void convert(BaseListViewHolder helper, Object item, int position) {
        if (checkObject(item)) {
            // Items must be Strings.
            final String history = (String) item;
            TextView textView = (TextView) helper.getView(R.id.tv_text);
            textView.setText(history);
            ImageView iv_image = (ImageView) helper.getView(R.id.iv_image);
            if(mIsHistory){
                iv_image.setImageResource(R.drawable.recent_search);
            }else{
                iv_image.setImageResource(R.drawable.search_trend);
            }
            // The adapter's context must be an ISearchCommonChildHomeSearchHistoryActivity,
            // otherwise the tap throws ClassCastException. The search runs before the dialog is
            // dismissed.
            setOnClickListener(helper.getView(R.id.ll_root), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((ISearchCommonChildHomeSearchHistoryActivity)mContext).doSearch(history);
                    if (iSearchChildViewAllDialog != null) {
                        iSearchChildViewAllDialog.dismiss();
                    }
                }
            });
        }
    }
}
