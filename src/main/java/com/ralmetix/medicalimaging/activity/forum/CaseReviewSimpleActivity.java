/*
 * A screen for composing and publishing a case post with a subject, patient age and gender, text,
 * images or videos, a department category, tags, synced groups and mentioned friends. The layout
 * is set in onCreate, while views, the broadcast receiver and the CaseReviewInterfaceImpl helper
 * are set up in onPostCreate, which also schedules restoreData one second later to refill the
 * fields from the stored CaseDraft row for this postType. Images live in the static
 * App.mSelectedImgs list, which is shared with the picker and crop screens and is cleared on
 * finish and on confirmed cancel. The category dialog is built lazily from a FeiLeiDataUtil
 * callback, and posting() will not build a PostsBean until that dialog exists and holds a valid
 * selection. On send, UploadImageUtil uploads the shared images with the bean; on success it may
 * open the reward screen before finishing.
 */
package com.ralmetix.medicalimaging.activity.forum;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.activeandroid.query.From;
import com.activeandroid.query.Select;
import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.base.BaseActivity;
import com.ralmetix.medicalimaging.activity.chat.ActivityGroupList;
import com.ralmetix.medicalimaging.adapter.forum.SelectPicAdapter;
import com.ralmetix.medicalimaging.app.App;
import com.ralmetix.medicalimaging.bean.FenLeiResponse;
import com.ralmetix.medicalimaging.bean.forum.IntentReward;
import com.ralmetix.medicalimaging.bean.forum.PostsBean;
import com.ralmetix.medicalimaging.customerview.FangWechatPhotoView;
import com.ralmetix.medicalimaging.db.draft.CaseDraft;
import com.ralmetix.medicalimaging.inter.CaseReviewInterface;
import com.ralmetix.medicalimaging.inter.DraftBeanCallback;
import com.ralmetix.medicalimaging.inter.DraftBeginCallback;
import com.ralmetix.medicalimaging.inter.FenLeiInterface;
import com.ralmetix.medicalimaging.inter.impl.CaseReviewInterfaceImpl;
import com.ralmetix.medicalimaging.utils.AppUtils;
import com.ralmetix.medicalimaging.utils.CategoryDialog;
import com.ralmetix.medicalimaging.utils.CommonUtil;
import com.ralmetix.medicalimaging.utils.Constants;
import com.ralmetix.medicalimaging.utils.L;
import com.ralmetix.medicalimaging.utils.PhotoUtil;
import com.ralmetix.medicalimaging.utils.UMUtil;
import com.ralmetix.medicalimaging.utils.chat.GroupChatUtil;
import com.ralmetix.medicalimaging.utils.controller.FeiLeiDataUtil;
import com.ralmetix.medicalimaging.utils.controller.JumpUtil;
import com.ralmetix.medicalimaging.utils.posting.DraftUtil;
import com.ralmetix.medicalimaging.utils.posting.PostsUtils;
import com.ralmetix.medicalimaging.utils.posting.UploadImageUtil;
import com.ralmetix.medicalimaging.widget.GridViewInScrollView;
import com.ralmetix.medicalimaging.widget.MyDialog;
import com.ralmetix.medicalimaging.widget.ToastView;
import com.ralmetix.medicalimaging.widget.cropview.DecorateImageActivity;
import com.ralmetix.medicalimaging.widget.dialogsview.DialogUtil;
import com.ralmetix.medicalimaging.widget.dialogsview.PickImagePopupWindow;
import com.ralmetix.medicalimaging.widget.imagepicker.PhotoInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;

/**
 * @Description 上传病例讨论
 */
public class CaseReviewSimpleActivity extends BaseActivity implements PickImagePopupWindow.TypeSelectedListener {

    /**
     * Grid of selected images; the cell at position App.mSelectedImgs.size() is the trailing add
     * cell, which opens the photo picker instead of the cropper.
     */
    private GridViewInScrollView noScrollgridview;
    private SelectPicAdapter mSelectPicAdapter;
    /**
     * Camera output file created in typeSelected and handed to the helper when request 10001
     * returns RESULT_OK.
     */
    private Uri uri;
    private PickImagePopupWindow mImagePickerPopupWindow;
    private CaseReviewInterface caseReviewInterface;
    private EditText et_subject;
    private TextView tv_age_label;
    private TextView tv_gender_label;
    private EditText et_age;
    private RadioGroup genderGroup;
    private EditText et_content;
    /**
     * Position of the image last tapped for cropping, so the crop result is written back to that
     * same slot.
     */
    private int mIndex;
    private ImageView iv_category;
    private TextView tv_category_content;
    private RelativeLayout rl_category;
    /**
     * Stays null until the first category data response arrives; posting(), draft() and the
     * category click all branch on it.
     */
    private CategoryDialog categoryDialog;
    /**
     * Kept so onDestroy can remove the delayed restore before it runs on a destroyed screen.
     */
    private Runnable restoreTask;

