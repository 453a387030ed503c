package org.velreren.android.analytics.pingback;

import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

/**
 * This class hold all attached info for pingback.
 * <p>
 * The basic functions:
 * <ol>
 * <li>record if the given pingback sent successfully.</li>
 * <li>avoid repeated to send</li>
 * </ol>
 *
 * @see #isSent(String)
 * @see #setSent(String)
 */
public class PingbackAttachInfo {
    /**
     * Null or empty tags all share this key, so they share one set of sent flags.
     */
    private static final String DEFAULT = "scene";

    /**
     * Sent flags of each tag, one bit per index.
     */
    private ArrayMap<String, Integer> mTagSet = new ArrayMap<>();

    /**
     * Clear all tags in this pingback attach info
     */
    public synchronized void clear() {
        mTagSet.clear();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof PingbackAttachInfo)) return false;

        PingbackAttachInfo that = (PingbackAttachInfo) o;
        // Equality and hash follow the mutable flags, so changing them after use as a map key
        // breaks lookups.
        return mTagSet.equals(that.mTagSet);
    }

    @Override
    public int hashCode() {
        return mTagSet.hashCode();
    }

    /**
     * Check if the pingback sent already.
     *
     * @param tag The tag that represents the pingback scene.
     * @return True: pingback is sent, False: pingback is not sent.
     * @see #setSent(String)
     */
    public synchronized boolean isSent(@Nullable String tag) {
        return isSent(tag, 0);
    }

    /**
     * Reset the given tag to initial state.
     *
     * @param tag The tag that represents the pingback scene.
     * @see #isSent(String)
     * @see #setSent(String)
     */
    public synchronized void reset(@Nullable String tag) {
        unset(tag);
    }

    /**
     * Mark the pingback is sent.
     *
     * @param tag The tag that represents the pingback scene.
     * @see #isSent(String)
     */
    public synchronized void setSent(@Nullable String tag) {
        setSent(tag, 0);
    }

    /**
     * Clear the given tag.
     *
     * @param tag The tag that represents the pingback scene.
     */
    public synchronized void unset(@Nullable String tag) {
        unset(tag, 0);
    }

    /**
     * Check if the pingback sent already.
     *
     * @param tag The tag that represents the pingback scene.
     * @param bit Which bit need to read.
     * @return True: pingback is sent, False: pingback is not sent.
     * @see #setSent(String, int)
     * @see #unset(String, int)
     */
    public synchronized boolean isSent(@Nullable String tag, int bit) {
        if (TextUtils.isEmpty(tag)) {
            tag = DEFAULT;
        }

        Integer value = mTagSet.get(tag);

        // Bit values from 0 to 31 are meaningful; Java masks the shift count, so bit 32 reads the
        // same flag as bit 0.
        return value != null && (value & (1 << bit)) != 0;
    }

    /**
     * Mark the pingback is sent.
     *
     * @param tag The tag that represents the pingback scene.
     * @param bit Which bit need to set as sent
     * @see #isSent(String, int)
     * @see #unset(String, int)
     */
    public synchronized void setSent(@Nullable String tag, int bit) {
        if (TextUtils.isEmpty(tag)) {
            tag = DEFAULT;
        }

        Integer value = mTagSet.get(tag);
        int v;
        if (value != null) {
            v = value;
        } else {
            v = 0;
        }

        // Other bits of the same tag are kept; e.g. value 0b01 with bit 1 becomes 0b11.
        mTagSet.put(tag, v | (1 << bit));
    }

    /**
     * Unmask the pingback is sent.
     *
     * @param tag The tag that represents the pingback scene.
     * @param bit Which bit need to unset.
     * @see #isSent(String, int)
     * @see #setSent(String, int)
     */
    public synchronized void unset(@Nullable String tag, int bit) {
        if (TextUtils.isEmpty(tag)) {
            tag = DEFAULT;
        }

        Integer value = mTagSet.get(tag);
        int v;
        if (value != null) {
            v = value;
        } else {
            v = 0;
        }

        // Leaves an entry holding 0 instead of removing the tag, so equals may differ from an info
        // that never saw the tag.
        mTagSet.put(tag, v & ~(1 << bit));
    }

    /**
     * Check the lowest bit of the first tag.
     *
     * @return True: pingback is sent, False: pingback is not sent.
     */
    public synchronized boolean isSent() {
        // Checks only the entry at index 0 of the map's internal order, not the default tag.
        if (mTagSet.isEmpty()) {
            return false;
        }

        // ArrayMap orders entries by key hash, so "first" is not the first tag inserted.
        Integer value = mTagSet.valueAt(0);

        return value != null && (value & 0b1) != 0;
    }
}
