/*
 * Feeds a list with one row per CaseSound, showing a fixed icon and the sound text. The public
 * flag switches every row between a normal mode (1), where the remove label is hidden and any
 * animation is cleared, and an edit mode (2), where the remove label shows and the row plays the
 * rotate animation. Tapping remove leaves the list as it is and sends message what 0, with the row
 * position in arg1, to the supplied handler, so the owner has to drop the item and refresh the
 * adapter.
 */
package com.ralmetix.medicalimaging.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.bean.CaseSound;

import java.util.List;

/**
 * 影像描述的适配器
 *
 */
public class B0_CaseSoundAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;
    private List<CaseSound> caseSounds;
    private Handler handler;
    /**
     * Read on every getView, so callers change mode by assigning it and then calling
     * notifyDataSetChanged; any value other than 1 or 2 leaves a recycled row with its earlier
     * remove-label visibility and animation.
     */
    public int flag;

    public B0_CaseSoundAdapter(Context context, List<CaseSound> caseSounds,
                               int flag, Handler handler) {
        this.context = context;
        this.caseSounds = caseSounds;
        this.flag = flag;
        this.handler = handler;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return caseSounds.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position, not the CaseSound; callers who need the entry must index
        // their own list.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        // A freshly inflated row stores its looked-up views in a Holder set as its tag, so a
        // recycled row skips findViewById.
        if (convertView == null) {
            holder = new Holder();
            convertView = inflater.inflate(
                    R.layout.b0_lesion_case_sound_item, null);
            holder.iv_lesion_case_sound_item = (ImageView) convertView
                    .findViewById(R.id.iv_lesion_case_sound_item);
            holder.tv_lesion_case_sound_item = (TextView) convertView
                    .findViewById(R.id.tv_lesion_case_sound_item);
            holder.ll_sound_item = (LinearLayout) convertView
                    .findViewById(R.id.ll_sound_item);
            holder.tv_sound_item_remove = (TextView) convertView.findViewById(R.id.tv_sound_item_remove);
            holder.rl_sound_item = (RelativeLayout) convertView.findViewById(R.id.rl_sound_item);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        CaseSound caseSound = caseSounds.get(position);
        holder.iv_lesion_case_sound_item.setImageResource(R.drawable.icon);
        holder.tv_lesion_case_sound_item.setText(caseSound.getCase_sound());
        if (flag == 1) {//普通状态
            holder.tv_sound_item_remove.setVisibility(View.GONE);
            holder.rl_sound_item.clearAnimation();
        } else if (flag == 2) {//编辑状态
            holder.tv_sound_item_remove.setVisibility(View.VISIBLE);
            Animation adim = AnimationUtils.loadAnimation(
                    context, R.anim.rotate);
            holder.rl_sound_item.startAnimation(adim);
        }
        // The listener is replaced on each bind so the captured position follows the row after
        // recycling; tapping remove on the third row sends arg1 = 2.
        holder.tv_sound_item_remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Message message = handler
                        .obtainMessage();
                message.what = 0;
                message.arg1 = position;
                handler.sendMessage(message);
            }
        });
        return convertView;
    }

    class Holder {
        private ImageView iv_lesion_case_sound_item;
        private TextView tv_lesion_case_sound_item;
        private LinearLayout ll_sound_item;
        private TextView tv_sound_item_remove;
        private RelativeLayout rl_sound_item;
    }

}
