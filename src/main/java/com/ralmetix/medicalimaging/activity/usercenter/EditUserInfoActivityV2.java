/*
 * Runs the screen that edits the signed-in user's profile. It loads the stored profile detail and
 * builds one tappable row per field in four sections: top, important, normal and other. Each tap
 * opens a child editor or picker started for a result. onActivityResult writes each returned value
 * into the row's text view, found by its child index in its section, and into the shared profile
 * object, and sets a flag for an important or normal change. Picking a department relabels the
 * rows that depend on whether it is a student role, and back sends changed data to the server
 * through editUserInfo.
 */
package com.ralmetix.medicalimaging.activity.usercenter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.util.LogUtils;
import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.ActivitySelectProfession;
import com.ralmetix.medicalimaging.activity.D0_SpecialtyActivity;
import com.ralmetix.medicalimaging.activity.base.BaseActivity;
import com.ralmetix.medicalimaging.bean.usercenter.EditUserInfoBean;
import com.ralmetix.medicalimaging.bean.usercenter.UserData;
import com.ralmetix.medicalimaging.bean.usercenter.UserInfoDetail;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.manager.UserCenterRequestParams;
import com.ralmetix.medicalimaging.utils.AppUtils;
import com.ralmetix.medicalimaging.utils.ConfigUtil;
import com.ralmetix.medicalimaging.utils.GsonUtils;
import com.ralmetix.medicalimaging.utils.ImageSelectTools;
import com.ralmetix.medicalimaging.utils.posting.UploadImageUtil;
import com.ralmetix.medicalimaging.widget.MyDialog;
import com.ralmetix.medicalimaging.widget.ToastView;
import com.ralmetix.medicalimaging.widget.imagepicker.PhotoInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * <p>
 * 修改个人资料V2版
 * </p>
 */
public class EditUserInfoActivityV2 extends BaseActivity {


    /**
     * 当前页面不做封装每一项的类，用一个统一封装的类
     */
    private LinearLayout topContentLayout;
    /**
     * Rows are added to each section in a fixed order, and onActivityResult and changeItemForRole
     * reach rows by child index, so adding or reordering rows shifts those indexes.
     */
    private LinearLayout importantContentLayout;
    private LinearLayout normalContentLayout;
    private LinearLayout otherContentLayout;
    /***********************
     * 常量定义
     **************************/
    public static final int INFO_TYPE_NICK = 2;           //昵称
    /**
     * Type codes are grouped by tens per section: top 2, important 10 to 13, normal 20 to 27,
     * other 30. onActivityResult subtracts 10, 20 or 21 from some codes to get a row index, e.g.
     * INFO_TYPE_RANK 13 - 10 gives row 3 of the important section.
     */
    public static final int INFO_TYPE_NAME = 10;           //真实姓名
    public static final int INFO_TYPE_HOSPITAL = 11;      //执业医院
    public static final int INFO_TYPE_ROLE = 12;          //医学分科
    public static final int INFO_TYPE_RANK = 13;          //职称
    public static final int INFO_TYPE_SEX = 20;           //（普通）性别
    public static final int INFO_TYPE_AGE = 21;           //（普通）年龄
    public static final int INFO_TYPE_EMAIL = 22;           //（普通）Email
    public static final int INFO_TYPE_PHONE = 23;             //（普通）手机号
    public static final int INFO_TYPE_SCHOOL = 24;             //（普通）毕业院校
    public static final int INFO_TYPE_ADRESS = 25;         //（普通）通信地址
    public static final int INFO_TYPE_POSTCODE = 26;      //（普通）邮编
    public static final int EDUCATION_BACKGROUND = 27;    //（普通）学历背景
    public static final int INFO_TYPE_UPDATE_PASSWORD = 30;    //（其他）修改密码
    /**
     * Request codes for the child screens; INFO_TYPE_ROLE (12) also serves as the department
     * picker's request code, and 10001 to 10003 come back from the avatar pick and crop flow.
     */
    public static final int REQUEST_CODE_NORMAL = 100;
    public static final int REQUEST_CODE_PHONE = 101;
    public static final int REQUEST_CODE_HOSPITAL = 102;
    public static final int SELECT_POSTTITLE = 103;

    /*******************
     * Global Param
     *******************/
    private UserInfoDetail mInfoDetail;
    /**
     * Profile being edited; rows read it when built, result handlers write into it, and
     * saveUserInfo sends it and replaces it with the server's copy on success.
     */
    private ImageView mUserHeader;
    private ImageSelectTools mImageSelectTools;
    /**
     * Avatar URL sent with every save; starts as the stored one and becomes the uploaded URL after
     * a successful upload.
     */
    private String headIconUrl;
    /**
     * Set once any important field differs from its loaded value and never cleared; decides
     * whether back goes through the confirmation dialog.
     */
    private boolean isUpdateImportant = false;//是否修改了重要信息
    /**
     * Set by every OK result from the generic editor, even when the value is unchanged, so back
     * then saves instead of just finishing.
     */
    private boolean isUpdateNormal = false;//是否修改了普通信息

