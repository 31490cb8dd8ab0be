/*
 * Renders one feed card per item. Every bind first hides all optional views and drops the old
 * click listener, because rows are recycled. It then sizes the card from the screen width, loads
 * the background, and picks one of four title layouts from the item's show-type string. Types "1"
 * to "3" fill a single title block and open a detail page on tap. Type "4" also builds up to four
 * child rows in a container and opens a collection list on tap. Title colours pass through a
 * helper that adds a leading '#' before parsing.
 */
package com.ralmetix.medicalimaging.newversion.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.adapter.base.BaseListViewAdapter;
import com.ralmetix.medicalimaging.adapter.base.BaseListViewHolder;
import com.ralmetix.medicalimaging.newversion.common.ImgLoader;
import com.ralmetix.medicalimaging.newversion.model.CommonExtraData;
import com.ralmetix.medicalimaging.newversion.response.HomeListResponseData;
import com.ralmetix.medicalimaging.newversion.util.CommonUtilNew;
import com.ralmetix.medicalimaging.newversion.util.JumpUtilNew;
import com.ralmetix.medicalimaging.utils.AppUtils;
import com.ralmetix.medicalimaging.utils.ScreenUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class HomeTuiJianListAdapter extends BaseListViewAdapter {

    public HomeTuiJianListAdapter(Context context, int itemLayoutId) {
        super(context, itemLayoutId);
    }

    /**
     * Binding depends on order: hideAll and the listener reset must run before any load method,
     * since each load method only makes its own views visible and only types "1" to "4" set a new
     * listener. A show-type outside "1" to "4" leaves only the background showing and the card not
     * clickable. A null show-type throws, because a switch on a null String does.
     */
    @Override
    public void convert(BaseListViewHolder helper, Object item, int position) {
        hideAll(helper);
        helper.getView(R.id.fl_root).setOnClickListener(null);
        // The height comes from the width in integer arithmetic: a 1080-pixel-wide screen gives
        // 1080 * 417 / 340 = 1324, with the .58 dropped.
        int screenWidth = ScreenUtils.getScreenWidth(mContext);
        // 每个item的高度是屏幕尺寸等比缩放算出来的
        setLayoutParams(screenWidth * 417 / 340, screenWidth, helper.getView(R.id.fl_root));
        // The cast and all binding happen only when checkObject accepts the item; otherwise the
        // card keeps the hidden state and has no listener.
        if (checkObject(item)) {
            HomeListResponseData homeIndexListBean = (HomeListResponseData) item;
            loadBgImage(helper, homeIndexListBean);
            switch (homeIndexListBean.getFeedShowType()) {
                // 标题在左上
                case "1":
                    loadInUpTitleData(helper, homeIndexListBean);
                    break;
                // 标题在左下
                case "2":
                    loadInDownTitleData(helper, homeIndexListBean);
                    break;
                // 标题在左上 右下
                case "3":
                    loadOutTitleData(helper, homeIndexListBean);
                    break;
                // 合辑
                case "4":
                    loadHeBingData(helper, homeIndexListBean);
                    break;
            }
            // The show-type is mapped a second time, to a jump code from 0 to 3. Any other value
            // leaves -1, which matches no case below, so no listener is attached.
            String feedShowType = homeIndexListBean.getFeedShowType();
            int jumpType = -1;
            switch (feedShowType) {
                case "1":
                    jumpType = 0;
                    break;
                case "2":
                    jumpType = 1;
                    break;
                case "3":
                    jumpType = 2;
                    break;
                case "4":
                    jumpType = 3;
                    break;
            }
            // A new listener replaces the old one on every bind and captures this bind's item, so
            // a recycled row never opens the item it showed before.
            switch (jumpType) {
                // 以下三种样式都是跳转到详情页面
                case 0:
                case 1:
                case 2:
                    helper.getView(R.id.fl_root).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CommonExtraData commonExtraData = new CommonExtraData();
                            commonExtraData.setContent(homeIndexListBean.getContent());
                            commonExtraData.setContentType(homeIndexListBean.getContentType());
                            JumpUtilNew.jumpZhuanLan(mContext, commonExtraData);
                            CommonUtilNew.addContentRead(homeIndexListBean.getId(), homeIndexListBean.getNavigationId());
                        }
                    });
                    break;
                // 点击之后跳转到合辑列表
                case 3:
                    helper.getView(R.id.fl_root).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CommonExtraData commonExtraData = new CommonExtraData();
                            commonExtraData.setHomeIndexListBean(homeIndexListBean);
                            commonExtraData.setTitle(homeIndexListBean.getMainTitle());
                            JumpUtilNew.startHeBingDataActivity(mContext, commonExtraData);
                        }
                    });
                    break;
            }
        }

    }

    /**
     * 加载合集的数据
     */
    private void loadHeBingData(BaseListViewHolder helper, HomeListResponseData homeIndexListBean) {
        // Collections reuse the top-left title block, so the title still appears when the child
        // list is empty or fails checkList.
        loadInUpTitleData(helper, homeIndexListBean);
        ArrayList<HomeListResponseData.ContentInfoBean> contentInfoList = homeIndexListBean.getContentInfoList();
        LinearLayout ll_hebing_layout = helper.getView(R.id.ll_hebing_layout);
        // Child rows from an earlier bind are removed first; without this, a recycled card would
        // gain more rows on every bind.
        ll_hebing_layout.removeAllViews();
        if (checkList(contentInfoList)) {
            visible(ll_hebing_layout);
            visible(helper.getView(R.id.iv_in_bg));
            loadImage((ImageView) helper.getView(R.id.iv_in_bg), homeIndexListBean.getBackgroundImg());
            // The bound i <= 3 caps the rows at four: a list of six entries shows indices 0 to 3.
            // A null entry is skipped but still uses up one of the four indexes, so two nulls
            // among the first four give two rows.
            for (int i = 0; i < contentInfoList.size() && i <= 3; i++) {
                final HomeListResponseData.ContentInfoBean contentInfoBean = contentInfoList.get(i);
                if (contentInfoBean != null) {
                    View view = View.inflate(mContext, R.layout.item_hebing_feed, null);
                    ImageLoader.getInstance().displayImage(contentInfoBean.getBackgroundImg(), (ImageView) view.findViewById(R.id.iv_hebing_up_image), AppUtils.roundOptions);
                    setText((TextView) view.findViewById(R.id.iv_hebing_up_maintitle), contentInfoBean.getMainTitle());
                    setText((TextView) view.findViewById(R.id.iv_hebing_up_secondarytitle), contentInfoBean.getSecondaryTitle());
                    view.findViewById(R.id.ll_hebing_item_root).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CommonExtraData commonExtraData = new CommonExtraData();
                            // A child tap opens the child's own id as content but reuses the
                            // parent's content type. It records the read under the parent's id and
                            // navigation id.
                            commonExtraData.setContent(contentInfoBean.getId());
                            commonExtraData.setContentType(homeIndexListBean.getContentType());
                            JumpUtilNew.jumpZhuanLan(mContext, commonExtraData);
                            CommonUtilNew.addContentRead(homeIndexListBean.getId(), homeIndexListBean.getNavigationId());
                        }
                    });
                    ll_hebing_layout.addView(view);
                }
            }
        }
    }

    /**
     * 加载标题在左下角的数据
     */
    private void loadInDownTitleData(BaseListViewHolder helper, HomeListResponseData homeIndexListBean) {
        TextView tv_in_down_maintitle = helper.getView(R.id.tv_in_down_maintitle);
        TextView tv_in_down_secondarytitle = helper.getView(R.id.tv_in_down_secondarytitle);
        setTitleText(helper.getView(R.id.ll_in_down), homeIndexListBean, tv_in_down_maintitle, tv_in_down_secondarytitle);

    }

    /**
     * 加载标题在左上角数据
     */
    private void loadInUpTitleData(BaseListViewHolder helper, HomeListResponseData homeIndexListBean) {
        TextView tv_in_up_maintitle = helper.getView(R.id.tv_in_up_maintitle);
        TextView tv_in_up_secondarytitle = helper.getView(R.id.tv_in_up_secondarytitle);
        setTitleText(helper.getView(R.id.ll_in_up), homeIndexListBean, tv_in_up_maintitle, tv_in_up_secondarytitle);
    }

    /**
     * 标题在左上角+右下角
     */
    private void loadOutTitleData(BaseListViewHolder helper, HomeListResponseData homeIndexListBean) {
        TextView tv_out_up_maintitle = helper.getView(R.id.tv_out_up_maintitle);
        TextView tv_out_down_maintitle = helper.getView(R.id.tv_out_down_maintitle);
        // Here both text views are main-title views, upper and lower, so the secondary title goes
        // into the lower-right view.
        setTitleText(helper.getView(R.id.ll_out), homeIndexListBean, tv_out_up_maintitle, tv_out_down_maintitle);
    }

    /**
     * 加载背景数据
     */
    private void loadBgImage(BaseListViewHolder helper, HomeListResponseData homeIndexListBean) {
        ImageView iv_in_bg = helper.getView(R.id.iv_in_bg);
        // The background is shown for every item that passes checkObject, whatever its show-type.
        visible(iv_in_bg);
        ImgLoader.loadImage(mContext, iv_in_bg, homeIndexListBean.getBackgroundImg());
    }

    /**
     * 隐藏所有的view
     */
    private void hideAll(BaseListViewHolder helper) {
        // Resets every optional view to GONE; each load method then makes visible only what its
        // show-type needs.
        gone(helper.getView(R.id.iv_in_bg));
        gone(helper.getView(R.id.ll_out));
        gone(helper.getView(R.id.ll_in_up));
        gone(helper.getView(R.id.ll_in_down));
        gone(helper.getView(R.id.ll_hebing_layout));
        gone(helper.getView(R.id.iv_out_bg));
    }

    /**
     * 设置主标题和副标题
     */
    private void setTitleText(View upLayout, HomeListResponseData homeIndexListBean, TextView tv_out_up_maintitle, TextView tv_out_down_maintitle) {
        // 标题布局可见
        visible(upLayout);
        // 主标题
        setText(tv_out_up_maintitle, homeIndexListBean.getMainTitle());
        // The colour must be non-null and, once the '#' is added, in a form Color.parseColor
        // accepts. Otherwise this line throws and the bind fails.
        tv_out_up_maintitle.setTextColor(Color.parseColor(getRightcolor(homeIndexListBean.getMainTitleColor())));
        // 副标题
        setText(tv_out_down_maintitle, homeIndexListBean.getSecondaryTitle());
        tv_out_down_maintitle.setTextColor(Color.parseColor(getRightcolor(homeIndexListBean.getSecondaryColor())));
    }

    /**
     * 获取正确的颜色值
     */
    @NonNull
    private String getRightcolor(String mainTitleColor) {
        // A '#' anywhere in the string counts as present: "FF0000" becomes "#FF0000", while
        // "#333333" is returned unchanged.
        if (!mainTitleColor.contains("#")) {
            mainTitleColor = "#" + mainTitleColor;
        }
        return mainTitleColor;
    }
}
