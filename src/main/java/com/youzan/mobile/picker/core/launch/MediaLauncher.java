/*
 * Declares a single launch call taking an Activity, a MediaOption, a request code, a type and a
 * maximum count.
 */
package com.youzan.mobile.picker.core.launch;

import android.app.Activity;

import com.youzan.mobile.picker.core.MediaOption;

/**
 * @remark 媒体选择器启动辅助工
 */

public interface MediaLauncher {

    void launch(Activity activity, MediaOption mediaOption, int requestCode, int type, int maxCount);

}
