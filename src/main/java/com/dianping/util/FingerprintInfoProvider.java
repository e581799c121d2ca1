/*
 * Implements an interface from an external library and answers each of its calls from DeviceInfo,
 * from the application's location service or with fixed values. Only channelName and the static
 * fingerprintInfos list hold state. Both are public, so other code can change them, and i() and
 * f() return them as they stand at each call.
 */
package com.dianping.util;

import com.dianping.app.DPApplication;
import com.dianping.archive.ArchiveException;
import com.dianping.archive.DPObject;
import com.dianping.model.Location;
import com.meituan.android.common.fingerprint.info.c;

import java.util.ArrayList;
import java.util.List;

public class FingerprintInfoProvider implements com.meituan.android.common.fingerprint.c.a_2 {

    /**
     * Static and public, so every instance shares one list, and f() hands out that same list
     * rather than a copy.
     */
    public static final List<com.meituan.android.common.fingerprint.info.a_2> fingerprintInfos = new ArrayList<com.meituan.android.common.fingerprint.info.a_2>();
    public String channelName = "";

    @Override
    public String j() {
        return DeviceInfo.appVersion();
    }

    @Override
    public String k() {
        // Fixed value, returned as written.
        return "YOUR_APP_KEY";
    }

    @Override
    public String i() {
        return channelName;
    }

    @Override
    public String h() {
        return DeviceInfo.getDeviceId();
    }

    @Override
    public String g() {
        return DeviceInfo.uuid();
    }

    @Override
    public long a() {
        return 0;
    }

    @Override
    public c e() {
        DPObject selfLocation = DPApplication.instance().locationService().location();
        if (selfLocation == null)
            return null;
        // Returns null when the service has no location, when decoding gives null, or when
        // decoding throws ArchiveException, which is logged. Otherwise it builds a c from the
        // latitude and longitude.
        try {
            Location location = selfLocation.decodeToObject(Location.FACTORY);
            if (location != null) {
                return new c(location.getLat(), location.getLng());
            }
        } catch (ArchiveException e) {
            Log2.error(e.toString());
        }
        return null;
    }

    @Override
    public String c() {
        return "unknow";
    }

    @Override
    public String d() {
        return "unknow";
    }

    @Override
    public String b() {
        return "021012";
    }

    @Override
    public List<com.meituan.android.common.fingerprint.info.a_2> f() {
        return fingerprintInfos;
    }
}
