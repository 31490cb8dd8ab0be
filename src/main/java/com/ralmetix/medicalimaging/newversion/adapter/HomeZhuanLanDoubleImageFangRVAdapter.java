/*
 * Binds a single column entry directly onto the recycled holder's own views, with no inflation.
 * Each bind first hides every content view and clears the click listener, then shows only what the
 * entry's first content bean fills. The navigation id chooses between two layouts: a priced one
 * with three title lines and a buy/price button, and one with the main title and a tag row of
 * read, comment and favorite counts. A tap opens the column through JumpUtilNew and records a read
 * through CommonUtilNew.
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

import java.util.List;

/**
 * 首页
 */

public class HomeZhuanLanDoubleImageFangRVAdapter extends BaseRecyclerViewAdapter {
    public HomeZhuanLanDoubleImageFangRVAdapter(Context context, int itemLayoutId) {
        super(context, itemLayoutId);
    }

    /**
     * Each item must be a SpecialColumnResponseData; the position argument is not used.
     */
    @Override
    public void convert(BaseRecyclerViewHolder helper, Object item, int position) {
        if (checkObject(item)) {
            final SpecialColumnResponseData specialColumnResponseData = (SpecialColumnResponseData) item;
            String navigationId = specialColumnResponseData.getNavigationId();

            List<SpecialColumnResponseData.ContentInfoListBean> contentInfoList = specialColumnResponseData.getContentInfoList();
            // If the list fails checkList or its first bean fails checkObject, the row is left
            // empty and inert rather than showing the reused holder's previous item.
            helper.getView(R.id.ll_root).setOnClickListener(null);
            // These resets happen before any checks, so they apply even when the content list is
            // empty or its first bean is rejected.
            gone(helper.getView(R.id.ll_double_item_up_iv));
            gone(helper.getView(R.id.tv_double_item_up_maintitle));
            gone(helper.getView(R.id.tv_double_item_up_secondtitle));
            gone(helper.getView(R.id.tv_double_item_up_thirdtitle));
            gone(helper.getView(R.id.tv_double_item_up_button));
            gone(helper.getView(R.id.ll_flag_root));
            if (checkList(contentInfoList)) {
                SpecialColumnResponseData.ContentInfoListBean contentInfoListBean = contentInfoList.get(0);
                if (checkObject(contentInfoListBean)) {
                    // space_left is only ever made visible in this method, never hidden.
                    visible(helper.getView(R.id.space_left));

                    ImageView ll_double_item_up_iv = (ImageView) helper.getView(R.id.ll_double_item_up_iv);
                    // The image and title views are hidden once more here; the switch below shows
                    // again only those it fills, through loadBgImage and setTitleText.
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
                    // Each count view is hidden separately because setTitleText shows them one at
                    // a time. In the "26" branch all three stay hidden along with the tag row.
                    gone(ll_flag_root);
                    gone(tv_first);
                    gone(tv_second);
                    gone(tv_third);

                    // For navigationId "26": background, main and secondary titles, duration and
                    // button. For any other id: background, main title and the three counts.
                    switch (navigationId) {
                        case "26":
                            //4个位置要变
                            loadBgImage(ll_double_item_up_iv, contentInfoListBean.getBackgroundImg());
                            setTitleText(tv_double_item_up_maintitle, contentInfoListBean.getMainTitle());
                            setTitleText(tv_double_item_up_secondtitle, contentInfoListBean.getSecondaryTitle());
                            setTitleText(tv_double_item_up_thirdtitle, contentInfoListBean.getDuration());
                            // An isBuy of "1" shows the purchased label instead of the price;
                            // getIsBuy must return non-null.
                            if (contentInfoListBean.getIsBuy().equals("1")) {
                                setTitleText(tv_double_item_up_button, "已购买");
                            } else {
                                setTitleText(tv_double_item_up_button, contentInfoListBean.getShowPrice());
                            }
                            break;
                        default:
                            loadBgImage(ll_double_item_up_iv, contentInfoListBean.getBackgroundImg());
                            //4个地方要变
                            visible(ll_flag_root);
                            setTitleText(tv_double_item_up_maintitle, contentInfoListBean.getMainTitle());
                            // Each count follows a fixed label and a space; for example, a visit
                            // number of 12 gives "阅读 12".
                            setTitleText(tv_first, "阅读 " + contentInfoListBean.getVisit_number());
                            setTitleText(tv_second, "评论 " + contentInfoListBean.getComment_count());
                            setTitleText(tv_third, "收藏 " + contentInfoListBean.getFavorite_count());
                            break;
                    }

                    // Set only when a bean exists, replacing the null listener installed at the
                    // top. It captures this bind's item, so a tap uses the data from the most
                    // recent bind.
                    helper.getView(R.id.ll_root).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CommonExtraData commonExtraData = new CommonExtraData();
                            commonExtraData.setContent(specialColumnResponseData.getContent());
                            commonExtraData.setContentType(specialColumnResponseData.getContentType());
                            JumpUtilNew.jumpZhuanLan(mContext, commonExtraData);

                            //添加进度
                            CommonUtilNew.addContentRead(specialColumnResponseData.getId(), specialColumnResponseData.getNavigationId());
                        }
                    });
                }
            }
        }
    }

    /**
     * 显示标题
     */
    private void setTitleText(TextView textView, String title) {
        // Shows the view and then fills it, undoing the blanket hide done in convert.
        visible(textView);
        setText(textView, title);
    }

    /**
     * 显示背景图
     */
    private void loadBgImage(ImageView imageView, String url) {
        // The view must be shown first because convert hid it; without this the background would
        // load into an invisible view.
        visible(imageView);
        loadRound10Image(imageView, url);
    }
}
