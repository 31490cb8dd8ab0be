/*
 * Renders one horizontal page of a home section whose items come paired. Each page item is a
 * wrapper whose myDataList holds one or two entries, and convert inflates one
 * item_zhuanlan_double_image_chang view per entry into the page's ll_double_item_root.
 * defaultStyle must run before the entries are added, since it clears the children that a recycled
 * holder still carries. Page width depends on the page's position among mDatas, so the first,
 * middle and last pages differ slightly. Tapping an entry opens it through JumpUtilNew and records
 * a read through CommonUtilNew.
 */
package com.ralmetix.medicalimaging.newversion.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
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
import com.ralmetix.medicalimaging.utils.DensityUtil;
import com.ralmetix.medicalimaging.utils.ScreenUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class HomeZhuanLanDoubleImageChangAdapter extends BaseRecyclerViewAdapter {

    public HomeZhuanLanDoubleImageChangAdapter(Context context, int layoutResId) {
        super(context, layoutResId);
    }

    @Override
    public void convert(BaseRecyclerViewHolder helper, Object item, int position) {
        if (checkObject(item)) {
            final SpecialColumnResponseData specialColumnResponseData = (SpecialColumnResponseData) item;
            List<SpecialColumnResponseData> myDataList = specialColumnResponseData.getMyDataList();
            defaultStyle(helper);
            // myDataList must not be null; the pages built in HomeZhuanLanAdapter for show_type 2
            // each hold one or two entries.
            for (SpecialColumnResponseData columnResponseData : myDataList) {
                addChildView(helper, columnResponseData, position);
            }
        }
    }

    /**
     * Runs once per entry, so on a two-entry page the page sizing below is applied twice, with the
     * same result both times.
     */
    private void addChildView(BaseRecyclerViewHolder helper, final SpecialColumnResponseData specialColumnResponseData, int position) {
        if (checkObject(specialColumnResponseData)) {
            final String navigationId = specialColumnResponseData.getNavigationId();
            LinearLayout ll_root = (LinearLayout) helper.getView(R.id.ll_root);
            ViewGroup.LayoutParams layoutParams1 = ll_root.getLayoutParams();

            // mDatas here is the page list, so size 1 means the whole section fits on one page,
            // which then takes the parent width with both spacers shown; space_view_left is set
            // only in this branch.
            if (mDatas.size() == 1) {
                layoutParams1.width = ViewGroup.LayoutParams.MATCH_PARENT;
                ll_root.setLayoutParams(layoutParams1);
                visible(helper.getView(R.id.space_view_right));
                visible(helper.getView(R.id.space_view_left));
            } else {
                // Widths by page position, for example on a 1080-pixel screen where 10 dp is 30
                // px: the first page is 1020 px, a middle page 990 px and the last page 1050 px,
                // and the right spacer is shown only on the last page.
                if (position == 0) {
                    layoutParams1.width = ScreenUtils.getScreenWidth(mContext) - DensityUtil.dip2px(20);
                } else {
                    if (position == mDatas.size() - 1) {
                        layoutParams1.width = ScreenUtils.getScreenWidth(mContext) - DensityUtil.dip2px(10);
                    } else {
                        layoutParams1.width = ScreenUtils.getScreenWidth(mContext) - DensityUtil.dip2px(30);
                    }
                }
                ll_root.setLayoutParams(layoutParams1);
                if (position == mDatas.size() - 1) {
                    visible(helper.getView(R.id.space_view_right));
                } else {
                    gone(helper.getView(R.id.space_view_right));
                }
            }
            LinearLayout container = (LinearLayout) helper.getView(R.id.ll_double_item_root);

            ViewGroup.LayoutParams layoutParams = container.getLayoutParams();

            // The inner row is the screen width minus 40 dp, narrower than each multi-page width
            // above.
            layoutParams.width = ScreenUtils.getScreenWidth(mContext) - DensityUtil.dip2px(40);

            container.setLayoutParams(layoutParams);
            // A fresh view is inflated per entry, so nothing from a previous bind survives on it;
            // the holder's own views are only resized.
            View view = View.inflate(mContext, R.layout.item_zhuanlan_double_image_chang, null);

            ImageView ll_double_item_up_iv = (ImageView) view.findViewById(R.id.ll_double_item_up_iv);
            TextView tv_double_item_up_maintitle = (TextView) view.findViewById(R.id.tv_double_item_up_maintitle);
            TextView tv_double_item_up_secondtitle = (TextView) view.findViewById(R.id.tv_double_item_up_secondtitle);
            TextView tv_double_item_up_thirdtitle = (TextView) view.findViewById(R.id.tv_double_item_up_thirdtitle);
            TextView tv_double_item_up_button = (TextView) view.findViewById(R.id.tv_double_item_up_button);
            LinearLayout ll_flag_root = (LinearLayout) view.findViewById(R.id.ll_flag_root);
            TextView tv_first = (TextView) view.findViewById(R.id.tv_first);
            TextView tv_second = (TextView) view.findViewById(R.id.tv_second);
            TextView tv_third = (TextView) view.findViewById(R.id.tv_third);

            List<SpecialColumnResponseData.ContentInfoListBean> contentInfoList = specialColumnResponseData.getContentInfoList();
            // An entry with an empty contentInfoList adds no view. If the first info entry fails
            // checkObject, the inflated view is still added, but blank and without a click
            // listener.
            if (checkList(contentInfoList)) {
                SpecialColumnResponseData.ContentInfoListBean contentInfoListBean = contentInfoList.get(0);
                if (checkObject(contentInfoListBean)) {
                    switch (navigationId) {
                        case "26":
                            loadBgImage(ll_double_item_up_iv, contentInfoListBean.getBackgroundImg());
                            setTitleText(tv_double_item_up_maintitle, contentInfoListBean.getMainTitle());
                            setTitleText(tv_double_item_up_secondtitle, contentInfoListBean.getSecondaryTitle());
                            setTitleText(tv_double_item_up_thirdtitle, contentInfoListBean.getDuration());
                            // getIsBuy must not be null here; the value "1" shows the price, and
                            // any other value shows a fixed label.
                            if (contentInfoListBean.getIsBuy().equals("1")) {
                                setTitleText(tv_double_item_up_button, contentInfoListBean.getShowPrice());
                            } else {
                                setTitleText(tv_double_item_up_button, "已购买");
                            }
                            break;
                        // These three navigationIds share the stats layout: the main title plus
                        // visit, comment and favorite counts behind fixed prefixes. Any other
                        // navigationId leaves the inflated view at its layout defaults, but it is
                        // still clickable and still added.
                        case "27":
                        case "56":
                        case "28":
                            loadBgImage(ll_double_item_up_iv, contentInfoListBean.getBackgroundImg());
                            visible(ll_flag_root);
                            setTitleText(tv_double_item_up_maintitle, contentInfoListBean.getMainTitle());
                            setTitleText(tv_first, "阅读 " + contentInfoListBean.getVisit_number());
                            setTitleText(tv_second, "评论 " + contentInfoListBean.getComment_count());
                            setTitleText(tv_third, "收藏 " + contentInfoListBean.getFavorite_count());
                            break;

                    }

                    // The listener sits on the inflated view's ll_root, not the holder's, so each
                    // entry of a page opens its own content. The jump runs before the read is
                    // recorded.
                    view.findViewById(R.id.ll_root).setOnClickListener(new View.OnClickListener() {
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
                container.addView(view);
            }
        }
    }

    /**
     * Makes the view visible before setting its text, so a text view hidden by the layout shows
     * only when this entry fills it.
     */
    private void setTitleText(TextView textView, String mainTitle) {
        visible(textView);
        setText(textView, mainTitle);
    }

    /**
     * Loads through the Universal Image Loader singleton with AppUtils.roundOptions; unlike the RV
     * variant, it leaves visibility as the layout has it.
     */
    private void loadBgImage(ImageView imageView, String backgroundImg) {
        ImageLoader.getInstance().displayImage(backgroundImg, imageView, AppUtils.roundOptions);
    }

    /**
     * Clears the entries left from the holder's last bind and hides the right spacer, which
     * addChildView shows again only on the last page or a single page.
     */
    private void defaultStyle(BaseRecyclerViewHolder helper) {
        LinearLayout ll_double_item_root = ((LinearLayout) helper.getView(R.id.ll_double_item_root));
        ll_double_item_root.removeAllViews();
        gone(helper.getView(R.id.space_view_right));


    }
}
