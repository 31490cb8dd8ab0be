/*
 * Renders one home-page column card whose item holds a list of sub-entries, building a fresh child
 * view for each sub-entry and stacking them into ll_double_item_root. convert clears the holder's
 * container first. addChildView then sizes the card from its position in mDatas, inflates
 * item_zhuanlan_double_image_fang, and fills it from the sub-entry's first content bean. It also
 * wires a click that opens the column and records a read. The text helper makes a view visible
 * before filling it, so views that the chosen branch does not touch keep whatever visibility the
 * inflated layout gives them.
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
import com.ralmetix.medicalimaging.utils.DensityUtil;
import com.ralmetix.medicalimaging.utils.ScreenUtils;

import java.util.List;

/**
 * Each bound item must be a SpecialColumnResponseData whose sub-entries are in getMyDataList;
 * mDatas and mContext are used here but declared in BaseRecyclerViewAdapter.
 */
public class HomeZhuanLanDoubleImageFangAdapter extends BaseRecyclerViewAdapter {
    public HomeZhuanLanDoubleImageFangAdapter(Context context, int itemLayoutId) {
        super(context, itemLayoutId);
    }

    /**
     * The same position is passed to every child, so the width rules depend on where this item
     * sits in mDatas, not on the child's index inside myDataList.
     */
    @Override
    public void convert(BaseRecyclerViewHolder helper, Object item, int positio) {

        if (checkObject(item)) {
            SpecialColumnResponseData specialColumnResponseData = (SpecialColumnResponseData) item;
            List<SpecialColumnResponseData> myDataList = specialColumnResponseData.getMyDataList(); //取出当前横向内容
            // Must run before the loop because the holder is recycled; without removing the
            // previous bind's children, the new children would be appended after the old ones.
            defaultStyle(helper);  //布局初始化状态

            // An empty myDataList leaves the container empty after defaultStyle.
            for (SpecialColumnResponseData columnResponseData : myDataList) {
                addChildView(helper, columnResponseData,positio); //把所有构建的元素组装进布局里
            }
        }
    }

