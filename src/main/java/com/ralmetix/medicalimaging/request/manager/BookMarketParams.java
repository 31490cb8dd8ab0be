/*
 * Builds the HTTP requests behind the book store screens: the category list, cart, store home
 * layout, addresses, checkout, orders and search. Each method puts its fields into a JSONObject,
 * pairs it with a relative path and a response parser in a SimpleRequest, and then usually passes
 * it to HttpUtil.addRequest. getBookOrderList, getBookByType and getBooksSearch return the request
 * without queuing it, so their callers must queue it themselves. getBookHomeList alone builds a
 * MedicalRequest from a full URL.
 */
package com.ralmetix.medicalimaging.request.manager;

import android.text.TextUtils;
import android.util.SparseArray;

import com.ralmetix.medicalimaging.bean.AddressBean;
import com.ralmetix.medicalimaging.bean.usercenter.UserData;
import com.ralmetix.medicalimaging.parse.BookAddressParser;
import com.ralmetix.medicalimaging.parse.BookCategoryParser;
import com.ralmetix.medicalimaging.parse.BookMarketCardParser;
import com.ralmetix.medicalimaging.parse.BookOrderDetailsParser;
import com.ralmetix.medicalimaging.parse.BookOrderParser;
import com.ralmetix.medicalimaging.parse.BooksByTypeParser;
import com.ralmetix.medicalimaging.parse.BooksCategoryParser;
import com.ralmetix.medicalimaging.parse.SettleOrderParser;
import com.ralmetix.medicalimaging.parse.StoreIndexParser;
import com.ralmetix.medicalimaging.parse.StringParser;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpParams;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.MedicalRequest;
import com.ralmetix.medicalimaging.utils.ConstantsNew;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every method is static and holds no state, so the methods can be called in any order; uid comes
 * from UserData.getUid() at the moment of each call.
 */
public class BookMarketParams {

	/**
	 * 
	 * @Title: getBookCategoryList
	 * @Description:获取图书分类列表
	 * @param callBack
	 */
	public static void getBookCategoryList(ICallBack callBack) {
		// A null body means the category list request carries no fields of its own.
		SimpleRequest req = new SimpleRequest<>(
				"store/books/typeList", null,
				new BookCategoryParser(), callBack);
		HttpUtil.addRequest(req);
	}

	/**
	 * 
	 * @Title: getBookMarketCard
	 * @Description:获取购物车
	 * @param callBack
	 * @return SimpleRequest
	 */
	public static SimpleRequest getBookMarketCard(ICallBack callBack) {
		SimpleRequest req = new SimpleRequest<>(
				"store/shopcart/my_shopcart", null,
				new BookMarketCardParser(), callBack);
		HttpUtil.addRequest(req);
		// The request is returned after it has already been handed to HttpUtil.addRequest, so the
		// caller keeps a reference to a queued request.
		return req;
	}

	/**
	 * 
	 * @Title: addBookToCard
	 * @Description:加入购物车
	 * @param item_id
	 * @param item_type
	 * @param callBack
	 */
	public static void addBookToCard(String item_id, String item_type,
			ICallBack callBack) {
		JSONObject object = new JSONObject();
		try {
			object.put("item_id", item_id);
			object.put("item_type", item_type);
			// is_quick set to "1" sets this add apart from the overload below, which posts to the
			// same path but sends item_num and no is_quick.
			object.put("is_quick", "1");
			object.put("uid", UserData.getUid());
		} catch (JSONException e) {
			// A failed put is only printed; the request below is still built and queued with
			// whatever fields were added before the failure.
			e.printStackTrace();
		}
		SimpleRequest req = new SimpleRequest<>(
				"store/shopcart/add_shopcart", object,
				new BaseParser(), callBack);
		HttpUtil.addRequest(req);
	}

