package com.ralmetix.medicalimaging.utils.pay;

/**
 * The Class PayConstants.
 */
public class PayConstants {
	
	/** 商户PID. */
	public static final String PARTNER = "YOUR_PARTNER_ID";
	//公钥
	/** The Constant RSA_PUBLIC. */
	public static final String RSA_PUBLIC = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC9JkTFzhlmTnFtnpKhHoSk2tUfiaGYDAkI8Nvy0e9PrCw/prbjnxzRAESthaqeDVJ9NKIQ5tQC2kiikKqqIWPTOoT2fk6xCgbgXQLiHSEnOmC52U4RJy/EHzdGKXwKC7H9v3260eU2Z3U6tQ1gwDmp/eapKt0kggUd+rD4UJJkwQIDAQAB";
	
	//收款支付宝账号
	/** The seller. */
	public static String SELLER = "seller@shop.example";
	
	//私钥
	/** The RSA private key. */
	public static String RSA_PRIVATE = "YOUR_RSA_PRIVATE_KEY";
	
	/** The order info test. */
	public static String ORDER_INFO_TEST = "_input_charset=\"utf-8\"&body=\"专家咨询\"&it_b_pay=\"29m\"&notify_url=\"http%3A%2F%2Fapi.shop.example%2Fpay%2Falipay%2Fnotify\"&out_trade_no=\"1607213639\"&partner=\"YOUR_PARTNER_ID\"&payment_type=\"1\"&seller_id=\"seller@shop.example\"&service=\"mobile.securitypay.pay\"&subject=\"专家咨询\"&total_fee=\"1\"&sign=\"JWr6j3ja5p%2FXTfdcJuMyGFwj%2BO7qJ0SEsLE%2BFwmDqzBNnYm5zP5m5PJCLkhYu5E%2BBM0ENSmZDWjLqvBk28T14i03KJ9qs3kn7eoFrdSNabOFojeI2anHhqUnBIBnq0Oz5xJyd02ZM09quh9qo7tJ%2BspN6JRwRxhCXsCYtva4P9I%3D\"&sign_type=\"RSA\"";
}
