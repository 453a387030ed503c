/*
 * Android Handler that delivers messages sent through sendMessageWhat to onMessage on the main
 * looper or the creating thread's looper, passing the payload and the target from arg1.
 */
package com.iqiyi.video.download.filedownload.callback;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class CallbackHandler extends Handler implements HandlerMarker {
	
	/**
	 * With useMainThread false, a thread that has no looper still falls back to the main looper.
	 */
	public CallbackHandler(boolean useMainThread) {
		super(useMainThread ? Looper.getMainLooper()
				: ((Looper.myLooper() == null) ? Looper.getMainLooper()
						: Looper.myLooper()));
	}
	public void sendMessageWhat(int what, Object payload, int target)
    {
        Message message = new Message();
        message.obj = payload;
        message.what = what;
        message.arg1 = target;
        sendMessage(message);
    }

	@Override
	public void handleMessage(Message msg) {
	      // Only messages whose what is 1 reach onMessage; anything else, including null, is
	      // ignored.
	      if(msg == null || msg.what != 1)
	          return;
      switch (msg.what) {
		case 1:
	        onMessage(msg.obj,msg.arg1);
			break;
		default:
			break;
		}
	}
    public void onMessage(Object payload, int target) {
        throw null;
    }

}
