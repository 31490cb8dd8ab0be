/*
 * Dialog that lets the user pay to watch a video, either from their in-app wallet balance or
 * through Alipay. The caller supplies the user's balance bean and the video info, and onCreate
 * binds the views and fills in the balance, price and description. Tapping a payment row asks the
 * server for an invoice at the video's price. The invoice then goes to a wallet-password prompt or
 * to PaymentTask, depending on the method chosen. On reported success, the registered
 * VideoApplyCallback learns which method was used and the dialog closes.
 */
package com.ralmetix.medicalimaging.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.app.App;
import com.ralmetix.medicalimaging.bean.IntentPayPassword;
import com.ralmetix.medicalimaging.bean.UserPointAndBalanceBean;
import com.ralmetix.medicalimaging.bean.pay.Invoice;
import com.ralmetix.medicalimaging.bean.pay.Payment;
import com.ralmetix.medicalimaging.bean.usercenter.UserData;
import com.ralmetix.medicalimaging.bean.video.VideoInfo;
import com.ralmetix.medicalimaging.inter.OnPaySuccCallBack;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.manager.PayRequestParams;
import com.ralmetix.medicalimaging.utils.AppUtils;
import com.ralmetix.medicalimaging.utils.DensityUtil;
import com.ralmetix.medicalimaging.utils.L;
import com.ralmetix.medicalimaging.utils.controller.JumpUtil;
import com.ralmetix.medicalimaging.utils.pay.PaymentTask;
import com.ralmetix.medicalimaging.widget.dialogsview.DialogUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 
 * 
 * 申请视频观看的dialog
 * 
 */
public class VideoApplyDialog extends Dialog implements View.OnClickListener{

	// 定义dialog的显示大小
	private double SUITABLE_HEIGHT, SUITABLE_WIDTH, REQUIRE_WIDTH, REQUIRE_HEIGHT;
	private ImageView iv_close;
	private ImageView iv_avator; // 头像
	private LinearLayout ll_toggle_open;
	private LinearLayout ll_wallet;
	private LinearLayout ll_alipay;
	private TextView tv_video_apply_desc; //描述
	
	/**
	 * Must be an Activity, because the payment and set-password paths cast it to Activity.
	 */
	private Context mContext;
	private VideoInfo mVideoInfo;
	private UserPointAndBalanceBean mUserPointAndBalanceBean;

	private TextView tv_wallet_money;
	private TextView tv_alipay_price;
	private TextView tv_wallet_price;
	/**
	 * Server response code meaning no payment password is set yet; invoice generation then sends
	 * the user to the set-password screen instead of paying.
	 */
	private static final String NOT_SETTING_PAY_PWD = "-2";
	
	/**
	 * Replaces both beans and refreshes the shown texts. initData writes into views that onCreate
	 * binds, so call this only after the dialog has been created.
	 */
	public void setData(UserPointAndBalanceBean mUserPointAndBalanceBean,
			            VideoInfo mVideoInfo){
		this.mUserPointAndBalanceBean = mUserPointAndBalanceBean;
		this.mVideoInfo = mVideoInfo;
		initData();
	}
	
	public VideoApplyDialog(Context context,
			UserPointAndBalanceBean mUserPointAndBalanceBean,
			VideoInfo mVideoInfo) {
		super(context, R.style.CustomDialog_Filter);
		this.mContext = context;
		this.mVideoInfo = mVideoInfo;
		this.mUserPointAndBalanceBean = mUserPointAndBalanceBean;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// setContentView must come before initView, whose findViewById lookups and closing
		// initData call depend on the inflated layout.
		setContentView(R.layout.dialog_apply_video);
		initSize();
		initDialogParams();
		initView();
		
	}
	
	private void initSize() {
		SUITABLE_HEIGHT = DensityUtil.dip2px(App.getContext(), 300);
		SUITABLE_WIDTH = DensityUtil.dip2px(App.getContext(), 300);
		REQUIRE_WIDTH = AppUtils.getWidth(App.getContext()) * 0.7;
	}

