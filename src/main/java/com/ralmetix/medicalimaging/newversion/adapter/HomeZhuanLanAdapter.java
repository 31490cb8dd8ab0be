/*
 * Binds one home-page section per list row: a header with the section's show name and a fixed link
 * label, plus a content area whose adapter and size depend on the section's show_type. The row
 * reuses a horizontal RecyclerView for show_types 1 to 6 and swaps to a ListViewForScrollView for
 * 7. For types 1 and 2 the flat content list is first grouped into pages of two. Each page is a
 * SpecialColumnResponseData wrapper whose myDataList holds the pair, and
 * HomeZhuanLanDoubleImageFangAdapter or HomeZhuanLanDoubleImageChangAdapter then draws each
 * wrapper as one page. The link opens the section's full list through JumpUtilNew.
 */
package com.ralmetix.medicalimaging.newversion.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.adapter.base.BaseListViewAdapter;
import com.ralmetix.medicalimaging.adapter.base.BaseListViewHolder;
import com.ralmetix.medicalimaging.customerview.FullyLinearLayoutManager;
import com.ralmetix.medicalimaging.newversion.model.CommonExtraData;
import com.ralmetix.medicalimaging.newversion.response.SpecialColumnListResponseVo;
import com.ralmetix.medicalimaging.newversion.response.SpecialColumnResponseData;
import com.ralmetix.medicalimaging.newversion.util.JumpUtilNew;
import com.ralmetix.medicalimaging.utils.DensityUtil;
import com.ralmetix.medicalimaging.widget.ListViewForScrollView;

import java.util.ArrayList;
import java.util.List;

public class HomeZhuanLanAdapter extends BaseListViewAdapter {
    public HomeZhuanLanAdapter(Context context, int layoutResId) {
        super(context, layoutResId);
    }
    @Override
    public void convert(BaseListViewHolder helper, final Object item, int position) {
        // A row whose item fails checkObject is left as the recycled view had it, since none of
        // the resets below run.
        if (checkObject(item)) {
            final SpecialColumnListResponseVo.ResponseBean.HomeIndexListBean homeIndexListBean = (SpecialColumnListResponseVo.ResponseBean.HomeIndexListBean) item;
            final String show_type = homeIndexListBean.getShow_type();

            // The divider is shown again on every bind because show_type 7 hides it, and a
            // recycled row may come from such a section.
            visible(helper.getView(R.id.ll_root_title));
            visible(helper.getView(R.id.view_divider));
            RecyclerView rv_conntainer = (RecyclerView) helper.getView(R.id.rv_conntainer);
            ListViewForScrollView lv_conntainer = (ListViewForScrollView) helper.getView(R.id.lv_conntainer);

            // A new horizontal layout manager is set on each bind, so the pages of a section
            // scroll sideways.
            FullyLinearLayoutManager linearLayoutManagerNassery = new FullyLinearLayoutManager(mContext);
            linearLayoutManagerNassery.setOrientation(FullyLinearLayoutManager.HORIZONTAL);
            rv_conntainer.setLayoutManager(linearLayoutManagerNassery);


            final String showName = homeIndexListBean.getShow_name();
            TextView tv_root_maintitle = (TextView) helper.getView(R.id.tv_root_maintitle);
            setText(tv_root_maintitle, showName);
            TextView tv_root_secondtitle = (TextView) helper.getView(R.id.tv_root_secondtitle);
            setText(tv_root_secondtitle, "查看全部");
            // The listener captures this row's id, show_type and show name at bind time.
            setOnClickListener(helper.getView(R.id.tv_root_secondtitle), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonExtraData commonExtraData = new CommonExtraData();
                    commonExtraData.setId(homeIndexListBean.getId());
                    commonExtraData.setShow_type(show_type);
                    commonExtraData.setTitle(showName);
                    // Only the id, show_type and title go to the next screen; the content list
                    // itself is not passed.
                    JumpUtilNew.startZhuanLanMoreActivity(mContext, commonExtraData);
                }
            });


