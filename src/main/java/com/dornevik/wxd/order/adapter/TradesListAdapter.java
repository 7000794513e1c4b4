/*
 * Binds trade summaries to list rows: buyer name, time, id, a refund or buy-way tag, up to two
 * sub-order previews, status, totals, profit and a row of action buttons. getView fills a cached
 * holder for each row and sets each view's text and visibility from the trade's fields, so a
 * recycled row does not show the previous trade's state. performTradeAction turns an action-button
 * tap into a type, subtype and parameter string. That result, and taps on the sub-order area, go
 * to the OnTradeActionListener. setTrades must run before the adapter is attached, because
 * getCount reads the list directly.
 */
package com.dornevik.wxd.order.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dornevik.wxd.common.business.entity.ServerActionModel;
import com.dornevik.wxd.common.utils.StringUtils;
import com.dornevik.wxd.common.utils.NumberUtils;
import com.dornevik.wxd.order.R;
import com.dornevik.wxd.order.entity.TradeGoodsListItemEntity;
import com.dornevik.wxd.order.entity.TradesItem;
import com.youzan.mobile.zui.iconbutton.IconTextButton;
import com.youzan.mobile.zui.iconbutton.IconTextButtonsGroup;
import com.youzan.yzimg.YzImgView;

import java.util.ArrayList;
import java.util.List;

public class TradesListAdapter extends BaseAdapter {
    /**
     * Null until setTrades runs, and held by reference.
     */
    private List<TradesItem> trades;
    private OnTradeActionListener listener;
    private Context context;
    private LayoutInflater inflater;

    public TradesListAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the list reference without redrawing; call notifyDataSetChanged afterwards so the
     * list view picks up the new trades.
     */
    public void setTrades(List<TradesItem> trades) {
        this.trades = trades;
    }

    @Override
    public int getCount() {
        return trades.size();
    }

    @Override
    public Object getItem(int i) {
        return trades.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * All row views are found once per inflation and kept in a TradeViewHolder tag, so later binds
     * of a recycled row make no findViewById calls.
     */
    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        TradeViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.fragment_trades_list_item,
                    viewGroup, false);
            holder = new TradeViewHolder();
            holder.clientName = (TextView) convertView.findViewById(R.id.trade_client);
            holder.statusText = (TextView) convertView.findViewById(R.id.trade_status);
            holder.createdTime = (TextView) convertView.findViewById(R.id.trade_created_time);
            holder.tid = (TextView) convertView.findViewById(R.id.trade_tid);
            holder.totalNum = (TextView) convertView.findViewById(R.id.trades_total_num);
            holder.postageFee = (TextView) convertView.findViewById(R.id.trades_postage_fee);
            holder.totalPrice = (TextView) convertView.findViewById(R.id.trades_total_price);
            holder.buttonsGroup = (IconTextButtonsGroup) convertView
                    .findViewById(R.id.button_list_container);

            holder.subTradesContainer = convertView
                    .findViewById(R.id.sub_trades_container);

            holder.separatorLine = convertView
                    .findViewById(R.id.container_separate_line);

            holder.firstSubTrade = convertView.findViewById(R.id.first_sub_trade);
            holder.firstSubTradePic = (YzImgView) convertView
                    .findViewById(R.id.first_sub_trade_pic);
            holder.firstSubTradeTitle = (TextView) convertView
                    .findViewById(R.id.first_sub_trade_title);
            holder.firstSubTradeSku = (TextView) convertView.findViewById(R.id.first_sub_trade_sku);

            holder.secondSubTrade = convertView.findViewById(R.id.second_sub_trade);
            holder.secondSubTradePic = (YzImgView) convertView
                    .findViewById(R.id.second_sub_trade_pic);
            holder.secondSubTradeTitle = (TextView) convertView
                    .findViewById(R.id.second_sub_trade_title);
            holder.secondSubTradeSku = (TextView) convertView
                    .findViewById(R.id.second_sub_trade_sku);
            holder.refundStatus = (TextView) convertView.findViewById(R.id.refund_status);

