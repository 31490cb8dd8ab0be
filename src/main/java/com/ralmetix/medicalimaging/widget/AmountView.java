/*
 * Builds a horizontal quantity stepper: a minus image button, a numeric EditText and a plus image
 * button, with thin gray divider views between them. The constructor first reads sizes and colors
 * from XML attributes, then builds the children from those fields. The EditText text is where the
 * count stays in sync. Button clicks change the count field and post the new text, and
 * afterTextChanged parses the text back into count and swaps the minus icon. Only button-driven
 * changes reach the listener, with the new count and a +1 or -1 difference.
 */
package com.ralmetix.medicalimaging.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.utils.DensityUtil;

/**
 * 加减号以及次数显示，以及限制次数控件
 */
public class AmountView extends LinearLayout implements TextWatcher,View.OnClickListener{
    private static final int DEFAULT_LINE_WIDTH = 1;
    private static final int DEFAULT_LINE_HEIGHT = 12;
    private static final int DEFAULT_COUNT_WIDTH = 90;
    private static final int DEFAULT_COUNT_TEXT_COLOR = 0xFF000000;
    private static final int DEFAULT_COUNT_TEXT_SIZE = 14;
    private static final int DEFAULT_BUTTON_TEXT_COLOR = 0xFF4768AD;
    private static final int DEFAULT_BUTTON_TEXT_SIZE =14;
    private static final int DEFAULT_BUTTON_WIDTH = 30;
    private static final int DEFAULT_VIEW_HEIGHT = 22;

    private ImageButton lessenBtn;
    private EditText countView;
    private ImageButton addBtn;

    /**
     * Field initializers run after super() returns, so getContext() already works in dp2px here.
     * These dp-converted defaults are the fallbacks that initAttrs passes to the TypedArray.
     */
    int btnSize = dp2px(DEFAULT_BUTTON_TEXT_SIZE);
    int btnColor = DEFAULT_BUTTON_TEXT_COLOR;
    int btnWidth = dp2px(DEFAULT_BUTTON_WIDTH);

    int countSize = dp2px(DEFAULT_COUNT_TEXT_SIZE);
    int countColor = DEFAULT_COUNT_TEXT_COLOR;
    int countWith = dp2px(DEFAULT_COUNT_WIDTH);

    int viewHeight = dp2px(DEFAULT_VIEW_HEIGHT);
    int lineWidht = dp2px(DEFAULT_LINE_WIDTH);
    int lineHeight = dp2px(DEFAULT_LINE_HEIGHT);
    /**
     * Starts at 1 and is overwritten whenever the text changes to a non-empty value, so typing "0"
     * makes it 0.
     */
    int count = 1;

    private ViewClickListener viewClickListener;


    public AmountView(Context context) {
        this(context, null);
    }

