/*
 * Wraps a scrollable TabLayout linked to a ViewPager whose pages come from
 * JiBingDetailPagerAdapter. setData and setSavedData do the same wiring from a fragment manager, a
 * fragment list and a title list. They differ only in the value passed to
 * ISearchUtil.setTablayout, and in setData returning the TabLayout so the caller can set it up
 * further. setTabLayoutHeight resizes the tab strip separately.
 */
package com.ralmetix.medicalimaging.customerview.isearch;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.fragment.isearch.jibing.JiBingDetailPagerAdapter;
import com.ralmetix.medicalimaging.utils.ISearchUtil;
import com.ralmetix.medicalimaging.utils.ScreenUtils;

import java.util.ArrayList;

public class ISearchTopTabPagerView extends RelativeLayout
{
    private final Context mContext;

    public ISearchTopTabPagerView(Context context)
    {
        this(context, null);
    }

    public ISearchTopTabPagerView(Context context, @Nullable AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public ISearchTopTabPagerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        mContext = context;
        inflate(mContext, R.layout.view_isearch_top_tab_pager, this);
    }


    public TabLayout setData(FragmentManager fm, ArrayList<Fragment> fragments, ArrayList<String> titleList)
    {
        // Views are looked up on every call rather than kept in fields, since the constructor
        // inflates the layout but stores nothing beyond the context.
        TabLayout tl_indicator = (TabLayout) findViewById(R.id.tl_indicator);
        ViewPager vp_fragment_container = (ViewPager) findViewById(R.id.vp_fragment_container);
        JiBingDetailPagerAdapter jiBingDetailPagerAdapter = new JiBingDetailPagerAdapter(fm, fragments, titleList);
        vp_fragment_container.setAdapter(jiBingDetailPagerAdapter);
        // Using the fragment count as the offscreen limit keeps every page alive once created, so
        // switching tabs does not rebuild fragments; an empty list passes 0, which ViewPager
        // raises to its minimum of 1.
        vp_fragment_container.setOffscreenPageLimit(fragments.size());
        // setupWithViewPager builds the tabs from the adapter's page titles, so the adapter must
        // be set first.
        tl_indicator.setupWithViewPager(vp_fragment_container);
        tl_indicator.setTabMode(TabLayout.MODE_SCROLLABLE);
        ISearchUtil.setTablayout(tl_indicator, 45);
        return tl_indicator;
    }


    public void setTabLayoutHeight(int height)
    {
        TabLayout tl_indicator = (TabLayout) findViewById(R.id.tl_indicator);
        // The height is given in dp and converted to pixels, and the width is reset to
        // WRAP_CONTENT at the same time.
        tl_indicator.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ScreenUtils.dp2px(mContext, height)));
    }


    public void setSavedData(FragmentManager supportFragmentManager, ArrayList<Fragment> fragments, ArrayList<String> strings)
    {

        TabLayout tl_indicator = (TabLayout) findViewById(R.id.tl_indicator);
        ViewPager vp_fragment_container = (ViewPager) findViewById(R.id.vp_fragment_container);
        JiBingDetailPagerAdapter jiBingDetailPagerAdapter = new JiBingDetailPagerAdapter(supportFragmentManager, fragments, strings);
        vp_fragment_container.setAdapter(jiBingDetailPagerAdapter);
        vp_fragment_container.setOffscreenPageLimit(fragments.size());
        tl_indicator.setupWithViewPager(vp_fragment_container);
        tl_indicator.setTabMode(TabLayout.MODE_SCROLLABLE);
        ISearchUtil.setTablayout(tl_indicator, 13);
    }
}
