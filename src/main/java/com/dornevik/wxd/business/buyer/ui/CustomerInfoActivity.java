package com.dornevik.wxd.business.buyer.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.e.a.t;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dornevik.wxd.R;
import com.dornevik.wxd.business.base.BaseActivity2;
import com.dornevik.wxd.business.buyer.api.BuyerApi;
import com.dornevik.wxd.business.buyer.entity.CustomerItem;
import com.dornevik.wxd.business.global.analytics.EventTracker;
import com.dornevik.wxd.business.order.ui.CustomerOrderActivity;
import com.dornevik.wxd.medium.base.ApiCallback;
import com.dornevik.wxd.medium.base.error.ApiError;
import com.dornevik.wxd.medium.entity.SuccessItem;
import com.dornevik.wxd.medium.utils.DialogUtils;
import com.dornevik.wxd.medium.utils.StringUtils;
import com.dornevik.wxd.medium.utils.ToastUtils;
import com.dornevik.wxd.medium.widget.TextAvatar;
import com.youzan.network.ErrorInfo;

import java.util.HashMap;

import javax.inject.Inject;

import dagger.android.AndroidInjection;

/**
 * 客户详情
 */
public class CustomerInfoActivity extends BaseActivity2 implements View.OnClickListener {
    /**
     * Either parcelled in under "customer_metadata" or built as an empty shell and filled by
     * fetchCustomer when only "talker_id" is given.
     */
    private CustomerItem customerItem;
    private String talkerId;

    private TextAvatar avatarView;
    private TextView remarkView;
    private TextView phoneView;
    private TextView nicknameView;
    private TextView totalConsumeView;
    private TextView totalCostView;
    private TextView waitSendCountView;
    private TextView onTheWayCountView;
    private TextView completeCountView;
    private TextView closedCountView;
    private View contactContainer;


    @Inject
    t imageRequester;

    private void initToolbar() {

        toolbar = getToolbar();

        toolbar.setTitle(R.string.title_activity_customer_info);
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injection runs before super.onCreate so imageRequester is set before any view work.
        AndroidInjection.inject(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_info);
        initToolbar();

        // readIntent must precede findViews/setupViews only for data; fetchCustomer may return
        // later and then refreshView updates the views.
        readIntent();
        findViews();
        setupViews();
    }

