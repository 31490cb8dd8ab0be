/*
 * Renders each SpecialtyContentBean as a selectable chip and turns taps into subscribe or
 * unsubscribe requests. A row named "全部" acts as a select-all switch. Tapping it renames it to
 * "取消全部", marks every other row selected and subscribes all their ids in one request, and tapping
 * "取消全部" undoes this. Beans in mDatas are changed in place before the request is sent, and the
 * list is redrawn only in the request callback. mContext is cast to GuanZhuKeShiActivity for the
 * progress dialog and the change flag, so the adapter must be built with that activity as its
 * context.
 */
package com.ralmetix.medicalimaging.newversion.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.adapter.base.BaseListViewAdapter;
import com.ralmetix.medicalimaging.adapter.base.BaseListViewHolder;
import com.ralmetix.medicalimaging.bean.usercenter.SpecialtyContentBean;
import com.ralmetix.medicalimaging.newversion.activity.GuanZhuKeShiActivity;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.manager.CommunityRequestParams;

public class GuanZhuKeShiRightAdapter extends BaseListViewAdapter {
    public GuanZhuKeShiRightAdapter(Context context, int itemLayoutId) {
        super(context, itemLayoutId);
    }

    @Override
    public void convert(final BaseListViewHolder helper, Object item, int position) {
        if (!checkObject(item)) {
            return;
        }
        final SpecialtyContentBean specialtyContentBean = (SpecialtyContentBean) item;
        TextView tv_text = (TextView) helper.getView(R.id.tv_text);
        LinearLayout ll_root = (LinearLayout) helper.getView(R.id.ll_root);

        setText(tv_text, specialtyContentBean.getThread_name());
        // Only the string "1" counts as selected; "0", null or any other value gets the hollow
        // grey style.
        if (TextUtils.equals("1", specialtyContentBean.getIsSelected())) {
            ll_root.setBackgroundResource(R.drawable.shape_theme_round_5_bottom_shixin);
            tv_text.setTextColor(mContext.getResources().getColor(R.color.white));
        } else {
            ll_root.setBackgroundResource(R.drawable.shape_bg_kongxin_afafaf);
            tv_text.setTextColor(mContext.getResources().getColor(R.color.regiter_edit_text));
        }
        ll_root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.equals("全部", specialtyContentBean.getThread_name())) {
                    // The row is renamed before the loop, so the loop skips it by its new name and
                    // never sends the switch row's own id.
                    specialtyContentBean.setThread_name("取消全部");
                    String strings = "";
                    for (int i = 0; i < mDatas.size(); i++) {
                        SpecialtyContentBean contentBean = (SpecialtyContentBean) mDatas.get(i);
                        // Every other row is set to "1" and sent, even rows that were already
                        // selected. With rows of id 3 and 7 the request string is "3,7,", always
                        // ending in a comma.
                        if (!TextUtils.equals("取消全部", contentBean.getThread_name())) {
                            contentBean.setIsSelected("1");
                            strings += contentBean.getId() + ",";
                        }
                    }
                    addSubscribe(strings);
                } else if (TextUtils.equals("取消全部", specialtyContentBean.getThread_name())) {
                    specialtyContentBean.setThread_name("全部");
                    String strings = "";
                    for (int i = 0; i < mDatas.size(); i++) {
                        SpecialtyContentBean contentBean = (SpecialtyContentBean) mDatas.get(i);
                        // Mirrors the select-all loop: it skips the row just renamed back to "全部"
                        // and unsubscribes every other id in one request.
                        if (!TextUtils.equals("全部", contentBean.getThread_name())) {
                            contentBean.setIsSelected("0");
                            strings += contentBean.getId() + ",";
                        }
                    }
                    removeSubscribe(strings);
                } else if (TextUtils.equals("1", specialtyContentBean.getIsSelected())) {
                    specialtyContentBean.setIsSelected("0");
                    removeSubscribe(specialtyContentBean.getId() );
                } else {
                    specialtyContentBean.setIsSelected("1");
                    addSubscribe(specialtyContentBean.getId());
                }
            }
        });
    }


    /**
     * 取消关注
     */
    public void removeSubscribe(String type_id) {
        ((GuanZhuKeShiActivity)mContext).showProgress();

        ((GuanZhuKeShiActivity)mContext).setHasChanged(true);
        // The activity's change flag is raised before the request goes out, whatever the request's
        // result turns out to be.
        CommunityRequestParams.removeSubscribe(type_id, new ICallBack() {
            @Override
            public void onRespose(BaseParser parser) {
                ((GuanZhuKeShiActivity)mContext).dismissPd();
                // The beans were already changed in onClick; this redraw is what makes the new
                // chip styles appear on screen.
                notifyDataSetChanged();
            }
        });
    }


    /**
     * 关注
     */
    public void addSubscribe(String type_id) {
        ((GuanZhuKeShiActivity)mContext).showProgress();

        ((GuanZhuKeShiActivity)mContext).setHasChanged(true);
        CommunityRequestParams.addSubscribe(type_id, new ICallBack() {
            @Override
            public void onRespose(BaseParser parser) {
                ((GuanZhuKeShiActivity)mContext).dismissPd();
                notifyDataSetChanged();
            }
        });
    }
}
