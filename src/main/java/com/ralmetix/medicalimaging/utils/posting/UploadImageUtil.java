/*
 * Uploads a post's images with one request per picture, then publishes the post with the returned
 * image URLs. Callers set the post fields through the setters, then call uploadImages (the whole
 * selection, with videos split off) or uploadImage (adds one picture and restarts the batch). Each
 * picture goes from PreRequestHandler on a worker thread into upLoadRequest, whose response stores
 * the server URL in urlMap under the picture's index and posts a result message to mHandler on the
 * main thread. The handler counts results and, once every picture has reported, orders the URLs
 * into mPath and then posts through postRequest or broadcasts them, depending on mUploadType. The
 * current countSucInteger object identifies the active batch, and tasks and messages from an older
 * batch are dropped.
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
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 图片上传
 * 调用：uploadImages  可多张图片
 * uploadImage  单张图片 添加图片调用
 *
 *
 * 申明一个UploadImageUtil对象 在发帖前点击发帖按钮调用
 */

public class UploadImageUtil {
    private String message, inviteUserId, isAnswer;
    private String[] friends, tagIds;
    private JSONArray category;
    private List<PhotoInfo> infos = new ArrayList<PhotoInfo>();
    private ArrayList<PhotoInfo> videos = new ArrayList<PhotoInfo>();
    /**
     * Maps a picture's index to its server-relative URL. Upload responses write it, and the
     * main-thread handler and progress code read it, so it is a concurrent map. Only successful
     * uploads that return a non-blank URL get an entry.
     */
    private final ConcurrentHashMap<Integer, String> urlMap = new ConcurrentHashMap<Integer, String>();
    private static final int UPLOAD_SUC = 2;
    private static final int UPLOAD_ERROR = 4;
    private String[] mPath;
    private int mAddType;
    private String mPostId;

    private int mUploadType;//0 普通贴  1专家贴
    /**
     * Number of pictures in the current batch; the batch is complete when the success and error
     * counts add up to it.
     */
    private int size = 0;
    public boolean isSending = false;
    /**
     * Replaced by a new object each time a batch starts, and its identity serves as the batch
     * token compared in PreRequestHandler, upLoadRequest and mHandler.
     */
    private AtomicInteger countSucInteger = null;
    private AtomicInteger countErrInteger = null;
    /**
     * A single thread, so uploadImages prepares its pictures one at a time in list order.
     */
    private ExecutorService service = Executors.newFixedThreadPool(1);
    private UpLoadCallBack upLoadCallBack;
    private String customTagName;
    PostsBean postsBean;

    public void uploadImages(List<PhotoInfo> list){
        if(list!=null&&list.size()!=0){
            for(PhotoInfo photoInfo:list){
                // Videos are not uploaded here; they are only collected and handed to postsBean,
                // which postRequest passes to PostsUtils.sendPost.
                if(photoInfo.isVideo()){
                    videos.add(photoInfo);
                    if(postsBean!=null){
                        postsBean.setVideos(videos);
                    }
                }
                else {
                    infos.add(photoInfo);
                }
            }
            isSending = true;
            // Reset after infos is filled. infos is never cleared, so size also counts pictures
            // left from earlier calls.
            size = infos.size();
            urlMap.clear();
            countSucInteger = new AtomicInteger();
            countErrInteger = new AtomicInteger();
            // 上传图片，开始Request，
            if (infos == null || infos.size() < 1) {// 没有图片的请求
                // With no images there is nothing to upload, so the post is sent at once and skips
                // the empty-path check in postingRequest. handleProgress then reports 1.0 because
                // size is 0.
                this.postRequest();
                if (mAddType != 1) {// 没图片的帖子也要进度条
                    handleProgress();
                }
            } else {// 调用上传单张图片的单线程,和普通请求
                for (int i = 0; i < infos.size(); i++) {// 传List
                    PhotoInfo info = infos.get(i);
                    service.execute(new PreRequestHandler(info, i));
                }
            }
            // After shutdown the executor accepts no further tasks, but tasks already queued still
            // run.
            service.shutdown();// 最后关闭线程池,并不是立即关闭，而是不再接受新的线程；
        }
    }
    public void uploadImage(PhotoInfo photoInfo){
        if(photoInfo!=null){
            infos.add(photoInfo);
            isSending = true;
            size = infos.size();
            urlMap.clear();
            countSucInteger = new AtomicInteger();
            countErrInteger = new AtomicInteger();
            // Every picture in infos is resubmitted, not just the new one, because the fresh
            // counters start a new batch. Tasks still queued from the previous batch see a
            // different token and skip their upload.
            for (int i = 0; i < infos.size(); i++) {
                PhotoInfo info = infos.get(i);
                CommonThreadPoolFactory.getFixedExecutor().execute(new PreRequestHandler(info, i));
            }
        }
    }

