/*
 * Describes the upload request for collected codec data: a fixed endpoint, a fixed method code and
 * a String response type, with the body supplied by the caller.
 */
package org.velreren.android.coreplayer.codecInfo;

import android.content.Context;

import org.teldetix.video.playernetwork.httprequest.PlayerRequest;

public class MediaCodecCollectionTask extends PlayerRequest {
    private static final String BASE_URL = "http://api.example/fusion/3.0/player_info";
    private static final String TAG = "MediaCodecCollectionTask";
    private static final String USER_AGENT = "ua";

    @Override
    public void setGenericType(Class t) {
        // Ignores the argument, so responses are always typed as String.
        super.setGenericType(String.class);
    }

    @Override
    public String buildRequestUrl(Context context, Object... params) {
        return BASE_URL;
    }

    @Override
    public int getMethod() {
        return 2;
    }
}
