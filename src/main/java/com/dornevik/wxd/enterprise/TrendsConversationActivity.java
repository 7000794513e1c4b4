/*
 * Web conversation page for a followed shop, with a custom toolbar that holds back and homepage
 * buttons. When a page finishes loading, it takes that page's title for the toolbar. It also picks
 * up the FollowersItem passed as web data, which openHomepage then uses to open the shop's
 * homepage in a separate web page.
 */
package com.dornevik.wxd.enterprise;

import android.content.Context;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dornevik.wxd.R;
import com.dornevik.wxd.enterprise.adapter.FollowersItem;
import com.dornevik.wxd.utils.StringUtils;
import com.dornevik.wxd.utils.webutil.yzweb.BaseWebActivity;
import com.dornevik.wxd.utils.webutil.yzweb.WebActivity;
import com.dornevik.wxd.utils.webutil.yzweb.YouzanWeb;

public class TrendsConversationActivity extends BaseWebActivity {

    private View            actionBarView;
    /**
     * Null until onWebPageLoaded receives a FollowersItem; openHomepage does nothing before that.
     */
    private FollowersItem   follower;

    /**
     * Does nothing on a null header; otherwise inflates the entry view into it, makes it visible
     * and wires the click listener on the entry row.
     */
    protected void addHomepageHeader(RelativeLayout homepageHeader) {
        if (homepageHeader != null) {
            LayoutInflater inflate = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflate.inflate(R.layout.trends_conversation_layout, null);
            homepageHeader.addView(view);
            homepageHeader.setVisibility(View.VISIBLE);
            homepageHeader.findViewById(R.id.rela_enter_homepage)
                    .setOnClickListener(new HomepageEntryClickListener(this));
        }
    }

    @Override
    protected void initActionBar() {
        toolbar = getToolbar();
        actionBarView = getLayoutInflater().inflate(R.layout.actionbar_remove_text_single_menu_img, null);
        // actionBarView is assigned only here and setActionBarTitle depends on it, so this must
        // run before any title is set.
        toolbar.addView(actionBarView);

        Button menuBtn = (Button) actionBarView.findViewById(R.id.actionbar_single_menu_item_btn);
        menuBtn.setText(R.string.homepage);
        menuBtn.setOnClickListener(new HomepageButtonClickListener(this));

        View backView = actionBarView.findViewById(R.id.actionbar_back_btn);
        backView.setOnClickListener(new ConversationBackListener(this));
    }

    final void openHomepage() {
        if (follower != null) {
            YouzanWeb.create(this).addUrl(follower.getHomepage()).startActivity(WebActivity.class);
        }
    }

    @Override
    public void onWebPageLoaded(WebView webView, YouzanWeb baseWeb) {
        // Without a current web, the loaded page is ignored and the title and follower stay
        // unchanged.
        if (getCurrentWeb() != null) {
            this.setActionBarTitle(getCurrentWeb().getTitle());
            Parcelable object = baseWeb.getWebData();
            if (object != null && object instanceof FollowersItem) {
                follower = (FollowersItem) object;
            }
        }
    }

    @Override
    public void setActionBarTitle(String title) {
        // An empty page title falls back to the default conversation title.
        if (StringUtils.isEmpty(title)) {
            title = getString(R.string.title_activity_trend_conversation);
        }

        TextView textView = (TextView) actionBarView.findViewById(R.id.actionbar_text);
        if (textView != null) {
            textView.setText(title);
        }
    }
}
