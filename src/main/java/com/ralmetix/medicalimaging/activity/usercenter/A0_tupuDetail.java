/*
 * Shows one atlas resource: a pager of preview images, its name, size, version and text, and a
 * download button driven by a per-atlas status string kept through DownloadStatusUtil. The
 * resource comes either as a serializable extra or from an HTTP request by id. In both cases
 * initView runs before initData, because initData writes into views that initView binds. A button
 * click branches on the stored status: open the drawing board, require login, resume, pause, or
 * ask the server before starting a DownloadTask. One shared listener keeps the button and the
 * stored status in step with the task's callbacks.
 */
package com.ralmetix.medicalimaging.activity.usercenter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.ralmetix.medicalimaging.BaseActivity;
import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.A0_DrawingBoardActivity;
import com.ralmetix.medicalimaging.activity.ViewPagerMulTiActivity;
import com.ralmetix.medicalimaging.bean.Resource;
import com.ralmetix.medicalimaging.bean.usercenter.UserData;
import com.ralmetix.medicalimaging.parse.TuPuDetailParser;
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
import com.ralmetix.medicalimaging.utils.DensityUtil;
import com.ralmetix.medicalimaging.utils.DownloadStatusUtil;
import com.ralmetix.medicalimaging.utils.DownloadStatusUtil.DownloadStatus;
import com.ralmetix.medicalimaging.utils.L;
import com.ralmetix.medicalimaging.utils.SDCardUtils;
import com.ralmetix.medicalimaging.widget.DownloadProgressButton;
import com.ralmetix.medicalimaging.widget.ToastView;
import com.ralmetix.medicalimaging.wdiget.dialogsview.VerifyDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 图谱详情页
 */
public class A0_tupuDetail extends BaseActivity {

	private ImageView mHeaderImageView;
	private TextView mTitltView,mSizeView,mVersionView,tv_desc,tv_dongtai,tv_back_title;
	private DownloadProgressButton mDownloadProgressButton;	 

	private TextView indexText;
	private ViewPager viewPager;
	private RelativeLayout viewPagerContainer;
    /**
     * Static, so every instance shares it. initView overwrites it with the preview count before
     * the adapter is attached. The pager's page count and the "n/total" label both read it.
     */
    private static int TOTAL_COUNT = 3;
    