	/**
	 * 
	 * @Title: addBookToCard
	 * @Description:更改商品数量
	 * @param item_id
	 * @param item_type
	 * @param count
	 * @param callBack
	 */
	public static void addBookToCard(String item_id, String item_type,
			int count, ICallBack callBack) {
		JSONObject object = new JSONObject();
		try {
			object.put("item_id", item_id);
			object.put("item_type", item_type);
			// The count is sent as a number, while item_id and item_type stay strings, as the
			// caller passes them.
			object.put("item_num", count);
			object.put("uid", UserData.getUid());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		SimpleRequest req = new SimpleRequest<>(
				"store/shopcart/add_shopcart", object,
				new BaseParser(), callBack);
		HttpUtil.addRequest(req);
	}

	/**
	 * 
	 * @Title: getBookHomeList
	 * @Description:获取商店布局
	 * @param callBack
	 */
	public static void getBookHomeList(ICallBack callBack) {
		// Unlike SimpleRequest, this takes the full URL (BASE_URL plus path) and a body already
		// serialised by HttpParams.getRequestJsonString from the same path and a null field
		// object.
		MedicalRequest req = new MedicalRequest<>(
				ConstantsNew.BASE_URL + "store/books/storeIndex",
				HttpParams.getRequestJsonString(
						"store/books/storeIndex", null),
				new StoreIndexParser(), callBack, true);
		HttpUtil.addRequest(req);
	}

	/**
	 * 
	 * @Title: getBookAddressList
	 * @Description:收货地址列表
	 * @param callBack
	 */
	public static void getBookAddressList(ICallBack callBack) {
		SimpleRequest req = new SimpleRequest<>(
				"store/qbaddress/address_list", null,
				new BookAddressParser(), callBack);
		HttpUtil.addRequest(req);
	}

	/**
	 * 
	 * @Title: setBookDefaultAddress
	 * @Description:设置默认地址
	 * @param addid
	 * @param callBack
	 */
	public static void setBookDefaultAddress(String addid, ICallBack callBack) {
		JSONObject object = new JSONObject();
		try {
			// The server key is uaddid even though the parameter is named addid; delBookAddress
			// sends the same key.
			object.put("uaddid", addid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		SimpleRequest req = new SimpleRequest<>(
				"store/qbaddress/address_as_default", object,
				new BaseParser(), callBack);
		HttpUtil.addRequest(req);
	}

	/**
	 * 
	 * @Title: delBookAddress
	 * @Description:删除地址
	 * @param addid
	 * @param callBack
	 */
	public static void delBookAddress(String addid, ICallBack callBack) {
		JSONObject object = new JSONObject();
		try {
			object.put("uaddid", addid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		SimpleRequest req = new SimpleRequest<>(
				"store/qbaddress/address_del", object, new BaseParser(),
				callBack);
		HttpUtil.addRequest(req);
	}

	/**
	 * 
	 * @Title: addAddress
	 * @Description:添加地址
	 * @param name
	 * @param phone
	 * @param selectedArray
	 * @param streetLocation
	 * @param address
	 * @param zipCode
	 * @param callBack
	 */
	public static void addAddress(String name, String phone,
			SparseArray<Integer> selectedArray, String streetLocation,AddressBean address,String zipCode,
			ICallBack callBack) {

		JSONObject object = new JSONObject();

		try {
			object.put("dl_name", name);
			object.put("cellphone", phone);
			// SparseArray keys 1 to 4 hold the selected province, city, country and street, and
			// any level not selected is sent as -1. For example, an array holding only keys 1 and
			// 2 sends country = -1 and street = -1.
			object.put("province", selectedArray.get(1, -1));
			object.put("city", selectedArray.get(2, -1));
			object.put("country", selectedArray.get(3, -1));
			object.put("street", selectedArray.get(4, -1));
			object.put("detail", streetLocation);
			object.put("zip_code", zipCode);
			// With a non-null address, the request carries that address's uaddid; with null, no
			// uaddid key is sent at all, while the path stays the same.
			if (address!=null) {
				object.put("uaddid", address.getUaddid());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		SimpleRequest req = new SimpleRequest<>(
				"store/qbaddress/address_add", object, new BaseParser(),
				callBack);
		HttpUtil.addRequest(req);
	}

	/**
	 * 
	 * @Title: settle
	 * @Description:结算购物车
	 * @param trade_id
	 * @param item_id_list
	 * @param user_addr_id
	 * @param callBack
	 */
	public static void settle(String trade_id, JSONArray item_id_list,
			String user_addr_id, ICallBack callBack) {
		JSONObject object = new JSONObject();
		try {
			object.put("uid", UserData.getUid());
			object.put("trade_id", trade_id);
			// The JSONArray is stored as the item_list field without being copied, so later
			// changes to it by the caller before serialisation would show up in the body.
			object.put("item_list", item_id_list);
			// TextUtils.isEmpty is true for both null and "", so in either case the user_addr_id
			// key is left out rather than sent empty.
			if (!TextUtils.isEmpty(user_addr_id))
				object.put("user_addr_id", user_addr_id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		SimpleRequest req = new SimpleRequest<>(
				"store/borders/statement_create", object,
				new SettleOrderParser(), callBack);
		HttpUtil.addRequest(req);
	}

	/**
	 * 
	 * @Title: getBookOrderList
	 * @Description:获取图书订单列表
	 * @param order_status
	 * @param mPage
	 * @param callBack
	 * @return SimpleRequest
	 */
	public static SimpleRequest getBookOrderList(String order_status,
			int mPage, ICallBack callBack) {
		JSONObject object = new JSONObject();
		try {
			object.put("order_status", order_status);
			object.put("page", mPage);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		SimpleRequest req = new SimpleRequest<>(
				"store/borders/order_list", object,
				new BookOrderParser(), callBack);
		// This request is not queued here; the caller has to pass it to HttpUtil.addRequest for it
		// to be sent.
		return req;
	}

	/**
	 * 
	 * @Title: getBookOrderDetails
	 * @Description:获取图书订单详情
	 * @param trade_id
	 * @param callBack
	 */
	public static void getBookOrderDetails(String trade_id, ICallBack callBack) {
		JSONObject object = new JSONObject();
		try {
			object.put("trade_id", trade_id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		SimpleRequest req = new SimpleRequest<>(
				"store/borders/detail", object,
				new BookOrderDetailsParser(), callBack);
		HttpUtil.addRequest(req);
	}

	/**
	 * 
	 * @Title: bookOrderCancel
	 * @Description:取消订单
	 * @param trade_id
	 * @param callBack
	 */
	public static void bookOrderCancel(String trade_id, ICallBack callBack) {
		JSONObject object = new JSONObject();
		try {
			object.put("trade_id", trade_id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		SimpleRequest req = new SimpleRequest<>(
				"store/borders/cancel", object, new BaseParser(),
				callBack);
		HttpUtil.addRequest(req);
	}

	/**
	 * 
	 * @Title: bookExpressConfirm
	 * @Description:确认收货
	 * @param trade_id
	 * @param callBack
	 */
	public static void bookExpressConfirm(String trade_id, ICallBack callBack) {
		JSONObject object = new JSONObject();
		try {
			object.put("trade_id", trade_id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		SimpleRequest req = new SimpleRequest<>(
				"store/borders/say_arrived", object,
				new BaseParser(), callBack);
		HttpUtil.addRequest(req);
	}

	public static void getCartNumber(ICallBack callBack) {
		SimpleRequest req = new SimpleRequest<>(
				ConstantsNew.CART_NUM, null, new BaseParser(), callBack);
		HttpUtil.addRequest(req);
	}
	
	
	/**
	 * 
	 * @Title: getBookByType
	 * @Description:获取书籍按照标签或分类
	 * @param url
	 * @param btid
	 * @param mPage
	 * @param total
	 * @param callBack
	 * @return SimpleRequest
	 */
	public static SimpleRequest getBookByType(String url,String btid, int mPage,int total,
			ICallBack callBack) {
		JSONObject object = new JSONObject();
		// The parser is picked together with the id key, so the two always match the chosen
		// endpoint.
		BaseParser parser = null;
		try {
			// This is an exact string match. With url "store/books/bookByTab", btid is sent as
			// tab_id and BooksByTypeParser is used; any other url sends btid under btid and uses
			// BooksCategoryParser.
			if(TextUtils.equals("store/books/bookByTab", url)){
				object.put("tab_id", btid);
				parser = new BooksByTypeParser();
			}else{
				parser = new BooksCategoryParser();
				object.put("btid", btid);
			}
			// page and total are added in both branches, after the id key.
			object.put("page", mPage);
			object.put("total", total);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		SimpleRequest req = new SimpleRequest<>(
				url, object,
				parser, callBack);
		// As with the order list, this is returned without being queued.
		return req;
	}
	
	/**
	 * 
	 * @Title: getBooksSearch
	 * @Description:搜索图书列表
	 * @param key
	 * @param typeId
	 * @param mPage
	 * @param callBack
	 * @return SimpleRequest
	 */
	public static SimpleRequest getBooksSearch(String key, int typeId, int mPage,
			ICallBack callBack) {
		JSONObject object = new JSONObject();
		try {
			object.put("skey", key);
			// The search reuses BooksCategoryParser, the same parser as the category branch of
			// getBookByType. So search results are parsed with the same layout as a category
			// listing.
			object.put("type", typeId);
			object.put("page", mPage);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		SimpleRequest req = new SimpleRequest<>(
				"store/search/searchindex", object, new BooksCategoryParser(),
				callBack);
		// This is also left unqueued for the caller.
		return req;
	}
	
	/**
	 * 
	 * @Title: getBooksHotKey
	 * @Description:获取书籍热搜关键字
	 * @param callBack
	 */
	public static void getBooksHotKey(ICallBack callBack){
		SimpleRequest req = new SimpleRequest<>(
				"store/search/hotkey", null, new StringParser(),
				callBack);
		HttpUtil.addRequest(req);
	}

}
