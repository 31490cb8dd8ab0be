/*
 * Renders the redpin drawable resized by the ratio of the screen width to 768 pixels. The
 * constructor measures the display, sizes an offscreen bitmap and paints the scaled pin into it
 * once; draw then copies that bitmap to the canvas at the origin.
 */
package com.ralmetix.medicalimaging.wdiget;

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

/**
 * Draws the pin image scaled by screen width relative to 768 px. It draws into an offscreen bitmap
 * that is large enough to hold the scaled pin.
 */
public class PointView extends View {

	private Bitmap backgroundBitmap;
	private int bitmapWidth;
	private Bitmap mBitmap;
	private Canvas mCanvas;
	private Paint mBitmapPaint;
	private int bitmapWidth1=768;
	
	/**
	 * The context must be an Activity, because the screen width is read through its window
	 * manager; bitmapWidth must be set before computeScale runs.
	 */
	public PointView(Context context) {
		super(context);

		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		bitmapWidth = dm.widthPixels;

		backgroundBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.redpin);
		int w = backgroundBitmap.getWidth();
		int h = backgroundBitmap.getHeight();

		float scale = computeScale();
		// Each side is at least the original pin size, so on screens narrower than 768 px the
		// shrunken pin sits in a larger bitmap.
		mBitmap = Bitmap.createBitmap(Math.max(w, (int) Math.ceil(w * scale)),
				Math.max(h, (int) Math.ceil(h * scale)), Bitmap.Config.ARGB_8888);
		mCanvas = new Canvas(mBitmap);
		mBitmapPaint = new Paint();

		initViews();

	}

	@Override
	public void draw(Canvas canvas) {
		canvas.drawBitmap(mBitmap, 0, 0, mBitmapPaint);
	}

	private void initViews() {

		Matrix m = new Matrix();

		float scale = computeScale();

		m.postScale(scale, scale); // 长和宽放大缩小的比例
		mCanvas.drawBitmap(backgroundBitmap, m, mBitmapPaint);

	}

	/**
	 * Divides to four significant digits, rounding half down. Example: 1080 / 768 = 1.40625, which
	 * gives 1.406.
	 */
	private float computeScale() {

		MathContext mathContext = new MathContext(4, RoundingMode.HALF_DOWN);

		String bw = "" + bitmapWidth;
		String standardWidth = "" + bitmapWidth1;

		BigDecimal bigBW = new BigDecimal(bw);
		BigDecimal bigSW = new BigDecimal(standardWidth);
		BigDecimal bigPW = BigDecimal.valueOf(0L);
		String div = bigBW.divide(bigSW, mathContext).toString();

		return Float.parseFloat(div);
	}

}
