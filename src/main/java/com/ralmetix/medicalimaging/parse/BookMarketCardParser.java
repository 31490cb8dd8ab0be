/*
 * Binds the object from getResponseObject to a BookMarketCard and keeps it in the parser for later
 * reads.
 */
package com.ralmetix.medicalimaging.parse;

import com.ralmetix.medicalimaging.bean.bookmarket.BookMarketCard;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.utils.GsonUtils;

public class BookMarketCardParser extends BaseParser<BookMarketCard> {

    private BookMarketCard mBookMarketCard;

    @Override
    public BookMarketCard dealWithData(String response) {
        mBookMarketCard = GsonUtils.getInstance().fromJson(getResponseObject().toString(),
                BookMarketCard.class);
        return mBookMarketCard;
    }

    /**
     * Never returns null. Before any successful dealWithData, it creates and stores an empty card,
     * which later calls keep returning until dealWithData replaces it.
     */
    public BookMarketCard getBookMarketCard() {
        if (mBookMarketCard == null) {
            mBookMarketCard = new BookMarketCard();
        }
        return mBookMarketCard;
    }

}
