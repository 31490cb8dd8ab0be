/*
 * Shows a long-press action menu for a forum comment's text and runs the chosen action: copy, send
 * to a chat, share, or report. The comment view is greyed while the menu is open and turned white
 * again when the dialog is dismissed.
 */
package com.ralmetix.medicalimaging.activity.forum.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.ArrayAdapter;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.chat.PrivateAndGroupChatActivity;
import com.ralmetix.medicalimaging.activity.forum.ReportForumActivity;
import com.ralmetix.medicalimaging.app.App;
import com.ralmetix.medicalimaging.bean.usercenter.UserData;
import com.ralmetix.medicalimaging.utils.StringUtil;
import com.ralmetix.medicalimaging.widget.ExpendTextView;
import com.ralmetix.medicalimaging.widget.ToastView;

import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.TextMessage;

public class ForumAndAnswersVoteDetailUtil {

    /**
     * Reads the text once, before the dialog opens, so every action uses the text shown at
     * long-press time; postid is only used by the report action.
     */
    public static void onCommenLongClick(final Context context, final ExpendTextView message, final String postid) {
        // Greys the pressed view as a highlight; the dismiss listener below undoes it.
        message.setBackgroundColor(App.getContext().getResources().getColor(R.color._999999));
        final String text = message.getTextView().getText().toString();
        AlertDialog.Builder builderSingle = new AlertDialog.Builder(context);
        builderSingle.setCancelable(true);
        builderSingle.setTitle(context.getString(R.string.operation));
        // Items are added in order copy, chat, share, report, so their positions 0 to 3 are the
        // values of which that the switch below handles.
        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(context, android.R.layout.select_dialog_item);
        arrayAdapter.add("复制");
        arrayAdapter.add("医友");
        arrayAdapter.add("分享");
        arrayAdapter.add("举报");
        builderSingle.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                // For example, tapping the third item gives which = 2 and starts the system share
                // chooser.
                switch (which) {
                    case 3:
                        Intent aIntent = new Intent(context, ReportForumActivity.class);
                        aIntent.putExtra("postId", postid);
                        context.startActivity(aIntent);
                        break;
                    case 1:
                        // A trailing space is appended to the text before it is wrapped as a chat
                        // message.
                        String msg = text + " ";
                        MessageContent content = TextMessage.obtain(msg);
                        // The message carries the current user's id, nickname and avatar URI, and
                        // the chat activity receives it under the extra key "message".
                        content.setUserInfo(new UserInfo(UserData.getUid(App.getContext()),
                                UserData.getNickname(App.getContext()),
                                Uri.parse(UserData.getHeadIcon())));
                        Intent intent = new Intent(context, PrivateAndGroupChatActivity.class);
                        intent.putExtra("message", content);
                        context.startActivity(intent);
                        break;
                    case 0:
                        StringUtil.copy(text, context);
                        new ToastView("已复制到粘贴板").showCenter();
                        break;
                    case 2:
                        Intent shareIntent = new Intent();
                        shareIntent.setAction(Intent.ACTION_SEND);
                        shareIntent.putExtra(Intent.EXTRA_TEXT, text);
                        shareIntent.setType("text/plain");
                        context.startActivity(Intent.createChooser(shareIntent, "分享到"));
                        break;
                    default:
                        break;
                }
            }
        });
        AlertDialog dialog = builderSingle.create();
        dialog.setCanceledOnTouchOutside(true);
        // Dismissal follows both an item tap and a cancel, so the background is always reset,
        // though to white rather than to whatever color it had before.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                message.setBackgroundColor(App.getContext().getResources().getColor(R.color.white));
            }
        });
        dialog.show();

    }
}
