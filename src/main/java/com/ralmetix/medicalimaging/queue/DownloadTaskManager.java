/*
 * Keeps one DownloadTask per download URL in a static map shared across the process. Repeated
 * requests for the same resource therefore reuse the existing task and only refresh its context.
 */
package com.ralmetix.medicalimaging.queue;

import android.content.Context;

import com.ralmetix.medicalimaging.bean.Resource;
import com.ralmetix.medicalimaging.utils.L;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class DownloadTaskManager {
	private static Map<String, DownloadTask> mMap = new HashMap<String, DownloadTask>();
	private DownloadTaskManager() {
	} 
	public static DownloadTask newDownloadTask(Context context, Resource resource) {
		String url = resource.getDownload_url();
		DownloadTask task = mMap.get(url);
		if(task != null) {
			task.setContext(context); 
		} else {
			task = new DownloadTask(context, resource);
			mMap.put(url, task);
			L.e("getAtlas_name " +resource.getAtlas_name()+ " url " + url);
		}
		return task;
	} 
	/**
	 * Removes the task and cancels it if it is still live; returns true whether or not a task was
	 * found.
	 */
	public static boolean deleteDownloadTask(Resource resource) {
		String url = resource.getDownload_url();
		DownloadTask task = mMap.remove(url);
		boolean isExists = task != null;
		if(isExists && !task.isCancelled()) {
			task.cancel();
		}
		return true;
	}
	public static void destory() {
		Iterator<Map.Entry<String, DownloadTask>> iter = mMap.entrySet().iterator();
		while(iter.hasNext()) {
			Map.Entry<String, DownloadTask> entry = iter.next();
			String key = entry.getKey();
			DownloadTask task = entry.getValue();
			// Cancels every live task but leaves the entries in the map.
			if(!task.isCancelled()) {
				task.cancel();
			}
		}
	}
}
