/*
 * Runs a repeating timer on a Handler: trigger schedules the first tick after one interval, and
 * each tick calls the listener and re-posts itself until stop.
 */
package org.velreren.basecore.widget.ultraviewpager;

import android.os.Handler;
import android.os.Message;

class TimerHandler extends Handler{

    static interface ITimerCallback{
        public void callBack();
    }

    private final static int MSG_TIMER_ID = 1000;
    private ITimerCallback listener;
    private long interval;
    private boolean isStopped = true;

    TimerHandler(ITimerCallback listener, long interval){
        this.listener = listener;
        this.interval = interval;
    }

    @Override
    public void handleMessage(Message msg) {
        // The next tick is posted only after the callback, so a stop called inside callBack ends
        // the chain.
        if(MSG_TIMER_ID == msg.what){
            if(listener != null){
                listener.callBack();
            }
            if(!isStopped){
                sendEmptyMessageDelayed(MSG_TIMER_ID, interval);
            }
        }
    }

    public void setListener(ITimerCallback listener){
        this.listener = listener;
    }

    /**
     * Also drops the listener, so a later trigger ticks silently until setListener is called
     * again.
     */
    public void stop(){
        if(isStopped){
            return;
        }
        removeCallbacksAndMessages(null);
        listener = null;
        isStopped = true;
    }

    public void trigger(){
        if(!isStopped){//如果没有stop，不会重复trigger
            return;
        }
        removeCallbacksAndMessages(null); // 清空任务队列
        sendEmptyMessageDelayed(MSG_TIMER_ID, interval);
        isStopped = false;
    }

}
