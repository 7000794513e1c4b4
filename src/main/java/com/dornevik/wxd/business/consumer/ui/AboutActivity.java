package com.dornevik.wxd.business.consumer.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.growingio.android.sdk.agent.VdsAgent;
import com.dornevik.wxd.R;
import android.support.v7.widget.Toolbar;

import com.dornevik.wxd.WXDApplication;
import com.dornevik.wxd.common.base.ui.BaseActivity;
import com.dornevik.wxd.common.coreentity.AppVersionModel;
import com.dornevik.wxd.common.utils.KeyboardUtils;
import com.dornevik.wxd.common.webrouter.WebRouter;
import com.dornevik.wxd.mine.update.UpdateHelper;
import com.youzan.check.YzCheckActivity;

import java.util.Calendar;

public class AboutActivity extends BaseActivity {

    /**
     * Filled by ButterKnife.bind in onCreate through the generated AboutActivity_ViewBinding; it
     * is null before that call.
     */
    @BindView(R.id.about_us_check_version_button)
    Button btnCheckVersion;

    /**
     * Set only by showFollowPopup; onPopupCloseClick depends on it having been set by the same
     * popup that contains the close button.
     */
    private PopupWindow popupWindow;
    private final String homeUrl = "https://www.company.example";

    private void initToolbar() {
        Toolbar toolbar = getActionBarToolbar();
        toolbar.setTitle(R.string.consumer_about_wxd);
        toolbar.setNavigationIcon(R.drawable.ic_action_back);
        toolbar.setNavigationOnClickListener(this::onBackClick);
    }

    void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        // ButterKnife.bind must come after setContentView, because it looks up btnCheckVersion in
        // the inflated layout.
        ButterKnife.bind(this);
        initToolbar();

        final TextView textView = (TextView) findViewById(R.id.version_and_copyright);
        textView.setText(getResources().getString(R.string.version_and_copyright, WXDApplication.getInstance().getVersionName(), Calendar.getInstance().get(Calendar.YEAR)));

        // 关注公众号
        findViewById(R.id.youzan_wechat_account).setOnClickListener(this::onFollowUsClick);
        // 官方网站
        findViewById(R.id.youzan_official_web).setOnClickListener(this::onOfficialWebClick);
        // 兄弟应用
        findViewById(R.id.youzan_bro_app).setOnClickListener(this::onBrotherAppClick);
        // 网络诊断
        findViewById(R.id.youzan_net_diagno).setOnClickListener(this::onNetDiagnoClick);
        // Runs after bind so that btnCheckVersion exists when the updateVersionButton callback
        // touches it.
        UpdateHelper.checkUpdate(this, this::updateVersionButton);
    }

    void onFollowUsClick(View view) {
        showFollowPopup();
    }

    void onOfficialWebClick(View view) {
        openOfficialWeb();
    }

    void onBrotherAppClick(View view) {
        openBrotherApp();
    }

    void onNetDiagnoClick(View view) {
        Intent intent = new Intent(getApplicationContext(), YzCheckActivity.class);
        startActivity(intent);
    }

    void updateVersionButton(AppVersionModel appVersionModel) {
        // The button is shown when the update is forcible or need_upgrade is set; otherwise it is
        // GONE, so it takes no space in the layout.
        btnCheckVersion.setVisibility(appVersionModel.isForcible() || appVersionModel.need_upgrade ? View.VISIBLE : View.GONE);
        // The listener captures this model, so a later click opens the dialog for the version that
        // this check returned.
        btnCheckVersion.setOnClickListener(v -> onCheckVersionClick(appVersionModel, v));
    }

    void onCheckVersionClick(AppVersionModel appVersionModel, View v) {
        UpdateHelper.showUpdateDialog(AboutActivity.this, appVersionModel);
    }

    private void showFollowPopup() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.popup_we_chat_follow_us, null);

        contentView.findViewById(R.id.btn_close).setOnClickListener(this::onPopupCloseClick);

        String header = getResources().getString(R.string.official_follow_tip);
        SpannableString spannableString = new SpannableString(header);
        // Colors characters 4 through 13, since end index 14 is exclusive; the tip string must be
        // at least 14 characters long, because setSpan rejects a range past the end of the text.
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.follow_tip_color)),
                4, 14, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ((TextView) contentView.findViewById(R.id.official_follow_tip)).setText(spannableString);

        // Full screen and focusable (the last argument is true), so the popup receives key and
        // touch input while it is shown.
        popupWindow = new PopupWindow(contentView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        // An empty bitmap drawable serves as the background, which PopupWindow needs together with
        // outside-touchable for a touch outside the content to dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        popupWindow.setAnimationStyle(R.style.PopupWindowZoomAnimation);
        // Shown through VdsAgent.showAtLocation at the top-left of the decor view with a 0,0
        // offset.
        VdsAgent.showAtLocation(popupWindow, getWindow().getDecorView(), Gravity.NO_GRAVITY, 0, 0);
        // Each time the popup opens, the account string is also copied to the clipboard.
        KeyboardUtils.copyToClipboard(this, getResources().getString(R.string.youzan_wechat_account), true);
    }

    void onPopupCloseClick(View view) {
        // Dismisses the popup stored by the latest showFollowPopup call.
        popupWindow.dismiss();
    }

    private void openOfficialWeb() {
        WebRouter.openUrl(AboutActivity.this, homeUrl);
    }

    private void openBrotherApp() {
        WebRouter.openUrl(AboutActivity.this, getString(R.string.brother_app_url));
    }
}
