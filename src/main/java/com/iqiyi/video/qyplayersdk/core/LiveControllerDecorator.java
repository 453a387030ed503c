/*
 * Wraps the native live controller so that each call is logged under the PLAY_SDK_CORE_API tag
 * before being passed to the superclass. GetServerTime, Prepare, RegisterPumaPlayer, Stop,
 * SetLiveMessage and SetLiveStatus catch MctoLiveControllerInvalidException and send it to one
 * shared handler. That handler crashes debug builds and only logs in release builds. Initialize
 * and Release pass their calls on without a catch.
 */
package com.iqiyi.video.qyplayersdk.core;

import com.norvabex.player.livecontroller.IMctoLiveHandler;
import com.norvabex.player.livecontroller.LiveController;
import com.norvabex.player.livecontroller.MctoLiveControllerInvalidException;
import com.norvabex.player.mctoplayer.MctoPlayerMovieParams;
import com.norvabex.player.mctoplayer.MctoPlayerUserInfo;

import org.velreren.android.corejar.debug.DebugLog;

/**
 * Live controller Decorator, add exception handler. 
 */
public class LiveControllerDecorator extends LiveController
{
    /**
     * The message is logged first so it is recorded in every build. When DebugLog reports debug
     * mode, the handler also prints the stack trace and rethrows the error as an unchecked
     * RuntimeException, so an invalid controller shows up at once during development instead of
     * being swallowed.
     */
    private void handleInvalidException(MctoLiveControllerInvalidException e)
    {
        DebugLog.d("PLAY_SDK_CORE_API", "[LiveControllerDecorator]", e.getMessage());
        if(DebugLog.isDebug()){
            e.printStackTrace();
            throw new RuntimeException("MctoLiveControllerInvalidException:" + e.getMessage());
        }
    }

    @Override
    public long GetServerTime()
    {
        DebugLog.i("PLAY_SDK_CORE_API", "[LiveControllerDecorator]", "-- GetServerTime --  ");
        try{
            return super.GetServerTime();
        }catch(MctoLiveControllerInvalidException e){
            handleInvalidException(e);
            // Reached only in release builds, because in debug mode the handler throws. Callers
            // then get 0 as the server time and cannot tell it apart from a real zero.
            return 0;
        }
    }

    @Override
    public void Initialize(IMctoLiveHandler api)
    {
        DebugLog.i("PLAY_SDK_CORE_API", "[LiveControllerDecorator]", "-- Initialize -- handler = ", api);
        // There is no catch here, so anything the superclass throws reaches the caller.
        super.Initialize(api);
    }

    @Override
    public void Prepare(MctoPlayerMovieParams movie_params, MctoPlayerUserInfo user_info)
    {
        DebugLog.i("PLAY_SDK_CORE_API", "[LiveControllerDecorator]", "-- Prepare -- params = ",
            movie_params, " ; user info = " , user_info);
        try{
            super.Prepare(movie_params, user_info);
        }catch(MctoLiveControllerInvalidException e){
            // In release builds a failed Prepare is only logged, and the method returns normally
            // as if it had succeeded.
            handleInvalidException(e);
        }
    }

    @Override
    public void RegisterPumaPlayer(long player_id)
    {
        DebugLog.i("PLAY_SDK_CORE_API", "[LiveControllerDecorator]", "-- RegisterPumaPlayer -- player_id = " , player_id);
        try{
            super.RegisterPumaPlayer(player_id);
        }catch(MctoLiveControllerInvalidException e){
            handleInvalidException(e);
        }
    }

    @Override
    public void Release()
    {
        DebugLog.i("PLAY_SDK_CORE_API", "[LiveControllerDecorator]", "-- Release --  ");
        // As with Initialize, there is no catch, so anything the superclass throws reaches the
        // caller.
        super.Release();
    }

    @Override
    public void Stop()
    {
        DebugLog.i("PLAY_SDK_CORE_API", "[LiveControllerDecorator]", "-- Stop --  ");
        try{
            super.Stop();
        }catch(MctoLiveControllerInvalidException e){
            handleInvalidException(e);
        }
    }

    @Override
    public void SetLiveMessage(int msg_type, String msg_param)
    {
        DebugLog.i("PLAY_SDK_CORE_API", "[LiveControllerDecorator]", "-- SetLiveMessage --  msg_type = ", msg_type,
            " ; msg_param = " , msg_param);
        try{
            super.SetLiveMessage(msg_type, msg_param);
        }catch(MctoLiveControllerInvalidException e){
            handleInvalidException(e);
        }
    }

    @Override
    public void SetLiveStatus(int status)
    {
        DebugLog.i("PLAY_SDK_CORE_API", "[LiveControllerDecorator]", "-- SetLiveStatus --  state = " , status);
        try{
            super.SetLiveStatus(status);
        }catch(MctoLiveControllerInvalidException e){
            handleInvalidException(e);
        }
    }

}
