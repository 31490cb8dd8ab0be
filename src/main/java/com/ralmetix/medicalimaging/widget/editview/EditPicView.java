/*
 * Draws one bitmap, decoded from a file path, through a matrix that shrinks it to the view width
 * when needed and centres it, and can rotate that drawing about the view centre. The view size is
 * captured in onLayout, so setOriginBitmap depends on layout having happened first. rotation then
 * works on the matrix and offsets left by setOriginBitmap.
 */
package com.ralmetix.medicalimaging.widget.editview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.ralmetix.medicalimaging.utils.PhotoUtil;

public class EditPicView extends View {
	private Bitmap bitmap = null;
	private Bitmap bitmapDisplay = null;
	private Matrix matrix = null;
	private Paint mPaint = null;
	/**
	 * Filled in onLayout and zero until the first layout pass.
	 */
	private int viewWidth;
	private int viewHeight;

	/**
	 * Offsets that centre the bitmap at its unscaled size; rotation(0) restores the drawing to
	 * exactly this position.
	 */
	private int startX;
	private int startY;
	private int centerX;
	private int centerY;

	public EditPicView(Context context) {
		super(context);
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		matrix = new Matrix();
	}
	
	public EditPicView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		matrix = new Matrix();
	}
	public EditPicView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		viewWidth = getWidth();
		viewHeight = getHeight();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if(bitmapDisplay!=null){
			canvas.drawBitmap(bitmapDisplay, matrix, mPaint);
		}
	}
	
	public void resetView(){

	}
	
	/**
	 * The path is passed to PhotoUtil together with the view size, and the returned file is what
	 * gets decoded. Example: in a 1000x800 view a 2000x1000 bitmap gets ratio 0.5, draws at
	 * 1000x500 and is translated by (0, 150).
	 */
	public void setOriginBitmap(String path){
		// A file that is missing or does not decode leaves the view empty.
		String scaledFile = PhotoUtil.getScaledBtimapPath(getContext(), path, viewWidth, viewHeight);
		bitmap = BitmapFactory.decodeFile(scaledFile);

		bitmapDisplay =  bitmap;
		if (bitmapDisplay == null) {
			return;
		}
		// These use the unscaled size, so the example bitmap gives startX -500 and startY -100,
		// unlike the scaled translation below.
		startX = (viewWidth - bitmapDisplay.getWidth()) / 2;
		startY = (viewHeight - bitmapDisplay.getHeight()) / 2;
		matrix.reset();
		float ratio = 1f;
		if(viewWidth<bitmapDisplay.getWidth()){
			ratio = (float)viewWidth/bitmapDisplay.getWidth();
			matrix.postScale(ratio, ratio);
		}
		// The matrix is reset above, so each call starts from a fresh transform.
		matrix.postTranslate((viewWidth - bitmapDisplay.getWidth() * ratio) / 2, (viewHeight - bitmapDisplay.getHeight() * ratio) / 2);
		invalidate();
	}

	/**
	 * A zero angle rebuilds the matrix as a plain translation to startX, startY, dropping any
	 * scale. A non-zero angle is composed onto the current matrix: a rotation by the view's own
	 * rotation plus the angle about the view centre, then a scale about the origin by the smaller
	 * of the bitmap-to-view ratios. Example: a 1000x500 bitmap in a 1000x800 view gives ratios 1
	 * and 0.625, so it scales by 0.625.
	 */
	public void rotation(int rotationAngle){
		if(bitmapDisplay==null){
			return;
		}
		if(rotationAngle==0){
			matrix.reset();
			matrix.postTranslate(startX, startY);
		}else{
			centerX = viewWidth/2;
			centerY = viewHeight/2;
			int angle = (int) (getRotation()+rotationAngle);
			matrix.postRotate(angle, centerX, centerY);
			float widthRatio = (float)bitmapDisplay.getWidth()/viewWidth;
			float heightRatio = (float)bitmapDisplay.getHeight()/viewHeight;
			float ratio = Math.min(widthRatio, heightRatio);
			matrix.postScale(ratio, ratio);
		}
		invalidate();
	}

}
