/*
 * Collects a reward amount and message. onCreate inflates the layout, widens the window, binds the
 * views and shows the stored payment method, then routes the three clicks and every amount edit to
 * listeners supplied through chainable setters. These listeners are called without null checks, so
 * each must be set before the user can click or type. No button closes the dialog itself, and back
 * and outside touches are disabled, so the caller's listeners decide when it is dismissed.
 */
package com.ralmetix.medicalimaging.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.utils.AppUtils;
import com.ralmetix.medicalimaging.utils.ScreenUtils;
import com.ralmetix.medicalimaging.utils.SpDefaultUtil;
import com.ralmetix.medicalimaging.utils.pay.PayUtil;

/**
 * 
 * Description : 设置打赏金额的窗口
 * PackageName : com.ralmetix.medicalimaging.widget
 * 
 */
public class RewardDialog extends Dialog implements android.view.View.OnClickListener{

	private EditText etMoney;
	private EditText etMessage ;
	private TextView tvChangePay;
	private TextView mNegativeBtn;
	private TextView mPositiveBtn;
	private TextView tvPayType;

	private OnMoneyChangedListener mMoneyChangedListener;
	private OnPositiveListener mPositiveListener;
	private OnNegativeListener mNegativeListener;
	private OnChangePayListener mChangePayListener;

	public RewardDialog(Context context) {
		super(context, R.style.reward_dialog);
	}

	public RewardDialog(Context context, int theme) {
		super(context, R.style.reward_dialog);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View dialogView = View.inflate(getContext(), R.layout.layout_dialog_reward, null);
		setContentView(dialogView);
		resizeDialog();
		initView(dialogView);
		initListener();
	}

	/**
	 * 初始化控件
	 * */
	private void initView(View contentView){
		etMoney = (EditText) contentView.findViewById(R.id.et_money);
		etMessage = (EditText) contentView.findViewById(R.id.et_message);
		tvChangePay = (TextView) contentView.findViewById(R.id.tv_change_pay);
		mPositiveBtn = (TextView) contentView.findViewById(R.id.btnPositive);
		mNegativeBtn = (TextView) contentView.findViewById(R.id.btnNegative);
		tvPayType = (TextView)contentView.findViewById(R.id.tv_pay_type);
		this.setCancelable(false);
		this.setCanceledOnTouchOutside(false);
		updatePayTypeUi();
	}

	private void updatePayTypeUi() {
		// Reads "payment_method" with 101 as default; 101 shows the Alipay label, 1 the balance
		// label, and any other value leaves the layout's text as it is.
		int type = (int) SpDefaultUtil.get("payment_method", 101);
		if (type == 101) { // 支付宝支付
			tvPayType.setText("使用支付宝支付，");
		} else if (type == 1) { // 平台余额
			tvPayType.setText("使用轻盈钱包支付，");
		}
	}

	/** 调整窗口大小 */
	private void resizeDialog(){
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);

		WindowManager.LayoutParams params = getWindow().getAttributes();
		// Width is 90% of the screen, e.g. 1080 px gives 972.
		params.width = (int) (ScreenUtils.getScreenWidth(getContext()) * 0.9);
		getWindow().setAttributes(params);
	}

	/**
	 * 监听金额变化，对应接口OnMoneyChangedListener
	 * */
	private void initListener(){
		tvChangePay.setOnClickListener(this);
		mPositiveBtn.setOnClickListener(this);
		mNegativeBtn.setOnClickListener(this);

		//限制输入字符数为50
		etMessage.setFilters(new InputFilter[]{ new InputFilter.LengthFilter(50)});
		//监听EditText的变化
		etMoney.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Every change is passed with the field itself to PayUtil.inputMoneyLimited before
				// afterTextChanged reports the trimmed text.
				PayUtil.inputMoneyLimited(s, etMoney);
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}
			@Override
			public void afterTextChanged(Editable s) {
				mMoneyChangedListener.onClick(RewardDialog.this, etMoney.getText().toString().trim());
			}
		});
		this.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// The keyboard is hidden 500 ms after dismissal, posted on the amount field.
				etMoney.postDelayed(new Runnable() {
					@Override
					public void run() {
						AppUtils.hideKeyboard(getContext(), etMoney);
					}
				}, 500);
			}
		});
	}

	/**
	 * 设置确定按钮监听
	 * @param listener
	 * @return
	 */
	public RewardDialog setPositiveListener(OnPositiveListener listener){
		this.mPositiveListener = listener;
		return this;
	}

	public RewardDialog setNegativeListener(OnNegativeListener listener){
		this.mNegativeListener = listener;
		return this;
	}

	public RewardDialog setChangepayListener(OnChangePayListener listener){
		this.mChangePayListener = listener;
		return this;
	}

	public RewardDialog setMoneyChangedListener(OnMoneyChangedListener listener){
		this.mMoneyChangedListener = listener;
		return this;
	}

	public interface OnPositiveListener{
		public void onClick(RewardDialog dialog, EditText etMoney, EditText etMessage);
	}
	public interface OnNegativeListener{
		public void onClick(RewardDialog dialog);
	}
	public interface OnChangePayListener{
		public void onClick(RewardDialog dialog,EditText etMoney);
	}
	public interface OnMoneyChangedListener{
		public void onClick(RewardDialog dialog, String etMoney);
	}

	@Override
	public void onClick(View v) {
		// Dispatches by view id; the positive listener gets both fields and must read and check
		// the amount and message itself.
		switch (v.getId()) {
			case R.id.btnPositive:
				mPositiveListener.onClick(RewardDialog.this, etMoney, etMessage);
				break;
			case R.id.btnNegative:
				mNegativeListener.onClick(RewardDialog.this);
				break;
			case R.id.tv_change_pay:
				mChangePayListener.onClick(RewardDialog.this, etMoney);
				break;
		}
	}
	/**
	 * Lets callers rewrite the payment label, which updatePayTypeUi sets only once in onCreate.
	 */
	public TextView getTvPayType() {
		return tvPayType;
	}
}
