/*
 * Event-bus message that passes one string, held as-is in jsonData; this class never parses it.
 * Setters chain, reset sets the string to null, and the string is parceled after the base class
 * fields.
 */
package org.velreren.video.module.message.exbean.message;

import android.os.Parcel;
import android.os.Parcelable;

import org.velreren.video.module.message.exbean.BaseEventBusMessageEvent;

public class VerticalVideoMessageEvent extends BaseEventBusMessageEvent<VerticalVideoMessageEvent> implements Parcelable {

	protected String jsonData;

	public VerticalVideoMessageEvent() {
	}

	public String getJsonData() {
		return jsonData;
	}

	@Override
	public void reset() {
		this.jsonData = null;
	}

	public VerticalVideoMessageEvent setJsonData(String jsonData) {
		this.jsonData = jsonData;
		return this;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		// writeString and readString keep null as null, so an unset payload arrives unset.
		dest.writeString(this.jsonData);
	}

	public VerticalVideoMessageEvent(Parcel in) {
		super(in);
		this.jsonData = in.readString();
	}

	public static final Creator<VerticalVideoMessageEvent> CREATOR = new Creator<VerticalVideoMessageEvent>() {
		@Override
		public VerticalVideoMessageEvent createFromParcel(Parcel source) {
			return new VerticalVideoMessageEvent(source);
		}

		@Override
		public VerticalVideoMessageEvent[] newArray(int size) {
			return new VerticalVideoMessageEvent[size];
		}
	};

}
