/*
 * Drives a comment bar that lives in the host activity's layout: it looks up its views by id,
 * switches the middle area between text input (with keyboard or emoji panel) and a voice recorder,
 * and posts comments to the forum server. A text send goes from the send button through
 * dismissPopUp to doSendTextComment(), which either posts at once or first uploads the chosen
 * image in requestPicUrl and then posts. A voice send arrives from the recorder through
 * onSendListener to doSendVoiceComment. Both sends build on getBaseJsonObject, so the public
 * fields tid, authorid, replyid, coverUrl and relativePostId must be set beforehand. A successful
 * reply passes through getAddCommentResult, which clears the draft and notifies
 * OnWriteCommentListener, while the static sIsEmojiShow, shared by every instance, picks emoji
 * panel or keyboard whenever text mode opens.
 */
package com.ralmetix.medicalimaging.activity.forum;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.forum.emoji.adapter.EmojiVpAdapter;
import com.ralmetix.medicalimaging.activity.forum.emoji.utils.EmotionKeyboardSwitchHelper;
import com.ralmetix.medicalimaging.bean.forum.MyFriendsBean;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpParams;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.MedicalRequest;
import com.ralmetix.medicalimaging.utils.ConstantsNew;
import com.ralmetix.medicalimaging.utils.KeyBoardUtil;
import com.ralmetix.medicalimaging.utils.posting.UploadImageUtil;
import com.ralmetix.medicalimaging.widget.CustomProgressDialog;
import com.ralmetix.medicalimaging.widget.HuiZhangDialog;
import com.ralmetix.medicalimaging.widget.ToastView;
import com.ralmetix.medicalimaging.widget.chatview.RecordCommentBtnController;
import com.ralmetix.medicalimaging.widget.dialogsview.ReplyPicDialog;
import com.ralmetix.medicalimaging.widget.imagepicker.PhotoInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评论UI 对发送区域的ＵＩ操作
 */
public class WriteComment implements View.OnClickListener, RecordCommentBtnController.RecordSendListener {

    /**at好友 点击回调接口*/
    public interface atFriendListener {
        /**
         * Called from onClick when the at icon is tapped and voice comments are disabled; in that
         * case a listener must already be set through setAtFriendsListener.
         */
        void click();
    }

    /**
     * 添加评论成功 监听
     */
    public interface OnWriteCommentListener{

        /**
         *
         * @param position 评论position
         * @param commentId   评论id
         * @param commentImage  已压缩的评论图片地址
         * @param commentImageOriginal  原图图片地址
         * @param voicePath 评论语音地址
         * @param voiceDuration 评论语音时间
         * @param anonymous  匿名
         * @param headIcon  头像
         */
        void onWriteSuccess(int position, String commentId,String commentImage,
                            String commentImageOriginal,String voicePath,String voiceDuration,int anonymous,String headIcon);

    }

    //是否显示表情面板
    public static boolean sIsEmojiShow;
    /**
     * Pages of emojis; the page-indicator dots are drawn into mVpPointLl by the adapter.
     */
    private ViewPager mEmojiVp;
    /**
     * Index handed back unchanged in onWriteSuccess so the caller can tell which item received the
     * comment.
     */
    public int position;
    public String coverUrl;
    public String relativePostId;
    private LinearLayout ll_content;
    /**
     * Owns switching between the soft keyboard and the emoji frame once bind has been called in
     * setUpView.
     */
    private EmotionKeyboardSwitchHelper mEmotionKeyboardSwitchHelper;
    private InputMethodManager imm;
    private OnWriteCommentListener mOnWriteCommentListener;
    private RecordCommentBtnController mVoiceBtn;
    protected Activity mContext;
    public EditText mEditText;
    protected LayoutInflater mInflater;
    protected View mPopView;
    protected CustomProgressDialog mProgressDialog;
    public String tid = "";// 帖子id
    public String authorid = "";
    public String replyid = "0";// 是否被回复 0-没有 1-有
    public String replyName = "";// 回复的人的名字
    public String anonymous = "0";// 是否匿名
    public String message; // 经过处理的评论消息
    /**
     * Local path of an image to attach; when non-empty, sending uploads it first instead of
     * posting plain text.
     */
    private String mFileUrl; // 本地图片地址
    /**
     * Remote URL returned by the image upload, sent as the single entry of post_images.
     */
    private String mUploadUrl; // 网络图片url
    private boolean isVoiceAble; // 是否支持语音评论
    private LinearLayout mLlZhanweiCommentLayout;
    private ReplyPicDialog mReplyPicDialog;
    private ReplyDialogClick mReplyDialogClick;
    private atFriendListener mAtFriendsListener;

