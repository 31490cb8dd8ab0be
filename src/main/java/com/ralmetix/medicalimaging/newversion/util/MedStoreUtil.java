/*
 * Builds local Resource records from store item models and loads stored atlas images, finding both
 * by hex-encoded names under the SD card data directory. modelToResource hex-encodes the keyword
 * to check whether its folder exists. bitmapFromAtlasName hex-encodes both the folder and the file
 * name, then passes the bytes through PhotoEncrypt.cbt_crypt before decoding them.
 */
package com.ralmetix.medicalimaging.newversion.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.ralmetix.medicalimaging.bean.Resource;
import com.ralmetix.medicalimaging.newversion.medstore.models.MedStoreItemModel;
import com.ralmetix.medicalimaging.utils.FileToByte;
import com.ralmetix.medicalimaging.utils.PhotoEncrypt;
import com.ralmetix.medicalimaging.utils.SDCardUtils;

import java.io.File;

public class MedStoreUtil {

	public static final String DATA_PATH = (SDCardUtils.getSDCardPath() + "QingYingYiXueSystem/data" + File.separator);
	public static final String CACHE_PATH = (SDCardUtils.getSDCardPath() + "QingYingYiXueSystem/cache/");
	
	
	public static Resource modelToResource(MedStoreItemModel model) {
		Resource local = new Resource();
		local.setAtlas_id(model.getId());
		local.setDownload_url(model.getDownload_url_new());
		local.setAtlas_version(model.getVersion());
		// 兼容旧版本的地址
		String hex = toHexString(model.getKeyword());
		File file = new File(DATA_PATH + hex);
		// The old download URL and version "1.0" replace the new ones only when is_buy is 0,
		// is_old_buy is 1 and no folder for the hex keyword exists yet.
		if(model.getIs_buy() == 0 && model.getIs_old_buy() == 1 && !file.exists()) {
			local.setDownload_url(model.getDownload_url_old());
			local.setAtlas_version("1.0");
		}
		
		local.setAtlas_keyword(model.getKeyword());
		local.setAtlas_name(model.getTitle());
		local.setAtlas_size(model.getSize());
		
		local.setAtlas_cover(model.getImg_url());
		local.setSquare_atlas_cover(model.getImg_url());
		
		return local;
	}
	
    public static String toHexString(String s)
    {
        String str="";
        // No padding is added: "ab" gives "61" + "62" = "6162", but a newline gives the single
        // digit "a", and an empty string yields "".
        for (int i=0;i<s.length();i++)
        {
            int ch = s.charAt(i);
            String s4 = Integer.toHexString(ch);
            str = str + s4;
        }
        return str;
    }
	      
	      
	public static Bitmap bitmapFromAtlasName(String atlas, String named) {
		String path = SDCardUtils.getSDCardPath() + "QingYingYiXueSystem/data/" + toHexString(atlas) + "/" + toHexString(named);
		byte[] data = FileToByte.getBytes(path);
		data = PhotoEncrypt.cbt_crypt(data, data.length);
		Bitmap bitmap = null;
		if(data != null){
			bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
		}
		return bitmap;
	}
}
