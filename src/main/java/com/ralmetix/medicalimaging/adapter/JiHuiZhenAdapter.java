/*
 * Feeds a pinned-section list of consultation invite rows. Each bean's itemType makes it either a
 * group title, pinned while scrolling, or a content row showing a name, an invite button and a
 * phone icon. The invite button asks for confirmation, then posts the row's thread_uid as the only
 * at_friend_list entry for the post set by setData. On code "0" the bean goes into mInvited, so
 * the row redraws as invited. The phone icon opens a two-item list that dials either the row's
 * urgent phone or the phone passed to setData.
 */
package com.ralmetix.medicalimaging.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.core.android.utils.CommonUtil;
import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.app.App;
import com.ralmetix.medicalimaging.bean.usercenter.UserData;
import com.ralmetix.medicalimaging.net.response.JiHuiZhenResponseVo;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.manager.SimpleRequest;
import com.ralmetix.medicalimaging.widget.PinnedSectionListView;
import com.ralmetix.medicalimaging.widget.ToastView;
import com.ralmetix.medicalimaging.widget.dialogsview.DialogUtil;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会诊邀请列表适配器，分组标题可固定
 */
public class JiHuiZhenAdapter extends BaseAdapter implements PinnedSectionListView.PinnedSectionListAdapter {
    private Context mContext;
    /**
     * Titles and content rows share one list and one bean type; itemType tells them apart.
     */
    private List<JiHuiZhenResponseVo.ResponseBean.ListBean.ContentBean> mDataList;
    /**
     * Post id and phone from setData, read later by the invite request and the phone dialog. They
     * stay null until setData runs.
     */
    private String mPostId;
    private String mPhone;
    private LayoutInflater mInflater;
    /**
     * Rows invited in this session. A row shows as invited if its is_invited is "1" or the bean is
     * in this set, because a successful invite does not change the bean itself. Membership follows
     * the bean's equals and hashCode.
     */
    private Set<JiHuiZhenResponseVo.ResponseBean.ListBean.ContentBean> mInvited = new HashSet<>();
    /**
     * getItemViewType returns the bean's itemType unchanged, so it must be 0 or 1 to stay within
     * getViewTypeCount.
     */
    public static final int TYPE_TITLE = 0;
    public static final int TYPE_CONTENT = 1;

