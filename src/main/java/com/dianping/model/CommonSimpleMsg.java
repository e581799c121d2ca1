/*
 * Holds one message record (status and error codes, error text, return id, data, flag, icon,
 * content, title, presence flag) in fields declared on SimpleMsg. It can be decoded from an
 * archive stream, written to and read back from an Android Parcel, and converted to a DPObject.
 * Both decoders pick the target field by the same integer member hash. The hash used for a field
 * in writeToParcel, readFromParcel and process must therefore match, or values land in the wrong
 * field.
 */
package com.dianping.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.dianping.archive.ArchiveException;
import com.dianping.archive.ArchiveReader;
import com.dianping.archive.DPObject;
import com.dianping.archive.ElementProvider;

public class CommonSimpleMsg extends SimpleMsg {
	/**
	 * Factory the archive layer uses to build empty instances and typed arrays before process
	 * fills them.
	 */
	public static final ElementProvider<CommonSimpleMsg> ARCHIVE_CREATOR = new ElementProvider<CommonSimpleMsg>() {
		@Override
		public CommonSimpleMsg getItem(int index) {
			return createInstance(index);
		}

		@Override
		public CommonSimpleMsg[] createArray(int size) {
			return newTypedArray(size);
		}

		public CommonSimpleMsg[] newTypedArray(int size) {
			return new CommonSimpleMsg[size];
		}

		public CommonSimpleMsg createInstance(int index) {
			// Index 10538 yields an instance with isPresent true. Any other index yields one with
			// isPresent false and the other fields at their defaults.
			return index == 10538 ? new CommonSimpleMsg() : new CommonSimpleMsg(false);
		}
	};
	public static final Parcelable.Creator<CommonSimpleMsg> CREATOR = new Parcelable.Creator<CommonSimpleMsg>() {
		@Override
		public CommonSimpleMsg createFromParcel(Parcel in) {
			return readFromParcel(in);
		}

		@Override
		public CommonSimpleMsg[] newArray(int size) {
			return newArrayOf(size);
		}

		// Each value is preceded by its field hash; -1 marks the end.
		public CommonSimpleMsg readFromParcel(Parcel in) {
			// Starts from the default constructor, so any field whose hash never appears keeps
			// isPresent true, empty strings and zero ints.
			CommonSimpleMsg obj = new CommonSimpleMsg();
			do {
				int i = in.readInt();
				if (i == -1) {
					break;
				} else {
					switch (i) {
					case 141:
						obj.statusCode = in.readInt();
						break;
					case 2633:
						// The boolean travels as an int, matching the 1/0 that writeToParcel
						// emits.
						obj.isPresent = in.readInt() == 1;
						break;
					case 14057:
						obj.title = in.readString();
						break;
					case 17659:
						obj.errorCode = in.readInt();
						break;
					case 22454:
						obj.content = in.readString();
						break;
					case 25578:
						obj.data = in.readString();
						break;
					case 29544:
						obj.errorMsg = in.readString();
						break;
					case 29613:
						obj.flag = in.readInt();
						break;
					case 45243:
						obj.icon = in.readInt();
						break;
					case 61413:
						obj.returnId = in.readInt();
						break;
					}
				}
			} while (true);
			return obj;
		}

		public CommonSimpleMsg[] newArrayOf(int size) {
			return new CommonSimpleMsg[size];
		}
	};

