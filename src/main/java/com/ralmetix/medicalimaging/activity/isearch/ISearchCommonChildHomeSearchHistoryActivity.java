/*
 * Runs a search inside one module: text typed in the box or spoken through a speech recognizer
 * dialog goes to doSearch. doSearch prepends new words to a per-module history kept as JSON in
 * shared preferences. It then either opens ISearchWenXianActivity (module type "7") or posts a
 * module search and hands the grouped results to mAdapter. While the box is empty, a scroll view
 * shows up to four recent history words plus the hot words fetched once in onCreate. mHistoryList
 * is shared state: initHistory replaces it with the stored list, and doSearch prepends to it and
 * writes it back, so initView must set mHistoryName before either runs.
 */
package com.ralmetix.medicalimaging.activity.isearch;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.core.android.utils.SharedPrefUtil;
import com.google.gson.Gson;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.isearch.wenxian.ISearchWenXianActivity;
import com.ralmetix.medicalimaging.adapter.isearch.ISearchCommonHomeSearchAdapter;
import com.ralmetix.medicalimaging.app.App;
import com.ralmetix.medicalimaging.bean.isearch.ISearchCommonResponseData;
import com.ralmetix.medicalimaging.bean.isearch.ISearchReSouResponseVo;
import com.ralmetix.medicalimaging.bean.isearch.NewMainSearchResponseData;
import com.ralmetix.medicalimaging.bean.isearch.NewMainSearchResponseVo;
import com.ralmetix.medicalimaging.customerview.ISearchChildViewAllDialog;
import com.ralmetix.medicalimaging.newversion.adapter.ModuleSearchHistoryAdapter;
import com.ralmetix.medicalimaging.newversion.base.BaseActivityNew;
import com.ralmetix.medicalimaging.newversion.medstore.models.MedPeriodicalInfoModel;
import com.ralmetix.medicalimaging.newversion.util.JumpUtilNew;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.manager.SimpleRequest;
import com.ralmetix.medicalimaging.utils.AppUtils;
import com.ralmetix.medicalimaging.utils.Json_U;
import com.ralmetix.medicalimaging.utils.KeyBoardUtil;
import com.ralmetix.medicalimaging.widget.ListViewForScrollView;
import com.ralmetix.medicalimaging.widget.ToastView;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionYes;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ISearchCommonChildHomeSearchHistoryActivity extends BaseActivityNew{
    private ListView       mLvConntainer;
    private EditText       mEvSearchBar;
    private LinearLayout mEmptyView;
    private ISearchCommonHomeSearchAdapter mAdapter;
    private LinearLayout mLlSearchHistory;
    private TextView mTvViewAll;
    private ISearchChildViewAllDialog mISearchChildViewAllDialog;
    /**
     * Newest-first history words; initHistory swaps in a freshly parsed list each time it finds
     * stored history, so references taken earlier are not updated.
     */
    private ArrayList mHistoryList = new ArrayList();
    private ListViewForScrollView mLvSearchHistory;
    private ListViewForScrollView mLvSearchQushi;
    /**
     * Preference key holding this module's history; module type "3", for example, gives
     * "isearch_history_3", so each module keeps a separate list.
     */
    private String mHistoryName;
    private SharedPrefUtil mSharedPrefUtil;
    /**
     * Both adapters use the same row layout and differ only in the constructor flag: this one
     * shows stored history, mQuShiAdapter shows the hot words from requestData.
     */
    private ModuleSearchHistoryAdapter mModuleSearchHistoryAdapter;
    private ModuleSearchHistoryAdapter mQuShiAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same animation pair is applied again in finish.
        overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
        setContentView(R.layout.activity_isearch_common_child_home_search_history);
        initView();
        requestData();
        AppUtils.configureStatusBarHeight(this, findViewById(R.id.view_space));
    }

    private void initView() {
        // Must be assigned before initHistory runs at the end of this method, since every history
        // read and write uses this key.
        mHistoryName = "isearch_history_" + mCommonExtraData.getModuleType();
        mSharedPrefUtil = SharedPrefUtil.getInstance();
        // sv_history_root wraps the history and hot-word lists; initHistory shows it and doSearch
        // hides it for non-"7" modules.
        sv_history_root = (ScrollView) findViewById(R.id.sv_history_root);

        findViewById(R.id.iv_finish).setOnClickListener(this);
        findViewById(R.id.iv_yuyin_button).setOnClickListener(this);
        mEvSearchBar = (EditText) findViewById(R.id.ev_search_bar);
        mEvSearchBar.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // An empty field redisplays the history instead of searching. The action is
                // consumed only when a search actually starts. The Enter action is handled only when
                // a KeyEvent comes with it.
                if (actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (event != null || actionId == EditorInfo.IME_ACTION_SEARCH) {
                        String trim = mEvSearchBar.getText().toString().trim();
                        if (!TextUtils.isEmpty(trim)) {
                            doSearch(trim);
                            return true;
                        } else {
                            initHistory();
                        }
                    }
                }
                return false;
            }
        });
        mEvSearchBar.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Only the change to empty matters: it brings the history back. Non-empty edits
                // never search; that happens through the IME action, a voice result or a direct
                // doSearch call.
                if (TextUtils.isEmpty(s)) {
                    initHistory();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // The keyboard request is queued on the view and runs 200 ms later, after onCreate has
        // returned.
        mEvSearchBar.postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyBoardUtil.openKeybord(mEvSearchBar, ISearchCommonChildHomeSearchHistoryActivity.this);
            }
        }, 200);

        mAdapter = new ISearchCommonHomeSearchAdapter(this);
        mAdapter.setMoreResultClickListenser(new ISearchCommonHomeSearchAdapter.MoreResultListenser() {
            @Override
            public void jibinMoreClick(String searchWord) {
                // Forwards the word with a fixed type argument of "4".
                JumpUtilNew.iSearchResultMoreClick(ISearchCommonChildHomeSearchHistoryActivity.this, searchWord, "4");
            }
        });
        mLvConntainer = (ListView) findViewById(R.id.lv_conntainer);

        mEmptyView = (LinearLayout) findViewById(R.id.empty_view);
        // With an empty view set, the ListView toggles mEmptyView itself when the adapter reports
        // changes. Hiding it here keeps it out of sight until the first result set arrives.
        mLvConntainer.setEmptyView(mEmptyView);
        mLvConntainer.setAdapter(mAdapter);
        mLvConntainer.getEmptyView().setVisibility(View.GONE);

        mModuleSearchHistoryAdapter = new ModuleSearchHistoryAdapter(this, R.layout.item_module_search, true);
        mQuShiAdapter = new ModuleSearchHistoryAdapter(this, R.layout.item_module_search, false);
        mLvSearchHistory = (ListViewForScrollView) findViewById(R.id.lv_search_history);
        mLvSearchQushi = (ListViewForScrollView) findViewById(R.id.lv_search_qushi);
        mLlSearchHistory = (LinearLayout) findViewById(R.id.ll_search_history);
        mLvSearchHistory.setAdapter(mModuleSearchHistoryAdapter);
        mLvSearchQushi.setAdapter(mQuShiAdapter);
        mTvViewAll = (TextView) findViewById(R.id.tv_view_all);
        // Created once and reused; each click passes the current key, so the dialog reads the
        // stored history rather than this class's list.
        mISearchChildViewAllDialog = new ISearchChildViewAllDialog(ISearchCommonChildHomeSearchHistoryActivity.this);
        mTvViewAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mISearchChildViewAllDialog.setData(mHistoryName);
                mISearchChildViewAllDialog.show();
            }
        });
        initHistory();
    }

    /**
     * Writes an empty string under the key instead of removing it, then refreshes the history view
     * through initHistory.
     */
    public void clearAll(){
        mSharedPrefUtil.put(ISearchCommonChildHomeSearchHistoryActivity.this, mHistoryName, "");
        // keep the in-memory list in step with the cleared preference
        mHistoryList.clear();
        initHistory();
    }

    /**
     * Asks isearch/getHotWords for this module's hot words. The request carries only the module
     * type. A missing parse result, response or word list leaves the hot-word list as it was.
     */
    private void requestData() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("module", mCommonExtraData.getModuleType());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SimpleRequest request = new SimpleRequest<>("isearch/getHotWords", jsonObject, new BaseParser(), new ICallBack() {
            @Override
            public void onRespose(BaseParser parser) {
                // A code other than "0" only shows the server's tips text as a toast; the branch
                // below handles the success case.
                if (TextUtils.equals("0", parser.getCode())) {

                } else {
                    new ToastView(App.getContext(), parser.getTips()).showCenter();
                }
                if (TextUtils.equals(parser.getCode(), "0")) {
                    String jsonString = parser.getString();
                    if (!TextUtils.isEmpty(jsonString)) {
                        ISearchReSouResponseVo iSearchReSouResponseVo = Json_U.json2Obj(jsonString, ISearchReSouResponseVo.class);
                        if (iSearchReSouResponseVo == null) {
                            return;
                        }
                        ISearchReSouResponseVo.ResponseBean response = iSearchReSouResponseVo.getResponse();
                        if (response == null) {
                            return;
                        }
                        ArrayList<ISearchReSouResponseVo.DataBean> wordsList = response.getWordsList();
                        if (wordsList == null || wordsList.size() <= 0) {
                            return;
                        }
                        // Keeps just each entry's words text, in server order.
                        ArrayList<String> dataList = new ArrayList<>();
                        for (ISearchReSouResponseVo.DataBean dataBean : wordsList) {
                            dataList.add(dataBean.getWords());
                        }
                        mQuShiAdapter.setData(dataList);
                    }
                }
            }
        });
        // The request is queued and the callback runs later, so hot words can appear after the
        // history is already shown.
        HttpUtil.addRequest(request);
    }

    /**
     * Re-reads preferences each time, so changes from clearAll and doSearch are reflected.
     */
    private void initHistory() {
        sv_history_root.setVisibility(View.VISIBLE);
        String s = (String) mSharedPrefUtil.get(ISearchCommonChildHomeSearchHistoryActivity.this, mHistoryName, "");
        if (checkString(s)) {
            mLlSearchHistory.setVisibility(View.VISIBLE);
            // The parsed list becomes the shared mHistoryList, so doSearch's duplicate check and
            // prepend work on what is actually stored.
            mHistoryList = Json_U.json2bean(s, ArrayList.class);
            ArrayList<String> objects = new ArrayList<>();
            // Only the first four entries are displayed. With six stored words, indices 0 to 3 are
            // copied and 4 and 5 are skipped; with four or fewer, all are copied. The stored list
            // itself is never trimmed here.
            if (mHistoryList.size() > 4) {
                for (int i = 0; i < mHistoryList.size(); i++) {
                    if (i <= 3) {
                        objects.add((String) mHistoryList.get(i));
                    }
                }
            } else {
                objects.addAll(mHistoryList);
            }

            mModuleSearchHistoryAdapter.setData(objects);
        } else {
            // mHistoryList keeps whatever it held before when the stored string is not accepted.
            mLlSearchHistory.setVisibility(View.GONE);
        }
    }

    private String    mSearchWord;
    /**
     * mPage is only read in this class and never changed, so each search requests page 1 and
     * rebuilds mSearchData from scratch.
     */
    private int       mPage        = 1;
    private List<NewMainSearchResponseData> mSearchData = new ArrayList<>();
    private ScrollView sv_history_root;

    /**
     * Shared by the IME action and the voice result. It records history first, then chooses
     * between opening a separate screen and running the in-place search.
     */
    public void doSearch(String searchWord) {
        KeyBoardUtil.closeKeybord(mEvSearchBar, this);
        // If checkString rejects the word, mSearchWord keeps the previous search's value, and that
        // older word goes into the box and the request.
        if (checkString(searchWord)) {
            mSearchWord = searchWord;
        }
        // setText fires the TextWatcher, but a non-empty word does not trigger initHistory.
        mEvSearchBar.setText(mSearchWord);

        // A word already present is neither added again nor moved to the front. A new word is
        // prepended and the whole list is rewritten as JSON, which makes it the first of the four
        // shown next time.
        if (!mHistoryList.contains(searchWord)) {
            mHistoryList.add(0,searchWord);
            mSharedPrefUtil.put(ISearchCommonChildHomeSearchHistoryActivity.this, mHistoryName, Json_U.bean2json(mHistoryList));
        }

        // Module "7" searches in ISearchWenXianActivity instead; no request is made here and the
        // history view stays visible.
        if(TextUtils.equals("7",mCommonExtraData.getModuleType())){
            Intent intent = new Intent(this,ISearchWenXianActivity.class);
            intent.putExtra("searchWord",mSearchWord);
            startActivity(intent);
        } else {
            // Hides the history so the results list takes its place while the request runs.
            sv_history_root.setVisibility(View.GONE);
            JSONObject object = new JSONObject();
            try {
                object.put("page", mPage);
                object.put("module", mCommonExtraData.getModuleType());
                object.put("keyword", mSearchWord);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            SimpleRequest request = new SimpleRequest<>("Isearch/moduleSearch", object, new BaseParser(), new ICallBack() {
                @Override
                public void onRespose(BaseParser parser) {
                    // Runs before the code check, so any response ends the progress display.
                    dismissPd();
                    if (TextUtils.equals(parser.getCode(), "0")) {
                        String jsonString = parser.getString();
                        if (!TextUtils.isEmpty(jsonString)) {
                            NewMainSearchResponseVo newMainSearchResponseVo = Json_U.json2Obj(jsonString, NewMainSearchResponseVo.class);
                            if (newMainSearchResponseVo == null) {
                                return;
                            }
                            NewMainSearchResponseVo.DataBean response = newMainSearchResponseVo.getResponse();
                            if (response == null) {
                                return;
                            }
                            List<NewMainSearchResponseData> userRecentlyViewed = response.getData_list();
                            // On page 1 the previous results are dropped before the new sections
                            // are appended.
                            if (checkList(userRecentlyViewed)) {
                                if (mPage == 1) {
                                    mSearchData.clear();
                                }
                                for (NewMainSearchResponseData mainSearchResponseData : userRecentlyViewed) {
                                    // Sections titled "periodicalArr" are reshaped. Each item's
                                    // periodical_info receives that item's pipe_id and class_type
                                    // and goes into setPeriodicalList; an item with pipe_id 12 and
                                    // class_type 3 yields a model carrying 12 and 3. Other
                                    // sections are added unchanged.
                                    if(TextUtils.equals(mainSearchResponseData.getTitle(),"periodicalArr")){
                                        ArrayList<MedPeriodicalInfoModel> modelArrayList = new ArrayList<>();
                                        for (ISearchCommonResponseData model : mainSearchResponseData.getContent().getDataList()) {
                                            model.getPeriodical_info().setPipe_id(model.getPipe_id());
                                            model.getPeriodical_info().setClass_type(model.getClass_type());
                                            modelArrayList.add(model.getPeriodical_info());
                                        }
                                        mainSearchResponseData.getContent().setPeriodicalList(modelArrayList);
                                        mSearchData.add(mainSearchResponseData);
                                    }else{
                                        mSearchData.add(mainSearchResponseData);
                                    }

                                }
                            } else if (mPage == 1) {
                                mSearchData.clear();
                            }
                            // Reached even when the data list fails checkList. In that case
                            // page 1 shows an empty result list.
                            mAdapter.setData(mSearchData, mSearchWord);
                        }
                    }
                }
            });
            // Queued like requestData; results arrive in the callback above.
            HttpUtil.addRequest(request);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_yuyin_button:
                onYuYinClick();
                break;
            case R.id.iv_finish:
                finish();
                break;
            default:
        }
    }
    @Override
    protected void onPause() {
        // Hides the keyboard whenever the screen leaves the foreground, including when the WenXian
        // screen opens.
        KeyBoardUtil.closeKeybord(mEvSearchBar, this);
        super.onPause();
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
    }

    /**
     * On API 22 and above the RECORD_AUDIO check goes through AndPermission. Request code 100
     * links a grant to getPermissionGroupSuccess.
     */
    public void onYuYinClick() {
        // Below API 22 speech input starts directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            AndPermission.with(this).permission(Manifest.permission.RECORD_AUDIO).requestCode(100).callback(this).send();
        } else {
            initSpeech(this);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // AndPermission takes the result in its own screen and calls the annotated method through callback(this).
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @PermissionYes(100)
    private void getPermissionGroupSuccess() {
        initSpeech(this);
    }
    public void initSpeech(Context context) {
        // A new dialog and a new buffer are made on each call, so text from an earlier recognition
        // never carries over. The parameters ask for Chinese with a Mandarin accent.
        RecognizerDialog mDialog = new RecognizerDialog(context, null);
        final StringBuilder voiceText = new StringBuilder();
        mDialog.setParameter("language", "zh_cn");
        mDialog.setParameter("accent", "mandarin");
        mDialog.setListener(new RecognizerDialogListener() {
            @Override
            public void onResult(RecognizerResult recognizerResult, boolean isLast) {
                // Non-final fragments are collected; the final callback (its chunk is ignored)
                // starts a search with the whole phrase.
                if (!isLast) {
                    voiceText.append(parseVoice(recognizerResult.getResultString()));
                } else {
                    String mSearchWord = voiceText.toString();
                    if (!TextUtils.isEmpty(mSearchWord)) {
                        doSearch(mSearchWord);
                    }
                }
            }

            @Override
            public void onError(SpeechError speechError) {
                // Only error code 20006 produces a message; all other errors close silently.
                if (speechError.getErrorCode() == 20006) {
                    new ToastView("请检查是否开启录音权限").show();
                }
            }
        });
        mDialog.show();
    }

    /**
     * The result JSON holds a ws array. The first cw candidate's w of each entry is appended, and
     * other candidates are ignored. For example, ws [{cw:[{w:"a"}]},{cw:[{w:"b"}]}] returns "ab".
     */
    public String parseVoice(String resultString) {
        Gson gson = new Gson();
        Voice voiceBean = gson.fromJson(resultString, Voice.class);

        StringBuffer sb = new StringBuffer();
        ArrayList<Voice.WSBean> ws = voiceBean.ws;
        for (Voice.WSBean wsBean : ws) {
            String word = wsBean.cw.get(0).w;
            sb.append(word);
        }
        return sb.toString();
    }

    /**
     * Gson target for parseVoice; the field names ws, cw and w must match the recognizer's JSON
     * keys.
     */
    public class Voice {

        public ArrayList<WSBean> ws;

        public class CWBean {

            public String w;
        }

        public class WSBean {

            public ArrayList<CWBean> cw;
        }
    }
}
