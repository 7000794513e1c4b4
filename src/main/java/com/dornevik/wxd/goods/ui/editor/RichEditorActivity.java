/*
 * Hosts one RichEditorFragment under a custom toolbar and passes it the starting HTML and an
 * optional bottom tip from the launching intent. The toolbar's complete button asks the fragment
 * to return its content. The toolbar back button and system back both go through onBackPressed.
 * That method closes an open color picker first, and otherwise asks before discarding changes.
 * Image picker results arrive here and are forwarded to the fragment for insertion and upload.
 */
package com.dornevik.wxd.goods.ui.editor;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dornevik.wxd.common.base.ui.BaseActivity;
import com.dornevik.wxd.goods.R;

import java.util.ArrayList;
import java.util.List;

public class RichEditorActivity extends BaseActivity {
    public static final String EXTRA_DEFAULT_HTML = "DEFAULT_HTML";
    public static final String EXTRA_RESULT_HTML = "RESULT_HTML";
    public static final String EXTRA_BOTTOM_TIP = "BOTTOM_TIP";
    public static final int REQUEST_RICH_EDITOR = 0xa1;
    /**
     * Result code the fragment sets, together with EXTRA_RESULT_HTML, when the user taps complete;
     * it is used in place of RESULT_OK.
     */
    public static final int RESULT_RICH_EDITOR = 0xb1;
    /**
     * Has the same value (0x11) as the request code the fragment passes to
     * ImagePickerActivity.select, which is how picked images reach onActivityResult and then
     * uploadImages.
     */
    public static final int REQUEST_SELECT_IMAGE = 0x11;
    private RichEditorFragment fragment;
    /**
     * Stays empty unless the intent carries the extra; onBackPressed compares the editor content
     * with this value to decide whether to ask before leaving.
     */
    private String defaultHtml = "";
    private String bottomTip = "";

    /**
     * After a successful pick this refers to the same list object as selectedUrls, not a copy.
     */
    private List<String> selectedImagePaths = new ArrayList<>();
    private List<String> selectedUrls;
    private ArrayList<String> croppedPics = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toolbar_fragment);
        setupToolbar();

        Intent intent = getIntent();
        if (intent.hasExtra(EXTRA_DEFAULT_HTML)) {
            defaultHtml = intent.getStringExtra(EXTRA_DEFAULT_HTML);
        }
        if (intent.hasExtra(EXTRA_BOTTOM_TIP)) {
            bottomTip = intent.getStringExtra(EXTRA_BOTTOM_TIP);
        }

        // Looks up an existing fragment first, so a fragment restored after recreation is reused
        // instead of adding a second copy to the container.
        fragment = (RichEditorFragment) getSupportFragmentManager()
                .findFragmentById(R.id.activity_toolbar_fragment_container);
        if (fragment == null) {
            fragment = RichEditorFragment.newInstance(defaultHtml, bottomTip);
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.activity_toolbar_fragment_container, fragment)
                    .commit();
        }
    }

    private void setupToolbar() {

        mToolbar = getActionBarToolbar();

        View backTextMenuActionBar = getLayoutInflater().inflate(R.layout.actionbar_back_text_single_menu_btn, null);
        mToolbar.addView(backTextMenuActionBar);
        ((TextView) backTextMenuActionBar.findViewById(R.id.actionbar_text)).setText(R.string.goods_edit_goods_description);
        TextView menuTextView = ((TextView) backTextMenuActionBar.findViewById(R.id.actionbar_single_menu_item_text));
        menuTextView.setText(R.string.complete);
        menuTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Complete hands off to the fragment, which sets the result and finishes this
                // activity.
                fragment.finishWithResult();
            }
        });
        backTextMenuActionBar.findViewById(R.id.actionbar_back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routed through onBackPressed so the toolbar back button gets the same picker and
                // confirm handling as system back.
                onBackPressed();
            }
        });

    }

    @Override
    public void onBackPressed() {

        // A back press that closes the color picker does nothing else; only a later press can
        // leave.
        if (!fragment.dismissColorPicker()) {
            // getEditorContent decodes the HTML and swaps uploaded image paths for their online
            // URLs before this comparison. Any difference shows a dialog whose positive button
            // hides the keyboard and finishes.
            if (!fragment.getEditorContent().equals(defaultHtml)) {
                new AlertDialog.Builder(this)
                        .setMessage(R.string.goods_edit_goods_description_confirm_quit_msg)
                        .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                fragment.hideKeyboard();
                                finish();
                            }
                        })
                        .show();
            } else {
                finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (REQUEST_SELECT_IMAGE == requestCode) {
            // Cleared on every picker result, cancelled ones included.
            selectedImagePaths.clear();
            if (RESULT_OK == resultCode) {
                ArrayList<String> pics = data.getStringArrayListExtra("selected_urls");
                selectedUrls = new ArrayList<>();
                selectedUrls.addAll(pics);
                selectedImagePaths = selectedUrls;
                addCropedPics(selectedUrls);
                fragment.uploadImages(selectedImagePaths);
            }
        }
    }


    /**
     * Replaces rather than appends, so croppedPics only holds the latest selection.
     */
    public void addCropedPics(List<String> pics) {
        croppedPics.clear();
        croppedPics.addAll(pics);
    }

}