	/*
	 * 初始化相关控件的显示属性
	 */
	private void initDialogParams() {
		Window window = getWindow();
		setCancelable(true);
		setCanceledOnTouchOutside(true);
		WindowManager.LayoutParams winLayoutParams = window.getAttributes();
		// 设置dialog以外屏幕显示状态
		winLayoutParams.dimAmount = 0.6f;
		window.setAttributes(winLayoutParams);
		window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		// 设置dialog的动画效果
		window.setWindowAnimations(R.style.dialogWindowAnim);
		L.e("winLayoutParams.width "+ winLayoutParams.width + " winLayoutParams.height "+winLayoutParams.height + " SUITABLE_HEIGHT "+ SUITABLE_HEIGHT);
		
	}

	private void initView() {
	    iv_close = (ImageView) findViewById(R.id.iv_close);
		iv_avator = (ImageView) findViewById(R.id.iv_avator);
		tv_wallet_money = (TextView) findViewById(R.id.tv_wallet_money);
		tv_alipay_price = (TextView) findViewById(R.id.tv_alipay_price);
		tv_wallet_price = (TextView) findViewById(R.id.tv_wallet_price);
		tv_video_apply_desc = (TextView) findViewById(R.id.tv_video_apply_desc);
		ll_wallet = (LinearLayout) findViewById(R.id.ll_wallet);
		ll_alipay = (LinearLayout) findViewById(R.id.ll_alipay);
		ll_toggle_open = (LinearLayout) findViewById(R.id.ll_toggle_open);
		ll_toggle_open.setVisibility(View.VISIBLE);
		iv_close.setOnClickListener(this);
		ll_alipay.setOnClickListener(this);
		ll_wallet.setOnClickListener(this);
		ImageLoader.getInstance().displayImage(UserData.getHeadIcon(), iv_avator, AppUtils.avatorCircleOptions);
		initData();
	}

	/**
	 * Fills the balance line through the str_extra_money format string and shows the raw price
	 * string with a 元 suffix on both payment rows, e.g. price "9.9" shows as "9.9元".
	 */
	private void initData() {
		String strFormat = getContext().getString(R.string.str_extra_money);
		tv_wallet_money.setText(String.format(strFormat, mUserPointAndBalanceBean.getBalance()));
		String mCost = mVideoInfo.getPrice();
		tv_wallet_price.setText(mCost+"元");
		tv_alipay_price.setText(mCost+"元");
		tv_video_apply_desc.setText(mVideoInfo.getPaid_alert_info());
	}

	private static final String ACCOUNT = "-account";
	private static final String ACCOUNT_NAME = "-account_name";
	
