/*
 * Renders GroupCardMessage items in a Rong IM chat list as a bubble showing the group name and
 * circular group icon. newView inflates the row and caches its child views in a ViewHolder stored
 * as the view's tag. bindView relies on that tag, picks the bubble side from the message direction
 * and fills the views from the message's group fields. getContentSummary supplies the message's
 * content string as the short text for the item.
 */
package com.ralmetix.medicalimaging.bean.chat;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralmetix.medicalimaging.R;
import com.ralmetix.medicalimaging.utils.AppUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;

@ProviderTag(messageContent = GroupCardMessage.class)
public class GroupCardMessageItemProvider extends IContainerItemProvider.MessageProvider<GroupCardMessage> {
    /**
     * Caches the child views so bindView can skip findViewById on each bind; bindView only works
     * on views created by newView.
     */
    class ViewHolder {
        TextView tvName;
        ImageView iv_image;
        LinearLayout ll_custom_message;

    }

    @Override
    public View newView(Context context, ViewGroup group) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated without a parent, so layout parameters of the root come from the hosting list
        // rather than from the container.
        View view = inflater.inflate(R.layout.chat_item_group_card, null);
        ViewHolder holder = new ViewHolder();
        holder.iv_image = (ImageView) view.findViewById(R.id.iv_image);
        holder.tvName = (TextView) view.findViewById(R.id.tv_name);
        holder.ll_custom_message = (LinearLayout) view.findViewById(R.id.ll_custom_message);
        view.setTag(holder);
        return view;
    }

    /**
     * Tapping or long-pressing the card does nothing; both handlers are empty.
     */
    @Override
    public void onItemClick(View view, int i, GroupCardMessage groupCardMessage, UIMessage uiMessage) {

    }

    @Override
    public void onItemLongClick(View view, int i, GroupCardMessage groupCardMessage, UIMessage uiMessage) {

    }

    @Override
    public void bindView(View v, int position, GroupCardMessage customizeMessage, UIMessage data) {
        ViewHolder holder = (ViewHolder) v.getTag();
        // Messages this user sent get the right-hand bubble; every other direction gets the
        // left-hand one.
        if (data.getMessageDirection() == Message.MessageDirection.SEND) {
            holder.ll_custom_message.setBackgroundResource(R.drawable.rc_ic_bubble_right);
        } else {
            holder.ll_custom_message.setBackgroundResource(R.drawable.rc_ic_bubble_left);
        }
        // Group name and icon come from fields that only the Parcel constructor fills from extra.
        holder.tvName.setText(customizeMessage.getGroupCardGName());
        ImageLoader.getInstance().displayImage(customizeMessage.getGroupCardGIcon(), holder.iv_image, AppUtils.avatorCircleOptions);
    }

    @Override
    public Spannable getContentSummary(GroupCardMessage data) {
        // Returns the content string, which obtain sets to a fixed group-card label.
        return new SpannableString(data.getContent());
    }
}
