/*
 * Lists all search categories in a grid. onCreate builds the views first and then asks the server
 * for every category. The response callback hides the spinner and, on a "0" code, parses the JSON
 * into a category list and gives it to the adapter; any other code shows the server's tips as a
 * toast. finish() adds the same slide transition used on entry.
 */
package com.ralmetix.medicalimaging.activity.isearch;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.ProgressBar;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.base.BaseActivity;
import com.ralmetix.medicalimaging.adapter.isearch.ISearchCategoryAdapter;
import com.ralmetix.medicalimaging.app.App;
import com.ralmetix.medicalimaging.bean.isearch.IsearchGetAllClassifyResponseVo;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.manager.SimpleRequest;
import com.ralmetix.medicalimaging.utils.Json_U;
import com.ralmetix.medicalimaging.widget.ToastView;

import java.util.List;

import org.json.JSONObject;

/**
 *  分类搜索界面
 */
public class ISearchCategoryActivity extends BaseActivity {

    /**
     * Shown while the category request is in flight; hidden on any response, including errors.
     */
    private ProgressBar mPbLoadingBar;
    /**
     * Starts empty and is filled only by a successful requestData() response.
     */
    private ISearchCategoryAdapter mISearchCategoryAdapter;

    /**
     * Needs no extras; the activity loads everything it shows itself.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, ISearchCategoryActivity.class);
        context.startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_isearch_category);
        initView();
        //activity动画效果
        this.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
        // initView() must come before requestData(), because the response callback touches
        // mPbLoadingBar and mISearchCategoryAdapter, which initView() creates.
        dismissPd();
        //加载分类数据
        requestData();
    }

    private void initView() {
        //上一页点击事件
        findViewById(R.id.iv_finish).setOnClickListener(this);
        //转圈的
        mPbLoadingBar = (ProgressBar) findViewById(R.id.pb_loading_bar);
        //分类内容
        GridView gv_content_container = (GridView) findViewById(R.id.gv_content_container);
        mISearchCategoryAdapter = new ISearchCategoryAdapter(this);
        gv_content_container.setAdapter(mISearchCategoryAdapter);
    }




    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.iv_finish:
                finish();
                break;
            default:
                break;

        }
    }

    /**
     * 请求接口，获取分类数据
     */
    public void requestData() {
        // Posts to the getAllClassify path with an empty JSON object as the body; BaseParser
        // exposes the response code, tips and raw body string.
        SimpleRequest<BaseParser> request = new SimpleRequest<>("/Isearch/getAllClassify", new JSONObject(),
                new BaseParser(), new ICallBack() {
            @Override
            public void onRespose(BaseParser parser) {
                mPbLoadingBar.setVisibility(View.GONE);
                if (TextUtils.equals("0", parser.getCode())) {
                    if (TextUtils.equals(parser.getCode(), "0")) {
                        String responseString = parser.getString();
                        // An empty body, a failed JSON parse (null), a missing response or
                        // classify field, or an empty list all end here quietly: the spinner is
                        // hidden and the grid stays empty, with no toast.
                        if(!TextUtils.isEmpty(responseString)){
                            IsearchGetAllClassifyResponseVo getAllClassifyResponseVo = Json_U.json2Obj(responseString, IsearchGetAllClassifyResponseVo.class);
                            if(getAllClassifyResponseVo != null) {
                                IsearchGetAllClassifyResponseVo.ResponseBean response = getAllClassifyResponseVo
                                        .getResponse();
                                if(response != null) {
                                    List<IsearchGetAllClassifyResponseVo.ResponseBean.ClassifyBean>
                                            classify = response.getClassify();
                                    //设置分类内容
                                    if(classify != null &&  classify.size() > 0 ) {
                                        mISearchCategoryAdapter.setData(classify);
                                    }
                                }
                            }
                        }

                    }
                } else {
                    // The toast uses the application context, so it still works if this activity
                    // has finished before the response arrives.
                    new ToastView(App.getContext(), parser.getTips()).showCenter();

                }

            }
        });
        // Only queues the request; the callback runs later, when the response arrives.
        HttpUtil.addRequest(request);
    }

    /**
     * Applies the transition on every exit, whether from the back icon or the system back action.
     */
    @Override
    public void finish() {
        super.finish();
        this.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
    }

}
