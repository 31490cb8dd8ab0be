/*
 * Shows one FAQ or feedback entry as HTML. onCreate reads list_id, title and url from the Intent,
 * sets the title and configures the web view. It then closes the progress dialog and sends one
 * request through ISearchUtil. requestData sends list_id under the key FAQ_id when url is exactly
 * "/answer/getFAQInfo", and under feedback_id for any other url. The returned content is loaded
 * into the web view, and error tips are shown as a toast.
 */
package com.ralmetix.medicalimaging.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.base.BaseActivity;
import com.ralmetix.medicalimaging.activity.forum.selectedablewebview.CustomActionWebView;
import com.ralmetix.medicalimaging.bean.isearch.ISearchCommonResponse;
import com.ralmetix.medicalimaging.utils.ISearchUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonQuestionActivity extends BaseActivity{
    private String mListId;
    private String mTitle;
    private String mUrl;
    private TextView mTvTitle;
    private CustomActionWebView mCustomActionWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_question);
        mListId = getIntent().getStringExtra("list_id");
        mTitle = getIntent().getStringExtra("title");
        mUrl = getIntent().getStringExtra("url");
        initView();
        // The same animation pair is played again in finish.
        overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
        dismissPd();
        requestData();
    }

    private void requestData() {
        JSONObject jsonObject = new JSONObject();
        try {
            // The url picks the key name. For example, "/answer/getFAQInfo" with list_id "7" sends
            // {"FAQ_id":"7"}.
            if (TextUtils.equals("/answer/getFAQInfo",mUrl)){
                jsonObject.put("FAQ_id",mListId);
            }else{
                jsonObject.put("feedback_id", mListId);
            }
        } catch (JSONException e) {
            // If put throws, the request is still sent, just without the id key.
            e.printStackTrace();
        }
        ISearchUtil.commonRequest(jsonObject,mUrl, new ISearchUtil.CommonResponseListener() {
            @Override
            public void onResponse(ISearchCommonResponse iSearchCommonResponse) {
                String content = iSearchCommonResponse.getContent();
                // Empty content leaves the page blank with no message.
                if (!TextUtils.isEmpty(content)){
                    // No base URL is given for the loaded HTML.
                    mCustomActionWebView.loadDataWithBaseURL(null,content,"text/html","utf-8",null);
                }
            }

            @Override
            public void onError(String tips) {
                Toast.makeText(CommonQuestionActivity.this, tips, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void initView() {
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvTitle.setText(mTitle);
        // Taps on the close icon reach onClick below.
        findViewById(R.id.iv_finish).setOnClickListener(this);
        mCustomActionWebView = (CustomActionWebView) findViewById(R.id.customActionWebView);
        // The JavaScript interface is linked before any content loads. JavaScript and DOM storage
        // are enabled further down for the loaded HTML.
        mCustomActionWebView.linkJSInterface();
        mCustomActionWebView.getSettings().setBuiltInZoomControls(true);
        // Pinch zoom stays on, while the on-screen zoom buttons are hidden.
        mCustomActionWebView.getSettings().setDisplayZoomControls(false);
        mCustomActionWebView.getSettings().setJavaScriptEnabled(true);
        mCustomActionWebView.getSettings().setDomStorageEnabled(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_finish:
                finish();
                break;
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
    }

}