    private void upLoadRequest(final String url, final int index) {
        L.e("upLoadRequest url "+url + " index "+index);
        // Token read when the upload starts on the worker thread. Every result message carries it,
        // so mHandler can drop results from a superseded batch.
        final AtomicInteger batch = countSucInteger;
        /**没有可上传的图*/
        if(TextUtils.isEmpty(url)){
            mHandler.obtainMessage(UPLOAD_ERROR, batch).sendToTarget();
            return;
        }
        File file = new File(url);
        if (!file.exists()){
            mHandler.obtainMessage(UPLOAD_ERROR, batch).sendToTarget();
            return;
        }
        UploadImageParser uploadImageParser = new UploadImageParser();
        // The sequence travels with the parser, so the response stores its URL under the picture's
        // index rather than in arrival order.
        uploadImageParser.setSequence(index);
        MultipartRequest uploadRequest = new MultipartRequest(ConstantsNew.BASE_URL + "upload/uploadimages" + "?noencrypt=1", uploadImageParser, new ICallBack() {
            @Override
            public void onRespose(BaseParser parser) {
                L.e("upLoadRequest "+parser.getString());
                if (TextUtils.equals(parser.getCode(), "0")) {
                    UploadImageParser upImageParser = (UploadImageParser) parser;
                    int sequence = upImageParser.getSequence();
                    String relativeUrl = upImageParser.getImageUrl();
                    // A success with a blank URL still counts as a success but adds nothing to
                    // urlMap, so that picture is left out of mPath.
                    if(!TextUtils.isEmpty(relativeUrl.trim())){
                        urlMap.put(sequence, relativeUrl);
                    }
                    L.e("upLoadRequest UPLOAD_SUC "+sequence);
                    mHandler.obtainMessage(UPLOAD_SUC, batch).sendToTarget();
                } else {
                    L.e("upLoadRequest UPLOAD_ERROR ");
                    mHandler.obtainMessage(UPLOAD_ERROR, batch).sendToTarget();
                }
                // With mAddType 1, progress is never broadcast.
                if (mAddType != 1) {// 没图片的帖子也要进度条
                    handleProgress();
                }
            }
        });
        MultipartEntity multiPartEntity =   uploadRequest.getMultiPartEntity();
        try {
            // The image is compressed before it is attached. An OutOfMemoryError or any exception
            // while compressing or queueing reports an error for this picture, so the batch can
            // still reach completion.
            multiPartEntity.addImagePart("image", PhotoUtil.doubleCompressImageData(file.getAbsolutePath()), FileUtil.getFileNameAndSuffix(file.getName()));
            HttpUtil.addRequestToUploadQuenen(uploadRequest);
        } catch (OutOfMemoryError e) {
            L.e("upLoadRequest finally UPLOAD_ERROR ");
            e.printStackTrace();
            mHandler.obtainMessage(UPLOAD_ERROR, batch).sendToTarget();
        }catch (Exception e) {
            e.printStackTrace();
            L.e("upLoadRequest finally UPLOAD_ERROR ");
            mHandler.obtainMessage(UPLOAD_ERROR, batch).sendToTarget();
        }
        L.e("upLoadRequest url "+url+" index "+index + "  over!!! ");
    }
    private class PreRequestHandler implements Runnable {
        private PhotoInfo mInfo;
        private int index;
        /**
         * Captured when the task is created, so it holds the batch that was active at submission.
         */
        private final AtomicInteger batch = countSucInteger;

