/*
 * Shows recommended experts in a RecyclerView, each row with avatar, name, hospital and a follow
 * icon, and lets the user follow or unfollow from the row. updateAdapter supplies the list.
 * onBindViewHolder stores each row's position as the tag of the row and of its icon, and onClick
 * reads that tag back to pick the expert. A tap on the icon goes through checkStatus either to a
 * confirm dialog and then cancelFollow, or straight to follow; both post a request through
 * HttpUtil and, on code "0", write the new status into dataList and rebind the row. Any other tap
 * on the row goes to the OnItemClickListener, if one is set.
 */
package com.ralmetix.medicalimaging.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.bean.CommunityExpert;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpParams;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.MedicalRequest;
import com.ralmetix.medicalimaging.utils.AppUtils;
import com.ralmetix.medicalimaging.utils.ConstantsNew;
import com.ralmetix.medicalimaging.utils.L;
import com.ralmetix.medicalimaging.utils.UserUtil;
import com.ralmetix.medicalimaging.widget.MyDialog;
import com.ralmetix.medicalimaging.widget.ToastView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ExpertRecommendAdapter extends RecyclerView.Adapter<ExpertRecommendAdapter.MyViewHolder> implements View.OnClickListener {

    /**
     * Starts empty so getItemCount is 0 before updateAdapter runs; afterwards it is the caller's
     * own list object, so the follow callbacks write back into that same list.
     */
    private List<CommunityExpert> dataList = new ArrayList<>();
    /**
     * Taken from the parent in onCreateViewHolder, so it is only set once a holder exists;
     * checkStatus and its dialog need it, and clicks can only come from views created there.
     */
    private Context mContext;

    /**
     * A null list is ignored and the current rows stay; otherwise the whole list is swapped and
     * every row is rebound.
     */
    public void updateAdapter(List<CommunityExpert> dataList) {
        if (dataList != null) {
            this.dataList = dataList;
            notifyDataSetChanged();
        }
    }

    @Override
    public ExpertRecommendAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        MyViewHolder holder = new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_video_expert, parent, false));
        // One listener, this adapter, serves both the row and the follow icon; onClick tells them
        // apart by view id.
        holder.itemView.setOnClickListener(this);
        holder.ivAttention.setOnClickListener(this);
        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        CommunityExpert expert = dataList.get(position);

        ImageLoader.getInstance().displayImage(expert.getHead_ico(), holder.ivPhoto, AppUtils.avatorCircleOptions);
        holder.tvName.setText(expert.getUsername());
        holder.tvHospital.setText(expert.getPractice_hospital());
        // The position goes into the tag of both clickable views because onClick gets no holder
        // and reads the index back from the tag.
        holder.ivAttention.setTag(position);
        holder.itemView.setTag(position);

        // getFollow_status yields an int (checkStatus stores it in an int), so this call resolves
        // to the setFollowStatus(int, ImageView) overload at the bottom of the class.
        setFollowStatus(expert.getFollow_status(), holder.ivAttention);


    }

    private void setFollowStatus(String follow_status, ImageView ivAttention) {

    }


    @Override
    public int getItemCount() {
        return dataList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        private ImageView ivPhoto;
        private TextView tvName;
        private TextView tvHospital;
        private ImageView ivAttention;


        public MyViewHolder(View itemView) {
            super(itemView);
            ivPhoto = (ImageView) itemView.findViewById(R.id.iv_photo);
            ivAttention = (ImageView) itemView.findViewById(R.id.iv_attention);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            tvHospital = (TextView) itemView.findViewById(R.id.hospital_name);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private OnItemClickListener listener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // The tag is the position stored at bind time; it is unboxed from Integer and used to
        // index dataList directly.
        int position = (int) v.getTag();
        final CommunityExpert expert = dataList.get(position);
        if (v.getId() == R.id.iv_attention) {
            //关注事件
            checkStatus((ImageView)v, expert, position);
        } else {
            // With no listener set, row taps do nothing.
            if (listener != null) {
                listener.onItemClick(v, position);
            }
        }
    }

    /**
     * Status 1 (followed) and 3 (mutual) mean a follow already exists, so the user must confirm
     * before it is removed; any other value, including 0, starts a new follow. Nothing happens
     * when checkLogin returns false or the expert is null.
     */
    private void checkStatus(final ImageView imageView, final CommunityExpert daren, final int itemPosition) {
        if (!UserUtil.checkLogin(mContext) || daren == null) {
            return;
        }

        final int followStatus = daren.getFollow_status();
        if (followStatus == 1 || followStatus == 3) {
            // Closing through the negative button leaves the status and icon as they were; only
            // the positive button sends the removal.
            final MyDialog dialog = new MyDialog(mContext, "提醒", "您确定取消关注？");
            dialog.setNoTitle();
            dialog.negative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.positive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancelFollow(daren, imageView, itemPosition);
                    dialog.dismiss();
                }
            });
            dialog.show();
            //取消关注
        } else {
            follow(daren, imageView, itemPosition);
        }
    }

    /**
     * Posts remove_follow with the expert's id. On code "0" the icon and status go back to 0 and
     * the row is rebound; otherwise only the server's tips text is shown.
     */
    private void cancelFollow(final CommunityExpert daren, final ImageView imageView, final int itemPosition) {
        MedicalRequest<BaseParser> request = new MedicalRequest<BaseParser>(ConstantsNew.BASE_URL + "forum/follow/remove_follow", HttpParams.cancelfollow(daren.getId()),
                new BaseParser(), new ICallBack() {
            @Override
            public void onRespose(BaseParser parser) {
                L.e("follow " + parser.getString());
                if (TextUtils.equals(parser.getCode(), "0")) {
                    imageView.setImageResource(R.drawable.icon_attention_feed);
                    new ToastView("取消关注成功").showCenter();
                    daren.setFollow_status(0);
                    dataList.set(itemPosition, daren);
                    notifyItemChanged(itemPosition);
                } else {
                    new ToastView(parser.getTips()).show();
                }
            }
        });

        HttpUtil.addRequest(request);
    }


    /**
     * Posts add_follow with the expert's id. On code "0" the response's message field decides the
     * new state: "3" means the follow is now mutual, giving status 3 and the friend icon, and
     * anything else gives status 1. A failure code only shows the server's tips.
     */
    private void follow(final CommunityExpert daren, final ImageView imageView, final int itemPosition) {
        MedicalRequest<BaseParser> request = new MedicalRequest<BaseParser>(ConstantsNew.BASE_URL + "forum/follow/add_follow", HttpParams.follow(daren.getId()),
                new BaseParser(), new ICallBack() {
            @Override
            public void onRespose(BaseParser parser) {
                L.e("follow " + parser.getString());
                if (TextUtils.equals(parser.getCode(), "0")) {
                    if (TextUtils.equals(parser.getJsonObject().optString("message"), "3")) {
                        imageView.setImageResource(R.drawable.icon_friend_feed);
                        daren.setFollow_status(3);
                    } else {
                        imageView.setImageResource(R.drawable.icon_attented_feed);
                        daren.setFollow_status(1);
                    }
                    new ToastView("关注成功").showCenter();
                    // notifyItemChanged rebinds the row, so its icon is then set again from the
                    // stored status by setFollowStatus.
                    dataList.set(itemPosition, daren);
                    notifyItemChanged(itemPosition);
                } else {
                    new ToastView(parser.getTips()).show();
                }
            }
        });

        HttpUtil.addRequest(request);

    }

    /**
     * Maps 0 to the follow icon, 1 to the followed icon and 3 to the mutual icon; any other value
     * matches no case and leaves the image as it was.
     */
    private void setFollowStatus(int followStatus, ImageView imageView) {
        switch (followStatus) {
            case 0:
                //未关注
                imageView.setImageResource(R.drawable.icon_attention_feed);
                break;
            case 1:
                //已关注
                imageView.setImageResource(R.drawable.icon_attented_feed);
                break;
            case 3:
                //互相关注
                imageView.setImageResource(R.drawable.icon_friend_feed);
                break;

        }
    }
}
