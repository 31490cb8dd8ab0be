/*
 * Hosts the group chat of one video course, with a purchase prompt in its place until the user has
 * bought the course. updateView supplies the VideoInfo and rebuilds the view: a user whose apply
 * flag is "0" sees the empty view with a buy action, and anyone else gets an io.rong.imkit
 * ConversationFragment added into rong_content. Tapping the buy action either takes a free course
 * through a zero-amount invoice plus wallet payment, or fetches the user's points and balance and
 * opens VideoApplyDialog. Every successful purchase ends in sendBroadcast, which shows a toast and
 * sends a local refresh broadcast.
 */
package com.ralmetix.medicalimaging.fragment.video;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.app.App;
import com.ralmetix.medicalimaging.bean.UserPointAndBalanceBean;
import com.ralmetix.medicalimaging.bean.pay.Invoice;
import com.ralmetix.medicalimaging.bean.pay.Payment;
import com.ralmetix.medicalimaging.bean.usercenter.UserData;
import com.ralmetix.medicalimaging.bean.video.VideoInfo;
import com.ralmetix.medicalimaging.fragment.base.BaseFragment;
import com.ralmetix.medicalimaging.parse.ParseUserPointsAndBalance;
import com.ralmetix.medicalimaging.request.BaseParser;
import com.ralmetix.medicalimaging.request.ICallBack;
import com.ralmetix.medicalimaging.request.manager.PayRequestParams;
import com.ralmetix.medicalimaging.utils.L;
import com.ralmetix.medicalimaging.widget.ToastView;
import com.ralmetix.medicalimaging.widget.VideoApplyDialog;

import io.rong.imkit.fragment.ConversationFragment;

public class VideoChatFragment extends BaseFragment {
	/**
	 * Null until updateView runs; each path below either checks it or is reached only after such a
	 * check.
	 */
	private VideoInfo mVideoInfo;
	/**
	 * Created on the first paid purchase and reused afterwards with fresh data.
	 */
	private VideoApplyDialog mVideoApplyDialog;
	private View view;
	private FrameLayout rongContent;