        public PreRequestHandler(PhotoInfo info, int index) {
            this.mInfo = info;
            this.index = index;
        }

        @Override
        public void run() {
            // Skips the upload if a newer batch started after submission, for example after a
            // second uploadImage call.
            if (batch == countSucInteger) {
                upLoadRequest(mInfo.getPathAbsolute(), this.index);// 上传完成后生成了urlMap
            }
        }
    }

    private Handler mHandler = new Handler(Looper.getMainLooper()) {// 在主线程里工作

        public void handleMessage(Message msg) {
            // Messages from an older batch carry a different counter object and are ignored, so
            // they cannot inflate the current totals.
            if (msg.obj != countSucInteger) {
                return;
            }
            switch (msg.what) {
                case UPLOAD_SUC:
                    countSucInteger.incrementAndGet();
                    break;
                case UPLOAD_ERROR:
                    countErrInteger.incrementAndGet();
                    break;
            }
            L.e("upLoadRequest handleMessage urlMapsize "+urlMap.size() +" Suc "+countSucInteger.get()+" Err "+countErrInteger.get()+ " size "+size);
            // Completion is reached once (urlMap may be full before the last report), when every photo has
            // reported success or error, which covers failed uploads.
            if (size==countSucInteger.get()+countErrInteger.get()) {
                // Once all pictures have reported, the upload queue is cancelled and cleared.
                HttpUtil.cancelRequestByQueue(HttpUtil.getUploadRequestQueue());
                HttpUtil.setUploadRequestQueue(null);
                // 请求完成后处理
                handleSequenceUrl();
                // mPath now holds the successful URLs in picture order, or its previous value if
                // none succeeded.
                if (upLoadCallBack != null) {
                    upLoadCallBack.response(mPath);
                }
                // Type 0 publishes the post now, and type 1 only broadcasts the URLs. Type 2 does
                // nothing beyond the callback above.
                if (mUploadType == 0) {// 普通帖子
                    postingRequest();
                } else if (mUploadType == 1) {
                    L.e("requestTag size"+size+"  urlMap.size "+urlMap.size()+"  suc.get"+countSucInteger.get()+"  err.get"+countErrInteger.get());

                        // 上传进度条
                        Intent intent = new Intent();
                        intent.setAction(com.ralmetix.medicalimaging.utils.Constants.UPLOAD_PROGRESS_SUC);
                        intent.putExtra("path", mPath);
                        LocalBroadcastManager.getInstance(App.getContext()).sendBroadcast(intent);
                } else if (mUploadType == 2) {
                }

            }
        }

    };

    public void postingRequest() {
        // For example, a first batch in which no picture returned a URL leaves mPath null. The
        // user then sees the empty-upload toast, and the end broadcast reports failure.
        if (mPath != null && mPath.length != 0) {
            postRequest();
        } else {
            new ToastView("上传图片为空").showCenter();
            if(postsBean!=null){
                PostsUtils.sendEndBroadcast(mAddType, null,postsBean.getPostType(), false);
            }
        }
    }

    public void postRequest() {
        String url;
        JSONObject params;
        // Type 1 adds content to the existing post mPostId using the values stored by
        // setRequestParams. Other types build the request from postsBean, first attaching mPath
        // when it has URLs.
        if(mAddType == 1){
            url = "forum/post/add_post_content";
            params = HttpParams.uploadAddImageParams(mPath, message, UserData.getUid(App.getContext()), "",mPostId,category,isAnswer,tagIds,customTagName);
        }else{
            url = "forum/post/clinical_release";
            if (mPath != null && mPath.length > 0) {
                postsBean.setImagePath(mPath);
            }

            params = PostsUtils.sendPost(postsBean);
        }
        MedicalRequest request = new MedicalRequest<BaseParser>(ConstantsNew.BASE_URL + url, HttpParams.getRequestJsonString(url,params),
                new BaseParser(), new ICallBack() {
          @Override
            public void onRespose(BaseParser parser) {
                L.e("CLINICAL_RELEASE "+parser.getString());
              // Cleared on any response, whether or not it succeeded.
              isSending = false;
              new ToastView(parser.getTips()).showCenter();
              if (mAddType == 1) {
                  LocalBroadcastManager
                          .getInstance(App.getContext())
                          .sendBroadcast(new Intent("buchong_forum_refresh"));
              } else {
                  if(postsBean != null){
                      PostsUtils.sendEndBroadcast(mAddType,parser.getString(),postsBean.getPostType(),
                              TextUtils.equals(parser.getCode(), "0"));

                  }
              }
              if (mOnFaBuSuccessListener != null) {
                  try {
                      // The new post id is read from response.post_id. If the response object is
                      // missing or the body can't be parsed, the listener is not called.
                      JSONObject response = new JSONObject(parser.getString()).optJSONObject("response");
                      if (response != null) {
                          String post_id = response.optString("post_id");
                          mOnFaBuSuccessListener.onSuccess(post_id);
                      }

                  } catch (JSONException e) {
                      e.printStackTrace();
                  }
              }
          }

        });
        HttpUtil.addRequest(request);
    }