            holder.firstSubTradePrice = (TextView) convertView.findViewById(R.id.first_sub_trade_price);
            holder.secondSubTradePrice = (TextView) convertView
                    .findViewById(R.id.second_sub_trade_price);
            holder.firstSubTradeNum = (TextView) convertView.findViewById(R.id.first_sub_trade_num);
            holder.secondSubTradeNum = (TextView) convertView.findViewById(R.id.second_sub_trade_num);
            holder.memoLogo = (ImageView) convertView.findViewById(R.id.memo_logo);
            holder.profit = (TextView) convertView.findViewById(R.id.order_profit);

            convertView.setTag(holder);
        } else {
            holder = (TradeViewHolder) convertView.getTag();
        }

        final TradesItem tradesItem = trades.get(i);

        // Falls back to an empty name when the trade has no fans info, so a recycled row never
        // keeps the previous buyer's name.
        String client = "";
        if (null != tradesItem.fansInfo) {
            client = tradesItem.fansInfo.fansNickName;
        }
        holder.clientName.setText(client);

        holder.createdTime.setText(tradesItem.created);

        holder.tid.setText(tradesItem.tid);

        // A positive feedback count takes priority over the buy-way text. For example, feedBackNum
        // 2 shows the formatted feedback text even when buyWayStr is set. The tag is hidden only
        // when both are absent.
        if (tradesItem.feedBackNum > 0) {
            holder.refundStatus.setVisibility(View.VISIBLE);
            holder.refundStatus.setText(String.format(context.getString(R.string.trade_feedback_format),
                    tradesItem.feedBackNum));
        } else {
            if (!StringUtils.isEmpty(tradesItem.buyWayStr)) {
                holder.refundStatus.setVisibility(View.VISIBLE);
                holder.refundStatus.setText(tradesItem.buyWayStr);
            } else {
                holder.refundStatus.setVisibility(View.GONE);
            }
        }

        // Only the presence of a memo is signalled; the memo text itself is not shown in the row.
        if (!StringUtils.isEmpty(tradesItem.tradeMemo)) {
            holder.memoLogo.setVisibility(View.VISIBLE);
        } else {
            holder.memoLogo.setVisibility(View.GONE);
        }

        List<TradeGoodsListItemEntity> orders = tradesItem.orders;
        // At most two sub-orders are previewed: a null list or one order gives 1, and two or more
        // give 2, so a trade with 5 orders shows only its first two.
        int adapterNum = orders == null || orders.size() < 2 ? 1 : 2;

        // When orders is null or empty, the sub-trade views are hidden and the status text shows
        // the trade's own status string.
        if (orders != null && orders.size() > 0) {
            // The j == 0 pass hides the second preview before the j == 1 pass shows it again. This
            // way a row recycled from a two-order trade does not keep a stale second preview when
            // the new trade has a single order.
            for (int j = 0; j < adapterNum; j++) {
                if (j == 0) {
                    holder.firstSubTrade.setVisibility(View.VISIBLE);
                    holder.secondSubTrade.setVisibility(View.GONE);
                    holder.firstSubTradeTitle.setText(orders.get(j).getTitle());
                    holder.firstSubTradeSku.setText(orders.get(j).skupropertiesname);
                    holder.firstSubTradePic.setImageUri(orders.get(j).picthumbpath);
                    holder.firstSubTradePrice.setText(String.format(context.getString(R.string.unit_rmb),
                            orders.get(j).price));
                    holder.firstSubTradeNum.setText(String.format(context.getString(R.string.orders_num_format),
                            orders.get(j).num));
                } else if (j == 1) {
                    holder.secondSubTrade.setVisibility(View.VISIBLE);
                    holder.secondSubTradeTitle.setText(orders.get(j).getTitle());
                    holder.secondSubTradeSku.setText(orders.get(j).skupropertiesname);
                    holder.secondSubTradePic.setImageUri(orders.get(j).picthumbpath);
                    holder.secondSubTradePrice.setText(String.format(context.getString(R.string.unit_rmb),
                            orders.get(j).price));
                    holder.secondSubTradeNum.setText(String.format(context.getString(R.string.orders_num_format),
                            orders.get(j).num));
                }
            }
            // 订单状态为待您发货时,根据子订单重新设置订单状态的文字描述;
            if (tradesItem.statusStr.equals(context.getString(R.string.wait_you_deliver))) {
                // 如果有可代发的子订单且订单状态为待发货时显示待您发货,否则显示待供货商发货;
                if (canDeliver(orders)) {
                    holder.statusText.setText(context.getString(R.string.wait_you_deliver));
                } else {
                    holder.statusText.setText(context.getString(R.string.wait_supplier_deliver));
                }
            } else {
                holder.statusText.setText(tradesItem.statusStr);
            }
        } else {
            holder.firstSubTrade.setVisibility(View.GONE);
            holder.secondSubTrade.setVisibility(View.GONE);
            holder.statusText.setText(tradesItem.statusStr);
        }

        // num is concatenated with an empty string so the format receives a String argument.
        holder.totalNum.setText(
                String.format(context.getString(R.string.trades_total_num), tradesItem.num + ""));
        // A postage fee of exactly zero shows the free-postage text instead of a formatted zero
        // amount.
        if (tradesItem.postFee == 0) {
            holder.postageFee.setText(context.getString(R.string.trades_postage_fee_free));
        } else {
            holder.postageFee.setText(String.format(
                    context.getString(R.string.trades_postage_fee), NumberUtils.formatPrice(tradesItem.postFee)));
        }

        holder.totalPrice.getPaint().setFakeBoldText(true);
        holder.totalPrice.setText(
                String.format(context.getString(R.string.unit_rmb), NumberUtils.formatPrice(tradesItem.payment)));

        // profit is parsed with Float.valueOf, so it must hold a numeric string. The span colors
        // the formatted text from the first ￥ to the end, so the sign and the amount take the
        // theme color while the label before them stays plain.
        if (StringUtils.isNotEmpty(tradesItem.profit)) {
            holder.profit.setVisibility(View.VISIBLE);
            final float profitFloat = Float.valueOf(tradesItem.profit);
            String content = String.format(context.getResources().getString(R.string.order_product_profit),
                    profitFloat);
            final int unitStartIndex = content.indexOf("￥");
            SpannableString textSpanned = new SpannableString(content);
            textSpanned.setSpan(
                    new ForegroundColorSpan(viewGroup.getContext().getResources().
                            getColor(R.color.theme_primary_color)),
                    unitStartIndex, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            );
            holder.profit.setText(textSpanned);
        } else {
            holder.profit.setVisibility(View.GONE);
        }

        if (StringUtils.isNotEmpty(tradesItem.profit)) {
            holder.profit.setVisibility(View.VISIBLE);
            final float profitFloat = Float.valueOf(tradesItem.profit);
            String content = String.format(context.getResources().getString(R.string.order_product_profit),
                    profitFloat);
            final int unitStartIndex = content.indexOf("￥");
            SpannableString textSpanned = new SpannableString(content);
            textSpanned.setSpan(
                    new ForegroundColorSpan(viewGroup.getContext().getResources().
                            getColor(R.color.theme_primary_color)),
                    unitStartIndex, content.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.profit.setText(textSpanned);
        } else {
            holder.profit.setVisibility(View.GONE);
        }


        List<ServerActionModel> buttonList = tradesItem.buttonList;
        // The separator depends on the server's button count before the title rules below filter
        // any buttons out.
        if (buttonList.size() > 0) {
            holder.separatorLine.setVisibility(View.VISIBLE);
        } else {
            holder.separatorLine.setVisibility(View.GONE);
        }

        List<IconTextButton> buttonItemList = new ArrayList<>();

        for (int k = 0; k < buttonList.size(); k++) {

            final ServerActionModel action = buttonList.get(k);
            String toolTitle = action.getTitle();

            // 控制发货按钮显示的规则:子订单中有可发货的才显示发货按钮;
            if (toolTitle.equals(context.getString(R.string.send_goods))) {
                // A null orders list drops the send-goods button as well, and the check comes
                // before canDeliver is called, so canDeliver never receives null.
                if (orders == null || !canDeliver(orders)) {
                    continue;
                }
            }
            // 控制改价按钮显示的规则:子订单中有正常订单才显示改价按钮;
            if (toolTitle.equals(context.getString(R.string.change_price))) {
                // As with send-goods, a null orders list drops the change-price button, and
                // hasNormalOrders is never called with null.
                if (orders == null || !hasNormalOrders(orders)) {
                    continue;
                }
            }

            // A fresh button is built for each kept action on every bind, and the full list is
            // handed to the group after the loop.
            IconTextButton tool = new IconTextButton(context);

            tool.setContentDescription(toolTitle);
            tool.setButtonTextViewText(toolTitle);
            tool.setButtonImageViewUrl(action.getIcon());

            // The trade is attached as the button's data and read back in the click callback.
            // action is final per iteration, so each button dispatches its own action.
            tool.setOperateData(tradesItem);
            tool.setButtonClickListener(new IconTextButton.ButtonClickListener() {
                @Override
                public void onButtonClick(View view, Object data) {
                    if (data instanceof TradesItem) {
                        performTradeAction((TradesItem) data, action);
                    }
                }
            });
            buttonItemList.add(tool);
        }
        holder.buttonsGroup.setToolButtons(buttonItemList);
        // A new listener on each bind ties the container click to this row's trade, not to the
        // trade the recycled view showed before.
        SubTradesClickListener subTradesOnClickListener = new SubTradesClickListener(tradesItem);
        holder.subTradesContainer.setOnClickListener(subTradesOnClickListener);

        return convertView;
    }

    /**
     * Splits toolType on colons. "open:detail" gives type "open" and subtype "detail", "open"
     * alone gives subtype "", and any part after a second colon is ignored. The call is dropped
     * when no listener is set.
     */
    private void performTradeAction(TradesItem data, ServerActionModel actionModel) {
        String type = "";
        String subType = "";
        String[] splits = actionModel.getToolType().split(":");
        type = splits[0];
        if (splits.length > 1) {
            subType = splits[1];
        }
        String params = actionModel.getParameterStr();
        if (listener != null) {
            listener.onTradeAction(data, type, subType, params);
        }
    }

    public void setOnTradeActionListener(OnTradeActionListener listener) {
        this.listener = listener;
    }

    /**
     * Holds the row's views found at inflation, so a rebind only has to set content and
     * visibility.
     */
    private class TradeViewHolder {
        TextView clientName;
        TextView statusText;
        TextView createdTime;
        TextView tid;
        TextView totalNum;
        TextView totalPrice;
        TextView postageFee;
        IconTextButtonsGroup buttonsGroup;

        View subTradesContainer;
        View separatorLine;
        View firstSubTrade;
        YzImgView firstSubTradePic;
        TextView firstSubTradeTitle;
        TextView firstSubTradeSku;

        View secondSubTrade;
        YzImgView secondSubTradePic;
        TextView secondSubTradeTitle;
        TextView secondSubTradeSku;
        TextView refundStatus;

        TextView firstSubTradePrice;
        TextView secondSubTradePrice;
        TextView firstSubTradeNum;
        TextView secondSubTradeNum;

        ImageView memoLogo;

        TextView profit;
    }

    private class SubTradesClickListener implements View.OnClickListener {
        private TradesItem trade;

        public SubTradesClickListener(TradesItem trade) {
            this.trade = trade;
        }

        @Override
        @Instrumented
        public void onClick(View view) {
            VdsAgent.onClick(this, view);
            // The id check limits the callback to the sub-order container, which is the view this
            // listener is attached to in getView.
            if (listener != null && view.getId() == R.id.sub_trades_container) {
                listener.onTradeClicked(trade);
            }
        }
    }

    /**
     * 根据订单订单列表判断是否可以发货
     *
     */
    private boolean canDeliver(List<TradeGoodsListItemEntity> orders) {
        // Returns true at the first sub-order that is both NORMAL_ORDER and NOT_SEND, and an empty
        // list gives false. For example, a normal order that has been sent plus an unsent
        // non-normal order gives false.
        boolean result = false;
        for (int i = 0; i < orders.size(); i++) {
            TradeGoodsListItemEntity order = orders.get(i);
            if (order.itemtype == TradeGoodsListItemEntity.NORMAL_ORDER
                    && order.isSend == TradeGoodsListItemEntity.NOT_SEND) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Returns true as soon as any sub-order is NORMAL_ORDER, and an empty list gives false.
     */
    private boolean hasNormalOrders(List<TradeGoodsListItemEntity> orders) {
        boolean result = false;
        for (int i = 0; i < orders.size(); i++) {
            TradeGoodsListItemEntity order = orders.get(i);
            if (order.itemtype == TradeGoodsListItemEntity.NORMAL_ORDER) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * onTradeAction receives the parsed button action, and onTradeClicked receives taps on the
     * sub-order area; both are called from view click callbacks.
     */
    public interface OnTradeActionListener {
        void onTradeAction(TradesItem trade, String type, String subtype, String params);

        void onTradeClicked(TradesItem trade);
    }
}
