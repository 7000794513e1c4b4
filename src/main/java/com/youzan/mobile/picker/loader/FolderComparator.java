/*
 * Orders media folders by item count, largest first, and treats a pair as equal when either
 * folder's entity list is null. compare delegates to compareFolders, and MediaLoader sorts with
 * the shared INSTANCE.
 */
package com.youzan.mobile.picker.loader;

import java.util.Comparator;

final class FolderComparator<T> implements Comparator<MediaFolder> {

    public static final FolderComparator INSTANCE = new FolderComparator();

    @Override
    public int compare(MediaFolder lFolder, MediaFolder rFolder) {
        return compareFolders(lFolder, rFolder);
    }

    public final int compareFolders(MediaFolder lFolder, MediaFolder rFolder) {
        if (lFolder.getMediaEntities() == null || rFolder.getMediaEntities() == null) {
            return 0;
        } else {
            int lCount = lFolder.getCount();
            int rCount = rFolder.getCount();
            if (lCount != rCount) {
                // Counts 3 and 7 give 1, so the 7-item folder sorts ahead.
                return lCount < rCount ? 1 : -1;
            } else {
                return 0;
            }
        }
    }

}
