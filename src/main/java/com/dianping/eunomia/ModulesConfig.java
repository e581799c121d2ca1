/*
 * Holds the module configuration and converts it between three forms: DPObject archives (process
 * and toDPObject), Android parcels used by the persistent cache, and JSON through Gson. Parcels
 * and archives use the same numeric member tags for present, config and configs. ModuleHelper and
 * ModuleManager search the configs array of KV entries by key.
 */
package com.dianping.eunomia;

import android.os.Parcel;
import android.os.Parcelable;

import com.dianping.archive.ArchiveCallback;
import com.dianping.archive.ArchiveException;
import com.dianping.archive.ArchiveReader;
import com.dianping.archive.DPObject;
import com.dianping.archive.ElementProvider;
import com.dianping.model.KV;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class ModulesConfig implements Parcelable, ArchiveCallback {
    /**
     * Creates instances for archive decoding. Only item code 25237 yields a present config; any
     * other code yields one with present false, which resolveFrameType ignores.
     */
    public static final ElementProvider<ModulesConfig> DP_OBJECT_CREATOR = new ElementProvider() {
        @Override
        public Object getItem(int k) {
            return createModulesConfig(k);
        }

        @Override
        public Object[] createArray(int n) {
            return createModulesConfigArray(n);
        }

        public ModulesConfig[] createModulesConfigArray(int n) {
            return new ModulesConfig[n];
        }

        public ModulesConfig createModulesConfig(int k) {
            if (k == 25237) {
                return new ModulesConfig();
            }
            return new ModulesConfig(false);
        }
    };
    public static final Parcelable.Creator<ModulesConfig> CREATOR = new Parcelable.Creator() {
        public Object createFromParcel(Parcel parcel) {
            return readConfig(parcel);
        }

        public Object[] newArray(int n) {
            return createConfigArray(n);
        }

        public ModulesConfig readConfig(Parcel parcel) {
            return new ModulesConfig(parcel);
        }

        public ModulesConfig[] createConfigArray(int n) {
            return new ModulesConfig[n];
        }
    };
    @SerializedName(value = "config")
    public String config;
    @SerializedName(value = "configs")
    public KV[] configs;
    @SerializedName(value = "isPresent")
    public boolean present;

    /**
     * The defaults avoid null fields: present is true, config is an empty string and configs is an
     * empty array.
     */
    public ModulesConfig() {
        this.present = true;
        this.config = "";
        this.configs = new KV[0];
    }

    public ModulesConfig(boolean bl) {
        this.present = bl;
        this.config = "";
        this.configs = new KV[0];
    }

    /**
     * Reads the tag-value pairs written by writeToParcel until the -1 terminator. Fields whose
     * tags never appear keep Java defaults, so configs can be null on this path.
     */
    private ModulesConfig(Parcel parcel) {
        do {
            int n;
            switch (n = parcel.readInt()) {
                case -1: {
                    return;
                }
                case 6086: {
                    this.config = parcel.readString();
                    continue;
                }
                case 2633: {
                    this.present = parcel.readInt() == 1;
                    continue;
                }
                case 59064: {
                    this.configs = parcel.createTypedArray(KV.CREATOR);
                    continue;
                }
            }
        } while (true);
    }

    /**
     * Null or empty input gives null, not an empty array; null elements stay null in their
     * positions.
     */
    public static DPObject[] toDPObjects(ModulesConfig[] modulesConfigArray) {
        DPObject[] dPObjectArray;
        if (modulesConfigArray != null && modulesConfigArray.length > 0) {
            dPObjectArray = new DPObject[modulesConfigArray.length];
            for (int i = 0; i < modulesConfigArray.length; ++i) {
                if (modulesConfigArray[i] != null) {
                    dPObjectArray[i] = modulesConfigArray[i].toDPObject();
                    continue;
                }
                dPObjectArray[i] = null;
            }
        } else {
            dPObjectArray = null;
        }
        return dPObjectArray;
    }

    public int describeContents() {
        return 0;
    }

    @Override
    public void process(ArchiveReader archiveReader) throws ArchiveException {
        do {
            int n;
            if ((n = archiveReader.nextMemberHash()) <= 0) break;
            switch (n) {
                case 2633: {
                    this.present = archiveReader.readBoolean();
                    continue;
                }
                case 6086: {
                    this.config = archiveReader.readString();
                    continue;
                }
                case 59064: {
                    this.configs = archiveReader.readArray(KV.FACTORY);
                    continue;
                }
            }
            archiveReader.skipAny();
        } while (true);
    }

    /**
     * Uses the SerializedName keys, so present appears as isPresent.
     */
    public String toJson() {
        return new Gson().toJson((Object)this);
    }

    public DPObject toDPObject() {
        // The archive member names here are capitalised, unlike the JSON keys.
        return new DPObject("ModulesConfig").edit().putBoolean("IsPresent", this.present).putString("Config", this.config).putArray("Configs", KV.toDPObjectArray(this.configs)).generate();
    }

    /**
     * Each field is written as a tag followed by its value, and a -1 terminator ends the record;
     * the parcel constructor depends on that terminator to stop.
     */
    public void writeToParcel(Parcel parcel, int n) {
        parcel.writeInt(2633);
        parcel.writeInt(this.present ? 1 : 0);

        parcel.writeInt(6086);
        parcel.writeString(this.config);

        parcel.writeInt(59064);
        parcel.writeTypedArray(this.configs, n);

        parcel.writeInt(-1);
    }
}
