/*
 * Drives an inline comment box made of an EditText and a send button found inside a view that the
 * host supplies, together with the soft keyboard. The host calls showPopMenu to pick the target
 * feed and an optional reply before sending, and those fields stay set until the next call.
 * Pressing send checks the text, builds a JSON body in getBaseJsonObject and posts it to the
 * comment endpoint through HttpUtil. On code "0" it clears the box and passes the returned comment
 * list to the OnDynamicListener, together with the position captured at send time.
 */
package com.ralmetix.medicalimaging.activity.forum;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.bean.forum.DynamicFeed;
import com.ralmetix.medicalimaging.bean.usercenter.UserData;
import com.ralmetix.medicalimaging.parse.DynamicCommentsParser;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpParams;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.MedicalRequest;
import com.ralmetix.medicalimaging.utils.ConstantsNew;
import com.ralmetix.medicalimaging.widget.ToastView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 处理用户编辑的评论
 */
public class DynamicComment implements View.OnClickListener {
    /**
     * Public so that hosts can read or reset the typed text directly.
     */
    public EditText mEditText;

    private Button mSendBtn;
    protected LayoutInflater mInflater;
    protected Activity mContext;
    private InputMethodManager imm;

    private OnDynamicListener mOnDynamicListener;
    private String feedId;
    private String replyName;
    private String replyId;
    private int position;
    /**
     * Holds the last text read by getBaseJsonObject; it is overwritten on every send.
     */
    private String message;

    public DynamicComment (Activity aContext, View view, OnDynamicListener aOnWriteCommentListener) {
        mContext = aContext;
        mInflater = LayoutInflater.from(aContext);
        imm = (InputMethodManager) mContext
                .getSystemService(Context.INPUT_METHOD_SERVICE);

        setUpView(view);
        this.mOnDynamicListener = aOnWriteCommentListener;
    }

    /**
     * 设置Text提示
     * @param aHint
     */
    @SuppressWarnings("static-access")
    public void setInputHint(String aHint) {
        mEditText.setHint(aHint);
    }

    public void clear() {
        // Drops only the inflater reference; the views, the keyboard manager and the listener stay
        // in place.
        mInflater = null;
    }

    private void setUpView(View view) {
        mEditText = (EditText) view.findViewById(R.id.et_content);
        // The edit text is registered too, but onClick acts only on btn_send, so taps on the field
        // fall through the switch.
        mEditText.setOnClickListener(this);

        mSendBtn = (Button) view.findViewById(R.id.btn_send);
        mSendBtn.setOnClickListener(this);
    }

    /**
     * 设置评论对象并弹出软键盘
     */
    public void showPopMenu(String feedId, String replyId, String replyName, int position) {
        if (mEditText != null) {
            this.position = position;
            this.feedId = feedId;
            this.replyId = replyId;
            this.replyName = replyName;
            // A non-empty replyId switches the hint to reply mode and names replyName; otherwise
            // the hint asks for a new comment.
            if (!TextUtils.isEmpty(replyId)) {
                mEditText.setHint("回复 "+replyName+":");
            }else {
                mEditText.setHint("输入评论内容");
            }
            // Focus is taken before the keyboard is shown so that input goes to this field.
            if (!mEditText.hasFocus()) {
                mEditText.requestFocus();
            }
            showSoftInput();
        }
    }

    public void dismissPopUp() {
        dismissSoftInput();
    }

    private void showSoftInput() {
        imm.showSoftInput(mEditText, 2);
        imm.toggleSoftInput(2, 1);
    }

    /**
     * 隐藏软键盘
     */
    public void dismissSoftInput() {
        imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_send:
                doSendTextComment();
                break;
        }
    }

    private JSONObject getBaseJsonObject() {
        // Side effect: stores the current text in message.
        message = mEditText.getText().toString();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("event_id", feedId);
            jsonObject.put("user_id", UserData.getUid(mContext));
            if(!TextUtils.isEmpty(replyId))
                jsonObject.put("is_replay", replyId);
            jsonObject.put("content", message);
        } catch (JSONException e) {
            // On a JSON error the caller receives null and sends nothing.
            jsonObject = null;
        }
        return jsonObject;
    }

    /**
     * 发布文字评论
     */
    private void doSendTextComment() {
        if(TextUtils.isEmpty(mEditText.getText().toString())){
            ToastView toast = new ToastView(mContext, "内容不能为空..");
            toast.showCenter();
        } else {
            // Length counts UTF-16 chars, so 300 Chinese characters are accepted and 301 are
            // rejected.
            if(mEditText.getText().toString().length()>300) {
                ToastView toast = new ToastView(mContext, "评论不能超过300个字哦～");
                toast.showCenter();
            } else {
                JSONObject jsonObject = getBaseJsonObject();
                // Position is copied now because a later showPopMenu can change the field before
                // the response arrives, and the callback must report the row this comment was sent
                // for.
                final int sendPosition = position;
                if (jsonObject != null) {
                    MedicalRequest medicalRequest = new MedicalRequest<>(ConstantsNew.BASE_URL + "usereventlog/comment_user_event",
                            HttpParams.getRequestJsonString("usereventlog/comment_user_event", jsonObject), new DynamicCommentsParser(), new ICallBack() {
                        @Override
                        public void onRespose(BaseParser obj) {
                            // Code "0" means success; any other code shows the server's tips and
                            // keeps the typed text so it can be sent again.
                            if (TextUtils.equals(obj.getCode(), "0")) {
                                new ToastView(mContext.getResources().getString(R.string.publish_success)).show();
                                mEditText.setText("");
                                if(mOnDynamicListener != null) {
                                    mOnDynamicListener.onWriteSuccess(sendPosition, ((DynamicCommentsParser)obj).getCommentList());
                                }
                            } else {
                                ToastView view = new ToastView(obj.getTips());
                                view.showCenter();
                            }
                        }
                    });
                    HttpUtil.addRequest(medicalRequest);
                }
            }
        }
    }

    /**
     * 发布评论之后的回调
     */
    public interface OnDynamicListener {
        /**
         * Receives the row position given to showPopMenu and the full comment list parsed from the
         * response.
         */
        void onWriteSuccess(int position, List<DynamicFeed.CommentInfo> list);
    }
}
