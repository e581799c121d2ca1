/*
 * Carries one integer result and converts it to a DPObject, to JSON, from the archive stream and
 * to and from a Parcel. The archive reader and both Parcel paths tag the value with key 80, so
 * that key must match in process, writeToParcel and the Parcel constructor.
 */
package com.dianping.kmmhd.babel.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.dianping.archive.ArchiveCallback;
import com.dianping.archive.ArchiveException;
import com.dianping.archive.ArchiveReader;
import com.dianping.archive.DPObject;
import com.dianping.archive.ElementProvider;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class SaasPadPayResultVO implements Parcelable, ArchiveCallback {

	@SerializedName("result")
	public int result;

	/**
     * Used for creating DPObject
     */
    public static DPObject[] toDPObjects(SaasPadPayResultVO[] items) {
        // Returns null for a null or empty input rather than an empty array. Otherwise each slot
        // is converted in place and null slots stay null, so [r, null] gives [r's DPObject, null].
        DPObject[] dpObjects = null;
        if (items != null && items.length > 0) {
            dpObjects = new DPObject[items.length];
            int len = items.length;
            for (int i = 0; i < len; i++) {
                if (items[i] != null) {
                    dpObjects[i] = items[i].toDPObject();
                } else {
                    dpObjects[i] = null;
                }
            }
        }
        return dpObjects;
    }

    public DPObject toDPObject() {
        return new DPObject("SaasPadPayResultVO").edit()
                .putInt("result", result)
                .generate();
    }

    public String toJson() {
        // The JSON holds only "result"; the static creators are skipped by Gson.
        return new Gson().toJson(this);
    }
    
	public SaasPadPayResultVO() {
	}
	
	@Override
    public void process(ArchiveReader reader) throws ArchiveException {
        int key = 0;
        // Stops once nextMemberHash() returns 0 or less. Unknown keys are skipped so extra fields in the
        // data are tolerated.
        while ((key = reader.nextMemberHash()) > 0) {
            switch (key) {
				case 80:
					result = reader.readInt();
					break;
                default:
                    reader.skipAny();
                    // Skipping the unknown value keeps the reader positioned at the next key;
                    // continue has the same effect as break here.
                    continue;
            }
        }
    }

	public static final ElementProvider<SaasPadPayResultVO> ARCHIVE_CREATOR = new ElementProvider<SaasPadPayResultVO>() {
        // 4696 is the archive type id of this class
        @Override
        public SaasPadPayResultVO getItem(int type) {
            if (type == 4696)
                return new SaasPadPayResultVO();
            // Only type id 4696 yields an instance; any other id gives null.
            return null;
        }

        @Override
        public SaasPadPayResultVO[] createArray(int size) {
            return new SaasPadPayResultVO[size];
        }
    };

	public static final Parcelable.Creator<SaasPadPayResultVO> CREATOR = new Parcelable.Creator<SaasPadPayResultVO>() {

		@Override
		public SaasPadPayResultVO[] newArray(int size) {
			return new SaasPadPayResultVO[size];
		}

		@Override
		public SaasPadPayResultVO createFromParcel(Parcel source) {
			return new SaasPadPayResultVO(source);
		}
	};
	
	@Override
    public void writeToParcel(Parcel out, int flags) {
        // each field is written as key then value, -1 ends the list
        out.writeInt(80);
        out.writeInt(result);
        // -1 ends the list, so 80 and any future key must differ from -1. Each key written here
        // needs a matching case below, or its value would be read as a key.
        out.writeInt(-1);
    }

	@Override
    public int describeContents() {
        return 0;
    }

	private SaasPadPayResultVO(Parcel in) {
		// If key 80 is absent, result keeps its default of 0.
		this();
		while (true) {
			// Each value follows its own key, so keys may come in any order; the loop exits only
			// on -1.
			int index = in.readInt();
			if (index == -1)
				break;
			switch (index) {
				case 80:
					this.result = in.readInt();
					break;
			}
		}
	}
}
