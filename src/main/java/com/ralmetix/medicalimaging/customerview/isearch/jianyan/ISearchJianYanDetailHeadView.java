/*
 * A composite header view that inflates its own layout as children, looks up the child views once
 * and then fills them from two response modules through setData. The three constructors chain to
 * the last one, which must inflate before initView runs. Otherwise the child views would not exist
 * yet for the lookups.
 */
package com.ralmetix.medicalimaging.customerview.isearch.jianyan;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.bean.isearch.IsearchGetCheckoutInfoResponseVo;
import com.ralmetix.medicalimaging.utils.DataTransfer;

public class ISearchJianYanDetailHeadView extends LinearLayout {

    private final Context mContext;
    private TextView tvName;
    private TextView tvFullName;
    private TextView tvNameCh;
    private ImageView ivTub;
    private TextView tvLabTitle;
    private TextView tvLabValuesMol;
    private TextView tvLabValuesMg;
    private TextView tv_critical_value_1;
    private TextView tv_critical_value_2;

    public ISearchJianYanDetailHeadView(Context context) {
        // Delegates with no attributes. That in turn passes 0 as defStyleAttr, so only the
        // layout's own styling applies.
        this(context, null);
    }

    public ISearchJianYanDetailHeadView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ISearchJianYanDetailHeadView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        // Passing this as the root attaches the inflated views directly under this LinearLayout.
        // That is why findViewById in initView can find them.
        inflate(mContext, R.layout.view_isearch_jianyan_detail_head, this);
        initView();
    }

    /**
     * Caches every child once so setData does not repeat the lookups. Any id missing from the
     * layout leaves its field null.
     */
    private void initView() {
        tvName = (TextView) findViewById(R.id.tv_name);
        tvFullName = (TextView) findViewById(R.id.tv_full_name);
        tvNameCh = (TextView) findViewById(R.id.tv_name_ch);
        ivTub = (ImageView) findViewById(R.id.iv_tub);
        tvLabTitle = (TextView) findViewById(R.id.tv_lab_title);
        tvLabValuesMol = (TextView) findViewById(R.id.tv_lab_values_mol);
        tvLabValuesMg = (TextView) findViewById(R.id.tv_lab_values_mg);
        tv_critical_value_1 = (TextView) findViewById(R.id.tv_critical_value_1);
        tv_critical_value_2 = (TextView) findViewById(R.id.tv_critical_value_2);
    }

    public void setData(IsearchGetCheckoutInfoResponseVo.ResponseBean.InfoBean.FirstModuleBean firstModule, IsearchGetCheckoutInfoResponseVo.ResponseBean.InfoBean.SecondModuleBean secondModule) {
        // Each module is applied independently. A null module leaves its views showing whatever
        // they held before.
        if (firstModule != null) {
            // Concatenating with "" turns every getter result into text, so a null value is
            // displayed as the four letters null.
            tvName.setText(firstModule.getName() + "");
            tvFullName.setText(firstModule.getFull_name() + "");
            tvNameCh.setText(firstModule.getName_ch() + "");
            // The image is fetched from the tub URL by DataTransfer, with R.drawable.icon passed
            // along as its default drawable.
            DataTransfer.getDataTransferInstance(mContext).requestImage(ivTub, firstModule.getTub_url(), R.drawable.icon);
        }
        if (secondModule != null) {
            tvLabTitle.setText(secondModule.getTitle() + "");
            IsearchGetCheckoutInfoResponseVo.ResponseBean.InfoBean.SecondModuleBean.InfoListBean infoList = secondModule.getInfoList();
            // With a null infoList the title is still set, but the four value views keep their
            // earlier text.
            if (infoList != null) {
                tvLabValuesMol.setText(infoList.getLab_values_mmol() + "");
                tvLabValuesMg.setText(infoList.getLab_values_mg() + "");
                tv_critical_value_1.setText(infoList.getCritical_value_1() + "");
                tv_critical_value_2.setText(infoList.getCritical_value_2() + "");
            }
        }
    }
}
