package com.huawei.hmf.tasks;

/** Stand-in for the HMS task's failure listener (HMS, not served). */
public interface OnFailureListener {
    void onFailure(Exception e);
}
