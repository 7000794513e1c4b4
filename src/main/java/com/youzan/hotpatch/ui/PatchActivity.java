/*
 * One screen with two modes, chosen by intent extras. In patch mode it takes a patch file path,
 * asks for storage permission if needed, calls PatchManager.patch, and shows the outcome delivered
 * by a local broadcast on ACTION_PATCH_RESULT. In load-result mode it shows whether a patch load
 * succeeded and offers to clean the patch and restart. Restarting schedules the launcher activity
 * through AlarmManager and then ends the process.
 */
package com.youzan.hotpatch.ui;

import android.Manifest;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.tinker.lib.e.a_2;
import com.dornevik.wxd.R;
import com.youzan.hotpatch.PatchManager;

public class PatchActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * These extras are read by readIntentExtras. KEY_RESULT and KEY_MESSAGE also name the extras
     * of the result broadcast.
     */
    public static final String KEY_IS_LOAD_RESULT = "key_is_load_result";
    public static final String KEY_PATH = "key_path";
    public static final String KEY_RESULT = "result";
    public static final String KEY_MESSAGE = "message";
    /**
     * Action of the broadcast this screen listens for. It reaches the receiver only when sent
     * through LocalBroadcastManager.
     */
    public static final String ACTION_PATCH_RESULT = "com.youzan.app.PATCH_RESULT";

    private TextView resultText;
    private Button patchButton;
    private String patchPath;
    private BroadcastReceiver resultReceiver;
    private boolean isLoadResult;            //补丁处理过程 和 加载 过程复用一个页面，用这个标识区分。默认false为补丁调节过程
    private boolean loadSuccess;           //加载结果
    private String loadMessage;
    private TextView loadResultText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_patch);
        resultText = (TextView) findViewById(R.id.tvPatchResult);
        patchButton = (Button) findViewById(R.id.btPatch);
        patchButton.setOnClickListener(this);
        restartButton = (Button) findViewById(R.id.btReStart);
        restartButton.setOnClickListener(this);
        loadResultText = (TextView) findViewById(R.id.tvLoadResult);
        // cleanRestartButton must be assigned here, before refreshViews hides it in patch mode.
        cleanRestartButton = (Button) findViewById(R.id.btCleanPatchReStart);
        cleanRestartButton.setOnClickListener(this);
        setTitle("热修复");
        // Extras must be read before refreshViews picks the mode. The receiver is registered here
        // so that onDestroy always has one to unregister.
        readIntentExtras();
        registerResultReceiver();
        refreshViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate. Without it, the local broadcast manager would
        // keep a reference to this destroyed activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(resultReceiver);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Any denied entry shows a toast and returns. Otherwise startPatch runs, followed by the
        // super call.
        if (requestCode == REQUEST_CODE_PERMISSION) {
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "权限不足", Toast.LENGTH_SHORT).show();
                    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                    return;
                }
            }
            startPatch();
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private void refreshViews() {
        // Load-result mode hides the patch section and both the patch and restart buttons. Patch
        // mode hides the load section and the clean-and-restart button.
        if (isLoadResult) {
            findViewById(R.id.ll_patch).setVisibility(View.GONE);
            patchButton.setVisibility(View.GONE);
            findViewById(R.id.btReStart).setVisibility(View.GONE);
            if (loadSuccess) {
                loadResultText.setText("加载成功");
            } else {
                loadResultText.setText("加载失败" + loadMessage);
            }
        } else {
            findViewById(R.id.ll_load).setVisibility(View.GONE);
            cleanRestartButton.setVisibility(View.GONE);
        }
    }

    private void registerResultReceiver() {
        resultReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Re-enables the button that startPatch disabled and restores its label, whatever
                // the outcome.
                patchButton.setClickable(true);
                patchButton.setText("补丁合成");
                // A missing result extra counts as failure.
                boolean result = intent.getBooleanExtra(KEY_RESULT, false);
                String message = intent.getStringExtra(KEY_MESSAGE);
                if (result) {
                    resultText.setText("合成成功");
                } else {
                    resultText.setText("合成失败:" + message);
                }
            }
        };
        IntentFilter filter = new IntentFilter(ACTION_PATCH_RESULT);
        LocalBroadcastManager.getInstance(this).registerReceiver(resultReceiver, filter);
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        patchPath = intent.getStringExtra(KEY_PATH);
        // Absent extras default to patch mode and a failed load.
        isLoadResult = intent.getBooleanExtra(KEY_IS_LOAD_RESULT, false);
        loadMessage = intent.getStringExtra(KEY_MESSAGE);
        loadSuccess = intent.getBooleanExtra(KEY_RESULT, false);
        // In patch mode an empty path only triggers a warning; startPatch later does nothing for
        // it.
        if (!isLoadResult && TextUtils.isEmpty(patchPath)) {
            Toast.makeText(this, "数据异常", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Request codes that tell this screen's permission and settings requests apart when their
     * results return.
     */
    public static final int REQUEST_CODE_PERMISSION = 0x1005;
    public static final int REQUEST_CODE_SETTING = 0x1006;
    private Button restartButton;
    private Button cleanRestartButton;

    public void onPatch(View view) {
        if (hasStoragePermission()) {
            startPatch();
        } else {
            requestStoragePermission();
        }
    }

    private void startPatch() {
        // Does nothing without a path or a PatchManager instance. Otherwise the button stays
        // disabled until the result broadcast re-enables it.
        if (!TextUtils.isEmpty(patchPath)) {
            PatchManager patchManager = PatchManager.getInstance();
            if (patchManager != null) {
                patchButton.setClickable(false);
                patchButton.setText("合成中");
                patchManager.patch(patchPath);
            }
        }
    }

    private void requestStoragePermission() {
        // shouldShowRequestPermissionRationale returns false both before the first request and
        // after a permanent denial. The stored is_first_request flag tells these two cases apart,
        // and it is cleared as soon as one request is made.
        boolean shouldShow = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SharedPreferences preferences = getSharedPreferences("LOCAL_DATAS", MODE_PRIVATE);
        boolean firstRequest = preferences.getBoolean("is_first_request", true);
        if (shouldShow || firstRequest) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE_PERMISSION);
            preferences.edit().putBoolean("is_first_request", false).apply();
        } else {
            showPermissionSnackbar();
        }
    }

    /* 用户选择了不再提示权限请求时显示Snackbar */
    private void showPermissionSnackbar() {
        Snackbar.make(resultText,
                "需要权限继续",
                Snackbar.LENGTH_LONG)
                .setAction("去设置", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Uri packageURI = Uri.fromParts("package", getPackageName(), null);
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                        // Opens the system details page for this app's package, where the user can
                        // grant the permission.
                        startActivityForResult(intent, REQUEST_CODE_SETTING);
                    }
                }).a();
    }

    private boolean hasStoragePermission() {
        int result = ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    private void restartApp() {

        Intent launchIntent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        // Without a launch intent it returns before exiting, so the app keeps running.
        if (launchIntent == null) {
            a_2.d("PatchActivity", "no launchIntent");
            return;
        }
        // Starts the launcher activity in a new task on top of a cleared stack.
        launchIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        int requestCode = 0x9876;
        // FLAG_CANCEL_CURRENT replaces any pending intent with the same request code, so repeated
        // restarts schedule only one launch.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, requestCode, launchIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        if (am == null) {
            a_2.d("PatchActivity", "no AlarmManager");
            return;
        }
        // Schedules the launch about 100 ms ahead and then exits the process. The exit must come
        // after set so the alarm is registered first.
        am.set(AlarmManager.RTC, System.currentTimeMillis() + 100, pendingIntent);
        System.exit(0);
    }

    public void onReStart(View view) {
        restartApp();
    }

    public void OnCleanPatchReStart(View view) {
        PatchManager patchManager = PatchManager.getInstance();
        if (patchManager != null) {
            // clean is called before restartApp because restartApp ends the process.
            patchManager.clean();
            restartApp();
        }
    }

    @Override
    public void onClick(View v) {
        // Routes the three buttons wired in onCreate to their handlers; clicks on any other view
        // are ignored.
        int id = v.getId();
        if (id == R.id.btPatch) {
            onPatch(v);
        } else if (id == R.id.btReStart) {
            onReStart(v);
        } else if (id == R.id.btCleanPatchReStart) {
            OnCleanPatchReStart(v);
        }
    }
}
