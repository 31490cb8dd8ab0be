/*
 * Shows the goods market list inside the tools screen. onCreateView shows progress, inflates the
 * layout and sends the goods_list request. The callback dismisses the progress and, when the code
 * is "0", hands the parser to refreshMarketData. That method builds a MarketGoodsAdapter and
 * registers this fragment as the click listener. A tap opens CommonWebViewActivity with the item's
 * detail URL, points and order URL. onResume and onPause mark the start and end of the page for
 * UMUtil. marketGoods is shared by the response handler and the click handler, so clicks index the
 * same list the adapter shows.
 */
package com.ralmetix.medicalimaging.fragment.tools;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.CommonWebViewActivity;
import com.ralmetix.medicalimaging.adapter.MarketGoodsAdapter;
import com.ralmetix.medicalimaging.bean.MarketGoods;
import com.ralmetix.medicalimaging.fragment.base.BaseFragment;
import com.ralmetix.medicalimaging.parse.GoodsListParser;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpParams;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.MedicalRequest;
import com.ralmetix.medicalimaging.utils.ConstantsNew;
import com.ralmetix.medicalimaging.utils.UMUtil;
import com.ralmetix.medicalimaging.widget.ToastView;

import java.util.List;

/*
工具集--商品市场
 */
public class ToolsMarketFragment extends BaseFragment implements AdapterView.OnItemClickListener {
	private MarketGoodsAdapter marketGoodsAdapter;

	private View mView;
	private ListView mListView;
	/**
	 * Stays null until a successful response supplies a list.
	 */
	private List<MarketGoods> marketGoods = null;

	public static ToolsMarketFragment newInstance() {
		ToolsMarketFragment fragment = new ToolsMarketFragment();
		return fragment;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Progress shows before the request goes out; the callback dismisses it on both success
		// and error.
		showProgress();
		mView = inflater.inflate(R.layout.fragment_tools_market, container, false);
		mListView = (ListView) mView.findViewById(R.id.market_listview);
		// The request runs every time the view is created, so a recreated view fetches the list
		// again.
		requestData();
		return mView;
	}

	@Override
	public void onResume() {
		super.onResume();
		UMUtil.onPageStart("tool_shop_list_view");
	}

	@Override
	public void onPause() {
		super.onPause();
		UMUtil.onPageEnd("tool_shop_list_view");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position maps straight into marketGoods because the adapter was given this same list.
		MarketGoods mGoods = marketGoods.get(position);
		// getActivity is checked because the fragment may no longer be attached when the click
		// arrives.
		if (mGoods != null && getActivity() != null) {
			Intent marketIntent = new Intent(getActivity(), CommonWebViewActivity.class);
			// The extras use plain string keys, which the receiving activity must read under the
			// same names.
			marketIntent.putExtra("url", mGoods.getGoods_info_usrl());
			marketIntent.putExtra("point", mGoods.getJfpoints());
			marketIntent.putExtra("orderUrl", mGoods.getStart_order_usrl());
			marketIntent.putExtra("from", "share_item__market");
			marketIntent.putExtra("title", "\u5546\u54c1\u8be6\u60c5");
			startActivity(marketIntent);
		}
	}

	private void requestData() {
		MedicalRequest request = new MedicalRequest<GoodsListParser>(ConstantsNew.BASE_URL + "goods/goods_list",
				HttpParams.getMarketList(),
				new GoodsListParser(), new ICallBack() {
			@Override
			public void onRespose(BaseParser parser) {
				dismissPD();
				// Codes are compared as strings: only "0" counts as success, and any other code
				// shows the server's tips in a centred toast.
				if (TextUtils.equals(parser.getCode(), "0"))
					refreshMarketData((GoodsListParser)parser);
				else
					new ToastView(parser.getTips()).showCenter();
			}
		});
		// addRequest only queues the request, and the callback runs later, possibly after the
		// fragment has detached.
		HttpUtil.addRequest(request);
	}

	private void refreshMarketData(GoodsListParser parser) {
		marketGoods = parser.getMarketGoodsList();
		// Both checks are needed: a null list has nothing to show, and without an activity no
		// adapter can be built.
		if (marketGoods != null && getActivity() != null) {
			// A fresh adapter is created on each successful response instead of updating an
			// earlier one.
			marketGoodsAdapter = new MarketGoodsAdapter(getActivity(), 4);
			marketGoodsAdapter.setList(marketGoods, false);
			mListView.setAdapter(marketGoodsAdapter);
			// The listener is set only together with a non-null list, so onItemClick never reads
			// marketGoods while it is still null.
			mListView.setOnItemClickListener(this);
		}
	}
}