    // 已选好友、@好友后加的字符串、消息中用于替换的用户信息字符串
    private String[] ids, friendNames, messageFriends;

    // 已选好友集合
    private List<MyFriendsBean> mFriendList = new ArrayList<MyFriendsBean>();

    // 发送文字
    private TextView mSendBtn;
    // 选择图片
    private ImageView mIvPic, mAtView, mSwitchBtn, mEmojiBtn;
    private CheckBox cbNiming;
    private FrameLayout mEmojiFl;
    // 语音
    private RelativeLayout rl_voice;
    private TextView tvCancel;
    private LinearLayout mVpPointLl;

    /**
     * setUpView runs before position and the listener are assigned, and it needs the activity's
     * layout to be inflated already, because every view is fetched with findViewById on the
     * activity.
     */
    public WriteComment(Activity aContext, int aposition,OnWriteCommentListener aOnWriteCommentListener,boolean isVoiceAble) {
        mContext = aContext;
        mInflater = LayoutInflater.from(aContext);
        this.isVoiceAble = isVoiceAble;
        imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        setUpView(this.isVoiceAble);
        position = aposition;
        mOnWriteCommentListener = aOnWriteCommentListener;
    }

    /**
     * 添加@好友字符串
     *
     * @param list
     */
    public void setAtFriendStr(List<MyFriendsBean> list) {
        // Friends pile up across calls until clearCache runs; the three arrays are rebuilt from
        // the whole list, so index i refers to the same friend in each.
        mFriendList.addAll(list);
        ids = new String[mFriendList.size()];
        friendNames = new String[mFriendList.size()];
        messageFriends = new String[mFriendList.size()];
        for (int i = 0; i < mFriendList.size(); i++) {
            MyFriendsBean bean = mFriendList.get(i);
            ids[i] = bean.getFollowers();
            friendNames[i] = "@" + bean.getUsername();
            // For a friend with followers "12" and username "Tom" this gives "@Tom" in friendNames
            // and "[user:12:@Tom ]" in messageFriends, the token that getRightMessage puts in
            // place of the typed mention.
            messageFriends[i] = "[user:" + bean.getFollowers() + ":@" + bean.getUsername() + " ]";
        }
    }

