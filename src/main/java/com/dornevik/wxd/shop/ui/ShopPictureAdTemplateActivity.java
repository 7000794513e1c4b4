/*
 * Hosts the picture-ad template editor: the ShopTemplateItem from the components_extra extra goes
 * to a new ShopPictureAdTemplateFragment. Both the toolbar back button and the hardware back key
 * finish with RESULT_OK and the display name that matches the fragment's current ad type.
 */
package com.dornevik.wxd.shop.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.dornevik.wxd.common.base.ui.BaseActivity;
import com.dornevik.wxd.shop.R;
import com.dornevik.wxd.shop.entity.ShopTemplateItem;

public class ShopPictureAdTemplateActivity extends BaseActivity {
    private ShopTemplateItem templateItem;
    private ShopPictureAdTemplateFragment adFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_picture_ad_template);
        initToolbar();
        templateItem = (ShopTemplateItem) getIntent().getParcelableExtra("components_extra");
        // The fragment is created here, before any back action can fire, so getTemplateName can
        // read it.
        adFragment = ShopPictureAdTemplateFragment.newInstance(templateItem);
        getSupportFragmentManager().beginTransaction().replace(R.id.activity_toolbar_fragment_container, adFragment,
                "ShopPictureAdTemplateFragment").commit();
    }

    private void initToolbar() {
        mToolbar = getActionBarToolbar();
        View toolbarView = getLayoutInflater().inflate(R.layout.actionbar_back_text_single_menu_btn, null);
        mToolbar.addView(toolbarView);
        TextView actionbarText = (TextView) toolbarView.findViewById(R.id.actionbar_text);
        actionbarText.setText(R.string.shop_decoration_pic_ad_label_text);
        View backBtn = toolbarView.findViewById(R.id.actionbar_back_btn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaving through the toolbar returns the template name rather than a plain
                // finish, so the caller receives the chosen label.
                Intent intent = new Intent();
                intent.putExtra("ad_template_extra", getTemplateName());
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    /**
     * Maps the fragment's ad type to a label string: 0 no ad, 1 scrollable, 2 two ads, 3 guide.
     * Any other value falls back to the no-ad label.
     */
    public String getTemplateName() {
        int adType = adFragment.getAdType();
        if (adType == 0) {
            return getString(R.string.shop_decoration_template_no_ad);
        } else if (adType == 1) {
            return getString(R.string.shop_decoration_template_scrollable_ad);
        } else if (adType == 2) {
            return getString(R.string.shop_decoration_template_two_ads);
        } else if (adType == 3) {
            return getString(R.string.shop_decoration_template_guide_ad);
        } else {
            return getString(R.string.shop_decoration_template_no_ad);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key and replaces the default back handling, so the
        // result is set the same way as with the toolbar button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            intent.putExtra("ad_template_extra", getTemplateName());
            setResult(RESULT_OK, intent);
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
