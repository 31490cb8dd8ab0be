/*
 * Shows experts in two modes: an expandable list of department groups, and a flat list filtered by
 * the search box. On lazy load it sends two requests. One fills the grouped adapter with internal,
 * surgery and other groups in that order. The other stores the flat expert list that searching
 * filters by name substring or pinyin prefix. Whether the search text is empty decides which list
 * is visible. A click on an expert is routed by the page type given to newInstance, and both
 * adapters bind rows through ChildHolder, which reads the invited expert back from the activity.
 */
package com.ralmetix.medicalimaging.fragment.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.chat.AllExpertActivity;
import com.ralmetix.medicalimaging.activity.forum.ExpertPostActivity;
import com.ralmetix.medicalimaging.adapter.BaseViewHolderWithHeaderTailLine;
import com.ralmetix.medicalimaging.app.App;
import com.ralmetix.medicalimaging.bean.forum.ExpertBean;
import com.ralmetix.medicalimaging.fragment.base.BaseFragment;
import com.ralmetix.medicalimaging.parse.ParserExpert;
import com.ralmetix.medicalimaging.parse.ParserExpertByDepartment;
import com.ralmetix.medicalimaging.parse.ParserExpertByDepartment.ExpertSecondGroup;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpParams;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.MedicalRequest;
import com.ralmetix.medicalimaging.utils.AppUtils;
import com.ralmetix.medicalimaging.utils.ConstantsNew;
import com.ralmetix.medicalimaging.utils.L;
import com.ralmetix.medicalimaging.utils.PingYinUtil;
import com.ralmetix.medicalimaging.utils.controller.JumpUtil;
import com.ralmetix.medicalimaging.widget.MyDialog;
import com.ralmetix.medicalimaging.widget.ToastView;
import com.ralmetix.medicalimaging.widget.dialogsview.DialogUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment itself takes child clicks from the grouped list and item clicks from the search
 * list, and both paths end in onExpertClick.
 */
