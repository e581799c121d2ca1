/*
 * Shows a list of image URLs as a three-column grid, loading each URL through Glide into the photo
 * view of the pro_item_img layout. setImageUrls must supply the list before the adapter is counted
 * or bound, because getItemCount and bindItem read it directly. Tapping a cell opens
 * GalleryMainActivity with the whole URL list as JSON, the tapped position, and the cell's window
 * position and size. It also passes fixed grid values of 3 columns and 3dp spacing.
 */
package com.dianping.kmmhd.pricelist.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dianping.helper.DensityUtils;
import com.dianping.kmmhd.pricelist.R;
import com.dianping.kmmhd.pricelist.gallery.GalleryMainActivity;
import com.dianping.kmmhd.pricelist.gallery.utils.CommonUtils;
import com.dianping.kmmhd.pricelist.gallery.utils.ScreenConfig;
import com.google.gson.Gson;

import java.util.List;

/**
 * 网格图片列表 adapter
 */
public class GalleryImageAdapter extends RecyclerView.Adapter {
    /**
     * Built once from the constructor's activity and reused for every cell this adapter inflates.
     */
    private final LayoutInflater inflater;
    private Activity activity;

    /**
     * Read by the click handlers when a click happens, not when the cell is bound, so a click
     * serializes whatever list is set at that moment.
     */
    private List<String> imageUrls;

    private int itemWidth;


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindItem((ImageViewHolder) viewHolder, i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return inflateView(viewGroup, i);
    }

    public GalleryImageAdapter(Activity context) {
        this.activity = context;
        this.inflater = LayoutInflater.from(context);
        itemWidth = (ScreenConfig.getScreenWidth() - CommonUtils.dpToPx(context, 90.0F) - CommonUtils.dpToPx(context, 3.0F) * 2) / 3;
    }

    /**
     * Stores the reference as given without notifying observers, so the caller must trigger a
     * refresh after replacing it. Leaving it null makes getItemCount throw a NullPointerException.
     */
    public void setImageUrls(List<String> urls) {
        this.imageUrls = urls;
    }

    /**
     * viewType is ignored, because every cell uses the same layout.
     */
    public ImageViewHolder inflateView(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.pro_item_img, parent, false);
        return new ImageViewHolder(view);
    }

    /**
     * The RecyclerView position indexes imageUrls directly, so it must be below imageUrls.size().
     */
    public void bindItem(ImageViewHolder holder, int position) {
        String url = imageUrls.get(position);

        loadImage(holder, url, position);

    }

    private void loadImage(ImageViewHolder holder, String url, final int position) {

        // Low-priority load decoded at a fixed 256 by 167 dp converted to pixels, whatever the
        // cell size. It keeps memory caching on, caches every variant on disk, and shows pro_cover
        // until the image arrives.
        Glide.with(activity)
                .load(url)

                .priority(Priority.LOW)
                .override(DensityUtils.dipToPx(activity, 256.0F), DensityUtils.dipToPx(activity, 167.0F))
                .skipMemoryCache(false)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.pro_cover)
                .into(holder.photoView);

        // Captured at bind time from the layout params. These hold the raw param values, which are
        // pixels only when the layout gives fixed sizes rather than MATCH_PARENT or WRAP_CONTENT.
        final int width = holder.photoView.getLayoutParams().width;
        final int height = holder.photoView.getLayoutParams().height;
        holder.photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(activity, GalleryMainActivity.class);
                Bundle bundle = new Bundle();

                // The window coordinates are read at click time, so they reflect the cell's
                // current scrolled position on screen.
                int location[] = new int[2];
                v.getLocationInWindow(location);
                int x = location[0];
                int y = location[1];
                // The receiving activity must read these exact key strings, spelled as written
                // here.
                bundle.putInt("x", x);
                bundle.putInt("y", y);
                bundle.putInt("width", width);
                bundle.putInt("hight", height);

                // Sends the full list as a JSON string array, for example ["u1","u2"], with
                // position as the index of the tapped URL in that array.
                bundle.putString("imgdatas", new Gson().toJson(imageUrls));
                bundle.putInt("position", position);

                // Grid values sent to the gallery: 3 columns, and 3dp gaps converted to pixels for
                // the current display density.
                bundle.putInt("column_num", 3);
                bundle.putInt("horizontal_space", CommonUtils.dpToPx(activity, 3.0F));
                bundle.putInt("vertical_space", CommonUtils.dpToPx(activity, 3.0F));

                intent.putExtras(bundle);
                activity.startActivity(intent);

            }
        });
    }


    @Override
    public int getItemCount() {
        return imageUrls.size();
    }

    /**
     * An inner holder that keeps the inflated root and the img_photoview ImageView used as the
     * Glide target and click target.
     */
    class ImageViewHolder extends RecyclerView.ViewHolder {
        private View rootView;
        public ImageView photoView;

        public ImageViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;

            photoView = (ImageView) itemView.findViewById(R.id.img_photoview);

        }
    }

    public interface OnImageClickListener {
        void onImageClick(View v, int position);

    }

}
