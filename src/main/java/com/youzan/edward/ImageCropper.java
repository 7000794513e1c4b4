package com.youzan.edward;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;

/**
 * Crops a picture: of/create take the source, the with.../set... calls the shape, start opens
 * ImageCropActivity, and the result intent carries the cropped file (getOutput / getResultUri) or
 * the error (getError).
 */
public class ImageCropper {
    static final String EXTRA_INPUT_URI = "com.youzan.edward.InputUri";
    static final String EXTRA_OUTPUT_URI = "com.youzan.edward.OutputUri";
    static final String EXTRA_ERROR = "com.youzan.edward.Error";
    static final String EXTRA_ASPECT_X = "com.youzan.edward.AspectRatioX";
    static final String EXTRA_ASPECT_Y = "com.youzan.edward.AspectRatioY";
    static final String EXTRA_MAX_WIDTH = "com.youzan.edward.MaxSizeX";
    static final String EXTRA_MAX_HEIGHT = "com.youzan.edward.MaxSizeY";
    static final String EXTRA_EXACT_SIZE = "com.youzan.edward.ExactSize";
    /** Result code when the crop failed. */
    public static final int RESULT_ERROR = 96;

    private final Activity activity;
    private final Intent intent;

    private ImageCropper(Activity activity, Uri source) {
        this.activity = activity;
        this.intent = new Intent(activity, ImageCropActivity.class);
        intent.putExtra(EXTRA_INPUT_URI, source);
    }

    public static ImageCropper of(Activity activity, Uri source) {
        return new ImageCropper(activity, source);
    }

    public static ImageCropper create(Activity activity, Uri source) {
        return new ImageCropper(activity, source);
    }

    public ImageCropper withAspectRatio(float x, float y) {
        intent.putExtra(EXTRA_ASPECT_X, x);
        intent.putExtra(EXTRA_ASPECT_Y, y);
        return this;
    }

    public ImageCropper setAspectRatio(float x, float y) {
        return withAspectRatio(x, y);
    }

    /** The cropped picture is scaled down to fit inside this size. */
    public ImageCropper withMaxResultSize(int width, int height) {
        intent.putExtra(EXTRA_MAX_WIDTH, width);
        intent.putExtra(EXTRA_MAX_HEIGHT, height);
        intent.putExtra(EXTRA_EXACT_SIZE, false);
        return this;
    }

    /** The cropped picture has exactly this size (and its aspect ratio). */
    public ImageCropper setCropSize(int width, int height) {
        withAspectRatio(width, height);
        intent.putExtra(EXTRA_MAX_WIDTH, width);
        intent.putExtra(EXTRA_MAX_HEIGHT, height);
        intent.putExtra(EXTRA_EXACT_SIZE, true);
        return this;
    }

    public void start(Activity activity, int requestCode) {
        activity.startActivityForResult(intent, requestCode);
    }

    public void start(Fragment fragment, int requestCode) {
        fragment.startActivityForResult(intent, requestCode);
    }

    public static Uri getOutput(Intent result) {
        return result == null ? null : (Uri) result.getParcelableExtra(EXTRA_OUTPUT_URI);
    }

    public static Uri getResultUri(Intent result) {
        return getOutput(result);
    }

    public static Throwable getError(Intent result) {
        return result == null ? null : (Throwable) result.getSerializableExtra(EXTRA_ERROR);
    }
}
