/*
 * Carries the parameters of a page jump: plain string fields plus a Bundle of typed extras. The
 * Intent constructor fills backUrl, cityId, pushMsgRowKey, textInfo and jumpUrls through
 * IntentParams, which prefers the data URI's query parameters over extras of the same name. The
 * string fields and jumpUrls travel through a Parcel and are read back in exactly the order
 * writeToParcel writes them. The extras are not parcelled and reach an Intent only through
 * applyExtras.
 */
package com.dianping.schememodel;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.dianping.schememodel.intentparams.IntentParams;

import java.util.ArrayList;

public class BaseScheme implements Parcelable{

	/**
	 * Backing store for the typed setters and getters below. A parcel round trip leaves it as a
	 * fresh empty Bundle, because only the fields are written.
	 */
	protected Bundle extras = new Bundle();
	public String url;
	public String subtitle;
	public String description;
	public String cityId;
	public String pushMsgRowKey;
	public String backUrl;
	public String textInfo;
	/**
	 * Starts empty so that readStringList in the parcel constructor has a list to fill.
	 * parseIntent replaces it with the list from IntentParams, which is never null.
	 */
	public ArrayList<String> jumpUrls = new ArrayList<String>();

	public BaseScheme() {

	}

	public BaseScheme(String url) {
		this.url = url;
	}

	/**
	 * A null intent leaves every field at its default, with jumpUrls empty.
	 */
	public BaseScheme(Intent intent) {
		if (intent != null) {
			this.parseIntent(intent);
		}
	}

	/**
	 * Reads in the same order writeToParcel writes. Adding or reordering a field in one method but
	 * not the other shifts every later value.
	 */
	private BaseScheme(Parcel in) {
		this.url = in.readString();
		this.subtitle = in.readString();
		this.description = in.readString();
		this.pushMsgRowKey = in.readString();
		this.backUrl = in.readString();
		this.textInfo = in.readString();
		this.cityId = in.readString();
		in.readStringList(this.jumpUrls);
	}

	public void setParcelable(String key, Parcelable value) {
		if (this.extras != null) {
			this.extras.putParcelable(key, value);
		}
	}

	public void setParcelableArray(String key, Parcelable[] value) {
		if (this.extras != null) {
			this.extras.putParcelableArray(key, value);
		}
	}

	public void setParcelableArrayList(String key,
			ArrayList<? extends Parcelable> value) {
		if (this.extras != null) {
			this.extras.putParcelableArrayList(key, value);
		}
	}

	public void setStringArrayList(String key, ArrayList<String> value) {
		if (this.extras != null) {
			this.extras.putStringArrayList(key, value);
		}
	}

	public void setByteArray(String key, byte[] value) {
		if (this.extras != null) {
			this.extras.putByteArray(key, value);
		}
	}

	/**
	 * The cast is unchecked, so asking for the wrong T fails only where the caller uses the
	 * result.
	 */
	public <T extends Parcelable> T getParcelable(String key) {
		return this.extras != null ? (T) this.extras.getParcelable(key) : null;
	}

	public Parcelable[] getParcelableArray(String key) {
		return this.extras != null ? this.extras.getParcelableArray(key) : null;
	}

	public <T extends Parcelable> ArrayList<T> getParcelableArrayList(String key) {
		return this.extras != null ? (ArrayList) this.extras
				.getParcelableArrayList(key) : null;
	}

	public byte[] getByteArray(String key) {
		return this.extras != null ? this.extras.getByteArray(key) : null;
	}

	public ArrayList<String> getStringArrayList(String key) {
		return this.extras != null ? this.extras.getStringArrayList(key) : null;
	}

	/**
	 * Merges the extras Bundle into the given intent, which must be non-null.
	 */
	public void applyExtras(Intent intent) {
		intent.putExtras(this.extras);
	}

	public String getUrl() {
		return this.url;
	}

	public static final Creator<BaseScheme> CREATOR = new Creator<BaseScheme>() {
		public BaseScheme createFromParcel(Parcel in) {
			return new BaseScheme(in);
		}

		public BaseScheme[] newArray(int size) {
			return new BaseScheme[size];
		}
	};

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flag) {
		dest.writeString(this.url);
		dest.writeString(this.subtitle);
		dest.writeString(this.description);
		dest.writeString(this.pushMsgRowKey);
		dest.writeString(this.backUrl);
		dest.writeString(this.textInfo);
		dest.writeString(this.cityId);
		dest.writeStringList(this.jumpUrls);
	}

	/**
	 * For each key, the data URI's query is checked first, then the intent's extras.
	 */
	private void parseIntent(Intent intent) {
		this.backUrl = IntentParams.getString(intent, "backurl");
		this.cityId = IntentParams.getString(intent, "cityid");
		this.pushMsgRowKey = IntentParams.getString(intent, "pushmsgrowkey");
		this.textInfo = IntentParams.getString(intent, "textinfo");
		this.jumpUrls = IntentParams.getStringList(intent, "jumpurls");
	}
}
