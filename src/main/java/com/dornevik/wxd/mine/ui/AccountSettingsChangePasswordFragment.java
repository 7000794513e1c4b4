/*
 * Collects the current, new and confirmation passwords, checks them in a fixed order and, only if
 * every check passes, sends the change to the account service. onClick drives the chain: each
 * validator shows its own message dialog and returns a flag, so at most one dialog appears per tap
 * and the later checks are skipped once one fails. changePassword subscribes to the service call
 * and keeps the progress view shown while it runs. It then either toasts success and closes the
 * host activity, or routes the error through ErrorHandler. The three EditText fields, the button
 * and the progress view are bound in onCreateView, before any click can arrive.
 */
package com.dornevik.wxd.mine.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dornevik.wxd.common.base.ui.BaseFragment;
import com.dornevik.wxd.common.utils.DialogUtils;
import com.dornevik.wxd.common.utils.ErrorHandler;
import com.dornevik.wxd.common.utils.StringUtils;
import com.dornevik.wxd.common.utils.ToastUtils2;
import com.dornevik.wxd.mine.R;
import com.youzan.mobile.account.ZanAccount;
import com.youzan.mobile.account.api.AccountAPI;
import com.youzan.mobile.remote.response.ApiException;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rx.functions.Action0;
import rx.functions.Action1;

