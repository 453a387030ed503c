package com.iqiyi.offlinepush;

class OfflinePushTask implements Runnable {
    @Override
    public void run() {
    }
}
