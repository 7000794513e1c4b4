/*
 * Shows one customer's orders in a tabbed pager, one OrderStatusFragment per status code, under a
 * header with the customer's display name, avatar and phone number. The customer arrives as a
 * parcelable intent extra and is handed to every page fragment through CustomerOrderPagerAdapter,
 * while an optional status extra picks the opening tab. Header buttons edit the remark, open an
 * SMS draft or open the dialer. A saved remark is sent to the buyer or fans endpoint according to
 * the customer's source, and on success it is written back to the customer, the header and any
 * live BuyerDetailFragment.
 */
package com.dornevik.wxd.business.order.ui;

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
import com.dornevik.wxd.R;
import com.dornevik.wxd.business.base.BaseActivity2;
import com.dornevik.wxd.business.buyer.api.BuyerApi;
import com.dornevik.wxd.business.buyer.entity.CustomerItem;
import com.dornevik.wxd.business.buyer.ui.BuyerDetailFragment;
import com.dornevik.wxd.medium.base.ApiCallback;
import com.dornevik.wxd.medium.base.error.ApiError;
import com.dornevik.wxd.medium.entity.SuccessItem;
import com.dornevik.wxd.medium.utils.DialogUtils;
import com.dornevik.wxd.medium.utils.ImageLoader;
import com.dornevik.wxd.medium.utils.StringUtils;
import com.dornevik.wxd.medium.utils.ToastUtils;
import com.dornevik.wxd.medium.widget.PagerSlidingTabStrip;
import com.dornevik.wxd.medium.widget.TextAvatar;
import com.youzan.network.ErrorInfo;

import java.util.HashMap;

/**
 * 该类是单个顾客的订单列表
 */
