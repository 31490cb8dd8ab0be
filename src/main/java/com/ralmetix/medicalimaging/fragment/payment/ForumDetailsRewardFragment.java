/*
 * Lets the user choose or type a reward amount for a forum author, pick a payment method and pay
 * it, then hands the reward details back to the host activity. The author's data arrives as an
 * IntentReward argument. The grid and the input dialog both write the shared payMoney, and the
 * stored payment method sets payType. requestPay checks the amount and then takes one of two
 * routes: an invoice for external payment (handed to PaymentTask for 101, or to the WeChat SDK for
 * 102), or a wallet invoice that is paid after a password dialog. Each success path shows the
 * success tip, sets RESULT_OK with a rebuilt IntentReward and finishes the activity.
 */
package com.ralmetix.medicalimaging.fragment.payment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.adapter.forum.ForumRewardGVAdapter;
import com.ralmetix.medicalimaging.app.App;
import com.ralmetix.medicalimaging.bean.IntentPayPassword;
import com.ralmetix.medicalimaging.bean.forum.IntentReward;
import com.ralmetix.medicalimaging.bean.pay.Invoice;
import com.ralmetix.medicalimaging.bean.pay.Payment;
import com.ralmetix.medicalimaging.bean.usercenter.UserData;
import com.ralmetix.medicalimaging.fragment.base.BaseFragment;
import com.ralmetix.medicalimaging.inter.OnPaySuccCallBack;
import com.ralmetix.medicalimaging.net.response.WechatPayResponseVo;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.HttpUtil;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.manager.PayRequestParams;
import com.ralmetix.medicalimaging.request.manager.SimpleRequest;
import com.ralmetix.medicalimaging.utils.AppUtils;
import com.ralmetix.medicalimaging.utils.Json_U;
import com.ralmetix.medicalimaging.utils.L;
import com.ralmetix.medicalimaging.utils.SpDefaultUtil;
import com.ralmetix.medicalimaging.utils.controller.JumpUtil;
import com.ralmetix.medicalimaging.utils.controller.UserBusinessUtils;
import com.ralmetix.medicalimaging.utils.pay.PaymentTask;
import com.ralmetix.medicalimaging.widget.GridViewInScrollView;
import com.ralmetix.medicalimaging.widget.PasswordDialog;
import com.ralmetix.medicalimaging.widget.RewardDialog;
import com.ralmetix.medicalimaging.widget.ToastView;
import com.ralmetix.medicalimaging.widget.dialogsview.DialogUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.mm.opensdk.modelpay.PayReq;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ForumDetailsRewardFragment extends BaseFragment implements View.OnClickListener {
	private View view;
	private GridViewInScrollView gridView;
	private TextView tvRewardType;
	private ForumRewardGVAdapter adapter;
	private EditText etMessage;
	private Button btnPay;
	private TextView tvChangePay;
	private IntentReward intentReward;
	private TextView tvInputReward;
	private ImageView mUserIcon;
	private TextView mAuthorName;
	private TextView mUserThread;
	private ImageView ivAuthen;
	/**
	 * Trade id from the WeChat invoice response; the "wechat_pay" broadcast receiver sends it to
	 * the server for validation.
	 */
	private String mTradeID;
	private TextView tvPayType;
	/**
	 * Stays -1 until updatePayTypeUi reads the stored method; 101 and 102 take the external
	 * invoice path, and any other value takes the wallet path.
	 */
	private int payType = -1;
	/**
	 * -1 means no amount is selected; requestPay refuses to continue while it holds that value.
	 */
	private float payMoney = -1; // 打赏金额
	/**
	 * Stays 0 until the balance request answers, so a wallet payment tried before then fails the
	 * balance check.
	 */
	private float mBalance = 0;
	private RewardDialog inputDialog;// 输入金额Dialog
	
	/**
	 * Parallel to mMoneyLists: the drawable at index i is shown for the amount at the same index.
	 */
	private final List<Integer> mIDs = new ArrayList<Integer>();
	private final List<Float> mMoneyLists = new ArrayList<Float>();

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_forum_reward, container,
				false);
		// Resizes the window for the keyboard but keeps the keyboard hidden when the screen opens,
		// so it appears only after a field is tapped.
		getActivity().getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
				| WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		return view;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The balance request is asynchronous and is fired first; the init calls after it must run
		// in this order, because initData and initGVData use views that initView looks up.
		requestBalance();
		initView();
		initData();
		initGVData();
		// Registers the WeChat result receiver; onDestroy unregisters the same mReceiver.
		initFilter();
	}

	private void requestBalance() {
		PayRequestParams.getWalletBalance(new ICallBack() {
			@Override
			public void onRespose(BaseParser parser) {
				if (TextUtils.equals(parser.getCode(), "0")) {
					// Parses the balance string from the "response" object; on a non-"0" code the
					// old balance is kept and the server's tip is shown.
					mBalance = Float.valueOf(parser.getJsonObject().optJSONObject("response")
							.optString("balance"));
				}else {
					new ToastView(parser.getTips()).showCenter();
				}
			}
		});
	}

	private void initGVData() {
		// Both lists are cleared before filling, so calling this again does not duplicate grid
		// entries.
		mIDs.clear();
		mIDs.add(0, R.drawable.ic_forum_reward_1);
		mIDs.add(1, R.drawable.ic_forum_reward_5);
		mIDs.add(2, R.drawable.ic_forum_reward_10);
		mIDs.add(3, R.drawable.ic_forum_reward_25);
		mIDs.add(4, R.drawable.ic_forum_reward_50);
		mIDs.add(5, R.drawable.ic_forum_reward_100);
		mMoneyLists.clear();
		mMoneyLists.add(0, (float) 0.49);
		mMoneyLists.add(1, (float) 0.99);
		mMoneyLists.add(2, (float) 1.99);
		mMoneyLists.add(3, (float) 4.99);
		mMoneyLists.add(4, (float) 9.99);
		mMoneyLists.add(5, (float) 19.99);
		// The adapter is built once and holds these same list instances, so later calls refresh
		// its contents instead of replacing it.
		if (adapter == null) {
			adapter = new ForumRewardGVAdapter(getActivity(), mIDs,
					mMoneyLists);
		}
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(itemClickListener);
	}

	private void initData() {
		intentReward = (IntentReward) getArguments().getSerializable("content");
		if (intentReward != null) {
			ImageLoader.getInstance().displayImage(
					intentReward.getHead_icon(), mUserIcon,
					AppUtils.avatorCircleOptions);
			// Sets the verification badge on ivAuthen from the expert flag and verified status.
			UserBusinessUtils.setVerifyAdminLevel(intentReward.getIs_expert(), null, intentReward.getVerified_status(), ivAuthen);
			UserBusinessUtils.setMasterInfo(mAuthorName,
					intentReward.getAdmin_level());
			mAuthorName.setText(intentReward.getAuthor_name());
			String hospital = intentReward.getPractice_hospital();
			String threadName = intentReward.getThread_name();
			// Joins hospital and thread name with a space when a hospital exists, for example
			// "City Hospital Radiology"; otherwise only the thread name is shown.
			if (!TextUtils.isEmpty(hospital)) {
				hospital += " " + threadName;
			} else {
				hospital = threadName;
			}
			mUserThread.setText(hospital);
			// Fills the pay-type label once the reward data is present; with no argument the label
			// keeps its layout text.
			updatePayTypeUi();
		}
	}

	private void initView() {
		gridView = (GridViewInScrollView) view.findViewById(R.id.gridView);
		// Width left after three 60dp items, e.g. 1080px screen at density 3: 1080 - 3*180 = 540.
		int tempWidth = AppUtils.getWidth(getActivity()) - 3 * AppUtils.dip2px(getActivity(), 60);
		// One sixth of the leftover goes to each side and one third to each gap (540 gives 90 per
		// side and 180 per gap). For three items per row this adds up to the whole leftover, so
		// the row is centred.
		int margin = tempWidth/6;
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) gridView.getLayoutParams();
		params.leftMargin = margin;
		params.rightMargin = margin;
		gridView.setLayoutParams(params);
		gridView.setHorizontalSpacing(tempWidth/3);
		mUserIcon = (ImageView) view.findViewById(R.id.user_icon);
		ivAuthen = (ImageView) view.findViewById(R.id.iv_authen);
		mAuthorName = (TextView) view.findViewById(R.id.user_name);
		mUserThread = (TextView) view.findViewById(R.id.user_thread);
		tvRewardType = (TextView) view.findViewById(R.id.tv_reward_type);
		tvRewardType.setText(getResources()
				.getString(R.string.str_reward_money));
		etMessage = (EditText) view.findViewById(R.id.et_message);
		btnPay = (Button) view.findViewById(R.id.btn_pay);
		btnPay.setOnClickListener(this);
		tvChangePay = (TextView) view.findViewById(R.id.tv_change_pay);
		tvInputReward = (TextView) view.findViewById(R.id.tv_input_reward);
		tvPayType = (TextView) view.findViewById(R.id.tv_pay_type);
		// Caps the reward message at 50 characters before it becomes the invoice's oneWord.
		etMessage.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				50) });
		tvInputReward.setOnClickListener(this);
		tvChangePay.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_input_reward:
			showInputDialog();
			break;
		case R.id.btn_pay:
			requestPay();
			break;
		case R.id.tv_change_pay: {
			// Request code 8 opens the method chooser with the current amount and balance;
			// onActivityResult listens for that same code.
			JumpUtil.intentPaymentMethodFragment(getActivity(), 8, payMoney, mBalance);
		} break;
		default:
			break;
		}
	}
	
	private void showInputDialog(){
		// A new dialog is built on each tap and kept in inputDialog, so updatePayTypeUi and
		// payByWallet can reach the one on screen.
		inputDialog = new RewardDialog(getActivity());
		inputDialog.setChangepayListener(new RewardDialog.OnChangePayListener() {
			
			@Override
			public void onClick(RewardDialog dialog, EditText etMoney) {
				String strMoney = getInputMoney(etMoney);
				// An empty field clears the selection to -1 before the chooser opens.
				payMoney = !TextUtils.isEmpty(strMoney)?Float.valueOf(strMoney):-1;
				JumpUtil.intentPaymentMethodFragment(getActivity(), 8, payMoney, mBalance);
			}
		}).setNegativeListener(new RewardDialog.OnNegativeListener() {

			@Override
			public void onClick(RewardDialog dialog) {
				dialog.dismiss();
			}
		}).setPositiveListener(new RewardDialog.OnPositiveListener() {

			@Override
			public void onClick(RewardDialog dialog, EditText etMoney, EditText etMessage) {
				String strMoney = getInputMoney(etMoney);
				if (TextUtils.isEmpty(strMoney)) {
					new ToastView("请输入打赏金额").showCenter();
				}else {
					// The typed amount replaces any grid selection and goes through the same
					// checks in requestPay.
					payMoney = Float.valueOf(strMoney);
					requestPay();
				}
			}
		}).setMoneyChangedListener(new RewardDialog.OnMoneyChangedListener() {
			
			@Override
			public void onClick(RewardDialog dialog, String money) {
				// Each non-empty edit updates payMoney and the grid's checked state, so a typed
				// value matching a preset highlights that cell.
				if (!TextUtils.isEmpty(money)) {
					payMoney = Float.valueOf(money);
					updateAdapter();
				}					
			}
		}).show();
	}

	private void requestPay() {
		// Rejects when nothing is chosen, then rejects amounts over 2000. Only after both checks
		// does payType pick the route.
		if (payMoney==-1) {
			new ToastView("请选择打赏金额").showCenter();
			return;
		}
		if (payMoney > 2000) {
			new ToastView("打赏金额不能大于2000元").showCenter();
			return;
		}
		if (payType == 101) {
			// 支付宝支付
			generationAlipayInvoice();
		}else if (payType == 102) {
			// Both external methods share one invoice request; its callback branches on payType to
			// pick the SDK.
			generationAlipayInvoice();
		}else{
			// 钱包支付
			if (mBalance < payMoney) {
				new ToastView("余额不足，请更换支付方式").showCenter();
			}else{
				generationWalletInvoice();
			}
		}
	}

	private void generationAlipayInvoice() {
		Payment.Builder builder = new Payment.Builder();
		builder.receiver(intentReward.getAuthor_id());
		builder.oneWord(etMessage.getText().toString().trim());
		builder.payMethod(payType);
		// The amount goes as the float's string form, e.g. 4.99f becomes "4.99".
		builder.aMount(String.valueOf(payMoney));
		builder.receipt(intentReward.getReceipt());
		// Receipt type 3 is sent as type 2 on channel 102; every other type is sent unchanged on
		// channel 101. The wallet invoice uses channels 2 and 1 for the same split.
		if (intentReward.getReceipt_type() == 3) {
			builder.receiptType(2);
			builder.channel(102);
		}else{
			builder.receiptType(intentReward.getReceipt_type());
			builder.channel(101);
		}
		PayRequestParams.generationInvoice(builder.build(),
				new ICallBack() {
					@Override
					public void onRespose(BaseParser parser) {
						L.e("generationAlipayInvoice " + parser.getString());
						if(TextUtils.equals(parser.getCode(), "0")){
						if (payType == 101) {
							alipay(parser);
						}else if (payType == 102) {
							wecahtPay(parser);
						}
						}else if (TextUtils.equals("-2", parser.getCode())) {
							DialogUtil.gotoSetPayPwd(getActivity());
						}else {
							new ToastView(parser.getTips()).showCenter();
						}
					}
				});
	}
	
	/**
	 * Builds the SDK PayReq from the pay_arr fields of the raw response; if any level of the
	 * response is missing, nothing is sent and mTradeID may stay unset.
	 */
	private void wecahtPay(BaseParser parser){
	  String string = parser.getString();
	  WechatPayResponseVo wechatPayResponseVo = (WechatPayResponseVo) Json_U.json2bean(string, WechatPayResponseVo.class);
	  if(wechatPayResponseVo != null){
	      WechatPayResponseVo.ResponseBean response = wechatPayResponseVo.getResponse();
	      if(response != null){
	          mTradeID = response.getTrade_id();
	          WechatPayResponseVo.ResponseBean.PayArrBean pay_arr = response.getPay_arr();
	          if(pay_arr != null){
	              PayReq req = new PayReq();
	              req.appId = pay_arr.getAppid();
	              req.nonceStr = pay_arr.getNoncestr();
	              // The package value is fixed by the SDK's request format rather than taken from
	              // the response.
	              req.packageValue = "Sign=WXPay" ;
	              req.sign = pay_arr.getSign();
	              req.partnerId = pay_arr.getPartnerid();
	              req.prepayId = pay_arr.getPrepayid();          
	              req.timeStamp = pay_arr.getTimestamp();          
	              App.getWxAPI().sendReq(req);
	          }
	      }
	  }
	}
	
	@Override
	public void onDestroy() {
	    // Pairs with initFilter; without it the receiver would outlive the fragment and still
	    // react to later broadcasts.
	    LocalBroadcastManager.getInstance(App.getContext()).unregisterReceiver(mReceiver);
	    super.onDestroy();
	}
	
	/**
	 * 微信支付回调的广播注册
	 */
	private void initFilter() {
	  IntentFilter filter = new IntentFilter();
	  filter.addAction("wechat_pay");
	  LocalBroadcastManager.getInstance(App.getContext()).registerReceiver(mReceiver, filter );
	}
	
	BroadcastReceiver mReceiver = new BroadcastReceiver() {
	    
	    @Override
	    public void onReceive(Context context, Intent intent) {
	        String action = intent.getAction();
	        if("wechat_pay".equals(action)){
	            // A JSONException is only printed, so the validation request still goes out with
	            // whatever fields were put.
	            JSONObject jsonObject = new JSONObject();
                try {
	                jsonObject.put("trade_id", mTradeID);
	                jsonObject.put("uid", UserData.getUid(App.getContext()));
                } catch (JSONException e) {
	                e.printStackTrace();
                }
	            
	            SimpleRequest request = new SimpleRequest("forum/wallet/weChatPayTradeValidate", jsonObject, new BaseParser(), new ICallBack() {

	                @Override
	                public void onRespose(BaseParser parser) {
	                  // Any non-"0" validation code shows the server tip and leaves the activity
	                  // open.
	                  if (!TextUtils.equals(parser.getCode(), "0")) {
	                      new ToastView(parser.getTips()).showCenter();
	                      return;
	                  }
	                  JumpUtil.intentPaymentTipFragment(getActivity(), "paytype_tip_pay_success", null, null, null);
	                    // The activity may already be gone when the response arrives, so the
	                    // result is set only while it is attached.
	                    if (getActivity() != null) {
				getActivity().setResult(
						Activity.RESULT_OK,
						new Intent().putExtra("content", setIntentRewardResultData()));
				getActivity().finish();
	                    }
	                }
	            });
	            HttpUtil.addRequest(request);
	        }
	    }
    };

	private void alipay(BaseParser parser) {
		// The invoice's pay string is passed to PaymentTask, which reports back through
		// onPayedCallback.
		Invoice invoice = (Invoice) parser.getTargetObject();
		PaymentTask task = new PaymentTask(getActivity(),
				new OnPaySuccCallBack() {
					@Override
					public void onPayedCallback(OnPaySuccCallBack.PayMethod method) {
						if(TextUtils.equals(parser.getCode(), "0")){
							JumpUtil.intentPaymentTipFragment(getActivity(), "paytype_tip_pay_success", null, null, null);
							if (getActivity() != null) {
								getActivity().setResult(
										Activity.RESULT_OK,
										new Intent().putExtra("content", setIntentRewardResultData()));
								getActivity().finish();
							}
						}
					}
				});
		task.pay(invoice.getPayString());
	}

	private void generationWalletInvoice() {
		Payment.Builder builder = new Payment.Builder();
		builder.receiver(intentReward.getAuthor_id());
		builder.oneWord(etMessage.getText().toString().trim());
		// Always uses method 1, whatever payType holds, since this path is the wallet one.
		builder.payMethod(1);
		builder.aMount(String.valueOf(payMoney));
		builder.receipt(intentReward.getReceipt());
		if (intentReward.getReceipt_type() == 3) {
			builder.receiptType(2);
			builder.channel(2);
		}else{
			builder.receiptType(intentReward.getReceipt_type());
			builder.channel(1);
		}
		PayRequestParams.generationInvoice(builder.build(),
				new ICallBack() {
					@Override
					public void onRespose(BaseParser parser) {
						L.e("generationWalletInvoice " + parser.getString());
						if (TextUtils.equals(parser.getCode(), "0")) {
							Invoice invoice = (Invoice) parser.getTargetObject();
							// A successful wallet invoice only reserves the trade; the money moves
							// after the password is entered in showPasswordDialog.
							showPasswordDialog(invoice.getTradeId());
						}else if (TextUtils.equals("-2", parser.getCode())) {
							DialogUtil.gotoSetPayPwd(getActivity());
						}else {
							new ToastView(parser.getTips()).showCenter();
						}
					}
				});
	}

	private void showPasswordDialog(final String tradeId) {
		if (getActivity() != null) {
			new PasswordDialog(getActivity())
					.setPositiveListener(new PasswordDialog.OnPositiveListener() {
		
						@Override
						public void onClick(PasswordDialog dialog) {
							// The positive button starts the set-payment-password flow at its
							// verify-code step instead of paying.
							IntentPayPassword intentPayPassword = new IntentPayPassword();
							intentPayPassword.setTitle("设置支付密码");
							intentPayPassword.setViewStep("set_pay_passowrd_step_verify_code");
							JumpUtil.intentSetPayPasswordFragment(getActivity(), intentPayPassword);
						}
					})
					.setNegativeListener(new PasswordDialog.OnNegativeListener() {
		
						@Override
						public void onClick(PasswordDialog dialog) {
							dialog.dismiss();
						}
					})
					.setCompleteListener(new PasswordDialog.OnCompleteListener() {

						@Override
						public void onClick(PasswordDialog dialog, String password) {
							// Entering the full password closes the dialog and pays at once with
							// the trade id captured from the invoice.
							dialog.dismiss();
							payByWallet(tradeId, password);
						}
					})
					.show();
		}
	}
	
	private void payByWallet(String tradeId,String password) {
		PayRequestParams.walletPayTrade(password, tradeId,
				new ICallBack() {
					@Override
					public void onRespose(BaseParser parser) {
						if (TextUtils.equals(parser.getCode(), "0")) {
							JumpUtil.intentPaymentTipFragment(getActivity(), "paytype_tip_pay_success", null, null, null);
							// Closes the amount dialog if the payment started there, so it is not
							// left over the success screen.
							if (inputDialog != null && inputDialog.isShowing()) {
								inputDialog.dismiss();
							}
							if (getActivity() != null) {
								getActivity().setResult(Activity.RESULT_OK, new Intent().putExtra("content", setIntentRewardResultData()));
								getActivity().finish();
							}
						}else {
							new ToastView(parser.getTips()).showCenter();
						}
					}
				});
	}

	/**
	 * Copies every author field from the incoming reward and adds the paid amount, so the caller
	 * gets the same record plus money.
	 */
	public IntentReward setIntentRewardResultData() {
		IntentReward.Builder builder = new IntentReward.Builder();
		builder.money(payMoney).authorId(intentReward.getAuthor_id()).subPositon(intentReward.getSubPositon())
		.adminLevel(intentReward.getAdmin_level()).authorName(intentReward.getAuthor_name()).headIcon(intentReward.getHead_icon())
		.isExpert(intentReward.getIs_expert()).postion(intentReward.getPostion())
		.practiceHospital(intentReward.getPractice_hospital()).receipt(intentReward.getReceipt())
		.receiptType(intentReward.getReceipt_type()).threadName(intentReward.getThread_name()).verifiedStatus(intentReward.getVerified_status());
		return builder.build();
	}

	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if (adapter != null
					) {
				// Tapping the selected amount clears it: with payMoney 0.99, tapping index 1 gives
				// -1 and tapping index 2 gives 1.99.
				if (payMoney == mMoneyLists.get(position)) {
					payMoney = -1;
				}else {
					payMoney = mMoneyLists.get(position);
				}
				updateAdapter();
			}
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any OK result for request 8 re-reads the stored method, so the label and payType follow
		// the chooser's choice.
		if (requestCode == 8 && resultCode == Activity.RESULT_OK) {
			updatePayTypeUi();
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Hides the keyboard for the message field when the screen is left.
		AppUtils.hideKeyboard(getActivity(), etMessage);
	}
	
	private void updateAdapter(){
		if (adapter != null) {
			adapter.setCheckedItem(payMoney);
		}
	}

	public void updatePayTypeUi() {
		// Defaults to 101 when nothing is stored; a value other than 101, 1 or 102 leaves the
		// label empty.
		payType = (Integer) SpDefaultUtil.get("payment_method", 101);
		String text = "";
		if (payType == 101) {
			text = "使用支付宝支付，";
		}else if (payType == 1) {
			text = "使用轻盈钱包支付，";
		}else if (payType == 102) {
			text = "使用微信支付，";
		}
		setPayText(tvPayType, text);
		// Also updates the open input dialog's label, so both show the same method after a change.
		if (inputDialog != null && inputDialog.getTvPayType() != null) {
			setPayText(inputDialog.getTvPayType(), text);
		}
	}
	
	private void setPayText(TextView payText,String text){
		payText.setText(text);
	}
	
	private String getInputMoney(EditText editText){
		return editText.getText().toString().trim();
	}
}
