/*
 * Binds QuHaoEntity rows that show a country name and phone code, with a check icon on the row
 * matching the current selection. The selection starts as "中国" with code "86" and changes when a
 * row is tapped. A tap also refreshes the list and, when setSelectListener has supplied both a
 * listener and a PhoneGuiShuDialogView, reports the tapped phone code and dismisses that dialog.
 */
package com.ralmetix.medicalimaging.newversion.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.adapter.base.BaseListViewAdapter;
import com.ralmetix.medicalimaging.adapter.base.BaseListViewHolder;
import com.ralmetix.medicalimaging.newversion.customview.PhoneGuiShuDialogView;
import com.ralmetix.medicalimaging.newversion.entity.QuHaoEntity;

public class QuHaoAdapter extends BaseListViewAdapter {
    private OnSelectListener mSelectListener;
    /**
     * Current selection, replaced on each tap; rows match it by country name only, so two entries
     * with the same name would both show the check icon.
     */
    private QuHaoEntity mSelectEntity = new QuHaoEntity();
    private PhoneGuiShuDialogView mPhoneGuiShuDialogView;

    public QuHaoAdapter(Context context, int itemLayoutId) {
        super(context, itemLayoutId);
        mSelectEntity.setCountryName("中国");
        mSelectEntity.setPhoneCode("86");
    }

    public QuHaoEntity getSelectEntity() {
        return mSelectEntity;
    }

    /**
     * Both values matter: onClick reports and dismisses only when neither is null, so a null
     * dialog here also keeps the listener from being called.
     */
    public void setSelectListener(OnSelectListener selectListener, PhoneGuiShuDialogView phoneGuiShuDialogView) {
        this.mSelectListener = selectListener;
        this.mPhoneGuiShuDialogView = phoneGuiShuDialogView;
    }

    @Override
    public void convert(BaseListViewHolder helper, Object item, int position) {
        if (checkObject(item)) {
            final QuHaoEntity quHaoEntity = (QuHaoEntity) item;
            String countryName = quHaoEntity.getCountryName();
            String phoneCode = quHaoEntity.getPhoneCode();
            setText((TextView) helper.getView(R.id.tv_text), countryName + "  " + phoneCode);

            // The check icon is made visible for the row whose country name equals the selection's
            // and hidden on every other row.
            ImageView iv_duigou = (ImageView) helper.getView(R.id.iv_duigou);
            if (mSelectEntity != null
                    && TextUtils.equals(mSelectEntity.getCountryName(), quHaoEntity.getCountryName())) {
                visible(iv_duigou);
            } else {
                gone(iv_duigou);
            }

            setOnClickListener(helper.getView(R.id.ll_root), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The selection is stored before notifyDataSetChanged so the redraw moves the
                    // check icon onto this row.
                    QuHaoAdapter.this.mSelectEntity = quHaoEntity;
                    notifyDataSetChanged();

                    if (mSelectListener != null) {
                        if (mPhoneGuiShuDialogView != null) {
                            // The listener gets the tapped phone code before the dialog is
                            // dismissed; with the default selection, tapping the "中国" row would
                            // report "86".
                            mSelectListener.onSelect(quHaoEntity.getPhoneCode());
                            mPhoneGuiShuDialogView.dismiss();
                        }
                    }
                }
            });
        }
    }

    public interface OnSelectListener {
        void onSelect(String str);
    }
}
