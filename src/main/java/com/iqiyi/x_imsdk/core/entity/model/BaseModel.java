/*
 * Abstract parcelable base for message payload models, each exposing an optional URL.
 */
package com.iqiyi.x_imsdk.core.entity.model;

import android.os.Parcelable;

public abstract class BaseModel implements Parcelable {

    /**
     * get url
     *
     * @return String
     */
    public abstract String getUrl();

}
