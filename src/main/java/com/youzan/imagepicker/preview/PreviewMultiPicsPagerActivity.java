/*
 * Shows a list of picture paths in a swipeable pager fragment and returns the list, possibly
 * shortened, to the caller as a result. The launch options pick one of three action-bar modes:
 * picker preview with a done button that shows the selected count against the limit, outside
 * preview with a delete button, or outside preview with an edit menu offering crop or delete when
 * crop parameters are given. Back and the back arrow return the current list with code 1012, done
 * returns it with 1002, and a finished crop returns the output URI with 3002. State comes from the
 * launch extras on first creation and from the saved bundle after recreation.
 */
package com.youzan.imagepicker.preview;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.youzan.edward.ImageCropper;
import com.youzan.imagepicker.BaseActivity;
import com.youzan.imagepicker.ImagePickerUtils;
import com.youzan.imagepicker.R;
import com.youzan.imagepicker.task.ImageCopyTask;
import com.youzan.mobile.zanpermissions.AfterPermissionGranted;
import com.youzan.mobile.zanpermissions.PermissionCallbacks;
import com.youzan.mobile.zanpermissions.ZanPermissions;

import java.util.ArrayList;
import java.util.List;

public class PreviewMultiPicsPagerActivity extends BaseActivity implements PermissionCallbacks {

    /**
     * The activity's own copy of the shown page. It is brought in line with the fragment's
     * position only when a picture is deleted.
     */
    private int currentPosition;

    /**
     * The list shown and returned. Deletions remove items from it in place.
     */
    private ArrayList<String> selectedPaths;

    private int maxPicNum;

    private PreviewMultiPicsPagerFragment pagerFragment;

    private TextView titleView;

    private TextView menuTextView;

    private View deleteButton;

    private boolean outerPreviewOnly;

    /**
     * Non-null only when the preview is opened through startCropMenu. When it is set, the edit
     * menu is used, and startCrop reads it.
     */
    private CropParamsItem cropParams;

    /**
     * Set to this in onCreate and used as the context of the edit dialog, which is built inside a
     * listener.
     */
    private Activity activity;

    /**
     * Copies the given paths with ImageCopyTask and opens the preview only when the task reports
     * finishing, with request code 1011. The intent carries only the selected list, the limit, the
     * start position and the caller's orientation; outerPreviewOnly stays false, so the
     * done-button mode is used.
     */
    public static void start(final Activity activity, final int maxPicNum, final List<String> paths, List<String> selectedPaths, int currentPosition) {
        ImageCopyTask imageCopyTask = new ImageCopyTask(activity, paths);
        imageCopyTask.setCallback(new ImageCopyTask.Callback() {
            @Override
            public void onCopied(List<String> newPaths) {
            }

            @Override
            public void onFinished(boolean hasNewCopyFileDir) {
                Intent intent = new Intent(activity, PreviewMultiPicsPagerActivity.class);
                intent.putExtra("max_pic_num", maxPicNum);
                intent.putStringArrayListExtra("selected_pic_uris", (ArrayList<String>) selectedPaths);
                intent.putExtra("current_position", currentPosition);
                intent.putExtra("screen_orientation", activity.getRequestedOrientation());
                activity.startActivityForResult(intent, 1011);
            }
        });

        imageCopyTask.start();
    }


    /**
     * Opens an outside preview with the delete button and passes the caller's orientation so the
     * preview keeps it. Without storage write permission, it only requests that permission under
     * code 101 and returns without launching.
     */
    @AfterPermissionGranted(101)
    public static void start(final Activity activity, final ArrayList<String> selectedPaths, final int currentPosition,
                             final int reqCode) {
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

        if (ZanPermissions.hasPermissions(activity, perms)) {
            Intent intent = new Intent(activity, PreviewMultiPicsPagerActivity.class);
            intent.putStringArrayListExtra("selected_pic_uris", selectedPaths);
            intent.putExtra("current_position", currentPosition);
            intent.putExtra("outer_preview_only", true);
            intent.putExtra("screen_orientation", activity.getRequestedOrientation());
            activity.startActivityForResult(intent, reqCode);
        } else {
            ZanPermissions.requestPermissions(activity, activity.getString(R.string.rationale_storage), 101, perms);
        }
    }

