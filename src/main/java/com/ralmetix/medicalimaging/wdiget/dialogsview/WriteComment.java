/*
 * Drives a comment bar that already lives in the activity's layout: it wires the text box, at
 * button, picture button and send button, shows and hides the bar with the soft keyboard, and
 * posts the comment to forum/post/insert_comment. Before sending, the caller fills the public
 * target fields (tid, authorid, replyid, replyName and optionally coverUrl and relativePostId).
 * The caller may also supply mention friends through setAtFriendStr and a picture path through
 * setImageUploadUrl. On send, each known @name in the text becomes a user tag and a JSON body is
 * built and queued. A server code of "0" goes to OnWriteCommentListener; any other code shows the
 * server's tip as a toast.
 */
package com.ralmetix.medicalimaging.wdiget.dialogsview;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import org.json.JSONArray;
import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.app.App;
import com.ralmetix.medicalimaging.bean.forum.MyFriendsBean;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpParams;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.MedicalRequest;
import com.ralmetix.medicalimaging.utils.BitmapUtil;
import com.ralmetix.medicalimaging.utils.ConstantsNew;
import com.ralmetix.medicalimaging.widget.ToastView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WriteComment implements View.OnClickListener {

	protected Activity mContext;
	protected LayoutInflater mInflater;
	protected View mPopView;
	public EditText mEditText;
	private ImageView mAtView;
	private ImageView mIvPic;
	public String tid = "";
	public String authorid = "";
	public String replyid = "0";
	public String replyName = "";
	public int position;
	public String message;
	public String coverUrl;
	public String relativePostId;

	private OnWriteCommentListener mOnWriteCommentListener;
	private ReplyPicDialog mReplyPicDialog;
	private ReplyDialogClick mReplyDialogClick;

	/**
	 * setUpView looks up the views in the activity, so the activity's content view must already be
	 * set, or the first setOnClickListener fails on null.
	 */
	public WriteComment(Activity aContext, int aposition, OnWriteCommentListener aOnWriteCommentListener) {
		mContext = aContext;
		mInflater = LayoutInflater.from(aContext);
		setUpView();
		position = aposition;
		mOnWriteCommentListener = aOnWriteCommentListener;
	}

	private List<MyFriendsBean> mFriendList;

	public void setAtFriendStr(List<MyFriendsBean> list) {
		mFriendList = list;
		ids = new String[mFriendList.size()];
		friendNames = new String[mFriendList.size()];
		messageFriends = new String[mFriendList.size()];
		for (int i = 0; i < mFriendList.size(); i++) {
			MyFriendsBean bean = list.get(i);
			ids[i] = bean.getFollowers();
			friendNames[i] = "@" + bean.getUsername();
			messageFriends[i] = "[user:" + bean.getFollowers() + ":@"
					+ bean.getUsername() + " ]";
		}
	}

	public void setInputHint(String aHint) {
		mEditText.setHint(aHint);
	}

	/**
	 * After this, isPopShowing reports false because the bar reference is gone.
	 */
	public void clear() {
		mPopView = null;
		mInflater = null;
	}

	private void setUpView() {
		mPopView = mContext.findViewById(R.id.bottom_write_layout);
		mEditText = (EditText) mContext.findViewById(R.id.status_new_content);
		mEditText.setOnClickListener(this);
		mAtView = (ImageView) mContext.findViewById(R.id.at_view);
		mAtView.setOnClickListener(this);
		Button aSendBtn = (Button) mContext.findViewById(R.id.send_btn);
		aSendBtn.setOnClickListener(this);
		mIvPic = (ImageView) mContext.findViewById(R.id.iv_choose_pic_comment);
		mIvPic.setOnClickListener(this);
	}

	public void showPopMenu(View aParentView) {
		if (aParentView != null) {
			if (mEditText != null) {
				if (!mEditText.hasFocus()) {
					mEditText.requestFocus();
				}
				// A non-empty replyName turns the hint into a reply prompt; otherwise the generic
				// comment hint is shown.
				if (!TextUtils.isEmpty(replyName)) {
					mEditText.setHint("回复 " + replyName + ":");
				} else {
					mEditText.setHint("评论内容");
				}
				mPopView.setVisibility(View.VISIBLE);
				InputMethodManager m = (InputMethodManager) App.getContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				m.showSoftInput(mEditText, 0);
			}
		}
	}

	public void dismiss() {
		mPopView.setVisibility(View.GONE);;
		InputMethodManager imm = (InputMethodManager) App.getContext().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
	}

	public boolean isPopShowing() {
		return mPopView != null && mPopView.getVisibility() == View.VISIBLE;
	}
	
	  @Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.send_btn:
			// The bar and keyboard are hidden before the content is checked, so even an empty
			// message closes them.
			dismiss();
			doSend();
			break;
		case R.id.at_view:
			// Requires setAtFriendsListener to have been called before the at button is tapped.
			mAtFriendsListener.click();
			break;
		case R.id.iv_choose_pic_comment:
			if(mReplyDialogClick != null){
				mReplyDialogClick.click();
			}
			break;
		default:
			break;
		}
	}

	private void doSend() {
		try {
			if(TextUtils.isEmpty(mEditText.getText().toString())){
				ToastView toast = new ToastView(mContext, "内容不能为空..");
				toast.showCenter();
				
			}else{
				
				// A picture path set through setImageUploadUrl switches to the request that
				// carries the image.
				if(TextUtils.isEmpty(mImageUploadUrl)){
					doSendComment();				
				}else{
					doSendCommentWithPic();
				}			
				// The box is cleared as soon as the request is queued, before the server answers.
				mEditText.setText("");
			}
		} catch (Exception e) {
			ToastView toast = new ToastView(mContext, "回复异常");
			toast.showCenter();
		}
	}

	private String[] ids, friendNames, messageFriends;

	private void getRightMessage() {
		String tempMessage = mEditText.getText().toString().trim()
				.replace("@", "$@");
		if (friendNames != null && friendNames.length > 0) {
			for (int i = 0; i < friendNames.length; i++) {
				tempMessage = tempMessage.replace("$" + friendNames[i],
						messageFriends[i]);
			}
		}
		tempMessage = tempMessage.replace("$@", "@");
		message = tempMessage;
	}

	private void doSendComment() {
		getRightMessage();
		JSONObject body = new JSONObject();
		try {
			body.put("post_id", tid);
			body.put("author_id", authorid);
			body.put("is_replay", replyid);
			body.put("message", message);
			if (!TextUtils.isEmpty(coverUrl)) {
				body.put("cover_url", coverUrl);
				body.put("relative_post_id", relativePostId);
			}
			// Sends every id from the last setAtFriendStr call, whether or not that name appears
			// in the text.
			if (ids != null) {
				JSONArray array = new JSONArray();
				for (int i = 0; i < ids.length; i++) {
					array.put(ids[i]);
				}
				body.put("at_friend_list", array);
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		MedicalRequest mImageHomeRe = new MedicalRequest(
				ConstantsNew.getUrl("forum/post/insert_comment"), HttpParams.getRequestJsonString(
						"forum/post/insert_comment", body), new BaseParser(),
				new ICallBack() {

					@Override
					public void onRespose(BaseParser response) {
						if (TextUtils.equals(response.getCode(), "0")) {
							getAddCommentResult(response.getString());
						} else {
							ToastView toast = new ToastView(response.getTips());
							toast.showCenter();
						}
					}
				});

		HttpUtil.addRequest(mImageHomeRe);
	}

	/**
	 * optString yields an empty string for any missing field, so the listener still gets three
	 * non-null values.
	 */
	private void getAddCommentResult(String jsonString) {
		try {
			JSONObject jObject = new JSONObject(jsonString);
			if (jObject != null) {
				JSONObject response = jObject.optJSONObject("response");
				String commentId = response.optString("comment_id");
				String commentImage = response.optString("comment_img");
				String imagesOriginal = response.optString("images_original");
				mOnWriteCommentListener.onWriteSuccess(commentId, commentImage, imagesOriginal);
			}
		} catch (org.json.JSONException e) {
			e.printStackTrace();
		}
	}

	
	/**
	 * The dialog is only stored for getReplyDialog. The picture button calls rdc.click and does
	 * nothing while rdc is null.
	 */
	public void setReplyDialog(ReplyPicDialog replyPicDialog, ReplyDialogClick rdc){
		mReplyPicDialog = replyPicDialog;
		mReplyDialogClick = rdc;
	}
	
	public ReplyPicDialog getReplyDialog(){
		return mReplyPicDialog;
	}
	
	
	public interface OnWriteCommentListener {
		void onWriteSuccess(String commentId, String commentImage, String imagesOriginal);
	}

	private atFriendListener mAtFriendsListener;

	public interface atFriendListener {
		void click();
	}

	public void setAtFriendsListener(atFriendListener listener) {
		this.mAtFriendsListener = listener;
	}
	
	public interface ReplyDialogClick{
		void click();
	}
	
	private String mImageUploadUrl;

	public void setImageUploadUrl(String imageUploadUrl) {
		this.mImageUploadUrl = imageUploadUrl;
	}
	
	private void doSendCommentWithPic() {
		getRightMessage();
		JSONObject body = new JSONObject();
		try {
			body.put("post_id", tid);
			body.put("author_id", authorid);
			body.put("is_replay", replyid);
			body.put("message", message);
			// Sends the result of BitmapUtil.imgToBase64 for the chosen path as "images". Unlike
			// doSendComment, cover_url and relative_post_id are never sent here.
			body.put("images", BitmapUtil.imgToBase64(mImageUploadUrl));
			if (ids != null) {
				JSONArray array = new JSONArray();
				for (int i = 0; i < ids.length; i++) {
					array.put(ids[i]);
				}
				body.put("at_friend_list", array);
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		MedicalRequest mImageHomeRe = new MedicalRequest(
				ConstantsNew.getUrl("forum/post/insert_comment"), HttpParams.getRequestJsonString(
						"forum/post/insert_comment", body), new BaseParser(),
				new ICallBack() {

					@Override
					public void onRespose(BaseParser response) {
						if (TextUtils.equals(response.getCode(), "0")) {
							getAddCommentResult(response.getString());
						} else {
							ToastView toast = new ToastView(response.getTips());
							toast.showCenter();
						}
					}
				});

		HttpUtil.addRequest(mImageHomeRe);
	}
	
	
	
}
