/*
 * Event-bus message holding an int status and an optional Bundle, and it can be sent through a
 * Parcel. Setters return this for chaining, and reset puts the status back to 0 and the bundle
 * back to null.
 */
package org.velreren.video.module.message.exbean.message;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import org.velreren.video.module.message.exbean.BaseEventBusMessageEvent;

public class PublishArticleMessageEvent extends BaseEventBusMessageEvent<PublishArticleMessageEvent>
		implements Parcelable {

	protected int status;
	protected Bundle extraBundle;

	public PublishArticleMessageEvent() {
	}

	/**
	 * @return the Bundle
	 */
	public Bundle getExtraBundle() {
		return extraBundle;
	}

	/**
	 * @return the post status
	 */
	public int getStatus() {
		return status;
	}

	@Override
	public void reset() {
		this.status = 0;
		this.extraBundle = null;
	}

	/**
	 * @param bundle, the bundle
	 */
	public PublishArticleMessageEvent setExtraBundle(Bundle bundle) {
		this.extraBundle = bundle;
		return this;
	}

	public PublishArticleMessageEvent setStatus(int status) {
		this.status = status;
		return this;
	}

	@Override
	public int describeContents() {
		// Returns 0 here, overriding whatever the base class would report.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Writes the base fields, then status, then the bundle, and the Parcel constructor reads
		// them back in that order. A new field must go in at the same position in both places, or
		// every read after it shifts.
		super.writeToParcel(dest, flags);
		dest.writeInt(this.status);
		dest.writeBundle(this.extraBundle);
	}

	public PublishArticleMessageEvent(Parcel in) {
		super(in);
		this.status = in.readInt();
		this.extraBundle = in.readBundle(Bundle.class.getClassLoader());
	}

	public static final Creator<PublishArticleMessageEvent> CREATOR = new Creator<PublishArticleMessageEvent>() {
		@Override
		public PublishArticleMessageEvent createFromParcel(Parcel source) {
			return new PublishArticleMessageEvent(source);
		}

		@Override
		public PublishArticleMessageEvent[] newArray(int size) {
			return new PublishArticleMessageEvent[size];
		}
	};

}
