package com.youzan.imagepicker.choosepic;

/** A folder of the device's pictures: its name, first picture and picture count. */
public class ImageFolder {
    private String topImagePath;
    private String name;
    private int imageCount;

    public ImageFolder() {
    }

    public ImageFolder(String topImagePath, String name, int imageCount) {
        this.topImagePath = topImagePath;
        this.name = name;
        this.imageCount = imageCount;
    }

    public String getTopImagePath() {
        return topImagePath;
    }

    public void setTopImagePath(String topImagePath) {
        this.topImagePath = topImagePath;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getImageCount() {
        return imageCount;
    }

    public void setImageCount(int imageCount) {
        this.imageCount = imageCount;
    }
}
