/*
 * Serializable holder pairing a list of media entities with an int code and a position; the
 * two-argument constructor leaves position at 0.
 */
package com.youzan.mobile.picker.loader;

import com.youzan.mobile.picker.core.MediaEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * @remark 媒体信息
 */
public class MediaMessage implements Serializable {

    /**
     * Starts as an empty list; both argument constructors assign the caller's list itself in its
     * place.
     */
    public List<MediaEntity> mediaEntities = new ArrayList<>();
    public int what;
    public int position;

    public MediaMessage() {
    }

    public MediaMessage(int what, List<MediaEntity> mediaEntities) {
        this.what = what;
        this.mediaEntities = mediaEntities;
    }

    public MediaMessage(int what, List<MediaEntity> mediaEntities, int position) {
        this.what = what;
        this.position = position;
        this.mediaEntities = mediaEntities;
    }

}
