/*
 * Hosts the multi-picture chooser. It reads the maximum count, the camera flag and the orientation
 * from the launching intent, or from saved state after recreation, then pins the screen
 * orientation and passes these values to a ChoosePicFragment placed in the toolbar container. The
 * fragment calls setMenuText whenever its selection changes, and that call drives the done
 * button's label and enabled state. Results return to the caller by code: the done button returns
 * the fragment's selection, back cancels, and onActivityResult relays preview and camera results.
 * onSaveInstanceState writes the keys that onCreate reads back, so the two must change together.
 */
package com.youzan.imagepicker.choosepic;

import android.app.ActionBar;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.youzan.imagepicker.BaseActivity;
import com.youzan.imagepicker.ImagePickerUtils;
import com.youzan.imagepicker.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;

/**
 * 多图选择界面
 */
public class ChoosePicActivity extends BaseActivity {

    //已选择图片的URI
    private ArrayList<String> selectedPicUris = new ArrayList<>();
    /**
     * Created in onCreate before setupActionBar runs. The done button, onActivityResult and
     * onSaveInstanceState all read its selection or photo path.
     */
    private ChoosePicFragment picFragment;
    private boolean showCamera = true;//是否显示拍照
    private int screenOrientation = Configuration.ORIENTATION_PORTRAIT;
    /**
     * A value of 1 means single-pick mode: the done button is hidden, and the fragment returns a
     * picture as soon as it is tapped.
     */
    private int maxPicNum;
    /**
     * Assigned only in setupActionBar. setMenuText and setDoneEnabled both use it, so
     * setupActionBar must have run before either is called.
     */
    private TextView doneText;

