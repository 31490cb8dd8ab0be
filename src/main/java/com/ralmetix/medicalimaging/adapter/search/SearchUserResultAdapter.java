/*
 * Flattens one search result into a single list: a header at position 0, then one row per loaded
 * user, an optional more row, then one row per loaded post. getCount, getItemViewType, postIndex
 * and getItem all derive positions from two values: the loaded user count, and whether the total
 * user count exceeds 3. setData resets the state and rebuilds the delegate
 * SearchPostResultAdapter, which draws the post rows. setList appends pages without notifying.
 */
package com.ralmetix.medicalimaging.adapter.search;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.adapter.forum.SearchPostResultAdapter;
import com.ralmetix.medicalimaging.bean.forum.ThreadListResponse;
import com.ralmetix.medicalimaging.bean.usercenter.SearchResultList;
import com.ralmetix.medicalimaging.bean.usercenter.SearchUser;
import com.ralmetix.medicalimaging.fragment.C0_ResultListFragment;
import com.ralmetix.medicalimaging.internet.control.MLControlObject_Forum;
import com.ralmetix.medicalimaging.utils.AppUtils;
import com.ralmetix.medicalimaging.utils.controller.UserBusinessUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * The flat search result list of C0_ResultListFragment: a header row, the user rows, a "more users"
 * row when the user count is over 3, then the post rows (drawn as in SearchPostResultAdapter).
 * Row positions follow the fragment's onItemClick.
 */
public class SearchUserResultAdapter extends BaseAdapter {
	/**
	 * Four row kinds, matching getViewTypeCount, so the ListView recycles views only within a
	 * kind.
	 */
	private static final int TYPE_HEADER = 0, TYPE_USER = 1, TYPE_MORE = 2, TYPE_POST = 3;

	private Context mContext;
	private LayoutInflater mInflater;
	private SearchResultList mList;
	/**
	 * The delegate that draws post rows; it is built from the current post list each time setData
	 * runs.
	 */
	private SearchPostResultAdapter mPostAdapter;

	public SearchUserResultAdapter(Context context, C0_ResultListFragment fragment, MLControlObject_Forum mlco, SearchResultList list) {
		mContext = context;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		setData(list != null ? list : new SearchResultList());
	}

	private void setData(SearchResultList list) {
		mList = list;
		// Null user or post lists are replaced with empty ones, so the counting methods can call
		// size() without checks.
		if (mList.getUserLists() == null) {
			mList.setUserLists(new ArrayList<SearchUser>());
		}
		if (mList.getPostLists() == null) {
			mList.setPostLists(new ArrayList<ThreadListResponse>());
		}
		// Rebuilt here so the delegate works on the post list of the current result.
		mPostAdapter = new SearchPostResultAdapter(mContext, null, mList.getPostLists());
	}

	public SearchResultList getList() {
		return mList;
	}

	/** Appends a further page (users and posts, and their counts). The caller notifies. */
	public void setList(SearchResultList list) {
		// A null page is ignored.
		if (list == null) {
			return;
		}
		if (list.getUserLists() != null) {
			mList.getUserLists().addAll(list.getUserLists());
		}
		if (list.getPostLists() != null) {
			mList.getPostLists().addAll(list.getPostLists());
		}
		// Totals are summed across pages. For example, two pages reporting user counts of 2 and 3
		// give a total of 5, so the more row appears.
		mList.setUserCount(mList.getUserCount() + list.getUserCount());
		mList.setPostCount(mList.getPostCount() + list.getPostCount());
	}

	public void clear() {
		// Replaces everything with an empty result, after which getCount returns 0.
		setData(new SearchResultList());
		notifyDataSetChanged();
	}

	private int userRows() {
		return mList.getUserLists().size();
	}

	private boolean hasMore() {
		// The more row depends on the reported total, not on how many users are loaded.
		return mList.getUserCount() > 3;
	}

