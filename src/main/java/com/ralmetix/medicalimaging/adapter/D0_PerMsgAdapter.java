/*
 * Binds PerMsg entries to rows whose icon, text and click action depend on the message type
 * string. For type "1" it parses content shaped like "[a:uid:name]text", shows the name bold and
 * red, makes the name post the uid, and makes the text after it post the whole PerMsgMessage.
 * Types "2", "5" and "6" start screens directly, "4" posts a message and "3" has no click action.
 * Each row also gets a list time from its dateline, colours by read flag, and divider lines picked
 * by position. Clicks reach the Handler's owner as what 0 with a PerMsgMessage or what 2 with a
 * uid.
 */
package com.ralmetix.medicalimaging.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.DynamicDetailActivity;
import com.ralmetix.medicalimaging.activity.GiftOrderPayActivity;
import com.ralmetix.medicalimaging.bean.usercenter.PerDynamicMessage;
import com.ralmetix.medicalimaging.bean.usercenter.PerMsg;
import com.ralmetix.medicalimaging.bean.usercenter.PerMsgMessage;
import com.ralmetix.medicalimaging.utils.AppUtils;
import com.ralmetix.medicalimaging.utils.ImageLoaderUtils;
import com.ralmetix.medicalimaging.utils.TimeUtility;
import com.ralmetix.medicalimaging.utils.controller.JumpUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class D0_PerMsgAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private ArrayList<PerMsg> perMsgs;
	private ImageLoader imageLoader = null;
	private DisplayImageOptions lsoptions;
	
	private Context context;
	private Handler handler;


	public D0_PerMsgAdapter(Context context, ArrayList<PerMsg> perMsgs, Handler handler) {
		super();
		this.context = context;
		this.perMsgs = perMsgs;
		this.handler = handler;
		inflater = LayoutInflater.from(context);
		imageLoader = ImageLoaderUtils.getImageLoader(context, 0, 0);
		lsoptions = AppUtils.options;
	}

	/**
	 * Appends to the very list the caller passed in. The caller must still call
	 * notifyDataSetChanged, since neither setList nor clear does.
	 */
	public void setList(List<PerMsg> listObjects) {
		if (listObjects != null && perMsgs != null) {
			perMsgs.addAll(listObjects);
		}
	}

	public void clear() {
		if (perMsgs != null) {
			perMsgs.clear();
		}
	}

	@Override
	public int getCount() {
		return perMsgs.size();
	}

	@Override
	public Object getItem(int position) {
		return perMsgs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = inflater.inflate(
					R.layout.d0_persys_item, null);
			holder.iv_persys = (ImageView) convertView
					.findViewById(R.id.iv_persys);
			holder.tv_persys = (TextView) convertView
					.findViewById(R.id.tv_persys);
			holder.ll_personal = (LinearLayout) convertView
					.findViewById(R.id.ll_personal);
			holder.tvTime = (TextView) convertView.findViewById(R.id.person_message_time);
			holder.viewHeadLine = convertView.findViewById(R.id.view_head_line);
			holder.viewMiddleLine = convertView.findViewById(R.id.view_middle_line);
			holder.viewTailLine = convertView.findViewById(R.id.view_tail_line);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// The first row shows the head line, plus the tail line if it is the only row or the
		// middle line otherwise. Rows between first and last show only the middle line, and the
		// last of several shows only the tail line. With three rows, positions 0, 1 and 2 get
		// head+middle, middle and tail. Each branch sets all three lines because a recycled row
		// keeps its old visibilities.
		if (position == 0) {
			holder.viewHeadLine.setVisibility(View.VISIBLE);
			if (getCount() == 1) {
				holder.viewTailLine.setVisibility(View.VISIBLE);
				holder.viewMiddleLine.setVisibility(View.GONE);
			} else if (getCount() > 1) {
				holder.viewTailLine.setVisibility(View.GONE);
				holder.viewMiddleLine.setVisibility(View.VISIBLE);
			}
		}
		if (position != getCount() - 1 && position != 0) {
			holder.viewMiddleLine.setVisibility(View.VISIBLE);
			holder.viewHeadLine.setVisibility(View.GONE);
			holder.viewTailLine.setVisibility(View.GONE);
		}
		if (position == getCount() - 1 && position != 0) {
			holder.viewHeadLine.setVisibility(View.GONE);
			holder.viewMiddleLine.setVisibility(View.GONE);
			holder.viewTailLine.setVisibility(View.VISIBLE);
		}
		// Cleared first because type "3", and type "6" with a null message, set no listener.
		// Without this a recycled row would keep the previous row's click action.
		holder.ll_personal.setOnClickListener(null);
		final PerMsg mPerMsg = perMsgs.get(position);
		int is_read = mPerMsg.getIsread();
		String time = mPerMsg.getDateline();
		// A 10-character dateline is taken as seconds, and appending "000" makes milliseconds for
		// TimeUtility, so "1500000000" becomes 1500000000000.
		if (time.length() == 10) {
			time = TimeUtility.getListTime(Long.parseLong(time + "000"));
			holder.tvTime.setText(time);
		}
		// A read flag of 1 gives lighter grays for text and time, and 0 gives darker colours.
		// Other values leave both colours as they were.
		if (is_read == 1) {
			holder.tv_persys.setTextColor(context.getResources().getColor(R.color.color_text_lighter_gray));
			holder.tvTime.setTextColor(context.getResources().getColor(R.color.color_text_lighter_gray));
		} else if (is_read == 0) {
			holder.tv_persys.setTextColor(context.getResources().getColor(R.color.color_text_lighter_black));
			holder.tvTime.setTextColor(context.getResources().getColor(R.color.color_text_dark_gray));
		}
		if ("1".equals(mPerMsg.getMsgtype())) {
			final PerMsgMessage mPerMsgMessage = (PerMsgMessage) mPerMsg
					.getMessage();
			// extend type 4: long read, 5: case answer
			String forumExtendType = mPerMsgMessage.getPost_type_extend();
			if (!TextUtils.isEmpty(forumExtendType) && TextUtils.equals("4",forumExtendType)) {
				imageLoader.displayImage("drawable://" + R.drawable.ic_forum_extend_long_read, holder.iv_persys, lsoptions, null);
			} else if (!TextUtils.isEmpty(forumExtendType) && TextUtils.equals("5",forumExtendType)) {
				imageLoader.displayImage("drawable://" + R.drawable.ic_forum_extend_case_answer, holder.iv_persys, lsoptions, null);
			} else {
				imageLoader.displayImage(mPerMsgMessage.getPost_first_img(), holder.iv_persys, lsoptions, null);
			}

			// content has the form "[x:uid:username]rest"
			String content = mPerMsgMessage.getContent();
			int index = content.indexOf("]");
			// An index above 1 means at least one character sits between the brackets. Content
			// with no "]", or starting with "[]", is shown raw. With other than three fields the
			// content is also shown raw.
			if(index>1){
				String subContent1 = content.substring(1, index);
				String[] seArray = subContent1.split(":");
				// Exactly three fields are needed, read as type, uid and name; "[1:42:Tom]liked
				// it" gives uid "42" and name "Tom".
				if(seArray.length==3){
					String uid = seArray[1];
					String username = seArray[2];
					String subContent2 = content
							.substring(index + 1, content.length());
					// The space keeps the name apart from the text, so the example becomes "Tom
					// liked it". It is also why the trailing span below starts one past the link
					// end.
					String contents = username + " " + subContent2;
					// A blank or all-space name gets no link and no bold or red. Otherwise the
					// first match is the leading name, regex-quoted and HTML-encoded inside the
					// anchor.
					if (!TextUtils.isEmpty(username.trim())) {
						contents = contents.replaceFirst(Pattern.quote(username), Matcher.quoteReplacement("<a href='"
								+ TextUtils.htmlEncode(username) + "'>" + TextUtils.htmlEncode(username) + "</a>"));
					}
					Spannable sp1 = (Spannable) Html.fromHtml(contents);
					holder.tv_persys.setText(sp1);
					holder.tv_persys.setMovementMethod(LinkMovementMethod
							.getInstance());
					// 设置超链接形式等
					int end = sp1.length();
					Spannable sp = (Spannable) holder.tv_persys.getText();
					URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
					SpannableStringBuilder style = new SpannableStringBuilder(sp1);
					// clearSpans removes the copied URLSpans so touches reach only the custom
					// spans. The styles are then set again by character position.
					style.clearSpans();
					if (!TextUtils.isEmpty(username.trim())) {
						style.setSpan(new StyleSpan(android.graphics.Typeface.BOLD),0, username.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						// Bold and red cover the first username.length() characters, 0..3 for
						// "Tom".
						style.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.color_text_red)), 0, username.length(),Spanned.SPAN_MARK_POINT);
					}
					for (final URLSpan url : urls) {
						String ursStr = url.getURL();
						// MyNameURLSpan takes the link's place on the name and posts the uid on
						// click.
						MyNameURLSpan myNameURLSpan = new MyNameURLSpan(mPerMsgMessage,handler,uid);
						
						style.setSpan(myNameURLSpan, sp.getSpanStart(url),sp.getSpanEnd(url),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						MyURLSpan myURLSpan = new MyURLSpan(url.getURL(),mPerMsgMessage,is_read,context,handler);
						// The "+ 1" skips the space after the name, so in the example the span
						// covers "liked it" at 4..12 and posts the whole message object.
						style.setSpan(myURLSpan, sp.getSpanEnd(url) + 1, end,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
					holder.tv_persys.setText(style);
				} else {
					holder.tv_persys.setText(content);
				}
			}
			else{
				holder.tv_persys.setText(content);
			}
			// A tap on the row container posts what 0 with the message object, the same as tapping
			// the text after the name.
			holder.ll_personal.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Message message = handler.obtainMessage();
					message.what = 0;
					message.obj = mPerMsgMessage;
					handler.sendMessage(message);
				}
			});
		} else if ("2".equals(mPerMsg.getMsgtype())) {
			// Type "2" shows the title with a fixed icon, and a click opens DynamicDetailActivity
			// with the event id as "feed_id".
			final PerDynamicMessage message = (PerDynamicMessage) mPerMsg.getMessage();
			holder.tv_persys.setText(message.getTitle());
			holder.iv_persys.setImageResource(R.drawable.ic_dynamic_head_icon);
			holder.ll_personal.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, DynamicDetailActivity.class);
					intent.putExtra("feed_id", message.getEvent_id());
					context.startActivity(intent);
				}
			});
		} else if("3".equals(mPerMsg.getMsgtype())){
			// Type "3" shows image and content but has no click action, since the listener was
			// cleared above.
			final PerMsgMessage mPerMsgMessage = (PerMsgMessage) mPerMsg.getMessage();
			imageLoader.displayImage(mPerMsgMessage.getPost_first_img(), holder.iv_persys, lsoptions, null);
			holder.tv_persys.setText(mPerMsgMessage.getContent());
		} else if("4".equals(mPerMsg.getMsgtype())){
			final PerMsgMessage mPerMsgMessage = (PerMsgMessage) mPerMsg.getMessage();
			imageLoader.displayImage(mPerMsgMessage.getPost_first_img(), holder.iv_persys, lsoptions, null);
			holder.tv_persys.setText(mPerMsgMessage.getContent());
			holder.ll_personal.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					Message message = handler.obtainMessage();
					message.what = 0;
					message.obj = mPerMsgMessage;
					handler.sendMessage(message);
				}
			});
		}else if("5".equals(mPerMsg.getMsgtype())){
			// Type "5" opens its screen through JumpUtil with the message's did.
			final PerMsgMessage mPerMsgMessage = (PerMsgMessage) mPerMsg.getMessage();
			imageLoader.displayImage(mPerMsgMessage.getPost_first_img(), holder.iv_persys, lsoptions, null);
			holder.tv_persys.setText(mPerMsgMessage.getContent());
			holder.ll_personal.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					JumpUtil.intentBooksOrderFormCompleteFragment(context, mPerMsgMessage.getDid());
				}
			});
		}else if("6".equals(mPerMsg.getMsgtype())){
			// Type "6" is bound only when a message is present, and a click opens the order detail
			// for its did.
			if (mPerMsg.getMessage() != null){
				final PerMsgMessage mPerMsgMessage = (PerMsgMessage) mPerMsg.getMessage();
				imageLoader.displayImage(mPerMsgMessage.getPost_first_img(), holder.iv_persys, lsoptions, null);
				holder.tv_persys.setText(mPerMsgMessage.getContent());
				holder.ll_personal.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						GiftOrderPayActivity.launchOrderDetail(context, mPerMsgMessage.getDid());
					}
				});
			}
		}
		return convertView;
	}

	class Holder {
		private ImageView iv_persys;
		private TextView tv_persys;
		private TextView tvTime;
		private LinearLayout ll_personal;
		private View viewHeadLine;
		private View viewMiddleLine;
		private View viewTailLine;
	}

	/**
	 * Span on the name. Its empty updateDrawState leaves the bold and red spans in charge of the
	 * look, and a click posts what 2 with the uid. The two-argument constructor leaves uid null;
	 * getView uses the three-argument one.
	 */
	private static class MyNameURLSpan extends ClickableSpan {
		private String post_id;
		private PerMsgMessage mPerMsgMessage;
		private Handler handler;
		private String uid;
		
		MyNameURLSpan(PerMsgMessage mPerMsgMessage, Handler handler) {
			this.mPerMsgMessage = mPerMsgMessage;
			this.handler = handler;
		}
		
		MyNameURLSpan(PerMsgMessage mPerMsgMessage, Handler handler, String uid) {
			this.mPerMsgMessage = mPerMsgMessage;
			this.handler = handler;
			this.uid = uid;
		}
		
		
		
		@Override
		public void updateDrawState(TextPaint ds) {
			
		}

		@Override
		public void onClick(View widget) {
			Message message = handler.obtainMessage();
			message.what = 2;
			message.obj = uid;
			handler.sendMessage(message);
		}
	}
	
	/**
	 * Span over the text after the name. It draws lighter gray or black by read flag with no
	 * underline, and a click posts what 0 with the message object.
	 */
	private static class MyURLSpan extends ClickableSpan {
		private String mUrl;
		private PerMsgMessage mPerMsgMessage;
		private Context context;
		private int is_read;
		private Handler handler;
		
		MyURLSpan(String url, PerMsgMessage mPerMsgMessage, int is_read, Context context, Handler handler) {
			mUrl = url;
			this.mPerMsgMessage = mPerMsgMessage;
			this.context = context;
			this.is_read = is_read;
			this.handler = handler;
		}
		
		@Override
		public void updateDrawState(TextPaint ds) {
			if(is_read == 1){
				ds.setColor(context.getResources().getColor(R.color.lighter_gray));
			}else if(is_read == 0){
				ds.setColor(context.getResources().getColor(R.color.black));
			}
			ds.setUnderlineText(false);
		}

		@Override
		public void onClick(View widget) {
			Message message = handler.obtainMessage();
			message.what = 0;
			message.obj = mPerMsgMessage;
			handler.sendMessage(message);
		}
	}
}
