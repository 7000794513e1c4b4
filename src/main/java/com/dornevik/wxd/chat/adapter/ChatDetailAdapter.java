/*
 * Binds a list of chat messages to rows, using the left layout for messages from others and the
 * right layout for the user's own. getView picks or recycles a row by side, fills the avatar and
 * send-state views, and shows the time when the message is flagged for it. It then hands off to
 * bindContent, which hides the common content views and reveals only the one matching the message
 * type. Resend taps, product and order send taps, and multicard link building rely on the
 * listeners and the supplier shop id passed in through the setters, so these must be set before
 * such messages are shown.
 */
package com.dornevik.wxd.chat.adapter;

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
import com.google.gson.JsonObject;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dornevik.wxd.chat.ProductDetailListener;
import com.dornevik.wxd.chat.R;
import com.dornevik.wxd.chat.widget.ChatOrderDetailLayout;
import com.dornevik.wxd.chat.widget.ChatProductDetailLayout;
import com.dornevik.wxd.chat.widget.MultiCardMessageLayout;
import com.dornevik.wxd.chat.widget.SupplierCardMessageLayout;
import com.dornevik.wxd.common.base.BaseApplication;
import com.dornevik.wxd.common.coreentity.CardItem;
import com.dornevik.wxd.common.coreentity.DSChatMessage;
import com.dornevik.wxd.common.coreentity.MultiCardItem;
import com.dornevik.wxd.common.session.ShopSession;
import com.dornevik.wxd.common.utils.ClipboardHelper;
import com.dornevik.wxd.common.utils.DateUtils;
import com.dornevik.wxd.common.utils.DensityUtils;
import com.dornevik.wxd.common.utils.DialogUtils;
import com.dornevik.wxd.common.utils.ImageLoader;
import com.dornevik.wxd.common.utils.JsonUtil;
import com.dornevik.wxd.common.utils.RegexUtil;
import com.dornevik.wxd.common.utils.StringUtils;
import com.dornevik.wxd.common.webrouter.UrlParams;
import com.dornevik.wxd.common.widget.TextAvatar;
import com.dornevik.wxd.web.api.WebRouter;
import com.youzan.app.core.module.ModuleManager;
import com.youzan.app.core.module.ServiceCallback;

import java.util.List;

public class ChatDetailAdapter extends BaseAdapter {
    /**
     * Keys under which each row stores its holder, separate from the plain tag that records which
     * side the row was built for.
     */
    private static final int LEFT_ROOT_ID = R.id.chat_detail_item_left_root;
    private static final int RIGHT_ROOT_ID = R.id.chat_detail_item_right_root;

    /**
     * Held by reference; setMessages must run before getCount, which reads it without a null
     * check.
     */
    private List<DSChatMessage> messages;
    private int defaultAvatarRes;
    /**
     * Shop id appended to every multicard link; it must be set before a multicard message is
     * bound.
     */
    private String supplierKdtId;
    private String chatTitle;
    private ResendListener resendListener;
    private ProductDetailListener productDetailListener;

    public void setMessages(List<DSChatMessage> messages) {
        this.messages = messages;
    }

    /**
     * Row kind stored as the view's plain tag; only LEFT and RIGHT are assigned in getView.
     */
    private enum Side {
        LEFT, RIGHT, MIDDLE_PRODUCT, MIDDLE_ORDER;
    }

    /**
     * Receives the row position and the message type when the retry button of a failed own message
     * is tapped.
     */
    public interface ResendListener {
        void onResend(int position, String type);
    }

    public ChatDetailAdapter(int defaultAvatarRes) {
        this.defaultAvatarRes = defaultAvatarRes;
    }

    public void setResendListener(ResendListener resendListener) {
        this.resendListener = resendListener;
    }

    public void setSupplierKdtId(String supplierKdtId) {
        this.supplierKdtId = supplierKdtId;
    }

    public void setChatTitle(String title) {
        this.chatTitle = title;
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null when the list is unset or the position is past its end, e.g. position 5 of
        // a five-message list.
        return messages != null && messages.size() > position ? messages.get(position) : null;
    }

