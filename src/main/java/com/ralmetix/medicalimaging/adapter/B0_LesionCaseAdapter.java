/*
 * Binds CaseMessage entries to grid cells that show a thumbnail, loaded by the Universal Image
 * Loader from the entry's thumb value, and the case name. The public flag works as in the sound
 * list: 1 hides the remove label and clears the rotate animation, 2 shows the label and starts the
 * animation. Pressing remove posts what 0 with the cell position in arg1 to the handler, and the
 * owner does the actual removal. The loader and its display options are built once in the
 * constructor and reused for every cell.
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
import com.ralmetix.medicalimaging.bean.CaseMessage;
import com.ralmetix.medicalimaging.utils.ImageLoaderUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 影像的适配器
 *
 */
public class B0_LesionCaseAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;
    private List<CaseMessage> caseMessages;
    private Handler handler;
    /**
     * Checked on every bind; assign 1 or 2 and call notifyDataSetChanged to switch mode, since
     * other values leave recycled cells as they were.
     */
    public int flag;
    private ImageLoader imageLoader = null;
    private DisplayImageOptions lsoptions;

    public B0_LesionCaseAdapter(Context context,
                                List<CaseMessage> caseMessages, int flag, Handler handler) {
        this.context = context;
        this.caseMessages = caseMessages;
        this.flag = flag;
        this.handler = handler;
        inflater = LayoutInflater.from(context);
        // Obtained once per adapter instead of per cell, so each getView reuses the same loader.
        imageLoader = ImageLoaderUtils.getImageLoader(context, 0, 0);
        // Passes R.drawable.icon for all three drawable arguments, so one image covers each of
        // those states.
        lsoptions = ImageLoaderUtils.getImageLoaderOptions(R.drawable.icon, R.drawable.icon, R.drawable.icon, 0);

    }

    @Override
    public int getCount() {
        return caseMessages.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position rather than the CaseMessage.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        // Cells keep their views in a Holder set as the tag, so recycled cells skip findViewById.
        if (convertView == null) {
            holder = new Holder();
            convertView = inflater.inflate(
                    R.layout.b0_lesion_case_grid_item, null);
            holder.iv_lesion_case_item = (ImageView) convertView
                    .findViewById(R.id.iv_lesion_case_item);
            holder.tv_lesion_case_item = (TextView) convertView
                    .findViewById(R.id.tv_lesion_case_item);
            holder.tv_item_remove = (TextView) convertView.findViewById(R.id.tv_item_remove);
            holder.rl_item = (RelativeLayout) convertView.findViewById(R.id.rl_item);
            holder.ll_item = (LinearLayout) convertView.findViewById(R.id.ll_item);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        CaseMessage caseMessage = caseMessages.get(position);
        // Called on every bind, recycled cells included, so the loader swaps out the image a cell
        // showed for an earlier position; no loading listener is passed.
        imageLoader.displayImage(caseMessage.getCase_thumb(), holder.iv_lesion_case_item, lsoptions, null);
        holder.tv_lesion_case_item.setText(caseMessage.getCase_name());
        // Mode 1 clears the animation and mode 2 restarts it, so a recycled cell doesn't keep
        // rotating after leaving edit mode.
        if (flag == 1) {//普通状态
            holder.tv_item_remove.setVisibility(View.GONE);
            holder.rl_item.clearAnimation();
        } else if (flag == 2) {//编辑状态
            holder.tv_item_remove.setVisibility(View.VISIBLE);
            Animation adim = AnimationUtils.loadAnimation(
                    context, R.anim.rotate);
            holder.rl_item.startAnimation(adim);
        }
        // Replaced on each bind so the position sent in arg1 matches the cell's current index
        // after recycling.
        holder.tv_item_remove.setOnClickListener(new View.OnClickListener() {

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
        private ImageView iv_lesion_case_item;
        private TextView tv_lesion_case_item;
        private TextView tv_item_remove;
        private RelativeLayout rl_item;
        private LinearLayout ll_item;
    }

}
