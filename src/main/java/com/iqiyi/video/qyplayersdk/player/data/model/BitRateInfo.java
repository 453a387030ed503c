/*
 * Holds the bit rate now playing and the list of rates that can be chosen. For live streams it
 * also holds a Dolby flag and a separate list of Dolby rates. The live setters return this so they
 * can be chained after construction, and getPlayerRate searches the full list to turn a numeric
 * rate code back into its PlayerRate entry.
 */
package com.iqiyi.video.qyplayersdk.player.data.model;

import java.io.Serializable;
import java.util.List;

import org.teldetix.video.mode.PlayerRate;

public final class BitRateInfo implements Serializable
{
    private static final long serialVersionUID = 3204262314263534346L;
    private static final String TAG = "BitRateInfo";
    private PlayerRate mCurrentBitRate;
    private List<PlayerRate> mAllBitRates;
    private boolean mIsSupportDolbyForLive;

    public BitRateInfo()
    {
    }

    public BitRateInfo(PlayerRate currentBitRate, List<PlayerRate> allBitRates)
    {
        this.mCurrentBitRate = currentBitRate;
        this.mAllBitRates = allBitRates;
    }

    public List<PlayerRate> getAllBitRates()
    {
        return mAllBitRates;
    }

    public PlayerRate getCurrentBitRate()
    {
        return mCurrentBitRate;
    }

    /**
     * 直播支持的杜比码率
     */
    private List<PlayerRate> mLiveDolbyRates;
    public List<PlayerRate> getLiveDolbyRates()
    {
        return mLiveDolbyRates;
    }
    /**
     * Returns this for chaining, e.g. new BitRateInfo(cur,
     * all).setLiveDolbyRates(list).setSupportDolbyForLive(true).
     */
    public BitRateInfo setLiveDolbyRates(List<PlayerRate> liveDolbyRates)
    {
        this.mLiveDolbyRates = liveDolbyRates;
        return this;
    }

    public boolean checkHasSomeRate()
    {
        return false;
    }

    /**
     * 根据码值获取对应的码率
     */
    public PlayerRate getPlayerRate(int rate)
    {
        // Linear scan in list order. Null entries are skipped and the first entry whose getRate()
        // equals the code wins. A null list or no match gives null, so callers must check the
        // result.
        if (mAllBitRates != null)
        {
            for (int i = 0; i < mAllBitRates.size(); i++)
            {
                PlayerRate bitRate = mAllBitRates.get(i);
                if (bitRate != null && bitRate.getRate() == rate)
                {
                    return bitRate;
                }
            }
        }
        return null;
    }

    /**
     * 判断是否支持直播杜比功能
     */
    public boolean isSupportDolbyForLive()
    {
        return mIsSupportDolbyForLive;
    }

    public BitRateInfo setSupportDolbyForLive(boolean isSupportDolbyForLive)
    {
        this.mIsSupportDolbyForLive = isSupportDolbyForLive;
        return this;
    }

}
