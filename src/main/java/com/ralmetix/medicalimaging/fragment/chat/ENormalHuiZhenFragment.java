/*
 * Shows the experts for one post, grouped by department in an expandable list, and lets the user
 * invite single experts to consult on that post. The post id arrives in the arguments bundle built
 * by newInstance. onCreateView reads it, finds the list and installs the adapter, and lazyLoad
 * later posts the id to the normal_huizhen endpoint. On a code of "0", the parsed internal,
 * surgery and other group lists go to the adapter, which joins them into allGroup and draws a
 * category header above each category's first group. ChildHolder binds each expert row. Its invite
 * button sends an inviteConsultation request and records the expert in mInvitedIds, which every
 * row reads when it is redrawn.
 */
package com.ralmetix.medicalimaging.fragment.chat;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.adapter.BaseViewHolderWithHeaderTailLine;
import com.ralmetix.medicalimaging.app.App;
import com.ralmetix.medicalimaging.bean.forum.ExpertBean;
import com.ralmetix.medicalimaging.bean.usercenter.UserData;
import com.ralmetix.medicalimaging.fragment.base.BaseFragment;
import com.ralmetix.medicalimaging.parse.ParserExpertByDepartment;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpParams;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.MedicalRequest;
import com.ralmetix.medicalimaging.request.manager.SimpleRequest;
import com.ralmetix.medicalimaging.utils.AppUtils;
import com.ralmetix.medicalimaging.utils.ConstantsNew;
import com.ralmetix.medicalimaging.utils.controller.JumpUtil;
import com.ralmetix.medicalimaging.utils.controller.UserBusinessUtils;
import com.ralmetix.medicalimaging.widget.ToastView;
import com.ralmetix.medicalimaging.widget.dialogsview.DialogUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ENormalHuiZhenFragment extends BaseFragment implements ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupClickListener {
    private View mView;
    private ExpandableListView mExpandableListView;
    private ExpertByDepartmentAdapter mExpandableAdapter;
    private String mPostId;
    /**
     * Ids of experts invited successfully while this fragment lives. bindData checks this set
     * alongside the server's is_invited flag, so recycled rows keep the invited state without a
     * reload.
     */
    private final HashSet<String> mInvitedIds = new HashSet<>();

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_e_normal_huizhen, container, false);
        // Expects the fragment to be built through newInstance, which stores the id under the same
        // "post_id" key.
        mPostId = (String) getArguments().get("post_id");
        // initView must run first, because initData sets the adapter on the list view that
        // initView looks up.
        initView();
        initData();
        return createView(mView);
    }

    public static ENormalHuiZhenFragment newInstance(String post_id) {
        ENormalHuiZhenFragment fragment = new ENormalHuiZhenFragment();
        Bundle bundle = new Bundle();
        bundle.putString("post_id",post_id);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void initView(){
        mExpandableListView = (ExpandableListView) mView.findViewById(R.id.department_expandable_listview);
        mExpandableListView.setOnChildClickListener(this);
    }

    private void initData(){
        // The adapter needs an activity context for its LayoutInflater, so it is built only while
        // the fragment is attached.
        if (getActivity() != null) {
            mExpandableAdapter = new ExpertByDepartmentAdapter(getActivity());
            mExpandableListView.setAdapter(mExpandableAdapter);
        }

    }

    @Override
    protected void lazyLoad() {
        // The fetch is issued from BaseFragment's lazyLoad hook, not from onCreateView, so the
        // list loads only when that hook fires.
        super.lazyLoad();
        requestData();
    }

    public void requestData() {
        // The progress indicator shown here is closed by dismissPD in the response callback.
        showProgress();
        JSONObject param = new JSONObject();
        try {
            param.put("post_id",mPostId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // HttpParams builds the body from the endpoint path and the post id.
        // ParserExpertByDepartment splits the reply into the three category lists that the
        // callback reads.
        MedicalRequest request = new MedicalRequest<>(ConstantsNew.getUrl("ealliance/EAlliance/normal_huizhen"), HttpParams.getRequestJsonString("ealliance/EAlliance/normal_huizhen",param), new ParserExpertByDepartment(), new ICallBack() {
            @Override
            public void onRespose(BaseParser parser) {
                // Dismissed before the code check, so the indicator closes whether or not the call
                // succeeded.
                dismissPD();
                // Only code "0" counts as success. Any other code shows the server's tips text as
                // a toast and leaves the list as it was.
                if (TextUtils.equals(parser.getCode(), "0")) {
                    // The setters must run in this order, because each one appends to allGroup and
                    // isFirstHeader assumes internal, then surgery, then other. For example,
                    // internal 2, surgery 3 and other 1 give six groups, with headers at positions
                    // 0, 2 and 5.
                    mExpandableAdapter.setInternal(((ParserExpertByDepartment) parser).getInternal());
                    mExpandableAdapter.setSurgery(((ParserExpertByDepartment) parser).getSurgery());
                    mExpandableAdapter.setOther(((ParserExpertByDepartment) parser).getOther());
                    mExpandableAdapter.notifyDataSetChanged();
                    dismissPD();
                } else {
                    new ToastView(App.getContext(), parser.getTips()).show();
                }
            }
        });
        HttpUtil.addRequest(request);
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        return false;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // The adapter resolves the position pair to an ExpertBean in allGroup, and that expert's
        // id opens their profile page.
        ExpertBean child = (ExpertBean) mExpandableAdapter.getChild(groupPosition, childPosition);
        JumpUtil.startOtherUserCenterActivity(getActivity(), child.getId());
        return false;
    }

    private void gotoExpertUserCenter(String expertId) {
        if (getActivity()!= null) {
            JumpUtil.startOtherUserCenterActivity(getActivity(), expertId);
        }
    }

    /**
     * Flattens the three category lists into allGroup for the list view and keeps each list for
     * header placement. Every group position the view passes in indexes allGroup.
     */
    public class ExpertByDepartmentAdapter extends BaseExpandableListAdapter {


        private Context mContext;
        private LayoutInflater inflate;
        /**
         * Holds the internal, surgery and other groups in the order their setters ran.
         */
        private ArrayList<ParserExpertByDepartment.ExpertSecondGroup> allGroup;
        private ArrayList<ParserExpertByDepartment.ExpertSecondGroup> internal;
        private ArrayList<ParserExpertByDepartment.ExpertSecondGroup> surgery;
        private ArrayList<ParserExpertByDepartment.ExpertSecondGroup> other;


        public ExpertByDepartmentAdapter(Context context) {
            mContext = context;
            inflate = LayoutInflater.from(mContext);
            allGroup = new ArrayList<>();
        }

        public void setInternal(ArrayList<ParserExpertByDepartment.ExpertSecondGroup> internal) {
            this.internal = internal;
            // Appends this category after whatever allGroup already holds, which is why the setter
            // order fixes the group order.
            allGroup.addAll(internal);
        }

        public void setSurgery(ArrayList<ParserExpertByDepartment.ExpertSecondGroup> surgery) {
            this.surgery = surgery;
            allGroup.addAll(surgery);
        }

        public void setOther(ArrayList<ParserExpertByDepartment.ExpertSecondGroup> other) {
            this.other = other;
            allGroup.addAll(other);
        }

        @Override
        public int getGroupCount() {
            return allGroup.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Each group's children are its expert list. This count and getChild read the same
            // list, so they stay in step.
            return allGroup.get(groupPosition).getExpertList().size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return allGroup.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return allGroup.get(groupPosition).getExpertList().get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        /**
         * Maps a group position to a header: 1 for the first internal group, 2 for the first
         * surgery group, 3 for the first other group, and 0 otherwise. The size checks keep an
         * empty category from taking the next category's position. For example, with internal
         * empty and surgery 2, position 0 fails the first test and matches the second (0 ==
         * internal.size()), giving 2. With both empty, position 0 reaches the third test and gives
         * 3.
         */
        private int isFirstHeader(int groupPosition) {
            return internal.size() > 0 && groupPosition == 0 ? 1 : surgery.size() > 0 && groupPosition == internal.size() ? 2 :
                    groupPosition == internal.size() + surgery.size() ? 3 : 0;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            SecondGroupHolder holder;
            if (convertView == null) {
                convertView = inflate.inflate(R.layout.expend_list_group_bar_with_head, null);
                holder = new SecondGroupHolder(convertView);
                // The holder is kept in the tag so that recycled views skip the findViewById
                // lookups.
                convertView.setTag(holder);
            } else {
                holder = (SecondGroupHolder) convertView.getTag();
            }
            holder.title.setText(allGroup.get(groupPosition).getDepartment());
            // The arrow follows the expanded state on every bind, because a recycled view may
            // carry the other state.
            if (isExpanded) {
                holder.arrow.setBackgroundResource(R.drawable.arrow_up);
            } else {
                holder.arrow.setBackgroundResource(R.drawable.arrow_down);
            }
            // The default case must hide the header, or a recycled view that last showed a
            // category's first group would keep its label.
            switch (isFirstHeader(groupPosition)) {
                case 1:
                    // The three labels read internal medicine, surgery and other.
                    holder.head.setText("内科");
                    holder.head.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    holder.head.setText("外科");
                    holder.head.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    holder.head.setText("其他");
                    holder.head.setVisibility(View.VISIBLE);
                    break;
                default:
                    holder.head.setVisibility(View.GONE);
                    break;
            }
            return convertView;
        }

        /**
         * Caches the group row's arrow, department title and category header views.
         */
        public class SecondGroupHolder {
            private ImageView arrow;
            private TextView title;
            private TextView head;

            public SecondGroupHolder(View view) {
                arrow = (ImageView) view.findViewById(R.id.iv_arrow);
                title = (TextView) view.findViewById(R.id.tv_group_item);
                head = (TextView) view.findViewById(R.id.expand_list_group_bar_head);
            }
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            ChildHolder childHolder;
            if (convertView == null) {
                // Unlike the group row, the child row is inflated against its parent without
                // attaching, so the XML root's layout params apply.
                convertView = inflate.inflate(R.layout.common_invite_friend_with_right_button_item, parent,false);
                childHolder = new ChildHolder(convertView);
                convertView.setTag(childHolder);
            } else {
                childHolder = (ChildHolder) convertView.getTag();
            }
            ExpertBean item = (ExpertBean) getChild(groupPosition, childPosition);
            childHolder.bindData(item);
            return convertView;
        }


        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }

    /**
     * Binds one expert row and runs the invite flow. As an inner class of the fragment, it reads
     * mPostId, mInvitedIds and mExpandableAdapter directly.
     */
    public class ChildHolder extends BaseViewHolderWithHeaderTailLine {

        private TextView mTitle;
        private TextView mSubtitle;
        private ImageView mImage;
        public Button mInviteBtn;

        public ChildHolder(View view) {
            super(view);
            mTitle = (TextView) view.findViewById(com.ralmetix.medicalimaging.R.id.title_name);
            mSubtitle = (TextView) view.findViewById(com.ralmetix.medicalimaging.R.id.sub_title_name);
            mImage = (ImageView) view.findViewById(com.ralmetix.medicalimaging.R.id.iv_icon);
            mInviteBtn = (Button) view.findViewById(com.ralmetix.medicalimaging.R.id.item_cb);
        }

        public void bindData(final ExpertBean item) {
            mTitle.setText(item.getTruename());
            // The hospital, invite thread and post title are joined with single spaces into one
            // subtitle line.
            mSubtitle.setText(item.getPractice_hospital() + " " + item.getInvite_thread() + " " + item.getPost_title());
            //如果邀请的人是自己，则不显示按钮
            if (TextUtils.equals(UserData.getUid(), item.getId())) {
                mInviteBtn.setVisibility(View.GONE);
            } else {
                mInviteBtn.setVisibility(View.VISIBLE);
                // An expert counts as invited if the server marked is_invited as "1" or if a
                // successful invite in this session added the id to mInvitedIds.
                if (TextUtils.equals("1", item.getIs_invited()) || mInvitedIds.contains(item.getId())) {
                    initYiYaoQing();
                } else {
                    // Text, background, enabled state and listener are all reset, because this
                    // recycled holder may last have shown an invited expert.
                    mInviteBtn.setText("邀请");
                    mInviteBtn.setBackgroundResource(R.drawable.bg_invite_corners_normal);
                    mInviteBtn.setEnabled(true);
                    mInviteBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The request is built only after the user confirms the dialog, whose
                            // text asks whether to send the invitation.
                            DialogUtil.showConfirmDialog(getActivity(),"您确定发送邀请吗？",new DialogInterface.OnClickListener(){
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    JSONObject jsonObject = new JSONObject();
                                    JSONArray jsonArray = new JSONArray();
                                    // at_friend_list is an array, although each click sends just
                                    // this one expert's id.
                                    jsonArray.put(item.getId());
                                    try {
                                        jsonObject.put("post_id",mPostId);
                                        jsonObject.put("at_friend_list",jsonArray);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    // SimpleRequest takes the endpoint path and the raw JSON
                                    // object. The plain BaseParser is read here just for its code
                                    // and tips.
                                    SimpleRequest request = new SimpleRequest("ealliance/EAlliance/inviteConsultation", jsonObject, new BaseParser(), new ICallBack() {
                                        @Override
                                        public void onRespose(BaseParser parser) {
                                            if (TextUtils.equals("0", parser.getCode())) {
                                                // On success the expert is recorded as invited and
                                                // the rows are redrawn; the list is not reloaded.
                                                mInvitedIds.add(item.getId());
                                                mExpandableAdapter.notifyDataSetChanged();
                                            } else {
                                                new ToastView(App.getContext(), parser.getTips()).showCenter();
                                            }
                                        }
                                    });
                                    HttpUtil.addRequest(request);
                                }
                            });
                        }
                    });
                }
            }
            UserBusinessUtils.setVerifyAdminLevel(item.getIs_expert() + "", 0, item.getSex(), item.getVerified_status(), mTitle);//认证信息设置
            // The avatar loads into mImage with the circular avatar display options.
            ImageLoader.getInstance().displayImage(item.getHead_ico(), mImage, AppUtils.avatorCircleOptions);

        }
        /**
         * Gives the button its invited look, labelled as already invited. It stays enabled, but
         * its new listener does nothing, which replaces any invite listener left from a recycled
         * row.
         */
        private void initYiYaoQing() {
            mInviteBtn.setText("已邀请");
            mInviteBtn.setBackgroundResource(R.drawable.bg_invite_corners_checked);
            mInviteBtn.setEnabled(true);
            mInviteBtn.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v){
                }
            });
        }
    }
}
