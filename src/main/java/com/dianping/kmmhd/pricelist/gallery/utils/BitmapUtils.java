/*
 * Static bitmap helpers for screen-fitted scaling and cropping, RenderScript blur, overlaying one
 * bitmap on another, image-loader cache lookup and bulk recycling. Screen sizes come from
 * ScreenConfig, which yields 720x1280 until real values are set. createFitBitmap classifies the
 * source against the screen and routes it through private helpers that scale one dimension to
 * match and then center-crop. Fully undersized images are scaled up and fed back through
 * createFitBitmap.
 */
package com.dianping.kmmhd.pricelist.gallery.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.text.TextUtils;
import android.util.Log;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 对于Bitmap的通用处理功能
 *
 */
public class BitmapUtils {

	private final static String TAG = BitmapUtils.class.getSimpleName();

	/**
	 * 按照屏幕宽度进行缩放，内存不足时返回原图
	 */
	public static Bitmap scaleBitmap(Bitmap bitmap, int maxHeight) {
		Bitmap scaledBitmap = bitmap;
		float bitmapWidth = bitmap.getWidth();
		int bitmapHeight = bitmap.getHeight();
		try {
			// Example with screen width 720 and a 360x1000 bitmap: widthRatio is 2, giving a
			// height of 2000. If maxHeight is 1200, the height branch gives 1.2 and 432x1200;
			// otherwise the result is 720x2000.
			float widthRatio = (float) ScreenConfig.getScreenWidth() / bitmapWidth;
			if (maxHeight < (int) (bitmapHeight * widthRatio)) {
				float heightRatio = (float) maxHeight / (float) bitmapHeight;
				scaledBitmap = Bitmap.createScaledBitmap(bitmap, (int) (bitmapWidth * heightRatio), maxHeight, true);
			} else {
				scaledBitmap = Bitmap.createScaledBitmap(bitmap, ScreenConfig.getScreenWidth(), (int) (bitmapHeight * widthRatio), true);

			}
		} catch (OutOfMemoryError e) {

		}
		return scaledBitmap;
	}
	/**
	 * 支持自定义大小的图片进行高斯模糊，然后返回结果
	 *
	 * @param srcBitmap
	 *            一般为原图
	 * @param radius
	 *            模糊大小，从0到25
	 */
	public static Bitmap blurBitmap(Context context, Bitmap srcBitmap, float radius) {

		// Clamped to 0..25, the range the RenderScript blur intrinsic accepts.
		if (radius < 0) {
			radius = 0;
		}
		if (radius > 25) {
			radius = 25;
		}

		Bitmap outBitmap = null;
		try {
			// Where the class is absent, the lookup throws ClassNotFoundException, which the catch
			// below turns into a null result.
			Class.forName("android.renderscript.ScriptIntrinsicBlur");
			// The blur runs on a copy shrunk to 20%, and the result stays at that size. A 1000x500
			// source gives a 200x100 blurred bitmap, so callers must scale it up for display.
			final float BITMAP_SCALE = 0.2f;
			int width = Math.round(srcBitmap.getWidth() * BITMAP_SCALE);
			int height = Math.round(srcBitmap.getHeight() * BITMAP_SCALE);
			// Example: a 7-pixel-wide source rounds to 1 pixel, so null is returned.
			if (width < 2 || height < 2) {
				// 如果宽度或者高度小于2，直接返回null
				return null;
			}
			Bitmap inputBitmap = Bitmap.createScaledBitmap(srcBitmap, width, height, false);
			// A copy of the shrunk input, used as the output allocation's backing bitmap and then
			// overwritten with the blurred pixels.
			outBitmap = Bitmap.createBitmap(inputBitmap);

			final RenderScript rs = RenderScript.create(context);
			final ScriptIntrinsicBlur theIntrinsic = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
			final Allocation tmpIn = Allocation.createFromBitmap(rs, inputBitmap);
			final Allocation tmpOut = Allocation.createFromBitmap(rs, outBitmap);
			theIntrinsic.setRadius(radius);
			theIntrinsic.setInput(tmpIn);
			theIntrinsic.forEach(tmpOut);
			// Results are copied back before the allocations, script and context release their
			// native resources.
			tmpOut.copyTo(outBitmap);
			tmpIn.destroy();
			tmpOut.destroy();
			theIntrinsic.destroy();
			rs.destroy();
		} catch (Exception e) {
			return null;
		}
		return outBitmap;
	}

