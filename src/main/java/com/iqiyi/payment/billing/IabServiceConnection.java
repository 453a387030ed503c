/*
 * Implements ServiceConnection with empty callbacks, so binding or losing the service changes no
 * state here.
 */
package com.iqiyi.payment.billing;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

class IabServiceConnection implements ServiceConnection {

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {

    }

    @Override
    public void onServiceDisconnected(ComponentName name) {

    }

}
