package com.dornevik.wxd.consumer;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dornevik.wxd.R;
import com.dornevik.wxd.base.BaseActivity2;
import com.dornevik.wxd.utils.ActivityUtils;
import com.dornevik.wxd.utils.DialogUtils;
import com.dornevik.wxd.utils.appupgrade.AppUpgradeChecker;
import com.dornevik.wxd.utils.appupgrade.VersionInfo;
import com.dornevik.wxd.utils.webutil.yzweb.WebActivity;
import com.dornevik.wxd.utils.webutil.yzweb.YouzanWeb;

public class AboutActivity extends BaseActivity2 {
    private final String shopUrl = "http://shop.example";
    /**
     * Package name looked up in openShopApp to decide between launching the app and offering a
     * download.
     */
    private final String shopAppPackage = "com.dornevik.kdt";

    private TextView versionText = null;

    PopupWindow popupWindow;

    private Button checkVersionButton;

    private void initActionBar() {
        toolbar = this.getToolbar();
        toolbar.setTitle(R.string.consumer_about_wxd);
        toolbar.setNavigationIcon(R.drawable.ic_action_back);
        toolbar.setNavigationOnClickListener(new AboutBackClickListener(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        initActionBar();
        versionText = (TextView) findViewById(R.id.version_and_copyright);
        String versionAndCopyright = getResources().getString(R.string.version_and_copyright);
        // The format string takes the version name as its argument. A version name of 2.3.1, for
        // example, fills its placeholder with that text.
        versionText.setText(String.format(versionAndCopyright, getVersionName()));

        findViewById(R.id.youzan_wechat_account).setOnClickListener(new AboutWechatClickListener(this));
        findViewById(R.id.youzan_official_web).setOnClickListener(new AboutWebClickListener(this));
        findViewById(R.id.youzan_bro_app).setOnClickListener(new AboutAppClickListener(this));
        checkVersionButton = (Button) findViewById(R.id.about_us_check_version_button);
        checkVersionButton.setOnClickListener(new CheckVersionClickListener(this));
        updateCheckButton();
    }

    /**
     * Shows the button only when the intent carries a VersionInfo that has checking enabled and is
     * signed, and hides it otherwise. Without such an extra, the button keeps the visibility set
     * by the layout.
     */
    private void updateCheckButton() {
        Intent intent = getIntent();
        Parcelable parcelable = intent.getParcelableExtra("sign_version_info");
        if (parcelable != null && parcelable instanceof VersionInfo) {
            VersionInfo versionInfo = (VersionInfo) parcelable;
            if (versionInfo.isCheckEnabled() && versionInfo.isSigned()) {
                checkVersionButton.setVisibility(View.VISIBLE);
            } else {
                checkVersionButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Falls back to "1.0.0" after printing the stack trace when the package manager cannot find
     * this app's own package.
     */
    private String getVersionName() {
        PackageManager packageManager = getPackageManager();
        PackageInfo packInfo;
        try {
            packInfo = packageManager.getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "1.0.0";
        }
        return packInfo.versionName;
    }

    final void showFollowPopup() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.popup_we_chat_follow_us, null);

        contentView.findViewById(R.id.btn_close).setOnClickListener(new FollowPopupCloseListener(this));

        String officialFollowTip = getResources().getString(R.string.official_follow_tip);
        SpannableString builder = new SpannableString(officialFollowTip);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.follow_tip_color));
        // Colors characters 4 through 13 of the tip, since the end index 14 is exclusive. The tip
        // text must be at least 14 characters long, or setSpan throws.
        builder.setSpan(colorSpan, 4, 14, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ((TextView) contentView.findViewById(R.id.official_follow_tip)).setText(builder);

        // The popup is full-screen and focusable, so it takes input while it is shown.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        // An empty bitmap drawable gives the popup a non-null background, which lets outside
        // touches dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        popupWindow.setAnimationStyle(R.style.PopupWindowZoomAnimation);

        // Anchored to the window's decor view at 0,0 with no gravity, so it covers the whole
        // window. A toast naming the account is shown along with it.
        popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.NO_GRAVITY, 0, 0);
        ActivityUtils.showToast(this, getResources().getString(R.string.youzan_wechat_account), true);
    }

    final void openShopWeb() {
        YouzanWeb
                .create(this)
                .addUrl(shopUrl)
                .setShowToolbar(false)
                .startActivity(WebActivity.class);
    }

    final void openShopApp() {
        // getLaunchIntentForPackage returns null when the package is not installed or has no
        // launcher activity. That null case leads to the download prompt.
        Intent resolveIntent = getPackageManager().getLaunchIntentForPackage(shopAppPackage);
        if (resolveIntent != null) {
            startActivity(resolveIntent);
        } else {
            promptDownload();
        }
    }

    private void promptDownload() {
        DialogUtils.showDialog(
                this,
                R.string.download_youzan_shop_title,
                R.string.download_youzan_shop_msg,
                R.string.download_immediately,
                R.string.cancel,
                new DownloadDialogListener(this)
        );
    }

    private AppUpgradeChecker upgradeManager;

    final void checkVersion() {
        // A new checker is created on each call and stored so that onDestroy can release it.
        upgradeManager = AppUpgradeChecker.create(this);
        upgradeManager.check();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null when checkVersion never ran.
        if (upgradeManager != null) {
            upgradeManager.release();
        }
    }
}
