/*
 * Holds a key/value string pair with an optional nested ModulesExtra, and moves it between an
 * archive stream, an Android Parcel, a DPObject and Gson JSON. process fills an instance from an
 * archive, CREATOR rebuilds one from a Parcel written by writeToParcel, and toDPObject exports it.
 * Both the archive and the Parcel formats tag each field with the same integer hash, so readers
 * match fields by tag rather than by position. The isPresent flag is inherited from BasicModel and
 * separates real data from placeholder instances, which the constructors create with empty
 * strings.
 */
package com.dianping.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.dianping.archive.ArchiveException;
import com.dianping.archive.ArchiveReader;
import com.dianping.archive.DPObject;
import com.dianping.archive.ElementProvider;
import com.google.gson.annotations.SerializedName;

public class KV extends BasicModel {
    /**
     * Archive readers use this provider; getItem and createArray only forward to the typed helpers
     * below it.
     */
    public static final ElementProvider<KV> FACTORY = new ElementProvider() {
        @Override
        public Object getItem(int i) {
            return createItem(i);
        }

        @Override
        public Object[] createArray(int i) {
            return createKVArray(i);
        }

        public KV[] createKVArray(int i) {
            return new KV[i];
        }

        // 2411 is the type hash of a present KV
        public KV createItem(int i) {
            // Any other value yields KV(false), which has the same empty defaults but isPresent
            // false.
            return i == 2411 ? new KV() : new KV(false);
        }
    };
    /**
     * Rebuilds a KV from the tag/value layout that writeToParcel produces; newArray forwards to
     * createKVArray.
     */
    public static final Parcelable.Creator<KV> CREATOR = new Parcelable.Creator() {
        @Override
        public Object createFromParcel(Parcel parcel) {
            return readFromParcel(parcel);
        }

        @Override
        public Object[] newArray(int i) {
            return createKVArray(i);
        }

        // Fields are tagged by their hash; -1 marks the end
        public KV readFromParcel(Parcel parcel) {
            // Starting from the no-argument defaults means a tag absent from the parcel leaves
            // isPresent true, key and value empty and extra a non-present ModulesExtra.
            KV kv = new KV();
            while (true) {
                int readInt = parcel.readInt();
                // writeToParcel always ends with -1, so this is the normal exit; each pass reads a
                // tag and then exactly one value of the type that tag implies.
                if (readInt == -1) {
                    return kv;
                }
                switch (readInt) {
                    case 2633:
                        kv.isPresent = parcel.readInt() == 1;
                        break;
                    case 9790:
                        kv.key = parcel.readString();
                        break;
                    case 42424:
                        kv.value = parcel.readString();
                        break;
                    case 42996:
                        kv.extra = (ModulesExtra) parcel.readParcelable(new ParcelableClassWrapper(ModulesExtra.class));
                        break;
                }
            }
        }

        public KV[] createKVArray(int i) {
            return new KV[i];
        }
    };
    @SerializedName("extra")
    public ModulesExtra extra;
    @SerializedName("key")
    public String key;
    @SerializedName("value")
    public String value;

    @Override
    public void process(ArchiveReader archiveReader) throws ArchiveException {
        // Reads member hashes until nextMemberHash returns zero or less; hashes this class does
        // not map go to skipAny instead of ending the loop.
        while (true) {
            int hash = archiveReader.nextMemberHash();
            if (hash > 0) {
                switch (hash) {
                    case 2633:
                        this.isPresent = archiveReader.readBoolean();
                        break;
                    case 9790:
                        this.key = archiveReader.readString();
                        break;
                    case 42424:
                        this.value = archiveReader.readString();
                        break;
                    case 42996:
                        // The nested model is created through ModulesExtra.FACTORY, which decides
                        // between a present and a placeholder instance.
                        this.extra = archiveReader.readObject(ModulesExtra.FACTORY);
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
        // Each field is written as tag then value, with -1 last. The order need not match the
        // reader's switch because readers dispatch on the tag, but a new field needs a write here
        // and a case in both readFromParcel and process.
        parcel.writeInt(2633);
        parcel.writeInt(this.isPresent ? 1 : 0);
        parcel.writeInt(42996);
        parcel.writeParcelable(this.extra, i);
        parcel.writeInt(9790);
        parcel.writeString(this.key);
        parcel.writeInt(42424);
        parcel.writeString(this.value);
        parcel.writeInt(-1);
    }

    /**
     * Null or zero-length input returns null, not an empty array; null entries stay null at the
     * same index, so [a, null] becomes [a.toDPObject(), null].
     */
    public static DPObject[] toDPObjectArray(KV[] kvArr) {
        if (kvArr == null || kvArr.length <= 0) {
            return null;
        }
        DPObject[] dpObjects = new DPObject[kvArr.length];
        for (int i = 0; i < dpObjects.length; i++) {
            if (kvArr[i] != null) {
                dpObjects[i] = kvArr[i].toDPObject();
            } else {
                dpObjects[i] = null;
            }
        }
        return dpObjects;
    }

    public DPObject toDPObject() {
        // A non-present extra is written as a null "Extra" object rather than converted; the keys
        // Extra, Key and Value are capitalised while isPresent is not.
        return new DPObject("KV").edit().putBoolean("isPresent", this.isPresent).putObject("Extra", this.extra.isPresent ? this.extra.toDPObject() : null).putString("Key", this.key).putString("Value", this.value).generate();
    }

    /**
     * Defaults for a present KV: empty strings and a placeholder ModulesExtra, so key, value and
     * extra start non-null.
     */
    public KV() {
        this.isPresent = true;
        this.extra = new ModulesExtra(false, 0);
        this.key = "";
        this.value = "";
    }

    public KV(boolean isPresent) {
        this.isPresent = isPresent;
        this.extra = new ModulesExtra(false, 0);
        this.key = "";
        this.value = "";
    }

    // Nested models are only created up to a depth of 12
    public KV(boolean isPresent, int i) {
        // i counts nesting depth: a call with i = 10 becomes 11 and still builds
        // ModulesExtra(false, 11), while a call with i = 11 becomes 12 and leaves extra null.
        i++;
        this.isPresent = isPresent;
        this.extra = i < 12 ? new ModulesExtra(false, i) : null;
        this.key = "";
        this.value = "";
    }
}