    /**
     * Same as the delete-only launcher, but adds crop parameters, which switch the action bar to
     * the edit menu.
     */
    @AfterPermissionGranted(101)
    public static void startCropMenu(final Activity activity, final ArrayList<String> selectedPaths, final int currentPosition,
                             final int reqCode, final CropParamsItem cropParams) {
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

        if (ZanPermissions.hasPermissions(activity, perms)) {
            Intent intent = new Intent(activity, PreviewMultiPicsPagerActivity.class);
            intent.putStringArrayListExtra("selected_pic_uris", selectedPaths);
            intent.putExtra("current_position", currentPosition);
            intent.putExtra("outer_preview_only", true);
            intent.putExtra("extra_crop_params", cropParams);
            intent.putExtra("screen_orientation", activity.getRequestedOrientation());
            activity.startActivityForResult(intent, reqCode);

        } else {
            ZanPermissions.requestPermissions(activity, activity.getString(R.string.rationale_storage), 101, perms);
        }

    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    /**
     * Hands the denied list to the permission library together with a second rationale and OK and
     * cancel labels.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        ZanPermissions.checkDeniedPermissionsNeverAskAgain(this,
            getString(R.string.rationale_storage_again),
            android.R.string.ok,
            android.R.string.cancel,
            perms,
            null);
    }

    /**
     * Must run after onCreate has loaded the mode fields, because the branch below reads
     * outerPreviewOnly, cropParams and selectedPaths.
     */
    private void initActionBar() {
        toolbar = getToolbar();
        View actionBarView = getLayoutInflater().inflate(R.layout.imagepicker_actionbar_back_text_single_menu_btn, null);
        titleView = (TextView) actionBarView.findViewById(R.id.actionbar_text);
        menuTextView = (TextView) actionBarView.findViewById(R.id.actionbar_single_menu_item_text);
        deleteButton = actionBarView.findViewById(R.id.actionbar_single_menu_item_delete);
        toolbar.addView(actionBarView);

        actionBarView.findViewById(R.id.actionbar_back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The back arrow returns the list the same way the back key does, with code 1012.
                finishWithSelection();
            }
        });
        if (outerPreviewOnly) {
            if (cropParams != null) {
                setupEditMenu();
            } else {
                deleteButton.setVisibility(View.VISIBLE);
                deleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        showDeleteDialog();
                    }
                });

            }
        } else {
            menuTextView.setVisibility(View.VISIBLE);
            menuTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // Done returns the list with code 1002 rather than the 1012 used by back.
                    finishWithResult(1002, selectedPaths);
                }
            });

            // Starts with the count from the launch, e.g. 2 of 9. With nothing selected, the
            // button is disabled.
            setMenuText(selectedPaths.size(), maxPicNum);
        }

    }

    private void setupEditMenu() {
        menuTextView.setVisibility(View.VISIBLE);
        menuTextView.setText(getString(R.string.action_edit));
        setMenuEnabled(true);
        menuTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // A list dialog that cannot be cancelled: item 0 of menu_array crops and item 1
                // deletes; any other index does nothing.
                new AlertDialog.Builder(activity)
                    .setCancelable(false)
                    .setItems(getResources().getStringArray(R.array.menu_array), new DialogInterface.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(DialogInterface dialog, int which) {
                            VdsAgent.onClick(this, dialog, which);
                            if (which == 0) {
                                // Crops the picture the pager is showing now.
                                startCrop(selectedPaths.get(pagerFragment.getPager().getCurrentItem()));
                            } else if (1 == which) {
                                showDeleteDialog();
                            }
                        }
                    }).show();
            }
        });
    }

    private void showDeleteDialog() {
        new AlertDialog.Builder(this).setMessage(R.string.delete_preview_pic_msg)
            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(DialogInterface dialog, int which) {
                    VdsAgent.onClick(this, dialog, which);
                    // Deleting the only picture leaves an empty list, which is returned with code
                    // 1012, and the preview closes.
                    if (currentPosition == 0 && selectedPaths.size() == 1) {
                        selectedPaths.remove(currentPosition);

                        finishWithSelection();
                    } else {
                        // 与 pagerFragment 同步当前位置
                        if (pagerFragment.getCurrentPosition() == 0 && !pagerFragment.isFirstPage()) {
                            // When the fragment reports 0 while not on its first page, the
                            // activity's position is pushed to it; otherwise the fragment's
                            // position replaces the activity's.
                            pagerFragment.setCurrentPosition(currentPosition);
                        } else {
                            currentPosition = pagerFragment.getCurrentPosition();
                        }

                        // 删除当前图片，删除最后一张时位置前移
                        if (currentPosition + 1 == selectedPaths.size()) {
                            // With three pictures at position 2, index 2 is removed and the
                            // position becomes 1. At position 0 of three, index 0 is removed and
                            // the position stays 0, which now shows the former second picture.
                            selectedPaths.remove(currentPosition);
                            currentPosition = currentPosition - 1;
                        } else if (currentPosition < selectedPaths.size()) {
                            selectedPaths.remove(currentPosition);
                        }

                        final ViewPager pager = pagerFragment.getPager();
                        PreviewPagerAdapter adapter = pagerFragment.getAdapter();
                        adapter.setPicUris(selectedPaths);
                        // Setting the adapter again makes the pager rebuild its pages from the
                        // shortened list before showPage moves to the new position.
                        pager.setAdapter(adapter);
                        pagerFragment.showPage(currentPosition);
                        pager.getAdapter().notifyDataSetChanged();
                    }
                }
            })
            .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(DialogInterface dialog, int which) {
                    VdsAgent.onClick(this, dialog, which);
                }
            })
            .create()
            .show();
    }

    /**
     * The done label is filled with the selected count and the limit, e.g. 2 and 9. With zero
     * selected, it shows the plain label and the button is disabled.
     */
    public void setMenuText(int selectedPicNum, int maxPicNum) {
        if (selectedPicNum == 0) {
            menuTextView.setText(getString(R.string.action_done));
            setMenuEnabled(false);
        } else {
            menuTextView.setText(String.format(getString(R.string.pager_action_done_with_selected_pic_num), selectedPicNum, maxPicNum));
            setMenuEnabled(true);
        }
    }

    /**
     * Fills the title format with the two numbers exactly as given; no offset is added here.
     */
    public void setTitle(int currentPosition, int picNum) {
        titleView.setText(String.format(getString(R.string.title_pager), currentPosition, picNum));
    }

    /**
     * Sets enabled and clickable together so that a disabled button ignores taps, and greys its
     * text.
     */
    private void setMenuEnabled(boolean isEnabled) {
        menuTextView.setEnabled(isEnabled);
        menuTextView.setClickable(isEnabled);

        if (isEnabled) {
            menuTextView.setTextColor(getResources().getColor(android.R.color.white));
        } else {
            menuTextView.setTextColor(getResources().getColor(R.color.unenable_text_color));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_picker_toolbar);
        activity = this;
        int requestOrientation;
        // A null bundle means first creation, so values come from the launch extras; otherwise
        // they come from the state_ keys written by onSaveInstanceState. Orientation uses the same
        // key in both cases and falls back to portrait.
        if (savedInstanceState == null) {
            final Bundle bundle = getIntent().getExtras();
            currentPosition = bundle.getInt("current_position", 0);
            selectedPaths = bundle.getStringArrayList("selected_pic_uris");
            maxPicNum = bundle.getInt("max_pic_num");
            outerPreviewOnly = bundle.getBoolean("outer_preview_only");
            cropParams = bundle.getParcelable("extra_crop_params");
            requestOrientation = bundle.getInt("screen_orientation", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            currentPosition = savedInstanceState.getInt("state_current_position", 0);
            selectedPaths = savedInstanceState.getStringArrayList("state_selected_pic_uris");
            maxPicNum = savedInstanceState.getInt("state_max_pic_num");
            outerPreviewOnly = savedInstanceState.getBoolean("state_outer_preview_only");
            cropParams = savedInstanceState.getParcelable("state_crop_params");
            requestOrientation = savedInstanceState.getInt("screen_orientation", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setRequestedOrientation(ImagePickerUtils.toScreenOrientation(requestOrientation));

        pagerFragment = PreviewMultiPicsPagerFragment.newInstance(currentPosition, selectedPaths, maxPicNum, outerPreviewOnly);

        // replace puts a new fragment, built from the loaded state, into the container, and this
        // happens after recreation too.
        getSupportFragmentManager().beginTransaction().replace(R.id.activity_toolbar_fragment_container, pagerFragment).commit();

        initActionBar();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // 3001 is the request code startCrop uses. On success, the crop output URI goes back as a
        // single string under the key the list results use, with code 3002, and the preview
        // closes. On error, the cause is printed and the preview stays open. On cancel, nothing
        // happens.
        if (requestCode == 3001) {
            if (resultCode == RESULT_OK) {
                Intent data = new Intent();
                data.putExtra("selected_pic_uris", ImageCropper.getOutput(intent).toString());
                setResult(3002, data);
                finish();
            } else if (resultCode == ImageCropper.RESULT_ERROR) {
                Throwable throwable = ImageCropper.getError(intent);
                if (throwable != null) {
                    throwable.printStackTrace();
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back is consumed and always returns the current list, so deletions made here reach
            // the caller.
            case KeyEvent.KEYCODE_BACK:
                finishWithSelection();
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    private void finishWithSelection() {
        finishWithResult(1012, selectedPaths);
    }

    /**
     * Every list result uses the key selected_pic_uris, the same key the launchers use for input.
     */
    private void finishWithResult(int resCode, ArrayList<String> paths) {
        Intent intent = new Intent();
        intent.putStringArrayListExtra("selected_pic_uris", paths);
        setResult(resCode, intent);
        finish();
    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        // These keys must match the restore branch of onCreate. currentPosition is saved from the
        // activity's own field, which changes only at launch and on delete.
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putInt("screen_orientation", getRequestedOrientation());
        savedInstanceState.putStringArrayList("state_selected_pic_uris", selectedPaths);
        savedInstanceState.putInt("state_max_pic_num", maxPicNum);
        savedInstanceState.putInt("state_current_position", currentPosition);
        savedInstanceState.putBoolean("state_outer_preview_only", outerPreviewOnly);
        savedInstanceState.putParcelable("state_crop_params", cropParams);
    }

    /**
     * Reached only from the edit menu, which exists only when cropParams is set. The aspect values
     * are cast to float, and the result comes back to onActivityResult under request code 3001.
     */
    private void startCrop(String imagePath) {
        ImageCropper crop = ImageCropper.of(this, Uri.parse(imagePath));
        crop.withAspectRatio((float)cropParams.aspectX, (float)cropParams.aspectY);
        crop.withMaxResultSize(cropParams.maxWidth, cropParams.maxHeight);

        crop.start(this, 3001);
    }
}