    /**
     * Created on first need and reused for later back presses.
     */
    private MyDialog dialog = null;
    /**
     * Loaded values of the important fields, compared by checkIsUpdateImportant; oCellPhone
     * decides whether the phone is sent on save.
     */
    private String oTrueName;
    private String oHostPital;
    private String oThread_name;
    private String oPost_title;
    /**
     * Department id; isStudent tests it to choose between the major and post-title flows, and it
     * is replaced when a department is picked.
     */
    private String roleId;
    private String oCellPhone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature has to be requested before content is set, so this comes before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ralmetix_edituserinfo_layout_v2);
        // initData runs before initView because the avatar and every row read mInfoDetail.
        initData();
        initView();
    }

    private void initView() {
        // Hides the progress dialog, if any, before the views are built.
        dismissPd();
        initTitleView();
        mImageSelectTools = new ImageSelectTools(this);
        mUserHeader = (ImageView) findViewById(R.id.user_header);
        // The avatar is drawn from the stored head icon URL with the shared circular display
        // options.
        ImageLoader.getInstance().displayImage(mInfoDetail.getHead_ico(), mUserHeader, AppUtils.avatorCircleOptions);
        // Tapping the avatar row goes through onClick to the image select dialog.
        findViewById(R.id.user_header_layout).setOnClickListener(this);
        initItemUI();
    }

    private void initTitleView() {
        findViewById(R.id.iv_title_left).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_title)).setText("编辑资料");
    }

    private void initItemUI() {
        topContentLayout = (LinearLayout) findViewById(R.id.ll_top);
        importantContentLayout = (LinearLayout) findViewById(R.id.userinfo_important_content);
        normalContentLayout = (LinearLayout) findViewById(R.id.userinfo_normal_content);
        otherContentLayout = (LinearLayout) findViewById(R.id.userinfo_other_content);

        UserInfoItemView nickInfo = getTopItemView("昵称", mInfoDetail.getUsername(), INFO_TYPE_NICK);
        // The last row of a section hides its own divider, and a separately inflated line is
        // appended after it instead.
        nickInfo.getmLineView().setVisibility(View.GONE);
        //再添加一个 line
        topContentLayout.addView(insertLine(topContentLayout));
        // Original values are kept before any edit so later results can be compared against them.
        oTrueName = mInfoDetail.getTruename();
        oHostPital = mInfoDetail.getPractice_hospital();
        oThread_name = mInfoDetail.getThread_name();
        oPost_title = mInfoDetail.getPost_title();
        oCellPhone = mInfoDetail.getCellphone();
        UserInfoItemView trueNameItem = getImportantItemView("真实姓名", mInfoDetail.getTruename(), INFO_TYPE_NAME);
        // Red titles mark the required rows.
        trueNameItem.getTitle().setTextColor(
                getResources().getColor(R.color.color_text_red)); //不可为空
        UserInfoItemView hospitalItem = getImportantItemView("执业医院", mInfoDetail.getPractice_hospital(), INFO_TYPE_HOSPITAL);
        hospitalItem.getTitle().setTextColor(
                getResources().getColor(R.color.color_text_red)); //不可为空
        UserInfoItemView threadItem = getImportantItemView("科室", mInfoDetail.getThread_name(), INFO_TYPE_ROLE);
        threadItem.getTitle().setTextColor(
                getResources().getColor(R.color.color_text_red)); //不可为空

        // Called with isUpdateValue false so the rank or major row and the first four normal rows
        // exist before address and postcode are appended.
        changeItemForRole(mInfoDetail.getThread_name(), false);    //重要数据的UI设定


        // The address row shows the profile's hospital field, and the address result writes back
        // into that same field.
        getNormalItemView("通信地址", mInfoDetail.getHospital(), INFO_TYPE_ADRESS);    //通信地址

        UserInfoItemView postCodeItem = getNormalItemView("邮编", mInfoDetail.getZip_code(), INFO_TYPE_POSTCODE);    //邮编
        postCodeItem.getmLineView().setVisibility(View.GONE);
        //添加line
        normalContentLayout.addView(insertLine(normalContentLayout));
        // An empty value leaves the row's content at the layout default.
        UserInfoItemView changePwdItem = getOtherItemView("修改密码", "", INFO_TYPE_UPDATE_PASSWORD);    //修改密码
        changePwdItem.getmLineView().setVisibility(View.GONE);
        otherContentLayout.addView(insertLine(otherContentLayout));
    }


    /**
     * 根据角色改变UI布局
     *
     * @param isUpdateValue 是否修改了数据
     */
    private void changeItemForRole(String roleValue, boolean isUpdateValue) {
        // An empty role at load adds the rows of the other roles, so a department picked later
        // finds them to relabel.
        if (TextUtils.isEmpty(roleValue) && isUpdateValue) return;
        // Student mode is chosen here by comparing the department name with two string resources,
        // while the click and save paths use isStudent on the id. On update only the texts of
        // existing rows at index 3 change; on first build the rows are added.
        if (getString(R.string.yixuesheng).equals(roleValue) || getString(R.string.shixiyisheng).equals(roleValue)) {
            //医学生
            if (isUpdateValue) {
                //修改专业方向
                View specialty = importantContentLayout.getChildAt(3);
                ((TextView) specialty.findViewById(R.id.item_title)).setText("专业方向");
                ((TextView) specialty.findViewById(R.id.item_title)).setTextColor(getResources().getColor(R.color.color_text_dark_black));
                ((TextView) specialty.findViewById(R.id.item_content)).setText(mInfoDetail.getMajor());
                //配置院校
                View school = normalContentLayout.getChildAt(3);
                ((TextView) school.findViewById(R.id.item_title)).setText("就读院校");
                ((TextView) school.findViewById(R.id.item_content)).setText(mInfoDetail.getAcademy());
            } else {
                // Major reuses the INFO_TYPE_RANK code, so its clicks and results go through the
                // rank row's handlers.
                UserInfoItemView specialtyItem = getImportantItemView("专业方向", mInfoDetail.getMajor(), INFO_TYPE_RANK);
                specialtyItem.getmLineView().setVisibility(View.GONE);
                //再添加一个line
                importantContentLayout.addView(insertLine(importantContentLayout));

                //性别
                if (TextUtils.isEmpty(mInfoDetail.getSex()) || TextUtils.equals(mInfoDetail.getSex(), "3")) {
                    getNormalItemView("性别", null, INFO_TYPE_SEX);
                } else {
                    getNormalItemView("性别", Integer.parseInt(mInfoDetail.getSex()) == 1 ? "男" : "女", INFO_TYPE_SEX);
                }
                getNormalItemView("年龄", mInfoDetail.getAge(), INFO_TYPE_AGE);    //年龄

                //学历背景
                setEducationItem();
                getNormalItemView("就读院校", mInfoDetail.getAcademy(), INFO_TYPE_SCHOOL);
            }

        } else {
            //其他角色
            if (isUpdateValue) {//非医学生时的UI刷新
                //修改职称
                View rankItem = importantContentLayout.getChildAt(3);
                ((TextView) rankItem.findViewById(R.id.item_title)).setText("职称");
                ((TextView) rankItem.findViewById(R.id.item_title)).setTextColor(getResources().getColor(R.color.color_text_red));
                ((TextView) rankItem.findViewById(R.id.item_content)).setText(mInfoDetail.getPost_title());
                //配置院校
                View school = normalContentLayout.getChildAt(3);
                ((TextView) school.findViewById(R.id.item_title)).setText("毕业院校");
                ((TextView) school.findViewById(R.id.item_content)).setText(mInfoDetail.getAcademy());
            } else {
                UserInfoItemView rankItem = getImportantItemView("职称", mInfoDetail.getPost_title(), INFO_TYPE_RANK);
                rankItem.getTitle().setTextColor(getResources().getColor(R.color.color_text_red)); //不可为空
                rankItem.getmLineView().setVisibility(View.GONE);
                //再添加一个line
                importantContentLayout.addView(insertLine(importantContentLayout));

                //性别
                if (!TextUtils.isEmpty(mInfoDetail.getSex()) && !TextUtils.equals(mInfoDetail.getSex(), "3")) {
                    getNormalItemView("性别", Integer.parseInt(mInfoDetail.getSex()) == 1 ? "男" : "女", INFO_TYPE_SEX);
                } else
                    getNormalItemView("性别", "女", INFO_TYPE_SEX);

                getNormalItemView("年龄", mInfoDetail.getAge(), INFO_TYPE_AGE);    //年龄
                //学历背景
                setEducationItem();
                getNormalItemView("毕业院校", mInfoDetail.getAcademy(), INFO_TYPE_SCHOOL);
            }
        }
    }

    /**
     * 设置学历背景item的UI
     */
    private void setEducationItem() {
        // setItem skips empty values, so the content is set again directly to match the profile
        // even when education is empty.
        educationItemLayout = getNormalItemView("学历", mInfoDetail.getEducation(), EDUCATION_BACKGROUND);
        educationItemLayout.getContent().setText(mInfoDetail.getEducation());
    }

    /**
     * 顶部数据
     *
     * @param title
     * @param value
     * @param type
     * @return
     */
    private UserInfoItemView getTopItemView(String title, String value, int type) {
        // Creates a top-section row, wires a click listener that switches on the row's type code,
        // appends the row and returns it for further styling; the other section builders follow
        // the same pattern, and unknown types ignore clicks.
        final UserInfoItemView item = new UserInfoItemView(topContentLayout, this, type);
        item.setItem(title, value);
        item.getBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (item.getItemType()) {
                    case INFO_TYPE_NICK:
                        // Current title and content are passed so the editor opens prefilled; the
                        // result comes back under REQUEST_CODE_NORMAL.
                        gotoDetail(item.getItemType(), item.getTitle().getText().toString(), item.getContent().getText().toString());//进入编辑框
                        break;
                    default:
                        break;
                }
            }
        });
        topContentLayout.addView(item.getLayout());
        return item;
    }

    /**
     * 插入分割线
     *
     * @return
     */
    private View insertLine(ViewGroup parentVG) {
        // Inflated without attaching, so the caller appends it at the end of the section.
        View lineView = LayoutInflater.from(this).inflate(R.layout.line_layout, parentVG, false);
        return lineView;
    }

    /**
     * 重要数据
     *
     * @param title
     * @param value
     * @param type
     * @return
     */
    private UserInfoItemView getImportantItemView(String title, String value, int type) {
        // Important-section rows; their results feed checkIsUpdateImportant.
        final UserInfoItemView item = new UserInfoItemView(importantContentLayout, this, type);
        item.setItem(title, value);
        item.getBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (item.getItemType()) {
                    case INFO_TYPE_NAME://真实姓名
                        gotoDetail(item.getItemType(), item.getTitle().getText().toString(), item.getContent().getText().toString());//进入编辑框
                        break;
                    case INFO_TYPE_HOSPITAL: //执业医院
                        // The hospital picker returns a name and a code under
                        // REQUEST_CODE_HOSPITAL.
                        gotoHospital(item.getItemType(), item.getTitle().getText().toString());
                        break;
                    case INFO_TYPE_ROLE://角色
                        gotoRole();
                        break;
                    case INFO_TYPE_RANK://职称
                        //判断是否是医学生，是的话跳转特殊界面
                        if (isStudent(roleId)) {
                            gotoDetail(item.getItemType(), item.getTitle().getText().toString(), item.getContent().getText().toString());
                        } else {
                            Intent intent = new Intent(EditUserInfoActivityV2.this, ActivitySelectProfession.class);
                            startActivityForResult(intent, SELECT_POSTTITLE);
                        }
                        break;
                    default:
                        break;
                }
            }
        });
        importantContentLayout.addView(item.getLayout());
        return item;
    }


    /**
     * 普通数据
     *
     * @param title
     * @param value
     * @param type
     * @return
     */
    private UserInfoItemView getNormalItemView(String title, String value, int type) {
        // Normal-section rows; their results set isUpdateNormal.
        final UserInfoItemView item = new UserInfoItemView(normalContentLayout, this, type);
        item.setItem(title, value);
        item.getBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (item.getItemType()) {
                    case INFO_TYPE_PHONE: //手机
                        // The phone screen answers with result code 1111 under REQUEST_CODE_PHONE.
                        Intent intent = new Intent(EditUserInfoActivityV2.this, UpdatePhoneNumActivity.class);
                        startActivityForResult(intent, REQUEST_CODE_PHONE);
                        break;
                    case INFO_TYPE_SEX:
                    case INFO_TYPE_AGE:
                    case INFO_TYPE_ADRESS:
                    case INFO_TYPE_POSTCODE:
                        gotoDetail(item.getItemType(), item.getTitle().getText().toString(), item.getContent().getText().toString());//进入编辑框
                        break;
                    case INFO_TYPE_SCHOOL: //毕业院校
                        gotoSchool(item.getItemType(), item.getTitle().getText().toString()); //跳转至学校
                        break;
                    case EDUCATION_BACKGROUND://学历信息
                        // Education is picked in a dialog inside this screen and saved at once.
                        showEducationDialog();
                        break;
                    default:
                        break;
                }
            }
        });
        normalContentLayout.addView(item.getLayout());
        return item;
    }

    /**
     * 其他数据
     *
     * @param title
     * @param value
     * @param type
     * @return
     */
    private UserInfoItemView getOtherItemView(String title, String value, int type) {
        // Other-section rows; the password screen is started without a result, so it touches no
        // change flag.
        final UserInfoItemView item = new UserInfoItemView(otherContentLayout, this, type);
        item.setItem(title, value);
        item.getBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (item.getItemType()) {
                    case INFO_TYPE_UPDATE_PASSWORD: //密码
                        Intent intent = new Intent(EditUserInfoActivityV2.this, ChangerPassworkActivity.class);
                        startActivity(intent);
                        break;
                    default:
                        break;
                }
            }
        });
        otherContentLayout.addView(item.getLayout());
        return item;
    }

    /**
     * Reads the stored profile detail; the head icon URL and department id are copied so they can
     * change on their own before saving.
     */
    private void initData() {
        mInfoDetail = UserData.getUserInfoDetail(this);
        headIconUrl = mInfoDetail.getHead_ico();
        roleId = mInfoDetail.getThread();
    }

    /**
     * 跳转到编辑窗体
     *
     * @param type
     * @param title
     * @param value
     */
    private void gotoDetail(int type, String title, String value) {
        // The type extra has to come back in the result, because onActivityResult picks the row by
        // that type and not by the request code.
        Intent intent = new Intent(this, EditUserInfoDetailActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("title", title);
        intent.putExtra("value", value);
        startActivityForResult(intent, REQUEST_CODE_NORMAL);
    }

    /**
     * 角色选择
     */
    private void gotoRole() {
        Intent intent = new Intent(this, D0_SpecialtyActivity.class);
        // The role type code doubles as the request code.
        startActivityForResult(intent, INFO_TYPE_ROLE);
    }

    /**
     * 省市区和医院选择
     *
     * @param type
     * @param title
     */
    private void gotoHospital(int type, String title) {
        Intent intent = new Intent(this, EditUserInfoHospitalActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("title", title);
        startActivityForResult(intent, REQUEST_CODE_HOSPITAL);
    }

    /**
     * 跳转至学校页面
     *
     * @param type
     * @param title
     */
    private void gotoSchool(int type, String title) {
        Intent intent = new Intent(this, EditUserInfoSchoolActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("title", title);
        // School shares REQUEST_CODE_NORMAL, so it is routed by the type INFO_TYPE_SCHOOL it
        // returns.
        startActivityForResult(intent, REQUEST_CODE_NORMAL);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_title_left:
                // Result 10008 is set before any branch, so the caller gets it whether the screen
                // finishes now or after saving.
                setResult(10008);
                // An important change with a verify status other than "1" asks for confirmation
                // first. Verified accounts, or normal-only changes, save directly and finish after
                // a successful response; with no change the screen just closes.
                if (isUpdateImportant) {
                    if (!TextUtils.equals(UserData.getVerifyStatus(), "1")) {
                        alertDialog();
                    } else {
                        saveUserInfo(false);
                    }
                } else if (isUpdateNormal) {
                    saveUserInfo(false);
                } else {
                    finish();
                }
                break;
            case R.id.user_header_layout: //上传头像
                // Camera and gallery results come back as 10001 and 10002, and the crop result as
                // 10003.
                mImageSelectTools.showImageSelectDialog(this);
                break;

        }

    }

    /**
     * 弹出提示框
     */
    private void alertDialog() {
        // Built once; the listeners refer to this same dialog on later shows.
        if (dialog == null) {
            dialog = new MyDialog(this, "提示", "由于您修改了重要信息，需要工作人员与您再次确认");
            dialog.negative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Declining drops all edits and closes without saving.
                    dialog.dismiss();
                    finish();
                }
            });
            dialog.positive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // Confirming validates the required fields before saving.
                    saveAndReturn();
                }
            });

        }
        dialog.show();
    }


    /**
     * 如果angelid是医学生的ID，分别去保存专业方向或别的信息，而不是直接去保存职称或者毕业院校
     *
     * @param angelId
     * @param value
     * @param type
     */
    private void saveValueForRole(String angelId, String value, int type) {
        // Without a department id nothing is stored, though the row text may already show the
        // value. For a student the rank code stores the major and the school code the academy; for
        // others only the school is stored here, since the post title is stored by the
        // SELECT_POSTTITLE handler.
        if (TextUtils.isEmpty(angelId)) return;
        if (isStudent(angelId)) {
            if (type == INFO_TYPE_RANK) {
                mInfoDetail.setMajor(value);
            } else if (type == INFO_TYPE_SCHOOL) {
                mInfoDetail.setAcademy(value);
            }
        } else {
            if (type == INFO_TYPE_SCHOOL) {
                mInfoDetail.setAcademy(value);
            }
        }
    }

    /**
     * 校验必填项后保存userinfo
     */
    private void saveAndReturn() {
        // Checks run in order and each overwrites the toast, so the last failing one is shown:
        // with both the department and the real name empty, only the name message appears. Any
        // failure keeps the screen open without saving.
        ToastView toastView = null;
        if (TextUtils.isEmpty(mInfoDetail.getThread_name())) {
            toastView = new ToastView(this, getString(R.string.userjuese_empty_tip));
        }
        if (TextUtils.isEmpty(mInfoDetail.getUsername())) {
            toastView = new ToastView(this, "昵称不能为空...");
        }
        if (TextUtils.isEmpty(mInfoDetail.getTruename())) {
            toastView = new ToastView(this, "姓名不能为空...");
        }
        if (toastView != null) {
            toastView.showCenter();
        } else {
            saveUserInfo(false);
        }

    }


    /**
     * 保存所有修改后的用户信息
     */
    private void saveUserInfo(final boolean isUploadHeadIcon) {
        // The phone is sent only when it differs from the loaded one; otherwise an empty string is
        // passed.
        String mobileNum = "";
        if (!TextUtils.equals(mInfoDetail.getCellphone(), oCellPhone)) {
            mobileNum = mInfoDetail.getCellphone();
        }
        // Progress stays until the response arrives; dismissPd runs first in the callback for both
        // outcomes.
        showProgress(R.string.hold_on, true);
        UserCenterRequestParams.editUserInfo("", mInfoDetail, headIconUrl, mobileNum, "", new ICallBack() {
            @Override
            public void onRespose(BaseParser response) {
                dismissPd();
                // Code "0" means success; the returned profile then replaces both the stored copy
                // and mInfoDetail, so later edits build on the server's data.
                if (TextUtils.equals(response.getCode(), "0")) {
                    try {
                        EditUserInfoBean mJsonData = GsonUtils.getInstance().fromJson(response.getString(), EditUserInfoBean.class);
                        if (mJsonData.getUserinfo() != null) {
                            UserData.saveUserDetailInfoAfterModify(EditUserInfoActivityV2.this, mJsonData.getUserinfo());
                            mInfoDetail = mJsonData.getUserinfo();
                            new ToastView("修改成功").showCenter();
                        }
                        // Avatar and education saves pass true and keep the screen open;
                        // back-triggered saves finish it with result 10008.
                        if (!isUploadHeadIcon) {
                            setResult(10008);
                            finish();
                        }
                    } catch (Exception e) {
                        // A parse failure is only printed; the screen then stays open.
                        e.printStackTrace();
                    }
                } else {
                    // On failure the server's tips are shown and the screen stays open with the
                    // edits kept.
                    new ToastView(response.getTips()).showCenter();
                }

            }
        });
    }

    private boolean isStudent(String angel_id) {
        // Only ids "-1" and "-2" count as student roles; null is not one.
        return "-1".equals(angel_id) || "-2".equals(angel_id);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Each case writes the returned value into the matching row by section index and into
        // mInfoDetail; results that are not accepted leave both untouched.
        switch (requestCode) {
            // Request code -1 with OK ends this screen with result 10008.
            case -1:
                if (resultCode == RESULT_OK) {
                    setResult(10008);
                    finish();
                }
                break;
            case REQUEST_CODE_NORMAL:// 昵称，就读院校，通信地址，邮编，性别
                if (resultCode == RESULT_OK) {
                    // The editor returns the edited value and the type it was opened with; the
                    // type picks the row.
                    Bundle mResultData = data.getExtras();
                    String value = mResultData.getString("value");
                    int order = mResultData.getInt("type");
                    TextView valueTV = null;
                    isUpdateNormal = true;
                    switch (order) {
                        case INFO_TYPE_NICK://昵称
                            valueTV = (TextView) topContentLayout.getChildAt(order).findViewById(R.id.item_content);
                            valueTV.setText(value);
                            mInfoDetail.setUsername(value);
                            break;
                        case INFO_TYPE_SCHOOL: //就读院校
                            // School code 24 - 21 gives row 3, the school row.
                            valueTV = (TextView) normalContentLayout.getChildAt(order - 21).findViewById(R.id.item_content);
                            valueTV.setText(value);
                            saveValueForRole(roleId, value, order);
                            break;
                        case INFO_TYPE_ADRESS: //通信地址
                            // Address is counted from the end. With seven normal children (six
                            // rows and a trailing line), 7 - 3 gives row 4; postcode uses 7 - 2,
                            // row 5.
                            valueTV = (TextView) normalContentLayout.getChildAt(normalContentLayout.getChildCount() - 3).findViewById(R.id.item_content);
                            if (valueTV != null) {
                                valueTV.setText(value);
                            }
                            mInfoDetail.setHospital(value);
                            break;
                        case INFO_TYPE_POSTCODE: //邮编
                            valueTV = (TextView) normalContentLayout.getChildAt(normalContentLayout.getChildCount() - 2).findViewById(R.id.item_content);
                            valueTV.setText(value);
                            mInfoDetail.setZip_code(value);
                            break;
                        case INFO_TYPE_SEX: //性别
                            // Sex 20 - 20 gives row 0 and age 21 - 20 gives row 1; 男 is stored as
                            // "1", anything else as "0".
                            valueTV = (TextView) normalContentLayout.getChildAt(order - 20).findViewById(R.id.item_content);
                            valueTV.setText(value);
                            mInfoDetail.setSex(String.valueOf(value.equals("男") ? 1 : 0));
                            break;
                        case INFO_TYPE_AGE: //年龄
                            valueTV = (TextView) normalContentLayout.getChildAt(order - 20).findViewById(R.id.item_content);
                            valueTV.setText(value);
                            mInfoDetail.setAge(value);
                            break;
                        case INFO_TYPE_EMAIL://邮箱
                            valueTV = (TextView) normalContentLayout.getChildAt(order - 20).findViewById(R.id.item_content);
                            valueTV.setText(value);
                            mInfoDetail.setEmail(value);
                            break;
                        case INFO_TYPE_NAME: //真实姓名
                            // Name 10 - 10 gives row 0. Only name, hospital, department and post
                            // title mark an important change.
                            valueTV = (TextView) importantContentLayout.getChildAt(order - 10).findViewById(R.id.item_content);
                            valueTV.setText(value);
                            mInfoDetail.setTruename(value);
                            checkIsUpdateImportant(value, oTrueName);
                            break;
                        case INFO_TYPE_RANK: //职称或专业方向
                            // Row 3 holds rank or major; for non-students the text changes but
                            // nothing is stored in mInfoDetail here.
                            valueTV = (TextView) importantContentLayout.getChildAt(order - 10).findViewById(R.id.item_content);
                            valueTV.setText(value);
                            if (isStudent(roleId)) { //如果是医学生，保存专业方向
                                saveValueForRole(roleId, value, order);
                            }
                            break;
                    }

                }
                break;
            case INFO_TYPE_ROLE://角色
                // The department picker answers with ConfigUtil.RESPONSE_CODE_SPECIALTY instead of
                // RESULT_OK.
                if (resultCode == ConfigUtil.RESPONSE_CODE_SPECIALTY) {
                    String specialty = data.getStringExtra("specialty_name");
                    // 12 - 10 gives row 2, the department row.
                    TextView valueTV = (TextView) importantContentLayout.getChildAt(requestCode - 10).findViewById(R.id.item_content);
                    valueTV.setText(specialty);
                    checkIsUpdateImportant(specialty, oThread_name);
                    // Rows are relabelled from the new name before roleId is updated;
                    // changeItemForRole reads the name, not the id.
                    changeItemForRole(specialty, true);
                    //保存科室id和科室
                    roleId = data.getStringExtra("specialty_id");
                    mInfoDetail.setThread_name(specialty);
                    mInfoDetail.setThread(roleId);
                }
                break;
            case REQUEST_CODE_PHONE: //修改手机号
                if (resultCode == 1111) {
                    String phone = data.getStringExtra("phone");
                    // An empty phone is ignored.
                    if (!TextUtils.isEmpty(phone)) {
                        TextView valueTV = (TextView) normalContentLayout.getChildAt(3).findViewById(R.id.item_content);
                        valueTV.setText(String.valueOf(phone));
                        mInfoDetail.setCellphone(phone);
                    }
                }
                break;
            case REQUEST_CODE_HOSPITAL: //省市县  医院选择
                if (resultCode == RESULT_OK) {
                    Bundle mResultData = data.getExtras();
                    String value = mResultData.getString("value");
                    String code_value = mResultData.getString("code_value");
                    // An empty hospital name returns early, leaving the row and the profile
                    // unchanged.
                    if (TextUtils.isEmpty(value)) return;
                    // Row 1 is the hospital row; the code and the name are stored together.
                    TextView hostPitalTV = (TextView) importantContentLayout.getChildAt(1).findViewById(R.id.item_content);
                    hostPitalTV.setText(value);
                    mInfoDetail.setHospital_code(code_value);
                    mInfoDetail.setPractice_hospital(value);
                    checkIsUpdateImportant(value, oHostPital);
                }
                break;
            case SELECT_POSTTITLE:
                if (resultCode == RESULT_OK) {
                    String post_title = data.getStringExtra("name");
                    if (TextUtils.isEmpty(post_title)) return;
                    // Row 3 is the rank row; the picked title name is stored as post title.
                    TextView postTitleTV = (TextView) importantContentLayout.getChildAt(3).findViewById(R.id.item_content);
                    postTitleTV.setText(post_title);
                    mInfoDetail.setPost_title(post_title);
                    checkIsUpdateImportant(post_title, oPost_title);
                }
                break;
            // 以下是选择/拍照 上传头像 事件
            case 10001:
                if (resultCode == RESULT_OK) {
                    // Camera shots are read from the tool's camera file and gallery picks from the
                    // returned URI; both go on to cropping.
                    mImageSelectTools.doCropPictures(this,
                            Uri.fromFile(mImageSelectTools.getCameraFile()));
                }
                break;
            case 10002:
                if (resultCode == RESULT_OK) {
                    mImageSelectTools.doCropPictures(this, data.getData());
                }
                break;
            case 10003: // 从这里开始做图片上传至服务器处理
                // A crop result with data starts the upload of the cropped file.
                if (data != null) {
                    doImageDataAction();
                }
                break;
            default:
                break;
        }

    }

    /**
     * 检测重要信息是否修改
     *
     * @param current
     * @param old
     */
    private void checkIsUpdateImportant(String current, String old) {
        // Only sets the flag, so going back to the original value does not clear it.
        // TextUtils.equals treats null and empty as different, so a null original with an empty
        // new value counts as a change.
        if (!TextUtils.equals(current, old)) isUpdateImportant = true;
    }


    /**
     * 上传头像图片到服务器
     */
    private void doImageDataAction() {
        PhotoInfo info = new PhotoInfo();
        // The cropped file's path and name describe the upload; expert type 2 is handed to the
        // uploader as is.
        info.setPathAbsolute(mImageSelectTools.getCropFile().getAbsolutePath());
        info.setFileName(mImageSelectTools.getCropFile().getName());
        UploadImageUtil mUploadUtil = new UploadImageUtil();
        mUploadUtil.setExpertType(2);
        mUploadUtil.uploadImage(info);
        mUploadUtil.setUpLoadCallBack(new UploadImageUtil.UpLoadCallBack() {
            @Override
            public void response(String[] iconUrl) {
                // A null or empty URL array means the upload failed; the progress is closed and
                // the stored avatar is kept.
                if (iconUrl == null || iconUrl.length == 0) {
                    dismissPd();
                    ToastView mToast = new ToastView("上传失败");
                    mToast.showCenter();
                } else {
                    LogUtils.d("头像上传成功：" + iconUrl[0]);
                    // The first URL becomes the avatar, is shown at once, and is saved with
                    // isUploadHeadIcon true so the screen stays open.
                    headIconUrl = iconUrl[0];
                    ImageLoader.getInstance().displayImage(iconUrl[0], mUserHeader, AppUtils.avatorCircleOptions);
                    saveUserInfo(true);
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back follows the same path as the title's left button: same result code, same confirm,
        // save or finish choice, and the key is consumed either way.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(10008);
            if (isUpdateImportant) {
                if (!TextUtils.equals(UserData.getVerifyStatus(), "1")) {
                    alertDialog();
                } else {
                    saveUserInfo(false);
                }
            } else if (isUpdateNormal) {
                saveUserInfo(false);
            } else {
                finish();
            }
            return true;
        } else
            return super.onKeyDown(keyCode, event);
    }


    /**
     * 封装了每一项的具体内容
     */
    private class UserInfoItemView {

        /**
         * Row wrapper: it inflates the shared item layout for one section and keeps its title,
         * content and divider views, while the type code chooses the click action.
         */
        private int itemType;  //数据的类型
        private View itemLayout;
        private TextView titleTV;
        private TextView contentTV;
        private View mLineView;

        public UserInfoItemView(ViewGroup parentVG, Context mContext, int infoType) {
            // Inflated without attaching; the section builder adds it after wiring the click.
            this.itemLayout = LayoutInflater.from(mContext).inflate(R.layout.ralmetix_edituserinfo_item, parentVG, false);
            this.titleTV = (TextView) itemLayout.findViewById(R.id.item_title);
            this.contentTV = (TextView) itemLayout.findViewById(R.id.item_content);
            this.mLineView = itemLayout.findViewById(R.id.line_bottom);
            this.itemType = infoType;
        }

        /**
         * An empty title or content leaves the layout's default text, so null values never clear a
         * row.
         */
        public void setItem(String title, String content) {
            if (!TextUtils.isEmpty(title)) {
                this.titleTV.setText(title);
            }
            if (!TextUtils.isEmpty(content)) {
                this.contentTV.setText(content);
            }
        }

        /**
         * Button and layout are the same view, so the whole row takes the click.
         */
        public View getBtn() {
            return itemLayout;
        }

        public View getLayout() {
            return itemLayout;
        }

        public TextView getTitle() {
            return titleTV;
        }

        public TextView getContent() {
            return contentTV;
        }

        public View getmLineView() {
            return mLineView;
        }

        public int getItemType() {
            return itemType;
        }

    }

    /**
     * The builder is reused each time the education dialog opens.
     */
    private AlertDialog.Builder alertDialog;
    /**
     * Loaded from the education resource on first use.
     */
    private String[] educationArray; //学历选项
    private UserInfoItemView educationItemLayout;
    /**
     * Index checked when the dialog opens; updated to the last choice so reopening shows it.
     */
    private int defaultItem = 0; //默认初始为0

    /**
     * 显示教育背景选择框
     */
    private void showEducationDialog() {
        if (educationArray == null || educationArray.length == 0) {
            educationArray = getResources().getStringArray(R.array.education);
        }
        if (alertDialog == null) {
            alertDialog = new AlertDialog.Builder(this);
            alertDialog.setTitle("选择学历");
        }
        // Items are set again on each opening so the current defaultItem is the checked one.
        alertDialog.setSingleChoiceItems(educationArray, defaultItem, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                defaultItem = which;
                educationItemLayout.getContent().setText(educationArray[which]);
                mInfoDetail.setEducation(educationArray[which]);
                // Choosing saves at once, passing true so the screen does not finish.
                saveUserInfo(true);
                dialog.dismiss();
            }

        }).create();
        alertDialog.show();
    }

}
