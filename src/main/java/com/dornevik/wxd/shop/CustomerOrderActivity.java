/*
 * Shows one customer's orders as five status pages under a header with the customer's remark,
 * phone and avatar, plus buttons to edit the remark, send an SMS or dial. onCreate sets up the
 * toolbar, loads the tab titles, binds the header views and builds the pager. Only then does it
 * read the intent, because initIntent selects a page and writes into the bound text views. The
 * customer taken from the intent is shared with the pager adapter, which copies it into every
 * page's arguments. A changed remark goes through applyRemark, which updates the customer and the
 * shared holder, then redraws the header text and avatar.
 */
package com.dornevik.wxd.shop;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.dornevik.wxd.R;
import com.dornevik.wxd.base.BaseActivity2;
import com.dornevik.wxd.shop.adapter.Customer;
import com.dornevik.wxd.shop.request.AddRemarkRequest;
import com.dornevik.wxd.shop.request.BuyerRemarkRequest;
import com.dornevik.wxd.utils.DialogUtils;
import com.dornevik.wxd.utils.ImageLoader2;
import com.dornevik.wxd.utils.StringUtils;
import com.dornevik.wxd.utils.ToastUtils;
import com.dornevik.wxd.widget.PagerSlidingTabStrip;
import com.dornevik.wxd.widget.TextAvatar;

import java.util.HashMap;
import java.util.Map;

/**
 * 粉丝订单列表
 */
