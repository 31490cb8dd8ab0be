/*
 * Renders InviteAddToGroupMessage items in a Rong IM chat list as a bubble with the group name,
 * the group's circular icon and a line naming the inviter. newView inflates the row and keeps its
 * child views in a ViewHolder set as the view's tag. bindView reads that holder, chooses the
 * bubble side from the message direction and fills the views from the message's typed fields.
 * getContentSummary returns the message's content as the item's summary text.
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

@ProviderTag(messageContent = InviteAddToGroupMessage.class)
public class InviteAddToGroupMessageItemProvider extends IContainerItemProvider.MessageProvider<InviteAddToGroupMessage> {
    /**
     * Holds the four child views found once in newView; bindView casts the view's tag to this
     * type, so it only accepts views made by newView.
     */
    class ViewHolder {
        TextView tvName;
        TextView tv_invite_text;
        ImageView iv_image;
        LinearLayout ll_custom_message;

    }

    @Override
    public View newView(Context context, ViewGroup group) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with a null parent, so the root's layout parameters are left to the list that
        // hosts it.
        View view = inflater.inflate(R.layout.chat_item_invite_add_to_group, null);
        ViewHolder holder = new ViewHolder();
        holder.iv_image = (ImageView) view.findViewById(R.id.iv_image);
        holder.tvName = (TextView) view.findViewById(R.id.tv_name);
        holder.tv_invite_text = (TextView) view.findViewById(R.id.tv_invite_text);
        holder.ll_custom_message = (LinearLayout) view.findViewById(R.id.ll_custom_message);
        view.setTag(holder);
        return view;
    }

    /**
     * Taps and long presses on the invitation are ignored; both handlers are empty.
     */
    @Override
    public void onItemClick(View view, int i, InviteAddToGroupMessage groupCardMessage, UIMessage uiMessage) {

    }

    @Override
    public void onItemLongClick(View view, int i, InviteAddToGroupMessage groupCardMessage, UIMessage uiMessage) {

    }

    @Override
    public void bindView(View v, int position, InviteAddToGroupMessage customizeMessage, UIMessage data) {
        ViewHolder holder = (ViewHolder) v.getTag();
        // Sent messages use the right-hand bubble; any other direction uses the left-hand one.
        if (data.getMessageDirection() == Message.MessageDirection.SEND) {
            holder.ll_custom_message.setBackgroundResource(R.drawable.rc_ic_bubble_right);
        } else {
            holder.ll_custom_message.setBackgroundResource(R.drawable.rc_ic_bubble_left);
        }
        holder.tvName.setText(customizeMessage.getGroupCardGName());
        // Joins the inviter's name with a fixed invitation phrase; for example, an inviter named
        // Ann yields "Ann" followed by that phrase.
        holder.tv_invite_text.setText(customizeMessage.getFromPeople() + "邀请你加入群聊");
        ImageLoader.getInstance().displayImage(customizeMessage.getGroupCardGIcon(), holder.iv_image, AppUtils.avatorCircleOptions);
    }

    @Override
    public Spannable getContentSummary(InviteAddToGroupMessage data) {
        // The summary is the content string, which obtain sets to a fixed invitation label.
        return new SpannableString(data.getContent());
    }
}
