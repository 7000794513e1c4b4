/*
 * Shows shop and item pages in a web view under a custom toolbar. The toolbar's title follows the
 * page title, and its menu button shares the current page. share() chooses the kind of share from
 * the loaded URL: shop pages use the session's shop share details, and other pages get a rewritten
 * URL and the share dialog. updateShareButton enables or hides the share control by URL pattern
 * and resets logoUrl. requestItemImages records numIid for later item shares. The web listener and
 * the title handler are attached once, when the first page finishes loading.
 */
package com.dornevik.wxd.shop;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.dornevik.wxd.R;
import com.dornevik.wxd.base.SessionManager;
import com.dornevik.wxd.common.model.ImageInfo;
import com.dornevik.wxd.common.request.ShareRequest;
import com.dornevik.wxd.utils.ActivityManagerHelper;
import com.dornevik.wxd.utils.StringUtils;
import com.dornevik.wxd.utils.webutil.WebUrlUtil;
import com.dornevik.wxd.utils.webutil.handler.WebTitleHandler;
import com.dornevik.wxd.utils.webutil.yzweb.BaseWebActivity;
import com.dornevik.wxd.utils.webutil.yzweb.YouzanWeb;

import java.util.HashMap;


public class ShopInfoActivity extends BaseWebActivity {

