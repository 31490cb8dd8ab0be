/*
 * Maps the reply's response object to an InvoiceBook with Gson and keeps it for getInvoiceBook,
 * which returns null until dealWithData has run.
 */
package com.ralmetix.medicalimaging.parse;

import com.ralmetix.medicalimaging.bean.pay.InvoiceBook;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.utils.GsonUtils;

public class StartTradeBookParser extends BaseParser {

    InvoiceBook mInvoiceBook;

    @Override
    public Object dealWithData(String json) {
        mInvoiceBook = GsonUtils.getInstance().fromJson(getResponseObject().toString(), InvoiceBook.class);
        return mInvoiceBook;
    }

    public InvoiceBook getInvoiceBook() {
        return mInvoiceBook;
    }
}
