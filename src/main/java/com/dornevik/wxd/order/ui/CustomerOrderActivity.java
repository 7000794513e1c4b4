/*
 * Shows one customer's header (avatar, display name, phone) above a tabbed pager of that
 * customer's orders, one tab per status code. onCreate reads the customer from the intent, then
 * builds views and the pager, then selects the starting tab. Remark edits go from a dialog to one
 * of two remote endpoints, chosen by the customer's source. A successful edit goes through
 * updateRemark, which posts an event and redraws the header. The SMS and call buttons hand the
 * phone number to system apps. The selected page index is kept so activity results can be
 * forwarded to the visible list fragment.
 */
package com.dornevik.wxd.order.ui;

import android.content.DialogInterface;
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

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dornevik.wxd.common.base.ApiCallback;
import com.dornevik.wxd.common.base.ui.BaseActivity;
import com.dornevik.wxd.common.business.entity.CustomerItem;
import com.dornevik.wxd.common.coreentity.SuccessItem;
import com.dornevik.wxd.common.holder.CustomerRemarkEvent;
import com.dornevik.wxd.common.network.response.ResultStatus;
import com.dornevik.wxd.common.utils.DialogUtils;
import com.dornevik.wxd.common.utils.ImageLoader;
import com.dornevik.wxd.common.utils.StringUtils;
import com.dornevik.wxd.common.utils.ToastUtils;
import com.dornevik.wxd.common.widget.PagerSlidingTabStrip;
import com.dornevik.wxd.common.widget.TextAvatar;
import com.dornevik.wxd.order.R;
import com.dornevik.wxd.order.api.OrderRemoteApi;
import com.youzan.http.ApiError;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class CustomerOrderActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

    public static final String CUSTOMER_METADATA = "customer_metadata";
    public static final String ORDER_INDEX = "order_index";
    /**
     * Array position is the tab position. It is used to pick the starting tab from ORDER_INDEX and
     * to give each page fragment its status code.
     */
    public static final String[] ORDER_STATUS_INDEX = {
            "TRADE_ALL_FOR_WXD", // 全部订单
            "WAIT_SELLER_SEND_GOODS", // 待发货
            "WAIT_BUYER_CONFIRM_GOODS", // 待收货
            "TRADE_BUYER_SIGNED",
            "TRADE_CLOSED_FOR_WXD" // 已取消
    };
    private TextAvatar avatarView;
    private TextView remarkView, phoneView;
    private View contactContainer;
    private ViewPager viewPager;
    private OrderPagerAdapter pagerAdapter;
    private PagerSlidingTabStrip tabStrip;
    /**
     * Created with the activity, so delayed runnables run on the thread that built it; used only
     * for the delayed tap in clickViewDelayed.
     */
    private Handler handler = new Handler();
    private String[] statusTitles = null;
    private int currentPage = 0;
    private CustomerItem customerItem;
    /**
     * Compared with customerItem.source to choose the remark endpoint; any other value only shows
     * a toast.
     */
    public static final int SOURCE_BUYER = 1;
    public static final int SOURCE_VISITOR = 2;
    private EventBus eventBus = EventBus.getDefault();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_order);
        setupToolbar();
        // Must be loaded before setupViewPager, because the adapter's getCount and getPageTitle
        // read this array.
        statusTitles = getResources().getStringArray(R.array.order_status_array);
        // The customer is read before the pager is built, because getItem puts it into every page
        // fragment's arguments.
        loadCustomerFromIntent();
        // Views are bound before setupViews, which writes to phoneView and contactContainer and
        // calls updateRemark.
        bindViews();
        setupViewPager();
        setupViews();
    }

    private void loadCustomerFromIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            customerItem = intent.getParcelableExtra(CUSTOMER_METADATA);
        }
    }

    private void setupViews() {
        Intent intent = getIntent();
        String index = intent.getStringExtra(ORDER_INDEX);
        // Matching is case-insensitive. A missing or unknown status gives -1, which leaves the
        // pager on its first tab.
        int pageIndex = indexOfStatus(index);
        if (pageIndex >= 0 && pageIndex < ORDER_STATUS_INDEX.length) {
            viewPager.setCurrentItem(pageIndex, true);
        }

        View setRemarkBtn = findViewById(R.id.button_set_remark);
        setRemarkBtn.setOnClickListener(this);
        View sendSmsBtn = findViewById(R.id.button_send_sms);
        sendSmsBtn.setOnClickListener(this);
        View makeCallBtn = findViewById(R.id.button_make_call);
        makeCallBtn.setOnClickListener(this);
        if (customerItem != null) {
            updateRemark(customerItem.remark);
            // Without a telephone the whole contact row is hidden, rather than showing an empty
            // number.
            if (StringUtils.isEmpty(customerItem.telephone)) {
                contactContainer.setVisibility(View.GONE);
            } else {
                String phoneNumberInfo = getResources().getString(R.string.format_customer_info_cell_phone_number,
                        customerItem.telephone);
                phoneView.setText(phoneNumberInfo);
            }
        }
    }

    /**
     * Picks one of three avatar paths. With an image URL, the image is loaded. With no URL and no
     * name, a placeholder drawable is shown. With a name only, bindAvatar shows text. Reads
     * customerItem without a null check, so it relies on the customer loaded at start.
     */
    private void refreshAvatar() {
        if (StringUtils.isEmpty(customerItem.avatar)) {
            if (StringUtils.isEmpty(customerItem.getDefaultName())) {
                avatarView.setAndShowUserEmpty(R.drawable.user_empty);
            } else {
                bindAvatar(customerItem, avatarView);
            }
        } else {
            loadAvatarImage(customerItem, avatarView);
        }

    }

    private void bindAvatar(CustomerItem item, final TextAvatar avatar) {
        String name = item.getDefaultName();
        // Keeps the first two characters for the text avatar, e.g. "Zhang" becomes "Zh"; names of
        // two characters or fewer are used whole.
        if (name.length() > 2) {
            name = name.substring(0, 2);
        }
        avatar.setAvatar(item.position, item.avatar, name, null);
        // Text is shown when setAvatar left no image; otherwise the image is loaded, with the text
        // kept as the fallback on error.
        if (!avatar.hasAvatar()) {
            avatar.showAvatarText();
        } else {
            loadAvatarImage(item, avatar);
        }
    }

    private void loadAvatarImage(CustomerItem item, final TextAvatar avatar) {
        // A fixed suffix is appended to the stored avatar URL before loading. On failure the text
        // avatar is shown; on success the image is.
        ImageLoader.getInstance().createRequest(this)
                .load(item.avatar + "!200x200.jpg")
                .into(avatar.getAvatarView(), new ImageLoader.ImageCallback() {

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onError() {
                        avatar.showAvatarText();
                    }

                    @Override
                    public void onSuccess() {
                        avatar.showAvatarImage();
                    }
                }).start();
    }

    /**
     * Priority is remark, then name, then telephone. For example, an empty remark with name "Li"
     * returns "Li". A null customer gives an empty string.
     */
    private String getDisplayName(CustomerItem customeItem) {
        if (customeItem != null) {
            if (!StringUtils.isEmpty(customeItem.remark)) {
                return customeItem.remark;
            }

            if (!StringUtils.isEmpty(customeItem.name)) {
                return customeItem.name;
            }

            return customeItem.telephone;
        }
        return "";
    }

    private int indexOfStatus(String status) {
        for (int i = 0; i < ORDER_STATUS_INDEX.length; i++) {
            // equalsIgnoreCase(null) is false, so a null status falls through to -1.
            if (ORDER_STATUS_INDEX[i].equalsIgnoreCase(status)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private void bindViews() {
        avatarView = (TextAvatar) findViewById(R.id.img_customer_info_avatar);
        remarkView = (TextView) findViewById(R.id.textview_mark_i);
        phoneView = (TextView) findViewById(R.id.textview_mark_iii);
        contactContainer = findViewById(R.id.activity_customer_order_contact_container);
    }

    private void setupToolbar() {
        mToolbar = getActionBarToolbar();
        mToolbar.setTitle(R.string.title_activity_customer_order);
        mToolbar.setNavigationIcon(R.drawable.ic_action_back);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                CustomerOrderActivity.this.finish();
            }
        });
    }

    private void setupViewPager() {
        viewPager = (ViewPager) findViewById(R.id.pager);
        viewPager.setOnPageChangeListener(this);

        pagerAdapter = new OrderPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // A limit of 5 on each side keeps every one of the five status pages alive once created,
        // so switching tabs does not rebuild them.
        viewPager.setOffscreenPageLimit(5);

        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        tabStrip.setViewPager(viewPager);
        // Set on the tab strip as well as the pager so page selections reach onPageSelected.
        tabStrip.pageChangeListener = this;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Tracked so onActivityResult can find the fragment that is currently shown.
        currentPage = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        int viewid = v.getId();
        if (viewid == R.id.button_set_remark) {
            showRemarkDialog();
        } else if (viewid == R.id.button_send_sms) {
            String name = "";
            // Greeting uses the remark if set, else the name; e.g. remark "Wang" gives "Wang,您好".
            // The SMS and call branches assume customerItem was supplied in the intent.
            if (!StringUtils.isEmpty(customerItem.remark)) {
                name += customerItem.remark;
            } else {
                name += customerItem.name;
            }
            String message = name + ",您好";
            sendSms(customerItem.telephone, message);
        } else if (viewid == R.id.button_make_call) {
            dialPhone(customerItem.telephone);
        }
    }

    private void showRemarkDialog() {
        final View inflate = LayoutInflater.from(this).inflate(R.layout.dialog_remark_input, null);
        final TextView remarkInput = (TextView) inflate.findViewById(R.id.textview_customer_info_remark_input);
        final View anchor = inflate.findViewById(R.id.view_anchor); // 用于让键盘响应

        // Prefills the input with the existing remark so the user edits it instead of retyping.
        if (customerItem != null && !StringUtils.isEmpty(customerItem.remark)) {
            remarkInput.setText(customerItem.remark);
        }
        DialogUtils.createDialog(this, inflate).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(DialogInterface dialog, int which) {
                VdsAgent.onClick(this, dialog, which);
                final String input = remarkInput.getText().toString();

                // Visitors (fans) and buyers use different endpoints and id keys, fans_id and
                // buyer_id; both send the same bid value.
                if (customerItem.source == SOURCE_VISITOR) {
                    updateBuyerRemarkOfFans(input);
                } else if (customerItem.source == SOURCE_BUYER) {
                    updateBuyerRemark(input);
                } else {
                    ToastUtils.show(CustomerOrderActivity.this, R.string.toast_unknown_customer_source);
                }
            }
        }).setNegativeButton(R.string.cancel, null).show();

        // Runs after show() so the input is laid out. The synthetic tap after 100 ms focuses the
        // field so the keyboard can appear.
        clickViewDelayed(remarkInput, anchor);
    }

    private void updateBuyerRemarkOfFans(final String remarkValue) {
        final HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("fans_id", String.valueOf(customerItem.bid));
        paramsMap.put("remark", remarkValue);
        // The progress bar is shown on connect and dismissed on data or on response handling. The
        // local remark changes only when the server reports success.
        OrderRemoteApi.getInstance().updateFollowerRemark(this, paramsMap, new ApiCallback<SuccessItem>() {
            @Override
            public void onData(SuccessItem successItem, int requestId) {
                dismissProgressBar();
                if (successItem != null && successItem.getSuccess()) {
                    updateRemark(remarkValue);
                }
            }

            @Override
            public boolean handleResponse(ResultStatus resultStatus) {
                dismissProgressBar();
                // Defers the result to the base callback after hiding the progress bar.
                return super.handleResponse(resultStatus);
            }

            @Override
            public void onConnect(ApiError apiError) {
                showProgressBar();
            }
        });
    }

    private void updateBuyerRemark(final String remarkValue) {
        final HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("buyer_id", String.valueOf(customerItem.bid));
        paramsMap.put("remark", remarkValue);
        OrderRemoteApi.getInstance().updateBuyerRemark(this, paramsMap, new ApiCallback<SuccessItem>() {
            @Override
            public void onData(SuccessItem successItem, int requestId) {
                dismissProgressBar();
                if (successItem != null && successItem.getSuccess()) {
                    updateRemark(remarkValue);
                }
            }

            @Override
            public boolean handleResponse(ResultStatus resultStatus) {
                dismissProgressBar();
                // Unlike the fans variant, returns false without calling the base handler.
                return false;
            }

            @Override
            public void onConnect(ApiError apiError) {
                showProgressBar();
            }
        });
    }

    /**
     * 此事发送事件
     */
    public void updateRemark(String remark) {
        // The event carries the new remark before the local copy is updated. After that, the
        // header text and avatar are redrawn from customerItem.
        eventBus.post(new CustomerRemarkEvent(remark));
        customerItem.remark = remark;
        remarkView.setText(getDisplayName(customerItem));
        refreshAvatar();
    }

    private void dialPhone(String number) {
        // ACTION_DIAL only opens the dialer with the number filled in; the user still places the
        // call.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private void sendSms(String number, String text) {

        // The smsto: scheme with the sms_body extra opens a messaging app with recipient and text
        // prefilled.
        Uri uri = Uri.parse("smsto:" + number);

        Intent intent = new Intent(Intent.ACTION_VIEW, uri);

        intent.putExtra("sms_body", text);

        startActivity(intent);
    }

    private void clickViewDelayed(final View target, final View anchor) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                simulateTap(target, anchor);
            }
        }, 100);
    }

    private void simulateTap(View target, View anchor) {
        // A DOWN then UP pair with the same timestamp forms a tap. Both x and y are derived from
        // the anchor's left edge (y is left plus 5).
        target.dispatchTouchEvent(MotionEvent.obtain(
                SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, anchor.getLeft(), anchor.getLeft() + 5, 0));
        target.dispatchTouchEvent(
                MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, anchor.getLeft(), anchor.getLeft() + 5, 0));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        ((CustomerOrderListFragment) pagerAdapter.instantiateItem(viewPager, currentPage)).onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    private class OrderPagerAdapter extends FragmentStatePagerAdapter {

        public OrderPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            // Fragments exist only for indices of ORDER_STATUS_INDEX. The tab count comes from
            // statusTitles, so a longer title array would produce null pages.
            if (position < ORDER_STATUS_INDEX.length) {
                Bundle arguments = new Bundle();
                arguments.putParcelable(CUSTOMER_METADATA, customerItem);
                arguments.putString("order_status", ORDER_STATUS_INDEX[position]);
                // After newInstance, the fragment's arguments are set to a bundle holding the
                // customer and the status under "order_status".
                Fragment fragment = CustomerOrderListFragment.newInstance(ORDER_STATUS_INDEX[position], customerItem);
                fragment.setArguments(arguments);
                return fragment;
            }
            return null;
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
