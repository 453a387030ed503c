/*
 * Host hook that maps an id to an int dimension, given a default value.
 */
package com.iqiyi.video.qyplayersdk.adapter;

import android.content.Context;

public interface DimensionAdapter {

	int getDimension(Context context, int id, int defaultValue);
}
