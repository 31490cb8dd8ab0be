/*
 * Lets the user submit identity verification, here mainly with a photo. Tapping the image area
 * sets the camera type and starts capture. onActivityResult then loads a preview and records the
 * photo's path and name. The next button runs gotoVerify, which checks that the cached profile has
 * a phone number. For the photo type it uploads the picture and passes the first returned URL to
 * requestVerify, which posts the profile fields. On success it marks the user's status, broadcasts
 * the change, returns RESULT_OK and finishes. The state shared between these steps is type,
 * cameraFilePath/cameraFileName and the profile reloaded in onResume.
 */
package com.ralmetix.medicalimaging.activity.usercenter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.base.BaseActivity;
import com.ralmetix.medicalimaging.app.App;
import com.ralmetix.medicalimaging.bean.usercenter.UserData;
import com.ralmetix.medicalimaging.bean.usercenter.UserInfoDetail;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpParams;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.MedicalRequest;
import com.ralmetix.medicalimaging.utils.BitmapUtil;
import com.ralmetix.medicalimaging.utils.CommonUtil;
import com.ralmetix.medicalimaging.utils.Constants;
import com.ralmetix.medicalimaging.utils.ConstantsNew;
import com.ralmetix.medicalimaging.utils.DensityUtil;
import com.ralmetix.medicalimaging.utils.L;
import com.ralmetix.medicalimaging.utils.PhotoUtil;
import com.ralmetix.medicalimaging.utils.SpDefaultUtil;
import com.ralmetix.medicalimaging.utils.UMUtil;
import com.ralmetix.medicalimaging.utils.posting.UploadImageUtil;
import com.ralmetix.medicalimaging.widget.MyDialog;
import com.ralmetix.medicalimaging.widget.ToastView;
import com.ralmetix.medicalimaging.widget.imagepicker.PhotoInfo;

import java.io.File;

/**
 * 用户认证信息设置 手机号认证，照片认证
 */
public class UserInfoVerifyActivity extends BaseActivity {

    /**
     * Profile snapshot reloaded on every onResume; gotoVerify and requestVerify read the phone,
     * sex, name, hospital, thread and title from it.
     */
    private UserInfoDetail mInfoDetail = null;

    public static final int REQUEST_CODE_VERIFY_INFO = 3;
    /**
     * Type values are sent to the server as text through String.valueOf(type), so the camera type
     * goes out as "2".
     */
    public static final int VERIFY_TYPE_PHONE = 1;
    public static final int VERIFY_TYPE_CAMERA = 2;
    // 认证类型：0 未选择，VERIFY_TYPE_PHONE 或 VERIFY_TYPE_CAMERA
    private int type = 0;
    private MyDialog dialog;
    /**
     * Set together with cameraFilePath after a capture and cleared together by the delete button;
     * photo submission needs both to be non-empty.
     */
    private String cameraFileName;
    String cameraFilePath;//相机照相照片路径

    /**
     * Serves both as the capture trigger and as the preview of the taken photo.
     */
    private ImageView cameraShowIV;
    private ImageView delView;

    /**
     * <p>
     * 界面
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this comes before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ralmetix_userinfo_verify);
        initView();
    }

    @Override
    protected void onResume() {
        // Page analytics start; paired with the end call in onPause.
        UMUtil.onPageStart("verification_view");
        super.onResume();
        // Reloaded here so a phone number bound on another screen while this one was paused is
        // seen when gotoVerify checks it.
        mInfoDetail = UserData.getUserInfoDetail(this);
    }

    @Override
    protected void onPause() {
        UMUtil.onPageEnd("verification_view");
        super.onPause();
    }

    /**
     * <p>
     * 基本界面view布局
     */
    private void initView() {
        // Closes any progress dialog from the base activity before the screen is used.
        dismissPd();
        initTitleView();
        cameraShowIV = (ImageView) findViewById(R.id.verify_camera_show);
        delView = (ImageView) findViewById(R.id.iv_del);
        delView.setOnClickListener(this);
        cameraShowIV.setOnClickListener(this);
    }

    private void initTitleView() {
        ImageView mBackView = (ImageView) findViewById(R.id.iv_title_left);
        mBackView.setOnClickListener(this);
        findViewById(R.id.btn_next).setOnClickListener(this);
        // Hides the arrow button and the phone and camera option rows, leaving the photo area as
        // the way to choose a type.
        for (int id : new int[]{R.id.tvTitleArrowBtnLeft, R.id.verify_phone, R.id.verify_camera, R.id.verify_phone_get, R.id.verify_camera_get}) findViewById(id).setVisibility(View.GONE);
    }