    public AmountView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AmountView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attributes must be read before initViews, because each child takes its size and color
        // from the fields when it is created.
        initAttrs(attrs);
        initViews();
    }

    private void initViews() {
        setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundResource(R.drawable.view_frame);

        // Making the container focusable gives focus somewhere to move when the count field clears
        // its focus.
        setFocusable(true);
        setFocusableInTouchMode(true);

        // Both buttons share this params object, so they get the same height; their width comes
        // from the image plus the 10 dp side padding.
        LayoutParams btnParams = new LayoutParams(LayoutParams.WRAP_CONTENT, viewHeight);
        LayoutParams lineParams = new LayoutParams(lineWidht, lineHeight);

        lessenBtn = new ImageButton(getContext());
        lessenBtn.setLayoutParams(btnParams);
        lessenBtn.setPadding(DensityUtil.dip2px(10), 0, DensityUtil.dip2px(10),0);
        lessenBtn.setBackgroundResource(R.color.white);
        lessenBtn.setTag("less");
        lessenBtn.setImageResource(R.drawable.ic_cart_less);
        lessenBtn.setOnClickListener(this);
        addView(lessenBtn);

        addViewLine(lineParams);//add line

        countView = new EditText(getContext());
        countView.setLayoutParams(new LayoutParams(countWith, viewHeight));
        countView.setBackgroundResource(android.R.color.white);
        countView.setPadding(0, 0, 0, 0);
        countView.setTextSize(TypedValue.COMPLEX_UNIT_PX, countSize);
        countView.setGravity(Gravity.CENTER);
        countView.setTextColor(countColor);
        countView.setInputType(InputType.TYPE_CLASS_NUMBER);
        // The watcher is attached before the first setText, so that call already runs
        // afterTextChanged: count 1 swaps in the disabled minus icon, replacing the enabled one
        // set above.
        countView.addTextChangedListener(this);
        countView.setText(count + "");

        // Three characters at most, which matches the 999 upper bound enforced in onClick.
        countView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(3)});
        countView.clearFocus();
        addView(countView);

        addViewLine(lineParams);

        addBtn = new ImageButton(getContext());
        addBtn.setLayoutParams(btnParams);
        addBtn.setBackgroundResource(R.color.white);
        addBtn.setPadding(DensityUtil.dip2px(10), 0, DensityUtil.dip2px(10),0);
        addBtn.setImageResource(R.drawable.ic_cart_add);
        addBtn.setOnClickListener(this);
        addBtn.setTag("add");
        addView(addBtn);
    }

    private void addViewLine(LayoutParams lineParams) {
        View line = new View(getContext());
        line.setBackgroundResource(R.color.color_line_gray);
        line.setLayoutParams(lineParams);
        addView(line);
    }
    private void initAttrs(AttributeSet attrs) {
        // Values are read by position in the AmountView styleable, so indices 0 to 6 must follow
        // its declared attribute order. Each read falls back to the current field value when the
        // attribute is absent.
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.AmountView );
        btnSize = (int) ta.getDimension(1, btnSize);
        btnColor = ta.getColor(2, btnColor);
        btnWidth = (int) ta.getDimension(0, btnWidth);

        countSize = (int) ta.getDimension(4, countSize);
        countColor = ta.getColor(5, countColor);
        countWith = (int) ta.getDimension(3, countWith);

        viewHeight = (int) ta.getDimension(6, viewHeight);
        ta.recycle();
    }

    @Override
    public void onClick(View v) {

        countView.clearFocus();//失去焦点
        // Only the plus button carries the "add" tag, so every other view, the minus button
        // included, takes the decrement branch.
        if(android.text.TextUtils.equals((CharSequence) v.getTag(),"add")){
            // At 999 the click returns early, so neither the listener nor the text refresh runs.
            if(count >= 999){
                return;
            }
            count++;

            if(viewClickListener != null){
                viewClickListener.countChanged(count,1);
            }
        }else if(count > 1){
            // Decrements only while count is above 1. At 1 nothing changes and no callback fires,
            // but updateCount still rewrites "1".
            count--;

            if(viewClickListener != null){
                viewClickListener.countChanged(count,-1);
            }
        }
        // Refreshing the text re-parses count and updates the minus icon through afterTextChanged.
        updateCount();
    }

    private void updateCount() {
        // The text change is posted to the view's queue rather than applied inline, so it happens
        // after the click handler returns.
        countView.post(new Runnable() {
            @Override
            public void run() {
                countView.setText(count + "");
            }
        });
    }

    public int getCount(){
        return  count;
    }
    /******************************** 点击事件 ********************************/
    public interface ViewClickListener{
        /**
         * number is the count after the change; differences is +1 for plus and -1 for minus.
         * Typing in the field never calls this.
         */
        void countChanged(int number,int differences);
    }

    public ViewClickListener getViewClickListener() {
        return viewClickListener;
    }

    public void setViewClickListener(ViewClickListener viewClickListener) {
        this.viewClickListener = viewClickListener;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        //保持光标在最后
        if (countView != null) {
            // Keeps the cursor at the end after each change, including the programmatic setText
            // from updateCount and setCount.
            countView.setSelection(s.length());
        }
    }


    @Override
    public void afterTextChanged(Editable s) {

        // Empty text, as when the user deletes every digit, leaves count at its previous value.
        if(!TextUtils.isEmpty(s.toString().trim())){

            // For example, "12" sets count to 12 and enables the minus icon, while "1" or "0"
            // disables it.
            count = Integer.valueOf(s.toString().trim());
            if(count>1){
                lessenBtn.setImageResource(R.drawable.ic_cart_less);
            }else {
                lessenBtn.setImageResource(R.drawable.ic_cart_less_disable);
            }
        }
    }
    /******************************** 点击事件 ********************************/

    /******************************** setting ********************************/
    public void setBtnSize(int btnSize) {
        // These setters only store the value; the child views were already built in the
        // constructor from the earlier values.
        this.btnSize = btnSize;
    }

    public void setBtnColor(int btnColor) {
        this.btnColor = btnColor;
    }

    public void setBtnWidth(int btnWidth) {
        this.btnWidth = btnWidth;
    }

    public void setCountSize(int countSize) {
        this.countSize = countSize;
    }

    public void setCountColor(int countColor) {
        this.countColor = countColor;
    }

    public void setCountWith(int countWith) {
        this.countWith = countWith;
    }

    public void setViewHeight(int viewHeight) {
        this.viewHeight = viewHeight;
    }

    public void setLineWidht(int lineWidht) {
        this.lineWidht = lineWidht;
    }

    public void setLineHeight(int lineHeight) {
        this.lineHeight = lineHeight;
    }

    /**
     * Does not assign count directly. The text goes through afterTextChanged, which parses it and
     * updates the icon, and no listener callback is made.
     */
    public void setCount(int count){
        if(countView!=null){
            countView.setText(count+"");
        }
    }
    /******************************** setting ********************************/

    private int dp2px(float dipValue){
        // Rounds to the nearest pixel: at density 0.75, 1 dp gives 0.75 + 0.5 = 1.25, which
        // becomes 1 rather than 0.
        final float scale = getContext().getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }
}
