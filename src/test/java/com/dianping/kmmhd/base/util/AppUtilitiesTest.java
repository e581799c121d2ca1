/*
 * Runs two checks on app-level helpers. The first writes a 2048-byte file into the Glide
 * disk-cache folder, reads the size GlideCacheManager reports, clears the cache and reads again,
 * then checks two NetUtil error messages. The second compares the installed package's version and
 * requested permissions with AppBuildConfig and PermissionNames, and resolves an ARouter page
 * route to its class.
 */
package com.dianping.kmmhd.base.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.dianping.kmmhd.AppBuildConfig;
import com.dianping.kmmhd.PermissionNames;
import com.dianping.kmmhd.base.network.NetUtil;
import com.dianping.kmmhd.base.ui.route.PageRoutes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppUtilitiesTest {

    // APP-23
    @Test
    public void theImageCacheThatIsMeasuredIsTheOneCleared() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The folder name must match the one GlideCacheManager measures and clears, or the size
        // checks would not see this file.
        File cache = new File(context.getCacheDir(), "image_manager_disk_cache");
        cache.mkdirs();
        FileOutputStream out = new FileOutputStream(new File(cache, "image"));
        out.write(new byte[2048]);
        out.close();
        // 2048 bytes reads as 2.00KB (2048 / 1024 = 2, with two decimals); after clearing, the
        // cache reads 0.0Byte.
        assertEquals("2.00KB", GlideCacheManager.getInstance().getCacheSize(context));

        GlideCacheManager.getInstance().clearAllCache(context);
        assertEquals("0.0Byte", GlideCacheManager.getInstance().getCacheSize(context));
        assertEquals("服务出现问题，请稍后再试", NetUtil.getErrorMessage(404));
        assertEquals("网络连接出现问题，请检查网络", NetUtil.getErrorMessage(-102));
    }

    // APP-24
    @Test
    public void theBuildConstantsMatchTheInstalledAppAndItsRoutes() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // GET_PERMISSIONS is needed so requestedPermissions is filled for the checks below.
        PackageInfo info = context.getPackageManager().getPackageInfo(AppBuildConfig.applicationId, PackageManager.GET_PERMISSIONS);
        assertEquals(AppBuildConfig.versionCode, info.versionCode);
        assertEquals(AppBuildConfig.versionName, info.versionName);
        List<String> requested = Arrays.asList(info.requestedPermissions);
        assertTrue(requested.contains(PermissionNames.Permission.c2dMessagePermission));
        assertTrue(requested.contains(PermissionNames.Permission.wifiStatePermission));

        Postcard orders = ARouter.getInstance().build(PageRoutes.ORDER_MANAGEMENT);
        // LogisticsCenter.completion resolves the route, so that getDestination gives the target
        // class.
        LogisticsCenter.completion(orders);
        assertEquals("com.dianping.kmmhd.order.fragment.OrderManagementFragment", orders.getDestination().getName());
    }
}
