package com.meituan.android.common.locate.megrez;

import android.content.Context;

import com.meituan.android.common.locate.log.LogHelper;
import com.meituan.android.common.locate.reporter.ReporterPrefs;
import com.meituan.android.common.locate.util.LogUtils;

import java.io.File;

/**
 * Loads the Megrez engine's native library: a downloaded copy in the app's files folder when its
 * MD5 matches the one kept in the reporter prefs ("megrez_so_md5"), else the bundled one.
 */
class MegrezLibraryLoader {
    private static final String LIBRARY = "megrez";
    private static final String KEY_LIBRARY_MD5 = "megrez_so_md5";

    static void init(Context context) {
        LogHelper.init(context.getApplicationContext());
    }

    private static File downloadedLibrary(Context context) {
        return new File(context.getFilesDir(), "lib" + LIBRARY + ".so");
    }

    /**
     * Drops a downloaded library whose MD5 does not match.
     */
    static void prepare(Context context) {
        File library = downloadedLibrary(context);
        String md5 = ReporterPrefs.getPrefs(context).getString(KEY_LIBRARY_MD5, "");
        if (library.exists() && !Md5Util.verifyMd5(md5, library)) {
            LogUtils.d(MegrezManager.TAG + "downloaded library failed md5 check, deleted: " + library.delete());
        }
    }

    static boolean loadNativeLibrary(Context context) {
        File library = downloadedLibrary(context);
        try {
            if (library.exists()) {
                System.load(library.getAbsolutePath());
            } else {
                System.loadLibrary(LIBRARY);
            }
            return true;
        } catch (Throwable e) {
            LogUtils.log(MegrezLibraryLoader.class, e);
            return false;
        }
    }
}
