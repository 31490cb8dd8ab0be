/*
 * Binds user search results to list rows: a circular avatar, the user name, a subtitle built from
 * hospital and specialty, a verification icon, and an admin marker applied through
 * UserBusinessUtils. The divider and the follow icon are hidden on every row. Tapping a row opens
 * that user's profile through JumpUtil with the user's id.
 */
package com.ralmetix.medicalimaging.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.adapter.base.BaseListViewAdapter;
import com.ralmetix.medicalimaging.adapter.base.BaseListViewHolder;
import com.ralmetix.medicalimaging.bean.isearch.GroupUserResponseVo;
import com.ralmetix.medicalimaging.utils.AppUtils;
import com.ralmetix.medicalimaging.utils.controller.JumpUtil;
import com.ralmetix.medicalimaging.utils.controller.UserBusinessUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 描        述: 用户信息适配器
 */

public class ISearchUserAdapter extends BaseListViewAdapter {

    public ISearchUserAdapter(Context context, int viewId) {
        super(context, viewId);
    }

    @Override
    public void convert(BaseListViewHolder helper, Object item, int position) {
        // Rows that fail the base adapter's checkObject test are left as they are.
        if (!checkObject(item)) return;

        // The divider is hidden on each bind, so recycled rows never show it.
        helper.getView(R.id.view_divider).setVisibility(View.GONE);  //下分割线

        final GroupUserResponseVo.ResponseBean.UserInfosBean usersBean = (GroupUserResponseVo.ResponseBean.UserInfosBean)item;

        ImageView userIcon = (ImageView) helper.getView(R.id.user_icon);     //图标
        ImageView attentionView = (ImageView) helper.getView(R.id.iv_attention);  //是否关注
        ImageView authenView = (ImageView) helper.getView(R.id.iv_authen);   //认证
        TextView userNameView = (TextView) helper.getView(R.id.user_name);  //名称
        TextView userThreadView = (TextView) helper.getView(R.id.user_thread);  //专业

        ImageLoader.getInstance().displayImage(usersBean.getHead_ico(), userIcon, AppUtils.avatorCircleOptions);

        userNameView.setText(usersBean.getUsername());  //名称
        String hospital = usersBean.getPractice_hospital();
        String threadName = usersBean.getSpecialty_name();
        // Only when isinside is 0 and the hospital is non-empty does the hospital come first. For
        // example, hospital "H" with specialty "S" gives "H S", an empty hospital gives "S", and
        // an isinside of 1 gives "S" whatever the hospital is.
        String threadInfo = "";
        if (usersBean.getIsinside() == 0) {
            if (!TextUtils.isEmpty(hospital)) {
                threadInfo = hospital + " " + threadName;
            } else {
                threadInfo = threadName;
            }
        } else {
            threadInfo = threadName;
        }
        userThreadView.setText(threadInfo);          //专业

        // is_expert is passed as text, together with the inside flag, sex and verification status,
        // to choose the icon shown in authenView.
        UserBusinessUtils.setVerifySex(String.valueOf(usersBean.getIs_expert()), usersBean.getIsinside(), usersBean.getSex(), usersBean.getVerified_status(), authenView);   //设置认证类型
        // The admin level is applied to the name view.
        UserBusinessUtils.setMasterInfo(userNameView, usersBean.getAdmin_level());
        // The follow indicator is hidden for every search row.
        attentionView.setVisibility(View.GONE);

        helper.getView(R.id.rl_user_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JumpUtil.startOtherUserCenterActivity(mContext, usersBean.getId());
            }
        });
    }
}
