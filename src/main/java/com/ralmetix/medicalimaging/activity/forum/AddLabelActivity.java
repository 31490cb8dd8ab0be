/*
 * Screen for choosing tags from a recommended list or paged search results, shown as removable
 * chips in a LabelFlowLayout. On start it turns the intent's "category" list into chips, then
 * requests hot tags. An IME search runs a paged search through the base class, with getRequest
 * building each page from mQueryStr and mPage, and refreshData and loadAdapter filling the list.
 * Tapping a list item toggles its chip, with at most five chips unless from is 1000. Done copies
 * the chips, plus a custom tag with id "-1" when the last search found nothing, into saveTags and
 * returns them as "tags" with RESULT_OK.
 */
package com.ralmetix.medicalimaging.activity.forum;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.base.BaseActivityHasFooter;
import com.ralmetix.medicalimaging.adapter.forum.SearchTagAdapter;
import com.ralmetix.medicalimaging.bean.SubscribeCatetory;
import com.ralmetix.medicalimaging.bean.forum.SearchTag;
import com.ralmetix.medicalimaging.parse.SearchTagParser;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpParams;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.MedicalRequest;
import com.ralmetix.medicalimaging.request.manager.SimpleRequest;
import com.ralmetix.medicalimaging.utils.ConstantsNew;
import com.ralmetix.medicalimaging.utils.L;
import com.ralmetix.medicalimaging.utils.StringUtil;
import com.ralmetix.medicalimaging.utils.UMUtil;
import com.ralmetix.medicalimaging.widget.ToastView;
import com.ralmetix.medicalimaging.widget.dialogsview.DialogUtil;
import com.ralmetix.medicalimaging.widget.tag.LabelFlowLayout;
import com.ralmetix.medicalimaging.widget.tag.SearchItemView;
import com.ralmetix.medicalimaging.widget.tag.SearchTagItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AddLabelActivity extends BaseActivityHasFooter implements AdapterView.OnItemClickListener {

    /**
     * 完成
     */
    private TextView tvDone;

    /**
     * 标题
     */
    private TextView tvTitle;
    /**
     * 取消
     */
    private TextView tvCancel;
    private EditText et_search;

    private LabelFlowLayout lfl;
    private TextView tagRecommand;
    private View lineRecommand;
    /**
     * Chips in insertion order; each item's view is a child of lfl, and every add or remove path
     * updates both together.
     */
    private final List<SearchTagItem> searchItemViews = new ArrayList<SearchTagItem>();
    private SearchTagAdapter searchTagAdapter;
    //历史数据
    private List<SubscribeCatetory> tempData;
    //来自哪里，进行标签判断
    private int from;
    private SearchTag searchTag;
    private View viewDivide;
    private final ArrayList<SearchTag> saveTags = new ArrayList<SearchTag>();

    private String mQueryStr;

    /**
     * True only when the first page of the last search came back empty; saveTagData then turns the
     * search text into a custom tag.
     */
    private boolean isSearchEmpty=false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_label);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Views must exist before fillData and initSelectedData use them; preselected chips are
        // placed before the recommendation request goes out.
        initView();
        fillData();
        initSelectedData();
        requestRecommandData();
    }

    /**
     * Sends no params; only code "0" with a non-empty list shows the header and fills the list. An
     * empty list or an error leaves the screen unchanged without a message.
     */
    private void requestRecommandData() {
        SimpleRequest simpleRequest = new SimpleRequest<SearchTagParser>("user/get_user_hot_tags", null, new SearchTagParser(), new ICallBack() {
            @Override
            public void onRespose(BaseParser parser) {
                if (TextUtils.equals(parser.getCode(), "0")) {
                    SearchTagParser searchTagParser = (SearchTagParser) parser;
                    if (searchTagParser.getSearchTags().size() != 0) {
                        hideEmptyView();
                        showRecommandView(true);
                        //加载推荐数据
                        SearchTagAdapter adapter = new SearchTagAdapter(searchTagParser.getSearchTags(), AddLabelActivity.this);
                        // Uses a local adapter rather than searchTagAdapter, so the first search
                        // page still builds its own.
                        mListView.setAdapter(adapter);
                    }
                }
            }
        });
        HttpUtil.addRequest(simpleRequest);
    }

    private void showRecommandView(boolean show){
        if(show){
            tagRecommand.setVisibility(View.VISIBLE);
            lineRecommand.setVisibility(View.VISIBLE);
        }else{
            tagRecommand.setVisibility(View.GONE);
            lineRecommand.setVisibility(View.GONE);
        }
    }


    @Override
    protected void onResume() {
        UMUtil.onPageStart("community_tag_view");
        super.onResume();
    }

    @Override
    protected void onPause() {
        UMUtil.onPageEnd("community_tag_view");
        super.onPause();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Through the adapter that wraps the footer added in initView, a tap on the footer row
        // returns null.
        searchTag = (SearchTag) parent.getAdapter().getItem(position);
        if (searchTag == null) {
            return;
        }
        //判断标签是否已经存在
        if (!isExistsView(searchTag)) {
            // 检查 符合条件订阅颗数
            if (searchItemViews.size() >= 5 && from != 1000) {
                new ToastView("最多添加5个标签").showCenter();
                return;
            }
            addLabelView(searchTag);
        }
        // After the toggle, the chip area's visibility follows the chip count.
        if (searchItemViews.size() > 0) {
            showLfl();
        } else {
            clearTagViews();
            hideLfl();
        }
    }

    private void initView() {
        dismissPd();
        tvCancel = (TextView) findViewById(R.id.tv_back);
        tvDone = (TextView) findViewById(R.id.tv_right);
        tvTitle = (TextView) findViewById(R.id.tv_title);

        et_search = (EditText) findViewById(R.id.et_search);
        lfl = (LabelFlowLayout) findViewById(R.id.lfl);
        tagRecommand = (TextView) findViewById(R.id.tag_recommand);
        lineRecommand = findViewById(R.id.line_recommand);
        mListView = (ListView) findViewById(android.R.id.list);
        mListView.setOnItemClickListener(this);
        viewDivide = findViewById(R.id.view_divider);
        initEmptyView(mListView);
        setTipsText("暂无与搜索内容相关标签");
        // Swaps the base footer for one built here after the scroll listener is set.
        removeFooterView();//移除下拉加载的footerView
        mListView.setOnScrollListener(mOnScrollListener);
        mListView.addFooterView(onCreateFooterView(LayoutInflater.from(this)));

    }

    private void fillData() {
        tvCancel.setText("取消");
        tvDone.setText("完成");
        tvTitle.setText("添加标签");
        tvCancel.setCompoundDrawables(null, null, null, null);
        tvCancel.setTextColor(getResources().getColor(R.color.color_text_red));
        tvDone.setTextColor(getResources().getColor(R.color.color_text_red));
        tvDone.setOnClickListener(this);
        tvCancel.setOnClickListener(this);

        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener(){
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the search action is handled. An empty query consumes the event without a
				// request; a non-empty one starts a search and still returns false, leaving
				// default handling to run.
				boolean handled = false;
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					mQueryStr=et_search.getText().toString().trim();
                    if(TextUtils.isEmpty(mQueryStr)){
                        handled=true;
                    }else{
                        // Hides the recommendation header so it does not sit above search results.
                        showRecommandView(false);
                        requestData(false);
                    }
				}
				return handled;
			}
		});

    }


    private void initSelectedData() {
        // addLabelView has no cap check, so every preselected category becomes a chip whatever the
        // count.
        from=getIntent().getIntExtra("from",-1);
        tempData = (List<SubscribeCatetory>) getIntent().getSerializableExtra("category");
        if (tempData != null && tempData.size() > 0) {
            for (int i = 0; i < tempData.size(); i++) {
                SearchTag tag = new SearchTag();
                SubscribeCatetory catetory = tempData.get(i);
                // The category's type id becomes the tag id, so these chips match list items in
                // isExistsView.
                tag.setId(catetory.getTypeId());
                tag.setTagName(catetory.getTypeName());
                addLabelView(tag);
            }
            showLfl();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_back://取消
                exitDialog();
                break;
            case R.id.tv_right://完成
                // saveTags must be filled before setResultData bundles it.
                saveTagData();
                setResultData();
                super.finish();
                overridePendingTransition(R.anim.medlithger_activity_stay,R.anim.ralmetix_photo_picker_activity_close);
                break;
        }
    }

    private void setResultData() {
        Intent mIntent = new Intent();
        Bundle mBundle = new Bundle();
        mBundle.putSerializable("tags", saveTags);
        mIntent.putExtras(mBundle);
        setResult(RESULT_OK, mIntent);
    }

    @Override
    public void onBackPressed() {
        exitDialog();
    }
    /**
     * With chips present, DialogUtil.tagActionDialog handles the exit; with none, the screen
     * finishes at once. Back presses also come here.
     */
    private void exitDialog(){
        if (searchItemViews.size() > 0) {
            DialogUtil.tagActionDialog(this);
        } else {
            finish();
        }
    }
    @Override
    public void requestMoreData() {
       requestData(true);
    }

    @Override
    protected MedicalRequest getRequest() {
        // Rebuilt on each call and stored in the base field, so each request carries the mQueryStr
        // and mPage current at build time.
        medicalRequest = new MedicalRequest<SearchTagParser>(ConstantsNew.BASE_URL + "forum/post/search_tags",
                HttpParams.getRequestJsonString("forum/post/search_tags", HttpParams.searchTags(mQueryStr, mPage)), new SearchTagParser(), new ICallBack() {
            @Override
            public void onRespose(BaseParser parser) {
                L.e("SEARCH_TAGS "+parser.getString());
                refreshData(parser);

            }
        });
        return medicalRequest;
    }

    private void refreshData(BaseParser parser){
        if (TextUtils.equals(parser.getCode(), "0")) {
            SearchTagParser searchTagParser=(SearchTagParser)parser;
            // Only an empty first page counts as no result; an empty later page goes to
            // loadAdapter and is marked no more (-3).
            if (mPage == 1 && searchTagParser.getSearchTags().size() == 0) {
                isSearchEmpty=true;
                showEmptyView();
            } else {
                isSearchEmpty=false;
                hideEmptyView();
                loadAdapter(searchTagParser.getSearchTags());
            }
        } else {
            // On failure mPage is not advanced, so the next load asks for the same page again.
            setLoadMoreState(true, Integer.parseInt("-1"));
            new ToastView(parser.getTips()).showCenter();
        }
    }

    private void loadAdapter(List<SearchTag> list) {
        // Page 1, or no adapter yet, replaces the list; later pages append to it.
        if (searchTagAdapter == null || mPage == 1) {
            searchTagAdapter = new SearchTagAdapter(list, AddLabelActivity.this);
            mListView.setAdapter(searchTagAdapter);
        } else {
            searchTagAdapter.addList(list);
            searchTagAdapter.notifyDataSetChanged();
        }
        if (list.size() == 0) {
            setLoadMoreState(true, Integer.parseInt("-3"));//没有更多的时候
        } else {
            // Advances only after a non-empty page, so an empty page does not move the page
            // number.
            mPage++;
            setLoadMoreState(true, Integer.parseInt("0"));
        }
    }

    /**
     * 增加标签view
     */
    private void addLabelView(final SearchTag searchTag) {
        // isExistsView removes a matching chip, so calling this with an id that is already present
        // removes that chip and adds nothing. onItemClick checks first, so its calls always reach
        // the add.
        if (!isExistsView(searchTag)) {
            final SearchTagItem searchTagItem = new SearchTagItem(this);
            searchTagItem.setSearchTag(searchTag);
            final SearchItemView itemView = searchTagItem.getSearchItemView();
            itemView.setName(searchTag.getTagName());
            itemView.getCancelView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Removing the last chip also hides the chip area.
                    lfl.removeView(itemView);
                    searchItemViews.remove(searchTagItem);
                    if(searchItemViews.size() == 0){
                        hideLfl();
                    }
                }
            });
            lfl.addView(itemView);
            searchItemViews.add(searchTagItem);
        }
    }

    /**
     * Compares ids with TextUtils.equals, where two nulls count as equal. Removing from the list
     * inside the loop does not upset the iterator, because the method returns before next() is
     * called again.
     */
    private boolean isExistsView(SearchTag searchTag) {
        Iterator<SearchTagItem> itemIterator = searchItemViews.iterator();
        while (itemIterator.hasNext()) {
            SearchTagItem item = itemIterator.next();
            SearchTag tempTag = item.getSearchTag();
            if (TextUtils.equals(searchTag.getId(), tempTag.getId())) {
                lfl.removeView(item.getSearchItemView());
                searchItemViews.remove(item);
                return true;
            }
        }
        return false;
    }

    /**
     * 清除标签
     */
    private void clearTagViews() {
        // Views are detached first, then the backing list is emptied, keeping lfl and
        // searchItemViews in step.
        for (SearchTagItem item : searchItemViews) {
            lfl.removeView(item.getSearchItemView());
        }
        searchItemViews.clear();
    }


    /**
     * 保存标签数据，用于隐式传递数据
     */
    private void saveTagData(){
        // With chips A and B, an empty search for "abc" and "abc" still in the box, saveTags
        // becomes [A, B, {id "-1", "abc"}].
        for (SearchTagItem item : searchItemViews) {
            saveTags.add(item.getSearchTag());
        }
        String customTag= StringUtil.getViewTextString(et_search);
        if(isSearchEmpty&&!TextUtils.isEmpty(customTag)){
            SearchTag tag=new SearchTag();
            tag.setId("-1");
            tag.setTagName(customTag);
            saveTags.add(tag);
        }

    }

    /**
     * 控制标签的显示隐藏
     */
    private void showLfl(){
        // The divider and the chip area are always shown and hidden together.
        viewDivide.setVisibility(View.VISIBLE);
        lfl.setVisibility(View.VISIBLE);
    }

    private void hideLfl(){
        viewDivide.setVisibility(View.GONE);
        lfl.setVisibility(View.GONE);
    }

}
