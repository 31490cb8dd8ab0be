/*
 * Drives the chat red-packet flow against the server: sending a packet, checking a tapped packet
 * and opening it. The check and open methods broadcast a local "show" intent before queuing the
 * request and "dismiss" when a response arrives. They then act on the parsed RedPocketStatus:
 * showing an OpenPocketDialog, updating a dialog already shown, or jumping to the packet detail
 * screen. Group conversations add the target id as gid; other conversation types omit it.
 */
package com.ralmetix.medicalimaging.request.manager;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.ralmetix.medicalimaging.app.App;
import com.ralmetix.medicalimaging.bean.IntentPayPassword;
import com.ralmetix.medicalimaging.bean.chat.RedPocketPost;
import com.ralmetix.medicalimaging.bean.chat.RedPocketStatus;
import com.ralmetix.medicalimaging.bean.usercenter.UserData;
import com.ralmetix.medicalimaging.parse.RedPocketStatusParser;
import com.ralmetix.medicalimaging.parse.StartTradeParser;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.utils.L;
import com.ralmetix.medicalimaging.utils.controller.JumpUtil;
import com.ralmetix.medicalimaging.widget.ToastView;
import com.ralmetix.medicalimaging.widget.dialogsview.OpenPocketDialog;

import io.rong.imlib.model.Conversation;

import org.json.JSONException;
import org.json.JSONObject;

public class RedPocketParams {

    // 发红包
    public static void sendRedPocket(RedPocketPost redPocket,final ICallBack callBack){
        // Copies every packet field from RedPocketPost, including the total amount and packet
        // count, alongside the stored uid.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("uid", UserData.getUid(App.getContext()));
            jsonObject.put("rptype", redPocket.getRptype());
            jsonObject.put("receiver", redPocket.getReceiver());
            jsonObject.put("luck_word", redPocket.getLuck_word());
            jsonObject.put("pay_method", redPocket.getPay_method());
            jsonObject.put("amount_total",redPocket.getAmount_total());
            jsonObject.put("count", redPocket.getCount());
            jsonObject.put("gid", redPocket.getGid());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // StartTradeParser reads the reply, the same parser the startTrade builders use, and the
        // wrapper forwards it unchanged.
        SimpleRequest request = new SimpleRequest("forum/wallet/fillInRedPacket", jsonObject, new StartTradeParser(),
                new ICallBack() {
            @Override
            public void onRespose(BaseParser parser) {
                callBack.onRespose(parser);
            }
        });
        HttpUtil.addRequest(request);
    }

    //点击红包后的查询接口
    public static void checkRedPacket(String rpid, final Conversation.ConversationType  conversationType, final String targetId, final Context context){
        // The "show" broadcast goes out before the request is built. The matching "dismiss" is
        // sent only inside the response callback, so listeners get the pair only if a response
        // arrives.
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("show"));
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("uid", UserData.getUid(App.getContext()));
            jsonObject.put("rpid", rpid);
            // Only group conversations send gid. Every other conversation type sends just uid and
            // rpid.
            if (conversationType == Conversation.ConversationType.GROUP) {
                jsonObject.put("gid",  targetId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SimpleRequest  request = new SimpleRequest<>("forum/wallet/checkRedPacket",jsonObject,new RedPocketStatusParser(),new ICallBack(){

            @Override
            public void onRespose(BaseParser parser) {
                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("dismiss"));
                L.e("checkRedPacket "+parser.getString());
                // On code "0", the parser's target object is cast to RedPocketStatus.
                if (TextUtils.equals(parser.getCode(), "0")) {
                    RedPocketStatus status =(RedPocketStatus) parser.getTargetObject();
                    // Page types 1 and 2 both open the dialog with the same arguments, and 3 opens
                    // the detail screen. Any other value does nothing beyond the dismiss
                    // broadcast.
                    if(status.getPage_type() == 1){
                        OpenPocketDialog openPocketDialog = new OpenPocketDialog(context,status,conversationType,targetId);
                        openPocketDialog.show();
                    }else if(status.getPage_type() == 2){
                        OpenPocketDialog openPocketDialog = new OpenPocketDialog(context,status,conversationType,targetId);
                        openPocketDialog.show();
                    }else if(status.getPage_type() == 3){
                        JumpUtil.intentPocketDetailFragment(context,status.getRpid(),conversationType,targetId);
                    }
                }else {//查询失败
                    ToastView toastView = new ToastView(parser.getTips());
                    toastView.showCenter();
                }
            }
        });
        HttpUtil.addRequest(request);
    }

    //拆红包的接口
    public static void unFoldRedPocket(String rpid, final Context context, final OpenPocketDialog dialog,final Conversation.ConversationType conversationType,final String targetId){
        // Same show/dismiss broadcast pairing and group-only gid rule as checkRedPacket.
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("show"));
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("uid", UserData.getUid(App.getContext()));
            jsonObject.put("rpid", rpid);
            if (conversationType == Conversation.ConversationType.GROUP) {
                jsonObject.put("gid", targetId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SimpleRequest request = new SimpleRequest<>("forum/wallet/unfoldRedPacket",jsonObject,new RedPocketStatusParser(),new ICallBack() {
            @Override
            public void onRespose(BaseParser parser) {
                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("dismiss"));
                L.e("unfoldRedPacket "+parser.getString());
                if (TextUtils.equals(parser.getCode(), "0")) {
                    RedPocketStatus redPocketStatus =(RedPocketStatus) parser.getTargetObject();
                    // Page type 3 jumps to the detail screen and then closes the dialog passed in.
                    // Page type 1 pushes the new status into that dialog instead. Other page types
                    // leave the dialog as is. A null dialog is skipped in both branches.
                    if(redPocketStatus.getPage_type() == 3){
                        JumpUtil.intentPocketDetailFragment(context,redPocketStatus.getRpid(),conversationType,targetId);
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }else if(redPocketStatus.getPage_type()==1){
                        if (dialog != null) {
                            dialog.setRedPocketStatus(redPocketStatus);
                        }
                    }
                }else if(TextUtils.equals(parser.getCode(), "-4")){
                    IntentPayPassword intentPayPassword = new IntentPayPassword();
                    intentPayPassword.setTitle("设置支付密码");
                    intentPayPassword.setViewStep("set_pay_passowrd_step_verify_code");
                    JumpUtil.intentSetPayPasswordFragment(context,intentPayPassword);
                } else {//拆开失败
                    ToastView toastView=new ToastView(parser.getTips());
                    toastView.showCenter();

                }
            }
        });
        HttpUtil.addRequest(request);
    }
}