    /**
     * Group ids to sync the post to; filled by the group picker result or by restoreData, saved
     * through GroupChatUtil when posting and written into drafts.
     */
    private final List<String> mSyncGroupIdList = new ArrayList<>();
    private RelativeLayout mRlGroup;
    private ImageView mIvGroup;
    private TextView mTvGroup;
    private RelativeLayout mRlLabel;
    private ImageView ivTag;
    private TextView tvTag;
    private TextView tv_cancel;
    private TextView tv_title;
    private TextView tv_send;
    private TextView tv_posts_tips;
    private LinearLayout ll_title;
    private TextView mTvInvite;
    private ImageView mIvInviteView;
    private RelativeLayout mLlInvent;
    /**
     * Upper bound for the age field; the age TextWatcher puts back the previous text whenever the
     * parsed value exceeds it.
     */
    private static int MAX_AGE = 999;
    private final int REQUEST_SELECT_FRIEND_CODE = 1001;
    private final int REQUEST_SELECT_GROUP_CODE = 1003;
    private final int REQUEST_SELECT_LABEL_CODE = 1004;
    private FangWechatPhotoView mFangWechatPhotoView;
    /**
     * Read from the "posttype" byte extra, default 1; 1 is a shared brand case, 3 keeps the shared
     * image list and hides the spinner, and the value also picks the draft row and the analytics
     * event names.
     */
    private int postType;
    /**
     * Passed to the group picker so earlier choices show as preselected, and replaced by the
     * picker's result lists.
     */
    private ArrayList<String> selectedIds = new ArrayList<>();
    private ArrayList<String> selectedNames = new ArrayList<>();
    private Spinner optionSpinner;
    /**
     * "1" for discussion (spinner position 0) and "2" for any other position; sent in the
     * PostsBean and used to choose the analytics event for share posts.
     */
    private String shareType = "1";
    /**
     * Follows the cb_change_button checkbox and starts true; when true, a successful post opens
     * the reward screen for the new post id.
     */
    private boolean xuanshang = true;
    private boolean hasTip = false;

