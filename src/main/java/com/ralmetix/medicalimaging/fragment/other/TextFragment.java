/*
 * Inflates a layout with one TextView and fills it from the "key_content" argument.
 */
package com.ralmetix.medicalimaging.fragment.other;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.fragment.base.BaseFragment;

/**
 * 显示一段文字（参数 key_content），如版权声明、公告全文。
 */
public class TextFragment extends BaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_text, container, false);
		TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
		if (getArguments() != null) {
			// A missing key yields null, which TextView shows as empty text.
			tv_content.setText(getArguments().getString("key_content"));
		}
		return view;
	}
}
