/*
 * Maps the reply's response object to a SettleOrders with Gson and keeps it for getSettleOrders,
 * which returns null until dealWithData has run.
 */
package com.ralmetix.medicalimaging.parse;

import com.ralmetix.medicalimaging.bean.bookmarket.SettleOrders;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.utils.GsonUtils;

public class SettleOrderParser extends BaseParser {
    private SettleOrders mSettleOrders;

    @Override
    public Object dealWithData(String json) {
        mSettleOrders = GsonUtils.getInstance().fromJson(getResponseObject().toString(), SettleOrders.class);
        return mSettleOrders;
    }

    public SettleOrders getSettleOrders() {
        return mSettleOrders;
    }
}
