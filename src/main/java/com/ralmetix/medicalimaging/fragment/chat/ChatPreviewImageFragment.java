/*
 * Shows every image URL handed in under the "imageUrlList" argument as a grid, and opens
 * SlideProjectorActivity on the tapped one. The list is read once in onCreateView and shared by
 * the adapter and the click handler, so grid position and list index always match.
 */
package com.ralmetix.medicalimaging.fragment.chat;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.other.SlideProjectorActivity;
import com.ralmetix.medicalimaging.fragment.base.BaseFragment;

import java.util.ArrayList;

/**
 * 聊天中的全部图片（参数 imageUrlList）以宫格显示，点击一张进入大图浏览。
 */
public class ChatPreviewImageFragment extends BaseFragment implements AdapterView.OnItemClickListener {
	private ArrayList<String> mImageUrls = new ArrayList<String>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_chat_preview_image, container, false);
		// Without arguments, or without that key, the empty default list stays, so the grid shows
		// nothing and no click can happen.
		if (getArguments() != null && getArguments().getStringArrayList("imageUrlList") != null) {
			mImageUrls = getArguments().getStringArrayList("imageUrlList");
		}
		GridView gv_images = (GridView) view.findViewById(R.id.gv_images);
		gv_images.setAdapter(new ImageAdapter());
		gv_images.setOnItemClickListener(this);
		return view;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(getActivity(), SlideProjectorActivity.class);
		// The viewer gets both the tapped URL and the whole list, so it can open on that image and
		// still page through the rest.
		intent.putExtra("current_image_url", mImageUrls.get(position));
		intent.putStringArrayListExtra("image_url_list", mImageUrls);
		startActivity(intent);
	}

	private class ImageAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mImageUrls.size();
		}

		@Override
		public String getItem(int position) {
			return mImageUrls.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows reuse their inflated layout, and only the image is reloaded for the
			// new position.
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_preview_image, parent, false);
			}
			ImageLoader.getInstance().displayImage(getItem(position), (ImageView) convertView.findViewById(R.id.iv_image));
			return convertView;
		}
	}
}