public class CustomerOrderActivity extends BaseActivity2
        implements ViewPager.OnPageChangeListener, View.OnClickListener {

    /**
     * Status codes in tab order: pager position i shows orders with code i. The "order_index"
     * extra is matched against these case-insensitively, so "wait_buyer_confirm_goods" opens tab
     * 2.
     */
    public static final String[] orderStatusCodes = {
            "TRADE_ALL_FOR_WXD",
            "WAIT_SELLER_SEND_GOODS",
            "WAIT_BUYER_CONFIRM_GOODS",
            "TRADE_BUYER_SIGNED",
            "TRADE_CLOSED_FOR_WXD"};
    /**
     * Read once in onCreate and changed in place when a remark is saved; the same reference is put
     * into each page fragment's arguments.
     */
    private CustomerItem customerItem;
    private TextAvatar avatarView;
    private TextView infoText;
    private TextView phoneText;
    private ViewPager viewPager;
    private CustomerOrderPagerAdapter pagerAdapter;
    private PagerSlidingTabStrip tabStrip;
    private View contactContainer;
    /**
     * Created along with the activity, so tasks posted to it run on the main thread's looper.
     */
    private Handler handler = new Handler();
    /**
     * Tab titles from R.array.order_status_array; its length sets the pager's page count.
     */
    private String[] statusNames = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_order);
        setupToolbar();
        // Loaded before setupViewPager because the adapter's getCount and getPageTitle read this
        // array.
        statusNames = getResources().getStringArray(R.array.order_status_array);
        loadCustomerFromIntent();
        // Views must be bound and the pager built before bindCustomerInfo, which writes to
        // phoneText, contactContainer and viewPager.
        bindViews();
        setupViewPager();
        bindCustomerInfo();
    }

    private void loadCustomerFromIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            customerItem = intent.getParcelableExtra("customer_metadata");
        }
    }

    /**
     * Selects the tab named by the "order_index" extra, wires the three header buttons, and fills
     * in the remark and phone. With a null customer, only the tab and the buttons are set up.
     */
    private void bindCustomerInfo() {
        CustomerItem item = customerItem;

        Intent intent = getIntent();
        String orderStatus = intent.getStringExtra("order_index");

        // A missing or unknown status gives -1, which fails the range check and leaves the pager
        // on its first tab.
        int index = indexOfStatus(orderStatus);
        if (index >= 0 && index < orderStatusCodes.length) {
            viewPager.setCurrentItem(index, true);
        }

        findViewById(R.id.button_set_remark).setOnClickListener(this);
        findViewById(R.id.button_send_sms).setOnClickListener(this);
        findViewById(R.id.button_make_call).setOnClickListener(this);
        if (item != null) {
            setRemark(item.remark);
            if (StringUtils.isEmpty(item.phone)) {
                // With no phone, the contact container is hidden rather than showing an empty
                // number.
                contactContainer.setVisibility(View.GONE);
            } else {
                phoneText.setText(getResources().getString(
                        R.string.format_customer_info_cell_phone_number, item.phone));
            }
        }
    }

    /**
     * Chooses the avatar form: a photo when avatarUrl is set, initials when only a name exists,
     * and the empty-user drawable when both are empty. customerItem must be non-null.
     */
    private void refreshAvatar() {
        if (StringUtils.isEmpty(customerItem.avatarUrl)) {
            if (StringUtils.isEmpty(customerItem.getName())) {
                avatarView.setAndShowUserEmpty(R.drawable.user_empty);
            } else {
                setAvatar(customerItem, avatarView);
            }
        } else {
            loadAvatarImage(customerItem, avatarView);
        }
    }

    /**
     * The avatar gets at most the first two characters of the name, so "Zhang" becomes "Zh". If
     * the TextAvatar reports an image as shown after setAvatar, the photo is loaded; otherwise the
     * text is displayed.
     */
    private void setAvatar(CustomerItem item, final TextAvatar avatar) {
        String name = item.getName();
        if (name.length() > 2) {
            name = name.substring(0, 2);
        }
        avatar.setAvatar(item.avatarColor, item.avatarUrl, name, null);
        if (!avatar.isImageShown()) {
            avatar.showText();
        } else {
            loadAvatarImage(item, avatar);
        }
    }

    /**
     * Loads the photo into the avatar's image view, with a fixed size suffix appended to
     * avatarUrl. Text shows while loading, the image replaces it on success, and on failure the
     * text stays.
     */
    private void loadAvatarImage(CustomerItem item, final TextAvatar avatar) {
        ImageLoader.getInstance().with(this)
                .load(item.avatarUrl + "!200x200.jpg")
                .into(avatar.getAvatarView(), new ImageLoader.ImageLoadListener() {
                    @Override
                    public void onStart() {
                        avatar.showText();
                    }

                    @Override
                    public void onSuccess() {
                        avatar.showImage();
                    }

                    @Override
                    public void onFailure() {
                        // do nothing
                    }
                })
                .start();
    }

    /**
     * Returns the remark if it is non-empty, else the nickname if it is non-empty, else the phone
     * as stored. A null item gives an empty string. For example, an empty remark with nickname
     * "Amy" yields "Amy".
     */
    private String getDisplayName(CustomerItem item) {
        return (item != null) ? (!StringUtils.isEmpty(item.remark)) ? item.remark :
                (!StringUtils.isEmpty(item.nickname)) ? item.nickname : item.phone : "";
    }

    /**
     * Linear, case-insensitive scan. Null or unmatched input returns -1, because
     * equalsIgnoreCase(null) is false.
     */
    private int indexOfStatus(String indexOfStatus) {
        for (int i = 0; i < orderStatusCodes.length; i++) {
            if (orderStatusCodes[i].equalsIgnoreCase(indexOfStatus)) {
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
        infoText = (TextView) findViewById(R.id.textview_mark_i);
        phoneText = (TextView) findViewById(R.id.textview_mark_iii);
        contactContainer = findViewById(R.id.activity_customer_order_contact_container);
    }

    private void setupToolbar() {

        toolbar = getToolbar();
        toolbar.setTitle(R.string.title_activity_customer_order);
        toolbar.setNavigationIcon(R.drawable.ic_action_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                finish();
            }
        });
    }

    private void setupViewPager() {
        viewPager = (ViewPager) findViewById(R.id.pager);
        viewPager.setOnPageChangeListener(this);
        pagerAdapter = new CustomerOrderPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        // A limit of 5 keeps up to five pages on each side of the current one alive. With five
        // status tabs, every page stays created once loaded instead of being rebuilt by the state
        // adapter.
        viewPager.setOffscreenPageLimit(5);
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        tabStrip.setViewPager(viewPager);
        tabStrip.delegate = this;
    }

    @Override
    public void onPageScrolled(int i, float v, int i2) {

    }

    @Override
    public void onPageSelected(int i) {

    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        switch (view.getId()) {
            case R.id.button_set_remark:
                showRemarkDialog();

                break;
            case R.id.button_send_sms:
                // The SMS text starts with the remark, or with the nickname when no remark is set,
                // before the greeting is appended.
                String message = "";
                if (!StringUtils.isEmpty(customerItem.remark)) {
                    message += customerItem.remark;
                } else {
                    message += customerItem.nickname;
                }
                message = message + "," + "\u60A8\u597D"; //adds "您好”
                sendSms(customerItem.phone, message);
                break;
            case R.id.button_make_call:
                // ACTION_DIAL only opens the dialer with the number filled in; the user still has
                // to place the call.
                dialPhone(customerItem.phone);
                break;
            default:
                break;
        }
    }

    /**
     * Shows an input prefilled with the current remark, and OK saves it through the endpoint for
     * the customer's source. About 100 ms after the dialog is shown, a synthetic tap is dispatched
     * to the input.
     */
    private void showRemarkDialog() {
        LayoutInflater inflater = LayoutInflater.from(this);
        View dialogContent = inflater.inflate(R.layout.dialog_remark_input, null);
        final TextView remarkInput =
                (TextView) dialogContent.findViewById(R.id.textview_customer_info_remark_input);
        final View anchor = dialogContent.findViewById(R.id.view_anchor);
        if (customerItem != null && !StringUtils.isEmpty(customerItem.remark)) {
            remarkInput.setText(customerItem.remark);
        }
        DialogUtils.createDialog(this, dialogContent)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(DialogInterface dialog, int which) {
                        VdsAgent.onClick(this, dialog, which);
                        String remark = remarkInput.getText().toString();
                        // Source 2 saves through the fans endpoint and source 1 through the buyer
                        // endpoint. Any other value only shows a toast, and nothing is saved.
                        if (customerItem.source == 2) {
                            saveFansRemark(remark);
                        } else if (customerItem.source == 1) {
                            saveBuyerRemark(remark);
                        } else {
                            ToastUtils.showToast(CustomerOrderActivity.this,
                                    R.string.toast_unknown_customer_source);
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
        // Arguments are passed as (remarkInput, anchor): the tap is dispatched to the input view,
        // using coordinates taken from the anchor view.
        scheduleTap(remarkInput, anchor);
    }

    /**
     * Sends fans_id and remark. The customer and header change only when the response reports
     * success, and the loading indicator is hidden on every outcome.
     */
    private void saveFansRemark(final String remark) {
        HashMap<String, String> params = new HashMap<>();
        params.put("fans_id", String.valueOf(customerItem.id));
        params.put("remark", remark);
        BuyerApi.getInstance().updateFansRemark(this, params, new ApiCallback<SuccessItem>() {
            @Override
            public boolean onError(ApiError error) {
                hideLoading();
                // Unlike saveBuyerRemark, error handling falls through to ApiCallback's default
                // and returns its result.
                return super.onError(error);
            }

            @Override
            public void onSuccess(SuccessItem successItem, int statusCode) {
                hideLoading();
                if (successItem != null && successItem.isSuccess()) {
                    setRemark(remark);
                }
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                hideLoading();
            }
        });
    }

    /**
     * Same flow as saveFansRemark but keyed by buyer_id; onError returns false instead of
     * deferring to the base callback.
     */
    private void saveBuyerRemark(final String remark) {
        HashMap<String, String> params = new HashMap<>();
        params.put("buyer_id", String.valueOf(customerItem.id));
        params.put("remark", remark);
        BuyerApi.getInstance().updateBuyerRemark(this, params, new ApiCallback<SuccessItem>() {
            @Override
            public boolean onError(ApiError error) {
                hideLoading();
                return false;
            }

            @Override
            public void onSuccess(SuccessItem successItem, int statusCode) {
                hideLoading();
                if (successItem != null && successItem.isSuccess()) {
                    setRemark(remark);
                }
            }

            @Override
            public void onFailure(ErrorInfo errorInfo) {
                hideLoading();
            }
        });
    }

    /**
     * Writes the remark to the static BuyerDetailFragment instance if one exists, to the customer
     * object, to the name line and to the avatar. bindViews must have run and customerItem must be
     * non-null.
     */
    public void setRemark(String remark) {
        if (BuyerDetailFragment.getInstance() != null) {
            BuyerDetailFragment.getInstance().remark = remark;
        }

        customerItem.remark = remark;
        infoText.setText(getDisplayName(customerItem));
        refreshAvatar();
    }

    private void dialPhone(String phone) {
        Intent intent = new Intent(
                Intent.ACTION_DIAL,
                Uri.parse("tel:" + phone)
        );
        // NEW_TASK makes the dialer start in its own task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private void sendSms(String phone, String message) {
        Uri uri = Uri.parse("smsto:" + phone);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // "sms_body" is the extra that SMS apps read as draft text for an smsto: URI.
        intent.putExtra("sms_body", message);
        startActivity(intent);
    }

    private void scheduleTap(final View anchor, final View target) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                simulateTap(anchor, target);
            }
        }, 100);
    }

    /**
     * Dispatches a DOWN event and then an UP event to the given view, both stamped with the
     * current uptime. The x coordinate is the target's left edge and the y coordinate is that
     * value plus 5, so a left edge of 0 gives a tap at (0, 5).
     */
    private void simulateTap(View anchor, View target) {
        anchor.dispatchTouchEvent(MotionEvent.obtain(
                SystemClock.uptimeMillis(),
                SystemClock.uptimeMillis(),
                MotionEvent.ACTION_DOWN,
                target.getLeft(),
                target.getLeft() + 5,
                0
        ));
        anchor.dispatchTouchEvent(MotionEvent.obtain(
                SystemClock.uptimeMillis(),
                SystemClock.uptimeMillis(),
                MotionEvent.ACTION_UP,
                target.getLeft(),
                target.getLeft() + 5,
                0
        ));
    }


    /**
     * State adapter that builds one OrderStatusFragment per status code, passing the customer and
     * the code to newInstance and again in an arguments bundle. Page titles come from statusNames.
     */
    private class CustomerOrderPagerAdapter extends FragmentStatePagerAdapter {

        public CustomerOrderPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            OrderStatusFragment fragment = null;
            // Positions beyond orderStatusCodes get no fragment. Because getCount uses
            // statusNames, the two arrays must have the same length.
            if (position < orderStatusCodes.length) {
                Bundle args = new Bundle();
                args.putParcelable("customer_metadata", customerItem);
                args.putString("order_status", orderStatusCodes[position]);
                fragment = OrderStatusFragment
                        .newInstance(orderStatusCodes[position], customerItem);
                // setArguments replaces any bundle that newInstance attached, so these two keys
                // become the fragment's full arguments.
                fragment.setArguments(args);
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return statusNames.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return statusNames[position];
        }
    }

}
