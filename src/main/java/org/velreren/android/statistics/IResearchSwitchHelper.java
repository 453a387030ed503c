/*
 * Stores one integer switch in shared preferences and decodes it into two flags. HMT is on for 1
 * or 3 and HVT for 1 or 2; any other value turns both off. An unset preference reads as 1, which
 * enables both.
 */
package org.velreren.android.statistics;

import android.content.Context;

import org.velreren.basecore.utils.SharedPreferencesFactory;

public class IResearchSwitchHelper
{
    private final static String IRESEARCH_SDK_SWITCH = "IRESEARCH_SDK_SWITCH";

    public static boolean isOpenForHMT(Context pContext)
    {

        int mIResearchSdkSwitch = SharedPreferencesFactory.get(pContext, IRESEARCH_SDK_SWITCH, 1);
        boolean mIResearchHMTSwitch = (mIResearchSdkSwitch == 1 || mIResearchSdkSwitch == 3) ? true : false;
        return mIResearchHMTSwitch;

    }

    public static boolean isOpenForHVT(Context pContext)
    {
        int mIResearchSdkSwitch = SharedPreferencesFactory.get(pContext, IRESEARCH_SDK_SWITCH, 1);
        boolean mIResearchHVTSwitch = (mIResearchSdkSwitch == 1 || mIResearchSdkSwitch == 2) ? true : false;
        return mIResearchHVTSwitch;
    }

    /**
     * @param pIResearchSdkSwitch 0:HMT、HVT sdk都不启用 1:HMT、HVT sdk都启用 2:HVT sdk启用 3:HMT sdk启用
     */
    public static void saveIResearchSwitch(Context pContext, int pIResearchSdkSwitch)
    {
        // The value is stored as given; anything outside 1 to 3 makes both isOpen checks return
        // false.
        SharedPreferencesFactory.set(pContext, IRESEARCH_SDK_SWITCH, pIResearchSdkSwitch);
    }

}
