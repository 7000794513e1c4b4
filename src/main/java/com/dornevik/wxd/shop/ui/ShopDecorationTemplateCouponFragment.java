/*
 * Lists coupons in a pull-to-refresh drop-down list, lets each row be toggled, and reports the
 * number of checked coupons to the host activity. onCreateView inflates the layout and labels the
 * empty view. onViewCreated fills the coupon list and wires up the adapter and listeners. Item
 * clicks go to CouponAdapter.onCouponToggled. The adapter calls back onCountChanged through the
 * listener set here, which forwards the count to ShopDecorationTemplateCouponActivity to update
 * its OK button.
 */
package com.dornevik.wxd.shop.ui;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dornevik.wxd.common.base.ui.BaseFragment;
import com.dornevik.wxd.common.widget.DropDownListView;
import com.dornevik.wxd.shop.R;
import com.dornevik.wxd.shop.adapter.CouponAdapter;
import com.dornevik.wxd.shop.entity.ShopDecorationCouponItem;

import java.util.ArrayList;
import java.util.List;

public class ShopDecorationTemplateCouponFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        AdapterView.OnItemClickListener, CouponAdapter.OnCouponCheckedListener {

    private SwipeRefreshLayout refreshLayout;
    private DropDownListView listView;
    private View emptyView;

    private CouponAdapter couponAdapter;
    private List<ShopDecorationCouponItem> coupons;

    /**
     * Attaches an empty bundle, so getArguments() is not null for fragments created through this
     * factory.
     */
    public static ShopDecorationTemplateCouponFragment newInstance() {
        Bundle bundle = new Bundle();
        ShopDecorationTemplateCouponFragment fragment = new ShopDecorationTemplateCouponFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates with an inflater built from the fragment's context instead of the one passed
        // in; the empty view's label is set once here.
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        View rootView = layoutInflater.inflate(R.layout.fragment_shop_decoration_template_coupon, container, false);
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_layout);
        listView = (DropDownListView) rootView.findViewById(R.id.drop_down_list);
        emptyView = rootView.findViewById(R.id.empty);
        TextView textView = (TextView) emptyView.findViewById(R.id.empty_txt);
        textView.setText(R.string.no_data);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Sets the refresh spinner colors and registers this fragment for pull-to-refresh
        // callbacks.
        refreshLayout.setColorSchemeResources(R.color.swipe_progress_green_color,
                R.color.theme_primary_color);
        refreshLayout.setOnRefreshListener(this);

        // sample data
        coupons = new ArrayList<>();
        // Fills the list with sixteen entries from createSampleCoupon, each with the same price,
        // title and validity text.
        coupons.add(createSampleCoupon());
        coupons.add(createSampleCoupon());
        coupons.add(createSampleCoupon());
        coupons.add(createSampleCoupon());
        coupons.add(createSampleCoupon());
        coupons.add(createSampleCoupon());
        coupons.add(createSampleCoupon());
        coupons.add(createSampleCoupon());
        coupons.add(createSampleCoupon());
        coupons.add(createSampleCoupon());
        coupons.add(createSampleCoupon());
        coupons.add(createSampleCoupon());
        coupons.add(createSampleCoupon());
        coupons.add(createSampleCoupon());
        coupons.add(createSampleCoupon());
        coupons.add(createSampleCoupon());

        // The adapter is built on the coupons list, and setListener(this) is what routes
        // checked-count changes to onCountChanged.
        couponAdapter = new CouponAdapter(getContext(),
                R.layout.fragment_shop_decoration_template_coupon_list_item, coupons);
        couponAdapter.setListener(this);
        // Allows focusable views inside the list rows to take focus.
        listView.setItemsCanFocus(true);
        listView.setAdapter(couponAdapter);
        listView.setOnItemClickListener(this);
    }

    public ShopDecorationCouponItem createSampleCoupon() {
        ShopDecorationCouponItem item = new ShopDecorationCouponItem();
        item.price = "10";
        item.title = "满20元可用";
        item.validTime = "2017.01.01-2018.02.02";
        return item;
    }

    @Override
    public void onRefresh() {
    }

    @Override
    @Instrumented
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        VdsAgent.onItemClick(this, adapterView, view, position, l);
        // Turns a row click into a toggle of the coupon at that position, passing false and null
        // through to the adapter.
        couponAdapter.onCouponToggled(position, false, null);
    }

    @Override
    public void onCountChanged(int checkedCount) {
        // The null check skips the update once the fragment is detached from its activity. The
        // cast expects the host to be ShopDecorationTemplateCouponActivity.
        if (getActivity() != null) {
            ((ShopDecorationTemplateCouponActivity) getActivity()).setOkButtonTextNum(checkedCount);
        }
    }
}
