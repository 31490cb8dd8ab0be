/*
 * Shows a cycling banner of thread card thumbnails and opens the card the user taps. setData drops
 * null cards and collects each remaining card's thumbnail URL into a second list that runs in
 * parallel. It then hands the URLs to the ImageCycleView together with a listener. The listener
 * loads each image through ImageLoader and sends taps back to the card at the same index.
 */
package com.ralmetix.medicalimaging.customerview;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.bean.forum.ThreadListResponse;
import com.ralmetix.medicalimaging.utils.controller.UserBusinessUtils;
import com.ralmetix.medicalimaging.widget.ImageCycleView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class HomeHeadPicView extends RelativeLayout {

    private final Context mContext;
    private ImageCycleView mLlPicContainer;

    public HomeHeadPicView(Context context) {
        this(context, null);
    }

    public HomeHeadPicView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeHeadPicView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        inflate(mContext, R.layout.view_home_head_pic, this);
        initView();
    }

    private void initView() {
        mLlPicContainer = (ImageCycleView) findViewById(R.id.ll_pic_container);
    }

    public void setData(final List<ThreadListResponse.Card> feedsParser) {
        ArrayList<String> strings = new ArrayList<>();
        final ArrayList<ThreadListResponse.Card> cards = new ArrayList<>();
        // The URL and card lists grow together, so index i matches in both; e.g. [A, null, B]
        // gives URLs [A.thumb, B.thumb] and cards [A, B].
        for (ThreadListResponse.Card card : feedsParser) {
            if (card != null) {
                String imageUrl = card.getImages_thumb();
                strings.add(imageUrl);
                cards.add(card);
            }
        }
        ImageCycleView.ImageCycleViewListener mAdCycleViewListener = new ImageCycleView.ImageCycleViewListener() {
            @Override
            public void onImageClick(int position, View imageView) {
                // The card is looked up in the list of non-null cards by the clicked position.
                UserBusinessUtils.jumpCardV1(mContext, cards.get(position));
            }

            @Override
            public void displayImage(String imageURL, ImageView imageView) {
                ImageLoader.getInstance().displayImage(imageURL, imageView);
            }
        };
        // Each setData call passes new lists and a new listener, then starts cycling again.
        mLlPicContainer.setImageResources(strings, mAdCycleViewListener);
        mLlPicContainer.startImageCycle();
    }
}
