/*
 * Supplies a guide component whose view is inflated from the arrow layout, with fixed anchor and
 * fit-position codes, no horizontal offset and a vertical offset of 10.
 */
package com.ralmetix.medicalimaging.widget;

import android.view.LayoutInflater;
import android.view.View;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.widget.guideview.Component;

public class GuideArrowComponent implements Component {
	
	@Override
	public View getView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.guide_arrow_layout, null, false);
	}

	@Override
	public int getAnchor() {
		return 4;
	}

	@Override
	public int getFitPosition() {
		return 32;
	}

	@Override
	public int getXOffset() {
		return  0;
	}

	@Override
	public int getYOffset() {
		return 10;
	}

}
