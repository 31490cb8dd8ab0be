/*
 * Maps the reply's response object to an Invoice with Gson and returns it without storing it on
 * the parser.
 */
package com.ralmetix.medicalimaging.parse;

import com.ralmetix.medicalimaging.bean.pay.Invoice;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.utils.GsonUtils;

public class StartTradeParser extends BaseParser {
    @Override
    public Object dealWithData(String json) {
        return GsonUtils.getInstance().fromJson(getResponseObject().toString(), Invoice.class);
    }
}