public class AccountSettingsChangePasswordFragment extends BaseFragment implements
        View.OnClickListener {
    /**
     * Bound in onCreateView; the text fields are read only when the done button is clicked.
     */
    private EditText originalEdit;
    private EditText newEdit;
    private EditText confirmEdit;
    private Button doneButton;
    private View progressWheel;

    public AccountSettingsChangePasswordFragment() {
    }

    /**
     * No arguments are set, because all input comes from the form fields.
     */
    public static AccountSettingsChangePasswordFragment newInstance() {
        AccountSettingsChangePasswordFragment fragment = new AccountSettingsChangePasswordFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(
                R.layout.fragment_account_settings_change_password, container, false);

        originalEdit = view
                .findViewById(R.id.fragment_account_settings_change_password_original_edit);
        newEdit = view.findViewById(R.id.fragment_account_settings_change_password_new_edit);
        confirmEdit = view.findViewById(
                R.id.fragment_account_settings_change_password_confirm_edit);

        doneButton = view.findViewById(R.id.fragment_account_settings_change_password_done);
        // The fragment itself is the click listener, so onClick filters clicks by comparing the
        // view with doneButton.
        doneButton.setOnClickListener(this);

        progressWheel = view.findViewById(R.id.progress_wheel);

        return view;
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        if (view == doneButton) {
            String original = VdsAgent.trackEditTextSilent(originalEdit).toString();
            String password = VdsAgent.trackEditTextSilent(newEdit).toString();
            String confirm = VdsAgent.trackEditTextSilent(confirmEdit).toString();

            /*
             * 先验证是否为空，再验证格式，再验证新密码是否与原密码相同，最后验证确认密码是否与新密码一致
             */
            if (!validateEmpty(original, password, confirm)) {
                // The flags have mixed meanings. validateEmpty and validateNotSameAsOld return
                // true when their check fails, while validatePasswordFormat and
                // validateConfirmMatch return true when it passes, which is why the negations
                // alternate in this chain.
                if (validatePasswordFormat(original, password, confirm)) {
                    if (!validateNotSameAsOld(original, password)) {
                        if (validateConfirmMatch(password, confirm)) {
                            // Showing the progress view here covers the moment before
                            // subscription; doOnSubscribe shows it again and doOnTerminate hides
                            // it.
                            progressWheel.setVisibility(View.VISIBLE);
                            changePassword(original, password);
                        }
                    }
                }
            }
        }
    }

    /**
     * 验证是否为空
     */
    private boolean validateEmpty(String original, String password, String confirm) {
        // Returns true when a field is empty, not when all are filled. Fields are checked in the
        // order original, new, confirm, and only the first empty one is reported: original "abc",
        // new "", confirm "" reports the new-password field.
        boolean result = false;
        String msg = "";
        if (StringUtils.isEmpty(original)) {
            msg = String.format(getString(R.string.account_settings_change_password_empty_msg),
                    getString(R.string.account_settings_change_password_original));
        } else if (StringUtils.isEmpty(password)) {
            msg = String.format(getString(R.string.account_settings_change_password_empty_msg),
                    getString(R.string.account_settings_change_password_new));
        } else if (StringUtils.isEmpty(confirm)) {
            msg = String.format(getString(R.string.account_settings_change_password_empty_msg),
                    getString(R.string.account_settings_change_password_confirm));
        }

        // An empty msg means no field was empty, so no dialog is shown and result stays false.
        if (!StringUtils.isEmpty(msg)) {
            DialogUtils.buildMessageDialog(getActivity(), msg)
                    .setPositiveButton(R.string.ok, null)
                    .show();

            result = true;
        }

        return result;
    }

    /**
     * 验证格式是否符合要求，包含长度验证.
     */
    private boolean validatePasswordFormat(String original, String password, String confirm) {
        boolean result = true;
        String msg = "";
        // Both lookaheads test the whole string from its start. The first fails if it is made only
        // of non-letters, the second if it is made only of non-digits, and the final dot needs at
        // least one character. So find() succeeds only when the password holds at least one ASCII
        // letter and one digit: "abc12345" passes, while "abcdefgh" and "12345678" fail.
        Pattern p = Pattern.compile("^(?![^a-zA-Z]+$)(?!\\D+$).");
        Matcher m = p.matcher(password);
        // The new password must be 8 to 20 characters inclusive; a 7- or 21-character value gets
        // the wrong-format message naming the new field. The confirm length is checked only after
        // the new password passes both tests, and a confirm value of valid length that differs is
        // left to validateConfirmMatch.
        if (password.length() < 8
                || password.length() > 20) {
            msg = String.format(getString(R.string.account_settings_change_password_wrong_format_msg),
                    getString(R.string.account_settings_change_password_new));
        } else if (!m.find()) {
            msg = getString(R.string.register_password_illegal_2);
        } else if (confirm.length() < 8
                || confirm.length() > 20) {
            msg = String.format(getString(R.string.account_settings_change_password_wrong_format_msg),
                    getString(R.string.account_settings_change_password_confirm));
        }

        if (!StringUtils.isEmpty(msg)) {
            DialogUtils.buildMessageDialog(getActivity(), msg)
                    .setPositiveButton(R.string.ok, null)
                    .show();
            // result starts as true and turns false only when one of the branches above set a
            // message.
            result = false;
        }

        return result;
    }

    /**
     * Shows a dialog and returns true when the new password equals the old one; String.equals is
     * case-sensitive, so "Abc12345" and "abc12345" count as different.
     */
    private boolean validateNotSameAsOld(String oldPassword, String newPassword) {
        boolean ret = false;
        if (oldPassword.equals(newPassword)) {
            DialogUtils.buildMessageDialog(getActivity(), R.string.account_settings_change_password_original_equals_to_new_msg)
                    .setPositiveButton(R.string.ok, null)
                    .show();

            ret = true;
        }

        return ret;
    }

    /**
     * 验证确认密码是否与密码一至.
     */
    private boolean validateConfirmMatch(String password, String confirm) {
        // Exact String equality, so a confirmation that differs only in case or by a trailing
        // space is rejected.
        boolean result = true;
        if (!password.equals(confirm)) {
            DialogUtils.buildMessageDialog(getActivity(),
                    R.string.account_settings_change_password_new_not_equals_to_confirm_msg)
                    .setPositiveButton(R.string.ok, null)
                    .show();

            result = false;
        }

        return result;
    }

    private void changePassword(String oldPassword, String newPassword) {
        // The new password is passed as both the new value and its confirmation; onClick has
        // already proven that confirm equals it.
        ZanAccount.services().getService(AccountAPI.class)
                .changePassword(oldPassword, newPassword, newPassword)
                .doOnSubscribe(
                        new Action0() {
                            @Override
                            public void call() {
                                progressWheel.setVisibility(View.VISIBLE);
                            }
                        }
                )
                .doOnTerminate(
                        new Action0() {
                            @Override
                            public void call() {
                                // doOnTerminate runs on both completion and error, so the progress
                                // view is hidden whichever way the call ends.
                                progressWheel.setVisibility(View.GONE);
                            }
                        }
                )
                .subscribe(
                        new Action1<Boolean>() {
                            @Override
                            public void call(Boolean aBoolean) {
                                handleChangeSuccess(aBoolean);
                            }

                            // On success the hosting activity is closed, if the fragment is still
                            // attached when the result arrives.
                            public void handleChangeSuccess(Boolean aBoolean) {
                                ToastUtils2.show(
                                        R.string.account_settings_change_password_update_success_msg);

                                if (getActivity() != null) {
                                    getActivity().finish();
                                }
                            }
                        },
                        new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                handleChangeError(throwable);
                            }

                            public void handleChangeError(Throwable throwable) {
                                try {
                                    // If ErrorHandler.handle throws an IllegalArgumentException or
                                    // ApiException, its message is shown as a toast. Any other
                                    // throwable it raises is only printed, so the user sees
                                    // nothing for those.
                                    ErrorHandler.handle(throwable);
                                } catch (IllegalArgumentException | ApiException e) {
                                    ToastUtils2.show(e.getMessage());
                                } catch (Throwable ignore) {
                                    ThrowableExtension.printStackTrace(ignore);
                                }
                            }
                        }
                );
    }
}
