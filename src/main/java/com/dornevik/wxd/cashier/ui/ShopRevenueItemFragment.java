/*
 * Shows one revenue ledger entry in read-only text views, with a button to its order detail when
 * the entry has one. The entry is passed in through newInstance and is also stored under
 * STATE_INCOME_ITEM in the arguments and in the saved state, and onCreate restores it from the
 * saved state after recreation. onCreateView reads item directly, so item must be non-null by the
 * time the view is built.
 */
package com.dornevik.wxd.cashier.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dornevik.wxd.cashier.R;
import com.dornevik.wxd.common.base.ui.AbsFragment;
import com.dornevik.wxd.common.business.entity.ShopRevenueDetailItem;
import com.dornevik.wxd.common.session.UserSession;
import com.dornevik.wxd.common.utils.DateUtils;
import com.dornevik.wxd.common.utils.NumberUtils;
import com.dornevik.wxd.common.webrouter.WebRouter;
import com.dornevik.wxd.web.api.entity.WebConfig;

public class ShopRevenueItemFragment extends AbsFragment {
    /**
     * Set by newInstance or restored in onCreate, then read by onCreateView and by the detail
     * button's listener.
     */
    private ShopRevenueDetailItem item;

    public static ShopRevenueItemFragment newInstance(ShopRevenueDetailItem item){
        ShopRevenueItemFragment fragment = new ShopRevenueItemFragment();
        fragment.item = item;
        Bundle bundle = new Bundle();
        bundle.putSerializable("STATE_INCOME_ITEM", item);
        fragment.setArguments(bundle);

        return fragment;
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving the entry lets onCreate restore it when the system recreates the fragment without
        // going through newInstance.
        outState.putSerializable("STATE_INCOME_ITEM", item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            item = (ShopRevenueDetailItem) savedInstanceState.getSerializable("STATE_INCOME_ITEM");
        }
    }

    @Override
    protected void initData() {
        // do nothing
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_shop_revenue_item, container, false);

        TextView waterNumView = (TextView) view.findViewById(R.id.wallet_income_detail_water_number);
        TextView createdTimeView = (TextView) view.findViewById(R.id.wallet_income_detail_created_time);
        TextView inOutView = (TextView) view.findViewById(R.id.wallet_income_detail_in_out);
        TextView channelView = (TextView) view.findViewById(R.id.wallet_income_detail_channel);
        TextView fromToView = (TextView) view.findViewById(R.id.wallet_income_detail_from_to);
        TextView orderNoView = (TextView) view.findViewById(R.id.wallet_income_detail_order_no);
        TextView moneyView = (TextView) view.findViewById(R.id.wallet_income_detail_money);
        TextView balanceView = (TextView) view.findViewById(R.id.wallet_income_detail_balance);
        TextView moneyTitleView = (TextView) view.findViewById(R.id.wallet_income_detail_money_title);
        Button detailButton = (Button) view.findViewById(R.id.wallet_income_detail_detail_page_button);

        waterNumView.setText(item.journalNum);
        // If the normalized time passes NumberUtils.isNumeric, it is parsed with Long.valueOf and
        // shown through DateUtils.formatDate. Otherwise the normalized string is shown as it is.
        String createdTime = DateUtils.normalizeTime(item.createdTime);
        if (NumberUtils.isNumeric(createdTime)) {
            createdTimeView.setText(DateUtils.formatDate(Long.valueOf(createdTime)));
        } else {
            createdTimeView.setText(createdTime);
        }
        inOutView.setText(item.typeName);
        channelView.setText(item.channelName);
        // Only an empty string becomes a dash. Any other value, null included, is passed to
        // setText unchanged.
        if ("".equals(item.fromTo)) {
            fromToView.setText("-");
        } else {
            fromToView.setText(item.fromTo);
        }
        // An empty tid shows the no-order text instead of a blank.
        orderNoView.setText("".equals(item.tid) ? getString(R.string.wallet_income_detail_order_no_none) : item.tid);
        // An inOut of "1" selects the incoming title and the revenue money color. Any other value,
        // null included, selects the outgoing title and the theme primary color.
        moneyTitleView.setText(getString("1".equals(item.inOut) ? R.string.wallet_income_detail_in_mount : R.string.wallet_income_detail_out_mount));
        moneyView.setText(item.money);
        moneyView.setTextColor(getResources().getColor("1".equals(item.inOut) ? R.color.revenue_detail_list_item_money : R.color.theme_primary_color));
        balanceView.setText(item.balance);

        detailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String tid = item.tid;
                // The page URL is the order_detail_web_url format filled with the tid and the
                // current access token. The tid is also put in trade_id, together with
                // is_need_deliver set to false, for the /order/detail route.
                Bundle bundle = WebRouter.putWebConfig(new Bundle(), WebConfig.forUrl(String.format(getString(R.string.order_detail_web_url), tid, UserSession.getAccessToken())));
                bundle.putString("trade_id", tid);
                bundle.putBoolean("is_need_deliver", false);
                ARouter.getInstance().build("/order/detail").with(bundle).navigation(getActivity());
            }
        });

        // The listener is always attached, but the button is visible only for entries flagged
        // hasOrderDetail.
        if (item.hasOrderDetail) {
            //可进入交易详情的
            detailButton.setVisibility(View.VISIBLE);
        } else {
            detailButton.setVisibility(View.GONE);
        }
        return view;
    }
}
