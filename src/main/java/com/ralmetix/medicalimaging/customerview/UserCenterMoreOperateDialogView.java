/*
 * Shows a full-screen panel, anchored to the right, with a back button, a share-to-friend row and
 * a follow-status row. Taps on the two rows are only forwarded to the registered
 * moreOperateClickListener; only the back button closes the panel. setFollowStatus decides whether
 * the follow row is shown and what it says.
 */
package com.ralmetix.medicalimaging.customerview;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;

public class UserCenterMoreOperateDialogView extends Dialog implements View.OnClickListener{
    private moreOperateClickListener mMoreOperateClickListener;
    private Context mContext;
    private TextView mTvCancleFollow;

    public UserCenterMoreOperateDialogView(@NonNull Context context) {
        super(context, R.style.RightDialogStyle);
        mContext = context;
        initContentView();
    }

    private void initContentView() {
        View v = LayoutInflater.from(mContext).inflate(R.layout.user_center_more_dialog_layout, null);
        initView(v);

        // Uses the display's full width and height as the content size, so the panel covers the
        // screen and its style controls how it slides in from the right.
        Display display = getWindow().getWindowManager().getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(width, height);

        setContentView(v,layoutParams);
        getWindow().setGravity(Gravity.RIGHT);
    }

    private void initView(View v) {
        v.findViewById(R.id.iv_title_left).setOnClickListener(this);
        v.findViewById(R.id.ll_share_friend).setOnClickListener(this);
        mTvCancleFollow = (TextView) v.findViewById(R.id.tv_cancle_follow);
        mTvCancleFollow.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The share and cancel-follow taps leave the dialog open, so the listener must call
        // dismiss if the panel should close. With no listener set, those taps do nothing.
        switch (v.getId()) {
            case R.id.iv_title_left:
                dismiss();
                break;
            case R.id.ll_share_friend:
                if (mMoreOperateClickListener !=null) {
                    mMoreOperateClickListener.onShareFriendClick();
                }
                break;
            case R.id.tv_cancle_follow:
                if (mMoreOperateClickListener !=null) {
                    mMoreOperateClickListener.onCancleFollowClick();
                }
                break;
            default:
                break;
        }
    }

    public void setonMoreOperateClickListener(moreOperateClickListener moreOperateClickListener) {
        this.mMoreOperateClickListener = moreOperateClickListener;
    }

    public interface moreOperateClickListener {

        /**
         * 取消关注
         */
        void onCancleFollowClick();

        /**
         * 分享给朋友
         */
        void onShareFriendClick();
    }

    /**
     * Non-empty text is shown as the row's label. Null or empty text hides the row, for example
     * when the user does not follow the profile.
     */
    public void setFollowStatus(String followStatus) {
        if (mTvCancleFollow != null &&  !TextUtils.isEmpty(followStatus)) {
            mTvCancleFollow.setVisibility(View.VISIBLE);
            mTvCancleFollow.setText(followStatus);
        } else {
            mTvCancleFollow.setVisibility(View.GONE);
        }
    }
}
