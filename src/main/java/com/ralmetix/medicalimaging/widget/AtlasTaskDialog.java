/*
 * Wraps a plain Dialog around an inflated confirmation layout with a title, a notice and two text
 * buttons, and fills in the title and notice at construction. Callers attach click listeners to
 * the public btn_yes and btn_no fields. Before calling show, they can hide the title, the notice,
 * or the second button together with its divider.
 */
package com.ralmetix.medicalimaging.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;

public class AtlasTaskDialog {
    private Context mContext;
    Dialog mDialog;
    TextView tv_title;
    TextView tv_notice;
    public TextView btn_yes,btn_no;
    View line;
    public AtlasTaskDialog(Context context, String title, String notice){
        mContext = context;
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_atlas_download, null);
        mDialog = new Dialog(mContext,R.style.dialog);
        mDialog.setContentView(view);
        mDialog.setCanceledOnTouchOutside(false);

        tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_notice = (TextView) view.findViewById(R.id.tv_notice);
        btn_yes = (TextView) view.findViewById(R.id.btnPositive);
        btn_no = (TextView) view.findViewById(R.id.btnNegative);
        line = view.findViewById(R.id.line);

        tv_title.setText(title);
        tv_notice.setText(notice);
    }
    public void setNoTitle(){
        tv_title.setVisibility(View.GONE);
    }
    public void setNoNoTice(){
        tv_notice.setVisibility(View.GONE);
    }
    public void setOneBtn(){
        line.setVisibility(View.GONE);
        btn_no.setVisibility(View.GONE);
        // Single-button mode relabels the remaining positive button with a fixed acknowledgement
        // text.
        btn_yes.setText("知道了");
    }
    public void show(){
        if(mContext != null) {
            // The context is cast to Activity, so show needs an Activity context; showing is
            // skipped once that activity is finishing.
            Activity activity = (Activity) mContext;
            if (!activity.isFinishing())
                mDialog.show();
        }
    }
    public void dismiss(){
        mDialog.dismiss();
    }
}
