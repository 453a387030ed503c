/*
 * Provides a platform code fixed at construction; all other platform lookups return null.
 */
package org.teldetix.video.common;

import android.content.Context;

import org.velreren.context.utils.PlatformUtil;

public class PlatformCodeInfoProvider implements PlatformUtil.PlatformInfoProvider
{

    /**
     * Set once in the constructor and returned unchanged for any context.
     */
    private String platformCode;

    public PlatformCodeInfoProvider(String code)
    {
        this.platformCode = code;
    }

    @Override
    public String getPlatformCode(Context cxt)
    {
        return platformCode;
    }

    @Override
    public String getAgentType(Context cxt)
    {
        // This and every method below it return null whatever the context.
        return null;
    }

    @Override
    public String getAppT(Context cxt)
    {
        return null;
    }

    @Override
    public String getBossPlatform(Context cxt)
    {
        return null;
    }

    @Override
    public String getGoogleChannelKey(Context cxt)
    {
        return null;
    }

    @Override
    public String getPingbackP1(Context cxt)
    {
        return null;
    }

    @Override
    public String getPingbackPlatform(Context cxt)
    {
        return null;
    }

    @Override
    public String getPlatformId(Context cxt)
    {
        return null;
    }

    @Override
    public String getPlatformType(Context cxt)
    {
        return null;
    }

    @Override
    public String getPlayerId(Context cxt)
    {
        return null;
    }
}
