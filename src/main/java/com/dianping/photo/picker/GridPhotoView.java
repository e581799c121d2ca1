/*
 * Shows device photos in a four-column grid whose first cell is a camera button, with the
 * selection state kept in an ordered list of paths. PhotoAdapter binds each cell from photos and
 * selected. Check box clicks, and cell taps in single mode, go through toggle, which updates the
 * list, refreshes the grid and reports the change to OnSelectChangedListener. In multiple mode a
 * cell tap goes to OnPreviewListener instead. Thumbnails are decoded downscaled and kept in a
 * small LRU cache.
 */
package com.dianping.photo.picker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.util.LruCache;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * A grid of the device's photos, with a camera cell first. Tapping a photo previews it; its check
 * box selects it, up to the maximum count (in single mode a tap selects the one photo).
 */
public class GridPhotoView extends GridView {
    /**
     * SELECTION_SINGLE makes a tap replace the one selected photo. SELECTION_MULTIPLE keeps a list
     * capped by maxSelectedCount.
     */
    public static final int SELECTION_SINGLE = 0;
    public static final int SELECTION_MULTIPLE = 1;

    public interface OnCameraClickListener {
        void onCameraClick();
    }

    public interface OnPreviewListener {
        void onPreview(int index, String url);
    }

    public interface OnSelectChangedListener {
        /**
         * @param count the number selected before the change
         * @param limit true when the change was refused because the maximum is reached
         */
        void onSelectChanged(int count, boolean limit, ArrayList<String> selected);
    }

    /**
     * This is the list passed to setPhotos, held as given rather than copied. Position n of the
     * adapter shows photos.get(n - 1).
     */
    private ArrayList<String> photos = new ArrayList<String>();
    /**
     * Holds paths in selection order, with no duplicates, since toggle removes a present path
     * before it would add one.
     */
    private final ArrayList<String> selected = new ArrayList<String>();
    private int selectionMode = SELECTION_MULTIPLE;
    private int maxSelectedCount = 9;
    private OnCameraClickListener cameraClickListener;
    private OnPreviewListener previewListener;
    private OnSelectChangedListener selectChangedListener;
    /**
     * LruCache counts entries here, so at most 60 thumbnails are kept and the least recently used
     * is dropped first.
     */
    private final LruCache<String, Bitmap> thumbnails = new LruCache<String, Bitmap>(60);
    private final PhotoAdapter adapter = new PhotoAdapter();

    public GridPhotoView(Context context) {
        this(context, null);
    }

