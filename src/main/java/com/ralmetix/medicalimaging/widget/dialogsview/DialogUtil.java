/*
 * Shows the app's confirmation, notice and action-menu dialogs through static helpers, and a few
 * helpers also queue network requests. The class has no fields, so each helper builds its own
 * dialog and nothing is shared between calls. Menus, prompts and the generic base dialog use the
 * platform AlertDialog builder, while most confirmations use the app's MyDialog, with click
 * listeners wired here onto its positive and negative buttons. A tap either calls back to the
 * caller through a small interface (IChatAction, HateCallBack, FollowCallback, ICallBack,
 * ShowProgressListener), finishes the passed activity, starts another screen, or queues a request
 * through HttpUtil whose result is shown as a toast or logged. Some helpers first read user data
 * or a stored tip flag to decide whether any dialog appears.
 */
package com.ralmetix.medicalimaging.widget.dialogsview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.CommonWebViewActivity;
import com.ralmetix.medicalimaging.activity.forum.ExpertPostActivity;
import com.ralmetix.medicalimaging.app.App;
import com.ralmetix.medicalimaging.bean.AddressBean;
import com.ralmetix.medicalimaging.bean.IntentPayPassword;
import com.ralmetix.medicalimaging.bean.bookmarket.BookMarketCard;
import com.ralmetix.medicalimaging.bean.bookmarket.BookOrderBean;
import com.ralmetix.medicalimaging.bean.forum.ExpertBean;
import com.ralmetix.medicalimaging.bean.usercenter.UserData;
import com.ralmetix.medicalimaging.customerview.isearch.download.ISearchWenXianPDFDownloadView;
import com.ralmetix.medicalimaging.inter.FollowCallback;
import com.ralmetix.medicalimaging.inter.IChatAction;
import com.ralmetix.medicalimaging.inter.ShowProgressListener;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpParams;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.MedicalRequest;
import com.ralmetix.medicalimaging.request.manager.BookMarketParams;
import com.ralmetix.medicalimaging.shareperf.UserTipsShow;
import com.ralmetix.medicalimaging.utils.ConstantsNew;
import com.ralmetix.medicalimaging.utils.L;
import com.ralmetix.medicalimaging.utils.UpdateAppUtil;
import com.ralmetix.medicalimaging.utils.controller.JumpUtil;
import com.ralmetix.medicalimaging.utils.posting.DraftUtil;
import com.ralmetix.medicalimaging.widget.MyDialog;
import com.ralmetix.medicalimaging.widget.QianDaoJiangLiDialog;
import com.ralmetix.medicalimaging.widget.ToastView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every helper shows its dialog at once, so the Context or Activity passed in must be one that can
 * host a window; an application context cannot show a dialog.
 */
public class DialogUtil {

    /**
     * 未互相关注时发起关注邀请
     * @param acontext
     * @param destUid
     */

