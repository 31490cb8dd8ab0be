/*
 * Loads the list of special columns from the server and splits it into pages of two, which a
 * ViewPager shows as GanXingQuFragment instances, with a row of dot indicators kept in step with
 * the current page. requestData fills mFragments through applyData; until that happens, the next
 * button does nothing. On click, the chosen columns of every page are joined into one
 * comma-separated string and posted by updateUserSpecialColumn. On success that call either closes
 * the screen or moves on, depending on which screen opened this one. The screen also closes itself
 * through onBroadcastAction_01.
 */
package com.ralmetix.medicalimaging.newversion.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.newversion.adapter.GanXingQuZhuanLanPagerAdapter;
import com.ralmetix.medicalimaging.newversion.base.BaseActivityNew;
import com.ralmetix.medicalimaging.newversion.fragment.GanXingQuFragment;
import com.ralmetix.medicalimaging.newversion.response.GetSpecialColumnResponseVo;
import com.ralmetix.medicalimaging.newversion.response.SpecialColumnBean;
import com.ralmetix.medicalimaging.newversion.util.JumpUtilNew;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.manager.SimpleRequest;
import com.ralmetix.medicalimaging.utils.Json_U;
import com.ralmetix.medicalimaging.widget.ToastView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GanXingQuZhuanLanActivity extends BaseActivityNew {
    private ViewPager mVpFragmentContainer;
    private LinearLayout mLlPointContainer;
    private LinearLayout mPoint_container;
    /**
     * One fragment per page, built in applyData; stays null until the column list arrives, and the
     * click handler relies on that to skip posting.
     */
    private ArrayList<Fragment> mFragments;
    /**
     * One indicator per fragment, index-aligned with mFragments so onPageSelected can map a page
     * position straight to its dot.
     */
    private ImageView[] dots = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gan_xing_qu_zhuan_lan);
        // Views must be looked up before requestData, because its callback ends in applyData,
        // which fills mVpFragmentContainer and mPoint_container.
        initView();
        requestData();
    }

    /**
     * Returns true for the base class's broadcast opt-in check; onBroadcastAction_01 below then
     * closes the screen.
     */
    @Override
    protected boolean isRegisterBroadcastReceiver() {
        return true;
    }

    @Override
    protected void onBroadcastAction_01() {
        finish();
    }

    private void initView() {
        mVpFragmentContainer = (ViewPager) findViewById(R.id.vp_fragment_container);
        mLlPointContainer = (LinearLayout) findViewById(R.id.ll_point_container);
        mPoint_container = (LinearLayout) findViewById(R.id.ll_point_container);
        TextView mTvNext = (TextView) findViewById(R.id.tv_next);
        // When opened from the main screen, the title bar is hidden and the next button is
        // relabelled, and success in updateUserSpecialColumn then finishes instead of moving on.
        if (TextUtils.equals("From_MainActivity", mCommonExtraData.getFromClass())) {
            findViewById(R.id.ll_title_root).setVisibility(View.GONE);
            setText(mTvNext, "完成");
        }
        mTvNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every selected column gets a trailing comma, so columns "a" and "b" across any
                // pages give "a,b,"; with none selected, the empty string is still posted.
                String specialColumn = "";
                if (mFragments != null && mFragments.size() > 0) {
                    for (Fragment fragment : mFragments) {
                        // The cast holds because applyData only ever puts GanXingQuFragment
                        // instances into mFragments.
                        ArrayList<String> specialColumns = ((GanXingQuFragment) fragment).getSpecialColumns();
                        for (String column : specialColumns) {
                            specialColumn += (column + ",");
                        }
                    }
                    updateUserSpecialColumn(specialColumn);
                }

            }
        });
    }

    private void updateUserSpecialColumn(final String specialColumn) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("specialColumn", specialColumn);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The request is only built here; HttpUtil.addRequest below queues it for sending.
        SimpleRequest request = new SimpleRequest<>("SpecialColumn/updateUserSpecialColumn",
                jsonObject, new BaseParser(), new ICallBack() {
            @Override
            public void onRespose(BaseParser parser) {
                // A code of "0" counts as success; any other code leaves the user on this screen.
                if (TextUtils.equals("0", parser.getCode())) {
                    if (TextUtils.equals("From_MainActivity", mCommonExtraData.getFromClass())) {
                        finish();
                    } else {
                        JumpUtilNew.intentGuanZhuYiYouFragmentActivity(GanXingQuZhuanLanActivity.this,"关注医友");
                    }
                }
                // Runs for every response, so the server's message is shown on both success and
                // failure.
                new ToastView(parser.getMessage()).showCenter();
            }
        });
        HttpUtil.addRequest(request);
    }

    public void requestData() {
        SimpleRequest request = new SimpleRequest<>("operate_new/Menu/getSpecialColumn", new
                JSONObject(), new BaseParser(), new ICallBack() {
            @Override
            public void onRespose(BaseParser parser) {
                // Each check below ends the callback silently on a failed code, an empty body,
                // unparsable JSON, a missing response object or an empty column list, leaving the
                // pager empty.
                if (TextUtils.equals("0", parser.getCode())) {
                    String responseString = parser.getString();
                    if (!TextUtils.isEmpty(responseString)) {
                        GetSpecialColumnResponseVo getSpecialColumnResponseVo = Json_U.json2Obj
                                (responseString, GetSpecialColumnResponseVo.class);
                        if (getSpecialColumnResponseVo != null) {
                            GetSpecialColumnResponseVo.ResponseBean response =
                                    getSpecialColumnResponseVo.getResponse();
                            if (checkObject(response)) {
                                List<SpecialColumnBean> specialColumn = response.getSpecialColumn();
                                if (checkList(specialColumn)) {
                                    applyData(specialColumn);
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
     * Ceiling division: 5 columns give 5 / 2 = 2, plus 1 for the remainder, so 3 pages.
     */
    private void applyData(List<SpecialColumnBean> specialColumn) {
        int pageSize = specialColumn.size() / 2;
        if (specialColumn.size() % 2 > 0) {
            pageSize += 1;
        }
        // Rebuilt from scratch so a second load replaces the pages rather than appending to them.
        mFragments = new ArrayList<>();
        for (int i = 0; i < pageSize; i++) {
            ArrayList<SpecialColumnBean> arrayList = new ArrayList<>();
            arrayList.add(specialColumn.get(i * 2));
            // Page i takes items 2i and 2i+1, and with an odd count the last page holds one item.
            // Tracing 5 columns gives pages [0,1], [2,3], then [4], since 2*2+1 equals the size.
            if (specialColumn.size() % 2 == 0) {
                arrayList.add(specialColumn.get(i * 2 + 1));
            } else {
                if (i * 2 + 1 != specialColumn.size()) {
                    arrayList.add(specialColumn.get(i * 2 + 1));
                }
            }
            GanXingQuFragment ganXingQuFragment = new GanXingQuFragment();
            Bundle bundle = new Bundle();
            // The slice goes to the fragment as a Serializable ArrayList under the key "data".
            bundle.putSerializable("data", arrayList);
            ganXingQuFragment.setArguments(bundle);
            mFragments.add(ganXingQuFragment);
        }
        GanXingQuZhuanLanPagerAdapter ganXingQuZhuanLanPagerAdapter = new
                GanXingQuZhuanLanPagerAdapter(getSupportFragmentManager(), mFragments);
        mVpFragmentContainer.setAdapter(ganXingQuZhuanLanPagerAdapter);
        // The offscreen limit equals the page count, so no page is torn down while paging and each
        // fragment keeps its view.
        mVpFragmentContainer.setOffscreenPageLimit(mFragments.size());
        mVpFragmentContainer.setOnPageChangeListener(new GuidePageChangeListener());
        // Old dots are removed so the indicator count matches the new page count.
        mPoint_container.removeAllViews();
        dots = new ImageView[mFragments.size()];
        // 循环取得小点图片
        for (int i = 0; i < mFragments.size(); i++) {
            ImageView mImageView = new ImageView(this);
            mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(10, 0, 0, 0);
            mImageView.setLayoutParams(layoutParams);
            dots[i] = mImageView;
            // The first page is the one shown after setAdapter, so its dot starts highlighted.
            if (i == 0) {
                dots[i].setBackgroundResource(R.drawable.ic_dot_p);
            } else {
                dots[i].setBackgroundResource(R.drawable.ic_dot_n);
            }
            mPoint_container.addView(dots[i]);
        }
    }

    /**
     * Keeps the dot row in step with the pager; only page selection matters here, so the scroll
     * callbacks are empty.
     */
    private final class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int pos) {
            // The modulo bounds pos to a valid index into dots.
            pos = pos % (dots.length);// 循环到了尾部过渡到第一个
            // 切换小点
            dots[pos].setBackgroundResource(R.drawable.ic_dot_p);
            // Every other dot is reset, so exactly one is highlighted after each selection.
            for (int i = 0; i < dots.length; i++) {
                if (pos != i) {
                    dots[i].setBackgroundResource(R.drawable.ic_dot_n);
                }

            }
        }
    }
}
