/*
 * Composes and submits an expert consultation post from a case description, the pictures and
 * videos held in the shared App.mSelectedImgs list, categories chosen in a CategoryDialog, and one
 * invited expert passed in as extras or picked in AllExpertActivity. Sending validates the form
 * and asks for confirmation in a tips dialog. A pool thread then either posts at once when there
 * are no pictures, or starts a picture upload; the upload-success broadcast, caught by the local
 * receiver, carries the uploaded paths into the insert_post request. A successful post clears the
 * shared selection, sends a custom RongIM message to the invited expert and closes the screen. The
 * receiver is registered in onPostCreate after the views are bound and is removed in onDestroy.
 */
package com.ralmetix.medicalimaging.activity.forum;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chen.lib.threadpool.CommonThreadPoolFactory;
import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.base.BaseActivity;
import com.ralmetix.medicalimaging.activity.chat.AllExpertActivity;
import com.ralmetix.medicalimaging.adapter.forum.ConsultationPicAndVideoAdapter;
import com.ralmetix.medicalimaging.app.App;
import com.ralmetix.medicalimaging.bean.FenLeiResponse;
import com.ralmetix.medicalimaging.bean.chat.CustomizeMessage;
import com.ralmetix.medicalimaging.bean.usercenter.UserData;
import com.ralmetix.medicalimaging.customerview.ConsultationPicView;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpParams;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.MedicalRequest;
import com.ralmetix.medicalimaging.utils.AppUtils;
import com.ralmetix.medicalimaging.utils.CategoryDialog;
import com.ralmetix.medicalimaging.utils.CommonUtil;
import com.ralmetix.medicalimaging.utils.Constants;
import com.ralmetix.medicalimaging.utils.ConstantsNew;
import com.ralmetix.medicalimaging.utils.L;
import com.ralmetix.medicalimaging.utils.PhotoUtil;
import com.ralmetix.medicalimaging.utils.SpDefaultUtil;
import com.ralmetix.medicalimaging.utils.chat.RongYunUtil;
import com.ralmetix.medicalimaging.utils.posting.UploadImageUtil;
import com.ralmetix.medicalimaging.widget.GridViewInScrollView;
import com.ralmetix.medicalimaging.widget.MyDialog;
import com.ralmetix.medicalimaging.widget.ToastView;
import com.ralmetix.medicalimaging.widget.cropview.DecorateImageActivity;
import com.ralmetix.medicalimaging.widget.dialogsview.DialogUtil;
import com.ralmetix.medicalimaging.widget.dialogsview.PickImagePopupWindow;
import com.ralmetix.medicalimaging.widget.imagepicker.PhotoInfo;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

import mabeijianxi.camera.MediaRecorderActivity;

import org.json.JSONObject;

/**
 * 专家发帖
 */
public class ExpertPostActivity extends BaseActivity implements PickImagePopupWindow.TypeSelectedListener{

    private static final String[] tabs = {"主诉及病史"};
    private EditText mMasterEditView;
    private PickImagePopupWindow mImagePickerPopupWindow;
    private GridViewInScrollView noScrollgridview;
    /**
     * Camera output location. It is set just before the camera is launched and read back when
     * request 10001 returns.
     */
    private Uri uri;
    private TextView tv_send;
    private TextView tv_cancel;
    /**
     * Stays null until the category list request answers. posting() relies on it both to test
     * whether categories were chosen and to supply them to insert_post later.
     */
    private CategoryDialog categoryDialog;
    private RelativeLayout rl_category;
    private ImageView iv_category;
    private TextView tv_category_content;
    /**
     * Grid position of the picture opened for editing. The 2007 result replaces App.mSelectedImgs
     * at this index, so the list must still line up with it when the editor returns.
     */
    private int mIndex;
    private ConsultationPicAndVideoAdapter mSelectPicAdapter;
    private RelativeLayout mLlInvent;
    /**
     * Id of the invited expert. It is seeded from the "expert_id" extra and replaced by the picker
     * result; posting is refused while it is empty, and the finished post is messaged to it.
     */
    private String mInventUserId;
    private TextView mTvInvite;
    private ImageView mIvInviteView;
    private static final int REQUEST_SELECT_INVENT_CODE = 1002;

