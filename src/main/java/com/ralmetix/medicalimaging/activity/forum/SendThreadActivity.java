/*
 * Composes either a new forum post or a supplement to an existing case post, gathering text,
 * images kept in the shared App.mSelectedImgs list, mentioned friends, synced groups, labels and
 * categories, then handing them to UploadImageUtil and closing. onCreate only reads intent extras;
 * onPostCreate wires the views, seeds labels from the "category" extra, starts the category fetch,
 * and one second later restores the type-3 draft unless addType is 1. Picker screens report back
 * through onActivityResult, where request codes fill the mention, group and label rows. Label ids
 * live as tags on tvTag, and the category selection lives in the lazily built CategoryDialog. A
 * local CATEGORY_NOTIFY broadcast refreshes the category row; onDestroy drops the pending restore,
 * calls DraftUtil.cancel and unregisters that receiver.
 */
package com.ralmetix.medicalimaging.activity.forum;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.base.BaseActivity;
import com.ralmetix.medicalimaging.activity.chat.ActivityGroupList;
import com.ralmetix.medicalimaging.adapter.forum.SelectPicAdapter;
import com.ralmetix.medicalimaging.app.App;
import com.ralmetix.medicalimaging.bean.FenLeiResponse;
import com.ralmetix.medicalimaging.bean.SubscribeCatetory;
import com.ralmetix.medicalimaging.bean.forum.MyFriendsBean;
import com.ralmetix.medicalimaging.bean.forum.PostsBean;
import com.ralmetix.medicalimaging.bean.forum.SearchTag;
import com.ralmetix.medicalimaging.db.draft.CaseDraft;
import com.ralmetix.medicalimaging.inter.DraftBeanCallback;
import com.ralmetix.medicalimaging.inter.DraftBeginCallback;
import com.ralmetix.medicalimaging.inter.FenLeiInterface;
import com.ralmetix.medicalimaging.utils.CategoryDialog;
import com.ralmetix.medicalimaging.utils.CommonUtil;
import com.ralmetix.medicalimaging.utils.Constants;
import com.ralmetix.medicalimaging.utils.L;
import com.ralmetix.medicalimaging.utils.PhotoUtil;
import com.ralmetix.medicalimaging.utils.SpDefaultUtil;
import com.ralmetix.medicalimaging.utils.chat.GroupChatUtil;
import com.ralmetix.medicalimaging.utils.controller.FeiLeiDataUtil;
import com.ralmetix.medicalimaging.utils.controller.JumpUtil;
import com.ralmetix.medicalimaging.utils.posting.DraftUtil;
import com.ralmetix.medicalimaging.utils.posting.UploadImageUtil;
import com.ralmetix.medicalimaging.widget.GridViewInScrollView;
import com.ralmetix.medicalimaging.widget.MyDialog;
import com.ralmetix.medicalimaging.widget.ToastView;
import com.ralmetix.medicalimaging.widget.cropview.DecorateImageActivity;
import com.ralmetix.medicalimaging.widget.dialogsview.DialogUtil;
import com.ralmetix.medicalimaging.widget.dialogsview.PickImagePopupWindow;
import com.ralmetix.medicalimaging.widget.imagepicker.PhotoInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;

public class SendThreadActivity extends BaseActivity implements View.OnClickListener, PickImagePopupWindow.TypeSelectedListener {

    private EditText mThreadContent;
    private GridViewInScrollView noScrollgridview;
    private PickImagePopupWindow mImagePickerPopupWindow;
    private SelectPicAdapter mSelectPicAdapter;
    /**
     * 0 gives the new-post title; any other value gives the insert title and hint. Only 1 hides
     * the mention, group and category rows, skips draft restore and sends through setRequestParams
     * with mPostId.
     */
    private int mAddType;

    /**
     * Grid position of the image opened in DecorateImageActivity, so a crop result (resultCode
     * 2007) replaces that same slot in App.mSelectedImgs.
     */
    private int mIndex;
    //艾特功能所需要的变量
    private RelativeLayout rl_metions;
    private TextView mTvMetion;
    private ImageView mIvMetion;
    /**
     * Ids of mentioned friends, starting as an empty array; sent as the "selectedIds" extra to
     * SelectFriendsActivity, included in the post and saved in the draft.
     */
    private String[] mMetionsIds = {};
    private StringBuffer mMetionString;
    private final int REQUEST_SELECT_FRIEND_CODE = 1001;
	private final int REQUEST_SELECT_INVENT_CODE = 1002;
    //同步小组邀请功能的变量
	private ArrayList<String> mSyncGroupIdList = new ArrayList<String>();
    private RelativeLayout rl_group;
    private TextView mTvGroup;
    private ImageView mIvGroup;
    