public class ExpertByDepartmentFragment extends BaseFragment implements ExpandableListView.OnChildClickListener,
        ExpandableListView.OnGroupClickListener, AdapterView.OnItemClickListener {

    private ExpandableListView mExpandableListView;
    private View mView;
    private ExpertByDepartmentAdapter mExpandableAdapter;
    /**
     * Read from the arguments in initData; it picks the request type values, row styling and click
     * behaviour, with 200, 201 and 202 handled separately and any other value taking the default
     * branches.
     */
    private int mPageType;
    private ListView mListView;
    private SearchAdapter mSearchAdapter;
    private ImageView mIvDeleteText;
    private EditText mCLearEditText;
    /**
     * Flat list from the second request; it stays null until that response succeeds, and every
     * search path returns early while it is null or empty.
     */
    private ArrayList<ExpertBean> mExpertList;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // initView must run first, because it finds the list views that initEmptyView and initData
        // then use.
        mView = inflater.inflate(R.layout.fragment_expert_by_department, container, false);
        initView();
        initEmptyView(mView, mListView);
        initData();
        return createView(mView);
    }

    /**
     * Stores the page type under the same key that initData reads back.
     */
    public static ExpertByDepartmentFragment newInstance(int pageType) {
        ExpertByDepartmentFragment fragment = new ExpertByDepartmentFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("all_expert_page_type", pageType);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void initView() {
        mCLearEditText = (EditText) mView.findViewById(R.id.et_search);
        mIvDeleteText = (ImageView) mView.findViewById(R.id.ivDeleteText);
        mExpandableListView = (ExpandableListView) mView.findViewById(R.id.department_expandable_listview);
        mExpandableListView.setOnChildClickListener(this);
        mListView = (ListView) mView.findViewById(R.id.department_listview);
        mListView.setOnItemClickListener(this);
        mCLearEditText.setHint("搜索专家");

        mCLearEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is handled: the filter runs again with the trimmed text,
                // and the keyboard is hidden even when no experts have loaded yet.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (mExpertList != null && mExpertList.size() > 0) {
                        onSearchData(v.getText().toString().trim());
                    }
                    InputMethodManager imm = (InputMethodManager) mCLearEditText.getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(mCLearEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                // Returning true consumes every editor action, not only search.
                return true;
            }
        });
        mCLearEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filters on each keystroke; afterTextChanged then decides which list is shown.
                if (mExpertList != null && mExpertList.size() > 0) {
                    onSearchData(s.toString().trim());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text shows the grouped list and hides the clear icon. Any text shows the
                // flat search list, even before the expert list has arrived, in which case that
                // list is still empty.
                if (s.length() == 0) {
                    mListView.setVisibility(View.GONE);
                    mExpandableListView.setVisibility(View.VISIBLE);
                    mIvDeleteText.setVisibility(View.GONE);
                } else {
                    mListView.setVisibility(View.VISIBLE);
                    mExpandableListView.setVisibility(View.GONE);
                    mIvDeleteText.setVisibility(View.VISIBLE);
                }
            }
        });
        mIvDeleteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text fires the watcher above, which brings back the grouped list.
                mCLearEditText.setText("");
            }
        });
    }

    private void initData() {
        // The page type must be set before any request or row binding, since all of them branch on
        // it.
        mPageType = getArguments().getInt("all_expert_page_type");
        if (getActivity() != null) {
            // The adapters are only created while the fragment is attached to an activity.
            mExpandableAdapter = new ExpertByDepartmentAdapter(getActivity());
            mExpandableListView.setAdapter(mExpandableAdapter);
            mSearchAdapter = new SearchAdapter(getActivity());
            mListView.setAdapter(mSearchAdapter);
        }
    }


    @Override
    protected void lazyLoad() {
        super.lazyLoad();
        L.e("allexpert", "expertByDepart-2");
        // The two requests are independent, so their responses can arrive in either order. Only
        // requestData shows the progress indicator, and its callback dismisses it on both success
        // and error.
        requestData();
        requestListData();
    }

    public void requestData() {
        showProgress();
        JSONObject param = new JSONObject();
        try {
            // Unlike requestListData, which sends type 1 only for 201, this sends type 1 for both
            // 201 and 202.
            if (mPageType == 201 || mPageType == 202) {
                param.put("type", 1);
            } else {
                param.put("type", 0);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MedicalRequest request = new MedicalRequest<BaseParser>(ConstantsNew.getUrl("forum/expert/expert_list_card"),
                HttpParams.getRequestJsonString("forum/expert/expert_list_card", param),
                new ParserExpertByDepartment(), new ICallBack() {

            @Override
            public void onRespose(BaseParser msg) {
                // On code "0" the three group lists are appended in internal, surgery, other
                // order, and isFirstHeader relies on that order to place the section headers.
                if (TextUtils.equals(msg.getCode(), "0")) {
                    mExpandableAdapter.setInternal(((ParserExpertByDepartment) msg).getInternal());
                    mExpandableAdapter.setSurgery(((ParserExpertByDepartment) msg).getSurgery());
                    mExpandableAdapter.setOther(((ParserExpertByDepartment) msg).getOther());
                    mExpandableAdapter.notifyDataSetChanged();
                    dismissPD();
                } else {
                    dismissPD();
                    // Any other code shows the server's tips text as a toast.
                    new ToastView(App.getContext(), msg.getTips()).show();
                }
            }
        });
        HttpUtil.addRequest(request);
    }

    private void requestListData() {
        JSONObject param = new JSONObject();
        try {
            if (mPageType == 201) {
                param.put("type", 1);
            } else {
                param.put("type", 0);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MedicalRequest request = new MedicalRequest<BaseParser>(ConstantsNew.getUrl("forum/expert/get_specialist_by_type"),
                HttpParams.getRequestJsonString("forum/expert/get_specialist_by_type", param),
                new ParserExpert(), new ICallBack() {

            @Override
            public void onRespose(BaseParser msg) {
                if (TextUtils.equals(msg.getCode(), "0")) {
                    // Replaces the list wholesale; a search typed before this response showed
                    // nothing, and it is not run again here.
                    mExpertList = ((ParserExpert) msg).getList();
                } else {
                    new ToastView(App.getContext(), msg.getTips()).show();
                }
            }
        });
        HttpUtil.addRequest(request);
    }

    private void onSearchData(String search) {
        if (mExpertList == null || mExpertList.size() == 0)
            return;
        ArrayList<ExpertBean> filterDataList = new ArrayList<>();
        // An empty query copies every expert into the results. Because callers trim the text, a
        // query of only spaces also lands here.
        if (TextUtils.isEmpty(search)) {
            filterDataList.addAll(mExpertList);
        } else {// 过滤条件不为空时
            filterDataList.clear();
            for (ExpertBean datum : mExpertList) {
                String text = datum.getTruename();// 用专家姓名及其拼音进行过滤
                // A name matches if the query appears anywhere in it or if its pinyin starts with
                // the query. Both are plain String checks, so matching is case-sensitive; a
                // one-character query matches every name containing that character.
                if (text.indexOf(search) != -1
                        || PingYinUtil.getPingYin(text).startsWith(search)) {
                    filterDataList.add(datum);
                }
            }
        }
        // With no matches the adapter is cleared and the empty view shows a search tip. Otherwise
        // the empty view is hidden before the results are set.
        if(filterDataList.size() == 0){
            mSearchAdapter.setData(null);
            showEmptyView();
            setTipsText(R.string.search_user_empty_tip);
        }else {
            hideEmptyView();
            mSearchAdapter.setData(filterDataList);
        }
    }

    /**
     * Rebinds both lists so every row recomputes its selected state from the activity's invited
     * expert, keeping a row in the other list in step after a selection change.
     */
    public void SynSelectedItem() {
        mSearchAdapter.notifyDataSetChanged();
        mExpandableAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {

        return false;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // Group and child positions index straight into the adapter's combined group list.
        // Returning false leaves the list's default handling in place.
        onExpertClick((ExpertBean) mExpandableAdapter.getChild(groupPosition, childPosition));
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes the search adapter's own copy of the filtered results.
        onExpertClick((ExpertBean) mSearchAdapter.getItem(position));
    }

    /**
     * Page 201 toggles the single invited expert and refreshes both lists. Page 202 opens the
     * advisory dialog for the expert. Any other type opens the expert's user center.
     */
    private void onExpertClick(ExpertBean item) {
        if (mPageType == 201) {
            doSelectInvite(item);
            SynSelectedItem();
        } else if (mPageType == 202) {
            DialogUtil.showAdvisoryDialog(getActivity(), item);
        } else {
            JumpUtil.startOtherUserCenterActivity(getActivity(), item.getId());
        }
    }


    private void doSelectInvite(ExpertBean expert) {
        if (mPageType != 200) {
            // The single invited expert lives in the host activity, so this cast needs the
            // fragment to be hosted by AllExpertActivity.
            ExpertBean invitedExpert = ((AllExpertActivity) getActivity()).getInvitedExpert();
            if (invitedExpert != null) {
                // Clicking the expert who is already invited toggles it: a selected one is
                // unselected and the activity's choice is cleared, otherwise it is selected again.
                if (TextUtils.equals(invitedExpert.getId(), expert.getId())) {
                    if (expert.isSelected()) {
                        expert.setIsSelected(false);
                        ((AllExpertActivity) getActivity()).setInvitedExpert(null);
                    } else {
                        expert.setIsSelected(true);
                        ((AllExpertActivity) getActivity()).setInvitedExpert(expert);
                    }
                } else {
                    // While another expert is invited, the click is refused with a toast saying
                    // only one expert may be chosen.
                    new ToastView(App.getContext(), "最多只能选择一位专家").show();
                }
            } else {
                // No one is invited yet, so the clicked expert becomes the activity's choice.
                expert.setIsSelected(true);
                ((AllExpertActivity) getActivity()).setInvitedExpert(expert);
            }
        }
    }

    MyDialog dialog;

    private void gotoFeeToConsult(String fee, final String expertId, final String expertName) {
        if (getActivity()!=null) {
            if (dialog==null) {
                String mention = "该专家的咨询费价格为¥" + fee + ",是否确认咨询";
                dialog = new MyDialog(getActivity(), "提示", mention);
                dialog.negative.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.positive.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        Intent intent = new Intent(getActivity(), ExpertPostActivity.class);
                        intent.putExtra("expert_id", expertId);
                        intent.putExtra("expert_name", expertName);
                        startActivity(intent);
                    }
                });
            }
            dialog.show();
        }
    }

    /**
     * Called from row avatar and name clicks; it does nothing when the fragment has no activity.
     */
    private void gotoExpertUserCenter(String expertId) {
        if (getActivity() != null) {
            JumpUtil.startOtherUserCenterActivity(getActivity(), expertId);
        }
    }

    /**
     * Flat adapter for search results; it uses the same row layout and ChildHolder as the grouped
     * list's children, so rows look and behave alike.
     */
    private class SearchAdapter extends BaseAdapter {
        private Context mContext;
        private LayoutInflater inflater;
        private ArrayList<ExpertBean> mList;

        public SearchAdapter(Context context) {
            this.mContext = context;
            inflater = LayoutInflater.from(mContext);
            mList = new ArrayList<>();
        }

        /**
         * Always clears first, so null or an empty list leaves the adapter empty. Otherwise the
         * items are copied into the adapter's own list and the list is redrawn.
         */
        public void setData(ArrayList<ExpertBean> list) {
            mList.clear();
            if (list == null || list.size() == 0)
                ;
            else
                mList.addAll(list);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are just positions, which is enough for a list that is fully replaced on each
            // search.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ChildHolder viewHolder;
            // Recycled rows keep their holder in the tag, so findViewById runs only when a row is
            // first inflated.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.all_expert_list_item, parent, false);
                viewHolder = new ChildHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ChildHolder) convertView.getTag();
            }
            ExpertBean item = mList.get(position);
            // Passes the fragment's page type so search rows follow the same styling rules as the
            // grouped rows.
            viewHolder.bindData(item, mPageType);
            return convertView;
        }
    }

    /**
     * Holds the views of one expert row for both adapters. As an inner class it reads the
     * fragment's activity, and through it the invited expert, while binding.
     */
    public class ChildHolder extends BaseViewHolderWithHeaderTailLine {
        public View convertView;
        public TextView catalog, title, subTitle, hospital, consultCount, introduce, feeToConsult;
        public ImageView head, selecter;
        public CheckBox checkBox;
        public TextView fee;

        public ChildHolder(View convertView) {
            super(convertView);
            this.convertView = convertView;
            catalog = (TextView) convertView.findViewById(R.id.catalog);
            title = (TextView) convertView.findViewById(R.id.title_name);
            subTitle = (TextView) convertView.findViewById(R.id.sub_title_name);
            hospital = (TextView) convertView.findViewById(R.id.hospital_name);
            consultCount = (TextView) convertView.findViewById(R.id.tv_consult_count);
            introduce = (TextView) convertView.findViewById(R.id.tv_intro);
            head = (ImageView) convertView.findViewById(R.id.iv_icon);
            feeToConsult = (TextView) convertView.findViewById(R.id.tv_fee_to_consult);
            checkBox = (CheckBox) convertView.findViewById(R.id.item_checkbox);
            selecter = (ImageView) convertView.findViewById(R.id.iv_select);
            fee = (TextView) convertView.findViewById(R.id.tv_fee);
        }

        /**
         * Visibilities that other binds may change are reset at the start, because a recycled row
         * may have shown a different expert.
         */
        public void bindData(final ExpertBean item, int mPageType) {
            consultCount.setVisibility(View.GONE);
            feeToConsult.setVisibility(View.GONE);
            catalog.setVisibility(View.GONE);
            ImageLoader.getInstance().displayImage(item.getHead_ico(), head, AppUtils.avatorCircleOptions);
            title.setText(item.getTruename());
            subTitle.setText(item.getPost_title());
            // The literal text "null" is treated like a missing introduction, so the introduction
            // is hidden rather than shown.
            if (TextUtils.isEmpty(item.getExpert_info()) || TextUtils.equals("null", item.getExpert_info())) {
                introduce.setVisibility(View.GONE);
            } else {
                introduce.setText(item.getExpert_info());
                introduce.setVisibility(View.VISIBLE);
            }
            hospital.setText(item.getPractice_hospital() + " " + item.getDepartment());
            // New listeners are set on every bind so they capture the current item, not the one
            // the recycled row first showed. Avatar and name open the user center; the rest of the
            // row goes through the list's click listener.
            head.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gotoExpertUserCenter(item.getId());
                }
            });
            title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gotoExpertUserCenter(item.getId());
                }
            });

            // For pages 201 and 202 the fee is shown, and the selected flag is recomputed by id
            // from the activity's invited expert, overriding whatever the bean held. For example,
            // if the invited id is "7", only rows whose expert id is "7" get the ticked checkbox,
            // the select icon and the grey background.
            if (mPageType == 201 || mPageType == 202) {

                fee.setVisibility(View.VISIBLE);
                consultCount.setVisibility(View.GONE);
                feeToConsult.setVisibility(View.GONE);
                fee.setText("¥" + item.getFee());
                if (((AllExpertActivity) getActivity()).getInvitedExpert() != null
                        && TextUtils.equals(item.getId(), ((AllExpertActivity) getActivity()).getInvitedExpert().getId())) {
                    item.setIsSelected(true);
                } else {
                    item.setIsSelected(false);
                }
                checkBox.setChecked(item.isSelected());
                if (item.isSelected()) {
                    selecter.setVisibility(View.VISIBLE);
                    convertView.setBackgroundColor(getActivity().getResources().getColor(R.color.lighter_gray));
                } else {
                    selecter.setVisibility(View.GONE);
                    convertView.setBackgroundColor(getActivity().getResources().getColor(R.color.white));
                }
            } else if (mPageType == 200) {
                // Page 200 rows are always white and never show a fee.
                convertView.setBackgroundColor(getActivity().getResources().getColor(R.color.white));
                fee.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Grouped adapter whose groups are department entries from the card request, each with its own
     * expert list as children.
     */
    public class ExpertByDepartmentAdapter extends BaseExpandableListAdapter {
        private Context mContext;
        private LayoutInflater inflate;
        /**
         * Concatenation of the group lists in the order their setters are called. Every
         * position-based method reads from it, while internal and surgery are also kept for the
         * header offsets.
         */
        private ArrayList<ExpertSecondGroup> allGroup;
        private ArrayList<ExpertSecondGroup> internal;
        private ArrayList<ExpertSecondGroup> other;
        private ArrayList<ExpertSecondGroup> surgery;

        public ExpertByDepartmentAdapter(Context mContext) {
            this.mContext = mContext;
            inflate = LayoutInflater.from(mContext);
            allGroup = new ArrayList<>();
        }

        /**
         * Appends instead of replacing, so the group order follows the order of the setter calls:
         * internal first, then surgery, then other.
         */
        public void setInternal(ArrayList<ExpertSecondGroup> internal) {
            this.internal = internal;
            allGroup.addAll(internal);// 科室顺序依次为：内科、外科、其他
        }

        public void setSurgery(ArrayList<ExpertSecondGroup> surgery) {
            this.surgery = surgery;
            allGroup.addAll(surgery);// 科室顺序依次为：内科、外科、其他
        }

        public void setOther(ArrayList<ExpertSecondGroup> other) {
            this.other = other;
            allGroup.addAll(other);// 科室顺序依次为：内科、外科、其他
        }

        @Override
        public int getGroupCount() {
            return allGroup.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // The child count is the size of the group's expert list.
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
            // Ids are positions, which only stay stable while allGroup is not reordered.
            return true;
        }

        /**
         * Returns which section header, if any, a group position starts. With 3 internal and 2
         * surgery groups, position 0 gives 1, position 3 gives 2, position 5 gives 3 and every
         * other position gives 0. The checks run in order, so position 0 always gives 1.
         */
        private int isFirstHeader(int position) {

            return position == 0 ? 1 : position == internal.size() ? 2
                    : position == internal.size() + surgery.size() ? 3 : 0;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

            SecondGroupHolder holder;
            if (convertView == null) {
                // The group layout is inflated without a parent, so its root layout parameters are
                // not taken from the list.
                convertView = inflate.inflate(R.layout.expend_list_group_bar_with_head, null);
                holder = new SecondGroupHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (SecondGroupHolder) convertView.getTag();
            }
            // The title shows the group's department, and the arrow points up while the group is
            // expanded and down while it is collapsed.
            holder.title.setText(allGroup.get(groupPosition).getDepartment());
            if (isExpanded) {
                holder.arrow.setBackgroundResource(R.drawable.arrow_up);
            } else {
                holder.arrow.setBackgroundResource(R.drawable.arrow_down);
            }
            // Shows the section label above the first group of each section, and hides it
            // otherwise, because recycled group views may carry an earlier label.
            switch (isFirstHeader(groupPosition)) {
                case 1:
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

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                                 ViewGroup parent) {

            ChildHolder childHolder;
            if (convertView == null) {
                convertView = inflate.inflate(R.layout.all_expert_list_item, parent, false);
                childHolder = new ChildHolder(convertView);
                convertView.setTag(childHolder);
            } else {
                childHolder = (ChildHolder) convertView.getTag();
            }

            // The child comes from the same combined group list that getChildrenCount sizes.
            ExpertBean item = (ExpertBean) getChild(groupPosition, childPosition);
            childHolder.bindData(item, mPageType);
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {

            // Must return true, or the child click listener never receives clicks and
            // onExpertClick is unreachable from the grouped list.
            return true;
        }

        /**
         * Caches the arrow, department title and section header views of a group row.
         */
        public class SecondGroupHolder {

            private ImageView arrow;
            private TextView title, head;

            public SecondGroupHolder(View convertView) {

                arrow = (ImageView) convertView.findViewById(R.id.iv_arrow);
                title = (TextView) convertView.findViewById(R.id.tv_group_item);
                head = (TextView) convertView.findViewById(R.id.expand_list_group_bar_head);

            }
        }
    }
}
