/*
 * Builds the list of market goods from response.goods_list, copying each item's fields by hand
 * into MarketGoods objects. parse runs the base parser first and then parseData. The list is
 * created in the constructor and only appended to.
 */
package com.ralmetix.medicalimaging.parse;

import com.ralmetix.medicalimaging.bean.MarketGoods;
import com.ralmetix.medicalimaging.request.BaseParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GoodsListParser extends BaseParser {
	private final List<MarketGoods> marketGoodsList;

	public GoodsListParser() {
		marketGoodsList = new ArrayList<>();
	}

	@Override
	public void parse(String jsonString) {
		super.parse(jsonString);
		parseData();
	}

	public List<MarketGoods> getMarketGoodsList() {
		return marketGoodsList;
	}

	private void parseData() {
		JSONObject jsonObject = getJsonObject();
		if (jsonObject == null) {
			return;
		}

		JSONObject responseObject = jsonObject.optJSONObject("response");
		if (responseObject == null) {
			return;
		}

		JSONArray data_jsonArray = responseObject.optJSONArray("goods_list");
		// A missing response or goods list leaves the list empty, not null.
		if (data_jsonArray == null || data_jsonArray.length() == 0) {
			return;
		}

		// A null or non-object element ends the loop at once and keeps the goods read before it.
		// With [a, null, b], only a is added.
		for (int i = 0; i < data_jsonArray.length(); i++) {
			JSONObject dataObj = data_jsonArray.optJSONObject(i);
			if (dataObj == null) {
				return;
			}

			MarketGoods marketGoods = new MarketGoods();

			marketGoods.setGoods_info_usrl(dataObj
					.optString("goods_info_usrl"));
			marketGoods.setGoods_name(dataObj.optString("goods_name"));
			marketGoods.setGoods_pics(dataObj.optString("goods_pics"));
			// Some bean fields take differently named keys: goods_short_intro comes from
			// goods_desc, and activity_info from activity_info_new.
			marketGoods.setGoods_short_intro(dataObj.optString("goods_desc"));
			marketGoods.setId(dataObj.optString("id"));
			marketGoods.setJfpoints(dataObj.optString("jfpoints"));
			marketGoods.setMoney(dataObj.optString("money"));
			marketGoods.setStart_order_usrl(dataObj
					.optString("start_order_usrl"));
			marketGoods.setActivity_info(dataObj.optString("activity_info_new"));
			marketGoods.setLight_silver_coins(dataObj.optString("light_silver_coins"));

			marketGoodsList.add(marketGoods);
		}
	}
}
