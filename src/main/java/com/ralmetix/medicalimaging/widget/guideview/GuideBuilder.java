package com.ralmetix.medicalimaging.widget.guideview;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the settings of a guide overlay: the target view, the mask alpha (0-255), whether the
 * target is covered too, whether touches outside pass through, and the components around the target.
 */
public class GuideBuilder {

	private View targetView;
	private int alpha = 255;
	private boolean overlayTarget;
	private boolean outsideTouchable;
	private final List<Component> components = new ArrayList<Component>();

	public GuideBuilder setTargetView(View v) {
		this.targetView = v;
		return this;
	}

	public GuideBuilder setAlpha(int alpha) {
		if (alpha < 0 || alpha > 255) {
			throw new IllegalArgumentException("Illegal alpha value, should be between [0-255]");
		}
		this.alpha = alpha;
		return this;
	}

	public GuideBuilder setOverlayTarget(boolean b) {
		this.overlayTarget = b;
		return this;
	}

	public GuideBuilder setOutsideTouchable(boolean touchable) {
		this.outsideTouchable = touchable;
		return this;
	}

	public GuideBuilder addComponent(Component component) {
		components.add(component);
		return this;
	}
}
