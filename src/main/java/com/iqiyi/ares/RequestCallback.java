/*
 * Subclasses receive a finished Response2. Dispatcher2 fills the shared timing before it calls
 * onResponse.
 */
package com.iqiyi.ares;

public abstract class RequestCallback {

    protected Timing timing;

    public abstract void onResponse(Response2 response);
    public Timing getTiming(){
        return this.timing;
    }
}
