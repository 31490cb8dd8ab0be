/*
 * Uploads a post's pictures as multipart requests, collects the returned server paths by index,
 * and acts on the result once every picture has succeeded or failed. Each upload posts UPLOAD_SUC
 * or UPLOAD_ERROR to a main-looper Handler, which counts them in two AtomicIntegers. When all are
 * accounted for, it cancels the upload queue, orders the paths into mPath and calls the
 * UpLoadCallBack. Then, depending on mUploadType, it sends the forum post or broadcasts the paths.
 * Call setAddType, setRequestParams, setPostBean and setExpertType before uploadImages so the
 * completion step has its inputs.
 */
package com.ralmetix.medicalimaging.utils.posting;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.chen.lib.threadpool.CommonThreadPoolFactory;
import com.ralmetix.medicalimaging.app.App;
import com.ralmetix.medicalimaging.bean.forum.PostsBean;
import com.ralmetix.medicalimaging.bean.usercenter.UserData;
import com.ralmetix.medicalimaging.parse.UploadImageParser;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpParams;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.MedicalRequest;
import com.ralmetix.medicalimaging.request.MultipartEntity;
import com.ralmetix.medicalimaging.request.MultipartRequest;
import com.ralmetix.medicalimaging.utils.Constants;
import com.ralmetix.medicalimaging.utils.ConstantsNew;
import com.ralmetix.medicalimaging.utils.FileUtil;
import com.ralmetix.medicalimaging.utils.L;
import com.ralmetix.medicalimaging.utils.PhotoUtil;
import com.ralmetix.medicalimaging.widget.ToastView;
import com.ralmetix.medicalimaging.widget.imagepicker.PhotoInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;

public class EUploadImageUtil {
    public EUploadImageUtil() {
    }

    /** 存放图片地址的 */
    private final ConcurrentHashMap<Integer, String> urlMap = new ConcurrentHashMap<Integer, String>();
    
    /**
     * Number of pictures in the batch; both completion and progress are measured against it.
     */
    private int size = 0;
    public boolean isSending = false;
    private  List<PhotoInfo> infos = new ArrayList<PhotoInfo>();
    private  ArrayList<PhotoInfo> videos = new ArrayList<PhotoInfo>();
    /** 请求图片地址成功 */
    private static final int UPLOAD_SUC = 2;
    /** 请求图片地址失败 */
    private static final int UPLOAD_ERROR = 4;

    private AtomicInteger countSucInteger = null;
    private AtomicInteger countErrInteger = null;
    /**
     * Makes the completion step run once per batch, even if more messages arrive after the counts
     * match.
     */
    private boolean mUploadDone = false;
    /** 图片地址列表 */
    private String[] mPath;
    /**
     * 1 adds content to the existing post mPostId through add_post_content; any other value
     * releases a new post built from postsBean.
     */
    private int mAddType;
    private String mPostId,message,inviteUserId,isAnswer,customTagName;
    private String[] friends;
    /**0代表社区，1代表专家精粹*/
    private int mUploadType;
    private JSONArray category;
    private String[] tagIds;
    /**
     * One thread prepares the uploads (compression and queueing) in index order. uploadImages
     * shuts this pool down at its end, so a second call with pictures to upload would be rejected.
     */
    private ExecutorService service  = Executors.newFixedThreadPool(1);
    PostsBean postsBean;
    public void uploadImages(List<PhotoInfo> photoInfos){
    		if (photoInfos == null || photoInfos.size() == 0) {
    			return;
    		}
	    	// Videos are kept aside and attached to postsBean instead of being uploaded here; only
	    	// pictures go into infos.
	    	for (PhotoInfo photoInfo : photoInfos) {
	    		if (photoInfo.isVideo()) {
	    			videos.add(photoInfo);
	    			if (postsBean != null) {
	    				postsBean.setVideos(videos);
					}
				}else {
					infos.add(photoInfo);
				}
			}
	        isSending = true;
	        // The counters and the done flag are reset before any task starts, so the handler
	        // measures this batch alone.
	        size = infos.size();
	        urlMap.clear();
	        countSucInteger = new AtomicInteger();
	        countErrInteger = new AtomicInteger();
	        mUploadDone = false;
	        // With no pictures, for example only videos, the post is sent at once and progress
	        // reports 1 because size is 0.
	        if (infos != null && infos.size() >= 1) {
	        	for (int i=0;i<infos.size();i++) {
					PhotoInfo info = infos.get(i);
					service.execute(new PreRequestHandler(info,i));
				}
			}
	        else{
				postRequest();
	        	if(mAddType != 1)
	        	handleProgress();
	        }
        //  关闭线程池，已提交的任务仍会执行完
	        service.shutdown();
    }

