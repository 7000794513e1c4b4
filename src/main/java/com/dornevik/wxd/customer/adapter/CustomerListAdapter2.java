/*
 * Fills chat-list rows from a list of ChatConversation objects for an adapter-backed list view.
 * getView inflates multiple_chat_list_item only when no recycled row is given, keeps its child
 * views in a ViewHolder stored as the row's tag, then sets the divider lines, avatar, name, unread
 * badge, a one-line preview chosen by message type, and the last time. Avatars come from an image
 * URL through Picasso when one exists, otherwise from a short text taken from the name, otherwise
 * from a fixed empty-user drawable. The list is kept as given, and getItems returns that same
 * list.
 */
package com.dornevik.wxd.customer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dornevik.wxd.common.adapter.ChatConversation;
import com.dornevik.wxd.common.coreentity.CardItem;
import com.dornevik.wxd.common.utils.DensityUtils;
import com.dornevik.wxd.common.utils.StringUtils;
import com.dornevik.wxd.common.widget.TextAvatar;
import com.dornevik.wxd.customer.R;
import com.squareup.picasso.Picasso;

import java.util.List;

public class CustomerListAdapter2 extends BaseAdapter {

    private Context context;
    private List<ChatConversation> items;
    LayoutInflater inflater;
    private final Gson gson = new Gson();

    public CustomerListAdapter2(Context context, List<ChatConversation> items) {
        this.items = items;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is the row index, so it names a position rather than a conversation and changes
        // when the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row already carries its ViewHolder in the tag, so inflation and findViewById
        // happen only for new rows; every field below must be set on each call because a reused
        // row still shows the previous item's values.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.multiple_chat_list_item, parent, false);
            holder = new ViewHolder();
            holder.avatar = (TextAvatar) convertView.findViewById(R.id.multiple_chat_list_item_logo_img);
            holder.nameText = (TextView) convertView.findViewById(R.id.multiple_chat_list_item_name);
            holder.newMsgText = (TextView) convertView.findViewById(R.id.multiple_chat_list_item_new_msg);
            holder.newMsgTimeText = (TextView) convertView.findViewById(R.id.multiple_chat_list_item_new_msg_time);
            holder.msgFrame = convertView.findViewById(R.id.multiple_chat_list_item_msg_frame);
            holder.msgText = (TextView) convertView.findViewById(R.id.multiple_chat_list_item_msg_text);
            holder.separateLine = convertView.findViewById(R.id.multiple_chat_list_item_separate_line);
            holder.bottomLine = convertView.findViewById(R.id.multiple_chat_list_item_bottom_line);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ChatConversation entity = items.get(position);

        if (entity != null) {
            // Only the last row hides the separator and shows the bottom line; both branches set
            // both views so a recycled row never keeps the other state.
            if (position == getCount() - 1) {
                holder.separateLine.setVisibility(View.GONE);
                holder.bottomLine.setVisibility(View.VISIBLE);
            } else {
                holder.separateLine.setVisibility(View.VISIBLE);
                holder.bottomLine.setVisibility(View.GONE);
            }
            // Avatar choice: a non-empty avatar URL goes to Picasso; without one, a non-empty name
            // becomes a text avatar; with neither, the empty-user drawable is shown.
            if (StringUtils.isEmpty(entity.getAvatar())) {
                if (StringUtils.isEmpty(entity.getName())) {
                    holder.avatar.setAndShowUserEmpty(R.drawable.user_empty);
                } else {
                    loadAvatarByName(entity, holder, position);
                }
            } else {
                loadAvatarImage(entity, holder);
            }

            holder.nameText.setText(entity.getName());


            // The badge is hidden when the count string is empty or converts to zero or less.
            // Counts of one or two characters are shown as written and longer ones collapse, so
            // "7" and "99" appear as is while "120" shows "...".
            if (StringUtils.isEmpty(entity.getUnreadCount()) || StringUtils.toInt(entity.getUnreadCount()) <= 0) {
                holder.msgFrame.setVisibility(View.GONE);
            } else {
                holder.msgFrame.setVisibility(View.VISIBLE);
                if (entity.getUnreadCount().length() < 3) {
                    holder.msgText.setText(entity.getUnreadCount());
                } else {
                    holder.msgText.setText("...");
                }
            }


            // Raw content is shown only for text and link messages; each other listed type shows a
            // fixed string resource, and any unlisted or null type falls to the unknown-type
            // string.
            if ("text".equals(entity.getType()) || "link".equals(entity.getType())) {
                holder.newMsgText.setText(entity.getContent());
            } else if ("image".equals(entity.getType())) {
                holder.newMsgText.setText(parent.getContext().getString(R.string.socket_im_message_type_image));
            } else if ("card".equals(entity.getType())) {
                // Card content is JSON parsed into a CardItem; its title is shown when non-empty,
                // else the generic card label.
                CardItem cardItem = gson.fromJson(entity.getContent(), CardItem.class);
                String title = cardItem.title;
                if (!StringUtils.isEmpty(title)) {
                    holder.newMsgText.setText(title);
                } else {
                    holder.newMsgText.setText(R.string.socket_im_message_type_card);
                }
            } else if ("scan".equals(entity.getType())) {
                holder.newMsgText.setText(R.string.socket_im_message_type_scan);
            } else if ("music".equals(entity.getType())) {
                holder.newMsgText.setText(R.string.socket_im_message_type_music);
            } else if ("location".equals(entity.getType())) {
                holder.newMsgText.setText(R.string.socket_im_message_type_location);
            } else if ("video".equals(entity.getType())) {
                holder.newMsgText.setText(R.string.socket_im_message_type_video);
            } else {
                holder.newMsgText.setText(R.string.socket_im_message_type_unknown);
            }

            holder.newMsgTimeText.setText(entity.getLastTime());

        }
        return convertView;
    }

    /**
     * Builds a text avatar from at most the first two characters of the name, so "Conversation"
     * gives "Co" and "AB" stays "AB". The TextAvatar is given the row position and URL, and if it
     * then reports an avatar, the image path is taken instead of the text.
     */
    private void loadAvatarByName(ChatConversation entity, ViewHolder holder, int position) {
        String name = entity.getName();
        String character;
        if (name.length() > 2) {
            character = name.substring(0, 2);
        } else {
            character = name;
        }
        holder.avatar.setAvatar(position, entity.getAvatar(), character, null);

        if (!holder.avatar.hasAvatar()) {
            // 没有用户头像
            holder.avatar.showAvatarText();
        } else {
            // 有用户头像
            loadAvatarImage(entity, holder);
        }
    }

    private void loadAvatarImage(ChatConversation entity, final ViewHolder holder) {
        // 45 dp is converted to pixels as the square resize target; the URL gets the fixed
        // "!200x200.jpg" suffix, the image is center-cropped into that square, and goods_empty
        // shows until loading ends.
        int avatarSize = DensityUtils.dip2px(context, 45.0F);
        holder.avatar.showAvatarImage();
        Picasso.get().load(entity.getAvatar() + "!200x200.jpg").resize(avatarSize, avatarSize).placeholder(R.drawable.goods_empty).centerCrop().into(holder.avatar.getAvatarView());
    }

    public List<ChatConversation> getItems() {
        return items;
    }

    static class ViewHolder {
        TextAvatar avatar;
        TextView nameText;
        TextView newMsgText;
        TextView newMsgTimeText;
        View msgFrame;
        TextView msgText;
        View separateLine;
        View bottomLine;
    }
}
