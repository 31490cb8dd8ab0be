/*
 * Serializable holder that pairs a Path with a MyCropImageView.Effect, exposed both as public
 * fields and through getters and setters.
 */
package com.ralmetix.medicalimaging.widget.cropview;

import android.graphics.Path;

import java.io.Serializable;

public class PathType implements Serializable {
	private static final long serialVersionUID = 1L;
	public MyCropImageView.Effect effect;
	public Path path;

	public void setEffect(MyCropImageView.Effect effect) {
		this.effect = effect;
	}

	public MyCropImageView.Effect getEffect() {
		return effect;
	}

	public void setPath(Path path) {
		this.path = path;
	}

	public Path getPath() {
		return path;
	}
}
