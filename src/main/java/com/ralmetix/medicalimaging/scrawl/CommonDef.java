/*
 * Stroke widths in three sizes for the sketch pad's pen and eraser; the large eraser, at 20, is
 * wider than the large pen at 15.
 */
package com.ralmetix.medicalimaging.scrawl;

public class CommonDef {
    //PEN WIDTH
    public final static int SMALL_PEN_WIDTH = 5;
    public final static int MIDDLE_PEN_WIDTH = 10;
    public final static int LARGE_PEN_WIDTH = 15;

    //ERASER WIDTH
    public final static int SMALL_ERASER_WIDTH = 5;
    public final static int MIDDLE_ERASER_WIDTH = 10;
    public final static int LARGE_ERASER_WIDTH = 20;

}
