/*
 * Carries a single Bundle as an event-bus message and can be sent through a Parcel. Setters return
 * this so calls can be chained, and reset clears the bundle back to null.
 */
package org.velreren.video.module.message.exbean.message;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import org.velreren.video.module.message.exbean.BaseEventBusMessageEvent;

@Keep
public class LifecycleMessageEvent extends BaseEventBusMessageEvent<LifecycleMessageEvent> implements Parcelable {

    Bundle mMessageBundle;


    public LifecycleMessageEvent(){}

    public Bundle getMessageBundle() {
        return mMessageBundle;
    }

    @Override
    public void reset() {
        mMessageBundle = null;
    }

    public LifecycleMessageEvent setMessageBundle(Bundle messageBundle) {
        mMessageBundle = messageBundle;
        return this;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Base class fields go first, and the Parcel constructor reads them first through
        // super(in), so the two must stay in the same order; the bundle always follows them.
        super.writeToParcel(dest, flags);
        dest.writeBundle(this.mMessageBundle);
    }

    public LifecycleMessageEvent(Parcel in) {
        super(in);
        this.mMessageBundle = in.readBundle();
    }

    public static final Creator<LifecycleMessageEvent> CREATOR = new Creator<LifecycleMessageEvent>() {
        @Override
        public LifecycleMessageEvent createFromParcel(Parcel source) {
            return new LifecycleMessageEvent(source);
        }

        @Override
        public LifecycleMessageEvent[] newArray(int size) {
            return new LifecycleMessageEvent[size];
        }
    };

}
