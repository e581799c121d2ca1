/*
 * Holds one navigation entry, possibly with nested child entries in subs, and converts it between
 * three forms: an archive stream read by process, an Android Parcel written by writeToParcel and
 * read back by CREATOR, and a DPObject built by toDPObject. The archive and parcel formats both
 * put an integer hash before each field value, and the readers dispatch on that hash, so field
 * order in the stream does not matter. The subs array recurses through the same three paths:
 * process uses DP_CREATOR, the parcel paths use CREATOR, and toDPObject calls toDPObjects. The
 * Gson annotations give a JSON mapping whose keys differ in case from the DPObject keys.
 */
package com.dianping.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.dianping.archive.ArchiveException;
import com.dianping.archive.ArchiveReader;
import com.dianping.archive.DPObject;
import com.dianping.archive.ElementProvider;
import com.google.gson.annotations.SerializedName;

/**
 * 导航
 */
public class Navi extends BasicModel {

    /**
     * Archive factory. process also hands it to readArray for subs, so every level of a
     * nested Navi tree is created through it.
     */
    public static final ElementProvider<Navi> DP_CREATOR = new ElementProvider<Navi>() {

        @Override
        public Navi[] createArray(int size) {
            return new Navi[size];
        }

        // Only version 61410 yields a Navi with isPresent true; any other value yields new
        // Navi(false), so an absent placeholder can be told from a real entry unless process later
        // reads the isPresent member.
        @Override
        public Navi getItem(int version) {
            if (version == 61410) {
                return new Navi();
            }
            return new Navi(false);
        }
    };
    public static final Parcelable.Creator<Navi> CREATOR = new Parcelable.Creator<Navi>() {

        @Override
        public Navi[] newArray(int size) {
            return new Navi[size];
        }

        // Starts from the no-argument constructor's defaults and overwrites only the fields whose
        // tag appears, reading tag and value pairs until the -1 that writeToParcel appends;
        // booleans travel as ints where only 1 means true, and the subs tag recurses through this
        // same creator.
        @Override
        public Navi createFromParcel(Parcel source) {
            Navi object = new Navi();

            int flag = source.readInt();
            while (flag != -1) {

                if (flag == 2633) {
                    object.isPresent = source.readInt() == 1;
                } else if (flag == 15404) {
                    object.typeExtra = source.readString();
                } else if (flag == 9278) {
                    object.link = source.readString();
                } else if (flag == 882) {
                    object.type = source.readInt();
                } else if (flag == 25664) {
                    object.extraId = source.readInt();
                } else if (flag == 17942) {
                    object.subLayout = source.readInt();
                } else if (flag == 45243) {
                    object.icon = source.readString();
                } else if (flag == 15527) {
                    object.color = source.readString();
                } else if (flag == 32372) {
                    object.subs = source.createTypedArray(Navi.CREATOR);
                } else if (flag == 2331) {
                    object.naviId = source.readInt();
                } else if (flag == 61071) {
                    object.name = source.readString();
                } else if (flag == 4357) {
                    object.enName = source.readString();
                } else if (flag == 56405) {
                    object.selectable = source.readInt() == 1;
                } else if (flag == 7259) {
                    object.selected = source.readInt() == 1;
                } else if (flag == 25355) {
                    object.count = source.readInt();
                } else if (flag == 61792) {
                    object.highLight = source.readInt() == 1;
                }

                flag = source.readInt();
            }

            return object;
        }

    };

    /**
     * Returns null for a null or zero-length array rather than an empty one; otherwise the output
     * has the same length and a null element stays null at its index, so {a, null} becomes
     * {a.toDPObject(), null}.
     */
    public static DPObject[] toDPObjects(Navi[] array) {
        DPObject[] dpArray = null;
        if (array != null && array.length > 0) {
            dpArray = new DPObject[array.length];
            for (int i = 0; i < array.length; i++) {
                if (array[i] == null) {
                    dpArray[i] = null;
                } else {
                    dpArray[i] = array[i].toDPObject();
                }
            }
        }
        return dpArray;
    }

    /**
     * Builds a DPObject named Navi whose keys are capitalised (ID for naviId, Link for link)
     * unlike the Gson names, with isPresent kept lower case; the subs tree is converted
     * recursively, and an empty subs becomes a null array value through toDPObjects.
     */
    public DPObject toDPObject() {
        return new DPObject("Navi").edit().putBoolean("isPresent", this.isPresent).putString("TypeExtra", this.typeExtra).putString("Link", this.link).putInt("Type", this.type).putInt("ExtraId", this.extraId).putInt("SubLayout", this.subLayout).putString("Icon", this.icon).putString("Color", this.color).putArray("Subs", toDPObjects(this.subs)).putInt("ID", this.naviId).putString("Name", this.name).putString("EnName", this.enName).putBoolean("Selectable", this.selectable).putBoolean("Selected", this.selected).putInt("Count", this.count).putBoolean("HighLight", this.highLight).generate();
    }

    @SerializedName("typeExtra")
    public String typeExtra;

    @SerializedName("link")
    public String link;

    @SerializedName("type")
    public int type;

    @SerializedName("extraId")
    public int extraId;

    @SerializedName("subLayout")
    public int subLayout;

    /**
     * 图标
     */
    @SerializedName("icon")
    public String icon;

    @SerializedName("color")
    public String color;

    /**
     * 子导航数组
     */
    @SerializedName("subs")
    public Navi[] subs;

    /**
     * Mapped from the JSON key iD and stored under ID by toDPObject; the archive and parcel
     * formats use hash 2331 for it.
     */
    @SerializedName("iD")
    public int naviId;

