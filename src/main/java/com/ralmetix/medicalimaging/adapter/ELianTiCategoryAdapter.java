/*
 * Backs a pinned-section list where title rows head groups of entries, and an entry switches
 * between unselected (TYPE_CONTENT) and selected (TYPE_ADD_CONTENT) by being removed and
 * reinserted. Tapping add on an unselected entry puts a selected copy at index 1. Tapping delete
 * on a selected row puts it back directly after the title whose id matches the entry's thread.
 * Each move sets the static ELianTiCategoryDialog.isUpdate flag and reports to the registered
 * DialogChangeListener. The getters scan for TYPE_ADD_CONTENT rows to build the selection, and all
 * except getPostAddData return empty results while that flag is false.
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

public class ELianTiCategoryAdapter extends BaseAdapter implements
		PinnedSectionListView.PinnedSectionListAdapter {
	/**
	 * Each FenLeiItem stores one of these as its type, and getItemViewType returns it unchanged,
	 * so every value must stay within 0..2 to match getViewTypeCount.
	 */
	public static final int TYPE_TITLE = 0;
	public static final int TYPE_CONTENT = 1;
	public static final int TYPE_ADD_CONTENT = 2;

	private Context mContext;
	private List<FenLeiItem> mDataList;
	/**
	 * At -1 no limit is checked. When positive, add clicks go through canSelect, which refuses
	 * once any row is selected, whatever the number.
	 */
	private int mMaxNum = -1;
	private ELianTiCategoryDialog.RemoveThreadListener removeThreadListener;

	public ELianTiCategoryAdapter(Context context) {
		mContext = context;
	}

	public ELianTiCategoryAdapter(Context context, int mMaxNum) {
		mContext = context;
		this.mMaxNum = mMaxNum;// 多少人
	}

	/**
	 * The list is held by reference and the click handlers reorder it in place, so a caller
	 * keeping the same list sees those moves.
	 */
	public void setData(List<FenLeiItem> dataList) {
		mDataList = dataList;
		notifyDataSetChanged();
	}

	public void setRemoveThreadListener(ELianTiCategoryDialog.RemoveThreadListener listener) {
		this.removeThreadListener = listener;
	}

	@Override
	public int getCount() {
		return mDataList == null ? 0 : mDataList.size();
	}

	@Override
	public int getViewTypeCount() {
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

	// 不可点击的为false
	@Override
	public boolean isEnabled(int position) {
		FenLeiItem item = (FenLeiItem) getItem(position);
		return item.getType() != TYPE_TITLE;
	}

	@Override
	public int getItemViewType(int position) {
		// Assumes the list is set; the list view only asks for positions below getCount, which is
		// 0 while it is null.
		return mDataList.get(position).getType();
	}

	@Override
	public boolean isItemViewTypePinned(int viewType) {
		// Only section titles stay pinned at the top while scrolling.
		return viewType == TYPE_TITLE;
	}

	public List<FenLeiItem> getDataList() {
		return mDataList;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		TitleViewHolder mTitleHolder = null;
		ViewHolder mViewHolder = null;

		// Selected and unselected entries share one layout and ViewHolder; they differ only in the
		// icons, background and listener bound below.
		if (convertView == null) {
			switch (type) {
			case TYPE_TITLE:
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_category_title, parent, false);
				mTitleHolder = new TitleViewHolder(convertView);
				convertView.setTag(mTitleHolder);
				break;
			case TYPE_ADD_CONTENT:
			case TYPE_CONTENT:
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_category_layout, parent, false);
				mViewHolder = new ViewHolder(convertView);
				convertView.setTag(mViewHolder);
				break;

			default:
				break;
			}

		} else {
			switch (type) {
			case TYPE_TITLE:
				mTitleHolder = (TitleViewHolder) convertView.getTag();
				break;
			case TYPE_ADD_CONTENT:
			case TYPE_CONTENT:
				mViewHolder = (ViewHolder) convertView.getTag();
				break;

			default:
				break;
			}
		}

		switch (type) {
		case TYPE_TITLE:
			FenLeiItem item = mDataList.get(position);
			final TitleItem title = (TitleItem) item.getData();
			mTitleHolder.getTitleView().setText(title.getTitle());
			break;

		case TYPE_CONTENT:
			FenLeiItem item1 = mDataList.get(position);
			final FenLeiBen fenBen = (FenLeiBen) item1.getData();
			// The icon pair shows the state: unselected rows get a pressed add icon and a normal
			// subtract icon, and selected rows get the reverse.
			mViewHolder.getAddView().setImageResource(
					R.drawable.category_add_pressed);
			mViewHolder.getDelView().setImageResource(
					R.drawable.category_sub_normal);
			mViewHolder.getNameView().setText(fenBen.getThread_name());
			// Entries with a non-empty principal phone are drawn red and others black; both
			// branches are needed because row views are reused.
			if (!TextUtils.isEmpty(fenBen.getPrincipal_phone())) {
				mViewHolder.getNameView().setTextColor(
						mContext.getResources().getColor(R.color.color_text_red));
			} else {
				mViewHolder.getNameView().setTextColor(
						mContext.getResources().getColor(R.color.black));
			}

			convertView.setBackgroundColor(mContext.getResources().getColor(
					R.color.transparent));
			// The listener captures the position at bind time; every move ends with
			// notifyDataSetChanged, which rebinds rows so positions are current again.
			mViewHolder.getAddView().setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// 判断是否已重复添加
							if (hasSelected(fenBen)) {
								ToastView toast = new ToastView(fenBen
										.getThread_name()
										+ " 已选择                                                                                      ");
								toast.showCenter();
							} else {
								// For example, with mMaxNum 3 and one row already selected,
								// canSelect returns false and the toast is shown instead of
								// adding.
								if (mMaxNum > 0) {
									if (!canSelect()) {
										ToastView toast = new ToastView(mContext,"最多可选一个医生");
										toast.showCenter();
										return;
									}
								}
								ELianTiCategoryDialog.isUpdate = true;
								FenLeiItem fItem = new FenLeiItem();
								// 2 is TYPE_ADD_CONTENT. A new item wraps the same FenLeiBen, and
								// the old item is dropped by the remove below.
								fItem.setType(2);
								fItem.setData(fenBen);
								// Removing first shrinks the list; the selected copy then goes to
								// index 1, right after row 0. For example, an entry tapped at
								// position 5 ends up at index 1.
								mDataList.remove(position);
								int num = 1;
								mDataList.add(num, fItem);
								notifyDataSetChanged();
								// Additions report index 1 with the new item.
								changeCategoryBroadCast(num, fItem);
							}
						}
					});
			break;
		case TYPE_ADD_CONTENT:
			FenLeiItem items = mDataList.get(position);
			final FenLeiBen addItem = (FenLeiBen) items.getData();
			mViewHolder.getNameView().setText(addItem.getThread_name());
			if (!TextUtils.isEmpty(addItem.getPrincipal_phone())) {
				mViewHolder.getNameView().setTextColor(
						mContext.getResources().getColor(R.color.color_text_red));
			} else {
				mViewHolder.getNameView().setTextColor(
						mContext.getResources().getColor(R.color.black));
			}

			convertView.setBackgroundColor(mContext.getResources().getColor(
					R.color.color_tabbar_line_gray));
			mViewHolder.getAddView().setImageResource(
					R.drawable.category_add_normal);
			mViewHolder.getDelView().setImageResource(
					R.drawable.category_sub_pressed);
			// Deleting moves a selected row back under its own section title.
			mViewHolder.getDelView().setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							ArrayList<FenLeiItem> list = new ArrayList<FenLeiItem>();
							for (FenLeiItem tintItem : mDataList) {
								if (TYPE_ADD_CONTENT == tintItem.getType()) {
									list.add(tintItem);
								}
							}
							ELianTiCategoryDialog.isUpdate = true;
							// The removed item is reused; insertData changes its type back to
							// TYPE_CONTENT.
							FenLeiItem rightItem = mDataList.remove(position);
							rightItem.setData(addItem);
							insertData(rightItem);
							notifyDataSetChanged();
							// Removals report index 0, whereas additions report 1.
							changeCategoryBroadCast(0, rightItem);
						}
					});

			break;

		default:
			break;
		}
		return convertView;
	}

	private void changeCategoryBroadCast(int num, FenLeiItem item) {
		if (mDialogChangeListener != null) {
			mDialogChangeListener.change(num, item);
		}
	}

	private DialogChangeListener mDialogChangeListener;

	public void addChangeListener(DialogChangeListener listener) {
		mDialogChangeListener = listener;
	}

	public static interface DialogChangeListener {
		public void change(int num, FenLeiItem item);
	}

	/**
	 * Inserts the entry right after every title row whose TitleItem id equals the entry's thread.
	 * If no title matches, the entry is not reinserted and leaves the list.
	 */
	private void insertData(FenLeiItem rightItem) {
		for (int i = 0; i < mDataList.size(); i++) {
			FenLeiItem item = mDataList.get(i);
			if (item.getType() == ELianTiCategoryAdapter.TYPE_TITLE) {
				TitleItem ben = (TitleItem) item.getData();
				FenLeiBen bean = (FenLeiBen) rightItem.getData();
				if (ben.getId().equals(bean.getThread())) {
					rightItem.setType(ELianTiCategoryAdapter.TYPE_CONTENT);
					mDataList.add(i + 1, rightItem);
				}
			}
		}
	}

	/**
	 * Each selected name is followed by "、", so selections A and B give "A、B、" with a trailing
	 * separator.
	 */
	public String getDepartmentData() {
		StringBuilder sb = new StringBuilder();
		if (!ELianTiCategoryDialog.isUpdate)
			return sb.toString();
		if (mDataList != null) {
			for (int i = 0; i < mDataList.size(); i++) {
				FenLeiItem item = mDataList.get(i);
				if (item.getData() instanceof FenLeiBen) {
					FenLeiBen ben = (FenLeiBen) item.getData();
					if (item.getType() == ELianTiCategoryAdapter.TYPE_ADD_CONTENT) {
						sb.append(ben.getThread_name());
						sb.append("、");
					}
				}
			}
		}
		return sb.toString();
	}

	/**
	 * Returns an untyped list of the uids of selected rows, in list order.
	 */
	public ArrayList getAtFriendList() {
		ArrayList sb = new ArrayList();
		if (!ELianTiCategoryDialog.isUpdate)
			return sb;
		if (mDataList != null) {
			for (int i = 0; i < mDataList.size(); i++) {
				FenLeiItem item = mDataList.get(i);
				if (item.getData() instanceof FenLeiBen) {
					FenLeiBen ben = (FenLeiBen) item.getData();
					if (item.getType() == ELianTiCategoryAdapter.TYPE_ADD_CONTENT) {
						sb.add(ben.getUid());
					}
				}
			}
		}
		return sb;
	}

	/**
	 * Builds one object per selected row holding type_id (the thread) and action. A JSONException
	 * on one row is printed, that row is skipped, and the loop goes on.
	 */
	public JSONArray getAddData() {
		JSONArray array = new JSONArray();
		if (mDataList == null || mDataList.size() == 0
				|| !ELianTiCategoryDialog.isUpdate)
			return array;
		for (int i = 0; i < mDataList.size(); i++) {
			FenLeiItem item = mDataList.get(i);
			try {
				if (item.getData() instanceof FenLeiBen) {
					FenLeiBen ben = (FenLeiBen) item.getData();
					if (item.getType() == ELianTiCategoryAdapter.TYPE_ADD_CONTENT) {
						JSONObject jsonObject = new JSONObject();
						jsonObject.put("type_id", ben.getThread());
						jsonObject.put("action", ben.getAction());
						array.put(jsonObject);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return array;
	}

	// 判断是否可以选择
	private boolean canSelect() {
		if (mDataList == null || mDataList.size() == 0)
			return false;

		ArrayList<FenLeiItem> list = new ArrayList<FenLeiItem>();
		for (int i = 0; i < mDataList.size(); i++) {
			FenLeiItem item = mDataList.get(i);
			if (item.getData() instanceof FenLeiBen) {
				FenLeiBen data = (FenLeiBen) item.getData();
				if (item.getType() == TYPE_ADD_CONTENT) {
					list.add(item);
				}
			}
		}
		if (list.size() > 0) {
			return false;
		}

		return true;
	}

	// 判断是否已加入
	private boolean hasSelected(FenLeiBen fenLeiBen) {
		if (mDataList == null || mDataList.size() == 0)
			return false;

		for (int i = 0; i < mDataList.size(); i++) {
			FenLeiItem item = mDataList.get(i);
			if (item.getData() instanceof FenLeiBen) {
				FenLeiBen data = (FenLeiBen) item.getData();
				if (item.getType() == TYPE_ADD_CONTENT) {
					// 比较每个已选项的名称
					if (TextUtils.equals(fenLeiBen.getThread_name(),
							data.getThread_name())) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Unlike the other getters it ignores isUpdate, so it always reflects the current selection as
	 * bare thread values.
	 */
	public JSONArray getPostAddData() {
		JSONArray array = new JSONArray();
		if (mDataList == null || mDataList.size() == 0)
			return array;
		for (int i = 0; i < mDataList.size(); i++) {
			FenLeiItem item = mDataList.get(i);
			if (item.getData() instanceof FenLeiBen) {
				FenLeiBen ben = (FenLeiBen) item.getData();
				if (item.getType() == ELianTiCategoryAdapter.TYPE_ADD_CONTENT) {
					array.put(ben.getThread());
				}
			}
		}
		return array;
	}

	/**
	 * Child views are looked up on first access and cached, so each findViewById runs once per
	 * inflated row.
	 */
	private static class TitleViewHolder {
		private View mView;
		private TextView mTitleView;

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

	private static class ViewHolder {
		private View mView;
		private TextView mNameView;
		private ImageView mAddView;
		private ImageView mDelView;

		public ViewHolder(View view) {
			mView = view;
		}

		private TextView getNameView() {
			if (mNameView == null) {
				// Entry rows reuse the title_view id for their name text.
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
}
