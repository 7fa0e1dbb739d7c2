/*
 * Holds one media entry that Gson fills from JSON, with the is_free key mapped to isFree, and that
 * Android passes between components as a Parcelable. The Parcel constructor and writeToParcel must
 * handle the five fields in the same order. getId returns the int id widened to long for
 * DataManager.IIdentifiable.
 */
package com.allalio.goliazapp.profile.activities.settings.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.allalio.goliazapp.base.DataManager;
import com.google.gson.annotations.SerializedName;

public class Media implements Parcelable, DataManager.IIdentifiable {
	private int id;
	private String resource;
	public String name;
	@SerializedName("is_free")
	private boolean isFree;
	private String thumbnail;

	public String getResource() {
		return resource;
	}

	public String getName() {
		return name;
	}

	public boolean isFree() {
		return isFree;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	protected Media(Parcel in) {
		id = in.readInt();
		resource = in.readString();
		name = in.readString();
		isFree = in.readByte() != 0;
		thumbnail = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order must match the read order in the Parcel constructor. The boolean is
		// written as the byte 1 or 0 because the constructor reads it back as a byte compared with
		// zero.
		dest.writeInt(id);
		dest.writeString(resource);
		dest.writeString(name);
		dest.writeByte((byte) (isFree ? 1 : 0));
		dest.writeString(thumbnail);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<Media> CREATOR = new Creator<Media>() {
		@Override
		public Media createFromParcel(Parcel in) {
			return new Media(in);
		}

		@Override
		public Media[] newArray(int size) {
			return new Media[size];
		}
	};


	@Override
	public long getId() {
		return id;
	}

	public boolean hasThumbnail() {
		// Both null and "" count as no thumbnail.
		return thumbnail != null && !thumbnail.isEmpty();
	}
}