    private ViewPager mViewPager;
    private List<View> viewList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dismissPd();
        setContentView(R.layout.expert_post_activity);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Views are bound before initData writes the invite label, and both run before the
        // receiver is registered, so no broadcast can reach unbound views.
        initView();
        initData();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Constants.UPLOAD_PROGRESS_SUC);
        filter.addAction(Constants.EXPERT_UPLOAD_PROGRESS);
        filter.addAction(Constants.CATEGORY_NOTIFY);
        // Registered with the application context's manager, so only the matching unregister in
        // onDestroy detaches it. The three actions carry upload completion, upload progress and
        // category changes.
        LocalBroadcastManager.getInstance(App.getContext()).registerReceiver(receiver, filter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        /**视频返回**/
        if (requestCode == 10022
        ) {
            if (mSelectPicAdapter != null) {
                mSelectPicAdapter.notifyDataSetChanged();
            }
        }
        /**照相**/
        else if (requestCode == 10001 && resultCode == Activity.RESULT_OK) {
            PhotoInfo camraPhoto = new PhotoInfo();
            camraPhoto.setPathAbsolute(uri.getPath());
            camraPhoto.setSelected(true);
            App.mSelectedImgs.add(camraPhoto);
            if (mSelectPicAdapter != null) {
                mSelectPicAdapter.notifyDataSetChanged();
            }
        }

        /**从相册选择**/
        if (requestCode == 10002) {
            if (mSelectPicAdapter != null) {
                mSelectPicAdapter.notifyDataSetChanged();
            }
        }

        /**修改照片返回*/
        if (resultCode == 2007) {
            String savePath = data.getExtras().getString("saveUri");
            if (TextUtils.isEmpty(savePath)) {
                savePath = PhotoUtil.CROPIMAGE_SAVE_PATH + "/croped_image.jpg";
            }
            PhotoInfo photoInfo = new PhotoInfo();
            photoInfo.setPathAbsolute(savePath);
            photoInfo.setSelected(true);
            App.mSelectedImgs.remove(mIndex);
            App.mSelectedImgs.add(mIndex, photoInfo);

            if (mSelectPicAdapter != null) {
                mSelectPicAdapter.notifyDataSetChanged();
            }
        }

        // The picker returns its result as an array with the user id at index 0, in the invite
        // lists' form "id;", and the display name at index 1. Any earlier choice is cleared first, so an empty result leaves no
        // expert selected.
        if(requestCode==REQUEST_SELECT_INVENT_CODE&&resultCode==Activity.RESULT_OK){
            String[] id2name=data.getStringArrayExtra("id2name");
            mInventUserId=null;
            mTvInvite.setText("");
            if(id2name!=null&&id2name.length>0){
                mInventUserId=id2name[0].replace(";", "");
                L.e("mInventUserId "+mInventUserId);
                mTvInvite.setText(id2name[1]);
                mIvInviteView.setImageResource(R.drawable.ic_invite_press);
            }
        }
    }

    /**
     * Fills the invite field from the launching intent. With no extras both values are null, the
     * label is cleared, and posting() will later demand an expert.
     */
    public void initData() {
        Intent intent=getIntent();
        mInventUserId=intent.getStringExtra("expert_id");
        String expertName=intent.getStringExtra("expert_name");
        mTvInvite.setText(expertName);
        mIvInviteView.setImageResource(R.drawable.ic_invite_normal);
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_cancel:
                showCancelDialog();
                break;
            case R.id.tv_send:
                posting();
                break;
            // A tap with no dialog yet fetches the categories, which only builds the dialog. A
            // later tap while the dialog is not showing opens it.
            case R.id.rl_category: {
                if (categoryDialog == null || categoryDialog.isShowing()) {
                    requestFenLeiData();
                } else {
                    categoryDialog.show();
                }
            }
            break;
            // Resets the icon before opening the expert list with page type 201. The choice
            // returns through REQUEST_SELECT_INVENT_CODE in onActivityResult.
            case R.id.ll_invent:
                mIvInviteView.setImageResource(R.drawable.ic_invite_normal);
                Intent intent=new Intent(this,AllExpertActivity.class);
                intent.putExtra("all_expert_page_type",201);
                startActivityForResult(intent,REQUEST_SELECT_INVENT_CODE);
                break;
        }
    }

    /**
     * Back does not call super, so leaving with Back goes through the confirmation dialog.
     */
    @Override
    public void onBackPressed() {
        showCancelDialog();
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(App.getContext()).unregisterReceiver(receiver);
        super.onDestroy();
    }

    /**
     * Confirming drops the shared selection and closes the screen. The overridden finish() clears
     * it again as well.
     */
    private void showCancelDialog() {
        final MyDialog dialog = new MyDialog(this, "", "退出此次编辑?");
        dialog.setNoTitle();
        dialog.show();
        dialog.negative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                App.mSelectedImgs.clear();
                finish();
            }
        });
    }

    private void initView() {
        initEditView();
        mViewPager= (ViewPager) findViewById(R.id.vp);
        mViewPager.setAdapter(new EditPageAdapter());
        noScrollgridview = (GridViewInScrollView) findViewById(R.id.noScrollgridview);
        rl_category = (RelativeLayout) findViewById(R.id.rl_category);
        rl_category.setOnClickListener(this);

        mViewPager.setOffscreenPageLimit(5);

        mLlInvent= (RelativeLayout) findViewById(R.id.ll_invent);
        mLlInvent.setOnClickListener(this);
        mTvInvite= (TextView) findViewById(R.id.tv_invite_content);
        mIvInviteView= (ImageView) findViewById(R.id.iv_invite);

        tv_send = (TextView) findViewById(R.id.tv_send);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(this);
        tv_send.setOnClickListener(this);
        iv_category = (ImageView) findViewById(R.id.iv_category);
        tv_category_content = (TextView) findViewById(R.id.tv_category_content);
        mImagePickerPopupWindow = new PickImagePopupWindow(this);
        mImagePickerPopupWindow.setmTypeSelectedListener(this);

        mSelectPicAdapter = new ConsultationPicAndVideoAdapter(this);
        noScrollgridview.setAdapter(mSelectPicAdapter);
        // The code treats the last grid cell as the add-media action and the one before it as
        // record-video. Every earlier position is used as an index into App.mSelectedImgs.
        noScrollgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                /*选择照片和视频*/
                if (position == mSelectPicAdapter.getCount() - 1) {
                    mImagePickerPopupWindow.show();
                }
                /*录制视频*/
                else if (position == mSelectPicAdapter.getCount() - 2) {
                    ConsultationPicView v = (ConsultationPicView) noScrollgridview.getChildAt(position);
                    v.showProgress();
                    // Counts the videos already selected. At Constants.MAX_VIDEO_COUNT or more,
                    // the recorder is not opened and a toast explains why.
                    if (App.mSelectedImgs.size() > 0) {
                        int videoCount = 0;
                        for (PhotoInfo item : App.mSelectedImgs) {
                            if (item != null && item.isVideo()) {
                                videoCount++;
                            }
                        }
                        if (videoCount >= Constants.MAX_VIDEO_COUNT) {
                            ToastView toast = new ToastView(getString(R.string.consulation_max_video));
                            toast.showCenter();
                            return;
                        }
                    }
                    MediaRecorderActivity.goSmallVideoRecorder(ExpertPostActivity.this, ExpertPostActivity.class.getName(), App.getMediaRecorderConfig(), true);
                } else {
                    // Remembered so the editor's 2007 result can replace this same entry.
                    mIndex = position;
                    PhotoInfo photoInfo = App.mSelectedImgs.get(position);
                    // Videos play from their upload URL. Pictures open in DecorateImageActivity
                    // under request 2001, and the edited picture is taken up by the result-code
                    // 2007 branch.
                    if (photoInfo != null && photoInfo.isVideo()) {
                        AppUtils.intentVideo(ExpertPostActivity.this, photoInfo.getUploadVidoUrl());
                    } else {
                        String url = photoInfo.getPathAbsolute();
                        Intent aIntent = new Intent(ExpertPostActivity.this, DecorateImageActivity.class);
                        aIntent.putExtra("imagefloder_file_path_keywords", url);
                        startActivityForResult(aIntent, 2001);
                        overridePendingTransition(R.anim.ralmetix_photo_picker_activity_open, R.anim.medlithger_activity_stay);
                    }
                }
            }
        });
       // Categories are fetched while the screen is being set up, so the dialog can exist before
       // the user taps send or the category row.
       requestFenLeiData();
        SpDefaultUtil.put(Constants.EXPERT_TIP_SHOW,false);
    }

    /**
     * Builds the single page the ViewPager shows, the case-description editor, and keeps it in
     * viewList for EditPageAdapter.
     */
    private void initEditView(){
        viewList=new ArrayList<View>();
        View view1 = LayoutInflater.from(this).inflate(R.layout.expert_post_fragment, null);
        mMasterEditView = (EditText) view1.findViewById(R.id.et_content);
        mMasterEditView.setHint("专家会诊需要详细的病例描述，其中包括主诉及病史，查体，化验及检查等内容，被给出初步诊断和会诊问题等（限500字）。");
        viewList.add(view1);
    }

    /**
     * The camera path is generated first and stored in uri, so onActivityResult can read the same
     * file back for request 10001.
     */
    @Override
    public void typeSelected(PickImagePopupWindow.SelectType selectType) {
        switch (selectType) {
            case TAKE_PHOTO:
                uri = PhotoUtil.getCameraSaveFileByTime();
                CommonUtil.takePhoto(ExpertPostActivity.this, uri);
                break;
            case SELECT_FROM_ALBUM:
                CommonUtil.doSelectPhoto(ExpertPostActivity.this);
                break;
        }
    }

    /**
     * Snapshot of the description taken in posting(). postingExpert runs later, after the upload,
     * and sends this value rather than rereading the field.
     */
    private String masterInfo;

    /**
     * Checks run in a fixed order and stop at the first failure: description, at least one picture
     * or video, category data loaded, a category chosen, category count within the limit, then
     * invited expert. A missing dialog starts a fetch with no message, so send must be tapped
     * again once it has loaded.
     */
    private void posting() {
        masterInfo = mMasterEditView.getText().toString();

        if (TextUtils.isEmpty(masterInfo)) {
            ToastView toastView = new ToastView("会诊问题不能为空");
            toastView.showCenter();
        } else if(App.mSelectedImgs.size()==0){
            ToastView  toast = new ToastView("请添加病例图或者添加病例视频");
            toast.showCenter();
        }  else if(categoryDialog==null){
           requestFenLeiData();
       } else if(categoryDialog!=null&&categoryDialog.getAddData()==null){
           categoryDialog.show();
       } else if (categoryDialog.isFenleiCountOut()) {
            ToastView view = new ToastView(getResources().getString(R.string.feilei_count_limit_tip));
            view.showCenter();
        }else if(TextUtils.isEmpty(mInventUserId)){
            ToastView toast=new ToastView("必须邀请专家");
            toast.showCenter();
        }else {
            // The progress dialog appears and the upload-and-post chain starts on a pool thread
            // only after the user accepts the expert tips dialog.
            DialogUtil.createExpertTips(this, new DialogUtil.HateCallBack() {
                @Override
                public void response() {
                    showProgress(R.string.hold_on, false);
                    CommonThreadPoolFactory.getDefaultExecutor().execute(insertPost);
                }
            });
        }
    }


    /**
     * Fetches the category list and builds a new CategoryDialog from it without showing it. Each
     * call replaces the previous dialog, so any selection held by the old one is no longer used.
     */
    private void requestFenLeiData() {
        String url = ConstantsNew.BASE_URL + "forum/thread/get_thread_list";
        String content = HttpParams.getRequestJsonString("forum/thread/get_thread_list", null);
        MedicalRequest request = new MedicalRequest(url, content,new BaseParser(), new ICallBack() {
            @Override
            public void onRespose(BaseParser parser) {
                FenLeiResponse response = new FenLeiResponse(parser.getString());
                String typeStr=response.getTypeStr().toString();
                if(!TextUtils.isEmpty(typeStr)){
                    typeStr.substring(0,typeStr.length()-1);
                }
                categoryDialog = new CategoryDialog(ExpertPostActivity.this, response, "");
                categoryDialog.setTag(true);
            }
        });
        HttpUtil.addRequest(request);
    }

    /**
     * Handed to the default thread pool in posting(), so the upload and request setup run off the
     * UI thread.
     */
    Runnable insertPost = new Runnable() {
        @Override
        public void run() {
            postingRequest();
        }
    };

    private void postingRequest() {
        // Without pictures nothing is uploaded and no upload broadcast comes, so a video-only
        // post is sent at once.
        if (filterPics().isEmpty()) {
            postingExpert(new String[0]);
            return;
        }
        // Pictures are uploaded first; postingExpert then runs from the receiver once
        // UPLOAD_PROGRESS_SUC brings their paths. Videos are not uploaded here and reach the
        // request through filterVideos().
        UploadImageUtil uploadImageUtil = new UploadImageUtil();
        uploadImageUtil.uploadImages(filterPics());
        uploadImageUtil.setExpertType(1);
    }

    /**
     * Pictures only: null entries and videos are skipped, so the upload gets still images alone.
     */
    private ArrayList<PhotoInfo> filterPics() {

        ArrayList<PhotoInfo> photoInfos = new ArrayList<>();

        for (PhotoInfo item : App.mSelectedImgs) {
            if (item != null && !item.isVideo()) {
                photoInfos.add(item);
            }
        }
        return photoInfos;
    }

    /**
     * The complement of filterPics, also skipping nulls. These entries are passed whole to the
     * request builder.
     */
    private ArrayList<PhotoInfo> filterVideos() {

        ArrayList<PhotoInfo> photoInfos = new ArrayList<>();
        for (PhotoInfo item : App.mSelectedImgs) {
            if (item != null && item.isVideo()) {
                photoInfos.add(item);
            }
        }
        return photoInfos;
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            if (TextUtils.equals(action, Constants.UPLOAD_PROGRESS_SUC)) {
                L.e("requestTag start " + action);
                String path[] = intent.getStringArrayExtra("path");
                // A missing or empty path array counts as a failed upload. The progress dialog
                // closes and nothing is posted.
                if (path == null || path.length == 0) {
                    dismissPd();
                    ToastView toast = new ToastView("上传失败");
                    toast.showCenter();
                } else {
                    postingExpert(path);
                }
            } else if (TextUtils.equals(action, Constants.EXPERT_UPLOAD_PROGRESS)) {
                // Progress arrives as a fraction. For example, 0.456 becomes (int)45.6 = 45 and is
                // shown as 45%.
                float progress = intent.getFloatExtra("progress", 0.0f);
                mProgressDialog.setMessage("正在上传("+(int)(100*progress)+"%)...");
            } else if (TextUtils.equals(action, Constants.CATEGORY_NOTIFY)) {
                // Refreshes the category row from the dialog's current selection.
                setCategoryData();
            }
        }
    };

    /**
     * Sends the post with masterInfo, the uploaded picture paths (an empty array for a video-only
     * post), the selected videos, the user id, the dialog's categories and the invited expert. It
     * can be reached from the pool thread or from the receiver, so the progress dialog is closed
     * through tv_send.post.
     */
    private void postingExpert(String[] path) {
        String url = ConstantsNew.BASE_URL + "forum/specialist_post/insert_post";
        String content = HttpParams.spInsertPost(masterInfo, path, filterVideos(),
                UserData.getUid(App.getContext()), categoryDialog.getAddData(),mInventUserId);
        MedicalRequest request = new MedicalRequest(url, content,new BaseParser(), new ICallBack() {
            @Override
            public void onRespose(BaseParser parser) {
                tv_send.post(new Runnable() {
                    @Override
                    public void run() {
                        dismissPd();
                    }
                });
                // Code "0" means success: the response's post_id and post_fst_img go to the expert
                // in a chat message, then the screen closes. Any other code only shows the server
                // tips and leaves the form filled for another try.
                if (TextUtils.equals(parser.getCode(), "0")) {
                    ToastView toast = new ToastView(parser.getTips());
                    toast.showCenter();
                    App.mSelectedImgs.clear();
                    JSONObject jsonObject= parser.getJsonObject().optJSONObject("response");
                    String postId=jsonObject.optString("post_id");
                    String img=jsonObject.optString("post_fst_img");
                    String msg= mMasterEditView.getText().toString();
                    sendMessage(postId,img,msg);
                    finish();
                } else {
                    ToastView toast = new ToastView(parser.getTips());
                    toast.showCenter();
                }
            }
        });
        HttpUtil.addRequest(request);
    }

    /**
     * Builds a CustomizeMessage from the post id, first image and description, and sends it into
     * the private conversation with mInventUserId. Nothing is sent when the IM is not logged in,
     * and a send error only produces a toast.
     */
    private void sendMessage(String postId,String img,String msg) {

        CustomizeMessage message = CustomizeMessage.obtain("1", img,postId, msg);

        if (RongYunUtil.isIMLogin()) {
            RongIM.getInstance().getRongIMClient().sendMessage(Conversation.ConversationType.PRIVATE, mInventUserId, message, null, null, new RongIMClient.SendMessageCallback() {
                @Override
                public void onError(Integer integer, RongIMClient.ErrorCode errorCode) {
                    ToastView toast = new ToastView("发送失败，请重试 错误码 " + errorCode);
                    toast.showCenter();
                    Log.d("ExtendProvider", "onError--" + errorCode);
                }

                @Override
                public void onSuccess(Integer integer) {
                    Log.d("ExtendProvider", "onSuccess--" + integer);
                }
            });
        }
    }

    /**
     * Each call to finish also clears App.mSelectedImgs, so picked media never carry over into the
     * next composer.
     */
    @Override
    public void finish() {
        super.finish();
        App.mSelectedImgs.clear();
    }


    /**
     * Shows the dialog's department names, trimming one trailing "、" so that "A、B、" reads "A、B".
     * An empty name resets the icon and clears the label.
     */
    private void setCategoryData() {
        String department = categoryDialog.getDepartmentName();
        L.e("setCategoryData " + department + "  " + categoryDialog.getAddData());
        if (!TextUtils.isEmpty(department)) {
            iv_category.setImageResource(R.drawable.icon_cateory_selected);
            if (department.endsWith("、")) {
                department = department.substring(0, department.length() - 1);
            }
            tv_category_content.setText(department);
        } else {
            iv_category.setImageResource(R.drawable.icon_cateory_normal);
            tv_category_content.setText("");
        }
    }


    /**
     * Pager over the pre-built views in viewList. Each view is its own page key, which is why
     * isViewFromObject compares by identity and instantiateItem returns the view it added.
     */
    private class EditPageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return viewList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {

            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the same view that instantiateItem added, so it can be added again if the
            // page comes back.
            container.removeView(viewList.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(viewList.get(position));
            return viewList.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return "";
        }

    }

}
