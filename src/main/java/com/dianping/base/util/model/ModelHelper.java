/*
 * Converts a DPObject to a JSONObject by re-reading its archived bytes and writing each member as
 * it is read. toJson and toJsonValue call each other, so nested objects become nested JSONObjects
 * and object arrays become JSONArrays.
 */
package com.dianping.base.util.model;

import com.dianping.archive.ArchiveCallback;
import com.dianping.archive.ArchiveException;
import com.dianping.archive.ArchiveReader;
import com.dianping.archive.DPObject;
import com.dianping.archive.ElementProvider;
import com.dianping.archive.Unarchiver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Archived objects as JSON. The archive keeps each member under the 16-bit hash of its name
 * (DPObject.hash16), so a member's key is that hash, as "0x" and four hex digits.
 */
public final class ModelHelper {

    public static String toJsonString(DPObject object) {
        try {
            return toJson(object).toString();
        } catch (Exception e) {
            // Any failure during conversion yields "{}" instead of an exception.
            return "{}";
        }
    }

    private static JSONObject toJson(DPObject object) throws ArchiveException {
        final JSONObject json = new JSONObject();
        new Unarchiver(object.toByteArray()).readObject(new ElementProvider<ArchiveCallback>() {
            @Override
            public ArchiveCallback[] createArray(int capacity) {
                return new ArchiveCallback[capacity];
            }

            @Override
            public ArchiveCallback getItem(int classHash) {
                // Whatever class hash is read, this callback copies every member into the json of
                // the current toJson call.
                return new ArchiveCallback() {
                    @Override
                    public void process(ArchiveReader reader) throws ArchiveException {
                        // Reads members until nextMemberHash returns a hash that is not positive.
                        for (int hash = reader.nextMemberHash(); hash > 0; hash = reader.nextMemberHash()) {
                            try {
                                // The key is "0x" followed by the hash in at least four hex
                                // digits: a hash of 74 gives "0x004a".
                                json.put(String.format("0x%04x", hash), toJsonValue(((Unarchiver) reader).readValue()));
                            } catch (JSONException e) {
                                // process may throw only ArchiveException, so JSON errors are
                                // wrapped in one.
                                throw new ArchiveException(e.getMessage());
                            }
                        }
                    }
                };
            }
        });
        return json;
    }

    private static Object toJsonValue(Object value) throws ArchiveException {
        if (value instanceof DPObject) {
            return toJson((DPObject) value);
        }
        if (value instanceof Object[]) {
            JSONArray array = new JSONArray();
            for (Object item : (Object[]) value) {
                array.put(toJsonValue(item));
            }
            return array;
        }
        // A null becomes JSONObject.NULL so the member keeps its key, because putting a plain null
        // removes the key.
        return value == null ? JSONObject.NULL : value;
    }

    private ModelHelper() {
    }
}
