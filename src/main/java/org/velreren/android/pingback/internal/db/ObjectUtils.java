/*
 * Converts between Serializable objects and Java serialization byte arrays. Both directions return
 * null instead of throwing: any Throwable is logged and swallowed, and the streams are closed
 * quietly in finally.
 */
package org.velreren.android.pingback.internal.db;

import android.support.annotation.Nullable;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.velreren.android.pingback.internal.logger.PingbackLog;

class ObjectUtils
{
    private ObjectUtils() {
        // no instance
    }

    /**
     * The cast to T is unchecked and erased, so bytes holding a different type come back without
     * error here and fail only where the caller uses them. A null array fails in the
     * ByteArrayInputStream constructor and yields null.
     */
    @Nullable
    static <T extends Serializable> T byteArray2Object(byte[] byteArray)
    {
        ByteArrayInputStream byteStream = null;
        ObjectInputStream objectStream = null;
        T result = null;

        try {
            byteStream = new ByteArrayInputStream(byteArray);
            objectStream = new ObjectInputStream(byteStream);
            result = (T) objectStream.readObject();
            objectStream.close();
            byteStream.close();
        } catch (Throwable e) {
            PingbackLog.e("byteArray2Object", e);
        } finally {
            closeQuietly(byteStream);
            closeQuietly(objectStream);
        }

        return result;
    }

    /**
     * Swallows only IOException, and skips a null argument.
     */
    private static void closeQuietly(@Nullable Closeable closeable)
    {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException ignored) {
            // Do nothing
        }
    }

    @Nullable
    static byte[] object2ByteArray(Serializable object)
    {
        // A null object gives null rather than the serialized bytes of null.
        if (object == null) {
            return null;
        }

        ByteArrayOutputStream byteStream = null;
        ObjectOutputStream objectStream = null;

        byte[] bytes = null;
        try {
            byteStream = new ByteArrayOutputStream();
            objectStream = new ObjectOutputStream(byteStream);
            objectStream.writeObject(object);
            bytes = byteStream.toByteArray();
        } catch (Throwable e) {
            PingbackLog.e("object2ByteArray", e);
        } finally {
            closeQuietly(objectStream);
            closeQuietly(byteStream);
        }

        return bytes;
    }
}
