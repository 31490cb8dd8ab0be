/*
 * Drives a form for composing a vote post: a subject, an optional body, up to six option fields, a
 * category chosen in a CategoryDialog and labels picked in another screen. Typing in the subject
 * queries a keyword endpoint and shows the matches in a suggestion panel. About a second after the
 * views are bound, a saved CaseDraft of type 5 is read on a background thread to refill the form.
 * Then draft() hands DraftUtil a callback that rebuilds a PostsBean from the current fields.
 * publicData() validates the form and sends a VotesBean through TextAnswerInter, and onDestroyView
 * unregisters the category receiver, drops a pending restore and calls DraftUtil.cancel().
 */
package com.ralmetix.medicalimaging.fragment.community;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.adapter.AnswerVoteLianxiangAdapter;
import com.ralmetix.medicalimaging.app.App;
import com.ralmetix.medicalimaging.bean.FenLeiResponse;
import com.ralmetix.medicalimaging.bean.forum.PostsBean;
import com.ralmetix.medicalimaging.bean.forum.VotesBean;
import com.ralmetix.medicalimaging.bean.isearch.ISearchCommonResponse;
import com.ralmetix.medicalimaging.bean.isearch.ISearchCommonResponseData;
import com.ralmetix.medicalimaging.db.draft.CaseDraft;
import com.ralmetix.medicalimaging.fragment.base.BaseFragment;
import com.ralmetix.medicalimaging.inter.DraftBeanCallback;
import com.ralmetix.medicalimaging.inter.DraftBeginCallback;
import com.ralmetix.medicalimaging.inter.FenLeiInterface;
import com.ralmetix.medicalimaging.inter.TextAnswerInter;
import com.ralmetix.medicalimaging.inter.impl.TextAnswerInterImpl;
import com.ralmetix.medicalimaging.utils.CategoryDialog;
import com.ralmetix.medicalimaging.utils.Constants;
import com.ralmetix.medicalimaging.utils.ISearchUtil;
import com.ralmetix.medicalimaging.utils.KeyBoardUtil;
import com.ralmetix.medicalimaging.utils.L;
import com.ralmetix.medicalimaging.utils.UMUtil;
import com.ralmetix.medicalimaging.utils.controller.FeiLeiDataUtil;
import com.ralmetix.medicalimaging.utils.controller.JumpUtil;
import com.ralmetix.medicalimaging.utils.posting.DraftUtil;
import com.ralmetix.medicalimaging.utils.posting.PostsUtils;
import com.ralmetix.medicalimaging.widget.ListViewForScrollView;
import com.ralmetix.medicalimaging.widget.ToastView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles clicks for the category and label rows. publicData() is public and is not called within
 * this class, so submission is triggered from outside.
 */
