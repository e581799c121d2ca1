/*
 * Shows one photo in a zoomable image view found after inflation and keeps the displayed bitmap in
 * the bitmap field. setPhoto loads the image and applies the stored rotation. rotatePhoto turns
 * the current image a further 90 degrees on a background thread while a progress dialog is shown,
 * then updates the view on the UI thread. Both methods work on the same field, so rotations
 * accumulate.
 */
package com.dianping.photo.picker;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.dianping.util.BitmapUtils;
import com.dianping.imagemanager.DPZoomImageView;
import com.dianping.photo.ShopImageData;
import com.jla.photo.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class UploadPhotoInfoItem extends FrameLayout{
    Bitmap bitmap;
    DPZoomImageView imageView;

    public UploadPhotoInfoItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UploadPhotoInfoItem(Context context) {
        super(context);
    }

    public UploadPhotoInfoItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // imageView is set only here, so setPhoto and rotatePhoto need the view to have been
        // inflated from a layout containing upload_photo.
        imageView = (DPZoomImageView)findViewById(R.id.upload_photo);
    }

    public void rotatePhoto(){
        final ProgressDialog dialog = new ProgressDialog(getContext());
        dialog.setMessage("正在处理，请稍候...");
        dialog.show();
        // The host context must be an Activity, because the result is posted back through
        // runOnUiThread; the dialog is dismissed there whether or not a bitmap was found.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // After a remote load with no rotation, bitmap is still null, so the first
                // rotation takes the bitmap from the view's drawable when it is a BitmapDrawable.
                // Example: two calls give 90 and then 180 degrees from the loaded image.
                if(bitmap == null && imageView.getDrawable() instanceof BitmapDrawable) {
                    bitmap = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
                }
                if(bitmap != null) {
                    bitmap = BitmapUtils.rotateBitmap(bitmap, 90);
                }
                ((Activity)getContext()).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(bitmap != null && !bitmap.isRecycled()){
                            imageView.setImageBitmap(bitmap);
                        }
                        dialog.dismiss();
                    }
                });
            }
        });
        thread.start();
    }

    public void setPhoto(ShopImageData data) {
        // http and https paths load asynchronously through ImageLoader, and are turned once they
        // have loaded. Any other path is decoded synchronously.
        if (data.photoPath.startsWith("http://") || data.photoPath.startsWith("https://")) {
            bitmap = null;
            final int rotation = data.rotation;
            ImageLoader.getInstance().displayImage(data.photoPath, imageView, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    if (rotation != 0 && loadedImage != null) {
                        bitmap = BitmapUtils.rotateBitmap(loadedImage, rotation);
                        imageView.setImageBitmap(bitmap);
                    }
                }
            });
            return;
        } else {
            bitmap = BitmapUtils.loadBitmap(getContext(), data.photoPath);
            imageView.setImageBitmap(bitmap);
        }
        // Reached only for local paths: a nonzero rotation, such as 270, is applied to the bitmap
        // just shown, replacing both the field and the displayed image.
        if(data.rotation != 0){
            bitmap = ((BitmapDrawable)imageView.getDrawable()).getBitmap();
            bitmap = BitmapUtils.rotateBitmap(bitmap,data.rotation);
            imageView.setImageBitmap(bitmap);
        }
    }
}
