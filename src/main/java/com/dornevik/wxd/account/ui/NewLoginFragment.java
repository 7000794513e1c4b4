/*
 * Runs the password login screen. It collects account and password and lets the user switch
 * between a domestic mode with the default country code and an overseas mode with a chosen one.
 * Login itself is handed to LoginPasswordAction, which pulls its inputs from a CommonSource and
 * reports progress through a callback. On success the account is stored and the shop list is
 * loaded, and its size decides whether the user creates a shop, enters the single shop or picks
 * from the list. The selected country text is persisted under accountTypeKey and read back in
 * onCreateView to restore the mode.
 */
package com.dornevik.wxd.account.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dornevik.wxd.account.R;
import com.dornevik.wxd.account.api.AccountRemoteApi;
import com.dornevik.wxd.account.text.TextJoiner;
import com.dornevik.wxd.common.analytics.AnalyticsTracker;
import com.dornevik.wxd.common.base.ApiCallback;
import com.dornevik.wxd.common.base.BaseApplication;
import com.dornevik.wxd.common.base.ui.BaseFragment;
import com.dornevik.wxd.common.business.response.ShopList;
import com.dornevik.wxd.common.coreentity.ShopItem;
import com.dornevik.wxd.common.coreentity.SuccessItem;
import com.dornevik.wxd.common.coreentity.UserInfoStore;
import com.dornevik.wxd.common.holder.FinishEvent;
import com.dornevik.wxd.common.network.response.ResultStatus;
import com.dornevik.wxd.common.session.ShopSession;
import com.dornevik.wxd.common.session.UserSession;
import com.dornevik.wxd.common.utils.KeyboardUtils;
import com.dornevik.wxd.common.utils.DialogUtils;
import com.dornevik.wxd.common.utils.NetworkUtil;
import com.dornevik.wxd.common.utils.PreferenceUtils;
import com.dornevik.wxd.common.utils.StringUtils;
import com.dornevik.wxd.common.utils.ToastUtils2;
import com.dornevik.wxd.common.webrouter.WebRouter;
import com.dornevik.wxd.common.widget.DeleteEditText;
import com.dornevik.wxd.web.api.entity.WebConfig;
import com.youzan.mobile.account.behavior.BehaviorCallbackAdapter;
import com.youzan.mobile.account.behavior.BehaviorTouchListener;
import com.youzan.mobile.account.behavior.CommonSource;
import com.youzan.mobile.account.behavior.LoginPasswordAction;
import com.youzan.mobile.account.model.login.LoginResult;

import org.greenrobot.eventbus.EventBus;

