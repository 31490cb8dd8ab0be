/*
 * Shows market goods with their price, author and activity note, and handles buying from the price
 * label. The flag passed to setList decides which price is shown, silver coins or money, and which
 * purchase path a click takes. The money path opens the order page. The coin path asks for
 * confirmation and posts the goods id to the trade endpoint, then shows a notice on success or the
 * server's tips otherwise. verifyStatus and showVerifyDialog build MyDialog prompts that share the
 * dialog field.
 */
package com.ralmetix.medicalimaging.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.GiftMallActivity;
import com.ralmetix.medicalimaging.activity.GiftOrderPayActivity;
import com.ralmetix.medicalimaging.app.App;
import com.ralmetix.medicalimaging.bean.MarketGoods;
import com.ralmetix.medicalimaging.bean.usercenter.UserData;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.manager.SimpleRequest;
import com.ralmetix.medicalimaging.utils.AppUtils;
import com.ralmetix.medicalimaging.utils.controller.JumpUtil;
import com.ralmetix.medicalimaging.widget.MyDialog;
import com.ralmetix.medicalimaging.widget.ToastView;
import com.ralmetix.medicalimaging.widget.dialogsview.DialogUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MarketGoodsAdapter extends BaseAdapter {

	private List<MarketGoods> marketGoods = new ArrayList<>();

	/**
	 * Holds the MyDialog built most recently; each button handler dismisses whichever dialog this
	 * refers to.
	 */
	private MyDialog dialog;

	private Context mContext;
	private final int mType;
	public static final int BOOKS = 1;
	public static final int GOODS = 4;
	private boolean showNewPrice;
	public MarketGoodsAdapter(Context context, int type) {
		mContext = context;
		mType = type;
	}

	/**
	 * A null list is replaced with an empty one, so getCount and getItem never work on null.
	 */
	public void setList(List<MarketGoods> list,boolean showNewPrice) {
		this.showNewPrice = showNewPrice;
		if(list == null) {
			marketGoods =  new ArrayList<>();
		} else {
			marketGoods = list;
		}
		notifyDataSetChanged();
	}

	public List<MarketGoods> getList() {
		return marketGoods;
	}

	@Override
	public int getCount() {
		return marketGoods.size();
	}

	@Override
	public Object getItem(int position) {
		return marketGoods.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		final MarketGoods marketGood = marketGoods.get(position);

		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.market_goods_item, null);
			viewHolder.mTitle = (TextView) convertView.findViewById(R.id.tv_title);
			viewHolder.imageView = (ImageView) convertView
					.findViewById(R.id.iv_icon);
			viewHolder.jfpoint = (TextView) convertView.findViewById(R.id.tv_jfpoint);
			viewHolder.desc = (TextView) convertView.findViewById(R.id.tv_version);
			// The holder is tagged before activityMsg is assigned. This still works because the
			// tag refers to the same holder object.
			convertView.setTag(viewHolder);
			viewHolder.activityMsg = (TextView) convertView.findViewById(R.id.market_integration_activity);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// A null element skips binding, so the recycled view keeps its previous content.
		if (marketGood != null) {
			if(showNewPrice) {
				viewHolder.jfpoint.setText(marketGood.getLight_silver_coins());
			} else {
				viewHolder.jfpoint.setText(marketGood.getMoney());
			}
			viewHolder.mTitle.setText(marketGood.getGoods_name());
			if (TextUtils.isEmpty(marketGood.getAuthor_name())) {
				viewHolder.desc.setVisibility(View.GONE);
			} else {
				viewHolder.desc.setVisibility(View.VISIBLE);
				viewHolder.desc.setText(String.format(mContext.getString(
						R.string.resource_author), marketGood.getAuthor_name()));
			}
			if (!TextUtils.isEmpty(marketGood.getActivity_info())) {
				viewHolder.activityMsg.setText(marketGood.getActivity_info());
				viewHolder.activityMsg.setVisibility(View.VISIBLE);
			} else {
				// The text is cleared as well as hidden, so no old note is left in a recycled row.
				viewHolder.activityMsg.setVisibility(View.GONE);
				viewHolder.activityMsg.setText("");
			}
			ImageLoader.getInstance().displayImage(marketGood.getGoods_pics(),
					viewHolder.imageView, AppUtils.options);
			// The listener is set on every bind so that it captures this row's goods, replacing
			// the listener left from a recycled row.
			viewHolder.jfpoint.setOnClickListener(new View.OnClickListener() {
					
				@Override
				public void onClick(View v) {
					if(!showNewPrice) {
						GiftOrderPayActivity.launchProDetail(mContext, marketGood.getId());
					} else {
						DialogUtil.showConfirmDialog(mContext, "确认花费" + marketGood.getLight_silver_coins() + "购买" + marketGood.getGoods_name()+ "吗？", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										((GiftMallActivity)mContext).showProgress();
										JSONObject jsonObject = new JSONObject();
										try {
											// Only the goods id is sent; the price shown in the
											// confirmation is not part of the request.
											jsonObject.put("goods_id", marketGood.getId());
										} catch (JSONException e) {
											e.printStackTrace();
										}
										SimpleRequest request = new SimpleRequest<BaseParser>("Qingyingbi/virtualTrade", jsonObject, new BaseParser(), new ICallBack<BaseParser>() {
											@Override
											public void onRespose(BaseParser parser) {
												((GiftMallActivity)mContext).dismissPd();
												if(TextUtils.equals("0", parser.getCode())) {
													DialogUtil.showNoticeDialog(mContext, "我知道了", "兑换成功，24H内客服会与您联系确认收货地址！客服电话：10000000000");
												}else{
													new ToastView(App.getContext(), parser.getTips()).showCenter();
												}
											}
										});
										HttpUtil.addRequest(request);
									}
								});

					}
				}
			});
		}
		return convertView;
	}

	private static class ViewHolder {
		private TextView mTitle;
		private TextView desc;
		private ImageView imageView;
		private TextView jfpoint;
		private TextView activityMsg;
	}

	private boolean verifyStatus(String jfpoints) {
		// Compares the required and held points as floats; Float.valueOf throws on text that is
		// not a number. Example: required "50" with the user at "30" shows the shortfall dialog
		// and returns false, and the user at "50" returns true with no dialog.
		float jf = Float.valueOf(jfpoints);
		float userJf = Float.valueOf(UserData.getJfpoints());
		if(userJf < jf){
			dialog = new MyDialog(mContext, "铜币不足！", "去看看如何赚铜币吧！");
			dialog.negative.setText("下次再说");
			dialog.positive.setText("看铜币规则");
			dialog.positive.setOnClickListener(new View.OnClickListener() {
						
				@Override
				public void onClick(View v) {
					// Dismisses before opening the web page, so the dialog is not left behind the
					// new screen.
					dialog.dismiss();
					JumpUtil.startCommonWebViewNoIntegral(mContext, "成长说明", "http://www.app-host.example/help/help_show/1050");
				}
			});
			dialog.negative.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.show();
			return false;
		}
		return true;
	}

	private void showVerifyDialog(boolean isEnoughPoint) {
		String title,message;
		// Both branches show the same title; only the message depends on whether the user has
		// enough points.
		if(isEnoughPoint) {
			title = "尚未认证！";
			message = "认证成为实名医师，即可兑换";
		} else {
			title = "尚未认证！";
			message = "认证成为实名医师，首次即送100铜币";

		}
		dialog = new MyDialog(mContext, title, message );
		dialog.negative.setText("下次再说");
		dialog.positive.setText("立即认证");
		dialog.positive.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Dismisses before navigating to the verification screen.
				dialog.dismiss();
				JumpUtil.intentVerifyInfoFragment(mContext);
			}
		});
		dialog.negative.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

}
