/*
 * Shows a bubble-style dialog whose content is a PopMenuView built from menuData and menuType, and
 * forwards the tapped row's position to a DialogResultListener. createContentView builds that
 * content, registers this dialog as the menu's click listener, and sets the bubble color and the
 * triangle height. The menu list must be set through setMenuData before that call to appear in the
 * menu.
 */
package com.youzan.retail.ui.widget;

import android.content.Context;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.youzan.retail.ui.R;

import java.util.HashMap;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class BubbleMenuDialog extends CommonBubbleDialog implements PopMenuView.PopMenuItemClickListener {
    @Override
    public View createContentView(Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        PopMenuView contentView = new PopMenuView(context);
        contentView.setItemClickListener(this);
        // menuData and menuType are read only here, so later changes to them do not reach a view
        // that is already built.
        contentView.setListAndOrientation(this.menuData, this.menuType);
        this.setBubbleColor(ContextCompat.getColor(context, R.color.yzwidget_alpha_90_black));
        this.setTriangleHeight((int) this.getResources().getDimension(R.dimen.dp_6));
        return (View) contentView;
    }

    @Override
    public void onItemClick(int position) {
        // Passes the raw row position and this dialog. Nothing happens when no listener is set.
        DialogResultListener listener = this.listener;
        if (listener != null) {
            listener.onDialogResult(position, (DialogFragment) this);
        }

    }

    public static final class BubbleMenuDialogCompanion {
        private BubbleMenuDialogCompanion() {
        }

        public BubbleMenuDialogCompanion(Object marker) {
            this();
        }
    }
    private List<PopMenuView.MenuData> menuData;
    /**
     * Defaults to 1 and is read only when the content view is built.
     */
    private int menuType = 1;

    public void setMenuData(List<PopMenuView.MenuData> menuData) {
        this.menuData = menuData;
    }

    private DialogResultListener listener;
    private HashMap viewCache;

    @Override
    public void clearCachedViews() {
        // Empties the cache only when it exists. onDestroyView calls this after the base teardown.
        if (this.viewCache != null) {
            this.viewCache.clear();
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.clearCachedViews();
    }

    public static final BubbleMenuDialogCompanion companion = new BubbleMenuDialogCompanion((Object) null);
}
