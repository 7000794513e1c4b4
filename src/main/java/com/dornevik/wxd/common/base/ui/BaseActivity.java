/*
 * Activity base that, while resumed, listens on LocalBroadcastManager for the login action with
 * one shared SingleLoginReceiver, and checks the clipboard for a goods link on each resume. It
 * also overlays a centred progress layout on the window's decor view through showProgressBar and
 * dismissProgressBar. It looks up the toolbar lazily for the toolbar base class, and gives
 * subclasses one initToolbar hook.
 */
package com.dornevik.wxd.common.base.ui;

import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dornevik.wxd.R;
import com.dornevik.wxd.common.base.SingleLoginReceiver;
import com.dornevik.wxd.common.utils.ClipboardHelper;
import com.youzan.app.core.CoreToolbarActivity;

/**
 * Activity基类
 * 这里可以对Activity进行一些公共逻辑的处理
 *
 */
public abstract class BaseActivity extends CoreToolbarActivity {
    public static final String DOMAIN_KOUDAITONG = "koudaitong.com";
    public static final String DOMAIN_YOUZAN = "youzan.com";
    public static final String SUFFIX_HIDE_BUY_BTN = "&hide_buy_btn=true&dal=true";

    protected boolean isActionLogout = true;
    private ViewGroup rootView;
    private View mProgressView;

    /**
     * 统一接收账户登录的广播
     */
    private SingleLoginReceiver loginReceiver = new SingleLoginReceiver();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Registering in onResume and unregistering in onPause keeps the receiver active only
        // while the activity is in the foreground, and pairs each register with one unregister.
        LocalBroadcastManager
                .getInstance(this)
                .registerReceiver(loginReceiver, new IntentFilter("com.dornevik.account.action.LOGIN"));
        ClipboardHelper.handleClipboardGoodsLink(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 反注册
        LocalBroadcastManager.getInstance(this).unregisterReceiver(loginReceiver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        rootView = null;
        mProgressView = null;
    }

    /**
     * 显示等待进度条
     */
    protected void showProgressBar() {
        // mProgressView doubles as the shown flag, so repeated calls add only one overlay until
        // dismissProgressBar clears it.
        if (mProgressView == null) {
            mProgressView = LayoutInflater.from(this).inflate(R.layout.progress_layout, null);
            rootView = (ViewGroup) getWindow().getDecorView();
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams
                    (FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.CENTER;
            // Index 1 inserts the overlay right after the decor view's first child rather than at
            // the end.
            rootView.addView(mProgressView, 1, lp);
        }
    }

    /**
     * 关闭等待进度条显示
     */
    protected void dismissProgressBar() {
        // When no overlay is shown, this only resets the fields. Resetting both lets the next
        // showProgressBar inflate a fresh overlay.
        if (rootView != null && mProgressView != null) {
            rootView.removeView(mProgressView);
        }
        mProgressView = null;
        rootView= null;
    }

    @Override
    protected Toolbar getActionBarToolbar() {
        // If the lookup finds nothing, mToolbar stays null, so the lookup and initToolbar run
        // again on the next call.
        if (mToolbar == null) {
            mToolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
            initToolbar(mToolbar);
        }
        return mToolbar;
    }

    /**
     * 初始化Toolbar
     *
     *  子Activity可重写此方法
     * @param toolbar Toolbar
     */
    protected void initToolbar(Toolbar toolbar){
    }
}