    private List<String> imgs_preview;
	private Resource mResource;
    private String id;
    /**
     * setProgress looks here for a partial download named after the atlas keyword plus ".zip" and
     * measures its length.
     */
    private static final String CACHE_PATH = SDCardUtils
			.getSDCardPath() + "QingYingYiXueSystem/cache/";
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a0_activity_tupudetail);
		
		dismissPd();
		
		Intent intent = getIntent();
		if(intent != null) {
			mResource = (Resource)intent.getSerializableExtra("resource");
			id = intent.getStringExtra("id");
		} 
		
		// Without a resource extra the views stay unbound until a response with code "0" arrives.
		// If the id extra is also empty, no request is sent and the screen is never filled.
		if(mResource == null) {
			
			requestData();
		} else {
			initView();
			initData();
		}
		
	}
	
	private void initView() {
		if(mResource != null) {
			
			imgs_preview = mResource.getImgs_preview();
			// This must be set before setAdapter so that getCount already returns the real count.
			// For example, four preview URLs make the label start as "1/4".
			TOTAL_COUNT = imgs_preview.size();
			
			mHeaderImageView = (ImageView) findViewById(R.id.iv_icon);
			indexText = (TextView) findViewById(R.id.view_pager_index);
			mTitltView = (TextView) findViewById(R.id.tv_title);
			mSizeView = (TextView) findViewById(R.id.tv_size);
			mVersionView = (TextView) findViewById(R.id.tv_version);
			
			tv_desc = (TextView) findViewById(R.id.tv_desc);
			tv_dongtai = (TextView) findViewById(R.id.tv_dongtai);
			
			tv_back_title = (TextView) findViewById(R.id.tv_back_title);
			tv_back_title.setOnClickListener(this);
			mDownloadProgressButton = (DownloadProgressButton) findViewById(R.id.dpb_button);
			
			viewPager = (ViewPager) findViewById(R.id.view_pager);
			viewPager.setAdapter(new MyPagerAdapter());
			// A limit equal to the number of previews keeps every page attached, so destroyItem is
			// not reached while the user swipes.
			viewPager.setOffscreenPageLimit(imgs_preview.size());
			viewPager.setPageMargin(DensityUtil.dip2px(this, 15));
			viewPagerContainer = (RelativeLayout) findViewById(R.id.page_layout);
			viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
			// Forwarding the container's touches to the pager lets swipes anywhere in the
			// container move the pages, not only swipes inside the pager's own bounds.
			viewPagerContainer.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return viewPager.dispatchTouchEvent(event);
				}
			});

			indexText.setText("1/"+TOTAL_COUNT);
			
			tv_desc.setText(mResource.getAtlas_abstract());
			tv_dongtai.setText(mResource.getAtlas_new_content());
		}
	}
	
	private void initData() {
		ImageLoader.getInstance().displayImage(mResource.getAtlas_icon(),mHeaderImageView,AppUtils.options);		
		mTitltView.setText(mResource.getAtlas_name());
		mSizeView.setText("大小:"+mResource.getAtlas_size()+"MB");
		mVersionView.setText("版本:" + mResource.getAtlas_version());
		
		// The "" default means no status has ever been stored for this atlas id.
		final String status = (String) DownloadStatusUtil.get(mResource.getAtlas_id(),"");
		notifyStatus(status);
		
		mDownloadProgressButton.setOnClickListener(this);

	}
	
	private void notifyStatus(String status) {
		// Both an empty status and DOWNLOAD show the point cost, but only the empty case also
		// stores DOWNLOAD. A status matching none of the branches leaves the button unchanged.
		if(TextUtils.isEmpty(status)) {
			DownloadStatusUtil.put(mResource.getAtlas_id(), DownloadStatus.DOWNLOAD.toString());
			mDownloadProgressButton.setTitle(mResource.getJfpoints() + "积分");
			
		} else if ( TextUtils.equals(status,DownloadStatus.OPEN.toString()) ) {
			mDownloadProgressButton.setTitle("打开");
		} else if (TextUtils.equals(status,DownloadStatus.DOWNLOAD.toString()) ){
			mDownloadProgressButton.setTitle(mResource.getJfpoints() + "积分");
		} else if ( TextUtils.equals(status,DownloadStatus.PAUSE.toString()) ) {
			// setProgress sets the selection from the task, but the next line overrides it. PAUSE
			// always ends deselected, and PROGRESS always ends selected.
			setProgress();
			mDownloadProgressButton.setSelected(false);
		} else if ( TextUtils.equals(status,DownloadStatus.PROGRESS.toString()) ) {
			setProgress();
			mDownloadProgressButton.setSelected(true);
		} else if ( TextUtils.equals(status,DownloadStatus.YUN.toString()) ) {
			mDownloadProgressButton.setYun();
		}
	}


	/**
	 * Progress only appears when the cache zip exists; otherwise the button is left as it is. The
	 * file length is compared with atlas_size, which is read as megabytes. For example, a size of
	 * "20" gives 20,971,520 bytes, and a 5,242,880-byte file shows 25.
	 */
	private void setProgress() {
		final String path = CACHE_PATH + mResource.getAtlas_keyword() + ".zip";
		final File cacheFile = new File(path);
		if(cacheFile.exists()) {
			DownloadTask mDownloadTask = DownloadTaskManager.newDownloadTask(this, mResource);
			// Attaching the shared listener here lets a task that is already running report to
			// this screen.
			mDownloadTask.addListener(onDownloadListener);

			boolean isSelected = !mDownloadTask.isCancelled();
			mDownloadProgressButton.setSelected(isSelected);
			
			long current = cacheFile.length();
			double size = Double.parseDouble(mResource.getAtlas_size());
			double total = size * 1024 * 1024;
			int progress = (int) (current * 100 / total);	
			mDownloadProgressButton.setProgress(progress);
		}
	}

	private void requestData() {
			
		if(!TextUtils.isEmpty(id)) {
			MedicalRequest request = new MedicalRequest(ConstantsNew.getUrl("package/get_one_package"), HttpParams.package_get_one_package(id), new TuPuDetailParser(), new ICallBack() {

				@Override
				public void onRespose(BaseParser response) {
					L.e("PACKAGE_GET_ONE_PACKAGE_URL " + response.getString());
					// Any code other than "0" is logged and ignored, so the views stay unbound.
					if(TextUtils.equals(response.getCode(), "0")) {
						TuPuDetailParser parser = (TuPuDetailParser)response;
						mResource = parser.getResource();
						initView();
						initData();
					}
					
				}
			});
			HttpUtil.addRequest(request);
		}
	}
	
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
		case R.id.tv_back_title:
			finish();
			break;
		case R.id.dpb_button:
			// This local shadows the id field, which holds the request id. Here the value is the
			// atlas id.
			final String id = mResource.getAtlas_id();
			final String status = (String) DownloadStatusUtil.get(id,"");
			// OPEN is checked before login, so an atlas that has already been downloaded opens
			// even when no user is logged in.
			if(TextUtils.equals(status,DownloadStatus.OPEN.toString())) {
				Intent i = new Intent(A0_tupuDetail.this,
						A0_DrawingBoardActivity.class);
				i.putExtra("resourceName", mResource.getAtlas_keyword());
				i.putExtra("atlas_id", id);
				startActivity(i);
			} else if(!UserData.isLogged(this)) {
				ToastView toast = new ToastView(this, "该资源需要登录后下载");
				toast.showCenter();
				return;
			} else if (TextUtils.equals(status,DownloadStatus.YUN.toString())
					|| TextUtils.equals(status,DownloadStatus.PAUSE.toString())) {
				final DownloadTask mDownloadTask = DownloadTaskManager.newDownloadTask(this, mResource);
				mDownloadTask.addListener(onDownloadListener);
				mDownloadTask.download();
				DownloadStatusUtil.put(id,DownloadStatus.PROGRESS.toString());
				notifyStatus(DownloadStatus.PROGRESS.toString());
			} else if(TextUtils.equals(status,DownloadStatus.PROGRESS.toString())) {
				final DownloadTask mDownloadTask = DownloadTaskManager.newDownloadTask(this, mResource);
				mDownloadTask.addListener(onDownloadListener);
				// The status is stored as PAUSE right after cancel, whether or not the listener's
				// onCancel runs.
				mDownloadTask.cancel();			
				DownloadStatusUtil.put(id,DownloadStatus.PAUSE.toString());
				notifyStatus(DownloadStatus.PAUSE.toString());
			} else {
				// Every other status, including DOWNLOAD and an empty string, asks the server
				// first. Code "0" starts the download, "-3" takes the refusal path, and any other
				// code does nothing.
				MedicalRequest request = new MedicalRequest(ConstantsNew.getUrl("package/start_download"), HttpParams.getRequestJsonString("package/start_download", HttpParams.isCanDownload(mResource.getAtlas_id(), mResource.getPaid_type())), new BaseParser(), new ICallBack() {

					@Override
					public void onRespose(BaseParser response) {
						L.e("can download " + response.getString());
						if(TextUtils.equals(response.getCode(), "0")) {
							isStartDownload(mResource,true,response.getTips());
						} else if(TextUtils.equals(response.getCode(), "-3")) {
							isStartDownload(mResource,false, response.getTips());
						}
					}
				});
				HttpUtil.addRequest(request);
			}
			break;
		default:
			break;
		}
    }
    
	/**
	 * Every callback both updates the button and writes the status, so the next initData or click
	 * reads the state the user last saw.
	 */
	private OnDownloadListener onDownloadListener = new OnDownloadListener() {
		@Override
		public void onSuccess(ResponseInfo<File> responseInfo) {
			mDownloadProgressButton.setTitle("打开");
			DownloadStatusUtil.put(mResource.getAtlas_id(),DownloadStatus.OPEN.toString());
		}
		
		@Override
		public void onStart() {
			mDownloadProgressButton.setSelected(true);
			DownloadStatusUtil.put(mResource.getAtlas_id(),DownloadStatus.PROGRESS.toString());
		}
		
		@Override
		public void onLoading(long total, long current, boolean isUploading) {
			// The guard avoids dividing by zero when the total is not yet known. For example, 500
			// of 2000 bytes gives 25.
			int progress = total > 0 ? (int) (current * 100 / total) : 0;
			mDownloadProgressButton.setProgress(progress);
			DownloadStatusUtil.put(mResource.getAtlas_id(),DownloadStatus.PROGRESS.toString());
		}
		
		@Override
		public void onFailure(HttpException error, String msg) {
			mDownloadProgressButton.setTitle("失败");
			// Storing DOWNLOAD after a failure sends the next click back through the server check.
			DownloadStatusUtil.put(mResource.getAtlas_id(),DownloadStatus.DOWNLOAD.toString());
		}

		@Override
		public void onCancel() {
			// The selection is flipped rather than cleared, so the result depends on its state
			// before the cancel.
			boolean selected = mDownloadProgressButton.isSelected();
			mDownloadProgressButton.setSelected(!selected);
			DownloadStatusUtil.put(mResource.getAtlas_id(),DownloadStatus.PAUSE.toString());
		}
	};
	
	private void isStartDownload(Resource mResources, Boolean isCanDownload,String tip) {
		if (isCanDownload) {
			final DownloadTask mDownloadTask = DownloadTaskManager.newDownloadTask(this, mResources);
			// A task that is started and not cancelled is not queued again. The user is warned,
			// and only the status and button are synced.
			if (mDownloadTask.isStarted() && !mDownloadTask.isCancelled()) {
				ToastView toast = new ToastView(this,"该任务已经存在,请勿重复添加");
				toast.showCenter();

				DownloadStatusUtil.put(mResources.getAtlas_id(),DownloadStatus.PROGRESS.toString());
				notifyStatus(DownloadStatus.PROGRESS.toString());
			} else {
				mDownloadTask.download();
				mDownloadTask.addListener(onDownloadListener);
				DownloadStatusUtil.put(mResources.getAtlas_id(),DownloadStatus.PROGRESS.toString());
				notifyStatus(DownloadStatus.PROGRESS.toString());
			}

		} else {
			// The server's tip is shown only when the verify status equals "3". Any other value
			// opens the verification dialog instead.
			if (TextUtils.equals(UserData.getVerifyStatus(),"3")) {

				ToastView toast = new ToastView(tip);
				toast.showCenter();

			} else {
				VerifyDialog dialog = new VerifyDialog(this, R.style.dialog);
				dialog.show();
			}
		}
	}
	
	 /**
	  * Builds one ImageView per preview URL. Each view is tagged with its position so that
	  * onClickListener knows which image was tapped.
	  */
	 class MyPagerAdapter extends PagerAdapter {

		        @Override
		        public int getCount() {
		            return TOTAL_COUNT;
		        }

		        @Override
		        public boolean isViewFromObject(View view, Object object) {
		            return view == object;
		        }

		        @Override
		        public Object instantiateItem(ViewGroup container, int position) {
		            ImageView image = new ImageView(A0_tupuDetail.this);
		            ImageLoader.getInstance().displayImage(imgs_preview.get(position),image,AppUtils.options);
		            
		            ((ViewPager) container).addView(image, position);
		            image.setTag(position);
		            image.setOnClickListener(onClickListener);
		            return image;
		        }

		        @Override
		        public void destroyItem(ViewGroup container, int position, Object object) {
		            ((ViewPager) container).removeView((ImageView) object);
		        }
		    }
	 
	    /**
	     * The label is 1-based, so page index 2 of 4 shows "3/4".
	     */
	    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
	        @Override
	        public void onPageSelected(int position) {
	            indexText.setText(position + 1 + "/" + TOTAL_COUNT);
	        }

	        @Override
	        public void onPageScrollStateChanged(int position) {
	        }

	        @Override
	        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	            // Redraws the container while pages scroll, so parts of it outside the pager
	            // follow the movement.
	            if (viewPagerContainer != null) {
	                viewPagerContainer.invalidate();
	            }
	        }
	    }
	    
	    private OnClickListener onClickListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Passes the tapped position and the whole URL list to the full-screen viewer.
				// Nothing opens when the list is missing or empty.
				if (imgs_preview != null && imgs_preview.size() != 0) {
					int getPos = (Integer) v.getTag();
					Intent intent = new Intent(A0_tupuDetail.this, ViewPagerMulTiActivity.class);
					intent.putExtra("pos", getPos);
					intent.putStringArrayListExtra("list", (ArrayList<String>) imgs_preview);
					startActivity(intent);
				}
			}
		};
}
