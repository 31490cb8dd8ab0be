/*
 * Renders each DiseaseDetailContent as "name:content", where each keyword in key, split on the
 * full-width comma, becomes a link at its first match. The text goes through Html.fromHtml, and
 * then its spans are rebuilt: the name and colon become 16dip bold, and each URLSpan from the HTML
 * is replaced by MyURLSpan, drawn red with no underline. Clicking a keyword posts what 0 with the
 * keyword string in obj to the handler. The handler is a static field, so all instances share the
 * one given to the most recent constructor.
 */
package com.ralmetix.medicalimaging.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.bean.DiseaseDetailContent;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 详细信息的适配器
 *
 */
public class B0_LesionClassifyPartDetailAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;
    private List<DiseaseDetailContent> diseaseDetailContents;
    /**
     * Static so the static MyURLSpan can reach it; each new adapter overwrites it, and clicks in
     * any instance go to the latest handler.
     */
    private static Handler handler;

    public B0_LesionClassifyPartDetailAdapter(Context context,
                                              List<DiseaseDetailContent> diseaseDetailContents, Handler handler) {
        this.context = context;
        B0_LesionClassifyPartDetailAdapter.handler = handler;
        this.diseaseDetailContents = diseaseDetailContents;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return diseaseDetailContents.size();
    }

    @Override
    public Object getItem(int posision) {
        return posision;
    }

    @Override
    public long getItemId(int posision) {
        return posision;
    }

    @Override
    public View getView(int posision, View convertView, ViewGroup arg2) {
        Holder holder = null;
        if (null == convertView) {
            holder = new Holder();
            convertView = inflater.inflate(
                    R.layout.b0_lesionclassify_part_detail_item, null);
            holder.tv_disease_detail_item = (TextView) convertView
                    .findViewById(R.id.tv_disease_detail_item);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        DiseaseDetailContent diseaseDetailContent = diseaseDetailContents
                .get(posision);
        String name = diseaseDetailContent.getName();
        String content = diseaseDetailContent.getContent();
        // The name becomes a prefix ended by a colon; for name "Sign" the text starts "Sign:", and
        // the bold range below covers its first name.length() + 1 characters.
        content = name + ":" + content;
        String key = diseaseDetailContent.getKey();
        if (!TextUtils.isEmpty(key)) {
            // Splits on the full-width comma only, so key "A，B" yields ["A", "B"], while ASCII
            // commas stay inside one keyword.
            String[] key_array = key.split("，");
            if (key_array.length > 0) {
                try {
                    for (int i = 0; i < key_array.length; i++) {
                        // Each key and the replacement are quoted, so they are matched and
                        // inserted literally. Only the first match is
                        // wrapped. An exception from one key skips the remaining keys, and the
                        // replacements done so far are kept.
                        content = content.replaceFirst(Pattern.quote(key_array[i]), Matcher.quoteReplacement("<a href='"
                                + key_array[i] + "'>" + key_array[i] + "</a>"));
                    }
                } catch (Exception e) {

                }
            }
        }
        // fromHtml turns each inserted anchor into a URLSpan whose URL is the keyword, and it also
        // reads any other markup present in the content.
        holder.tv_disease_detail_item.setText(Html.fromHtml(content));
        // LinkMovementMethod is what delivers taps to the clickable spans; without it,
        // MyURLSpan.onClick never runs.
        holder.tv_disease_detail_item.setMovementMethod(LinkMovementMethod
                .getInstance());
        CharSequence text = holder.tv_disease_detail_item.getText();
        // After setMovementMethod the TextView's text is Spannable, so this rebuild normally runs;
        // if not, the plain fromHtml result stays.
        if (text instanceof Spannable) {
            int end = text.length();
            Spannable sp = (Spannable) holder.tv_disease_detail_item.getText();
            // URL spans and their ranges are read from the original text first, because the copy
            // below has all of its spans cleared.
            URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
            SpannableStringBuilder style = new SpannableStringBuilder(text);
            // Clearing removes the HTML URLSpans so only MyURLSpan handles clicks and sets the
            // look of the links.
            style.clearSpans();// should clear old spans
            // Ranges 0 to name.length() + 1 cover the name and colon, provided fromHtml kept the
            // name's characters unchanged; "Sign" gives 0 to 5. The true flag makes 16 a dip size.
            style.setSpan(new AbsoluteSizeSpan(16, true), 0, name.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            style.setSpan(new StyleSpan(Typeface.BOLD), 0, name.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Each HTML link is replaced by a MyURLSpan over the same start and end, carrying the
            // keyword as its URL.
            for (URLSpan url : urls) {
                MyURLSpan myURLSpan = new MyURLSpan(url.getURL(),context);
                style.setSpan(myURLSpan, sp.getSpanStart(url), sp.getSpanEnd(url),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            holder.tv_disease_detail_item.setText(style);
        }
        return convertView;
    }

    class Holder {
        private TextView tv_disease_detail_item;

    }

    /**
     * Static nested so it holds no reference to the adapter; it keeps the keyword and a Context
     * only for the color lookup.
     */
    private static class MyURLSpan extends ClickableSpan {
        private String mUrl;
        private Context context;

        MyURLSpan(String url, Context context) {
            mUrl = url;
            this.context = context;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Red text with no underline, instead of the default link look.
            ds.setColor(ContextCompat.getColor(context, R.color.color_red));
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View widget) {
            System.err.println(mUrl);
            // Sends the keyword, not a web address, to the shared handler as obj with what 0.
            Message message = handler.obtainMessage();
            message.what = 0;
            message.obj = mUrl;
            handler.sendMessage(message);
        }
    }


}
