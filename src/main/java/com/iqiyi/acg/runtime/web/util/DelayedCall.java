package com.iqiyi.acg.runtime.web.util;

/**
 * A wrapper provided to cancel the delayed call
 */
public class DelayedCall
{
    /**
     * Nulling this before the delay ends stops the call, since the posted runnable checks it when
     * it runs.
     */
    public Callback2 action;
    
    // member methods
    public DelayedCall() {
    	action = null;
    }
    
    /**
     * Cancel the call
     */
    public void clear() {
    	action = null;
    }
    
    /**
     * Called to schedule a future action
     * @param delayMs ms till action will be called (approximately)
     * @param func the callback
     * @return a DelayedCall instance representing the call
     */
    public static DelayedCall schedule(long delayMs, Callback2 func) {
    	if (func == null) {
    		// A null callback schedules nothing and returns null, so callers must check it before
    		// calling clear.
    		return null;
    	}
    	final DelayedCall call = new DelayedCall();
    	call.action = func;
    	DelayUtil.postDelayed2(new Runnable() {
							@Override
							public void run() {
								if (call.action != null) {
									call.action.invoke();
								}
							}
						}, delayMs);
    	return call;
    }
    
    // internal type for invoking action
    public interface Callback2 {
    	void invoke();
    }
}
