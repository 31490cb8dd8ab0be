/*
 * A view paints one image from local storage into a square bitmap as wide as the screen, then
 * draws that bitmap shifted right by dis pixels. setPicture stores the list, index, resource name
 * and offset. inivCanvas then reads the file, passes its bytes through PhotoEncrypt.cbt_crypt,
 * decodes them and draws the result scaled by computeScale()/3. Both constructors cast the context
 * to Activity to read the display width, so the view needs an Activity context.
 */
package com.ralmetix.medicalimaging.widget;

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

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.util.List;

public class CutView extends View{
	 	private Canvas mCanvas;  
        /**
         * The backing bitmap is never cleared by inivCanvas, so each setPicture call draws over
         * whatever earlier calls left.
         */
        public Bitmap mBitmap;  
        private Paint mBitmapPaint;//画布的画笔  
          
        private Context context;  
          
        private List<MapName> map_list;
        private int position;
		/**
		 * Screen width in pixels; bitmapWidth1 holds the width of the most recently decoded image.
		 */
		private int bitmapWidth;
		private int bitmapWidth1;
		private String resourceName;
		
		private int dis;  
      
        public CutView(Context context)  
        {  
        	super(context);
        	DisplayMetrics dm = new DisplayMetrics();    
        	((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(dm);  
        	this.context = context;  
        	bitmapWidth = dm.widthPixels;  
            mBitmap = Bitmap.createBitmap(bitmapWidth, bitmapWidth, Bitmap.Config.ARGB_8888);  
            mCanvas = new Canvas(mBitmap);
            mBitmapPaint = new Paint();
        }  
      
        public CutView(Context context, AttributeSet attrs){  
        	super(context, attrs);  
            DisplayMetrics dm = new DisplayMetrics();    
            ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(dm);  
            this.context = context;  
            bitmapWidth = dm.widthPixels;
            // A square ARGB_8888 bitmap. At 1080 px wide that is 1080 × 1080 × 4 bytes, about 4.7
            // MB. mCanvas is created the same way in both constructors.
            mBitmap = Bitmap.createBitmap(bitmapWidth, bitmapWidth, Bitmap.Config.ARGB_8888);  
            mCanvas = new Canvas(mBitmap);
            mBitmapPaint = new Paint();
        }  
          
        @Override  
        public void draw(Canvas canvas){  
            super.draw(canvas);  
            // dis moves the bitmap horizontally, while its top edge stays at 0.
            canvas.drawBitmap(mBitmap, dis, 0, mBitmapPaint);  
        }

        
        private void inivCanvas(){
        	// An empty cut-image name skips drawing entirely.
        	if(!map_list.get(position).getMap_cut_img().isEmpty()){
            	// Both the resource folder and the file name are hex-encoded with toHexString,
            	// under a fixed folder below the SD card path.
            	byte[] img=FileToByte.getBytes(SDCardUtils.getSDCardPath()+"QingYingYiXueSystem/data/"+toHexString(resourceName)+"/"+toHexString(map_list.get(position).getMap_cut_img()));
            	if(img!=null){
                	byte[] photo = PhotoEncrypt.cbt_crypt(img, img.length);
                	Bitmap image = BitmapFactory.decodeByteArray(photo, 0, photo.length);
                	if(image!=null){
                		bitmapWidth1=image.getWidth();
                		Matrix matrix = new Matrix();										
        				// With a 1080-px screen and a 540-px image, computeScale() returns 2.000,
        				// so scale is about 0.667 and the image is drawn 360 px wide at the
        				// bitmap's top-left corner.
        				float scale = computeScale()/3;
        				matrix.postScale(scale, scale);
        				mCanvas.drawBitmap(image,matrix,mBitmapPaint); 
                	}
            	}
            }
        }
        /**
         * Divides the screen width by the image width, rounded to four significant digits with
         * HALF_DOWN; 1080 / 512 = 2.109375 becomes 2.109. The result goes through its string form
         * to become a float.
         */
        private float computeScale(){
    		//解决数字相除结果出现无限循环小数的问题，设置小数点和精度参数
    		MathContext mc = new MathContext(4, RoundingMode.HALF_DOWN);
    		
    		String num1 = bitmapWidth+"";
    		String num2 = bitmapWidth1+"";
    		
    		//进行数字相除操作，并设置精度
    		BigDecimal number1 = new BigDecimal(num1);
    		BigDecimal number2 = new BigDecimal(num2);
    		BigDecimal number = number1.divide(number2, mc);
    		String data=number.toString();
    		
    		return Float.parseFloat(data);
    		
    	}
        /**
         * position indexes map_list and must lie within its bounds, because inivCanvas reads that
         * entry right away.
         */
        public void setPicture (int position,List<MapName> map_list,String resourceName,int dis){
        	this.position = position;
            this.map_list = map_list;
            this.resourceName = resourceName;
            this.dis = dis;
            inivCanvas();
        }
      
        /**  
        * 将字符串转为16进制字符串，特殊字符不影响
        * @param s
        * @return
        */
       public static String toHexString(String s) {
    	   // Appends the hex code of each char with no padding or separator, so "Ab" gives "4162"
    	   // and a newline gives "a".
    	   String str = "";
    	   for (int i = 0; i < s.length(); i++) {
    	   int ch = (int) s.charAt(i);
    	   	String s4 = Integer.toHexString(ch);
    	   	str = str + s4;
    	   	}
    		   return str;	
       }

    }
