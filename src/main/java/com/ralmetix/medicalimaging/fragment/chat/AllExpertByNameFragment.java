/*
 * Shows a searchable list of experts loaded from the server, with a letter side bar for jumping
 * through it, and acts on row taps according to the page type passed to newInstance. The page type
 * is stored in the arguments and read back in initView. lazyLoad starts the request, and a
 * successful response replaces mDataLists and hands it to the adapter. Typing in the search box
 * filters mDataLists into a fresh list for the adapter and leaves the full list intact, so
 * clearing the box restores it. Taps open a user page (200), toggle the single invited expert kept
 * by AllExpertActivity (201), or open an advisory dialog (202).
 */
package com.ralmetix.medicalimaging.fragment.chat;

import android.content.Context;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.chat.AllExpertActivity;
import com.ralmetix.medicalimaging.adapter.chat.AllExpertByNameAdapter;
import com.ralmetix.medicalimaging.app.App;
import com.ralmetix.medicalimaging.bean.forum.ExpertBean;
import com.ralmetix.medicalimaging.fragment.base.BaseFragment;
import com.ralmetix.medicalimaging.parse.ParserPhoneticExpert;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpParams;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.MedicalRequest;
import com.ralmetix.medicalimaging.utils.ConstantsNew;
import com.ralmetix.medicalimaging.utils.PingYinUtil;
import com.ralmetix.medicalimaging.utils.controller.JumpUtil;
import com.ralmetix.medicalimaging.widget.SideBar;
import com.ralmetix.medicalimaging.widget.ToastView;
import com.ralmetix.medicalimaging.widget.dialogsview.DialogUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class AllExpertByNameFragment extends BaseFragment implements AdapterView.OnItemClickListener, View.OnClickListener {

    private View mView;
    /**
     * Full, unfiltered result list, which every search filters against; the success callback
     * reassigns it to the parsed list, so the empty list given to the adapter's constructor is no
     * longer this list afterwards.
     */
    ArrayList<ExpertBean> mDataLists;
    AllExpertByNameAdapter mAdapter;
    private EditText et_clear;
    private ImageView ivDeleteText;
    private SideBar mSideBar;
    private TextView mDialog;
    /**
     * Decides row-tap behaviour (200 profile, 201 invite selection, 202 advisory dialog) and the
     * request's "type" field, which is 1 for 201 and 202 and 0 otherwise.
     */
    private int mPageType;
    private ListView mListView;
    ParserPhoneticExpert mParserPhoneticExpert;

    /**
     * initView reads the type back under the same key, so instances must be created here or
     * getArguments() has no bundle to read.
     */
    public static AllExpertByNameFragment newInstance(int type) {
        AllExpertByNameFragment fragment = new AllExpertByNameFragment();
        //放入参数
        Bundle bundle = new Bundle();
        bundle.putInt("all_expert_page_type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        // Kept in a field because views are looked up from it later, in initView, not here.
        mView = inflater.inflate(R.layout.fragment_expert_friendlist, container,false);
        return createView(mView);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView must run first: initViewEvent attaches listeners to the fields it assigns.
        initView();
        initViewEvent();
        setUserVisibleHint(true);//防止不走懒加载

    }

    @Override
    protected void lazyLoad() {
        super.lazyLoad();

        // The expert list is fetched here rather than in onActivityCreated.
        requestData();
    }


    private void initView() {
        mPageType = getArguments().getInt("all_expert_page_type");
        et_clear = (EditText) mView.findViewById(R.id.et_search);
        ivDeleteText = (ImageView) mView.findViewById(R.id.ivDeleteText);
        et_clear.setHint("搜索专家");

        mListView = (ListView) mView.findViewById(android.R.id.list);
        // Later calls to showEmptyView, hideEmptyView and the tip setters act on the empty view
        // set up here.
        initEmptyView(mView, mListView);
        mListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mDataLists = new ArrayList<>();
        mAdapter = new AllExpertByNameAdapter(getActivity(), mDataLists, mPageType);
        mListView.setAdapter(mAdapter);

        mSideBar = (SideBar) mView.findViewById(R.id.sidrbar);
        mDialog = (TextView) mView.findViewById(R.id.dialog);
        // The side bar is handed the overlay TextView from the same layout.
        mSideBar.setTextView(mDialog);
    }

    private void initViewEvent() {
        ivDeleteText.setOnClickListener(this);
        mListView.setOnItemClickListener(this);

        //设置右侧SideBar触摸监听
        mSideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                //该字母首次出现的位置
                if(!TextUtils.isEmpty(s) && mAdapter != null){
                    // Gives the first row for the touched letter; -1 means no expert falls under
                    // it, and the list is left where it is.
                    int position = mAdapter.getPositionForSection(s.charAt(0));
                    if(position != -1){
                        mListView.setSelection(position);
                    }
                }

            }
        });

        et_clear.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Filtering only runs once data has arrived, but the keyboard is hidden on any
                // search action, and returning true consumes every editor action, not only search.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (null != mDataLists && mDataLists.size() > 0) {
                        filterData(v.getText().toString().trim());
                    }

                    InputMethodManager imm = (InputMethodManager) et_clear.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(et_clear.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                return true;
            }
        });

        et_clear.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Filters on every keystroke. Before the response arrives mDataLists is empty, so
                // typing has no effect.
                if (null != mDataLists && mDataLists.size() > 0) {
                    filterData(s.toString().trim());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon is shown only while the box holds text.
                if (s.length() == 0) {
                    ivDeleteText.setVisibility(View.GONE);
                } else {
                    ivDeleteText.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * 根据输入框中的值来过滤数据并更新ListView
     */
    private void filterData(String filterStr) {
        // Always a new list, so mDataLists itself is never narrowed by a search.
        ArrayList<ExpertBean> filterDataList = new ArrayList<ExpertBean>();

        // An empty query matches everyone. Otherwise a name matches if it contains the query
        // anywhere, or if getPingYin of the name starts with it. For example, "明" matches "李明" by
        // substring. The pinyin test is a case-sensitive prefix test on whatever getPingYin
        // returns.
        if (TextUtils.isEmpty(filterStr)) {
            filterDataList.addAll(mDataLists);
        } else {
            filterDataList.clear();
            for (ExpertBean bean : mDataLists) {
                String expertName = bean.getTruename();
                if (expertName.indexOf(filterStr) != -1 || PingYinUtil.getPingYin(expertName).startsWith(filterStr)) {
                    filterDataList.add(bean);
                }
            }
        }

        // No matches clears the adapter and shows the search-empty tip. The full list is
        // untouched, so the next non-empty match or a cleared box brings rows back.
        if (filterDataList.size() == 0) {
            mAdapter.setData(null);
            showEmptyView();
            setTipsText(R.string.search_user_empty_tip);
        } else {
            hideEmptyView();
            mAdapter.setData(filterDataList);
        }
    }


    /**
     * 网络请求专家列表
     */
    private void requestData() {
        showProgress();
        JSONObject param = new JSONObject();
        try {
            // For example, page type 200 sends type 0, while 201 or 202 send type 1.
            if (mPageType == 201 ||
                    mPageType == 202) {
                param.put("type", 1);
            } else {
                param.put("type", 0);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        MedicalRequest experRequest = new MedicalRequest(ConstantsNew.getUrl("forum/expert/phonetic_expert_list"),
                HttpParams.getRequestJsonString("forum/expert/phonetic_expert_list", param), new ParserPhoneticExpert(), new ICallBack() {
            @Override
            public void onRespose(BaseParser parser) {
                // Only code "0" counts as success. Any other code shows the server's tip as a
                // toast and an empty view.
                if (TextUtils.equals(parser.getCode(), "0")) {
                    mParserPhoneticExpert = ((ParserPhoneticExpert) parser);
                    // From here on, searches and the clear button work on this parsed list.
                    mDataLists = mParserPhoneticExpert.getList();
                    if (mDataLists.size() != 0) {
                        hideEmptyView();
                        mAdapter.setData(mDataLists);
                    } else {
                        // An empty result shows the empty view with a reload action, which leads
                        // to clickToReload and a fresh requestData.
                        showEmptyView(true);
                        setActionText("点击重新加载");
                    }
                } else {
                    new ToastView(parser.getTips()).showCenter();
                    setTipsText("数据加载失败");
                    showEmptyView(true);
                }
                // Runs on every branch, so the progress shown at the start of requestData is
                // always dismissed once a response is handled.
                dismissPD();
            }
        }, true);
        // Only queues the request; results arrive through the callback.
        HttpUtil.addRequest(experRequest);
    }

    @Override
    protected void clickToReload() {
        super.clickToReload();
        requestData();
    }

    /**
     * 同步selected item
     */
    public void SynSelectedItem() {
        // Redraws the rows so isSelected flags changed outside this fragment show up.
        mAdapter.notifyDataSetChanged();
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions map straight onto the adapter, so the tapped row's bean comes from mAdapter
        // directly.
        ExpertBean item = mAdapter.getItem(position);
        if (mPageType == 200) {
            JumpUtil.startOtherUserCenterActivity(getActivity(), item.getId());
        } else if (mPageType == 201) {
            doSelectInvite(item);
        } else if (mPageType == 202) {
            DialogUtil.showAdvisoryDialog(getActivity(), item);
        }
    }

    /**
     * 切换所邀请专家的选中状态,最多只能选择一位
     */
    private void doSelectInvite(ExpertBean item) {
        if (mPageType != 200) {
            // The selection lives in the hosting activity, so this page type needs
            // AllExpertActivity as host. With none invited, the tapped expert becomes the invited
            // one. Tapping that same expert again deselects it and clears the activity's choice.
            // Tapping a different expert while one is invited only shows a toast and changes
            // nothing.
            ExpertBean invitedExpert = ((AllExpertActivity) getActivity()).getInvitedExpert();
            if (null != invitedExpert) {
                if (TextUtils.equals(invitedExpert.getId(), item.getId())) {
                    if (item.isSelected()) {
                        item.setIsSelected(false);
                        ((AllExpertActivity) getActivity()).setInvitedExpert(null);
                    } else {
                        item.setIsSelected(true);
                        ((AllExpertActivity) getActivity()).setInvitedExpert(item);
                    }
                } else {
                    new ToastView(App.getContext(), "最多只能选择一位专家").show();
                }
            } else {
                item.setIsSelected(true);
                ((AllExpertActivity) getActivity()).setInvitedExpert(item);
            }
            // Redraws the rows so the toggled selection mark is visible.
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivDeleteText:
                // Clearing the text also fires the TextWatcher. The full list is then set
                // explicitly as well.
                et_clear.setText("");
                if (null != mDataLists && mDataLists.size() > 0) {
                    mAdapter.setData(mDataLists);
                }
                break;
        }
    }
}