public class NewLoginFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Preference key holding the displayed country text (joined name and code); a value equal to
     * the default joined text means domestic mode.
     */
    public static String accountTypeKey = "account_type";

    private DeleteEditText accountInput;

    private EditText passwordInput;

    private Button loginButton;

    /**
     * Created once per view; shown while the login action or verification runs, and hidden by
     * their end callbacks and by the shop requests.
     */
    private AlertDialog progressDialog;

    private TextView accountSwitch;

    private TextView countrySelected;

    private View countryItem;

    private View countryItemLine;

    /**
     * Current country; countryCode is what CommonSource hands to the login action, and
     * setOverseasMode and setCountry keep it in step with the displayed text.
     */
    private String countryName;

    private String countryCode;

    public static NewLoginFragment newInstance() {
        NewLoginFragment fragment = new NewLoginFragment();
        return fragment;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_new_login, container, false);
        accountInput = (DeleteEditText) view.findViewById(R.id.login_new_account);
        passwordInput = (EditText) view.findViewById(R.id.login_new_password);
        loginButton = (Button) view.findViewById(R.id.login_new_login_button);
        accountSwitch = (TextView) view.findViewById(R.id.login_new_account_swift);
        countrySelected = (TextView) view.findViewById(R.id.country_selected);
        countryItem = view.findViewById(R.id.country_item);
        countryItemLine = view.findViewById(R.id.country_item_line);
        // Resource defaults; the overseas branch below replaces countryCode with one cut from the
        // restored text.
        countryName = getString(R.string.default_country_name);
        countryCode = getString(R.string.default_country_code);

        progressDialog = DialogUtils.createDialog(
                getActivity(),
                new DialogUtils.DialogConfig(R.layout.dialog_login_progress)).create();

        // Both watchers re-evaluate the button after every edit, so it is enabled only while both
        // fields are non-empty.
        accountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                refreshLoginButton();
            }
        });

        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                refreshLoginButton();
            }
        });

        accountSwitch.setOnClickListener(this);

        view.findViewById(R.id.login_new_forget_password).setOnClickListener(this);

        view.findViewById(R.id.country_select).setOnClickListener(this);

        // Prefills the last stored account, trimmed; setText also fires the watcher, and because
        // the password is still empty the button ends disabled.
        if (!StringUtils.isEmpty(UserInfoStore.getInstance().getAccount())) {
            String lastInputAccount = UserInfoStore.getInstance().getAccount();
            accountInput.setText(lastInputAccount.trim());
            accountInput.refreshClearIcon();
        }
        // Restores the mode: the saved text falls back to the default joined text, and only an
        // exact match counts as domestic, so any other saved country text turns on overseas mode,
        // which re-derives countryCode from it.
        String defaultCountry = TextJoiner.join(countryName, countryCode);
        countrySelected.setText(PreferenceUtils.getString(accountTypeKey, defaultCountry));
        if (countrySelected.getText().equals(defaultCountry)) {
            setOverseasMode(false);
        } else {
            setOverseasMode(true);
        }

        TextView agreementText = (TextView) view.findViewById(R.id.login_user_agreement_tag);
        agreementText.setText(Html.fromHtml(
                getString(R.string.wxd_account_login_user_agreement)
        ));
        // The agreement line opens a forum thread in the in-app web view, without a search button
        // or access token.
        agreementText.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                WebRouter.openWebConfig(
                        getActivity(),
                        WebConfig.forUrl("https://bbs.example/forum.php?mod=viewthread&tid=672905")
                                .setShowSearchBtn(false)
                                .setAutoAddAccessToken(false));
            }
        });

        // Supplies the login action with inputs read from the fields at the moment it asks, plus
        // the fixed values returned by source() and bizType().
        CommonSource source = new CommonSource() {
            @Override
            public String passWord() {
                return VdsAgent.trackEditTextSilent(passwordInput).toString();
            }

            @Override
            public int source() {
                return 4;
            }

            @Override
            public String getCaptcha() {
                return "";
            }

            @Override
            public String phone() {
                return accountInput.getText().toString();
            }

            @Override
            public String countryCode() {
                return countryCode;
            }

            @Override
            public int bizType() {
                return 56;
            }

            // Gate run before login: a password shorter than 6 characters shows a message and
            // stops, so 5 characters fails and 6 passes.
            @Override
            public boolean checkEnable() {
                if (VdsAgent.trackEditTextSilent(passwordInput).toString().length() < 6) {
                    DialogUtils.createMessageDialog(getActivity(), R.string.register_password_illegal)
                            .setPositiveButton(R.string.ok, null)
                            .show();
                    return false;
                } else {
                    // Session, user info and shop session are cleared before the network check, so
                    // a false return for no network still leaves them cleared.
                    UserSession.clear();
                    UserInfoStore.getInstance().clear();
                    ShopSession.getInstance().clearSession();
                    if (NetworkUtil.isNetworkUnavailableWithToast(getActivity())) {
                        progressDialog.hide();
                        return false;
                    } else {
                        return true;
                    }
                }
            }

            @Override
            public FragmentActivity getHostActivity() {
                return getActivity();
            }
        };
        // The callbacks show the progress dialog when the action or verification starts and hide
        // it when each ends; onEndAction also drops focus and hides the keyboard.
        LoginPasswordAction loginAction = new LoginPasswordAction(source,
                new BehaviorCallbackAdapter() {
            @Override
            public void onSucceed(Object response) {
                // The response is cast to LoginResult without a check; handleLoginResult then uses
                // only the account field, not the result's contents.
                LoginResult loginResult = (LoginResult) response;
                handleLoginResult(loginResult);
            }

            public void handleLoginResult(LoginResult loginResult) {
                // Stores the account as typed, which onCreateView prefills next time; loadShopList
                // then decides where the user goes.
                UserInfoStore.getInstance().setAccount(accountInput.getText().toString());
                loadShopList();
                fetchSuccessStatus();
                BaseApplication.getInstance().onInit();
                AnalyticsTracker.reportLoginSuccess();
            }

            @Override
            public void onFailed(int code, Throwable throwable) {
                // Shows the failure's message as a toast; the code argument is not used.
                ToastUtils2.showToast(throwable.getMessage());
            }

            @Override
            public void onStartAction() {
                super.onStartAction();
                progressDialog.show();
            }

            @Override
            public void onEndAction() {
                super.onEndAction();
                progressDialog.hide();
                accountInput.clearFocus();
                passwordInput.clearFocus();
                KeyboardUtils.hideKeyboard(getActivity());
            }

            @Override
            public void onStartVerify() {
                super.onStartVerify();
                progressDialog.show();
            }

            @Override
            public void onEndVerify() {
                super.onEndVerify();
                progressDialog.hide();
            }
        });
        // The login action is driven by touch events on the button rather than by a click
        // listener.
        loginButton.setOnTouchListener(new BehaviorTouchListener(loginAction));
        return view;
    }

    /**
     * Enabled only when neither the account nor the password (read through VdsAgent) is empty.
     */
    private void refreshLoginButton() {
        if (StringUtils.isEmpty(accountInput.getText().toString()) ||
                StringUtils.isEmpty(VdsAgent.trackEditTextSilent(passwordInput).toString())) {
            loginButton.setEnabled(false);
        } else {
            loginButton.setEnabled(true);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Requests checkVersion with the application's app id; handleResponse returns true for any
     * status.
     */
    private void fetchSuccessStatus() {
        AccountRemoteApi.getInstance().checkVersion(
                getActivity(),
                BaseApplication.getInstance().getAppId(),
                new ApiCallback<SuccessItem>() {
                    @Override
                    public boolean handleResponse(ResultStatus status) {
                        return true;
                    }

                    @Override
                    public void onData(SuccessItem successItem, int pageIndex) {
                        if (successItem != null && successItem.getSuccess()) {
                        }
                    }
                }
        );
    }

    /**
     * Asynchronous, and its result decides the post-login destination; handleResponse hides the
     * dialog before returning false.
     */
    private void loadShopList() {
        AccountRemoteApi.getInstance().getShops(getActivity(), new ApiCallback<ShopList>() {
            @Override
            public boolean handleResponse(ResultStatus status) {
                progressDialog.hide();
                return false;
            }

            @Override
            public void onData(ShopList data, int pageIndex) {
                // Null data or a null list routes nowhere, leaving the user on this screen.
                if (data != null) {
                    /**
                     * 没有店铺时跳到创建店铺界面
                     * 只有一个店铺且满足条件时直接进入该店铺，否则跳到店铺列表界面
                     */
                    if (data.shopList != null) {
                        // The count is stored before branching: 0 goes to shop creation, 1 may
                        // enter directly, and 3 goes to the list.
                        int shopCount = data.shopList.size();
                        UserInfoStore.getInstance().setShopSize(shopCount);
                        if (shopCount == 0) {
                            progressDialog.hide();
                            ARouter.getInstance()
                                    .build("/shop/create")
                                    .navigation(getActivity());
                            // getActivity() is checked because the callback can arrive after the
                            // fragment is detached.
                            if (getActivity() != null) {
                                getActivity().finish();
                            }
                        } else if (shopCount == 1) {
                            ShopItem shop = data.shopList.get(0);
                            ShopSession.getInstance().setShop(shop);
                            // Enters directly when review mode is on and the shop's review_status
                            // is "0", or whenever join-in mode is on. Otherwise the one-shop list
                            // is shown, so review mode with status "1" and join-in off goes to the
                            // list.
                            if ((ShopSession.getInstance().isReviewMode() && "0".equals(shop.review_status)
                                    || ShopSession.getInstance().isJoinInMode())) {
                                enterShop(shop.sid);
                            } else {
                                progressDialog.hide();
                                ARouter.getInstance()
                                        .build("/shop/shoplist")
                                        .withBoolean("is_from_join_in_or_login", true)
                                        .withSerializable("shop_list", data)
                                        .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                        .navigation(getActivity());
                                if (getActivity() != null) {
                                    getActivity().finish();
                                }
                            }
                            // Sets the analytics user id to the shop's sid on both one-shop paths;
                            // any exception is ignored so routing is unaffected.
                            try {
                                com.youzan.mobile.growinganalytics.AnalyticsTracker.getInstance(getContext()).setUserId(shop.sid);
                            } catch (Exception ignored) {
                            }
                        } else {
                            progressDialog.hide();
                            ARouter.getInstance()
                                    .build("/shop/shoplist")
                                    .withBoolean("is_from_join_in_or_login", true)
                                    .withSerializable("shop_list", data)
                                    .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                    .navigation(getActivity());
                            if (getActivity() != null) {
                                getActivity().finish();
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Selects the shop on the server; the returned item replaces the one set from the list, and
     * only then is the main screen opened.
     */
    private void enterShop(String sid) {
        AccountRemoteApi.getInstance().chooseShop(getActivity(), sid, new ApiCallback<ShopItem>() {
            @Override
            public boolean handleResponse(ResultStatus status) {
                progressDialog.hide();
                return false;
            }

            @Override
            public void onData(ShopItem data, int pageIndex) {
                progressDialog.hide();
                // On null data the dialog is already hidden and the user stays here.
                if (data != null) {
                    ShopSession.getInstance().setShop(data);
                    // Posts a FinishEvent tagged "finish_guide" to EventBus subscribers before
                    // main is opened with CLEAR_TOP and this activity finishes.
                    EventBus.getDefault().post(new FinishEvent("finish_guide"));

                    ARouter.getInstance()
                            .build("/app/main")
                            .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                            .navigation(getActivity());

                    if (getActivity() != null) {
                        getActivity().finish();
                    }

                }
            }
        });
    }

    /**
     * Opens the forget-password page from a resource URL, with auto logout and access-token
     * injection turned off.
     */
    private void openForgetPassword() {
        String url = getActivity().getResources().getString(R.string.forget_pwd_url);
        WebRouter.openWebConfig(
                getActivity(),
                WebConfig.forUrl(url)
                        .setShowSearchBtn(false)
                        .setAutoLogout(false)
                        .setAutoAddAccessToken(false));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses rather than hides so the dialog window does not outlive the fragment; the
        // field is null if the view was never created.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        int id = v.getId();
        if (id == R.id.country_select) {
            Intent intent = new Intent(getActivity(), CountryCodeListActivity.class);
            intent.putExtra(NewLoginActivity.SELECTED_COUNTRY_CODE, this.countryCode);
            // Started through the activity, so the result lands in
            // NewLoginActivity.onActivityResult, which calls setCountry; the current code is
            // passed to the picker.
            getActivity().startActivityForResult(intent,
                    NewLoginActivity.LOGIN_SELECT_COUNTRY);
        } else if (id == R.id.login_new_account_swift) {
            // Toggles by the country row's visibility: visible means overseas, so a tap switches
            // to domestic, and the reverse.
            if (countryItem.getVisibility() == View.VISIBLE) {
                setOverseasMode(false);
            } else {
                setOverseasMode(true);
            }
        } else if (id == R.id.login_new_forget_password) {
            openForgetPassword();
        }
    }

    /**
     * Called by NewLoginActivity with the picker's result. Ignored unless both name and code are
     * non-empty; otherwise it updates the text and persists it, without changing the mode.
     */
    public void setCountry(String countryName, String countryCode) {
        if (!StringUtils.isEmpty(countryName) && !StringUtils.isEmpty(countryCode)) {
            this.countryName = countryName;
            this.countryCode = countryCode;
            countrySelected.setText(TextJoiner.join(this.countryName, this.countryCode));
            PreferenceUtils.putValue(accountTypeKey, countrySelected.getText());
        }
    }

    /**
     * Both branches write accountTypeKey, so the next onCreateView restores the same mode.
     */
    private void setOverseasMode(Boolean overseas) {
        if (overseas) {
            countryItem.setVisibility(View.VISIBLE);
            countryItemLine.setVisibility(View.VISIBLE);
            accountSwitch.setText(R.string.domestic_account);
            // countryCode is cut from the first "+" to the end of the displayed text, so "Name
            // +44" gives "+44"; the text must contain a "+", and countryName is left unchanged.
            String selectedCountry = countrySelected.getText().toString();
            countryCode = selectedCountry.substring(selectedCountry.indexOf("+"),
                    selectedCountry.length());

            PreferenceUtils.putValue(accountTypeKey, selectedCountry);
        } else {
            countryItem.setVisibility(View.GONE);
            countryItemLine.setVisibility(View.GONE);
            accountSwitch.setText(R.string.overseas_account);
            // Domestic resets both the code and the stored text to the resource defaults,
            // discarding the last chosen country.
            countryCode = getString(R.string.default_country_code);

            PreferenceUtils.putValue(accountTypeKey,
                    TextJoiner.join(getString(R.string.default_country_name), countryCode));
        }
    }
}
