/*
 * Shows a chat thread as list rows and picks the row side from each message's isRead flag. Unread
 * messages use the left layout, with the sender's avatar shown as an image or as text. Read
 * messages use the right layout, with the shop's avatar and send-status indicators. getView
 * recycles a row only when its MessageSide tag matches that side, resets the holder, then applies
 * side-specific setup. bindContent then shows one content view chosen by messageType. setMessages
 * must be called before the list asks for a count, because getCount reads the list directly.
 */
package com.dornevik.wxd.customer.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dornevik.wxd.common.coreentity.CardItem;
import com.dornevik.wxd.common.coreentity.ChatInfoItem;
import com.dornevik.wxd.common.session.ShopSession;
import com.dornevik.wxd.common.utils.ClipboardHelper;
import com.dornevik.wxd.common.utils.DateUtils;
import com.dornevik.wxd.common.utils.DensityUtils;
import com.dornevik.wxd.common.utils.DialogUtils;
import com.dornevik.wxd.common.utils.RegexUtil;
import com.dornevik.wxd.common.utils.StringUtils;
import com.dornevik.wxd.business.chat.widget.CardMessageLayout;
import com.dornevik.wxd.common.widget.TextAvatar;
import com.dornevik.wxd.customer.R;
import com.dornevik.wxd.web.api.WebRouter;
import com.squareup.picasso.Picasso;
import com.youzan.app.core.module.ModuleManager;
import com.youzan.app.core.module.ServiceCallback;

import java.util.List;

public class ChatDetailAdapter extends BaseAdapter {
    /**
     * Created once in the constructor from the given context and used to inflate both row layouts.
     */
    LayoutInflater inflater;
    /**
     * Held by reference and indexed directly by getView, so positions map one-to-one onto this
     * list.
     */
    private List<ChatInfoItem> messages;

    /**
     * Forwarded as the style argument to TextAvatar.setAvatar when a left row shows text initials.
     */
    private int avatarStyle;

    private Context context;
    /**
     * Used as keys for View.setTag(int, Object) to store the holder on a row, separate from the
     * plain tag that holds the MessageSide.
     */
    private static final int leftRootId = R.id.chat_detail_item_left_root;
    private static final int rightRootId = R.id.chat_detail_item_right_root;

    /**
     * Called from the retry button of a right-side message whose unreadCount is -2.
     */
    private OnResendListener resendListener;
    /**
     * Parses the JSON content of "card" messages into CardItem in bindContent.
     */
    private final Gson gson = new Gson();

