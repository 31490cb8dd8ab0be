/*
 * Adds a file entry to the chat input's plugin panel, with its icon and title taken from
 * resources. A click opens LocalFileActivity for a result, and onActivityResult turns what comes
 * back into messages for the current conversation. Each selected item is sent as a PDF message or
 * as a short video message, depending on its type. An optional text extra is then sent as a plain
 * text message. Each send happens only while RongYunUtil.isIMLogin() is true, and the callbacks
 * only log or toast, so nothing is retried.
 */
package com.ralmetix.medicalimaging.utils.chat;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.filemessage.LocalFileActivity;
import com.ralmetix.medicalimaging.activity.filemessage.bean.FileMsgBean;
import com.ralmetix.medicalimaging.activity.filemessage.bean.FileMsgType;
import com.ralmetix.medicalimaging.bean.chat.LocalFileMessage;
import com.ralmetix.medicalimaging.bean.chat.ShortVideoMessage;
import com.ralmetix.medicalimaging.utils.L;
import com.ralmetix.medicalimaging.widget.ToastView;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import java.util.ArrayList;

class FileMessageProvider extends InputProvider.ExtendProvider{



	public FileMessageProvider(RongContext context) {
		super(context);
	}

	@Override
	public Drawable obtainPluginDrawable(Context context) {
		return context.getResources().getDrawable(R.drawable.file_msg);
	}

	@Override
	public CharSequence obtainPluginTitle(Context context) {
		return context.getResources().getString(R.string.file_msg);
	}

	@Override
	public void onPluginClick(View view) {
		// The conversation title travels as the ConversationTitle extra, so
		// getCurrentConversation() must already be set when the plugin is clicked.
		Intent intent = new Intent(view.getContext(), LocalFileActivity.class);
		intent.putExtra("ConversationTitle", getCurrentConversation().getConversationTitle());
		// Request code 28 is the value onActivityResult checks, so changing one without the other
		// drops every result.
		startActivityForResult(intent, 28);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// resultCode is not checked, so any returned intent is processed, whatever way the picker
		// finished.
		if(requestCode == 28 && data != null) {
			Bundle bundle = data.getExtras();
			// The PDFFILE extra holds the whole selection, PDFs and videos alike, as a serialized
			// ArrayList of FileMsgBean, and the cast to that list is unchecked.
			if(bundle.getSerializable(LocalFileActivity.PDFFILE)!= null) {
				ArrayList<FileMsgBean> mSelectedItem = (ArrayList<FileMsgBean>) bundle.getSerializable(LocalFileActivity.PDFFILE);
				// An empty selection sends no files here, but the text extra further down is still
				// handled.
				if (mSelectedItem.size() > 0) {
					for (FileMsgBean msgBean : mSelectedItem) {
						if (msgBean != null) {
							// The file message is built for every item from its name, download URL
							// and size as a string (a size of 2048 becomes "2048"), yet it is only
							// sent in the PDF branch.
							LocalFileMessage localFileMessage = LocalFileMessage.obtain(msgBean.getName(), msgBean.getDownload_url(), String.valueOf(msgBean.getSize()));
							if (RongYunUtil.isIMLogin()) {
								FileMsgType fileMsgType= msgBean.getFileMsgType();
								// Items whose type is null, or is neither pdf nor video, are
								// skipped without any notice.
								if(fileMsgType!= null&& fileMsgType == FileMsgType.pdf){
									RongIM.getInstance().sendMessage(getCurrentConversation().getConversationType(), getCurrentConversation().getTargetId(), localFileMessage, null, null, new RongIMClient.SendMessageCallback() {
										@Override
										public void onSuccess(Integer integer) {
											L.e("发送PDFSend onSuccess " + integer);
										}

										@Override
										public void onError(Integer integer, RongIMClient.ErrorCode errorCode) {
											L.e("发送PDFSend onError " + errorCode);
										}
									}, new RongIMClient.ResultCallback<Message>() {
										@Override
										public void onSuccess(Message message) {
											L.e("发送PDF ResultCallback onSuccess " + message.getContent());
										}

										@Override
										public void onError(RongIMClient.ErrorCode errorCode) {
											L.e("发送PDF ResultCallback onError " + errorCode);
										}
									});
								}else if(fileMsgType != null && fileMsgType == FileMsgType.video){//发送视频
									// Width and height are fixed at 720 by 480 for every video. The picked
									// file carries no duration, so 0 is sent, as for a missing one.
									ShortVideoMessage shortVideoMessage =
											ShortVideoMessage.obtain(msgBean.getName(), msgBean.getUploadVidoUrl(),
													msgBean.getUploadCoverUrl(), 0,
													720,
													480);
									// Videos go through the lower-level client call with only a
									// send callback, and a failure shows a centered toast with the
									// error code.
									RongIM.getInstance().getRongIMClient().sendMessage(getCurrentConversation().getConversationType(),
											getCurrentConversation().getTargetId(), shortVideoMessage, null, null, new RongIMClient.SendMessageCallback() {
												@Override
												public void onError(Integer integer, RongIMClient.ErrorCode errorCode) {
													new ToastView("发送失败，请重试 错误码 " + errorCode).showCenter();
													Log.d("ExtendProvider", "onError--" + errorCode);
												}

												@Override
												public void onSuccess(Integer integer) {
													Log.d("ExtendProvider", "onSuccess--" + integer);
												}
											});
								}
							}
						}
					}
				}
			}
			//文本发送
			if(bundle.get(LocalFileActivity.EXTRAMSG)!= null) {
				// This runs after the file loop and independently of it, so a result that carries
				// only text still sends, while an empty string is dropped by the check below.
				String extramsg = (String) bundle.get(LocalFileActivity.EXTRAMSG);
				if(!TextUtils.isEmpty(extramsg)){
					TextMessage textMessage = TextMessage.obtain(extramsg);
					if (RongYunUtil.isIMLogin()) {
						// The text goes to the same conversation target as the files, and both
						// callbacks only log the outcome.
						RongIM.getInstance().sendMessage(getCurrentConversation().getConversationType(), getCurrentConversation().getTargetId(), textMessage, null, null, new RongIMClient.SendMessageCallback() {
							@Override
							public void onSuccess(Integer integer) {
								L.e("发送PDF文本Send onSuccess " + integer);
							}

							@Override
							public void onError(Integer integer, RongIMClient.ErrorCode errorCode) {
								L.e("发送PDF文本Send onError " + errorCode);
							}
						}, new RongIMClient.ResultCallback<Message>() {
							@Override
							public void onSuccess(Message message) {
								L.e("发送PDF文本 ResultCallback onSuccess " + message.getContent());
							}

							@Override
							public void onError(RongIMClient.ErrorCode errorCode) {
								L.e("发送PDF文本 ResultCallback onError " + errorCode);
							}
						});
					}
				}
			}

		}
	}
}