    private TextView tv_back;
    private TextView tv_send;
    private TextView tv_title;
    private TextView tv_del,tv_posts_tips;
    private FrameLayout fl_tips;

    private ImageView ivTag;
    private TextView tvTag;
    private final int REQUEST_SELECT_LABEL_CODE = 1004;
    private RelativeLayout mRlLabel;

    private LinearLayout mLlAnswer;
    private CheckBox mCheckAnswer;
    /**
     * From the "answer_index" extra; together with addContextTimes it picks the hint and decides
     * whether the answer checkbox row is shown.
     */
    private int answerIndex;
    /**
     * Number of earlier supplements; when it is 5 and answerIndex is 0 the answer checkbox is
     * forced on and cannot be unchecked.
     */
    private int addContextTimes;
    private RelativeLayout rl_category;
    private ImageView iv_category;
    private TextView tv_category_content;
    private CategoryDialog categoryDialog;
    /**
     * Held so onDestroy can remove it when the activity is closed before the one-second delay
     * ends.
     */
    private Runnable restoreTask;
	/**
	 * Camera output file created in typeSelected and read back when request 10001 returns
	 * RESULT_OK.
	 */
	private Uri uri;
    /**
     * Label list: seeded from the intent, rebuilt from each label result, and passed back to
     * AddLabelActivity in supplement mode.
     */
    private List<SubscribeCatetory> catetoryList = new ArrayList<>();
    private String fromWhichTypePost;
    private String mFromType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ralmetix_display_image_layout);
        mAddType = getIntent().getIntExtra("addType", 0);
        mPostId = getIntent().getStringExtra("post_id");
        isExpertForum = getIntent().getBooleanExtra("is_expert_form",false);
        fromWhichTypePost = getIntent().getStringExtra("show_answers_from_where");//标识来源
        mFromType = getIntent().getStringExtra("fromType");
        answerIndex = getIntent().getIntExtra("answer_index",0);//插入索引
        addContextTimes = getIntent().getIntExtra("add_content_times",0);
        dismissPd();
        showFirstTip();
    }

    private void showFirstTip() {
        DialogUtil.showFirstTip(this);
    }


    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        //初始化参数
        initView();
        initTagData();
        initData();
        // Posting on tv_send delays the restore until after initView has found every view it
        // writes to; a supplement (mAddType 1) never restores or saves a draft here.
        tv_send.postDelayed(restoreTask = new Runnable() {
            @Override
            public void run() {
                if(mAddType!=1) {//添加病例不还原草稿
                    restoreData();//还原草稿到界面和成员变量
                }
            }
        },1000);
    }




    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Stops restoreData from starting if the activity is destroyed within the first second.
        tv_send.removeCallbacks(restoreTask);
        DraftUtil.cancel();
        // Pairs with the registration at the end of initView, both made on the App context.
        LocalBroadcastManager.getInstance(App.getContext()).unregisterReceiver(receiver);
        super.onDestroy();
    }

    //初始化组件
    private void initView() {
        tv_send = (TextView) findViewById(R.id.tv_right);
        tv_send.setText(getString(R.string.fabu));
        tv_send.setOnClickListener(this);
        tv_send.setVisibility(View.VISIBLE);
        tv_send.setTextColor(getResources().getColor(R.color.color_text_dark_gray));
        // Send starts disabled; the text watcher enables it once the trimmed content is non-empty.
        tv_send.setEnabled(false);

        tv_back = (TextView) findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);
        tv_back.setVisibility(View.VISIBLE);
        tv_back.setCompoundDrawables(null,null,null,null);
        tv_back.setText(getString(R.string.cancel));
        tv_back.setTextColor(getResources().getColor(R.color.color_text_red));
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_del = (TextView) findViewById(R.id.tv_del);
        fl_tips = (FrameLayout) findViewById(R.id.fl_tip_guide);

        tv_del.setOnClickListener(this);
        //设置帖子引导显示
        boolean flag = (Boolean) SpDefaultUtil.get("posting_guide_flag", false);
        if (flag == true) {
            fl_tips.setVisibility(View.GONE);
        } else {
            fl_tips.setVisibility(View.VISIBLE);
        }
        mRlLabel = (RelativeLayout) findViewById(R.id.rl_label);
        mRlLabel.setOnClickListener(this);
        ivTag = (ImageView) findViewById(R.id.iv_label);
        tvTag = (TextView) findViewById(R.id.tv_label_content);

        mThreadContent = (EditText) findViewById(R.id.thread_content);
        if (mAddType == 0){
            tv_title.setText(getString(R.string.published_ill));
        }else {
            tv_title.setText(getString(R.string.published_insert_ill));//插入内容
            mThreadContent.setHint(getString(R.string.your_insert_idea));
            mThreadContent.setMaxEms(500);
        }
        //初始化View
        noScrollgridview = (GridViewInScrollView) findViewById(R.id.noScrollgridview);
        rl_metions = (RelativeLayout) findViewById(R.id.ll_at_names);
        mTvMetion = (TextView) findViewById(R.id.tv_names_content);
        mIvMetion = (ImageView) findViewById(R.id.iv_at);
        rl_metions.setOnClickListener(this);

        rl_category = (RelativeLayout) findViewById(R.id.rl_category);
        rl_category.setOnClickListener(this);
        rl_group = (RelativeLayout) findViewById(R.id.ll_invent);
        mTvGroup = (TextView) findViewById(R.id.tv_invite_content);
        mIvGroup = (ImageView) findViewById(R.id.iv_invite);
        rl_group.setOnClickListener(this);
        mLlAnswer = (LinearLayout) findViewById(R.id.ll_answer);
        mCheckAnswer = (CheckBox) findViewById(R.id.cb_check);
        iv_category = (ImageView) findViewById(R.id.iv_category);
        tv_category_content = (TextView) findViewById(R.id.tv_category_content);
        tv_posts_tips = (TextView) findViewById(R.id.tv_posts_tips);
        tv_posts_tips.setOnClickListener(this);

        //添加病例
        if (mAddType ==1){
            rl_metions.setVisibility(View.GONE);
			rl_group.setVisibility(View.GONE);
			rl_category.setVisibility(View.GONE);
            findViewById(R.id.line1).setVisibility(View.GONE);
            // The answer row shows only outside the expert forum with answerIndex 0 or less; for
            // source values "1", "2" or "3" its text is set to publish the answer.
            if (!isExpertForum&&answerIndex<=0){//图文回答显示答题选项
                mLlAnswer.setVisibility(View.VISIBLE);
                if(TextUtils.equals(String.valueOf(2),fromWhichTypePost)||TextUtils.equals(String.valueOf(1),fromWhichTypePost)||TextUtils.equals(String.valueOf(3),fromWhichTypePost)){
                    mCheckAnswer.setText("公布答案");
                }
            }else{//专家问答，已有答案
                mLlAnswer.setVisibility(View.GONE);
            }

            // Example: times 3 and index 0 give the five-supplements hint; times 5 and index 0
            // give the final hint with the box pre-checked; times 3 and index 2 hide the row.
            // Times 5 with index above 0 matches no branch and keeps the insert hint.
            if (addContextTimes<5&&answerIndex==0){
                mThreadContent.setHint("请完善病例内容(补充病例五次，公布答案一次)");
            }else if (addContextTimes==5&&answerIndex==0){//最后一次补充，必须公布答案
                mThreadContent.setHint("请完善病例内容并公布答案");
                mCheckAnswer.setChecked(true);
            }else if (addContextTimes<5&&answerIndex>0){
                mThreadContent.setHint("请完善病例内容，说明病例答案");
                mLlAnswer.setVisibility(View.GONE);
            }


        }

        //初始化ImagePopupWindow
        mImagePickerPopupWindow = new PickImagePopupWindow(SendThreadActivity.this);
        mImagePickerPopupWindow.setmTypeSelectedListener(this);
        //初始化Adapter
        mSelectPicAdapter = new SelectPicAdapter(this);
        noScrollgridview.setAdapter(mSelectPicAdapter);
        //GridView子项事件的监听
        noScrollgridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A position equal to the image count is treated as the add cell and opens the
                // camera/album popup; any other position opens that image for editing.
                if (position == App.mSelectedImgs.size()) {
                    mImagePickerPopupWindow.show();
                }else {
                    mIndex = position;
                	PhotoInfo photoInfo = App.mSelectedImgs.get(position);
                    String url = photoInfo.getPathAbsolute();
                    Intent aIntent = new Intent(SendThreadActivity.this, DecorateImageActivity.class);
                    aIntent.putExtra("imagefloder_file_path_keywords", url);
                    // The request code 2001 is not checked on return; the edited image is
                    // recognised by resultCode 2007 alone.
                    startActivityForResult(aIntent, 2001);
                    overridePendingTransition(R.anim.ralmetix_photo_picker_activity_open , R.anim.medlithger_activity_stay);
                }
            }
        });
        //输入框的监听
        mThreadContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimming keeps Send disabled for whitespace-only input.
                String content = mThreadContent.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    tv_send.setTextColor(getResources().getColor(R.color.color_text_dark_gray));
                    tv_send.setEnabled(false);
                }else{
                    tv_send.setTextColor(getResources().getColor(R.color.color_text_red));
                    tv_send.setEnabled(true);
                }
            }
        });
        mCheckAnswer.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // On the final supplement (times 5, index 0) an uncheck is reverted with a
                        // toast, so the answer must be published that time.
                        if (!isChecked&&addContextTimes==5&&answerIndex==0){
                            new ToastView("最后一次病例补充，请公布答案").showCenter();
                            mCheckAnswer.setChecked(true);
                        }
            }
        });
        //监听分类的更新
        IntentFilter filter = new IntentFilter();
        filter.addAction(Constants.CATEGORY_NOTIFY);
        LocalBroadcastManager.getInstance(App.getContext()).registerReceiver(receiver,filter);
    }

    //初始化数据
    private void initData() {
        if (mSelectPicAdapter != null) {
            mSelectPicAdapter.notifyDataSetChanged();
        }
        // Builds categoryDialog from the first response; once it exists later responses are
        // ignored.
        requestFenLeiData();
    }

    private boolean isExpertForum;
    private String mPostId;

    private void initTagData() {
        // Label ids become the tvTag tag and names are joined with commas for display, e.g. names
        // A and B show as "A,B"; a missing or empty extra leaves the row untouched.
        catetoryList = (List<SubscribeCatetory>) getIntent().getSerializableExtra("category");
        if (catetoryList!=null&&catetoryList.size()>0){
            String tags ="";
            String[] tagIds = new String[catetoryList.size()];
            for (int i = 0; i < catetoryList.size(); i++) {
                tagIds[i] = catetoryList.get(i).getTypeId();
                if (i==0){
                    tags = catetoryList.get(i).getTypeName();
                }else{
                    tags += ","+catetoryList.get(i).getTypeName();
                }
            }
            tvTag.setTag(tagIds);
            final String finalTags = tags;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    tvTag.setText(finalTags);
                }
            });
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
         // Camera result: the photo is appended with the path of the stored uri; if uri is null
         // the entry is still added, without a path.
         if (requestCode==10001&&resultCode==RESULT_OK){
            PhotoInfo camraPhoto = new PhotoInfo();
             if (uri!=null){
               camraPhoto.setPathAbsolute(uri.getPath());
             }

            camraPhoto.setSelected(true);
            App.mSelectedImgs.add(camraPhoto);
            if (mSelectPicAdapter != null) {
                mSelectPicAdapter.notifyDataSetChanged();
            }
        }

        // Album result: both cancel and OK only refresh the grid; nothing is added to
        // App.mSelectedImgs in this method for this request.
        if (requestCode == 10002) {
            if (resultCode == RESULT_CANCELED) {
                if (mSelectPicAdapter != null) {
                    mSelectPicAdapter.notifyDataSetChanged();
                }
            }

            if (resultCode == RESULT_OK) {
                if (mSelectPicAdapter != null) {
                    mSelectPicAdapter.notifyDataSetChanged();
                }
            }
        }
        // An empty "saveUri" falls back to croped_image.jpg under CROPIMAGE_SAVE_PATH; remove then
        // add at mIndex swaps the edited image in without changing the order of the others.
        if (resultCode == 2007) {
        	Bundle bundle = data.getExtras();
        	String savedPath = bundle.getString("saveUri");
        	
        	if (TextUtils.isEmpty(savedPath)) {
        		savedPath = PhotoUtil.CROPIMAGE_SAVE_PATH + "/croped_image.jpg";
        	}
        	L.e("savedPath " + savedPath);
        	PhotoInfo tempPhotoInfo = new PhotoInfo();
        	tempPhotoInfo.setPathAbsolute(savedPath);
        	tempPhotoInfo.setSelected(true);
        	
        	App.mSelectedImgs.remove(mIndex);
        	App.mSelectedImgs.add(mIndex, tempPhotoInfo);
            if (mSelectPicAdapter != null) {
                mSelectPicAdapter.notifyDataSetChanged();
            }
        }
        // Mention result: usernames are joined with "、" and the trailing one is cut, e.g. "A、B、"
        // becomes "A、B"; ids come from getFollowers in the same order.
        if (requestCode == REQUEST_SELECT_FRIEND_CODE && resultCode == RESULT_OK) {
            if (data == null) {
                mTvMetion.setText("");
				mIvMetion.setImageResource(R.drawable.ic_at_normal);
            }else {
                List<MyFriendsBean> list = (ArrayList<MyFriendsBean>) data.getSerializableExtra("selectFriends");
                if(list==null||list.size()==0){
                    mTvMetion.setText("");
                    mMetionsIds = null;
                    return;
                }
                mMetionsIds = new String[list.size()];
                mMetionString = new StringBuffer();
                for (int i = 0; i < list.size(); i++) {
                    MyFriendsBean bean = list.get(i);
                    mMetionString.append(bean.getUsername()).append("、");
                    mMetionsIds[i] = bean.getFollowers();
                }
                String friendNames = mMetionString.toString();
                if (TextUtils.isEmpty(friendNames)) {
                    mTvMetion.setText("");
                    mIvMetion.setImageResource(R.drawable.ic_at_normal);
                } else {
                    if(friendNames.endsWith("、")){//去掉末尾分隔符
                        friendNames = friendNames.substring(0, friendNames.length() - 1);
                    }
                    mTvMetion.setText(friendNames);
                    mIvMetion.setImageResource(R.drawable.ic_at_pressed);
                }
            }
        }else if (requestCode == REQUEST_SELECT_INVENT_CODE && resultCode == RESULT_OK) {
            // Group result: the id list is replaced by "selectedIds" and names are shown as
            // joined, e.g. X and Y show as "X、Y、"; an empty id list clears the row.
            mTvGroup.setText("");
            if (data == null) {
            	mTvGroup.setText("");
				mIvGroup.setImageResource(R.drawable.icon_sync_group_n);
            }else {
                mSyncGroupIdList = data.getStringArrayListExtra("selectedIds");
                ArrayList<String> selectedName = data.getStringArrayListExtra("selectedName");
                if(mSyncGroupIdList.size()==0){
                    mTvGroup.setText("");
                    mIvGroup.setImageResource(R.drawable.icon_sync_group_n);
                }else{
                    mIvGroup.setImageResource(R.drawable.icon_sync_group_p);
                    StringBuilder sb=new StringBuilder();
                    for (String name : selectedName) {
                        sb.append(name).append("、");
                    }
                    mTvGroup.setText(sb.toString());
                }


            }
        }else if (requestCode == REQUEST_SELECT_LABEL_CODE && resultCode == RESULT_OK) {
            // No data clears the label text, ids and icon.
            if (data == null) {
                tvTag.setText("");
                tvTag.setTag(null);
                ivTag.setImageResource(R.drawable.icon_addlabel_n);
            }else {
                ArrayList<SearchTag> searchTags = (ArrayList<SearchTag>) data.getSerializableExtra("tags");//tagName,tagId
                if(searchTags==null||searchTags.size()==0){//清空
                    tvTag.setText("");
                    tvTag.setTag(null);
                    ivTag.setImageResource(R.drawable.icon_addlabel_n);
                    return;
                }
                // Each returned tag becomes a SubscribeCatetory with disCate "2", replacing
                // catetoryList so the label screen sees the current picks next time; id "-1" marks
                // a custom label, and the last such name is kept.
                String[] tagIds =new String[searchTags.size()];
                StringBuilder sb = new StringBuilder();
                String customTagName ="";
                if (catetoryList==null){
                    catetoryList = new ArrayList<>();
                }
                catetoryList.clear();
                for (int i = 0; i < searchTags.size(); i++) {
                    SearchTag tag = searchTags.get(i);
                    sb.append(tag.getTagName()).append("、");
                    tagIds[i] = tag.getId();
                    SubscribeCatetory catetory = new SubscribeCatetory();
                    catetory.setTypeId(tagIds[i]);
                    catetory.setDisCate("2");
                    catetory.setTypeName(tag.getTagName());
                    catetoryList.add(catetory);
                    if (TextUtils.equals(tag.getId(),"-1")){
                        customTagName=tag.getTagName();//如果是自定义标签
                    }
                }
                String tagNames = sb.toString();
                if(TextUtils.isEmpty(tagNames)){
                    tvTag.setText("");
                    ivTag.setImageResource(R.drawable.icon_addlabel_n);
                }else{
                    if(tagNames.endsWith("、")){//去掉末尾分隔符
                        tagNames = tagNames.substring(0, tagNames.length() - 1);
                    }
                    tvTag.setText(tagNames);
                    ivTag.setImageResource(R.drawable.icon_addlabel_p);
                }
                tvTag.setText(tagNames);
                // Ids and the custom name are stored as two separate tags on tvTag, read later by
                // doThreadSend and draft.
                tvTag.setTag(tagIds);//保存ids
                tvTag.setTag(R.id.tag_content,customTagName);//保存自定义内容
            }
        }
    }

	
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_del:
                // Persisting the flag keeps the guide hidden on later visits.
                SpDefaultUtil.put("posting_guide_flag", true);
                fl_tips.setVisibility(View.GONE);
                break;
            case R.id.rl_category://分类的点击
                //已经解析出分类
                if (categoryDialog != null && !categoryDialog.isShowing()) {
                    categoryDialog.show();
                }else{//否则重新获取分类数据
                   requestFenLeiData();
                }
            	break;
            case R.id.rl_label:
                // Icons are reset before opening a picker; the result handler sets the selected
                // icon again when something is chosen.
                ivTag.setImageResource(R.drawable.icon_addlabel_n);
                Intent labelIntent = new Intent(SendThreadActivity.this, AddLabelActivity.class);
                if (mAddType==1){//添加病例回显
                 // Only supplement mode passes the current labels to the label screen.
                 labelIntent.putExtra("category",(Serializable) catetoryList);
                }
                startActivityForResult(labelIntent, REQUEST_SELECT_LABEL_CODE);
                overridePendingTransition(R.anim.ralmetix_photo_picker_activity_open, R.anim.medlithger_activity_stay);
                break;
            case R.id.ll_invent://小组同步
                mIvGroup.setImageResource(R.drawable.icon_sync_group_n);
            	Intent groupIntent = new Intent(SendThreadActivity.this, ActivityGroupList.class);
				groupIntent.putExtra("isSelected", true);
	            startActivityForResult(groupIntent, REQUEST_SELECT_INVENT_CODE);
                break;
            case R.id.tv_posts_tips:
                JumpUtil.jumpPostingSpecifications(this);
                break;
            case R.id.tv_back://点击取消

                // Confirming cancel clears the chosen images and calls
                // DraftUtil.cancleAndDelete(3), where 3 matches the draft type queried in
                // restoreData.
                final MyDialog dialog = new MyDialog(SendThreadActivity.this,"","退出此次编辑?");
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
                        DraftUtil.cancleAndDelete(3);
                        finish();
                    }
                });
                break;
            case R.id.tv_right://点击发布
                onClickSendPost();
                break;
            case R.id.ll_at_names:
                mIvMetion.setImageResource(R.drawable.ic_at_normal);
                Intent selectFriend = new Intent(SendThreadActivity.this, SelectFriendsActivity.class);
                selectFriend.putExtra("selectedIds",mMetionsIds);
                startActivityForResult(selectFriend, REQUEST_SELECT_FRIEND_CODE);
                break;
        }
    }
    /**
     * 点击发布事件
     */
    private void onClickSendPost() {
        // "1" when the answer box is checked, else null. Empty raw text is refused; a new post
        // (type 0) without an answer also needs at least one image.
        isAnswer = mCheckAnswer.isChecked()?"1":null;
        if (TextUtils.isEmpty(mThreadContent.getText().toString())) {
            ToastView toast = new ToastView(SendThreadActivity.this, getString(R.string.send_img_tip));
            toast.showCenter();
            dismissPd();
        }else if(mAddType == 0 && isAnswer ==null && (App.mSelectedImgs == null || App.mSelectedImgs.size() == 0)){
            ToastView toast = new ToastView("图片不能为空");
            toast.showCenter();
            dismissPd();
        } else {
            doThreadSend();
        }
    }

    private void doThreadSend() {
        // Supplement path: the category limit is checked only if the dialog exists, and publishing
        // an answer needs at least one label id, otherwise it returns without finishing. Without
        // images only the text request is posted; with images they are uploaded first.
        if(mAddType == 1){//添加病例
        	if(categoryDialog != null && categoryDialog.isFenleiCountOut()){
        		ToastView view = new ToastView(getResources().getString(R.string.feilei_count_limit_tip));
				view.showCenter();
        	}else{
                UploadImageUtil uploadImageUtil = new UploadImageUtil();
                uploadImageUtil.setRequestParams(mThreadContent.getText().toString(), mMetionsIds,"", categoryDialog != null ? categoryDialog.getAddData() : null,isAnswer, (String[]) tvTag.getTag(), (String) tvTag.getTag(R.id.tag_content));
                uploadImageUtil.setAddType(mAddType,mPostId);
                if (TextUtils.equals(isAnswer,"1")){//公布答案
                    if (tvTag.getTag()==null||((String[]) tvTag.getTag()).length==0){
                        new ToastView("公布答案需要至少选择一个疾病标签").showCenter();
                        return;
                    } else {
                        uploadImageUtil.postRequest();
                    }
                }else if (App.mSelectedImgs.size()==0){
                    uploadImageUtil.postRequest();
                }else{
                    uploadImageUtil.uploadImages(App.mSelectedImgs);
                }
        		// finish runs after the request is started, and finish clears App.mSelectedImgs.
        		finish();
        	}
        }else{//普通帖子
            // Normal post: with no dialog yet it only fetches categories and sends nothing, so the
            // user taps again; with no selection it shows the dialog; over the limit it shows a
            // toast.
            if (categoryDialog==null){//还没有分类数据，重新获取
                requestFenLeiData();
            }else if (categoryDialog != null && categoryDialog.getAddData()==null) {
                categoryDialog.show();
            }
            else if(categoryDialog.isFenleiCountOut()){
                ToastView view = new ToastView(getResources().getString(R.string.feilei_count_limit_tip));
                view.showCenter();
            }else {
                //设置同步小组
                GroupChatUtil.saveSyncGroupIds(mSyncGroupIdList);
                UploadImageUtil uploadImageUtil = new UploadImageUtil();
                // Type 3 is the same post type used by draft() and the draft query.
                PostsBean.Builder builder = new PostsBean.Builder(3);//帖子
                PostsBean postsBean = builder.message(mThreadContent.getText().toString()).friends(mMetionsIds).category(categoryDialog.getAddData()).tagIds((String[]) tvTag.getTag()).build();
                uploadImageUtil.setPostBean(postsBean);
                uploadImageUtil.uploadImages(App.mSelectedImgs);
                finish();
            }
        }
    }




    @Override
    public void finish() {
        // Clearing the shared image list here covers each exit path that calls finish.
        App.mSelectedImgs.clear();
		InputMethodManager imm = (InputMethodManager) tv_back.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(tv_back.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        super.finish();
        overridePendingTransition(R.anim.medlithger_activity_stay, R.anim.ralmetix_photo_picker_activity_close);
        // When opened from a push, the main screen is started with argument 1 after this activity
        // finishes.
        if(TextUtils.equals(mFromType,"push")){
            startActivity(JumpUtil.getIntentMain(this, 1));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back asks for confirmation; unlike the cancel button, the positive button only finishes
        // and does not delete the draft. super.onKeyDown is not called for any key.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            final MyDialog dialog = new MyDialog(SendThreadActivity.this,"","退出此次编辑?");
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
                    finish();
                }
            });
        }
        return false;
    }

	CaseDraft caseDraft;
	private String isAnswer;

	/**
	 * Asynchronous; the callback builds categoryDialog only once, so repeated calls reuse the
	 * first dialog.
	 */
	private void requestFenLeiData(){
        FeiLeiDataUtil.getFeiLeiData(new FenLeiInterface() {
            @Override
            public void onRespose(FenLeiResponse response) {
                if(categoryDialog == null){
                    categoryDialog=new CategoryDialog(SendThreadActivity.this,response,"");
                    categoryDialog.setTag(true);

                }
            }
        });

    }
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if(TextUtils.equals(action, Constants.CATEGORY_NOTIFY)){
                setCategoryData();
            }
        }
    };
    /**
     * Reads the department text from categoryDialog, which must exist when CATEGORY_NOTIFY
     * arrives; one trailing "、" is removed, and an empty name resets the row.
     */
    private void setCategoryData(){
        String department = categoryDialog.getDepartmentName();
        L.e("setCategoryData "+ department +"  "+categoryDialog.getAddData() );
        if(!TextUtils.isEmpty(department)){
            iv_category.setImageResource(R.drawable.icon_cateory_selected);
            if(department.endsWith("、")){
                department =department.substring(0,department.length()-1);
            }
        	tv_category_content.setText(department);
		}else{
			iv_category.setImageResource(R.drawable.icon_cateory_normal);
			tv_category_content.setText("");
        }
    }

    /**
     * The camera uri is stored before launching so the 10001 result can read the photo path back.
     */
    @Override
    public void typeSelected(PickImagePopupWindow.SelectType selectType) {
        switch (selectType) {
            case TAKE_PHOTO:
                //创建一个文件，用来存储图片
                 uri = PhotoUtil.getCameraSaveFileByTime();
                //打开照相机
                CommonUtil.takePhoto(SendThreadActivity.this, uri);
                break; // 拍照
            case SELECT_FROM_ALBUM:
                CommonUtil.doSelectPhoto(SendThreadActivity.this);
                break;// 从手机相册获取
        }
    }


	/**
	 * Snapshots the current screen into a type-3 PostsBean for DraftUtil: the category is the live
	 * selection, or the restored draft data if nothing new was picked. Display texts are saved
	 * beside the ids so a restore can show them without lookups.
	 */
	private void draft(){
		DraftUtil.draft(new DraftBeginCallback() {
			@Override
			public void begin(DraftBeanCallback beanCallback) {
				PostsBean.Builder builder = new PostsBean.Builder(3);//帖子
				JSONArray categoryData =null;
				if (categoryDialog!=null){
					categoryData = categoryDialog.getAddData();
					if (categoryData ==null){
						categoryData = categoryDialog.getDraftData();//回显分类
					}
				}
				PostsBean postsBean = builder.
						message(mThreadContent.getText().toString())
						.friends(mMetionsIds)
						.metionText(mTvMetion.getText().toString().trim())
						.category(categoryData)
						.tagIds((String[]) tvTag.getTag())
						.groupIds(mSyncGroupIdList.toArray(new String[]{}))
						.groupText(mTvGroup.getText().toString().trim())
						.categoryText(tv_category_content.getText().toString().trim())
						.tagsText(tvTag.getText().toString().trim())
						.build();
				beanCallback.save(postsBean);
			}
		});
	}




	/**
	 * Runs on a new thread: it loads the first ActiveAndroid CaseDraft of type 3, saves a fresh
	 * draft if none exists, and otherwise restores each non-empty field and saves again.
	 */
	private void restoreData(){

		new Thread(){
			@Override
			public void run() {
				L.e("currentThread-2 "+ currentThread().getName());
				caseDraft = new Select()
						.from(CaseDraft.class)
						.where("type = ? ",(byte)3)
						.executeSingle();
				if (caseDraft==null){
					draft();//草稿箱没有,存
				}else{//草稿箱有
					final String message = caseDraft.getMessage();
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (!TextUtils.isEmpty(message)){
								mThreadContent.setText(message);
							}
						}
					});
					final String categoryId = caseDraft.getCategory();

					if (!TextUtils.isEmpty(categoryId)){
						if (categoryDialog!=null){
							// Stored category ids are split on ";", e.g. "5;7" gives ["5","7"]; if
							// the dialog is not built yet the ids are applied inside the fetch
							// callback once it exists.
							String[] categoryIds = categoryId.split(";");
							categoryDialog.setDraftData(Arrays.asList(categoryIds));
						}else{//还没有分类数据，重新获取
							FeiLeiDataUtil.getFeiLeiData(new FenLeiInterface() {
								@Override
								public void onRespose(FenLeiResponse response) {
									if(categoryDialog == null){
										categoryDialog=new CategoryDialog(SendThreadActivity.this,response,"");
										categoryDialog.setTag(true);
									}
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





					final String caseLabel = caseDraft.getLabel();
					if (!TextUtils.isEmpty(caseLabel)){
						// Stored lists are parsed by dropping the first and last character and
						// splitting on ", ", e.g. "[12, 34]" gives {"12","34"}.
						tvTag.setTag(caseLabel.substring(1,caseLabel.length()-1).split(", "));
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								ivTag.setImageResource(R.drawable.icon_addlabel_p);
								tvTag.setText(caseDraft.getLabelText());
							}
						});
					}


					final String groupId = caseDraft.getGroupSync();
					if (!TextUtils.isEmpty(groupId)){
						String[] groupIds = groupId.substring(1,groupId.length()-1).split(", ");
						mSyncGroupIdList.clear();
						for (int i = 0; i < groupIds.length; i++) {
							mSyncGroupIdList.add(groupIds[i]);
						}
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								mIvGroup.setImageResource(R.drawable.icon_sync_group_p);
								mTvGroup.setText(caseDraft.getGroupSyncText());
							}
						});
					}




					final String metions = caseDraft.getMetions();
					if (!TextUtils.isEmpty(metions)){
						String[] metionsIds = metions.substring(1,metions.length()-1).split(", ");
						// Restored mention ids go both into mMetionsIds, which the send and draft
						// paths read, and onto mTvMetion as its tag.
						mTvMetion.setTag(metionsIds);
						mMetionsIds= metionsIds;

						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								mIvMetion.setImageResource(R.drawable.ic_at_pressed);
								mTvMetion.setText(caseDraft.getMetionsText());
							}
						});
					}


					// Saving again after the restore keeps the draft in step with the restored
					// screen.
					draft();//草稿有重新保存


				}






			}
		}.start();



	}

}
