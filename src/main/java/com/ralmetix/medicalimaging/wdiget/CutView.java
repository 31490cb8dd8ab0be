/*
 * Paints one decoded cut image onto a square off-screen bitmap as wide as the screen, with the
 * image scaled to a third of that width, and draws the bitmap shifted right. The constructors size
 * mBitmap and its Canvas from the host Activity's display. setPicture stores the selection and
 * paints it, and draw only copies mBitmap to the screen.
 */
package com.ralmetix.medicalimaging.wdiget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.ralmetix.medicalimaging.bean.MapName;
import com.ralmetix.medicalimaging.utils.FileToByte;
import com.ralmetix.medicalimaging.utils.PhotoEncrypt;
import com.ralmetix.medicalimaging.utils.SDCardUtils;
import com.ralmetix.medicalimaging.utils.ScreenUtils;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.util.List;

/**
 *自定义View 切图Demo显示
 */
public class CutView extends View {
	private int bitmapWidth;
	public Bitmap mBitmap;
	private int bitmapWidth1;
	private Canvas mCanvas;
	private Paint mBitmapPaint;
	private Context context;
	private List<MapName> map_list;
	private String resourceName;
	private int dis;
	private int position;

	/**
	 * context must be an Activity, because both constructors cast it to read the display width;
	 * any other Context makes the cast throw.
	 */
	public CutView(Context context) {
		super(context);
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		this.context = context;
		bitmapWidth = dm.widthPixels;
		mBitmap = Bitmap.createBitmap(bitmapWidth, bitmapWidth,
				Bitmap.Config.ARGB_8888);
		mCanvas = new Canvas(mBitmap);
		mBitmapPaint = new Paint();
	}

	public CutView(Context context, AttributeSet attrs) {
		super(context, attrs);
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		this.context = context;
		bitmapWidth = dm.widthPixels;
		mBitmap = Bitmap.createBitmap(bitmapWidth, bitmapWidth,
				Bitmap.Config.ARGB_8888);
		mCanvas = new Canvas(mBitmap);
		mBitmapPaint = new Paint();
	} 

	@Override
	public void draw(Canvas canvas) {
		// Overrides draw without calling super, so only mBitmap is painted. Its left edge is dis
		// passed through ScreenUtils.Px2Dp.
		canvas.drawBitmap(mBitmap, ScreenUtils.Px2Dp(context, dis), 0, mBitmapPaint);
	}
	/**
	 * 初始化画布
	 */
	private void inivCanvas(){
		//获取显示Demo切图
		if (!map_list.get(position).getMap_cut_img().isEmpty()) {
			//外部解密文件
			byte bt[] = FileToByte.getBytes(SDCardUtils.getSDCardPath()
					+ "QingYingYiXueSystem/data" + "/"
					+ toHexString(resourceName) + "/"
					+ toHexString(map_list.get(position).getMap_cut_img()));
			
			byte sec[] = PhotoEncrypt.cbt_crypt(bt, bt.length);
		 
			Bitmap bg = null;
			// bitmap转换
			bg = BitmapFactory.decodeByteArray(sec, 0, sec.length);
			if (bg != null) {
				bitmapWidth1 = bg.getWidth();

				Matrix matrix = new Matrix();
				// computeScale returns screen width over image width, and dividing by 3 makes the
				// drawn image a third of the screen wide. For example, 1080 over 720 is 1.5, so
				// scal is 0.5 and a 720-pixel image becomes 360 pixels.
				float scal = computeScale() / 3;
				matrix.postScale(scal, scal);

				// Nothing clears mCanvas first, so each setPicture call paints over whatever
				// earlier calls left.
				mCanvas.drawBitmap(bg, matrix, mBitmapPaint);// 画切图图片				
			}
		}

		
	}
	
	private float computeScale() {
		MathContext mc = new MathContext(4, RoundingMode.HALF_DOWN);

		String amount1 = "" + bitmapWidth;
		String amount2 = "" + bitmapWidth1;

		String result;

		BigDecimal number1 = new BigDecimal(amount1);
		BigDecimal number2 = new BigDecimal(amount2);

		BigDecimal.valueOf(0L);

		result = number1.divide(number2, mc).toString();
		
		return Float.parseFloat(result);
	}

	public void setPicture(int buttonnum, List<MapName> map_list,
			String resourceName, int dis) {
		position=buttonnum;
		this.map_list = map_list;
		this.resourceName = resourceName;
		this.dis = dis;
		inivCanvas();
	}

	/**
	 * Each char is written as unpadded lowercase hex. 'C' and 'T' give 4354, while a tab gives
	 * just 9.
	 */
	public static String toHexString(String s) {
		String result = "";
		for (int i = 0; i < s.length(); i++) {
			int ch = (int) s.charAt(i);
			String s4 = Integer.toHexString(ch);
			result = result + s4;
		}
		return result;
	}
}
