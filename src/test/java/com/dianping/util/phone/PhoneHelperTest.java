/*
 * Checks PhoneHelper. callPhone first asks for CALL_PHONE through PermissionHandleActivity and
 * dials only if it is granted. addCityCode prefixes the city's area code to local numbers only,
 * and the service-number helpers split off an extension.
 */
package com.dianping.util.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.dianping.model.City;
import com.dianping.permission.PermissionHandleActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PhoneHelperTest {

    /**
     * Places a call, expects the permission activity, answers it with request code 222 and the
     * given result, and returns the next started activity, or null if there is none.
     */
    private Intent answerCallPermission(int result) {
        Application app = RuntimeEnvironment.getApplication();
        PhoneHelper.callPhone(app, "4008208820");
        Intent asked = shadowOf(app).getNextStartedActivity();
        assertEquals(PermissionHandleActivity.class.getName(), asked.getComponent().getClassName());
        Robolectric.buildActivity(PermissionHandleActivity.class, asked).create().get()
                .onRequestPermissionsResult(222, new String[]{Manifest.permission.CALL_PHONE}, new int[]{result});
        return shadowOf(app).getNextStartedActivity();
    }

    // MEDIA-17: a call asks for CALL_PHONE first and is placed once it is granted; local numbers get the area code
    @Test
    public void callIsPlacedAfterThePermissionIsGranted() {
        Intent call = answerCallPermission(PackageManager.PERMISSION_GRANTED);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:4008208820", call.getDataString());

        City city = new City();
        city.areaCode = "021";
        // Area code "021" plus the local number "62345678" gives "02162345678".
        assertEquals("02162345678", PhoneHelper.addCityCode(city, "62345678"));
    }

    @Test
    public void deniedPermissionPlacesNoCall() {
        Intent started = answerCallPermission(PackageManager.PERMISSION_DENIED);
        // Drains every recorded start and checks that none of them is a call.
        while (started != null) {
            assertFalse(Intent.ACTION_CALL.equals(started.getAction()));
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
    }

    @Test
    public void mobileAndServiceNumbersKeepTheirForm() {
        City city = new City();
        city.areaCode = "021";
        // A mobile number starting with 1 and an 800 number are returned without the area code.
        assertEquals("13812345678", PhoneHelper.addCityCode(city, "13812345678"));
        assertEquals("8001234567", PhoneHelper.addCityCode(city, "8001234567"));
        // With true, the "-89" extension becomes ",89", a dial-string pause before the extension;
        // with false it is dropped. A number with no hyphen has an empty extension.
        assertEquals("4001234567,89", PhoneHelper.formatServicePhone("4001234567-89", true));
        assertEquals("4001234567", PhoneHelper.formatServicePhone("4001234567-89", false));
        assertEquals("", PhoneHelper.getExtension("4001234567"));
    }
}