	@Override
	public int getCount() {
		int rows = userRows() + (hasMore() ? 1 : 0) + mList.getPostLists().size();
		// The header is added only when at least one other row exists. Example: 3 loaded users, a
		// user count of 5 and 2 posts give 3 + 1 + 2 = 6 rows, plus the header makes 7.
		return rows == 0 ? 0 : rows + 1;
	}

	@Override
	public int getViewTypeCount() {
		return 4;
	}

	@Override
	public int getItemViewType(int position) {
		if (position == 0) {
			return TYPE_HEADER;
		}
		// Positions 1 through userRows() are users, and the user index is the position minus 1.
		if (position <= userRows()) {
			return TYPE_USER;
		}
		// The more row sits directly after the last user, but only when hasMore holds.
		if (hasMore() && position == userRows() + 1) {
			return TYPE_MORE;
		}
		return TYPE_POST;
	}

	private int postIndex(int position) {
		// Skips the header, the users and the more row. With 3 users and a more row, position 5
		// maps to 5 - 1 - 3 - 1 = 0, the first post.
		return position - 1 - userRows() - (hasMore() ? 1 : 0);
	}

	@Override
	public Object getItem(int position) {
		// Header and more rows have no backing item, so they return null.
		switch (getItemViewType(position)) {
		case TYPE_USER:
			return mList.getUserLists().get(position - 1);
		case TYPE_POST:
			return mList.getPostLists().get(postIndex(position));
		default:
			return null;
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		switch (getItemViewType(position)) {
		// Only null is checked, because the ListView passes a convertView of the same view type.
		// The title names users when any user is loaded, and posts otherwise.
		case TYPE_HEADER:
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.searchuser_titile_item, parent, false);
			}
			((TextView) convertView.findViewById(R.id.tv_title)).setText(userRows() > 0 ? "相关用户" : "相关帖子");
			return convertView;
		case TYPE_MORE:
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.search_more_item, parent, false);
			}
			((TextView) convertView.findViewById(R.id.tv_item_more)).setText("查看更多用户");
			return convertView;
		case TYPE_POST:
			// The delegate draws the row from its index into the post list; the convertView it
			// receives came from an earlier post row.
			return mPostAdapter.getView(postIndex(position), convertView, parent);
		default:
			// The default branch handles the user type.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.search_result_user_item, parent, false);
			}
			bindUser(convertView, mList.getUserLists().get(position - 1));
			return convertView;
		}
	}

	private void bindUser(View view, SearchUser user) {
		TextView title = (TextView) view.findViewById(R.id.title);
		title.setText(user.getUsername());
		TextView subtitle = (TextView) view.findViewById(R.id.subtitle);
		// Hospital and specialty appear only when the hospital is non-empty. Otherwise the
		// subtitle is cleared, so a recycled row shows no stale text.
		if (!TextUtils.isEmpty(user.getPractice_hospital())) {
			subtitle.setText(user.getPractice_hospital() + "  " + user.getSpecialty_name());
		} else {
			subtitle.setText("");
		}
		ImageLoader.getInstance().displayImage(user.getHead_ico(), (ImageView) view.findViewById(R.id.icon_header_first), AppUtils.avatorCircleOptions);
		TextView desc = (TextView) view.findViewById(R.id.desc);
		// Experts show their expert info and every other row hides it; both cases are set because
		// rows are reused.
		if (user.getIs_expert() == 1) {
			desc.setVisibility(View.VISIBLE);
			desc.setText(user.getExpert_info());
		} else {
			desc.setVisibility(View.GONE);
		}
		// The row itself opens the user (the fragment's onItemClick); no follow/message buttons here.
		view.findViewById(R.id.image_attention).setVisibility(View.GONE);
		view.findViewById(R.id.iv_message).setVisibility(View.GONE);
		// Sets the verification badge from the expert flag, insider status, sex and verified
		// status; the next line styles the title by admin level.
		UserBusinessUtils.setVerifySex(user.getIs_expert() + "", user.getIsinside(), user.getSex(), user.getVerified_status(), (ImageView) view.findViewById(R.id.iv_authen));
		UserBusinessUtils.setMasterInfo(title, user.getAdmin_level());
	}
}
