/*
 * Runs a comment bar that is already part of a host layout. It finds the bar's views inside the
 * given root view and switches between text input and a voice recorder, then posts comments to the
 * forum server. Text path: the send button hides the bar and checks the input. If an image was
 * chosen it is uploaded first. A JSON body is then built from the cached post fields and the
 * message, with @-mentions rewritten as tagged markup. Voice path: the recorder calls
 * onSendListener. Both paths parse a successful response, clear cached input and report the new
 * comment to OnWriteCommentListener.
 */
package com.ralmetix.medicalimaging.activity.forum;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.bean.forum.MyFriendsBean;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpParams;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.MedicalRequest;
import com.ralmetix.medicalimaging.utils.ConstantsNew;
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

public class WriteCommentFromContentView implements View.OnClickListener,RecordCommentBtnController.RecordSendListener{
	public EditText mEditText;
	private TextView mSendBtn;
	private ImageView mAtView,mSwitchBtn,mIvPic;
	private CheckBox cbNiming;
	public String relativePostId;
	/**
	 * Recorder control; it reports to this class only when voice is enabled, and is hidden
	 * otherwise.
	 */
	private RecordCommentBtnController mVoiceBtn; 
	private LinearLayout ll_content;
	private RelativeLayout rl_voice;
	private TextView tvCancel;
	protected View mPopView;
	private View mRootView;
	protected LayoutInflater mInflater;
	protected Context mContext;
	private InputMethodManager imm;
	private ReplyDialogClick mReplyDialogClick;
	private atFriendListener mAtFriendsListener;
	public int position;
	
	/**
	 * ids, friendNames and messageFriends are parallel arrays, rebuilt together from mFriendList
	 * so that index i describes the same friend in all three.
	 */
	private List<MyFriendsBean> mFriendList = new ArrayList<MyFriendsBean>();
	private String[] ids,friendNames,messageFriends;
	
	//Cache params
	public String tid = "", authorid = "", replyid = "0",replyName="";
	public String anonymous = "0";
	/**
	 * When non-empty, a comment with empty text may still be sent, and cover_url plus
	 * relative_post_id are added to the request.
	 */
	public String coverUrl;//封面
	public String message;
	private ReplyPicDialog mReplyPicDialog;
	/**
	 * mFileUrl is the local image path from setImageUploadUrl; mUploadUrl is the server URL
	 * returned by the upload callback.
	 */
	private String mFileUrl,mUploadUrl;
	protected CustomProgressDialog mProgressDialog;
	
	/**
	 * Decides whether the at_view button opens the voice bar or the @-friend picker.
	 */
	private boolean isVoiceAble;
	
	public interface ReplyDialogClick{
		void click();
	}
	public void setReplyDialog(ReplyPicDialog replyPicDialog,ReplyDialogClick brightClick){
		this.mReplyPicDialog = replyPicDialog;
		this.mReplyDialogClick = brightClick;
	}
	
	public interface atFriendListener{
		void click();
	}
	
	public void setAtFriendsListener(atFriendListener listener){
		this.mAtFriendsListener = listener;
	}
	
	public void setAtFriendStr(List<MyFriendsBean> beans){
		mFriendList.addAll(beans);
		this.ids = new String[mFriendList.size()];
		this.friendNames = new String[mFriendList.size()];
		this.messageFriends = new String[mFriendList.size()];
		for(int i=0;i<mFriendList.size();i++){
			MyFriendsBean bean = mFriendList.get(i);
			ids[i] = bean.getFollowers();
			friendNames[i] = "@"+bean.getUsername();
			messageFriends[i] = "[user:"+bean.getFollowers() + ":"+"@"+bean.getUsername()+" ]";
		}
	}
	
	/**
	 * rootView must already contain the comment bar views, because setUpView looks them up right
	 * away; the listener is called after every successful send.
	 */
	public WriteCommentFromContentView(Context context,int postion,OnWriteCommentListener listener,boolean isVoiceAble,View rootView){
		this.mContext = context;
		this.mRootView = rootView;
		mInflater = LayoutInflater.from(context);
		this.isVoiceAble = isVoiceAble;
		imm = (InputMethodManager) this.mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		setUpView(this.isVoiceAble);
		this.position = postion;
		mOnWriteCommentListener = listener;
	}
	