    /**
     * Only sets the layout; every view lookup waits until onPostCreate, so view fields are still
     * null here.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dismissPd();
        setContentView(R.layout.activity_case_simple_review);
        Constants.showYaoQing = false;
    }

    /**
     * 刷新界面
     */
    @Override
    protected void onResume() {
        // The adapter draws from the static App.mSelectedImgs list, which picker screens change
        // while this one is paused, so it is refreshed now and once more 500 ms later.
        if (mSelectPicAdapter != null) {
            mSelectPicAdapter.notifyDataSetChanged();

            noScrollgridview.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mSelectPicAdapter.notifyDataSetChanged();
                }
            }, 500);
        }
        super.onResume();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        // initView has to run first because the receiver, the helper calls in onActivityResult and
        // restoreData all use the views it looks up; the restore is posted on rl_category with a
        // 1000 ms delay so it can be removed in onDestroy.
        super.onPostCreate(savedInstanceState);
        initView();
        initFilter();
        caseReviewInterface = new CaseReviewInterfaceImpl();
        DialogUtil.showFirstTip(this);
        rl_category.postDelayed(restoreTask = new Runnable() {
            @Override
            public void run() {
                restoreData();
            }
        }, 1000);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Camera result: the helper adds the photo saved at uri to the adapter.
        if (requestCode == 10001 && resultCode == Activity.RESULT_OK) {
            caseReviewInterface.onActivityResultForCamera(mSelectPicAdapter, uri);
        }

        // Any result with code 2007 is taken as the crop result, whatever its request code, and
        // goes to the slot recorded in mIndex.
        if (resultCode == 2007) {
            caseReviewInterface.onActivityResultForDecor(mSelectPicAdapter, data, mIndex);
        }

        // Friend picker result; the helper updates the mention text, its icon and, judging by how
        // the click handler and posting read it, the String[] tag on mTvInvite.
        if (requestCode == REQUEST_SELECT_FRIEND_CODE && resultCode == Activity.RESULT_OK) {
            caseReviewInterface.onActivityResultForFriend(data, mTvInvite, mIvInviteView);
        }
        // 选群
        if (requestCode == REQUEST_SELECT_GROUP_CODE && resultCode == Activity.RESULT_OK) {
            // The picker's lists replace the local preselection, and the helper then refills
            // mSyncGroupIdList and the group label.
            if (data != null) {
                selectedIds = data.getStringArrayListExtra("selectedIds");
                selectedNames = data.getStringArrayListExtra("selectedName");
            }
            caseReviewInterface.onActivityResultForGroup(data, mSyncGroupIdList, mTvGroup, mIvGroup);
            L.e("mSyncGroupIdList " + mSyncGroupIdList.size());
        }
        // 选标签
        if (requestCode == REQUEST_SELECT_LABEL_CODE && resultCode == RESULT_OK) {
            caseReviewInterface.onActivityResultForTag(data, tvTag, ivTag);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Dispatches clicks for the views that initView registered with this activity as their
        // listener.
        switch (v.getId()) {
            case R.id.tv_cancel:
                showCancelDialog();
                break;
            case R.id.tv_send:
                posting();
                break;
            case R.id.rl_category://科室分类
                // If the dialog exists and is hidden it is shown; otherwise data is requested,
                // which only creates a missing dialog, so the first tap before data arrives shows
                // nothing and the user has to tap again.
                if (categoryDialog != null && !categoryDialog.isShowing()) {
                    categoryDialog.show();
                } else {
                    requestFenLeiData();
                }
                break;
            case R.id.rl_label://标签
                //标签跳转
                ivTag.setImageResource(R.drawable.icon_addlabel_n);
                JumpUtil.jumpTagActivity(this, REQUEST_SELECT_LABEL_CODE, null);
                break;
            case R.id.ll_group://同步到群
                //群
                Intent groupIntent = new Intent(this, ActivityGroupList.class);
                groupIntent.putExtra("isSelected", true);
                groupIntent.putStringArrayListExtra("selectedIds", selectedIds);
                groupIntent.putStringArrayListExtra("selectedName", selectedNames);
                startActivityForResult(groupIntent, REQUEST_SELECT_GROUP_CODE);
                // The analytics event name depends on whether this is a share post (postType 1) or
                // a help post.
                if (postType == 1) {
                    UMUtil.onEvent("CommuPostShareGrou");
                } else {
                    UMUtil.onEvent("CommuPostHelpGroup");
                }
                break;

            case R.id.ll_invent://邀请好友
                mIvInviteView.setImageResource(R.drawable.ic_at_normal);
                Intent intent = new Intent(this, SelectFriendsActivity.class);
                // The String[] of friend ids held as mTvInvite's tag is sent so the friend picker
                // can preselect them; the same tag feeds PostsBean.friends when posting.
                intent.putExtra("selectedIds", (String[]) mTvInvite.getTag());
                startActivityForResult(intent, REQUEST_SELECT_FRIEND_CODE);
                if (postType == 1) {
                    UMUtil.onEvent("CommuPostShareInvi");
                } else {
                    UMUtil.onEvent("CommuPostHelpInvi");
                }
                break;
            case R.id.tv_posts_tips: //发帖规范
                JumpUtil.jumpPostingSpecifications(this);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        showCancelDialog();
    }

    @Override
    protected void onDestroy() {
        // Unregisters the local receiver, drops a pending restore and cancels draft work in
        // DraftUtil before the activity is torn down.
        if (receiver != null) {
            LocalBroadcastManager.getInstance(App.getContext()).unregisterReceiver(receiver);
        }
        rl_category.removeCallbacks(restoreTask);
        DraftUtil.cancel();
        super.onDestroy();
    }

    /**
     * 是否退出编辑页面
     */
    private void showCancelDialog() {
        // Confirming clears the shared image list and deletes this postType's draft through
        // DraftUtil, then finishes; the negative button only closes the dialog.
        final MyDialog dialog = new MyDialog(this, "", "退出此次编辑?");
        dialog.setNoTitle();
        dialog.show();
        dialog.negative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                App.mSelectedImgs.clear();
                DraftUtil.cancleAndDelete(postType);
                finish();
            }
        });
    }

    /**
     * 初始化界面
     */
    private void initView() {
        // A missing extra gives 1, which makes this a share post.
        postType = getIntent().getByteExtra("posttype", (byte) 1);
        //四个页面公用一张图片选择界面，需要重新编辑时，不用移除值
        if (postType != 3) {
            App.mSelectedImgs.clear();
        }
        noScrollgridview = (GridViewInScrollView) findViewById(R.id.noScrollgridview);
        rl_category = (RelativeLayout) findViewById(R.id.rl_category);

        rl_category.setOnClickListener(this);
        ll_title = (LinearLayout) findViewById(R.id.ll_title);

        mLlInvent = (RelativeLayout) findViewById(R.id.ll_invent);//@好友
        mTvInvite = (TextView) findViewById(R.id.tv_invite_content);
        mIvInviteView = (ImageView) findViewById(R.id.iv_invite);
        mLlInvent.setOnClickListener(this);

        tv_cancel = (TextView) findViewById(R.id.tv_cancel);//取消
        tv_cancel.setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.tv_title);//title title text
        tv_send = (TextView) findViewById(R.id.tv_send);//确定
        tv_send.setOnClickListener(this);

        iv_category = (ImageView) findViewById(R.id.iv_category);//科室标签
        tv_category_content = (TextView) findViewById(R.id.tv_category_content);

        mRlGroup = (RelativeLayout) findViewById(R.id.ll_group);
        mTvGroup = (TextView) findViewById(R.id.tv_group_content);//同步到群
        mIvGroup = (ImageView) findViewById(R.id.iv_group);
        mRlGroup.setOnClickListener(this);

        mRlLabel = (RelativeLayout) findViewById(R.id.rl_label);
        mRlLabel.setOnClickListener(this);
        ivTag = (ImageView) findViewById(R.id.iv_label);//标签
        tvTag = (TextView) findViewById(R.id.tv_label_content);

        genderGroup = (RadioGroup) findViewById(R.id.rg_gender);
        et_age = (EditText) findViewById(R.id.et_age);
        et_content = (EditText) findViewById(R.id.thread_content);

        optionSpinner = (Spinner) findViewById(R.id.option_spinner);

        tv_age_label = (TextView) findViewById(R.id.tv_age_label);
        tv_gender_label = (TextView) findViewById(R.id.tv_gender_label);
        et_subject = (EditText) findViewById(R.id.et_subject);

        setOnItemSelectedListener();

        mImagePickerPopupWindow = new PickImagePopupWindow(this);
        mImagePickerPopupWindow.setmTypeSelectedListener(this);

        mSelectPicAdapter = new SelectPicAdapter(CaseReviewSimpleActivity.this);
        optionSpinner.setAdapter(new SpinnerAdapter(this, getResources().getStringArray(R.array.post_option)));

        noScrollgridview.setAdapter(mSelectPicAdapter);
        noScrollgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the trailing add cell opens the photo dialog, which is created once and
                // reused after that.
                if (position == App.mSelectedImgs.size()) {
                    if (mFangWechatPhotoView == null) {
                        mFangWechatPhotoView = new FangWechatPhotoView(CaseReviewSimpleActivity.this, R.style.BottomDialogStyle);
                        //区分图片选择界面
                        mFangWechatPhotoView.setFromHuZhu(true);
                        mFangWechatPhotoView.setActivity(CaseReviewSimpleActivity.this);
                    }
                    mFangWechatPhotoView.show();
                } else { /** 图片裁剪 */
                    // The index is stored before launching the cropper so the 2007 result can
                    // replace that image; video items open a player instead of the cropper.
                    mIndex = position;
                    PhotoInfo photoInfo = App.mSelectedImgs.get(position);//获得点击的对象
                    if (photoInfo != null && photoInfo.isVideo()) {
                        AppUtils.intentVideo(CaseReviewSimpleActivity.this, photoInfo.getUploadVidoUrl());
                    } else {
                        String url = photoInfo.getPathAbsolute();//图片地址
                        Intent aIntent = new Intent(CaseReviewSimpleActivity.this, DecorateImageActivity.class);
                        aIntent.putExtra("imagefloder_file_path_keywords", url);//图片地址
                        // Started with request code 2001, but onActivityResult matches the crop
                        // result by result code 2007.
                        startActivityForResult(aIntent, 2001);

                        overridePendingTransition(R.anim.ralmetix_photo_picker_activity_open, R.anim.medlithger_activity_stay);
                    }
                }
            }
        });

        // Category data is fetched early so the dialog is usually ready by the time the user taps
        // the category row or send.
        requestFenLeiData();

        // Title depends on postType: 1 gets the brand case title, 3 gets the reward title and the
        // spinner is hidden.
        if (isSharePost()) {
            tv_title.setText("品牌病例");
        } else if (postType == 3) {
            tv_title.setText("互助悬赏");
            optionSpinner.setVisibility(View.GONE);
        }
        tv_posts_tips = (TextView) findViewById(R.id.tv_posts_tips);
        tv_posts_tips.setOnClickListener(this);
        et_age.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Snapshot of the text before each change, used to revert edits that push the age
                // over MAX_AGE.
                originText = s.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String result = s.toString().trim();

                // Edits that start at index 0 or 1 are skipped here, so only a third or later
                // digit is checked; for example typing "1000" after "100" gives start 3 and 1000 >
                // 999, so "100" is put back with the cursor at the end.
                if (TextUtils.isEmpty(result) || start <= 1) {
                    return;
                }
                // A leading "00" collapses to "0"; calling setText inside the watcher fires the
                // watcher callbacks again with the new text.
                if (result.startsWith("00")) {
                    result = "0";
                    et_age.setText(result);
                }
                int age = Integer.parseInt(result);
                if (age > MAX_AGE) {
                    et_age.setText(originText);
                    et_age.setSelection(et_age.getText().toString().length());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Repeats the same checks without the start restriction, so edits near the
                // beginning, such as a paste at index 0, are also capped.
                String result = s.toString().trim();

                if (TextUtils.isEmpty(result)) return;
                if (result.startsWith("00")) {
                    result = "0";
                    et_age.setText(result);
                }
                int age = Integer.parseInt(result);
                if (age > MAX_AGE) {
                    et_age.setText(originText);
                    et_age.setSelection(et_age.getText().toString().length());
                }
            }
        });

        // Male is checked by default, so posting and drafts always send gender "1" or "2".
        genderGroup.check(R.id.rb_male);
        genderGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                group.check(checkedId);
            }
        });
        // The spinner listener sets the hint again each time an option is selected, choosing it by
        // option.
        if (1 == postType) {    //品牌病例
            et_content.setHint(getResources().getString(R.string.your_idea));
        } else {
            et_content.setHint(getResources().getString(R.string.your_idea));
        }

        CheckBox cb_change_button = (CheckBox) findViewById(R.id.cb_change_button);
        cb_change_button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The checkbox alone decides whether a reward screen follows a successful post.
                xuanshang = isChecked;
            }
        });
    }

    /**
     * Share posts (postType 1) skip the required-age check in posting().
     */
    private boolean isSharePost() {
        return postType == 1;
    }

    /**
     * 设置分类的监听
     */
    private void setOnItemSelectedListener() {
        optionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position,
                                       long id) {
                // Position 0 is case discussion (shareType "1"); every other position is treated
                // as case sharing ("2") and hides the patient fields.
                if (position == 0) { //病例讨论
                    shareType = "1";
                    et_content.setHint(getResources().getString(R.string.your_idea));
                } else { //病例分享
                    et_content.setHint(getResources().getString(R.string.your_share_idea));
                    shareType = "2";
                }
                setPatientStatus(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * 病例分享隐藏年龄与性别
     *
     * @param pos
     */
    private void setPatientStatus(int pos) { //病例讨论 显示
        // Only visibility changes: posting() still reads the age and gender views while they are
        // hidden, and its age check depends on postType, not on visibility.
        if (pos == 0) {
            genderGroup.setVisibility(View.VISIBLE);
            tv_age_label.setVisibility(View.VISIBLE);
            et_age.setVisibility(View.VISIBLE);
            tv_gender_label.setVisibility(View.VISIBLE);
        } else { //病例分享 隐藏
            genderGroup.setVisibility(View.GONE);
            tv_age_label.setVisibility(View.GONE);
            et_age.setVisibility(View.GONE);
            tv_gender_label.setVisibility(View.GONE);
        }
    }

    private String[] mSelectIds;

    /**
     * Popup window for pick photo.
     */

    @Override
    public void typeSelected(PickImagePopupWindow.SelectType selectType) {
        // For a camera shot a timestamped file uri is stored first, because the camera result
        // handler reads uri.
        switch (selectType) {
            case TAKE_PHOTO:
                uri = PhotoUtil.getCameraSaveFileByTime();
                CommonUtil.takePhoto(this, uri);
                break;
            case SELECT_FROM_ALBUM:
                CommonUtil.doSelectPhoto(this);
                break;
        }
    }

    /**
     * Listens on the app-wide LocalBroadcastManager for category-change notices; onDestroy
     * unregisters the same receiver.
     */
    private void initFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Constants.CATEGORY_NOTIFY);
        LocalBroadcastManager.getInstance(App.getContext()).registerReceiver(receiver, filter);
    }

    /**
     * 校验输入后上传图片并发帖
     */
    private void posting() {
        // Checks run in order and stop at the first failure with a toast or dialog: subject, age
        // (non-share posts only), content, at least one image, then the category checks.
        if (TextUtils.isEmpty(et_subject.getText().toString())) {
            new ToastView("标题不能为空").showCenter();
        } else if (!isSharePost() && TextUtils.isEmpty(et_age.getText().toString())) {
            new ToastView("年龄不能为空").showCenter();
        } else if (TextUtils.isEmpty(et_content.getText().toString())) {
            new ToastView("病例内容不能为空").showCenter();
        } else if (App.mSelectedImgs.size() == 0) {
            ToastView toast = new ToastView("选择图片不能为空");
            toast.showCenter();
        } else if (categoryDialog == null) {
            // With no dialog yet, data is requested and nothing is posted; the user has to press
            // send again once the dialog exists.
            requestFenLeiData();
        } else if (categoryDialog == null || categoryDialog != null && categoryDialog.getAddData() == null) {
            categoryDialog.show();
        } else if (categoryDialog.notSubDomain()) {
            categoryDialog.show();
            categoryDialog.setRightSelected();
            new ToastView("请先选择亚领域").showCenter();
        } else if (categoryDialog.isFenleiCountOut()) {
            ToastView view = new ToastView(getResources().getString(R.string.feilei_count_limit_tip));
            view.showCenter();
        } else {
            // The analytics event depends on postType and, for share posts, on shareType.
            if (postType == 1) {
                if (TextUtils.equals(shareType, "1")) {
                    UMUtil.onEvent("CommuPostShare");
                } else {
                    UMUtil.onEvent("CommuPostPPT");
                }
            } else {
                UMUtil.onEvent("CommuPostHelp");
            }

            //保存同步到群的数据
            GroupChatUtil.saveSyncGroupIds(mSyncGroupIdList);
            // Groups and the favourite category are cached before the upload starts; the progress
            // dialog stays up until the success listener dismisses it.
            showProgress();
            PostsUtils.cacheFavCategory(categoryDialog.getLeftAddData());
            UploadImageUtil uploadImageUtil = new UploadImageUtil();
            PostsBean.Builder builder = new PostsBean.Builder(postType);
            // Gender maps male to "1" and anything else to "2"; friends and tag ids come from the
            // String[] tags on the mention and tag views, and the category comes from the dialog's
            // current selection.
            PostsBean postsBean = builder
                    .subject(et_subject.getText().toString())
                    .age(et_age.getText().toString())
                    .gender(genderGroup.getCheckedRadioButtonId() == R.id.rb_male ? "1" : "2")
                    .message(et_content.getText().toString())
                    .friends((String[]) mTvInvite.getTag())
                    .category(categoryDialog.getAddData())
                    .tagIds((String[]) tvTag.getTag())
                    .shareType(shareType)
                    .build();

            // The listener is set before uploadImages so the success callback is in place; on
            // success the post id goes to the reward screen when xuanshang is true, and finish()
            // then clears the shared image list.
            uploadImageUtil.setPostBean(postsBean, new UploadImageUtil.OnFaBuSuccessListener() {
                @Override
                public void onSuccess(String postID) {
                    dismissPd();
                    if (xuanshang) {
                        IntentReward.Builder builder = new IntentReward.Builder();
                        builder.postId(postID);
                        JumpUtil.intentRewardPostFragment(CaseReviewSimpleActivity.this, builder.build());
                    }
                    finish();
                }
            });
            // Uploads the shared list, which also holds images kept over from other picker screens
            // when postType is 3.
            uploadImageUtil.uploadImages(App.mSelectedImgs);
        }
    }

    /**
     * 获得科室信息
     */
    private void requestFenLeiData() {
        // The dialog is built only on the first response; later responses are ignored, so calling
        // this again never replaces a dialog and its selection.
        FeiLeiDataUtil.getFeiLeiData(new FenLeiInterface() {

            @Override
            public void onRespose(FenLeiResponse response) {
                if (categoryDialog == null) {
                    categoryDialog = new CategoryDialog(CaseReviewSimpleActivity.this, response, "");
                    categoryDialog.setTag(true);
                }
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
        App.mSelectedImgs.clear();
    }

    /**
     * On a category-change notice the category row shows the dialog's department name and the
     * matching icon state.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.equals(action, Constants.CATEGORY_NOTIFY)) {
                //更新选择科室
                PostsUtils.setCategoryData(categoryDialog.getDepartmentName(), iv_category, tv_category_content);
            }
        }
    };

    /**
     * Text of the age field before the current edit; written in beforeTextChanged and read when
     * reverting.
     */
    String originText;
    /**
     * Written by restoreData's background thread and read later by the runnables it posts to the
     * UI thread.
     */
    CaseDraft caseDraft;

    private void draft() {
        // DraftUtil calls begin with a callback, and the fields collected here are handed to
        // beanCallback.save as a PostsBean.
        DraftUtil.draft(new DraftBeginCallback() {
            @Override
            public void begin(DraftBeanCallback beanCallback) {
                L.e("currentThread-1 " + Thread.currentThread().getName());
                L.e("开始保存数据2.....");
                JSONArray categoryData = null;
                // The live selection is preferred; if none is set, the draft data restored into
                // the dialog is kept, so an untouched restored category survives another save.
                if (categoryDialog != null) {
                    categoryData = categoryDialog.getAddData();
                    if (categoryData == null) {
                        categoryData = categoryDialog.getDraftData();
                    }
                }
                PostsBean.Builder builder = new PostsBean.Builder(postType);
                // Besides the raw ids, the visible label texts for groups, category and mentions
                // are saved so restoreData can show them without a lookup.
                PostsBean postsBean = builder
                        .friends((String[]) mTvInvite.getTag())
                        .category(categoryData)
                        .message(et_content.getText().toString())
                        .groupIds(mSyncGroupIdList.toArray(new String[]{}))
                        .groupText(mTvGroup.getText().toString().trim())
                        .categoryText(tv_category_content.getText().toString().trim())
                        .metionText(mTvInvite.getText().toString().trim())
                        .age(et_age.getText().toString())
                        .gender(genderGroup.getCheckedRadioButtonId() == R.id.rb_male ? "1" : "2")
                        .build();
                L.e("getFriends " + Arrays.toString(postsBean.getTag_ids()));
                beanCallback.save(postsBean);
                L.e("开始保存数据4.....");
            }
        });
    }

    /**
     * 还原之前保存的内容
     */
    private void restoreData() {
        // The database query runs on a new thread; view text and icons are posted to the UI
        // thread, while view tags and the id lists are assigned directly on this thread.
        new Thread() {
            @Override
            public void run() {
                L.e("currentThread-2 " + Thread.currentThread().getName());
                // Every post type shares one draft table, so the row is picked by its type column
                // matching postType; if the query throws, caseDraft stays null and nothing is
                // restored.
                From from = new Select().from(CaseDraft.class);//各类型草稿在同一个表，按type区分
                if (from != null) {
                    try {
                        caseDraft = (CaseDraft) from.where("type = ? ", postType).executeSingle();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (caseDraft != null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            et_content.setText(caseDraft.getMessage());
                        }
                    });

                    //分类数据
                    final String categoryId = caseDraft.getCategory();
                    // Category ids are stored joined by ";", so "12;34" becomes ["12", "34"] for
                    // the dialog's draft selection.
                    if (!TextUtils.isEmpty(categoryId)) {
                        if (categoryDialog != null) {
                            String[] categoryIds = categoryId.split(";");
                            categoryDialog.setDraftData(Arrays.asList(categoryIds));
                        } else {
                            // If the dialog does not exist yet, it is created in the data callback
                            // and only then given the draft ids, because setDraftData needs the
                            // dialog.
                            FeiLeiDataUtil.getFeiLeiData(new FenLeiInterface() {

                                @Override
                                public void onRespose(FenLeiResponse response) {
                                    if (categoryDialog == null) {
                                        categoryDialog = new CategoryDialog(CaseReviewSimpleActivity.this
                                                , response, "");
                                        categoryDialog.setTag(true);
                                    }
                                    //赋值要放到categoryDialog创建完之后
                                    String[] categoryIds = categoryId.split(";");
                                    categoryDialog.setDraftData(Arrays.asList(categoryIds));
                                }
                            });
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                iv_category.setImageResource(R.drawable.icon_cateory_selected);
                                tv_category_content.setText(caseDraft.getCategoryText());
                            }
                        });
                    }

                    //标签
                    String caseLabel = caseDraft.getLabel();
                    if (!TextUtils.isEmpty(caseLabel)) {
                        // Labels are stored in list form such as "[7, 9]": dropping the first and
                        // last characters and splitting on ", " gives ["7", "9"], which becomes
                        // the tag read by posting.
                        tvTag.setTag(caseLabel.substring(1, caseLabel.length() - 1).split(", "));
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ivTag.setImageResource(R.drawable.icon_addlabel_p);
                                tvTag.setText(caseDraft.getLabelText());
                            }
                        });
                    }

                    //同步到群
                    String groupId = caseDraft.getGroupSync();
                    if (!TextUtils.isEmpty(groupId)) {
                        // Group ids use the same bracketed format; the sync list is cleared before
                        // refilling, while selectedIds is appended to without clearing.
                        String[] ids = groupId.substring(1, groupId.length() - 1).split(", ");
                        mSyncGroupIdList.clear();
                        for (int i = 0; i < ids.length; i++) {
                            //赋值mSyncGroupIdList
                            mSyncGroupIdList.add(ids[i]);
                            selectedIds.add(ids[i]);
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mIvGroup.setImageResource(R.drawable.icon_sync_group_p);
                                mTvGroup.setText(caseDraft.getGroupSyncText());
                            }
                        });
                    }

                    //@
                    String metions = caseDraft.getMetions();
                    if (!TextUtils.isEmpty(metions)) {
                        //去掉首尾的括号后按", "拆分
                        String[] metionsIds = metions.substring(1, metions.length() - 1).split(", ");
                        // Stored as mTvInvite's tag so the friend picker preselects these ids and
                        // posting sends them.
                        mTvInvite.setTag(metionsIds);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mIvInviteView.setImageResource(R.drawable.ic_at_pressed);
                                mTvInvite.setText(caseDraft.getMetionsText());
                            }
                        });
                    }

                    //年龄、性别
                    final String age = caseDraft.getExtra2();
                    final String gender = caseDraft.getExtra1();
                    if (!TextUtils.isEmpty(age)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                et_age.setText(age);
                            }
                        });
                    }

                    if (!TextUtils.isEmpty(gender)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (TextUtils.equals("1", gender)) {//"1"--男,"2"--女
                                    genderGroup.check(R.id.rb_male);
                                } else genderGroup.check(R.id.rb_female);
                            }
                        });
                    }
                }
            }
        }.start();
    }

    /**
     * The spinner shows its collapsed selection as black 16sp text on white and its drop-down rows
     * as white 17sp text on black, reusing convertView when one is given.
     */
    private class SpinnerAdapter extends ArrayAdapter<String> {
        private Context mContext;
        private String[] mStringArray;

        public SpinnerAdapter(Context context, String[] stringArray) {
            super(context, android.R.layout.simple_spinner_item, stringArray);
            mContext = context;
            mStringArray = stringArray;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
            }
            TextView tv = (TextView) convertView.findViewById(android.R.id.text1);
            tv.setText(mStringArray[position]);
            tv.setTextSize(17f);
            tv.setBackgroundResource(R.color.black);
            tv.setTextColor(Color.WHITE);
            return convertView;
        }

        // 重写该方法 修改选中后的显示
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(android.R.layout.simple_spinner_item, parent, false);
            }
            TextView tv = (TextView) convertView.findViewById(android.R.id.text1);
            tv.setText(mStringArray[position]);
            tv.setTextSize(16f);
            tv.setBackgroundResource(R.color.white);
            tv.setTextColor(Color.BLACK);
            return convertView;
        }
    }


}