    private void setUpView(boolean isVoiceAble) {
        mPopView = mContext.findViewById(R.id.bottom_write_layout);
        View spaceView=mContext.findViewById(R.id.view_space);
        spaceView.setOnClickListener(this);
        ll_content = (LinearLayout) mContext.findViewById(R.id.ll_content);
        rl_voice = (RelativeLayout) mContext.findViewById(R.id.rl_voice);
        tvCancel = (TextView) mContext.findViewById(R.id.tv_cancel);
        tvCancel.setOnClickListener(this);
        mEditText = (EditText) mContext.findViewById(R.id.status_new_content);
        mAtView = (ImageView) mContext.findViewById(R.id.at_view);
        mVoiceBtn = (RecordCommentBtnController) mContext.findViewById(R.id.voice_btn);
        // In voice mode the at icon shows a microphone and opens the recorder, and this object
        // receives finished recordings through setListener.
        if (isVoiceAble) {
            mAtView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.comment_voice_mic));
            mVoiceBtn.setVoiceType(RecordCommentBtnController.VOICE_TYPE_COMMENT);
            mVoiceBtn.setListener(this);
        } else {
            mAtView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_at));
            // Making the recorder INVISIBLE leaves isShown false for it, so isRecording stays
            // false without voice support.
            mVoiceBtn.setVisibility(View.INVISIBLE);
        }

        mAtView.setOnClickListener(this);

        mSendBtn = (TextView) mContext.findViewById(R.id.send_btn);
        mSendBtn.setOnClickListener(this);
        mSwitchBtn = (ImageView) mContext.findViewById(R.id.switch_btn);
        mSwitchBtn.setOnClickListener(this);
        mIvPic = (ImageView) mContext.findViewById(R.id.iv_choose_pic_comment);
        mContext.findViewById(R.id.iv_isearch).setOnClickListener(this);
        mIvPic.setOnClickListener(this);
        cbNiming = (CheckBox) mContext.findViewById(R.id.cb_niming);
        mEmotionKeyboardSwitchHelper = EmotionKeyboardSwitchHelper.with(mContext);
        mEmojiBtn = (ImageView) mContext.findViewById(R.id.iv_soft_input);
       mEmojiFl = (FrameLayout) mContext.findViewById(R.id.fl_emoji);
       mEmojiVp = (ViewPager) mContext.findViewById(R.id.vp_emoji);
        mVpPointLl = (LinearLayout) mContext.findViewById(R.id.ll_point);
        // From here the helper takes over the emoji button and the emoji frame, using the space
        // view and edit text together with them.
        mEmotionKeyboardSwitchHelper.bind(spaceView, mEditText, mEmojiBtn, mEmojiFl);
        initViewPager();
    }
   private void initViewPager(){
       EmojiVpAdapter adapter = new EmojiVpAdapter(mContext);
       mEmojiVp.setAdapter(adapter);
       adapter.setOnEmojiClickListener(new EmojiVpAdapter.OnEmojiClickListener() {
           @Override
           public void onClick(String emoji) {
               // The adapter sends "del" for its delete key; a synthetic DEL key event lets the
               // editor delete just as a hardware backspace would. Any other emoji string is
               // appended at the end of the text, not at the cursor.
               if ("del".equals(emoji)) {
                   KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
                   mEditText.onKeyDown(KeyEvent.KEYCODE_DEL, event);
               } else {
                   mEditText.append(emoji);
               }
           }
       });
       mEmojiVp.setCurrentItem(0);
       adapter.setupWithPagerPoint(mEmojiVp,mVpPointLl);
   }

    public void showPopMenu(View aParentView) {
        // aParentView is only checked for null; the bar itself is always mPopView.
        if (aParentView == null || mEditText == null) {
            return;
        }
        if (!mEditText.hasFocus()) {
            mEditText.requestFocus();
        }
        // The reply hint is set only when replyName is non-empty, so an earlier hint remains if
        // replyName is later cleared.
        if (!TextUtils.isEmpty(replyName)) {
            mEditText.setHint("回复 " + replyName + ":");
        }
        // Moves the cursor to the end so that appended emojis and typing continue after any text
        // already drafted.
        mEditText.setSelection(mEditText.getText().toString().length());
        mPopView.setVisibility(View.VISIBLE);
        // The placeholder layout and the real input bar take turns: one is hidden whenever the
        // other is shown.
        if (mLlZhanweiCommentLayout != null ) {
            mLlZhanweiCommentLayout.setVisibility(View.GONE);
        }
        changeCenterUI(false);
    }

    //显示语音评论按钮
    public void showVoiceBtn(){
        changeCenterUI(true);
    }

    /**
     * 改变中间部分　喇叭按钮或者输入框的UI
     */
    private void changeCenterUI(boolean isShowVoice){
        // Voice mode hides the text row and closes the keyboard so that the recorder has the whole
        // bar.
        if(isShowVoice){
            ll_content.setVisibility(View.GONE);
            rl_voice.setVisibility(View.VISIBLE);
            dismissSoftInput();
        }else{
            ll_content.setVisibility(View.VISIBLE);
            rl_voice.setVisibility(View.GONE);
            // The shared static flag decides whether the emoji panel or the soft keyboard comes up
            // when returning to text mode.
            if(sIsEmojiShow){
                mEmotionKeyboardSwitchHelper.showEmotionLayout();
                dismissSoftInput();
            }else{
                mEmotionKeyboardSwitchHelper.onBackPress();
                showSoftInput();
            }
        }
    }

    /**
     * 隐藏输入框
     */
    public void dismissPopUp() {
        if (mPopView != null) {
            mPopView.setVisibility(View.GONE);
        }
        if (mLlZhanweiCommentLayout != null ) {
            mLlZhanweiCommentLayout.setVisibility(View.VISIBLE);
        }
        dismissSoftInput();
    }

    /**
     * 显示输入法
     */
    private void showSoftInput() {
        KeyBoardUtil.openKeybord(mEditText, mContext);
    }

    /**
     * 隐藏软键盘
     */
    public void dismissSoftInput() {
        KeyBoardUtil.closeKeybord(mEditText, mContext);
    }


    /**
     * 是否在语音录音
     */
    private boolean isRecording(){
        // isShown is true only when the view and all of its ancestors are visible.
        return mVoiceBtn!=null&&mVoiceBtn.isShown();
    }

    /**
     * 输入区域是否正在显示
     */
    public boolean isPopShowing() {
        // While the recorder is on screen in voice mode the bar reports itself as not showing,
        // even though mPopView is visible.
        if(isVoiceAble&&isRecording()){
            return false;
        }
        if (mPopView != null && mPopView.getVisibility() == View.VISIBLE) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            case R.id.view_space:
                dismissPopUp();
                break;
            // 取消发表评论
            case R.id.tv_cancel:
                dismissPopUp();
                break;
            // 发送文字
            case R.id.send_btn:
                // Hiding the bar first only closes the keyboard; the typed text stays, because it
                // is cleared only in clearCache once the server reports success.
                dismissPopUp();
                doSendTextComment();
                break;
            case R.id.iv_choose_pic_comment:
                // Without a ReplyDialogClick set, tapping the picture icon does nothing.
                if (mReplyDialogClick != null) {
                     mReplyDialogClick.click();
                    KeyBoardUtil.closeKeybord(mEditText, mContext);
                }
                break;
            case R.id.at_view:
                // The same icon opens the voice recorder when voice is supported, and otherwise
                // asks the listener to pick friends to mention.
                if (isVoiceAble) {
                    showVoiceBtn();
                } else {
                    mAtFriendsListener.click();
                }
                break;
            case R.id.iv_isearch:
                if (mReplyDialogClick != null) {
                    mReplyDialogClick.toIsearch();
                }
                break;
            //图标切换
            case R.id.switch_btn:
                changeCenterUI(false);
                break;
            default:
                break;
        }
    }

    /**
     * Only exceptions thrown synchronously here turn into the "reply error" toast; failures inside
     * the asynchronous callbacks are not caught here.
     */
    private void doSendTextComment() {
        try {
            // A pending local image takes priority and skips the empty-text check, so a comment
            // made of only an image can be sent.
            if (TextUtils.isEmpty(mFileUrl)) {
                String content = mEditText.getText().toString().trim();
            //前面非空效验
                if (TextUtils.isEmpty(content) && TextUtils.isEmpty(coverUrl)) {
                    ToastView toast = new ToastView(mContext, "内容不能为空");
                    toast.showCenter();
                    return;
                }
                doSendTextComment(false);
            } else {
                requestPicUrl();
            }
        } catch (Exception e) {
            ToastView toast = new ToastView(mContext, "回复异常");
            toast.showCenter();
        }
    }

    public String getRightMessage() {
        String message = mEditText.getText().toString().trim().replace("@", "$@");
        if (friendNames != null && friendNames.length > 0) {
            for (int i = 0; i < friendNames.length; i++) {
                message = message.replace("$" + friendNames[i], messageFriends[i]);
            }
        }
        message = message.replace("$@", "@");
        // The result is also kept in the public message field for callers to read after sending.
        this.message = message;
        return message;
    }

    /**
     * 获取评论和语音评论通用参数
     */
    private JSONObject getBaseJsonObject() {
        // Returns null when a put fails, and both send methods then skip the request entirely.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("post_id", tid);
            jsonObject.put("author_id", authorid);
            jsonObject.put("is_replay", replyid);
            // cover_url and relative_post_id are sent together, and only when coverUrl is set.
            if (!TextUtils.isEmpty(coverUrl)) {
                jsonObject.put("cover_url", coverUrl);
                jsonObject.put("relative_post_id", relativePostId);
            }
        } catch (JSONException e) {
            jsonObject = null;
        }
        return jsonObject;
    }

    /**
     * 上传评论图片，成功后发送评论
     */
    private void requestPicUrl() {
        File file = new File(mFileUrl);
        // A path to a missing file stops the send with a toast, and no request is made.
        if (!file.exists()) {
            new ToastView("图片选择为空").show();
            return;
        }
        PhotoInfo info = new PhotoInfo();
        info.setPathAbsolute(file.getAbsolutePath());
        info.setFileName(file.getName());

        UploadImageUtil uploader  = new UploadImageUtil();
        uploader.setExpertType(2);
        uploader.uploadImage(info);
        // Only the first URL of the upload result is used; an empty or null result ends the send
        // with a toast.
        uploader.setUpLoadCallBack(new UploadImageUtil.UpLoadCallBack() {
            @Override
            public void response(String[] list) {
                if (list != null && list.length != 0) {
                    mUploadUrl = list[0];
                    doSendTextComment(true);
                } else {
                    dismissPd();
                    ToastView view = new ToastView("图片地址生成失败");
                    view.show();
                }
            }
        });
    }

    /**
     * 发新评论
     */
    private void doSendTextComment(boolean isPic) {
        JSONObject jsonObject = getBaseJsonObject();
        if (jsonObject != null) {
            // The progress dialog opens before the request and is closed first thing in the
            // response callback.
            showProgress();
            try {
                // type_id 1 marks a text comment; doSendVoiceComment sends 2.
                jsonObject.put("type_id", 1);
                jsonObject.put("message", getRightMessage());
                // The anonymous checkbox maps to 1 when checked and 0 otherwise, and is reset by
                // clearCache.
                jsonObject.put("anonymous", cbNiming.isChecked() ? 1 : 0);
                if (isPic) {
                    JSONArray jsonArray = new JSONArray();
                    jsonArray.put(0, mUploadUrl);
                    jsonObject.put("post_images", jsonArray);
                }
                // ids is null until friends are picked and again after clearCache, so
                // at_friend_list is left out in those cases.
                if (ids != null) {
                    JSONArray array = new JSONArray();
                    for (int i=0;i<ids.length;i++){
                        array.put(ids[i]);
                    }
                    jsonObject.put("at_friend_list",array);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            MedicalRequest medicalRequest = new MedicalRequest<>(ConstantsNew.BASE_URL + "forum/post/insert_comment", HttpParams.getRequestJsonString("forum/post/insert_comment", jsonObject),
                    new BaseParser(), new ICallBack() {

                @Override
                public void onRespose(BaseParser parser) {
                    dismissPd();
                    // A code of "0" means success; HuiZhangDialog then requests its data before
                    // the response is parsed.
                    if (TextUtils.equals(parser.getCode(), "0")) {

                        HuiZhangDialog mHuiZhangDialog = new HuiZhangDialog(mContext);
                        mHuiZhangDialog.requestData();

                        getAddCommentResult(parser.getString());
                    } else {
                        ToastView view = new ToastView(parser.getTips());
                        view.showCenter();
                    }
                }
            });
            HttpUtil.addRequest(medicalRequest);
        }
    }

    /**
     * 发新语音评论
     * @param content
     * @param duration
     */
    private void doSendVoiceComment(String content,int duration) {
        // Unlike a text send, no progress dialog is opened for voice.
        JSONObject jsonObject = getBaseJsonObject();
        if (jsonObject != null) {
            try {
                jsonObject.put("type_id", 2);
                jsonObject.put("voice_content", content);
                // The duration is sent as a string, for example 7 becomes "7".
                jsonObject.put("voice_times_long",String.valueOf(duration));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            MedicalRequest medicalRequest = new MedicalRequest<>(ConstantsNew.BASE_URL + "forum/comment/insert_comment_with_voice", HttpParams.getRequestJsonString("forum/comment/insert_comment_with_voice", jsonObject),
                    new BaseParser(), new ICallBack() {

                @Override
                public void onRespose(BaseParser parser) {
                    if (TextUtils.equals(parser.getCode(), "0")) {
                        getAddCommentResult(parser.getString());
                    } else {
                        ToastView view = new ToastView(parser.getTips());
                        view.showCenter();
                    }
                }
            });
            HttpUtil.addRequest(medicalRequest);
        }
    }

    /**
     * 处理添加评论结果
     * @param json
     */
    private void getAddCommentResult(String json){
        // Clears the draft before reading the response; optString and optInt give "" and 0 for
        // missing keys, so the listener receives empty values rather than an error.
        try {
            JSONObject obj=new JSONObject(json);
            if(obj!=null){
                clearCache();
                JSONObject jsonObject=obj.optJSONObject("response");
                String commentId=jsonObject.optString("comment_id");
                String commentImage=jsonObject.optString("comment_img");
                String originalImage=jsonObject.optString("images_original");
                String voicePath=jsonObject.optString("voice_path");
                String voiceDuration=jsonObject.optString("voice_times_long");
                int anonymous=jsonObject.optInt("anonymous");
                String headIcon=jsonObject.optString("head_icon");
                // position is the value given to the constructor, unless it was reassigned through
                // the public field.
                mOnWriteCommentListener.onWriteSuccess(position,commentId,commentImage,originalImage,voicePath,voiceDuration,anonymous,headIcon);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Layout shown while the input bar is hidden, toggled by showPopMenu and dismissPopUp.
     */
    public void setZhanweiLayout(LinearLayout ll) {
        mLlZhanweiCommentLayout = ll;
    }

    /**
     * The dialog is only stored here; click serves the picture icon and toIsearch serves the
     * search icon.
     */
    public void setReplyDialog(ReplyPicDialog dialog, ReplyDialogClick click) {
        mReplyPicDialog = dialog;
        mReplyDialogClick = click;
    }


    public interface ReplyDialogClick {
        public void click();

        public void toIsearch();
    }


    public void setAtFriendsListener(atFriendListener listener) {
        mAtFriendsListener = listener;
    }


    /**
     * Stores a local file path rather than a remote URL; a non-empty value makes the next send
     * upload it.
     */
    public void setImageUploadUrl(String url) {
        mFileUrl = url;
    }

    /**
     * Resets friends, image, text and the anonymous box, but leaves tid, authorid, replyid,
     * replyName and coverUrl as they were.
     */
    public void clearCache() {
        mFriendList.clear();
        ids = null;
        friendNames = null;
        messageFriends = null;
        mFileUrl = null;
        mUploadUrl = null;
        mEditText.setText("");
        cbNiming.setChecked(false);

    }


    /**
     * 发送语音评论事件
     */
    @Override
    public void onSendListener(String url,int times) {
        try {
            // A null URL or a zero duration is rejected before the bar is hidden, so the user can
            // record again.
            if (url == null || times==0) {
                ToastView toast = new ToastView(mContext, "录音内容不能为空..");
                toast.showCenter();
            } else {
                // The bar is hidden before the request starts and stays hidden whatever the server
                // replies.
                dismissPopUp();
                doSendVoiceComment(url,times);
            }
        } catch (Exception e) {
            ToastView toast = new ToastView(mContext, "回复异常");
            toast.showCenter();
        }
    }

    public void showProgress(){
        showProgress(R.string.hold_on, true);
    }

    /**
     * Any earlier dialog is cancelled first so that only one is tracked; nothing is shown once the
     * activity is finishing, and exceptions here are swallowed.
     */
    public void showProgress(int resID, boolean canBack) {
        try {
            if (mProgressDialog != null) {
                mProgressDialog.cancel();
            }
            if (mContext.isFinishing())
                return;
            mProgressDialog = new CustomProgressDialog(mContext, mContext.getResources().getString(resID));
            mProgressDialog.setCancelable(canBack);
            mProgressDialog.show();
        } catch (Exception e) {

        }

    }

    /**
     * Safe to call when no dialog is open or it has already closed.
     */
    public void dismissPd() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

}
