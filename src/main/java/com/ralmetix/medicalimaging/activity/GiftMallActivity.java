/*
 * Shows mall goods in one list under two tabs: special-price goods, the default, and
 * points-exchange gifts. Each tab's list comes from the same goods_list endpoint with different
 * parameters, is cached in its own field, and is reused on later tab switches instead of being
 * fetched again. The radio group picks which loader runs and sets mIsSpecial, which the gift
 * response and item clicks both read. Tapping a gift opens a web view with that item's detail and
 * order data.
 */
package com.ralmetix.medicalimaging.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.base.BaseActivity;
import com.ralmetix.medicalimaging.adapter.MarketGoodsAdapter;
import com.ralmetix.medicalimaging.bean.MarketGoods;
import com.ralmetix.medicalimaging.parse.GoodsListParser;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpParams;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.MedicalRequest;
import com.ralmetix.medicalimaging.utils.ConstantsNew;
import com.ralmetix.medicalimaging.widget.ToastView;

import java.util.List;

public class GiftMallActivity
        extends BaseActivity
        implements View.OnClickListener, RadioGroup.OnCheckedChangeListener,
                    AdapterView.OnItemClickListener
{
    private RadioGroup mRgTab;
    private ListView mListView;

    /**
     * Gift cache stays null until a response with code "0" arrives; an empty cached list counts as
     * missing, so the next switch to the gift tab requests again.
     */
    private List<MarketGoods> mGiftsDataList = null;
    private List<MarketGoods> mSpecialDataList = null;
    /**
     * Set in onCheckedChanged only after the loader call; the gift response and onItemClick read
     * it to know which tab is showing.
     */
    private boolean mIsSpecial = true;//默认是特价

    private MarketGoodsAdapter marketGoodsAdapter ;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        dismissPd();
        setContentView(R.layout.activity_gift_mall);
        initViews();
        // Only the default special-price list loads at start; the gift list waits until its tab is
        // first checked.
        requestSpecialData();
    }

    private void initViews()
    {
        findViewById(R.id.tv_resource_finish).setOnClickListener(this);

        mRgTab = (RadioGroup) findViewById(R.id.rg_tab);
        mRgTab.setOnCheckedChangeListener(this);

        mListView = (ListView) findViewById(R.id.tools_page_container);
        // The boolean passed to setList tells the adapter which tab's list it holds: true for
        // special-price, false for gifts.
        marketGoodsAdapter = new MarketGoodsAdapter(this, 4);
        mListView.setAdapter(marketGoodsAdapter);
        mListView.setOnItemClickListener(this);
        initEmptyView(mListView);
    }

    @Override
    public void onClick(View v)
    {
        // The base class handles the click first; only the close button is handled here.
        super.onClick(v);
        switch (v.getId())
        {
            case R.id.tv_resource_finish:
                this.finish();
                break;
            default:
                break;
        }
    }
    /*获取积分列表*/
    private void requestGiftData()
    {
        // Example: with 5 cached gifts the adapter gets them at once and no request is made; with
        // null or 0 items a request goes out behind a progress dialog.
        if (mGiftsDataList != null && mGiftsDataList.size() > 0)
        {
            marketGoodsAdapter.setList(mGiftsDataList, false);
        }
        else
        {
            showProgress();
            MedicalRequest<GoodsListParser> request = new MedicalRequest<GoodsListParser>(
                    ConstantsNew.BASE_URL + "goods/goods_list", HttpParams.getMarketList(), new GoodsListParser(), new ICallBack()
            {
                @Override
                public void onRespose(BaseParser parser)
                {
                    dismissPd();
                    // Only code "0" counts as success; any other code shows the server's tips as a
                    // centred toast and leaves the cache and list as they were.
                    if (TextUtils.equals(parser.getCode(), "0"))
                    {
                        mGiftsDataList = ((GoodsListParser) parser).getMarketGoodsList();
                        // A null list from the parser shows the base empty view instead of
                        // touching the adapter.
                        if (mGiftsDataList != null)
                        {
                            // The reply can arrive after the user has gone back to the special
                            // tab, so the list is cached either way but only put on screen while
                            // the gift tab is checked.
                            if (!mIsSpecial)
                            {
                                marketGoodsAdapter.setList(mGiftsDataList, false);
                            }

                        }
                        else
                        {
                            showEmptyView();
                        }
                    }
                    else
                    {
                        new ToastView(parser.getTips()).showCenter();
                    }
                }
            });
            HttpUtil.addRequest(request);
        }
    }
    /*获取特价产品*/
    private void requestSpecialData()
    {
        // Same caching rule as the gift tab: a non-empty cached list is shown with the true flag
        // and no request is made.
        if (mSpecialDataList != null && mSpecialDataList.size() > 0)
        {
            marketGoodsAdapter.setList(mSpecialDataList, true);
        }
        else
        {
            showProgress();
            MedicalRequest<GoodsListParser> request = new MedicalRequest<GoodsListParser>(
                    ConstantsNew.BASE_URL + "goods/goods_list", HttpParams.getSpecialMarketList(), new GoodsListParser()
                    , new ICallBack()
            {
                @Override
                public void onRespose(BaseParser parser)
                {
                    dismissPd();
                    if (TextUtils.equals(parser.getCode(), "0"))
                    {
                        // The special list is cached here and shown straight away, whichever tab
                        // is checked.
                        mSpecialDataList = ((GoodsListParser) parser).getMarketGoodsList();
                        if (mSpecialDataList != null)
                        {
                            marketGoodsAdapter.setList(mSpecialDataList, true);
                        }
                        else
                        {
                            showEmptyView();
                        }
                    }
                    else
                    {
                        new ToastView(parser.getTips()).showCenter();
                    }
                }
            });
            HttpUtil.addRequest(request);
        }
    }

    @Override
    public void finish()
    {
        super.finish();
        // 0 means no enter animation for the screen being revealed; this screen leaves with
        // push_top_out.
        overridePendingTransition(0, R.anim.push_top_out);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId)
    {
        switch (checkedId)
        {
            case R.id.rb_tejia://切换到特价tab
                // The loader runs before mIsSpecial flips; the cached path does not read the flag,
                // so the order only matters once a response comes back.
                requestSpecialData();
                mIsSpecial = true;
                break;
            case R.id.rb_market://切换到兑换tab
                requestGiftData();
                mIsSpecial = false;
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        if (!mIsSpecial) //从兑换礼物进入详情
        {
            // Clicks that arrive before gift data exists, or at a position past its end, are
            // ignored.
            if (mGiftsDataList == null || position >= mGiftsDataList.size())
            {
                return;
            }
            MarketGoods mGoods = mGiftsDataList.get(position);
            Intent marketIntent = new Intent(this, CommonWebViewActivity.class);
            // The web view gets the detail URL, the points price, the order URL, a source tag, a
            // fixed title and the product id.
            marketIntent.putExtra("url", mGoods.getGoods_info_usrl());
            marketIntent.putExtra("point", mGoods.getJfpoints());
            marketIntent.putExtra("orderUrl", mGoods.getStart_order_usrl());
            marketIntent.putExtra("from", "share_item__market");
            marketIntent.putExtra("title", "商品详情");
            marketIntent.putExtra("pro_id", mGoods.getId());
            startActivity(marketIntent);
        }
        else
        {
            MarketGoods goods = mSpecialDataList.get(position);
        }
    }
}
