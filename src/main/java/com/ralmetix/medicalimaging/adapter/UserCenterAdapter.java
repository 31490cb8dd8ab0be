/*
 * Serves a fixed list of already built views to a ViewPager, one per page, so page n always shows
 * views.get(n) and the same view object comes back each time that page is rebuilt.
 */
package com.ralmetix.medicalimaging.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 用户主页的内容分页：每页一个已建好的列表视图。
 */
public class UserCenterAdapter extends PagerAdapter {
    private List<View> mViews;

    public UserCenterAdapter(List<View> views) {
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
        // A view can have only one parent, so it is detached from any earlier container first;
        // addView would otherwise throw.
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
