package com.youzan.mobile.picker.core;

import java.io.Serializable;

/**
 * @remark 一个媒体文件 (picture, video or audio) with what MediaStore tells of it.
 */
public class MediaEntity implements Serializable {

    private String localPath;
    private String mimeType;
    private int mediaType;
    private long duration;
    private long size;
    private int width;
    private int height;
    private double latitude;
    private double longitude;

    public MediaEntity() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public String getPath() {
        return localPath;
    }

    public void setPath(String path) {
        this.localPath = path;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public int getMediaType() {
        return mediaType;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public long getDuration() {
        return duration;
    }

    public long getSize() {
        return size;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public static final class Builder {
        private final MediaEntity entity = new MediaEntity();

        public Builder localPath(String localPath) {
            entity.localPath = localPath;
            return this;
        }

        public Builder mimeType(String mimeType) {
            entity.mimeType = mimeType;
            return this;
        }

        public Builder mediaType(int mediaType) {
            entity.mediaType = mediaType;
            return this;
        }

        public Builder duration(long duration) {
            entity.duration = duration;
            return this;
        }

        public Builder size(long size) {
            entity.size = size;
            return this;
        }

        public Builder width(int width) {
            entity.width = width;
            return this;
        }

        public Builder height(int height) {
            entity.height = height;
            return this;
        }

        public Builder latitude(double latitude) {
            entity.latitude = latitude;
            return this;
        }

        public Builder longitude(double longitude) {
            entity.longitude = longitude;
            return this;
        }

        public MediaEntity build() {
            return entity;
        }
    }
}
