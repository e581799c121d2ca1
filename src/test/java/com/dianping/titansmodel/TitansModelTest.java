/*
 * Round-trips model objects. A TTChooseImage with one nested TTImageInfo goes to JSON text, back
 * through the JSON constructor, then through a Parcel, and must keep its status and the image's
 * localId, width and latitude. A TTBindQQ built from JSON with no expiry field must still give
 * back its openid.
 */
package com.dianping.titansmodel;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TitansModelTest {

    // WEB-24
    @Test
    public void chosenImagesSurviveJsonAndParcel() throws Exception {
        TTImageInfo info = new TTImageInfo();
        info.localId = "knbmedia:///sdcard/a.jpg";
        info.width = 640;
        info.latitude = "31.2";
        TTChooseImage chosen = new TTChooseImage();
        chosen.status = "success";
        chosen.photoInfos = new TTImageInfo[]{info};

        // Serialising to a string and parsing it again keeps only what survives plain JSON text.
        TTChooseImage fromJson = new TTChooseImage(new JSONObject(chosen.toJson().toString()));
        Parcel parcel = Parcel.obtain();
        fromJson.writeToParcel(parcel, 0);
        // Rewinds the parcel; without it, createFromParcel would start reading after the data just
        // written.
        parcel.setDataPosition(0);
        TTChooseImage fromParcel = TTChooseImage.CREATOR.createFromParcel(parcel);

        assertEquals("success", fromParcel.status);
        assertEquals("knbmedia:///sdcard/a.jpg", fromParcel.photoInfos[0].localId);
        assertEquals(640, fromParcel.photoInfos[0].width);
        assertEquals("31.2", fromParcel.photoInfos[0].latitude);
    }

    @Test
    public void qqBindWithoutExpiresInKeepsItsOpenid() throws Exception {
        TTBindQQ bind = new TTBindQQ(new JSONObject("{\"status\":\"success\",\"token\":\"t\",\"openid\":\"o1\"}"));

        assertEquals("o1", bind.toJson().optString("openid"));
    }
}