	@Override
	public void process(ArchiveReader decoder) throws ArchiveException {
		// Reads member hashes until one is zero or negative, which ends the object. Order is free
		// because each hash selects its field.
		do {
			int i = decoder.nextMemberHash();
			if (i > 0) {
				switch (i) {
				case 141:
					this.statusCode = decoder.readInt();
					break;
				case 2633:
					this.isPresent = decoder.readBoolean();
					break;
				case 14057:
					this.title = decoder.readString();
					break;
				case 17659:
					this.errorCode = decoder.readInt();
					break;
				case 22454:
					this.content = decoder.readString();
					break;
				case 25578:
					this.data = decoder.readString();
					break;
				case 29544:
					this.errorMsg = decoder.readString();
					break;
				case 29613:
					this.flag = decoder.readInt();
					break;
				case 45243:
					this.icon = decoder.readInt();
					break;
				case 61413:
					this.returnId = decoder.readInt();
					break;
				default:
					// Consumes the value of an unrecognised member so the next read starts on the
					// following hash.
					decoder.skipAny();
					break;
				}
				continue;
			} else {
				break;
			}
		} while (true);
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Writes each field as a hash/value pair in an order that differs from readFromParcel's
		// switch. This is harmless because reading dispatches by hash.
		dest.writeInt(2633);
		dest.writeInt(this.isPresent ? 1 : 0);
		dest.writeInt(17659);
		dest.writeInt(this.errorCode);
		dest.writeInt(29544);
		dest.writeString(this.errorMsg);
		dest.writeInt(61413);
		dest.writeInt(this.returnId);
		dest.writeInt(25578);
		dest.writeString(this.data);
		dest.writeInt(29613);
		dest.writeInt(this.flag);
		dest.writeInt(45243);
		dest.writeInt(this.icon);
		dest.writeInt(22454);
		dest.writeString(this.content);
		dest.writeInt(14057);
		dest.writeString(this.title);
		dest.writeInt(141);
		dest.writeInt(this.statusCode);
		// Terminator that stops readFromParcel's loop. Without it, reading would run past this
		// object.
		dest.writeInt(-1);
	}

	/**
	 * Returns null, not an empty array, when the input is null or has no elements. Null entries
	 * stay null at the same index.
	 */
	public static DPObject[] toDPObjects(CommonSimpleMsg[] array) {
		DPObject[] dest = null;
		if ((array != null) && (array.length > 0)) {
			dest = new DPObject[array.length];
			for (int i = 0, length = array.length; i < length; i++) {
				if (array[i] != null) {
					dest[i] = array[i].toDPObject();
				} else {
					dest[i] = null;
				}
			}
		}
		return dest;
	}

	@Override
	public DPObject toDPObject() {
		// The keys are capitalised differently from the field names (for example "ReturnID" for
		// returnId), while "isPresent" stays lowercase. Readers of the DPObject must use these
		// exact keys.
		return new DPObject("CommonSimpleMsg").edit().putBoolean("isPresent", this.isPresent).putInt("ErrorCode", this.errorCode)
				.putString("ErrorMsg", this.errorMsg).putInt("ReturnID", this.returnId).putString("Data", this.data)
				.putInt("Flag", this.flag).putInt("Icon", this.icon).putString("Content", this.content).putString("Title", this.title)
				.putInt("StatusCode", this.statusCode).generate();
	}

	/**
	 * Default state: present, all ints zero, all strings empty rather than null, so writeToParcel
	 * never writes a null string.
	 */
	public CommonSimpleMsg() {
		this.isPresent = true;
		this.errorCode = 0;
		this.errorMsg = "";
		this.returnId = 0;
		this.data = "";
		this.flag = 0;
		this.icon = 0;
		this.content = "";
		this.title = "";
		this.statusCode = 0;
	}

	/**
	 * Same defaults as the no-argument constructor, except that presence comes from the caller.
	 */
	public CommonSimpleMsg(boolean isPresent) {
		this.isPresent = isPresent;
		this.errorCode = 0;
		this.errorMsg = "";
		this.returnId = 0;
		this.data = "";
		this.flag = 0;
		this.icon = 0;
		this.content = "";
		this.title = "";
		this.statusCode = 0;
	}

	public CommonSimpleMsg(boolean isPresent, int icon) {
		int incremented = icon + 1;
		this.isPresent = isPresent;
		this.errorCode = 0;
		this.errorMsg = "";
		this.returnId = 0;
		this.data = "";
		this.flag = 0;
		this.icon = 0;
		this.content = "";
		this.title = "";
		this.statusCode = 0;
	}
}
