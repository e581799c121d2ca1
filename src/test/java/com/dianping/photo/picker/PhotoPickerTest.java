/*
 * Robolectric tests drive the photo picker against a content provider registered under
 * MediaStore's authority that lists JPEGs written to the cache directory. The photos helper fills
 * the provider. openPicker starts the picker the way a caller does, checks the request, and builds
 * the activity from that intent. grid lays out the photo grid so its cells exist as child views.
 * The tests cover multi-select with a limit, single-select submitting on tap, and the camera cell
 * opening the custom camera route.
 */
package com.dianping.photo.picker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dianping.photo.ShopImageData;
import com.jla.photo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class PhotoPickerTest {

    /** The device's photo library: three photos made for the test. */
    public static class Gallery extends ContentProvider {
        /**
         * The list is static and shared by the tests; photos() clears it before refilling it, so
         * each test sees only its own files.
         */
        public static final ArrayList<String> photos = new ArrayList<String>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            for (String photo : photos) {
                cursor.addRow(new Object[]{photo});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * This writes count 80×60 JPEGs named p0, p1 and so on, then registers the provider so the
     * picker's MediaStore queries reach it.
     */
    public static void photos(int count) throws Exception {
        Gallery.photos.clear();
        for (int i = 0; i < count; i++) {
            File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "p" + i + ".jpg");
            Bitmap bitmap = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
            Gallery.photos.add(file.getPath());
        }
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
    }

    private static SelectPhotoActivity openPicker(Activity host, int maxNum) {
        PhotoPicker.pickPhotos(host, maxNum, null);
        // The request code is checked before the picker is built from the started intent, so a
        // wrong code fails here.
        ShadowActivity.IntentForResult request = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(PhotoPicker.REQUEST_PICK_PHOTOS, request.requestCode);
        return openPicker(request.intent);
    }

    /**
     * The picker for the intent a screen started it with, opened as the system opens it.
     */
    public static SelectPhotoActivity openPicker(Intent request) {
        assertEquals("jla://uploadphotogalleryalbumpicture", request.getDataString());
        // The request is copied so that building the activity can't change the intent the caller
        // holds.
        ActivityController<SelectPhotoActivity> controller = Robolectric.buildActivity(SelectPhotoActivity.class, new Intent(request)).setup();
        // Idling lets the picker finish loading the photo list before the grid is read.
        ShadowLooper.idleMainLooper();
        return controller.get();
    }

    public static GridPhotoView grid(SelectPhotoActivity picker) {
        GridPhotoView grid = (GridPhotoView) picker.findViewById(R.id.photo_browser);
        // 0x40000000 is MeasureSpec.EXACTLY, so the grid is measured to exactly 1080×1600 px and
        // then laid out to create its cell views.
        grid.measure(1080 | 0x40000000, 1600 | 0x40000000);
        grid.layout(0, 0, 1080, 1600);
        return grid;
    }

    // MEDIA-3: the picker opened for chooseImage lists the device's photos; the checked ones go back as ShopImageData
    @Test
    public void checkedPhotosGoBackToTheCaller() throws Exception {
        photos(3);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SelectPhotoActivity picker = openPicker(host, 2);
        GridPhotoView grid = grid(picker);
        // Four cells for three photos: cell 0 is the camera cell (the camera test clicks it), and
        // cell i shows photo i − 1.
        assertEquals(4, grid.getAdapter().getCount());
        ((ViewGroup) grid.getChildAt(1)).getChildAt(1).performClick();
        ((ViewGroup) grid.getChildAt(3)).getChildAt(1).performClick();
        ((ViewGroup) grid.getChildAt(2)).getChildAt(1).performClick();
        assertEquals(2, picker.getSelectedPhotos().size());
        assertTrue(picker.findViewById(R.id.preview).isEnabled());

        ((ViewGroup) picker.getTitleBar().getView()).getChildAt(2).performClick();
        assertTrue(picker.isFinishing());
        ArrayList<ShopImageData> chosen = shadowOf(picker).getResultIntent().getParcelableArrayListExtra("arrayPhotos");
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(Gallery.photos.get(0), chosen.get(0).photoPath);
        // Cells 1 and 3 were checked, which are photos 0 and 2.
        assertEquals(Gallery.photos.get(2), chosen.get(1).photoPath);
    }

    @Test
    public void singlePhotoIsSubmittedOnItsTap() throws Exception {
        photos(2);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SelectPhotoActivity picker = openPicker(host, 1);
        // With a limit of 1, tapping cell 2 submits photo 1 at once, with no checkbox and no
        // submit step.
        grid(picker).getChildAt(2).performClick();
        assertTrue(picker.isFinishing());
        ArrayList<ShopImageData> chosen = shadowOf(picker).getResultIntent().getParcelableArrayListExtra("arrayPhotos");
        assertEquals(Gallery.photos.get(1), chosen.get(0).photoPath);
    }

    @Test
    public void customCameraIsOpenedByItsStyle() throws Exception {
        photos(1);
        Bundle camera = new Bundle();
        camera.putInt("style", 1);
        // The type query parameter and the camera bundle's style of 1 together make the camera
        // cell open the custom vertical camera route.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("jla://uploadphotogalleryalbumpicture?type=1"));
        intent.putExtra("camera", camera);
        SelectPhotoActivity picker = Robolectric.buildActivity(SelectPhotoActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        grid(picker).getChildAt(0).performClick();
        Intent opened = shadowOf(picker).getNextStartedActivity();
        assertEquals("jla://customverticalcamera", opened.getDataString());
    }
}
