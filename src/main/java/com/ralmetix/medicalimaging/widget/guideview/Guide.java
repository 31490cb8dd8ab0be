package com.ralmetix.medicalimaging.widget.guideview;

import android.view.View;

import java.util.List;

/**
 * A guide overlay as configured by a {@link GuideBuilder}: the target view to highlight, the mask
 * alpha and the components shown next to the target.
 */
public class Guide {

	final View targetView;
	final int alpha;
	final boolean overlayTarget;
	final boolean outsideTouchable;
	final List<Component> components;

	Guide(View targetView, int alpha, boolean overlayTarget, boolean outsideTouchable, List<Component> components) {
		this.targetView = targetView;
		this.alpha = alpha;
		this.overlayTarget = overlayTarget;
		this.outsideTouchable = outsideTouchable;
		this.components = components;
	}
}
