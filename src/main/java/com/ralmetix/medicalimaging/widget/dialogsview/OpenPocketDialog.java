/*
 * Builds the pocket card in code and fills it from a RedPocketStatus through setRedPocketStatus.
 * The constructor calls that method last, and it can be called again with a newer status. The open
 * button and the detail link read mStatus when tapped, so they act on the latest status. The open
 * button passes this dialog, the conversation type and the target id to
 * RedPocketParams.unFoldRedPocket.
 */
package com.ralmetix.medicalimaging.widget.dialogsview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralmetix.medicalimaging.bean.chat.RedPocketStatus;
import com.ralmetix.medicalimaging.request.manager.RedPocketParams;
import com.ralmetix.medicalimaging.utils.controller.JumpUtil;

import io.rong.imlib.model.Conversation;

/**
 * The red-pocket dialog of a chat: the sender and the greeting. With page type 1 it offers the
 * "開" button, which asks the server to open the pocket (RedPocketParams.unFoldRedPocket; the
 * answer updates or closes this dialog); otherwise it shows the server's tips (e.g. all taken).
 * When the status allows it, a link opens the pocket's detail page.
 */
public class OpenPocketDialog extends Dialog {

	private final Context mContext;
	private final Conversation.ConversationType mConversationType;
	private final String mTargetId;
	/**
	 * Latest status shown. While it is null the open button does nothing and the detail link only
	 * closes the dialog.
	 */
	private RedPocketStatus mStatus;

	private final ImageView mHead;
	private final TextView mName;
	private final TextView mWord;
	private final TextView mOpen;
	private final TextView mDetail;

	public OpenPocketDialog(Context context, RedPocketStatus status, Conversation.ConversationType conversationType, String targetId) {
		super(context);
		mContext = context;
		mConversationType = conversationType;
		mTargetId = targetId;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		float d = context.getResources().getDisplayMetrics().density;

		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setGravity(Gravity.CENTER_HORIZONTAL);
		int pad = (int) (20 * d);
		root.setPadding(pad, pad, pad, pad);
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(0xFFD94C3D);
		bg.setCornerRadius(10 * d);
		root.setBackgroundDrawable(bg);

		// A close mark at the top left; tapping it only dismisses the dialog.
		TextView close = text(context, "\u00D7", 20);
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		LinearLayout.LayoutParams closeLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		closeLp.gravity = Gravity.LEFT;
		root.addView(close, closeLp);

		mHead = new ImageView(context);
		mHead.setScaleType(ImageView.ScaleType.CENTER_CROP);
		root.addView(mHead, new LinearLayout.LayoutParams((int) (56 * d), (int) (56 * d)));
		mName = text(context, "", 15);
		root.addView(mName);
		mWord = text(context, "", 20);
		mWord.setPadding(0, pad, 0, pad);
		root.addView(mWord);

		mOpen = text(context, "開", 28);
		mOpen.setTextColor(0xFF333333);
		GradientDrawable circle = new GradientDrawable();
		circle.setShape(GradientDrawable.OVAL);
		circle.setColor(0xFFEBCD9A);
		mOpen.setBackgroundDrawable(circle);
		mOpen.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Skipped while no status is set, since the request needs the pocket id.
				if (mStatus != null) {
					RedPocketParams.unFoldRedPocket(mStatus.getRpid(), mContext, OpenPocketDialog.this, mConversationType, mTargetId);
				}
			}
		});
		root.addView(mOpen, new LinearLayout.LayoutParams((int) (80 * d), (int) (80 * d)));

		mDetail = text(context, "看看大家的手气 >", 13);
		mDetail.setPadding(0, pad, 0, 0);
		mDetail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mStatus != null) {
					JumpUtil.intentPocketDetailFragment(mContext, mStatus.getRpid(), mConversationType, mTargetId);
				}
				// Dismisses whether or not the detail page was opened.
				dismiss();
			}
		});
		root.addView(mDetail);

		setContentView(root);
		Window window = getWindow();
		if (window != null) {
			window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			window.setLayout(context.getResources().getDisplayMetrics().widthPixels * 3 / 4, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		// Called after every view exists, since it writes to them.
		setRedPocketStatus(status);
	}

	private static TextView text(Context context, String s, int sp) {
		TextView tv = new TextView(context);
		tv.setText(s);
		tv.setTextColor(0xFFFFE2B1);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
		tv.setGravity(Gravity.CENTER);
		return tv;
	}

	/** Shows this status: sender, greeting or tips, the open button for page type 1. */
	public void setRedPocketStatus(RedPocketStatus status) {
		mStatus = status;
		// A null status clears mStatus but leaves the views showing the previous status.
		if (status == null) {
			return;
		}
		RedPocketStatus.SenderInfoBean sender = status.getSender_info();
		// Without sender info, the head image and name keep their earlier content.
		if (sender != null) {
			ImageLoader.getInstance().displayImage(sender.getHead_ico(), mHead);
			// The real name is used when non-empty, otherwise the user name. A null user name
			// gives an empty label rather than the suffix alone.
			String name = !TextUtils.isEmpty(sender.getTruename()) ? sender.getTruename() : sender.getUsername();
			mName.setText(name == null ? "" : name + "的红包");
		}
		// The button shows only for page type 1 with no tips. Example: type 1 with empty tips
		// shows the button and the luck word; type 1 with tips hides it and shows the tips;
		// another type with empty tips hides it and shows the luck word.
		boolean canOpen = status.getPage_type() == 1 && TextUtils.isEmpty(status.getTips());
		mOpen.setVisibility(canOpen ? View.VISIBLE : View.GONE);
		mWord.setText(canOpen || TextUtils.isEmpty(status.getTips()) ? nonNull(status.getLuck_word()) : status.getTips());
		// The link shows only when show_detail is "1". TextUtils.equals accepts null, so a missing
		// value hides the link.
		mDetail.setVisibility(TextUtils.equals(status.getShow_detail(), "1") ? View.VISIBLE : View.GONE);
	}

	private static String nonNull(String s) {
		return s == null ? "" : s;
	}
}
