/*
 * Shows a screen listing the app's hot-patch state as key/value rows. The static start method
 * packs four patch ints and the app version string into Intent extras. onCreate sets up the
 * toolbar, and buildInfoItems reads those extras back into the items list, turning absent values
 * into placeholder text. InfoAdapter then serves that list to the RecyclerView by position, one
 * InfoViewHolder per row.
 */
package com.youzan.hotpatch.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dornevik.wxd.R;

import java.util.ArrayList;

public class PatchInfoActivity extends AppCompatActivity {

    /**
     * Extra keys shared by start and buildInfoItems, so each value is read back under the key it
     * was written with.
     */
    public final static String KEY_PATCH_VERSION = "key_patch_version";
    public final static String KEY_PATCH_ID = "key_patch_id";
    public final static String KEY_APP_VERSION = "key_app_version";
    public final static String KEY_LOADED_ID = "key_loaded_id";
    public final static String KEY_LOADED_VERSION = "key_loaded_version";

    private RecyclerView recyclerView;
    /**
     * Filled once by buildInfoItems; the order of the adds is the on-screen row order.
     */
    private ArrayList<InfoItem> items = new ArrayList<>();

    /**
     * A loadedId or patchId of 0 is read later as no patch, so callers pass 0 for an absent patch.
     */
    public static void start(Activity context, int patchVersion, int patchId, int loadedId, int loadedVersion, String appVersion) {
        Intent intent = new Intent(context, PatchInfoActivity.class);
        intent.putExtra(KEY_PATCH_VERSION, patchVersion);
        intent.putExtra(KEY_PATCH_ID, patchId);
        intent.putExtra(KEY_LOADED_ID, loadedId);
        intent.putExtra(KEY_LOADED_VERSION, loadedVersion);
        intent.putExtra(KEY_APP_VERSION, appVersion);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_patch_info);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar can return null, so the title is only set when an action bar exists.
        if (actionBar != null) {
            actionBar.setTitle(R.string.hot_patch_info);
        }
        // Must run before setAdapter, or recyclerView is still null. Items are built before the
        // adapter is attached, so all rows exist at first layout without any notify call.
        findRecyclerView();
        buildInfoItems();
        recyclerView.setAdapter(new InfoAdapter());
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
    }

    private void buildInfoItems() {
        Intent intent = getIntent();
        // Missing extras default to 0, which the branches below treat as no patch.
        int patchVersion = intent.getIntExtra(KEY_PATCH_VERSION, 0);
        int patchId = intent.getIntExtra(KEY_PATCH_ID, 0);
        int loadedId = intent.getIntExtra(KEY_LOADED_ID, 0);
        int loadedVersion = intent.getIntExtra(KEY_LOADED_VERSION, 0);
        String appVersion = intent.getStringExtra(KEY_APP_VERSION);
        // A null or empty app version is shown as 无.
        if (TextUtils.isEmpty(appVersion)) {
            appVersion = "无";
        }
        String patchIdStr, patchVersionStr, loadedIdStr, loadedVersionStr;
        // The pending patch is hidden when absent or equal to the loaded one. Example: patchId 7
        // with loadedId 7 shows 暂无 in both pending rows; patchId 8 with loadedId 7 shows "8" and
        // patchVersion.
        if (patchId == 0 || patchId == loadedId) {
            patchIdStr = patchVersionStr = "暂无";
        } else {
            patchIdStr = String.valueOf(patchId);
            patchVersionStr = String.valueOf(patchVersion);
        }
        // Only loadedId is tested, so loadedId 3 with loadedVersion 0 still shows "0" as the
        // version.
        if (loadedId == 0) {
            loadedIdStr = loadedVersionStr = "暂无";
        } else {
            loadedIdStr = String.valueOf(loadedId);
            loadedVersionStr = String.valueOf(loadedVersion);
        }
        items.add(new InfoItem("已加载补丁版本号", loadedVersionStr));
        items.add(new InfoItem("已加载补丁ID", loadedIdStr));
        items.add(new InfoItem("待加载补丁版本号", patchVersionStr));
        items.add(new InfoItem("待加载补丁ID", patchIdStr));
        items.add(new InfoItem("应用版本号", appVersion));

    }

    private void findRecyclerView() {
        recyclerView = (RecyclerView) findViewById(R.id.rvPatchInfo);
    }

    class InfoItem {
        String key;
        String value;

        InfoItem(String key, String value) {
            this.key = key;
            this.value = value;
        }
    }

    /**
     * Looks up the two TextViews once per inflated row so binding only sets text.
     */
    class InfoViewHolder extends RecyclerView.ViewHolder {
        TextView keyView;
        TextView valueView;

        InfoViewHolder(View itemView) {
            super(itemView);
            keyView = (TextView) itemView.findViewById(R.id.tvKey);
            valueView = (TextView) itemView.findViewById(R.id.tvValue);
        }
    }

    class InfoAdapter extends RecyclerView.Adapter<InfoViewHolder> {
        @Override
        public InfoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Passing parent supplies layout params, while attachToRoot false leaves attaching the
            // row to RecyclerView.
            View itemView = LayoutInflater.from(PatchInfoActivity.this).inflate(R.layout.item_patch_info, parent, false);
            return new InfoViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(InfoViewHolder holder, int position) {
            // position runs from 0 to getItemCount() - 1, indexing straight into items.
            InfoItem item = items.get(position);
            holder.keyView.setText(item.key);
            holder.valueView.setText(item.value);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
}