    /**
     * <p>
     * 按钮点击事件
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_title_left:
                finish();
                break;
            case R.id.verify_camera_show:
                // The type is set before capture starts. If capture is cancelled, next still
                // reaches gotoVerify, which then rejects the missing photo with "请先拍照".
                type = VERIFY_TYPE_CAMERA;
                CommonUtil.takeVerifyPhoto(this);
                break;
            case R.id.iv_del:
                // Restores the placeholder and clears the path and name but keeps type as camera,
                // so pressing next afterwards asks for a photo again.
                cameraShowIV.setImageResource(R.drawable.userinfo_verify_camera_send_bg);
                delView.setVisibility(View.GONE);
                cameraFilePath = null;
                cameraFileName = null;
                break;
            case R.id.btn_next:
                // Zero means no verification type has been chosen yet.
                if (type == 0) {
                    new ToastView(this, R.string.userinfo_verify_unselect).show();
                } else {
                    gotoVerify();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result with request code 10001 is handled; a cancelled or different
        // result leaves the preview and state as they were.
        if (requestCode == 10001
                && resultCode == RESULT_OK) {
            // The camera output is read from PhotoUtil's fixed save file; if that file is missing,
            // the small bitmap in the result extras is used instead.
            File file = PhotoUtil.getCameraAuthenticateSaveFile();
            L.i("path: " + file.getAbsolutePath());
            if (file.exists()) {
                // The preview is decoded at 118 x 148 dp converted to pixels, about 236 x 296 px
                // at density 2, rather than at full size.
                Bitmap bitmap = BitmapUtil.getThumbnail(file.getAbsolutePath(), DensityUtil.dip2px(App.getContext(),118), DensityUtil.dip2px(App.getContext(),148));
                // When the file reports a positive rotation, only the preview bitmap is rotated;
                // the uploaded file is sent from its path unchanged.
                int degree = PhotoUtil.readPictureDegree(file.getAbsolutePath());
                if (degree > 0)
                    bitmap = PhotoUtil.rotaingImageView(degree, bitmap);
                cameraFilePath = file.getAbsolutePath();
                cameraFileName = file.getName();

                cameraShowIV.setImageBitmap(bitmap);
                cameraShowIV.setVisibility(View.VISIBLE);
                delView.setVisibility(View.VISIBLE);
                type = VERIFY_TYPE_CAMERA;
            } else if (data != null && data.getExtras() != null) {
                Bitmap bitmap = (Bitmap) data.getExtras().get("data");
                cameraShowIV.setImageBitmap(bitmap);
                cameraShowIV.setVisibility(View.VISIBLE);
                delView.setVisibility(View.VISIBLE);
                type = VERIFY_TYPE_CAMERA;
            }
        }
    }

    /**
     * 提交认证信息 <br>
     */
    private void gotoVerify() {
        // The phone number is required for both types and is checked first, before any progress or
        // upload.
        if (TextUtils.isEmpty(mInfoDetail.getCellphone())) {
            Toast.makeText(getApplicationContext(), "手机号不能为空，请到个人资料页绑定手机号码", Toast.LENGTH_SHORT).show();
        } else if (type == VERIFY_TYPE_PHONE) {
            // Progress is shown before the request; the response callback dismisses it.
            showProgress();
            requestVerify(null);
        } else if (TextUtils.isEmpty(cameraFilePath) || TextUtils.isEmpty(cameraFileName)) {
            Toast.makeText(getApplicationContext(), "请先拍照", Toast.LENGTH_SHORT).show();
        } else {
            showProgress();
            requestVerifyWithPic();
        }
    }

    /**
     * 上传认证照片后请求用户信息认证
     */
    private void requestVerifyWithPic() {
        PhotoInfo info = new PhotoInfo();
        info.setPathAbsolute(cameraFilePath);
        info.setFileName(cameraFileName);
        UploadImageUtil verifyUrl = new UploadImageUtil();
        verifyUrl.setExpertType(2);
        verifyUrl.uploadImage(info);
        verifyUrl.setUpLoadCallBack(new UploadImageUtil.UpLoadCallBack() {
            @Override
            public void response(String[] urls) {
                // A null or empty URL array counts as failure, so progress is closed and an error
                // is shown; otherwise only the first URL is sent on.
                if (urls == null || urls.length == 0) {
                    dismissPd();
                    ToastView view = new ToastView("上传失败");
                    view.showCenter();
                } else {
                    requestVerify(urls[0]);
                }
            }
        });
    }

    /**
     * picUrl is null for the phone type and holds the uploaded image URL for the photo type.
     */
    private void requestVerify(String picUrl) {
        String title = mInfoDetail.getPost_title();
        // A thread value of "-1" replaces the profile's post title with "医学生" in the request.
        if(TextUtils.equals(mInfoDetail.getThread(),"-1")){
            title = "医学生";
        }
        MedicalRequest mMedicalRequest = new MedicalRequest<BaseParser>(ConstantsNew.BASE_URL
                + "verified/insert_verified_log",
                HttpParams.verifyJson(String.valueOf(type),mInfoDetail.getSex(),mInfoDetail.getTruename(),
                        mInfoDetail.getPractice_hospital(), mInfoDetail.getHospital_code(),mInfoDetail.getThread(),
                        title, picUrl),
                new BaseParser(), new ICallBack() {

            @Override
            public void onRespose(BaseParser response) {
                dismissPd();
                // A code of "0" means success; any other code shows the server's tips and keeps
                // the screen open so the user can retry.
                if (TextUtils.equals(response.getCode(), "0")) {
                    // The first-verify preference is switched to false once and stays false on
                    // later successes.
                    if ((Boolean)SpDefaultUtil.get("first_verify", true)) {
                        SpDefaultUtil.put("first_verify", false);
                    }
                    // The local verify status becomes "2" at once, and the local broadcast tells
                    // in-process listeners to refresh their verification display.
                    UserData.setVerifyStatus("2");
                    LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(App.getContext());
                    localBroadcastManager.sendBroadcast(new Intent(Constants.VERIFY_STATUS_NOTITY));
                    ToastView toast = new ToastView(UserInfoVerifyActivity.this,getString(R.string.userinfo_verify_succeed));
                    toast.showCenter();
                    // RESULT_OK tells the launching screen that the submission was accepted before
                    // this one closes.
                    setResult(RESULT_OK);
                    finish();
                } else {
                    Toast.makeText(getApplicationContext(), response.getTips(), Toast.LENGTH_SHORT).show();
                }
            }
        });
        // The request is only queued here; its outcome arrives later in onRespose.
        HttpUtil.addRequest(mMedicalRequest);
    }
}
