package com.youzan.mobile.picker.core;

import java.io.Serializable;

/**
 * @remark 选择器配置: what MediaLoader is built with.
 */
public class MediaOption implements Serializable {

    public int mediaType = MediaType.IMAGE;
    public boolean showCamera = true;
    public boolean limitEnabled;
    public long durationLimit;
    public int maxCount = 9;

    public MediaOption() {
    }

    public MediaOption(int mediaType, boolean showCamera, boolean limitEnabled, long durationLimit, int maxCount) {
        this.mediaType = mediaType;
        this.showCamera = showCamera;
        this.limitEnabled = limitEnabled;
        this.durationLimit = durationLimit;
        this.maxCount = maxCount;
    }
}
