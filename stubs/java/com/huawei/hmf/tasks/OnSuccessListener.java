package com.huawei.hmf.tasks;

/** Stand-in for the HMS task's success listener (HMS, not served). */
public interface OnSuccessListener<T> {
    void onSuccess(T result);
}
