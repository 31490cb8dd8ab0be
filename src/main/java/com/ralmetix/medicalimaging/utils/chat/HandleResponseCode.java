/*
 * Turns a numeric status code into a localized message and shows it as a centered toast. Several
 * codes share one string resource through grouped case labels. The codes 0 and 800013 produce no
 * message. Any code not listed yields the text "Response code: " followed by the number. The toast
 * is posted to the main looper, so callers on any thread can use onHandle.
 */
package com.ralmetix.medicalimaging.utils.chat;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.request.HttpParams;
import com.ralmetix.medicalimaging.widget.ToastView;

public class HandleResponseCode {
	   public static void onHandle(Context context, int status, boolean isCenter) {
		   String messageStr = null;
		   // messageStr stays null unless a case below assigns it, and null later means no toast.
		   switch (status) {
			   // no message for these codes
			   case 0:
			   case 800013:
				   break;
			   case 800012:
				   messageStr = context.getString(R.string.server_800012);
				   break;
			   case 800002:
				   messageStr = context.getString(R.string.server_800002);
				   break;
			   case 810005:
				   messageStr = context.getString(R.string.server_810005);
				   break;
			   // Grouped labels fall through to one assignment. For example, 800009 and 871104
			   // both show sdk_87x_871104.
			   case 800009:
			   case 871104:
				   messageStr = context.getString(R.string.sdk_87x_871104);
				   break;
			   case 800006:
				   messageStr = context.getString(R.string.server_800006);
				   break;
			   case 812002:
				   messageStr = context.getString(R.string.server_812002);
				   break;
			   case 800005:
				   messageStr = context.getString(R.string.server_800005);
				   break;
			   case 810003:
				   messageStr = context.getString(R.string.server_810003);
				   break;
			   case 810007:
				   messageStr = context.getString(R.string.server_810007);
				   break;
			   case 810008:
				   messageStr = context.getString(R.string.server_810008);
				   break;
			   case 810009:
				   messageStr = context.getString(R.string.server_810009);
				   break;
			   case 899001:
			   case 898001:
				   messageStr = context.getString(R.string.sdk_http_899001);
				   break;
			   case 801001:
			   case 802001:
				   messageStr = context.getString(R.string.server_802001);
				   break;
			   case 801003:
			   case 899002:
			   case 898002:
			   case 802002:
				   messageStr = context.getString(R.string.server_801003);
				   break;
			   case 801004:
			   case 899004:
				   messageStr = context.getString(R.string.server_801004);
				   break;
			   case 800003:
				   messageStr = context.getString(R.string.server_800003);
				   break;
			   case 800004:
				   messageStr = context.getString(R.string.server_800004);
				   break;
			   case 803005:
				   messageStr = context.getString(R.string.server_803005);
				   break;
			   case 803002:
				   messageStr = context.getString(R.string.server_803002);
				   break;
			   case 898005:
				   messageStr = context.getString(R.string.sdk_http_898005);
				   break;
			   case 803003:
				   messageStr = context.getString(R.string.server_803003);
				   break;
			   case 803004:
				   messageStr = context.getString(R.string.server_803004);
				   break;
			   case 803001:
				   messageStr = context.getString(R.string.server_803001);
				   break;
			   case 811003:
				   messageStr = context.getString(R.string.server_811003);
				   break;
			   case 871305:
				   messageStr = context.getString(R.string.sdk_87x_871305);
				   break;
			   case 871404:
				   messageStr = context.getString(R.string.sdk_87x_871404);
				   break;
			   case 871304:
				   messageStr = context.getString(R.string.sdk_87x_871304);
				   break;
			   case 871403:
				   messageStr = context.getString(R.string.sdk_87x_871403);
				   break;
			   case 871311:
				   messageStr = context.getString(R.string.sdk_87x_871311);
				   break;
			   case 808003:
				   messageStr = context.getString(R.string.server_808003);
				   break;
			   case 808004:
				   messageStr = context.getString(R.string.server_808004);
				   break;
			   case 871310:
					messageStr = context.getString(R.string.sdk_87x_871310);
					break;
			   case 871102:
			   case 871201:
					messageStr = context.getString(R.string.sdk_87x_871201);
					break;
			   case 898006:
				   messageStr = context.getString(R.string.sdk_http_898006);
				   break;
			   case 898010:
				   messageStr = context.getString(R.string.sdk_http_898010);
				   break;
			   case 898008:
				   messageStr = context.getString(R.string.sdk_http_898008);
				   break;
			   case 871303:
				   messageStr = context.getString(R.string.sdk_87x_871303);
				   break;
			   case 898009:
				   messageStr = context.getString(R.string.sdk_http_898009);
				   break;
			   case 871309:
				   messageStr = context.getString(R.string.sdk_87x_871309);
				   break;
			   case 898030:
				   messageStr = context.getString(R.string.sdk_http_898030);
				   break;
			   // Unlisted codes still produce a toast. For example, status 123 shows "Response
			   // code: 123".
			   default:
				   messageStr = "Response code: " + status;
		   }
		   // This check runs after the switch. Because 871300 has no case of its own, it gets the
		   // generic "Response code: 871300" toast and also triggers HttpParams.requestJMessage.
		   if (status == 871300){
			   HttpParams.requestJMessage();
		   }
		   // messageStr is reassigned in the switch, so the anonymous Runnable needs this final
		   // copy to capture it.
		   final String message = messageStr;
		   // TextUtils.isEmpty treats null and "" alike, which keeps the silent codes and any
		   // empty resource string from showing a blank toast.
		   if(!TextUtils.isEmpty(message)){
				// Posting to the main looper's Handler lets the toast be created on the UI thread
				// even when onHandle is called from a network or SDK callback thread.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						new ToastView(message).showCenter();
					}
				});				   
		   }
	   }
}
