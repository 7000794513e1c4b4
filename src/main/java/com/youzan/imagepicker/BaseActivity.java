package com.youzan.imagepicker;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.facebook.drawee.backends.pipeline.Fresco;

/** The picker screens' base: an AppCompat activity whose layout holds a Toolbar (id toolbar). */
public class BaseActivity extends AppCompatActivity {
    protected Toolbar toolbar;

    /** The picker's grid and pager show pictures with Fresco, which nothing else in the app starts. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (!Fresco.hasBeenInitialized()) {
            Fresco.initialize(getApplicationContext());
        }
        super.onCreate(savedInstanceState);
    }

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
