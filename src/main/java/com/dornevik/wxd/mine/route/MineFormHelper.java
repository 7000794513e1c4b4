/*
 * Routes a tapped form item or button to an action. A form item's toolParameter JSON is parsed
 * into a DialogInfo. Its toolType then goes to NativeActionRouter when the helper was built with
 * identity CONSUMER, and to the local action table, which calls InviteActions, otherwise. Button
 * actions always use the local table with the button's own params. The context given at
 * construction is passed on to every route.
 */
package com.dornevik.wxd.mine.route;

import android.content.Context;

import com.google.gson.Gson;
import com.dornevik.wxd.common.utils.StringUtils;
import com.dornevik.wxd.mine.entity.FormLabelItem;
import com.dornevik.wxd.mine.ui.NativeActionRouter;
import com.dornevik.wxd.mine.widget.ButtonAction;
import com.dornevik.wxd.mine.widget.DialogInfo;

public class MineFormHelper {

    private final Context context;
    /**
     * Null when the one-argument constructor is used, which sends every form item to the local
     * action table.
     */
    private String identity;

    public MineFormHelper(Context context) {
        this.context = context;
    }

    public MineFormHelper(Context context, String identity) {
        this.context = context;
        this.identity = identity;
    }

    public void handleFormItem(FormLabelItem item, Object data) {
        if (item == null) {
            return;
        }
        DialogInfo dialogInfo = null;
        String toolParameter = item.toolParameter;
        // Empty or unparseable JSON leaves dialogInfo null; the parse error is only printed, and
        // the action still runs with null info.
        if (!StringUtils.isEmpty(toolParameter)) {
            try {
                dialogInfo = new Gson().fromJson(toolParameter, DialogInfo.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (item.toolType != null) {
            // The constant is compared first, so a null identity takes the else branch; on that
            // branch data is dropped and only the parsed DialogInfo is passed on.
            if ("CONSUMER".equals(identity)) {
                routeAction(item.toolType, dialogInfo, data);
            } else {
                handleAction(item.toolType, dialogInfo);
            }
        }
    }

    public void handleButtonAction(ButtonAction action) {
        if (action != null) {
            handleAction(action.getClickAction(), action.getParams());
        }
    }

    private void handleAction(String clickAction, Object params) {
        if (clickAction != null) {
            // Matching ignores case, so "ALERT" and "alert" both open the option dialog; an action
            // string not listed here does nothing.
            if (clickAction.equalsIgnoreCase("gotoNative:agencyRewardPlan")) {
                InviteActions.openAgencyRewardPlan(context, params);
            } else if (clickAction.equalsIgnoreCase("doAction:inviteStaff")) {
                InviteActions.postMiscEvent();
            } else if (clickAction.equalsIgnoreCase("gotoNative:successInviate")) {
                InviteActions.openSuccessInvite(context, params);
            } else if (clickAction.equalsIgnoreCase("gotoNative:sellRewardPlan")) {
                InviteActions.openSellRewardPlan(context, params);
            } else if (clickAction.equalsIgnoreCase("gotoNative:inviteRewardPlan")) {
                InviteActions.openInviteRewardPlan(context, params);
            } else if (clickAction.equalsIgnoreCase("alert")) {
                InviteActions.showAlert(context, params);
            } else if (clickAction.equalsIgnoreCase("link")) {
                InviteActions.openLink(context, params);
            } else if (clickAction.equalsIgnoreCase("gotoWebview:web")) {
                InviteActions.openWebview(context, params);
            }
        }
    }

    private void routeAction(String action, Object info, Object extra) {
        NativeActionRouter.dispatchAction(context, action, info, extra);
    }
}
