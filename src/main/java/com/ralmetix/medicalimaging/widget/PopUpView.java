/*
 * Inflates a popup layout and fills its text view with the point's getCh_name value. The inflated
 * layout is not attached to this View, so callers have to place the result returned by getView
 * themselves.
 */
package com.ralmetix.medicalimaging.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.bean.PointPosition;

public class PopUpView extends View {
	private TextView tv_popup_name;
	private LayoutInflater inflater;
	private View view;
	
	public PopUpView(Context context,PointPosition pointPosition) {
		super(context);
		inflater = (LayoutInflater) 
				context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);	
		// Inflated with no parent, so the layout's root layout params are dropped.
		view = inflater.inflate(R.layout.a0_popup, null);
		tv_popup_name = (TextView) view.findViewById(R.id.tv_popup_name);		
		tv_popup_name.setText(pointPosition.getCh_name());
		
	}
	public View getView(){
		return view;
	}

}
