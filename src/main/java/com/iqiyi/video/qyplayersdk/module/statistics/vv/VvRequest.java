/*
 * Describes the VV upload HTTP request for PlayerRequestManager: a fixed URL, post parameters
 * passed through unchanged, and method code 2.
 */
package com.iqiyi.video.qyplayersdk.module.statistics.vv;

import android.content.Context;

import java.util.List;

import org.teldetix.video.playernetwork.httprequest.PlayerRequest;

class VvRequest extends PlayerRequest {

    @Override
    public void setGenericType(Class arg0)
    {
        // The argument is ignored, so responses are always typed as String.
        super.setGenericType(String.class);
    }

    @Override
    public void setPostParams(List postParams)
    {
        super.setPostParams(postParams);
    }

    @Override
    public String buildRequestUrl(Context context, Object... argv)
    {
        return "http://vvlog.example/api/vvlog.jsp";
    }

    @Override
    public int getMethod()
    {
        return 2;
    }
}
