/*
 * Mutable holder for one picker folder: the path that the folder adapters load as the row
 * thumbnail, the display name and the image count, all set through unchecked setters.
 */
package com.dornevik.wxd.common.component.imgpicker;

public class ImageFolder {
    private String path;
    private String name;
    private int count;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
