/*
 * Backs the text question and vote composers. It shows a tag picker result as a label and icon,
 * starts a post upload, and checks and sends a vote. post always finishes the activity at once.
 * postVote finishes it only after a valid vote has been queued, without waiting for the reply, so
 * the outcome is reported later through a toast and, on success, a broadcast.
 */
package com.ralmetix.medicalimaging.inter.impl;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.bean.forum.PostsBean;
import com.ralmetix.medicalimaging.bean.forum.SearchTag;
import com.ralmetix.medicalimaging.bean.forum.VotesBean;
import com.ralmetix.medicalimaging.inter.TextAnswerInter;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.manager.SimpleRequest;
import com.ralmetix.medicalimaging.utils.BroadCastManagerUtil;
import com.ralmetix.medicalimaging.utils.posting.DraftUtil;
import com.ralmetix.medicalimaging.utils.posting.PostsUtils;
import com.ralmetix.medicalimaging.utils.posting.UploadImageUtil;
import com.ralmetix.medicalimaging.widget.ToastView;

import java.util.ArrayList;

public class TextAnswerInterImpl implements TextAnswerInter {
    @Override
    public void onActivityResultForTag(Intent data, TextView tvTag, ImageView ivTag) {
        // A null intent, or a null or empty tags list, clears the text, the stored tag and the
        // icon. Otherwise the tag ids are stored as a String[] on tvTag's view tag, in list order.
        if (data == null) {
            tvTag.setText("");
            tvTag.setTag(null);
            ivTag.setImageResource(R.drawable.icon_addlabel_n);
        } else {
            // 获取到tag结果
            @SuppressWarnings("unchecked")
            ArrayList<SearchTag> list = (ArrayList<SearchTag>) data
                    .getSerializableExtra("tags");
            if (list != null && list.size() != 0) {
                String[] tags = new String[list.size()];
                StringBuilder name = new StringBuilder();
                for (int i = 0; i < list.size(); i++) {
                    SearchTag e = list.get(i);
                    // Names are joined with a trailing separator, so two tags A and B build
                    // "A、B、", which is trimmed to "A、B" below.
                    name.append(e.getTagName()).append("、");
                    tags[i] = e.getId();
                }
                String showNames = name.toString();
                if (TextUtils.isEmpty(showNames)) {
                    tvTag.setText("");
                    ivTag.setImageResource(R.drawable.icon_addlabel_n);
                } else {
                    if (showNames.endsWith("、")) {
                        showNames = showNames
                                .substring(0, showNames.length() - 1);
                    }
                    tvTag.setText(showNames);
                    ivTag.setImageResource(R.drawable.icon_addlabel_p);
                }
                tvTag.setText(showNames);
                tvTag.setTag(tags);

            } else { // list.size()==0，这个时候把文本置空，并且把标签的返回结果置为null
                tvTag.setText("");
                tvTag.setTag(null);
                ivTag.setImageResource(R.drawable.icon_addlabel_n);
            }
        }
    }

    @Override
    public void post(PostsBean param, Activity activity) {
        // A new UploadImageUtil is made for each call. The activity is finished as soon as
        // postRequest returns, not when the upload completes.
        UploadImageUtil mUploadImageUtil = new UploadImageUtil();
        mUploadImageUtil.setPostBean(param);
        mUploadImageUtil.postRequest();
        activity.finish();
    }

    @Override
    public void postVote(VotesBean postBean, final Activity activity) {
        // An empty subject is reported first and fewer than two options second. In both cases
        // nothing is sent and the activity stays open for editing. getVote_options() must be
        // non-null.
        if(TextUtils.isEmpty(postBean.getSubject())){
            new ToastView("请输入投票主题").showCenter();
        } else if (postBean.getVote_options().size()<2){
            new ToastView("请至少填写两个选项").showCenter();

        }else {
            // The request is queued and the activity is finished right away. When the reply
            // arrives, its tips are shown as a toast whatever the result. Only a code of "0"
            // deletes the saved vote draft and broadcasts success.
            SimpleRequest<BaseParser> request = new SimpleRequest<BaseParser>("forum/post/release_vote", PostsUtils.voteParams(postBean), new BaseParser(), new ICallBack<BaseParser>() {
                @Override
                public void onRespose(BaseParser response) {
                    new ToastView(response.getTips()).showCenter();
                    if (TextUtils.equals(response.getCode(), "0")) {
                        // 5: 投票草稿
                        DraftUtil.deleteDraftById(5);
                        BroadCastManagerUtil.postSuccess(5);
                    }
                }
            });
            HttpUtil.addRequest(request);
            activity.finish();
        }

    }
}
