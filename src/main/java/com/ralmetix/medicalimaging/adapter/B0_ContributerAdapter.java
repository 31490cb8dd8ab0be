/*
 * Lists each DiseaseDetailCase as one text row made of its case name, a space and its author; name
 * "X" with author "Y" shows "X Y".
 */
package com.ralmetix.medicalimaging.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.bean.DiseaseDetailCase;

import java.util.List;

/**
 * 贡献者的适配器
 *
 */
public class B0_ContributerAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;
    private List<DiseaseDetailCase> diseaseDetailCases;

    public B0_ContributerAdapter(Context context,
                                 List<DiseaseDetailCase> diseaseDetailCases) {
        this.context = context;
        this.diseaseDetailCases = diseaseDetailCases;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return diseaseDetailCases.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position, not the DiseaseDetailCase.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        // Rows keep their TextView in a Holder stored as the tag, so a recycled row skips the
        // lookup.
        if (convertView == null) {
            holder = new Holder();
            convertView = inflater.inflate(
                    R.layout.b0_contributers_item, null);
            holder.tv_contributer_item = (TextView) convertView
                    .findViewById(R.id.tv_contributer_item);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        DiseaseDetailCase diseaseDetailCase = diseaseDetailCases
                .get(position);
        // An entry named "add_case" gets no setText call, so its row keeps whatever text the
        // inflated or recycled view already held.
        if(!TextUtils.equals(diseaseDetailCase.getCase_name(), "add_case")){
            holder.tv_contributer_item
                    .setText(diseaseDetailCase.getCase_name()
                            + " " + diseaseDetailCase.getCase_author());
        }
        return convertView;
    }

    class Holder {
        private TextView tv_contributer_item;
    }

}
