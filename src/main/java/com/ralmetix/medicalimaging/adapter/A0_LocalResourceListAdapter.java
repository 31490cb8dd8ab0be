/*
 * Binds each resource to a list row and drives the row's download button from two things: where
 * the resource sits on the SD card, and a per-resource status string kept in DownloadStatusUtil.
 * bindView picks that status from the unpacked data folder, a partial zip in the cache folder, or
 * the part count. It then registers one listener per DownloadTask, which updates whichever row now
 * shows that task. A click reads the stored status back and opens, updates, pauses, resumes, or
 * asks the server through package/start_download before isStartDownload starts the task or shows a
 * dialog or toast.
 */
package com.ralmetix.medicalimaging.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.A0_DrawingBoardActivity;
import com.ralmetix.medicalimaging.bean.Resource;
import com.ralmetix.medicalimaging.bean.usercenter.UserData;
import com.ralmetix.medicalimaging.queue.DownloadTask;
import com.ralmetix.medicalimaging.queue.DownloadTask.OnDownloadListener;
import com.ralmetix.medicalimaging.queue.DownloadTaskManager;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpParams;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.MedicalRequest;
import com.ralmetix.medicalimaging.utils.AppUtils;
import com.ralmetix.medicalimaging.utils.ConstantsNew;
import com.ralmetix.medicalimaging.utils.DownloadStatusUtil;
import com.ralmetix.medicalimaging.utils.DownloadStatusUtil.DownloadStatus;
import com.ralmetix.medicalimaging.utils.FileUtil;
import com.ralmetix.medicalimaging.utils.L;
import com.ralmetix.medicalimaging.utils.SDCardUtils;
import com.ralmetix.medicalimaging.utils.TuPuResourceUtil;
import com.ralmetix.medicalimaging.widget.DownloadProgressButton;
import com.ralmetix.medicalimaging.widget.ToastView;
import com.ralmetix.medicalimaging.wdiget.dialogsview.VerifyDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class A0_LocalResourceListAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private Context mContext;
	
	/**
	 * Unpacked resources live here in folders named by toHexString of the keyword, while
	 * CACHE_PATH holds partial zips named by the raw keyword.
	 */
	private static final String DATA_PATH = SDCardUtils.getSDCardPath() + "QingYingYiXueSystem" + "/data" + File.separator;
	private static final String CACHE_PATH= SDCardUtils.getSDCardPath() + "QingYingYiXueSystem/cache/";

	// 适配器中的指定数据
	private List<Resource> mDataList;

	// Tasks this adapter listens to, each with the holder now showing it (null when none does).
	private final Map<DownloadTask, ViewHolder> mTaskHolders = new HashMap<DownloadTask, ViewHolder>();
	// The one listener kept for each task; a task drops its listeners when it ends, so each bind adds it again.
	private final Map<DownloadTask, OnDownloadListener> mTaskListeners = new HashMap<DownloadTask, OnDownloadListener>();

	@Override
	public int getCount() {
		// The list is held by reference from the constructor and must not be null; changes made by
		// the caller show once notifyDataSetChanged runs.
		return mDataList.size();
	}

	@Override
	public Object getItem(int position) {
		return mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift whenever items are inserted or removed.
		return position;
	}

	// 指定新建的view内容，模式固定
	protected View newView(LayoutInflater inflater, int position, ViewGroup parent) {
		// Inflating without a parent means the root's layout_ attributes are not applied.
		return inflater.inflate(R.layout.a0_normal_resource_item, null);
	}

	// 数据绑定到view上，模式固定
	protected void bindView(int position, View view, ViewGroup paret) {
		// Relies on getView having stored a ViewHolder as the view's tag.
		final Resource item = (Resource) getItem(position);
		final ViewHolder holder = (ViewHolder) view.getTag();
		holder.mTitle.setText(item.getAtlas_name());
		holder.mUpdateTime.setText("版本:" + item.getAtlas_version());
		holder.mSize.setText("大小:" + item.getAtlas_size() + "MB");
		ImageLoader.getInstance().displayImage(item.getAtlas_icon(), holder.imageView, AppUtils.options);
		// Each char becomes hex digits, so a keyword of "ab" maps to the folder "6162".
		String path = toHexString(item.getAtlas_keyword());
		File file = new File(DATA_PATH + path);
		if(file.exists()) {
			holder.mButton.setTitle("打开");
			DownloadStatusUtil.put(item.getAtlas_id(), DownloadStatus.OPEN.toString());
			// A resource with no stored version reads as "0", so a server version of "1.2" turns
			// the button into an update; a non-numeric version throws NumberFormatException.
			float version = Float.parseFloat((String)TuPuResourceUtil.get(item.getAtlas_id(), "0"));
			if(Float.parseFloat(item.getAtlas_version()) > version) {
				holder.mButton.setTitle("更新");
				DownloadStatusUtil.put(item.getAtlas_id(), DownloadStatus.UPDATE.toString());
			}
		} else {
			String localPath = CACHE_PATH + item.getAtlas_keyword() + ".zip";
			File cacheFile = new File(localPath);
			
			if(cacheFile.exists()) {
				DownloadTask task = DownloadTaskManager.newDownloadTask(mContext, item);
				boolean isSelector = task.isCancelled();
				// The button is drawn selected unless the task reports itself cancelled.
				holder.mButton.setSelected(!isSelector);
				
				long currentLen = cacheFile.length();
				double size = Double.parseDouble(item.getAtlas_size()) * 1024 * 1024;
				// The size is in megabytes; for a size of "10" there are 10485760 expected bytes,
				// and a 5242880-byte cache file gives 50. A size of 0 or less gives 0 rather than
				// dividing by zero.
				int progress = size > 0 ? (int)(currentLen * 100 / size) : 0;
				holder.mButton.setProgress(progress);
				// The stored status overrides the selection above: PAUSE clears it, PROGRESS sets
				// it, and any other value resets the item to DOWNLOAD with the points title.
				String status = (String) DownloadStatusUtil.get(item.getAtlas_id(), "");
				if(TextUtils.equals(status, DownloadStatus.PAUSE.toString())) {
					holder.mButton.setSelected(false);
				} else if(TextUtils.equals(status, DownloadStatus.PROGRESS.toString())) {
					holder.mButton.setSelected(true);
				} else {
					DownloadStatusUtil.put(item.getAtlas_id(), DownloadStatus.DOWNLOAD.toString());
					holder.mButton.setTitle(item.getJfpoints() + "积分");
				}
			} else {
				// An empty or non-positive part count means a plain points download, and any
				// positive count means YUN; a non-numeric count throws.
				if(TextUtils.isEmpty(item.getDownload_part_count()) || Integer.parseInt(item.getDownload_part_count()) <= 0) {
					holder.mButton.setTitle(item.getJfpoints() + "积分");
					DownloadStatusUtil.put(item.getAtlas_id(), DownloadStatus.DOWNLOAD.toString());
				} else {
					holder.mButton.setYun();
					DownloadStatusUtil.put(item.getAtlas_id(), DownloadStatus.YUN.toString());
				}
			}
		}
		
		// The maps key on this object, so a listener is reused only when the manager hands back
		// the same task object for the item.
		final DownloadTask task = DownloadTaskManager.newDownloadTask(mContext, item);
		// A recycled holder unlinks from its old task only if it is still that task's holder, so a
		// row that has since taken the task over keeps its link.
		if(holder.mTask != null && mTaskHolders.get(holder.mTask) == holder) {
			mTaskHolders.put(holder.mTask, null);
		}
		holder.mTask = task;
		mTaskHolders.put(task, holder);
		// The listener looks up the holder when a callback fires, not when it is made, so progress
		// reaches whichever row shows the task now, and status is still saved when no row does.
		if(!mTaskListeners.containsKey(task)) mTaskListeners.put(task, new OnDownloadListener() {
			@Override
			public void onSuccess(ResponseInfo<File> responseInfo) {
				ViewHolder bound = mTaskHolders.get(task);
				if(bound != null) bound.mButton.setTitle("打开");
				DownloadStatusUtil.put(item.getAtlas_id(), DownloadStatus.OPEN.toString());
				// The version now on the device, which the next bind compares with the server's.
				TuPuResourceUtil.put(item.getAtlas_id(), item.getAtlas_version());
			}
			
			@Override
			public void onStart() {
				ViewHolder bound = mTaskHolders.get(task);
				if(bound != null) bound.mButton.setSelected(true);
				DownloadStatusUtil.put(item.getAtlas_id(), DownloadStatus.PROGRESS.toString());
			}
			
			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				// For a total of 200 and a current of 50 this gives 25; a zero total gives 0.
				int progress = total > 0 ? (int)(current * 100 / total ) : 0;
				ViewHolder bound = mTaskHolders.get(task);
				if(bound != null) bound.mButton.setProgress(progress);
				DownloadStatusUtil.put(item.getAtlas_id(), DownloadStatus.PROGRESS.toString());
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				ViewHolder bound = mTaskHolders.get(task);
				if(bound != null) bound.mButton.setTitle("失败");
				// Resetting to DOWNLOAD sends the next click back through the server request
				// branch.
				DownloadStatusUtil.put(item.getAtlas_id(), DownloadStatus.DOWNLOAD.toString());
			}
			
			@Override
			public void onCancel() {
				ViewHolder bound = mTaskHolders.get(task);
				// Cancelling flips the current selection instead of clearing it.
				if(bound != null) bound.mButton.setSelected(!bound.mButton.isSelected());
				DownloadStatusUtil.put(item.getAtlas_id(), DownloadStatus.PAUSE.toString());
			}
		});
		task.addListener(mTaskListeners.get(task));
		
		holder.mButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String id = item.getAtlas_id();
				// The status is read at click time, so callbacks that ran after the bind decide
				// the action.
				String status = (String) DownloadStatusUtil.get(id, "");
				if(TextUtils.equals(status, DownloadStatus.OPEN.toString())) {
					
					Intent intent = new Intent(mContext, A0_DrawingBoardActivity.class);
					intent.putExtra("resourceName", item.getAtlas_keyword());
					intent.putExtra("atlas_id", id);
					mContext.startActivity(intent);
					
				} else if(TextUtils.equals(status, DownloadStatus.UPDATE.toString())) {
					
					// This is the same folder as DATA_PATH; the old unpacked data is deleted
					// before the new version downloads.
					String localPath = SDCardUtils.getSDCardPath() + "QingYingYiXueSystem" + "/data";
					String path = toHexString(item.getAtlas_keyword());
					File file = new File(localPath + File.separator + path);
					if(file.exists()) {
						FileUtil.recursionDeleteFile(file);
					}
					
					DownloadTask task = DownloadTaskManager.newDownloadTask(mContext, item);
					// The task outlives the screens that bound it: the listeners of rows bound
					// before (a closed shop's, with the old version) go, and the refresh below
					// binds this list's rows again.
					task.clearListener();
					// Only the holder link is dropped; the stored listener in mTaskListeners
					// stays, so the rebind from notifyDataSetChanged adds that same listener back.
					mTaskHolders.remove(task);
					task.download();
					DownloadStatusUtil.put(id, DownloadStatus.PROGRESS.toString());
					notifyDataSetChanged();
					
				} else if(!UserData.isLogged(mContext)) {
					
					ToastView toast = new ToastView(mContext, "该资源需要登录后下载");
					toast.showCenter();
					
				} else if(TextUtils.equals(status, DownloadStatus.YUN.toString()) || TextUtils.equals(status, DownloadStatus.PAUSE.toString())) {
					
					DownloadTask task = DownloadTaskManager.newDownloadTask(mContext, item);
					task.download();
					DownloadStatusUtil.put(id, DownloadStatus.PROGRESS.toString());
					notifyDataSetChanged();
					
				} else if(TextUtils.equals(status, DownloadStatus.PROGRESS.toString())){
					
					DownloadTask task = DownloadTaskManager.newDownloadTask(mContext, item);
					// Cancel is the pause step; the PAUSE status makes the next click resume
					// through the YUN/PAUSE branch.
					task.cancel();
					DownloadStatusUtil.put(id, DownloadStatus.PAUSE.toString());
					notifyDataSetChanged();
					
				} else {
					// This branch covers DOWNLOAD and any empty or unknown status. It sends the id
					// and paid type; a code of "0" starts the task, "-3" goes to the verify
					// branch, and other codes are only logged.
					MedicalRequest request = new MedicalRequest(ConstantsNew.getUrl("package/start_download"), HttpParams.getRequestJsonString("package/start_download", HttpParams.isCanDownload(item.getAtlas_id(), item.getPaid_type())), new BaseParser(), new ICallBack() {
						@Override
						public void onRespose(BaseParser parse) {
							L.e("can download " + parse.getString());
							if(TextUtils.equals(parse.getCode(), "0")) {
								isStartDownload(item,true,parse.getTips());
							} else if(TextUtils.equals(parse.getCode(), "-3")) {
								isStartDownload(item,false,parse.getTips());
							}
						}
					});
					HttpUtil.addRequest(request);
				}
			}
		});
	}

	/**
	 * istrue comes from the response code, and tips is the server's message shown when the verify
	 * value already matches.
	 */
	private void isStartDownload(Resource item,Boolean istrue,String tips) {
		if(istrue){
			DownloadTask task = DownloadTaskManager.newDownloadTask(mContext, item);
			// For a task that is already running, a toast is shown and the status is set to
			// PROGRESS instead of starting a second download.
			if(task.isStarted() && !task.isCancelled()) {
				ToastView toast = new ToastView(mContext, "该任务已经存在,请勿重复添加");
				toast.showCenter();
				DownloadStatusUtil.put(item.getAtlas_id(), DownloadStatus.PROGRESS.toString());
				notifyDataSetChanged();
			} else {
				task.download();
				DownloadStatusUtil.put(item.getAtlas_id(), DownloadStatus.PROGRESS.toString());
				notifyDataSetChanged();
			}
		}else {
		    String verifiedValue = UserData.getVerifyStatus();
			// The thread id decides which verify value counts as matching ("5" when it is "-1",
			// "3" otherwise); a match shows the tips as a toast, and any other value opens the
			// VerifyDialog.
			if(TextUtils.equals(UserData.getThreadId(), "-1")){
				if(!TextUtils.equals(verifiedValue, "5")){
					VerifyDialog dialog = new VerifyDialog(mContext, R.style.dialog);
			        dialog.show();
			        
				}else {
					ToastView toast = new ToastView(tips);
					toast.showCenter();
				}
			}else{
			   if(!TextUtils.equals(verifiedValue, "3")){
				VerifyDialog dialog = new VerifyDialog(mContext, R.style.dialog);
		        dialog.show();
			   }else {
				ToastView toast = new ToastView(tips);
				toast.showCenter();
				}
		  }
	  }
	}
	
	// 设置通用的创建view内通过
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The view and its holder are created only when there is no recycled view, but bindView
		// runs on every call so recycled rows are fully rebound.
		if (convertView == null) {
			convertView = newView(mInflater, position, parent);
			ViewHolder viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		}

		bindView(position, convertView, parent);
		return convertView;
	}

	public A0_LocalResourceListAdapter(Context context, List<Resource> datalist) {
		this.mContext = context;
		this.mDataList = datalist;
		mInflater = LayoutInflater.from(context);
	}
	
	/**
	 * mTask is set by bindView and records the task the row now shows, which lets the next bind
	 * unlink it from mTaskHolders.
	 */
	public class ViewHolder {
		private TextView mTitle;
		private TextView mSize;
		private TextView mUpdateTime;
		private ImageView imageView;
		private DownloadProgressButton mButton;
		private DownloadTask mTask;

		public ViewHolder(View view) {
			imageView = (ImageView) view.findViewById(R.id.iv_icon);
			mTitle = (TextView) view.findViewById(R.id.tv_title);
			mSize = (TextView) view.findViewById(R.id.tv_size);
			mUpdateTime = (TextView) view.findViewById(R.id.tv_version);
			mButton = (DownloadProgressButton) view.findViewById(R.id.dpb_button);
		}
		
		public void configTask(Context context, Resource theme) {
			
		}
		
		/**
		 * Needs mTask set by bindView first; a task never started or cancelled is downloaded, and
		 * a running one is cancelled.
		 */
		public void processDownload() {
			if(!mTask.isStarted()) {
				mTask.download();
			} else if(mTask.isCancelled()) {
				mTask.download();
			} else {
				mTask.cancel();
			}
		}
	}
	
	/**
	 * Digits are not padded, so a char below 0x10 adds one digit and a CJK char adds four; a null
	 * string throws.
	 */
	public static String toHexString(String s) {  
	    String str="";  
	    for (int i = 0; i < s.length(); i++) {  
	        int ch = (int) s.charAt(i);  
	        String s4 = Integer.toHexString(ch);  
	        str = str + s4;  
	    }  
	    return str;  
	}
}
