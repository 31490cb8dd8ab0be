/*
 * Shows the card list as swipeable pages, creating one center-cropped ImageView per card.
 * instantiateItem adds that view to the container and returns it as the page key. isViewFromObject
 * matches pages by that same view, and destroyItem removes it again.
 */
package com.ralmetix.medicalimaging.adapter.forum;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralmetix.medicalimaging.bean.forum.ThreadListResponse;
import com.ralmetix.medicalimaging.utils.AppUtils;

import java.util.List;

/**
 * 列表顶部的广告轮播：每页一张卡片图（点击由承载的 ChildViewpager 处理）。
 */
public class SubscribeBannerAdapter extends PagerAdapter {
    private List<ThreadListResponse.Card> mCards;

    public SubscribeBannerAdapter(List<ThreadListResponse.Card> cards) {
        mCards = cards;
    }

    @Override
    public int getCount() {
        // A null card list gives zero pages instead of failing.
        return mCards == null ? 0 : mCards.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(container.getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Loads the card's thumbnail URL into the page asynchronously, using the shared
        // AppUtils.options.
        ImageLoader.getInstance().displayImage(mCards.get(position).getImages_thumb(), imageView, AppUtils.options);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
