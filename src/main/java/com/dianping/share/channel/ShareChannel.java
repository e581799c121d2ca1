/*
 * Base for share channels: each supplies a display name, icon resource and type key, and
 * implements shareTo. share passes straight to shareTo unless a subclass reshapes the holder
 * first. shareCurrent can instead pull the holder from the provider registered in ShareSession.
 * Static helpers resize bitmaps for sharing: scaleAndCrop fills and crops a target box, while
 * shrinkBitmap fits the image inside one.
 */
package com.dianping.share.channel;

import android.content.Context;
import android.graphics.Bitmap;

import com.dianping.share.model.ShareHolder;
import com.dianping.share.util.ShareImages;
import com.dianping.share.util.ShareSession;
import com.dianping.util.BitmapUtils;

public abstract class ShareChannel implements ShareAction {
	public static final String TAG = "Share";
	public abstract String getName();

	public abstract int getIconRes();

	public abstract String getTypeKey();

	public boolean share(Context context, ShareHolder holder) {
		return shareTo(context, holder);
	}

	public boolean shareCurrent(Context context, ShareHolder shareHolder) {
		// When no holder is passed, the ShareSession provider supplies one and is then cleared, so
		// it serves a single share. With neither a holder nor a provider, null reaches shareTo.
		if (shareHolder == null && ShareSession.getShareProvider() != null) {
			shareHolder = ShareSession.getShareProvider().getShareHolder(this);
			ShareSession.setShareProvider(null);
		}
		return shareTo(context, shareHolder);
	}

	/**
	 * 加载位图并调整大小
	 */
	public static Bitmap loadBitmap(Context context, String image) {
		// Fixed 120 by 120 target.
		return scaleAndCrop(ShareImages.getBitmap(context, image), 120, 120);
	}

	public static Bitmap scaleAndCrop(Bitmap bitmap, int width, int height) {
		Bitmap resizedBitmap = null;
		try {
			float srcWidth = bitmap.getWidth();
			float srcHeight = bitmap.getHeight();
			// Taking the larger ratio makes the scaled image cover both target sides before
			// cropping. For 480x240 into 120x120, max(0.5, 0.25) = 0.5 gives 240x120, which is
			// then cropped to 120x120. When scale is 1 or more, the image is not enlarged and is
			// cropped as it is.
			float scale = Math.max(height / srcHeight, width / srcWidth);
			Bitmap scaled = bitmap;
			if (scale < 1) {
				scaled = Bitmap.createScaledBitmap(bitmap,
						(int) (srcWidth * scale), (int) (srcHeight * scale),
						true);
			}
			resizedBitmap = BitmapUtils.crop(scaled, width, height);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// If scaling or cropping threw, the crop is retried on the original bitmap.
		if (resizedBitmap == null) {
			resizedBitmap = BitmapUtils.crop(bitmap, width, height);
		}
		return resizedBitmap;
	}
	// 缩小图片
	public static Bitmap shrinkBitmap(Bitmap bitmap, int width, int height) {
		try {
			float srcWidth = bitmap.getWidth();
			float srcHeight = bitmap.getHeight();

			// The smaller ratio fits the whole image inside the box. For 1400x700 into 700x700,
			// min(1.0, 0.5) = 0.5 gives 700x350. Images already within the box are returned
			// unchanged.
			float scale = Math.min(height / srcHeight, width / srcWidth);
			if (scale < 1) {
				bitmap = Bitmap.createScaledBitmap(bitmap,
						(int) (bitmap.getWidth() * scale),
						(int) (bitmap.getHeight() * scale), true);
			}
		} catch (Throwable t) {
			// Any Throwable with a non-null bitmap falls back to a fixed 700x700, ignoring the
			// aspect ratio and the requested size.
			if (bitmap != null) {
				bitmap=Bitmap.createScaledBitmap(bitmap, 700, 700, true);
			}
		}
		return bitmap;
	}
}
