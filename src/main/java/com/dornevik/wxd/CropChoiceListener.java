package com.dornevik.wxd;

import android.content.DialogInterface;

/**
 * The crop-or-original choice for the picked images (R.array.crop_or_original_array).
 */
class CropChoiceListener implements DialogInterface.OnClickListener {
    private final TabMainActivity activity;

    CropChoiceListener(TabMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == 0) {
            activity.cropNextPicture();
        } else {
            activity.confirmSelection();
        }
    }
}
