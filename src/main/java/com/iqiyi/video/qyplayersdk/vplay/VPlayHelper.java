/*
 * Front-end IVPlay. It checks the request, fills in a default content type, switches to the
 * application context and then forwards to the implementation chosen by VPlayFactory at
 * construction. cancel is forwarded to that same implementation.
 */
package com.iqiyi.video.qyplayersdk.vplay;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.iqiyi.video.qyplayersdk.interfaces.LinkInfo;

import org.velreren.android.coreplayer.utils.TraceUtils;

public final class VPlayHelper implements IVPlay {

    // param for contentType
    public static final String CONTENT_TYPE_PLAY_CONDITION = "1,2";
    /**
     * Default content type, used when the caller leaves contentType empty.
     */
    public static final String CONTENT_TYPE_PLAY_INFO = "1,2,3";
    
    private IVPlay delegate;
    
    public VPlayHelper() {
        // Type 1 is not 4, so the factory returns a BigCoreVPlayHolder.
        this(1);
    }

    public VPlayHelper(int type) {
        delegate = VPlayFactory.create(type);
    }

    @Override
    public void requestVPlay(@NonNull Context context, @NonNull VPlayParam vPlayParam,
            @NonNull IVPlayCallback callback) {
        requestVPlay(context, vPlayParam, callback, null);
    }


    @Override
    public void requestVPlay(@NonNull Context context, @NonNull VPlayParam vPlayParam,
            @NonNull IVPlayCallback callback, LinkInfo linkInfo) {
        // Fails with 400 only when albumId, tvId and h5Url are all empty; any one of them is
        // enough. This runs before the context check, so missing ids are reported even when
        // context is also null.
        if (TextUtils.isEmpty(vPlayParam.getAlbumId()) && TextUtils.isEmpty(vPlayParam.getTvId()) && TextUtils.isEmpty(vPlayParam.getH5Url())) {
            callback.onFail(400, "albumId 、tvId and h5url is empty.");
            return;
        }

        if (context == null) {
            callback.onFail(400, "context is null!");
            return;
        }

        // Both early returns happen before this point, so every section started here is ended
        // below on the normal path.
        TraceUtils.beginSection("{VPlay}.requestVplay");

        // sure the contentType is not empty.
        final VPlayParam param;
        // A new param is built because VPlayParam's fields are final. copyFrom keeps every other
        // field, including passportAdapter and adId.
        if (TextUtils.isEmpty(vPlayParam.getContentType())) {
            param = new VPlayParam.Builder()
                .copyFrom(vPlayParam)
                .contentType(CONTENT_TYPE_PLAY_INFO)
                .build();
        } else {
            param = vPlayParam;
        }

        // The delegate receives the application context rather than the caller's context, such as
        // an Activity.
        Context applicationContext = context.getApplicationContext();
        delegate.requestVPlay(applicationContext, param, callback, linkInfo);

        TraceUtils.endSection();
    }


    @Override
    public void cancel() {
        delegate.cancel();
    }
    
}
