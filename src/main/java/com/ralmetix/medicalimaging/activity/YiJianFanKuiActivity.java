/*
 * Shows a list of help entries loaded from the path in the launching intent's "url" extra.
 * onCreate builds the list and its adapter, then reads the path and sends an empty JSON request.
 * The response list goes to the adapter with a detail path chosen from the request path. A close
 * button ends the screen with the slide animation used on entry.
 */
package com.ralmetix.medicalimaging.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.base.BaseActivity;
import com.ralmetix.medicalimaging.adapter.AllHelpCommonAdapter;
import com.ralmetix.medicalimaging.bean.isearch.ISearchCommonResponse;
import com.ralmetix.medicalimaging.bean.isearch.ISearchCommonResponseData;
import com.ralmetix.medicalimaging.utils.ISearchUtil;

import java.util.List;

import org.json.JSONObject;

public class YiJianFanKuiActivity extends BaseActivity {
    private String mUrl;
    private AllHelpCommonAdapter mAllHelpCommonAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yijian_fankui);
        initView();
        //界面进入动画
        overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
        dismissPd();
        mUrl = getIntent().getStringExtra("url");
        // Must run after mUrl is set, since the request and the response branch both read it.
        requestData();
    }

    /**
     * 初始化界面数据
     */
    private void initView() {
        View viewById = findViewById(R.id.iv_finish);
        // Clicks on this view arrive in onClick below, which closes the screen.
        viewById.setOnClickListener(this);
        ListView lv_help_list = (ListView) findViewById(R.id.lv_help_list);
        mAllHelpCommonAdapter = new AllHelpCommonAdapter(this);
        lv_help_list.setAdapter(mAllHelpCommonAdapter);
    }


    /**
     * 请求数据
     */
    private void requestData() {
        // The request carries no parameters; only the path selects what is returned.
        final JSONObject jsonObject = new JSONObject();
        ISearchUtil.commonRequest(jsonObject, mUrl, new ISearchUtil.CommonResponseListener() {
                    @Override
                    public void onResponse(ISearchCommonResponse iSearchCommonResponse) {
                        List<ISearchCommonResponseData> list = iSearchCommonResponse.getList();
                        // A null or empty list leaves the adapter's current contents unchanged.
                        if (list != null && list.size() > 0) {
                            // TextUtils.equals is null-safe, so a missing "url" extra falls to the
                            // else branch.
                            if (TextUtils.equals("/answer/getFAQList", mUrl)) {
                                mAllHelpCommonAdapter.setData(list, "/answer/getFAQInfo");
                            } else {
                                mAllHelpCommonAdapter.setData(list, "/answer/getFeedbackInfo   ");
                            }
                        }
                    }

                    @Override
                    public void onError(String text) {

                    }
                }
        );
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_finish:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish() so the transition applies to this closing.
        overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
    }

}
