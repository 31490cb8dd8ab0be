/*
 * Binds a column entry into a ListView row as a fixed card: background image, main title,
 * secondary title and duration, all taken from the entry's first content bean. The button and the
 * tag row of counts are always hidden. Views are looked up on the row holder and set to hidden
 * before the first bean is applied. A tap opens the column through JumpUtilNew and records a read
 * through CommonUtilNew. Unlike the home adapters, the navigation id does not change the layout.
 */
package com.ralmetix.medicalimaging.newversion.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.adapter.base.BaseListViewAdapter;
import com.ralmetix.medicalimaging.adapter.base.BaseListViewHolder;
import com.ralmetix.medicalimaging.newversion.model.CommonExtraData;
import com.ralmetix.medicalimaging.newversion.response.SpecialColumnResponseData;
import com.ralmetix.medicalimaging.newversion.util.CommonUtilNew;
import com.ralmetix.medicalimaging.newversion.util.JumpUtilNew;

import java.util.List;

public class ISearchHomeVideoZhuanlanAdapter extends BaseListViewAdapter {
    public ISearchHomeVideoZhuanlanAdapter(Context context, int itemLayoutId) {
        super(context, itemLayoutId);
    }

    /**
     * Each item must be a SpecialColumnResponseData; the position argument is not used.
     */
    @Override
    public void convert(BaseListViewHolder helper, Object item, int positio) {
        if (checkObject(item)) {
            final SpecialColumnResponseData specialColumnResponseData = (SpecialColumnResponseData) item;
            specialColumnResponseData.getNavigationId();

            List<SpecialColumnResponseData.ContentInfoListBean> contentInfoList = specialColumnResponseData.getContentInfoList();
            // No view is reset when the list fails checkList or its first bean fails checkObject.
            // In that case a reused row keeps whatever the previous bind left, including its click
            // listener.
            if (checkList(contentInfoList)) {
                SpecialColumnResponseData.ContentInfoListBean contentInfoListBean = contentInfoList.get(0);
                if (checkObject(contentInfoListBean)) {
                    visible(helper.getView(R.id.space_left));

                    ImageView ll_double_item_up_iv = (ImageView) helper.getView(R.id.ll_double_item_up_iv);
                    TextView tv_double_item_up_maintitle = (TextView) helper.getView(R.id.tv_double_item_up_maintitle);
                    TextView tv_double_item_up_secondtitle = (TextView) helper.getView(R.id.tv_double_item_up_secondtitle);
                    TextView tv_double_item_up_thirdtitle = (TextView) helper.getView(R.id.tv_double_item_up_thirdtitle);
                    TextView tv_double_item_up_button = (TextView) helper.getView(R.id.tv_double_item_up_button);
                    // Hiding first and then showing only the views filled below means a reused row
                    // never keeps a title the current bean does not set.
                    gone(tv_double_item_up_maintitle);
                    gone(tv_double_item_up_secondtitle);
                    gone(tv_double_item_up_thirdtitle);
                    gone(tv_double_item_up_button);

                    LinearLayout ll_flag_root = (LinearLayout) helper.getView(R.id.ll_flag_root);
                    TextView tv_first = (TextView) helper.getView(R.id.tv_first);
                    TextView tv_second = (TextView) helper.getView(R.id.tv_second);
                    TextView tv_third = (TextView) helper.getView(R.id.tv_third);
                    // The tag row and its three counts are hidden and never shown again in this
                    // adapter.
                    gone(ll_flag_root);
                    gone(tv_first);
                    gone(tv_second);
                    gone(tv_third);

                    // This loadBgImage does not touch visibility, so the image keeps the
                    // visibility from the layout or the previous bind.
                    loadBgImage(ll_double_item_up_iv, contentInfoListBean.getBackgroundImg());
                    setTitleText(tv_double_item_up_maintitle, contentInfoListBean.getMainTitle());
                    setTitleText(tv_double_item_up_secondtitle, contentInfoListBean.getSecondaryTitle());
                    setTitleText(tv_double_item_up_thirdtitle, contentInfoListBean.getDuration());
                    // The button stays hidden for every row, so price and purchase state never
                    // appear here.
                    gone(tv_double_item_up_button);

                    // Replaced on every successful bind. The extra data carries the entry's
                    // content and content type, and the read is recorded after the jump is
                    // started.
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
        // Shows the view before setting its text, reversing the hide applied in convert.
        visible(textView);
        setText(textView, title);
    }

    /**
     * 显示背景图
     */
    private void loadBgImage(ImageView imageView, String url) {
        loadRound10Image(imageView, url);
    }

    /**
     * 默认布局初始化
     */
    private void defaultStyle(BaseListViewHolder helper) {
        // Removes all children of ll_double_item_root and hides the right spacer.
        LinearLayout ll_double_item_root = (LinearLayout) helper.getView(R.id.ll_double_item_root);
        ll_double_item_root.removeAllViews();
        gone(helper.getView(R.id.space_view_right));
    }

}