	public VideoChatFragment() {
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_video_chat, container, false);
		return view;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// If updateView has not run yet, mVideoInfo is null and this only sets up the empty view;
		// chat or the buy prompt appears once updateView supplies the info.
		initChatView();

	}

	private void initChatView(){
		rongContent = (FrameLayout) view.findViewById(R.id.rong_content);
		initEmptyView(view, rongContent);

		if (mVideoInfo != null){
			if (TextUtils.equals(mVideoInfo.getUserApply(), "0")) {
				/** 未报名无法参与互动*/
				showEmptyView(true);
				setTipsText("您还没有购买此课程无法参与互动哦");
				setActionText("立即购买");
			}else{
				hideEmptyView();
				enterFragment();
			}
		}
	}

	/*再次加载*/
	public void updateView(VideoInfo videoInfo){
		// Needs the fragment view from onCreateView, since initChatView looks up rong_content in
		// it.
		this.mVideoInfo = videoInfo;
		initChatView();
	}



	private void enterFragment(){
		if (getActivity() == null){
			L.e("activity is null");
			return;
		}

		// Without a chat id no conversation can be addressed, so the chat area stays blank.
		if (TextUtils.isEmpty(mVideoInfo.getChatId())){
			L.e("chat_id is null");
			return;
		}
		ConversationFragment conversationFragment = new ConversationFragment();
		String appName =  App.getContext().getApplicationInfo().processName;
		Uri uri = Uri.parse("rong://" + appName).buildUpon()
				.appendPath("conversationlist")
				.appendPath("group")
				.appendQueryParameter("targetId", mVideoInfo.getChatId())
				.build();
		conversationFragment.setUri(uri);
		// 动态添加
		FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
		transaction.add(R.id.rong_content, conversationFragment);
		// commitAllowingStateLoss lets the commit go through after the activity has saved its
		// state, where a plain commit would throw.
		transaction.commitAllowingStateLoss();
	}


	@Override
	protected void clickToReload() {
		if (mVideoInfo != null){
			// An is_free value of "1" skips the dialog and buys at zero cost; any other value goes
			// through the paid dialog.
			if (TextUtils.equals(mVideoInfo.getIs_free(), "1")){
				generationFreeInvoice();
			}else {
				applydialog();
			}
		}
	}

	private void applydialog() {

		PayRequestParams.getJfAndBalance(new ICallBack() {
			@Override
			public void onRespose(BaseParser baseparser) {
				if (TextUtils.equals(baseparser.getCode(), "0")) {
					ParseUserPointsAndBalance parse = (ParseUserPointsAndBalance) baseparser;
					UserPointAndBalanceBean userPointAndBalanceBean = parse.getUserPointAndBalanceBean();
					// The points from the reply are cached in UserData before the dialog shows
					// them.
					UserData.setJfpoints(userPointAndBalanceBean.getJfpoints());

					if (mVideoInfo != null) {
						if (mVideoApplyDialog == null) {
							mVideoApplyDialog = new VideoApplyDialog(getActivity(), userPointAndBalanceBean, mVideoInfo);
						} else {
							mVideoApplyDialog.setData(userPointAndBalanceBean, mVideoInfo);
						}
						mVideoApplyDialog.addVideoApplyListener(callback);
						mVideoApplyDialog.show();

					}

				}else{
					new ToastView(baseparser.getTips()).show();
				}
			}
		});

	}

	/**
	 * Both payment routes of the dialog end in the same toast and broadcast.
	 */
	VideoApplyDialog.VideoApplyCallback callback = new VideoApplyDialog.VideoApplyCallback() {
		@Override
		public void useWalletBuy() {
			sendBroadcast();
		}

		@Override
		public void useAlipayBuy() {
			sendBroadcast();
		}
	};

	private void sendBroadcast(){
		// Live courses get an extra reminder in the toast.
		if(mVideoInfo.isLiving()) {
			new ToastView("课程报名成功，请留意课程开播提醒").showCenter();
		} else {
			new ToastView("课程报名成功").showCenter();
		}
		// 发送购买成功广播
		LocalBroadcastManager manager = LocalBroadcastManager.getInstance(getActivity());
		manager.sendBroadcast(new Intent("com.medicallighter.video_pay_sucess_refresh"));
	}

	private void generationFreeInvoice() {
		if (mVideoInfo != null) {
			showProgress();
			Payment.Builder builder = new Payment.Builder();
			builder.receiver("31495");
			builder.payMethod(1);
			// String.valueOf(0d) sends the amount as "0.0".
			builder.aMount(String.valueOf(0d));
			builder.receipt(mVideoInfo.getVid());
			builder.receiptType(6);
			// The two calls run in sequence: the invoice reply carries the trade id that the
			// wallet payment then settles, and the progress shown above is dismissed when the
			// invoice step fails or when the payment returns.
			PayRequestParams.generationInvoice(builder.build(), new ICallBack() {
				@Override
				public void onRespose(BaseParser baseparser) {
					L.e("generationWithDrawInvoice " + baseparser.getString());
					if (TextUtils.equals(baseparser.getCode(), "0")) {
						Invoice invoice = (Invoice) baseparser.getTargetObject();
						PayRequestParams.walletPayTrade("",invoice.getTradeId(), new ICallBack() {
							@Override
							public void onRespose(BaseParser baseparser) {
								dismissPD();
								if (TextUtils.equals(baseparser.getCode(), "0")) {
									sendBroadcast();
								} else {
									new ToastView(baseparser.getTips()).showCenter();
								}
							}
						});
					} else {
						dismissPD();
						new ToastView(baseparser.getTips()).showCenter();
					}
				}
			});
		}
	}
}
