/*
 * Downloads one resource archive from its URL into a zip in the SD card cache folder, then unpacks
 * it into the data folder and passes each stage on to registered listeners. download starts the
 * xUtils transfer. Its callback forwards to the package-private onStart, onLoading, onSuccess,
 * onFailure and onCancel, and each of these walks the listener set under that set's lock. The HTTP
 * handle stays null until download runs, and the state queries read it, so before that the task
 * counts as not started and as cancelled.
 */
package com.ralmetix.medicalimaging.queue;

import android.content.Context;
import android.util.Log;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.ralmetix.medicalimaging.bean.Resource;
import com.ralmetix.medicalimaging.utils.SDCardUtils;
import com.ralmetix.medicalimaging.utils.ZipExtractorTask;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

public class DownloadTask {
	private static final String TAG = "mysterious_monkey";
	private static final boolean DEBUG = true;

	/**
	 * Callers store position and progress; nothing in this class changes them during the transfer.
	 */
	public int mPosition;
	public int mProgress;
	public String mUrl;//下载路径
	public String mTarget;//目标文件存储的文件名(不含格式)
	public String mName;
	public String mVersion;
	public String mSubtime;
	public String mSize;

	/**
	 * Set only once a finished archive is found; setContext passes a new context on to it.
	 */
	private ZipExtractorTask task;
	private Context mContext;
	private HttpUtils mHttpUtils; 
	private HttpHandler<File> mHttpHandler;

	public interface OnDownloadListener { 
		public void onStart();
		public void onLoading(long total, long current, boolean isUploading);
		public void onSuccess(ResponseInfo<File> responseInfo);
		public void onFailure(HttpException error, String msg);
		public void onCancel();
	}

	/**
	 * A HashSet, so adding the same listener twice registers it once, and the order in which
	 * listeners are notified is not fixed.
	 */
	private final Set<OnDownloadListener> mListeners = new HashSet<OnDownloadListener>();//监听器集合
	public DownloadTask(Context context, Resource resource) {
		mContext = context;
		mUrl = resource.getDownload_url();
		mTarget = resource.getAtlas_keyword();
		mName = resource.getAtlas_name();
		mVersion = resource.getAtlas_version();
		mSubtime = resource.getAtlas_addtime();
		mSize= resource.getAtlas_size();
		mHttpUtils = new HttpUtils();
	} 

	public void download() {
		// extractorResource builds this path again, so the two must stay identical for the
		// downloaded zip to be found.
		final String target_cache = SDCardUtils.getSDCardPath()+"QingYingYiXueSystem/cache/"+mTarget+".zip";//下载缓存文件路径
		if(DEBUG) Log.d(TAG, "下载路径是："+mUrl);
		mHttpHandler = mHttpUtils.download(mUrl, target_cache, true, true, new RequestCallBack<File> () {
			public void onLoading(long total, long current, boolean isUploading) {
				// The total > 0 guard avoids dividing by zero when the size is unknown; 512 of
				// 2048 bytes logs 25.
				if(DownloadTask.DEBUG) Log.d(TAG, target_cache +": " + current + "/" + total+"\t"+(total > 0 ? 100*current/total : 0));
				DownloadTask.this.onLoading(total, current, isUploading);
			}
			public void onStart() {
				DownloadTask.this.onStart();
			}
			public void onSuccess(ResponseInfo<File> responseInfo) {
				DownloadTask.this.onSuccess(responseInfo);
			}
			public void onFailure(HttpException error, String msg) {
				DownloadTask.this.onFailure(error, msg);
			}
			public void onCancelled() {
				DownloadTask.this.onCancel();
			}
		});
	}

	public boolean supportPause() {
		return mHttpHandler != null ? mHttpHandler.supportPause() : false;
	}

	public boolean supportResume() {
		return mHttpHandler != null ? mHttpHandler.supportResume() : false;
	}

	public boolean supportCancel() {
		return mHttpHandler != null ? mHttpHandler.supportCancel(): false;
	}

	public void cancel() {
		if(mHttpHandler!=null) { 
			mHttpHandler.cancel();
		}
	}

	public boolean isStarted() {
		return mHttpHandler != null;
	}

	public boolean isCancelled() {
		// With no handle yet this reports true, so DownloadTaskManager does not call cancel on a
		// task that never started.
		return  mHttpHandler != null ? mHttpHandler.isCancelled() : true;
	}

	public void addListener(final OnDownloadListener l) {
		synchronized(mListeners) {
			mListeners.add(l);
		}
	} 

	void onStart() {
		synchronized(mListeners) {
			for(OnDownloadListener l: mListeners)
				l.onStart();
		}
	}

	void onLoading(long total, long current, boolean isUploading) {
		synchronized(mListeners) {
			for(OnDownloadListener l: mListeners)
				l.onLoading(total, current, isUploading);
		}
	}

	/**
	 * 下载完成
	 * @param responseInfo
	 */
	void onSuccess(ResponseInfo<File> responseInfo) {

		// Extraction starts before listeners hear of success, and the set is emptied afterwards,
		// so a finished task drops all its listeners.
		extractorResource(mTarget);
		synchronized(mListeners) {
			for(OnDownloadListener l: mListeners)
				l.onSuccess(responseInfo);
			mListeners.clear();
		}
	}

	void onFailure(HttpException error, String msg) {
		synchronized(mListeners) {
			for(OnDownloadListener l: mListeners)
				l.onFailure(error, msg);
			// Failure, like success, empties the listener set; a cancel notifies the listeners but
			// keeps them registered.
			mListeners.clear();
		}
	}

	void onCancel() {
		synchronized(mListeners) {
			for(OnDownloadListener l: mListeners)
				l.onCancel();
		}
	}

	public void clearListener(){
		if(mListeners!=null&&mListeners.size()>0){
			mListeners.clear();
		}
	}

	public String getFileId() {
		return mTarget;
	}

	public int getPosition() {
		return mPosition;
	}

	public void setProgress(int progress) {
		mProgress = progress; 
	}

	public void setContext(Context context){
		mContext = context;
		if (task != null) {
			task.setContext(context);
		}
	}

	/**
	 * 解压缩下载文件
	 * @param atlas
	 */
	private void extractorResource(String atlas){
		File file = new File(SDCardUtils.getSDCardPath()+"QingYingYiXueSystem/cache/"+atlas+".zip");
		// If the zip is absent, no extraction runs and listeners are still told of success.
		if(file.exists()){
			task = new ZipExtractorTask(mContext, SDCardUtils.getSDCardPath()+"QingYingYiXueSystem/cache/"+atlas+".zip", SDCardUtils.getSDCardPath()+"QingYingYiXueSystem/data/");
			task.execute();	
		}
	}
}