    private void readIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            customerItem = getIntent().getParcelableExtra("customer_metadata");
            // A talker id is used only when no customer item was passed; the source defaults to 1
            // when absent.
            if (intent.hasExtra("talker_id") && customerItem == null) {
                talkerId = intent.getStringExtra("talker_id");
                customerItem = new CustomerItem();
                customerItem.source = intent.getIntExtra("source", 1);
                fetchCustomer();
            } else {
                // Reached when a customer item was passed (or when neither extra exists, in which
                // case customerItem is null here).
                talkerId = String.valueOf(customerItem.id);
            }
        }
    }

    private void setupViews() {
        findViewById(R.id.button_set_remark).setOnClickListener(this);
        findViewById(R.id.button_send_sms).setOnClickListener(this);
        findViewById(R.id.button_make_call).setOnClickListener(this);

        findViewById(R.id.rl_customer_order_wait_send).setOnClickListener(this);
        findViewById(R.id.rl_customer_order_ontheway).setOnClickListener(this);
        findViewById(R.id.rl_customer_order_complete).setOnClickListener(this);
        findViewById(R.id.rl_customer_order_closed).setOnClickListener(this);

        // Counters show "0" until refreshView fills them; if customerItem is null they stay at
        // "0".
        waitSendCountView.setText("0");
        onTheWayCountView.setText("0");
        completeCountView.setText("0");
        closedCountView.setText("0");

        refreshView();
    }

    private void refreshView() {
        if (customerItem == null) {
            return;
        }

        // Keeps the shared current customer in BuyerDetailFragment in step with the freshly loaded
        // pending-shipment count.
        if (BuyerDetailFragment.getCurrentCustomer() != null) {
            BuyerDetailFragment.getCurrentCustomer().waitSendCount = customerItem.waitSendCount;
        }
        setRemark(customerItem.remark);
        totalCostView.setText(customerItem.totalCost);
        totalConsumeView.setText(String.valueOf(customerItem.tradeCount));     // 成交次数

        waitSendCountView.setText(String.valueOf(customerItem.waitSendCount));
        onTheWayCountView.setText(String.valueOf(customerItem.onTheWayCount));
        completeCountView.setText(String.valueOf(customerItem.completeCount));
        closedCountView.setText(String.valueOf(customerItem.closedCount));

        // Without a phone number the call/SMS container and the phone line are both hidden; they
        // are never shown again in this activity.
        if (StringUtils.isEmpty(customerItem.phone)) {
            contactContainer.setVisibility(View.GONE);
            phoneView.setVisibility(View.GONE);
        } else {
            phoneView.setText(getResources().getString(R.string.format_customer_info_cell_phone_number, customerItem.phone));
        }
    }

    private void fetchCustomer() {
        HashMap<String, String> params = new HashMap<>();
        params.put("buyer_id", talkerId);
        // The source is sent only when a customer item exists, so the server can tell buyer (1)
        // from fan (2).
        if (customerItem != null) {
            params.put("source", String.valueOf(customerItem.source));
        }
        BuyerApi.getInstance().getCustomerInfo(this, params, new ApiCallback<CustomerItem>() {
            @Override
            public boolean onFailure(ApiError apiError) {
                // Returning false leaves failure handling to the default path; the view keeps its
                // previous data.
                return false;
            }

            @Override
            public void onSuccess(CustomerItem resultItem, int requestType) {
                if (resultItem != null) {
                    CustomerInfoActivity.this.customerItem = resultItem;
                    refreshView();
                }
            }
        });
    }

    private void loadAvatar() {
        // Avatar choice: remote image when a URL exists, otherwise up to two characters of the
        // name, otherwise the empty-user drawable.
        if (StringUtils.isEmpty(customerItem.avatarUrl)) {
            String displayName = customerItem.getName();
            if (StringUtils.isEmpty(displayName)) {
                avatarView.setAndShowUserEmpty(R.drawable.user_empty);
            } else {
                loadAvatarWithText(customerItem, avatarView);
            }
        } else {
            loadRemoteAvatar(customerItem, avatarView);
        }
    }

    private void loadAvatarWithText(CustomerItem customerItem, final TextAvatar textAvatarView) {
        String name = customerItem.getName();
        // Text avatars show at most the first two characters, e.g. a four-character name shows
        // only its first two.
        if (name.length() > 2) {
            name = name.substring(0, 2);
        }
        textAvatarView.setup(customerItem.avatarIndex, customerItem.avatarUrl, name, null);
        if (textAvatarView.hasAvatarUrl()) {
            loadRemoteAvatar(customerItem, textAvatarView);
        } else {
            textAvatarView.showText();
        }
    }

    private void loadRemoteAvatar(CustomerItem customerItem, final TextAvatar textAvatarView) {
        // Requests a 200x200 JPEG variant by appending a suffix to the avatar URL.
        imageRequester
                .a(customerItem.avatarUrl + "!200x200.jpg")
                .a(textAvatarView.getAvatarView(), new com.e.a.e_2() {
                    // Both callbacks end the loading state, so the avatar view settles on either
                    // outcome.
                    @Override
                    public void a() {
                        textAvatarView.onAvatarLoadFinished();
                    }

                    @Override
                    public void b() {
                        textAvatarView.onAvatarLoadFinished();
                    }
                });
    }

    private void findViews() {
        avatarView = (TextAvatar) findViewById(R.id.img_customer_info_avatar);
        remarkView = (TextView) findViewById(R.id.textview_mark_i);
        phoneView = (TextView) findViewById(R.id.textview_mark_ii);
        nicknameView = (TextView) findViewById(R.id.textview_mark_iii);
        totalCostView = (TextView) findViewById(R.id.textview_total_cost);
        totalConsumeView = (TextView) findViewById(R.id.textview_total_consume);

        waitSendCountView = (TextView) findViewById(R.id.textview_customer_order_wait_send_mark);
        onTheWayCountView = (TextView) findViewById(R.id.textview_customer_order_ontheway_mark);
        completeCountView = (TextView) findViewById(R.id.textview_customer_order_complete_mark);
        closedCountView = (TextView) findViewById(R.id.textview_customer_order_closed_mark);

        contactContainer = findViewById(R.id.activity_customer_info_contact_container);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // The order-list flags are status names passed through to CustomerOrderActivity under
        // "order_index".
        switch (v.getId()) {
            case R.id.rl_customer_order_wait_send:
                openOrderList("WAIT_SELLER_SEND_GOODS");
                break;
            case R.id.rl_customer_order_ontheway:
                openOrderList("WAIT_BUYER_CONFIRM_GOODS");
                break;
            case R.id.rl_customer_order_complete:
                openOrderList("TRADE_BUYER_SIGNED");
                break;
            case R.id.rl_customer_order_closed:
                openOrderList("TRADE_CLOSED_FOR_WXD");
                break;
            case R.id.button_set_remark:
                showRemarkDialog();
                EventTracker.track("home.custom_manage.custom_remark");
                break;
            case R.id.button_send_sms:
                // The greeting uses the remark if set, else the nickname, followed by ",您好".
                String remark = "";
                if (!StringUtils.isEmpty(customerItem.remark)) {
                    remark += customerItem.remark;
                } else {
                    remark += customerItem.nickname;
                }

                sendSms(customerItem.phone, remark + ",您好");
                break;
            case R.id.button_make_call:
                dialPhone(customerItem.phone);
                break;
        }
    }

    private void openOrderList(String flag) {
        if (customerItem != null) {
            Intent intent = new Intent(this, CustomerOrderActivity.class);
            intent.putExtra("order_index", flag);
            Bundle bundle = new Bundle();
            bundle.putParcelable("customer_metadata", customerItem);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    private void showRemarkDialog() {
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_remark_input, null);
        final EditText remarkInput = (EditText) dialogView.findViewById(R.id.textview_customer_info_remark_input);
        View anchorView = dialogView.findViewById(R.id.view_anchor);
        if (customerItem != null && !StringUtils.isEmpty(customerItem.remark)) {
            remarkInput.setText(customerItem.remark);
            remarkInput.setSelection(customerItem.remark.length());
        }
        DialogUtils.createDialogBuilder(this, dialogView)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(DialogInterface dialogInterface, int i) {
                        VdsAgent.onClick(this, dialogInterface, i);
                        String remark = remarkInput.getText().toString();
                        saveRemark(remark);
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
        // After 100 ms a synthetic tap is sent to the remark input, positioned from the anchor
        // view, so it takes focus once the dialog is shown.
        performTouchDelayed(remarkInput, anchorView);
    }

    private void saveRemark(final String remark) {
        // Source 2 saves a fan remark, source 1 a buyer remark; any other value only shows a
        // toast.
        if (customerItem.source == 2) {
            saveFansRemark(remark);
        } else if (customerItem.source == 1) {
            saveBuyerRemark(remark);
        } else {
            ToastUtils.show(this, R.string.toast_unknown_customer_source);
        }
    }

    private void saveFansRemark(final String remark) {
        HashMap<String, String> params = new HashMap<>();
        params.put("fans_id", String.valueOf(customerItem.id));
        params.put("remark", remark);
        BuyerApi.getInstance().updateFansRemark(this, params, new ApiCallback<SuccessItem>() {
            @Override
            public boolean onFailure(ApiError apiError) {
                dismissProgress();
                // Unlike the buyer version, the base class decides whether this failure was
                // handled.
                return super.onFailure(apiError);
            }

            @Override
            public void onSuccess(SuccessItem resultItem, int requestType) {
                dismissProgress();
                // The remark is shown locally only after the server reports success.
                if (resultItem != null && resultItem.isSuccess()) {
                    setRemark(remark);
                }
            }

            @Override
            public void onError(ErrorInfo error) {
                showRequestError();
            }
        });
    }

    private void saveBuyerRemark(final String remark) {
        HashMap<String, String> params = new HashMap<>();
        params.put("buyer_id", String.valueOf(customerItem.id));
        params.put("remark", remark);
        BuyerApi.getInstance().updateBuyerRemark(this, params, new ApiCallback<SuccessItem>() {
            @Override
            public boolean onFailure(ApiError apiError) {
                dismissProgress();
                // Returning true marks the failure as handled here, so no default error handling
                // follows.
                return true;
            }

            @Override
            public void onSuccess(SuccessItem resultItem, int requestType) {
                dismissProgress();
                if (resultItem != null && resultItem.isSuccess()) {
                    setRemark(remark);
                }
            }

            @Override
            public void onError(ErrorInfo error) {
                showRequestError();
            }
        });
    }

    /**
     * Also writes the remark to BuyerDetailFragment's current customer, so that screen and
     * onResume see the same value.
     */
    public void setRemark(String remark) {
        if (BuyerDetailFragment.getCurrentCustomer() != null) {
            BuyerDetailFragment.getCurrentCustomer().remark = remark;
        }
        customerItem.remark = remark;
        // With no remark the display name takes the main line and the nickname line is hidden but
        // keeps its space (INVISIBLE).
        if (StringUtils.isEmpty(remark)) {
            remarkView.setText(getDisplayName(customerItem));
            nicknameView.setText("");
            nicknameView.setVisibility(View.INVISIBLE);
        } else {
            remarkView.setText(remark);
            nicknameView.setText(getResources().getString(R.string.format_customer_info_nickname, customerItem.nickname));
            nicknameView.setVisibility(View.VISIBLE);
        }
        loadAvatar();
    }

    /**
     * Name fallback order: remark, then nickname, then phone; a null item gives "".
     */
    private String getDisplayName(CustomerItem customerItem) {
        if (customerItem == null) {
            return "";
        } else if (!StringUtils.isEmpty(customerItem.remark)) {
            return customerItem.remark;
        } else if (!StringUtils.isEmpty(customerItem.nickname)) {
            return customerItem.nickname;
        } else {
            return customerItem.phone;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restores any remark changed elsewhere before re-fetching, so the screen is current each
        // time it returns.
        if (BuyerDetailFragment.getCurrentCustomer() != null) {
            setRemark(BuyerDetailFragment.getCurrentCustomer().remark);
        }
        fetchCustomer();
    }

    private void dialPhone(String phone) {
        if (phone != null) {
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    private void sendSms(String phone, String content) {
        // Compares references, not contents, so this holds whenever the two strings are different
        // objects.
        if (content != phone) {
            Uri smsToUri = Uri.parse("smsto:" + phone);
            Intent sendIntent = new Intent(Intent.ACTION_VIEW, smsToUri);
            sendIntent.putExtra("sms_body", content);
            startActivity(sendIntent);
        }
    }

    private Handler handler = new Handler();

    /**
     * Delayed by 100 ms on the main thread.
     */
    private void performTouchDelayed(final View view, final View anchor) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dispatchTouch(view, anchor);
            }
        }, 100);
    }

    private void dispatchTouch(final View view, final View anchor) {
        // DOWN then UP at x = anchor left, y = anchor left + 5; the events are obtained but not
        // recycled.
        view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                MotionEvent.ACTION_DOWN, anchor.getLeft(), anchor.getLeft() + 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                MotionEvent.ACTION_UP, anchor.getLeft(), anchor.getLeft() + 5, 0));
    }
}
