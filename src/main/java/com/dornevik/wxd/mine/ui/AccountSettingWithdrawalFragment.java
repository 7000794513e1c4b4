/*
 * Lists the user's withdrawal accounts, one bank card and one wallet, and lets the user either
 * edit them or, when opened for cash out, pick one to save as the withdrawal account. onResume
 * reloads the accounts each time the screen shows. The first bank entry and first wallet entry are
 * cached in fields that onClick and the popup read later. The "from" argument is kept across
 * recreation through onSaveInstanceState and selects the mode: settings mode routes to the edit
 * screens, while cash-out mode opens a bottom popup for an account that is already set. The
 * popup's done button saves the choice to AppPreferences and asks the host, through
 * OnActivityFinishListener, to finish.
 */
package com.dornevik.wxd.mine.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.growingio.android.sdk.agent.VdsAgent;
import com.dornevik.wxd.common.analytics.AnalyticsTracker;
import com.dornevik.wxd.common.base.ApiCallback;
import com.dornevik.wxd.common.base.ui.BaseFragment;
import com.dornevik.wxd.common.business.entity.CashAccountItem;
import com.dornevik.wxd.common.business.entity.CashAccountList;
import com.dornevik.wxd.common.utils.AppPreferences;
import com.dornevik.wxd.common.utils.StringUtils;
import com.dornevik.wxd.mine.R;
import com.dornevik.wxd.mine.api.PersonalApi;
import com.youzan.http.ApiError;

public class AccountSettingWithdrawalFragment extends BaseFragment implements View.OnClickListener {

    private View cardRela;

    private View weixinPurseRela;

    private TextView weixinNicknameText;
    private TextView cardInfoText;
    private View rootRela;
    /**
     * Entry mode, compared with FROM_ACCOUNT_SETTINGS and FROM_SHOP_REVENUE_CASH_OUT. Any other
     * value, including null, makes row taps only report analytics.
     */
    private String from;

    private PopupWindow popupWindow;
    /**
     * Holds "click_item_bank" or "click_item_weixin_purse". It is set just before showSettingPopup
     * so the popup text and buttons know which account was picked.
     */
    private String clickedItem;

    /**
     * These fields are filled from the first bank entry in loadAccounts and stay null until a load
     * returns one. They are passed as route extras to the bank card screen.
     */
    private String bankName;
    private String bankAccountName;
    private String accountNum;
    private String bankCode;
    private String accountId;
    private String weixinNickname;
    private String acctNo;
    private String bankAcctNo;


    /**
     * The host sets this before committing the fragment. The popup's done button calls it without
     * a null check.
     */
    private OnActivityFinishListener onActivityFinishListener;

    public AccountSettingWithdrawalFragment() {

    }

