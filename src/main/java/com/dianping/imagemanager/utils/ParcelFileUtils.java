/*
 * Stores one Parcelable as the marshalled bytes of a Parcel and reads it back through the matching
 * creator.
 */
package com.dianping.imagemanager.utils;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Keeps one Parcelable in a file as its marshalled parcel bytes.
 */
public class ParcelFileUtils {

    public static <T> T readFromFile(File file, Parcelable.Creator<T> creator) throws IOException {
        // The array is sized by the file's length at the time of the call.
        byte[] bytes = new byte[(int) file.length()];
        FileInputStream in = new FileInputStream(file);
        try {
            int offset = 0;
            // One read may return fewer bytes than asked, so reading loops until the array is
            // full; an early end of file throws instead of leaving the tail zeroed.
            while (offset < bytes.length) {
                int read = in.read(bytes, offset, bytes.length - offset);
                if (read < 0) {
                    throw new IOException("unexpected end of " + file);
                }
                offset += read;
            }
        } finally {
            in.close();
        }
        Parcel parcel = Parcel.obtain();
        try {
            parcel.unmarshall(bytes, 0, bytes.length);
            // Unmarshalling leaves the position at the end, so it is reset to 0 before the creator
            // reads.
            parcel.setDataPosition(0);
            return creator.createFromParcel(parcel);
        } finally {
            // Parcels come from a shared pool and go back to it here, even when reading throws.
            parcel.recycle();
        }
    }

    public static void writeToFile(File file, Parcelable value) throws IOException {
        Parcel parcel = Parcel.obtain();
        try {
            value.writeToParcel(parcel, 0);
            FileOutputStream out = new FileOutputStream(file);
            try {
                out.write(parcel.marshall());
            } finally {
                out.close();
            }
        } finally {
            // The parcel is recycled even when writing the file fails.
            parcel.recycle();
        }
    }
}