    /**
     * 添加子元素，进布局里
     * @param helper
     * @param specialColumnResponseData
     * @param position
     */
    private void addChildView(BaseRecyclerViewHolder helper, final SpecialColumnResponseData specialColumnResponseData,int position) {
        // Sizes the holder's outer card and inner container, then builds one child view and
        // appends it to the container; every call recomputes the same widths for a given position.
        if (checkObject(specialColumnResponseData)) {
            String navigationId = specialColumnResponseData.getNavigationId();
            LinearLayout ll_root = (LinearLayout) helper.getView(R.id.ll_root);

            ViewGroup.LayoutParams layoutParams1 = ll_root.getLayoutParams();//父元素布局
            // Only one item in the whole adapter: the card spans its parent and both spacers show.
            if (mDatas.size() == 1) {
                layoutParams1.width = ViewGroup.LayoutParams.MATCH_PARENT;
                ll_root.setLayoutParams(layoutParams1);
                visible(helper.getView(R.id.space_view_right));
                visible(helper.getView(R.id.space_view_left));
            }else {
                //设置宽度
                if (position == 0) {
                    // Worked example at 1080px screen width with dip2px(10) = 30px: first card
                    // 1080 - 60 = 1020px, last card 1080 - 30 = 1050px, any middle card 1080 - 90
                    // = 990px.
                    layoutParams1.width = ScreenUtils.getScreenWidth(mContext) - DensityUtil.dip2px(20);
                } else if (position == mDatas.size() - 1) {
                    layoutParams1.width = ScreenUtils.getScreenWidth(mContext) - DensityUtil.dip2px(10);
                } else {
                    layoutParams1.width = ScreenUtils.getScreenWidth(mContext) - DensityUtil.dip2px(30);
                }
                //设置单个元素布局的width
                ll_root.setLayoutParams(layoutParams1);

                // Only the last card shows the right spacer; defaultStyle already hid it, and the
                // else branch hides it again for other positions.
                if (position == mDatas.size() - 1) {
                    visible(helper.getView(R.id.space_view_right));
                } else {
                    gone(helper.getView(R.id.space_view_right));
                }
            }

            LinearLayout container = (LinearLayout) helper.getView(R.id.ll_double_item_root);
            ViewGroup.LayoutParams layoutParams = container.getLayoutParams();
            // The inner container is always screen width minus 40dp, whatever outer width was set
            // above; at 1080px and 30px per 10dp that is 960px.
            layoutParams.width = ScreenUtils.getScreenWidth(mContext) - DensityUtil.dip2px(40);
            container.setLayoutParams(layoutParams);

            // A new view is inflated for each sub-entry with no parent, so the ll_root found below
            // belongs to this child, not to the holder.
            View view = View.inflate(mContext, R.layout.item_zhuanlan_double_image_fang, null);

            ImageView ll_double_item_up_iv = (ImageView) view.findViewById(R.id.ll_double_item_up_iv);//背景图

            TextView tv_double_item_up_maintitle = (TextView) view.findViewById(R.id.tv_double_item_up_maintitle);
            TextView tv_double_item_up_secondtitle = (TextView) view.findViewById(R.id.tv_double_item_up_secondtitle);
            TextView tv_double_item_up_thirdtitle = (TextView) view.findViewById(R.id.tv_double_item_up_thirdtitle);
            TextView tv_double_item_up_button = (TextView) view.findViewById(R.id.tv_double_item_up_button);


            LinearLayout ll_flag_root = (LinearLayout) view.findViewById(R.id.ll_flag_root);
            TextView tv_first = (TextView) view.findViewById(R.id.tv_first);//阅读
            TextView tv_second = (TextView) view.findViewById(R.id.tv_second);//评论
            TextView tv_third = (TextView) view.findViewById(R.id.tv_third);//收藏

            List<SpecialColumnResponseData.ContentInfoListBean> contentInfoList = specialColumnResponseData.getContentInfoList();
            if (checkList(contentInfoList)) {
                // Only the first content bean is displayed; any later beans are ignored.
                SpecialColumnResponseData.ContentInfoListBean contentInfoListBean = contentInfoList.get(0);
                if (checkObject(contentInfoListBean)) {
                    // "26" shows a priced layout with three title lines and a button; any other id
                    // shows only the main title plus read, comment and favorite counts in the tag
                    // row.
                    switch (navigationId) {
                        case "26":
                            //4个位置要变
                            loadBgImage(ll_double_item_up_iv, contentInfoListBean.getBackgroundImg());//背景图
                            setTitleText(tv_double_item_up_maintitle, contentInfoListBean.getMainTitle());//主标题
                            setTitleText(tv_double_item_up_secondtitle, contentInfoListBean.getSecondaryTitle());
                            setTitleText(tv_double_item_up_thirdtitle, contentInfoListBean.getDuration());
                            // An isBuy of "1" replaces the price with the purchased label;
                            // getIsBuy must return non-null for equals to be called.
                            if (contentInfoListBean.getIsBuy().equals("1")) {
                                setTitleText(tv_double_item_up_button, "已购买");
                            } else {
                                setTitleText(tv_double_item_up_button, contentInfoListBean.getShowPrice());//按钮显示
                            }
                            break;
                        default:
                            loadBgImage(ll_double_item_up_iv, contentInfoListBean.getBackgroundImg());
                            visible(ll_flag_root); //显示标签
                            setTitleText(tv_double_item_up_maintitle, contentInfoListBean.getMainTitle());
                            //底部显示
                            setTitleText(tv_first, "阅读 " + contentInfoListBean.getVisit_number());
                            setTitleText(tv_second, "评论 " + contentInfoListBean.getComment_count());
                            setTitleText(tv_third, "收藏 " + contentInfoListBean.getFavorite_count());
                            break;
                    }

                    // The click builds CommonExtraData from the sub-entry, not the content bean,
                    // and opens the column. It then records a read with the sub-entry's id and
                    // navigation id, and both steps happen on every tap.
                    view.findViewById(R.id.ll_root).setOnClickListener(new View.OnClickListener() {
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

                // Added whenever the content list passes checkList. If its first bean fails
                // checkObject, the inflated layout is still added, unfilled and without a click
                // listener.
                container.addView(view);
            }
        }
    }

    /**
     * 设置显示标题字体 显示
     */
    private void setTitleText(TextView textView, String title) {
        // Forces the view visible regardless of the inflated layout's default, then sets its text.
        visible(textView);
        setText(textView, title);
    }

    /**
     * 显示背景图
     */
    private void loadBgImage(ImageView imageView, String url) {
        // Unlike loadBgImage in the RV adapter, this leaves the image view's visibility unchanged.
        loadRound10Image(imageView, url);
    }

    /**
     * 默认布局初始化
     */
    private void defaultStyle(BaseRecyclerViewHolder helper) {
        LinearLayout ll_double_item_root = (LinearLayout) helper.getView(R.id.ll_double_item_root);
        // Clearing the children here is what lets convert rebuild the child list from scratch on
        // each bind.
        ll_double_item_root.removeAllViews();
        gone(helper.getView(R.id.space_view_right));
    }

}
