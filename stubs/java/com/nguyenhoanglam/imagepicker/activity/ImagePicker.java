/*
 * Stand-in for the image picker library's ImagePicker builder, which no registry here serves.
 * start() opens ImagePickerActivity on the device's Pictures folder; it has no camera and no
 * folder view, so showCamera, folderMode, folderTitle and imageDirectory only keep their values.
 */
package com.nguyenhoanglam.imagepicker.activity;

import android.app.Activity;
import android.content.Intent;

public class ImagePicker {
    static final String EXTRA_LIMIT = "limit";
    static final String EXTRA_MULTI = "multi";
    static final String EXTRA_TITLE = "title";
    private final Activity activity;
    private final Intent intent;

    private ImagePicker(Activity activity) {
        this.activity = activity;
        intent = new Intent(activity, ImagePickerActivity.class);
    }

    public static ImagePicker create(Activity activity) {
        return new ImagePicker(activity);
    }

    public ImagePicker folderMode(boolean folderMode) {
        return this;
    }

    public ImagePicker folderTitle(String folderTitle) {
        return this;
    }

    public ImagePicker imageTitle(String imageTitle) {
        intent.putExtra(EXTRA_TITLE, imageTitle);
        return this;
    }

    public ImagePicker multi() {
        intent.putExtra(EXTRA_MULTI, true);
        return this;
    }

    public ImagePicker limit(int limit) {
        intent.putExtra(EXTRA_LIMIT, limit);
        return this;
    }

    public ImagePicker showCamera(boolean showCamera) {
        return this;
    }

    public ImagePicker imageDirectory(String imageDirectory) {
        return this;
    }

    public void start(int requestCode) {
        activity.startActivityForResult(intent, requestCode);
    }
}
