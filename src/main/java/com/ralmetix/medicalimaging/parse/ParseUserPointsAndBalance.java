/*
 * Reads the user's id, balance, points and two coin amounts from the "response" object into one
 * UserPointAndBalanceBean, which getUserPointAndBalanceBean returns after parse has run.
 */
package com.ralmetix.medicalimaging.parse;

import com.ralmetix.medicalimaging.bean.UserPointAndBalanceBean;
import com.ralmetix.medicalimaging.request.BaseParser;

import org.json.JSONObject;

public class ParseUserPointsAndBalance extends BaseParser{

    /**
     * One bean per parser instance, so a repeated parse call overwrites its fields.
     */
    UserPointAndBalanceBean balanceBean=new UserPointAndBalanceBean();
    public ParseUserPointsAndBalance() {
        super();
    }

    @Override
    public void parse(String json) {
        super.parse(json);
        // When the parsed object or "response" is missing, the bean stays as constructed. All
        // values are stored as text, with "" for absent keys.
        if (getJsonObject() != null) {
            JSONObject resObject = getJsonObject().optJSONObject("response");
            if (resObject != null) {
                balanceBean.setId(resObject.optString("id"));
                balanceBean.setBalance(resObject.optString("balance"));
                balanceBean.setJfpoints(resObject.optString("jfpoints"));
                balanceBean.setLight_silver_coins(resObject.optString("light_silver_coins"));
                balanceBean.setPieces_of_silver(resObject.optString("pieces_of_silver"));
            }
        }
    }

    public UserPointAndBalanceBean getUserPointAndBalanceBean(){
      return balanceBean;
    }
}
