package com.youzan.mobile.picker.loader;

import com.youzan.mobile.picker.core.MediaEntity;

import java.io.Serializable;
import java.util.List;

/**
 * @remark 相册文件夹: the media of one directory (or the aggregate of all), its cover and count.
 */
public class MediaFolder implements Serializable {

    private String name;
    private String path;
    private String cover;
    private int count;
    private int checkedCount;
    private boolean checked;
    private List<MediaEntity> mediaEntities;

    public MediaFolder(String name, String path, String cover, int count, int checkedCount, boolean checked,
                       List<MediaEntity> mediaEntities) {
        this.name = name;
        this.path = path;
        this.cover = cover;
        this.count = count;
        this.checkedCount = checkedCount;
        this.checked = checked;
        this.mediaEntities = mediaEntities;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getCheckedCount() {
        return checkedCount;
    }

    public void setCheckedCount(int checkedCount) {
        this.checkedCount = checkedCount;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public List<MediaEntity> getMediaEntities() {
        return mediaEntities;
    }

    public void setMediaEntities(List<MediaEntity> mediaEntities) {
        this.mediaEntities = mediaEntities;
    }
}
