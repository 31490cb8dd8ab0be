/*
 * Shows a paged list of the special topics the user has favorited, loaded from the
 * "disubject/get_my_favorite_disubject" endpoint, with pull-to-refresh and load-more on scroll.
 * The inherited requestData runs the request that getRequest builds from the inherited page
 * counter mPage. Each successful response advances mPage. Tapping a row opens the topic in
 * CommonWebViewActivity.
 */
package com.ralmetix.medicalimaging.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.base.BaseActivityHasFooter;
import com.ralmetix.medicalimaging.adapter.usercenter.SpecialTopicFavAdapter;
import com.ralmetix.medicalimaging.bean.SubRecommend;
import com.ralmetix.medicalimaging.parse.SpecialTopicFavParser;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpParams;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.MedicalRequest;
import com.ralmetix.medicalimaging.utils.ConstantsNew;
import com.ralmetix.medicalimaging.utils.UMUtil;
import com.ralmetix.medicalimaging.widget.ToastView;
import com.ralmetix.medicalimaging.widget.pullrefresh.MyPtrFrameLayout;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

/**
 * 专题收藏
 *
 */
public class SpecialTopicFavActivity extends BaseActivityHasFooter implements AdapterView.OnItemClickListener{

    private MyPtrFrameLayout myPtrFrameLayout;
    private SpecialTopicFavAdapter mAdapter;

    private View mBackArrow;
    private TextView mTitle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_list);
        // The progress dialog opened here stays up until a response arrives and the callback in
        // getRequest calls dismissPd.
        showProgress(R.string.hold_on, true);
        initUI();
        // Runs after initUI, so the list footer added there already exists when this is called.
        removeFooterView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        UMUtil.onPageStart("mine_dynamic_collect_view");
        // A request is made every time the page returns to the foreground, including on first
        // open. Pull-to-refresh and click-to-reload pass the same false flag; only requestMoreData
        // passes true.
        requestData(false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        UMUtil.onPageEnd("mine_dynamic_collect_view");
    }

    @Override
    protected void clickToReload() {
        super.clickToReload();
        requestData(false);
    }

    @Override
    protected MedicalRequest getRequest() {
        // The page parameter is read when the request is built, so the request carries whatever
        // page mPage holds at that moment.
        MedicalRequest medicalRequest = new MedicalRequest<>(ConstantsNew.BASE_URL + "disubject/get_my_favorite_disubject",
                HttpParams.specialTopicFav(mPage), new SpecialTopicFavParser(), new ICallBack() {
            @Override
            public void onRespose(BaseParser parser) {
                dismissPd();
                // Only code "0" counts as success; any other code shows the server's tips text as
                // a centered toast.
                if(TextUtils.equals(parser.getCode(), "0")) {
                    myPtrFrameLayout.refreshComplete();
                    List<SubRecommend> mDataList = ((SpecialTopicFavParser)parser).getData();
                    // A null list ends loading with the same -3 state as a short page and returns
                    // at once, so mPage is not advanced and the empty view is not updated.
                    if (mDataList == null) {
                        setLoadMoreState(true, Integer.parseInt("-3"));
                        return;
                    }
                    // Existing rows are cleared only when mPage is 1; for later pages the current
                    // rows are kept when setData is called.
                    if (mPage == 1 && mAdapter != null) {
                        mAdapter.clear();
                    }
                    // 20 is the expected page size: a reply of 12 items sets state -3, while a
                    // full reply of 20 sets state 0 so another page can be requested.
                    if (mDataList.size() < 20) {
                        setLoadMoreState(true, Integer.parseInt("-3"));
                    } else {
                        setLoadMoreState(true, Integer.parseInt("0"));
                    }
                    mAdapter.setData(mDataList);
                    // Advanced only after a non-null list is applied, so a failed or empty-data
                    // response retries the same page.
                    mPage++;
                } else {
                    myPtrFrameLayout.refreshComplete();
                    ToastView toast = new ToastView(SpecialTopicFavActivity.this, parser.getTips());
                    toast.showCenter();
                }
                // In effect true only when the adapter exists and holds rows; otherwise the empty
                // view is built on the list and shows a "no topics favorited yet" message.
                if (mAdapter != null && (mAdapter == null || !mAdapter.isEmpty())) {
                    hideEmptyView();
                } else {
                    initEmptyView(mListView);
                    showEmptyView();
                    setTipsText("还没有收藏任何专题");
                }
            }
        });
        return medicalRequest;
    }

    protected void initUI(){
        mBackArrow = findViewById(R.id.ll_back);
        mTitle = (TextView) findViewById(R.id.tvTitleName);
        // The title is prefixed with a non-breaking space.
        mTitle.setText("\u00A0" + "医学专题收藏");

        mBackArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        myPtrFrameLayout = (MyPtrFrameLayout) findViewById(R.id.community_ptr_frame);
        myPtrFrameLayout.setEnabled(true);
        myPtrFrameLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                requestData(false);
            }
        });

        mListView = (ListView) findViewById(R.id.list_view);
        // Image loading is not paused during a normal scroll but is paused during a fling. Scroll
        // events still reach the inherited mOnScrollListener, which drives load-more.
        mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true, mOnScrollListener));
        mListView.setOnItemClickListener(this);
        // The footer is added before setAdapter, which older ListView versions require for footers
        // to appear.
        mListView.addFooterView(onCreateFooterView(LayoutInflater.from(this)));

        mAdapter = new SpecialTopicFavAdapter(this);
        mListView.setAdapter(mAdapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item is read from the list's own adapter rather than mAdapter, because adding a
        // footer wraps the adapter and positions refer to the wrapped one.
        SubRecommend data = (SubRecommend)parent.getAdapter().getItem(position);

        Intent webIntent = new Intent(this, CommonWebViewActivity.class);
        webIntent.putExtra("url", data.getUrl());
        webIntent.putExtra("title", "专题详情");
        webIntent.putExtra("share_integration_id", data.getId());
        // Type "1" and the topic id are passed so the web page can share this item.
        webIntent.putExtra("share_integration_type", "1");
        webIntent.putExtra("from", "special_subject");
        startActivity(webIntent);
    }


    @Override
    public void requestMoreData() {
        // Passing true marks this as a next-page load rather than a refresh.
        requestData(true);
    }
}
