/*
 * A store entry that can be written to an Android Parcel and rebuilt from it. writeToParcel writes
 * the six strings in a fixed order, and the private Parcel constructor, reached through CREATOR,
 * reads them back in that same order.
 */
package com.melrevik.android.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 门店列表中的一家门店；distance 以公里计。Parcelable，以便把列表带到地图页。
 */
public class StoreInfoList implements Parcelable {
	private String storeId;
	private String storeName;
	private String storeState;
	private String distance;
	private String latitude;
	private String longitude;

	public StoreInfoList() {
	}

	/**
	 * Reads must follow the write order exactly; swapping two lines would silently put, for
	 * example, the distance into storeState.
	 */
	private StoreInfoList(Parcel in) {
		storeId = in.readString();
		storeName = in.readString();
		storeState = in.readString();
		distance = in.readString();
		latitude = in.readString();
		longitude = in.readString();
	}

	public String getStoreId() {
		return storeId;
	}

	public String getStoreName() {
		return storeName;
	}

	public String getStoreState() {
		return storeState;
	}

	public String getDistance() {
		return distance;
	}

	public String getLatitude() {
		return latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	@Override
	public int describeContents() {
		// Zero because no file descriptors are written.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(storeId);
		dest.writeString(storeName);
		dest.writeString(storeState);
		dest.writeString(distance);
		dest.writeString(latitude);
		dest.writeString(longitude);
	}

	/**
	 * Android finds this public static CREATOR field by name to rebuild single instances and
	 * arrays.
	 */
	public static final Parcelable.Creator<StoreInfoList> CREATOR = new Parcelable.Creator<StoreInfoList>() {
		@Override
		public StoreInfoList createFromParcel(Parcel in) {
			return new StoreInfoList(in);
		}

		@Override
		public StoreInfoList[] newArray(int size) {
			return new StoreInfoList[size];
		}
	};
}
