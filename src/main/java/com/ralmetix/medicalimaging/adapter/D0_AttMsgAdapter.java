/*
 * Binds PerMsg entries to rows that show the post's first image and a line built from content
 * shaped like "[a:b:name]text". getView parses the content, renders the name as an HTML link
 * through Html.fromHtml, then swaps each link span for clickable spans of its own. A click on the
 * name, on the text after it or on the row container posts a Handler message with what 0 and the
 * post id, and the Handler's owner decides what to open. The list given to the constructor is kept
 * by reference, and setList and clear change it in place.
 */
package com.ralmetix.medicalimaging.adapter;

import android.content.Context;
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
import com.ralmetix.medicalimaging.bean.usercenter.PerMsg;
import com.ralmetix.medicalimaging.bean.usercenter.PerMsgMessage;
import com.ralmetix.medicalimaging.utils.ImageLoaderUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class D0_AttMsgAdapter extends BaseAdapter{
	private LayoutInflater inflater;
	private ArrayList<PerMsg> perMsgs;
	private ImageLoader imageLoader = null;
	private DisplayImageOptions lsoptions;
	
	private Context context;
	private Handler handler;
	
	public D0_AttMsgAdapter(Context context, ArrayList<PerMsg> perMsgs,
			Handler handler) {
		super();
		this.context = context;
		this.perMsgs = perMsgs;
		this.handler = handler;
		inflater = LayoutInflater.from(context);
		imageLoader = ImageLoaderUtils.getImageLoader(context, 0, 0);
		lsoptions = ImageLoaderUtils.getImageLoaderOptions(R.drawable.icon, R.drawable.icon, R.drawable.icon, 0);
	}
	
	/**
	 * Appends rather than replaces. Neither setList nor clear notifies the list view, so the
	 * caller must call notifyDataSetChanged afterwards.
	 */
	public void setList(List<PerMsg> listObjects) {
		if (listObjects!=null && perMsgs!=null) {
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
		return perMsgs==null?0:perMsgs.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// A new row is inflated and its child views cached in a Holder tag. A recycled row reuses
		// them, so each value below must be set again on every call.
		if(convertView==null){
			holder=new Holder();
			convertView=inflater.inflate(R.layout.d0_persys_item, null);
			holder.iv_persys=(ImageView) convertView.findViewById(R.id.iv_persys);
			holder.tv_persys=(TextView) convertView.findViewById(R.id.tv_persys);
			holder.ll_personal=(LinearLayout) convertView.findViewById(R.id.ll_personal);
			convertView.setTag(holder);
		}else{
			holder=(Holder) convertView.getTag();
		}
		final PerMsg mPerMsg = perMsgs.get(position);
		// A read flag of 1 gives gray text and 0 gives black. Any other value leaves the colour
		// unchanged.
		final int is_read = mPerMsg.getIsread();
		final PerMsgMessage mPerMsgMessage=(PerMsgMessage)mPerMsg.getMessage();
		imageLoader.displayImage(mPerMsgMessage.getPost_first_img(), holder.iv_persys, lsoptions, null);
		// content has the form "[x:uid:username]rest"
		String content=mPerMsgMessage.getContent();
		// Content without a "]" after its first character, or with fewer than three ':'-separated
		// fields inside the brackets, is shown as it is, with no name. Example: "[1:42:Tom]liked it"
		// gives index 9, fields "1", "42" and "Tom", and contents "Tomliked it".
		int index=content.indexOf("]");
		String subContent1=index>1?content.substring(1, index):"";
		String[] seArray=subContent1.split(":");
		String username =seArray.length>2?seArray[2]:"";
		String subContent2 =seArray.length>2?content.substring(index+1,content.length()):content;
		String contents= username+subContent2;
		// Only the first occurrence is wrapped, which is the leading name because contents starts
		// with it. The name is regex-quoted and HTML-encoded, so "Tomliked it" becomes "<a
		// href='Tom'>Tom</a>liked it".
		if (!TextUtils.isEmpty(username)) {
			contents = contents.replaceFirst(Pattern.quote(username), Matcher.quoteReplacement("<a href='"+TextUtils.htmlEncode(username)+ "'>"+ TextUtils.htmlEncode(username) + "</a>"));
		}
		// Html.fromHtml turns the anchor into a URLSpan over the rendered name.
		Spannable sp1 = (Spannable) Html.fromHtml(contents);
		holder.tv_persys.setText(sp1);
		holder.tv_persys.setMovementMethod(LinkMovementMethod.getInstance());
		// 设置超链接形式等
		CharSequence text = holder.tv_persys.getText();
		if(is_read == 1){
			holder.tv_persys.setTextColor(context.getResources().getColor(R.color.lighter_gray));
		}else if(is_read == 0){
			holder.tv_persys.setTextColor(context.getResources().getColor(R.color.black));
		}
		if (text instanceof Spannable) {
			int end = text.length();
			Spannable sp = (Spannable) holder.tv_persys.getText();
			URLSpan[] urls = sp
					.getSpans(0, end, URLSpan.class);
			SpannableStringBuilder style = new SpannableStringBuilder(text);
			// clearSpans drops the URLSpans copied from text, so a touch no longer opens the href.
			// Only the custom spans set below handle clicks.
			style.clearSpans();
			// Bold covers the first username.length() characters, which hold the rendered name,
			// for example 0..3 in "Tomliked it". An empty name gives a zero-length span.
			style.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0,
					username.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			for (final URLSpan url : urls) {
				MyURLSpan myURLSpan = new MyURLSpan(url.getURL(),mPerMsgMessage.getPost_id(),is_read,context,handler);
				style.setSpan(myURLSpan, sp.getSpanStart(url),
						sp.getSpanEnd(url),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				// This span runs from the link end to the end of the text, so "liked it" also
				// posts the post id. Its empty updateDrawState keeps the TextView's own colour.
				MyURLSpan1 myURLSpan1 = new MyURLSpan1(mPerMsgMessage.getPost_id(),handler);
				// Makes the text after the name clickable too, starting at the link end.
				style.setSpan(myURLSpan1, sp.getSpanEnd(url), end,
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			holder.tv_persys.setText(style);
		}
		// Set on every bind so a recycled row carries this row's post id.
		holder.ll_personal.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Message message = handler.obtainMessage();
				message.what = 0;
				message.obj = mPerMsgMessage.getPost_id();
				handler.sendMessage(message);
			}
		});
		return convertView;
	}
	
	class Holder{
		private ImageView iv_persys;
		private TextView tv_persys;
		private LinearLayout ll_personal;
	}
	
	/**
	 * Span over the name. It draws in the read-state colour with no underline, replacing
	 * ClickableSpan's default link look, and a click posts what 0 with the post id.
	 */
	private static class MyURLSpan extends ClickableSpan {
		private String mUrl;
		private String post_id;
		private Context context;
		private int is_read;
		private Handler handler;
		
		MyURLSpan(String url, String post_id, int is_read, Context context, Handler handler) {
			mUrl = url;
			this.post_id = post_id;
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
			message.obj = post_id;
			handler.sendMessage(message);
		}
	}
	
	/**
	 * Span over the text after the name. The empty updateDrawState stops ClickableSpan from
	 * applying its link colour and underline.
	 */
	private static class MyURLSpan1 extends ClickableSpan {
		private String post_id;
		private Handler handler;

		MyURLSpan1(String post_id,Handler handler) {
			this.post_id = post_id;
			this.handler = handler;
		}
		
		
		
		@Override
		public void updateDrawState(TextPaint ds) {
			
		}

		@Override
		public void onClick(View widget) {
			Message message = handler.obtainMessage();
			message.what = 0;
			message.obj = post_id;
			handler.sendMessage(message);
		}
	}

}