public class TextVoteFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Request code for the label picker opened from the label row; onActivityResult only handles
     * results that carry this code together with RESULT_OK.
     */
    private final int REQUEST_SELECT_LABEL_CODE = 1004;
    /**
     * Built once, in the first category fetch callback that finds it null; later fetches leave an
     * existing dialog untouched. onClick, publicData, restoreData and draft() each branch on
     * whether it is still null.
     */
    private CategoryDialog categoryDialog;
    private View rootView;
    private EditText etTitle;
    private EditText etContent;
    private ImageView iv_category;
    private TextView tv_category_content;
    private RelativeLayout rl_category;
    private RelativeLayout mRlLabel;
    private EditText etOption1;
    private EditText etOption2;
    private EditText etOption3;
    private EditText etOption4;
    private EditText etOption5;
    private EditText etOption6;
    private ImageView ivTag;
    private TextView tvTag;
    /**
     * Reused buffer for the non-empty option texts; fillOptionsData clears and refills it before
     * every submit check.
     */
    private final List<String> options = new ArrayList<>();
    private TextAnswerInter textAnswerInter;
    /**
     * One builder kept for the fragment's lifetime, so each submit calls the same setters on this
     * instance again before build().
     */
    private final VotesBean.Builder builder = new VotesBean.Builder();
    /**
     * Listens on the local broadcast bus for CATEGORY_NOTIFY and copies the dialog's department
     * name into the category row. It is registered in initFilter and unregistered in
     * onDestroyView.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if(TextUtils.equals(action, Constants.CATEGORY_NOTIFY)){
                PostsUtils.setCategoryData(categoryDialog.getDepartmentName(), iv_category, tv_category_content);
            }
        }
    };

    /**
     * Takes no arguments; all state comes from the layout and the saved draft.
     */
    public static TextVoteFragment newInstance() {
        final TextVoteFragment fragment = new TextVoteFragment();
        return fragment;
    }


    @Nullable @Override public View onCreateView(final LayoutInflater inflater, @Nullable final ViewGroup container,
                                                 @Nullable final Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_text_vote, container, false);
        return rootView;
    }

    @Override public void onActivityCreated(@Nullable final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must run before the restore is posted, because the restore reads and writes the views
        // bound here.
        initView();
        etTitle.postDelayed(restoreRunnable, 1000);
    }

    /**
     * Held in a field so onDestroyView can remove this exact instance. If the view is destroyed
     * within the 1000 ms delay, no draft is read and draft() is never started.
     */
    private final Runnable restoreRunnable = new Runnable() {
        @Override
        public void run() {
            restoreData();
        }
    };

    private void initView() {
        etTitle = (EditText) rootView.findViewById(R.id.et_title);
        etContent = (EditText) rootView.findViewById(R.id.et_content);
        mRlLabel = (RelativeLayout) rootView.findViewById(R.id.rl_label);
        mRlLabel.setOnClickListener(this);
        ivTag = (ImageView) rootView.findViewById(R.id.iv_label);
        tvTag = (TextView) rootView.findViewById(R.id.tv_label_content);

        rl_category = (RelativeLayout) rootView.findViewById(R.id.rl_category);
        rl_category.setOnClickListener(this);

        iv_category = (ImageView) rootView.findViewById(R.id.iv_category);
        tv_category_content = (TextView) rootView.findViewById(R.id.tv_category_content);

        etOption1 = (EditText) rootView.findViewById(R.id.et_option1);
        etOption2 = (EditText) rootView.findViewById(R.id.et_option2);
        etOption3 = (EditText) rootView.findViewById(R.id.et_option3);
        etOption4 = (EditText) rootView.findViewById(R.id.et_option4);
        etOption5 = (EditText) rootView.findViewById(R.id.et_option5);
        etOption6 = (EditText) rootView.findViewById(R.id.et_option6);


        textAnswerInter = new TextAnswerInterImpl();


        initFilter();
        // Starts the category fetch at once. categoryDialog stays null until the callback runs,
        // and onClick and publicData both react to that by fetching again.
        requestFenLeiData();

        initLianXiang();
    }

    /**
     * Wires the subject field to a keyword lookup whose results fill the suggestion list. The
     * close icon only hides the panel and leaves the adapter data in place.
     */
    private void initLianXiang(){
        mLvLianxiang = (ListViewForScrollView) rootView.findViewById(R.id.lv_lianxiang);
        mAnswerVoteLianxiangAdapter = new AnswerVoteLianxiangAdapter(getActivity());
        mRlLianxiangRoot = (RelativeLayout) rootView.findViewById(R.id.rl_lianxiang_root);
        rootView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRlLianxiangRoot.setVisibility(View.GONE);
            }
        });
        mLvLianxiang.setAdapter(mAnswerVoteLianxiangAdapter);

        etTitle.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each non-empty change sends a request with the current text as the keyword. An
                // empty subject hides the panel instead.
                if (!TextUtils.isEmpty(s)) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("keyword", s);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    ISearchUtil.commonRequest(jsonObject, "/forum/post/getKeyWordIndex", new ISearchUtil.CommonResponseListener() {
                        @Override
                        public void onResponse(final ISearchCommonResponse iSearchCommonResponse) {
                            List<ISearchCommonResponseData> keywordList = iSearchCommonResponse.getKeywordList();
                            // The panel opens only for a non-empty list, and only if the subject
                            // is still non-empty when the reply arrives, so a late reply does not
                            // reopen it after the field was cleared. An empty list leaves the
                            // panel as it was.
                            if(keywordList != null && keywordList.size() > 0 && !TextUtils.isEmpty(etTitle.getText())){
                                mRlLianxiangRoot.setVisibility(View.VISIBLE);
                                mAnswerVoteLianxiangAdapter.setData(keywordList);
                            }
                        }

                        // Errors are ignored and the panel keeps its previous state.
                        @Override
                        public void onError(String tips) {

                        }
                    });
                } else {
                    mRlLianxiangRoot.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // A scroll of the suggestion list by the user closes the title keyboard; the callbacks
        // fired while it is laid out do not.
        mLvLianxiang.setOnScrollListener(new AbsListView.OnScrollListener() {
            // Starts idle, so onScroll calls made before any state change leave the keyboard open.
            private int currentScrollState = SCROLL_STATE_IDLE;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                currentScrollState = scrollState;
                // Every state change, including the return to idle, closes the keyboard.
                KeyBoardUtil.closeKeybord(etTitle, getActivity());
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (currentScrollState != SCROLL_STATE_IDLE) {
                    KeyBoardUtil.closeKeybord(etTitle, getActivity());
                }
            }
        });
    }

    /**
     * Assigned in initLianXiang, so they are null until initView has run.
     */
    private ListViewForScrollView mLvLianxiang;
    private AnswerVoteLianxiangAdapter mAnswerVoteLianxiangAdapter;
    private RelativeLayout mRlLianxiangRoot;

    @Override public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.rl_category:
                // An existing, hidden dialog is shown. When it is null, the fetch creates it
                // without showing it, so a second tap is needed. When it is already showing, the
                // fetch result is dropped because the dialog is not null.
                if (categoryDialog != null && !categoryDialog.isShowing()){
                    categoryDialog.show();
                } else {
                    requestFenLeiData();
                }
                break;
            case R.id.rl_label:
                // The label icon is reset to its normal state before the picker opens.
                // onActivityResultForTag is given the views to update when a result comes back.
                ivTag.setImageResource(R.drawable.icon_addlabel_n);
                JumpUtil.jumpTagActivity(getActivity(), REQUEST_SELECT_LABEL_CODE, null);
                break;
        }
    }

    /**
     * Checks run in a fixed order, and each failure stops the submit: subject, option count,
     * dialog presence, a selection in the dialog, then the category limit. A missing dialog
     * triggers a silent fetch and an empty selection opens the dialog, so the user must submit
     * again after choosing.
     */
    public void publicData() {
        // Must come first because the option-count check reads the refilled list.
        fillOptionsData();

        // The text is trimmed, so a subject of only spaces counts as empty.
        if(TextUtils.isEmpty(etTitle.getText().toString().trim())){
            new ToastView("请输入投票主题").showCenter();
        }else if(options.size() < 2){
            new ToastView("请至少填写两个选项").showCenter();
        }else if(categoryDialog == null){
            requestFenLeiData();
        }else if(categoryDialog.getAddData() == null){
            categoryDialog.show();
        } else if (categoryDialog.isFenleiCountOut()) {
            final ToastView view = new ToastView(App.getContext().getString(R.string.feilei_count_limit_answer_tip));
            view.showCenter();
        } else {
            // categoryDialog is non-null on this branch, so category always receives getAddData().
            // tagIds reads the String[] stored as tvTag's tag, which is null until something sets
            // it.
            final VotesBean bean = builder
                    .subject(etTitle.getText().toString().trim())
                    .attachment(etContent.getText().toString().trim())
                    .category(categoryDialog == null ? null : categoryDialog.getAddData())
                    .tagIds((String[]) tvTag.getTag()).vote_options(options)
                    .build();
            textAnswerInter.postVote(bean, getActivity());
            UMUtil.onEvent("CommuPostVote");
        }
    }

    @Override public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes and cancelled results reach only the superclass.
        if (requestCode == REQUEST_SELECT_LABEL_CODE && resultCode == Activity.RESULT_OK) {
            textAnswerInter.onActivityResultForTag(data, tvTag, ivTag);
        }
    }

    /**
     * Tears down in reverse order of setup: the receiver, the delayed restore, then DraftUtil,
     * which draft() started.
     */
    @Override public void onDestroyView() {
        super.onDestroyView();
        if (receiver != null) {
            LocalBroadcastManager.getInstance(App.getContext()).unregisterReceiver(receiver);
        }
        etTitle.removeCallbacks(restoreRunnable);
        DraftUtil.cancel();
    }

    /**
     * Collects trimmed, non-empty option texts in field order, so gaps close up: option 1 = "A", 2
     * = "  ", 3 = "C" give ["A", "C"]. Unlike draft(), field positions are not kept.
     */
    private void fillOptionsData(){
        options.clear();
        String str = etOption1.getText().toString().trim();
        if(!TextUtils.isEmpty(str)){
            options.add(str);
        }
        str = etOption2.getText().toString().trim();
        if(!TextUtils.isEmpty(str)){
            options.add(str);
        }
        str = etOption3.getText().toString().trim();
        if(!TextUtils.isEmpty(str)){
            options.add(str);
        }
        str = etOption4.getText().toString().trim();
        if(!TextUtils.isEmpty(str)){
            options.add(str);
        }
        str = etOption5.getText().toString().trim();
        if(!TextUtils.isEmpty(str)){
            options.add(str);
        }
        str = etOption6.getText().toString().trim();
        if(!TextUtils.isEmpty(str)){
            options.add(str);
        }
    }

    /**
     * Registers through App.getContext(), the same context onDestroyView uses to unregister.
     */
    private void initFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Constants.CATEGORY_NOTIFY);
        LocalBroadcastManager.getInstance(App.getContext()).registerReceiver(receiver, filter);
    }

    /**
     * 请求分类数据
     */
    private void requestFenLeiData() {
        // Only a response that finds the dialog null builds it; later responses are discarded. On
        // creation the dialog is tagged true and given type 2.
        FeiLeiDataUtil.getFeiLeiData(new FenLeiInterface() {
            @Override
            public void onRespose(FenLeiResponse response) {
                if (categoryDialog == null) {
                    categoryDialog = new CategoryDialog(getActivity(), response, "");
                    categoryDialog.setTag(true);
                    categoryDialog.setType((byte) 2);
                }
            }
        });
    }

    /**
     * Written by the restore thread and then read inside the posted UI runnables, which use this
     * field rather than a local copy.
     */
    CaseDraft caseDraft;
    /**
     * Runs the database read off the main thread and posts view updates with runOnUiThread.
     * draft() is started at the end whether or not a draft was found, unless the activity is
     * already gone.
     */
    private void restoreData() {
        new Thread(){
            public void run() {
                L.e("currentThread-2 " + Thread.currentThread().getName());
                // Takes the single CaseDraft row whose type is 5, the same number draft() passes
                // to PostsBean.Builder.
                caseDraft = new Select().from(CaseDraft.class).where("type = ? ", (byte) 5).executeSingle();
                final Activity activity = getActivity();
                // A detached fragment stops here without starting draft().
                if(activity == null){
                    return;
                }
                if(caseDraft == null){
                    draft();
                    return;
                }
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        etTitle.setText(caseDraft.getSubject());
                        etContent.setText(caseDraft.getMessage());
                    }
                });

                final String options = caseDraft.getOptions();
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The stored string holds ';'-terminated JSON objects, e.g.
                        // {"pos":1,"content":"A"};{"pos":3,"content":"C"};. split drops the
                        // trailing empty piece, leaving two entries that refill fields 1 and 3. An
                        // empty piece in the middle ends the loop, and a piece that is not valid
                        // JSON is skipped.
                        if(TextUtils.isEmpty(options)){
                            return;
                        }
                        String[] opt = options.split(";");
                        for(int i = 0; i < opt.length; i++){
                            final String optionJson = opt[i];
                            if(TextUtils.isEmpty(optionJson)){
                                return;
                            }
                            try {
                                final JSONObject jsonObject = new JSONObject(optionJson);
                                final int pos = jsonObject.optInt("pos");
                                final String content = jsonObject.optString("content");
                                setOptionContent(pos, content);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });

                // Category ids are ';'-separated. With a dialog in hand they are applied directly;
                // otherwise a fetch builds the dialog first and then applies them. The row's icon
                // and text are updated from the draft in both cases.
                final String categoryId = caseDraft.getCategory();
                if(!TextUtils.isEmpty(categoryId)){
                    if(categoryDialog != null){
                        String[] catearray = categoryId.split(";");
                        categoryDialog.setDraftData(Arrays.asList(catearray));
                    } else {
                        FeiLeiDataUtil.getFeiLeiData(new FenLeiInterface() {
                            @Override
                            public void onRespose(FenLeiResponse response) {
                                if (categoryDialog == null) {
                                    categoryDialog = new CategoryDialog(getActivity(), response, "");
                                    categoryDialog.setTag(true);
                                    categoryDialog.setType((byte) 2);
                                }
                                String[] catearray = categoryId.split(";");
                                categoryDialog.setDraftData(Arrays.asList(catearray));
                            }
                        });
                    }
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            iv_category.setImageResource(R.drawable.icon_cateory_selected);
                            tv_category_content.setText(caseDraft.getCategoryText());
                        }
                    });
                }


                final String caseLabel = caseDraft.getLabel();
                if(!TextUtils.isEmpty(caseLabel)){
                    // Drops the first and last characters and splits on ", ", so a label like
                    // "[12, 34]" becomes {"12", "34"}. publicData and draft() later read this
                    // array as the tag ids.
                    tvTag.setTag(caseLabel.substring(1, caseLabel.length() - 1).split(", "));
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ivTag.setImageResource(R.drawable.icon_addlabel_p);
                            tvTag.setText(caseDraft.getLabelText());
                        }
                    });
                }

                draft();
            }
        }.start();
    }

    /**
     * Positions outside 1–6 are ignored, including the 0 that optInt returns when "pos" is
     * missing.
     */
    private void setOptionContent(int pos, String content) {
        switch (pos){
            case 1:
                etOption1.setText(content);
                break;
            case 2:
                etOption2.setText(content);
                break;
            case 3:
                etOption3.setText(content);
                break;
            case 4:
                etOption4.setText(content);
                break;
            case 5:
                etOption5.setText(content);
                break;
            case 6:
                etOption6.setText(content);
                break;
        }
    }

    /**
     * Hands DraftUtil a callback that snapshots the form into a type-5 PostsBean and passes it to
     * beanCallback.save. When begin runs is decided by DraftUtil.
     */
    private void draft() {
        DraftUtil.draft(new DraftBeginCallback() {
            @Override
            public void begin(final DraftBeanCallback beanCallback) {
                final PostsBean.Builder builder = new PostsBean.Builder(5);
                JSONArray jsonArray = null;
                // Prefers the live selection and falls back to the ids restored from the draft. It
                // stays null when no dialog exists yet.
                if(categoryDialog != null){
                    jsonArray = categoryDialog.getAddData();
                    if(jsonArray == null){
                        jsonArray = categoryDialog.getDraftData();
                    }
                }
                // Unlike fillOptionsData, each entry keeps its field number, so restoreData can
                // put a text back in the same field even when earlier fields were blank.
                StringBuilder sb = new StringBuilder();
                try {
                    String str = etOption1.getText().toString().trim();
                    if(!TextUtils.isEmpty(str)){
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("pos", 1);
                        jsonObject.put("content", str);
                        sb.append(jsonObject.toString()).append(";");
                    }

                    str = etOption2.getText().toString().trim();
                    if(!TextUtils.isEmpty(str)){
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("pos", 2);
                        jsonObject.put("content", str);
                        sb.append(jsonObject.toString()).append(";");
                    }

                    str = etOption3.getText().toString().trim();
                    if(!TextUtils.isEmpty(str)){
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("pos", 3);
                        jsonObject.put("content", str);
                        sb.append(jsonObject.toString()).append(";");
                    }

                    str = etOption4.getText().toString().trim();
                    if(!TextUtils.isEmpty(str)){
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("pos", 4);
                        jsonObject.put("content", str);
                        sb.append(jsonObject.toString()).append(";");
                    }

                    str = etOption5.getText().toString().trim();
                    if(!TextUtils.isEmpty(str)){
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("pos", 5);
                        jsonObject.put("content", str);
                        sb.append(jsonObject.toString()).append(";");
                    }

                    str = etOption6.getText().toString().trim();
                    if(!TextUtils.isEmpty(str)){
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("pos", 6);
                        jsonObject.put("content", str);
                        sb.append(jsonObject.toString()).append(";");
                    }

                } catch (JSONException e) {
                    // If a put fails, the remaining options are skipped, but the entries already
                    // appended are still saved.
                    e.printStackTrace();
                }

                // The displayed category and label texts are saved alongside the ids, and
                // restoreData shows them directly in the two rows.
                PostsBean bean = builder.subject(etTitle.getText().toString().trim())
                        .message(etContent.getText().toString().trim())
                        .category(jsonArray)
                        .categoryText(tv_category_content.getText().toString().trim())
                        .tagIds((String[]) tvTag.getTag())
                        .tagsText(tvTag.getText().toString().trim())
                        .options(sb.toString())
                        .build();
                beanCallback.save(bean);
            }
        });
    }
}