    public static AccountSettingWithdrawalFragment newInstance() {
        AccountSettingWithdrawalFragment fragment = new AccountSettingWithdrawalFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_account_settings_withdraw, container, false);
        cardRela = rootView.findViewById(R.id.fragment_account_settings_withdraw_card_rela);
        weixinPurseRela = rootView.findViewById(R.id.fragment_account_settings_withdraw_weixin_purse_rela);
        cardRela.setOnClickListener(this);
        weixinPurseRela.setOnClickListener(this);
        weixinNicknameText = (TextView) rootView.findViewById(R.id.fragment_account_settings_withdraw_weixin_purse_nickname_text);
        cardInfoText = (TextView) rootView.findViewById(R.id.fragment_account_settings_withdraw_card_info_text);
        // Saved state is read before arguments so the mode survives recreation. On first creation,
        // getArguments() must not be null.
        if (null != savedInstanceState) {
            from = savedInstanceState.getString("from");
        } else {
            from = getArguments().getString("from");
        }
        rootRela = rootView.findViewById(R.id.fragment_account_settings_withdraw_rela);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume so that edits made on the bank card or wallet screens appear on
        // return.
        loadAccounts();

    }

    private void loadAccounts() {
        PersonalApi.getInstance().getCashCardList(getActivity(), new ApiCallback<CashAccountList>() {
            @Override
            public void onData(CashAccountList data, int httpStatusCode) {
                // The callback can arrive after the fragment is detached. Returning here avoids
                // resource lookups on a detached fragment.
                if (!isAdded() || data == null) {
                    return;
                }
                // Only the first wallet entry is used. When the list is null or empty, the wallet
                // text and the cached nickname keep whatever they held before.
                if (data.weixinAccountList != null && data.weixinAccountList.size() > 0) {
                    weixinNickname = data.weixinAccountList.get(0).accountName;
                    if (!StringUtils.isEmpty(weixinNickname)) {
                        weixinNicknameText.setText(weixinNickname);
                        weixinNicknameText.setTextColor(getResources().getColor(R.color.light_black_color));
                    } else {
                        weixinNicknameText.setText(R.string.account_settings_withdraw_not_set_tip);
                        weixinNicknameText.setTextColor(getResources().getColor(R.color.text_hint_color));
                    }

                    // acctNo holds the wallet's value; the bank card's value is kept in bankAcctNo.
                    acctNo = data.weixinAccountList.get(0).acctNo;
                }
                // Only the first bank entry is used. When there is none, the texts show the
                // not-set hint, but the cached bank fields keep any values from an earlier load.
                if (data.bankAccouuntList != null && data.bankAccouuntList.size() > 0) {
                    CashAccountItem bankAccount = data.bankAccouuntList.get(0);
                    bankAccountName = bankAccount.accountName;
                    accountNum = bankAccount.accountNo;
                    bankName = bankAccount.bankName;
                    bankCode = bankAccount.bankCode;
                    accountId = bankAccount.accountId;
                    // Shows only the last four characters of a number longer than four; for
                    // example, "6222021234" shows "1234". A number of four characters or fewer is
                    // shown whole. accountNum must not be null here.
                    if (accountNum.length() > 4) {
                        cardInfoText.setText(String.format(getResources().getString(R.string.account_settings_withdrawal_card_info), bankName, accountNum.substring(accountNum.length() - 4, accountNum.length()), bankAccountName));
                    } else {
                        cardInfoText.setText(String.format(getResources().getString(R.string.account_settings_withdrawal_card_info), bankName, accountNum, bankAccountName));
                    }
                    cardInfoText.setTextColor(getResources().getColor(R.color.light_black_color));
                    bankAcctNo = bankAccount.acctNo;
                } else {
                    cardInfoText.setText(R.string.account_settings_withdraw_not_set_tip);
                    cardInfoText.setTextColor(getResources().getColor(R.color.text_hint_color));
                }
            }

            // Connection errors are ignored, and the texts keep their current state.
            @Override
            public void onConnect(ApiError error) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view == cardRela) {
            // In settings mode, the bank card screen always opens with the cached details.
            // is_bank_added is true only when a bank name has been loaded.
            if (AccountSettingActivity.FROM_ACCOUNT_SETTINGS.equals(from)) {
                ARouter.getInstance().build("/mine/withdrawal/bankcard")
                        .withString("bank_name", bankName)
                        .withString("account_num", accountNum)
                        .withString("account_name", bankAccountName)
                        .withString( "bank_code", bankCode)
                        .withString("account_id", accountId)
                        .withBoolean( "is_bank_added", !StringUtils.isEmpty(bankName))
                        .navigation(getActivity());
            } else if (AccountSettingWithdrawalActivity.FROM_SHOP_REVENUE_CASH_OUT.equals(from)) {
                // In cash-out mode, a card number that is already set opens the confirm popup,
                // using the same format string as the list text. With no card number, the bank
                // card screen opens marked as not added.
                if (!StringUtils.isEmpty(accountNum)) {
                    clickedItem = "click_item_bank";
                    showSettingPopup(String.format(getResources().getString(R.string.account_settings_withdrawal_card_info), bankName, accountNum.substring(accountNum.length() - 4, accountNum.length()), bankAccountName));
                } else {
                    ARouter.getInstance().build("/mine/withdrawal/bankcard")
                            .withString("bank_name", bankName)
                            .withString("account_num", accountNum)
                            .withString("account_name", bankAccountName)
                            .withString( "bank_code", bankCode)
                            .withString("account_id", accountId)
                            .withBoolean( "is_bank_added", false)
                            .navigation(getActivity());
                }
            }
            // Reported for every tap on the card row, whatever the mode.
            AnalyticsTracker.reportButtonClick("my_info.cash_out_account.bank_card");
        } else if (view == weixinPurseRela) {
            if (AccountSettingActivity.FROM_ACCOUNT_SETTINGS.equals(from)) {
                ARouter.getInstance().build("/mine/withdrawal/wechatwallet")
                        .withString("nickname", weixinNickname)
                        .navigation(getActivity());
            } else if (AccountSettingWithdrawalActivity.FROM_SHOP_REVENUE_CASH_OUT.equals(from)) {
                // In cash-out mode, a non-empty wallet nickname opens the popup. Otherwise the
                // wallet screen opens with an empty nickname.
                if (!StringUtils.isEmpty(weixinNickname)) {
                    clickedItem = "click_item_weixin_purse";
                    showSettingPopup(weixinNickname);
                } else {
                    ARouter.getInstance().build("/mine/withdrawal/wechatwallet")
                            .withString("nickname", "")
                            .navigation(getActivity());
                }
            }
            AnalyticsTracker.reportButtonClick("my_info.cash_out_account.wechat");
        }
    }

    /**
     * Builds a full-screen popup anchored at the bottom of rootRela for the account in
     * clickedItem. Tapping the shadow layer only dismisses it. The modify button dismisses it and
     * opens the matching edit screen, bank as not added or wallet with an empty nickname.
     */
    private void showSettingPopup(final String accountInfo) {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View popView = inflater.inflate(R.layout.popup_shop_revenue_withdrawal_setting, null);

        popView.findViewById(R.id.popup_shop_revenue_cash_setting_shadow_layer).setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        Button doneBtn = (Button) popView.findViewById(R.id.popup_shop_revenue_cash_setting_done_btn);
        doneBtn.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("click_item_bank".equals(clickedItem)) {
                    // A bank pick is saved with type "bank", its accountId and bankAcctNo. A
                    // wallet pick is saved with type "wx", an empty id and acctNo. In both cases
                    // accountInfo is the text shown in the popup.
                    AppPreferences.saveWithdrawalAccount(getActivity(), accountInfo, "bank",accountId,bankAcctNo);
                } else if ("click_item_weixin_purse".equals(clickedItem)) {
                    AppPreferences.saveWithdrawalAccount(getActivity(), accountInfo, "wx","",acctNo);
                }
                popupWindow.dismiss();
                // The host finishes only after the choice is saved and the popup is dismissed.
                onActivityFinishListener.onActivityFinish();
            }
        });
        Button modifyBtn = (Button) popView.findViewById(R.id.popup_shop_revenue_cash_setting_modify_btn);
        modifyBtn.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                if ("click_item_bank".equals(clickedItem)) {
                    ARouter.getInstance().build("/mine/withdrawal/bankcard")
                            .withString("bank_name", bankName)
                            .withString("account_num", accountNum)
                            .withString("account_name", bankAccountName)
                            .withString( "bank_code", bankCode)
                            .withString("account_id", accountId)
                            .withBoolean( "is_bank_added", false)
                            .navigation(getActivity());
                } else if ("click_item_weixin_purse".equals(clickedItem)) {
                    ARouter.getInstance().build("/mine/withdrawal/wechatwallet")
                            .withString("nickname", "")
                            .navigation(getActivity());
                }
            }
        });
        TextView popupText = (TextView) popView.findViewById(R.id.popup_shop_revenue_cash_setting_account_info_text);
        // Bank info arrives already formatted. The wallet nickname is wrapped in a separate format
        // string first.
        if ("click_item_bank".equals(clickedItem)) {
            popupText.setText(accountInfo);
        } else if ("click_item_weixin_purse".equals(clickedItem)) {
            popupText.setText(String.format(getString(R.string.shop_revenue_withdrawal_setting_account_info_text), accountInfo));
        }
        // Because the popup is focusable, it takes touch and key input while it is shown.
        popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        // 设置一个透明的背景，不然无法实现点击弹框外，弹框消失
        popupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));

        // 设置好参数之后再show
        popupWindow.setAnimationStyle(R.style.AnimBottom);
        // popupWindow is always a PopupWindow here, so the VdsAgent branch is the one that runs.
        if (!(popupWindow instanceof PopupWindow)) {
            popupWindow.showAtLocation(rootRela, Gravity.BOTTOM, 0, 0);
        } else {
            VdsAgent.showAtLocation(popupWindow, rootRela, Gravity.BOTTOM, 0, 0);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so onCreateView can restore the mode after recreation.
        outState.putString("from", from);
    }

    public void setOnActivityFinishListener(OnActivityFinishListener onActivityFinishListener) {
        this.onActivityFinishListener = onActivityFinishListener;
    }

    /**
     * The host implements this so the fragment can close it after a withdrawal account has been
     * saved.
     */
    public interface OnActivityFinishListener {
        void onActivityFinish();
    }

}
