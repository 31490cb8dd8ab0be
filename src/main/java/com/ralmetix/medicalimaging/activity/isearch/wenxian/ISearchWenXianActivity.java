/*
 * Shows literature search results for one search word as up to four web-page tabs. onCreate reads
 * the word from the launch intent and posts it to the literature endpoint through ISearchUtil,
 * with this activity as the callback. onResponse turns each collected result into a web-view
 * fragment whose arguments carry the URL, a script and fixed codes, then hands fragments and
 * titles to the tabbed pager. The full result list also goes to the tab dialog that the select-all
 * icon opens. Errors only hide the progress bar.
 */
package com.ralmetix.medicalimaging.activity.isearch.wenxian;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.base.BaseActivity;
import com.ralmetix.medicalimaging.bean.isearch.ISearchCommonResponse;
import com.ralmetix.medicalimaging.bean.isearch.ISearchCommonResponseData;
import com.ralmetix.medicalimaging.customerview.ISearchTopTabDialogView;
import com.ralmetix.medicalimaging.customerview.isearch.ISearchTopTabWithArrowPagerView;
import com.ralmetix.medicalimaging.fragment.isearch.ISearchCommonWebViewFragment;
import com.ralmetix.medicalimaging.utils.ISearchUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ISearchWenXianActivity extends BaseActivity implements ISearchUtil.CommonResponseListener {

    private String mSearchWord;
    private ProgressBar mPbLoadingBar;

    private ArrayList<Fragment> mFragments;
    private ISearchTopTabDialogView mISearchTopTabDialogView;

    /**
     * Starts the screen; the word travels under the "searchWord" extra, the same key getIntents
     * reads back, so both must change together.
     */
    public static void launch(Context context, String searchWord) {
        Intent intent = new Intent(context, ISearchWenXianActivity.class);
        intent.putExtra("searchWord", searchWord);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_isearch_wenxian);
        initView();
        overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
        dismissPd();
        // getIntents must run before requestData, since the request body is built from
        // mSearchWord; initView runs first so the progress bar and dialog exist before any
        // callback arrives.
        getIntents();

        requestData();
    }

    private void getIntents() {

        Intent intent = getIntent();
        mSearchWord = intent.getStringExtra("searchWord");
    }

    private void initView() {
        mPbLoadingBar = (ProgressBar) findViewById(R.id.pb_loading_bar);

        findViewById(R.id.iv_select_all).setOnClickListener(this);

        mISearchTopTabDialogView = new ISearchTopTabDialogView(this,R.style.BottomDialogStyle);
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.iv_select_all:
                showDialog();
                break;
            default:
                break;
        }
    }

    private void showDialog() {
        mISearchTopTabDialogView.show();
    }

    public void requestData() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("searchWord", mSearchWord);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The answer comes back to this object through onResponse or onError.
        ISearchUtil.commonRequest(jsonObject, "/Isearch/getUserLiterature", this);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
    }

    @Override
    public void onResponse(ISearchCommonResponse iSearchCommonResponse) {
        // The loading bar is hidden before the empty check, so it disappears even when no tabs are
        // built.
        mPbLoadingBar.setVisibility(View.GONE);
        List<ISearchCommonResponseData> data_list = iSearchCommonResponse.getData_list();
        if(data_list == null || data_list.size() <= 0){
            return;
        }

        mISearchTopTabDialogView.setData(data_list,this);

        mFragments = new ArrayList<Fragment>();
        final ArrayList<String> strings = new ArrayList<String>();
        for (int i = 0; i < data_list.size(); i++) {

            ISearchCommonResponseData iSearchCommonResponseData = data_list.get(i);
            if(iSearchCommonResponseData == null){
                continue;
            }

            // Only results whose is_collected flag is exactly "1" become tabs; TextUtils.equals
            // treats a null flag as not collected.
            if(TextUtils.equals("1",iSearchCommonResponseData.getIs_collected())){
                ISearchCommonWebViewFragment iSearchCommonWebViewFragment = new ISearchCommonWebViewFragment();

                Bundle bundle = new Bundle();
                bundle.putString(ISearchCommonWebViewFragment.WEBURL, iSearchCommonResponseData.getUrl());
                // Results whose URL contains one particular host get a fixed page script instead
                // of the one the server sent.
                if(iSearchCommonResponseData.getUrl().contains("http://www.oalib.com")){
                    bundle.putString(ISearchCommonWebViewFragment.JS, "document.getElementsByClassName('resetHref')[0].children[0].href");
                }else{
                    bundle.putString(ISearchCommonWebViewFragment.JS, iSearchCommonResponseData.getJs());
                }

                bundle.putString(ISearchCommonWebViewFragment.URL_ID, iSearchCommonResponseData.getUrl_id());
                bundle.putString(ISearchCommonWebViewFragment.URL_PREFIX, iSearchCommonResponseData.getUrl_prefix());
                // The same class and module codes are handed to every fragment this screen
                // creates.
                bundle.putString(ISearchCommonWebViewFragment.CLASS_TYPE, "42");
                bundle.putString(ISearchCommonWebViewFragment.MODULE_TYPE, "7");

                iSearchCommonWebViewFragment.setArguments(bundle);
                // At most four tabs are shown
                if(mFragments.size() >= 4){
                    break;
                } else{
                    mFragments.add(iSearchCommonWebViewFragment);
                    strings.add(iSearchCommonResponseData.getShow_name());
                }
            }
        }

        final ISearchTopTabWithArrowPagerView iSearchTopTabWithArrowPagerView = (ISearchTopTabWithArrowPagerView) findViewById(R.id.itv_content_container);
        // Fragments and titles are appended in step, so tab i shows fragment i under that result's
        // show_name.
        iSearchTopTabWithArrowPagerView.setData(getSupportFragmentManager(), mFragments, strings);

        // The pager's finish event closes this activity through the overridden finish, which also
        // plays the exit transition.
        iSearchTopTabWithArrowPagerView.setOnFinishListener(new ISearchTopTabWithArrowPagerView.OnFinishListener() {
            @Override
            public void onFinishThis() {
                finish();
            }
        });
    }

    @Override
    public void onError(String tips) {
        mPbLoadingBar.setVisibility(View.GONE);
    }
}
