/*
 * Shows search results as rows of a thumbnail, a full name and an index, taken from three parallel
 * arrays by position. Each thumbnail is read from a file under the data folder, named by the hex
 * form of the resource name and then of the map tile name. Its bytes are passed through
 * PhotoEncrypt.cbt_crypt and decoded into a Bitmap on every getView call.
 */
package com.ralmetix.medicalimaging.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.utils.FileToByte;
import com.ralmetix.medicalimaging.utils.PhotoEncrypt;
import com.ralmetix.medicalimaging.utils.SDCardUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

public class A0_SearchResultAdapter extends BaseAdapter {

	/**
	 * The three arrays are read by the same position, so full_name_array and index_array must be
	 * at least as long as map_img_array, which alone sets the count.
	 */
	private String[] map_img_array; // maptile_name[]
	private String[] full_name_array; // fullname[]
	private int[] index_array; // index[]
	private Context context;
	private String resourceName ;
	private LayoutInflater inflater;
	private ImageLoader imageLoader = null;
	
	public int img_show_w;
	public int img_show_h;

	public A0_SearchResultAdapter(Context context, String[] map_img_array,
			String[] full_name_array, int[] index_array, String resourceName) {
		this.context = context;
		this.map_img_array = map_img_array;
		this.full_name_array = full_name_array;
		this.index_array = index_array;
		this.resourceName = resourceName ;
		inflater = LayoutInflater.from(context);
		
		// The context must be an Activity because of this cast. Each thumbnail is a square one
		// fifth of the screen width; for example, 1080 px gives 216 px.
		DisplayMetrics dm = new DisplayMetrics();
		 ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
		 img_show_w = dm.widthPixels / 5;
		 img_show_h = img_show_w * 1;
		 
		 imageLoader = ImageLoader.getInstance() ; 

	}

	@Override
	public int getCount() {
		return map_img_array == null ? 0 : map_img_array.length;
	}

	@Override
	public String getItem(int position) {
		return map_img_array[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.a0_search_resultl_item,
					null);
			
			holder.iv_search_result_map = (ImageView) convertView
					.findViewById(R.id.iv_search_result_map);
			// The size is applied only when a row is inflated, and recycled rows keep it.
			ViewGroup.LayoutParams lp = holder.iv_search_result_map.getLayoutParams();
			lp.width = img_show_w;
			lp.height = img_show_h;
			holder.iv_search_result_map.setLayoutParams(lp);
			
			holder.tv_search_result_item_fullname = (TextView) convertView
					.findViewById(R.id.tv_search_result_item_fullname);
			holder.tv_search_result_item_index = (TextView) convertView
					.findViewById(R.id.tv_search_result_item_index);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		
		// The path joins the hex forms; for example, resource "ab" and tile "c" give data/6162/63
		// under the SD card path.
		byte[] buffer = FileToByte.getBytes(SDCardUtils.getSDCardPath() + 
				"QingYingYiXueSystem/data/" + toHexString(resourceName) + "/"
				+ toHexString(getItem(position))) ; 
		
		
		buffer = PhotoEncrypt.cbt_crypt(buffer,buffer.length) ; 
		// BitmapFactory returns null when the bytes do not decode, which leaves the image empty.
		Bitmap addtionalBmp = BitmapFactory.decodeByteArray(buffer, 0, buffer.length) ;
		holder.iv_search_result_map.setImageBitmap(addtionalBmp) ;
		holder.tv_search_result_item_fullname.setText(full_name_array[position]);
		// Concatenating with an empty string turns the int into text, so setText gets a
		// CharSequence rather than a resource id.
		holder.tv_search_result_item_index.setText(""+index_array[position]);

		return convertView;
	}

	class Holder {
		private ImageView iv_search_result_map;
		private TextView tv_search_result_item_fullname;
		private TextView tv_search_result_item_index;
	}

	/**
	 * 将字符串转换成16进制字符串编码，支持中文
	 * 
	 * @param s
	 * @return
	 */
	public static String toHexString(String s) {
		String str = "";
		for (int i = 0; i < s.length(); i++) {
			int ch = (int) s.charAt(i);
			String s4 = Integer.toHexString(ch);
			str = str + s4;
		}
		return str;
	}

}