    /**
     * Adds one picture and re-uploads every picture in infos, not just the new one. urlMap and the
     * counters are reset, so completion is measured over the whole list again.
     */
    public void uploadImage(PhotoInfo info){
    	if (info == null) {
			return;
		}
    	infos.add(info);
        isSending = true;
        size = infos.size();
        urlMap.clear();
        countSucInteger = new AtomicInteger();
        countErrInteger = new AtomicInteger();
        mUploadDone = false;
        for (int i=0;i<infos.size();i++) {
        	info = infos.get(i);
			CommonThreadPoolFactory.getFixedExecutor().execute(new PreRequestHandler(info, i));
        }
    }
    
    private class PreRequestHandler implements Runnable{
    	private PhotoInfo mInfo;
    	private int index;
    	
    	public PreRequestHandler(PhotoInfo info,int index){
    		this.mInfo = info;
    		this.index = index;
    	}
    	
		@Override
		public void run() {
			// The index is the picture's position in infos. It becomes the parser sequence and the
			// urlMap key, so path order does not depend on which upload finishes first.
			upLoadRequest(mInfo.getPathAbsolute(), index);
		}
    }

    private void upLoadRequest(final String url,final int i){
    	L.e("upLoadRequest url "+url +" index "+i);
    	// A missing path or file counts as an error so that the batch can still finish.
    	if (TextUtils.isEmpty(url)) {
			mHandler.sendEmptyMessage(UPLOAD_ERROR);
			return;
		}
		File image = new File(url);
		if (!image.exists()) {
			mHandler.sendEmptyMessage(UPLOAD_ERROR);
			return;
		}
    	UploadImageParser parser = new UploadImageParser();
        parser.setSequence(i);
    	MultipartRequest request = new MultipartRequest(ConstantsNew.BASE_URL +"upload/uploadimages?noencrypt=1", 
    			parser, new ICallBack() {
    				@Override
    				public void onRespose(BaseParser parser) {
    				    L.e("upLoadRequest "+parser.getString());
    					if (TextUtils.equals(parser.getCode(), "0")) {
    						UploadImageParser upload = (UploadImageParser) parser;
    						int sequence = upload.getSequence();
    						String relativeUrl = upload.getImageUrl();
    						// A blank path counts as a success but is not stored, so mPath can end
    						// up shorter than the number of pictures.
    						if(!TextUtils.isEmpty(relativeUrl.trim())){
    							urlMap.put(sequence, relativeUrl);
    						}
    						L.e("upLoadRequest UPLOAD_SUC "+sequence);
    						mHandler.sendEmptyMessage(UPLOAD_SUC);
    					} else{
    						L.e("upLoadRequest UPLOAD_ERROR ");
    						mHandler.sendEmptyMessage(UPLOAD_ERROR);
    					}
    					// Progress is reported after each response, except for add-content
    					// uploads.
    					if(mAddType != 1)
    						handleProgress();
    				}
    			});
    	MultipartEntity entity = request.getMultiPartEntity();
    	try {
    		// Compression can run out of memory on large images. Both OutOfMemoryError and other
    		// exceptions are reported as UPLOAD_ERROR, so the picture is still counted.
    		entity.addImagePart("image", PhotoUtil.doubleCompressImageData(image.getAbsolutePath()), FileUtil.getFileNameAndSuffix(image.getName()));
    		HttpUtil.addRequestToUploadQuenen(request);
		} catch (OutOfMemoryError e1) {
			L.e("upLoadRequest finally UPLOAD_ERROR ");
			e1.printStackTrace();
			mHandler.sendEmptyMessage(UPLOAD_ERROR);
		} catch (Exception e) {
			e.printStackTrace();
			L.e("upLoadRequest finally UPLOAD_ERROR ");
			mHandler.sendEmptyMessage(UPLOAD_ERROR);
		}
    	L.e("upLoadRequest url "+url +" index "+i +"  over!!! ");
    }

    /**
     * Without uploaded paths the post is not sent: a toast is shown and, if a postsBean is set, an
     * end broadcast reports failure.
     */
    public void postingRequest(){
    	if (mPath == null || mPath.length == 0) {
			new ToastView("上传图片为空").showCenter();
			if (postsBean != null) {
				PostsUtils.sendEndBroadcast(mAddType, null, postsBean.getPostType(), false);
			}
		}else {
			postRequest();
		}
    }
    
    /**
     * For a release (mAddType not 1), postsBean must be set; image paths are put on it only when
     * there are some.
     */
    public void postRequest(){
    	String command ;
    	JSONObject params;
    	if (mAddType == 1) {
    		command = "forum/post/add_post_content";
    		params = HttpParams.uploadAddImageParams(mPath, message,
    				UserData.getUid(App.getContext()), "", mPostId,category,isAnswer,tagIds,customTagName);
		}else {
			command = "forum/post/org_release";
			if (mPath != null && mPath.length >0) {
				postsBean.setImagePath(mPath);
			}
			params = PostsUtils.sendPost(postsBean);
		}
        MedicalRequest<BaseParser> request = new MedicalRequest<BaseParser>(ConstantsNew.BASE_URL + command, 
        		HttpParams.getRequestJsonString(command,params), new BaseParser(),
                new ICallBack() {
					@Override
					public void onRespose(BaseParser parser) {
		                L.e("CLINICAL_RELEASE "+parser.getString());
		                // Cleared on any server reply, whatever its code.
		                isSending = false;
		                new ToastView(parser.getTips()).showCenter();
		                if (mAddType == 1) {
		                	LocalBroadcastManager.getInstance(App.getContext())
		                    .sendBroadcast(new Intent("buchong_forum_refresh"));
						}else {
								if (postsBean != null) {
									// Success is reported when the server code is "0".
									PostsUtils.sendEndBroadcast(mAddType, parser.getString(), postsBean.getPostType(),TextUtils.equals(parser.getCode(), "0"));
								}
						}
					}
		
		});
        HttpUtil.addRequest(request);
    }
    