    private void handleSequenceUrl() {
        // When nothing succeeded, mPath is left as it was.
        if (urlMap.size() > 0) {
            // 按上传顺序收集成功的图片，跳过失败的序号
            List<String> paths = new ArrayList<String>();
            // Example: with size 3 and index 1 failed, urlMap {0:a, 2:c} gives mPath [a, c].
            for (int i = 0; i < size; i++) {
                String path = urlMap.get(i);
                if (path != null) {
                    paths.add(path);
                }
            }
            mPath = paths.toArray(new String[0]);
        }
    }


    /**
     * message, category, isAnswer, tagIds and customTagName feed the mAddType 1 request in
     * postRequest, so they must be set before the upload completes.
     */
    public void setRequestParams(String message,String[] friends,String inviteUserId,JSONArray category,String isAnswer,String[] tagIds,String customTagName) {
        this.message = message;
        this.friends = friends;
        this.inviteUserId = inviteUserId;
        this.category = category;
        this.isAnswer = isAnswer;
        this.tagIds = tagIds;
        this.customTagName = customTagName;
    }

    public void setAddType(int addType,String postId) {
        this.mAddType = addType;
        this.mPostId = postId;
    }

    public void setExpertType(int uploadType) {
        this.mUploadType = uploadType;
    }

    public void setPostBean(PostsBean bean){
        this.postsBean = bean;
    }

    public interface UpLoadCallBack {
        void response(String[] path);
    }
    private OnFaBuSuccessListener mOnFaBuSuccessListener;
    /**
     * Also registers the listener that receives the new post id after a publish response.
     */
    public void setPostBean(PostsBean bean,OnFaBuSuccessListener mOnFaBuSuccessListener){
        this.postsBean = bean;
        this.mOnFaBuSuccessListener = mOnFaBuSuccessListener;
    }

    public static interface OnFaBuSuccessListener {
        public void onSuccess(String postId);
    }

    private void handleProgress() {
        int hasCount = urlMap.size();
        // Fraction of pictures with a stored URL; for example, 2 of 4 gives 0.5, and a size of 0
        // counts as done. Failed pictures never add to it, so it can end below 1.
        float progress = size == 0 ? 1f : ((float)hasCount) / size;
        notifyProgress(progress);
        L.e("upLoadRequest handleProgress "+hasCount);
    }

    private void notifyProgress(float progress) {// 进度条回调设置进度
        // Types 0 and 1 each get their own broadcast action.
        if (mUploadType != 2) {// 类型2不发进度条
            Intent intent = new Intent();
            intent.putExtra("progress", progress);
            if (mUploadType == 0) {
                intent.setAction(com.ralmetix.medicalimaging.utils.Constants.COMMUNITY_UPLOAD_PROGRESS);
            } else if (mUploadType == 1) {
                intent.setAction(com.ralmetix.medicalimaging.utils.Constants.EXPERT_UPLOAD_PROGRESS);
            }
            LocalBroadcastManager.getInstance(App.getContext()).sendBroadcast(
                    intent);
        }
    }

    /**
     * Receives mPath once per completed batch, before the post is sent or the URLs are broadcast.
     */
    public void setUpLoadCallBack(UpLoadCallBack upLoadCallBack) {
        this.upLoadCallBack = upLoadCallBack;
    }
}
