/*
 * Controls an arrow picker that lives in the activity's own layout rather than in a separate
 * window. show and dismiss only toggle the visibility of a view that already exists. A tap on one
 * of five arrow cells stores the matching drawable resource id and passes it to the listener. The
 * constructor looks up all the views at once, so the activity's content view must already contain
 * those ids. Otherwise findViewById returns null and the setOnClickListener calls throw.
 */
package com.ralmetix.medicalimaging.wdiget.dialogsview;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;

import com.ralmetix.medicalimaging.R;

public class ArrowPickerPopUpWindow implements View.OnClickListener {
    RelativeLayout arrow1View;
    RelativeLayout arrow2View;
    RelativeLayout arrow3View;
    RelativeLayout arrow4View;
    RelativeLayout arrow5View;
    ArrowChangedListener mArrowChangedListener;

    Activity mContext;
    View mView;

    /**
     * Holds a drawable resource id, not a position. It starts as arrow1 and is replaced by each
     * recognised tap.
     */
    int arrow;

    View view;
    public  interface ArrowChangedListener {
        /**
         * The value passed is the drawable resource id stored in arrow.
         */
        public void arrowChanged(int arrowIndex);
    }

    public ArrowPickerPopUpWindow(Activity context, View view){

        mContext = context;
        this.view = view;

        initUI();

        // Assigned after initUI, so getArrow returns arrow1's drawable until the user picks
        // another arrow.
        arrow = R.drawable.arrow1;

    }


    private void initUI() {
        // The container whose visibility show and dismiss toggle; the five cells below are looked
        // up in the same activity layout.
        mView = mContext.findViewById(R.id.arrow_menu_layout);
        arrow1View = (RelativeLayout)mContext.findViewById(R.id.arrow1);
        arrow2View = (RelativeLayout)mContext.findViewById(R.id.arrow2);
        arrow3View = (RelativeLayout)mContext.findViewById(R.id.arrow3);
        arrow4View = (RelativeLayout)mContext.findViewById(R.id.arrow4);
        arrow5View = (RelativeLayout)mContext.findViewById(R.id.arrow5);

        arrow1View.setOnClickListener(this);
        arrow2View.setOnClickListener(this);
        arrow3View.setOnClickListener(this);
        arrow4View.setOnClickListener(this);
        arrow5View.setOnClickListener(this);


    }
    




    public void setmArrowChangedListener(ArrowChangedListener aArrowChangedListener) {
        mArrowChangedListener = aArrowChangedListener;
    }

    public void show() {
        mView.setVisibility(View.VISIBLE);


    }

    public void dismiss() {
        mView.setVisibility(View.GONE);
    }

    public int getArrow() {
        return arrow;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.arrow1:
                arrow = R.drawable.arrow1;
                break;
            case R.id.arrow2:
                arrow = R.drawable.arrow2;
                break;
            case R.id.arrow3:
                arrow = R.drawable.arrow3;
                break;
            case R.id.arrow4:
                arrow = R.drawable.arrow4;
                break;
            case R.id.arrow5:
                arrow = R.drawable.arrow5;
                break;
        }


        // The listener fires on every click, including a repeat tap on the current arrow. An id
        // outside the five cases leaves arrow unchanged but still notifies.
        if(mArrowChangedListener!=null){
            mArrowChangedListener.arrowChanged(arrow);
        }
    }
}
