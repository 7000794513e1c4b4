package com.youzan.imagepicker;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

/** The picker screens' base: an AppCompat activity whose layout holds a Toolbar (id toolbar). */
public class BaseActivity extends AppCompatActivity {
    protected Toolbar toolbar;

    /** The layout's toolbar, set as the action bar without a title of its own. */
    protected Toolbar findToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayShowTitleEnabled(false);
            }
        }
        return toolbar;
    }

    protected Toolbar getToolbar() {
        return toolbar != null ? toolbar : findToolbar();
    }
}
