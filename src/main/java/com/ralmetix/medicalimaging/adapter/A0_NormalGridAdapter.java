/*
 * Shows a grid of Resource items as square tiles, where up to six leading entries (positions 0 to
 * 5 with an empty atlas id) are built-in tiles drawn from fixed drawables, and every other entry
 * is tracked against files on external storage. getView inflates or reuses a row, whose ViewHolder
 * is stored as the view tag, and bindView sizes the tile, picks the tile kind and wires the
 * holder's click and download listeners. For downloadable entries, an extracted data folder named
 * by the hex form of the keyword hides the mask and progress bar, a partial cache zip sets the
 * starting progress, and a DownloadTask from DownloadTaskManager reports further progress to the
 * holder. A long-click flag set from outside makes tiles wobble and shows a delete icon, and
 * deleting removes the entry's files, its list entry and its saved selection. The second
 * constructor adds a selection mode that toggles atlas ids in a list loaded from shared
 * preferences and saved back by addToIsearchHome.
 */
package com.ralmetix.medicalimaging.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.core.android.utils.SharedPrefUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.util.LogUtils;
import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.bean.Resource;
import com.ralmetix.medicalimaging.queue.DownloadTask;
import com.ralmetix.medicalimaging.queue.DownloadTaskManager;
import com.ralmetix.medicalimaging.utils.AppUtils;
import com.ralmetix.medicalimaging.utils.DensityUtil;
import com.ralmetix.medicalimaging.utils.L;
import com.ralmetix.medicalimaging.utils.SDCardUtils;
import com.ralmetix.medicalimaging.utils.ScreenUtils;
import com.ralmetix.medicalimaging.widget.ToastView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 资源分类 grid 适配器 
 */
public class A0_NormalGridAdapter extends BaseAdapter {
	
	/**
	 * Extracted atlas data lives under DATA_PATH in a folder named by toHexString of the keyword,
	 * while partial downloads live under CACHE_PATH as the keyword plus .zip; both paths are fixed
	 * when the class loads.
	 */
	private static final String DATA_PATH = SDCardUtils.getSDCardPath()+"QingYingYiXueSystem/data"+File.separator ;
	private static final String CACHE_PATH = SDCardUtils.getSDCardPath()+"QingYingYiXueSystem/cache/" ;

	private List<Resource> mDataList;
	private Context mContext;
	private LayoutInflater mInflater;
	private OnDeleteListener mOnDeleteListener;
	/**
	 * Controls the update badge on the built-in tile at position 3 only; set through
	 * setTopicUdate.
	 */
	private boolean isTopicUdate = false;
	/**
	 * When true, bindView starts the rotate animation on every tile and shows the delete icon on
	 * downloadable tiles.
	 */
	private boolean mOnLongClickState = false;
	
	/**
	 * Screen width in pixels, read once at construction and used to size each square tile.
	 */
	private int mScreenWidth = 0;
	private boolean mIsSelectToISearchHome = false ;
	/**
	 * Atlas ids chosen for the search home. In selection mode it is replaced by the saved list
	 * from SharedPrefUtil, and clicks change only this in-memory list until addToIsearchHome
	 * writes it back.
	 */
	private ArrayList<String> mISearchSelectItems = new ArrayList<String>();
	private OnSearchItemSelectedListener mOnSearchItemSelectedListener ;

	/**
	 * 图谱库默认构造函数
	 * @param context
	 * @param datalist
	 */
	public A0_NormalGridAdapter(Context context, List<Resource> datalist) {
		this.mContext = context;
		this.mDataList = datalist;
		this.mInflater = LayoutInflater.from(context);
		mScreenWidth = ScreenUtils.getScreenWidth(mContext);
		L.e("mScreenWidth:"+mScreenWidth);
	}
	
