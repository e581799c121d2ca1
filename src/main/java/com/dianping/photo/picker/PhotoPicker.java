package com.dianping.photo.picker;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens the photo picker; the activity gets the chosen photos under "arrayPhotos" (request 1000).
 */
public class PhotoPicker {
    public static final int REQUEST_PICK_PHOTOS = 1000;

    /**
     * @param maxNum   how many photos may be chosen
     * @param selected the photos (paths) chosen already, or null
     */
    public static void pickPhotos(Activity activity, int maxNum, String[] selected) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("jla://uploadphotogalleryalbumpicture"));
        intent.putExtra("MaxNum", maxNum);
        intent.putExtra(SelectPhotoActivity.EXTRA_SELECTED, selected);
        intent.setPackage(activity.getPackageName());
        activity.startActivityForResult(intent, REQUEST_PICK_PHOTOS);
    }
}
