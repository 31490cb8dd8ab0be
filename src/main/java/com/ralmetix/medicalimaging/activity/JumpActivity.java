/*
 * Turns an incoming link intent into the screen it points to. onCreate parses the intent's URI
 * into a JumpData holder, and an AsyncTask passes its type, post_id and did values to schemeJump.
 * The intent that comes back is started, and then this activity finishes. For the medical-lighter
 * scheme the key/value pairs are read from the URI host, and for http and https they are read from
 * the query string. schemeJump is public and static and uses no activity state. Several types need
 * a logged-in user, and a failed login check or an unknown type falls back to A_StartActivity.
 */
package com.ralmetix.medicalimaging.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import com.lidroid.xutils.util.LogUtils;
import com.ralmetix.medicalimaging.activity.book.BookDetailActivity;
import com.ralmetix.medicalimaging.activity.chat.ChatJoinGroupActivity;
import com.ralmetix.medicalimaging.activity.forum.AnswersVoteDetailActivity;
import com.ralmetix.medicalimaging.activity.forum.ForumDetailActivity;
import com.ralmetix.medicalimaging.activity.forum.SendThreadActivity;
import com.ralmetix.medicalimaging.activity.live.LiveActivity;
import com.ralmetix.medicalimaging.activity.usercenter.ToolsAtlasDetailActivity;
import com.ralmetix.medicalimaging.bean.usercenter.UserData;
import com.ralmetix.medicalimaging.fragment.center.usercenter.OtherUserCenterFragment;
import com.ralmetix.medicalimaging.fragment.video.VideoStudyFragment;
import com.ralmetix.medicalimaging.utils.controller.JumpUtil;

/**
 * h5..进入app的,推送跳转也放在这个类里面吧
 */
