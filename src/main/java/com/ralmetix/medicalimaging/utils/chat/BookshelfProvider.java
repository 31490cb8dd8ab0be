/*
 * Adds a bookshelf entry to the chat input's extension panel. A tap starts ISearchShuJiaActivityV2
 * for a result. When the result comes back, the chosen book is wrapped in a BookShelfMessage and
 * sent to the conversation currently open, if the IM session is logged in. Both send callbacks
 * only log the outcome.
 */
package com.ralmetix.medicalimaging.utils.chat;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.isearch.ISearchShuJiaActivityV2;
import com.ralmetix.medicalimaging.bean.chat.BookShelfMessage;
import com.ralmetix.medicalimaging.bean.isearch.ISearchCommonResponseData;
import com.ralmetix.medicalimaging.utils.ISearchUtil;
import com.ralmetix.medicalimaging.utils.L;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;

/** ---------------------- 书架 --------------------- **/
class BookshelfProvider extends InputProvider.ExtendProvider {

    public BookshelfProvider(RongContext context) {
        super(context);
    }

    @Override
    public Drawable obtainPluginDrawable(Context context) {
        return context.getResources().getDrawable(R.drawable.share_book_shelf);
    }

    @Override
    public CharSequence obtainPluginTitle(Context context) {
        return context.getResources().getString(R.string.bookshelf);
    }

    @Override
    public void onPluginClick(View view) {

        // The "flag" extra set to "IM" goes to the picker activity along with the request.
        Intent intent = new Intent(view.getContext(), ISearchShuJiaActivityV2.class);
        intent.putExtra("flag", "IM");
        // Request code 18 has to match the check in onActivityResult, or the result is ignored.
        startActivityForResult(intent, 18);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The base class handles the result first; the bookshelf send follows only for its own
        // request code.
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for request code 18 that carry an Intent are handled; everything else falls
        // through with nothing sent.
        if (requestCode == 18 && data != null) {
            Bundle b = data.getExtras(); //data为书架页面回传的Intent
            // The picked book must be stored as a Serializable under ISearchUtil.BUNDLE_KEY; if it
            // is absent, nothing is sent.
            if (b.getSerializable(ISearchUtil.BUNDLE_KEY) != null) {
                ISearchCommonResponseData bookEntity = (ISearchCommonResponseData) b.getSerializable(ISearchUtil.BUNDLE_KEY);
                // The message carries the book's name, pipe id, class type and info, read from the
                // returned entity.
                BookShelfMessage bookShelfMessage = BookShelfMessage.obtain(bookEntity.getName(), bookEntity.getPipe_id(),
                        bookEntity.getClass_type(), bookEntity.getInfo());
        		
        		// When the IM session is not logged in, the pick is dropped without any notice to
        		// the user.
        		if(RongYunUtil.isIMLogin()){

        		    // The conversation type and target id come from the chat screen this provider
        		    // is attached to.
        		    RongIM.getInstance().sendMessage(getCurrentConversation().getConversationType(),
                            getCurrentConversation().getTargetId(), bookShelfMessage, null, null, new RongIMClient.SendMessageCallback() {
                                // SendMessageCallback reports the message id on success or an
                                // error code on failure; both paths only log.
                                @Override
                                public void onSuccess(Integer integer) {
                                    L.e("发送书架Send onSuccess " + integer);
                                }

                                @Override
                                public void onError(Integer integer, RongIMClient.ErrorCode errorCode) {
                                    L.e("发送书架Send onError " + errorCode);
                                }
                            }, new RongIMClient.ResultCallback<Message>() {

								// The second callback gets the Message object itself, and its
								// content is logged.
								@Override
								public void onSuccess(Message message) {
									L.e("发送书架 ResultCallback onSuccess " + message.getContent());
								}

								@Override
								public void onError(RongIMClient.ErrorCode errorCode) {
									L.e("发送书架 ResultCallback onError " + errorCode);
								}
        		        
        		    });
        		}
            }
        }
    }
}
