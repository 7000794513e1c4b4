/*
 * An activity styled as a bottom panel offering ways to add products. onCreate builds grid options
 * based on the shop type and session permissions, with actionTypes as a parallel list of action
 * strings, and slides the panel in. Choosing an option sets RESULT_OK with an "action_type" extra
 * and slides the panel out; the cancel button, back and touches handled by PopupTouchListener also
 * slide it out. What happens once the hide animation ends is left to HideAnimationListener.
 */
package com.dornevik.wxd.shop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;

import cn.sharesdk.onekeyshare.CustomerLogo;
import cn.sharesdk.onekeyshare.theme.classic.PlatformGridViewAdapter;

import com.dornevik.wxd.R;
import com.dornevik.wxd.base.SessionManager;

import java.util.ArrayList;
import java.util.List;

public class ProductManagePopupActivity extends Activity implements
        AdapterView.OnItemClickListener,
        View.OnClickListener {

    View popupContent;
    private Animation showAnimation;
    private Animation hideAnimation;
    private RelativeLayout popupBg;
    private boolean dismissing = false;
    private Button cancelButton;
    private PlatformGridViewAdapter shareAdapter;
    private List<String> actionTypes;

    /**
     * The show animation moves the panel from one full own height below into place and the hide
     * animation does the reverse, each over 200 ms.
     */
    private void initAnimations() {
        showAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
        showAnimation.setDuration(200);

        hideAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1);
        hideAnimation.setDuration(200);
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.popup_product_manage_more_option);
        // Full width but only content height, so the window sits as a panel rather than covering
        // the screen.
        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        initAnimations();

        popupBg = (RelativeLayout) findViewById(R.id.popup_bg);
        popupBg.setOnTouchListener(new PopupTouchListener(this));
        popupContent = findViewById(R.id.popup_content);

        GridView platformGridView = (GridView) findViewById(R.id.platform_list_page_grid);
        ArrayList<CustomerLogo> logos = new ArrayList<CustomerLogo>();
        // Each entry in actionTypes matches the logo at the same index, which onPlatformSelected
        // relies on.
        actionTypes = new ArrayList<String>();

        if (SessionManager.isEnterpriseShop()) {
            // Enterprise shops start with three columns and lose one for each permission that is
            // missing, so the columns always match the option count. For example, market items
            // allowed and self items not gives two columns.
            int columnCount = 3;
            if (SessionManager.getAllowMarketItem()) {
                CustomerLogo chooseForSaleLogo = new CustomerLogo();
                chooseForSaleLogo.label = getString(R.string.add_goods_choose_product);
                chooseForSaleLogo.enableLogo = BitmapFactory.decodeResource(getResources(), R.drawable.img_choose_sale);
                chooseForSaleLogo.disableLogo = null;
                logos.add(chooseForSaleLogo);
                actionTypes.add("ACTION_MARKET_FX");
            } else {
                columnCount--;
            }
            CustomerLogo enterpriseProductLogo = new CustomerLogo();
            enterpriseProductLogo.label = getString(R.string.add_goods_enterprise_product);
            enterpriseProductLogo.enableLogo = BitmapFactory.decodeResource(
                    getResources(), R.drawable.img_enterprise_product);
            enterpriseProductLogo.disableLogo = null;
            logos.add(enterpriseProductLogo);
            actionTypes.add("ACTION_ENTERPRISE");

            if (SessionManager.getAllowSelfItem()) {
                CustomerLogo selfSupportProductLogo = new CustomerLogo();
                selfSupportProductLogo.label = getString(R.string.add_goods_self_support_product);
                selfSupportProductLogo.enableLogo = BitmapFactory.decodeResource(getResources(), R.drawable.release_product);
                selfSupportProductLogo.disableLogo = null;
                logos.add(selfSupportProductLogo);
                actionTypes.add("ACTION_RELEASE_PRODUCT");
            } else {
                columnCount--;
            }
            platformGridView.setNumColumns(columnCount);
        } else {
            // 增加选择分销商品
            CustomerLogo chooseForSaleLogo = new CustomerLogo();
            // Other shops always get these three options in this order, and the column count comes
            // from the layout.
            chooseForSaleLogo.label = getString(R.string.add_goods_choose_product);
            chooseForSaleLogo.enableLogo = BitmapFactory.decodeResource(getResources(), R.drawable.img_choose_sale);
            chooseForSaleLogo.disableLogo = null;
            logos.add(chooseForSaleLogo);
            actionTypes.add("ACTION_MARKET_FX");

            CustomerLogo selfSupportProductLogo = new CustomerLogo();
            selfSupportProductLogo.label = getString(R.string.add_goods_self_support_product);
            selfSupportProductLogo.enableLogo = BitmapFactory.decodeResource(getResources(), R.drawable.release_product);
            selfSupportProductLogo.disableLogo = null;
            logos.add(selfSupportProductLogo);
            actionTypes.add("ACTION_RELEASE_PRODUCT");

            CustomerLogo shareEarnLogo = new CustomerLogo();
            shareEarnLogo.label = getString(R.string.goods_share_earn_money);
            shareEarnLogo.enableLogo = BitmapFactory.decodeResource(getResources(), R.drawable.img_share_earn);
            shareEarnLogo.disableLogo = null;
            logos.add(shareEarnLogo);
            actionTypes.add("ACTION_MARKET_SHARE");
        }
        shareAdapter = new PlatformGridViewAdapter(this);
        // The adapter gets the logos in the same order as actionTypes, so grid positions index
        // both lists alike.
        shareAdapter.addCustomerLogos(logos);

        cancelButton = (Button) findViewById(R.id.platform_list_page_cancel_btn);
        cancelButton.setOnClickListener(this);

        platformGridView.setAdapter(shareAdapter);
        platformGridView.setOnItemClickListener(this);

        popupContent.setAnimation(showAnimation);
        popupContent.startAnimation(showAnimation);

        hideAnimation.setAnimationListener(new HideAnimationListener(this));
    }

    final void dismiss() {
        // The flag makes the hide animation start only once, even if taps, cancel and back arrive
        // during the 200 ms slide; it is never reset.
        if (!dismissing) {
            dismissing = true;
            popupContent.setAnimation(hideAnimation);
            popupContent.startAnimation(hideAnimation);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        onPlatformSelected(position);
    }

    private void onPlatformSelected(int position) {
        Intent data = new Intent();
        // The grid position picks the matching action string.
        data.putExtra("action_type", actionTypes.get(position));
        // The result is set before the animation starts, so it is already in place whenever the
        // activity finishes.
        setResult(Activity.RESULT_OK, data);
        dismiss();
    }

    /**
     * Only the cancel button is registered with this listener.
     */
    @Override
    public void onClick(View v) {
        dismiss();
    }

    @Override
    public void onBackPressed() {
        // Back animates the panel out instead of finishing at once.
        dismiss();
    }

}
