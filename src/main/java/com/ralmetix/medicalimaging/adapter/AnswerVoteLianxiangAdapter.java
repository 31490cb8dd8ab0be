/*
 * Lists search suggestions for answer and vote posts. Each row shows the subject, plus a line with
 * the read count and either a reply or a vote count. Tapping a row opens AnswersVoteDetailActivity
 * with that post's id. setData replaces the list, and rows reuse a ViewHolder kept in the view's
 * tag.
 */
package com.ralmetix.medicalimaging.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.forum.AnswersVoteDetailActivity;
import com.ralmetix.medicalimaging.bean.isearch.ISearchCommonResponseData;

import java.util.List;

public class AnswerVoteLianxiangAdapter extends BaseAdapter {
	private List<ISearchCommonResponseData> mKeywordList;
	private Context mContext;

	public AnswerVoteLianxiangAdapter(Context mContext) {
		super();
		this.mContext = mContext;
	}

	public void setData(List<ISearchCommonResponseData> mKeywordList) {
		this.mKeywordList = mKeywordList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list, before setData, gives zero rows.
		return mKeywordList == null ? 0 : mKeywordList.size();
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
		ViewHolder mTitleHolder;
		if (convertView == null) {
			convertView = View.inflate(mContext,
					R.layout.answer_vote_lianxiang_item, null);
			mTitleHolder = new ViewHolder(convertView);
			convertView.setTag(mTitleHolder);
		} else {
			mTitleHolder = (ViewHolder) convertView.getTag();
		}
		final ISearchCommonResponseData iSearchCommonResponseData = mKeywordList
				.get(position);
		// A null entry is not bound, so the reused view keeps its earlier text and listener.
		if (iSearchCommonResponseData != null) {
			String title = iSearchCommonResponseData.getSubject();
			// Prefixing "" turns a null subject into the text "null".
			mTitleHolder.tv_title.setText("" + title);
			// Type "4" gets the reply-count line and any other value gets the vote-count line. For
			// example, 120 visits and 5 comments shows "120阅读  5回复".
			if (TextUtils.equals("4", iSearchCommonResponseData
					.getPost_type_extend())) {
				// 回答
				mTitleHolder.tv_info.setText(iSearchCommonResponseData
						.getVisit_number()
						+ "阅读" + "  " + iSearchCommonResponseData.getComment_count() + "回复");
			} else {
				// 投票
				mTitleHolder.tv_info.setText(iSearchCommonResponseData
						.getVisit_number()
						+ "阅读"
						+ "  "
						+ iSearchCommonResponseData.getVote_count()
						+ "投票");
			}

			// Set again on each bind with this row's item, so a reused row opens the right post.
			mTitleHolder.ll_root.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,
							AnswersVoteDetailActivity.class);
					intent.putExtra("post_id",
							iSearchCommonResponseData.getPost_id());
					mContext.startActivity(intent);
				}
			});
		}
		return convertView;
	}
	/**
	 * Holds the row's two texts and its clickable root, found once per inflated row.
	 */
	class ViewHolder {
		private TextView tv_title, tv_info;
		private LinearLayout ll_root;

		public ViewHolder(View v) {
			tv_title = (TextView) v.findViewById(R.id.tv_title);
			tv_info = (TextView) v.findViewById(R.id.tv_info);
			ll_root=(LinearLayout) v.findViewById(R.id.ll_root);
		}
	}
}
