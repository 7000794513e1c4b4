/*
 * Shows the privacy items from a bundled JSON config as a RecyclerView list, keeping only items
 * whose permission key appears in PrivacyPolicyManager's permission list. The constructor loads
 * and filters the list once into dataList. onCreateViewHolder and onBindViewHolder hand off to
 * createItemViewHolder and bindPrivacyItem, which read dataList by position. Each bound row shows
 * whether the app currently holds the matching runtime permission, and tapping any row opens the
 * system settings page for this app. Because the status is worked out at bind time, a change made
 * in settings shows up only when rows are bound again.
 */
package com.youzan.mobile.privacypolicytool.ui.adapter;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.youzan.mobile.privacypolicytool.PrivacyPolicyManager;
import com.dornevik.wxd.R;
import com.youzan.mobile.privacypolicytool.data.PrivacyListItemData;
import com.youzan.mobile.privacypolicytool.permission.AssetReader;
import com.youzan.mobile.zanpermissions.PermissionChecker;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public final class PrivacyListAdapter extends RecyclerView.Adapter<PrivacyListAdapter.PrivacyItemViewHolder> {

    /**
     * Replaced once in the constructor and not changed afterwards, so getItemCount stays the same
     * for the adapter's whole life.
     */
    private ArrayList<PrivacyListItemData> dataList = new ArrayList<>();
    private Context context;
    /**
     * Asset read by loadPrivacyItems; its content must be a JSON array of items for the parse
     * below.
     */
    private final String configFileName = "privacy_sdk_config.json";

    public PrivacyListAdapter(Context tempContext) {
        this.context = tempContext;
        // context has to be assigned first because loadPrivacyItems reads the asset through it.
        this.dataList = loadPrivacyItems();
    }

    /**
     * Reads the config and keeps only the items whose permission is enabled.
     */
    public final ArrayList<PrivacyListItemData> loadPrivacyItems() {
        String config = AssetReader.Companion.readAsset(context, configFileName);
        Gson gson = new Gson();
        // The TypeToken subclass carries the element type, so Gson builds PrivacyListItemData
        // objects rather than generic maps.
        Type type = new PrivacyItemListType().getType();
        ArrayList<PrivacyListItemData> allItems = gson.fromJson(config, type);
        ArrayList<PrivacyListItemData> listItems = new ArrayList<>();
        // Config order is kept. For example, if the config lists camera then location and the
        // manager's list holds only "PERM_CAMERA", the result holds just the camera item. A null
        // manager list keeps nothing.
        for (PrivacyListItemData item : allItems) {
            List<String> permissions = PrivacyPolicyManager.INSTANCE.getPermissions();
            if (permissions != null && permissions.contains(item.getPermission())) {
                listItems.add(item);
            }
        }
        return listItems;
    }

    /**
     * Looks up the four child views once per inflated row so binding does not search the tree
     * again; a field stays null when itemView is null or the id is not in the layout, which is why
     * binding checks each one.
     */
    public static final class PrivacyItemViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout itemLayout;
        private TextView titleView;
        private TextView contentView;
        private TextView statusView;

        public PrivacyItemViewHolder(View itemView) {
            super(itemView);
            itemLayout = itemView != null ? (LinearLayout) itemView.findViewById(R.id.item_layout) : null;
            titleView = itemView != null ? (TextView) itemView.findViewById(R.id.tv_item_title) : null;
            contentView = itemView != null ? (TextView) itemView.findViewById(R.id.tv_item_content) : null;
            statusView = itemView != null ? (TextView) itemView.findViewById(R.id.tv_item_status) : null;
        }

        public final LinearLayout getItemLayout() {
            return itemLayout;
        }

        public final TextView getTitleView() {
            return titleView;
        }

        public final TextView getContentView() {
            return contentView;
        }

        public final TextView getStatusView() {
            return statusView;
        }
    }

    /**
     * Passes parent so the row gets its layout params, with attachToRoot false because
     * RecyclerView attaches the row itself.
     */
    public PrivacyItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return new PrivacyItemViewHolder(
                LayoutInflater.from(context).inflate(R.layout.privacy_sdk_item_list, parent, false)
        );
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public void bindPrivacyItem(PrivacyItemViewHolder holder, int position) {
        // position must be below dataList.size(), as RecyclerView guarantees for positions under
        // getItemCount.
        PrivacyListItemData data = dataList.get(position);
        if (holder.getTitleView() != null) {
            // The title joins the allow prefix, the app name and the item title. With a null
            // context the prefix becomes the text "null".
            holder.getTitleView().setText((context != null
                    ? context.getString(R.string.privacy_sdk_title_allow) : null) +
                    PrivacyPolicyManager.INSTANCE.getAppName() + data.getTitle());
        }
        if (holder.getContentView() != null) {
            holder.getContentView().setText(data.getContent());
        }
        if (holder.getStatusView() != null) {
            // hasPermission is evaluated here and again for the colour, so text and colour come
            // from two separate checks.
            holder.getStatusView().setText(hasPermission(data.getPermission()) ?
                (context != null ? context.getString(R.string.privacy_sdk_status_allow) : null) :
                (context != null ? context.getString(R.string.privacy_sdk_status_unknown) : null)
            );
        }
        if (holder.getStatusView() != null) {
            // Uses colour n6 when the permission is held and n8 otherwise.
            holder.getStatusView().setTextColor(hasPermission(data.getPermission()) ?
                context.getResources().getColor(R.color.yzwidget_base_n6) :
                context.getResources().getColor(R.color.yzwidget_base_n8)
            );
        }
        if (holder.getItemLayout() != null) {
            // A new listener is set on every bind, so a recycled row never keeps an earlier item's
            // listener. Every row opens the same settings page whatever its item.
            holder.getItemLayout().setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    // Passes the click to the VdsAgent tracking hook before opening settings.
                    VdsAgent.onClick(this, view);
                    openAppSettings(context);
                }
            });
        }
    }

    @Override
    public void onBindViewHolder(PrivacyItemViewHolder holder, int position) {
        bindPrivacyItem(holder, position);
    }

    @Override
    public PrivacyItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        PrivacyItemViewHolder vh = createItemViewHolder(parent, viewType);
        return vh;
    }

    /**
     * An anonymous-style subclass is needed because type erasure would otherwise hide the list's
     * element type from Gson.
     */
    private static final class PrivacyItemListType extends TypeToken<List<? extends PrivacyListItemData>> { }

    /**
     * 应用权限设置
     */
    private void openAppSettings(Context context) {
        Intent intent = new Intent();
        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        // The "package:" URI picks which app's details screen opens. A null context yields
        // "package:null", but nothing is started in that case.
        intent.setData(Uri.parse("package:" + (context != null ? context.getPackageName() : null)));
        if (context != null) {
            context.startActivity(intent);
        }
    }

    /**
     * 检查当前权限
     */
    private boolean hasPermission(String permKey) {
        boolean hasPermission = false;
        // A null key throws NullPointerException from the string switch. An unknown key falls to
        // default and returns false, so its row shows the unknown status.
        switch (permKey) {
            case "PERM_BLUETOOTH" :
                // Paired keys send both permissions to the checker in one call.
                hasPermission = PermissionChecker.hasPermissions(context, Manifest.permission.BLUETOOTH,
                        Manifest.permission.BLUETOOTH_ADMIN);
                break;
            case "PERM_CAMERA" :
                hasPermission = PermissionChecker.hasPermissions(context, Manifest.permission.CAMERA);
                break;
            case "PERM_LOCATION" :
                hasPermission = PermissionChecker.hasPermissions(context, Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION);
                break;
            case "PERM_PHONE_CALL" :
                hasPermission = PermissionChecker.hasPermissions(context, Manifest.permission.CALL_PHONE);
                break;
            case "PERM_READ_PHONE_STATE" :
                hasPermission = PermissionChecker.hasPermissions(context, Manifest.permission.READ_PHONE_STATE);
                break;
            case "PERM_READ_WRITE_EXTERNAL_STORAGE" :
                hasPermission = PermissionChecker.hasPermissions(context, Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE);
                break;
            case "PERM_RECORD_AUDIO" :
                hasPermission = PermissionChecker.hasPermissions(context, Manifest.permission.RECORD_AUDIO);
                break;
            default :

        }
        return hasPermission;
    }
}