	/**
	 * Packs urlMap into mPath in index order and skips gaps. For example, size 3 with paths at 0
	 * and 2 gives a two-element mPath {path0, path2}. If urlMap is empty, mPath is left unchanged.
	 */
	private void handleSequenceUrl() {
		if (urlMap.size() > 0) {
			mPath = new String[urlMap.size()];
			for (int i = 0, j = 0; i < size && j < mPath.length; i++) {
				String path = urlMap.get(i);
				if (path != null) {
					mPath[j++] = path;
				}
			}
		}
	}
    public void setRequestParams(String message, String[] friends,
    		String inviteUserId, JSONArray category,
    		String isAnswer, String[] tagIds, String customTagName) {
    	this.message = message;
        this.friends = friends;
        this.inviteUserId = inviteUserId;
        this.category = category;
        this.isAnswer = isAnswer;
        this.tagIds = tagIds;
        this.customTagName = customTagName;
    }

    public void setAddType(int addType, String postId){
        this.mAddType = addType;
        this.mPostId = postId;
    }

    public void setExpertType(int uploadType){
        this.mUploadType = uploadType; 
    }

    /**
     * Runs on the main thread, so the counters and mUploadDone are updated in message order.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()){
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case UPLOAD_SUC:
                    countSucInteger.incrementAndGet();
                    break;
                case UPLOAD_ERROR:
                    countErrInteger.incrementAndGet();
                    break;
            }
            L.e("upLoadRequest handleMessage urlMapsize "+urlMap.size()+" Suc "+countSucInteger.get()+" Err "+countErrInteger.get()+" size "+size);
            // Done when every picture has a stored path, or when every picture has reported either
            // way; for example, size 3 with two successes and one error finishes.
            if (!mUploadDone && (size == urlMap.size() || size == countSucInteger.get()+countErrInteger.get())) {
                mUploadDone = true;
                // Cancels any requests left in the upload queue and clears the queue reference
                // before the result is used.
                HttpUtil.cancelRequestByQueue(HttpUtil.getUploadRequestQueue());
                HttpUtil.setUploadRequestQueue(null);
                handleSequenceUrl();
                if (upLoadCallBack != null) {
					upLoadCallBack.response(mPath);
				}
                // 0 sends the community post, 1 broadcasts the paths with UPLOAD_PROGRESS_SUC, and
                // 2 does nothing further.
                if (mUploadType == 0) {
                    postingRequest();
				}else if (mUploadType == 1) {
					L.e("requestTag size"+size+"  urlMap.size "+urlMap.size()+"  suc.get"+countSucInteger.get()+"  err.get"+countErrInteger.get());
					Intent intent = new Intent();
					intent.setAction(Constants.UPLOAD_PROGRESS_SUC);
					intent.putExtra("path", mPath);
					LocalBroadcastManager.getInstance(App.getContext()).sendBroadcast(intent);
				}else if (mUploadType ==2) {
				}
            }
        }
    };

    /** 执行进度回调 */
    private void handleProgress() {
        // Counts stored paths only, so failed or blank uploads keep progress below 1; for example,
        // 2 of 4 stored gives 0.5.
        int temp=(urlMap).size();
        //计算进度
        float progress = size == 0 ? 1f : (float)temp/size;
        notifyProgress(progress);
        L.e("upLoadRequest handleProgress "+temp);
    }

    /**
     * 进行进度通知
     * @param progress
     */
    private void notifyProgress(float progress){
        // Type 2 gets no progress broadcast; types 0 and 1 each use their own action, and any
        // other type sends an intent with no action.
        if(mUploadType!=2){
            Intent intent=new Intent();
            intent.putExtra("progress",  progress);
            if(mUploadType==0){
                intent.setAction(Constants.COMMUNITY_UPLOAD_PROGRESS);
            }else if (mUploadType==1) {
                intent.setAction(Constants.EXPERT_UPLOAD_PROGRESS);
            }
            LocalBroadcastManager.getInstance(App.getContext()).sendBroadcast(intent);
        }
    }

    public void setPostBean(PostsBean postsBean) {
    	this.postsBean = postsBean;
	}

	private UpLoadCallBack upLoadCallBack;
	
	public void setUpLoadCallBack(UpLoadCallBack upLoadCallBack) {
		this.upLoadCallBack = upLoadCallBack;
	}
	
	public interface UpLoadCallBack{
		void response(String[] mPath);
	}
}
