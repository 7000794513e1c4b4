package com.dornevik.hunterview;

/**
 * One entry of the HunterView grid: a title string resource and an icon drawable resource.
 * The icon resource also serves as the entry's id.
 */
public class HunterItem {

    private final int titleResId;
    private final int iconResId;

    public HunterItem(int titleResId, int iconResId) {
        this.titleResId = titleResId;
        this.iconResId = iconResId;
    }

    public int getTitle() {
        return titleResId;
    }

    public int getIconResId() {
        return iconResId;
    }

    public int getIconRes() {
        return iconResId;
    }

    public int getId() {
        return iconResId;
    }
}
