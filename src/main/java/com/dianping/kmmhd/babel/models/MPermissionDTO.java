/*
 * Holds one permission entry of four strings (icon, name, menu id, url) and moves it between three
 * forms. ARCHIVE_CREATOR makes an empty instance that process then fills from a DP archive.
 * writeToParcel and the private Parcel constructor write and rebuild it as id/value pairs closed
 * by -1. toDPObject and toJson turn it into a DPObject or a Gson string. The archive switch, the
 * Parcel writer and the Parcel reader share the same four member ids, so changing an id in one of
 * them means changing it in all three.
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

/**
 * MPermissionDTO
 *
 */
public class MPermissionDTO implements Parcelable, ArchiveCallback {

	// Parcelable Creator, 实现Parcelable必要的常量
    public static final Parcelable.Creator<MPermissionDTO> CREATOR = new Parcelable.Creator<MPermissionDTO>() {
		@Override
		public MPermissionDTO[] newArray(int size) {
			return new MPermissionDTO[size];
		}

		@Override
		public MPermissionDTO createFromParcel(Parcel source) {
			return new MPermissionDTO(source);
		}
	};

    public static final ElementProvider<MPermissionDTO> ARCHIVE_CREATOR = new ElementProvider<MPermissionDTO>() {

        @Override
        public MPermissionDTO getItem(int what) {
            return newItem(what);
        }

        @Override
        public MPermissionDTO[] createArray(int size) {
            return newArray(size);
        }

        // Only this type's archive id yields an instance
        public MPermissionDTO newItem(int what) {
            switch (what) {
                case 56255:
                    return new MPermissionDTO();
                default:
                    return null;
            }
        }

        public MPermissionDTO[] newArray(int size) {
            return new MPermissionDTO[size];
        }
    };

	@SerializedName("icon")
	public String icon;
	@SerializedName("name")
	public String name;
	/**
	 * The Java name is menuId, but Gson and toDPObject both use the key "menuID".
	 */
	@SerializedName("menuID")
	public String menuId;
	@SerializedName("url")
	public String url;

	// Reads fields by their member id until the archive ends; unknown ones are skipped
	@Override
	public void process(ArchiveReader r) throws ArchiveException {
		while (true) {
            int what = r.nextMemberHash();
            // A hash of zero or below ends the member list, so any field the archive never names
            // keeps its value; on a fresh instance that is null.
            if (what <= 0) {
				return;
			}

			switch (what) {
			case 31416:
				this.name = r.readString();
				break;
			case 64889:
				this.menuId = r.readString();
				break;
			case 15432:
				this.icon = r.readString();
				break;
			case 50542:
				this.url = r.readString();
				break;
			default:
				r.skipAny();
				break;
			}
		}
	}

	// 实现Parcelable必要的方法
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Each value follows its member id and -1 closes the stream. For name "a" with the other
		// fields null, the parcel holds 31416, "a", 64889, null, 15432, null, 50542, null, -1, and
		// the null strings come back as null.
		dest.writeInt(31416);
		dest.writeString(this.name);
        dest.writeInt(64889);
		dest.writeString(this.menuId);
		dest.writeInt(15432);
		dest.writeString(this.icon);
		dest.writeInt(50542);
		dest.writeString(this.url);
		dest.writeInt(-1);
	}

	private MPermissionDTO(Parcel source) {
		int what;
		// Reads id/value pairs in whatever order they were written, up to the -1 that
		// writeToParcel puts last. Because -1 is the stop mark, no member id can be -1.
		while (true) {
			what = source.readInt();
			if (what == -1) {
				break;
			}

			switch (what) {
				case 31416:
					this.name = source.readString();
					break;
				case 64889:
					this.menuId = source.readString();
					break;
				case 15432:
					this.icon = source.readString();
					break;
				case 50542:
					this.url = source.readString();
					break;
			}
		}
	}

	public MPermissionDTO() {
	}

	public static DPObject[] toDPObjectArray(MPermissionDTO[] objects) {
		DPObject[] dpObjects = null;
		// A null or empty input gives null, not an empty array. A null element stays null at its
		// index, so [x, null] becomes [x.toDPObject(), null].
		if (objects != null && objects.length > 0) {
			dpObjects = new DPObject[objects.length];
			for (int i = 0, length = objects.length; i < length; i++) {
				if (objects[i] != null) {
					dpObjects[i] = objects[i].toDPObject();
				} else {
					dpObjects[i] = null;
				}
			}
		}
		return dpObjects;
	}

	public DPObject toDPObject() {
		// Builds under the type name "MPermissionDTO" with the same four keys that Gson uses.
		DPObject.Editor builder = new DPObject("MPermissionDTO").edit();
		builder.putString("name", this.name);
		builder.putString("menuID", this.menuId);
		builder.putString("icon", this.icon);
		builder.putString("url", this.url);
		return builder.generate();
	}

	public String toJson() {
		// A new Gson is made on each call. Gson skips static fields by default, so CREATOR and
		// ARCHIVE_CREATOR stay out and only the four strings appear.
		return new Gson().toJson(this);
	}

}
