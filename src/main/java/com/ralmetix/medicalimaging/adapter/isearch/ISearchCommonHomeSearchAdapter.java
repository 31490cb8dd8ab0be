/*
 * Renders a mixed search-results list in which each entry's title string selects how one shared
 * row layout is filled. setData stores the entries and the keyword and then refreshes the list.
 * getView reuses rows through ContentViewHolder, hides every optional sub-view, and then shows and
 * fills only the parts the current section needs. Most sections build child rows inside a
 * LinearLayout; the case and video sections use a horizontal RecyclerView, and the atlas section
 * uses a ListView. The web and literature sections fetch their results over the network and keep
 * them in static lists shared by every instance, so later binds can redraw from that cache.
 */
package com.ralmetix.medicalimaging.adapter.isearch;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.isearch.ISearchHomeSearchActivity;
import com.ralmetix.medicalimaging.activity.isearch.qikan.ISearchQiKanDetailActivity;
import com.ralmetix.medicalimaging.adapter.HomeSearchCaseAdapter;
import com.ralmetix.medicalimaging.adapter.HomeSearchVideoAdapter;
import com.ralmetix.medicalimaging.app.App;
import com.ralmetix.medicalimaging.bean.isearch.ISearchCommonResponseData;
import com.ralmetix.medicalimaging.bean.isearch.NewMainSearchResponseData;
import com.ralmetix.medicalimaging.customerview.FullyLinearLayoutManager;
import com.ralmetix.medicalimaging.newversion.activity.ISearchResultMorePeriodicalInfoActivity;
import com.ralmetix.medicalimaging.newversion.common.GlideRoundTransform;
import com.ralmetix.medicalimaging.newversion.medstore.activity.MedAtlasDetailActivity;
import com.ralmetix.medicalimaging.newversion.medstore.adapter.MSBuyedAdapter;
import com.ralmetix.medicalimaging.newversion.medstore.models.MedPeriodicalInfoModel;
import com.ralmetix.medicalimaging.newversion.medstore.models.MedStoreItemModel;
import com.ralmetix.medicalimaging.newversion.model.CommonExtraData;
import com.ralmetix.medicalimaging.newversion.response.handleSearchResult;
import com.ralmetix.medicalimaging.newversion.util.JumpUtilNew;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.manager.SimpleRequest;
import com.ralmetix.medicalimaging.utils.AppUtils;
import com.ralmetix.medicalimaging.utils.ISearchUtil;
import com.ralmetix.medicalimaging.utils.Json_U;
import com.ralmetix.medicalimaging.utils.ScreenUtils;
import com.ralmetix.medicalimaging.utils.controller.JumpUtil;
import com.ralmetix.medicalimaging.utils.controller.UserBusinessUtils;
import com.ralmetix.medicalimaging.widget.ToastView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ISearchCommonHomeSearchAdapter extends BaseAdapter {

    /**
     * The context is used by this instance's render and request helpers.
     */
    private Context mContext;

    /**
     * Created once in the constructor from the same context, and used for every recycled row that
     * getView inflates.
     */
    private LayoutInflater mInflater;

    /**
     * Section entries in display order. The field is null until setData is first called, and
     * getCount then reports zero.
     */
    private List<NewMainSearchResponseData> mDataList;

    /**
     * Static caches of the last web and literature results. They are shared by every adapter
     * instance and outlive any one of them, and each successful response replaces the whole list.
     */
    private static List<handleSearchResult.ResponseBean.ListBean> sGoogleSearchList;
    private static List<handleSearchResult.ResponseBean.ListBean> sXueShuSearchList;
    /**
     * Search term from the last setData call. It drives keyword highlighting in section titles, is
     * sent in both network requests, and is handed to every "more" screen.
     */
    private String keyWord;
    /**
     * Keyword the web cache was last requested for. When it differs from keyWord, the web section
     * requests again; otherwise it redraws from sGoogleSearchList.
     */
    private String mKeyWordCurrent;
    /**
     * Keyword the literature cache was last requested for. Only the literatureSearch case in
     * getView reads or updates it.
     */
    private String mXueShuKeyWordCurrent;

    /**
     * Returns the host's listener. The disease section's "more" click calls through this getter.
     */
    public MoreResultListenser getMoreResultClickListenser() {
        return moreResultClickListenser;
    }

    /**
     * Must be set before a disease section's "more" button is tapped, because that click handler
     * calls jibinMoreClick on the returned listener directly.
     */
    public void setMoreResultClickListenser(MoreResultListenser moreResultClickListenser) {
        this.moreResultClickListenser = moreResultClickListenser;
    }

    private MoreResultListenser moreResultClickListenser;
    /**
     * Lets the host decide what the disease "more" button does. It receives the keyword that was
     * current when the row was bound.
     */
    public interface MoreResultListenser{
        public void jibinMoreClick(String keyWord);
    }

    /**
     * This stores the context used by this instance's helpers.
     */
    public ISearchCommonHomeSearchAdapter(Context context) {
        mContext = context;
        // The inflater comes from the constructor's context, which is also the context every child
        // view and every started activity uses.
        mInflater = LayoutInflater.from(context);

    }

    public void setData(List<NewMainSearchResponseData> dataList, String keyWord) {
        // Only the reference is stored, so later changes to the caller's list show up on the next
        // refresh. The keyword set here is the one that getView later compares with the cached
        // request keywords.
        mDataList = dataList;
        this.keyWord = keyWord;
        // Makes the list call getView again for the visible rows. That rebind is where a changed
        // keyword triggers new web or literature requests.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getView is never called before setData has supplied
        // entries.
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        // Rows are addressed only by position through mDataList, so getItem and getItemId return
        // fixed placeholder values.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // mDataList is non-null here, because getCount returns zero while it is null.
        NewMainSearchResponseData data = mDataList.get(position);

        // title is the section key switched on below, and classifyBean is that section's payload.
        // Both are final because the click listeners created below capture them.
        final String title = data.getTitle();
        final ISearchCommonResponseData classifyBean = data.getContent();
        ContentViewHolder viewHolder;
        // Standard view recycling: a new row is inflated without a parent and its holder is kept
        // in the view tag. A recycled row fetches its holder back instead of looking up every
        // child again.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.isearch_common_home_search_item, null);
            viewHolder = new ContentViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ContentViewHolder) convertView.getTag();
        }
        // A recycled row may still show whatever a different section turned on, so every optional
        // part is hidden first. Without this reset, stale containers, lists or "more" buttons from
        // an earlier section would stay visible.
        viewHolder.tv_name_cn.setVisibility(View.GONE);
        viewHolder.tv_name_en.setVisibility(View.GONE);
        viewHolder.rl_container.setVisibility(View.GONE);
        viewHolder.iv_flag.setVisibility(View.GONE);
        viewHolder.ll_more.setVisibility(View.GONE);
        viewHolder.ll_container.setVisibility(View.GONE);
        viewHolder.lv_listView.setVisibility(View.GONE);
        // Only the literature section gives the title a click listener. It is cleared here so a
        // recycled row does not keep that click under another section.
        viewHolder.tv_name_cn.setOnClickListener(null);
        viewHolder.tv_name_cn.setClickable(false);
        // The section title stored on the container lets the asynchronous callbacks check that the
        // row still shows their section. For example, a row bound to webSearch and then rebound to
        // guideArr now carries "guideArr", so a late web response only updates the cache and
        // leaves the row alone.
        viewHolder.ll_container.setTag(title);
        // Both highlight fields are parsed as HTML, so markup from the server, such as emphasis
        // around the matched keyword, is shown as styling. Concatenating with an empty string
        // turns a null field into the text null rather than throwing.
        viewHolder.tv_name_cn.setText(Html.fromHtml(classifyBean.getHighlight_name()+""));
        viewHolder.tv_name_en.setText(Html.fromHtml(classifyBean.getHighlight_content() + ""));

        // Tapping the row body opens the entry through ISearchUtil for every section except guide,
        // web and literature. Those three are reached only through their own child rows and "more"
        // buttons.
        viewHolder.ll_root_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!title.equals("guideArr")
                        && !title.equals("webSearch")
                        && !title.equals("literatureSearch")) {
                    // The pattern matches only names made entirely of ASCII letters. For example,
                    // "stroke" matches but "CT scan" and "T2" do not. When a match has a non-empty
                    // Chinese name, that name is written into the bean before launch. This changes
                    // the shared bean, so titles built from getName on later binds use the Chinese
                    // name.
                    boolean isWord = classifyBean.getName().matches("[a-zA-Z]+");
                    if (isWord) {
                        if(!TextUtils.isEmpty(classifyBean.getName_ch())){
                            classifyBean.setName(classifyBean.getName_ch());
                        }
                    }
                    ISearchUtil.launchActivity(mContext, classifyBean);
                }
            }
        });

        if (data != null) {
            // Each case turns on only the views its section uses and sets their content. A title
            // that matches no case keeps everything hidden except the highlight text that was
            // already set.
            switch (title) {
                // Shows both highlight lines that were filled before the switch.
                case "exactInfo":
                    viewHolder.tv_name_cn.setVisibility(View.VISIBLE);
                    viewHolder.tv_name_en.setVisibility(View.VISIBLE);
                    break;
                // Shows only the first highlight line.
                case "measure":
                    viewHolder.tv_name_cn.setVisibility(View.VISIBLE);
                    break;
                // Periodicals replace the title with a fixed label and rebuild their child rows on
                // every bind. The container is cleared first because a recycled row may still hold
                // another section's children.
                case "periodicalArr":
                    viewHolder.tv_name_cn.setVisibility(View.VISIBLE);
                    viewHolder.tv_name_cn.setText("期刊");
                    viewHolder.ll_container.setVisibility(View.VISIBLE);
                    viewHolder.ll_container.removeAllViews();
                    if (classifyBean.getPeriodicalList() != null && classifyBean.getPeriodicalList().size() > 0) {
                        for (final MedPeriodicalInfoModel periodicalInfoModel : classifyBean.getPeriodicalList()) {
                            View view = View.inflate(mContext, R.layout.item_isearch_periodical, null);
                            ImageView iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
                            TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
                            TextView tv_if = (TextView) view.findViewById(R.id.tv_if);
                            TextView tv_mingzhonglv = (TextView) view.findViewById(R.id.tv_mingzhonglv);
                            TextView tv_yishen = (TextView) view.findViewById(R.id.tv_yishen);
                            TextView tv_jinyan = (TextView) view.findViewById(R.id.tv_jinyan);
                            TextView tv_medsci = (TextView) view.findViewById(R.id.tv_medsci);

                            // The logo is centre-cropped and then rounded by GlideRoundTransform
                            // with the value 2. Glide loads it asynchronously into the icon view.
                            Glide.with(mContext)
                                    .load(periodicalInfoModel.getLogo())
                                    .bitmapTransform(new CenterCrop(mContext), new GlideRoundTransform(mContext, 2))
                                    .into(iv_icon);

                            tv_name.setText(periodicalInfoModel.getName());
                            tv_if.setText(periodicalInfoModel.getIF());
                            tv_mingzhonglv.setText(periodicalInfoModel.getPercentage());
                            tv_yishen.setText(periodicalInfoModel.getFirst_instance());
                            // This field is always cleared, because the model supplies no value
                            // for it here.
                            tv_jinyan.setText("");
                            tv_medsci.setText(periodicalInfoModel.getMedSci());

                            view.findViewById(R.id.ll_root).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Only the fields the detail screen reads are copied into a
                                    // new object. It is passed as a Serializable extra under the
                                    // key ISearchUtil.BUNDLE_KEY.
                                    ISearchCommonResponseData data = new ISearchCommonResponseData();
                                    data.setPipe_id(periodicalInfoModel.getPipe_id());
                                    data.setClass_type(periodicalInfoModel.getClass_type());
                                    data.setUrl(periodicalInfoModel.getURL());
                                    data.setName(periodicalInfoModel.getName());
                                    data.setPost_id(periodicalInfoModel.getPost_id());

                                    Intent intent = new Intent(mContext, ISearchQiKanDetailActivity.class);
                                    Bundle bundle_qikan = new Bundle();
                                    bundle_qikan.putSerializable(ISearchUtil.BUNDLE_KEY, data);
                                    intent.putExtras(bundle_qikan);
                                    mContext.startActivity(intent);
                                }
                            });

                            viewHolder.ll_container.addView(view);
                        }
                    }
                    // The "more periodicals" button is shown even when the list is empty or null.
                    // It opens the full periodical list for the current keyword.
                    viewHolder.ll_more.setVisibility(View.VISIBLE);
                    viewHolder.tv_more_text.setText("更多期刊");
                    viewHolder.ll_more.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mContext.startActivity(ISearchResultMorePeriodicalInfoActivity.newIntent(mContext, keyWord));
                        }
                    });
                    break;
                case "weixin":
                    viewHolder.tv_name_cn.setVisibility(View.VISIBLE);
                    // The section name plus a fixed suffix becomes the title, and
                    // initHighLightNotBg marks keyWord inside it. The weixin, qita, guide,
                    // checkout, measure, medicine, drug and disease cases all follow this pattern:
                    // a highlighted title, child rows from initDataList, and a "more" button.
                    ISearchUtil.initHighLightNotBg(viewHolder.tv_name_cn, keyWord, classifyBean.getName() + "微信");
                    viewHolder.ll_container.setVisibility(View.VISIBLE);
                    initDataList(viewHolder.ll_container, classifyBean.getDataList());

                    viewHolder.ll_more.setVisibility(View.VISIBLE);
                    viewHolder.tv_more_text.setText("更多结果");
                    viewHolder.ll_more.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The weixin and qita "more" buttons use dedicated JumpUtilNew entry
                            // points, while several later sections share iSearchResultMoreClick.
                            JumpUtilNew.startMoreWeiXin(mContext, keyWord);
                        }
                    });

                    break;
                case "qita":
                    viewHolder.tv_name_cn.setVisibility(View.VISIBLE);
                    ISearchUtil.initHighLightNotBg(viewHolder.tv_name_cn, keyWord, classifyBean.getName() + "其他");
                    viewHolder.ll_container.setVisibility(View.VISIBLE);
                    initDataList(viewHolder.ll_container, classifyBean.getDataList());

                    viewHolder.ll_more.setVisibility(View.VISIBLE);
                    viewHolder.tv_more_text.setText("更多其他互联网资源");
                    viewHolder.ll_more.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            JumpUtilNew.startMoreQiTa(mContext, keyWord);
                        }
                    });


                    break;
                case "guideArr":
                    viewHolder.tv_name_cn.setVisibility(View.VISIBLE);
                    ISearchUtil.initHighLightNotBg(viewHolder.tv_name_cn, keyWord, classifyBean.getName() + "指南");
                    viewHolder.ll_container.setVisibility(View.VISIBLE);
                    initDataList(viewHolder.ll_container, classifyBean.getDataList());

                    viewHolder.ll_more.setVisibility(View.VISIBLE);
                    viewHolder.tv_more_text.setText("更多指南");
                    viewHolder.ll_more.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // iSearchResultMoreClick receives a fixed code string for each
                            // section: "1" here, "5" for checkout, "3" for measure, "2" for
                            // medicine and "95" for drug. The code is the only argument that
                            // differs between those calls.
                            JumpUtilNew.iSearchResultMoreClick(mContext, keyWord, "1");
                        }
                    });


                    break;
                case "checkoutArr":
                    viewHolder.tv_name_cn.setVisibility(View.VISIBLE);
                    ISearchUtil.initHighLightNotBg(viewHolder.tv_name_cn, keyWord, classifyBean.getName() + "检验");
                    viewHolder.ll_container.setVisibility(View.VISIBLE);
                    initDataList(viewHolder.ll_container, classifyBean.getDataList());

                    viewHolder.ll_more.setVisibility(View.VISIBLE);
                    viewHolder.tv_more_text.setText("更多检验");
                    viewHolder.ll_more.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            JumpUtilNew.iSearchResultMoreClick(mContext, keyWord, "5");
                        }
                    });
                    break;
                case "measureArr":
                    viewHolder.tv_name_cn.setVisibility(View.VISIBLE);
                    ISearchUtil.initHighLightNotBg(viewHolder.tv_name_cn, keyWord, classifyBean.getName() + "计量");
                    viewHolder.ll_container.setVisibility(View.VISIBLE);
                    initDataList(viewHolder.ll_container, classifyBean.getDataList());

                    viewHolder.ll_more.setVisibility(View.VISIBLE);
                    viewHolder.tv_more_text.setText("更多计量");
                    viewHolder.ll_more.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            JumpUtilNew.iSearchResultMoreClick(mContext, keyWord, "3");
                        }
                    });


                    break;
                case "medicineArr":
                    viewHolder.tv_name_cn.setVisibility(View.VISIBLE);
                    ISearchUtil.initHighLightNotBg(viewHolder.tv_name_cn, keyWord, classifyBean.getName() + "药理");
                    viewHolder.ll_container.setVisibility(View.VISIBLE);
                    initDataList(viewHolder.ll_container, classifyBean.getDataList());

                    viewHolder.ll_more.setVisibility(View.VISIBLE);
                    viewHolder.tv_more_text.setText("更多药理");
                    viewHolder.ll_more.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            JumpUtilNew.iSearchResultMoreClick(mContext, keyWord, "2");
                        }
                    });
                    break;
                case "drugArr":
                    viewHolder.tv_name_cn.setVisibility(View.VISIBLE);
                    ISearchUtil.initHighLightNotBg(viewHolder.tv_name_cn, keyWord, classifyBean.getName() + "药品");
                    viewHolder.ll_container.setVisibility(View.VISIBLE);
                    initDataList(viewHolder.ll_container, classifyBean.getDataList());

                    viewHolder.ll_more.setVisibility(View.VISIBLE);
                    viewHolder.tv_more_text.setText("更多药品");
                    viewHolder.ll_more.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            JumpUtilNew.iSearchResultMoreClick(mContext, keyWord, "95");
                        }
                    });
                    break;
                case "qyqa":
                    viewHolder.tv_name_cn.setVisibility(View.VISIBLE);
                    // The question-and-answer section builds its title from the question text
                    // instead of the name, and it has no child rows or "more" button.
                    ISearchUtil.initHighLightNotBg(viewHolder.tv_name_cn, keyWord, classifyBean.getQuestion() + "—轻盈问答");
                    break;
                case "baike":
                    viewHolder.tv_name_cn.setVisibility(View.VISIBLE);
                    viewHolder.tv_name_en.setVisibility(View.VISIBLE);
                    // iv_flag is a TextView. Here it shows the entry's display URL in green below
                    // the two highlight lines.
                    viewHolder.iv_flag.setVisibility(View.VISIBLE);
                    viewHolder.iv_flag.setTextColor(mContext.getResources().getColor(R.color.green));
                    viewHolder.iv_flag.setText(classifyBean.getShowUrl());
                    break;
                // The case section uses the horizontal RecyclerView. Its "more" click casts the
                // context to ISearchHomeSearchActivity, so the adapter must be created with that
                // activity for this click to work.
                case "caseArr":
                    viewHolder.tv_name_cn.setVisibility(View.VISIBLE);
                    viewHolder.tv_name_cn.setText("病例");
                    viewHolder.rl_container.setVisibility(View.VISIBLE);
                    viewHolder.ll_more.setVisibility(View.VISIBLE);
                    viewHolder.tv_more_text.setText("更多病例");
                    viewHolder.ll_more.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ((ISearchHomeSearchActivity) mContext).setCurrentItem(1);
                        }
                    });
                    // A new adapter and layout manager are built on every bind and replace
                    // whatever the recycled RecyclerView held before. setData on the new adapter
                    // supplies the case list.
                    HomeSearchCaseAdapter homeSearchCaseAdapter = new HomeSearchCaseAdapter(mContext);
                    FullyLinearLayoutManager linearLayoutManager = new FullyLinearLayoutManager(mContext);
                    linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                    viewHolder.rl_container.setLayoutManager(linearLayoutManager);
                    viewHolder.rl_container.setHasFixedSize(true);
                    viewHolder.rl_container.setAdapter(homeSearchCaseAdapter);
                    homeSearchCaseAdapter.setData(classifyBean.getCase_list());
                    break;
                case "videoArr":
                    viewHolder.tv_name_cn.setVisibility(View.VISIBLE);
                    viewHolder.tv_name_cn.setText("视频");
                    viewHolder.rl_container.setVisibility(View.VISIBLE);
                    viewHolder.ll_more.setVisibility(View.VISIBLE);
                    viewHolder.tv_more_text.setText("更多视频");
                    viewHolder.ll_more.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ((ISearchHomeSearchActivity) mContext).setCurrentItem(2);
                        }
                    });
                    // Same construction as the case section, fed from the video list.
                    HomeSearchVideoAdapter homeSearchVideoAdapter = new HomeSearchVideoAdapter(mContext);
                    FullyLinearLayoutManager linearLayoutManagerNassery = new FullyLinearLayoutManager(mContext);
                    linearLayoutManagerNassery.setOrientation(LinearLayoutManager.HORIZONTAL);
                    viewHolder.rl_container.setLayoutManager(linearLayoutManagerNassery);
                    viewHolder.rl_container.setHasFixedSize(true);
                    viewHolder.rl_container.setAdapter(homeSearchVideoAdapter);
                    homeSearchVideoAdapter.setData(classifyBean.getVideo_list());
                    break;
                case "diseaseArr":
                    viewHolder.tv_name_cn.setVisibility(View.VISIBLE);
                    ISearchUtil.initHighLightNotBg(viewHolder.tv_name_cn, keyWord, classifyBean.getName() + "疾病");

                    viewHolder.ll_container.setVisibility(View.VISIBLE);
                    initDataList(viewHolder.ll_container, classifyBean.getDataList());
                    viewHolder.ll_more.setVisibility(View.VISIBLE);
                    viewHolder.tv_more_text.setText("更多疾病");
                    viewHolder.ll_more.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Delegates to the host's listener instead of starting a screen, so
                            // the host decides where the full disease results go.
                            getMoreResultClickListenser().jibinMoreClick(keyWord);
                        }
                    });
                    break;
                // The atlas section uses the embedded ListView. Its height is fixed explicitly
                // because a ListView nested inside a list row does not size itself to its content.
                case "atlasArr":
                    viewHolder.tv_name_cn.setVisibility(View.VISIBLE);
                    viewHolder.tv_name_cn.setText("图谱");
                    viewHolder.lv_listView.setVisibility(View.VISIBLE);

                    MSBuyedAdapter buyedAdapter = new MSBuyedAdapter(mContext, R.layout.ms_buyted_item);
                    viewHolder.lv_listView.setAdapter(buyedAdapter);
                    buyedAdapter.setData(classifyBean.getAtlasList());
                    // The height is 80 dp for each atlas item. For example, 3 items give
                    // dp2px(240), and an empty list gives height 0. getAtlasList must be non-null
                    // here because size() is called on it.
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            ScreenUtils.dp2px(mContext, classifyBean.getAtlasList().size() * 80)
                    );
                    // Negative 20 dp side margins let the atlas rows extend past the row's
                    // horizontal padding on both sides.
                    layoutParams.leftMargin = ScreenUtils.dp2px(mContext, -20);
                    layoutParams.rightMargin = ScreenUtils.dp2px(mContext, -20);
                    viewHolder.lv_listView.setLayoutParams(layoutParams);
                    viewHolder.lv_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            if (classifyBean.getAtlasList() == null || classifyBean.getAtlasList().size() > 0) {
                                // The tapped position indexes straight into the same atlas list
                                // the adapter was given, and the item's id opens its detail
                                // screen.
                                MedStoreItemModel model = classifyBean.getAtlasList().get(position);
                                mContext.startActivity(MedAtlasDetailActivity.newIntent(mContext, model.getId()));
                            }
                        }
                    });
                    viewHolder.ll_more.setVisibility(View.VISIBLE);
                    viewHolder.tv_more_text.setText("更多图谱");
                    viewHolder.ll_more.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // "More atlases" opens the media store screen with empty extra data,
                            // not filtered by the keyword.
                            JumpUtilNew.startMedStoreActivity(mContext, new CommonExtraData());
                        }
                    });
                    break;
                case "tab":
                    viewHolder.tv_name_cn.setVisibility(View.VISIBLE);
                    // The tab section shows only a highlighted title made from the name plus a
                    // fixed suffix.
                    ISearchUtil.initHighLightNotBg(viewHolder.tv_name_cn, keyWord, classifyBean.getName() + "—文献搜索");
                    break;
                case "literatureSearch":
                    viewHolder.tv_name_cn.setVisibility(View.VISIBLE);
                    ISearchUtil.initHighLightNotBg(viewHolder.tv_name_cn, keyWord, "文献搜索");
                    // While a new request is pending, the container stays empty. A reused cached
                    // list is redrawn immediately instead.
                    viewHolder.ll_container.setVisibility(View.VISIBLE);
                    // The search is skipped only when a cached list exists and the keyword equals
                    // mXueShuKeyWordCurrent, which only this case updates.
                    if (sXueShuSearchList == null
                            || !keyWord.equals(mXueShuKeyWordCurrent)) {
                        //无缓存或关键字变化时重新请求
                        viewHolder.ll_container.removeAllViews();
                        // The keyword is recorded before the response arrives. After any list is
                        // cached, a rebind with this same keyword redraws the cache instead of
                        // sending another request.
                        mXueShuKeyWordCurrent = keyWord;
                        literatureSearch(keyWord, viewHolder.ll_container);

                    } else {
                        initliteratureSearch(viewHolder.ll_container);
                    }

                    viewHolder.ll_more.setVisibility(View.VISIBLE);
                    viewHolder.tv_more_text.setText("来自Google和PubMed结果");
                    // This is the only section whose title is clickable. The title and the "more"
                    // button both open the bean's URL through intentBaiKeSouSuo with type "baike".
                    viewHolder.tv_name_cn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            JumpUtil.intentBaiKeSouSuo(mContext, classifyBean.getName(), classifyBean.getUrl(), "baike");
                        }
                    });
                    viewHolder.ll_more.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            JumpUtil.intentBaiKeSouSuo(mContext, classifyBean.getName(), classifyBean.getUrl(), "baike");
                        }
                    });
                    break;
                case "webSearch":
                    viewHolder.tv_name_cn.setVisibility(View.VISIBLE);
                    ISearchUtil.initHighLightNotBg(viewHolder.tv_name_cn, keyWord, "谷歌搜索");
                    viewHolder.ll_container.setVisibility(View.VISIBLE);
                    // Unlike the literature check, a null keyword here never forces a new request
                    // on its own. A request happens only when nothing is cached, or when a
                    // non-null keyword differs from the last one requested.
                    if (sGoogleSearchList == null
                            || (keyWord != null && !keyWord.equals(mKeyWordCurrent))) {
                        //无缓存或关键字变化时重新请求
                        viewHolder.ll_container.removeAllViews();
                        mKeyWordCurrent = keyWord;
                        requestGoogleSearch(keyWord, viewHolder.ll_container);
                    } else {
                        initGoogleSearch(viewHolder.ll_container);
                    }

                    viewHolder.ll_more.setVisibility(View.VISIBLE);
                    // The "more" button opens the section bean's own name and URL, not one of the
                    // fetched results.
                    viewHolder.tv_more_text.setText("查看更多");
                    viewHolder.ll_more.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            JumpUtil.intentBaiKeSouSuo(mContext, classifyBean.getName(), classifyBean.getUrl(), "baike");
                        }
                    });
                    break;
                case "users":
                    // The users section shows no title. Its container holds one row for each user
                    // in the bean.
                    viewHolder.ll_container.setVisibility(View.VISIBLE);
                    initUsers(viewHolder.ll_container, classifyBean);
                    break;
                default:
                    break;
            }
        }

        return convertView;
    }

    /**
     * Sends {"keyword": keyword} to the handleSearchResult endpoint. The container is captured so
     * the callback can draw into it later if the row still belongs to the web section.
     */
    private void requestGoogleSearch(String keyword, LinearLayout ll_container) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("keyword", keyword);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        SimpleRequest request = new SimpleRequest<BaseParser>("Isearch/handleSearchResult", jsonObject, new BaseParser(), new ICallBack<BaseParser>() {
            @Override
            public void onRespose(BaseParser parser) {
                // A code of "0" means success, and any other code shows the server's tips in a
                // centred toast built on the application context. A successful but empty response
                // body leaves the cache and the row unchanged.
                if (TextUtils.equals("0", parser.getCode())) {
                    String responseString = parser.getString();
                    if (!TextUtils.isEmpty(responseString)) {
                        //解析
                        handleSearchResult searchYingTengResponseVo = Json_U.json2Obj(responseString, handleSearchResult.class);
                        handleSearchResult.ResponseBean response = searchYingTengResponseVo.getResponse();
                        sGoogleSearchList = response.getList();
                        // The response is rendered into the container captured when the request
                        // was made while it still holds the web search section, and the result is
                        // also cached in the static list for later binds.
                        if ("webSearch".equals(ll_container.getTag())) {
                            initGoogleSearch(ll_container);
                        }
                    }
                } else {
                    new ToastView(App.getContext(), parser.getTips()).showCenter();
                }
            }
        });

        // addRequest queues the request, and the result comes back later through onRespose. That
        // is why getView cannot draw these results directly.
        HttpUtil.addRequest(request);
    }

    /**
     * Clears the container and adds one row for each entry. An empty or null list leaves the
     * container empty. Each row opens its entry through ISearchUtil, like the row-body click in
     * getView.
     */
    private void initDataList(LinearLayout ll_container, ArrayList<ISearchCommonResponseData> guideList) {
        ll_container.removeAllViews();
        if (guideList != null && guideList.size() > 0) {
            for (final ISearchCommonResponseData listBean : guideList) {
                View view = View.inflate(mContext, R.layout.item_isearch_google_search, null);
                TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
                TextView tv_sub_title = (TextView) view.findViewById(R.id.tv_sub_title);

                // The title keeps its HTML styling, but the subtitle is converted back to plain
                // text.
                tv_title.setText(Html.fromHtml(listBean.getHighlight_name() + ""));
                // toString drops the spans and keeps only the text. For example, "<em>MRI</em>
                // findings" becomes "MRI findings", and markup with no text becomes empty, which
                // hides the subtitle.
                String spanned = Html.fromHtml(listBean.getHighlight_content() + "").toString();
                tv_sub_title.setText(spanned);
                if (TextUtils.isEmpty(spanned)) {
                    tv_sub_title.setVisibility(View.GONE);
                }

                view.findViewById(R.id.ll_root).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ISearchUtil.launchActivity(mContext, listBean);
                    }
                });
                ll_container.addView(view);
            }
        }
    }

    /**
     * Redraws the web section from the static cache. It is called by getView when the cache is
     * still valid and by the request callback after a fresh response, and it always clears the
     * container first so rows are never duplicated.
     */
    private void initGoogleSearch(LinearLayout ll_container) {
        ll_container.removeAllViews();
        if (sGoogleSearchList != null && sGoogleSearchList.size() > 0) {
            for (final handleSearchResult.ResponseBean.ListBean listBean : sGoogleSearchList) {
                View view = View.inflate(mContext, R.layout.item_isearch_google_search, null);
                TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
                tv_title.setText(listBean.getTitle());
                TextView tv_sub_title = (TextView) view.findViewById(R.id.tv_sub_title);
                tv_sub_title.setText(listBean.getDesc());
                view.findViewById(R.id.ll_root).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each result opens its own title and URL in the page viewer with type
                        // "baike".
                        JumpUtil.intentBaiKeSouSuo(mContext, listBean.getTitle(), listBean.getUrl(), "baike");
                    }
                });
                ll_container.addView(view);
            }
        }
    }

    /**
     * Builds one row for each user, reusing the shared user-item layout with its divider and
     * follow button hidden. A null or empty user list leaves the container empty.
     */
    private void initUsers(LinearLayout ll_container, ISearchCommonResponseData classifyBean) {
        ll_container.removeAllViews();
        List<ISearchCommonResponseData.UsersBean> users = classifyBean.getUsers();
        if (users != null && users.size() > 0) {
            for (final ISearchCommonResponseData.UsersBean usersBean : users) {
                View view = View.inflate(mContext, R.layout.basic_user_item_view, null);
                view.findViewById(R.id.view_divider).setVisibility(View.GONE);
                ImageView userIcon = (ImageView) view.findViewById(R.id.user_icon);
                ImageView attentionView = (ImageView) view.findViewById(R.id.iv_attention);
                ImageView authenView = (ImageView) view.findViewById(R.id.iv_authen);
                TextView userNameView = (TextView) view.findViewById(R.id.user_name);
                TextView userThreadView = (TextView) view.findViewById(R.id.user_thread);
                // The avatar is loaded asynchronously through ImageLoader with the app's circular
                // avatar options.
                ImageLoader.getInstance().displayImage(usersBean.getHead_ico(), userIcon, AppUtils.avatorCircleOptions);
                userNameView.setText(usersBean.getUsername());

                String hospital = usersBean.getPractice_hospital();
                String threadName = usersBean.getSpecialty_name();
                // The second line combines hospital and specialty only when isinside is 0 and a
                // hospital is present. For example, "Hospital A" and "Radiology" give "Hospital A
                // Radiology"; otherwise the line shows only the specialty.
                if (usersBean.getIsinside() == 0 && !TextUtils.isEmpty(hospital)) {
                    hospital = (hospital + " " + threadName);
                } else {
                    hospital = threadName;
                }
                userThreadView.setText(hospital);
                // The expert flag is passed as a string, together with isinside, sex and
                // verification status, to choose the badge on authenView. The admin level then
                // adjusts the name view.
                UserBusinessUtils.setVerifySex(usersBean.getIs_expert() + "", usersBean.getIsinside(), usersBean.getSex(), usersBean.getVerified_status(), authenView);
                UserBusinessUtils.setMasterInfo(userNameView, usersBean.getAdmin_level());
                attentionView.setVisibility(View.GONE);
                view.findViewById(R.id.rl_user_root).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a user opens that user's profile by id.
                        JumpUtil.startOtherUserCenterActivity(mContext, usersBean.getId());
                    }
                });

                ll_container.addView(view);
            }
        }
    }

    /**
     * 文献搜索网络请求
     */
    private void literatureSearch(String keyword, LinearLayout ll_container) {
        // Follows the same request and cache pattern as requestGoogleSearch, but uses the
        // searchLiterature endpoint and the sXueShuSearchList cache.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("keyword", keyword);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        SimpleRequest request = new SimpleRequest<BaseParser>("Isearch/searchLiterature", jsonObject, new BaseParser(), new ICallBack<BaseParser>() {
            @Override
            public void onRespose(BaseParser parser) {
                if (TextUtils.equals("0", parser.getCode())) {
                    String responseString = parser.getString();
                    if (!TextUtils.isEmpty(responseString)) {
                        //解析
                        handleSearchResult searchYingTengResponseVo = Json_U.json2Obj(responseString, handleSearchResult.class);
                        handleSearchResult.ResponseBean response = searchYingTengResponseVo.getResponse();
                        sXueShuSearchList = response.getList();
                        // This renders into the container captured at request time while it
                        // still holds the literature section. The list is also kept in
                        // sXueShuSearchList, so later binds with the same keyword reuse it
                        // without a new request.
                        if ("literatureSearch".equals(ll_container.getTag())) {
                            initliteratureSearch(ll_container);
                        }
                    }
                } else {
                    // On a non-zero code, only the server's tips are shown, and the cached
                    // literature list stays as it was.
                    new ToastView(App.getContext(), parser.getTips()).showCenter();
                }
            }
        });

        HttpUtil.addRequest(request);
    }

    /**
     * 文献搜索
     */
    private void initliteratureSearch(LinearLayout ll_container) {
        // Draws the literature cache exactly as the web results are drawn. Each call clears the
        // container first, so calling it from both getView and the callback never stacks rows.
        ll_container.removeAllViews();
        if (sXueShuSearchList != null && sXueShuSearchList.size() > 0) {
            for (final handleSearchResult.ResponseBean.ListBean listBean : sXueShuSearchList) {
                View view = View.inflate(mContext, R.layout.item_isearch_google_search, null);
                TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
                tv_title.setText(listBean.getTitle());
                TextView tv_sub_title = (TextView) view.findViewById(R.id.tv_sub_title);
                tv_sub_title.setText(listBean.getDesc());
                view.findViewById(R.id.ll_root).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        JumpUtil.intentBaiKeSouSuo(mContext, listBean.getTitle(), listBean.getUrl(), "baike");
                    }
                });
                ll_container.addView(view);
            }
        }
    }

    /**
     * Holds the row's child views, found once when the row is inflated. getView then reads them
     * from the tag instead of searching the layout on every bind.
     */
    class ContentViewHolder{
        private LinearLayout ll_root_layout;
        private TextView tv_name_cn;
        private TextView tv_name_en;
        private RecyclerView rl_container;
        private TextView iv_flag;
        private TextView tv_more_text;
        private LinearLayout ll_more;
        private LinearLayout ll_container;
        private ListView lv_listView;

        /**
         * Each cast must match the widget type used for that id in the row layout, or the
         * constructor throws a ClassCastException when the row is inflated.
         */
        public ContentViewHolder(View itemView) {
            ll_root_layout = (LinearLayout) itemView.findViewById(R.id.ll_root_layout);
            tv_name_cn = (TextView) itemView.findViewById(R.id.tv_name_cn);
            tv_name_en = (TextView) itemView.findViewById(R.id.tv_name_en);
            rl_container = (RecyclerView) itemView.findViewById(R.id.rl_container);
            iv_flag = (TextView) itemView.findViewById(R.id.iv_flag);
            tv_more_text = (TextView) itemView.findViewById(R.id.tv_more_text);
            ll_more = (LinearLayout) itemView.findViewById(R.id.ll_more);
            ll_container = (LinearLayout) itemView.findViewById(R.id.ll_container);
            lv_listView = (ListView) itemView.findViewById(R.id.lv_listView);
        }
    }

}
