/*
 * Shows one guide's detail and lets the user favourite it, put it on the shelf and download it.
 * getIntents reads the item from the Intent. If a readable "<name>.pdf" already exists in the
 * app's files directory, it opens ISearchCommonLoadPDFActivity and finishes. It then sets up the
 * download view, and requestData posts pipe_id and name to /Isearch/getGuideInfo. onResponse sets
 * the favourite and shelf icons from their "1"/"0" flags, copies the returned URL into the item
 * and fills the name, publisher, date and abstract. Favourite and shelf clicks send an add or a
 * cancel request depending on the current flag, and the success callbacks flip the flag and the
 * icon.
 */
package com.ralmetix.medicalimaging.activity.isearch.zhinan;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.base.BaseActivity;
import com.ralmetix.medicalimaging.activity.isearch.ISearchCommonLoadPDFActivity;
import com.ralmetix.medicalimaging.activity.isearch.ISearchShuJiaActivityV2;
import com.ralmetix.medicalimaging.app.App;
import com.ralmetix.medicalimaging.bean.isearch.ISearchCommonResponse;
import com.ralmetix.medicalimaging.bean.isearch.ISearchCommonResponseData;
import com.ralmetix.medicalimaging.customerview.isearch.download.ISearchCommonDownloadView;
import com.ralmetix.medicalimaging.utils.ISearchUtil;
import com.ralmetix.medicalimaging.utils.UserUtil;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class ISearchZhiNanDetailActivity extends BaseActivity implements ISearchUtil.CommonResponseListener
        , ISearchUtil.ShouCangListener, ISearchUtil.UserShelfListener {

    /**
     * "1" means favourited and any other value means not. It is set by onResponse and the
     * favourite callbacks, and read by the click to choose add or cancel.
     */
    private String mIsCollected;
    /**
     * Same "1"/"0" convention for the shelf, kept up to date by onResponse and the shelf
     * callbacks.
     */
    private String mIsShelf;
    private ImageView mIvShoucang;
    private ProgressBar mPbLoadingBar;
    private TextView mTvName;
    private TextView mTvConstitutor;
    private TextView mTvPubdate;
    private TextView mTvAbstract;
    private ImageView mIvAddShelf;
    /**
     * The item from the Intent. The same object is passed to the favourite, shelf and download
     * calls, and onResponse writes the guide URL into it.
     */
    private ISearchCommonResponseData mSearchCommonResponseData;
    private String mName;
    private ISearchCommonDownloadView mDvDownloadButton;
    private RelativeLayout mRlBottomView;
    private RelativeLayout mRlYinyong;
    private TextView mTvYinyong;
    /**
     * Taken from the item and passed to initYinYongPart together with the bottom bar and its child
     * views.
     */
    private boolean mIsYinYong;
    private String mHightText;

    public static void launch(Context mContext) {
        Intent intent = new Intent(mContext, ISearchZhiNanDetailActivity.class);
        mContext.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_isearch_zhinan_detail);
        // initView must run before getIntents, which uses the views for the reference bar, the
        // title and the download button.
        initView();

        getIntents();

        overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
        dismissPd();
    }

    private void initView() {
        findViewById(R.id.iv_finish).setOnClickListener(this);
        findViewById(R.id.tv_baidu_wenku).setOnClickListener(this);
        mPbLoadingBar = (ProgressBar) findViewById(R.id.pb_loading_bar);

        mTvName = (TextView) findViewById(R.id.tv_name);
        mTvConstitutor = (TextView) findViewById(R.id.tv_constitutor);
        mTvPubdate = (TextView) findViewById(R.id.tv_pubdate);
        mTvAbstract = (TextView) findViewById(R.id.tv_abstract);

        mIvShoucang = (ImageView) findViewById(R.id.iv_shoucang);
        mIvShoucang.setOnClickListener(this);

        mIvAddShelf = (ImageView) findViewById(R.id.iv_add_shelf);
        mIvAddShelf.setOnClickListener(this);
        findViewById(R.id.iv_to_shelf).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ISearchShuJiaActivityV2.launch(ISearchZhiNanDetailActivity.this);
            }
        });

        mDvDownloadButton = (ISearchCommonDownloadView) findViewById(R.id.dv_download_button);

        mRlBottomView = (RelativeLayout) findViewById(R.id.rl_bottom_view);
        mRlYinyong = (RelativeLayout) findViewById(R.id.rl_yinyong);
        mTvYinyong = (TextView) findViewById(R.id.tv_yinyong);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_finish:
                finish();
                break;
            case R.id.iv_shoucang:
                // Nothing is sent when the user is not logged in; the progress bar is shown only
                // after this check passes, and each favourite callback hides it again.
                if (UserUtil.checkLogin()) {
                    mPbLoadingBar.setVisibility(View.VISIBLE);
                    // Toggle: when the flag is "1" the favourite is cancelled, otherwise it is
                    // added; before the info response arrives the flag is null, so a click adds.
                    if (TextUtils.equals("1", mIsCollected)) {
                        ISearchUtil.cancleShouCang(mSearchCommonResponseData, this, "1");

                    } else {
                        ISearchUtil.addToShouCang(mSearchCommonResponseData, this, "1");
                    }
                }
                break;
            case R.id.iv_add_shelf:
                addShuJia();
                break;
        }
    }

    /**
     * Works like the favourite toggle but without a login check; the UserShelfListener callbacks
     * hide the progress bar and update the flag.
     */
    private void addShuJia() {
        mPbLoadingBar.setVisibility(View.VISIBLE);
        if (TextUtils.equals("1", mIsShelf)) {
            ISearchUtil.requestCancelUserShelf(mSearchCommonResponseData, this, "1");
        } else {
            ISearchUtil.requestAddUserShelf(mSearchCommonResponseData, this, "1");
        }
    }

    private void getIntents() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            mSearchCommonResponseData = (ISearchCommonResponseData) bundle.getSerializable(ISearchUtil.BUNDLE_KEY);
            mIsYinYong = mSearchCommonResponseData.isShowYinYong();
            ISearchUtil.addYinYongActivities(this, mSearchCommonResponseData);
            // Sets up the bottom reference bar from the item's show-reference flag.
            ISearchUtil.initYinYongPart(mIsYinYong, mRlBottomView, mRlYinyong, mTvYinyong, mSearchCommonResponseData);

            TextView tv_title = (TextView) findViewById(R.id.tv_title);
            if (mSearchCommonResponseData != null) {
                mName = mSearchCommonResponseData.getName();
                if (!TextUtils.isEmpty(mName)) {
                    // The cached path is the files directory, a separator, the name and ".pdf";
                    // for example the name "Guide A" gives "<filesDir>/Guide A.pdf".
                    File file = new File(App.getContext().getFilesDir().getAbsolutePath() + File.separator + mName + ".pdf");

                    if (file.exists() && file.isFile() && file.canRead()) {
                        // A local copy opens in the PDF viewer and this screen finishes. finish()
                        // only marks the activity for closing, so the lines below still run and
                        // the info request is still sent.
                        ISearchCommonLoadPDFActivity.launch(this, mName);

                        finish();
                    }
                }

                mDvDownloadButton.setTitleCommonStyle(false);
                mDvDownloadButton.setDownloadUrl(mSearchCommonResponseData);
                mDvDownloadButton.needAddToShelf();

                // Kept for onResponse, which highlights this text inside the abstract.
                mHightText = mSearchCommonResponseData.getHightText();

                tv_title.setText(mSearchCommonResponseData.getName());
                requestData();
            }
        }
    }

    public void requestData() {
        JSONObject jsonObject = new JSONObject();
        try {
            // Both pipe_id and name are sent to identify the guide for /Isearch/getGuideInfo.
            jsonObject.put("pipe_id", mSearchCommonResponseData.getPipe_id());
            jsonObject.put("name", mSearchCommonResponseData.getName());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ISearchUtil.commonRequest(jsonObject, "/Isearch/getGuideInfo", this);
    }

    @Override
    public void onResponse(ISearchCommonResponse iSearchCommonResponse) {
        mPbLoadingBar.setVisibility(View.GONE);
        ISearchCommonResponseData info = iSearchCommonResponse.getInfo();
        mIsCollected = iSearchCommonResponse.getIs_collected();
        //1为收藏,0 为未收藏
        if (TextUtils.equals("1", mIsCollected)) {
            mIvShoucang.setImageResource(R.drawable.isearch_fav_red);
        } else {
            mIvShoucang.setImageResource(R.drawable.isearch_fav_gray);
        }

        // Writes the URL into the same object the download view was given in getIntents.
        mSearchCommonResponseData.setUrl(info.getUrl());

        mIsShelf = iSearchCommonResponse.getIs_shelf();
        if (TextUtils.equals("1", mIsShelf)) {
            mIvAddShelf.setImageResource(R.drawable.isearch_add_to_book_red);
        } else {
            mIvAddShelf.setImageResource(R.drawable.isearch_add_to_book_black);
        }

        mTvName.setText(info.getName());
        mTvConstitutor.setText("发布机构：" + info.getConstitutor());
        mTvPubdate.setText("发布时间：" + info.getPubdate());
        if (!TextUtils.isEmpty(mHightText)) {
            // Appending "" turns a null abstract into the text "null" rather than passing null to
            // initHighLight.
            ISearchUtil.initHighLight(mTvAbstract, mHightText, info.getAbstract_info() + "");
        } else {
            mTvAbstract.setText(info.getAbstract_info());
        }
    }

    @Override
    public void onError(String tips) {
        // Only hides the progress bar, so the flags stay null and the texts stay empty if the
        // first request fails.
        mPbLoadingBar.setVisibility(View.GONE);
    }

    @Override
    public void shouCangSucceed() {
        mPbLoadingBar.setVisibility(View.GONE);
        // The flag is set locally instead of being fetched again, so the next click sends a
        // cancel.
        mIsCollected = "1";
        mIvShoucang.setImageResource(R.drawable.isearch_fav_red);
    }

    @Override
    public void cancelShouCangSucceed() {
        mPbLoadingBar.setVisibility(View.GONE);
        mIsCollected = "0";
        mIvShoucang.setImageResource(R.drawable.isearch_fav_gray);
    }

    @Override
    public void shouCangError() {
        mPbLoadingBar.setVisibility(View.GONE);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
    }

    @Override
    public void addUserShelfSucceed() {
        mPbLoadingBar.setVisibility(View.GONE);
        // Set locally after success, so the next shelf click sends a cancel request.
        mIsShelf = "1";
        mIvAddShelf.setImageResource(R.drawable.isearch_add_to_book_red);
    }

    @Override
    public void cancelUserShelfSucceed() {
        mPbLoadingBar.setVisibility(View.GONE);
        mIsShelf = "0";
        mIvAddShelf.setImageResource(R.drawable.isearch_add_to_book_black);
    }

    @Override
    public void userShelfError() {
        mPbLoadingBar.setVisibility(View.GONE);
    }

}
