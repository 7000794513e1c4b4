/*
 * Shows one customer's details (avatar, remark and name, phone, totals and order counts by
 * status), with actions to set a remark, send a text, dial, and open order lists filtered by
 * status. The customer arrives either as a Parcelable extra or, when only a talker_id extra is
 * given, is fetched from the server by id; onResume fetches it again each time, and each non-null
 * reply replaces the customer and redraws through refreshCustomerViews. Remark edits go to one of
 * two endpoints chosen by customer.source, and both this screen and the customer held by
 * CustomerManagementPager0Fragment are updated so the list tab stays in step.
 */
package com.dornevik.wxd.customer.ui;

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

import com.alibaba.android.arouter.launcher.ARouter;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dornevik.wxd.common.analytics.AnalyticsTracker;
import com.dornevik.wxd.common.base.ApiCallback;
import com.dornevik.wxd.common.base.ui.BaseActivity;
import com.dornevik.wxd.common.business.entity.CustomerItem;
import com.dornevik.wxd.common.coreentity.SuccessItem;
import com.dornevik.wxd.common.network.response.ResultStatus;
import com.dornevik.wxd.common.utils.DialogUtils;
import com.dornevik.wxd.common.utils.StringUtils;
import com.dornevik.wxd.common.utils.ToastUtils;
import com.dornevik.wxd.common.widget.TextAvatar;
import com.dornevik.wxd.customer.R;
import com.dornevik.wxd.customer.api.CustomerApi;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.youzan.http.ApiError;

import java.util.HashMap;

/**
 * 顾客信息界面
 */
