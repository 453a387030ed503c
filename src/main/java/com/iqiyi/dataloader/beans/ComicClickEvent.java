/*
 * Pairs a click event name with an H5 URL and compares instances by the value of both fields.
 */
package com.iqiyi.dataloader.beans;

import com.google.gson.annotations.SerializedName;

public class ComicClickEvent {
    @SerializedName("clickEvent")
    public String clickEvent;
    @SerializedName("h5Url")
    public String h5url;

    /**
     * Equal only when the other object has exactly this class and both fields match, with two
     * nulls counting as a match.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || ComicClickEvent.class != o.getClass()) return false;

        ComicClickEvent that = (ComicClickEvent) o;

        if (clickEvent != null ? !clickEvent.equals(that.clickEvent) : that.clickEvent != null)
            return false;
        return h5url != null ? h5url.equals(that.h5url) : that.h5url == null;
    }

    @Override
    public int hashCode() {
        // Combines both fields with the usual 31 multiplier and counts null as 0, so equal objects
        // hash alike.
        int result = clickEvent != null ? clickEvent.hashCode() : 0;
        result = 31 * result + (h5url != null ? h5url.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // Joins the two values with no separator, and a null field prints as the text null.
        return clickEvent + h5url;
    }
}
