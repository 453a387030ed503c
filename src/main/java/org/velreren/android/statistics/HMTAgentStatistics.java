/*
 * Wraps the MarchRouter tracking agent behind the switch read by
 * IResearchSwitchHelper.isOpenForHMT; each entry point returns early when that switch is off. init
 * starts the agent and, in debug builds, installs a listener that logs every send. The lifecycle
 * hooks forward pause, resume and fragment events. pushAllData flushes data at most once per
 * thirty minutes, with the time of the last push kept in shared preferences. Exceptions from init,
 * onFragmentTrigger and pushAllData are caught and logged.
 */
package org.velreren.android.statistics;

import video.tracking.agent.MarchRouter;
import video.tracking.agent.callback.SettingsHolder;

import android.app.Activity;
import android.content.Context;

import com.velreren.baselib.net.NetworkUtils2;
import com.velreren.baselib.utils.ExternalLogger;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.utils.SharedPreferencesFactory;

public class HMTAgentStatistics
{
    /**
     * 30 * 60 * 1000 = 1,800,000 ms.
     */
    private static final long THIRTY_MINUTES = 30 * 60 * 1000;
    private static final String SHARED_KEY_HMT_PUSH_DATA_TIME = "HMT_PUSH_DATA_TIME";
    private static final String TAG = "HMT_SDK";

    public static void init(Context applicationContext)
    {
        DebugLog.log(TAG, "HMTAgentStatistics init");
        // The switch is re-read from preferences on every call, so a value saved through
        // saveIResearchSwitch applies from the next call on.
        if (!IResearchSwitchHelper.isOpenForHMT(applicationContext))
        {
            return;
        }
        try
        {
            MarchRouter.init(applicationContext);

            // The send listener is set only when debug logging is on; otherwise no send callbacks
            // are registered here.
            if (DebugLog.isDebug())
            {
                MarchRouter.setSendListener(new SettingsHolder()
                {
                    /**
                     * @see video.tracking.agent.callback.SettingsHolder#preSend(String)
                     */
                    @Override
                    public void preSend(String url)
                    {
                        DebugLog.log(TAG, "preSend ", url);
                    }

                    /**
                     * @see video.tracking.agent.callback.SettingsHolder#sendFail(String, int)
                     */
                    @Override
                    public void sendFail(String url, int statusCode)
                    {
                        DebugLog.log(TAG, "sendFail ", url, "=", statusCode);
                    }

                    /**
                     * @see video.tracking.agent.callback.SettingsHolder#sendSuccess(String)
                     */
                    @Override
                    public void sendSuccess(String url)
                    {
                        DebugLog.log(TAG, "sendSuccess ", url);
                    }
                });
            }

        } catch (Exception e)
        {
            DebugLog.e(TAG, "HMT init error ", e.getMessage());
            ExternalLogger.logWithLevel(e.toString(), 15);
        }
    }

    public static void onFragmentTrigger(Context context)
    {
        if (context != null)
        {
            if (!IResearchSwitchHelper.isOpenForHMT(context))
            {
                return;
            }
            try
            {
                MarchRouter.onFragmentTrigger(context);
            } catch (Exception e)
            {
                DebugLog.e(TAG, "HMT onFragmentTrigger error ", e.getMessage());
                ExternalLogger.logWithLevel(e.toString(), 15);
            }
        }
    }

    public static void onPause(Activity activity)
    {
        if (activity != null)
        {
            if (IResearchSwitchHelper.isOpenForHMT(activity))
                MarchRouter.onPause(activity);
        }
    }

    public static void onResume(Activity activity)
    {
        if (activity != null)
        {
            if (IResearchSwitchHelper.isOpenForHMT(activity))
                MarchRouter.onResume(activity);
        }
    }

    /**
     * HMT上报
     */
    public static void pushAllData(Context context)
    {
        if (context != null)
        {
            if (!IResearchSwitchHelper.isOpenForHMT(context))
                return;
            // The default of 0 lets the first call pass the interval check. Math.abs also lets a
            // clock moved back by more than thirty minutes through. For example, a last push at T
            // and now at T+1,900,000 gives a difference above 1,800,000, so data is pushed if the
            // network is up.
            long pushTime = SharedPreferencesFactory.get(context, SHARED_KEY_HMT_PUSH_DATA_TIME, 0L);
            //上报间隔为30分钟且联网可用
            if ((Math.abs(System.currentTimeMillis() - pushTime) > THIRTY_MINUTES)
                    && NetworkUtils2.isNetworkAvailable(context))
            {
                // The timestamp is saved before the push is attempted, so a push that throws still
                // waits a full interval before the next try.
                SharedPreferencesFactory.set(context, SHARED_KEY_HMT_PUSH_DATA_TIME, System.currentTimeMillis());
                DebugLog.log(TAG, "pushAllData");
                try
                {
                    MarchRouter.pushAllData(context);
                } catch (Exception e)
                {
                    DebugLog.e(TAG, "HMT pushAllData error ", e.getMessage());
                    ExternalLogger.logWithLevel(e.toString(), 15);
                }
            }
        }
    }
}