public class CustomerOrderActivity extends BaseActivity2 implements ViewPager.OnPageChangeListener,
        View.OnClickListener {


    /**
     * 订单状态，顺序与分页一致
     */
    public static final String[] ORDER_STATUSES = { "TRADE_ALL_FOR_WXD",
            "WAIT_SELLER_SEND_GOODS", "WAIT_BUYER_CONFIRM_GOODS",
            "TRADE_BUYER_SIGNED", "TRADE_CLOSED_FOR_WXD" };

    /**
     * Set from the intent in initIntent and read by the header updates, the click handlers and
     * each page the adapter builds; applyRemark, updateAvatar and onClick require it to be set.
     */
    Customer customer;

    // ui
    private TextAvatar avatarView;
    private TextView remarkText;
    private TextView phoneText;

    private PagerSlidingTabStrip tabStrip;
    private ViewPager pager;
    private OrderPagerAdapter pagerAdapter;

    /**
     * Main-thread handler used only to post the delayed synthetic tap for the remark dialog.
     */
    private Handler handler = new Handler();
    /**
     * Tab titles from resources; its length, not that of ORDER_STATUSES, gives the page count, so
     * the two arrays must line up one to one.
     */
    private String[] statusTitles = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_order);
        setupToolbar();

        // Must be loaded before setupPager, since the adapter's getCount and getPageTitle read
        // this array.
        statusTitles = getResources().getStringArray(R.array.order_status_array);

        bindViews();
        setupPager();

        // Runs last because it selects a pager page and fills remarkText and phoneText, which must
        // already exist.
        initIntent();
    }

    private void initIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            // 初始化粉丝信息
            this.customer = (Customer) intent.getSerializableExtra("customer_metadata");

            // 初始化选中卡片
            String position = intent.getStringExtra("order_index");
            // A missing or unknown status gives -1, which the range check below skips, so the
            // pager stays on its first page.
            int index = indexOfStatus(position);

            if (index >= 0 && index < ORDER_STATUSES.length) {
                pager.setCurrentItem(index, true);
            }
        }

        // The click listeners are attached even when no customer was passed.
        findViewById(R.id.button_set_remark).setOnClickListener(this);
        findViewById(R.id.button_send_sms).setOnClickListener(this);
        findViewById(R.id.button_make_call).setOnClickListener(this);

        if (customer != null) {
            // Reapplying the stored remark refreshes the remark line, the avatar and the shared
            // holder from the intent's customer.
            applyRemark(customer.getRemark());
            phoneText.setText(getResources().getString(R.string.format_customer_info_cell_phone_number,
                    customer.getPhone()));
        }
    }

    /**
     * Picks the avatar source: an image URL wins; without one, a name gives a text avatar and no
     * name gives the empty-user drawable.
     */
    private void updateAvatar() {
        if (StringUtils.isEmpty(customer.getAvatarUrl())) {
            if (StringUtils.isEmpty(customer.getName())) {
                avatarView.setAndShowUserEmpty(R.drawable.user_empty);
            } else {
                loadAvatar(customer, avatarView);
            }
        } else {
            loadAvatarImage(customer, avatarView);
        }
    }

    private void loadAvatar(Customer buyer, TextAvatar textAvatar) {
        String name = buyer.getName();
        // Text avatars show at most the first two characters, e.g. "Alexander" becomes "Al".
        if (name.length() > 2) {
            name = name.substring(0, 2);
        }
        textAvatar.setAvatar(buyer.getColor(), buyer.getAvatarUrl(), name, null);
        // If the text avatar reports no avatar the default one is shown; otherwise the image load
        // is still attempted.
        if (!textAvatar.hasAvatar()) {
            textAvatar.showDefaultAvatar();
        } else {
            loadAvatarImage(buyer, textAvatar);
        }
    }

    private void loadAvatarImage(Customer buyer, TextAvatar textAvatar) {
        // Loads the avatar URL with a fixed suffix appended into the avatar's image view; the load
        // listener is given this activity and the avatar.
        ImageLoader2.getInstance().with(this)
                .load(buyer.getAvatarUrl() + "!200x200.jpg")
                .into(textAvatar.getAvatarView(), new AvatarLoadListener(this,textAvatar))
                .start();
    }

    /**
     * 显示备注
     * @param buyer
     * @return
     */
    private String getRemarkText(Customer buyer) {
        // Fallback order is remark, then nickname, then phone; a null customer gives an empty
        // string.
        String remark = "";
        if (buyer != null) {
            if (!StringUtils.isEmpty(buyer.getRemark())) {
                remark = buyer.getRemark();
            } else if (!StringUtils.isEmpty(buyer.getNickname())) {
                remark = buyer.getNickname();
            } else {
                remark = buyer.getPhone();
            }
        }
        return remark;
    }

    /**
     * 获取订单状态英文值对应的索引值
     * @param orderStatus
     * @return
     */
    private int indexOfStatus(String orderStatus) {
        // The comparison ignores case, so "wait_seller_send_goods" still maps to index 1; the
        // first match wins.
        for (int i = 0; i < ORDER_STATUSES.length; i++) {
            if (ORDER_STATUSES[i].equalsIgnoreCase(orderStatus)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * findViewById
     */
    private void bindViews() {
        avatarView = (TextAvatar) findViewById(R.id.img_customer_info_avatar);
        remarkText = (TextView) findViewById(R.id.textview_mark_i);
        phoneText = (TextView) findViewById(R.id.textview_mark_iii);
    }

    /**
     * enable back button
     */
    private void setupToolbar() {
        toolbar = getToolbar();
        toolbar.setTitle(R.string.title_activity_customer_order);
        toolbar.setNavigationIcon(R.drawable.ic_action_back);
        toolbar.setNavigationOnClickListener(new BackClickListener(this));
    }

    /**
     * 初始化分页view
     */
    private void setupPager() {
        //分页
        pager = (ViewPager) findViewById(R.id.pager);
        //粉丝订单列表分页监听事件
        pager.setOnPageChangeListener(this);

        //初始化适配器,添加为分页的适配器对象
        pagerAdapter = new OrderPagerAdapter(getSupportFragmentManager());
        pager.setAdapter(pagerAdapter);
        // A limit of 5 covers every neighbour of any page, so once built, all five status pages
        // stay alive instead of being rebuilt on each swipe.
        pager.setOffscreenPageLimit(5);

        //TabStrip(当前页卡标题)
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        //绑定分页
        tabStrip.setViewPager(pager);

        // The tab strip is also given this activity as its page change listener; the three
        // callbacks below are empty.
        tabStrip.pageChangeListener = this;
    }

    @Override
    public void onPageScrolled(int i, float v, int i2) {

    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    @Override
    public void onClick(View b) {
        switch (b.getId()) {
            case R.id.button_set_remark:
                showRemarkDialog();
                break;
            case R.id.button_send_sms:
                String msg = "";
                // The greeting uses the remark if set, else the nickname, followed by a fixed
                // suffix; e.g. remark "Lee" gives "Lee,您好".
                if (!StringUtils.isEmpty(customer.getRemark())) {
                    msg += customer.getRemark();
                } else {
                    msg += customer.getNickname();
                }
                msg += ",您好";
                sendSms(customer.getPhone(), msg);
                break;
            case R.id.button_make_call:
                dialPhone(customer.getPhone());
                break;
        }
    }

    /**
     * 修改备注
     */
    private void showRemarkDialog() {
        // Inflated without a parent view, which is why the lint warning is suppressed.
        @SuppressLint("InflateParams") View v = LayoutInflater.from(this).inflate(R.layout.dialog_remark_input, null);
        final TextView buyerRemarkEt = (TextView) v.findViewById(R.id.textview_customer_info_remark_input);
        final View anchor = v.findViewById(R.id.view_anchor);
        // The input is prefilled only when a non-empty remark exists.
        if (customer != null && !StringUtils.isEmpty(customer.getRemark())) {
            buyerRemarkEt.setText(customer.getRemark());
        }
        DialogUtils.showCustomDialog(this, v, R.string.ok, R.string.cancel, new DialogStateListener(this,buyerRemarkEt));
        // 100 ms after the dialog call returns, a synthetic tap is dispatched to the input at the
        // anchor's position.
        scheduleTouch(buyerRemarkEt, anchor);
    }

    /**
     * 上传修改的备注
     * @param remark
     */
    final void updateBuyerRemark(String remark) {
        showProgress();
        AddRemarkRequest request = new AddRemarkRequest(this);
        // The listener is given the remark itself; handleRemarkResponse reads only the is_success
        // flag from the response and applies the remark passed in.
        request.setResultListener(new AddRemarkListener(this,remark));
        Map<String, String> params = new HashMap<String, String>();
        // The id goes out as fans_id here and as buyer_id in updateFansRemark; otherwise the two
        // methods build the same parameters.
        params.put("fans_id", String.valueOf(customer.getId()));
        params.put("remark", remark);
        request.execute(params);
    }

    /**
     * 店铺粉丝备注
     * @param remark
     */
    final void updateFansRemark(String remark) {
        showProgress();
        BuyerRemarkRequest request = new BuyerRemarkRequest(this);
        request.setResultListener(new BuyerRemarkListener(this,remark));
        Map<String, String> params = new HashMap<String, String>();
        params.put("buyer_id", String.valueOf(customer.getId()));
        params.put("remark", remark);
        request.execute(params);
    }

    /**
     * 添加店铺粉丝备注响应事件处理
     * @param rsp
     * @param remark
     */
    private void handleRemarkResponse(JsonObject rsp, String remark) {
        // A null response is dropped without any message; a response whose is_success is false
        // shows the generic error toast.
        if (rsp != null) {
            JsonObject response = rsp.get("response").getAsJsonObject();

            if (response == null) {
                ToastUtils.showError(this);
            } else {
                if (response.get("is_success").getAsBoolean()) {
                    // Only a confirmed success applies the new remark locally.
                    applyRemark(remark);
                } else {
                    ToastUtils.showError(this);
                }
            }
        }
    }

    /**
     * 将备注内容传值给AppStateHolder
     * @param remark
     */
    public void applyRemark(String remark) {
        // The shared holder is updated only when it has a current instance; the customer itself
        // must be non-null.
        if(AppStateHolder.current != null){
            AppStateHolder.current.setRemark(remark);
        }
        customer.setRemark(remark);
        phoneText.setText(getResources().getString(R.string.format_customer_info_cell_phone_number,
                customer.getPhone()));
        // Goes through getRemarkText, so clearing the remark shows the nickname or phone instead.
        remarkText.setText(getRemarkText(customer));
        updateAvatar();
    }

    /**
     * 跳转拨号脚本
     * @param phone
     */
    private void dialPhone(String phone) {
        // ACTION_DIAL only opens the dialer with the number filled in; no call is placed and no
        // call permission is needed.
        Intent i = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
    }

    /**
     * 发送短信
     * @param phone 发送对象电话号码
     * @param info 短信发送内容
     */
    private void sendSms(String phone, String info) {
        Uri uri = Uri.parse("smsto:" + phone);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // The sms_body extra prefills the message text; the user still sends it.
        intent.putExtra("sms_body", info);

        startActivity(intent);
    }

    private void scheduleTouch(final View view, final View anchor) {
        // The runnable gets this activity, the input and the anchor, and runs 100 ms later on the
        // main thread.
        handler.postDelayed(new TouchScheduler(this,view,anchor), 100);
    }

    private void simulateTouch(final View view, View anchor) {
        // Sends a DOWN then an UP event at the same point: x is the anchor's left edge and y is
        // that value plus 5, e.g. left 30 gives (30, 35).
        MotionEvent motionEvent = MotionEvent.obtain(SystemClock.uptimeMillis(),
                SystemClock.uptimeMillis(),
                MotionEvent.ACTION_DOWN,
                anchor.getLeft(),
                anchor.getLeft() + 5,
                0);
        view.dispatchTouchEvent(motionEvent);

        MotionEvent motionEvent2 = MotionEvent.obtain(SystemClock.uptimeMillis(),
                SystemClock.uptimeMillis(),
                MotionEvent.ACTION_UP,
                anchor.getLeft(),
                anchor.getLeft() + 5,
                0);
        view.dispatchTouchEvent(motionEvent2);
    }

    /**
     * getItem reads the customer field at call time, not when the adapter is constructed.
     */
    private class OrderPagerAdapter extends FragmentStatePagerAdapter {

        public OrderPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            OrderListFragment page = null;
            // Positions past the status array give null, which is why the title array must not be
            // longer.
            if (position < ORDER_STATUSES.length) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("customer_metadata", customer);
                bundle.putString("order_status", ORDER_STATUSES[position]);

                page = OrderListFragment.newInstance(ORDER_STATUSES[position], customer);
                // setArguments replaces whatever arguments newInstance set, so the page ends up
                // with this bundle.
                page.setArguments(bundle);
            }
            return page;
        }

        @Override
        public int getCount() {
            return statusTitles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return statusTitles[position];
        }

    }

}
