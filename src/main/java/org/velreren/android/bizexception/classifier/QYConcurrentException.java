package org.velreren.android.bizexception.classifier;

import android.support.annotation.NonNull;

import org.velreren.android.bizexception.BaseExceptionClassifier;
import org.velreren.android.bizexception.BizExceptionKeep;
import org.velreren.android.bizexception.IQYExceptionMessageBuilder;
import org.velreren.android.bizexception.IQYThrowable;
import org.velreren.android.bizexception.QYRuntimeException;

/**
 * A caught {@link java.util.ConcurrentModificationException} (a collection changed while it was iterated), as the library reports it; its {@link Classifier} is one
 * of the factory's base classifiers.
 */
@BizExceptionKeep
public class QYConcurrentException extends QYRuntimeException {

    public QYConcurrentException(Throwable throwable) {
        super(throwable);
    }

    @BizExceptionKeep
    public static class Classifier extends BaseExceptionClassifier<IQYExceptionMessageBuilder> {
        @Override
        public boolean match(@NonNull IQYExceptionMessageBuilder builder) {
            return builder.getThrowable() instanceof java.util.ConcurrentModificationException;
        }

        @Override
        public IQYThrowable newException(@NonNull Throwable sysThrowable, String bizMsg) {
            return new QYConcurrentException(sysThrowable).setBizMessage(bizMsg);
        }
    }
}
