/*
 * Shows a paged list of attention messages with pull-to-refresh and load-more. The view is
 * inflated, the list and refresh listeners are wired, and the first page is requested at once.
 * requestData posts the current page number to the "Message/newAttentionList" endpoint through the
 * HttpUtil queue. Its callback parses the reply and hands each accepted page to applyData, which
 * either replaces the list or appends to it. mPage tracks the page to request next, and
 * mResponsePage tracks the page of the last applied reply.
 */
package com.ralmetix.medicalimaging.newversion.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.adapter.HomeMessageAdapter;
import com.ralmetix.medicalimaging.bean.NewAttentionListResponseVo;
import com.ralmetix.medicalimaging.fragment.base.BaseFragment;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.manager.SimpleRequest;
import com.ralmetix.medicalimaging.utils.Json_U;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeMessageFragment extends BaseFragment {


    private ListView mLvConntainer;
    public RefreshLayout mRefreshLayout;
    private HomeMessageAdapter mAdapter;
    /**
     * Holds every applied page in order; the same list object is passed to the adapter after each
     * update.
     */
    private ArrayList mDataList = new ArrayList();
    /**
     * Starts at 1. Refresh resets it, load-more raises it, and the callback lowers it again when a
     * later page is not applied.
     */
    private int mPage = 1;
    /**
     * Lets applyData tell a first-page reply, which replaces the rows, from a later page, which is
     * appended.
     */
    private int mResponsePage = 1;


    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view_home_common = inflater.inflate(R.layout.fragment_home_common, container, false);
        View view = view_home_common;
        // Requesting here means the first page loads without the user pulling.
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        initList(view);
        requestData();
    }

    private void initList(View view) {
        mLvConntainer = (ListView) view.findViewById(R.id.lv_conntainer);
        mAdapter = new HomeMessageAdapter(getActivity(), R.layout.item_home_message);
        mLvConntainer.setAdapter(mAdapter);
        mRefreshLayout = (RefreshLayout) view.findViewById(R.id.refreshLayout);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // With the page back at 1, the next applied reply clears the old rows instead of
                // appending.
                HomeMessageFragment.this.mPage = 1;
                HomeMessageFragment.this.requestData();
                HomeMessageFragment.this.mRefreshLayout.finishRefresh();
            }
        });
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The page is advanced before the request and rolled back if the response is
                // empty or fails. finishLoadMore runs immediately, not when data arrives.
                HomeMessageFragment.this.mPage = HomeMessageFragment.this.mPage + 1;
                HomeMessageFragment.this.requestData();
                HomeMessageFragment.this.mRefreshLayout.finishLoadMore();
            }
        });
    }


    public void requestData() {
        showProgress();
        // Captured so the callback knows which page its reply belongs to, even if mPage changes
        // before the reply arrives.
        final int page = mPage;
        //获取请求的参数
        JSONObject jsonObject = new JSONObject();
        try {
            //设置页数
            jsonObject.put("page", mPage);
            // Sent with the same value on every page.
            jsonObject.put("notisread", 0);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        SimpleRequest request = new SimpleRequest("Message/newAttentionList",
                jsonObject, new BaseParser(), new ICallBack() {
            @Override
            public void onRespose(BaseParser baseParser) {
                dismissPD();
                boolean applied = false;
                // A page counts as applied only if the code is "0", the body is non-empty, it
                // parses, and checkList accepts its list. Any other outcome leaves the shown rows
                // unchanged.
                if (TextUtils.equals("0", baseParser.getCode())) {
                    String str = baseParser.getString();
                    if (!TextUtils.isEmpty(str)) {
                        NewAttentionListResponseVo vo = Json_U.json2Obj(str, NewAttentionListResponseVo.class);
                        if (vo != null) {
                            List<NewAttentionListResponseVo.MsgListBean> msgList = vo.getMsgList();
                            if (checkList(msgList)) {
                                mResponsePage = page;
                                applyData(msgList);
                                applied = true;
                            }
                        }
                    }
                }
                // For example, if mPage is 3 and that page is not applied, mPage drops to 2, so
                // the next load-more asks for 3 again. Page 1 is never rolled back. The mPage ==
                // page check skips the rollback when a newer refresh or load-more has already
                // moved the page.
                if (!applied && page > 1 && mPage == page) {
                    mPage = page - 1;
                }
            }
        });
        // The request is only queued here; the reply is handled later in the callback above.
        HttpUtil.addRequest(request);
    }

    private void applyData(List<NewAttentionListResponseVo.MsgListBean> msgList) {
        // For example, a page-1 reply clears the old rows and then adds its own, while a page-2
        // reply adds its rows after page 1's.
        if (mResponsePage == 1) {
            mDataList.clear();
        }
        mDataList.addAll(msgList);
        mAdapter.setData(mDataList);
    }



}
