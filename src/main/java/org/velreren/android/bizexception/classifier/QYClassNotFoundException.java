/*
 * Wraps a caught ClassNotFoundException in the library's runtime type. Being a checked exception,
 * it reaches here only when a caller catches it and passes it in. The nested classifier recognises
 * it on a builder and builds the wrapper.
 */
package org.velreren.android.bizexception.classifier;

import android.support.annotation.NonNull;

import org.velreren.android.bizexception.BaseExceptionClassifier;
import org.velreren.android.bizexception.BizExceptionKeep;
import org.velreren.android.bizexception.IQYExceptionMessageBuilder;
import org.velreren.android.bizexception.IQYThrowable;
import org.velreren.android.bizexception.QYRuntimeException;

/**
 * A caught {@link ClassNotFoundException} (a missing class), as the library reports it; its {@link Classifier} is one
 * of the factory's base classifiers.
 */
@BizExceptionKeep
public class QYClassNotFoundException extends QYRuntimeException {

    public QYClassNotFoundException(Throwable throwable) {
        super(throwable);
    }

    @BizExceptionKeep
    public static class Classifier extends BaseExceptionClassifier<IQYExceptionMessageBuilder> {
        @Override
        public boolean match(@NonNull IQYExceptionMessageBuilder builder) {
            // instanceof accepts subclasses too, and a null throwable gives false.
            return builder.getThrowable() instanceof ClassNotFoundException;
        }

        @Override
        public IQYThrowable newException(@NonNull Throwable sysThrowable, String bizMsg) {
            // Wraps the system throwable and returns the result of passing bizMsg to
            // setBizMessage.
            return new QYClassNotFoundException(sysThrowable).setBizMessage(bizMsg);
        }
    }
}
