// A plain stand-in for the GrowingIO auto-track SDK (com.growingio.android.sdk), not served.
// The VdsAgent hooks stand where the GrowingIO build plugin put them: the show*/set* hooks do the
// call they replace (show the toast, dialog, popup, menu ...), the tracking hooks do nothing.
package com.growingio.android.sdk.agent;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.Toast;

public class VdsAgent {

    private VdsAgent() {
    }

    // ---- hooks that replace the call they wrap ----

    public static void showToast(Toast toast) {
        toast.show();
    }

    public static void showDialog(Dialog dialog) {
        dialog.show();
    }

    public static void showPopupMenu(PopupMenu popupMenu) {
        popupMenu.show();
    }

    public static void showPopupMenu(android.support.v7.widget.PopupMenu popupMenu) {
        popupMenu.show();
    }

    public static AlertDialog showAlertDialogBuilder(AlertDialog.Builder builder) {
        return builder.show();
    }

    public static android.support.v7.app.AlertDialog showAlertDialogBuilder(android.support.v7.app.AlertDialog.Builder builder) {
        return builder.show();
    }

    public static void showDialogFragment(DialogFragment fragment, FragmentManager manager, String tag) {
        fragment.show(manager, tag);
    }

    public static void showDialogFragment(android.app.DialogFragment fragment, android.app.FragmentManager manager, String tag) {
        fragment.show(manager, tag);
    }

    public static void showAsDropDown(PopupWindow popupWindow, View anchor) {
        popupWindow.showAsDropDown(anchor);
    }

    public static void showAsDropDown(PopupWindow popupWindow, View anchor, int xoff, int yoff) {
        popupWindow.showAsDropDown(anchor, xoff, yoff);
    }

    public static void showAsDropDown(PopupWindow popupWindow, View anchor, int xoff, int yoff, int gravity) {
        popupWindow.showAsDropDown(anchor, xoff, yoff, gravity);
    }

    public static void showAtLocation(PopupWindow popupWindow, View parent, int gravity, int x, int y) {
        popupWindow.showAtLocation(parent, gravity, x, y);
    }

    public static void setWebChromeClient(android.webkit.WebView webView, android.webkit.WebChromeClient client) {
        webView.setWebChromeClient(client);
    }

    public static void setWebChromeClient(com.tencent.smtt.sdk.WebView webView, com.tencent.smtt.sdk.WebChromeClient client) {
        webView.setWebChromeClient(client);
    }

    /** Reads the field's text without tracking it: the text the EditText holds. */
    public static Editable trackEditTextSilent(EditText editText) {
        return editText.getText();
    }

    // ---- tracking hooks: nothing to record here ----

    public static void onClick(Object object, View view) {
    }

    public static void onClick(Object object, DialogInterface dialog, int which) {
    }

    public static void onItemClick(Object object, AdapterView<?> parent, View view, int position, long id) {
    }

    public static void onItemSelected(Object object, AdapterView<?> parent, View view, int position, long id) {
    }

    public static void onCheckedChanged(Object object, RadioGroup group, int checkedId) {
    }

    public static void onCheckedChanged(Object object, CompoundButton button, boolean isChecked) {
    }

    public static void onMenuItemClick(Object object, MenuItem item) {
    }

    public static void onOptionsItemSelected(Object object, MenuItem item) {
    }

    public static void onNewIntent(Object object, Intent intent) {
    }

    public static void onLocationChanged(Object object, Object location) {
    }

    public static void onFragmentResume(Object fragment) {
    }

    public static void onFragmentPause(Object fragment) {
    }

    public static void onFragmentHiddenChanged(Object fragment, boolean hidden) {
    }

    public static void setFragmentUserVisibleHint(Object fragment, boolean isVisibleToUser) {
    }

    public static void handleClickResult(Boolean result) {
    }
}
