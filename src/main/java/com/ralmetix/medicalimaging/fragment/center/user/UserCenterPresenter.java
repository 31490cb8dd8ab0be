/*
 * Drives the user-center screen for a UserCenterContractV4 view. It fetches the signed-in user's
 * short profile and switches real-name visibility over HTTP, handing each parsed result back to
 * the view. It also turns taps and verification states into navigation. Both network methods queue
 * requests with HttpUtil and report only through the view's callbacks, so results arrive later
 * rather than as return values. The view also supplies the Context kept in mCtx. Screens that must
 * return a result to the view are started from it cast to Fragment, so on those paths the view
 * must be a Fragment.
 */
package com.ralmetix.medicalimaging.fragment.center.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.widget.Toast;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.AttentionDetailListActivity;
import com.ralmetix.medicalimaging.activity.CommonWebViewActivity;
import com.ralmetix.medicalimaging.activity.IntegrationActivity;
import com.ralmetix.medicalimaging.activity.usercenter.AttentionListActivity_V1;
import com.ralmetix.medicalimaging.activity.usercenter.EditUserInfoActivity;
import com.ralmetix.medicalimaging.activity.usercenter.FeedbackActivity;
import com.ralmetix.medicalimaging.activity.usercenter.SettingActivity;
import com.ralmetix.medicalimaging.app.App;
import com.ralmetix.medicalimaging.bean.usercenter.UserData;
import com.ralmetix.medicalimaging.fragment.center.usercenter.VerifyInfoFragment;
import com.ralmetix.medicalimaging.fragment.chat.ChatInviteFriendFragment;
import com.ralmetix.medicalimaging.newversion.util.JumpUtilNew;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpParams;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.MedicalRequest;
import com.ralmetix.medicalimaging.request.manager.SimpleRequest;
import com.ralmetix.medicalimaging.utils.ConfigUtil;
import com.ralmetix.medicalimaging.utils.ConstantsNew;
import com.ralmetix.medicalimaging.utils.UMUtil;
import com.ralmetix.medicalimaging.utils.controller.JumpUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class UserCenterPresenter implements UserCenterContractV4.Presenter {

    /**
     * Taken from the view once in the constructor; the paths that cast it to Activity need the
     * view's context to be an Activity.
     */
    private Context mCtx;
    private UserCenterContractV4.View mView;

    public UserCenterPresenter(UserCenterContractV4.View view) {
        mView = view;
        mCtx = mView.getContext();
    }

    /**
     * Does nothing at all when no uid is stored, so neither the spinner nor the header is updated.
     * Otherwise the uid is sent as author_id, and the parser is passed to showHeaderData whatever
     * its result code.
     */
    @Override
    public void requestUserInfo(final boolean isShowLoading) {
        final String uid = UserData.getUid(App.getContext());
        if (!TextUtils.isEmpty(uid)) {
            if (isShowLoading) {
                mView.showProgress();
            }
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("author_id", uid);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            SimpleRequest<BaseParser> request = new SimpleRequest<>("user/short_userinfo", jsonObject, new BaseParser(), new ICallBack<BaseParser>() {

                @Override
                public void onRespose(BaseParser parser) {

                    // dismissProgress runs even when isShowLoading was false, so the view must
                    // tolerate dismissing a spinner that was never shown.
                    mView.showHeaderData(parser);
                    mView.dismissProgress();
                }
            });

            HttpUtil.addRequest(request);
        }
    }

    /**
     * The chosen action string serves twice: as the URL suffix after BASE_URL and as the action
     * passed to getRequestJsonString. For example, true posts to BASE_URL + user/show_truename.
     * The flag is echoed to showOpenTrueName so the view knows which state was requested.
     */
    @Override
    public void setOpenTrueName(final boolean isOpenTrueName) {
        String action;
        if (isOpenTrueName) {
            action = "user/show_truename";
        } else {
            action = "user/hidden_truename";
        }
        MedicalRequest<BaseParser> medicalRequest = new MedicalRequest<>(
                ConstantsNew.BASE_URL + action,
                HttpParams.getRequestJsonString(action, null),
                new BaseParser(), new ICallBack<BaseParser>() {
            @Override
            public void onRespose(BaseParser parser) {
                mView.showOpenTrueName(parser, isOpenTrueName);
            }
        });
        HttpUtil.addRequest(medicalRequest);
    }

    /**
     * Maps the verification status code. 1 and 4 both open the verification screen for a result
     * under REQUEST_CODE_EDITMESSAGE, and 2, 3 or 5 only show a toast. Any other value, null
     * included, does nothing, since TextUtils.equals accepts null.
     */
    @Override
    public void setVerfyStatus(String status) {
        if (TextUtils.equals(status, "1")) {
            // Started from the view cast to Fragment, so the result comes back to that fragment's
            // onActivityResult rather than the activity's.
            Intent authenIntent = JumpUtil.getIntentSubTitleAdjust(
                    mCtx, VerifyInfoFragment.class, "医师认证");
            ((Fragment)mView).startActivityForResult(authenIntent, ConfigUtil.REQUEST_CODE_EDITMESSAGE);
        } else if (TextUtils.equals(status, "2")) {// 认证中
            Toast.makeText(mCtx, "你的认证信息已提交，请等待审核", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.equals(status, "3") || TextUtils.equals(status, "5")) {// 已认证
            Toast.makeText(mCtx, "已认证", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.equals(status, "4")) {
            Intent authenIntent = JumpUtil.getIntentSubTitleAdjust(
                    mCtx, VerifyInfoFragment.class, "医师认证");
            ((Fragment)mView).startActivityForResult(authenIntent, ConfigUtil.REQUEST_CODE_EDITMESSAGE);
        }
    }

    /**
     * type is a clicked view id, except the literal 11 used for editing the profile; unknown
     * values fall to default and are ignored. Most branches also log a UMUtil event after starting
     * the screen.
     */
    @Override
    public void switch2Others(int type) {
        switch (type) {
            case R.id.iv_title_right://设置
                // Settings is started from the context cast to Activity, so its
                // REQUEST_CODE_LOGINOUT result goes to the host activity, not to this view.
                Intent aIntent = new Intent(mCtx, SettingActivity.class);
                ((Activity)mCtx).startActivityForResult(aIntent, ConfigUtil.REQUEST_CODE_LOGINOUT);
                UMUtil.onEvent("MySett");
                break;

            case R.id.ll_attention://我关注的
                // The followed list passes type 1 to AttentionListActivity_V1, while the fans list
                // below passes type 0 to a different activity; both pass the current uid.
                Intent attentionIntent = new Intent(mCtx, AttentionListActivity_V1.class);
                attentionIntent.putExtra("type", 1);
                attentionIntent.putExtra("uid", UserData.getUid());
                mCtx.startActivity(attentionIntent);
                UMUtil.onEvent("MyAtte");
                break;
            case R.id.ll_fans://关注我的
                Intent fansIntent = new Intent(mCtx, AttentionDetailListActivity.class);
                fansIntent.putExtra("type", 0);
                fansIntent.putExtra("uid", UserData.getUid());
                mCtx.startActivity(fansIntent);
                UMUtil.onEvent("MyFans");
                break;
            case R.id.ll_integration://积分
                Intent integrationIntent = new Intent(mCtx, IntegrationActivity.class);
                mCtx.startActivity(integrationIntent);
                UMUtil.onEvent("MyScor");
                break;
            case R.id.ll_medicallight_consult://专家会诊
                JumpUtil.intentRemoteAdvisoryFragment(mCtx);
                break;
            case R.id.ll_medicallight_recruit://药品器械试验招募
                JumpUtil.intentResearchFragment(mCtx);
                break;
            case R.id.ll_expert_apply://申请专家
                // The web page address ends with the current uid appended as a query value;
                // share_integration_type and desc are passed as extras alongside it.
                Intent webIntent = new Intent(mCtx, CommonWebViewActivity.class);
                webIntent.putExtra("share_integration_type", "4");
                webIntent.putExtra("url", "http://www.app-host.example/Specialist/apply?uid=" + UserData.getUid());
                webIntent.putExtra("desc", "轻盈专家申请");
                mCtx.startActivity(webIntent);
                break;
            case R.id.ll_wallet://钱包
                JumpUtil.intentUserWalletFragment(mCtx);
                UMUtil.onEvent("MyWall");
                break;
            case R.id.ll_my_collect://我的收藏
                JumpUtilNew.startISearchSavedV2Activity(mCtx);
                UMUtil.onEvent("MyColl");
                break;
            case R.id.ll_my_content://我的内容
                // Needs mCtx to be an Activity, as the cast throws otherwise.
                JumpUtil.intentOtherUserCenterContentTabFragment((Activity) mCtx, UserData.getUid());
                UMUtil.onEvent("MyCont");
                break;
            case R.id.ll_medicallight_illustration://插画
                JumpUtil.startillustration(mCtx, "轻盈插画", "http://www.app-host.example/help/help_show/373", "轻盈插画，为医而生。让复杂的医学知识，一目了然。");
                break;
            case R.id.ll_invite_friend://邀请好友
                Intent inintent = JumpUtil.getIntentSub(mCtx, ChatInviteFriendFragment.class);
                mCtx.startActivity(inintent);
                UMUtil.onEvent("MyInviFred");
                break;
            case R.id.ll_feedback://反馈帮助中心
                mCtx.startActivity(new Intent(mCtx, FeedbackActivity.class));
                break;
            case 11://我的编辑信息
                // Like the verification screen, editing is started through the fragment with
                // REQUEST_CODE_EDITMESSAGE, so both flows return to the view under the same
                // request code.
                Intent editInfoIntent = new Intent(mCtx, EditUserInfoActivity.class);
                ((Fragment)mView).startActivityForResult(editInfoIntent, ConfigUtil.REQUEST_CODE_EDITMESSAGE);
                UMUtil.onEvent("MyEditInfo");
                break;
            default:
                break;
        }
    }
}