    @SerializedName("name")
    public String name;

    /**
     * 英文
     */
    @SerializedName("enName")
    public String enName;

    /**
     * 是否可选
     */
    @SerializedName("selectable")
    public boolean selectable;

    /**
     * 是否选中
     */
    @SerializedName("selected")
    public boolean selected;

    @SerializedName("count")
    public int count;

    /**
     * 是否需要高亮显示
     */
    @SerializedName("highLight")
    public boolean highLight;

    /**
     * Sets every string to empty and subs to a zero-length array so a new Navi holds no null
     * references; CREATOR starts from this state and overwrites only what the parcel carries.
     */
    public Navi() {
        this.isPresent = true;
        this.typeExtra = "";
        this.link = "";
        this.type = 0;
        this.extraId = 0;
        this.subLayout = 0;
        this.icon = "";
        this.color = "";
        this.subs = new Navi[0];
        this.naviId = 0;
        this.name = "";
        this.enName = "";
        this.selectable = false;
        this.selected = false;
        this.count = 0;
        this.highLight = false;
    }

    /**
     * Same defaults as the no-argument constructor, but lets DP_CREATOR mark the instance as not
     * present.
     */
    public Navi(boolean isPresent_) {
        this.isPresent = isPresent_;
        this.typeExtra = "";
        this.link = "";
        this.type = 0;
        this.extraId = 0;
        this.subLayout = 0;
        this.icon = "";
        this.color = "";
        this.subs = new Navi[0];
        this.naviId = 0;
        this.name = "";
        this.enName = "";
        this.selectable = false;
        this.selected = false;
        this.count = 0;
        this.highLight = false;
    }

    public Navi(boolean isPresent_, int h) {
        int next = h + 1;
        this.isPresent = isPresent_;
        this.typeExtra = "";
        this.link = "";
        this.type = 0;
        this.extraId = 0;
        this.subLayout = 0;
        this.icon = "";
        this.color = "";
        this.subs = new Navi[0];
        this.naviId = 0;
        this.name = "";
        this.enName = "";
        this.selectable = false;
        this.selected = false;
        this.count = 0;
        this.highLight = false;
    }

    /**
     * Reads member hashes until the reader returns zero or less, assigning each known hash to its
     * field and calling skipAny for an unknown one so the next hash is read from the right place;
     * fields missing from the stream keep their constructor defaults.
     */
    @Override
    public void process(ArchiveReader reader) throws ArchiveException {
        for(int flag = reader.nextMemberHash(); flag > 0; flag = reader.nextMemberHash()) {
            if (flag == 2633) {
                this.isPresent = reader.readBoolean();
            }  else if (flag == 15404) {
            	this.typeExtra = reader.readString();
            }  else if (flag == 9278) {
            	this.link = reader.readString();
            }  else if (flag == 882) {
            	this.type = reader.readInt();
            }  else if (flag == 25664) {
            	this.extraId = reader.readInt();
            }  else if (flag == 17942) {
            	this.subLayout = reader.readInt();
            }  else if (flag == 45243) {
            	this.icon = reader.readString();
            }  else if (flag == 15527) {
            	this.color = reader.readString();
            }  else if (flag == 32372) {
            	// Each nested entry is created by DP_CREATOR and filled by this same process
            	// method, so the whole subtree is read in one pass.
            	this.subs = reader.readArray(Navi.DP_CREATOR);
            }  else if (flag == 2331) {
            	this.naviId = reader.readInt();
            }  else if (flag == 61071) {
            	this.name = reader.readString();
            }  else if (flag == 4357) {
            	this.enName = reader.readString();
            }  else if (flag == 56405) {
            	this.selectable = reader.readBoolean();
            }  else if (flag == 7259) {
            	this.selected = reader.readBoolean();
            }  else if (flag == 25355) {
            	this.count = reader.readInt();
            }  else if (flag == 61792) {
            	this.highLight = reader.readBoolean();
            }  else {
                reader.skipAny();
            }
        }
    }

    /**
     * Writes each field as its tag followed by its value, using the same tags CREATOR matches; the
     * final -1 is required because CREATOR loops until it reads -1.
     */
    @Override
    public void writeToParcel(Parcel dest, int flag) {
        dest.writeInt(2633);
        dest.writeInt(this.isPresent ? 1 : 0);

        dest.writeInt(15404);
        dest.writeString(this.typeExtra);

        dest.writeInt(9278);
        dest.writeString(this.link);

        dest.writeInt(882);
        dest.writeInt(this.type);

        dest.writeInt(25664);
        dest.writeInt(this.extraId);

        dest.writeInt(17942);
        dest.writeInt(this.subLayout);

        dest.writeInt(45243);
        dest.writeString(this.icon);

        dest.writeInt(15527);
        dest.writeString(this.color);

        dest.writeInt(32372);
        // writeTypedArray passes flag on to each child Navi's writeToParcel, so the child entries
        // are written inline inside this parcel.
        dest.writeTypedArray(this.subs, flag);

        dest.writeInt(2331);
        dest.writeInt(this.naviId);

        dest.writeInt(61071);
        dest.writeString(this.name);

        dest.writeInt(4357);
        dest.writeString(this.enName);

        dest.writeInt(56405);
        dest.writeInt(this.selectable ? 1 : 0);

        dest.writeInt(7259);
        dest.writeInt(this.selected ? 1 : 0);

        dest.writeInt(25355);
        dest.writeInt(this.count);

        dest.writeInt(61792);
        dest.writeInt(this.highLight ? 1 : 0);

        dest.writeInt(-1);
    }
}
