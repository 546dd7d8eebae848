/*
 * Fills the conversation list: each ChatMessageModel gives a row with avatar, nickname, last
 * message text, and either an unread badge or the last-message time. The last message text comes
 * from EaseMobHelper by IM username rather than from the model. Rows are reused through a holder
 * stored as the view's tag. setDataList replaces the list without refreshing the view.
 */
package com.sydenex.dingding.app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sydenex.dingding.R;
import com.sydenex.dingding.app.helper.easemob.EaseMobHelper;
import com.sydenex.dingding.app.models.ChatMessageModel;
import com.sydenex.dingding.gallery.views.CircleImageView;
import com.sydenex.dingding.utils.TimeUtils;
import com.ywqc.show.sdk.StickerTextView;

import java.util.List;

public class MessagesAdapter extends BaseAdapter {

    private Context mContext;

    private List<ChatMessageModel> mList;

    public void setDataList(List<ChatMessageModel> list) {
        this.mList = list;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    /**
     * Starts with no list, so getCount reports zero until setDataList is called.
     */
    public MessagesAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public Object getItem(int position) {
        return mList == null ? null : mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ChatMessageModel chatMessageModel=mList.get(position);

        ViewHolder viewHolder = null;

        if (convertView == null) {

            viewHolder = new ViewHolder();

            // Inflating against the parent without attaching it keeps the layout parameters from
            // the row XML.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.view_item_message, parent, false);

            viewHolder.headImageView = (CircleImageView) convertView.findViewById(R.id.message_user_head_image_iv);

            viewHolder.nameTextView = (TextView) convertView.findViewById(R.id.message_name_tv);

            viewHolder.messageContentTextView = (StickerTextView) convertView.findViewById(R.id.message_content_tv);

            viewHolder.messageTimeTextView = (TextView) convertView.findViewById(R.id.message_time_tv);

            viewHolder.messageUnreadCountTextView = (TextView) convertView.findViewById(R.id.message_unread_count_tv);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.headImageView.loadImageFromURL(chatMessageModel.getHeadImageUrl(),R.drawable.default_pet_icon);

        viewHolder.nameTextView.setText(chatMessageModel.getNickname());

        // The text is looked up each time a row is bound, so it reflects whatever the helper holds
        // when the list redraws.
        viewHolder.messageContentTextView.setText(EaseMobHelper.getInstance().getLastMessage(chatMessageModel.getIMUsername()));

        int unreadCount=chatMessageModel.getUnReadMessageCount();

        // The unread count and the time share one slot. With unread messages the time is hidden
        // and the badge shown; otherwise the badge is hidden and the time shown. Both branches set
        // both visibilities because a recycled row keeps the previous row's state.
        if(unreadCount>0)
        {
            viewHolder.messageTimeTextView.setVisibility(View.GONE);
            // Counts above 99 collapse to "...", so 120 shows "..." while 99 shows "99".
            if(unreadCount>99) {
                viewHolder.messageUnreadCountTextView.setText("...");
            }else {
                viewHolder.messageUnreadCountTextView.setText(String.valueOf(unreadCount));
            }
            viewHolder.messageUnreadCountTextView.setVisibility(View.VISIBLE);
        }else {
            viewHolder.messageUnreadCountTextView.setVisibility(View.GONE);
            viewHolder.messageTimeTextView.setVisibility(View.VISIBLE);
            // TimeUtils converts the last message time into display text.
            viewHolder.messageTimeTextView.setText(TimeUtils.getShowTime(chatMessageModel.getLastMessageTime()));
        }

        return convertView;
    }

    private class ViewHolder {
        public CircleImageView headImageView;
        public TextView nameTextView;
        public StickerTextView messageContentTextView;
        public TextView messageTimeTextView;

        public TextView messageUnreadCountTextView;
    }

}
