package com.dianping.model;

import android.os.Parcelable;

import com.dianping.archive.ArchiveCallback;
import com.dianping.archive.DPObject;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

/**
 * Base of the archive models: each decodes itself from an ArchiveReader (process), travels as a
 * tagged Parcel and converts to a DPObject. isPresent is false for the placeholder a factory
 * builds for an unexpected class hash.
 */
public abstract class BasicModel implements Parcelable, ArchiveCallback {

    @SerializedName("isPresent")
    public boolean isPresent;

    public abstract DPObject toDPObject();

    public String toJson() {
        return new Gson().toJson(this);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