	/**
	 * 个人图谱列表作为添加iSearch首页时用
	 * @param context
	 * @param datalist
	 * @param isSelectToISearchHome 是否添加
	 * @param OnSearchItemSelectedListener 是否可以继续添加回调
	 */
	public A0_NormalGridAdapter(Context context, List<Resource> datalist, boolean isSelectToISearchHome,
			OnSearchItemSelectedListener OnSearchItemSelectedListener) {
		this.mContext = context;
		this.mDataList = datalist;
		this.mInflater = LayoutInflater.from(context);
		this.mScreenWidth = ScreenUtils.getScreenWidth(mContext);
		this.mIsSelectToISearchHome = isSelectToISearchHome;
		// The saved selection and the listener are set only in selection mode; otherwise the
		// listener stays null and bindView never wires the select click.
		if (mIsSelectToISearchHome) {
			this.mISearchSelectItems = SharedPrefUtil.getInstance().getTuPuList(mContext);
			this.mOnSearchItemSelectedListener = OnSearchItemSelectedListener ; 
		}
	}
	
	/**
	 * Sets the badge flag and redraws at once, unlike setOnLongClickState.
	 */
	public void setTopicUdate(boolean isTopicUpdate) {
		this.isTopicUdate = isTopicUpdate;
		this.notifyDataSetChanged();
	}
	
	/**
	 * Stores the given list reference, so later deletes change the caller's list too; a null list
	 * yields an empty grid through getCount.
	 */
	public void swapData(List<Resource> list) {
		this.mDataList = list;
		notifyDataSetChanged();
	}
	
	public void addToIsearchHome() {
		SharedPrefUtil.getInstance().saveTuPuList(mContext, mISearchSelectItems);
	}
	
	/**
	 * 获取图谱库列表大小
	 */
	@Override
	public int getCount() {
		return mDataList != null ? mDataList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns null when there is no list, but getView is only asked for positions below
		// getCount, so bindView sees a real item.
		return mDataList != null ? mDataList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift when an item is deleted.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;

		// Recycled views keep their ViewHolder tag, so bindView must reset every visibility, image
		// and animation that an earlier bind may have changed.
		if (convertView == null) {
			view = newView(position, parent);
		} else {
			view = convertView;
		}

		bindView(position, view, parent);

		return view;
	}

	protected View newView(int position, ViewGroup parent) {
		// 引入a0_normal_grid_item1的布局
		final View view = this.mInflater.inflate(R.layout.a0_normal_grid_item1, parent, false);

		// The holder looks up the child views once; its listeners are created per holder and read
		// mTask, which bindView reassigns on each bind.
		final ViewHolder holder = new ViewHolder(view);

		view.setTag(holder);

		return view;
	}
	
	/**
	 * 
	 * @param position
	 * @param view 上面链接的布局
	 * @param parent
	 */

