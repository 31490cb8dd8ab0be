/*
 * Feeds a grid of selected consultation photos followed by an add-video cell and an add-picture
 * cell. The photos come from App.mSelectedImgs, held in a static field, so every instance and any
 * other code using that list see the same entries. getCount decides how many cells exist, and
 * getView maps each position either to a button or to the photo at the same index. A photo's
 * delete callback refreshes the grid so both are recomputed.
 */
package com.ralmetix.medicalimaging.adapter.forum;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ralmetix.medicalimaging.app.App;
import com.ralmetix.medicalimaging.customerview.ConsultationPicView;
import com.ralmetix.medicalimaging.utils.Constants;
import com.ralmetix.medicalimaging.utils.ScreenUtils;
import com.ralmetix.medicalimaging.widget.imagepicker.PhotoInfo;

import java.util.ArrayList;

/**
 * 用于咨询获取组图上传的adapter
 */
public class ConsultationPicAndVideoAdapter extends BaseAdapter {
	private Activity mActivity;
	private static ArrayList<PhotoInfo> mDataList = (ArrayList<PhotoInfo>) App.mSelectedImgs;
	int reqWidth = 0;

	public ConsultationPicAndVideoAdapter(Activity activity) {
		super();
		this.mActivity = activity;
		// A quarter of the screen width after 60dp is taken off; e.g. a 1080px screen where 60dp
		// is 180px gives (1080 - 180) / 4 = 225.
		reqWidth = (ScreenUtils.getScreenWidth(App.getContext()) - ScreenUtils.dp2px(App.getContext(), 60))/4;


	}

	@Override
	public int getCount() {
		// Below the cap two extra cells are added for the buttons, e.g. 3 photos give 5 cells; at
		// or above the cap the count is pinned to the cap and there are no button cells.
		return mDataList.size() >= Constants.MAX_ALL_COUNT ? Constants.MAX_ALL_COUNT : mDataList.size()+2;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is never reused; every call builds a fresh ConsultationPicView.
		ConsultationPicView picView = null;
		int allcount = getCount();
		int itemPosition = position;
		// Same test as getCount, so the two button positions line up with the two extra cells it
		// counts.
		boolean hasButtons = mDataList.size() < Constants.MAX_ALL_COUNT;
		// Below the cap, the last cell is the add-picture button and the second-to-last is the add-video
		// button. Every other position maps directly to the same index in mDataList.
		if (hasButtons && position == allcount -1) {
			picView = new ConsultationPicView(App.getContext());
			picView.initAddPicButtonStyle();
		} else if (hasButtons && position == allcount - 2) {
			picView = new ConsultationPicView(App.getContext());
			picView.initAddVideoButtonStyle();
		} else {
			PhotoInfo bitmap = mDataList.get(itemPosition);
			picView = new ConsultationPicView(App.getContext());
			picView.setPicData(bitmap, new ConsultationPicView.onPicDelListener() {
				@Override
				public void onPicDel() {
					notifyDataSetChanged();
				}
			});
		}
		return picView;
	}

}
