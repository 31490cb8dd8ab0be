/*
 * Shows a list of help answers. On creation it builds the list with an empty adapter, then posts
 * an empty JSON body to the answer-list endpoint. Any non-empty result goes to the adapter. The
 * adapter must exist before the request is sent, because the response callback writes into it. The
 * back icon and finish() both play the same slide animation pair.
 */
package com.ralmetix.medicalimaging.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.base.BaseActivity;
import com.ralmetix.medicalimaging.adapter.AllHelpAdapter;
import com.ralmetix.medicalimaging.bean.isearch.ISearchCommonResponse;
import com.ralmetix.medicalimaging.bean.isearch.ISearchCommonResponseData;
import com.ralmetix.medicalimaging.utils.ISearchUtil;

import java.util.List;

import org.json.JSONObject;

/**
 *  帮助中心
  **/
public class AllHelpActivity extends BaseActivity {
    private AllHelpAdapter mHelpAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_help);
        initView();
        overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
        dismissPd();
        requestData();
    }

    private void requestData(){
        // The request body is an empty JSON object; the endpoint path alone selects the data.
        ISearchUtil.commonRequest(new JSONObject(), "/answer/getAnswerList", new ISearchUtil.CommonResponseListener() {
            @Override
            public void onResponse(ISearchCommonResponse iSearchCommonResponse) {
                List<ISearchCommonResponseData> answer_list = iSearchCommonResponse.getAnswer_list();
                // A null or empty list leaves the adapter untouched, so the screen keeps whatever
                // it already shows.
                if(answer_list != null && answer_list.size() > 0){
                    mHelpAdapter.setData(answer_list);
                }
            }

            // Errors are ignored and the list simply stays as it was.
            @Override
            public void onError(String tips) {

            }
        });

    }

    private void initView() {
        // The activity is the click listener; onClick below dispatches by view id.
        findViewById(R.id.iv_finish).setOnClickListener(this);
        ListView lv_help_list = (ListView) findViewById(R.id.lv_help_list);
        mHelpAdapter = new AllHelpAdapter(this);
        lv_help_list.setAdapter(mHelpAdapter);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.iv_finish:
                finish();
                break;
        }
    }

    @Override
    public void finish() {
        super.finish();
        // The transition is applied after super.finish(), so leaving uses the same animation pair
        // as entering in onCreate.
        overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
    }
}
