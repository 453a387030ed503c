package org.velreren.android.corejar.bizlog;

/**
 * A party that BLog keeps to be told about feedback (log upload) events; BLog only holds and
 * hands out the registered listeners.
 */
public interface IFeedbackListener {
}
