/*
 * Builds player state objects for the dispatcher, choosing the buffer state subclass by the type
 * of video being loaded.
 */
package com.iqiyi.video.qyplayersdk.player.dispatch;

import com.iqiyi.video.qyplayersdk.player.state.BaseState;
import com.iqiyi.video.qyplayersdk.player.state.Idle;
import com.iqiyi.video.qyplayersdk.player.state.MiddleAdBuffer;
import com.iqiyi.video.qyplayersdk.player.state.MovieBuffer;
import com.iqiyi.video.qyplayersdk.player.state.PostAdBuffer;
import com.iqiyi.video.qyplayersdk.player.state.PreAdBuffer;
import com.iqiyi.video.qyplayersdk.player.state.PreloadSuccess;
import com.iqiyi.video.qyplayersdk.player.state.Prepared;
import com.iqiyi.video.qyplayersdk.player.state.Unknow;

import org.velreren.android.corejar.debug.DebugLog;

public class StateFactory
{
    /**
     * Each call returns a new instance; nothing is cached.
     */
    public static BaseState createIdleState()
    {
        return new Idle();
    }

    public static BaseState createPreloadSuccessState()
    {
        return new PreloadSuccess();
    }

    public static BaseState createPreparedState()
    {
        return new Prepared();
    }

    /**
     * isUserEnough is passed unchanged to whichever buffer state is chosen.
     */
    public static BaseState createBufferState(int videoType, boolean isUserEnough)
    {
        BaseState state;

        // videoType: 1 前贴片广告, 2 中插广告, 3 正片, 4 后贴片广告
        if (videoType == 1)
        {
            state = new PreAdBuffer(isUserEnough);
        }
        else if (videoType == 3)
        {
            state = new MovieBuffer(isUserEnough);
        }
        else if (videoType == 2)
        {
            state = new MiddleAdBuffer(isUserEnough);
        }
        else if (videoType == 4)
        {
            state = new PostAdBuffer(isUserEnough);
        }
        else
        {

            // An unsupported videoType, such as 0 or 5, throws in debug builds; in release it
            // yields an Unknow state instead, so the method never returns null.
            if (DebugLog.isDebug())
            {
                throw new IllegalArgumentException("videoType is unsupport, videoType = " + videoType);
            }
            else
            {
                state = new Unknow();
            }
        }

        return state;
    }
}
