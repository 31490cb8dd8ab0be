/*
 * Lets the user filter a list of ISearchCommonResponseData items locally by typed text. After
 * onCreate sets the layout, onPostCreate reads a class-type code from the intent to pick the
 * source list, then wires up the search box. Pressing the keyboard's search action runs
 * searchInData. It scans the list on a new thread and posts the matches to the adapter on the UI
 * thread. For most codes the list is a static list held by ISearchUtil, not data carried in the
 * intent, so the activity sees whatever ISearchUtil holds when it starts.
 */
package com.ralmetix.medicalimaging.activity.isearch;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.base.BaseActivity;
import com.ralmetix.medicalimaging.adapter.isearch.jibing.ISearchJiBingLocalSearchResultAdapter;
import com.ralmetix.medicalimaging.bean.isearch.ISearchCommonResponseData;
import com.ralmetix.medicalimaging.utils.ISearchUtil;
import com.ralmetix.medicalimaging.utils.PingYinUtil;

import java.util.ArrayList;

public class ISearchCommonLocalSearchActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Extra key for a serializable list, read only when the class-type code matches none of the
     * switch cases in getIntents.
     */
    public static String DATA_KEY="ISearchCommonItemResponseDatas";
    /**
     * Extra key for the class-type code string. The code selects the data source and is passed to
     * the adapter along with each result set.
     */
    public static String CLASS_TYPE="classType";
    /**
     * Source list that searchInData scans; if it is null or empty, every search just shows the
     * empty view.
     */
    private ArrayList<ISearchCommonResponseData> mISearchCommonResponseDatas;

    private ISearchJiBingLocalSearchResultAdapter mISearchJiBingLocalSearchResultAdapter;
    private LinearLayout mLlEmptLayout;
    private String mClassType;
    private ProgressBar mPbLoadingBar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_isearch_local_search);
        overridePendingTransition(R.anim.ralmetix_photo_picker_activity_open, R.anim.medlithger_activity_stay);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // This runs after setContentView in onCreate, so findViewById in initView finds the
        // layout. getIntents must come first because searches need mClassType and the source list.
        getIntents();
        initView();
        dismissPd();
    }

    private void getIntents() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        mClassType = bundle.getString(CLASS_TYPE);
        // String switch on the code: each listed code points the field at the matching static list
        // in ISearchUtil by reference, for example "15" selects sJiBingSuoYinData. Any other code,
        // such as "40", falls back to the list serialized under DATA_KEY.
        switch (mClassType){
            case "33":
                mISearchCommonResponseDatas = (ArrayList<ISearchCommonResponseData>) ISearchUtil.sZhiNanSuoYinNoSortData;
                break;
            case "37":
                mISearchCommonResponseDatas = (ArrayList<ISearchCommonResponseData>) ISearchUtil.sQiKanSuoYinData;
                break;
            case "26":
                mISearchCommonResponseDatas = (ArrayList<ISearchCommonResponseData>) ISearchUtil.sYaoWuSuoYinData;
                break;
            case "15":
                mISearchCommonResponseDatas = (ArrayList<ISearchCommonResponseData>) ISearchUtil.sJiBingSuoYinData;
                break;
            case "22":
                mISearchCommonResponseDatas = (ArrayList<ISearchCommonResponseData>) ISearchUtil.sJianYanSuoYinData;
                break;
            case "22.5":
                mISearchCommonResponseDatas = (ArrayList<ISearchCommonResponseData>) ISearchUtil.sJianYanFactorsData;
                break;
            case "50":
                mISearchCommonResponseDatas = (ArrayList<ISearchCommonResponseData>) ISearchUtil.sJiLiangSuoYinData;
                break;
            default:
                mISearchCommonResponseDatas = (ArrayList<ISearchCommonResponseData>) bundle.getSerializable(DATA_KEY);
                break;
        }
    }

    private void initView(){
        mPbLoadingBar = (ProgressBar)findViewById(R.id.pb_loading_bar);
        mISearchJiBingLocalSearchResultAdapter = new ISearchJiBingLocalSearchResultAdapter(ISearchCommonLocalSearchActivity.this);
        mLlEmptLayout = ((LinearLayout)findViewById(R.id.empty_view));
        ListView lv_search_result_container = (ListView)findViewById(R.id.lv_search_result_container);
        lv_search_result_container.setAdapter(mISearchJiBingLocalSearchResultAdapter);
        findViewById(R.id.iv_back_arrow).setOnClickListener(this);

        final EditText et_search = (EditText) this.findViewById(R.id.et_search);
        final ImageView ivDeleteText = ((ImageView)this.findViewById(R.id.ivDeleteText));
        // A search runs only on the keyboard's search action, not on each keystroke. The text is
        // trimmed first, so leading and trailing spaces never affect matching.
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH){
                    searchInData(et_search.getText().toString().trim());
                }
                // Returns true for every action, so the editor never performs its default handling
                // for any action id.
                return true;
            }
        });
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // For code "33" the clear icon's visibility is never changed here and it keeps
                // what the layout gives it; for other codes it shows only while the box holds
                // text.
                if (!TextUtils.equals(mClassType,"33")) {
                    if (TextUtils.isEmpty(s)) {
                        ivDeleteText.setVisibility(View.GONE);
                    } else {
                        ivDeleteText.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        ivDeleteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires afterTextChanged, which hides this icon again for codes
                // other than "33". It does not rerun the search, so the earlier results stay
                // listed.
                et_search.setText("");
            }
        });
    }


    private void searchInData(final String searchWord){
        // The progress bar is shown before the data check, so both branches must end by hiding it.
        mPbLoadingBar.setVisibility(View.VISIBLE);
        // A fresh list is made per call. The worker thread fills it, and it is read only in the
        // posted UI runnable after filling ends.
        final ArrayList<ISearchCommonResponseData> mSearchResult = new ArrayList<>();
        if (mISearchCommonResponseDatas!=null && mISearchCommonResponseDatas.size()>0){
            mLlEmptLayout.setVisibility(View.GONE);
            new Thread(){
                @Override
                public void run() {
                    // matches requires the whole word to fit the pattern, so "abc" and "" take the
                    // letter branch while "ab1" or Chinese text take the other one. An empty word
                    // matches every item with a non-empty name, since indexOf("") is 0.
                    if (searchWord.matches("^[A-Za-z]*")){
                        for (ISearchCommonResponseData iSearchCommonResponseData:mISearchCommonResponseDatas){
                            if (iSearchCommonResponseData!=null){
                                String name_en = iSearchCommonResponseData.getName_en();
                                // English names match by case-sensitive substring. A hit skips the
                                // Chinese checks with continue, so an item is added at most once.
                                if (!TextUtils.isEmpty(name_en) && name_en.indexOf(searchWord)!=-1){
                                    mSearchResult.add(iSearchCommonResponseData);
                                    continue;
                                }
                                String name_cn = iSearchCommonResponseData.getName();
                                if (!TextUtils.isEmpty(name_cn)){
                                    // Otherwise the Chinese name matches if its PingYinUtil
                                    // conversion contains the word, or failing that, if the name
                                    // contains it ignoring case; for example, word "ct" matches a
                                    // name "CT scan".
                                    if (PingYinUtil.getPingYin(name_cn).indexOf(searchWord)!=-1){
                                        mSearchResult.add(iSearchCommonResponseData);
                                    } else if (name_cn.toUpperCase().indexOf(searchWord.toUpperCase()) != -1){
                                        mSearchResult.add(iSearchCommonResponseData);
                                    }
                                }
                            }
                        }
                    } else {
                        for (ISearchCommonResponseData iSearchCommonResponseData:mISearchCommonResponseDatas){
                            if (iSearchCommonResponseData!=null){
                                String name_cn = iSearchCommonResponseData.getName();
                                String name_ch = iSearchCommonResponseData.getName_ch();
                                // Non-letter words need a non-empty getName value. The getName_ch
                                // value is checked only when that name exists but lacks the word,
                                // and is skipped when null.
                                if (!TextUtils.isEmpty(name_cn)){
                                    if (name_cn.indexOf(searchWord)!=-1){
                                        mSearchResult.add(iSearchCommonResponseData);
                                    } else if (name_ch != null && name_ch.indexOf(searchWord)!=-1){
                                        mSearchResult.add(iSearchCommonResponseData);
                                    }
                                }
                            }
                        }
                    }
                    // Views may only be touched on the UI thread, so the results are handed over
                    // through runOnUiThread. The empty view appears when nothing matched, and the
                    // progress bar is hidden in both cases.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mSearchResult.size() < 1) {
                                mLlEmptLayout.setVisibility(View.VISIBLE);
                            } else {
                                mLlEmptLayout.setVisibility(View.GONE);
                            }
                            // The class-type code is passed with the results, so the adapter
                            // receives the same code that picked the source list.
                            mISearchJiBingLocalSearchResultAdapter.setData(mSearchResult,mClassType);
                            mPbLoadingBar.setVisibility(View.GONE);
                        }
                    });
                }
            }.start();
        } else {
            // With no source data the thread is skipped and the empty view is shown at once.
            mLlEmptLayout.setVisibility(View.VISIBLE);
            mPbLoadingBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so this pair replaces the default close animation, mirroring
        // the open pair set in onCreate.
        overridePendingTransition(R.anim.medlithger_activity_stay, R.anim.ralmetix_photo_picker_activity_close);
    }

    @Override
    public void onClick(View v) {
        // super.onClick runs first; then the back arrow closes the activity through the animated
        // finish above.
        super.onClick(v);
        switch (v.getId()){
            case R.id.iv_back_arrow:
                finish();
                break;
        }
    }

}