    public void setProductDetailListener(ProductDetailListener productDetailListener) {
        this.productDetailListener = productDetailListener;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Declared final so the retry click listener can read it later.
        final DSChatMessage message = messages.get(position);
        final MessageHolder holder;
        final ViewGroup group = parent;

        if (!message.isSelf) {
            // A recycled row is reused only if its tag says it was built for the same side; a
            // right-side row offered for a left message is replaced by a fresh inflation.
            if (convertView == null || Side.LEFT != convertView.getTag()) {
                convertView = LayoutInflater.
                        from(parent.getContext()).inflate(R.layout.supplier_chat_detail_item_left, parent, false);
                holder = new MessageHolder();
                holder.dateText = (TextView) convertView.findViewById(R.id.chat_detail_date_text);
                holder.avatar = (TextAvatar) convertView.findViewById(R.id.chat_detail_left_text_avatar);
                holder.contentText = (TextView) convertView.findViewById(R.id.chat_detail_content_left_text);
                holder.productLayout = (ChatProductDetailLayout) convertView.findViewById(R.id.chat_product_detail_layout);
                holder.orderLayout = (ChatOrderDetailLayout) convertView.findViewById(R.id.chat_order_detail_layout);
                holder.multiCardLayout = (MultiCardMessageLayout) convertView.findViewById(R.id.chat_detail_item_left_news);
                holder.cardLayout = (SupplierCardMessageLayout) convertView.findViewById(R.id.chat_detail_card_layout);
                holder.imageView = (ImageView) convertView.findViewById(R.id.chat_detail_left_image);
                convertView.setTag(Side.LEFT);
                convertView.setTag(LEFT_ROOT_ID, holder);
            } else {
                holder = (MessageHolder) convertView.getTag(LEFT_ROOT_ID);
                resetHolder(holder);
            }
            // No picture and no nickname gives the empty-user image, a nickname without a picture
            // goes through the initials path, and a picture URL is loaded directly.
            if (StringUtils.isEmpty(message.senderAvatar)) {
                if (StringUtils.isEmpty(message.senderNickname)) {
                    holder.avatar.setAndShowUserEmpty(R.drawable.user_empty);
                } else {
                    loadAvatarWithInitials(message, holder, defaultAvatarRes);
                }
            } else {
                loadAvatar(message, holder);
            }
        } else {
            if (convertView == null || Side.RIGHT != convertView.getTag()) {

                convertView = LayoutInflater.
                        from(parent.getContext()).inflate(R.layout.supplier_chat_detail_item_right, parent, false);

                // The right-side holder leaves avatar, imageView, multiCardLayout, productLayout
                // and orderLayout null, which is why bindContent and resetHolder null-check
                // several of these fields.
                holder = new MessageHolder();
                holder.dateText = (TextView) convertView.findViewById(R.id.chat_detail_date_text);
                holder.rightAvatar = (ImageView) convertView.findViewById(R.id.chat_detail_right_avatar_img);
                holder.contentText = (TextView) convertView.findViewById(R.id.chat_detail_content_right_text);
                holder.cardLayout = (SupplierCardMessageLayout) convertView.findViewById(R.id.chat_detail_card_layout);
                holder.progressBar = (ProgressBar) convertView.findViewById(R.id.chat_detail_content_right_progressbar);
                holder.failButton = (Button) convertView.findViewById(R.id.chat_detail_content_right_sigh);
                convertView.setTag(Side.RIGHT);
                convertView.setTag(RIGHT_ROOT_ID, holder);
            } else {
                holder = (MessageHolder) convertView.getTag(RIGHT_ROOT_ID);
                resetHolder(holder);
            }

            // Anchors the spinner and retry button beside the text bubble or the card, whichever
            // this message uses; other types keep whatever rule the row already had.
            updateLeftOfRule(message.messageType, holder.progressBar, holder.failButton);

            // On the right side the avatar is the shop logo, requested at its 200x200 variant.
            ImageLoader.getInstance().createRequest(parent.getContext())
                    .load(ShopSession.getInstance().getLogo() + "!200x200.jpg")
                    .into(holder.rightAvatar)
                    .start();

            // Only the three listed states change visibility; any other state keeps the recycled
            // row's settings.
            if (DSChatMessage.MessageState.IN_PROGRESS == message.messageState) {

                holder.progressBar.setVisibility(View.VISIBLE);
                holder.failButton.setVisibility(View.GONE);

            } else if (DSChatMessage.MessageState.FAILED == message.messageState) {

                holder.progressBar.setVisibility(View.GONE);
                holder.failButton.setVisibility(View.VISIBLE);
                holder.failButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        // position and message are captured at each bind, so a recycled button
                        // resends the message it was last bound to.
                        resendListener.onResend(position, message.messageType);
                    }
                });

            } else if (DSChatMessage.MessageState.SUCCESS == message.messageState) {

                holder.progressBar.setVisibility(View.GONE);
                holder.failButton.setVisibility(View.GONE);
            }
        }

        //showTime
        if (message.isShowTime) {
            holder.dateText.setText(DateUtils.formatTime(message.createTime));
            holder.dateText.setVisibility(View.VISIBLE);
        } else {
            holder.dateText.setVisibility(View.GONE);
        }
        //content
        bindContent(holder, message, group);

        return convertView;
    }

    /**
     * Starts by hiding the avatar, text and image, since a recycled row may have shown any of
     * them; the card, multicard, product and order views rely on resetHolder for recycled rows.
     */
    private void bindContent(final MessageHolder holder, DSChatMessage message, ViewGroup group) {

        if (holder.avatar != null) {
            holder.avatar.setVisibility(View.GONE);
        }
        //video, location, music,scan, 未知
        holder.contentText.setVisibility(View.GONE);
        if (holder.imageView != null) {
            holder.imageView.setVisibility(View.GONE);
        }

        String messageType = message.messageType;

        if ("text".equals(messageType) || "link".equals(messageType)) {

            if (holder.avatar != null) {
                holder.avatar.setVisibility(View.VISIBLE);
            }
            holder.contentText.setVisibility(View.VISIBLE);
            // Links in the HTML are white on the user's own bubble and global blue on others, and
            // the spannable buffer lets LinkMovementMethod make them tappable.
            holder.contentText.setText(
                    RegexUtil.linkifyHtml(
                            message.content,
                            group.getContext().getResources().getColor(message.isSelf
                                    ? android.R.color.white
                                    : R.color.global_blue)),
                    TextView.BufferType.SPANNABLE);
            holder.contentText.setMovementMethod(LinkMovementMethod.getInstance());
            holder.contentText.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Removing the movement method keeps the long press from also firing a link;
                    // the next bind of this row sets it again.
                    holder.contentText.setMovementMethod(null);

                    showCopyDialog(group.getContext(), holder);
                    return true;
                }
            });
        } else if ("image".equals(messageType)) {

            if (holder.avatar != null) {
                holder.avatar.setVisibility(View.VISIBLE);
            }

            holder.imageView.setVisibility(View.VISIBLE);
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    ModuleManager.getInstance().getServiceAsync("com.dornevik.wxd.web.api.WebService",
                            new ServiceCallback<WebRouter>() {
                                @Override
                                protected void onServiceFetched(WebRouter service) {
                                    // For image messages the content is the image URL, which is
                                    // opened through the web router when tapped.
                                    service.launchUrl(group.getContext(), message.content);
                                }
                            });
                }
            });

            // The thumbnail is a 130 dp square converted to pixels and centre-cropped, with a
            // placeholder shown while it loads.
            int dp130ToPx = DensityUtils.dp2px(group.getContext(), 130.0F);
            ImageLoader.getInstance().createRequest(BaseApplication.getCurrentApplication())
                    .load(message.content)
                    .into(holder.imageView)
                    .placeholder(R.drawable.image_empty)
                    .resize(dp130ToPx, dp130ToPx)
                    .centerCrop()
                    .start();
        } else if ("card".equals(messageType)) {
            holder.cardLayout.setVisibility(View.VISIBLE);
            Gson gson = new Gson();
            // Card content is JSON parsed with Gson, and isSourceApp is then overwritten to match
            // whether the user sent the card.
            CardItem cardItem = gson.fromJson(message.content, CardItem.class);
            if (message.isSelf) {
                cardItem.isSourceApp = true;
            } else {
                cardItem.isSourceApp = false;
            }
            holder.cardLayout.setCardMessageItem(cardItem);
        } else if ("multicard".equals(messageType)) {
            holder.multiCardLayout.setVisibility(View.VISIBLE);
            JsonObject json = JsonUtil.parseJsonObject(message.content);
            // sent_at is in seconds and is converted to milliseconds: 1500000000 becomes
            // 1500000000000. Only the first card receives the formatted time, so the news array
            // must not be empty.
            long sentAt = json.get("sent_at").getAsLong();
            String multiCardStr = json.get("news").getAsJsonArray().toString();
            List<MultiCardItem> multiCardItems = JsonUtil.fromJsonList(multiCardStr, MultiCardItem.class);
            multiCardItems.get(0).time = DateUtils.formatTime(sentAt * 1000L);

            // Links are rewritten before the layout sees them, so each tap target carries the
            // access token and the supplier shop id.
            addSupplierKdtIdToLinks(multiCardItems);

            holder.multiCardLayout.setMultiCardItems(multiCardItems);
        } else if ("product_detail".equals(messageType)) {
            holder.productLayout.setVisibility(View.VISIBLE);
            // The same product detail listener serves the send buttons of both the product layout
            // and the order layout.
            holder.productLayout.setOnSendProductClickListener(productDetailListener);
            holder.productLayout.setChatProductDetailItem(message.chatProductDetailItem);
        } else if ("order_detail".equals(messageType)) {
            holder.orderLayout.setVisibility(View.VISIBLE);
            // Sets the date text whatever isShowTime is, but its visibility still comes from the
            // isShowTime branch in getView.
            holder.dateText.setText(DateUtils.formatTime(message.createTime));
            holder.orderLayout.setOnSendLinkClickListener(productDetailListener);
            holder.orderLayout.setChatOrderDetailItem(message.chatOrderDetailItem);
        } else {
            // Types without a rich view show a fixed localized label instead of their content, and
            // unrecognized types get the unknown label.
            holder.contentText.setVisibility(View.VISIBLE);
            String content;

            if ("video".equals(messageType)) {
                content = getStringRes(group, R.string.socket_im_message_type_video);
            } else if ("location".equals(messageType)) {
                content = getStringRes(group, R.string.socket_im_message_type_location);
            } else if ("music".equals(messageType)) {
                content = getStringRes(group, R.string.socket_im_message_type_music);
            } else if ("scan".equals(messageType)) {
                content = getStringRes(group, R.string.socket_im_message_type_scan);
            } else {
                content = getStringRes(group, R.string.socket_im_message_type_unknown);
            }
            holder.contentText.setText(content);
        }
    }

    /**
     * Throws IllegalArgumentException when no supplier shop id was set, which aborts the bind.
     * Each link gets the access token first and then supplier_kdt_id through UrlParams; the items
     * are modified in place.
     */
    private void addSupplierKdtIdToLinks(List<MultiCardItem> multiCardItems) {
        if (StringUtils.isEmpty(supplierKdtId)) {
            throw new IllegalArgumentException("mSupplierKdtId can not be null");
        }
        String keyItemSupplierKdtId = "supplier_kdt_id";

        for (int i = 0; i < multiCardItems.size(); i++) {
            MultiCardItem item = multiCardItems.get(i);
            item.link = UrlParams.appendParam(UrlParams.appendAccessToken(item.link), keyItemSupplierKdtId, supplierKdtId);
        }
    }

    private String getStringRes(ViewGroup group, int id) {
        return group.getResources().getString(id);
    }

    /**
     * 重制holder防止数据错乱
     */
    private void resetHolder(MessageHolder holder) {
        // Clears the texts and hides the card, multicard, order and product views of a recycled
        // holder so content from its previous message cannot show through. The null checks cover
        // views that the right-side layout does not have.
        holder.dateText.setText(null);
        holder.contentText.setText(null);
        holder.contentText.setVisibility(View.GONE);

        if (holder.cardLayout != null) {
            holder.cardLayout.setVisibility(View.GONE);
            holder.cardLayout.clearCards();
        }

        if (holder.multiCardLayout != null) {
            holder.multiCardLayout.setVisibility(View.GONE);
            holder.multiCardLayout.clearCards();
        }

        if (holder.orderLayout != null) {
            holder.orderLayout.setVisibility(View.GONE);
        }

        if (holder.productLayout != null) {
            holder.productLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 长按copy方法
     */
    private void showCopyDialog(final Context context, final MessageHolder holder) {
        // Only the first entry of the copy_array resource copies the text; choosing any other
        // entry just closes the dialog.
        DialogUtils.createAlertDialog(context).setItems(context.getResources().getStringArray(R.array.copy_array),
                new DialogInterface.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(DialogInterface dialog, int which) {
                        VdsAgent.onClick(this, dialog, which);
                        if (which == 0) {
                            ClipboardHelper.copyToClipboard(context, holder.contentText.getText().toString());
                        }
                    }
                })
                .show();
    }

    /**
     * 加载头像
     */
    private void loadAvatarWithInitials(DSChatMessage message, MessageHolder holder, int defaultAvatarRes) {
        // Keeps at most two leading characters of the nickname for the initials: "Alice" becomes
        // "Al", while "Bo" stays as it is. If the avatar view then reports no picture, it shows
        // the initials; otherwise it goes on to load the picture.
        String senderNickname = message.senderNickname;
        if (senderNickname.length() > 2) {
            senderNickname = senderNickname.substring(0, 2);
        }
        holder.avatar.setAvatar(defaultAvatarRes, message.senderAvatar, senderNickname, null);
        if (!holder.avatar.hasAvatar()) {
            holder.avatar.showAvatarText();
        } else {
            loadAvatar(message, holder);
        }
    }

    private void loadAvatar(DSChatMessage message, final MessageHolder holder) {
        // The picture is requested at its 200x200 variant; on failure the view falls back to the
        // initials, and on success it switches to the image.
        ImageLoader.getInstance().createRequest(BaseApplication.getCurrentApplication())
                .load(message.senderAvatar + "!200x200.jpg")
                .into(holder.avatar.getAvatarView(), new ImageLoader.ImageCallback() {


                    @Override
                    public void onStart() {

                    }

                    /**
                     * 头像加载失败，显示首字母图
                     */
                    @Override
                    public void onError() {
                        holder.avatar.showAvatarText();
                    }

                    /**
                     * 头像加载成功，显示头像图
                     */
                    @Override
                    public void onSuccess() {
                        holder.avatar.showAvatarImage();
                    }
                })
                .start();
    }

    /**
     * 更新左边view位置
     */
    private void updateLeftOfRule(String messageType, View progressBar, View failButton) {
        // Only text, link and card messages reposition the status views; other types leave the
        // layout params untouched.
        if ("text".equals(messageType) || "link".equals(messageType)) {

            setLeftOfRules(progressBar, failButton, R.id.chat_detail_content_right_text);
        } else if ("card".equals(messageType)) {

            setLeftOfRules(progressBar, failButton, R.id.chat_detail_card);
        }
    }

    private void setLeftOfRules(View progressBar, View failButton, int textId) {
        setLeftOfRule(progressBar, textId);
        setLeftOfRule(failButton, textId);
    }

    /**
     * Adds a LEFT_OF rule to the view's RelativeLayout params and sets them again so the change
     * takes effect; the view's params must be RelativeLayout params, or the cast throws.
     */
    private void setLeftOfRule(View view, int leftOfId) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
        params.addRule(RelativeLayout.LEFT_OF, leftOfId);
        view.setLayoutParams(params);
    }

    /**
     * Views of one row, looked up once at inflation; fields with no matching view in that side's
     * layout stay null.
     */
    static class MessageHolder {
        TextAvatar avatar;
        ImageView rightAvatar;
        TextView dateText;
        TextView contentText;
        ImageView imageView;
        ProgressBar progressBar;
        Button failButton;
        MultiCardMessageLayout multiCardLayout;
        ChatProductDetailLayout productLayout;
        ChatOrderDetailLayout orderLayout;
        SupplierCardMessageLayout cardLayout;
    }

}
