/*
 * Fetches tip categories from the "Tips/getTipsList" request with empty parameters and renders
 * them. The first entry fills a large header image with its title and count, and each later entry
 * becomes an inflated row added to the container. Views are looked up in initView before the
 * request is queued, so applyData, run from the response callback, finds them bound. Tapping any
 * entry opens the tips detail screen with that entry's id and title.
 */
package com.ralmetix.medicalimaging.activity.isearch;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.bean.GetTipsListResponseVo;
import com.ralmetix.medicalimaging.newversion.base.BaseActivityNew;
import com.ralmetix.medicalimaging.newversion.common.ImgLoader;
import com.ralmetix.medicalimaging.newversion.model.CommonExtraData;
import com.ralmetix.medicalimaging.newversion.util.JumpUtilNew;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.manager.SimpleRequest;
import com.ralmetix.medicalimaging.utils.AppUtils;
import com.ralmetix.medicalimaging.utils.Json_U;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.json.JSONObject;

/**
 * 提示首页
 *
 */
public class ISearchTipsActivity extends BaseActivityNew {
    private ImageView iv_finish;
    private LinearLayout mLlContainer;
    private ImageView mIvFirstImg;
    private TextView mIvFirstTitle;
    private TextView mIvFirstNum;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        // The same animation pair is used again in finish().
        overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
        setContentView(R.layout.activity_isearch_tips);
        initView();
        requestData();
        AppUtils.configureStatusBarHeight(this, findViewById(R.id.view_space));
        iv_finish = (ImageView) findViewById(R.id.iv_finish);
        // The back image only closes the screen.
        iv_finish.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initView() {
        mLlContainer = (LinearLayout) findViewById(R.id.ll_container);
        mIvFirstImg = (ImageView) findViewById(R.id.iv_first_img);
        mIvFirstTitle = (TextView) findViewById(R.id.iv_first_title);
        mIvFirstNum = (TextView) findViewById(R.id.iv_first_num);
    }

    /**
     * The list is applied only when the response code is "0", the body string is non-empty, it
     * parses into a GetTipsListResponseVo with a non-null response, and checkList accepts the data
     * list; any other response leaves the screen empty without a message.
     */
    private void requestData() {
        JSONObject parmasObj = new JSONObject();
        SimpleRequest request = new SimpleRequest<>("Tips/getTipsList", parmasObj, new BaseParser(), new ICallBack() {
            @Override
            public void onRespose(BaseParser parser) {
                if (TextUtils.equals("0", parser.getCode())) {
                    String string = parser.getString();
                    if (!TextUtils.isEmpty(string)) {
                        GetTipsListResponseVo getTipsListResponseVo = Json_U.json2Obj(string, GetTipsListResponseVo.class);
                        if (getTipsListResponseVo != null) {
                            GetTipsListResponseVo.ResponseBean response = getTipsListResponseVo.getResponse();
                            if (response != null) {
                                List<GetTipsListResponseVo.ResponseBean.DataListBean> data_list = response.getData_list();
                                if (checkList(data_list)) {
                                    applyData(data_list);
                                }
                            }
                        }
                    }
                }

            }
        });
        HttpUtil.addRequest(request);

    }

    /**
     * Entry 0 fills the header views, and entries from index 1 on become rows, so a list of 5
     * gives one header and up to 4 rows.
     */
    private void applyData(List<GetTipsListResponseVo.ResponseBean.DataListBean> data_list) {
        final GetTipsListResponseVo.ResponseBean.DataListBean dataListBean = data_list.get(0);
        //第一大图
        if (checkObject(dataListBean)) {
            ImageLoader.getInstance().displayImage(dataListBean.getImg_url(), mIvFirstImg, AppUtils.tupuCircleGroupOptions);
            ImgLoader.loadRound10Image(this, mIvFirstImg, dataListBean.getImg_url());
            mIvFirstTitle.setText(dataListBean.getMain_title());
            // The count is shown with the suffix "条提示", so a num of 12 displays "12条提示".
            mIvFirstNum.setText(dataListBean.getNum() + "条提示");
            // The click handler is on the header image and captures this entry's id and title.
            findViewById(R.id.iv_first_img).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonExtraData commonExtraData = new CommonExtraData();
                    commonExtraData.setId(dataListBean.getId());
                    commonExtraData.setTitle(dataListBean.getMain_title());
                    JumpUtilNew.startISearchTipsDetailActivity(ISearchTipsActivity.this,commonExtraData);
                }
            });
        }
        //其余条目
        if (data_list.size() > 1) {
            for (int i = 1; i < data_list.size(); i++) {
                final GetTipsListResponseVo.ResponseBean.DataListBean dataListBean1 = data_list.get(i);
                // Entries that fail checkObject get no row.
                if (checkObject(dataListBean1)) {
                    // Inflated with no parent; the container supplies layout params when addView
                    // attaches it.
                    View view = View.inflate(this, R.layout.item_tips, null);
                    TextView tv_main_title = (TextView) view.findViewById(R.id.tv_main_title);
                    tv_main_title.setText(dataListBean1.getMain_title());

                    TextView tv_sub_title = (TextView) view.findViewById(R.id.tv_sub_title);
                    tv_sub_title.setText(dataListBean1.getSubtitle());

                    TextView tv_num = (TextView) view.findViewById(R.id.tv_num);
                    tv_num.setText(dataListBean1.getNum() + "条提示");

                    ImageView iv_iamge = (ImageView) view.findViewById(R.id.iv_iamge);
                    ImageLoader.getInstance().displayImage(dataListBean1.getImg_url(), iv_iamge, AppUtils.tupuCircleGroupOptions);
                    // The whole row root is clickable and opens the detail screen for its own
                    // entry.
                    view.findViewById(R.id.ll_root).setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CommonExtraData commonExtraData = new CommonExtraData();
                            commonExtraData.setId(dataListBean1.getId());
                            commonExtraData.setTitle(dataListBean1.getMain_title());
                            JumpUtilNew.startISearchTipsDetailActivity(ISearchTipsActivity.this,commonExtraData);
                        }
                    });
                    // Rows are appended in list order after any already in the container.
                    mLlContainer.addView(view);
                }
            }
        }
    }

    /**
     * Closing uses the same transition as opening in onCreate.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
    }



}
