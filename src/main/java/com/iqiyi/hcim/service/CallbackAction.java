/*
 * Wraps one notification so a binder's loop can apply it to each callback.
 */
package com.iqiyi.hcim.service;

interface CallbackAction<T> {
    void perform(T callback);
}
