/*
 * A small model carrying an integer frame and the isPresent flag inherited from BasicModel, which
 * KV embeds as its extra field. It reads itself from an archive stream through process and from a
 * Parcel through CREATOR, writes itself with writeToParcel, and converts to a DPObject. In the
 * archive and Parcel formats both fields are tagged with the same hashes.
 */
package com.dianping.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.dianping.archive.ArchiveException;
import com.dianping.archive.ArchiveReader;
import com.dianping.archive.DPObject;
import com.dianping.archive.ElementProvider;
import com.google.gson.annotations.SerializedName;

public class ModulesExtra extends BasicModel {
    /**
     * Archive readers use this provider; getItem and createArray forward to the typed helpers
     * below.
     */
    public static final ElementProvider<ModulesExtra> FACTORY = new ElementProvider() {
        @Override
        public Object getItem(int i) {
            return createItem(i);
        }

        @Override
        public Object[] createArray(int i) {
            return createModulesExtraArray(i);
        }

        public ModulesExtra[] createModulesExtraArray(int i) {
            return new ModulesExtra[i];
        }

        // 58700 is the type hash of a present ModulesExtra
        public ModulesExtra createItem(int i) {
            // Any other hash yields ModulesExtra(false): frame 0 and isPresent false.
            return i == 58700 ? new ModulesExtra() : new ModulesExtra(false);
        }
    };
    public static final Parcelable.Creator<ModulesExtra> CREATOR = new Parcelable.Creator() {
        @Override
        public Object createFromParcel(Parcel parcel) {
            return readFromParcel(parcel);
        }

        @Override
        public Object[] newArray(int i) {
            return createModulesExtraArray(i);
        }

        // Fields are tagged by their hash; -1 marks the end
        public ModulesExtra readFromParcel(Parcel parcel) {
            // Starting from the no-argument defaults means missing tags leave isPresent true and
            // frame 0; the loop exits only on -1.
            ModulesExtra modulesExtra = new ModulesExtra();
            while (true) {
                int readInt = parcel.readInt();
                if (readInt == -1) {
                    return modulesExtra;
                }
                switch (readInt) {
                    case 2633:
                        modulesExtra.isPresent = parcel.readInt() == 1;
                        break;
                    case 44223:
                        modulesExtra.frame = parcel.readInt();
                        break;
                }
            }
        }

        public ModulesExtra[] createModulesExtraArray(int i) {
            return new ModulesExtra[i];
        }
    };
    @SerializedName("frame")
    public int frame;

    @Override
    public void process(ArchiveReader archiveReader) throws ArchiveException {
        while (true) {
            int hash = archiveReader.nextMemberHash();
            // Reads until nextMemberHash returns zero or less; hashes other than the two mapped
            // ones go to skipAny rather than ending the loop.
            if (hash > 0) {
                switch (hash) {
                    case 2633:
                        this.isPresent = archiveReader.readBoolean();
                        break;
                    case 44223:
                        this.frame = archiveReader.readInt();
                        break;
                    default:
                        archiveReader.skipAny();
                        break;
                }
            } else {
                return;
            }
        }
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Both fields are written as tag then value, then -1, the marker readFromParcel stops on.
        parcel.writeInt(2633);
        parcel.writeInt(this.isPresent ? 1 : 0);
        parcel.writeInt(44223);
        parcel.writeInt(this.frame);
        parcel.writeInt(-1);
    }

    public static DPObject[] toDPObjectArray(ModulesExtra[] modulesExtraArr) {
        // Null or empty input returns null; null entries stay null at their index, and others go
        // through toDPObject.
        if (modulesExtraArr == null || modulesExtraArr.length <= 0) {
            return null;
        }
        DPObject[] dpObjects = new DPObject[modulesExtraArr.length];
        for (int i = 0; i < dpObjects.length; i++) {
            if (modulesExtraArr[i] != null) {
                dpObjects[i] = modulesExtraArr[i].toDPObject();
            } else {
                dpObjects[i] = null;
            }
        }
        return dpObjects;
    }

    public DPObject toDPObject() {
        // Unlike KV and Location, the DPObject key here is the lower-case "frame".
        return new DPObject("ModulesExtra").edit().putBoolean("isPresent", this.isPresent).putInt("frame", this.frame).generate();
    }

    public ModulesExtra() {
        this.isPresent = true;
        this.frame = 0;
    }

    public ModulesExtra(boolean isPresent) {
        this.isPresent = isPresent;
        this.frame = 0;
    }

    /**
     * Produces the same state as ModulesExtra(isPresent): the given flag and frame 0. KV passes
     * its nesting depth here, and no nested model is created.
     */
    public ModulesExtra(boolean isPresent, int i) {
        i++;
        this.isPresent = isPresent;
        this.frame = 0;
    }
}
