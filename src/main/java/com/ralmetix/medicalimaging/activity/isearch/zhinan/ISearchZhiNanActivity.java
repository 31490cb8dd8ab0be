/*
 * Hosts five fragments in one container and switches between them from a RadioGroup through
 * ISearchCommonFragmentController, which is built from the fragment list and the container id.
 * Index 0 is the common list and index 1 the department list, both built with request module type
 * "1". Indices 2, 3 and 4 are ISearchZhiNanCommonFragment instances, each given an
 * ISearchCommonResponseData that carries only a name and a class type. Index 1 is shown first. For
 * indices 2 to 4, the tab handler calls requestData on the fragment before showing it, so those
 * pages reload every time their tab is picked, and finish tears the controller down.
 */
package com.ralmetix.medicalimaging.activity.isearch.zhinan;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.widget.RadioGroup;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.base.BaseActivity;
import com.ralmetix.medicalimaging.bean.isearch.ISearchCommonResponseData;
import com.ralmetix.medicalimaging.fragment.isearch.ISearchCommonChangYongFragment;
import com.ralmetix.medicalimaging.fragment.isearch.ISearchCommonFragmentController;
import com.ralmetix.medicalimaging.fragment.isearch.ISearchCommonKeShiFragment;
import com.ralmetix.medicalimaging.fragment.isearch.zhinan.ISearchZhiNanCommonFragment;
import com.ralmetix.medicalimaging.utils.ISearchUtil;

import java.util.ArrayList;

public class ISearchZhiNanActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    /**
     * Created in initView and used by both the tab listener and finish; onCheckedChanged relies on
     * the order in which fragments were added to the list.
     */
    private ISearchCommonFragmentController mISearchCommonFragmentController;

    /**
     * Starts this screen with no extras; nothing in this class reads the Intent.
     */
    public static void launch(Context mContext) {
        Intent intent = new Intent(mContext, ISearchZhiNanActivity.class);
        mContext.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_isearch_zhinan);
        initView();
        overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
        dismissPd();
    }

    private void initView() {
        // 初始化常用疾病和科室数据源
        ArrayList<Fragment> fragments = new ArrayList<>();
        ISearchCommonChangYongFragment iSearchCommonChangYongFragment = new ISearchCommonChangYongFragment();
        Bundle bundle = new Bundle();
        // Request module type "1" is given to both the common fragment and the department
        // fragment.
        bundle.putString(ISearchUtil.REQUEST_MODULE_TYPE, "1");
        iSearchCommonChangYongFragment.setArguments(bundle);
        fragments.add(iSearchCommonChangYongFragment);

        ISearchCommonKeShiFragment iSearchCommonKeShiFragment = new ISearchCommonKeShiFragment();
        Bundle bundle1 = new Bundle();
        bundle1.putString(ISearchUtil.CLASS_TYPE, "36");
        bundle1.putString(ISearchUtil.REQUEST_MODULE_TYPE, "1");
        iSearchCommonKeShiFragment.setArguments(bundle1);
        fragments.add(iSearchCommonKeShiFragment);

        ISearchZhiNanCommonFragment iSearchYaoWuCommonFragmentJiBing = new ISearchZhiNanCommonFragment();
        Bundle bundleJiBing = new Bundle();
        ISearchCommonResponseData dataJiBing = new ISearchCommonResponseData();
        dataJiBing.setName("制定");
        dataJiBing.setClass_type("32");
        // Stored under the literal key "ISearchCommonResponseData", not ISearchUtil.BUNDLE_KEY as
        // the other screens use.
        bundleJiBing.putSerializable("ISearchCommonResponseData", dataJiBing);
        iSearchYaoWuCommonFragmentJiBing.setArguments(bundleJiBing);
        fragments.add(iSearchYaoWuCommonFragmentJiBing);

        ISearchZhiNanCommonFragment iSearchYaoWuCommonFragmentSuoYin = new ISearchZhiNanCommonFragment();
        Bundle bundleSuoYin = new Bundle();
        ISearchCommonResponseData dataSuoYin = new ISearchCommonResponseData();
        dataSuoYin.setName("下载");
        dataSuoYin.setClass_type("36.1");
        bundleSuoYin.putSerializable("ISearchCommonResponseData", dataSuoYin);
        iSearchYaoWuCommonFragmentSuoYin.setArguments(bundleSuoYin);
        fragments.add(iSearchYaoWuCommonFragmentSuoYin);

        ISearchZhiNanCommonFragment iSearchYaoWuCommonFragmentXiaZai = new ISearchZhiNanCommonFragment();
        Bundle bundleXiaZai = new Bundle();
        ISearchCommonResponseData dataXiaZai = new ISearchCommonResponseData();
        dataXiaZai.setName("索引");
        dataXiaZai.setClass_type("33");
        bundleXiaZai.putSerializable("ISearchCommonResponseData", dataXiaZai);
        iSearchYaoWuCommonFragmentXiaZai.setArguments(bundleXiaZai);
        fragments.add(iSearchYaoWuCommonFragmentXiaZai);
        // A fragment's position in this list is the index used by showFragment and getFragment: 0
        // common, 1 department, 2 class "32", 3 class "36.1", 4 class "33".
        mISearchCommonFragmentController = new ISearchCommonFragmentController(this, R.id.fl_fragment_container,
                fragments);

        RadioGroup rg_tab_container = (RadioGroup) findViewById(R.id.rg_tab_container);
        rg_tab_container.setOnCheckedChangeListener(this);
        // Shows the department page at start by calling the controller directly, not by checking a
        // radio button, so onCheckedChanged does not run for it.
        mISearchCommonFragmentController.showFragment(1);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        // Maps each radio id to a fragment index; for example rb_suoyin goes to index 4, the
        // fragment built with class type "33".
        switch (checkedId) {
            case R.id.rb_changyong:
                mISearchCommonFragmentController.showFragment(0);
                break;
            case R.id.rb_keshik:
                mISearchCommonFragmentController.showFragment(1);
                break;
            case R.id.rb_suoyin:
                ((ISearchZhiNanCommonFragment) mISearchCommonFragmentController.getFragment(4)).requestData();
                mISearchCommonFragmentController.showFragment(4);
                break;
            case R.id.rb_zhiding:
                ((ISearchZhiNanCommonFragment) mISearchCommonFragmentController.getFragment(2)).requestData();
                mISearchCommonFragmentController.showFragment(2);
                break;
            case R.id.rb_xiazai:
                ((ISearchZhiNanCommonFragment) mISearchCommonFragmentController.getFragment(3)).requestData();
                mISearchCommonFragmentController.showFragment(3);
                break;
        }

    }


    @Override
    public void finish() {
        super.finish();
        // Releases the controller after super.finish; it exists once onCreate has run initView.
        mISearchCommonFragmentController.onDestroy();
        overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
    }
}
