/*
 * Event-bus message carrying a list of red-dot tree nodes, so a whole set of nodes can be passed
 * in one message. Unlike the sibling events, its setter returns void and it does not override
 * reset.
 */
package org.velreren.video.module.message.exbean.message;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.velreren.video.module.message.exbean.BaseEventBusMessageEvent;
import org.velreren.video.module.message.exbean.reddot.ReddotTreeNode;

public class ReddotPushMessageEvent extends BaseEventBusMessageEvent<ReddotPushMessageEvent> implements Parcelable {

    private ArrayList<ReddotTreeNode> reddotTreeNodes;

    public ReddotPushMessageEvent() {
    }

    public int describeContents() {
        return super.describeContents();
    }

    public ArrayList<ReddotTreeNode> getReddotTreeNodes() {
        return this.reddotTreeNodes;
    }

    public void setReddotTreeNodes(ArrayList<ReddotTreeNode> reddotTreeNodes) {
        this.reddotTreeNodes = reddotTreeNodes;
    }

    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // writeTypedList writes each node through its own writeToParcel with no class name, and
        // writes a null list as a -1 count. createTypedArrayList turns that count back into null.
        dest.writeTypedList(this.reddotTreeNodes);
    }

    public ReddotPushMessageEvent(Parcel in) {
        super(in);
        this.reddotTreeNodes = in.createTypedArrayList(ReddotTreeNode.CREATOR);
    }

    public static final Creator<ReddotPushMessageEvent> CREATOR = new Creator<ReddotPushMessageEvent>() {
        public ReddotPushMessageEvent createFromParcel(Parcel source) {
            return new ReddotPushMessageEvent(source);
        }

        public ReddotPushMessageEvent[] newArray(int size) {
            return new ReddotPushMessageEvent[size];
        }
    };
}