public class CustomerInfoActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Extra key for the Parcelable CustomerItem this screen opens with; openOrderList reuses it to
     * pass the customer on to the order list.
     */
    public static final String CUSTOMER_METADATA = "customer_metadata";
    public static final String ORDER_INDEX = "order_index";

    /**
     * Source codes: saveRemark sends SOURCE_VISITOR remarks to the fans endpoint and SOURCE_BUYER
     * remarks to the buyer endpoint, and SOURCE_BUYER is the default when the intent carries no
     * source.
     */
    public final static int SOURCE_BUYER = 1;
    public final static int SOURCE_VISITOR = 2;

    private TextAvatar avatar;
    private TextView markI;
    private TextView markII;
    private TextView markIII;
    private TextView totalCost;
    private TextView totalConsume;
    private TextView orderWaitSendMark;
    private TextView orderOnTheWayMark;
    private TextView orderCompleteMark;
    private TextView orderClosedMark;
    private CustomerItem customer;
    private View contactContainer;
    private String talkerId;
    /**
     * Created with the activity on the main thread and used only to post the delayed touch for the
     * remark dialog.
     */
    private Handler handler = new Handler();

    // 交易状态常量
    public static final String TradeAllCloseOrders = "TRADE_CLOSED_FOR_WXD";
    /**
     * These status strings are passed unchanged as ORDER_INDEX by openOrderList, one per
     * order-count row.
     */
    public static final String WaitSellerSendGoods = "WAIT_SELLER_SEND_GOODS";
    public static final String WaitBuyerConfirmGoods = "WAIT_BUYER_CONFIRM_GOODS";
    public static final String TradeBuyerSigned = "TRADE_BUYER_SIGNED";

    private void setupToolbar() {
        mToolbar = getActionBarToolbar();
        mToolbar.setTitle(R.string.title_activity_customer_info);
        mToolbar.setNavigationIcon(R.drawable.ic_action_back);

        // The back arrow only finishes this activity, after handing the click to VdsAgent as each
        // listener here does.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_info);
        // bindViews must run before bindClickListeners, because bindClickListeners writes the
        // order counters and calls refreshCustomerViews, which use the bound views.
        setupToolbar();

        initCustomerFromIntent();
        bindViews();
        bindClickListeners();
    }

    private void initCustomerFromIntent() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        customer = getIntent().getParcelableExtra(CUSTOMER_METADATA);

        // With no Parcelable customer but a talker_id, a placeholder CustomerItem holding only the
        // source is created so loadCustomerFromServer can send it; the reply's object replaces it
        // when it arrives.
        if (intent.hasExtra("talker_id") && customer == null) {
            talkerId = intent.getStringExtra("talker_id");
            customer = new CustomerItem();
            customer.source = intent.getIntExtra("source", SOURCE_BUYER);
            loadCustomerFromServer();
        } else {
            // Otherwise the customer's bid becomes talkerId, so the detail request in onResume
            // uses that id.
            talkerId = String.valueOf(customer.bid);
        }
    }

    private void bindClickListeners() {
        findViewById(R.id.button_set_remark).setOnClickListener(this);
        findViewById(R.id.button_send_sms).setOnClickListener(this);
        findViewById(R.id.button_make_call).setOnClickListener(this);
        findViewById(R.id.rl_customer_order_wait_send).setOnClickListener(this);
        findViewById(R.id.rl_customer_order_ontheway).setOnClickListener(this);
        findViewById(R.id.rl_customer_order_complete).setOnClickListener(this);
        findViewById(R.id.rl_customer_order_closed).setOnClickListener(this);
        // The counters start at "0" and keep it only when customer is null; refreshCustomerViews
        // overwrites them otherwise.
        orderWaitSendMark.setText("0");
        orderOnTheWayMark.setText("0");
        orderCompleteMark.setText("0");
        orderClosedMark.setText("0");

        refreshCustomerViews();
    }

    private void refreshCustomerViews() {
        if (customer != null) {
            // 同步客户管理 tab 中 current customer 的数据
            if (CustomerManagementPager0Fragment.getCurrentCustomer() != null) {
                CustomerManagementPager0Fragment.getCurrentCustomer().trade_to_send = customer.trade_to_send;
            }
            // updateRemark also redraws the name lines and the avatar, so the avatar is set from
            // here as well.
            updateRemark(customer.remark);
            totalCost.setText(customer.total_amount);
            totalConsume.setText(String.valueOf(customer.trade_count));
            orderWaitSendMark.setText(String.valueOf(customer.trade_to_send));
            orderOnTheWayMark.setText(String.valueOf(customer.trade_send));
            orderCompleteMark.setText(String.valueOf(customer.trade_finish));
            orderClosedMark.setText(String.valueOf(customer.trade_closed));
            // 没有手机号时隐藏联系方式
            if (StringUtils.isEmpty(customer.telephone)) {
                contactContainer.setVisibility(View.GONE);
                markII.setVisibility(View.GONE);
            } else
                markII.setText(getResources().getString(R.string.format_customer_info_cell_phone_number, customer.telephone));
        }
    }

    /**
     * 获取顾客详情
     */
    private void loadCustomerFromServer() {
        HashMap<String, String> entities = new HashMap<>();
        // buyer_id is always talkerId; source is added only when a customer object exists.
        entities.put("buyer_id", talkerId);
        if (customer != null) {
            entities.put("source", String.valueOf(customer.source));
        }
        CustomerApi.getInstance().fetchCustomerDetail(this, entities, new ApiCallback<CustomerItem>() {

            @Override
            public void onData(CustomerItem data, int statusCode) {
                // A null reply leaves the current customer and views unchanged.
                if (data != null) {
                    customer = data;
                    refreshCustomerViews();
                }
            }

            @Override
            public boolean handleResponse(ResultStatus status) {
                return false;
            }
        });
    }


    /**
     * 刷新头像
     */
    private void refreshAvatar() {
        // Picks the avatar source in order: image URL, then text from getDefaultName, then the
        // empty-user drawable.
        if (StringUtils.isEmpty(customer.avatar)) {
            if (StringUtils.isEmpty(customer.getDefaultName())) {
                avatar.setAndShowUserEmpty(R.drawable.user_empty);
            } else {
                loadAvatarByName(customer, avatar);
            }
        } else {
            loadAvatarImage(customer, avatar);
        }
    }

    private void loadAvatarByName(CustomerItem entity, TextAvatar avatar) {
        String name = entity.getDefaultName();
        String character;
        // Keeps at most two leading characters, so a default name of "Shopper" shows "Sh" and "AB"
        // stays whole.
        if (name.length() > 2) {
            character = name.substring(0, 2);
        } else {
            character = name;
        }
        // The TextAvatar gets the customer's position and avatar URL; when it reports an avatar,
        // the image is loaded instead of the text.
        avatar.setAvatar(entity.position, entity.avatar, character, null);

        if (!avatar.hasAvatar()) {
            // 没有用户头像
            avatar.showAvatarText();
        } else {
            // 有用户头像
            loadAvatarImage(entity, avatar);
        }
    }

    private void loadAvatarImage(CustomerItem entity, final TextAvatar avatar) {
        // No placeholder or resize is set here; both outcomes switch the TextAvatar to image mode,
        // so it does not return to text after a failed load.
        Picasso.get().load(entity.avatar + "!200x200.jpg").into(avatar.getAvatarView(), new Callback() {
            @Override
            public void onSuccess() {
                avatar.showAvatarImage();
            }

            @Override
            public void onError(Exception e) {
                avatar.showAvatarImage();
            }
        });
    }

    private void bindViews() {
        avatar = (TextAvatar) findViewById(R.id.img_customer_info_avatar);
        markI = (TextView) findViewById(R.id.textview_mark_i);
        markII = (TextView) findViewById(R.id.textview_mark_ii);
        markIII = (TextView) findViewById(R.id.textview_mark_iii);
        totalCost = (TextView) findViewById(R.id.textview_total_cost);
        totalConsume = (TextView) findViewById(R.id.textview_total_consume);
        orderWaitSendMark = (TextView) findViewById(R.id.textview_customer_order_wait_send_mark);
        orderOnTheWayMark = (TextView) findViewById(R.id.textview_customer_order_ontheway_mark);
        orderCompleteMark = (TextView) findViewById(R.id.textview_customer_order_complete_mark);
        orderClosedMark = (TextView) findViewById(R.id.textview_customer_order_closed_mark);
        contactContainer = findViewById(R.id.activity_customer_info_contact_container);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Dispatches on the clicked view's id; each of the four order rows opens the order list
        // filtered by one trade status.
        int id = v.getId();
        if (id == R.id.button_set_remark) {
            showRemarkDialog();
            AnalyticsTracker.reportButtonClick("home.custom_manage.custom_remark");
        } else if (id == R.id.button_send_sms) {
            // The greeting uses the remark when set, else the name, so a remark of "VIP" gives
            // "VIP,您好".
            String extra = "";
            if (!StringUtils.isEmpty(customer.remark)) {
                extra += customer.remark;
            } else {
                extra += customer.name;
            }
            sendSms(customer.telephone, extra + ",您好");
        } else if (id == R.id.button_make_call) {
            dialPhone(customer.telephone);
        } else if (id == R.id.rl_customer_order_wait_send) {
            openOrderList(WaitSellerSendGoods);
        } else if (id == R.id.rl_customer_order_ontheway) {
            openOrderList(WaitBuyerConfirmGoods);
        } else if (id == R.id.rl_customer_order_complete) {
            openOrderList(TradeBuyerSigned);
        } else if (id == R.id.rl_customer_order_closed) {
            openOrderList(TradeAllCloseOrders);
        }
    }

    /**
     * Does nothing when customer is null; otherwise the whole customer goes into a Bundle under
     * CUSTOMER_METADATA and the status under ORDER_INDEX to the /order/customer route.
     */
    private void openOrderList(String orderIndex) {
        if (customer != null) {
            Bundle bundle = new Bundle();
            bundle.putParcelable(CUSTOMER_METADATA, customer);
            ARouter.getInstance().build("/order/customer")
                    .with(bundle)
                    .withString(ORDER_INDEX, orderIndex)
                    .navigation(this);
        }
    }

    private void showRemarkDialog() {
        // Inflated without a parent because the dialog builder hosts the view.
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_remark_input, null);
        final EditText editText = (EditText) dialogView.findViewById(R.id.textview_customer_info_remark_input);
        View anchor = dialogView.findViewById(R.id.view_anchor);
        // An existing remark is prefilled, with the cursor placed after its last character.
        if (customer != null && !StringUtils.isEmpty(customer.remark)) {
            editText.setText(customer.remark);
            editText.setSelection(customer.remark.length());
        }
        DialogUtils.createBuilder(this, dialogView).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(DialogInterface dialog, int which) {
                VdsAgent.onClick(this, dialog, which);
                String remark = VdsAgent.trackEditTextSilent(editText).toString();
                saveRemark(remark);
            }
        }).setNegativeButton(R.string.cancel, null).show();
        // Runs after show() so the simulated touch reaches an edit field that is already on
        // screen.
        scheduleTouchSimulation(editText, anchor);
    }

    /**
     * 保存备注，按顾客来源分别调用接口
     */
    private void saveRemark(final String remark) {
        // Any source other than the two known codes only shows a toast, and nothing is sent.
        if (customer.source == SOURCE_VISITOR) {
            updateFansRemark(remark);
        } else if (customer.source == SOURCE_BUYER) {
            updateBuyerRemark(remark);
        } else {
            ToastUtils.show(this, R.string.toast_unknown_customer_source);
        }
    }

    /**
     * Sends the remark under the customer's bid as fans_id; the progress bar appears on connect
     * and is hidden in both the response and the data callbacks.
     */
    private void updateFansRemark(final String remark) {
        HashMap<String, String> entities = new HashMap<>();
        //粉丝顾客id
        entities.put("fans_id", String.valueOf(customer.bid));
        // 备注
        entities.put("remark", remark);
        CustomerApi.getInstance().updateFansRemark(this, entities, new ApiCallback<SuccessItem>() {

            @Override
            public boolean handleResponse(ResultStatus resultStatus) {
                dismissProgressBar();
                return super.handleResponse(resultStatus);
            }

            @Override
            public void onData(SuccessItem data, int statusCode) {
                dismissProgressBar();
                // The local remark and the list tab's copy change only after the server reports
                // success.
                if (data != null && data.getSuccess()) {
                    updateRemark(remark);
                }
            }

            @Override
            public void onConnect(ApiError apiError) {
                showProgressBar();
            }
        });
    }

    private void updateBuyerRemark(final String remark) {
        HashMap<String, String> entities = new HashMap<>();
        //买家顾客id
        entities.put("buyer_id", String.valueOf(customer.bid));
        entities.put("remark", remark);
        CustomerApi.getInstance().updateBuyerRemark(this, entities, new ApiCallback<SuccessItem>() {

            @Override
            public boolean handleResponse(ResultStatus resultStatus) {
                dismissProgressBar();
                // This returns true for every status, while the fans path returns the base class's
                // result.
                return true;
            }

            @Override
            public void onData(SuccessItem data, int statusCode) {
                dismissProgressBar();
                if (data != null && data.getSuccess()) {
                    updateRemark(remark);
                }
            }

            @Override
            public void onConnect(ApiError apiError) {
                showProgressBar();
            }
        });
    }

    /**
     * 更新顾客备注名
     *
     * @param remark 备注名
     */
    public void updateRemark(String remark) {
        // 同步客户管理 tab 中 current customer 的备注名
        if (CustomerManagementPager0Fragment.getCurrentCustomer() != null) {
            CustomerManagementPager0Fragment.getCurrentCustomer().remark = remark;
        }
        // The remark is stored before branching so getDisplayName sees the new value. An empty
        // remark falls back to the name and then the telephone, and hides the nickname line with
        // INVISIBLE, which keeps its space; a non-empty remark becomes the main line, with the
        // name shown as the nickname.
        customer.remark = remark;
        if (StringUtils.isEmpty(remark)) {
            markI.setText(getDisplayName(customer));
            markIII.setText("");
            markIII.setVisibility(View.INVISIBLE);
        } else {
            markI.setText(remark);
			markIII.setText(getResources().getString(R.string.format_customer_info_nickname, customer.name));
			markIII.setVisibility(View.VISIBLE);
		}
        // The avatar is redrawn because its text may be derived from the name.
        refreshAvatar();
    }

    /**
     * The fallback order is remark, name, telephone: with an empty remark and name "AB", "AB" is
     * returned; a null customer gives an empty string.
     */
    private String getDisplayName(CustomerItem customer) {
        if (customer != null) {
            if (!StringUtils.isEmpty(customer.remark)) {
                return customer.remark;
            } else if (!StringUtils.isEmpty(customer.name)) {
                return customer.name;
            } else {
                return customer.telephone;
            }
        } else {
            return "";
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 同步客户管理 tab 中 current customer 的备注名
        if (CustomerManagementPager0Fragment.getCurrentCustomer() != null) {
            // The remark from the list tab's current customer is applied first, then a fresh
            // detail request replaces the data when it returns; onResume also follows onCreate, so
            // this runs on every start.
            updateRemark(CustomerManagementPager0Fragment.getCurrentCustomer().remark);
        }
        loadCustomerFromServer();
    }

    private void dialPhone(String phoneNo) {
        if (phoneNo != null) {
            // ACTION_DIAL opens the dialer with the number filled in and places no call; a null
            // number does nothing.
            Intent intentPhoneDial = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNo));
            intentPhoneDial.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intentPhoneDial);
        }
    }

    private void sendSms(String toPhone, String text) {
        if (text != toPhone) {
            // Opens the messaging app addressed to the number, with the text prefilled through the
            // sms_body extra.
            Uri smsToUri = Uri.parse("smsto:" + toPhone);
            Intent intent = new Intent(Intent.ACTION_VIEW, smsToUri);
            intent.putExtra("sms_body", text);
            startActivity(intent);
        }
    }

    /**
     * 延迟 100ms 后模拟点击编辑框
     *
     * @param editText 编辑框
     * @param view     提供点击坐标的view
     */
    private void scheduleTouchSimulation(final View editText, final View view) {
        // The 100 ms delay gives the dialog time to attach the edit field before the touch is
        // sent.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                simulateTouch(editText, view);
            }
        }, 100);
    }

    /**
     * 向编辑框分发一次模拟的按下和抬起事件
     *
     * @param editText 编辑框
     * @param view     提供点击坐标的view
     */
    private void simulateTouch(View editText, View view) {
        // The down and up events use the uptime clock that MotionEvent expects, with x at the
        // anchor's left edge and y at that value plus 5. They are passed straight to the edit
        // field's dispatchTouchEvent.
        long downTime = SystemClock.uptimeMillis();
        MotionEvent downEvent = MotionEvent.obtain(downTime, downTime,
                MotionEvent.ACTION_DOWN, view.getLeft(), view.getLeft() + 5, 0);
        editText.dispatchTouchEvent(downEvent);
        long upTime = SystemClock.uptimeMillis();
        MotionEvent upEvent = MotionEvent.obtain(upTime, upTime,
                MotionEvent.ACTION_UP, view.getLeft(), view.getLeft() + 5, 0);
        editText.dispatchTouchEvent(upEvent);
    }

}
