/*
 * Shows a follow button for an author and sends a follow request when the logged-in user taps it.
 * setData hides the whole view when the author is the current user. Otherwise it stores the author
 * ID and status string and lets setFollowStatus pick the image and width. A tap posts to
 * forum/follow/add_follow only when the status is not "1" or "3", and on a "0" response code
 * adopts the response's message field as the new status. cancelFollow asks for confirmation, posts
 * to forum/follow/remove_follow and on success sets the status to "2".
 */
package com.ralmetix.medicalimaging.customerview;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.bean.usercenter.UserData;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpParams;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.MedicalRequest;
import com.ralmetix.medicalimaging.utils.ConstantsNew;
import com.ralmetix.medicalimaging.utils.DensityUtil;
import com.ralmetix.medicalimaging.utils.L;
import com.ralmetix.medicalimaging.utils.UserUtil;
import com.ralmetix.medicalimaging.widget.MyDialog;
import com.ralmetix.medicalimaging.widget.ToastView;

import org.json.JSONObject;

public class FollowAuthorView extends LinearLayout implements View.OnClickListener{
    private ImageView mIvFollowImg;
    private ProgressBar mPbFollowStatus;
    private Context mContext;
    private String mFollowStatus;
    private RelativeLayout mRlRootLayout;
    private String mAuthorID;
    /**
     * showThis is read only in the constructor, where it is still false, so the root layout always
     * starts GONE. The showThis() method is what makes the layout visible.
     */
    private boolean showThis = false;

    public FollowAuthorView(Context context) {
        this(context,null);
    }

    public FollowAuthorView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public FollowAuthorView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        inflate(mContext, R.layout.view_follow_author,this);
        mIvFollowImg = (ImageView) findViewById(R.id.iv_follow_img);
        mIvFollowImg.setOnClickListener(this);
        mPbFollowStatus = (ProgressBar) findViewById(R.id.pb_follow_status);
        mRlRootLayout = (RelativeLayout) findViewById(R.id.rl_root_layout);
        // The field initializer runs right after super() and before this line, so the check sees
        // false.
        if(showThis){
            mRlRootLayout.setVisibility(VISIBLE);
        }else{
            mRlRootLayout.setVisibility(GONE);
        }

    }

    /**
     * TextUtils.equals treats two nulls as equal, so a null authorID with no stored uid also hides
     * the view. In the hidden case, the old ID and status are kept.
     */
    public void setData(String followStatus, String authorID){
        if(TextUtils.equals(UserData.getUid(),authorID)){
            setVisibility(GONE);
        }else{
            setVisibility(VISIBLE);
            mAuthorID =authorID;
            mFollowStatus = followStatus;
            setFollowStatus();
        }
    }
    public void showThis(){
        mRlRootLayout.setVisibility(VISIBLE);
    }

    private void setFollowStatus() {
        // A null or empty status changes nothing, leaving the image and its size as they were.
        if(!TextUtils.isEmpty(mFollowStatus)){
            ViewGroup.LayoutParams layoutParams = mIvFollowImg.getLayoutParams();
            // The image's existing LayoutParams object is edited in place and then set back, which
            // applies the new size. The height is always 25dp.
            layoutParams.height = DensityUtil.dip2px(25);

            switch (mFollowStatus){
                // "1" shows the followed image at 60dp wide and "3" shows the all_followed image
                // at 50dp. Any other text, including the "2" set after cancelling, shows to_follow
                // at 50dp.
                case "1":
                    layoutParams.width = DensityUtil.dip2px(60);
                    mIvFollowImg.setLayoutParams(layoutParams);
                    mIvFollowImg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.followed));
                    break;
                case "3":
                    layoutParams.width = DensityUtil.dip2px(50);
                    mIvFollowImg.setLayoutParams(layoutParams);
                    mIvFollowImg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.all_followed));
                    break;
                default:
                    layoutParams.width = DensityUtil.dip2px(50);
                    mIvFollowImg.setLayoutParams(layoutParams);
                    mIvFollowImg.setImageDrawable(mContext.getResources().getDrawable(R.drawable.to_follow));
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Taps do nothing unless UserUtil.checkLogin returns true.
        if(UserUtil.checkLogin(mContext)){
            switch (v.getId()){
                case R.id.iv_follow_img:
                    if(!TextUtils.isEmpty(mFollowStatus)){
                        switch (mFollowStatus){
                            // Followed states ignore the tap. An empty status is also ignored, so
                            // the button stays inert until setData supplies one.
                            case "1":
                            case "3":
                                break;
                            default:
                                followAuthor();
                        }
                    }
                    break;

            }
        }
    }


    private void followAuthor() {
        // The spinner is hidden again in the callback for both success and failure codes.
        mPbFollowStatus.setVisibility(VISIBLE);

        MedicalRequest medicalRequest = new MedicalRequest<>(ConstantsNew.BASE_URL + "forum/follow/add_follow", HttpParams.follow(mAuthorID), new BaseParser(), new ICallBack() {
            @Override
            public void onRespose(BaseParser baseParser) {
                mPbFollowStatus.setVisibility(GONE);
                L.e("follow " + baseParser.getString());
                if(TextUtils.equals(baseParser.getCode(),"0")){
                    JSONObject jsonObject = baseParser.getJsonObject();
                    // The new status comes from the message field. If that key is missing,
                    // optString returns an empty string, and setFollowStatus then keeps the old
                    // image while the toast still appears.
                    mFollowStatus = jsonObject.optString("message");
                    setFollowStatus();
                    ToastView toastView = new ToastView("关注成功 ");
                    toastView.showCenter();
                }else{
                    // On any other code, the server's tips text is shown and the status is
                    // unchanged, so another tap sends the request again.
                    new ToastView(baseParser.getTips()).show();
                }
            }
        });
        HttpUtil.addRequest(medicalRequest);
    }

    private void cancelFollow() {
        // Only the followed states "1" and "3" can be cancelled. For any other status, no dialog
        // appears.
        if(!TextUtils.equals("1",mFollowStatus)&&!TextUtils.equals("3",mFollowStatus)){
            return;
        }
        final MyDialog myDialog = new MyDialog(mContext,"提醒", "您确定取消关注？");
        myDialog.setNoTitle();
        // The negative button only closes the dialog and sends no request.
        myDialog.negative.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
            }
        });
        myDialog.positive.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
                mPbFollowStatus.setVisibility(VISIBLE);
                MedicalRequest medicalRequest = new MedicalRequest<>(ConstantsNew.BASE_URL + "forum/follow/remove_follow", HttpParams.cancelfollow(mAuthorID), new BaseParser(), new ICallBack() {
                    @Override
                    public void onRespose(BaseParser baseParser) {
                        mPbFollowStatus.setVisibility(GONE);
                        L.e("follow " + baseParser.getString());
                        if(TextUtils.equals(baseParser.getCode(),"0")){
                            // "2" falls to setFollowStatus's default case, which shows the
                            // to_follow image at 50dp again. This also makes the next tap send a
                            // follow request.
                            mFollowStatus = "2";
                            setFollowStatus();
                            ToastView toastView = new ToastView("取消成功");
                            toastView.showCenter();
                        }else{
                            new ToastView(baseParser.getTips()).show();
                        }
                    }
                });
                HttpUtil.addRequest(medicalRequest);
            }
        });
        myDialog.show();
    }
}