            // The row is reset to the RecyclerView with no adapter first, so that if the content
            // list fails checkList or show_type matches no case, the row shows only its header
            // instead of the previous section's items.
            visible(rv_conntainer);
            gone(lv_conntainer);
            rv_conntainer.setAdapter(null);
            final List<SpecialColumnResponseData> contentList = homeIndexListBean.getContentList();
            if (checkList(contentList)) {
                // pageSize is the number of two-item pages; integer division rounds down here, and
                // cases 1 and 2 round it up for an odd count.
                int pageSize = contentList.size() / 2;
                ArrayList<SpecialColumnResponseData> dataList = new ArrayList<>();
                // show_type must not be null here, since a switch on a null String throws
                // NullPointerException.
                switch (show_type) {
                    case "1":
                        HomeZhuanLanDoubleImageFangAdapter homeZhuanLanDoubleImageFangAdapter = new HomeZhuanLanDoubleImageFangAdapter(mContext, R.layout.item_home_zhuanlan);
                        // Worked example: 5 items give 5 / 2 = 2, then 5 % 2 = 1 lifts pageSize to
                        // 3.
                        if (contentList.size() % 2 > 0) {
                            pageSize++;
                        }
                        for (int i = 0; i < pageSize; i++) {
                            SpecialColumnResponseData specialColumnResponseData = new SpecialColumnResponseData();
                            ArrayList<SpecialColumnResponseData> arrayList = new ArrayList<>();
                            // Page i takes items 2i and 2i + 1. With 5 items the pages are (0,1),
                            // (2,3) and (4), because on i = 2 the value 2i + 1 equals the size, so
                            // the odd last page holds one item. With an even size every page holds
                            // two.
                            arrayList.add(contentList.get(2 * i));
                            if (contentList.size() % 2 == 0) {
                                arrayList.add(contentList.get(2 * i + 1));
                            } else if ((2 * i + 1) != contentList.size()) {
                                arrayList.add(contentList.get(2 * i + 1));
                            }
                            specialColumnResponseData.setMyDataList(arrayList);
                            dataList.add(specialColumnResponseData);
                        }
                        // The page adapter receives the wrapper list, not contentList, so its item
                        // count is the page count.
                        homeZhuanLanDoubleImageFangAdapter.setData(dataList);
                        rv_conntainer.setAdapter(homeZhuanLanDoubleImageFangAdapter);
                        // Sizing: a single page holding one item gets 110 dp, a single page
                        // holding two items gets 220 dp, and two or more pages get 220 dp.
                        if (dataList.size() == 1) {
                            setLayoutParams(DensityUtil.dip2px(110), ViewGroup.LayoutParams.MATCH_PARENT, rv_conntainer);
                            // 如果只有一个就判断单个下面是否能装的下
                            SpecialColumnResponseData specialColumnResponseData = dataList.get(0);
                            if (specialColumnResponseData != null) {
                                List<SpecialColumnResponseData> myDataList = specialColumnResponseData.getMyDataList();
                                if (myDataList != null && myDataList.size() > 1) {
                                    setLayoutParams(DensityUtil.dip2px(220), ViewGroup.LayoutParams.MATCH_PARENT, rv_conntainer);
                                }
                            }
                        } else {
                            setLayoutParams(DensityUtil.dip2px(220), ViewGroup.LayoutParams.MATCH_PARENT, rv_conntainer);

                        }
                        break;
                    case "2":
                        HomeZhuanLanDoubleImageChangAdapter mHomeZhuanLanDoubleImageChangAdapter = new HomeZhuanLanDoubleImageChangAdapter(mContext, R.layout.item_home_zhuanlan);
                        if (contentList.size() % 2 > 0) {
                            pageSize++;
                        }
                        // This is the same pairing as case 1, but the two loops are separate
                        // copies, so a change to one needs the same change in the other.
                        for (int i = 0; i < pageSize; i++) {
                            SpecialColumnResponseData specialColumnResponseData = new SpecialColumnResponseData();
                            ArrayList<SpecialColumnResponseData> arrayList = new ArrayList<>();
                            arrayList.add(contentList.get(2 * i));
                            if (contentList.size() % 2 == 0) {
                                arrayList.add(contentList.get(2 * i + 1));
                            } else if ((2 * i + 1) != contentList.size()) {
                                arrayList.add(contentList.get(2 * i + 1));
                            }

                            specialColumnResponseData.setMyDataList(arrayList);
                            dataList.add(specialColumnResponseData);

                        }
                        mHomeZhuanLanDoubleImageChangAdapter.setData(dataList);
                        rv_conntainer.setAdapter(mHomeZhuanLanDoubleImageChangAdapter);
                        // Unlike case 1, a single page gets 80 dp whether it holds one item or
                        // two; two or more pages get 160 dp.
                        if (dataList.size() == 1) {
                            setLayoutParams(DensityUtil.dip2px(80), ViewGroup.LayoutParams.MATCH_PARENT, rv_conntainer);
                        } else {
                            setLayoutParams(DensityUtil.dip2px(160), ViewGroup.LayoutParams.MATCH_PARENT, rv_conntainer);
                        }


                        break;
                    // Cases "3" to "6" pass the flat list straight through without pairing. Each
                    // uses a fixed size and an adapter of its own.
                    case "3":
                        setLayoutParams(DensityUtil.dip2px(250), ViewGroup.LayoutParams.MATCH_PARENT, rv_conntainer);

                        // Created afresh on every bind so each section of this show_type keeps
                        // its own data.
                        mSingleImagBigDownTextAdapter = new ZhuanlanSingleImagBigDownTextAdapter(mContext, R.layout.item_zhuanlan_single_image_big_downtext, true);
                        mSingleImagBigDownTextAdapter.setData(contentList);
                        rv_conntainer.setAdapter(mSingleImagBigDownTextAdapter);
                        break;
                    case "4":
                        setLayoutParams(DensityUtil.dip2px(250), ViewGroup.LayoutParams.MATCH_PARENT, rv_conntainer);
                        mZhuanlanSingleImagBigUpTextAdapter = new ZhuanlanSingleImagBigUpTextAdapter(mContext, R.layout.item_zhuanlan_single_image_big_uptext, true);
                        mZhuanlanSingleImagBigUpTextAdapter.setData(contentList);
                        rv_conntainer.setAdapter(mZhuanlanSingleImagBigUpTextAdapter);
                        break;
                    case "5":
                        setLayoutParams(DensityUtil.dip2px(150), ViewGroup.LayoutParams.MATCH_PARENT, rv_conntainer);
                        mZhuanlanSingleImagSmallChangeAdapter = new ZhuanlanSingleImagSmallChangeAdapter(mContext, R.layout.item_zhuanlan_single_image_small_chang, true);
                        mZhuanlanSingleImagSmallChangeAdapter.setData(contentList);
                        rv_conntainer.setAdapter(mZhuanlanSingleImagSmallChangeAdapter);
                        break;
                    case "6":
                        setLayoutParams(DensityUtil.dip2px(200), ViewGroup.LayoutParams.MATCH_PARENT, rv_conntainer);
                        mSingleImagSmallShuAdapter = new ZhuanlanSingleImagSmallShuAdapter(mContext, R.layout.item_zhuanlan_single_image_small_shu, true);
                        mSingleImagSmallShuAdapter.setData(contentList);
                        rv_conntainer.setAdapter(mSingleImagSmallShuAdapter);
                        break;
                    case "7":
                        // Show_type 7 shows the whole list vertically in the ListViewForScrollView
                        // instead of in pages, and hides the divider; the RecyclerView keeps the
                        // null adapter set above.
                        gone(rv_conntainer);
                        visible(lv_conntainer);
                        mZhuanlanFenLeiLVAdapter = new ZhuanlanFenLeiLVAdapter(mContext, R.layout.item_zhuanlan_fenlei);
                        mZhuanlanFenLeiLVAdapter.setData(contentList);
                        lv_conntainer.setAdapter(mZhuanlanFenLeiLVAdapter);
                        gone(helper.getView(R.id.view_divider));
                        break;

                }
            }
        }

    }

    /**
     * The adapter most recently created for each show_type.
     */
    private ZhuanlanSingleImagBigDownTextAdapter mSingleImagBigDownTextAdapter;
    private ZhuanlanSingleImagBigUpTextAdapter mZhuanlanSingleImagBigUpTextAdapter;
    private ZhuanlanSingleImagSmallChangeAdapter mZhuanlanSingleImagSmallChangeAdapter;
    private ZhuanlanSingleImagSmallShuAdapter mSingleImagSmallShuAdapter;
    private ZhuanlanFenLeiLVAdapter mZhuanlanFenLeiLVAdapter;
}
