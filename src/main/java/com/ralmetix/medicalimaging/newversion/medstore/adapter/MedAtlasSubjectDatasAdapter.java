/*
 * Keeps MSScribedAdapter's sections and view types but changes the item rows. They get a different
 * layout, the model's name as text, and a click listener that opens MedAtlasSubjecDetailActivity
 * with the name and both html fields.
 */
package com.ralmetix.medicalimaging.newversion.medstore.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.newversion.medstore.activity.MedAtlasSubjecDetailActivity;
import com.ralmetix.medicalimaging.newversion.medstore.models.MedStoreItemModel;

/**
 * 图谱的主题/参考文献分组列表：组头（group_type 1）显示分组名，其余行显示名称，点击打开其内容。
 */
public class MedAtlasSubjectDatasAdapter extends MSScribedAdapter {

    public MedAtlasSubjectDatasAdapter(Context context) {
        super(context);
    }

    @Override
    int itemLayout() {
        return R.layout.med_atlas_subjec_item;
    }

    @Override
    void bindItem(View row, final MedStoreItemModel subject) {
        // Item rows are subjects/references, each shown by its name; a tap opens the subject's
        // text (the screens set no item listener).
        ((TextView) row.findViewById(R.id.tv_title)).setText(subject.getName());
        // The listener is set on every bind, so a recycled row's listener always refers to the
        // model now shown.
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The inflater's context serves as the launch context, so no extra field is
                // needed.
                Context context = mInflater.getContext();
                context.startActivity(MedAtlasSubjecDetailActivity.newIntent(context, subject.getName(),
                        subject.getHtml_ch(), subject.getHtml_en()));
            }
        });
    }
}
