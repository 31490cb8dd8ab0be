package com.ralmetix.medicalimaging.widget.guideview;

import android.view.LayoutInflater;
import android.view.View;

/**
 * A piece of a guide overlay (an arrow, a text) placed next to the highlighted target: its view,
 * the side of the target it goes to (anchor), how it lines up on that side (fit position) and an
 * offset in dp.
 */
public interface Component {

	View getView(LayoutInflater inflater);

	int getAnchor();

	int getFitPosition();

	int getXOffset();

	int getYOffset();
}
