/*
 * Clears and measures Glide's image caches. clearDiskCache hands the work to a new thread when
 * called on the main thread, and clearMemoryCache acts only on the main thread. clearAllCache runs
 * both, then deletes the image_manager_disk_cache folder under the app cache dir, the same folder
 * getCacheSize walks and formats as a readable size. Exceptions are printed and swallowed, so
 * callers see no failure, and getCacheSize returns an empty string only when an exception reaches
 * it.
 */
package com.dianping.kmmhd.base.util;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.bumptech.glide.Glide;

import java.io.File;
import java.math.BigDecimal;

public class GlideCacheManager {

    private static GlideCacheManager instance;

    /**
     * Created lazily on the first call; the instance holds no fields, so it serves only as a
     * handle for the methods.
     */
    public static GlideCacheManager getInstance() {
        if (instance == null) {
            instance = new GlideCacheManager();
        }
        return instance;
    }

    /**
     * 清理磁盘缓存，在主线程调用时另起线程执行
     */
    public void clearDiskCache(final Context context) {
        try {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                // The thread is started and not joined, so this method returns before the disk
                // cache is cleared.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Glide.get(context).clearDiskCache();
                    }
                }).start();
            } else {
                Glide.get(context).clearDiskCache();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 清理内存缓存  可以在UI主线程中进行
     */
    public void clearMemoryCache(Context context) {
        try {
            if (Looper.myLooper() == Looper.getMainLooper()) { //只能在主线程执行
                Glide.get(context).clearMemory();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called from the main thread, the disk clear may still be running on its own thread while the
     * file deletion below runs. The deletion targets the cache dir that getCacheSize measures.
     */
    public void clearAllCache(final Context context) {
        clearDiskCache(context);
        clearMemoryCache(context);
        deleteFile(context.getCacheDir() + "/image_manager_disk_cache", true);
    }

    public String getCacheSize(Context context) {
        try {
            return formatFileSize(calculateFolderSize(new File(context.getCacheDir() + "/image_manager_disk_cache")));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    private long calculateFolderSize(File file) throws Exception {
        long size = 0;
        try {
            // listFiles returns null for a missing or unreadable folder; the resulting exception
            // is caught here and the size added so far, 0 in that case, is returned.
            File[] fileList = file.listFiles();
            for (File f : fileList) {
                if (f.isDirectory()) {
                    size = size + calculateFolderSize(f);
                } else {
                    size = size + f.length();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    private void deleteFile(String path, boolean deleteCurrentFile) {
        if (TextUtils.isEmpty(path)) {
            return;
        }

        try {
            File file = new File(path);
            // Children are removed first, always with deleteCurrentFile true, so the whole tree
            // below path is emptied.
            if (file.isDirectory()) {
                File[] fs = file.listFiles();
                for (File f : fs) {
                    deleteFile(f.getAbsolutePath(), true);
                }
            }

            // A directory is deleted only once all its children are gone, so one file that fails
            // to delete keeps every parent folder above it.
            if (deleteCurrentFile) {
                if (file.isDirectory()) {
                    File[] fs = file.listFiles();
                    if (fs.length == 0) {
                        file.delete();
                    }
                } else {
                    file.delete();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 转换文件大小
     */
    private static String formatFileSize(double fileS) {
        String fileSizeString;
        double kiloBytes = fileS / 1024.0;
        if (kiloBytes < 1) {
            // Below 1024 bytes the double prints as is, so 512 gives 512.0Byte.
            fileSizeString = fileS + "Byte";
        } else {
            double megaBytes = kiloBytes / 1024.0;
            if (megaBytes < 1) {
                // setScale(2, 4) rounds half up to two decimals: 1536 bytes is 1.5 KB and prints
                // as 1.50KB.
                fileSizeString = new BigDecimal(Double.toString(kiloBytes)).setScale(2, 4).toPlainString() + "KB";
            } else {
                double gigaBytes = megaBytes / 1024.0;
                if (gigaBytes < 1) {
                    fileSizeString = new BigDecimal(Double.toString(megaBytes)).setScale(2, 4).toPlainString() + "MB";
                } else {
                    double teraBytes = gigaBytes / 1024.0;
                    if (teraBytes < 1) {
                        fileSizeString = new BigDecimal(Double.toString(gigaBytes)).setScale(2, 4).toPlainString() + "GB";
                    } else {
                        fileSizeString = new BigDecimal(teraBytes).setScale(2, 4).toPlainString() + "TB";
                    }
                }
            }
        }
        return fileSizeString;
    }
}
