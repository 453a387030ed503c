/*
 * Checks how QYExceptionFactory turns a filled QYExceptionMessageBuilder into an IQYThrowable.
 * Each test builds a builder, passes it to createException and inspects the result's class, cause
 * and business message, or expects null. The shared helper sets module, tag, description,
 * throwable and proportion together, so two tests vary only the throwable's caught flag, and the
 * third builds its own builder without a tag.
 */
package org.velreren.android.bizexception;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import host.HostRunner;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.velreren.android.bizexception.classifier.QYBizException;
import org.velreren.android.bizexception.classifier.QYNullPointerException;

/**
 * The exception factory's rules: a caught system exception is classified by its type, an
 * uncaught one becomes a business exception, and a report without module or tag is not made.
 */
@RunWith(HostRunner.class)
public class QYExceptionFactoryTest {

    private static QYExceptionMessageBuilder builder(Throwable t, boolean caught) {
        QYExceptionMessageBuilder builder = new QYExceptionMessageBuilder();
        // The caught flag passed here is the only thing the first two tests change besides the
        // throwable.
        builder.setModule("analytics").setTag("PM_send").setDesc("send failed").setThrowable(t, caught);
        builder.setProportion(100, 100);
        return builder;
    }

    @Test
    public void caughtExceptionIsClassifiedByItsType() {
        NullPointerException npe = new NullPointerException("x");
        IQYThrowable e = new QYExceptionFactory<QYExceptionMessageBuilder>().createException(builder(npe, true));
        assertTrue(e instanceof QYNullPointerException);
        // The factory wraps the original exception rather than replacing it: the very same
        // NullPointerException instance must come back as the cause.
        assertSame(npe, ((Throwable) e).getCause());
        // The business message is JSON text, so finding the quoted key and value pairs shows that
        // module and tag were carried over.
        assertTrue(e.getBizMessage().contains("\"module\":\"analytics\""));
        assertTrue(e.getBizMessage().contains("\"tag\":\"PM_send\""));
    }

    @Test
    public void uncaughtExceptionBecomesABusinessException() {
        IQYThrowable e = new QYExceptionFactory<QYExceptionMessageBuilder>()
                .createException(builder(new NullPointerException(), false));
        // The exact class is compared, so a type-specific wrapper would fail here even for the
        // same NullPointerException as in the caught case.
        assertEquals(QYBizException.class, e.getClass());
    }

    @Test
    public void reportWithoutTagIsNotMade() {
        QYExceptionMessageBuilder builder = new QYExceptionMessageBuilder();
        builder.setModule("analytics").setThrowable(new IllegalStateException(), true);
        // With no tag and no description set, the factory returns null instead of an exception.
        assertNull(new QYExceptionFactory<QYExceptionMessageBuilder>().createException(builder));
    }
}
