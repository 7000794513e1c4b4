/*
 * Shows a dialog with up to three buttons described by a DialogInfo, then hands the chosen
 * button's action to MineFormHelper. The first three entries of the button list fill the positive,
 * negative and neutral slots in that order, and any slot without an entry keeps an empty
 * ButtonAction. Each button dismisses the dialog before running its action.
 */
package com.dornevik.wxd.mine.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.view.WindowManager;

import com.dornevik.wxd.common.utils.DialogUtils;
import com.dornevik.wxd.mine.route.MineFormHelper;
import com.dornevik.wxd.mine.widget.ButtonAction;
import com.dornevik.wxd.mine.widget.DialogInfo;

import java.util.ArrayList;

public class OptionDialogHelper {
    
    public static void showOptionDialog(final Context context, final DialogInfo dialogInfo) {
        if(null == context){
            return;
        }
        // Every slot starts as an empty ButtonAction, so the listeners below always have an object
        // to call, even when fewer than three buttons are supplied.
        final ButtonAction[] buttonActions = new ButtonAction[3];
        buttonActions[0] = new ButtonAction();
        buttonActions[1] = new ButtonAction();
        buttonActions[2] = new ButtonAction();

        ArrayList<ButtonAction> buttonList = dialogInfo.getButtons();
        if (null != buttonList) {
            for (int i = 0; i < buttonList.size(); i++) {
                // Entries past the third are dropped; a list of five fills slots 0 to 2 and
                // ignores indexes 3 and 4.
                if (i < buttonActions.length) {
                    buttonActions[i] = buttonList.get(i);
                }
            }
        }
        try {
            DialogUtils.builderWithCharMessage(context, dialogInfo.getMessage())
                    .setTitle(dialogInfo.getTitle())
                    .setPositiveButton(buttonActions[0].getButtonName(), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Dismissing first closes the dialog before the action runs, so the
                            // action does not run with this dialog still on top.
                            dialogInterface.dismiss();
                            new MineFormHelper(context).handleButtonAction(buttonActions[0]);
                        }
                    })
                    .setNegativeButton(buttonActions[1].getButtonName(), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                            new MineFormHelper(context).handleButtonAction(buttonActions[1]);
                        }
                    })
                    .setNeutralButton(buttonActions[2].getButtonName(), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                            new MineFormHelper(context).handleButtonAction(buttonActions[2]);
                        }
                    })
                    .show();
        } catch (final WindowManager.BadTokenException e) {
            // Android throws BadTokenException when the context's window can no longer host a
            // dialog, for example a finishing Activity; it is only logged, so no dialog appears
            // and no action runs.
            e.printStackTrace();
        }
    }
}
