/*
 * Draws a pin image scaled to the screen width relative to a 768 px reference. The constructor
 * reads the display width from the hosting Activity, so the context must be an Activity. It
 * renders the scaled pin once into an offscreen bitmap, which draw then copies onto the view's
 * canvas on every pass.
 */
package com.ralmetix.medicalimaging.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.DisplayMetrics;
import android.view.View;

import com.ralmetix.medicalimaging.R;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;

public class PointView extends View {
    private Bitmap mBitmap;
    private Canvas mCanvas;
    private Paint mBitmapPaint;
    private Bitmap backgroundBitmap;
    /**
     * bitmapWidth holds the screen width in pixels, and bitmapWidth1 is the 768 px reference it is
     * divided by.
     */
    private int bitmapWidth, bitmapWidth1 = 768;

    public PointView(Context context) {
        super(context);
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        bitmapWidth = dm.widthPixels;

        backgroundBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.redpin);

        int w = backgroundBitmap.getWidth();
        int h = backgroundBitmap.getHeight();

        // The target is sized to hold the pin at its scaled size.
        float scale = computeScale();
        // Rounding the size up keeps the scaled pin from being clipped by a fraction of a pixel.
        mBitmap = Bitmap.createBitmap((int) Math.ceil(w * scale), (int) Math.ceil(h * scale),
                Bitmap.Config.ARGB_8888);
        mCanvas = new Canvas(mBitmap);
        mBitmapPaint = new Paint();
        initViews();
    }

    @Override
    public void draw(Canvas canvas) {
        // Overrides draw itself, so only the cached bitmap is painted at the view's origin.
        canvas.drawBitmap(mBitmap, 0, 0, mBitmapPaint);
    }

    private void initViews() {
        Matrix matrix = new Matrix();
        float scale = computeScale();
        matrix.postScale(scale, scale);
        mCanvas.drawBitmap(backgroundBitmap, matrix, mBitmapPaint);
    }

    private float computeScale() {
        // Four significant digits with HALF_DOWN. For a 1080 px screen, 1080/768 = 1.40625, which
        // becomes 1.406; a 768 px screen gives exactly 1.
        MathContext mc = new MathContext(4, RoundingMode.HALF_DOWN);

        String str1 = bitmapWidth + "";
        String str2 = bitmapWidth1 + "";

        BigDecimal bd1 = new BigDecimal(str1);
        BigDecimal bd2 = new BigDecimal(str2);

        BigDecimal bd3 = new BigDecimal(0);
        bd3 = bd1.divide(bd2, mc);

        String result = bd3.toString();

        return Float.parseFloat(result);
    }
}
