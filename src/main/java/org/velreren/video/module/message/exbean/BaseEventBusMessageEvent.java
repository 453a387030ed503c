package org.velreren.video.module.message.exbean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Base of the events posted through the module bus (ModuleManager.postEvent). The message action
 * names the kind of event; subclasses write their own fields after it.
 *
 * @param <T> the event's own type
 */
public abstract class BaseEventBusMessageEvent<T extends BaseEventBusMessageEvent> implements Parcelable {

    protected String mMessageInfoAction;

    public BaseEventBusMessageEvent() {
    }

    protected BaseEventBusMessageEvent(Parcel in) {
        mMessageInfoAction = in.readString();
    }

    public String getMessageInfoAction() {
        return mMessageInfoAction;
    }

    @SuppressWarnings("unchecked")
    public T setMessageInfoAction(String action) {
        mMessageInfoAction = action;
        return (T) this;
    }

    /**
     * Clears the event before it is reused.
     */
    public void reset() {
        mMessageInfoAction = null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mMessageInfoAction);
    }
}
