package com.iqiyi.basepay.imageloader;

/**
 * load task. While a task with the same key is running, further tasks with
 * that key wait for its result.
 */
public abstract class LoadTask implements Runnable {

    public Object getKey(){
        return this;
    }

    /**
     * @return load result.
     */
    protected abstract ValueHolder<?> getResult();


    protected abstract String getCacheKey();

    @Override
    public void run() {
    }

    protected abstract void deliverResult(ValueHolder<?> result, boolean fromNet);

}
