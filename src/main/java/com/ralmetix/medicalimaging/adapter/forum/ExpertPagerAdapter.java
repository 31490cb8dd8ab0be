/*
 * Pages the expert cards of a post's detail screen horizontally, one ready-made card view per
 * page, shown in list order with the same view reused each time its page is built.
 */
package com.ralmetix.medicalimaging.adapter.forum;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 帖子详情页专家卡片的横向分页：每页一张已建好的卡片视图。
 */
public class ExpertPagerAdapter extends PagerAdapter {
    private List<View> mViews;

    public ExpertPagerAdapter(List<View> views) {
        mViews = views;
    }

    @Override
    public int getCount() {
        return mViews == null ? 0 : mViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = mViews.get(position);
        // A view may have only one parent, so the card is detached from any earlier container
        // before it is added; addView would otherwise throw.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
