/*
 * Tests the binary archive format. Archiver writes objects as bytes, DPObject reads them member by
 * member, and Unarchiver decodes them into model classes through each model's FACTORY. Models
 * convert back to DPObject, which can also be written to and read from a Parcel. The tests also
 * cover member key hashing, arrays holding null, typed getters called on members of another type,
 * and a truncated archive failing with ArchiveException.
 */
package com.dianping.archive;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import com.dianping.model.City;
import com.dianping.model.KV;
import com.dianping.model.Location;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ArchiveTest {

    // DP-14: writer -> reader -> DPObject, and a model decoded from the archive and back
    @Test
    public void roundTripThroughWriterReaderAndModel() throws Exception {
        // Besides KV's own members this writes an "Unknown" two-element array and a nested "Extra"
        // object, so decoding must step over members the model does not use.
        byte[] bytes = new Archiver().beginObject("KV")
                .member("Key").writeString("tab")
                .member("Unknown").beginArray(2).writeInt(1).writeString("skipped")
                .member("Extra").beginObject("ModulesExtra").member("frame").writeInt(3).endObject()
                .member("Value").writeString("cash")
                .endObject().toByteArray();

        // The reader takes a byte range; here it is the whole array.
        DPObject obj = new DPObject(bytes, 0, bytes.length);
        assertTrue(obj.isClass("KV"));
        assertEquals("tab", obj.getString("Key"));
        assertEquals(3, obj.getObject("Extra").getInt("frame"));
        // Reading a member that is absent returns null instead of throwing.
        assertNull(obj.getString("Missing"));

        // Decoding through KV.FACTORY skips "Unknown", fills key and value, and decodes "Extra" as
        // a nested object with its own isPresent.
        KV kv = new Unarchiver(bytes).readObject(KV.FACTORY);
        assertTrue(kv.isPresent);
        assertEquals("tab", kv.key);
        assertEquals("cash", kv.value);
        assertTrue(kv.extra.isPresent);
        assertEquals(3, kv.extra.frame);

        // Model to DPObject and back must keep the field values intact.
        KV again = kv.toDPObject().decodeToObject(KV.FACTORY);
        assertEquals("cash", again.value);
    }

    @Test
    public void memberKeysAreTheFoldedNameHash() {
        // Pins hash16 for two names; member keys are looked up through this hash, so changing it
        // would break reading already stored bytes.
        assertEquals(2633, DPObject.hash16("isPresent"));
        assertEquals(30463, DPObject.hash16("Location"));
        DPObject obj = new DPObject("X").edit().putInt("ShopId", 7).generate();
        // A member written by name can be found by the same name after the bytes are parsed again.
        assertTrue(new DPObject(obj.toByteArray(), 0, obj.toByteArray().length).contains("ShopId"));
    }

    @Test
    public void locationKeepsIsPresentAndNestedCityThroughDPObjectAndParcel() throws Exception {
        City city = new City();
        city.cityId = 1;
        city.name = "上海";
        // An absent Location keeps isPresent false through the DPObject round trip.
        Location absent = new Location(false);
        assertFalse(absent.toDPObject().decodeToObject(Location.FACTORY).isPresent);

        Location loc = new Location();
        loc.lng = 121.4;
        loc.address = "南京西路";
        loc.city = city;
        // The nested City is decoded along with Location's own fields.
        Location decoded = loc.toDPObject().decodeToObject(Location.FACTORY);
        assertTrue(decoded.isPresent);
        assertEquals(121.4, decoded.getLng(), 1e-9);
        assertEquals("上海", decoded.getCity().name());

        Parcel parcel = Parcel.obtain();
        loc.toDPObject().writeToParcel(parcel, 0);
        // The read position is rewound to 0 after writing, since reading otherwise starts at the
        // end of the written data.
        parcel.setDataPosition(0);
        DPObject fromParcel = DPObject.CREATOR.createFromParcel(parcel);
        // The Java field address is stored under the member name "Address".
        assertEquals("南京西路", fromParcel.getString("Address"));
    }

    @Test
    public void arraysAndMismatchedValues() throws Exception {
        // The null element in the string array is written and kept through the round trip.
        DPObject obj = new DPObject().edit().putStringArray("Tags", new String[]{"a", null})
                .putIntArray("Ids", new int[]{4, 5}).putLong("Big", 1L << 40).generate();
        DPObject copy = new DPObject(obj.toByteArray(), 0, obj.toByteArray().length);
        assertArrayEquals(new String[]{"a", null}, copy.getStringArray("Tags"));
        assertArrayEquals(new int[]{4, 5}, copy.getIntArray("Ids"));
        assertEquals(1L << 40, copy.getLong("Big"));
        // getString on a member holding a long returns null rather than converting the value.
        assertNull(copy.getString("Big"));
        // getArray on the string array yields null for the element that was written as null.
        assertNull(copy.getArray("Tags")[0]);
    }

    @Test(expected = ArchiveException.class)
    public void truncatedArchiveFails() throws Exception {
        byte[] bytes = new DPObject("KV").edit().putString("Key", "abc").generate().toByteArray();
        // Dropping the last 3 bytes cuts the object short, so reading fails with ArchiveException.
        new Unarchiver(bytes, 0, bytes.length - 3).readObject(KV.FACTORY);
    }
}
