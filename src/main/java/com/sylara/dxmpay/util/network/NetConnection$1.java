/*
 * Runnable that calls NetConnection.request with all-null arguments, which returns null at once.
 */
package com.sylara.dxmpay.util.network;

final class NetConnection$1 implements Runnable {

    @Override
    public void run() {
        NetConnection.request(null, null, null, null, null, null);
    }
}
