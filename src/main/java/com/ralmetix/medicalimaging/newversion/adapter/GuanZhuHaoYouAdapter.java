/*
 * Binds expert entries to rows: a round avatar from head_ico, the real name, and one line joining
 * practice hospital and post title. Each row also has a follow view given the expert's follow
 * status and id.
 */
package com.ralmetix.medicalimaging.newversion.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.adapter.base.BaseListViewAdapter;
import com.ralmetix.medicalimaging.adapter.base.BaseListViewHolder;
import com.ralmetix.medicalimaging.bean.forum.ExpertBean;
import com.ralmetix.medicalimaging.customerview.FollowAuthorView;

public class GuanZhuHaoYouAdapter extends BaseListViewAdapter {
    public GuanZhuHaoYouAdapter(Context context, int layoutRow) {
        super(context, layoutRow);
    }

    @Override
    public void convert(BaseListViewHolder helper, Object object, int position) {

        if (checkObject(object)) {
            ExpertBean expertBean = (ExpertBean) object;
            loadCircleImage((ImageView) helper.getView(R.id.user_icon), expertBean.getHead_ico());
            setText((TextView) helper.getView(R.id.user_name), expertBean.getTruename()
            );
            String hospital = expertBean.getPractice_hospital();

            String threadName = expertBean.getPost_title();
            // The two parts are joined with one space. String concatenation turns a null part into
            // the text "null", so a null hospital and the title "X" give "null X".
            hospital = hospital + " " + threadName;
            setText((TextView) helper.getView(R.id.user_thread), hospital);
            FollowAuthorView fav_follow_view = (FollowAuthorView) helper.getView(R.id.fav_follow_view);
            // The status and id are passed on every bind, before showThis is called.
            fav_follow_view.setData(expertBean.getFollow_status(), expertBean.getId());
            fav_follow_view.showThis();

        }

    }

}
