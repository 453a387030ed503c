/*
 * Event-bus message that tells subscribers whether to show a red dot and how many unread messages
 * there are. The unread count starts at -1, and reset sets it back to -1, so a receiver sees -1
 * whenever no count was set. Both fields are written after the base class fields and read back in
 * the same order.
 */
package org.velreren.video.module.message.exbean.message;

import android.os.Parcel;
import android.os.Parcelable;

import org.velreren.video.module.message.exbean.BaseEventBusMessageEvent;

public class ReddotMessageEvent extends BaseEventBusMessageEvent<ReddotMessageEvent> implements Parcelable {

	protected boolean isShowRedDot;
	protected int unReadMsgNum = -1;
	public ReddotMessageEvent() {
	}

	/**
	 * @return the msg num
	 */
	public int getUnReadMsgNum() {
		return unReadMsgNum;
	}

	/**
	 * @return the red dot status
	 */
	public boolean isShowRedDot() {
		return isShowRedDot;
	}

	@Override
	public void reset() {
		this.isShowRedDot = false;
		this.unReadMsgNum = -1;
	}

	/**
	 * @param isShowRedDot, the new red dot status
	 */
	public ReddotMessageEvent setShowRedDot(boolean isShowRedDot) {
		this.isShowRedDot = isShowRedDot;
		return this;
	}

	/**
	 * @param unReadMsgNum, the new message num
	 */
	public ReddotMessageEvent setUnReadMsgNum(int unReadMsgNum) {
		this.unReadMsgNum = unReadMsgNum;
		return this;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		// The boolean travels as one byte, 1 or 0, and the constructor treats any nonzero byte as
		// true.
		dest.writeByte(this.isShowRedDot ? (byte) 1 : (byte) 0);
		dest.writeInt(this.unReadMsgNum);
	}

	public ReddotMessageEvent(Parcel in) {
		super(in);
		this.isShowRedDot = in.readByte() != 0;
		this.unReadMsgNum = in.readInt();
	}

	public static final Creator<ReddotMessageEvent> CREATOR = new Creator<ReddotMessageEvent>() {
		@Override
		public ReddotMessageEvent createFromParcel(Parcel source) {
			return new ReddotMessageEvent(source);
		}

		@Override
		public ReddotMessageEvent[] newArray(int size) {
			return new ReddotMessageEvent[size];
		}
	};
}