	/**
	 * 将foreBitmap绘制到overlayBitmap的副本上，任一图片无效时返回null
	 */
	public static Bitmap overlayBitmap(Bitmap overlayBitmap, Bitmap foreBitmap) {

		Bitmap outBitmap = null;

		if (null != overlayBitmap && !overlayBitmap.isRecycled() && null != foreBitmap && !foreBitmap.isRecycled()) {
			// Drawing happens on a mutable RGB_565 copy, so alpha is dropped and the input bitmaps
			// are left untouched.
			outBitmap = overlayBitmap.copy(Bitmap.Config.RGB_565, true);
			final Canvas canvas = new Canvas(outBitmap);
			// The destination rectangle spans the whole background bitmap and the source spans the
			// whole fore bitmap, so the fore bitmap is stretched to cover it fully.
			final Rect rectForeground = new Rect(0 ,0, overlayBitmap.getWidth(), overlayBitmap.getHeight());
			final Rect rectOverlay = new Rect(0, 0, foreBitmap.getWidth(), foreBitmap.getHeight());
			canvas.drawBitmap(foreBitmap, rectOverlay, rectForeground, null);
		}

		return outBitmap;
	}

	public static BitmapFactory.Options createDecodeOptions(int imageWidth, int imageHeight) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888.
		opts.inPreferredConfig = Bitmap.Config.RGB_565;
		opts.outHeight = imageHeight;
		opts.outWidth = imageWidth;
		return opts;
	}

	public static boolean isImageCached(String imgUrl) {
		// The literal string "null" is treated the same as an empty URL.
		if (TextUtils.isEmpty(imgUrl) || imgUrl.equals("null")) {
			return false;
		}
		// Checks the memory cache first, then whether the disk cache holds a file for the URL.
		if (ImageLoader.getInstance().getMemoryCache().get(imgUrl) != null) {
			return true;
		}
		File file = ImageLoader.getInstance().getDiskCache().get(imgUrl);
		if (file != null && file.exists() ) {
			return true;
		}
		return false;
	}

	/**
	 * Every non-null value is recycled and then the map is emptied, so no caller may still draw
	 * those bitmaps afterwards.
	 */
	public static void recycleBitmaps(HashMap<String, Bitmap> arrayBitmaps) {
		Iterator item = arrayBitmaps.entrySet().iterator();
		while (item.hasNext()) {
			Map.Entry pairs = (Map.Entry) item.next();
			Bitmap bitmap = (Bitmap) pairs.getValue();
			if (bitmap != null) {
				bitmap.recycle();
			}
		}
		arrayBitmaps.clear();
	}

	/**
	 * Example with a 720x1280 screen and a 1000x800 bitmap: the width fits but the height falls
	 * short, so the bitmap is scaled to 1600x1280 and center-cropped at x=440, y=0 to 720x1280.
	 */
	public static Bitmap createFitBitmap(Bitmap srcBitmap) {
		Log.i(TAG, "createFitBitmap<---------------------");
		int widthTarget = ScreenConfig.getScreenWidth();
		int heightTarget = ScreenConfig.getScreenHeight();

		int widthBitmap = srcBitmap.getWidth();
		int heightBitmap = srcBitmap.getHeight();
		Log.i(TAG, "widthTarget = " + widthTarget);
		Log.i(TAG, "heightTarget = " + heightTarget);
		Log.i(TAG, "widthBitmap = " + widthBitmap);
		Log.i(TAG, "heightBitmap = " + heightBitmap);
		Bitmap resultBitmap = null;
		if (widthBitmap >= widthTarget && heightBitmap >= heightTarget) { //大图裁剪到屏幕大小
			resultBitmap = createLargeToSmallBitmap(widthBitmap, heightBitmap, widthTarget, heightTarget, srcBitmap);
		} else if (widthBitmap >= widthTarget && heightBitmap < heightTarget) { //高度放大到屏幕高度
			Bitmap tempBitmap = createLargeWidthToEqualHeightBitmap(widthBitmap, heightBitmap, widthTarget, heightTarget, srcBitmap);
			//裁剪到屏幕大小
			resultBitmap = createLargeToSmallBitmap(tempBitmap.getWidth(), tempBitmap.getHeight(), widthTarget, heightTarget, tempBitmap);
		} else if (widthBitmap < widthTarget && heightBitmap >= heightTarget) {//宽度放大到屏幕宽度
			Bitmap tempBitmap = createLargeHeightToEqualWidthBitmap(widthBitmap, heightBitmap, widthTarget, heightTarget, srcBitmap);
			//裁剪到屏幕大小
			resultBitmap = createLargeToSmallBitmap(tempBitmap.getWidth(), tempBitmap.getHeight(), widthTarget, heightTarget, tempBitmap);
		} else {
			// Both sides are too small here. Example: 360x600 takes the larger ratio, 2.133,
			// giving 768x1280. The recursive call then crops it at x=24.
			Bitmap tempBitmap = createSmallToEqualBitmap(widthBitmap, heightBitmap, widthTarget, heightTarget, srcBitmap);
			//放大后重新适配
			resultBitmap = createFitBitmap(tempBitmap);
		}

		Log.i(TAG, "createFitBitmap--------------------->");

		return resultBitmap;
	}

	private static Bitmap createLargeToSmallBitmap(int widthBitmap, int heightBitmap, int widthTarget, int heightTarget, Bitmap bitmap) {
		Log.i(TAG, "createLargeToSmallBitmap<---------------------");
		Log.i(TAG, "widthTarget = " + widthTarget);
		Log.i(TAG, "heightTarget = " + heightTarget);
		Log.i(TAG, "widthBitmap = " + widthBitmap);
		Log.i(TAG, "heightBitmap = " + heightBitmap);
		// Centered offsets. Both bitmap sides must be at least the target size, otherwise an
		// offset goes negative and createBitmap throws IllegalArgumentException.
		int startX = (widthBitmap - widthTarget) / 2;
		int startY = (heightBitmap - heightTarget) / 2;

		Log.i(TAG, "createLargeToSmallBitmap--------------------->");

		return Bitmap.createBitmap(bitmap, startX, startY, widthTarget, heightTarget);
	}

	private static Bitmap createLargeWidthToEqualHeightBitmap(int widthBitmap, int heightBitmap, int widthTarget, int heightTarget, Bitmap bitmap) {
		Log.i(TAG, "createLargeWidthToEqualHeightBitmap<---------------------");
		Log.i(TAG, "widthTarget = " + widthTarget);
		Log.i(TAG, "heightTarget = " + heightTarget);
		Log.i(TAG, "widthBitmap = " + widthBitmap);
		Log.i(TAG, "heightBitmap = " + heightBitmap);

		Log.i(TAG, "createLargeWidthToEqualHeightBitmap--------------------->");

		// The cast truncates, so the width can come out one pixel smaller than the exact
		// proportion.
		return Bitmap.createScaledBitmap(bitmap, (int) ((((double) heightTarget / (double) heightBitmap)) * widthBitmap), heightTarget, false);
	}

	private static Bitmap createLargeHeightToEqualWidthBitmap(int widthBitmap, int heightBitmap, int widthTarget, int heightTarget, Bitmap bitmap) {
		Log.i(TAG, "createLargeHeightToEqualWidthBitmap<---------------------");
		Log.i(TAG, "widthTarget = " + widthTarget);
		Log.i(TAG, "heightTarget = " + heightTarget);
		Log.i(TAG, "widthBitmap = " + widthBitmap);
		Log.i(TAG, "heightBitmap = " + heightBitmap);

		Log.i(TAG, "createLargeHeightToEqualWidthBitmap--------------------->");

		return Bitmap.createScaledBitmap(bitmap, widthTarget, (int) (((double) widthTarget / (double) widthBitmap) * heightBitmap), false);
	}

	private static Bitmap createSmallToEqualBitmap(int widthBitmap, int heightBitmap, int widthTarget, int heightTarget, Bitmap bitmap) {
		Log.i(TAG, "createSmallToEqualBitmap<---------------------");
		Log.i(TAG, "widthTarget = " + widthTarget);
		Log.i(TAG, "heightTarget = " + heightTarget);
		Log.i(TAG, "widthBitmap = " + widthBitmap);
		Log.i(TAG, "heightBitmap = " + heightBitmap);


		// The larger ratio makes both sides reach at least the target, up to truncation.
		double scale = Math.max(((double) widthTarget / (double) widthBitmap), ((double) heightTarget / (double) heightBitmap));

		Log.i(TAG, "createSmallToEqualBitmap--------------------->");

		int width = (int) (widthBitmap * scale);
		// Snaps a result one pixel off the screen size, such as 719 for 720, back to the exact
		// value. This lets the recursive createFitBitmap call take a cropping branch instead of
		// scaling again.
		if (width == ScreenConfig.getScreenWidth() - 1 || width == ScreenConfig.getScreenWidth() + 1) {
			width = ScreenConfig.getScreenWidth();
		}
		int height = (int) (scale * heightBitmap);
		if (height == ScreenConfig.getScreenHeight() -1 || height == ScreenConfig.getScreenHeight() + 1) {
			height = ScreenConfig.getScreenHeight();
		}
		return Bitmap.createScaledBitmap(bitmap,  width ,  height, false);
	}
}
