package com.ralmetix.medicalimaging.request.manager;

import com.ralmetix.medicalimaging.bean.RegistRequestBean;
import com.ralmetix.medicalimaging.bean.usercenter.UserData;
import com.ralmetix.medicalimaging.parse.DaRenParser;
import com.ralmetix.medicalimaging.parse.DomainParser;
import com.ralmetix.medicalimaging.parse.RegistInifoParser;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.utils.ConstantsNew;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registration calls: SMS and voice codes, the simple (phone) registration, the experts
 * recommended to a new user and following them, and the sub-fields of a specialty.
 */
public class OtherRequestParams {

    private static void cellphoneRequest(String command, String cellPhone, ICallBack callBack) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cellphone", cellPhone);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpUtil.addRequest(new SimpleRequest(command, jsonObject, new BaseParser(), callBack));
    }

    /** Sends the registration code by SMS. */
    public static void getRegistVerifyCode(String cellPhone, ICallBack callBack) {
        cellphoneRequest("user/getphonecode", cellPhone, callBack);
    }

    /** Sends the registration code by a voice call. */
    public static void getRegistVerifyVoice(String cellPhone, ICallBack callBack) {
        cellphoneRequest("user/getphonecode_voice", cellPhone, callBack);
    }

    /** Registers with phone, password and code; the answer is a RegistResponse. */
    public static void simpleRegist(RegistRequestBean bean, ICallBack callBack) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cellphone", bean.getCellPhone());
            jsonObject.put("userpwd", bean.getPassword());
            jsonObject.put("vcode", bean.getVerifyCode());
            jsonObject.put("specialty_id", bean.getSpecialty_id());
            jsonObject.put("ids", bean.getIds());
            jsonObject.put("invite_code", bean.getInvitecode());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpUtil.addRequest(new SimpleRequest("user/regist", jsonObject, new RegistInifoParser(), callBack));
    }

    /** The experts recommended to a new user (DaRenParser.getList()). */
    public static void getRecommandRegistData(ICallBack callBack) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("page", 1);
            jsonObject.put("page_size", 20);
            jsonObject.put("only_expert", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpUtil.addRequest(new SimpleRequest("daren/lists", jsonObject, new DaRenParser(), callBack));
    }

    /** The user follows the users whose ids are listed (comma-separated). */
    public static void attentionRecommand(String ids, ICallBack callBack) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id_list", ids);
            jsonObject.put("following", UserData.getUid());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpUtil.addRequest(new SimpleRequest("forum/follow/add_follow", jsonObject, new BaseParser(), callBack));
    }

    /** The sub-fields of the specialty (thread), as List&lt;DomainBean&gt;. */
    public static void getSubFieldsByThreads(String threadId, ICallBack callBack) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("thread", threadId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpUtil.addRequest(new SimpleRequest(ConstantsNew.GET_SUBFIELDS_BY_THREADS, jsonObject, new DomainParser(), callBack));
    }
}