	protected void bindView(int position, View view, ViewGroup parent) {
		final ViewHolder holder = (ViewHolder) view.getTag();
		
		
		RelativeLayout.LayoutParams imgViewParams = (RelativeLayout.LayoutParams) holder.fl_image.getLayoutParams();
		// Four tiles share the width left after 85dp of spacing; for example, a 1080 px screen at
		// density 3 gives (1080 - 255) / 4 = 206 px square tiles.
		int itemWidth = (mScreenWidth - DensityUtil.dip2px(85)) / 4;
		imgViewParams.width = itemWidth;
		imgViewParams.height = itemWidth;
		holder.fl_image.setLayoutParams(imgViewParams);
		
		final Resource item = (Resource) getItem(position);
		
		
		holder.mTitle.setText(item.getAtlas_name());//设置item图谱图标名字
		// The badge is hidden first so that a recycled view shows it only for the position 3 tile.
		holder.ivTopicUpdate.setVisibility(View.GONE);
		
		//搜索选择
		if (mIsSelectToISearchHome && mISearchSelectItems != null) {
			// A linear scan of the selection list decides which check icon to show;
			// TextUtils.equals also treats two nulls as equal.
			boolean isSelected = false ;

			for (String selectItemAtlasId : mISearchSelectItems) {
				if (TextUtils.equals(item.getAtlas_id(), selectItemAtlasId)) {
					isSelected = true;
					break;
				}
			}
			holder.mIvSelectIcon.setVisibility(View.VISIBLE) ; 
			if (isSelected) {
				holder.mIvSelectIcon.setImageResource(R.drawable.selected);
			} else {
				holder.mIvSelectIcon.setImageResource(R.drawable.round_check_box_normal);
			}
			// The selected state is captured at bind time, so a click acts on the state shown and
			// the redraw then captures the new state.
			final boolean finalSelected = isSelected;
			holder.mLlToHomeLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (finalSelected) {//删除
						// Removes every copy of the id, not only the first.
						for (Iterator<String> iter = mISearchSelectItems.iterator(); iter.hasNext();) {
							final String text = iter.next();//获取数据
							if (text.equals(item.getAtlas_id())) {//对比ID是否相等
								iter.remove();
								
							}
						}
					}else{
						// Adds only while fewer than 19 ids are held; at 19, a toast is shown and
						// nothing is added.
						if (mISearchSelectItems.size() < 19) {//最大可选19条
							mISearchSelectItems.add(item.getAtlas_id());
						}else {
							new ToastView("最多可选20条").showCenter();
						}
					}
					// The listener is called after every toggle, whether or not the list changed.
					mOnSearchItemSelectedListener.canMoveToHome();
					notifyDataSetChanged();
				}
			});
		} else {
			holder.mIvSelectIcon.setVisibility(View.GONE) ; 
		}
		
		//资源库前6个特殊，状态是取默认显示
		if (position == 0 && TextUtils.isEmpty(item.getAtlas_id())) {
			holder.mMask.setVisibility(View.GONE);
			holder.mProgressBar.setVisibility(View.GONE);
			holder.mDeleteIcon.setVisibility(View.GONE);
			holder.mImage.setImageResource(R.drawable.bg_shop_tool_v2);
			if (mOnLongClickState) {
				Animation rotateAnimation = AnimationUtils.loadAnimation(mContext, R.anim.rotate);
				// The animation is reloaded on each bind, so every rebind restarts the wobble.
				holder.mView.startAnimation(rotateAnimation);
			} else {
				// Cancelling and clearing is needed because a recycled view may still carry the
				// wobble from an earlier bind.
				Animation anim = holder.mView.getAnimation();
				if (anim != null){
					anim.cancel();
					holder.mView.setAnimation(null);
				}
			}
		}else if (position==1 && TextUtils.isEmpty(item.getAtlas_id())) {
			//默认显示图库地址
			holder.mMask.setVisibility(View.GONE);
			holder.mProgressBar.setVisibility(View.GONE);
			holder.mDeleteIcon.setVisibility(View.GONE);
			holder.mImage.setImageResource(R.drawable.resource_book_market);
			if (mOnLongClickState) {
				Animation rotateAnimation = AnimationUtils.loadAnimation(mContext, R.anim.rotate);
				holder.mView.startAnimation(rotateAnimation);
			} else {
				Animation anim = holder.mView.getAnimation();
				if (anim != null){
					anim.cancel();
					holder.mView.setAnimation(null);
				}
			}
		}else if (position==2 && TextUtils.isEmpty(item.getAtlas_id())) {
			//默认显示疾病地址
			holder.mMask.setVisibility(View.GONE);
			holder.mProgressBar.setVisibility(View.GONE);
			holder.mDeleteIcon.setVisibility(View.GONE);
			holder.mImage.setImageResource(R.drawable.resrouce_disease);
			if (mOnLongClickState) {
				Animation rotateAnimation = AnimationUtils.loadAnimation(mContext, R.anim.rotate);
				holder.mView.startAnimation(rotateAnimation);
			} else {
				Animation anim = holder.mView.getAnimation();
				if (anim != null){
					anim.cancel();
					holder.mView.setAnimation(null);
				}
			}
		}else if (position==3 && TextUtils.isEmpty(item.getAtlas_id())) {
			//默认显示主题地址
			holder.mMask.setVisibility(View.GONE);
			holder.mProgressBar.setVisibility(View.GONE);
			holder.mDeleteIcon.setVisibility(View.GONE);
			holder.mImage.setImageResource(R.drawable.resrouce_topic);
			// Only this built-in tile can show the update badge, driven by isTopicUdate.
			holder.ivTopicUpdate.setVisibility(isTopicUdate?View.VISIBLE:View.GONE);
			if (mOnLongClickState) {
				Animation rotateAnimation = AnimationUtils.loadAnimation(mContext, R.anim.rotate);
				holder.mView.startAnimation(rotateAnimation);
			} else {
				Animation anim = holder.mView.getAnimation();
				if (anim != null){
					anim.cancel();
					holder.mView.setAnimation(null);
				}
			}
		}else if (position==4 && TextUtils.isEmpty(item.getAtlas_id())) {
			//默认显示病例地址
			holder.mMask.setVisibility(View.GONE);
			holder.mProgressBar.setVisibility(View.GONE);
			holder.mDeleteIcon.setVisibility(View.GONE);
			holder.mImage.setImageResource(R.drawable.resrouce_document);
			if (mOnLongClickState) {
				Animation rotateAnimation = AnimationUtils.loadAnimation(mContext, R.anim.rotate);
				holder.mView.startAnimation(rotateAnimation);
			} else {
				Animation anim = holder.mView.getAnimation();
				if (anim != null){
					anim.cancel();
					holder.mView.setAnimation(null);
				}
			}
		}else if (position==5 && TextUtils.isEmpty(item.getAtlas_id())) {
			//默认显示礼品市场地址
			holder.mMask.setVisibility(View.GONE);
			holder.mProgressBar.setVisibility(View.GONE);
			holder.mDeleteIcon.setVisibility(View.GONE);
			holder.mImage.setImageResource(R.drawable.gift_store);
			if (mOnLongClickState) {
				Animation rotateAnimation = AnimationUtils.loadAnimation(mContext, R.anim.rotate);
				holder.mView.startAnimation(rotateAnimation);
			} else {
				Animation anim = holder.mView.getAnimation();
				if (anim != null){
					anim.cancel();
					holder.mView.setAnimation(null);
				}
			}
		}
		else {
			L.i("tupu url: "+item.getSquare_atlas_cover());
			// Downloadable tiles load their square cover through the shared ImageLoader with the
			// app's tupuCircleGroupOptions.
			ImageLoader.getInstance().displayImage(item.getSquare_atlas_cover(), holder.mImage, 
					AppUtils.tupuCircleGroupOptions);// 加载具体图谱
			
			//Atlas_keyword 转换成16进制
			String dataName = toHexString(item.getAtlas_keyword());
			// The mask and progress bar stay visible until the extracted data folder exists.
			boolean isFileNotExists = !new File(DATA_PATH + dataName).exists();
			holder.mMask.setVisibility(isFileNotExists ? View.VISIBLE : View.GONE);
			holder.mProgressBar.setVisibility(isFileNotExists ? View.VISIBLE : View.GONE);
			
			//取出缓存文件
			String cacheDataName = CACHE_PATH + item.getAtlas_keyword() + ".zip";
			final File cacheFile = new File(cacheDataName);
			// A cache zip means a download has started. The task's cancelled state marks the mask
			// as selected, which the mask click treats as paused.
			if (cacheFile.exists()) {
				DownloadTask task = DownloadTaskManager.newDownloadTask(mContext, item);
				holder.mMask.setSelected(task.isCancelled());
				//设置暂停开始按钮
				holder.mMask.setTag(position);
				holder.mMask.setOnClickListener(holder.mMaskListener);
				
				long currentSize = cacheFile.length();
				// The atlas size is text in megabytes, and an empty value counts as 0, which gives
				// progress 0. For example, size "2" with a 1048576-byte cache gives 100 * 1048576
				// / 2097152 = 50. A non-numeric size makes parseDouble throw.
				double fileSize = Double.parseDouble(TextUtils.isEmpty(item.getAtlas_size()) ? "0" : item.getAtlas_size());
				double totalSize = fileSize*1024*1024;
				int progress = totalSize > 0 ? (int) (100L * currentSize / totalSize) : 0;
				
				holder.mProgressBar.setProgress(progress);
			}
			L.e("cacheFile", cacheDataName);
			//错误检测，文件不存在,且已经下载过分块文件
			if (!cacheFile.exists() && !TextUtils.isEmpty(item.getDownload_part_count()) && Integer.parseInt(item.getDownload_part_count())>0) {
				L.e("errorFile", item.getAtlas_keyword());
			}
			// The holder's task is replaced on each bind and the holder's listener is added to it,
			// so download callbacks update the views this holder owns.
			holder.mTask = DownloadTaskManager.newDownloadTask(mContext, item);
			holder.mTask.addListener(holder.mTaskListener);
			
			// The position tag lets the delete branch of mMaskListener find the item.
			holder.mDeleteIcon.setTag(position);
			holder.mDeleteIcon.setOnClickListener(holder.mMaskListener);
			
			// The delete icon appears only in long-click state and only on downloadable tiles.
			if (mOnLongClickState) {
				Animation rotateAnimation = AnimationUtils.loadAnimation(mContext, R.anim.rotate);
				holder.mView.startAnimation(rotateAnimation);
				holder.mDeleteIcon.setVisibility(View.VISIBLE);
			} else {
				Animation anim = holder.mView.getAnimation();
				if (anim != null){
					anim.cancel();
					holder.mView.setAnimation(null);
				}
				holder.mDeleteIcon.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Caches a row's child views and the DownloadTask bound to it; as an inner class, its
	 * listeners reach the adapter's list, context and static helpers.
	 */
	class ViewHolder {
		private View mView;
		private ImageView mDeleteIcon;// 删除图标
		private ImageView mIvSelectIcon;
		private final LinearLayout mLlToHomeLayout;
		private ImageView mImage;
		private FrameLayout mMask;
		private TextView mTitle;
		private DownloadTask mTask;
		private ProgressBar mProgressBar;
		private FrameLayout fl_image;

		public ViewHolder(View view) {
			mView = view;
			mDeleteIcon = (ImageView) view.findViewById(R.id.iv_delete_icon);
			mImage = (ImageView) view.findViewById(R.id.iv_image);
			mIvSelectIcon = (ImageView) view.findViewById(R.id.iv_select_icon);
			mLlToHomeLayout = (LinearLayout) view.findViewById(R.id.ll_to_home_layout);
			
			mMask = (FrameLayout) view.findViewById(R.id.iv_mask);
			mTitle = (TextView) view.findViewById(R.id.tv_title);
			mProgressBar = (ProgressBar) view.findViewById(R.id.pb_progress);
			ivTopicUpdate = (ImageView) view.findViewById(R.id.iv_update);
			fl_image = (FrameLayout) view.findViewById(R.id.fl_image);
		}
		
		private ImageView ivTopicUpdate ;

		/**
		 * One listener serves both the mask (pause or resume) and the delete icon, told apart by
		 * view id.
		 */
		private View.OnClickListener mMaskListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int resId = v.getId();

				switch (resId) {
				case R.id.iv_mask:
					// Selected means paused, so a click on a selected mask resumes with download
					// and any other click cancels. The selected state is then flipped to match.
					boolean selected = v.isSelected();
					if (selected) {
						LogUtils.d("resume: " + mTask.supportResume());
						mTask.download();
					} else {
						LogUtils.d("pasue: " + mTask.supportPause());
						mTask.cancel();
					}

					v.setSelected(!selected);
					break;
				case R.id.iv_delete_icon:
					// A running download is cancelled before its files are removed.
					if (mTask != null && !mTask.isCancelled()) {
						mTask.cancel();
					}

					Animation anim = mView.getAnimation();
					if (anim != null) {
						anim.cancel();
						mView.setAnimation(null);
					}

					// The position comes from the tag set in bindView.
					int position = Integer.parseInt(String.valueOf(v.getTag()));
					Resource item = (Resource) getItem(position);// 初始化item

					//若已添加到i搜索首页则删除
					ArrayList<String> selectedTuPuIndex = SharedPrefUtil.getInstance().getTuPuList(mContext) ;
					if (selectedTuPuIndex != null && selectedTuPuIndex.size() > 0) {
						for (Iterator<String> iter = selectedTuPuIndex.iterator(); iter.hasNext();) {
							String text = iter.next() ;
							if (text.equals(item.getAtlas_id())) {
								iter.remove();
							}
						}
						SharedPrefUtil.getInstance().saveTuPuList(mContext, selectedTuPuIndex);
					}
					
					//删除data里的文件
					String dataName = toHexString(item.getAtlas_keyword());
					File dataFile = new File(DATA_PATH + dataName);
					// Both the extracted folder and the cache zip are removed; deleteDir treats a
					// missing path as success and a plain file as a single delete.
					deleteDir(dataFile);
					//删除缓存文件
					String cacheDataName = CACHE_PATH + item.getAtlas_keyword() + ".zip";
					File cacheFile = new File(cacheDataName);
					deleteDir(cacheFile);

					// Removes the item from the list passed in, so the caller's list loses it too.
					mDataList.remove(position);
					notifyDataSetChanged();

					if (mOnDeleteListener != null) {
						mOnDeleteListener.onDelete();// 完成删除
					}
					break;
				default:
					break;
				}
			}
		};

		/**
		 * On start, the mask shows unselected at zero progress; loading sets the percentage;
		 * success hides both views. Failure unselects the mask, and cancel selects it so that the
		 * next mask click resumes.
		 */
		private DownloadTask.OnDownloadListener mTaskListener = new DownloadTask.OnDownloadListener() {
			@Override
			public void onSuccess(ResponseInfo<File> responseInfo) {
				mProgressBar.setVisibility(View.GONE);
				mMask.setVisibility(View.GONE);
			}

			@Override
			public void onStart() {
				mMask.setVisibility(View.VISIBLE);
				mMask.setSelected(false);
				mProgressBar.setVisibility(View.VISIBLE);
				mProgressBar.setProgress(0);
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				// For example, 300 of 1200 bytes gives 100 * 300 / 1200 = 25, and an unknown total
				// of 0 gives 0.
				int progress = total > 0 ? (int) (100L * current / total) : 0;
				mProgressBar.setProgress(progress);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				mMask.setSelected(false);
			}

			@Override
			public void onCancel() {
				mMask.setSelected(true);
			}
		};
	}
	
	public boolean getOnLongClickState() {
		return mOnLongClickState;
	}

	public void setOnLongClickState(boolean onLongClickState) {
		// Only stores the flag; tiles change only after the caller calls notifyDataSetChanged.
		mOnLongClickState = onLongClickState;
	}

	/**
	 * 删除图标事件监听
	 *
	 */
	public static interface OnDeleteListener {

		/**
		 * Called after an item's files and list entry are removed and the grid is refreshed.
		 */
		void onDelete();
	}

	public void setOnDeleteListener(OnDeleteListener onDeleteListener) {
		mOnDeleteListener = onDeleteListener;
	}
	
	/**
	 * iSearch 添加图谱
	 */
	public interface OnSearchItemSelectedListener {
		/**
		 * Called after each selection toggle in selection mode.
		 */
		public void canMoveToHome() ; 
	}
	
	/**
	 * 将字符串转换成16进制字符串编码，支持中文
	 * 
	 * @param s
	 * @return
	 */
	public static String toHexString(String s)  
	{  
	     // Each UTF-16 char is appended as lowercase hex without padding, so "ab" gives "6162" and
	     // any char below 0x10 gives a single digit; a null string throws.
	     String str="";  
	     for (int i=0;i<s.length();i++)  
	     {  
	          int ch = (int)s.charAt(i);  
	          String s4 = Integer.toHexString(ch);  
	          str = str + s4;  
	     }  
	     return str;
	}
	
	/**
	 * 删除文件
	 * 
	 * @param dir
	 * @return
	 */
	 public static boolean deleteDir(File dir) {  
		 
		 boolean b;
		    // A missing path returns true. For a directory, children are deleted first and the
		    // first failure returns false. The emptied path itself is then deleted, and its result
		    // is returned.
		    if (!dir.exists()) {
		    	b = true;
		    } else {
		    	if (dir.isDirectory()) { // 检测是否是目录  
		    		String[] children = dir.list(); // 获取目录下的所有文件及目录名  
		    		for (int i = 0; i < children.length; i++) { // 循环删除所有的子目录及文件  
		    			boolean success = deleteDir(new File(dir, children[i]));  
		    			if (!success)
		    				return false;
		    		}
		    	}  
		    	b = dir.delete(); // 删除此空目录  
		    }
		    
		    return b;
	     }  
}
