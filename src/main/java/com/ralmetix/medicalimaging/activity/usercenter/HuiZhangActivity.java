/*
 * Fetches every badge from the server and shows one HuiZhangView per badge inside a vertical
 * container. The response's raw JSON string is parsed into a GetAllBadgesResponseVo, and its list
 * is passed to applyData, which rebuilds the container from scratch. A non-"0" code, an empty
 * string, a failed parse or a null list each leave the container as it was; only the progress
 * dialog is dismissed.
 */
package com.ralmetix.medicalimaging.activity.usercenter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.base.BaseActivity;
import com.ralmetix.medicalimaging.bean.GetAllBadgesResponseVo;
import com.ralmetix.medicalimaging.customerview.HuiZhangView;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.manager.SimpleRequest;
import com.ralmetix.medicalimaging.utils.Json_U;

import java.util.List;

import org.json.JSONObject;

public class HuiZhangActivity extends BaseActivity {
    private TextView mTitle;
    private LinearLayout ll_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this call comes ahead of
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_huizhang);
        if (mProgressDialog.isShowing()) {
            // 关闭创建该页面时显示的进度条
            mProgressDialog.dismiss();
        }
        initUI();
        requestData();
    }

    private void requestData() {
        showProgress();
        // The request is sent with an empty JSON object as its body; the endpoint name is its only
        // input.
        SimpleRequest<BaseParser> request = new SimpleRequest<BaseParser>(
                "Badge/getAllBadges", new JSONObject(),
                new BaseParser(), new ICallBack() {
            @Override
            public void onRespose(BaseParser data) {
                // The dialog is dismissed before the code is checked, so the spinner goes away on
                // every response, successful or not.
                dismissPd();
                if (TextUtils.equals("0", data.getCode())) {
                    String str = data.getString();
                    if (!TextUtils.isEmpty(str)) {
                        GetAllBadgesResponseVo datas = Json_U.json2Obj(str, GetAllBadgesResponseVo.class);
                        if (datas != null) {
                            List<GetAllBadgesResponseVo.ResponseBean> list = datas.getResponse();
                            if (list != null) {
                                applyData(list);
                            }
                        }
                    }
                }
            }
        });
        HttpUtil.addRequest(request);
    }

    private void applyData(List<GetAllBadgesResponseVo.ResponseBean> list) {
        // Clearing first means a repeated call replaces the badges instead of adding them after
        // the old ones.
        if (ll_content.getChildCount() > 0) {
            ll_content.removeAllViews();
        }

        if (list != null && list.size() > 0) {
            for (GetAllBadgesResponseVo.ResponseBean ss : list) {
                // Null entries are skipped, so the container can end up with fewer views than the
                // list has entries.
                if (ss != null) {
                    HuiZhangView huiZhangView = new HuiZhangView(this);
                    huiZhangView.setData(ss);
                    ll_content.addView(huiZhangView);
                }
            }
        }

    }

    private void initUI() {
        mTitle = (TextView) this.findViewById(R.id.tvTitleName);
        mTitle.setText("轻盈徽章");
        ll_content = (LinearLayout) findViewById(R.id.ll_content);
        findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