    public static void createSayHelloDialog(Context acontext, final String destUid) {
        // Prefills an editable greeting from the current user's profile; confirming sends the
        // trimmed text for destUid through sayhelloRequest, and cancelling only closes the dialog.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(acontext);
        alertDialog.setTitle("发起关注邀请");
        alertDialog.setMessage("你们没有相互关注,跟TA私信需要成为好友");
        final EditText input = new EditText(acontext);
        // Profile values are read from the app-wide context, not acontext, and joined by string
        // concatenation, so a null hospital, thread name or nickname appears as the text null.
        input.setText("我是"+UserData.getUserInfoDetail(App.getContext()).getPractice_hospital()+
                UserData.getUserInfoDetail(App.getContext()).getThread_name()+"的@"+UserData.getNickname(App.getContext())+"，想认识您");
        // The 15-character LengthFilter is set after setText, so it does not trim the prefilled
        // greeting; it blocks further typing once the text is 15 or more characters long, while
        // deleting still works.
        InputFilter[] filters = {new InputFilter.LengthFilter(15)};
        input.setFilters(filters);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        input.setLayoutParams(lp);
        alertDialog.setView(input);

        alertDialog.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        // Only surrounding spaces are removed; an empty result is not rejected
                        // here and is sent as it is.
                        String name = input.getText().toString().trim();
                        sayhelloRequest(destUid,name);
                    }
                });

        alertDialog.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        alertDialog.show();
    }

    /**
     * Queues a POST of destUid and the message to the follow-invitation endpoint; HttpUtil decides
     * when it runs.
     */
    public static void sayhelloRequest(String destUid,String sayhello){

        MedicalRequest<String> request = new MedicalRequest<String>(ConstantsNew.BASE_URL + "forum/follow/sayhello_to_follow",
                HttpParams.sayhello_to_follow(destUid,sayhello), new BaseParser(),new ICallBack() {
            @Override
            public void onRespose(BaseParser parser) {
                // The toast text always comes from the server's tips field, so success and failure
                // messages are both whatever the response carries.
                new ToastView(parser.getTips()).showCenter();
            }
        });

        HttpUtil.addRequest(request);
    }

    /**
     * 屏蔽帖子
     * @param acontext
     * @param postid
     * @param callBack
     */

    public static void creatHateDialog(Context acontext, final String postid, final HateCallBack callBack) {
        // Asks before hiding a post; on confirm the caller's callback runs first, so the caller
        // can update its list at once, and then the hide request is queued without waiting for it.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(acontext);
        alertDialog.setTitle("提示");
        alertDialog.setMessage("您确定要屏蔽该帖子？");
        alertDialog.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        callBack.response();
                        hatePost(postid,callBack);
                    }
                });

        alertDialog.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        alertDialog.show();
    }
    /**
     * Sends a JSON body that holds only post_id; the response is only written to the log, so the
     * user sees nothing of its outcome.
     */
    private static void hatePost(String post_id,final HateCallBack callBack) {
        JSONObject jsonObject = new JSONObject();
        try {
            // With Android's JSONObject, a null post_id removes the key instead of storing null,
            // so the body would go out empty; the key is a literal, so the catch is never reached
            // here.
            jsonObject.put("post_id", post_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The endpoint path appears twice, once appended to BASE_URL and once as the first
        // argument of getRequestJsonString.
        MedicalRequest<String> request = new MedicalRequest<String>(ConstantsNew.BASE_URL + "forum/hate/add_hate_post", HttpParams.getRequestJsonString("forum/hate/add_hate_post",
                jsonObject), new BaseParser(), new ICallBack() {
            @Override
            public void onRespose(BaseParser parser) {
                L.e("itemResponse "+parser.getString());

            }
        });
        HttpUtil.addRequest(request);
    }



    /**
     * 专家声明
     * @param acontext
     * @param callBack
     */
    public static void createExpertTips(Context acontext, final HateCallBack callBack){
        // Disclaimer gate: only the confirm button calls callBack.response(), so back or cancel
        // close the dialog without letting the caller go on.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(acontext);
        alertDialog.setCancelable(true);
        alertDialog.setTitle("免责声明");
        alertDialog.setMessage("本平台获得的建议，只作为咨询，不作为临床诊断建议。");
        alertDialog.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                       callBack.response();
                    }
                });

        alertDialog.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        alertDialog.show();
    }


    /**
     * 聊天的长按事件
     * @param context
     * @param chatAction
     */
    public static void createChatDialog(Context context,final IChatAction chatAction) {
        // Long-press menu for a chat message; which is the zero-based row tapped, so the caller
        // sees 0 for forward, 1 for share to WeChat and 2 for delete, and adding or reordering
        // rows shifts every index the caller relies on.
        AlertDialog.Builder builderSingle = new AlertDialog.Builder(context);
        builderSingle.setCancelable(true);
        builderSingle.setTitle(context.getString(R.string.operation));
        // select_dialog_item is the platform's one-line row layout for list dialogs.
        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(context, android.R.layout.select_dialog_item);
        arrayAdapter.add(context.getString(R.string.forward_msg));
        arrayAdapter.add("分享到微信");
        arrayAdapter.add(context.getString(R.string.delete));
        builderSingle.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // A list dialog closes itself after a row is tapped, so the action need not
                // dismiss it.
                chatAction.action(which);
            }
        });
        AlertDialog dialog =builderSingle.create();
        // Together with setCancelable(true), an outside tap or the back key closes the menu
        // without any action call.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Shows a view built by the caller with only a confirm button; the listener gets the dialog
     * and reads any input from that view. The view must not already have a parent, so a fresh one
     * is needed for each call.
     */
    public static void showEditTextDialog(Context context,String title,View view,DialogInterface.OnClickListener onClickListener){
        new AlertDialog.Builder(context,R.style.AlertDialog).setTitle(title).setView(view).setPositiveButton("确定",onClickListener).show();
    }


    /**
     * Two-row menu, so which is 0 for forward and 1 for delete.
     */
    public static void createDefaultDialog(Context context,final IChatAction chatAction) {
        AlertDialog.Builder builderSingle = new AlertDialog.Builder(context);
        builderSingle.setCancelable(true);
        builderSingle.setTitle(context.getString(R.string.operation));
        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(context, android.R.layout.select_dialog_item);
        arrayAdapter.add(context.getString(R.string.forward_msg));
        arrayAdapter.add(context.getString(R.string.delete));
        builderSingle.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                chatAction.action(which);
            }
        });
        AlertDialog dialog =builderSingle.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }
    /**
     * 文本消息的聊天
     * @param context
     * @param chatAction
     */
    public static void createTextMessageChatDialog(Context context,final IChatAction chatAction) {
        // Four rows in this order, so which is 0 forward, 1 WeChat, 2 copy and 3 delete; for
        // example, tapping copy passes 2.
        AlertDialog.Builder builderSingle = new AlertDialog.Builder(context);
        builderSingle.setCancelable(true);
        builderSingle.setTitle(context.getString(R.string.operation));
        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(context, android.R.layout.select_dialog_item);
        arrayAdapter.add(context.getString(R.string.forward_msg));
        arrayAdapter.add(context.getString(R.string.to_wechat));
        arrayAdapter.add(context.getString(R.string.copy));
        arrayAdapter.add(context.getString(R.string.delete));
        builderSingle.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                chatAction.action(which);
            }
        });
        AlertDialog dialog =builderSingle.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Rows map to 0 forward, 1 WeChat, 2 the R.string.add_shelf entry and 3 delete.
     */
    public static void createPdfMessageDialog(Context context,final IChatAction chatAction) {
        AlertDialog.Builder builderSingle = new AlertDialog.Builder(context);
        builderSingle.setCancelable(true);
        builderSingle.setTitle(context.getString(R.string.operation));
        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(context, android.R.layout.select_dialog_item);
        arrayAdapter.add(context.getString(R.string.forward_msg));
        arrayAdapter.add(context.getString(R.string.to_wechat));
        arrayAdapter.add(context.getString(R.string.add_shelf));
        arrayAdapter.add(context.getString(R.string.delete));
        builderSingle.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                chatAction.action(which);
            }
        });
        AlertDialog dialog =builderSingle.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Same three indices as createChatDialog, but here the WeChat label comes from
     * R.string.to_wechat.
     */
    public static void createShuJiaMessageDialog(Context context,final IChatAction chatAction) {
        AlertDialog.Builder builderSingle = new AlertDialog.Builder(context);
        builderSingle.setCancelable(true);
        builderSingle.setTitle(context.getString(R.string.operation));
        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(context, android.R.layout.select_dialog_item);
        arrayAdapter.add(context.getString(R.string.forward_msg));
        arrayAdapter.add(context.getString(R.string.to_wechat));
        arrayAdapter.add(context.getString(R.string.delete));
        builderSingle.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                chatAction.action(which);
            }
        });
        AlertDialog dialog =builderSingle.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * 对话列表长按事件
     * @param context
     * @param chatAction
     */
    public static void createConversionList(Context context,final IChatAction chatAction){
        // Only one row, so which is always 0 here.
        AlertDialog.Builder builderSingle = new AlertDialog.Builder(context);
        builderSingle.setCancelable(true);
        builderSingle.setTitle(context.getString(R.string.operation));
        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(context, android.R.layout.select_dialog_item);
        arrayAdapter.add(context.getString(R.string.delete));
        builderSingle.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                chatAction.action(which);
            }
        });
        AlertDialog dialog =builderSingle.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }


    /** 添加标签对于的弹窗 */
    public static void tagActionDialog(final Activity activity){
        // The empty title is hidden by setNoTitle; confirming closes the activity, cancelling
        // keeps it. Listeners are attached after show() and apply to any later tap.
        final MyDialog dialog = new MyDialog(activity, "", "确定放弃添加标签？");
        dialog.setNoTitle();
        dialog.show();
        dialog.negative.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
        dialog.positive.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
                // Skips finish when the activity is null or already finishing.
                if (activity != null && !activity.isFinishing()) {
                    activity.finish();
                }
            }
        });
    }

    /** 放弃编辑内容对于的弹窗 */
    public static void createGroupBoardBackDialog(final Activity activity) {
        // Same flow as tagActionDialog, with only the message changed.
        final MyDialog dialog = new MyDialog(activity, "", "确定放弃编辑内容？");
        dialog.setNoTitle();
        dialog.show();
        dialog.negative.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
        dialog.positive.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
                if (activity != null && !activity.isFinishing()) {
                    activity.finish();
                }
            }
        });
    }
    /**
     * On confirm the draft for postType is discarded through DraftUtil before the activity closes,
     * so it is gone even if finish is skipped.
     */
    public static void textAnswerExitDialog(final Activity activity,final int postType){
        final MyDialog dialog = new MyDialog(activity, "", "退出此次编辑？");
        dialog.setNoTitle();
        dialog.show();
        dialog.negative.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
        dialog.positive.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
                DraftUtil.cancleAndDelete(postType);
                if (activity != null && !activity.isFinishing()) {
                    activity.finish();
                }
            }
        });

    }

    /** 提示关于"品牌贴"的tips弹框 */
    public static void showFirstTip(final Activity activity) {
        // Shows the tip at most once per stored flag: when "public_first" reads true it is saved
        // as false before the dialog appears, so even a dismissal without a button tap counts as
        // seen.
        final UserTipsShow tipsShow = new UserTipsShow(activity);
        if(tipsShow.read("public_first")){
            tipsShow.save("public_first", false);
            final MyDialog dialog = new MyDialog(activity,"品牌贴","获取更多有价值回复发帖方法");
            dialog.setNoTitle();
            // The positive button opens the posting-rules page through JumpUtil, and the negative
            // button only closes the dialog.
            dialog.positive.setText("了解规范");
            dialog.negative.setText("以后再说");
            dialog.negative.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.positive.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    JumpUtil.jumpPostingSpecifications(activity);
                }
            });
            dialog.show();
        }

    }
    /**
     *  检测到新版本
     * @param updateContent   内容
     * */
    public static void updateAppDialog(final Activity activity, String updateContent, final String isForce, final String downloadUrl) {
        // Update prompt; the back key is blocked, and isForce decides whether the user can leave
        // it.
        final MyDialog dialog = new MyDialog(activity, "检测到新版本!", updateContent);
        dialog.show();
        // A back press sends down and up events whose repeat count is 0, and both are consumed
        // here, so the back key never closes this dialog; other keys fall through.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK
                        && event.getRepeatCount() == 0) {
                    return true;
                }
                return false;
            }
        });
        // Only the exact string "1" means forced; TextUtils.equals treats null as unequal, so null
        // or "0" gives the optional flow.
        if(TextUtils.equals(isForce,"1")){//强制更新,屏蔽Cancel按钮
            dialog.setNoNegative();
        }
        dialog.negative.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // For a forced update the negative listener closes the whole activity instead of
                // only the dialog.
                if (TextUtils.equals(isForce, "1")) {
                    activity.finish();
                } else {
                    dialog.dismiss();
                }
            }
        });
        dialog.positive.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Every tap starts the update process; in forced mode the dialog stays open
                // afterwards. For example, isForce "1" leaves it showing, while "0" dismisses it.
                UpdateAppUtil.startUpdatingProcess(activity, downloadUrl, "示例应用");
                if (!TextUtils.equals(isForce, "1")) {
                    dialog.dismiss();
                }
            }
        });
    }


    /**
     * 系统设置
     * @param updateContent 更新内容
     * @param downloadUrl   下载链接
     */
    public static void settingUpdateAppDialog(final Activity activity, String updateContent, final String downloadUrl) {
        // Optional update offered from settings: cancel closes, confirm starts the update with
        // downloadUrl and closes; the back key is not intercepted here.
        final MyDialog dialog = new MyDialog(activity,"版本更新",updateContent);
        dialog.show();
        dialog.negative.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
        dialog.positive.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                UpdateAppUtil.startUpdatingProcess(activity, downloadUrl, "示例应用");
                dialog.dismiss();
            }
        });
    }

    public static void settingNoUpdateAppDialog(final Activity activity) {
        // One-button notice: the negative button is removed and the positive one is relabelled to
        // acknowledge and close.
        final MyDialog dialog = new MyDialog(activity,"","目前已经是最新版本");
        dialog.setNoTitle();
        dialog.setNoNegative();
        dialog.positive.setText("知道了");
        dialog.show();
        dialog.positive.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
    }

    /**
     * 发送名片确认弹框
     * @param name 对方昵称
     */
    public static void sendProfile(final Activity activity,String name,final FollowCallback callback){
        // Confirms sending a profile card; callback.onResult(0) is called only on confirm, after
        // the dialog is dismissed, and cancel never calls back.
        final MyDialog dialog = new MyDialog(activity,"提示","确认发送 "+name + " 的名片到当前聊天");
        dialog.setNoTitle();
        dialog.positive.setText("确定");
        dialog.negative.setText("取消");
        dialog.negative.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.positive.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                callback.onResult(0);
            }
        });
        dialog.show();
    }
    public static void sendShelf(final Activity activity,String name,final FollowCallback callback){
        // Same flow as sendProfile, with the item name wrapped in 《》 in the message.
        final MyDialog dialog = new MyDialog(activity,"提示","确认发送 《" +name+"》" + "到当前聊天？");
        dialog.setNoTitle();
        dialog.positive.setText("确定");
        dialog.negative.setText("取消");
        dialog.negative.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.positive.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                callback.onResult(0);
            }
        });
        dialog.show();
    }

    /**
     * 去设置支付密码
     */
    public static void gotoSetPayPwd(final Activity activity){
        // Prompts the user to set a payment password; confirm routes either to the password screen
        // or to the phone-number notice.
        final MyDialog dialog = new MyDialog(activity, "提示","为了保障钱包安全，请首先设置支付密码");
        dialog.setNoTitle();
        dialog.positive.setText("去设置");
        dialog.negative.setText("取消");
        dialog.negative.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.positive.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // TextUtils.isEmpty treats both null and "" as no phone, which leads to
                // notifySetPhone instead of the password screen.
                if (!TextUtils.isEmpty(UserData.getCellphone())) {
                    IntentPayPassword intentPayPassword = new IntentPayPassword();
                    intentPayPassword.setTitle("设置支付密码");
                    intentPayPassword.setViewStep("set_pay_passowrd_step_verify_code");
                    JumpUtil.intentSetPayPasswordFragment(activity, intentPayPassword);
                }else{
                    DialogUtil.notifySetPhone(activity);
                }
            }
        });
        dialog.show();
    }

    /**
     * 没有手机号码
     * @param activity
     */
    public static void notifySetPhone(final Activity activity) {
        // One-button notice that only closes; the user must add a phone number elsewhere.
        final MyDialog dialog = new MyDialog(activity, "提示","设置支付密码需认证手机号，请在个人资料中完善后使用");
        dialog.setNoTitle();
        dialog.positive.setText("知道了");
        dialog.setNoNegative();
        dialog.positive.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    public static void showChatVerifyDialog(final Context mContext) {
        // Takes a plain Context, so nothing is finished here; confirm closes the dialog and opens
        // the verification screen.
        final MyDialog dialog = new MyDialog(mContext, "提示","请先认证，方可使用聊天功能");
        dialog.setNoTitle();
        dialog.positive.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                JumpUtil.intentVerifyInfoFragment(mContext);
            }
        });
        dialog.negative.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.positive.setText("去认证");
        dialog.negative.setText("取消");
        dialog.show();
    }

    /**
     * 品牌贴申请之前弹框
     */
    public static boolean showShenQingDialog(final Context mContext) {
        // Returns true without showing anything when is_expert is "1" or "6"; for any other value,
        // null included, it shows the application prompt and returns false, so the caller goes on
        // only on true. For example, is_expert "2" gives false.
        if (!TextUtils.equals("1", UserData.getUserInfoDetail(mContext).getIs_expert()) && !TextUtils.equals("6", UserData.getUserInfoDetail(mContext).getIs_expert())) {
            final MyDialog dialog = new MyDialog(mContext, "", "品牌病例是在临床工作中遇到的有价值的、临床信息资料完备的病例，面对对象可以是初级、中级和高级医生。优质病例，官方会有推荐及奖励。您想申请发布吗？");
            dialog.setNoTitle();
            dialog.positive.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // Both buttons start the same web activity with type "4" and the same desc;
                    // only the URL path differs, and each appends the current uid as a query
                    // parameter.
                    Intent webIntent = new Intent(mContext, CommonWebViewActivity.class);
                    webIntent.putExtra("share_integration_type", "4");
                    webIntent.putExtra("url", "http://www.portal.example/Specialist/show?uid=" + UserData.getUid());
                    webIntent.putExtra("desc", "示例专家申请");
                    mContext.startActivity(webIntent);
                }
            });
            dialog.negative.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    Intent webIntent = new Intent(mContext, CommonWebViewActivity.class);
                    webIntent.putExtra("share_integration_type", "4");
                    webIntent.putExtra("url", "http://www.portal.example/Specialist/apply?uid=" + UserData.getUid());
                    webIntent.putExtra("desc", "示例专家申请");
                    mContext.startActivity(webIntent);
                }
            });
            dialog.positive.setText("了解一下");
            dialog.negative.setText("申请");
            // The negative button, which leads to the application page, is drawn in crimson.
            dialog.negative.setTextColor(mContext.getResources().getColor(R.color.crimson));
            dialog.show();
            return false;
        }
        return true;
    }

    /**
     * Shows a titled Confirm/Cancel dialog; sureListener runs on confirm, and cancel calls
     * dialog.cancel(), which also fires any cancel listener. The empty neutral text hides the
     * third button.
     */
    public static void showConfirmDialog(Context context, String message,DialogInterface.OnClickListener sureListener){
        showBaseDialog(context,"提示",message,"确定","取消","",sureListener, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        },null);
    }
    /**
     * AlertDialog does not show a button whose text is empty, which is how callers drop the
     * negative or neutral button. A null listener still lets its button close the dialog, since
     * AlertDialog dismisses after any button tap.
     */
    private static void showBaseDialog(Context context,String title,String message,String positiveText,String negativeText,String neutralText,DialogInterface.OnClickListener sureListener, DialogInterface.OnClickListener cancleListener, DialogInterface.OnClickListener neutralListener){
        // The Material light alert theme is given explicitly, so these dialogs look the same
        // whatever the activity theme; it needs API level 21 or later.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context,android.R.style.Theme_Material_Light_Dialog_Alert);
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        alertDialog.setPositiveButton(positiveText,sureListener );

        alertDialog.setNegativeButton(negativeText,cancleListener);
        alertDialog.setNeutralButton(neutralText, neutralListener);
        alertDialog.show();
    }

    /**
     * Offers two ways out after a failed download: the positive button calls onQiuZhu and the
     * negative calls onRetry, each after dismissing. The method returns false right after showing
     * the dialog, without waiting for a tap.
     */
    public static boolean showDownloadErrorDialog(Context mContext,final ISearchWenXianPDFDownloadView.onDownloadErrorDialogClickListener onDownloadErrorDialogClickListener) {
        final MyDialog dialog = new MyDialog(mContext, "", "您也可以通过“悬赏求助”的方式来获取文献，24小时内您即可获得文献");
        dialog.setNoTitle();
        dialog.positive.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                onDownloadErrorDialogClickListener.onQiuZhu();
            }
        });
        dialog.negative.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                onDownloadErrorDialogClickListener.onRetry();
            }
        });
        dialog.positive.setText("悬赏求助");
        dialog.negative.setText("再试一次");
        dialog.negative.setTextColor(mContext.getResources().getColor(R.color.crimson));
        dialog.show();
        return false;

    }

    public static void showQianDaoDialog(Context context,String message) {
        // Shows the message in the app's custom QianDaoJiangLiDialog layout.
        QianDaoJiangLiDialog qianDaoJiangLiDialog = new QianDaoJiangLiDialog(context);
        qianDaoJiangLiDialog.setMessage(message);
        qianDaoJiangLiDialog.show();
    }

    public static void showHuiZhangDialog(Context context,String buttonText,String message,DialogInterface.OnClickListener onClickListener) {

        QianDaoJiangLiDialog qianDaoJiangLiDialog = new QianDaoJiangLiDialog(context);
        // The title text is fixed, while the button label, message and listener come from the
        // caller.
        qianDaoJiangLiDialog.setTitleMessage("徽章",message,buttonText,onClickListener);
        qianDaoJiangLiDialog.show();
    }

    public static void showNoticeDialog(Context context, String cancleText, String message) {
        // Single-button notice with no title; cancleText labels the positive button, which cancels
        // the dialog, and the empty negative and neutral texts hide those buttons.
        showBaseDialog(context,"",message,cancleText,"","", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        },null,null);
    }
    public static void showNoticeDialog(Context context, String cancleText, String message,final DialogInterface.OnClickListener onClickListener) {
        // Same as the other overload, but the caller's listener handles the tap; the dialog still
        // closes afterwards.
        showBaseDialog(context,"",message,cancleText,"","", onClickListener,null,null);
    }
    public static void finalVersionDialog(final Activity activity) {

        // Shows the same one-button notice as settingNoUpdateAppDialog; the passed title is hidden
        // by setNoTitle.
        final MyDialog dialog = new MyDialog(activity, "提示", "目前已经是最新版本");
        dialog.setNoTitle();
        dialog.positive.setText("知道了");
        dialog.setNoNegative();
        dialog.positive.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    public static void showAdvisoryDialog(final Activity activity, final ExpertBean expertBean) {
        // Fee and expert name are concatenated from the bean into the message. Confirming opens
        // ExpertPostActivity with expert_id and expert_name extras; no payment is made here.
        final MyDialog dialog = new MyDialog(activity, "提示","您确定花费￥" + expertBean.getFee() + "元，咨询"+expertBean.getTruename()+"专家吗?");
        dialog.setNoTitle();
        dialog.positive.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, ExpertPostActivity.class);
                intent.putExtra("expert_id",expertBean.getId());
                intent.putExtra("expert_name",expertBean.getTruename());
                activity.startActivity(intent);
                dialog.dismiss();
            }
        });
        dialog.negative.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    public static void deleteBookFromCart(final Activity activity, final BookMarketCard.SpidItemsBean.ItemListBean bookListBean,final ICallBack callBack){
        // Asks before removing an item from the cart; the item name is shown in the message.
        final MyDialog dialog = new MyDialog(activity, "提示","您确定把  " +bookListBean.getItem_name()+"   从购物车移除吗");
        dialog.setNoTitle();
        dialog.positive.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
               dialog.dismiss();
                // Removal goes through addBookToCard with the item id, its type as a string and 0;
                // the caller's callBack gets the response and handles any refresh.
                BookMarketParams.addBookToCard(bookListBean.getItem_id(), String.valueOf(bookListBean.getItem_type()), 0, callBack);
            }
        });
        dialog.negative.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    public static void cancelBookOrder(final Activity activity, final BookOrderBean orderBean, final ShowProgressListener listener) {
        final MyDialog dialog = new MyDialog(activity, "提示","您确定删除此订单吗?");
        dialog.setNoTitle();
        dialog.positive.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Progress is shown before the request and hidden in the response handler before
                // the result is checked, so it clears on both outcomes.
                listener.showProgressBar();
                BookMarketParams.bookOrderCancel(orderBean.getTrade_id(), new ICallBack() {
                    @Override
                    public void onRespose(BaseParser parser) {
                        listener.dismissProgess();
                        // A code of "0" counts as success: a local broadcast reaches receivers in
                        // this process registered for that action, and a fixed toast is shown; any
                        // other code shows the server's tips.
                        if (TextUtils.equals(parser.getCode(), "0")) {
                            LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("com.medicallighter.book_order_cancel_refresh"));
                            new ToastView("取消订单成功").showCenter();
                        } else {
                            new ToastView(parser.getTips()).showCenter();
                        }
                    }
                });
            }
        });
        dialog.negative.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    public static void dellAddressDialog(final Activity activity, final AddressBean addressBean, final ShowProgressListener listener, final ICallBack callBack) {
        final MyDialog dialog = new MyDialog(activity, "提示","您确定删除当前地址吗?");
        dialog.setNoTitle();
        dialog.positive.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The progress bar is shown here, but hiding it is left to the caller's callBack,
                // which goes straight to delBookAddress.
                listener.showProgressBar();
                BookMarketParams.delBookAddress(addressBean.getUaddid(),callBack);

            }
        });
        dialog.negative.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    public static void cancelRegistDialog(final Activity activity) {
        // Confirm closes the activity and the dialog; cancel only closes the dialog.
        final MyDialog dialog = new MyDialog(activity, "提示","您真的要放弃注册吗?");
        dialog.setNoTitle();
        dialog.positive.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
                dialog.dismiss();
            }
        });
        dialog.negative.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
               dialog.dismiss();
            }
        });
        dialog.show();
    }

    public static void verifyDialog(final Activity activity) {
        // Verification promotion with the positive button recoloured; confirm opens the
        // verification screen, and "先看看" only closes.
        final MyDialog dialog = new MyDialog(activity, "医师资格认证",
                "亲爱的医友，24小时内提交有效医师资格认证，可免费获得300铜币下载医学影像图谱，机不可失!");
        dialog.setNoTitle();
        dialog.positive.setText("去认证");
        dialog.negative.setText("先看看");
        dialog.positive.setTextColor(activity.getResources().getColor(
                R.color.color_verify_text));
        dialog.positive.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                JumpUtil.intentVerifyInfoFragment(activity);
                dialog.dismiss();
            }
        });
        dialog.negative.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
    public static void cancelVerifyDialog(final Activity activity) {
        // Same finish-on-confirm pattern as cancelRegistDialog, for leaving verification.
        final MyDialog dialog = new MyDialog(activity, "提示","您真的要放弃认证吗?");
        dialog.setNoTitle();
        dialog.positive.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
                dialog.dismiss();
            }
        });
        dialog.negative.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
    public static void cancelRetweetDialog(final Activity activity){
        // Same finish-on-confirm pattern, for leaving a repost.
        final MyDialog dialog = new MyDialog(activity, "提示","您确定要放弃转发吗?");
        dialog.setNoTitle();
        dialog.positive.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
                dialog.dismiss();
            }
        });
        dialog.negative.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * selectItem is the pre-checked index, with -1 for none. Tapping an item does not close a
     * single-choice dialog, so clickListener gets the index and must dismiss the dialog itself if
     * needed.
     */
    public static void showSingleSelectDialog(final Context context,String title,String [] singleChoiceItems,int selectItem,DialogInterface.OnClickListener clickListener) {

        new AlertDialog.Builder(context).setTitle(title)

                .setSingleChoiceItems(singleChoiceItems, selectItem, clickListener).show();


    }

    /**
     * No-argument callback: creatHateDialog calls it on confirm just before queuing the hide
     * request, and createExpertTips calls it when the disclaimer is accepted.
     */
    public interface HateCallBack{
        void response();
    }

}
