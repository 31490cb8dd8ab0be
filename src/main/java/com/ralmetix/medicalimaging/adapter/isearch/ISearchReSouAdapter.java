/*
 * Feeds a list of search words to a RecyclerView, one clickable row per word. setData stores both
 * the words and the click listener and then redraws. A tap hands the row's word to the listener. A
 * null entry leaves its row's views as they were.
 */
package com.ralmetix.medicalimaging.adapter.isearch;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.bean.isearch.ISearchReSouResponseVo;
import com.ralmetix.medicalimaging.customerview.isearch.ISearchReSoulView;

import java.util.List;

public class ISearchReSouAdapter extends RecyclerView.Adapter<ISearchReSouAdapter.Holder> {

    private List<ISearchReSouResponseVo.DataBean> mDataList;
    private Context mContext;
    private LayoutInflater mInflater;
    private ISearchReSoulView.OnItemClickListener onItemClickListener;

    public ISearchReSouAdapter(Context context) {
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * The listener is replaced together with the data; passing null keeps rows displayed but makes
     * taps do nothing.
     */
    public void setData(List<ISearchReSouResponseVo.DataBean> dataList, ISearchReSoulView.OnItemClickListener onItemClickListener) {
        this.mDataList = dataList;
        this.onItemClickListener = onItemClickListener;
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent with attachToRoot false applies the item's layout params
        // while leaving attachment to the RecyclerView.
        View rootView = mInflater.inflate(R.layout.view_isearch_item_resou, parent, false);
        Holder viewHolder = new Holder(rootView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // Assumes position is below getItemCount(), so mDataList is non-null.
        final ISearchReSouResponseVo.DataBean dataBean = mDataList.get(position);
        // For a null entry nothing is rebound, so the recycled row keeps the text and listener it
        // last had.
        if (dataBean != null) {
            final String words = dataBean.getWords();
            // A null word is shown as "null", while the click below still passes the raw null
            // value.
            holder.tv_title.setText(words + "");

            holder.ll_root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener field is read at click time, so a later setData call with a new
                    // listener also changes what existing rows report to.
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(words);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    class Holder extends RecyclerView.ViewHolder {
        private TextView tv_title;
        private LinearLayout ll_root;

        public Holder(View itemView) {
            super(itemView);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            ll_root = (LinearLayout) itemView.findViewById(R.id.ll_root);
        }
    }
}