    public ChatDetailAdapter(Context context, int avatarStyle) {
        this.avatarStyle = avatarStyle;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the list reference without calling notifyDataSetChanged, so the caller must trigger
     * the redraw.
     */
    public void setMessages(List<ChatInfoItem> messages) {
        this.messages = messages;
    }

    public void setResendListener(OnResendListener resendListener) {
        this.resendListener = resendListener;
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for positions past the end or when no list is set, rather than throwing.
        return messages != null && messages.size() > position ? messages.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the id, so ids shift whenever messages are inserted or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup group) {
        ViewHolder holder = null;
        final ChatInfoItem item = messages.get(position);

        // isRead selects the side: false inflates or reuses a left row, true a right row.
        if (!item.isRead) { //receiver
            // A recycled row is reused only if it was built as a left row, because a right holder
            // has no avatar or imageView.
            if (convertView != null && MessageSide.LEFT == convertView.getTag()) {
                holder = (ViewHolder) convertView.getTag(leftRootId);
                // Clears the text and card content left over from the message previously bound to
                // this row.
                resetViewHolder(holder);
            } else {
                convertView = inflater.inflate(R.layout.fragment_chat_detail_item_left, group, false);
                holder = new ViewHolder();
                holder.dateText = (TextView) convertView.findViewById(R.id.chat_detail_date_text);
                holder.avatar = (TextAvatar) convertView.findViewById(R.id.chat_detail_left_text_avatar);
                holder.contentText = (TextView) convertView.findViewById(R.id.chat_detail_content_left_text);
                holder.cardLayout = (CardMessageLayout) convertView.findViewById(R.id.chat_detail_card_layout);
                // Only left rows give the card layout a context.
                holder.cardLayout.setContext(context);
                holder.imageView = (ImageView) convertView.findViewById(R.id.chat_detail_left_image);
                // The plain tag marks the side for the reuse check, and the keyed tag carries the
                // holder.
                convertView.setTag(MessageSide.LEFT);
                convertView.setTag(leftRootId, holder);
            }
            // Falls back in order: no avatar URL and no nickname gives the empty-user drawable, a
            // nickname alone gives text initials, and a URL loads the image.
            if (StringUtils.isEmpty(item.senderAvatar)) {
                if (StringUtils.isEmpty(item.senderNickname)) {
                    holder.avatar.setAndShowUserEmpty(R.drawable.user_empty);
                } else {
                    loadAvatarWithInitial(item, holder, avatarStyle);
                }
            } else {
                loadAvatarImage(item, holder);
            }
        } else { //send
            // The same reuse rule as the left branch, matched against RIGHT.
            if (convertView != null && MessageSide.RIGHT == convertView.getTag()) {
                holder = (ViewHolder) convertView.getTag(rightRootId);
                resetViewHolder(holder);
            } else {
                convertView = inflater.inflate(R.layout.fragment_chat_detail_item_right, group, false);

                holder = new ViewHolder();
                holder.dateText = (TextView) convertView.findViewById(R.id.chat_detail_date_text);
                holder.rightAvatar = (ImageView) convertView.findViewById(R.id.chat_detail_right_avatar_img);
                holder.contentText = (TextView) convertView.findViewById(R.id.chat_detail_content_right_text);
                holder.cardLayout = (CardMessageLayout) convertView.findViewById(R.id.chat_detail_card_layout);
                holder.progressBar = (ProgressBar) convertView.findViewById(R.id.chat_detail_content_right_progressbar);
                holder.sighButton = (Button) convertView.findViewById(R.id.chat_detail_content_right_sigh);
                convertView.setTag(MessageSide.RIGHT);
                convertView.setTag(rightRootId, holder);
            }
            // Anchors the progress bar and retry button to the left of the text or card view,
            // according to type. The next statement always loads the shop's own avatar from
            // ShopSession, with "!200x200.jpg" appended, into the right avatar.
            applyLayoutRuleByType(item.messageType, holder.progressBar, holder.sighButton);
            //布局设置
            Picasso.get().load(ShopSession.getInstance().getAvatarUrl() + "!200x200.jpg").into(holder.rightAvatar);

            // For sent messages unreadCount doubles as a send state; every value other than -1 and
            // -2 hides both indicators.
            switch (item.unreadCount) {
                case -1: //处于发送中的消息
                    holder.progressBar.setVisibility(View.VISIBLE);
                    holder.sighButton.setVisibility(View.GONE);
                    break;
                case -2: //发送消息失败
                    holder.progressBar.setVisibility(View.GONE);
                    holder.sighButton.setVisibility(View.VISIBLE);
                    // The listener captures this binding's position and item and is replaced when
                    // the row is bound again as a failed message.
                    holder.sighButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            resendListener.onResend(position, item.messageType);
                        }
                    });
                    break;
                case 1:
                default:
                    holder.progressBar.setVisibility(View.GONE);
                    holder.sighButton.setVisibility(View.GONE);
                    break;
            }
        }
        // The date header appears only on messages flagged showTime and is formatted from
        // createTime.
        if (item.showTime) {
            holder.dateText.setText(DateUtils.formatChatTime(item.createTime));
            holder.dateText.setVisibility(View.VISIBLE);
        } else {
            holder.dateText.setVisibility(View.GONE);
        }
        // Runs after side setup because it relies on the holder fields that side filled in.
        bindContent(holder, item, group);
        return convertView;
    }

    private void bindContent(final ViewHolder holder, final ChatInfoItem item, final ViewGroup group) {
        String _messageType = item.messageType;

        // Hides the text and image views first so that only the branch chosen below makes one
        // visible; the card view is hidden by resetViewHolder on reuse.
        holder.contentText.setVisibility(View.GONE);
        // imageView is null on right-side rows, which never inflate it, so an image message shown
        // on the right falls through to the fixed label below.
        if (holder.imageView != null) {
            holder.imageView.setVisibility(View.GONE);
        }

        // Text and link share one rendering: RegexUtil.highlightLinks colours links white for sent
        // messages and global_blue for received ones.
        if ("text".equals(_messageType) || "link".equals(_messageType)) {
            holder.contentText.setVisibility(View.VISIBLE);
            if (item.isRead) {
                holder.contentText.setText(RegexUtil.highlightLinks(item.content,
                                group.getContext().getResources().getColor(android.R.color.white)),
                        TextView.BufferType.SPANNABLE);
            } else {
                holder.contentText.setText(RegexUtil.highlightLinks(
                        item.content,
                        group.getContext().getResources()
                                .getColor(R.color.global_blue)
                ), TextView.BufferType.SPANNABLE);
            }
            // Makes the highlighted link spans respond to taps.
            holder.contentText.setMovementMethod(LinkMovementMethod.getInstance());
            holder.contentText.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Drops the link handling before the copy dialog opens; it is only set again
                    // when the row is next bound as text.
                    holder.contentText.setMovementMethod(null);
                    showCopyDialog(group.getContext(), holder);
                    // Returning true consumes the long press, so no click is delivered after it.
                    return true;
                }
            });
        } else if ("image".equals(_messageType) && holder.imageView != null) {
            holder.imageView.setVisibility(View.VISIBLE);
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap fetches the web service by name asynchronously and opens the message
                    // content, which holds the image URL.
                    ModuleManager.getInstance().getServiceAsync("com.dornevik.wxd.web.api.WebService",
                            new ServiceCallback<WebRouter>() {
                                @Override
                                protected void onServiceFetched(WebRouter service) {
                                    service.launchUrl(group.getContext(), item.content);
                                }
                            });
                }
            });
            // Loads the image as a 130dp square with centre crop and shows image_empty if loading
            // fails.
            int imgSize = DensityUtils.dp2px(group.getContext(), 130);
            Picasso.get().load(item.content).error(R.drawable.image_empty)
                    .resize(imgSize, imgSize).centerCrop().into(holder.imageView);
        } else if ("card".equals(_messageType)) {
            holder.cardLayout.setVisibility(View.VISIBLE);
            // Card content is JSON for CardItem, and isSourceApp is set to mirror isRead.
            CardItem cardItem = gson.fromJson(item.content, CardItem.class);
            if (item.isRead) {
                cardItem.isSourceApp = true;
            } else {
                cardItem.isSourceApp = false;
            }
            holder.cardLayout.setCardMessageItem(cardItem);
        } else {
            // Every other type, and an image message on a right row (which has no imageView),
            // shows a fixed label from string resources. Unrecognised types get the unknown label.
            holder.contentText.setVisibility(View.VISIBLE);
            String message;
            if ("video".equals(_messageType)) {
                message = getStringRes(group, R.string.socket_im_message_type_video);
            } else if ("location".equals(_messageType)) {
                message = getStringRes(group, R.string.socket_im_message_type_location);
            } else if ("music".equals(_messageType)) {
                message = getStringRes(group, R.string.socket_im_message_type_music);
            } else if ("scan".equals(_messageType)) {
                message = getStringRes(group, R.string.socket_im_message_type_scan);
            } else {
                message = getStringRes(group, R.string.socket_im_message_type_unknown);
            }
            holder.contentText.setText(message);

        }
    }

    /**
     * Resolves through the parent group's resources.
     */
    private String getStringRes(ViewGroup group, int resId) {
        return group.getResources().getString(resId);
    }

    /**
     * Clears only text and card content; the visibility of every other view is set again during
     * binding.
     */
    private void resetViewHolder(ViewHolder holder) {
        holder.dateText.setText(null);
        holder.contentText.setText(null);
        if (holder.cardLayout != null) {
            holder.cardLayout.setVisibility(View.GONE);
            holder.cardLayout.clear();
        }
    }

    /**
     * Stored as the row's plain tag and compared with ==, which works because enum constants are
     * single instances.
     */
    private enum MessageSide {LEFT, RIGHT}

    /**
     * Lists the entries of copy_array; choosing index 0 copies the content text currently shown,
     * and any other choice does nothing.
     */
    private void showCopyDialog(final Context context, final ViewHolder holder) {
        DialogUtils.createDialogBuilder(context).setItems(context.getResources().getStringArray(R.array.copy_array), new DialogInterface
                .OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        ClipboardHelper.copyText(context, holder.contentText.getText().toString());
                        break;
                    default:
                        //do nothing
                        break;
                }
            }
        }).show();
    }

    /**
     * Left rows fill avatar and imageView, right rows fill rightAvatar, progressBar and
     * sighButton, and both fill the date, content and card views. Fields a side does not fill stay
     * null.
     */
    static class ViewHolder {
        TextView dateText;
        TextView contentText;
        //left
        TextAvatar avatar;
        //right
        ImageView rightAvatar;
        ProgressBar progressBar;
        Button sighButton;
        CardMessageLayout cardLayout;
        ImageView imageView;
    }

    /**
     * 图片文字
     */
    private void loadAvatarWithInitial(ChatInfoItem item, ViewHolder holder, int stylePicture) {
        String nickName = item.senderNickname;
        // Keeps at most two characters for the text avatar, e.g. "Alexander" becomes "Al".
        if (nickName.length() > 2) {
            nickName = nickName.substring(0, 2);
        }
        holder.avatar.setAvatar(stylePicture, item.senderAvatar, nickName, null);
        // If the TextAvatar reports no avatar after setAvatar it shows the text, otherwise it
        // loads the image.
        if (!holder.avatar.hasAvatar()) {
            holder.avatar.showAvatarText();
        } else {
            loadAvatarImage(item, holder);
        }
    }

    /**
     * load avatar image
     *
     * @param item message holding the avatar url
     */
    private void loadAvatarImage(ChatInfoItem item, ViewHolder holder) {
        // Loads a 45dp square, centre-cropped, from the sender URL plus "!200x200.jpg", with
        // goods_empty as the placeholder.
        int avatarSize = DensityUtils.dp2px(context, 45);
        holder.avatar.showAvatarImage();
        Picasso.get().load(item.senderAvatar + "!200x200.jpg").resize(avatarSize, avatarSize).
                placeholder(R.drawable.goods_empty).centerCrop().into(holder.avatar.getAvatarView());
    }

    /**
     * 处理布局
     */
    private void applyLayoutRuleByType(String type, View progressBar, View sighButton) {
        // Only text/link and card messages get anchor rules; other types keep whatever rules the
        // views already have.
        if ("text".equals(type) || "link".equals(type)) {
            applyLayoutRuleToViews(progressBar, sighButton, R.id.chat_detail_content_right_text);
        } else if ("card".equals(type)) {
            applyLayoutRuleToViews(progressBar, sighButton, R.id.chat_detail_card);
        }
    }

    /**
     * Gives both status views the same anchor so they sit side by side, next to the content.
     */
    private void applyLayoutRuleToViews(View progressBar, View sighButton, int anchor) {
        addLayoutRule(progressBar, anchor);
        addLayoutRule(sighButton, anchor);
    }

    private void addLayoutRule(View view, int anchor) {
        // The cast requires both views to sit directly inside a RelativeLayout.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
        // addRule replaces any earlier LEFT_OF anchor on these params, and setLayoutParams
        // requests a new layout.
        params.addRule(RelativeLayout.LEFT_OF, anchor);
        view.setLayoutParams(params);
    }

    /**
     * 接口
     */
    public interface OnResendListener {
        /**
         * Receives the adapter position and messageType of the failed message.
         */
        void onResend(int pos, String type);
    }
}
