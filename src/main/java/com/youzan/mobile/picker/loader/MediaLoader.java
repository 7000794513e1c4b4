/*
 * Queries MediaStore through a support-library CursorLoader and groups the rows into MediaFolder
 * objects by parent directory. The constructor fixes the media type, which serves as the loader id
 * and selects the content URI, projection and filter, along with optional duration and size
 * limits. loadImages registers the callbacks. When the cursor arrives, populateFolders skips rows
 * with an empty path or no file on disk, builds a MediaEntity per row and files it through
 * findFolder. It then sorts the folders by count, puts one folder holding every kept item in
 * front, and hands the list to the FolderCallback.
 */
package com.youzan.mobile.picker.loader;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;

import com.youzan.mobile.picker.R;
import com.youzan.mobile.picker.core.MediaEntity;
import com.youzan.mobile.picker.core.MediaType;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class MediaLoader {

    /**
     * @remark 文件涵盖图片
     */
    private static final Uri FILES_URI;
    /**
     * These names are spliced into the selections and projections below, and populateFolders looks
     * cursor columns up by the same strings, so a change here affects both.
     */
    private static String DURATION_COLUMN = "duration";
    private static String SIZE_COLUMN = "_size";
    private static String LATITUDE_COLUMN = "latitude";
    private static String LONGITUDE_COLUMN = "longitude";

    static {
        FILES_URI = MediaStore.Files.getContentUri("external");
    }

    private static final String[] MEDIA_TYPE_ARGS = new String[]{
            String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE),
            String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO)
    };
    private static final String SELECTION_MEDIA_TYPES = "mime_type=? OR mime_type=? OR mime_type=? OR media_type=? AND _size>0 AND width>0";
    /**
     * @remark 按照_id降序
     */
    private static final String SORT_ORDER_ID_DESC = MediaStore.MediaColumns._ID + " DESC";
    /**
     * @remark 图库涵盖列
     */
    private static final String[] PROJECTION_ALL = new String[]{
            MediaStore.MediaColumns._ID,
            MediaStore.MediaColumns.DATA,
            MediaStore.MediaColumns.DISPLAY_NAME,
            MediaStore.MediaColumns.DATE_ADDED,
            MediaStore.MediaColumns.MIME_TYPE,
            SIZE_COLUMN,
            MediaStore.MediaColumns.WIDTH,
            MediaStore.MediaColumns.HEIGHT,
            LATITUDE_COLUMN,
            LONGITUDE_COLUMN,
            DURATION_COLUMN
    };
    /**
     * @remark 全部媒体类型
     */
    private static String SELECTION_ALL = "(" + MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE
            + " OR (" + MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO
            + " OR " + MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO + ")"
            + " AND " + DURATION_COLUMN + ">0";
    /**
     * Projection for the image-only query; it has no duration column, which populateFolders reads
     * only for video rows.
     */
    private static final String[] PROJECTION_NO_DURATION = new String[]{
            MediaStore.MediaColumns._ID,
            MediaStore.MediaColumns.DATA,
            MediaStore.MediaColumns.DISPLAY_NAME,
            MediaStore.MediaColumns.DATE_ADDED,
            MediaStore.MediaColumns.MIME_TYPE,
            SIZE_COLUMN,
            MediaStore.MediaColumns.WIDTH,
            MediaStore.MediaColumns.HEIGHT,
            LATITUDE_COLUMN,
            LONGITUDE_COLUMN
    };
    /**
     * Its three placeholders are bound in order to the three entries of IMAGE_MIME_TYPES, so the
     * two must keep the same count.
     */
    private static String SELECTION_IMAGE = "(" + MediaStore.MediaColumns.MIME_TYPE + "=?"
            + " or " + MediaStore.MediaColumns.MIME_TYPE + "=?"
            + " or " + MediaStore.MediaColumns.MIME_TYPE + "=?" + ")" + " AND " + MediaStore.MediaColumns.WIDTH + ">0";
    private static final String[] IMAGE_MIME_TYPES = new String[]{"image/jpeg", "image/png", "image/webp"};
    /**
     * Projection used by the video query; it includes duration, which populateFolders reads for
     * video rows with getColumnIndexOrThrow.
     */
    private static final String[] PROJECTION_IMAGE = new String[]{
            MediaStore.MediaColumns._ID,
            MediaStore.MediaColumns.DATA,
            MediaStore.MediaColumns.DISPLAY_NAME,
            MediaStore.MediaColumns.DATE_ADDED,
            MediaStore.MediaColumns.MIME_TYPE,
            SIZE_COLUMN,
            MediaStore.MediaColumns.WIDTH,
            MediaStore.MediaColumns.HEIGHT,
            LATITUDE_COLUMN,
            LONGITUDE_COLUMN,
            DURATION_COLUMN
    };
    private static String SELECTION_VIDEO = MediaStore.MediaColumns.MIME_TYPE + "=?"
            + " AND " + SIZE_COLUMN + ">0" + " AND " + DURATION_COLUMN + ">0";
    private static final String[] VIDEO_MIME_TYPES = new String[]{"video/mp4"};
    /**
     * Lacks width, height, latitude and longitude; populateFolders looks those up with
     * getColumnIndex and falls back to 0 when a column is absent, so audio rows still build.
     */
    private static final String[] PROJECTION_AUDIO = new String[]{
            MediaStore.MediaColumns._ID,
            MediaStore.MediaColumns.DATA,
            MediaStore.MediaColumns.DISPLAY_NAME,
            MediaStore.MediaColumns.DATE_ADDED,
            MediaStore.MediaColumns.MIME_TYPE,
            SIZE_COLUMN,
            DURATION_COLUMN
    };

    private static String SELECTION_AUDIO = MediaStore.MediaColumns.MIME_TYPE + "=?"
            + " AND " + DURATION_COLUMN + ">0";
    private static final String[] AUDIO_MIME_TYPES = new String[]{"audio/wav"};
    private static final String[] ALL_MIME_TYPES = new String[]{"image/jpeg", "image/png", "image/webp", "video/mp4"};


    public static final Companion EMPTY_MESSAGE = new Companion();
    private static final int PAGE_SIZE = 500;
    private final FragmentActivity activity;
    private final boolean showCamera;
    /**
     * Passed to initLoader as the loader id, so onCreateLoader switches on it. After the loop,
     * populateFolders compares it with MediaType.ofAudio() to name the all-items folder. The
     * initial 1 is always replaced by the constructor.
     */
    private int mediaType = 1;
    private long durationLimit;
    private boolean limitEnabled;
    private int maxCount;


    public MediaLoader(FragmentActivity activity, int mediaType,
                       boolean showCamera, boolean limitEnabled, long durationLimit, int maxCount) {
        this.activity = activity;
        this.showCamera = showCamera;
        this.mediaType = mediaType;
        // Scaled by 1000 to match MediaStore's millisecond duration column: an argument of 15
        // becomes 15000, so with the limit on only items shorter than 15 seconds pass.
        this.durationLimit = 1000 * durationLimit;
        this.limitEnabled = limitEnabled;
        this.maxCount = maxCount;
    }

    /**
     * @remark 加载数据
     */
    public final void loadImages(final FolderCallback imageLoadListener) {
        // If the activity already has a loader with this id, initLoader reuses it and redelivers
        // its last cursor instead of querying again. onCreateLoader runs only when no such loader
        // exists.
        activity.getSupportLoaderManager()
                .initLoader(mediaType, null, new LoaderManager.LoaderCallbacks<Cursor>() {
                    @Override
                    public Loader<Cursor> onCreateLoader(int type, Bundle bundle) {
                        // With limitEnabled true and durationLimit 15000 this is " AND
                        // duration<15000". It is cleared to empty when the limit is off or not
                        // positive.
                        String dur_selection = " AND " + DURATION_COLUMN + "<" + String.valueOf(durationLimit);
                        if (durationLimit <= 0 || !limitEnabled) {
                            dur_selection = "";
                        }
                        String size_selection = " AND " + SIZE_COLUMN + "<" + String.valueOf(maxCount);
                        if (maxCount <= 0 || !limitEnabled) {
                            size_selection = "";
                        }
                        // Types 0 and 4 and any unknown type run the combined query on the files
                        // table. Every query returns the newest rows first by date added. The
                        // duration filters apply to video and audio rows only, images have none.
                        String all_selection = SELECTION_ALL + dur_selection + ") AND " + SIZE_COLUMN + ">0" + size_selection;
                        // all_selection closes the bracket that SELECTION_ALL leaves open, after
                        // dur_selection. With a 15000 limit it reads, in outline, (image OR (video
                        // OR audio) AND duration>0 AND duration<15000) AND _size>0. Because AND
                        // binds tighter than OR, images escape the duration test.
                        switch (type) {
                            case 0:
                                return new CursorLoader(activity, FILES_URI, PROJECTION_ALL, all_selection, null, MediaStore.MediaColumns.DATE_ADDED + " DESC");
                            // IMAGE_MIME_TYPES fills SELECTION_IMAGE's placeholders, and only the
                            // size limit is appended, never the duration one.
                            case 1:
                                // 单独加载图片
                                return new CursorLoader(activity, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, PROJECTION_NO_DURATION, SELECTION_IMAGE + size_selection, IMAGE_MIME_TYPES, MediaStore.MediaColumns.DATE_ADDED + " DESC");
                            // Keeps mp4 rows with positive size and duration, then appends the
                            // optional duration and size limits.
                            case 2:
                                // 单独加载视频
                                return new CursorLoader(activity, MediaStore.Video.Media.getContentUri("external"), PROJECTION_IMAGE, SELECTION_VIDEO + dur_selection + size_selection, VIDEO_MIME_TYPES, MediaStore.MediaColumns.DATE_ADDED + " DESC");
                            case 3:
                                // 单独加载音频
                                return new CursorLoader(activity, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, PROJECTION_AUDIO, SELECTION_AUDIO + dur_selection + size_selection, AUDIO_MIME_TYPES, MediaStore.MediaColumns.DATE_ADDED + " DESC");
                            case 4:
                                // 加载全部媒体
                                return new CursorLoader(activity, FILES_URI, PROJECTION_ALL, all_selection, null, MediaStore.MediaColumns.DATE_ADDED + " DESC");
                            default:
                                return new CursorLoader(activity, FILES_URI, PROJECTION_ALL, all_selection, null, MediaStore.MediaColumns.DATE_ADDED + " DESC");
                        }
                    }

                    @Override
                    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
                        // LoaderManager delivers this on the main thread, so populateFolders, with
                        // its per-row File.exists check, runs there.
                        populateFolders(loader, data);
                    }

                    public void populateFolders(Loader<Cursor> loader, Cursor data) {
                        List<MediaFolder> folders = new ArrayList<>();
                        // Aggregate folder for every kept item. It starts nameless with an empty
                        // list and only counts during the loop; its name, cover and list are set
                        // after the loop.
                        MediaFolder allImagesFolder = new MediaFolder("", "", "", 0, 0, true, new ArrayList<>());
                        List<MediaEntity> latelyImages = new ArrayList<>();
                        if (data.getCount() > 0) {
                            data.moveToFirst();
                            do {
                                try {
                                    String path = data.getString(data.getColumnIndexOrThrow(PROJECTION_ALL[1]));
                                    if (TextUtils.isEmpty(path)) {
                                        // In a do-while, continue jumps to the moveToNext()
                                        // condition, so a skipped row still advances the cursor.
                                        continue;
                                    }
                                    if (!new File(path).exists()) {
                                        continue;
                                    }
                                    String mimeType = data.getString(data.getColumnIndexOrThrow(PROJECTION_ALL[4]));
                                    // This local shadows the field only inside the try block; the
                                    // audio check after the loop reads the field.
                                    int mediaType = 0;
                                    long duration = 0;

                                    if (mimeType.startsWith("audio")) {
                                        mediaType = MediaType.ofAudio();
                                    } else if (mimeType.startsWith("image")) {
                                        mediaType = MediaType.ofImage();
                                    } else if (mimeType.startsWith("video")) {
                                        mediaType = MediaType.ofVideo();

                                        // Only video rows get a duration; audio and image entries
                                        // are built with 0 even when the cursor has the column.
                                        duration = data.getLong(data.getColumnIndexOrThrow(PROJECTION_ALL[10]));
                                    }

                                    // 获取文件大小
                                    long size = data.getLong(data.getColumnIndexOrThrow(PROJECTION_ALL[5]));
                                    // 获取宽度
                                    int widthIndex = data.getColumnIndex(PROJECTION_ALL[6]);
                                    int width = widthIndex >= 0 ? data.getInt(widthIndex) : 0;
                                    // 获取高度
                                    int heightIndex = data.getColumnIndex(PROJECTION_ALL[7]);
                                    int h = heightIndex >= 0 ? data.getInt(heightIndex) : 0;

                                    // 获取LATITUDE
                                    int latitudeIndex = data.getColumnIndex(PROJECTION_ALL[8]);
                                    double latitude = latitudeIndex >= 0 ? data.getDouble(latitudeIndex) : 0;
                                    // 获取LONGITUDE
                                    int longitudeIndex = data.getColumnIndex(PROJECTION_ALL[9]);
                                    double longitude = longitudeIndex >= 0 ? data.getDouble(longitudeIndex) : 0;

                                    MediaEntity image = MediaEntity.newBuilder()
                                            .localPath(path)
                                            .duration(duration)
                                            .mediaType(mediaType)
                                            .mimeType(mimeType)
                                            .size(size)
                                            .width(width)
                                            .height(h)
                                            .latitude(latitude)
                                            .longitude(longitude)
                                            .build();

                                    // 如果文件夹不存在，创建一个新文件夹，否者读取存在的
                                    MediaFolder folder = findFolder(path, folders);

                                    // Each kept row is counted twice, once in its directory folder
                                    // and once in the aggregate.
                                    folder.getMediaEntities().add(image);
                                    folder.setCount(folder.getCount() + 1);
                                    latelyImages.add(image);
                                    allImagesFolder.setCount(allImagesFolder.getCount() + 1);

                                } catch (Exception e) {
                                    // A failure on one row, such as a missing required column or a
                                    // null mime type at startsWith, is printed and drops that row
                                    // alone; the loop continues with the next.
                                    e.printStackTrace();
                                }

                            } while (data.moveToNext());

                            // The aggregate folder is added only when at least one row was kept.
                            if (latelyImages.size() > 0) {
                                // 对文件夹进行排序
                                sortFolders(folders);
                                // Inserted after sorting, so it stays at index 0 whatever its
                                // count; the directory folders sort by count descending, e.g.
                                // counts 2, 9, 5 become 9, 5, 2.
                                folders.add(0, allImagesFolder);

                                //把最近的图片添加到文件夹第一位
                                allImagesFolder.setCover(latelyImages.get(0).getLocalPath());
                                // The aggregate name comes from resources: the audio label when
                                // the loader's mediaType equals MediaType.ofAudio(), otherwise the
                                // camera-roll label.
                                String f_Name;
                                if (mediaType == MediaType.ofAudio()) {
                                    f_Name = activity.getString(R.string.zanim_all_audio);
                                } else {
                                    f_Name = activity.getString(R.string.zanim_camera_roll);
                                }

                                allImagesFolder.setName(f_Name);
                                // Swaps the initial empty list for latelyImages, which was filled
                                // in step with the count, so list size and count agree.
                                allImagesFolder.setMediaEntities(latelyImages);
                            }
                            imageLoadListener.onFoldersLoaded(folders);

                        } else {
                            // 如果没有相册
                            imageLoadListener.onFoldersLoaded(folders);
                        }
                    }

                    // Nothing to clear: populateFolders copies every value out of the cursor and
                    // keeps no reference to it.
                    @Override

                    public void onLoaderReset(Loader<Cursor> loader) {

                    }
                });
    }

    /**
     * @remark 对相册文件夹进行降序排列
     */

    private void sortFolders(List<MediaFolder> folders) {
        // Collections.sort is stable, so folders with equal counts keep the order in which their
        // first item appeared in the cursor.
        Collections.sort(folders, FolderComparator.INSTANCE);
    }

    /**
     * @param path    图片路径
     * @param folders 所有文件夹
     * @remark 提取相册文件夹未定
     */
    private MediaFolder findFolder(String path, List<MediaFolder> folders) {

        // getParentFile() returns null for a path with no parent directory; the resulting
        // NullPointerException is caught in populateFolders and the row is dropped.
        File folderFile = new File(path).getParentFile();

        for (MediaFolder folder : folders) {
            String folderTitle = folder.getName();
            // Matching uses only the directory's last name segment, so /a/Camera and /b/Camera
            // share one folder, whose path is that of whichever appeared first.
            if (folderTitle.equals(folderFile.getName())) {
                return folder;
            }
        }
        // A new folder takes its cover from the first item found in it, which is that directory's
        // newest kept item under the date ordering. Its count starts at 0 and the caller adds 1.
        MediaFolder newFolder = new MediaFolder(folderFile.getName(), folderFile.getAbsolutePath(),
                path, 0, 0, true, new ArrayList<>());
        folders.add(newFolder);
        return newFolder;
    }

    /**
     * Receives the result of each populateFolders run, an empty list when the cursor has no rows.
     */
    public interface FolderCallback {
        void onFoldersLoaded(List<MediaFolder> folders);
    }

    public static final class Companion {
        private Companion() {

        }

    }
}
