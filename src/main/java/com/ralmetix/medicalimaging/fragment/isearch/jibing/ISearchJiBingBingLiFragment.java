/*
 * Shows the case threads found for one disease search item, fetched page by page from
 * "/Isearch/caseSearch". getIntents reads the search item from the fragment arguments and starts
 * the first request, and the overridden requestMoreData asks for later pages. isLoading, mPage and
 * the inherited loaded-end flag together keep to one request at a time and stop paging after an
 * empty page. Each successful response advances mPage, hands the items to the adapter and switches
 * between the list and the empty layout. Tapping a row checks login and verification, then opens a
 * detail screen chosen by the post type.
 */
package com.ralmetix.medicalimaging.fragment.isearch.jibing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.forum.AnswersVoteDetailActivity;
import com.ralmetix.medicalimaging.activity.forum.ForumDetailActivity;
import com.ralmetix.medicalimaging.adapter.forum.UserForumListAdapterV2;
import com.ralmetix.medicalimaging.app.App;
import com.ralmetix.medicalimaging.bean.forum.ThreadListResponse;
import com.ralmetix.medicalimaging.bean.isearch.ISearchCommonResponseData;
import com.ralmetix.medicalimaging.bean.isearch.IsearchGetDiseaseCaseResponseVo;
import com.ralmetix.medicalimaging.fragment.base.BaseFragmentHasFooter;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.manager.SimpleRequest;
import com.ralmetix.medicalimaging.utils.ISearchUtil;
import com.ralmetix.medicalimaging.utils.Json_U;
import com.ralmetix.medicalimaging.utils.UserUtil;
import com.ralmetix.medicalimaging.utils.controller.JumpUtil;
import com.ralmetix.medicalimaging.utils.controller.UserBusinessUtils;
import com.ralmetix.medicalimaging.widget.ToastView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ISearchJiBingBingLiFragment extends BaseFragmentHasFooter implements AdapterView.OnItemClickListener{

    /**
     * Set in onAttach, which runs before onCreateView, so the upload click handler can use it.
     */
    private Activity mContext;
    /**
     * Page number sent with the next request. It starts at 1, goes up only after a non-empty page,
     * and the value 1 is what makes an empty result show the empty layout.
     */
    private int mPage = 1;
    /**
     * When this is null, requests are sent with empty pipe_id and keyword.
     */
    private ISearchCommonResponseData mISearchCommonResponseData;
    private UserForumListAdapterV2 mUserForumListAdapterV2;
    private ProgressBar mPbLoadingBar;
    private LinearLayout mLlEmptLayout;
    private boolean isLoading = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mListView must be assigned before initViews, which sets its listeners and adapter. The
        // footer is added before setAdapter, and getIntents runs last because the first request
        // needs the progress bar and adapter.
        View root = inflater.inflate(R.layout.fragment_jibing_bingli, container, false);
        mListView = (ListView) root.findViewById(R.id.lv_content_list);
        mListView.addFooterView(onCreateFooterView(inflater));
        initViews(root);
        getIntents();
        return root;
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        mContext = context;
    }

    private void initViews(View root) {
        mPbLoadingBar = (ProgressBar) root.findViewById(R.id.pb_loading_bar);
        // Image loading pauses only while the list is flung, not during a normal scroll, and
        // scroll events are still passed on to the inherited mOnScrollListener.
        mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true, mOnScrollListener));
        mUserForumListAdapterV2 = new UserForumListAdapterV2(getActivity());
        mListView.setAdapter(mUserForumListAdapterV2);
        mListView.setOnItemClickListener(this);
        // Clears the end flag so paging can start.
        setLoadedEnd(false);
        mLlEmptLayout = (LinearLayout) root.findViewById(R.id.ll_empt_layout);
        root.findViewById(R.id.tv_wanshan_citiao).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the entry as being completed and opens the case upload screen, with no
                // login check here.
                ISearchUtil.requestFinishCiTiao(ISearchUtil.TCITIAO_YPE_BINGLI);
                JumpUtil.shangchuanBingLi(mContext);
            }
        });
        TextView tv_notice = (TextView) root.findViewById(R.id.tv_notice);
        // Highlights the coin text inside the reward notice string.
        ISearchUtil.initHighLightNotBg(tv_notice, "3轻银币", getResources().getString(R.string.binglijiangli));
    }

    private void getIntents() {
        Bundle bundle = getArguments();
        ISearchCommonResponseData iSearchCommonResponseData = (ISearchCommonResponseData) bundle.getSerializable(ISearchUtil.BUNDLE_KEY);
        if (iSearchCommonResponseData != null) {
            mISearchCommonResponseData = iSearchCommonResponseData;
            // Set before the first request so requestMoreData cannot start a second one while page
            // 1 is pending.
            isLoading = true;
            requestBingLiData();
        }
    }

    @Override
    public void requestMoreData() {
        // Allows only one page request at a time. isLoading is cleared when the server
        // answers, whatever the code.
        if (!isLoadedEnd() && !isLoading) {
            isLoading = true;
            requestBingLiData();
        }
    }
    public void requestBingLiData() {
        mPbLoadingBar.setVisibility(View.VISIBLE);
        JSONObject jsonObject = new JSONObject();
        String pipe_id = "";
        String name = "";
        if (mISearchCommonResponseData != null) {
            pipe_id = mISearchCommonResponseData.getPipe_id();
            name = mISearchCommonResponseData.getName();
        }
        try {
            jsonObject.put("pipe_id", pipe_id);
            // The entry name is sent under "keyword" for case search.
            jsonObject.put("keyword", name);
            jsonObject.put("page", mPage);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SimpleRequest request = new SimpleRequest("/Isearch/caseSearch",
                jsonObject, new BaseParser(), new ICallBack() {
            @Override
            public void onRespose(BaseParser parser) {
                mPbLoadingBar.setVisibility(View.GONE);
                if (TextUtils.equals("0", parser.getCode())) {
                    isLoading= false;
                    String responseString = parser.getString();
                    if (!TextUtils.isEmpty(responseString)) {
                        IsearchGetDiseaseCaseResponseVo isearchGetDiseaseCaseResponseVo = Json_U.json2Obj(responseString, IsearchGetDiseaseCaseResponseVo.class);
                        if (isearchGetDiseaseCaseResponseVo != null){
                            IsearchGetDiseaseCaseResponseVo.ResponseBean response = isearchGetDiseaseCaseResponseVo.getResponse();
                            if (response != null) {
                                List<ThreadListResponse> diseaseCaseList = response.getCaseList();
                                // An empty page 1 shows the empty layout. An empty page 3 leaves
                                // the list visible and only marks the end.
                                if (mPage == 1 && (diseaseCaseList == null || diseaseCaseList.size() < 1)) {
                                    mLlEmptLayout.setVisibility(View.VISIBLE);
                                    mListView.setVisibility(View.GONE);
                                } else {
                                    mListView.setVisibility(View.VISIBLE);
                                    mLlEmptLayout.setVisibility(View.GONE);
                                }
                                // An empty or missing list stops paging. Otherwise, for example,
                                // after page 1 returns items mPage becomes 2 and the items go to
                                // the adapter through setList.
                                if (diseaseCaseList == null || diseaseCaseList.size() < 1) {
                                    setLoadedEnd(true); //设置list 数据不足一页数据
                                } else {
                                    mPage++;
                                    mUserForumListAdapterV2.setList(diseaseCaseList);
                                }
                            }
                        }
                    }
                } else {
                    // On a non-zero code the server tips are shown as a toast and the empty layout
                    // replaces the list, whatever page was asked for.
                    isLoading = false;
                    new ToastView(App.getContext(), parser.getTips()).showCenter();
                    mLlEmptLayout.setVisibility(View.VISIBLE);
                    mListView.setVisibility(View.GONE);
                }
            }
        });
        HttpUtil.addRequest(request);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // If the user is not logged in, nothing else happens.
        if (UserUtil.checkLogin(getActivity())) {
            if (!UserBusinessUtils.isVerifyedPost()){
                JumpUtil.intentVerifyInfoFragment(getActivity());
            } else {
                // The ListView wraps the adapter because a footer was added, and the footer row
                // gives null here, so a tap on the footer is ignored.
                ThreadListResponse response = (ThreadListResponse) parent.getAdapter().getItem(position);
                if (response == null) {
                    return;
                }
                String post_type = response.getPost_type_extend();
                Intent intent = new Intent();
                // Post types "4" and "5" open the vote-answer detail screen, and every other type
                // opens the forum detail screen.
                if (!TextUtils.isEmpty(post_type)&&(TextUtils.equals(post_type, "4") ||TextUtils.equals(post_type, "5"))) {
                    intent.setClass(getActivity(), AnswersVoteDetailActivity.class);
                } else {
                    intent.setClass(getActivity(), ForumDetailActivity.class);
                }
                // The clicked item and its list position go to the detail screen as the
                // "forum_item" and "position" extras.
                intent.putExtra("forum_item", response);
                intent.putExtra("position", position);
                getActivity().startActivity(intent);
            }
        }

    }
}
