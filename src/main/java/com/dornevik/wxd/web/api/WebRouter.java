package com.dornevik.wxd.web.api;

import android.content.Context;
import android.view.View;

import com.dornevik.wxd.web.api.entity.WebConfig;

public interface WebRouter {
    /**
     * start normal activity contains web fragment
     *
     * @param context not null
     */
    void launch(Context context);

    /**
     * start
     *
     * @param startActivityContext not null
     * @param webConfig
     */
    void launchWithConfig(Context startActivityContext, WebConfig webConfig);

    /**
     * Shorthand for launching with a config built from a single url.
     */
    void launchUrl(Context context, String url);

    /**
     * 注册一个{@link ActionHandler}
     */
    void registerActionHandler(ActionHandler actionHandler);
    /**
     *
     * @param requestCode startActivityForResult的requestCode
     * @param webPageId WebPage的id
     * @param activityResultHandler 自定义的监听处理者
     */
    void setActivityResultHandler(int requestCode, int webPageId, ActivityResultHandler activityResultHandler);
    /**
     * @param startActivityContext not null
     * @param webConfig
     */
    void launchFragment(Context startActivityContext, WebConfig webConfig);

    /**
     * 获得{@link #launchFragment(Context, WebConfig)}返回的{@link WebFragmentHost}
     * @return {@link WebFragmentHost}
     */
    WebFragmentHost getWebFragmentHost();

    /**
     * 判断{@link View#getContentDescription()}是不是web fragment
     * @param view
     * @return
     */
    boolean isContentView(View view);

    /**
     * @return 获得当前{@link WebRouter}正在使用的WebPage
     */
    WebPage getWebPage();
}
