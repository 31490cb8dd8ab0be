/*
 * Shows disease-system entries in one of three display styles: name only, name with image, or
 * name, image and selection box. In selection style, tapping a row toggles its bean in
 * mSelectedItemIndexs, tells the optional listener and redraws; rows whose is_home is "1" always
 * show as checked and ignore taps. In the other styles, tapping sets the bean's class type to "18"
 * and launches a page through ISearchUtil.launchActivity. setData resets the selection, while
 * setShowStyle keeps it; callers read the result with getSelectedItemIndexs and empty it with
 * clearSelected.
 */
package com.ralmetix.medicalimaging.adapter.isearch.jibing;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.bean.isearch.ISearchCommonResponseData;
import com.ralmetix.medicalimaging.utils.AppUtils;
import com.ralmetix.medicalimaging.utils.ISearchUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 疾病系统
 */
public class ISearchJiBingXiTongAdapter extends BaseAdapter {
    private List<ISearchCommonResponseData> mDataList;//数据源
    private Context mContext;
    private LayoutInflater mInflater;
    private String mShowStyle;//展示样式{"1"--仅名称；"2"--图片和名称；"3"--图片、名称和选择框}
    /**
     * Holds the selected beans themselves; contains and remove compare them with the bean's
     * equals.
     */
    private ArrayList<ISearchCommonResponseData> mSelectedItemIndexs;//保存被选中状态的item

    public ISearchJiBingXiTongAdapter(Context context) {
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Each new data set starts with an empty selection, so picks never carry over between lists.
     */
    public void setData(List<ISearchCommonResponseData> dataList, String showStyle) {
        this.mDataList = dataList;
        this.mShowStyle = showStyle;
        this.mSelectedItemIndexs = new ArrayList<>();
        notifyDataSetChanged();
    }

    /**
     * Optional; a null listener means taps only update the selection and the checkboxes.
     */
    private ISearchUtil.OnCommonKeshiItemSelectStatusChangeListener onCommonKeshiItemSelectStatusChangeListener;

    public void setOnCommonKeshiItemSelectStatusChangeListener(ISearchUtil.OnCommonKeshiItemSelectStatusChangeListener onCommonKeshiItemSelectStatusChangeListener) {
        this.onCommonKeshiItemSelectStatusChangeListener = onCommonKeshiItemSelectStatusChangeListener;
    }

    /**
     * Changes the layout of every row but keeps the current selection.
     */
    public void setShowStyle(String showStyle) {
        this.mShowStyle = showStyle;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ISearchCommonResponseData classifyBean = mDataList.get(position);
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_isearch_jibing_changyong, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.mTvTypeName.setText(classifyBean.getName());
        switch (mShowStyle) {
            case "1":
                viewHolder.mIvCover.setVisibility(View.GONE);
                break;
            case "2":
            case "3":
                // The image is loaded only when a URL exists; otherwise the cover is hidden, so a
                // recycled row shows no stale image.
                if (!TextUtils.isEmpty(classifyBean.getImg_url())) {//有图片
                    viewHolder.mIvCover.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().displayImage(classifyBean.getImg_url(), viewHolder.mIvCover, AppUtils.tupuCircleGroupOptions);
                } else {
                    viewHolder.mIvCover.setVisibility(View.GONE);
                }
                break;
        }
        switch (mShowStyle) {
            case "1":
            case "2":
                viewHolder.mIvSelect.setVisibility(View.GONE);
                break;
            case "3":
                viewHolder.mIvSelect.setVisibility(View.VISIBLE);
                // The checkbox reflects membership in the selection list, redrawn after each
                // toggle.
                if (mSelectedItemIndexs.contains(classifyBean)) {
                    viewHolder.mIvSelect.setImageResource(R.drawable.round_check_box_checked);
                } else {
                    viewHolder.mIvSelect.setImageResource(R.drawable.round_check_box_normal);
                }
                break;
        }
        if (TextUtils.equals("3", mShowStyle) && mSelectedItemIndexs != null) {//有选择框
            String is_home = classifyBean.getIs_home();
            // Rows with is_home "1" are forced to checked, and a do-nothing listener replaces
            // whatever a recycled row had, so a tap can neither select them nor launch a page.
            if (TextUtils.equals("1", is_home)) {
                viewHolder.mIvSelect.setImageResource(R.drawable.round_check_box_checked);
                viewHolder.mLlRootLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
            } else {
                viewHolder.mLlRootLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Toggle: the first tap on an entry adds it, a second tap removes it, then
                        // the listener fires and the redraw updates the box.
                        if (mSelectedItemIndexs.contains(classifyBean)) {
                            mSelectedItemIndexs.remove(classifyBean);
                        } else {
                            mSelectedItemIndexs.add(classifyBean);
                        }
                        if (onCommonKeshiItemSelectStatusChangeListener != null) {
                            onCommonKeshiItemSelectStatusChangeListener.onCommonKeshiItemSelectStatusChange();
                        }
                        notifyDataSetChanged();
                    }
                });
            }
        } else {//没有选择框
            // In styles "1" and "2", a tap navigates instead of selecting.
            viewHolder.mLlRootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The class type is written onto the shared bean before the launch, so it
                    // persists in mDataList.
                    classifyBean.setClass_type("18");
                    ISearchUtil.launchActivity(mContext, classifyBean);//做页面跳转
                }
            });
        }

        return convertView;
    }

    /**
     * Returns the live list, not a copy, so later taps and clearSelected show through it; it is
     * null until setData runs.
     */
    public ArrayList<ISearchCommonResponseData> getSelectedItemIndexs() {
        return mSelectedItemIndexs;
    }

    /**
     * Does not redraw by itself, so the checkboxes update only at the next notifyDataSetChanged.
     */
    public void clearSelected() {
        mSelectedItemIndexs.clear();
    }

    /**
     * Caches the row's views; mIvSelect and mLlRootLayout are assigned only here.
     */
    class ViewHolder {

        private ImageView mIvCover;
        private TextView mTvTypeName;
        private final ImageView mIvSelect;
        private final LinearLayout mLlRootLayout;

        public ViewHolder(View itemView) {
            mIvCover = (ImageView) itemView.findViewById(R.id.iv_cover);
            mIvSelect = (ImageView) itemView.findViewById(R.id.iv_select);
            mTvTypeName = (TextView) itemView.findViewById(R.id.tv_type_name);
            mLlRootLayout = (LinearLayout) itemView.findViewById(R.id.ll_root_layout);
        }
    }


}
