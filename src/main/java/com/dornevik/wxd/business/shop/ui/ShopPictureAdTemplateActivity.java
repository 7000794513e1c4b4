/*
 * Lets the user pick a picture-ad template in ShopTemplateFragment2, which is built from the
 * ShopTemplateItem in the components_extra extra. Leaving through either the toolbar back button
 * or the back key returns RESULT_OK with a label for the selected type under ad_template_extra. No
 * path leaves the screen without setting that result.
 */
package com.dornevik.wxd.business.shop.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.dornevik.wxd.R;
import com.dornevik.wxd.business.base.BaseActivity2;
import com.dornevik.wxd.business.shop.entity.ShopTemplateItem;

public class ShopPictureAdTemplateActivity extends BaseActivity2 {
    private ShopTemplateItem templateItem;
    private ShopTemplateFragment2 templateFragment;

    private void initActionBar() {
        toolbar = initToolbar();
        View v = getLayoutInflater().inflate(R.layout.actionbar_back_text_single_menu_btn, null);
        toolbar.addView(v);

        TextView titleTV = (TextView) v.findViewById(R.id.actionbar_text);
        titleTV.setText(R.string.shop_decoration_pic_ad_label_text);

        View backBtn = v.findViewById(R.id.actionbar_back_btn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("ad_template_extra", getAdTemplateText());
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    public String getAdTemplateText() {
        // Maps types 0 to 3 to their label strings; any other value falls back to the no-ad label,
        // so 7 gives the same text as 0. templateFragment must already exist, and it is created in
        // onCreate.
        int type = templateFragment.getSelectedType();
        if (type == 0) {
            return getString(R.string.shop_decoration_template_no_ad);
        } else if (type == 1) {
            return getString(R.string.shop_decoration_template_scrollable_ad);
        } else if (type == 2) {
            return getString(R.string.shop_decoration_template_two_ads);
        } else if (type == 3) {
            return getString(R.string.shop_decoration_template_guide_ad);
        } else {
            return getString(R.string.shop_decoration_template_no_ad);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_picture_ad_template);
        // initActionBar only installs listeners, so it can run before the fragment is created. The
        // fragment is read only when a back action fires.
        initActionBar();
        Intent intent = getIntent();
        templateItem = intent.getParcelableExtra("components_extra");
        templateFragment = ShopTemplateFragment2.newInstance(templateItem);
        getSupportFragmentManager().beginTransaction().
                replace(R.id.activity_toolbar_fragment_container, templateFragment, "ShopPictureAdTemplateFragment").commit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isHandle = false;
        // Back always sets the result and finishes. Other keys go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            intent.putExtra("ad_template_extra", getAdTemplateText());
            setResult(RESULT_OK, intent);
            isHandle = true;
            finish();
        } else {
            isHandle = super.onKeyDown(keyCode, event);
        }
        return isHandle;
    }
}
