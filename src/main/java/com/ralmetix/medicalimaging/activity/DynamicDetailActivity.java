/*
 * Shows one community feed item in detail, keyed by the "feed_id" intent extra. requestData posts
 * that id to the event-detail endpoint, both at start and on each pull-to-refresh. Its callback
 * runs refreshData, which fills the adapter and hands the feed id to the shared DynamicComment
 * view, or shows the empty view when nothing comes back. The same DynamicComment instance is given
 * to the adapter and reports back through onWriteSuccess, which swaps in the new comment list for
 * one row and redraws.
 */
package com.ralmetix.medicalimaging.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.base.BaseActivity;
import com.ralmetix.medicalimaging.activity.forum.DynamicComment;
import com.ralmetix.medicalimaging.adapter.forum.CommunityDynamicAdapter;
import com.ralmetix.medicalimaging.bean.forum.CommunityDynamicBean;
import com.ralmetix.medicalimaging.bean.forum.DynamicFeed;
import com.ralmetix.medicalimaging.parse.CommunityDynamicDetailParser;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpParams;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.MedicalRequest;
import com.ralmetix.medicalimaging.utils.ConstantsNew;
import com.ralmetix.medicalimaging.widget.CustomRelativeLayout;
import com.ralmetix.medicalimaging.widget.ToastView;
import com.ralmetix.medicalimaging.widget.pullrefresh.MyPtrFrameLayout;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

public class DynamicDetailActivity extends BaseActivity implements  DynamicComment.OnDynamicListener , View.OnClickListener{
    /**
     * Set once in onCreate from the intent, and getStringExtra yields null when the extra is
     * missing; every detail request and the comment view use this value.
     */
    protected String feedId;
    private ImageView mBackView;
    private TextView mTitleView;
    private ListView mListView;
    private CustomRelativeLayout mCustomRelativeLayout;
    private DynamicComment mCommentView;
    private CommunityDynamicAdapter mAdapter;
    private MyPtrFrameLayout myPtrFrameLayout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dynamic_detail_layout);
        feedId = getIntent().getStringExtra("feed_id");
        mBackView = (ImageView)findViewById(R.id.iv_title_left);
        mBackView.setOnClickListener(this);
        mTitleView = (TextView)findViewById(R.id.tv_title);
        mTitleView.setText(R.string.str_dynamic_detail_title);
        mCustomRelativeLayout = (CustomRelativeLayout)findViewById(R.id.rl_layout);
        mListView = (ListView)findViewById(android.R.id.list);
        myPtrFrameLayout = (MyPtrFrameLayout)findViewById(R.id.community_ptr_frame);
        mListView.setDividerHeight(0);
        mListView.setDivider(null);
        // Pauses image loading while the list is scrolled or flung, so rows don't start downloads
        // mid-scroll.
        mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
        // The comment view is built first because the adapter takes it; this activity is also its
        // listener, so finished comments come back through onWriteSuccess.
        mCommentView = new DynamicComment(this,mCustomRelativeLayout,this);
        mAdapter = new CommunityDynamicAdapter(this,mCommentView);
        mListView.setAdapter(mAdapter);
        // The empty view is set up before the first request so refreshData can toggle it when the
        // response arrives.
        initEmptyView(mListView);
        requestData();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Attached here, after onCreate has found the frame; a pull simply reruns requestData, so
        // a refresh reloads the whole detail.
        myPtrFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                requestData();
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if(v == mBackView){
            finish();
        }
    }

    private void requestData() {
        // The response is parsed by CommunityDynamicDetailParser, and refreshData casts the parser
        // back to that type to read the list.
        MedicalRequest mRequest = new MedicalRequest(ConstantsNew.BASE_URL +"usereventlog/get_user_event_detail", HttpParams.dynamicDetailParams(feedId), new CommunityDynamicDetailParser(), new ICallBack() {
            @Override
            public void onRespose(BaseParser response) {
                refreshData(response);
            }
        });
        HttpUtil.addRequest(mRequest);
    }
    private void refreshData(BaseParser parser) {
        dismissPd();
        CommunityDynamicDetailParser  communityDynamicParser = (CommunityDynamicDetailParser)parser;
        if (TextUtils.equals(parser.getCode(), "0")) {
            List<CommunityDynamicBean> list = communityDynamicParser.getmCommunityDynamicBeans();
            // refreshComplete runs in both the success and error branches so the pull header
            // closes whatever the server returns.
            myPtrFrameLayout.refreshComplete();
            if (list != null && list.size() > 0) {
                if (mAdapter != null) {
                    mAdapter.clear();
                }
                mAdapter.setList(list);
                mCommentView.showPopMenu(feedId,null,null,0);
                hideEmptyView();
            } else {
                // An empty or missing list hides the comment popup and shows the empty view; a
                // code other than "0" instead keeps the current rows and shows the server tip in a
                // centred toast.
                mCommentView.dismissPopUp();
                showEmptyView();
            }
        } else {
            myPtrFrameLayout.refreshComplete();
            new ToastView(parser.getTips()).showCenter();
        }
    }
    @Override
    public void onWriteSuccess(int position, List<DynamicFeed.CommentInfo> list) {
        mCommentView.dismissSoftInput();
        // The bound check skips positions past the loaded rows, e.g. with one row loaded, position
        // 1 is ignored rather than reaching getItem.
        if (position < mAdapter.getCount()) {
            CommunityDynamicBean responses = mAdapter.getItem(position);
            responses.getDynamicFeed().setEvent_comment_lst(list);
            mAdapter.notifyDataSetChanged();
        }
    }
}
