/*
 * Shows a blocking dialog for three account events: a single-login kick-out, being removed from a
 * shop, and a created shop. It is launched from any Context through the three static starters,
 * which pass the event in EXTRA_ACTION; onCreate reads that extra to choose one of three dialog
 * builders. All of them share the static tipShowing flag. Each starter sets the flag and ignores
 * calls while it is set. The button handlers and the two navigation helpers clear it, so a new tip
 * can only start after the current one is dismissed.
 */
package com.dornevik.wxd.business.push.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.dornevik.wxd.R;
import com.dornevik.wxd.account.ui.NewLoginActivity;
import com.dornevik.wxd.business.ApplicationDelegate;
import com.dornevik.wxd.common.im.ImManager;
import com.dornevik.wxd.common.session.ShopSession;
import com.dornevik.wxd.common.proxy.helper.LogoutHelper;
import com.dornevik.wxd.common.utils.DialogUtils;
import com.dornevik.wxd.common.utils.LogUtil;
import com.dornevik.wxd.shop.ui.ShopListActivity;

public class SingleLoginTipActivity extends Activity {
    public static final String EXTRA_ACTION = "extra_action";
    public static final String ACTION_SINGLE_LOGIN = "action_single_login";
    public static final String ACTION_FIRE_SHOP = "action_fire_shop";
    public static final String ACTION_CREATE_SHOP = "action_create_shop";
    /**
     * 是否正在显示提示 true显示 false不显示
     */
    private static boolean tipShowing = false;

    /**
     * Only this starter sends the local LOGIN broadcast, and it does so before starting the
     * activity; a call made while a tip is showing drops both the broadcast and the dialog.
     */
    public static void actionStart(Context context, String message) {
        LogUtil.log("SingleLoginTipActivity", "SingleLoginTipActivity actionStart " + message);
        if (!tipShowing) {
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.dornevik.account.action.LOGIN"));
            tipShowing = true;

            Intent intent = new Intent(context, SingleLoginTipActivity.class);
            intent.putExtra("message", message);
            intent.putExtra(EXTRA_ACTION, ACTION_SINGLE_LOGIN);
            // NEW_TASK is needed because context may be an application or service context rather
            // than an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * Unlike actionStart, the caller supplies the action; onCreate shows the removal dialog only
     * when it equals ACTION_FIRE_SHOP, reading kdtId back from the shop_id extra.
     */
    public static void actionFireShop(Context context, String action, String kdtId, String message) {
        LogUtil.log("SingleLoginTipActivity", "SingleLoginTipActivity actionFireShop " + message);
        if (!tipShowing) {
            tipShowing = true;

            Intent intent = new Intent(context, SingleLoginTipActivity.class);
            intent.putExtra("message", message);
            intent.putExtra("shop_id", kdtId);
            intent.putExtra(EXTRA_ACTION, action);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * Same guard as the other starters, but no shop id is passed; onCreate shows the plain message
     * dialog for ACTION_CREATE_SHOP.
     */
    public static void actionCreateShop(Context context, String action, String message) {
        LogUtil.log("SingleLoginTipActivity", "SingleLoginTipActivity actionCreateShop " + message);
        if (!tipShowing) {
            tipShowing = true;
            tipShowing = true;
            Intent intent = new Intent(context, SingleLoginTipActivity.class);
            intent.putExtra("message", message);
            intent.putExtra(EXTRA_ACTION, action);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent == null) {
            tipShowing = false;
            finish();
        }
        // The message extra is the text each starter stored and becomes the dialog body.
        String action = intent.getStringExtra(EXTRA_ACTION);
        String message = intent.getStringExtra("message");
        // 解雇了一个店铺
        if (ACTION_FIRE_SHOP.equals(action)) {
            String kdtId = intent.getStringExtra("shop_id");
            showFireShopDialog(kdtId, message);
        } else if (ACTION_CREATE_SHOP.equals(action)) {
            // 创建了店铺
            showMessageDialog(message);
        } else if (ACTION_SINGLE_LOGIN.equals(action)) {
            // 单点登录
            LogoutHelper.clearUserData(ApplicationDelegate.getCurrentApplication());
            // User data has already been cleared on the line above, before the user presses
            // anything, so this dialog only routes to login.
            showLogoutDialog();
        }
    }

    @Override
    @Instrumented
    protected void onNewIntent(Intent intent) {
        VdsAgent.onNewIntent(this, intent);
        super.onNewIntent(intent);
    }

    /**
     * Back is swallowed so the user must press a dialog button, since those handlers are what
     * reset tipShowing.
     */
    @Override
    public void onBackPressed() {
        //not to close activity
    }

    /**
     * Offers only an OK button, so a single-login kick-out always ends on the login screen.
     */
    private void showLogoutDialog() {
        DialogUtils.createDialog(this, R.string.logout_notice).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(DialogInterface dialog, int which) {
                VdsAgent.onClick(this, dialog, which);
                tipShowing = false;
                logoutToLogin();
            }
        }).show();
    }

    /**
     * OK opens the shop list; Cancel just clears the flag and closes the tip.
     */
    private void showMessageDialog(String message) {
        DialogUtils.createDialog(this, message).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(DialogInterface dialog, int which) {
                VdsAgent.onClick(this, dialog, which);
                goToShopList();
            }
        }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(DialogInterface dialog, int which) {
                VdsAgent.onClick(this, dialog, which);
                tipShowing = false;
                finish();
            }
        }).show();
    }

    private void showFireShopDialog(String kdtId, String message) {
        // Compares the session's current shop with the removed one, so the session id must be
        // non-null. Both branches wire OK to the shop list and Cancel to closing; only the text
        // differs, with a longer suffix when the removed shop is not the current one.
        if (ShopSession.getInstance().getKdtId().equals(kdtId)) {
            DialogUtils.createDialog(this, message + "已将您清退出企业版").setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(DialogInterface dialog, int which) {
                    VdsAgent.onClick(this, dialog, which);
                    goToShopList();
                }
            }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(DialogInterface dialog, int which) {
                    VdsAgent.onClick(this, dialog, which);
                    tipShowing = false;
                    finish();
                }
            }).show();
        } else {
            DialogUtils.createDialog(this, message + "已将您清退出企业版，点击查看").setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(DialogInterface dialog, int which) {
                    VdsAgent.onClick(this, dialog, which);
                    goToShopList();
                }
            }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(DialogInterface dialog, int which) {
                    VdsAgent.onClick(this, dialog, which);
                    tipShowing = false;
                    finish();
                }
            }).show();
        }
    }

    /**
     * CLEAR_TOP drops any activities above an existing ShopListActivity in the task. finish
     * removes this tip so it does not stay in the back stack.
     */
    private void goToShopList() {
        tipShowing = false;
        Intent intent = new Intent(this, ShopListActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("is_from_join_in_or_login", false);
        startActivity(intent);
        finish();
    }

    /**
     * Clears user data and disconnects IM before launching login. NEW_TASK with CLEAR_TASK wipes
     * the whole task, so Back cannot return to a logged-in screen.
     */
    private void logoutToLogin() {
        tipShowing = false;
        LogoutHelper.clearUserData(this);
        ImManager.disconnect();
        Intent intent = new Intent(this, NewLoginActivity.class);
        intent.putExtra("", "");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }
}
