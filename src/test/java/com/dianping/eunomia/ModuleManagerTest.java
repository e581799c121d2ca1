/*
 * Tests how the module manager resolves page keys to Picasso module names. Names come from a
 * bundled asset until a fetched config is stored, and from that config afterwards; a version
 * change replaces the stored entry. An object entry registers its script URL and type, and frame
 * types are looked up per key. setUp removes both version-keyed entries and the stored version
 * code from DPObjectCache, and tearDown undoes the version override and clears the manager's
 * caches. The helpers poll the main looper for up to 15 seconds, for a callback result or for
 * ModuleHelper to report a stored config.
 */
package com.dianping.eunomia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dianping.app.DPApplication;
import com.dianping.cache.DPObjectCache;
import com.dianping.eunomia.callback.IntCallback;
import com.dianping.picasso.PicassoModuleMapping;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The module manager as the app's start makes it (on the app's mapi service, whose config requests
 * the debug run's proxy leads to the merchant stand-in), with no config stored yet.
 */
@RunWith(RobolectricTestRunner.class)
public class ModuleManagerTest {

    private final DPApplication app = DPApplication.instance();

    @Before
    public void setUp() {
        // Removing both versions' entries and the version code keeps an earlier test's fetch from
        // making a config look already stored.
        for (String key : new String[]{"moduleconfiglist_130", "moduleconfiglist_131", ModuleCacheKeys.VERSION_CODE_KEY}) {
            DPObjectCache.getInstance().remove(key, null);
        }
    }

    @After
    public void tearDown() {
        // Resets the override to -1 and clears the caches, undoing the setVersionOverride(131)
        // some tests make.
        ModuleManager.getInstance().setVersionOverride(-1);
        ModuleManager.getInstance().clearCaches();
    }

    /**
     * Polls in 5 ms rounds, idling the main looper so posted callbacks run, until the reference is
     * set or 15 seconds pass; a timeout returns null, which fails the caller's assertEquals.
     */
    private static <T> T await(AtomicReference<T> result) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (result.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        return result.get();
    }

    /**
     * Asks the manager for a config fetch, then blocks until one is stored or fails the test.
     */
    private void fetch() throws Exception {
        ModuleManager.getInstance().requestConfigIfReady();
        awaitStoredConfig();
    }

    private static void awaitStoredConfig() throws Exception {
        long end = System.currentTimeMillis() + 15000;
        // Same polling as await, but on ModuleHelper's stored config; the assertion fails the test
        // if none appears within 15 seconds.
        while (ModuleHelper.getInstance().readCachedConfig() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertTrue("no config stored", ModuleHelper.getInstance().readCachedConfig() != null);
    }

    // SHIELD-2
    @Test
    public void aKeysModulesComeFromTheAppsAssetUntilTheFetchedConfigIsStored() throws Exception {
        // With nothing stored, order_management is expected to come from the asset as one group of
        // two modules.
        assertEquals(Collections.singletonList(Arrays.asList(
                        "KMMHDPicassoModules/picasso_order_management_header_module",
                        "KMMHDPicassoModules/picasso_order_management_orderlist_module")),
                ModuleManager.getInstance().getModuleNames(app, "order_management"));
        // No fetch is requested here, so the stored config must come from a request the manager
        // makes by itself.
        awaitStoredConfig();

        assertEquals(Collections.singletonList(Arrays.asList(
                        "KMMHDPicassoModules/picasso_cashier_shop_item_list_module",
                        "KMMHDPicassoModules/picasso_cashier_shopping_cart_module")),
                ModuleManager.getInstance().getModuleNames(app, "cashier_mainpage"));
    }

    @Test
    public void aNewVersionsConfigReplacesTheOldVersionsStoredOne() throws Exception {
        // The first fetch stores an entry under the default version; after the override to 131,
        // the second fetch stores a new one, and the 130 entry must be gone.
        fetch();
        ModuleManager.getInstance().setVersionOverride(131);
        fetch();

        assertNull(DPObjectCache.getInstance().getParcelable("moduleconfiglist_130", null, Long.MAX_VALUE, false, ModulesConfig.CREATOR));
        // The config stored for 131 is expected to hold three entries.
        assertEquals(3, ModuleHelper.getInstance().readCachedConfig().configs.length);
    }

    @Test
    public void anObjectEntryNamesItsModuleAndRegistersItsUrlAndType() throws Exception {
        ModuleManager.getInstance().setVersionOverride(131);
        fetch();

        // An object entry yields a single module name and also registers its script path and its
        // type with the mapping and the registry.
        assertEquals(Collections.singletonList(Collections.singletonList("KMMHDPicassoModules/picassoviewcontroller_user_info")),
                ModuleManager.getInstance().getModuleNames(app, "user_info"));
        assertEquals("picasso/user_info.js", PicassoModuleMapping.getInstance().getPicassoUrl("KMMHDPicassoModules/picassoviewcontroller_user_info"));
        assertEquals(2, ModuleInfoRegistry.getInstance().get("KMMHDPicassoModules/picassoviewcontroller_user_info").type);
    }

    @Test
    public void theFrameTypeOfTheModulesKeyWinsAndAnUnknownKeyFallsBackToTheFrameKey() throws Exception {
        fetch();
        final AtomicReference<Integer> known = new AtomicReference<>();
        final AtomicReference<Integer> unknown = new AtomicReference<>();
        // order_management has its own frame type, 0, which wins over the frame key
        // cashier_mainpage; for an unknown modules key, the frame key's type, 1, is used.
        ModuleManager.getInstance().loadFrameType("cashier_mainpage", "order_management", new IntCallback() {
            @Override
            public void onResult(int frameType) {
                known.set(frameType);
            }
        });
        ModuleManager.getInstance().loadFrameType("cashier_mainpage", "no_such_page", new IntCallback() {
            @Override
            public void onResult(int frameType) {
                unknown.set(frameType);
            }
        });

        assertEquals(Integer.valueOf(0), await(known));
        assertEquals(Integer.valueOf(1), await(unknown));
    }

    @Test
    public void theFirstKeyWithModulesIsTaken() throws Exception {
        fetch();

        // no_such_page has no modules, so order_management is the first match and its two modules
        // are returned; that key is recorded as the current module key.
        assertEquals(2, ModuleManager.getInstance().getFirstModuleNames(app, new String[]{"no_such_page", "order_management", "cashier_mainpage"}).size());
        assertEquals("order_management", ModuleManager.getInstance().getCurrentModuleKey());
        // When no key has modules, the result is null rather than an empty list.
        assertNull(ModuleManager.getInstance().getFirstModuleNames(app, new String[]{"no_such_page"}));
    }
}
