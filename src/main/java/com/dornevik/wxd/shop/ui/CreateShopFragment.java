/*
 * Lets a logged-in user create a shop by name. The done button is enabled only while the name
 * field has text, and it sends the trimmed name with the refresh token to ShopApi. When shop data
 * comes back, the shop is saved to the session and analytics events fire. checkAccessToken then
 * fetches a new access token before posting finish events, opening the main screen and closing
 * this one. The submitting flag blocks repeated taps while a request is in flight; handleResponse
 * clears it, and so do the login and token failure paths.
 */
package com.dornevik.wxd.shop.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dornevik.wxd.common.analytics.AnalyticsTracker;
import com.dornevik.wxd.common.base.ApiCallback;
import com.dornevik.wxd.common.base.BaseApplication;
import com.dornevik.wxd.common.base.ui.BaseFragment;
import com.dornevik.wxd.common.coreentity.ShopItem;
import com.dornevik.wxd.common.holder.FinishEvent;
import com.dornevik.wxd.common.network.response.ResultStatus;
import com.dornevik.wxd.common.session.ShopSession;
import com.dornevik.wxd.common.session.UserSession;
import com.dornevik.wxd.common.utils.KeyboardUtils;
import com.dornevik.wxd.common.utils.StringUtils;
import com.dornevik.wxd.common.utils.ToastUtils2;
import com.dornevik.wxd.shop.R;
import com.dornevik.wxd.shop.ShopModule;
import com.dornevik.wxd.shop.service.ShopApi;
import com.youzan.http.ApiError;
import com.youzan.mobile.account.ZanAccount;
import com.youzan.mobile.account.api.AccountAPI;
import com.youzan.mobile.analytics.AnalyticsManager;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

import rx.functions.Action0;
import rx.functions.Action1;

/**
 * 新建店铺
 */

public class CreateShopFragment extends BaseFragment implements View.OnClickListener
{

    private EditText   nameEdit;
    private Button     doneButton;
    /**
     * Set from connection start until handleResponse or a failure clears it; onClick ignores the
     * done button while it is true.
     */
    private boolean submitting;

    public static CreateShopFragment newInstance()
    {
        CreateShopFragment fragment = new CreateShopFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_create_shop, container, false);
        nameEdit = (EditText) view.findViewById(R.id.fragment_create_shop_name_edit);
        doneButton = (Button) view.findViewById(R.id.fragment_create_shop_done);
        doneButton.setOnClickListener(this);

        nameEdit.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // Re-evaluated after every edit, so the button is disabled whenever the field is
                // empty.
                if (StringUtils.isEmpty(VdsAgent.trackEditTextSilent(nameEdit).toString()))
                {
                    doneButton.setEnabled(false);
                } else
                {
                    doneButton.setEnabled(true);
                }
            }
        });
        // Setting empty text fires afterTextChanged once, so the button starts out disabled.
        nameEdit.setText("");

        return view;
    }

    @Override
    @Instrumented
    public void onClick(View v)
    {
        VdsAgent.onClick(this, v);
        if (v == doneButton)
        {
            if (!submitting)
            {
                // The name is trimmed before it is sent as team_name.
                String name = VdsAgent.trackEditTextSilent(nameEdit).toString().trim();
                KeyboardUtils.hideKeyboard(getActivity());
                createShop(name);
            }
        }
    }

    /**
     * The request form carries refresh_token from the user session and team_name. onConnect marks
     * a submit as in progress and shows progress; handleResponse clears the flag and hides
     * progress.
     */
    private void createShop(final String name)
    {

        HashMap<String, String> data = new HashMap<>();
        data.put("refresh_token", UserSession.getRefreshToken());
        data.put("team_name", name);
        ShopApi.getInstance().createShop(getActivity(), data, new ApiCallback<ShopItem>()
        {

            @Override
            public boolean handleResponse(ResultStatus resultStatus)
            {
                submitting = false;
                hideProgress();
                return false;
            }

            @Override
            public void onData(ShopItem shopItem, int i)
            {
                // A null shop item leaves the screen as it is, with no further step.
                if (shopItem != null)
                {
                    ShopSession.getInstance().saveShop(shopItem);
                    Map<String, Object> analyticsData = new HashMap<>();
                    // The kdt id is read back from the session after saveShop, so the event
                    // carries the shop just stored.
                    analyticsData.put("kdt_id", ShopSession.getInstance().getKdtId());
                    AnalyticsManager.getInstance().trackEvent(BaseApplication.getCurrentApplication(), "create_shop",
                            "", analyticsData);
                    AnalyticsTracker.getInstance().reportRegistration(getActivity());
                    // Kept true so taps are ignored while the access token is fetched;
                    // checkAccessToken clears it on its failure paths.
                    submitting = true;
                    checkAccessToken();
                    // growing用户
                    try {
                        com.youzan.mobile.growinganalytics.AnalyticsTracker.getInstance(getActivity()).setUserId(shopItem.sid);
                    } catch (Exception e) {

                    }
                }
            }

            @Override
            public void onConnect(ApiError s)
            {
                submitting = true;
                showProgress();
            }
        });
    }

    /**
     * Refuses with a toast when no user is logged in. Otherwise it asks the account service for a
     * unique access token. On success it posts FinishEvents tagged finish_guide and
     * finish_shoplist for listening screens, opens the main screen and finishes this activity. On
     * failure it toasts the error message and allows submits again.
     */
    private void checkAccessToken()
    {
        if (!UserSession.isLoggedIn())
        {
            Toast toast = Toast.makeText(getContext(), "请先登录", Toast.LENGTH_SHORT);
            if (!(toast instanceof Toast))
            {
                toast.show();
            } else
            {
                VdsAgent.showToast((Toast) toast);
            }
            submitting = false;
            return;
        }

        ZanAccount.services().getService(AccountAPI.class).uniqueAccessToken()
                .doOnTerminate(new Action0()
                {
                    @Override
                    public void call()
                    {
                        // doOnTerminate runs on both completion and error, so progress is hidden
                        // either way.
                        hideProgress();
                    }
                })
                .subscribe(new Action1<Boolean>()
                {
                    @Override
                    public void call(Boolean aBoolean)
                    {
                        EventBus.getDefault().post(new FinishEvent("finish_guide"));
                        EventBus.getDefault().post(new FinishEvent("finish_shoplist"));
                        ShopModule.openMain(getActivity());
                        getActivity().finish();
                    }
                }, new Action1<Throwable>()
                {
                    @Override
                    public void call(Throwable throwable)
                    {
                        submitting = false;
                        ToastUtils2.show(throwable.getMessage());
                    }
                });
    }
}
