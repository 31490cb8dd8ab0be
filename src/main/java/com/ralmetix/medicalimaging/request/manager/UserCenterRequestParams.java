/*
 * Static helpers that each build a JSON body, wrap it in a POST SimpleRequest with a matching
 * parser, and queue it with HttpUtil.addRequest; results arrive later on the given ICallBack.
 */
package com.ralmetix.medicalimaging.request.manager;

import com.ralmetix.medicalimaging.bean.usercenter.UserData;
import com.ralmetix.medicalimaging.bean.usercenter.UserInfoDetail;
import com.ralmetix.medicalimaging.parse.ResearchListParser;
import com.ralmetix.medicalimaging.parse.UserLevelParser;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpParams;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class UserCenterRequestParams {

    /**
     * Sends page_size and page to keyan/lists. If put throws, the error is only printed and the
     * request still goes out with whatever keys were added.
     */
    public static void researchList(int page,int pagesize,ICallBack callBack){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("page_size", pagesize);
            jsonObject.put("page", page);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SimpleRequest request = new SimpleRequest<>("keyan/lists",jsonObject,new ResearchListParser(),callBack);
        HttpUtil.addRequest(request);
    }
    
    /**
     * The body comes ready-made from HttpParams.requstModifyUserInfo, filled mostly from
     * mInfoDetail, with an empty string in the seventh argument; mInfoDetail must be non-null.
     */
    public static void editUserInfo(String no_for_verify,UserInfoDetail mInfoDetail, String headIcon, String cellPhone, String verifyCode, ICallBack callBack){
        HttpUtil.addRequest(new SimpleRequest<BaseParser<Object>>("user/modify", 
                HttpParams.requstModifyUserInfo(headIcon, mInfoDetail.getId(),mInfoDetail.getThread(), mInfoDetail.getSex(), mInfoDetail.getAge(), mInfoDetail.getAcademy(),
                        "", mInfoDetail.getMajor(),mInfoDetail.getHospital(), 
                        mInfoDetail.getPost_title(), mInfoDetail.getUsername(),mInfoDetail.getTruename(),
                        mInfoDetail.getZip_code(),cellPhone, mInfoDetail.getPractice_hospital(), mInfoDetail.getEmail(), mInfoDetail.getHospital_code(),
                        verifyCode,mInfoDetail.getEducation(),no_for_verify), new BaseParser<Object>(), callBack));
    }

    /**
     * Asks user/getmylevel for the level of the user whose id UserData.getUid returns at call
     * time.
     */
    public static void getUserLevel(ICallBack callBack){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("uid", UserData.getUid());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SimpleRequest request = new SimpleRequest("user/getmylevel",jsonObject,new UserLevelParser(),callBack);
        HttpUtil.addRequest(request);
    }
}