    /**
     * 设置ActionBar标题与样式
     */
    private void setupActionBar() {
        // toolbar and findToolbar come from the base activity. The custom bar view is added to the
        // toolbar at full width and height.
        toolbar = findToolbar();
        View customActionBarView = getLayoutInflater().inflate(R.layout.imagepicker_actionbar_back_text_single_menu_btn, null);
        final ActionBar.LayoutParams lp = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
        toolbar.addView(customActionBarView, lp);

        TextView titleTV = (TextView) customActionBarView.findViewById(R.id.actionbar_text);
        titleTV.setText(R.string.title_choose_pic);
        customActionBarView.findViewById(R.id.actionbar_back_btn)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        cancelAndFinish();
                    }
                });

        doneText = (TextView) customActionBarView.findViewById(R.id.actionbar_single_menu_item_text);
        doneText.setVisibility(View.VISIBLE);
        // In single-pick mode no click listener or initial text is set, because tapping a picture
        // finishes the screen directly.
        if (maxPicNum == 1) {
            doneText.setVisibility(View.GONE);//单选模式下隐藏
        } else {
            // Starts disabled because nothing is selected yet. setMenuText(0, ...) below keeps it
            // disabled and sets the plain label.
            setDoneEnabled(false);
            doneText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //返回已选择的图片
                    Intent resultIntent = new Intent();
                    // Reads the fragment's list rather than this activity's field, because the
                    // fragment replaces its list on every selection change.
                    resultIntent.putStringArrayListExtra("selected_pic_uris", picFragment.getSelectedPicUris());
                    setResult(1002, resultIntent);
                    finish();
                }
            });
            setMenuText(0, maxPicNum);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.imagepicker_activity_toolbar_fragment);
        //获取参数并初始化
        //screenOrientation默认竖屏
        int screenOrientation;
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            screenOrientation = intent.getIntExtra("screen_orientation", Configuration.ORIENTATION_PORTRAIT);
            // Single-pick is the default when the caller gives no maximum.
            maxPicNum = intent.getIntExtra("max_pic_num", 1);
            showCamera = intent.getBooleanExtra("is_show_camera", true);//默认显示拍照
        } else {
            // The saved value is the same screen orientation input read on a fresh start, so it is
            // converted by toRequestedOrientation below.
            screenOrientation = savedInstanceState.getInt("screen_orientation", Configuration.ORIENTATION_PORTRAIT);
            // Restores the selection that onSaveInstanceState took from the fragment, so the new
            // fragment starts with the same picks checked.
            selectedPicUris = savedInstanceState.getStringArrayList("state_selected_pic_uris");
            maxPicNum = savedInstanceState.getInt("state_max_pic_num");
            showCamera = savedInstanceState.getBoolean("state_show_camera");
        }
        //设置屏幕方向
        setRequestedOrientation(ImagePickerUtils.toRequestedOrientation(screenOrientation));
        this.screenOrientation = screenOrientation;

        // A new fragment is created and replaces whatever is in the container, even after
        // recreation. The restored values reach it only through its arguments.
        picFragment = ChoosePicFragment.newInstance(selectedPicUris, maxPicNum, showCamera, screenOrientation);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.activity_toolbar_fragment_container, picFragment)
                .commit();
        // The commit above is asynchronous, so the fragment's view has not been created when the
        // bar is built here.
        setupActionBar();
    }

    /**
     * Called by the fragment whenever its selection count changes. For example, 2 picked out of 9
     * formats the done string with 2 and 9 and enables the button; 0 picked resets it to the plain
     * label and disables it.
     */
    public void setMenuText(int selectedPicNum, int maxPicNum) {
        if (selectedPicNum > 0) {
            doneText.setText(String.format(getString(R.string.grid_action_done_with_selected_pic_num), selectedPicNum, maxPicNum));
            setDoneEnabled(true);
        } else {
            doneText.setText(R.string.action_done);
            setDoneEnabled(false);
        }
    }

    /**
     * Both enabled and clickable are switched so taps are ignored while the button is off. The
     * text color is the only visual cue.
     */
    private void setDoneEnabled(boolean isEnabled) {
        doneText.setEnabled(isEnabled);
        doneText.setClickable(isEnabled);
        if (isEnabled) {
            doneText.setTextColor(getResources().getColor(android.R.color.white));
        } else {
            doneText.setTextColor(getResources().getColor(R.color.unenable_text_color));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1011 with result 1012 comes back from the preview screen carrying the selection
        // made there. Pushing it into the fragment keeps the grid's checks and counts in line with
        // it.
        if (1011 == requestCode && 1012 == resultCode) {
            //获取预览界面选择的图片
            selectedPicUris = data.getStringArrayListExtra("selected_pic_uris");
            picFragment.updateSelection(selectedPicUris);
        } else if (resultCode == 1002) {
            setResult(1002, data);
            finish();
        } else if (resultCode == RESULT_OK) {
            //获取拍照后的图片并返回上一界面数据
            insertCameraImage();
            Intent resultIntent = new Intent();
            resultIntent.putExtra("take_photo_path", picFragment.getTakenPicPath());
            setResult(1022, resultIntent);
            finish();
        }
    }

    /**
     * 将拍照图片信息插入文件数据库中. 调用这个方便进行媒体数据库搜索
     */
    private void insertCameraImage() {
        // Registering the file with the media store lets later media queries find it, including
        // the fragment's scan.
        File imageFile = new File(picFragment.getTakenPicPath());
        try {
            MediaStore.Images.Media.insertImage(getContentResolver(),
                    imageFile.getAbsolutePath(), imageFile.getName(), "photo taken by camera");
        } catch (FileNotFoundException e) {
            Log.e("mirage", "insertImage failed, path is" + picFragment.getTakenPicPath());
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here so that it always reports RESULT_CANCELED instead of using the
        // default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            cancelAndFinish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void cancelAndFinish() {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The value saved is the screen orientation input, which onCreate reads back as the
        // "screen orientation" input.
        outState.putInt("screen_orientation", screenOrientation);
        // The fragment's list is saved rather than this activity's field, because the fragment's
        // copy holds the latest selection.
        outState.putStringArrayList("state_selected_pic_uris", picFragment.getSelectedPicUris());
        outState.putInt("state_max_pic_num", maxPicNum);
        outState.putBoolean("state_show_camera", showCamera);
    }
}
