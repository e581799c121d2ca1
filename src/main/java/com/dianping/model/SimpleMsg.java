/*
 * Holds the message carried by a mapi error, with display text (title, content), numeric codes and
 * a few extra strings. Like the other models, process decodes it from archive member hashes,
 * writeToParcel and CREATOR move it through a Parcel as tagged pairs, and toDPObject rebuilds it.
 * The five-argument constructor builds a local message directly. toString joins title and content
 * for quick display.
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
 * The message a mapi error carries: a title and content to show, with status and error codes.
 */
public class SimpleMsg extends BasicModel {

    /**
     * Used by archive decoding to make arrays and instances. Any hash other than 37021 gives an
     * instance with isPresent false, whose fields process still fills.
     */
    public static final ElementProvider<SimpleMsg> DECODER = new ElementProvider<SimpleMsg>() {
        @Override
        public SimpleMsg[] createArray(int size) {
            return new SimpleMsg[size];
        }

        @Override
        public SimpleMsg getItem(int hash) {
            // 37021 is the type hash of SimpleMsg; any other still decodes, marked absent
            return hash == 37021 ? new SimpleMsg() : new SimpleMsg(false);
        }
    };

    /**
     * The switch lists tags in ascending order while writeToParcel writes 2633 first. That does
     * not matter, because the loop accepts pairs in any order until tag -1.
     */
    public static final Parcelable.Creator<SimpleMsg> CREATOR = new Parcelable.Creator<SimpleMsg>() {
        @Override
        public SimpleMsg createFromParcel(Parcel in) {
            SimpleMsg msg = new SimpleMsg();
            // Starting from new SimpleMsg(), a record missing a tag keeps the default: ints 0,
            // strings empty and isPresent true.
            for (int tag = in.readInt(); tag != -1; tag = in.readInt()) {
                switch (tag) {
                    case 141:
                        msg.statusCode = in.readInt();
                        break;
                    case 2633:
                        msg.isPresent = in.readInt() == 1;
                        break;
                    case 14057:
                        msg.title = in.readString();
                        break;
                    case 17659:
                        msg.errorCode = in.readInt();
                        break;
                    case 22454:
                        msg.content = in.readString();
                        break;
                    case 25578:
                        msg.data = in.readString();
                        break;
                    case 29544:
                        msg.errorMsg = in.readString();
                        break;
                    case 29613:
                        msg.flag = in.readInt();
                        break;
                    case 45243:
                        msg.icon = in.readInt();
                        break;
                    case 61413:
                        msg.returnId = in.readInt();
                        break;
                }
            }
            return msg;
        }

        @Override
        public SimpleMsg[] newArray(int size) {
            return new SimpleMsg[size];
        }
    };

    /**
     * The Gson names are mostly lower camel case (returnID aside), while toDPObject uses
     * capitalised keys such as StatusCode and ReturnID, so JSON and DPObject output differ in key
     * spelling.
     */
    @SerializedName("statusCode")
    public int statusCode;
    @SerializedName("title")
    public String title;
    @SerializedName("errorCode")
    public int errorCode;
    @SerializedName("content")
    public String content;
    @SerializedName("data")
    public String data;
    @SerializedName("errorMsg")
    public String errorMsg;
    @SerializedName("flag")
    public int flag;
    @SerializedName("icon")
    public int icon;
    @SerializedName("returnID")
    public int returnId;

    public SimpleMsg() {
        this(true);
    }

    /**
     * All four strings start empty rather than null, so title(), content() and toString never
     * print "null" for a message whose stream omits them; every int starts at 0.
     */
    public SimpleMsg(boolean isPresent) {
        this.isPresent = isPresent;
        this.title = "";
        this.content = "";
        this.data = "";
        this.errorMsg = "";
    }

    /**
     * For a message built in code rather than decoded: errorCode and returnId stay 0, and data and
     * errorMsg stay empty. For example, ("Error", "Try later", 500, 0, 0) gives toString "Error :
     * Try later".
     */
    public SimpleMsg(String title, String content, int statusCode, int icon, int flag) {
        this(true);
        this.title = title;
        this.content = content;
        this.statusCode = statusCode;
        this.icon = icon;
        this.flag = flag;
    }

    public String title() {
        return title;
    }

    public String content() {
        return content;
    }

    public int statusCode() {
        return statusCode;
    }

    public int flag() {
        return flag;
    }

    /**
     * Reads each member hash until the value is zero or less. Each known hash fills one field and
     * every other one is skipped. The hashes match the Parcel tags, so a field keeps one number in
     * both formats.
     */
    @Override
    public void process(ArchiveReader reader) throws ArchiveException {
        for (int hash = reader.nextMemberHash(); hash > 0; hash = reader.nextMemberHash()) {
            switch (hash) {
                case 141:
                    this.statusCode = reader.readInt();
                    break;
                case 2633:
                    this.isPresent = reader.readBoolean();
                    break;
                case 14057:
                    this.title = reader.readString();
                    break;
                case 17659:
                    this.errorCode = reader.readInt();
                    break;
                case 22454:
                    this.content = reader.readString();
                    break;
                case 25578:
                    this.data = reader.readString();
                    break;
                case 29544:
                    this.errorMsg = reader.readString();
                    break;
                case 29613:
                    this.flag = reader.readInt();
                    break;
                case 45243:
                    this.icon = reader.readInt();
                    break;
                case 61413:
                    this.returnId = reader.readInt();
                    break;
                // skipAny steps over the value of a member this class does not model, keeping the
                // stream aligned for the next hash.
                default:
                    reader.skipAny();
                    break;
            }
        }
    }

    /**
     * Writes all ten fields as tag/value pairs and then the -1 terminator. Any field added to the
     * class needs a pair here and a case in CREATOR to survive a Parcel round trip.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(2633);
        dest.writeInt(this.isPresent ? 1 : 0);
        dest.writeInt(141);
        dest.writeInt(this.statusCode);
        dest.writeInt(14057);
        dest.writeString(this.title);
        dest.writeInt(17659);
        dest.writeInt(this.errorCode);
        dest.writeInt(22454);
        dest.writeString(this.content);
        dest.writeInt(25578);
        dest.writeString(this.data);
        dest.writeInt(29544);
        dest.writeString(this.errorMsg);
        dest.writeInt(29613);
        dest.writeInt(this.flag);
        dest.writeInt(45243);
        dest.writeInt(this.icon);
        dest.writeInt(61413);
        dest.writeInt(this.returnId);
        dest.writeInt(-1);
    }

    /**
     * Builds a DPObject of type SimpleMsg with capitalised keys except isPresent. Every field is
     * written, so it mirrors the Parcel form.
     */
    @Override
    public DPObject toDPObject() {
        return new DPObject("SimpleMsg").edit().putBoolean("isPresent", this.isPresent).putInt("StatusCode", this.statusCode)
                .putString("Title", this.title).putInt("ErrorCode", this.errorCode).putString("Content", this.content)
                .putString("Data", this.data).putString("ErrorMsg", this.errorMsg).putInt("Flag", this.flag)
                .putInt("Icon", this.icon).putInt("ReturnID", this.returnId).generate();
    }

    /**
     * Shows title and content joined by " : ", e.g. "Error : Try later".
     */
    @Override
    public String toString() {
        return title + " : " + content;
    }
}
