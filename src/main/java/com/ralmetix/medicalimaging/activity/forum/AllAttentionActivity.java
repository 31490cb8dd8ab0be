/*
 * Shows a list of feed entries taken from a CommunityDynamicBean that the launching intent passes
 * under "bean", with a back button that closes the screen. onCreate sets up the list and its empty
 * view. onPostCreate then reads the extra, attaches the adapter and fills it, so the adapter
 * exists before requestData runs. Tapping comment on a row opens DynamicCommentActivity for a
 * result, and the comment list it returns is written back into that row's feed.
 */
package com.ralmetix.medicalimaging.activity.forum;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.base.BaseActivity;
import com.ralmetix.medicalimaging.activity.other.DynamicCommentActivity;
import com.ralmetix.medicalimaging.adapter.forum.CommunityDynamicAdapter;
import com.ralmetix.medicalimaging.bean.forum.CommunityDynamicBean;
import com.ralmetix.medicalimaging.bean.forum.DynamicFeed;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.List;

public class AllAttentionActivity extends  BaseActivity implements CommunityDynamicAdapter.OnCommentJumpListener, View.OnClickListener{

    private LinearLayout ll_back;
    private ListView mListView;
    private CommunityDynamicAdapter mAdapter;
    /**
     * Source bean from the intent; requestData copies its feed list into list entries, one per
     * feed.
     */
    CommunityDynamicBean bean;
    List<CommunityDynamicBean> list=null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dismissPd();
        setContentView(R.layout.activity_all_attention_list);
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_back.setOnClickListener(this);
        mListView = (ListView) findViewById(android.R.id.list);
        mListView.setDividerHeight(0);
        mListView.setDivider(null);
        // Pauses image loading while the list scrolls and while it flings.
        mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(),true,true));
        initEmptyView(mListView);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        ((TextView) findViewById(R.id.tvTitleName)).setText("更多关注的人");
        // Precondition: the launching intent must carry extras, because getExtras() is
        // dereferenced directly before the adapter is created.
        bean = (CommunityDynamicBean) getIntent().getExtras().getSerializable("bean");
        mAdapter = new CommunityDynamicAdapter(this,this);
        mListView.setAdapter(mAdapter);
        requestData();
    }

    private void requestData() {
        showProgress();
        // Rows are built and handed to the adapter on the main thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (bean != null) {
                    list = new ArrayList<CommunityDynamicBean>();
                    CommunityDynamicBean item;
                    List<DynamicFeed> feeds = bean.getDynamicFeeds();
                    // A null or empty feed list shows the empty view and returns, so the adapter
                    // keeps whatever it held before.
                    if (feeds == null || feeds.size() == 0) {
                        showEmptyView();
                        dismissPd();
                        return;
                    }
                    for (DynamicFeed dynamicFeed : feeds) {
                        item =new CommunityDynamicBean();
                        item.setDynamicFeed(dynamicFeed);
                        // action_type arrives as a string and is parsed to int, so a non-numeric
                        // value throws NumberFormatException and stops the fill.
                        item.setAction_type(Integer.parseInt(dynamicFeed.getAction_type()));
                        list.add(item);
                    }
                    // The adapter is cleared first so earlier rows are dropped before setList
                    // hands it the new entries.
                    if (mAdapter != null)
                        mAdapter.clear();
                    mAdapter.setList(list);
                    hideEmptyView();
                } else {
                    showEmptyView();
                }
                dismissPd();
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.ll_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void OnCommentJump(String feedId, String reply_name, String reply_id, int position) {
        Intent intent = new Intent(AllAttentionActivity.this, DynamicCommentActivity.class);
        intent.putExtra("feed_id", feedId);
        // The position goes to the comment screen and comes back in the result, so
        // onActivityResult knows which row to update.
        intent.putExtra("position", position);
        // Reply extras are added only when present, so a top-level comment carries no reply_id or
        // reply_name.
        if (!TextUtils.isEmpty(reply_id)) {
            intent.putExtra("reply_id", reply_id);
        }
        if (!TextUtils.isEmpty(reply_name)) {
            intent.putExtra("reply_name", reply_name);
        }
        startActivityForResult(intent, 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode==0&&resultCode==RESULT_OK){
            int position = data.getIntExtra("position", -1);
            List<DynamicFeed.CommentInfo> list = (List<DynamicFeed.CommentInfo>) data.getSerializableExtra("comment_list");
            // The -1 default means the result had no position, and both checks keep getItem inside
            // the adapter: with 5 rows, only positions 0 to 4 are updated.
            if(position<mAdapter.getCount()&&position!=-1){
                CommunityDynamicBean responses = mAdapter.getItem(position);
                responses.getDynamicFeed().setEvent_comment_lst(list);
                mAdapter.notifyDataSetChanged();
            }
        }
    }
}
