/*
 * Shows a photo picker screen: it lists the device's image files, holds the selection that
 * SelectPhotoFragment and the preview pager share, and returns it to the caller. onCreate reads
 * the limits, the preselected paths and the photos before building the views, since the title bar
 * count and the fragment depend on them. The selection changes through setSelectedPhotos and
 * setPhotoSelected, each of which refreshes the "完成(n/max)" button. submit wraps every selected
 * path in a ShopImageData, sets the result and closes the screen; in single mode a selection
 * submits at once.
 */
package com.dianping.photo.picker;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dianping.base.app.NovaActivity;
import com.dianping.imagemanager.utils.ImageLoaderSetup;
import com.dianping.photo.ShopImageData;
import com.jla.photo.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The photo picker (jla://uploadphotogalleryalbumpicture): a grid of the device's photos and a
 * preview pager; the chosen photos go back as ShopImageData under "arrayPhotos".
 */
public class SelectPhotoActivity extends NovaActivity {
    public static final String EXTRA_SELECTED = "selectedPhotos";
    private static final int DEFAULT_MAX_COUNT = 9;

    int mSelectionMode;
    private PhotoSelectArgs args;
    private final ArrayList<String> photos = new ArrayList<String>();
    private final ArrayList<String> selectedPhotos = new ArrayList<String>();
    private int currentPhotoIndex;
    private SelectPhotoFragment fragment;
    private ViewPager previewPager;
    private final ArrayList<String> previewPhotos = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The image loader is set up before any view that may load images is created.
        new ImageLoaderSetup(this).init();
        args = new PhotoSelectArgs(getIntent());
        // Arguments must be parsed before this line, since getMaxSelectCount reads them; a maximum
        // of 1 means single mode.
        mSelectionMode = getMaxSelectCount() == 1 ? GridPhotoView.SELECTION_SINGLE : GridPhotoView.SELECTION_MULTIPLE;
        String[] selected = getIntent().getStringArrayExtra(EXTRA_SELECTED);
        if (selected != null) {
            selectedPhotos.addAll(Arrays.asList(selected));
        }
        // Photos load before the layout and fragment exist, so the fragment's first getPhotos call
        // already sees them.
        loadPhotos();
        setContentView(R.layout.ugc_photo_select_activity);
        setTitle("选择照片");
        getTitleBar().setRightButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit(false);
            }
        });
        updateSubmitButton();
        previewPager = (ViewPager) findViewById(R.id.photo_preview);
        previewPager.setAdapter(new PreviewAdapter());
        // On recreation the fragment manager restores the old fragment, so only a fresh start adds
        // one; adding again would stack two grids.
        if (savedInstanceState == null) {
            fragment = new SelectPhotoFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.photo_select_container, fragment).commit();
        } else {
            fragment = (SelectPhotoFragment) getSupportFragmentManager().findFragmentById(R.id.photo_select_container);
        }
    }

    /**
     * The device's photos, newest first.
     */
    private void loadPhotos() {
        Cursor cursor = null;
        try {
            // Asks the media store for file paths, newest modified first.
            cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(0);
                // Rows whose file is gone are dropped, so every listed path exists at load time.
                if (path != null && new File(path).exists()) {
                    photos.add(path);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public int getMaxSelectCount() {
        // A maxNum of 0 or less means 9. The photos already chosen elsewhere (selectNum) are
        // subtracted, with at least 1 left: 9 - 3 gives 6, and 2 - 5 gives 1, which makes single
        // mode.
        int max = args.maxNum > 0 ? args.maxNum : DEFAULT_MAX_COUNT;
        return Math.max(1, max - args.selectNum);
    }

    public ArrayList<String> getPhotos() {
        return photos;
    }

    public boolean hasSelectedPhotos() {
        return !selectedPhotos.isEmpty();
    }

    /**
     * Returns a copy, so callers cannot change the selection without going through the setters.
     */
    public ArrayList<String> getSelectedPhotos() {
        return new ArrayList<String>(selectedPhotos);
    }

    /**
     * Replaces the selection and refreshes the count. In single mode a non-empty selection ends
     * the screen at once through submit.
     */
    public void setSelectedPhotos(ArrayList<String> selected) {
        selectedPhotos.clear();
        selectedPhotos.addAll(selected);
        updateSubmitButton();
        if (mSelectionMode == GridPhotoView.SELECTION_SINGLE && hasSelectedPhotos()) {
            submit(false);
        }
    }

    public void setCurrentPhotoIndex(int index) {
        currentPhotoIndex = index;
    }

    /**
     * Removing first keeps a path at most once, and reselecting moves it to the end of the order.
     */
    public void setPhotoSelected(String photo, boolean selected) {
        selectedPhotos.remove(photo);
        if (selected) {
            selectedPhotos.add(photo);
        }
        updateSubmitButton();
    }

    /**
     * Shows the preview pager: of all photos from the current one (fromGrid), or of the selection.
     */
    public void showPreviewView(boolean fromGrid) {
        previewPhotos.clear();
        // Previews either all photos or the current selection, copied into previewPhotos so later
        // selection changes do not shift the open pages.
        previewPhotos.addAll(fromGrid ? photos : selectedPhotos);
        previewPager.getAdapter().notifyDataSetChanged();
        // Only a grid preview starts at currentPhotoIndex; a selection preview always starts at
        // its first photo.
        previewPager.setCurrentItem(fromGrid ? currentPhotoIndex : 0, false);
        previewPager.setVisibility(View.VISIBLE);
        findViewById(R.id.photo_select_container).setVisibility(View.GONE);
    }

    /**
     * Brings back the grid and tells the fragment it is visible again, so it can refresh from the
     * current selection.
     */
    private void hidePreviewView() {
        previewPager.setVisibility(View.GONE);
        findViewById(R.id.photo_select_container).setVisibility(View.VISIBLE);
        if (fragment != null) {
            fragment.onHiddenChanged(false);
            fragment.updatePreviewState();
        }
    }

    @Override
    public void onBackPressed() {
        if (previewPager.getVisibility() == View.VISIBLE) {
            hidePreviewView();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Hands the selection back; fromCamera is true for a photo just taken.
     */
    public void submit(boolean fromCamera) {
        // Paths keep their selection order, and each ShopImageData carries only the path, with
        // rotation 0 and no tag.
        ArrayList<ShopImageData> result = new ArrayList<ShopImageData>();
        for (String photo : selectedPhotos) {
            result.add(new ShopImageData(photo));
        }
        Intent data = new Intent();
        data.putParcelableArrayListExtra("arrayPhotos", result);
        data.putExtra("fromCamera", fromCamera);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * Shows the count against the limit, e.g. "完成(2/9)"; when there is no title bar, nothing is
     * updated.
     */
    private void updateSubmitButton() {
        if (getTitleBar() != null) {
            getTitleBar().setRightButtonText("完成(" + selectedPhotos.size() + "/" + getMaxSelectCount() + ")");
        }
    }

    private class PreviewAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return previewPhotos.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * POSITION_NONE makes the pager drop and rebuild every page on notifyDataSetChanged, so
         * switching between all photos and the selection never shows stale pages.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page is a freshly inflated UploadPhotoInfoItem showing the path at this
            // position, and destroyItem removes it again.
            UploadPhotoInfoItem item = (UploadPhotoInfoItem) LayoutInflater.from(SelectPhotoActivity.this)
                    .inflate(R.layout.ugc_upload_photo_item, container, false);
            item.setPhoto(new ShopImageData(previewPhotos.get(position)));
            container.addView(item);
            return item;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
