/*
 * Shows a bottom sheet of share targets as a three-column grid of icon-and-title cells with a
 * cancel label under them, and reports taps to a caller-supplied ShareActionListener. The caller
 * stores the list with setItems. The adapter, created in onCreate, reads that shared items field
 * each time it counts or binds, so items may be set before or after the view exists. After the
 * inflated view's first layout, onGlobalLayout restyles the dialog window once and unregisters
 * itself. Neither tap path dismisses the dialog; each callback receives the dialog so the listener
 * can do that.
 */
package com.youzan.retail.ui.widget;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.youzan.retail.ui.R;

import java.util.HashMap;
import java.util.List;

public final class ShareDialog extends DialogFragment implements ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Callbacks for the two user actions; position is the adapter index of the tapped cell in the
     * current items list.
     */
    public interface ShareActionListener {
        void onItemClick(final ShareDialog dialog, int position);
        void onCancel(final ShareDialog dialog);
    }

    private View container;
    /**
     * Cleared through clearViewCache when the fragment's view is destroyed.
     */
    private HashMap viewCache;
    private ShareAdapter adapter;

    private List<ShareItem> items;
    private ShareActionListener listener;

    /**
     * Stores the list by reference, so later edits to the same list show after the next notify.
     * Before onCreate the adapter is still null, so only the field is set and the first bind picks
     * it up.
     */
    public void setItems(List<ShareItem> items) {
        this.items = items;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void setListener(ShareActionListener listener) {
        this.listener = listener;
    }

    /**
     * Runs after a layout pass of the content view, when the dialog window is in place. It makes
     * the window transparent, pins it to the bottom at full width and sets the sheet animation.
     */
    @Override
    public void onGlobalLayout() {
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        // 这里设置在底部
        attributes.gravity = Gravity.BOTTOM;
        getDialog().getWindow().setWindowAnimations(R.style.yzwidget_action_sheet_anim);
        attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // Removing the listener here makes the restyle happen only once per inflated view; without
        // it every later layout pass would reapply the attributes.
        container.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        // The attributes object from getAttributes is edited above and takes effect only when
        // written back here.
        getDialog().getWindow().setAttributes(attributes);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here rather than in onCreateView so setItems can notify it as soon as the
        // fragment exists, and the same adapter is reused if the view is created again.
        adapter = new ShareAdapter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment adds the returned view itself.
        View view = inflater.inflate(R.layout.yzwidget_share_dialog, container, false);
        this.container = view;
        // Registered before the view is returned so that the first global layout of this view
        // triggers onGlobalLayout.
        this.container.getViewTreeObserver().addOnGlobalLayoutListener(this);
        final RecyclerView mRecyclerView = (RecyclerView) this.container.findViewById(R.id.recycler_view);
        // Three equal columns, vertical scroll, not reversed; cells fill left to right, so five
        // items form a row of three and a row of two.
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 3, GridLayoutManager.VERTICAL, false);

        final TextView cancelTextView = (TextView) this.container.findViewById(R.id.tv_cancel);
        cancelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (listener != null) {
                    listener.onCancel(ShareDialog.this);
                }
            }
        });
        mRecyclerView.setLayoutManager(gridLayoutManager);
        mRecyclerView.setAdapter(adapter);
        return this.container;
    }

    /**
     * Does nothing when the map was never created.
     */
    public void clearViewCache() {
        if (viewCache != null) {
            viewCache.clear();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    /**
     * Value object for one grid cell: a title and a drawable resource id that is passed to
     * ImageView.setImageResource.
     */
    public static final class ShareItem {
        private String title;
        private int icon;

        public ShareItem() {
        }

        public ShareItem(String title, int icon) {
            this.title = title;
            this.icon = icon;
        }

        public final String getTitle() {
            return title;
        }

        public final int getIcon() {
            return icon;
        }

        /**
         * Two items are equal when their titles match, with two null titles counting as a match,
         * and their icon ids match.
         */
        @Override
        public boolean equals(Object other) {
            if (this == other) return true;
            if (!(other instanceof ShareItem)) return false;

            ShareItem shareItem = (ShareItem) other;

            if (!(title == null ? shareItem.title == null : title.equals(shareItem.title))) return false;
            return icon == shareItem.icon;
        }

        @Override
        public int hashCode() {
            // Mirrors equals so equal items hash alike; for example, a null title with icon 5
            // gives 31 * 0 + 5 = 5.
            int result = title != null ? title.hashCode() : 0;
            result = 31 * result + icon;
            return result;
        }

        @Override
        public String toString() {
            return "ShareItem(title=" + title + ", img=" + icon + ")";
        }
    }

    /**
     * An inner class, so it reads the dialog's items and listener fields directly instead of
     * holding copies.
     */
    private final class ShareAdapter extends RecyclerView.Adapter<ShareItemViewHolder> {

        @Override
        public ShareItemViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.yzwidget_share_item, parent, false);
            return new ShareItemViewHolder(view);
        }

        @Override
        public int getItemCount() {
            // A null list counts as empty, so the grid shows no cells before setItems is called.
            return items != null ? items.size() : 0;
        }

        @Override
        public void onBindViewHolder(final ShareItemViewHolder holder,
                                     final int position) {
            // Assumes items holds at least position + 1 entries, which holds while it is the same
            // list that getItemCount counted.
            holder.getIconView().setImageResource(items.get(position).getIcon());
            holder.getTitleView().setText(items.get(position).getTitle());
            // Each bind sets a new click listener, replacing the one from the holder's previous
            // position; the position passed on is the one captured at this bind.
            holder.getContainerView().setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    if (listener != null) {
                        listener.onItemClick(ShareDialog.this, position);
                    }
                }
            });
        }
    }


    /**
     * Looks up the three child views once per inflated cell; the ll_container view must be a
     * ZanAlphaLinearLayout or the cast in the constructor throws.
     */
    private final class ShareItemViewHolder extends RecyclerView.ViewHolder {

        private TextView titleView;
        private ImageView iconView;
        private ZanAlphaLinearLayout container;

        ShareItemViewHolder(View itemView) {
            super(itemView);
            this.titleView = (TextView) itemView.findViewById(R.id.tv_title);
            this.iconView = (ImageView) itemView.findViewById(R.id.iv_img);
            this.container = (ZanAlphaLinearLayout) itemView.findViewById(R.id.ll_container);
        }

        TextView getTitleView() {
            return titleView;
        }

        ImageView getIconView() {
            return iconView;
        }

        ZanAlphaLinearLayout getContainerView() {
            return container;
        }
    }

    public static final Companion companion = new Companion();

    public static final class Companion {
        private Companion() {
        }
    }
}
