package org.velreren.android.bizexception.classifier;

import org.velreren.android.bizexception.BizExceptionKeep;
import org.velreren.android.bizexception.QYRuntimeException;

/**
 * A business exception: the factory's answer for an uncaught throwable and for one that no
 * classifier matches.
 */
@BizExceptionKeep
public class QYBizException extends QYRuntimeException {

    public QYBizException(Throwable throwable) {
        super(throwable);
    }
}
