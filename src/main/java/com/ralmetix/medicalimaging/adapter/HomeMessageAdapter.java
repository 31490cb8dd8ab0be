/*
 * Renders one notification row. The list item is cast to MsgListBean, and its JSON message field
 * is parsed into a HomeMessageBean. That bean fills the avatar, the user name, an optional reply,
 * and either a picture or a text preview. The base adapter supplies mContext and the helpers used
 * here. A row whose item, message text or parsed bean fails those checks is left unbound. The read
 * flag picks grey or dark text, and a tap opens a vote detail or forum detail screen depending on
 * the post type.
 */
package com.ralmetix.medicalimaging.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.forum.AnswersVoteDetailActivity;
import com.ralmetix.medicalimaging.activity.forum.ForumDetailActivity;
import com.ralmetix.medicalimaging.adapter.base.BaseListViewAdapter;
import com.ralmetix.medicalimaging.adapter.base.BaseListViewHolder;
import com.ralmetix.medicalimaging.bean.NewAttentionListResponseVo;
import com.ralmetix.medicalimaging.newversion.common.ImgLoader;
import com.ralmetix.medicalimaging.newversion.entity.HomeMessageBean;
import com.ralmetix.medicalimaging.utils.AppUtils;
import com.ralmetix.medicalimaging.utils.Json_U;
import com.ralmetix.medicalimaging.utils.controller.JumpUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

public class HomeMessageAdapter extends BaseListViewAdapter {


    /**
     * Both arguments go straight to the base adapter; this class adds only the binding in convert.
     */
    public HomeMessageAdapter(Context context, int itemLayoutId) {
        super(context, itemLayoutId);
    }

    @Override
    public void convert(BaseListViewHolder helper, Object itemObj, int position) {
        if (checkObject(itemObj)) {
            // The items are expected to be MsgListBean; any other type makes this cast throw
            // ClassCastException.
            final NewAttentionListResponseVo.MsgListBean msgListBean = (NewAttentionListResponseVo.MsgListBean) itemObj;
            String apptype = msgListBean.getApptype();
            String message = msgListBean.getMessage();
            if (checkString(message)) {
                // The message field carries JSON, and Json_U converts it into the bean that
                // supplies all display values below.
                final HomeMessageBean homeMessageBean = Json_U.json2bean(message, HomeMessageBean.class);
                if (checkObject(homeMessageBean)) {
                    ImageView user_icon = helper.getView(R.id.user_icon);
                    ImageLoader.getInstance().displayImage(homeMessageBean.getHead_ico(), user_icon, AppUtils.avatorCircleOptions);
                    final String authorid = msgListBean.getAuthorid();
                    // With a blank author id, the listener is removed and the icon made
                    // unclickable, so a recycled row cannot open the previous author's profile.
                    if (checkString(authorid)) {
                        user_icon.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                JumpUtil.startOtherUserCenterActivity(mContext, authorid);
                            }
                        });
                    } else {
                        user_icon.setOnClickListener(null);
                        user_icon.setClickable(false);
                    }
                    TextView tv_username = helper.getView(R.id.tv_username);
                    setText(tv_username, homeMessageBean.getUsername());

                    // Calling equals on the literal keeps a null apptype from throwing; only the
                    // exact string "14" shows iv_zan.
                    if ("14".equals(apptype)) {
                        visible(helper.getView(R.id.iv_zan));
                    } else {
                        gone(helper.getView(R.id.iv_zan));
                    }

                    String reply = homeMessageBean.getReply();
                    TextView tv_reply = helper.getView(R.id.tv_reply);
                    if (checkString(reply)) {
                        visible(tv_reply);
                        setText(tv_reply, reply);
                    } else {
                        gone(tv_reply);
                    }

                    ImageView iv_show_picture = helper.getView(R.id.iv_show_picture);
                    TextView tv_show_message = helper.getView(R.id.tv_show_message);

                    String show_message = homeMessageBean.getShow_message();
                    String show_picture = homeMessageBean.getShow_picture();

                    // A picture takes precedence. When show_picture is non-empty, the image shows
                    // and the text is hidden. Otherwise the text view is shown even if
                    // show_message is empty.
                    if (checkString(show_picture)) {
                        visible(iv_show_picture);
                        gone(tv_show_message);
                        ImgLoader.loadImage(mContext, iv_show_picture, show_picture);
                    } else {
                        gone(iv_show_picture);
                        visible(tv_show_message);
                        setText(tv_show_message, show_message);
                    }

                    // The listener reads the captured final bean at tap time. A post_type_extend
                    // of "5" picks AnswersVoteDetailActivity and any other value, null included,
                    // picks ForumDetailActivity; both receive post_id as an extra.
                    helper.getView(R.id.ll_message_root).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            if ("5".equals(homeMessageBean.getPost_type_extend())) {
                                intent.setClass(mContext, AnswersVoteDetailActivity.class);
                            } else {
                                intent.setClass(mContext, ForumDetailActivity.class);
                            }
                            intent.putExtra("post_id", homeMessageBean.getPost_id());
                            mContext.startActivity(intent);
                        }
                    });

                    // Only an isread of exactly 1 greys all three text views. For example, 0 keeps
                    // them in the darker colour.
                    int isread = msgListBean.getIsread();
                    if (1 == isread) {
                        tv_username.setTextColor(mContext.getResources().getColor(R.color._999999));
                        tv_reply.setTextColor(mContext.getResources().getColor(R.color._999999));
                        tv_show_message.setTextColor(mContext.getResources().getColor(R.color._999999));
                    } else {
                        tv_username.setTextColor(mContext.getResources().getColor(R.color.color_333333));
                        tv_reply.setTextColor(mContext.getResources().getColor(R.color.color_333333));
                        tv_show_message.setTextColor(mContext.getResources().getColor(R.color.color_333333));
                    }
                }
            }
        }
    }
}
