package com.youzan.mobile.picker;

import android.app.Activity;
import android.content.Intent;

import com.youzan.imagepicker.ZanImagePickerActivity;
import com.youzan.imagepicker.preview.PreviewMultiPicsPagerActivity;
import com.youzan.mobile.picker.core.MediaEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * @remark 媒体选择器入口. Holds the media handed in with setMediaList and opens the app's picture
 * screens (com.youzan.imagepicker): mode MODE_PREVIEW pages through that list from a position,
 * any other mode opens the picture grid to pick up to maxCount pictures. Both screens return the
 * paths under "selected_pic_uris" to the given request code.
 */
public final class MediaPicker {

    public static final int MODE_PICK = 1;
    public static final int MODE_PREVIEW = 3;
    public static final String RESULT_SELECTED_URIS = "selected_pic_uris";

    private static final MediaPicker INSTANCE = new MediaPicker();

    private final List<MediaEntity> mediaList = new ArrayList<>();
    private int maxCount = 9;
    private boolean showCamera = true;

    private MediaPicker() {
    }

    public static MediaPicker getInstance() {
        return INSTANCE;
    }

    public MediaPicker setMediaList(List<MediaEntity> list) {
        mediaList.clear();
        if (list != null) {
            mediaList.addAll(list);
        }
        return this;
    }

    public List<MediaEntity> getMediaList() {
        return mediaList;
    }

    public MediaPicker setMaxCount(int maxCount) {
        this.maxCount = maxCount;
        return this;
    }

    public MediaPicker setShowCamera(boolean showCamera) {
        this.showCamera = showCamera;
        return this;
    }

    /**
     * @param mode        MODE_PREVIEW to page through the media list, else pick from the device
     * @param position    the item the preview opens at
     * @param requestCode passed to startActivityForResult
     */
    public void open(Activity activity, int mode, int position, int requestCode) {
        ArrayList<String> paths = new ArrayList<>();
        for (MediaEntity entity : mediaList) {
            if (entity.getPath() != null) {
                paths.add(entity.getPath());
            }
        }
        if (mode == MODE_PREVIEW) {
            if (paths.isEmpty()) {
                return;
            }
            int current = Math.max(0, Math.min(position, paths.size() - 1));
            PreviewMultiPicsPagerActivity.start(activity, paths, current, requestCode);
        } else {
            Intent intent = new Intent(activity, ZanImagePickerActivity.class);
            intent.putExtra("max_pic_num", maxCount);
            intent.putExtra("is_show_camera", showCamera);
            intent.putStringArrayListExtra("selected_pic_uris", paths);
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
