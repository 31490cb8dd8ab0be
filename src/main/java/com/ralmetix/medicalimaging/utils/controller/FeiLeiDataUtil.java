/*
 * Loads two category lists with a cache-then-network pattern. Each getter first parses the JSON
 * cached in an app-private file and delivers it if it has entries, then queues a request; a
 * response with code "0" overwrites the cache and is delivered only if nothing was delivered
 * earlier in that call. The static flags that record delivery are shared across calls, so a second
 * call made before the first one's response resets the flag for both. The E variant passes
 * notShowJiHuiZhen to its parser for both the cached and the network data.
 */
package com.ralmetix.medicalimaging.utils.controller;

import android.text.TextUtils;

import com.ralmetix.medicalimaging.app.App;
import com.ralmetix.medicalimaging.bean.ELianTiFenLeiResponse;
import com.ralmetix.medicalimaging.bean.FenLeiResponse;
import com.ralmetix.medicalimaging.inter.EFenLeiInterface;
import com.ralmetix.medicalimaging.inter.FenLeiInterface;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.manager.SimpleRequest;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class FeiLeiDataUtil {
	
	/**
	 * File in the app's private storage holding the raw response string for getFeiLeiData.
	 */
	private static final String CATEGORY_DATA = "category.data";
	/** The cache of getEFeiLeiData, kept apart from the categories of getFeiLeiData. */
	private static final String E_CATEGORY_DATA = "ecategory.data";
	/**
	 * Used by getFeiLeiData: each call delivers at most one result, the cached one if it has
	 * entries, otherwise the first successful network one.
	 */
	private static boolean hasResponse = false;
	/** The same for getEFeiLeiData. */
	private static boolean hasEResponse = false;
	

	public static void getFeiLeiData(final FenLeiInterface fenLeiInterface){
		hasResponse = false;
		FenLeiResponse cacheDataBean = readCacheData();   //先读取缓存
		// Right after the reset the flag is false, so only the cache's content decides: an empty
		// sub-domain list leaves delivery to the network response.
		if(cacheDataBean != null && !hasResponse){
			if(cacheDataBean.getSubDomainList().size() > 0){
				fenLeiInterface.onRespose(cacheDataBean);
				hasResponse = true;
			}else{
				hasResponse = false;
			}
		}
		
		SimpleRequest fenLeiRequest = new SimpleRequest<BaseParser>("forum/thread/get_thread_list", null, new BaseParser(), new ICallBack() {
			@Override
			public void onRespose(BaseParser parser) {
				// Only code "0" is handled; any other code neither updates the cache nor calls the
				// listener.
				if(TextUtils.equals(parser.getCode(),"0")){
					saveToLocal(parser.getString(),fenLeiInterface);
				}
			}
		});
		HttpUtil.addRequest(fenLeiRequest);
	}
	
	
	
	public static void getEFeiLeiData(final EFenLeiInterface fenLeiInterface, final boolean notShowJiHuiZhen){
		hasEResponse = false;
		
		// notShowJiHuiZhen is applied while parsing, so the same cached file can yield different
		// lists for the two flag values.
		ELianTiFenLeiResponse cacheDataBean = readECacheData(notShowJiHuiZhen);   //先读取缓存
		if(cacheDataBean != null && !hasEResponse){
			if(cacheDataBean.getSubDomainList().size() > 0){
				fenLeiInterface.onRespose(cacheDataBean);
				hasEResponse = true;
			}else{
				hasEResponse = false;
			}
		}
		
		SimpleRequest fenLeiRequest = new SimpleRequest<BaseParser>("ealliance/EAlliance/getEThreadUser", null, new BaseParser(), new ICallBack() {
			@Override
			public void onRespose(BaseParser parser) {
				if(TextUtils.equals(parser.getCode(),"0")){
					saveEToLocal(parser.getString(),fenLeiInterface, notShowJiHuiZhen);
				}
			}
		});
		HttpUtil.addRequest(fenLeiRequest);
	}
	
	
	private static void saveToLocal(String s,FenLeiInterface fenLeiInterface) {
		try {
			// MODE_PRIVATE replaces the whole file, so the last successful request decides its
			// contents.
			FileOutputStream outputStream = App.getContext().openFileOutput(CATEGORY_DATA, App.getContext().MODE_PRIVATE);
			try {
				// String.getBytes and ByteArrayOutputStream.toString both use the platform default
				// charset, so the read matches the write.
				outputStream.write(s.getBytes());
			} finally {
				outputStream.close();
			}
			
			FenLeiResponse fenLeiResponse = new FenLeiResponse(s);
			// When the cache was already delivered, this fresher data is not delivered, but it is
			// now on file for the next call.
			if(fenLeiResponse != null && !hasResponse ){
				fenLeiInterface.onRespose(fenLeiResponse);
				hasResponse = true;
			}
			
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	
	private static void saveEToLocal(String s,EFenLeiInterface fenLeiInterface, boolean notShowJiHuiZhen) {
		try {
			FileOutputStream outputStream = App.getContext().openFileOutput(E_CATEGORY_DATA, App.getContext().MODE_PRIVATE);
			try {
				outputStream.write(s.getBytes());
			} finally {
				outputStream.close();
			}
			
			// Parsed with the same notShowJiHuiZhen the caller gave, matching how readECacheData
			// parses the cache.
			ELianTiFenLeiResponse fenLeiResponse = new ELianTiFenLeiResponse(s, notShowJiHuiZhen);
			if(fenLeiResponse != null && !hasEResponse ){
				fenLeiInterface.onRespose(fenLeiResponse);
				hasEResponse = true;
			}
			
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Reads the whole file in 1024-byte chunks. On first run the file does not exist, so
	 * FileNotFoundException is printed and null is returned, leaving delivery to the network.
	 */
	private static FenLeiResponse readCacheData() {
		FileInputStream inputStream;
		try {
			inputStream = App.getContext().openFileInput(CATEGORY_DATA);
			ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
			byte[] data = new byte[1024];
			int count;
			try {
				while ((count = inputStream.read(data)) != -1) {
					outputStream.write(data, 0, count);
				}
			} finally {
				inputStream.close();
			}
			outputStream.close();
			FenLeiResponse fenleiResponse = new FenLeiResponse(outputStream.toString());
			return fenleiResponse;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	
	
	/**
	 * Same reading as readCacheData but for the E file, with the flag handed to the parser.
	 */
	private static ELianTiFenLeiResponse readECacheData(boolean notShowJiHuiZhen) {
		FileInputStream inputStream;
		try {
			inputStream = App.getContext().openFileInput(E_CATEGORY_DATA);
			ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
			byte[] data = new byte[1024];
			int count;
			try {
				while ((count = inputStream.read(data)) != -1) {
					outputStream.write(data, 0, count);
				}
			} finally {
				inputStream.close();
			}
			outputStream.close();
			ELianTiFenLeiResponse fenleiResponse = new ELianTiFenLeiResponse(outputStream.toString(), notShowJiHuiZhen);
			return fenleiResponse;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
	
}
