/*
 * Inflates the popup layout and fills its name text from the point's getCh_name value; the
 * inflated view is held separately and reached through getView, not drawn by this View itself.
 */
package com.ralmetix.medicalimaging.wdiget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.bean.PointPosition;

/**
 * 显示点位名称的弹出视图
 */
public class PopUpView extends View {
	private View view;
	private LayoutInflater inflater;
	private TextView tv_popup_name;

	public PopUpView(Context context, PointPosition pointPosition) {
		super(context);
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(R.layout.a0_popup, null);
		tv_popup_name = (TextView) view.findViewById(R.id.tv_popup_name);

		tv_popup_name.setText(pointPosition.getCh_name());
	}

	/**
	 * 获取视图
	 */
	public View getView() {
		return view;
	}
}
