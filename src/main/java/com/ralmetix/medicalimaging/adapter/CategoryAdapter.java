/*
 * Backs a pinned-section list where category rows are grouped under title rows, and the user moves
 * rows between an unselected and a selected state. Each FenLeiItem's type picks the row kind:
 * title rows are pinned headers that can't be clicked, content rows show an add button, and
 * selected rows show a remove button. Tapping add moves the row to index 1 as a selected row.
 * Tapping remove puts it back under the title whose id matches its parent id. Both moves set the
 * static CategoryDialog.isUpdate flag and notify the DialogChangeListener, and the getters read
 * the selected rows back out as text or JSON.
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
import com.ralmetix.medicalimaging.utils.CategoryDialog;
import com.ralmetix.medicalimaging.widget.PinnedSectionListView;
import com.ralmetix.medicalimaging.widget.ToastView;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {

    /**
     * Row kinds stored in FenLeiItem.getType(). They also serve as view-type ids, so each must
     * stay below the 3 returned by getViewTypeCount. TYPE_CONTENT's value 1 is also used as a list
     * index when a row is selected.
     */
    public final static int TYPE_TITLE = 0;
    public final static int TYPE_CONTENT = 1;
    public final static int TYPE_ADD_CONTENT = 2;

    /**
     * Shared with the caller: setData keeps the given reference and getDataList returns it, so the
     * remove and insert done by clicks change the caller's list object as well.
     */
    private List<FenLeiItem> mDataList;
    private DialogChangeListener mDialogChangeListener;
    private Context mContext;
    /**
     * Its GetPostCategoryData() is checked before a selected row is removed. When its length is
     * under 2, the removal is refused.
     */
    private CategoryDialog.RemoveThreadListener removeThreadListener;

    /**
     * Stores the reference as given; a null list counts as empty in getCount. Redraws straight
     * away.
     */
    public void setData(List<FenLeiItem> mList) {
        this.mDataList = mList;
        notifyDataSetChanged();
    }

    public void setRemoveThreadListener(CategoryDialog.RemoveThreadListener removeThreadListener) {
        this.removeThreadListener = removeThreadListener;
    }

    public CategoryAdapter(Context context) {
        mContext = context;
    }

    @Override
    public int getCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of distinct values getItemViewType can return, because the list
        // recycles views per type id.
        return 3;
    }

    @Override
    public Object getItem(int position) {
        return mDataList != null ? mDataList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        // Title rows report disabled so they can't be clicked; content and selected rows are
        // enabled.
        FenLeiItem item = (FenLeiItem) getItem(position);
        int type = item.getType();
        if (type == TYPE_TITLE) {
            return false;
        }

        return true;
    }

    @Override
    public int getItemViewType(int position) {
        FenLeiItem item = mDataList.get(position);
        return item.getType();
    }

    /**
     * Only title rows stay pinned at the top while their section scrolls.
     */
    @Override
    public boolean isItemViewTypePinned(int viewType) {
        return viewType == TYPE_TITLE;
    }

    public List<FenLeiItem> getDataList() {
        return mDataList;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Content and selected rows share one layout and holder, so a recycled view can switch
        // between the two kinds. That is why each branch below resets the icons, text color and
        // background on every bind.
        int type = getItemViewType(position);

        ViewHolder mViewHolder = null;
        TitleViewHolder mTitleHolder = null;
        // Title rows get their own layout and TitleViewHolder. The other two kinds inflate
        // item_category_layout with a ViewHolder, and the holder rides in the view's tag.
        if (convertView == null) {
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
                final TitleItem titleItem = (TitleItem) mDataList.get(position).getData();
                mTitleHolder.getTitleView().setText(titleItem.getTitle());
                break;
            // Selected row: gray background, inactive add icon, active remove icon, and only the
            // remove button gets a listener.
            case TYPE_ADD_CONTENT:
                final FenLeiItem items = mDataList.get(position);
                final FenLeiBen addItem = (FenLeiBen) items.getData();
                mViewHolder.getNameView().setText(addItem.getThread_name());
                mViewHolder.getNameView().setTextColor(mContext.getResources().getColor(
                        R.color.black));
                convertView.setBackgroundColor(mContext.getResources().getColor(
                        R.color.color_tabbar_line_gray));

                mViewHolder.getAddView().setImageResource(R.drawable.category_add_normal);
                mViewHolder.getDelView().setImageResource(R.drawable.category_sub_pressed);
                mViewHolder.getDelView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Refuses the removal when the listener's GetPostCategoryData() has length
                        // under 2, and shows a toast saying at least one category item must stay.
                        if(removeThreadListener.GetPostCategoryData().length()<2){
                            new ToastView(mContext,"至少保留一个分类项").showCenter();
                        }else{
                            // Marks the dialog as changed and pulls the row out at its bound
                            // position. insertData then puts it back as a content row under its
                            // parent title, the list redraws, and the listener is told with code
                            // 0.
                            CategoryDialog.isUpdate = true;
                            FenLeiItem item = mDataList.remove(position);
                            item.setData(addItem);
                            insertData(item);
                            CategoryAdapter.this.notifyDataSetChanged();
                            changeCategoryBroadCast(0, item);
                        }
                    }
                });
                break;
            // Unselected row: transparent background, active add icon, and only the add button
            // gets a listener.
            case TYPE_CONTENT:
                final FenLeiItem item = mDataList.get(position);
                final FenLeiBen fenBen = (FenLeiBen) item.getData();
                mViewHolder.getAddView().setImageResource(R.drawable.category_add_pressed);
                mViewHolder.getDelView().setImageResource(R.drawable.category_sub_normal);
                mViewHolder.getNameView().setText(fenBen.getThread_name());
                mViewHolder.getNameView().setTextColor(mContext.getResources().getColor(
                        R.color.black));
                convertView.setBackgroundColor(mContext.getResources().getColor(
                        R.color.transparent));

                mViewHolder.getAddView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // An entry whose id already appears on a selected row is not added twice;
                        // a toast shows its name as already chosen.
                        if(hasSelected(fenBen)){
                            new ToastView(fenBen.getThread_name() + " 已选择 ").showCenter();
                        }else{
                            CategoryDialog.isUpdate = true;
                            // Removes the tapped row and inserts a selected-row item wrapping the
                            // same FenLeiBen at index 1, the value of TYPE_CONTENT. For example,
                            // tapping the content row at position 5 removes it, and the list's
                            // second slot becomes that entry. The listener is then told with code
                            // 1.
                            FenLeiItem fItem = new FenLeiItem();
                            fItem.setType(TYPE_ADD_CONTENT);
                            fItem.setData(fenBen);
                            mDataList.remove(position);
                            mDataList.add(TYPE_CONTENT, fItem);
                            CategoryAdapter.this.notifyDataSetChanged();
                            changeCategoryBroadCast(TYPE_CONTENT, fItem);
                        }
                    }
                });
                break;
        }

        return convertView;
    }

    /**
     * Forwards a change only if a listener is set. As getView calls it, the first argument is 0
     * after a removal and 1 after an addition.
     */
    private void changeCategoryBroadCast(int type, FenLeiItem item) {
        if (mDialogChangeListener != null) {
            mDialogChangeListener.change(type, item);
        }
    }

    public void addChangeListener(DialogChangeListener mListener) {
        mDialogChangeListener = mListener;
    }

    /**
     * Scans forward for title rows whose TitleItem id equals the entry's parent id, and inserts
     * the entry as a content row right after each match. If no title matches, the entry is not put
     * back into the list at all. After an insert, the next index scanned is the new row itself,
     * which is not a title.
     */
    private void insertData(FenLeiItem rightItem) {
        for (int i = 0; i < mDataList.size(); i++) {
            FenLeiItem item = mDataList.get(i);
            if (item.getType() == TYPE_TITLE) {
                TitleItem ben = (TitleItem) item.getData();
                FenLeiBen bean = (FenLeiBen) rightItem.getData();
                if (ben.getId().equals(bean.getParent_id())) {
                    rightItem.setType(TYPE_CONTENT);
                    mDataList.add(i + 1, rightItem);
                }
            }
        }
    }

    /**
     * Joins the names of all selected rows, each followed by "、", so selected rows "A" and "B"
     * give "A、B、". Returns an empty string when CategoryDialog.isUpdate is false, the list is
     * null, or no row is selected.
     */
    public String getDepartmentData() {
        StringBuilder builder = new StringBuilder();
        if(!CategoryDialog.isUpdate){
            return builder.toString();
        }
        if (mDataList != null) {
            for (int i = 0; i < mDataList.size(); i++) {
                FenLeiItem item = mDataList.get(i);
                if (item.getData() instanceof FenLeiBen) {
                    FenLeiBen ben = (FenLeiBen) item.getData();
                    if (item.getType() == TYPE_ADD_CONTENT) {
                        builder.append(ben.getThread_name()).append("、");
                    }
                }
            }
        }

        return builder.toString();
    }

    /**
     * Builds one object per selected row, with its id under type_id and its action under action.
     * Empty when the list is null or empty, or when CategoryDialog.isUpdate is false. Because the
     * catch sits inside the loop, a failed put skips only that row.
     */
    public JSONArray getAddData() {
        JSONArray jsonArray = new JSONArray();
        if(mDataList==null||mDataList.size()==0||!CategoryDialog.isUpdate){
            return jsonArray;
        }

        for (int i = 0; i < mDataList.size(); i++) {
            FenLeiItem item = mDataList.get(i);
            try {
                if (item.getData() instanceof FenLeiBen) {
                    FenLeiBen ben = (FenLeiBen) item.getData();
                    if (item.getType() == TYPE_ADD_CONTENT) {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("type_id", ben.getId());
                        jsonObject.put("action", ben.getAction());
                        jsonArray.put(jsonObject);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return jsonArray;
    }

    /**
     * Compares ids with TextUtils.equals, so two null ids count as equal. Only selected rows are
     * checked.
     */
    private boolean hasSelected(FenLeiBen fenLeiBen){
        if(mDataList==null||mDataList.size()==0){
            return false;
        }
        FenLeiBen ben;
        for (int i = 0; i < mDataList.size(); i++) {
            FenLeiItem item = mDataList.get(i);
            if (item.getData() instanceof FenLeiBen) {
                ben = (FenLeiBen) item.getData();
                if (item.getType() == TYPE_ADD_CONTENT && TextUtils.equals(fenLeiBen.getId(), ben.getId())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Unlike getAddData, ignores CategoryDialog.isUpdate and returns just the selected rows' ids
     * as a flat array.
     */
    public JSONArray getPostAddData() {
        JSONArray jsonArray = new JSONArray();
        if (mDataList != null && mDataList.size() != 0) {
            for (int i = 0; i < mDataList.size(); i++) {
                FenLeiItem item = mDataList.get(i);
                if (item.getData() instanceof FenLeiBen) {
                    FenLeiBen ben = (FenLeiBen) item.getData();
                    if (item.getType() == TYPE_ADD_CONTENT) {
                        jsonArray.put(ben.getId());
                    }
                }
            }
        }

        return jsonArray;
    }

    /**
     * Finds its TextView on first use and caches it for later binds.
     */
    private static class TitleViewHolder {
        private TextView mTitleView;
        private View mView;

        public TitleViewHolder(View view) {
            mView = view;
        }

        private TextView getTitleView() {
            if (mTitleView == null) {
                mTitleView = (TextView) mView.findViewById(R.id.title_view);
            }
            return mTitleView;
        }
    }

    /**
     * Caches each child view on first access. The name view is looked up by the same
     * R.id.title_view id that the title layout uses.
     */
    private static class ViewHolder {
        private TextView mNameView;
        private ImageView mAddView;
        private ImageView mDelView;
        private View mView;

        public ViewHolder(View view) {
            mView = view;
        }

        private TextView getNameView() {
            if (mNameView == null) {
                mNameView = (TextView) mView.findViewById(R.id.title_view);
            }
            return mNameView;
        }

        private ImageView getAddView() {
            if (mAddView == null) {
                mAddView = (ImageView) mView.findViewById(R.id.add_view);
            }
            return mAddView;
        }

        private ImageView getDelView() {
            if (mDelView == null) {
                mDelView = (ImageView) mView.findViewById(R.id.del_view);
            }
            return mDelView;
        }
    }

    /**
     * Receives 0 or 1, as passed by changeCategoryBroadCast, together with the item that moved.
     */
    public interface DialogChangeListener {
        public void change(int position, FenLeiItem des);
    }

}
