/*
 * Builds styled text for the app's post and comment views, and parses and routes links found in
 * that text. URLs in raw text are first swapped for a fixed placeholder by getWebUrlAndContent,
 * with the matches kept in order in a UrlTextBean. initUrlString then styles each placeholder as
 * an icon plus coloured label and ties it to the URL with the same index. The name-highlighting
 * builders add user-centre click spans on top of that text, and setLinkTViClickableInLV lets such
 * spans fire inside list rows. A tap on a link ends in initUrlJump, which sends in-app scheme
 * links to native screens and all other links to a generic page.
 */
package com.ralmetix.medicalimaging.utils;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.activity.forum.ForumDetailActivity;
import com.ralmetix.medicalimaging.activity.forum.ForumPicsActivity;
import com.ralmetix.medicalimaging.bean.UrlTextBean;
import com.ralmetix.medicalimaging.bean.isearch.ISearchCommonResponseData;
import com.ralmetix.medicalimaging.utils.controller.JumpUtil;
import com.ralmetix.medicalimaging.widget.VerticalImageSpan;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtil {
    //URL 正则表达式
    public static final String URL = "(((http://|ftp://|https://|medical-lighter://)|www\\d{0,3}[.]|[a-z0-9.\\-]+[.][a-z]{2,4}/)(?:[^\\s()<>]+|\\(([^\\s()<>]+|(\\([^\\s()<>]+\\)))*\\))+(?:\\(([^\\s()<>]+|(\\([^\\s()<>]+\\)))*\\)|[^\\s`!()\\[\\]{};:\\'\".,<>?«»“”‘’]))";
    /**
     * 高亮显示用户名并可点击跳转用户中心,同时处理内容中的链接
     * @param context
     * @param bean
     * @param color
     * @param start
     * @param userid
     * @return
     */
    public static SpannableString getSpannableStyle(Context context, UrlTextBean bean,int[] color, int[] start,int[]end,String[] userid,int normalColor){
        // start/end offsets index the text after URL replacement, because the spans go onto the
        // string initUrlString returns, not onto the raw input.
        SpannableString value;
        if(bean.getmContent() == null){
            value = SpannableString.valueOf("");
        }else{
            value =initUrlString(context,bean,normalColor);
            // color, start and end are read in parallel with userid, so each must have at least
            // userid.length entries.
            for(int i=0;i<userid.length;i++){
                MyGiftBoxSpan myURLSpan = new MyGiftBoxSpan(context,userid[i],color[i]);
                value.setSpan(myURLSpan, start[i], end[i], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The foreground span sets the name colour even where the clickable span's paint
                // update is skipped.
                value.setSpan(new ForegroundColorSpan(color[i]), start[i], end[i], Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }
        }
        return  value;
    }
    /**
     * 同上,匿名时用户名不可点击
     * @param context
     * @param bean
     * @param anonymous "1" 表示匿名
     * @return
     */
    public static SpannableString getSpannableStyleAnonymous(Context context, UrlTextBean bean,int[] color, int[] start,int[]end, String[] userid,int normalColor,String anonymous){
        SpannableString value;
        if(bean.getmContent() == null){
            value = SpannableString.valueOf("");
        }else {
            // Only the exact string "1" counts as anonymous; null or any other value keeps names
            // clickable.
            boolean anymous = TextUtils.equals("1", anonymous) ? true : false;
            value = initUrlString(context,bean,normalColor);
            for(int i=0;i<userid.length;i++){
                MyGiftBoxSpan myURLSpan = new MyGiftBoxSpan(context,userid[i],color[i],anymous);
                value.setSpan(myURLSpan, start[i], end[i], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                value.setSpan(new ForegroundColorSpan(color[i]), start[i], end[i], Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }
        }
        return  value;
    }

    /**
     * 高亮显示多个用户名并可点击跳转用户中心
     * @param context
     * @param txt
     * @return
     */
    public static SpannableString getSpannableName(Context context, String txt,int[] color, int[] start,int[]end, String[] userid,int normalColor){
        SpannableString value;
        if(TextUtils.isEmpty(txt)){
            value = SpannableString.valueOf("");
        }else {
            // Unlike the bean-based builders, this text gets no URL placeholder handling or base
            // colour.
            value = SpannableString.valueOf(txt);
            for(int i=0;i<userid.length;i++){
                MyGiftBoxSpan myURLSpan = new MyGiftBoxSpan(context,userid[i],color[i]);
                value.setSpan(myURLSpan, start[i], end[i], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                value.setSpan(new ForegroundColorSpan(color[i]), start[i], end[i], Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }
        }
        return  value;
    }


    /**
     * 高亮显示单个用户名并可点击跳转用户中心
     * @param context
     * @param txt
     * @return
     */
    public static SpannableString getSpannableName(Context context, String txt,int color, int start,int end, String userid){
        SpannableString value;
        if(TextUtils.isEmpty(txt)){
            value = SpannableString.valueOf("");
        }else {
            value = SpannableString.valueOf(txt);
                // A single-name form of the array version; start and end must lie within txt.
                MyGiftBoxSpan myURLSpan = new MyGiftBoxSpan(context,userid,color);
                value.setSpan(myURLSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                value.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        return  value;
    }

    /**
     * 普通样式,可点击跳转用户中心,不改变颜色
     * @param context
     * @param txt
     * @return
     */
    public static SpannableString getSpannableNormalStyle(Context context, String txt,int start,int end,int color,String userid){
        SpannableString value;
        if(txt == null){
            value = SpannableString.valueOf("");
        }else {
            value = SpannableString.valueOf(txt);
            // A colour of -1 tells MyGiftBoxSpan.updateDrawState to leave the paint alone, so the
            // text keeps its default look but still opens the user centre.
            MyGiftBoxSpan myURLSpan = new MyGiftBoxSpan(context,userid,-1);
            value.setSpan(myURLSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            value.setSpan(null, start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        return  value;
    }

    /**
     * 拼接 答案 +字符串
     * @param context
     * @param txt
     * @return
     */
    public static SpannableString getAnswerSpannable(Context context, String txt){
        SpannableString spannableString;
        if(txt == null){
            spannableString = SpannableString.valueOf("");
        }else{
            spannableString =setStringUrlSpan(context, txt, context.getResources().getColor(R.color.color_898D94));
            if(txt.indexOf("答案") == 0) {
                // A leading space is added so the first character can be covered by the answer
                // icon without hiding any of the text.
                spannableString = setStringUrlSpan (context, " " + txt, context.getResources ().getColor (R.color.color_898D94));
                Drawable d = context.getResources ().getDrawable (R.drawable.ic_answer);
                d.setBounds (0, 0, d.getIntrinsicWidth (), d.getIntrinsicHeight ());
                // The icon replaces only that added space, at index 0.
                spannableString.setSpan (new VerticalImageSpan (d), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }
        return spannableString;
    }

    /**
     * 高亮显示 "查看图片",点击打开图片浏览
     * @param context
     * @param url
     * @return
     */
    public static SpannableString getAddSpannableStyle(Context context, String[] url){
        SpannableString value;
        // The first character of the literal is a slot for the picture icon; the rest is the
        // visible label.
        value = new SpannableString("图查看图片");
        Drawable d = context.getResources().getDrawable(R.drawable.ic_look_pic);
        int colorId = context.getResources().getColor(R.color.color_text_red);
        d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
        value.setSpan(new VerticalImageSpan(d), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        AddSpan myURLSpan = new AddSpan(context,url,colorId);
        // The click span covers the whole string, icon included, so tapping the icon also opens
        // the picture viewer.
        value.setSpan(myURLSpan, 0, value.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        value.setSpan(new ForegroundColorSpan(colorId), 0, value.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        return  value;
    }
    /**
     * Click span for a user name: it opens that user's centre unless the anonymous flag was set,
     * and it colours the name unless the colour is -1.
     */
    private static class MyGiftBoxSpan extends ClickableSpan {

        private boolean isAnonymous = false;
        private int mColor;
        private Context mContext;
        private String mUid;

        /**
         *
         * @param aContext
         * @param uid 用户id
         * @param color 颜色值
         */
        public MyGiftBoxSpan(Context aContext,String uid,int color) {
            this.mContext = aContext;
            this.mUid = uid;
            this.mColor = color;
        }
        /**
         *
         * @param aContext
         * @param uid 用户id
         * @param color 颜色值
         * @param isAnonymous 匿名态
         */
        public MyGiftBoxSpan(Context aContext,String uid,int color,boolean isAnonymous) {
            this.mContext = aContext;
            this.mUid = uid;
            this.mColor = color;
            this.isAnonymous = isAnonymous;
        }

        @Override
        public void onClick(View widget) {
            // Anonymous spans still take the touch but do nothing, so the name stays styled but
            // inert.
            if(!isAnonymous) {
                JumpUtil.startOtherUserCenterActivity(mContext, mUid);
            }
        }

        @Override
        public void updateDrawState(TextPaint textPaint) {
            // When the colour is -1 neither colour nor underline is changed, so the default link
            // style stays.
            if(mColor!=-1){
                textPaint.setColor(mColor);
                textPaint.setUnderlineText(false);
            }
        }
    }

    /**
     * Makes ClickableSpans react inside list rows without a movement method, which would take all
     * touches on the TextView. Touches away from a span return false, so the row's own click
     * handling still gets them.
     */
    public static void setLinkTViClickableInLV(TextView textView) {
        textView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                 boolean ret = false;

                CharSequence text = ((TextView) v).getText();
                // Spans are looked up on a Spannable built from the current text, so text that
                // already carries spans keeps them in this copy.
                Spannable stext = Spannable.Factory.getInstance().newSpannable(text);
                TextView widgt = (TextView) v;

                if (text == null || stext == null || widgt == null) {
                    return ret;
                }

                int action = event.getAction();

                // Both DOWN and UP are handled: DOWN over a span must also be consumed so the view
                // goes on to receive the UP that triggers onClick.
                if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
                    int x = (int) event.getX();
                    int y = (int) event.getY();

                    // Converts view coordinates into layout coordinates by removing padding and
                    // adding scroll, the same mapping the platform uses for link clicks.
                    x -= widgt.getTotalPaddingLeft();
                    y -= widgt.getTotalPaddingTop();

                    x += widgt.getScrollX();
                    y += widgt.getScrollY();

                    Layout layout = widgt.getLayout();
                    // Finds the line under the touch and then the character offset on it; a
                    // zero-width span query at that offset returns spans covering it.
                    int line = layout.getLineForVertical(y);
                    int off = layout.getOffsetForHorizontal(line, x);

                    ClickableSpan[] link = stext.getSpans(off, off, ClickableSpan.class);

                    if (link.length != 0) {
                        // Only the first span found is clicked, and only on UP, so one tap causes
                        // one click.
                        if (action == MotionEvent.ACTION_UP) {
                            link[0].onClick(widgt);
                        }

                        ret = true;
                        return ret;
                    }
                }
                // False here lets the touch pass on to the list item when it is not over a link.
                return ret;
            }
        });
    }
    /**
     * 点击打开图片浏览
     */
    public static class AddSpan extends ClickableSpan {
        private int mColor;
        private Context mContext;
        private String[] urls;

        public AddSpan(Context context, String[] urls,int color) {
            this.mContext = context;
            this.urls = urls;
            mColor = color;
        }
        @Override
        public void onClick(View widget) {
            // Hands the whole URL array to the picture activity under the "urls" extra.
            Intent aIntent = new Intent(mContext, ForumPicsActivity.class);
            aIntent.putExtra("urls",urls);
            mContext.startActivity(aIntent);
        }

        @Override
        public void updateDrawState(TextPaint textPaint) {
            if(mColor!=-1){
                textPaint.setColor(mColor);
                textPaint.setUnderlineText(false);
            }
        }
    }
    /**
     * Runs the full link pipeline: extracts URLs into placeholders, then styles and binds them;
     * empty or null input gives an empty string.
     */
    public static SpannableString setStringUrlSpan(Context context, String message, int commentColor){
        SpannableString string;
        if (TextUtils.isEmpty(message)) {
            string = SpannableString.valueOf("");
        } else {
            UrlTextBean bean = getWebUrlAndContent(message);
            string = initUrlString(context,bean,commentColor);
        }
        return string;
    }

    /**
     * Expects a bean from getWebUrlAndContent whose URL list is set; the i-th placeholder in the
     * content is bound to the i-th URL.
     */
    public static SpannableString initUrlString(Context context,UrlTextBean bean, int commentColor){
        SpannableString spannableStr = new SpannableString(bean.getmContent());
        // The whole text first gets the base colour; the placeholder label colour set below takes
        // precedence over it.
        spannableStr.setSpan(new ForegroundColorSpan(commentColor),0,bean.getmContent().length(),Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        Pattern pUrl = Pattern.compile("图查看链接");
        Matcher matcherUrl = pUrl.matcher(bean.getmContent());
        int i=0;
        // Stops at whichever runs out first, placeholders or URLs, so a literal placeholder typed
        // by a user past the URL count stays plain text.
        while (matcherUrl.find() && i < bean.getmUrlList().size()) {
            Drawable d = context.getResources().getDrawable(R.drawable.ic_posts_url);
            int colorId = context.getResources().getColor(R.color.color_text_red);
            d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
            // The first placeholder character is drawn as the link icon; the remaining characters
            // are coloured as the label.
            spannableStr.setSpan(new VerticalImageSpan(d), matcherUrl.start(), matcherUrl.start()+1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableStr.setSpan(new ForegroundColorSpan(colorId), matcherUrl.start()+1,matcherUrl.end() , Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            // The click span covers icon and label, so either opens the URL.
            urlClickableSpan span = new urlClickableSpan(context, (String) bean.getmUrlList().get(i));
            spannableStr.setSpan(span, matcherUrl.start(), matcherUrl.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            i++;
        }
        return  spannableStr;
    }
    /**
     * 通过字符串中查找网址链接并替换
     * @param content
     * @return
     */
    public static UrlTextBean  getWebUrlAndContent(String content) {
        // The content is stored unchanged first, so empty input still yields a bean with that
        // content, though no URL list is set for it.
        UrlTextBean bean =new UrlTextBean();
        String spanStr="图查看链接";// 设置样式图片
        bean.setmContent(content);
        List<String> urlList = new ArrayList<>();
        if(!TextUtils.isEmpty(content)) {
            Pattern p = Pattern.compile(URL,
                    Pattern.CASE_INSENSITIVE);
            Matcher matcher = p.matcher(content);
            // The matcher runs over the original string, so reassigning content inside the loop
            // does not disturb the search.
            while (matcher.find()) {
                String url = matcher.group();
                urlList.add(url);
                // replace swaps every occurrence, so a URL that appears twice is added twice while
                // its second replace changes nothing; list order still follows placeholder order.
                content = content.replace(url, spanStr);
            }
            bean.setmContent(content);
            bean.setmUrlList(urlList);
        }
        return bean;
    }
    /**
     * Also treats the literal text "null" as empty, for values that arrive as that string.
     */
    public static boolean isEmpty(String string) {
        boolean arg = false;
        if (TextUtils.isEmpty(string)) {
            arg = true;
        } else if (TextUtils.equals(string, "null")) {
            arg = true;
        }
        return arg;
    }
    /**
     * 从startIndex起设置文字颜色
     * @param mContext
     * @param startIndex
     * @param spanStr
     * @return
     */
    public static  SpannableString getSpanString(Context mContext, int startIndex, String spanStr,int color){
        SpannableString style = new SpannableString(spanStr);
        // Blank or whitespace-only text is returned unstyled; otherwise colour runs from
        // startIndex to the end, so startIndex must be within the length.
        if(!TextUtils.isEmpty(spanStr.trim())){
            style.setSpan(new ForegroundColorSpan(color),startIndex,spanStr.length(),Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        return  style;
    }
    /**
     * 链接点击后根据URL跳转
     */
    public static class urlClickableSpan extends ClickableSpan{

        private Context mContext;
        private String url;

        public urlClickableSpan(Context context,String url) {
            // The URL is normalised once when the span is made, not on each click.
            this.url= checkUrl(url);
            this.mContext=context;
        }
        /**
         * 以www开头的链接补全http://
         * @param url
         */
        private String checkUrl(String url) {
            String result = null;
            if (TextUtils.isEmpty (url)){
                result = "";
            }else{
                // Splits on literal dots; only when the first segment is exactly "www" is the http
                // scheme added, so input starting with "www2" or a host name is kept as it is.
                String[] urlArray = url.split("\\.");
                if(!TextUtils.isEmpty(urlArray[0]) ) {
                    if(TextUtils.equals(urlArray[0],"www")){
                        url = "http://" + url;
                    }
                }
                result = url;
            }
            return result;
        }
        @Override
        public void onClick(View view) {
              // Routing is shared with other callers through initUrlJump.
              initUrlJump(url,mContext);
        }

        @Override
        public void updateDrawState(TextPaint ds) { // 重置样式内容
            ds.setUnderlineText(false); // 设置去掉下划线
        }
    }

    /***
     * jump,根据URL 跳转
     * @param url
     */
    public static void initUrlJump(String url,Context mContext){
        // Only the in-app scheme is parsed here; every other URL is opened as a web page.
        if(url.startsWith("medical-lighter://")){
            String urlNew = url.substring(18).replace("&amp;","&");
            String[] split = urlNew.split("&");
            String type = "";
            String pipe_id="";
            String class_type="";
            String name = "";
            String weburl = "";
            String did = "";
            // Keys are matched by prefix and unknown keys are ignored. Because the check for
            // "type=" comes first, "class_type=" still reaches its own branch: it does not start
            // with "type=".
            for (String s : split) {
                if(s.startsWith("type=")){
                    type = s.substring(5);
                }else if(s.startsWith("class_type=")){
                    class_type = s.substring(11);
                }else if(s.startsWith("pipe_id=")){
                    pipe_id = s.substring(8);
                }else if(s.startsWith("name=")){
                    name = s.substring(5);
                }else if(s.startsWith("url=")){
                    weburl = s.substring(4);
                }else if(s.startsWith("did=")){
                    did = s.substring(4);
                }
            }
            // Type 12 opens a search result built from the parsed fields; URL and info both
            // receive the web address with %20 turned into spaces.
            if(TextUtils.equals("12",type)){
                String replace = weburl.replace("%20", " ");
                ISearchCommonResponseData iSearchCommonResponseData = new ISearchCommonResponseData();
                iSearchCommonResponseData.setPipe_id(pipe_id);
                iSearchCommonResponseData.setClass_type(class_type);
                iSearchCommonResponseData.setName(name);
                iSearchCommonResponseData.setUrl(replace);
                iSearchCommonResponseData.setInfo(replace);
                ISearchUtil.launchActivity(mContext,iSearchCommonResponseData);
            }else if(TextUtils.equals("7",type)){
                // A fixed literal suffix is removed from the id before the video screen opens.
                did = did.replace("(附帖子)","");
                JumpUtil.intentVideoStudyFragmnet(mContext,did,false);
            }else if(!TextUtils.isEmpty(getPostId(url))){
                Intent intent = new Intent();
                intent.setClass(mContext, ForumDetailActivity.class);
                Bundle dataBundle = new Bundle();
                dataBundle.putString("post_id",getPostId(url));
                intent.putExtras(dataBundle);
                mContext.startActivity(intent);
            }
        }else{
            // Non-scheme links go to the generic page screen with "-1" as one of the arguments.
            JumpUtil.startCommonActivity(mContext, "", "", "-1", url, "");
        }
    }
    //显示项目截取后的ID的内容
    private static String getPostId(String str ){
        String forumID="";
        // Without an '&' the id is empty, and initUrlJump then opens nothing for that link.
        if(str.contains("&")){
            String string = str.substring(str.indexOf("&"), str.length()).toString();
            forumID = string.substring(string.indexOf("=")+1, string.length()).toString();
        }
        return forumID;
    }
    /**
     * 添加图片
     * @param drawable
     */
    public static SpannableString addImageSpan(Drawable drawable) {
        SpannableString sp;
        if (drawable == null) {
            sp = SpannableString.valueOf("");
        } else {
            // The five placeholder characters are all covered by one image span, so only the
            // drawable shows.
            String spanStr = "image";
            sp = new SpannableString(spanStr);
            // Intrinsic size is used; without bounds the span would draw nothing.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            VerticalImageSpan span = new VerticalImageSpan(drawable);
            sp.setSpan(span, 0, spanStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return sp;
    }
    /**
     * 手机号中间四位显示为*
     * @param pNumber
     * @return
     */
    public static String setPhoneHideToStar(String pNumber){
        // Only 11-character strings are masked; anything else, null included, is returned
        // unchanged.
        if(!TextUtils.isEmpty(pNumber) && pNumber.length() == 11){
            StringBuilder sb = new StringBuilder();
            for(int i =0;i < pNumber.length();i++){
                char c = pNumber.charAt(i);
                // Indexes 3 to 6 are starred: "abcdefghijk" becomes "abc****hijk".
                if(i >2 && i < 7 ){
                    sb.append('*');
                }else {
                    sb.append(c);
                }
            }
            pNumber = sb.toString();
        }
        return pNumber;
    }
    /**
     * 金额限制只能2位小数
     */
    public static String decimalFormat(String value) {
            String  s;
            if (TextUtils.isEmpty(value)) {
                s = "0.00";
            } else {
                // Always two decimals, for example "2.5" becomes "2.50"; text that is not a number
                // makes Double.valueOf throw NumberFormatException.
                DecimalFormat df = new DecimalFormat("0.00");
                s = df.format(Double.valueOf(value));
            }
        return s;
    }
    /**
     * Returns trimmed text for TextView and its subclasses, and "" for null or other views.
     */
    public static String getViewTextString(View view) {
        String st = "";
        if (view == null) {
            return st;
        }
        if (view instanceof TextView) {
            st = ((TextView) view).getText().toString().trim();
        }
        return st;
    }

    /**
     * 获取空格以前的字符串，不包含空格
     * @param str
     * @return
     */
    public static String getFirstStringOfSpace(String str) {
        String temp = "";
        if (!TextUtils.isEmpty(str)) {

            // For "ab cd" the result is "ab"; with no space the whole string is returned.
            int index = str.indexOf(" ");
            temp = index < 0 ? str : str.substring(0, index);
        }
        return temp;
    }

    /**
     * 获取字符串中的数字
     * @param str 字符串
     * @return
     */
    public static String getNumberFromString(String str) {
        String temp = "";
        if (!TextUtils.isEmpty(str)) {
            for(int i = 0; i < str.length(); i++){
                // Keeps only ASCII digits in order, so "a1b23" gives "123".
                if(str.charAt(i) >= '0' && str.charAt(i) <= '9')
                {
                    temp += str.charAt(i);
                }
            }
        }
        return temp;
    }

    /**
     * 复制
     * @param content
     * @param context
     */
    @SuppressWarnings("deprecation")
    public static void copy(String content,Context context) {
        ClipboardManager cmb = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
        // content must not be null, since it is trimmed before copying.
        cmb.setText(content.trim());
    }
    @SuppressWarnings("deprecation")
    public static String paste(Context context) {
        ClipboardManager cmb = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
        // A clipboard with no text gives "".
        CharSequence text = cmb.getText();
        return text == null ? "" : text.toString().trim();
    }
    /**
     * Matches one character from the common CJK ideograph block; the compiled pattern is shared by
     * every call.
     */
    private static final String  regEx = "[\u4e00-\u9fa5]";
    private static final Pattern pat = Pattern.compile(regEx);
    /**
     * 判断字符串是否包含汉字
     *
     * @param str
     * @return
     */
    public static boolean isContainsChinese(String str) {
        // find looks for a match anywhere, so a single such character is enough; str must not be
        // null.
        Matcher matcher = pat.matcher(str);
        boolean flg = false;
        if (matcher.find()) {
            flg = true;
        }
        return flg;
    }
}