	@Override
	public void onClick(View v) {
		// The price is read fresh on each click; an empty or literal "null" price makes both
		// payment rows do nothing.
		String mCostRes = mVideoInfo.getPrice();
		switch (v.getId()) {
		case R.id.iv_close:
			this.dismiss();
			break;
			
		case R.id.ll_wallet:
			if(!TextUtils.isEmpty(mCostRes) && !"null".equals(mCostRes)){
				// Worked case: price "9.9" with balance "5.00" gives 5.0 < 9.9, so the
				// insufficient-funds toast shows; a balance of "20" passes and a wallet invoice
				// (method 1) is requested. An empty balance always counts as insufficient.
				double mPriceTemp = Double.valueOf(mCostRes);
				double mWalletTemp = TextUtils.isEmpty(mUserPointAndBalanceBean.getBalance()) ? 0 : Double.valueOf(mUserPointAndBalanceBean.getBalance());
				if(TextUtils.isEmpty(mUserPointAndBalanceBean.getBalance()) || mWalletTemp<mPriceTemp){
					new ToastView("金额不足").showCenter();
			    }else{
			    	generationVideoInvoice(1);
			    }
			}
			break;

		case R.id.ll_alipay:
			if(!TextUtils.isEmpty(mCostRes) && !"null".equals(mCostRes)){
				generationVideoInvoice(101);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Builds a Payment for the video's current price with the video id as receipt and sends it to
	 * be turned into an invoice. The response callback captures payMeathod to pick the next step,
	 * so only 1 and 101 lead to a payment.
	 */
	private void generationVideoInvoice(int payMeathod) {
		Payment.Builder builder = new Payment.Builder();
		builder.receiver("31495");// 接收方id
		builder.payMethod(payMeathod);// 支付方法1.钱包支付,101.支付宝
		String mCost = mVideoInfo.getPrice();
		builder.aMount(mCost);// 金额
		builder.receipt( mVideoInfo.getVid());// 该字段对应的是视频的id
		builder.receiptType(6); // 申请看分解视频
		PayRequestParams.generationInvoice(builder.build(), new ICallBack() {

			@Override
			public void onRespose(BaseParser parser) {
				L.e("generationWithDrawInvoice " + parser.getString());
				// Code "0" means the parser carries the new Invoice as its target object for the
				// payment step; any other code except the no-password one shows the server's tips
				// text.
				if (TextUtils.equals(parser.getCode(), "0")) {
					// 获取支付信息
					switch (payMeathod) {
					case 1: // 钱包支付
						showPasswordDialog(parser);
						break;

					case 101: // 支付宝
						alipay(parser);
						break;
					default:
						break;
					}
				} else if (TextUtils.equals(NOT_SETTING_PAY_PWD, parser.getCode())) {
					DialogUtil.gotoSetPayPwd((Activity)mContext);
				} else {
					new ToastView(parser.getTips()).showCenter();
				}
			}

		});

	}
	
	/**
	 * Hands the invoice's pay string to PaymentTask. On success the callback hears useAlipayBuy
	 * and the dialog closes; with no VideoApplyCallback registered, the dialog stays open.
	 */
	private void alipay(BaseParser parser) {
		Invoice invoice = (Invoice) parser.getTargetObject();
		PaymentTask task = new PaymentTask((Activity)mContext, new OnPaySuccCallBack() {

			@Override
			public void onPayedCallback(OnPaySuccCallBack.PayMethod method) {
				if (callback != null) {
					callback.useAlipayBuy();
					dismiss();
				}
			}
		});
		task.pay(invoice.getPayString());
	}
	
	
	/**
	 * Prompts for the wallet password for the invoice just generated. The positive button opens
	 * the set-payment-password flow at its verification-code step, and the negative button only
	 * closes the prompt. Completing the password closes the prompt and pays the invoice's trade
	 * id.
	 */
	private void showPasswordDialog(final BaseParser parser) {
		final Invoice invoice = (Invoice) parser.getTargetObject();
		new PasswordDialog(mContext).setPositiveListener(new PasswordDialog.OnPositiveListener() {

			@Override
			public void onClick(PasswordDialog dialog) {
				IntentPayPassword intentPayPassword = new IntentPayPassword();
				intentPayPassword.setTitle("设置支付密码");
				intentPayPassword.setViewStep("set_pay_passowrd_step_verify_code");
				JumpUtil.intentSetPayPasswordFragment(mContext, intentPayPassword);
			}
		}).setNegativeListener(new PasswordDialog.OnNegativeListener() {

			@Override
			public void onClick(PasswordDialog dialog) {
				dialog.dismiss();
			}
		}).setCompleteListener(new PasswordDialog.OnCompleteListener() {

			@Override
			public void onClick(PasswordDialog dialog, String password) {
				dialog.dismiss();
				payByWallet(invoice.getTradeId(), password);
			}
		}).show();
	}
	
	/**
	 * Asks the server to settle the trade with the entered password. Code "0" reports useWalletBuy
	 * and closes this dialog when a callback is registered; any other code shows the server's
	 * tips.
	 */
	private void payByWallet(String tradeId, String password) {
		PayRequestParams.walletPayTrade(password, tradeId, new ICallBack() {
			
			@Override
			public void onRespose(BaseParser parser) {
				if (TextUtils.equals(parser.getCode(), "0")) {
					if (callback != null) {
						callback.useWalletBuy();
						VideoApplyDialog.this.dismiss();
					}
				} else {
					new ToastView(parser.getTips()).showCenter();
				}
			}
		});
	}
	
	/**
	 * Single listener: addVideoApplyListener replaces any earlier one, and null is allowed because
	 * both success paths check for it.
	 */
	private VideoApplyCallback callback;
	
	public interface VideoApplyCallback{
		/**
		 * 视频购买成功后的回调
		 */
		void useAlipayBuy();
		void useWalletBuy();
	}
	
	public void addVideoApplyListener(VideoApplyCallback callback){
		this.callback = callback;
	}

}
