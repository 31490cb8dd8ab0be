/*
 * Binds one content entry per RecyclerView row directly into the holder's views. It uses the same
 * item fields and navigationId cases as HomeZhuanLanDoubleImageChangAdapter, but without pairing
 * entries or inflating child views. Each bind first hides every field, then the navigationId case
 * shows only the fields it fills, and a click opens the entry and records a read.
 */
package com.ralmetix.medicalimaging.newversion.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.newversion.base.recyclerview.BaseRecyclerViewAdapter;
import com.ralmetix.medicalimaging.newversion.base.recyclerview.BaseRecyclerViewHolder;
import com.ralmetix.medicalimaging.newversion.model.CommonExtraData;
import com.ralmetix.medicalimaging.newversion.response.SpecialColumnResponseData;
import com.ralmetix.medicalimaging.newversion.util.CommonUtilNew;
import com.ralmetix.medicalimaging.newversion.util.JumpUtilNew;
import com.ralmetix.medicalimaging.utils.AppUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class HomeZhuanLanDoubleImageChangRVAdapter extends BaseRecyclerViewAdapter {

    public HomeZhuanLanDoubleImageChangRVAdapter(Context context, int layoutResId) {
        super(context, layoutResId);
    }

    @Override
    public void convert(BaseRecyclerViewHolder helper, final Object item, int position) {
        if (checkObject(item)) {
            final SpecialColumnResponseData specialColumnResponseData = (SpecialColumnResponseData) item;
            // navigationId must not be null for the switch below, since a switch on a null String
            // throws NullPointerException.
            final String navigationId = specialColumnResponseData.getNavigationId();
            List<SpecialColumnResponseData.ContentInfoListBean> contentInfoList = specialColumnResponseData.getContentInfoList();
            // Only the first content info entry is used. If the list or that entry fails the
            // checks, the row is left empty and inert rather than showing the recycled holder's entry.
            helper.getView(R.id.ll_root).setOnClickListener(null);
            gone(helper.getView(R.id.ll_double_item_up_iv));
            gone(helper.getView(R.id.tv_double_item_up_maintitle));
            gone(helper.getView(R.id.tv_double_item_up_secondtitle));
            gone(helper.getView(R.id.tv_double_item_up_thirdtitle));
            gone(helper.getView(R.id.tv_double_item_up_button));
            gone(helper.getView(R.id.ll_flag_root));
            if (checkList(contentInfoList)) {
                SpecialColumnResponseData.ContentInfoListBean contentInfoListBean = contentInfoList.get(0);
                if (checkObject(contentInfoListBean)) {
                    // space_left is made visible whenever the first entry passes, and nothing in
                    // this adapter hides it again.
                    visible(helper.getView(R.id.space_left));
                    ImageView ll_double_item_up_iv = (ImageView) helper.getView(R.id.ll_double_item_up_iv);
                    // The fields are hidden a second time here; setTitleText and loadBgImage show
                    // only those that the case below fills.
                    gone(ll_double_item_up_iv);
                    TextView tv_double_item_up_maintitle = (TextView) helper.getView(R.id.tv_double_item_up_maintitle);
                    TextView tv_double_item_up_secondtitle = (TextView) helper.getView(R.id.tv_double_item_up_secondtitle);
                    TextView tv_double_item_up_thirdtitle = (TextView) helper.getView(R.id.tv_double_item_up_thirdtitle);
                    TextView tv_double_item_up_button = (TextView) helper.getView(R.id.tv_double_item_up_button);
                    gone(tv_double_item_up_maintitle);
                    gone(tv_double_item_up_secondtitle);
                    gone(tv_double_item_up_thirdtitle);
                    gone(tv_double_item_up_button);

                    LinearLayout ll_flag_root = (LinearLayout) helper.getView(R.id.ll_flag_root);
                    TextView tv_first = (TextView) helper.getView(R.id.tv_first);
                    TextView tv_second = (TextView) helper.getView(R.id.tv_second);
                    TextView tv_third = (TextView) helper.getView(R.id.tv_third);
                    gone(ll_flag_root);
                    gone(tv_first);
                    gone(tv_second);
                    gone(tv_third);
                    // For "26" the flag row stays hidden; for "27", "56" and "28" the second
                    // title, third title and button stay hidden. Any other navigationId leaves
                    // every field hidden but still sets the click listener below.
                    switch (navigationId) {
                        case "26":
                            loadBgImage(ll_double_item_up_iv, contentInfoListBean.getBackgroundImg());
                            setTitleText(tv_double_item_up_maintitle, contentInfoListBean.getMainTitle());
                            setTitleText(tv_double_item_up_secondtitle, contentInfoListBean.getSecondaryTitle());
                            setTitleText(tv_double_item_up_thirdtitle, contentInfoListBean.getDuration());
                            // getIsBuy must not be null; "1" shows the price, and anything else
                            // shows a fixed label.
                            if (contentInfoListBean.getIsBuy().equals("1")) {
                                setTitleText(tv_double_item_up_button, contentInfoListBean.getShowPrice());
                            } else {
                                setTitleText(tv_double_item_up_button, "已购买");
                            }
                            break;
                        case "27":
                        case "56":
                        case "28":
                            // The flag row container is shown explicitly here, while its three
                            // counters are shown one by one through setTitleText.
                            loadBgImage(ll_double_item_up_iv, contentInfoListBean.getBackgroundImg());
                            visible(ll_flag_root);
                            setTitleText(tv_double_item_up_maintitle, contentInfoListBean.getMainTitle());
                            setTitleText(tv_first, "阅读 " + contentInfoListBean.getVisit_number());
                            setTitleText(tv_second, "评论 " + contentInfoListBean.getComment_count());
                            setTitleText(tv_third, "收藏 " + contentInfoListBean.getFavorite_count());
                            break;

                    }
                    // The listener captures this row's content, content type, id and navigationId
                    // at bind time, and it records the read after the jump.
                    helper.getView(R.id.ll_root).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CommonExtraData commonExtraData = new CommonExtraData();
                            commonExtraData.setContent(specialColumnResponseData.getContent());
                            commonExtraData.setContentType(specialColumnResponseData.getContentType());
                            JumpUtilNew.jumpZhuanLan(mContext, commonExtraData);
                            CommonUtilNew.addContentRead(specialColumnResponseData.getId(), specialColumnResponseData.getNavigationId());
                        }
                    });


                }
            }
        }
    }

    /**
     * Shows the view first because every field starts hidden on each bind.
     */
    private void setTitleText(TextView textView, String mainTitle) {
        visible(textView);
        setText(textView, mainTitle);
    }

    /**
     * Must make the image visible itself: the reset hides it, and in both handled cases this is
     * the only call that shows it again.
     */
    private void loadBgImage(ImageView imageView, String backgroundImg) {
        visible(imageView);
        ImageLoader.getInstance().displayImage(backgroundImg, imageView, AppUtils.roundOptions);
    }
}
