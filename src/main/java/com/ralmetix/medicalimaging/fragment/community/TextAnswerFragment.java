/*
 * Drives the text-question form. It inflates the layout, wires the category and label pickers,
 * suggests existing keywords while the title is typed, restores a saved draft, and finally builds
 * and submits the post. After the activity is created, initView registers the category broadcast
 * receiver, starts fetching category data and sets up suggestions. A second later restoreData
 * reads the type 4 draft on a background thread, fills the fields and calls draft() to start
 * saving. The lazily built CategoryDialog is shared by the click handler, publicData, the receiver
 * and both draft methods, and onDestroyView undoes the receiver, the pending restore and draft
 * saving.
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

import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：文字版提问
 */
public class TextAnswerFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Request code passed to the label picker; onActivityResult acts only on results that carry
     * this code together with RESULT_OK.
     */
    private final int REQUEST_SELECT_LABEL_CODE = 1004;

    private EditText etTitle;
    private EditText etContent;
    private RelativeLayout rl_category;
    private RelativeLayout mRlLabel;
    private ImageView ivTag;
    private TextView tvTag;
    private ImageView iv_category;
    private TextView tv_category_content;
    private CategoryDialog categoryDialog;
    private View rootView;
    /**
     * Draft row loaded on the background thread in restoreData; the UI runnables later read its
     * category text and label text from this field.
     */
    CaseDraft caseDraft;
    private TextAnswerInter textAnswerInter;
    private RelativeLayout mRlLianxiangRoot;
    private ListViewForScrollView mLvLianxiang;
    private AnswerVoteLianxiangAdapter mAnswerVoteLianxiangAdapter;
    /**
     * Kept in a field so onDestroyView can remove it if the view goes away before the one-second
     * delay ends.
     */
    private Runnable restoreRunnable;

    public static TextAnswerFragment newInstance() {
        TextAnswerFragment fragment = new TextAnswerFragment();
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_text_answer, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        //延时恢复草稿
        restoreRunnable = new Runnable() {
            @Override
            public void run() {
                restoreData();
            }
        };
        // Posting on etTitle runs the restore on the main thread 1000 ms later, after initView has
        // already started the category request, so categoryDialog may exist by the time the
        // draft's category ids are applied.
        etTitle.postDelayed(restoreRunnable,1000);
    }
    /**
     * 初始化
     */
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

        // Handles the actual posting and the label-picker result for this form.
        textAnswerInter = new TextAnswerInterImpl();

        // The receiver is registered before any category data is requested, and it is unregistered
        // again in onDestroyView.
        initFilter();
        // This first request only creates categoryDialog; it does not show it.
        requestFenLeiData();
        initLianXiang();
    }

    private void initLianXiang() {
        mLvLianxiang = (ListViewForScrollView) rootView.findViewById(R.id.lv_lianxiang);
        mRlLianxiangRoot = (RelativeLayout) rootView.findViewById(R.id.rl_lianxiang_root);
        // The close button hides the suggestion box without clearing the title, so the next title
        // change can show it again.
        rootView.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRlLianxiangRoot.setVisibility(View.GONE);
            }
        });
        mAnswerVoteLianxiangAdapter = new AnswerVoteLianxiangAdapter(getActivity());
        mLvLianxiang.setAdapter(mAnswerVoteLianxiangAdapter);
        etTitle.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each non-empty change sends one keyword request with the whole current title, so
                // typing "abc" sends three requests: for "a", "ab" and "abc".
                if(!TextUtils.isEmpty(s)){
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("keyword",s);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    ISearchUtil.commonRequest(jsonObject, "/forum/post/getKeyWordIndex", new ISearchUtil.CommonResponseListener() {
                        @Override
                        public void onResponse(ISearchCommonResponse iSearchCommonResponse) {
                            List<ISearchCommonResponseData> keywordList = iSearchCommonResponse.getKeywordList();
                            // The title is checked again when the response arrives, so a reply
                            // that lands after the title was cleared does not reopen the box; an
                            // empty or missing list leaves the box as it was.
                            if(keywordList != null && keywordList.size() >0 && !TextUtils.isEmpty(etTitle.getText())){
                                mRlLianxiangRoot.setVisibility(View.VISIBLE);
                                mAnswerVoteLianxiangAdapter.setData(keywordList);
                            }
                        }

                        // Errors leave the suggestion box unchanged.
                        @Override
                        public void onError(String tips) {

                        }
                    });
                }else{
                    // Clearing the title hides the suggestions at once.
                    mRlLianxiangRoot.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // The keyboard is closed when the list's scroll state changes.
        mLvLianxiang.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Every scroll-state change of the suggestion list, including the start of a drag,
                // closes the keyboard opened for the title.
                KeyBoardUtil.closeKeybord(etTitle,getActivity());
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_category://选择科目分类标签
                // With no dialog yet, or with one already showing, the tap only asks for category
                // data. requestFenLeiData builds the dialog but never shows it, so a first tap
                // made before the data arrived needs a second tap to open the picker.
                if (categoryDialog == null || categoryDialog.isShowing()) {
                    requestFenLeiData();
                    return;
                } else {
                    categoryDialog.show();
                }
                break;
            case R.id.rl_label://选择标签
                // The label icon is reset to its unselected image before the picker opens;
                // onActivityResult later hands the result to textAnswerInter together with this
                // icon.
                ivTag.setImageResource(R.drawable.icon_addlabel_n);
                JumpUtil.jumpTagActivity(getActivity(), REQUEST_SELECT_LABEL_CODE, null);
                break;
        }
    }

    /**
     * 发布帖子
     */
    public void publicData() {

        // Checks run in a fixed order and stop at the first failure: title, content, category data
        // loaded, a category chosen, and category count within the limit; only then is the post
        // sent. Text is trimmed, so input made only of whitespace counts as empty.
        if (TextUtils.isEmpty(etTitle.getText().toString().trim())) {
            new ToastView("请输入提问主题").showCenter();
        } else if (TextUtils.isEmpty(etContent.getText().toString().trim())) {
            new ToastView("请输入提问内容").showCenter();
        } else if (categoryDialog == null) {
            // Category data has not arrived yet, so it is fetched and the method returns without a
            // message; a later publish attempt goes on once the dialog exists.
            requestFenLeiData();
        } else if (categoryDialog.getAddData() == null) {

            // No category has been chosen yet, so the picker is opened instead of posting.
            categoryDialog.show();

        } else if (categoryDialog.isFenleiCountOut()) {//分类数是否超出限制

            ToastView view = new ToastView(App.getContext().getString(
                    R.string.feilei_count_limit_answer_tip));
            view.showCenter();

        } else {

            // Type 4 is the same value restoreData uses when looking up the saved draft.
            PostsBean.Builder builder = new PostsBean.Builder(4);
            // tvTag's tag is read back as a String[]; restoreData stores the draft's label ids
            // there.
            PostsBean postsBean = builder.subject(etTitle.getText().toString().trim())
                    .message(etContent.getText().toString().trim())
                    .category(categoryDialog == null ? null : categoryDialog.getAddData())
                    .tagIds((String[]) tvTag.getTag()).build();
            textAnswerInter.post(postsBean, getActivity());
            UMUtil.onEvent("CommuPostQues");
        }

    }

    /**
     * 选择标签回调
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with other request codes, or cancelled picks, are passed only to the superclass.
        if (requestCode == REQUEST_SELECT_LABEL_CODE && resultCode == Activity.RESULT_OK) {
            textAnswerInter.onActivityResultForTag(data, tvTag, ivTag);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (receiver != null) {
            LocalBroadcastManager.getInstance(App.getContext()).unregisterReceiver(receiver);
        }
        // Removing the pending runnable stops restoreData from starting after the view is gone; a
        // restore thread that has already started is not stopped.
        etTitle.removeCallbacks(restoreRunnable);
        // Stops the draft saving begun by draft().
        DraftUtil.cancel();
    }

    /**
     * 分类选择变化的广播接收器
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.equals(action, Constants.CATEGORY_NOTIFY)) {
                // On each CATEGORY_NOTIFY broadcast, the category icon and text are refreshed from
                // the department name held by categoryDialog.
                PostsUtils.setCategoryData(categoryDialog.getDepartmentName(), iv_category, tv_category_content);
            }
        }
    };

    /**
     * 初始化广播和意图过滤器
     */
    private void initFilter() {
        //监听分类选择的通知
        IntentFilter filter = new IntentFilter();
        filter.addAction(Constants.CATEGORY_NOTIFY);
        // The application context is used for both register and unregister, so both calls reach
        // the same LocalBroadcastManager.
        LocalBroadcastManager.getInstance(App.getContext()).registerReceiver(receiver, filter);
    }

    /**
     * 请求分类数据并创建分类对话框
     */
    private void requestFenLeiData() {
        FeiLeiDataUtil.getFeiLeiData(new FenLeiInterface() {
            @Override
            public void onRespose(FenLeiResponse response) {
                // The dialog is built only once; later responses, from repeat taps or publish
                // attempts, are dropped, so the existing dialog and its selections are kept.
                if (categoryDialog == null) {
                    categoryDialog = new CategoryDialog(getActivity(), response, "");
                    categoryDialog.setTag(true);
                    categoryDialog.setType((byte) 1);
                }
            }
        });
    }

    /**
     * 草稿的储存
     */
    private void draft() {
        //草稿
        DraftUtil.draft(new DraftBeginCallback() {
            @Override
            public void begin(DraftBeanCallback beanCallback) {
                // Builds a snapshot of the current form each time the draft mechanism calls begin,
                // then hands it to beanCallback.save.
                PostsBean.Builder builder = new PostsBean.Builder(4);
                JSONArray categoryData = null;
                // Category ids prefer the user's current selection and fall back to ids restored
                // from the draft. With no dialog yet, the snapshot has no category ids, although
                // categoryText still copies the visible category label.
                if (categoryDialog != null) {
                    categoryData = categoryDialog.getAddData();
                    if (categoryData == null) {
                        categoryData = categoryDialog.getDraftData();
                    }
                }
                PostsBean postsBean = builder.subject(etTitle.getText().toString().trim())
                        .message(etContent.getText().toString().trim())
                        .category(categoryData)
                        .categoryText(tv_category_content.getText().toString().trim())
                        .tagIds((String[]) tvTag.getTag())
                        .tagsText(tvTag.getText().toString().trim())
                        .build();
                beanCallback.save(postsBean);
            }
        });
    }

    /**
     * 如果已经保存过草稿，则恢复草稿
     */
    private void restoreData() {
        final Activity activity = getActivity();
        // The database query runs off the main thread; every view change is posted back with
        // runOnUiThread, using the activity captured before the thread started.
        new Thread() {
            @Override
            public void run() {
                L.e("currentThread-2 " + Thread.currentThread().getName());
                // Takes a single draft row whose type is 4, the same type used when building
                // text-question posts.
                caseDraft = new Select().from(CaseDraft.class).where("type = ? ", (byte) 4).executeSingle();
                if (caseDraft == null) {//一次都未保存过草稿
                    // Without a stored draft nothing is filled in, and saving starts straight
                    // away.
                    draft();
                } else {
                    final String subject = caseDraft.getSubject();
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!TextUtils.isEmpty(subject)) {
                                etTitle.setText(subject);
                            }
                        }
                    });
                    final String message = caseDraft.getMessage();
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!TextUtils.isEmpty(message)) {
                                etContent.setText(message);
                            }
                        }
                    });
                    // Category ids are stored joined by ";", so "12;15" becomes the list ["12",
                    // "15"], which is given to the dialog as draft selections.
                    final String categoryId = caseDraft.getCategory();
                    if (!TextUtils.isEmpty(categoryId)) {
                        if (categoryDialog != null) {
                            String[] categoryIds = categoryId.split(";");
                            categoryDialog.setDraftData(Arrays.asList(categoryIds));
                        } else {
                            // When the dialog does not exist yet, a fresh category request builds
                            // it and applies the draft ids in its callback, so the ids are not
                            // dropped.
                            FeiLeiDataUtil.getFeiLeiData(new FenLeiInterface() {
                                @Override
                                public void onRespose(FenLeiResponse response) {
                                    if (categoryDialog == null) {
                                        categoryDialog = new CategoryDialog(getActivity(), response, "");
                                        categoryDialog.setTag(true);
                                        categoryDialog.setType((byte) 1);
                                    }
                                    String[] categoryIds = categoryId.split(";");
                                    categoryDialog.setDraftData(Arrays.asList(categoryIds));
                                }
                            });
                        }
                        // The category icon and text are shown at once from the draft's stored
                        // text, even before the dialog has taken the ids.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                iv_category.setImageResource(R.drawable.icon_cateory_selected);
                                tv_category_content.setText(caseDraft.getCategoryText());
                            }
                        });
                    }
                    String caseLabel = caseDraft.getLabel();
                    if (!TextUtils.isEmpty(caseLabel)) {
                        //带有“[]”，需要去掉
                        String substring = caseLabel.substring(1, caseLabel.length() - 1);
                        // The stored label is a bracketed list: "[3, 7]" loses its first and last
                        // characters to give "3, 7", which splits on ", " into ["3", "7"].
                        // publicData and draft later read this array back from tvTag as tag ids.
                        String[] split = substring.split(", ");
                        tvTag.setTag(split);
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ivTag.setImageResource(R.drawable.icon_addlabel_p);
                                tvTag.setText(caseDraft.getLabelText());
                            }
                        });
                    }

                    // Draft saving starts after the restored values have been queued for display.
                    draft();
                }
            }
        }.start();

    }
}
