package com.cyretix.anybox.imageselector.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;

import com.cyretix.anybox.imageselector.ImageSelectorActivity;

import java.util.ArrayList;

/**
 * Opens the app's image picker (ImageSelectorActivity) for a result: the picked paths come back in
 * the extra "select_result" (is_camera_image false: the picker offers the phone's images only).
 * preload reads the phone's image list (MediaStore, newest first) ahead of the picker.
 */
public class ImageSelector {
    public static final String SELECT_RESULT = "select_result";
    public static final String IS_CAMERA_IMAGE = "is_camera_image";
    public static final String MAX_SELECT_COUNT = "max_select_count";
    public static final String IS_SINGLE = "is_single";

    private static ArrayList<String> cache;

    public static Builder builder() {
        return new Builder();
    }

    /** Reads the phone's image list on a background thread; the picker uses it when it is ready. */
    public static void preload(Context context) {
        Context app = context.getApplicationContext();
        new Thread(() -> cache = loadImages(app)).start();
    }

    /** The paths of the phone's images, newest first; the preloaded list when there is one. */
    public static ArrayList<String> loadImages(Context context) {
        if (cache != null) {
            return new ArrayList<>(cache);
        }
        ArrayList<String> paths = new ArrayList<>();
        try (Cursor c = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            while (c != null && c.moveToNext()) {
                paths.add(c.getString(0));
            }
        }
        return paths;
    }

    public static class Builder {
        private boolean useCamera = true;
        private boolean single;
        private boolean canPreview = true;
        private int maxSelectCount;

        public Builder useCamera(boolean useCamera) {
            this.useCamera = useCamera;
            return this;
        }

        public Builder setSingle(boolean single) {
            this.single = single;
            return this;
        }

        public Builder canPreview(boolean canPreview) {
            this.canPreview = canPreview;
            return this;
        }

        /** 0 or less: no limit. */
        public Builder setMaxSelectCount(int maxSelectCount) {
            this.maxSelectCount = maxSelectCount;
            return this;
        }

        public void start(Activity activity, int requestCode) {
            activity.startActivityForResult(new Intent(activity, ImageSelectorActivity.class)
                    .putExtra(MAX_SELECT_COUNT, single ? 1 : maxSelectCount).putExtra(IS_SINGLE, single)
                    .putExtra("use_camera", useCamera).putExtra("can_preview", canPreview), requestCode);
        }
    }
}
