/*
 * Draws square case-name tabs, one per DiseaseDetailCase, each one sixth of the screen width less
 * 45dp. The tab whose name equals the public current_case_name gets the focused background and red
 * text, and the rest get the unfocused background and dark gray text. An entry named "add_case" is
 * hidden with GONE, and every other entry shows its name.
 */
package com.ralmetix.medicalimaging.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.bean.DiseaseDetailCase;
import com.ralmetix.medicalimaging.utils.ScreenUtils;

import java.util.List;

/**
 * 上方切换影像的适配器
 *
 */
public class B0_LesionCaseNameAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;
    private List<DiseaseDetailCase> diseaseDetailCases;
    /**
     * Compared with each case name on every bind; assign it and call notifyDataSetChanged to move
     * the highlight. TextUtils.equals treats two nulls as equal, so a null here highlights entries
     * whose name is null.
     */
    public String current_case_name;
    private int item_width;

    public B0_LesionCaseNameAdapter(Context context,
                                    List<DiseaseDetailCase> diseaseDetailCases, String current_case_name) {
        this.context = context;
        this.diseaseDetailCases = diseaseDetailCases;
        this.current_case_name = current_case_name;
        inflater = LayoutInflater.from(context);
        // Computed once; at 1080px wide and density 3, 45dp is 135px, so (1080 - 135) / 6 = 157
        // after integer division.
        item_width = getScreenWidth() / 6;
    }

    /**
     * 获取屏幕的宽度（减去45dp）
     *
     * @return 可用宽度
     */
    private int getScreenWidth() {
        // The cast drops any fraction left after subtracting the converted 45dp.
        return (int) (ScreenUtils.getScreenWidth(context) - ScreenUtils.Dp2Px(
                context, 45.0F));
    }

    /**
     * Returns the boxed position rather than the DiseaseDetailCase.
     */
    @Override
    public int getCount() {
        return diseaseDetailCases.size();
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
        Holder holder = null;
        if (convertView == null) {
            holder = new Holder();
            convertView = inflater.inflate(R.layout.b0_lesioncasename_item,
                    null);
            holder.btn_lesiono_case_name = (TextView) convertView
                    .findViewById(R.id.btn_lesiono_case_name);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // Cast to RelativeLayout.LayoutParams, so the tab's parent in the item layout must be a
        // RelativeLayout or this throws ClassCastException. Width and height both get item_width,
        // keeping the tab square.
        RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) holder.btn_lesiono_case_name
                .getLayoutParams();
        //宽高方式为，取屏幕宽度的1/6
        lParams.width = item_width;
        lParams.height = item_width;
        holder.btn_lesiono_case_name.setLayoutParams(lParams);

        DiseaseDetailCase diseaseDetailCase = diseaseDetailCases
                .get(position);
        // Selection styling runs before the add_case check, so an add_case entry first gets a
        // background here that the next branch then replaces.
        if (TextUtils.equals(current_case_name, diseaseDetailCase.getCase_name())) {//加载当前选中的影像
            holder.btn_lesiono_case_name
                    .setBackgroundResource(R.drawable.lesion_case_name_bcg_focused);
            holder.btn_lesiono_case_name.setTextColor(context.getResources().getColor(R.color.color_red));
        } else {//加载未选中的影像
            holder.btn_lesiono_case_name
                    .setBackgroundResource(R.drawable.lesion_case_name_bcg_unfocused);
            holder.btn_lesiono_case_name.setTextColor(context.getResources().getColor(R.color.GrayDark));
        }

        //根据是否add_case，显示样式
        if (TextUtils.equals("add_case", diseaseDetailCase.getCase_name())) {//添加病例
            // The add-photo background is set, but the view is then hidden and setText isn't
            // called, so a recycled tab keeps its old text while invisible.
            holder.btn_lesiono_case_name
                    .setBackgroundResource(R.drawable.medlight_imgpicker_add_photo_img);
            holder.btn_lesiono_case_name.setVisibility(View.GONE);
        } else {//非add_case情况
            // Recycled tabs may have been hidden by an add_case entry, so visibility is restored
            // before the name is set.
            holder.btn_lesiono_case_name.setVisibility(View.VISIBLE);
            holder.btn_lesiono_case_name.setText(diseaseDetailCase.getCase_name());
        }
        return convertView;
    }

    class Holder {
        private TextView btn_lesiono_case_name;
    }

}
