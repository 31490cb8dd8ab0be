/*
 * Shows the user's favourites. Each row is one AllFavouriteResponseData whose data_type picks the
 * layout: a post card, a video card, a topic card, a knowledge-base card for types 4 to 10, or a
 * reading-list entry. convert hides every section, and then the matching init method shows one
 * section, fills it and installs its click handler. setIsSelectStyle switches the whole list into
 * a selection mode. In that mode taps add or remove the item in mSelectedList and update its check
 * icon instead of opening a page, and getSelectedList hands that list to the caller.
 */
package com.ralmetix.medicalimaging.newversion.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.CommonWebViewActivity;
import com.ralmetix.medicalimaging.activity.forum.AnswersVoteDetailActivity;
import com.ralmetix.medicalimaging.activity.forum.ForumDetailActivity;
import com.ralmetix.medicalimaging.adapter.base.BaseListViewAdapter;
import com.ralmetix.medicalimaging.adapter.base.BaseListViewHolder;
import com.ralmetix.medicalimaging.bean.AllFavouriteResponseData;
import com.ralmetix.medicalimaging.bean.isearch.ISearchCommonResponseData;
import com.ralmetix.medicalimaging.utils.AppUtils;
import com.ralmetix.medicalimaging.utils.ISearchUtil;
import com.ralmetix.medicalimaging.utils.TimeUtility;
import com.ralmetix.medicalimaging.utils.controller.JumpUtil;
import com.ralmetix.medicalimaging.utils.controller.UserBusinessUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class HomeMeShouCangAdapter extends BaseListViewAdapter {

    /**
     * 是否选中样式，true 则为选中
     */
    private boolean mIsSelect = false;

    /**
     * 选中的条目的
     */
    private ArrayList<AllFavouriteResponseData> mSelectedList = new ArrayList<>();

    public HomeMeShouCangAdapter(Context context, int itemLayoutId) {
        super(context, itemLayoutId);
    }

    /**
     * mSelectedList is left untouched, so items picked earlier are still selected after leaving
     * and re-entering selection mode; notifyDataSetChanged shows or hides every row's icon.
     */
    public void setIsSelectStyle(boolean isSelect) {
        mIsSelect = isSelect;
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, not a copy, so removing entries from it changes which rows show the
     * checked icon on the next redraw.
     */
    public ArrayList<AllFavouriteResponseData> getSelectedList() {
        return mSelectedList;
    }

    @Override
    public void convert(BaseListViewHolder helper, Object item, int position) {
        // Rows are recycled, so every section is hidden first; otherwise a row reused for another
        // type would still show the old section.
        gone(helper.getView(R.id.ll_big_layout));
        gone(helper.getView(R.id.ll_isearch_layout));
        gone(helper.getView(R.id.ll_zhuanti));
        gone(helper.getView(R.id.ll_zhuanti));
        gone(helper.getView(R.id.iv_play));
        gone(helper.getView(R.id.ll_yueduliebiao));

        ImageView iv_select_icon = (ImageView) helper.getView(R.id.iv_select_icon);
        // Icon visibility is set before the item check, so even a rejected row follows the current
        // mode.
        if (mIsSelect) {
            visible(iv_select_icon);
        } else {
            gone(iv_select_icon);
        }

        // A rejected item leaves the row with every section hidden.
        if (!checkObject(item)) {
            return;
        }

        final AllFavouriteResponseData allFavouriteResponseData = (AllFavouriteResponseData) item;
        String data_type = allFavouriteResponseData.getData_type();
        // A switch on a String throws NullPointerException when data_type is null. A value not
        // listed leaves all sections hidden, though the icon is still refreshed below.
        switch (data_type) {
            case "1":
                intiBingLiWenDa(helper, allFavouriteResponseData);
                break;
            case "2":
                // 视频
                initVideo(helper, allFavouriteResponseData);
                break;
            case "3":
                // 专题
                initZhuanTi(helper, allFavouriteResponseData);
                break;
            case "4":
            case "5":
            case "6":
            case "7":
            case "8":
            case "9":
            case "10":
                // 知识库(疾病,检验,计量,药物,期刊,指南,文献)
                initIsearchCommon(helper, allFavouriteResponseData, data_type);
                break;
            case "11":
                // 阅读列表
                iniYueDuLieBiao(helper, allFavouriteResponseData);
                break;
        }
        // Runs for every type, so a recycled icon shows this item's selection state rather than
        // the previous item's.
        refreshSelectIcon(helper, allFavouriteResponseData);
    }

    private void iniYueDuLieBiao(final BaseListViewHolder helper, final AllFavouriteResponseData allFavouriteResponseData) {
        visible(helper.getView(R.id.ll_yueduliebiao));

        // Reading-list rows have their own layout and click target, ll_yueduliebiao, rather than
        // cv_card_view.
        setText((TextView) helper.getView(R.id.tv_yueduliebiao_title), allFavouriteResponseData.getName());
        setText((TextView) helper.getView(R.id.tv_yueduliebiao_url), allFavouriteResponseData.getHost());

        loadImage(((ImageView) helper.getView(R.id.iv_yueduliebiao)), allFavouriteResponseData.getIcon());

        setOnClickListener(helper.getView(R.id.ll_yueduliebiao), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIsSelect) {
                    // Selection is toggled with List.contains and remove, which rely on
                    // AllFavouriteResponseData's equals; the same block appears in every card's
                    // handler.
                    if (mSelectedList.contains(allFavouriteResponseData)) {
                        mSelectedList.remove(allFavouriteResponseData);
                    } else {
                        mSelectedList.add(allFavouriteResponseData);
                    }
                    // Only this row's icon is updated and no redraw is requested; the return keeps
                    // the tap from also opening the page.
                    refreshSelectIcon(helper, allFavouriteResponseData);
                    return;
                }
                // The favourite is reshaped into the search-result form: name becomes title, info
                // becomes url, and ISearchUtil.launchActivity receives that object.
                ISearchCommonResponseData iSearchCommonResponseData=new ISearchCommonResponseData();
                iSearchCommonResponseData.setClass_type(allFavouriteResponseData.getClass_type());
                iSearchCommonResponseData.setHost(allFavouriteResponseData.getHost());
                iSearchCommonResponseData.setIcon(allFavouriteResponseData.getIcon());
                iSearchCommonResponseData.setId(allFavouriteResponseData.getId());

                iSearchCommonResponseData.setTitle(allFavouriteResponseData.getName());
                iSearchCommonResponseData.setUrl(allFavouriteResponseData.getInfo());
                ISearchUtil.launchActivity(mContext, iSearchCommonResponseData);
            }
        });

    }

    private void refreshSelectIcon(BaseListViewHolder helper, AllFavouriteResponseData allFavouriteResponseData) {
        ImageView iv_select_icon = (ImageView) helper.getView(R.id.iv_select_icon);
        if (mSelectedList.contains(allFavouriteResponseData)) {
            iv_select_icon.setBackgroundResource(R.drawable.ic_voted);
        } else {
            iv_select_icon.setBackgroundResource(R.drawable.ic_vote);
        }
    }

    private void initIsearchCommon(final BaseListViewHolder helper, final AllFavouriteResponseData allFavouriteResponseData, String data_type) {
        visible(helper.getView(R.id.ll_isearch_layout));

        setText((TextView) helper.getView(R.id.tv_name), allFavouriteResponseData.getName());
        // The type badge text comes from data_type, not from the item's class_type.
        setText((TextView) helper.getView(R.id.iv_flag), getISearchTypeText(data_type));

        // Knowledge-base, topic, video and post cards all attach to cv_card_view, so binding any
        // of them replaces the listener left by the row's previous item.
        helper.getView(R.id.cv_card_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIsSelect) {
                    if (mSelectedList.contains(allFavouriteResponseData)) {
                        mSelectedList.remove(allFavouriteResponseData);
                    } else {
                        mSelectedList.add(allFavouriteResponseData);
                    }
                    refreshSelectIcon(helper, allFavouriteResponseData);
                    return;
                }
                // Unlike the reading-list case, this copies pipe_id, name, img_url and info, and
                // info is also set as the url.
                ISearchCommonResponseData iSearchCommonResponseData=new ISearchCommonResponseData();
                iSearchCommonResponseData.setClass_type(allFavouriteResponseData.getClass_type());
                iSearchCommonResponseData.setPipe_id(allFavouriteResponseData.getPipe_id());
                iSearchCommonResponseData.setName(allFavouriteResponseData.getName());
                iSearchCommonResponseData.setImg_url(allFavouriteResponseData.getImg_url());
                iSearchCommonResponseData.setInfo(allFavouriteResponseData.getInfo());
                iSearchCommonResponseData.setUrl(allFavouriteResponseData.getInfo());
                ISearchUtil.launchActivity(mContext, iSearchCommonResponseData);
            }
        });
    }

    /**
     * Maps the knowledge-base data_type values "4" to "10" to their badge text, e.g. "7" gives
     * "药物". Any other value gives an empty string, and null throws NullPointerException.
     */
    public static String getISearchTypeText(String classType) {
        String text = "";
        switch (classType) {
            case "4":
                text = "疾病";
                break;
            case "5":
                text = "检验";
                break;
            case "6":
                text = "计量";
                break;
            case "7":
                text = "药物";
                break;
            case "8":
                text = "期刊";
                break;
            case "9":
                text = "指南";
                break;
            case "10":
                text = "文献";
                break;
        }
        return text;
    }

    private void initZhuanTi(final BaseListViewHolder helper, final AllFavouriteResponseData allFavouriteResponseData) {
        visible(helper.getView(R.id.ll_zhuanti));

        ((TextView) helper.getView(R.id.tv_zhuanti_title)).setText(allFavouriteResponseData.getTitle());
        // The topic image is loaded through ImageLoader with the shared AppUtils.options, while
        // the reading-list icon goes through the base loadImage helper.
        ImageLoader.getInstance().displayImage(allFavouriteResponseData.getSmall_img(), (ImageView) helper.getView(R.id.iv_icon), AppUtils.options);

        helper.getView(R.id.cv_card_view).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mIsSelect) {
                    if (mSelectedList.contains(allFavouriteResponseData)) {
                        mSelectedList.remove(allFavouriteResponseData);
                    } else {
                        mSelectedList.add(allFavouriteResponseData);
                    }
                    refreshSelectIcon(helper, allFavouriteResponseData);
                    return;
                }

                // Opens the topic in the shared web view. The extras mark it as share type "1"
                // with the favourite's id, and set "from" to "special_subject".
                Intent webIntent = new Intent(mContext, CommonWebViewActivity.class);
                webIntent.putExtra("url", allFavouriteResponseData.getUrl());
                webIntent.putExtra("title", "专题详情");
                webIntent.putExtra("share_integration_id", allFavouriteResponseData.getId());
                webIntent.putExtra("share_integration_type", "1");
                webIntent.putExtra("from", "special_subject");
                mContext.startActivity(webIntent);

            }
        });
    }

    private void initVideo(final BaseListViewHolder helper, final AllFavouriteResponseData allFavouriteResponseData) {
        visible(helper.getView(R.id.ll_big_layout));
        // Video rows reuse the post card layout and add only the play overlay.
        visible(helper.getView(R.id.iv_play));

        final TextView tv_add_time = (TextView) helper.getView(R.id.tv_add_time);
        AllFavouriteResponseData.VideoDetailBean videoInfo = allFavouriteResponseData.getVideo_detail();
        // user_info goes through checkObject, while videoInfo only needs to be non-null.
        final AllFavouriteResponseData.UserInfoBean user_info = allFavouriteResponseData.getUser_info();
        // Content and the click handler are filled only when both the video detail and the user
        // info are present. Otherwise they are cleared.
        if (videoInfo != null && checkObject(user_info)) {
            ImageLoader.getInstance().displayImage(videoInfo.getDetail_cover(), (ImageView) helper.getView(R.id.iv_cover), AppUtils.options);
            ((TextView) helper.getView(R.id.tv_title)).setText(videoInfo.getTitle());
            ImageLoader.getInstance().displayImage(user_info.getHead_ico(), (ImageView) helper.getView(R.id.user_icon), AppUtils.avatorCircleOptions);
            // The video time is passed to getListTime as is, unlike the post branch, which first
            // converts addtime from seconds to milliseconds.
            tv_add_time.setText(user_info.getUsername() + " ∙ " + TimeUtility.getListTime(videoInfo.getRreplyDataLineLong()));
            UserBusinessUtils.setMasterInfo(tv_add_time, allFavouriteResponseData.getAdmin_level());
            // videoInfo is not final, so the anonymous listener captures this final copy instead.
            final AllFavouriteResponseData.VideoDetailBean finalVideoInfo = videoInfo;
            helper.getView(R.id.cv_card_view).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    if (mIsSelect) {
                        if (mSelectedList.contains(allFavouriteResponseData)) {
                            mSelectedList.remove(allFavouriteResponseData);
                        } else {
                            mSelectedList.add(allFavouriteResponseData);
                        }
                        refreshSelectIcon(helper, allFavouriteResponseData);
                        return;
                    }

                    JumpUtil.intentVideoStudyFragmnet(mContext, finalVideoInfo.getVid());
                }
            });
        } else {
            // Clearing the cover, title and time and removing the listener keeps a recycled row
            // from showing or opening the previous item's video.
            ImageLoader.getInstance().displayImage(null, (ImageView) helper.getView(R.id.iv_cover), AppUtils.options);
            ((TextView) helper.getView(R.id.tv_title)).setText("");
            tv_add_time.setText("");
            helper.getView(R.id.cv_card_view).setOnClickListener(null);
        }
    }

    private void intiBingLiWenDa(final BaseListViewHolder helper, final AllFavouriteResponseData allFavouriteResponseData) {
        visible(helper.getView(R.id.ll_big_layout));

        final TextView tv_add_time = (TextView) helper.getView(R.id.tv_add_time);
        // The first entry of post_imgs is the cover. When there are none, the pending load is
        // cancelled before the view is cleared, so an earlier item's image cannot arrive in this
        // recycled view afterwards.
        if (allFavouriteResponseData.getPost_imgs() != null && allFavouriteResponseData.getPost_imgs().size() > 0) {
            ImageLoader.getInstance().displayImage(allFavouriteResponseData.getPost_imgs().get(0), (ImageView) helper.getView(R.id.iv_cover), AppUtils.optionsNoFade);
        } else {
            ImageLoader.getInstance().cancelDisplayTask((ImageView) helper.getView(R.id.iv_cover));
            ((ImageView) helper.getView(R.id.iv_cover)).setImageDrawable(null);
        }
        ((TextView) helper.getView(R.id.tv_title)).setText(allFavouriteResponseData.getSubject());
        ImageLoader.getInstance().displayImage(allFavouriteResponseData.getHead_ico(), (ImageView) helper.getView(R.id.user_icon), AppUtils.avatorCircleOptions);
        String eventTime = allFavouriteResponseData.getAddtime();
        // addtime is read as Unix seconds only when it is exactly 10 characters long. Appending
        // "000" turns it into milliseconds, e.g. "1500000000" becomes 1500000000000. Otherwise the
        // time line is cleared. A 10-character value that is not a number throws
        // NumberFormatException.
        if (!TextUtils.isEmpty(eventTime) && eventTime.length() == 10) {
            eventTime = TimeUtility.getListTime(Long.parseLong(eventTime + "000"));
            // The author name and the admin_level styling are applied only when addtime passes the
            // length check.
            tv_add_time.setText(allFavouriteResponseData.getAuthor_name() + " ∙ " + eventTime);
            UserBusinessUtils.setMasterInfo(tv_add_time, allFavouriteResponseData.getAdmin_level());
        } else {
            tv_add_time.setText("");
        }

        helper.getView(R.id.cv_card_view).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mIsSelect) {
                    if (mSelectedList.contains(allFavouriteResponseData)) {
                        mSelectedList.remove(allFavouriteResponseData);
                    } else {
                        mSelectedList.add(allFavouriteResponseData);
                    }
                    refreshSelectIcon(helper, allFavouriteResponseData);
                    return;
                }

                Intent intent = new Intent();
                // "1".equals is null-safe. A content_type of "1" opens the vote detail page, and
                // any other value, null included, opens the forum post page; both receive the
                // favourite's id as post_id.
                if ("1".equals(allFavouriteResponseData.getContent_type())) {
                    intent.setClass(mContext, AnswersVoteDetailActivity.class);
                } else {
                    intent.setClass(mContext, ForumDetailActivity.class);
                }
                intent.putExtra("post_id", allFavouriteResponseData.getId());
                mContext.startActivity(intent);
            }
        });
    }
}
