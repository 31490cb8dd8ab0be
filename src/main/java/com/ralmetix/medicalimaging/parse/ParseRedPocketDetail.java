/*
 * Turns a red packet detail response into one RedPocketDetailModel and a list of the packet's
 * receivers. parse passes the text to the base parser first. parserData then reads the "response"
 * object from getJsonObject() and copies the top-level fields. It builds the sender from
 * "sender_info", marks whether the current user is the sender, and collects each receiver entry.
 * Both results are held in fields and read through the two getters, so they are filled only after
 * parse has run.
 */
package com.ralmetix.medicalimaging.parse;

import android.text.TextUtils;

import com.ralmetix.medicalimaging.app.App;
import com.ralmetix.medicalimaging.bean.chat.RedPocketDetailModel;
import com.ralmetix.medicalimaging.bean.chat.RedPocketModel;
import com.ralmetix.medicalimaging.bean.usercenter.UserData;
import com.ralmetix.medicalimaging.request.BaseParser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 单个红包的解析
 */

public class ParseRedPocketDetail extends BaseParser{
    // 单个红包bean
    private RedPocketDetailModel mRedPocketDetailBean = new RedPocketDetailModel();
    // 红包领取者列表
    private ArrayList<RedPocketModel> mReceiverLists = new ArrayList<>();
    @Override
    public void parse(String json) {
        // The base parse must run before parserData, because parserData reads its result through
        // getJsonObject().
        super.parse(json);
        parserData();
    }

    /**
     * 解析单个红包信息内容
     */
    private void parserData() {
        // If there is no parsed object or no "response" object, nothing is set and the model keeps
        // whatever values it was created with.
        if(getJsonObject() != null){
            JSONObject resObject = getJsonObject().optJSONObject("response");
            if(resObject != null){
                // optInt and optString never throw. A missing or mismatched key gives 0 or an
                // empty string, so a partial response still fills the model.
                mRedPocketDetailBean.setPage_type(resObject.optInt("page_type"));
                // 红包id
                mRedPocketDetailBean.setRpid(resObject.optString("rpid"));
                // 红包类型
                mRedPocketDetailBean.setRptype(resObject.optInt("rptype"));
                // 祝福语
                mRedPocketDetailBean.setLuck_word(resObject.optString("luck_word"));
                // 红包金额（红包总额）
                mRedPocketDetailBean.setAmount(resObject.optString("amount"));
                // 领取信息
                mRedPocketDetailBean.setReceive_info(resObject.optString("receive_info"));
                // 是否已经过期
                mRedPocketDetailBean.setIs_expire(resObject.optInt("is_expire"));
                // 发送者信息
                RedPocketModel sender_info = new RedPocketModel();
                try {
                    // getJSONObject throws when "sender_info" is missing or is not an object. The
                    // catch only logs it, so the sender keeps its unset fields but is still
                    // attached below, and the master check still runs.
                    JSONObject senderjson = resObject.getJSONObject("sender_info");
                    sender_info.setId(senderjson.optString("id"));
                    sender_info.setTruename(senderjson.optString("truename"));
                    sender_info.setUsername(senderjson.optString("username"));
                    sender_info.setHead_ico(senderjson.optString("head_ico"));
                    sender_info.setEmail(senderjson.optString("email"));
                    sender_info.setSex(senderjson.optString("sex"));
                    sender_info.setAge(senderjson.optString("age"));
                    sender_info.setVerified_status(senderjson.optString("verified_status"));
                    sender_info.setAdmin_level(senderjson.optString("admin_level"));
                    sender_info.setIs_expert(senderjson.optString("is_expert"));
                    sender_info.setAmount(senderjson.optString("amount"));
                    sender_info.setTrade_id(senderjson.optString("trade_id"));
                    sender_info.setReceive_time(senderjson.optString("receive_time"));
                    sender_info.setIs_winner(senderjson.optInt("is_winner"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                mRedPocketDetailBean.setSender_info(sender_info);
                // 判断自己是不是红包的主人
                if(TextUtils.equals(sender_info.getId(), UserData.getUid(App.getContext()))){
                    // Master is true only when the sender id equals the stored uid of the current
                    // user, for example sender id "15" and uid "15". Any other pair gives false.
                    mRedPocketDetailBean.setMaster(true);
                }else{
                    mRedPocketDetailBean.setMaster(false);
                }
                // 红包领取者列表
                if(!TextUtils.isEmpty(resObject.optString("receivers"))){
                    // The check above uses optString, which gives "" for a missing key but the
                    // text form of an array otherwise. An empty array "[]" therefore still reaches
                    // here and yields an empty list. A non-array value makes optJSONArray return
                    // null, and the loop guard stops at once.
                    JSONArray receiverArray = resObject.optJSONArray("receivers");
                    for(int i = 0; receiverArray != null && i < receiverArray.length(); i++){
                        RedPocketModel redPocketBean = new RedPocketModel();
                        JSONObject pocketJson = receiverArray.optJSONObject(i);
                        // Elements that are not objects, and empty objects {}, are skipped, so the
                        // list can be shorter than the array.
                        if(pocketJson != null && pocketJson.length() > 0){
                            redPocketBean.setId(pocketJson.optString("id"));
                            redPocketBean.setTruename(pocketJson.optString("truename"));
                            redPocketBean.setUsername(pocketJson.optString("username"));
                            redPocketBean.setHead_ico(pocketJson.optString("head_ico"));
                            redPocketBean.setEmail(pocketJson.optString("email"));
                            redPocketBean.setSex(pocketJson.optString("sex"));
                            redPocketBean.setAge(pocketJson.optString("age"));
                            redPocketBean.setVerified_status(pocketJson.optString("verified_status"));
                            redPocketBean.setAdmin_level(pocketJson.optString("admin_level"));
                            redPocketBean.setIs_expert(pocketJson.optString("is_expert"));
                            redPocketBean.setAmount(pocketJson.optString("amount"));
                            redPocketBean.setTrade_id(pocketJson.optString("trade_id"));
                            redPocketBean.setReceive_time(pocketJson.optString("receive_time"));
                            redPocketBean.setIs_winner(pocketJson.optInt("is_winner"));
                            // Receivers are appended to the same field list that
                            // getRedPocketReceiverList returns.
                            mReceiverLists.add(redPocketBean);
                        }

                    }
                    // The model gets the very list instance the getter returns, so a change
                    // through one shows in the other. When "receivers" is missing, setReceivers is
                    // not called at all.
                    mRedPocketDetailBean.setReceivers(mReceiverLists);
                }
            }
        }
    }

    /**
     * Returns the model filled by parse. Fields the response did not supply keep the model's
     * starting values.
     */
    public RedPocketDetailModel getRedPocketDetailBean() {
        return mRedPocketDetailBean;
    }

    /**
     * Holds the receivers read by parse, and is empty when none were read.
     */
    public ArrayList<RedPocketModel> getRedPocketReceiverList() {
        return mReceiverLists;
    }
}
