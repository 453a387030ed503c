/*
 * Supplies a default that never discards a matched exception, so subclasses only need to implement
 * match and newException.
 */
package org.velreren.android.bizexception;

import android.support.annotation.NonNull;

@BizExceptionKeep
public abstract class BaseExceptionClassifier<T extends IQYExceptionMessageBuilder> implements IQYExceptionClassifier<T> {
    @Override
    public boolean abandoned(@NonNull T builder) {
        return false;
    }
}