    ImageView shareIcon;
    Button shareButton;
    private TextView titleView;
    private String logoUrl;
    private String numIid;
    /**
     * Guards share() against re-entry while a share is being prepared; the button is also made
     * unclickable for that time.
     */
    private boolean isSharing = false;
    private boolean handlersAttached = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        logoUrl = SessionManager.getShopLogoUrl();
    }

    @Override
    protected void setupActionBar() {
        toolbar = initToolbar();

        View customView = getLayoutInflater().inflate(R.layout.actionbar_remove_text_single_menu_img, null);
        toolbar.addView(customView);

        titleView = (TextView) customView.findViewById(R.id.actionbar_text);

        shareIcon = (ImageView) customView.findViewById(R.id.actionbar_single_menu_item_img);
        shareIcon.setImageResource(R.drawable.shop_share);

        shareButton = (Button) customView.findViewById(R.id.actionbar_single_menu_item_btn);
        shareButton.setOnClickListener(new ShopInfoShareListener(this));

        customView.findViewById(R.id.actionbar_back_btn).setOnClickListener(
                new ShopInfoBackListener(this));
    }

    /**
     * Runs synchronously: the flag and the button's clickability are restored at the end of the
     * guarded block, including when the URL is empty and nothing is shared.
     */
    final void share() {

        shareButton.setClickable(false);

        if (!isSharing) {
            isSharing = true;

            // Stays empty when there is no web wrapper, so the empty-URL check below skips
            // sharing.
            String url = "";
            if (getYouzanWeb() != null) {
                url = getYouzanWeb().getWebView().getUrl();
            }

            if (!StringUtils.isEmpty(url)) {
                if (WebUrlUtil.PATTERN_SHOP.matcher(url).find()) {
                    String shopName = "";
                    // The shop name comes from the toolbar title, which onReceivedTitle keeps in
                    // step with the page, and falls back to the session's shop name.
                    if (titleView != null) {
                        shopName = titleView.getText().toString();
                    } else {
                        shopName = SessionManager.getShopName();
                    }
                    // A 200x200 image suffix is appended to the session's logo URL for the share
                    // thumbnail.
                    ActivityManagerHelper.shareShop(this, this, getString(R.string.format_shop_share_content),
                            SessionManager.getShopLogoUrl() + "!200x200.jpg", SessionManager
                                    .getShopShareUrl(), shopName);
                } else {
                    // the shared link points at the shop host derived from the kdt id
                    Long kdtIdForShare = 192168L + StringUtils.toLong(SessionManager.getKdtId());
                    // Only the first "wap" is replaced. Example: with a kdt id of 10,
                    // kdtIdForShare is 192178 and the first "wap" in the URL becomes "shop192178".
                    String formatUrl = url.replaceFirst("wap", "shop" + kdtIdForShare);
                    showShareDialog(formatUrl, logoUrl);
                }
            }

            shareButton.setClickable(true);
            isSharing = false;
        }
    }

    private void showShareDialog(String url, String imgUrl) {

        ActivityManagerHelper.prepareShare(this, url, new ShareDialogListener(this, url,
                imgUrl));
    }

    /**
     * Uses the toolbar title, or an empty string when there is none, and the numIid last stored by
     * setNumIid; the final false is passed through to shareItem unchanged.
     */
    final void shareContent(String shareType, String imgUrl, String url) {
        String title = "";

        if (titleView != null) {
            title = titleView.getText().toString();
        }
        ActivityManagerHelper.shareItem(this, this, url, imgUrl, shareType, title, numIid, false);
    }

    /**
     * An empty URL or a missing web wrapper leaves everything unchanged. The patterns are tested
     * in order and the first match wins. A shop URL enables the button, shows the icon and resets
     * the logo. Item and other URLs disable the button and hide the icon. Any other URL only
     * resets the logo and keeps the button state from the previous page.
     */
    final void updateShareButton(String url) {

        if (StringUtils.isEmpty(url) || getYouzanWeb() == null) {
            return;
        }

        getYouzanWeb().resetProgress();
        if (WebUrlUtil.PATTERN_SHOP.matcher(url).find()) {
            shareButton.setEnabled(true);
            shareIcon.setVisibility(View.VISIBLE);
            setLogoUrl(SessionManager.getShopLogoUrl());

        } else if (WebUrlUtil.PATTERN_ITEM.matcher(url).find()) {
            shareButton.setEnabled(false);
            shareIcon.setVisibility(View.INVISIBLE);

        } else if (WebUrlUtil.PATTERN_OTHER.matcher(url).find()) {
            shareButton.setEnabled(false);
            shareIcon.setVisibility(View.INVISIBLE);

        } else {
            setLogoUrl(SessionManager.getShopLogoUrl());
        }
    }

    public void setLogoUrl(final String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public void setNumIid(final String numIid) {
        this.numIid = numIid;
    }

    /**
     * numIid is stored before the request is sent, so a later shareContent uses it; the request
     * carries it as the num_iid parameter and reports to ShopInfoItemImagesCallback.
     */
    final void requestItemImages(final String numIid) {

        setNumIid(numIid);

        ShareRequest shareRequest = new ShareRequest(this);
        shareRequest.setCallback(new ShopInfoItemImagesCallback(this));

        HashMap<String, String> iids = new HashMap<String, String>();
        iids.put("num_iid", numIid);
        shareRequest.send(iids);
    }

    private void setLogoFromItemImages(JsonObject json) {
        JsonObject jsonResponse = json.get("response").getAsJsonObject();

        JsonArray images = jsonResponse.get("images").getAsJsonArray();
        if (images != null && images.size() > 0) {
            JsonObject image = images.get(0).getAsJsonObject();
            ImageInfo imageInfo = new Gson().fromJson(image, ImageInfo.class);

            setLogoUrl(imageInfo.getMedium());
        }

    }

    @Override
    public void onPageFinished(WebView view, YouzanWeb web) {
        // onPageFinished runs after every page load; handlersAttached makes sure the web listener
        // and the title handler are added only once.
        if (!handlersAttached && getYouzanWeb() != null) {
            handlersAttached = true;
            WebTitleHandler webTitleHandler = new WebTitleHandler(this,
                    new ShopInfoPageCallback(this));
            webTitleHandler.setListener(new ShopInfoTitleCallback(this));
            getYouzanWeb().getClient().setWebListener(new ShopInfoWebListener(this)).addHandler(webTitleHandler);
        }
    }

    @Override
    public void onReceivedTitle(String title) {
        // titleView is null until setupActionBar runs, so titles that arrive earlier are dropped.
        if (titleView != null) {
            this.titleView.setText(title);
        }
    }

}