    public JiHuiZhenAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }


    public void setData(List<JiHuiZhenResponseVo.ResponseBean.ListBean.ContentBean> dataList, String postId, String phone) {
        mDataList = dataList;
        mPostId = postId;
        mPhone = phone;
        notifyDataSetChanged();
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        // getItem and getItemId carry no data; getView reads rows straight from mDataList by
        // position.
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        return mDataList.get(position).getItemType();
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        // Only title rows are pinned at the top while their section scrolls.
        return viewType == TYPE_TITLE;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Type and bean are final so the click listeners created below can capture them.
        final int type = getItemViewType(position);
        ViewHolder viewHolder = null;
        // Both row kinds use the same ViewHolder class; only the one matching the type is set and
        // used.
        ViewHolder mTitleHolder = null;
        final JiHuiZhenResponseVo.ResponseBean.ListBean.ContentBean classifyBean = mDataList.get(position);
        if (convertView == null) {
            switch (type) {
                case TYPE_TITLE:
                    convertView = mInflater.inflate(R.layout.item_isearch_keshi_fenzu_title, null);
                    mTitleHolder = new ViewHolder(convertView);
                    convertView.setTag(mTitleHolder);
                    break;
                case TYPE_CONTENT:
                    convertView = mInflater.inflate(R.layout.jihuizhen_item, null);
                    viewHolder = new ViewHolder(convertView);
                    convertView.setTag(viewHolder);
                    break;
            }
        } else {
            switch (type) {
                case TYPE_TITLE:
                    mTitleHolder = (ViewHolder) convertView.getTag();
                    break;
                case TYPE_CONTENT:
                    viewHolder = (ViewHolder) convertView.getTag();
                    break;
            }
        }
        switch (type) {
            case TYPE_TITLE:
                mTitleHolder.mTvTypeName.setText(classifyBean.getShow_name());
                break;
            case TYPE_CONTENT:
                viewHolder.tv_name.setText(classifyBean.getShow_name());
                // Visibility is reset first because a recycled row may have been hidden for the
                // current user.
                viewHolder.item_cb.setVisibility(View.VISIBLE);
                // The logged-in user's own entry gets no invite button.
                if (TextUtils.equals(UserData.getUid(), classifyBean.getId()))
                    viewHolder.item_cb.setVisibility(View.GONE);
                else if (TextUtils.equals("1", classifyBean.getIs_invited()) || mInvited.contains(classifyBean)) {
                    initYiYaoQing(viewHolder);
                } else {
                    // Text, background, enabled state and listener are all set again, so a row
                    // recycled from an invited one shows the invite state.
                    viewHolder.item_cb.setText("邀请");
                    viewHolder.item_cb.setBackgroundResource(R.drawable.bg_invite_corners_normal);
                    viewHolder.item_cb.setEnabled(true);
                    viewHolder.item_cb.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            DialogUtil.showConfirmDialog(mContext, "您确定发送邀请吗？", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Request body: post_id is the post from setData, and
                                    // at_friend_list is a one-element array holding this row's
                                    // thread_uid. A JSONException is only printed, and the request
                                    // still goes out.
                                    JSONArray jsonArray = new JSONArray();
                                    JSONObject jsonObject = new JSONObject();
                                    jsonArray.put(classifyBean.getThread_uid());
                                    try {
                                        jsonObject.put("post_id", mPostId);
                                        jsonObject.put("at_friend_list", jsonArray);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    SimpleRequest<BaseParser> request = new SimpleRequest<>("ealliance/EAlliance/inviteConsultation", jsonObject, new BaseParser(), new ICallBack() {
                                        @Override
                                        public void onRespose(BaseParser response) {
                                            if (TextUtils.equals("0", response.getCode())) {
                                                // On success, the row is recorded as invited
                                                // and the list is redrawn.
                                                mInvited.add(classifyBean);
                                                JiHuiZhenAdapter.this.notifyDataSetChanged();
                                            } else {
                                                // On failure the row stays invitable and the
                                                // server's tips show in a centered toast.
                                                new ToastView(App.getContext(), response.getTips()).showCenter();
                                            }
                                        }
                                    });
                                    HttpUtil.addRequest(request);
                                }
                            });
                        }
                    });
                }
                // The phone listener is set on every content row, whatever its invite state.
                viewHolder.iv_phone.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each label joins a number directly to work_time with no separator: the
                        // first uses the row's urgent phone, the second the phone from setData.
                        final String items[] = {classifyBean.getUrgent_phone() + classifyBean.getWork_time(), mPhone + classifyBean.getWork_time()};
                        AlertDialog.Builder listDialog =
                                new AlertDialog.Builder(mContext);
                        listDialog.setTitle("电话");
                        listDialog.setItems(items, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // which is the tapped index in items: 0 dials urgent_phone, 1
                                // dials mPhone.
                                if (which == 0)
                                    CommonUtil.dial(mContext, classifyBean.getUrgent_phone());
                                else if (which == 1)
                                    CommonUtil.dial(mContext, mPhone);
                            }
                        });
                        listDialog.show();
                    }
                });
                break;
        }
        return convertView;
    }

    /**
     * Shows the invited state: checked background and "已邀请" text. The button stays enabled, but
     * its listener is replaced by one that does nothing, so a listener left from a recycled row
     * cannot send another invite.
     */
    private void initYiYaoQing(ViewHolder viewHolder) {
        viewHolder.item_cb.setText("已邀请");
        viewHolder.item_cb.setBackgroundResource(R.drawable.bg_invite_corners_checked);
        viewHolder.item_cb.setEnabled(true);
        viewHolder.item_cb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * One holder serves both layouts, each field looked up by id: title rows use mTvTypeName, and
     * content rows use tv_name, item_cb and iv_phone.
     */
    class ViewHolder {

        private TextView mTvTypeName;
        public ImageView iv_phone;
        private TextView tv_name;
        public Button item_cb;

        public ViewHolder(View itemView) {
            super();
            this.mTvTypeName = (TextView) itemView.findViewById(R.id.tv_type_name);
            this.tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            this.item_cb = (Button) itemView.findViewById(R.id.item_cb);
            this.iv_phone = (ImageView) itemView.findViewById(R.id.iv_phone);
        }
    }

}
