/*
 * Lists forum threads for sharing as answer or vote posts. Each row shows the author's avatar,
 * name, verification and master marks, the thread subject, a cover image chosen by thread type,
 * and a reward tag. addList appends pages of threads and clear empties them, each followed by a
 * refresh. Tapping an avatar opens that author's user center, through one shared listener that
 * checks login and then reads the thread from the view's tag.
 */
package com.ralmetix.medicalimaging.adapter.chat;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.bean.forum.ThreadListResponse;
import com.ralmetix.medicalimaging.utils.AppUtils;
import com.ralmetix.medicalimaging.utils.UMUtil;
import com.ralmetix.medicalimaging.utils.UserUtil;
import com.ralmetix.medicalimaging.utils.controller.JumpUtil;
import com.ralmetix.medicalimaging.utils.controller.UserBusinessUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 回答 投票分享帖子的方式
 */
public class ShareAnswerVoteAdapter extends BaseAdapter {
    /**
     * Starts empty and only grows through addList until clear is called.
     */
    private List<ThreadListResponse> dataList = new ArrayList<>();
    private Context mContext;
    private LayoutInflater layoutInflater;

    public ShareAnswerVoteAdapter(Context context) {
        this.mContext = context;
        layoutInflater = LayoutInflater.from(context);
    }

    /**
     * Appends rather than replaces, so successive calls accumulate pages; null is ignored.
     */
    public void addList(List<ThreadListResponse> data) {
        if (data != null) {
            dataList.addAll(data);
            notifyDataSetChanged();
        }
    }

    public void clear() {
        dataList.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public ThreadListResponse getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolderDynamic holder = null;
        if (view == null) {
            view = layoutInflater.inflate(R.layout.item_av_share_post, viewGroup, false);
            holder = new ViewHolderDynamic(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolderDynamic) view.getTag();
        }

        final ThreadListResponse item = getItem(position);
        ImageLoader.getInstance().displayImage(item.getHead_ico(), holder.iv_photo, AppUtils.avatorCircleOptions);
        // One listener serves all rows; the tag set next is how it learns which thread was tapped,
        // and it is rewritten on every bind so a reused row points at its current item.
        holder.iv_photo.setOnClickListener(photoClickListener);
        holder.iv_photo.setTag(item);

        holder.tv_name.setText(item.getAuthor_name());
        // Clears any compound drawables left from a previous bind before setMasterInfo runs on
        // this name.
        holder.tv_name.setCompoundDrawables(null,null,null,null);
        UserBusinessUtils.setVerifySex(item.getIs_expert(), item.getIsinside(), item.getSex(), item.getVerified_status(), holder.iv_vertify);
        UserBusinessUtils.setMasterInfo(holder.tv_name, item.getAdmin_level());
        String post_type_extend = item.getPost_type_extend();
        holder.tv_content_answer.setText(item.getSubject());

        // 按帖子类型选择封面图（"4" 与其他类型各用一张默认图）
        ImageLoader.getInstance().displayImage(TextUtils.equals("4", post_type_extend) ?"drawable://2130838177":"drawable://2130838309",
                holder.iv_cover_answer, AppUtils.optionsNoFade);
        // Hidden first so a reused row does not keep the tag; it is shown only when reward_type is
        // non-empty and not "0".
        holder.tv_reward_tag_answer.setVisibility(View.GONE);
        //悬赏标识
        String reward_type = item.getReward_type();
        if (!TextUtils.isEmpty(reward_type) && !TextUtils.equals(reward_type,"0")){
            holder.tv_reward_tag_answer.setVisibility(View.VISIBLE);
        }

        return view;
    }


    /**
     * Caches child views once per inflated row.
     */
    static class ViewHolderDynamic {

        //头像
        private ImageView iv_photo;
        //认证标识
        private ImageView iv_vertify;
        //名字
        private TextView tv_name;

        //封面图片
        private ImageView iv_cover_answer;
        //是否为悬赏
        private TextView tv_reward_tag_answer;
        //帖子内容
        private TextView tv_content_answer;

        public ViewHolderDynamic(View view) {
            this.iv_photo = (ImageView) view.findViewById(R.id.iv_photo);
            this.tv_name = (TextView) view.findViewById(R.id.tv_name);
            this.iv_cover_answer = (ImageView) view.findViewById(R.id.iv_cover_answer);
            this.tv_reward_tag_answer = (TextView) view.findViewById(R.id.tv_reward_tag_answer);
            this.tv_content_answer = (TextView) view.findViewById(R.id.tv_content_answer);
            this.iv_vertify = (ImageView) view.findViewById(R.id.iv_vertify);
        }
    }


    /**
     * Created once per adapter. It does nothing when checkLogin returns false, when the tag holds
     * no thread, or when the author id is empty; otherwise it logs the CommuMainUserDeta event and
     * opens the author's user center.
     */
    private View.OnClickListener photoClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(UserUtil.checkLogin(mContext)) { //登录过了
                ThreadListResponse item = (ThreadListResponse) v.getTag();
                if (item != null) {
                    String uid = item.getAuthor_id();
                    if (!TextUtils.isEmpty(uid)) {
                        UMUtil.onEvent("CommuMainUserDeta");
                        JumpUtil.startOtherUserCenterActivity(mContext, uid);
                    }
                }
            }
        }
    };

}