    public GridPhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setNumColumns(4);
        setAdapter(adapter);
    }

    public void setSelectionMode(int selectionMode) {
        this.selectionMode = selectionMode;
        adapter.notifyDataSetChanged();
    }

    public void setMaxSelectedCount(int maxSelectedCount) {
        this.maxSelectedCount = maxSelectedCount;
    }

    /**
     * A null list becomes empty, leaving only the camera cell.
     */
    public void setPhotos(ArrayList<String> photos) {
        this.photos = photos == null ? new ArrayList<String>() : photos;
        adapter.notifyDataSetChanged();
    }

    /**
     * The grid is redrawn so check boxes reflect the new selection; the listener is not told.
     */
    public void setSelectedPhotos(ArrayList<String> selectedPhotos) {
        selected.clear();
        if (selectedPhotos != null) {
            selected.addAll(selectedPhotos);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * New photos with the selection given as photo → its place in the selection.
     */
    public void updatePhotos(ArrayList<String> photos, HashMap<String, Integer> selectionOrder) {
        // Inverts photo to place into place to photo. The TreeMap sorts by place, so places 2, 0,
        // 1 give the selection in order 0, 1, 2. Two photos with the same place keep only the
        // later one met.
        TreeMap<Integer, String> ordered = new TreeMap<Integer, String>();
        if (selectionOrder != null) {
            for (Map.Entry<String, Integer> e : selectionOrder.entrySet()) {
                ordered.put(e.getValue(), e.getKey());
            }
        }
        // The selection is replaced before setPhotos so the redraw it triggers already shows the
        // new checks.
        selected.clear();
        selected.addAll(ordered.values());
        setPhotos(photos);
    }

    public void setCameraClickListener(OnCameraClickListener listener) {
        this.cameraClickListener = listener;
    }

    public void setPreviewListener(OnPreviewListener listener) {
        this.previewListener = listener;
    }

    public void setSelectChangedListener(OnSelectChangedListener listener) {
        this.selectChangedListener = listener;
    }

    /**
     * Selects or unselects the photo, as its check box does.
     */
    public void toggle(String photo) {
        // The count is taken before any change, and the listener receives that number, not the new
        // size.
        int count = selected.size();
        boolean limit = false;
        // A photo already selected is always removed, in either mode.
        if (selected.contains(photo)) {
            selected.remove(photo);
        } else if (selectionMode == SELECTION_SINGLE) {
            selected.clear();
            selected.add(photo);
        } else if (count < maxSelectedCount) {
            selected.add(photo);
        } else {
            // A full multiple selection refuses the photo. The redraw below then resets the check
            // box that the click had just ticked.
            limit = true;
        }
        adapter.notifyDataSetChanged();
        if (selectChangedListener != null) {
            // The listener gets a copy, so it cannot change the selection directly.
            selectChangedListener.onSelectChanged(count, limit, new ArrayList<String>(selected));
        }
    }

    /**
     * Returns the cached thumbnail or decodes a downscaled one. A failed decode returns null and
     * is not cached, so it is retried on the next bind.
     */
    private Bitmap thumbnail(String path) {
        Bitmap bitmap = thumbnails.get(path);
        if (bitmap == null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            // The first decode reads only the size, and the short side is divided by 200. A 3000
            // by 4000 photo gives 15; an unreadable file reports -1, which gives 0 and then 1.
            options.inSampleSize = Math.max(1, Math.min(options.outWidth, options.outHeight) / 200);
            options.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeFile(path, options);
            if (bitmap != null) {
                thumbnails.put(path, bitmap);
            }
        }
        return bitmap;
    }

    private class PhotoAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // The extra item is the camera cell at position 0.
            return photos.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            return position == 0 ? null : photos.get(position - 1);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Two view types keep recycling apart, so a convertView is a TextView for position 0 and a
         * FrameLayout for every other position.
         */
        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            return position == 0 ? 0 : 1;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Cells are square, their height being the grid width over the columns (e.g. 720 / 4 =
            // 180). Before the first layout the width is 0, so the height falls back to wrap
            // content.
            int size = parent.getWidth() > 0 ? parent.getWidth() / getNumColumns() : AbsListView.LayoutParams.WRAP_CONTENT;
            if (position == 0) {
                TextView camera = convertView != null ? (TextView) convertView : new TextView(getContext());
                camera.setText("拍照");
                camera.setGravity(Gravity.CENTER);
                camera.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, size));
                camera.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (cameraClickListener != null) {
                            cameraClickListener.onCameraClick();
                        }
                    }
                });
                return camera;
            }
            // Cells are built as an image filling the frame plus a check box at the top end.
            // getChildAt(0) and getChildAt(1) below rely on that order.
            final String photo = photos.get(position - 1);
            FrameLayout cell = (FrameLayout) convertView;
            if (cell == null) {
                cell = new FrameLayout(getContext());
                ImageView image = new ImageView(getContext());
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                cell.addView(image, new FrameLayout.LayoutParams(-1, -1));
                cell.addView(new CheckBox(getContext()), new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.END));
            }
            cell.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, size));
            ((ImageView) cell.getChildAt(0)).setImageBitmap(thumbnail(photo));
            CheckBox check = (CheckBox) cell.getChildAt(1);
            // The checked-change listener is cleared first, so setting the state while rebinding
            // fires nothing.
            check.setOnCheckedChangeListener(null);
            check.setChecked(selected.contains(photo));
            // The click listener is replaced on every bind so a recycled box toggles the photo it
            // now shows.
            check.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggle(photo);
                }
            });
            // In single mode a tap on the picture selects like the check box. Otherwise it
            // previews, passing the index into photos (position minus the camera cell).
            cell.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectionMode == SELECTION_SINGLE) {
                        toggle(photo);
                    } else if (previewListener != null) {
                        previewListener.onPreview(position - 1, photo);
                    }
                }
            });
            return cell;
        }
    }
}
