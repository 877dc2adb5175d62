// Stand-in for the esafirm android-image-picker library: a builder that opens ImagePickerActivity for result.
package com.esafirm.imagepicker.features;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.esafirm.imagepicker.model.Image;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the library, whose started activity is its own gallery screen, the activity started here
 * only hands off to the system image chooser and returns copies of the chosen files.
 */
public class ImagePicker {
    static final int RC_IMAGE_PICKER = 553;
    static final String EXTRA_MULTI = "IMAGE_PICKER_MULTI";
    static final String EXTRA_LIMIT = "IMAGE_PICKER_LIMIT";
    static final String EXTRA_TITLE = "IMAGE_PICKER_TITLE";
    static final String EXTRA_SELECTED_IMAGES = "selectedImages";

    private final Activity activity;
    private final Fragment fragment;
    private boolean multi;
    private int limit = Integer.MAX_VALUE;
    private String imageTitle;

    private ImagePicker(Activity activity, Fragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    public static ImagePicker create(Activity activity) {
        return new ImagePicker(activity, null);
    }

    public static ImagePicker create(Fragment fragment) {
        return new ImagePicker(null, fragment);
    }

    public ImagePicker single() {
        multi = false;
        return this;
    }

    public ImagePicker multi() {
        multi = true;
        return this;
    }

    public ImagePicker limit(int count) {
        limit = count;
        return this;
    }

    public ImagePicker toolbarImageTitle(String title) {
        imageTitle = title;
        return this;
    }

    // The settings below shape the library's own screen; the system picker opened here has none.
    public ImagePicker folderMode(boolean folderMode) {
        return this;
    }

    public ImagePicker includeVideo(boolean includeVideo) {
        return this;
    }

    public ImagePicker onlyVideo(boolean onlyVideo) {
        return this;
    }

    public ImagePicker includeAnimation(boolean includeAnimation) {
        return this;
    }

    public ImagePicker showCamera(boolean showCamera) {
        return this;
    }

    public ImagePicker toolbarArrowColor(int color) {
        return this;
    }

    public ImagePicker toolbarFolderTitle(String title) {
        return this;
    }

    public ImagePicker toolbarDoneButtonText(String text) {
        return this;
    }

    public ImagePicker imageDirectory(String directory) {
        return this;
    }

    public ImagePicker imageFullDirectory(String path) {
        return this;
    }

    /** Started from the fragment when created with one, so its onActivityResult gets the result. */
    public void start() {
        Intent intent = new Intent(fragment != null ? fragment.requireContext() : activity, ImagePickerActivity.class)
                .putExtra(EXTRA_MULTI, multi)
                .putExtra(EXTRA_LIMIT, multi ? limit : 1)
                .putExtra(EXTRA_TITLE, imageTitle);
        if (fragment != null) {
            fragment.startActivityForResult(intent, RC_IMAGE_PICKER);
        } else {
            activity.startActivityForResult(intent, RC_IMAGE_PICKER);
        }
    }

    public static boolean shouldHandle(int requestCode, int resultCode, Intent data) {
        return requestCode == RC_IMAGE_PICKER && resultCode == Activity.RESULT_OK && data != null;
    }

    /** Always a java.util.ArrayList (callers cast it). */
    public static List<Image> getImages(Intent data) {
        ArrayList<Image> images = data == null ? null : data.getParcelableArrayListExtra(EXTRA_SELECTED_IMAGES);
        return images != null ? images : new ArrayList<>();
    }
}
