/*
 * Presents a bottom sheet dialog that lists ActionSheetItem titles in a vertical RecyclerView,
 * with an optional tip line and a cancel button. onCreate builds the adapter, and onCreateView
 * attaches it. The adapter reads the sheet's items list directly, so the two share that list. Item
 * taps and cancel taps go to the single ActionSheetListener, if one is set. The window becomes a
 * full-width, bottom-gravity sheet with a transparent background on the first global layout of the
 * content view.
 */
package com.youzan.retail.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.youzan.retail.ui.R;

import java.util.HashMap;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class ActionSheet extends DialogFragment implements ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Neither click handler in this class dismisses the dialog, so the implementer decides whether
     * to close it.
     */
    public interface ActionSheetListener {
        void onCancel(ActionSheet dialog);

        /**
         * position is the index of the tapped row in the items list, counted from 0.
         */
        void onItemClick(ActionSheet dialog, int position);
    }

    /**
     * Row model: the title text, and whether the row is shown in the warning color.
     */
    public static final class ActionSheetItem {
        private String title;
        private boolean warning;

        public final String getTitle() {
            return this.title;
        }

        public final boolean isWarning() {
            return this.warning;
        }

        @Override
        public boolean equals(Object o) {
            if (this != o) {
                if (o instanceof ActionSheet.ActionSheetItem) {
                    ActionSheet.ActionSheetItem other = (ActionSheet.ActionSheetItem) o;
                    // Two items are equal when their titles match, with two null titles counting
                    // as equal, and their warning flags match. hashCode uses the same two fields.
                    if (Intrinsics.areEqual(this.title, other.title) && this.warning == other.warning) {
                        return true;
                    }
                }

                return false;
            } else {
                return true;
            }
        }

        @Override
        public int hashCode() {
            String title = this.title;
            // The hash is the title hash times 31, plus 1 for a warning item. A warning item with
            // a null title hashes to 1.
            int result = (title != null ? title.hashCode() : 0) * 31;
            return (this.warning ? 1 : 0) + result;
        }

        @Override
        public String toString() {
            return "ActionItem(title=" + this.title + ", warning=" + this.warning + ")";
        }
    }

    public final class ActionSheetViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;

        public final TextView getTitleView() {
            return this.titleView;
        }

        private ZanAlphaLinearLayout container;

        public final ZanAlphaLinearLayout getContainer() {
            return this.container;
        }

        /**
         * Looks up the title view and the ll_container layout. It throws if the container is
         * missing, so a wrong layout fails when the holder is created.
         */
        public ActionSheetViewHolder(View itemView) {
            super(itemView);
            Intrinsics.checkParameterIsNotNull(itemView, "itemView");
            View view = itemView.findViewById(R.id.tv_title);
            Intrinsics.checkExpressionValueIsNotNull(view, "itemView.findViewById(R.id.tv_title)");
            this.titleView = (TextView) view;
            view = itemView.findViewById(R.id.ll_container);
            if (view == null) {
                Intrinsics.throwNpe();
            }

            this.container = (ZanAlphaLinearLayout) view;
        }
    }

    /**
     * Rows come straight from the enclosing sheet's items list, so the row count reflects that
     * list each time it is asked.
     */
    public final class ActionSheetAdapter extends RecyclerView.Adapter {
        private Context context;

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((ActionSheetViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemHolder(parent, viewType);
        }

        public ActionSheetAdapter(Context context) {
            super();
            Intrinsics.checkParameterIsNotNull(context, "mContext");
            this.context = context;
        }

        public ActionSheetViewHolder createItemHolder(ViewGroup parent, int pos) {
            Intrinsics.checkParameterIsNotNull(parent, "parent");
            View view = LayoutInflater.from(this.context).inflate(R.layout.yzwidget_action_sheet_item, parent, false);
            Intrinsics.checkExpressionValueIsNotNull(view, "view");
            return new ActionSheetViewHolder(view);
        }

        @Override
        public int getItemCount() {
            List<ActionSheetItem> items = ActionSheet.this.items;
            // A null list shows no rows instead of failing.
            return items != null ? items.size() : 0;
        }

        public void bindItem(ActionSheetViewHolder holder, final int pos) {
            Intrinsics.checkParameterIsNotNull(holder, "holder");
            TextView titleView = holder.getTitleView();
            List<ActionSheetItem> items = ActionSheet.this.items;
            // Binding assumes a non-null list, which holds whenever getItemCount reported a
            // positive size.
            if (items == null) {
                Intrinsics.throwNpe();
            }

            titleView.setText(items.get(pos).getTitle());
            items = ActionSheet.this.items;
            if (items == null) {
                Intrinsics.throwNpe();
            }

            // Only warning rows are recolored here. Other rows keep the color their title view
            // already has.
            if (items.get(pos).isWarning()) {
                holder.getTitleView().setTextColor(ContextCompat.getColor(this.context, R.color.yzwidget_base_mr));
            }

            // The listener is looked up at click time, so a listener set after binding still
            // receives taps. pos is captured when the row is bound.
            holder.getContainer().setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public final void onClick(View view) {
                    // Reports the click to the analytics agent before the sheet's own handling.
                    VdsAgent.onClick(this, view);
                    ActionSheetListener listener = ActionSheet.this.listener;
                    if (listener != null) {
                        listener.onItemClick(ActionSheet.this, pos);
                    }
                }
            });
        }
    }

    public static final ActionSheet.ActionSheetCompanion companion = new ActionSheet.ActionSheetCompanion((Object) null);
    private String tip;
    private ActionSheet.ActionSheetAdapter adapter;
    private List<ActionSheetItem> items;
    private ActionSheet.ActionSheetListener listener;
    /**
     * Emptied in onDestroyView through clearViewCache, and only when it exists.
     */
    private HashMap viewCache;

    /**
     * Applies the bottom-sheet window attributes once the content view has been laid out.
     */
    @Override
    public void onGlobalLayout() {
        Dialog dialog = this.getDialog();
        Intrinsics.checkExpressionValueIsNotNull(dialog, "dialog");
        Window window = dialog.getWindow();
        Intrinsics.checkExpressionValueIsNotNull(window, "dialog.window");
        // These attributes are edited below, but the changes take effect only when they are passed
        // back to setAttributes at the end.
        WindowManager.LayoutParams attributes = window.getAttributes();
        dialog = this.getDialog();
        Intrinsics.checkExpressionValueIsNotNull(dialog, "dialog");
        // Color 0 is fully transparent, so only the content layout's own drawing is visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog = this.getDialog();
        Intrinsics.checkExpressionValueIsNotNull(dialog, "dialog");
        dialog.getWindow().setWindowAnimations(R.style.yzwidget_action_sheet_anim);
        // A full-width sheet pinned to the bottom.
        attributes.gravity = Gravity.BOTTOM;
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        View view = this.getView();
        if (view == null) {
            Intrinsics.throwNpe();
        }

        Intrinsics.checkExpressionValueIsNotNull(view, "view!!");
        // Unregistered immediately, so this window setup runs only on the first layout pass.
        view.getViewTreeObserver().removeOnGlobalLayoutListener(this);

        dialog = this.getDialog();
        Intrinsics.checkExpressionValueIsNotNull(dialog, "dialog");
        window = dialog.getWindow();
        Intrinsics.checkExpressionValueIsNotNull(window, "dialog.window");
        window.setAttributes(attributes);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.i("ActionSheet", "onCreate: ");
        Context context = this.getContext();
        if (context == null) {
            Intrinsics.throwNpe();
        }

        Intrinsics.checkExpressionValueIsNotNull(context, "context!!");
        // The adapter must exist before onCreateView attaches it. getContext returns null when the
        // fragment is not attached, and this code then throws.
        this.adapter = new ActionSheet.ActionSheetAdapter(context);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkParameterIsNotNull(inflater, "inflater");
        Log.i("ActionSheet", "onCreateView: " + container);
        View view = inflater.inflate(R.layout.yzwidget_action_sheet, container, false);
        Intrinsics.checkExpressionValueIsNotNull(view, "view");
        // Defers the window setup to onGlobalLayout, which unregisters itself after one run.
        view.getViewTreeObserver().addOnGlobalLayoutListener(this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this.getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        RecyclerView mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        TextView mTipTv = (TextView) view.findViewById(R.id.tv_tip);
        ((YzAlphaTextView) view.findViewById(R.id.tv_cancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public final void onClick(View clicked) {
                VdsAgent.onClick(this, clicked);
                // Cancel calls onCancel only when a listener is set. Otherwise the tap does
                // nothing here.
                ActionSheet.ActionSheetListener listener = ActionSheet.this.listener;
                if (listener != null) {
                    listener.onCancel(ActionSheet.this);
                }
            }
        });
        Intrinsics.checkExpressionValueIsNotNull(mRecyclerView, "mRecyclerView");
        mRecyclerView.setLayoutManager((RecyclerView.LayoutManager) layoutManager);
        ActionSheet.ActionSheetAdapter mAdapter = this.adapter;
        // Throws if onCreate did not build the adapter first.
        if (mAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mAdapter");
        }

        mRecyclerView.setAdapter((RecyclerView.Adapter) mAdapter);
        // A null or empty tip hides the tip view. Otherwise the tip is shown with its text, read
        // once when the view is created.
        if (TextUtils.isEmpty(this.tip)) {
            Intrinsics.checkExpressionValueIsNotNull(mTipTv, "mTipTv");
            mTipTv.setVisibility(View.GONE);
        } else {
            Intrinsics.checkExpressionValueIsNotNull(mTipTv, "mTipTv");
            mTipTv.setVisibility(View.VISIBLE);
            mTipTv.setText(this.tip);
        }

        return view;
    }

    public void clearViewCache() {
        if (this.viewCache != null) {
            this.viewCache.clear();
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The cache is emptied after the base class has torn down the view.
        this.clearViewCache();
    }

    /**
     * Holds no state. The public constructor ignores its marker and defers to the private one.
     */
    public static final class ActionSheetCompanion {
        private ActionSheetCompanion() {
        }

        public ActionSheetCompanion(Object marker) {
            this();
        }
    }
}