	/**
	 * With voice on, at_view shows a mic icon and the recorder reports here; with voice off,
	 * at_view shows an @ icon and the recorder is INVISIBLE, so it still takes up its layout
	 * space.
	 */
	private void setUpView(boolean isVoiceAble){
		mPopView = mRootView.findViewById(R.id.bottom_write_layout);
		ll_content = (LinearLayout)mRootView.findViewById(R.id.ll_content);
		rl_voice = (RelativeLayout) mRootView.findViewById(R.id.rl_voice);
		tvCancel = (TextView) mRootView.findViewById(R.id.tv_cancel);
		tvCancel.setOnClickListener(this);
		mEditText = (EditText)mRootView.findViewById(R.id.status_new_content);
		mEditText.setOnClickListener(this);
		mAtView = (ImageView)mRootView.findViewById(R.id.at_view);
		mVoiceBtn = (RecordCommentBtnController)mRootView.findViewById(R.id.voice_btn);
		if (isVoiceAble) {
			mAtView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.comment_voice_mic));
			mVoiceBtn.setVoiceType(RecordCommentBtnController.VOICE_TYPE_COMMENT);
			mVoiceBtn.setListener(this);
		}else {
			mAtView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_at));
			mVoiceBtn.setVisibility(View.INVISIBLE);
		}
		
		mAtView.setOnClickListener(this);
		mSendBtn = (TextView)mRootView.findViewById(R.id.send_btn);
		mSendBtn.setOnClickListener(this);
		mSwitchBtn = (ImageView)mRootView.findViewById(R.id.switch_btn);
		mSwitchBtn.setOnClickListener(this);
		mIvPic = (ImageView) mRootView.findViewById(R.id.iv_choose_pic_comment);
		mIvPic.setOnClickListener(this);
		cbNiming = (CheckBox)mRootView.findViewById(R.id.cb_niming);
	}
	
	/**
	 * parent is only checked for null. The hint changes only when replyName is non-empty, so an
	 * earlier hint otherwise stays. The cursor moves to the end of the text and the bar opens in
	 * text mode.
	 */
	public void showPopMenu(View parent){
		if(parent == null || mEditText==null)return;
		if(!mEditText.hasFocus()){
			mEditText.requestFocus();
		}	
		if (!TextUtils.isEmpty(replyName)) {
			mEditText.setHint("回复 "+replyName+":");
		}
		mEditText.setSelection(mEditText.getText().toString().length());
		mPopView.setVisibility(View.VISIBLE);
		changeCenterUI(false);
	}
	
	//显示音频输入bar
	public void showVoiceBtn(){
		changeCenterUI(true);
	}
	
	/**
	 * Text area and voice bar are shown one at a time; the soft keyboard is hidden in voice mode
	 * and shown in text mode.
	 */
	private void changeCenterUI(boolean isVoiceShow){
		if (isVoiceShow) {
			ll_content.setVisibility(View.GONE);
			rl_voice.setVisibility(View.VISIBLE);
			dismissSoftInput();
		}else {
			ll_content.setVisibility(View.VISIBLE);
			rl_voice.setVisibility(View.GONE);
			showSoftInput();
		}
	}
	
	public void dismissPopUp(){
		mPopView.setVisibility(View.GONE);
		dismissSoftInput();
	}
	
	private void showSoftInput(){
		imm.showSoftInput(mEditText, 0);
	}
	
	public void dismissSoftInput(){
		imm.hideSoftInputFromWindow(mEditText.getWindowToken(),0);
	}
	
	//判断是否正在录音
	private boolean isRecording(){
		// isShown is true only when the button and all its ancestors are visible, so this reports
		// whether the voice bar is on screen.
		return mVoiceBtn!=null && mVoiceBtn.isShown();
	}
	
	public boolean isPopShowing(){
		// While the voice bar is visible in voice mode, the bar is reported as not showing, even
		// if mPopView is visible.
		if (isVoiceAble && isRecording()) {
			return false;
		}
		return mPopView!=null && mPopView.getVisibility()==View.VISIBLE;
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.tv_cancel:
			dismissPopUp();		
			break;

		case R.id.send_btn:			//评论发送
			// The bar closes before validation, so the empty-content toast appears after the bar
			// is gone.
			dismissPopUp();
			doSendTextComment();
			break;

		case R.id.iv_choose_pic_comment:		//发送图片 
			if(mReplyDialogClick != null){
				mReplyDialogClick.click();
			}
			break;
		
		case R.id.at_view:
			if (isVoiceAble) {
				showVoiceBtn();
			}else {
				// Called without a null check, so setAtFriendsListener must be called before this
				// button is tapped when voice is off.
				mAtFriendsListener.click();
			}
			break;
			
		case R.id.switch_btn:		//切换为文字输入
			changeCenterUI(false);
			break;
			
		default:
			break;
		}
	}
	
	
	private void doSendTextComment(){
		try {
			// Without an image, the text or coverUrl must be non-empty; with an image, the upload
			// must finish before the comment is posted. Any exception ends in a generic error
			// toast.
			if(TextUtils.isEmpty(mFileUrl)){
				String text = mEditText.getText().toString().trim();
				if(TextUtils.isEmpty(text) && TextUtils.isEmpty(coverUrl)){
					ToastView toast = new ToastView(mContext, "内容不能为空");
					toast.showCenter();
				}else{
					doSendTextComment(false);
				}
			}else{		//若有图片则先上传图片
				requestPicUrl();
			}
		} catch (Exception e) {
			ToastView toast = new ToastView(mContext, "回复异常");
			toast.showCenter();
		}
		
	}
	
	public String getRightMessage(){
		String content = mEditText.getText().toString().trim();
		// Every @ is first marked as $@, so only "$@name" is matched. The tags written in contain
		// a plain "@", so a later, shorter name cannot match inside them. Example: "hi @Ann"
		// becomes "hi $@Ann", then "hi [user:12:@Ann ]"; any unmatched $@ turns back into @.
		String message = content.replace("@","$@");
		if(friendNames !=null  && friendNames.length>0){
			for(int i=0;i<friendNames.length;i++){
				message = message.replace("$"+friendNames[i], messageFriends[i]);
			}
		}
		message = message.replace("$@","@");
		this.message = message;
		return message;
	}
	
	/**
	 * 返回基础的Json请求字段,包括三个参数 tid authorid replyid
	 */
	private JSONObject getBaseJsonObject(){
		JSONObject object = new JSONObject();
		try {
			object.put("post_id", this.tid);
			object.put("author_id", this.authorid);
			object.put("is_replay", this.replyid);
			if(!TextUtils.isEmpty(coverUrl)){
				object.put("cover_url", coverUrl);
				object.put("relative_post_id", this.relativePostId);
			}
		} catch (JSONException e) {
			object = null;
		}
		return object;
	}
	
	private void requestPicUrl(){
		File file = new File(mFileUrl);
		if(file.exists()){
			PhotoInfo info = new PhotoInfo();
			info.setPathAbsolute(file.getAbsolutePath());
			info.setFileName(file.getName());
			UploadImageUtil verifyUrl = new UploadImageUtil();
			// Upload type 2 is passed to the uploader; only the first returned URL is used.
			verifyUrl.setExpertType(2);
			verifyUrl.uploadImage(info);
			verifyUrl.setUpLoadCallBack(new UploadImageUtil.UpLoadCallBack() {
				@Override
				public void response(String[] imageUrlLists) {
					if (imageUrlLists != null && imageUrlLists.length != 0) {
						mUploadUrl = imageUrlLists[0];
						doSendTextComment(true);
					}else {
						dismissPd();
						ToastView view = new ToastView("图片地址生成失败");
						view.show();
					}
				}
			});
		}else {
			// A path to a file that does not exist shows a toast and sends nothing.
			new ToastView("图片选择为空").show();
		}
	}
	
	/**
	 * Sends a text comment with type_id 1. The anonymous flag comes from the checkbox, not the
	 * anonymous field. at_friend_list is sent whenever ids is non-null, even if it is empty. A
	 * JSONException is only logged, so the request still goes out with the fields added so far.
	 */
	private void doSendTextComment(boolean isImage){
		JSONObject jsonObject = getBaseJsonObject();
		if(jsonObject != null){
			showProgress();
			try {
				jsonObject.put("type_id", 1);
				jsonObject.put("message", getRightMessage());
				jsonObject.put("anonymous", cbNiming.isChecked() ? 1 : 0);
				if (isImage) {
					JSONArray array = new JSONArray();
					array.put(0,mUploadUrl);
					jsonObject.put("post_images", array);
				}
				if(ids !=null ){
					JSONArray array = new  JSONArray();
					for(int i=0;i<ids.length;i++){
						array.put(ids[i]);
					}
					jsonObject.put("at_friend_list", array);
				}
				
	        } catch (JSONException e) {
				e.printStackTrace();
			}
			MedicalRequest<BaseParser> medicalRequest = new MedicalRequest(ConstantsNew.BASE_URL + "forum/post/insert_comment", HttpParams.getRequestJsonString("forum/post/insert_comment", jsonObject), new BaseParser(), new ICallBack() {
				@Override
				public void onRespose(BaseParser t) {
					dismissPd();
					// Code "0" means success: the badge dialog reloads its data, then the response
					// is parsed.
					if (TextUtils.equals(t.getCode(),"0")) {
						new HuiZhangDialog(mContext).requestData();
						getAddCommentResult(t.getString());
					}else {
						ToastView view = new ToastView(t.getTips());
						view.showCenter();
					}
				}
			});
			HttpUtil.addRequest(medicalRequest);
		}
	}
	
	/**
	 * Sends a voice comment with type_id 2 and the duration as a string; no progress dialog is
	 * shown and no anonymous flag is sent.
	 */
	private void doSendVoiceComment(String basestr, int length){
		JSONObject jsonObject = getBaseJsonObject();
		if(jsonObject != null){
			try {
				jsonObject.put("type_id", 2);
				jsonObject.put("voice_content", basestr);
				jsonObject.put("voice_times_long", String.valueOf(length));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			MedicalRequest<BaseParser> medicalRequest = new MedicalRequest(ConstantsNew.BASE_URL + "forum/comment/insert_comment_with_voice", HttpParams.getRequestJsonString("forum/comment/insert_comment_with_voice", jsonObject), new BaseParser(), new ICallBack() {
				@Override
				public void onRespose(BaseParser t) {
					if (TextUtils.equals(t.getCode(),"0")) {
						getAddCommentResult(t.getString());
					}else {
						ToastView view = new ToastView(t.getTips());
						view.showCenter();
					}
				}
			});
			HttpUtil.addRequest(medicalRequest);
		}
	}
	
	/**
	 * 评论后返回的结果
	 */
	private void getAddCommentResult(String result){
		try {
        	JSONObject obj = new JSONObject(result);
			if(obj != null){
				clearCache();
				JSONObject resObj = obj.optJSONObject("response");
				//成功后的回调
				String comment_id = resObj.optString("comment_id");
				String comment_img = resObj.optString("comment_img");
				String images_original = resObj.optString("images_original");
				String voice_path = resObj.optString("voice_path");
				String voice_times = resObj.optString("voice_times_long");
				int anonymous = resObj.optInt("anonymous");
				String head_icon = resObj.optString("head_icon");
				mOnWriteCommentListener.onWriteSuccess(position,comment_id,comment_img,images_original,voice_path,voice_times,anonymous,head_icon);
			}
        } catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 提交评论成功后的回调
	 */
	public interface OnWriteCommentListener{
		void onWriteSuccess(int position,String comment_id,String comment_img,String images_original,String voice_path,String length,int anonymous,String head_icon);
	}
	
	private OnWriteCommentListener mOnWriteCommentListener;
	
	public void setImageUploadUrl(String url){
		mFileUrl = url;
	}
	
	/**
	 * Resets mentions, image paths, text and the anonymous checkbox, but not tid, authorid,
	 * replyid, replyName or coverUrl.
	 */
	public void clearCache(){
		mFriendList.clear();
		ids = null;
		friendNames = null;
		messageFriends = null;
		mFileUrl = null;
		mUploadUrl = null;
		mEditText.setText("");
		cbNiming.setChecked(false);
	}

	@Override
	public void onSendListener(String voicePath, int voiceTime) {
		try {
			// A recording needs a non-null path and a non-zero duration; otherwise an
			// empty-recording toast is shown.
			if(voicePath != null && voiceTime != 0){
				dismissPopUp();
				doSendVoiceComment(voicePath, voiceTime);
			}else{
				ToastView toast = new ToastView(mContext, "录音内容不能为空..");
				toast.showCenter();
			}
		} catch (Exception e) {
			ToastView toast = new ToastView(mContext, "回复异常");
			toast.showCenter();
		}
	}
	
	
	public void showProgress() {
		showProgress(R.string.hold_on, true);
	}

	/**
	 * Cancels any earlier dialog before showing a new one; outside sets whether it can be
	 * cancelled, and exceptions are ignored.
	 */
	public void showProgress(int resID, boolean outside) {
		try {
			if (mProgressDialog != null) {
				mProgressDialog.cancel();
			}
			mProgressDialog = new CustomProgressDialog(mContext, mContext.getResources().getString(resID));
			mProgressDialog.setCancelable(outside);
			mProgressDialog.show();
		} catch (Exception e) {
		}
	}

	public void dismissPd() {
		// Does nothing if no dialog was created or it is already closed.
		if (mProgressDialog != null && mProgressDialog.isShowing())
			mProgressDialog.dismiss();
	}
}
