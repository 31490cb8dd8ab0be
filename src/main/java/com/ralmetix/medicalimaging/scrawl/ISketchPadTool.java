/*
 * A drawing tool that takes touch points, draws itself onto a Canvas, and can clear or report
 * whether it has drawn.
 */
package com.ralmetix.medicalimaging.scrawl;

import android.graphics.Canvas;

public interface ISketchPadTool {

    void draw(Canvas canvas);

    void touchDown(float x, float y);

    void touchMove(float x, float y);

    void touchUp(float x, float y);

    void cleanAll();

    boolean hasDraw();

}
