/*
 * Backs a pinned-section list of category rows in which the user moves entries between an
 * available state and an added state. Each FenLeiItem carries a type code: title rows are pinned,
 * disabled headers, content rows can be added, and added rows can be removed. Tapping add wraps
 * the entry as an added row placed just after the first row. Tapping remove puts the entry back
 * under the title whose id matches its parent id. Both actions set the shared static
 * ELianTiCategoryDialog.isUpdate flag and notify the registered DialogChangeListener, and the
 * export methods read the added rows into text or JSON, two of them only once that flag is set.
 */
package com.ralmetix.medicalimaging.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.bean.FenLeiBen;
import com.ralmetix.medicalimaging.bean.FenLeiItem;
import com.ralmetix.medicalimaging.bean.TitleItem;
import com.ralmetix.medicalimaging.utils.ELianTiCategoryDialog;
import com.ralmetix.medicalimaging.widget.PinnedSectionListView;
import com.ralmetix.medicalimaging.widget.ToastView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ELianTiLeftCategoryAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter{

    /**
     * Row type codes stored in FenLeiItem.getType(); they double as the list's view type ids, so
     * they must stay within 0 to getViewTypeCount() minus one.
     */
    public static final int TYPE_TITLE = 0;
    public static final int TYPE_CONTENT = 1;
    public static final int TYPE_ADD_CONTENT = 2;

    private Context mContext;
    /**
     * Held by reference, not copied, so the add and remove taps reorder the caller's own list in
     * place.
     */
    private List<FenLeiItem> mDataList;

    private DialogChangeListener mDialogChangeListener;

    /**
     * Selection cap switch: the default -1 skips the limit check, and any positive value makes the
     * add tap refuse once one added row exists, whatever the number, because canSelect only allows
     * a first selection.
     */
    private int mMaxNum = -1;

    private ELianTiCategoryDialog.RemoveThreadListener removeThreadListener;

    public ELianTiLeftCategoryAdapter(Context context) {
        this.mContext = context;
    }

    public ELianTiLeftCategoryAdapter(Context context, int maxNum) {
        this.mContext = context;
        this.mMaxNum = maxNum;
    }

    public void setData(List<FenLeiItem> dataList) {
        this.mDataList = dataList;
        notifyDataSetChanged();
    }

    public void setRemoveThreadListener(ELianTiCategoryDialog.RemoveThreadListener removeThreadListener) {
        this.removeThreadListener = removeThreadListener;
    }

    @Override
    public int getCount() {
        // A null list is shown as empty rather than failing.
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public Object getItem(int i) {
        return mDataList != null ? mDataList.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public boolean isEnabled(int position) {
        // Title rows report disabled, so the list does not treat taps on headers as item clicks.
        FenLeiItem item = (FenLeiItem) getItem(position);
        return item.getType() != TYPE_TITLE;
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the stored type code directly, so every item must carry 0, 1 or 2 or view
        // recycling breaks.
        return mDataList.get(position).getType();
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        // Only header rows stay pinned at the top while scrolling.
        return viewType == TYPE_TITLE;
    }

    public List<FenLeiItem> getDataList() {
        return mDataList;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Content and added rows share one layout but have different types, so a recycled view
        // only comes back for the same type and the tag cast below always matches the holder that
        // was stored.
        int type = getItemViewType(position);
        TitleViewHolder mTitleHolder = null;
        ViewHolder mViewHolder = null;
        if (null == convertView) {
            switch (type) {
                case TYPE_TITLE:
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.item_category_title, parent, false);
                    mTitleHolder = new TitleViewHolder(convertView);
                    convertView.setTag(mTitleHolder);
                    break;
                case TYPE_CONTENT:
                case TYPE_ADD_CONTENT:
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.item_category_layout, parent, false);
                    mViewHolder = new ViewHolder(convertView);
                    convertView.setTag(mViewHolder);
                    break;
            }
        } else {
            switch (type) {
                case TYPE_TITLE:
                    mTitleHolder = (TitleViewHolder) convertView.getTag();
                    break;
                case TYPE_CONTENT:
                case TYPE_ADD_CONTENT:
                    mViewHolder = (ViewHolder) convertView.getTag();
                    break;
            }
        }
        switch (type) {
            case TYPE_TITLE:
                FenLeiItem item = mDataList.get(position);
                TitleItem titleItem = (TitleItem) item.getData();
                TextView titleView = mTitleHolder.getTitleView();
                titleView.setText(titleItem.getTitle());
                break;
            case TYPE_CONTENT:
                final FenLeiItem titleContent = mDataList.get(position);
                final FenLeiBen fenBen = (FenLeiBen) titleContent.getData();
                // Icons, text colour and background are all set on each bind, since a recycled
                // view may still show the state of the previous row it displayed.
                mViewHolder.getAddView().setImageResource(R.drawable.category_add_pressed);
                mViewHolder.getDelView().setImageResource(R.drawable.category_sub_normal);
                mViewHolder.getNameView().setText(fenBen.getThread_name());
                // Entries with a principal phone are drawn in red, the rest in black.
                if (!TextUtils.isEmpty(fenBen.getPrincipal_phone())) {
                    mViewHolder.getNameView().setTextColor(mContext.getResources().getColor(R.color.color_text_red));
                } else {
                    mViewHolder.getNameView().setTextColor(mContext.getResources().getColor(R.color.black));
                }
                convertView.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
                // The handler is replaced on every bind, so the captured position is the index
                // this row had when last drawn; notifyDataSetChanged after each change rebinds all
                // visible rows.
                mViewHolder.getAddView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Duplicates are rejected before the cap; with mMaxNum 3 and one added row
                        // already present, canSelect returns false and the tap only shows a toast.
                        if (hasSelected(fenBen)) {
                            new ToastView(fenBen.getThread_name() + " 已选择 ").showCenter();
                            return;
                        }
                        if (mMaxNum > 0 && !(canSelect())) {
                            new ToastView(mContext, "最多可选一个科室").showCenter();
                            return;
                        }
                        ELianTiCategoryDialog.isUpdate = true;
                        FenLeiItem fLItem = new FenLeiItem();
                        fLItem.setType(TYPE_ADD_CONTENT);
                        fLItem.setData(fenBen);
                        // Removing before inserting keeps position pointing at the tapped entry;
                        // for position 5, the entry leaves index 5 and the new added row lands at
                        // index 1, pushing former rows 1 to 4 down by one.
                        mDataList.remove(position);
                        mDataList.add(1, fLItem);
                        notifyDataSetChanged();
                        // Code 1 tells the listener an entry was added.
                        changeCategoryBroadCast(1, fLItem);
                    }
                });
                break;
            case TYPE_ADD_CONTENT:
                final FenLeiItem titleAddContent = mDataList.get(position);
                final FenLeiBen addItem = (FenLeiBen) titleAddContent.getData();
                mViewHolder.getNameView().setText(addItem.getThread_name());
                mViewHolder.getNameView().setTextColor(mContext.getResources().getColor(R.color.black));
                convertView.setBackgroundColor(mContext.getResources().getColor(R.color.color_tabbar_line_gray));
                mViewHolder.getAddView().setImageResource(R.drawable.category_add_normal);
                mViewHolder.getDelView().setImageResource(R.drawable.category_sub_pressed);
                mViewHolder.getDelView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ELianTiCategoryDialog.isUpdate = true;
                        // The removed wrapper is reused: its data is set back and insertData
                        // retypes it as content and places it after the matching title.
                        final FenLeiItem temp = mDataList.remove(position);
                        temp.setData(addItem);
                        insertData(temp);
                        notifyDataSetChanged();

                        // Code 0 tells the listener an entry was removed.
                        changeCategoryBroadCast(0, temp);
                    }
                });
                break;
        }
        return convertView;
    }

    private void changeCategoryBroadCast(int delAdd, FenLeiItem itemTemp){
        if (mDialogChangeListener != null)
            mDialogChangeListener.change(delAdd, itemTemp);
    }

    public void addChangeListener(DialogChangeListener listener) {
        this.mDialogChangeListener = listener;
    }

    /**
     * Scans for title rows whose TitleItem id equals the entry's parent id and inserts the entry
     * right after each one; a title at index 3 with id "7" and an entry with parent id "7" puts
     * the entry at index 4. The list grows during the scan, but the inserted row is content type,
     * so it is never matched as a title. With no matching title, the entry is not put back.
     */
    private void insertData(FenLeiItem rightItem) {
        for (int i = 0;i < mDataList.size(); i++) {
            FenLeiItem fFitem = mDataList.get(i);
            if (fFitem.getType() == TYPE_TITLE) {
                TitleItem ben = (TitleItem) fFitem.getData();
                FenLeiBen bean = (FenLeiBen) rightItem.getData();
                // equals is called on the title id, so every title row must have a non-null id.
                if (ben.getId().equals(bean.getParent_id())) {
                    rightItem.setType(TYPE_CONTENT);
                    mDataList.add(i + 1, rightItem);
                }
            }
        }
    }

    /**
     * Joins the names of added rows in list order, each followed by "、", so added rows "A" and "B"
     * give "A、B、"; the result is an empty string when the shared isUpdate flag is unset or the
     * list is null.
     */
    public String getDepartmentData() {
        StringBuilder sb = new StringBuilder();
        if (ELianTiCategoryDialog.isUpdate && mDataList != null) {
            for (int i = 0; i < mDataList.size(); i++) {
                FenLeiItem fenleiItem = mDataList.get(i);
                if (fenleiItem.getData() instanceof FenLeiBen) {
                    FenLeiBen ben = (FenLeiBen) fenleiItem.getData();
                    if (fenleiItem.getType() == TYPE_ADD_CONTENT) {
                        sb.append(ben.getThread_name() + "、");
                    }
                }
            }
        }
        return sb.toString();
    }

    /**
     * Builds one object per added row holding its id as type_id and its action; the array is empty
     * unless isUpdate is set. The try wraps each iteration, so a JSONException drops only that
     * row.
     */
    public JSONArray getAddData() {
        JSONArray array = new JSONArray();
        if (mDataList != null && mDataList.size() != 0 && ELianTiCategoryDialog.isUpdate) {
            for (int i = 0; i < mDataList.size(); i++) {
                FenLeiItem fenleiItem = mDataList.get(i);
                try {
                    if (fenleiItem.getData() instanceof FenLeiBen) {
                        FenLeiBen ben = (FenLeiBen) fenleiItem.getData();
                        if (fenleiItem.getType() == TYPE_ADD_CONTENT) {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("type_id", ben.getId());
                            jsonObject.put("action", ben.getAction());
                            array.put(jsonObject);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return array;
    }

    /** 该科室是否已选择 */
    private boolean hasSelected(FenLeiBen fenLeiBen) {
        // Every added row is compared.
        if (mDataList != null && mDataList.size() != 0) {
            // Ids are compared with TextUtils.equals, which also treats two null ids as equal.
            for (int i = 0; i < mDataList.size(); i++) {
                FenLeiItem fenleiItem = mDataList.get(i);
                if (fenleiItem.getData() instanceof FenLeiBen) {
                    FenLeiBen ben = (FenLeiBen) fenleiItem.getData();
                    if (fenleiItem.getType() == TYPE_ADD_CONTENT && TextUtils.equals(fenLeiBen.getId(), ben.getId())) {
                        return true;
                    }
                }
            }
            return false;
        }
        return false;
    }

    /** 是否可继续选择科室 */
    private boolean canSelect() {
        // True only when no added row exists; a null or empty list yields false.
        if (mDataList != null && mDataList.size() != 0) {
            ArrayList<FenLeiItem> mTempList = new ArrayList<>();
            for (int i = 0; i < mDataList.size(); i++) {
                FenLeiItem fenleiItem = mDataList.get(i);
                if (fenleiItem.getData() instanceof FenLeiBen) {
                    FenLeiBen ben = (FenLeiBen) fenleiItem.getData();
                    if (fenleiItem.getType() == TYPE_ADD_CONTENT) {
                        mTempList.add(fenleiItem);
                    }
                }
            }
            return mTempList.size() > 0 ? false : true;
        }
        return false;
    }

    /**
     * Plain array of added-row ids in list order; unlike getAddData and getDepartmentData it does
     * not depend on isUpdate.
     */
    public JSONArray getPostAddData() {
        JSONArray array = new JSONArray();
        if (mDataList != null && mDataList.size() != 0) {
            for (int i = 0; i < mDataList.size(); i++) {
                FenLeiItem fenleiItem = mDataList.get(i);
                if (fenleiItem.getData() instanceof FenLeiBen) {
                    FenLeiBen ben = (FenLeiBen) fenleiItem.getData();
                    if (fenleiItem.getType() == TYPE_ADD_CONTENT) {
                        array.put(ben.getId());
                    }
                }
            }
        }
        return array;
    }

    /**
     * Looks the title view up on first use and caches it, so later binds of a recycled header skip
     * findViewById.
     */
    private static class TitleViewHolder {
        private View mView;
        private TextView mTitleView;

        public TitleViewHolder(View view) {
            mView = view;
        }

        private TextView getTitleView() {
            if (null == mTitleView) {
                mTitleView = (TextView) mView.findViewById(R.id.title_view);
            }
            return mTitleView;
        }
    }

    /**
     * Same lazy lookup and caching for the name and the two icons; the name view uses the id
     * title_view, the same id as in the title layout.
     */
    private static class ViewHolder {
        private View mView;
        private TextView mNameView;
        private ImageView mAddView, mDelView;

        public ViewHolder(View view) {
            mView = view;
        }

        private TextView getNameView() {
            if (null == mNameView) {
                mNameView = (TextView) mView.findViewById(R.id.title_view);
            }
            return mNameView;
        }

        private ImageView getAddView() {
            if (null == mAddView) {
                mAddView = (ImageView) mView.findViewById(R.id.add_view);
            }
            return mAddView;
        }

        private ImageView getDelView() {
            if (null == mDelView) {
                mDelView = (ImageView) mView.findViewById(R.id.del_view);
            }
            return mDelView;
        }
    }

    /**
     * change receives 1 after an add and 0 after a removal, along with the row that moved.
     */
    public static interface DialogChangeListener {
        public void change(int delAdd, FenLeiItem itemTemp);
    }
}