public class JumpActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Parsing happens here on the main thread in the JumpData constructor; only the mapping to
        // a destination runs in the background task.
        JumpData data = new JumpData(getIntent());
        new handlePush().execute(data);
    }

    //处理推送的代码
    private class handlePush extends AsyncTask<JumpData, Integer, Intent> {

        @Override
        protected Intent doInBackground(JumpData... params) {
            JumpData data = params[0];
            int type = data.type;
            String did = data.did;
            String postId = data.post_id;
            // The application context is enough here because it only supplies the package for the
            // component names. The activity context is used later, in onPostExecute, to start the
            // intent.
            Intent intent = schemeJump(getApplicationContext(), type, postId, did);
            return intent;
        }

        @Override
        protected void onPostExecute(Intent intent) {
            super.onPostExecute(intent);
            if (intent != null) {
                startActivity(intent);
            } else {
                startActivity(new Intent(JumpActivity.this, A_StartActivity.class));
            }
            // Finishing right after the start keeps this activity out of the back stack, so
            // pressing back from the destination does not return here.
            finish();
        }
    }

    /**
     * 后台跳转类型: 0-帖子,1-专题,2-用户,3-发送帖子,4-帮助h5,5-榜单h5,6-图谱详情页,7-训练营,8-医聊群组,9-期刊,10-网页
     */
    public static Intent schemeJump(Context context, int type, String postId, String did) {
        // intent stays null when a login-gated type is opened while logged out. The null check at
        // the end of the method replaces it with the start screen.
        Intent intent = null;
        if (type == 0) {//帖子
            boolean logged = UserData.isLogged(context);
            if (logged) {
                intent = new Intent();
                // A did of "4" or "5" picks the vote/answer detail screen, and any other value
                // picks forum detail. For example, type=0&post_id=12&did=5 opens
                // AnswersVoteDetailActivity with post_id "12".
                if (!TextUtils.isEmpty(did) && (TextUtils.equals(did, "4") || TextUtils.equals(did, "5"))) {
                    intent.setClass(context, AnswersVoteDetailActivity.class);
                } else {
                    intent.setClass(context, ForumDetailActivity.class);
                }
                Bundle data = new Bundle();
                data.putString("post_id", postId);
                intent.putExtras(data);
            }
        } else if (type == 1) {//专题
            intent = new Intent(context, CommonWebViewActivity.class);
            // did is appended to the page path and is also sent as the share id, so one value
            // serves both.
            intent.putExtra("url", "http://www.imaging-app.example/disubject/show/" + did);
            intent.putExtra("title", "专题详情");
            intent.putExtra("share_integration_id", did);
            intent.putExtra("share_integration_type", "1");
            intent.putExtra("from", "special_subject");
            intent.putExtra("fromType", "scheme");
        } else if (type == 2) {//用户
            boolean logged = UserData.isLogged(context);
            if (logged) {
                intent = JumpUtil.getIntentSubTitle(context, OtherUserCenterFragment.class, "");
                intent.putExtra("uid", did);
                intent.putExtra("fromType", "push");
            }
        } else if (type == 3) {//发送帖子
            boolean logged = UserData.isLogged(context);
            if (logged) {
                String status = UserData.getVerifyStatus();
                // Only verify statuses "2", "3" and "5" reach the send screen. Any other status,
                // including null, goes to the start activity.
                if (TextUtils.equals(status, "2") || TextUtils.equals(status, "3")
                        || TextUtils.equals(status, "5")) {//状态2,3,5
                    intent = new Intent(context, SendThreadActivity.class);
                    intent.putExtra("fromType", "scheme");
                } else {//其他状态
                    intent = new Intent(context, A_StartActivity.class);
                }
            }
        } else if (type == 4) {//帮助h5
            intent = new Intent(context, CommonWebViewActivity.class);
            intent.putExtra("url", "http://www.imaging-app.example/help/help_show/" + did);
            intent.putExtra("fromType", "scheme");
        } else if (type == 5) {//榜单h5
            intent = new Intent(context, CommonWebViewActivity.class);
            intent.putExtra("url", "http://www.imaging-app.example/index/app_top10/" + did);
            intent.putExtra("fromType", "scheme");
        } else if (type == 6) {//图谱详情页
            intent = new Intent(context, ToolsAtlasDetailActivity.class);
            intent.putExtra("id", did);
            intent.putExtra("fromType", "scheme");
        } else if (type == 7) {//训练营
            boolean logged = UserData.isLogged(context);
            if (logged) {
                intent = new Intent(context, LiveActivity.class);
                intent.putExtra("key_fragment_type", VideoStudyFragment.class.getName());
                intent.putExtra("vid", did);
                intent.putExtra("fromType", "scheme");
            }
        } else if (type == 8) {//医聊群组
            boolean logged = UserData.isLogged(context);
            if (logged) {
                intent = new Intent(context, ChatJoinGroupActivity.class);
                intent.putExtra("groupID", did);
            }
        } else if (type == 9) {//期刊
            boolean logged = UserData.isLogged(context);
            if (logged) {
                intent = new Intent(context, BookDetailActivity.class);
                intent.putExtra("bid", did);
                // For type 9 the post_id value from the link is reused as the item type.
                intent.putExtra("itemType", postId);
                intent.putExtra("fromType", "scheme");
            }
        } else if (type == 10) {
            intent = new Intent(context, CommonWebViewActivity.class);
            // Unlike the other web types, type 10 passes no url extra, only pro_id.
            intent.putExtra("pro_id", did);
            intent.putExtra("fromType", "scheme");

        } else {
            intent = new Intent(context, A_StartActivity.class);
        }
        // This check means schemeJump never returns null. Logged-out users on gated types get the
        // start activity instead.
        if (intent == null) {
            intent = new Intent(context, A_StartActivity.class);
        }
        return intent;
    }

    /**
     * Fields keep their defaults when a key is missing. A link with no type key leaves type at 0
     * and is treated as a post.
     */
    private class JumpData {
        private String did;
        private String post_id;
        private int type;

        public JumpData(Intent intent) {

            Uri uri = intent.getData();

            // For the custom scheme the whole pair list is carried in the host part, so the host
            // is handed to the same parser as a query string.
            if ("medical-lighter".equals(uri.getScheme())) {
                setData(uri.getHost());
            } else if ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme())) {
                LogUtils.i("path:" + uri.getPath());
                setData(uri.getQuery());
            }
        }

        private void setData(String query) {
            if (!TextUtils.isEmpty(query)) {
                // Each pair must split into exactly two parts, or it is skipped. For example,
                // "did=" splits to ["did"] because Java drops trailing empty strings, and "a=b=c"
                // gives three parts. Later pairs overwrite earlier ones.
                String[] pairs = query.split("&");
                for (String s : pairs) {
                    String[] key_value = s.split("=");
                    if (key_value.length == 2) {
                        String key = key_value[0].trim();
                        String value = key_value[1].trim();
                        if ("type".equals(key)) {
                            try {
                                type = Integer.valueOf(value);
                            } catch (NumberFormatException e) {
                                // A non-numeric type becomes -1. No branch in schemeJump matches
                                // -1, so the link opens the start activity.
                                type = -1;
                            }
                        } else if ("post_id".equals(key)) {
                            post_id = value;
                        } else if ("post_type_extend".equals(key)) {
                            did = value;
                        } else {
                            // Any key other than type and post_id sets did, so type=2&uid=8 yields
                            // did "8". When several such keys appear, the last one wins.
                            did = value;
                        }
                    }
                }
            }
        }
    }
}
