/*
 * Converts Serializable objects to and from byte arrays with standard Java serialization. Both
 * directions log stream or class errors and return null rather than throwing, so callers must
 * handle null.
 */
package org.velreren.android.pingback.internal.utils;

import android.support.annotation.Nullable;
import android.support.annotation.RestrictTo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import org.velreren.android.pingback.internal.logger.PingbackLog;

@SuppressWarnings({"WeakerAccess", "unused"})
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class ObjectUtils {
    private ObjectUtils() {

    }

    // An empty or truncated array raises an IOException and gives null. Because T is erased to
    // Serializable, this cast does not check the caller's expected type; a mismatch appears as a
    // ClassCastException where the result is assigned.
    @Nullable
    public static <T extends Serializable> T byteArray2Object(byte[] value) {
        T obj = null;
        ByteArrayInputStream bais = null;
        ObjectInputStream ois = null;
        try {
            bais = new ByteArrayInputStream(value);
            ois = new ObjectInputStream(bais);
            obj = (T) ois.readObject();
        } catch (IOException | ClassNotFoundException | ClassCastException e) {
            PingbackLog.e("byteArray2Object", e);
        } finally {
            IOUtils.closeQuietly(bais);
            IOUtils.closeQuietly(ois);
        }
        return obj;
    }

    @Nullable
    public static byte[] object2ByteArray(Serializable obj) {
        if (obj == null) {
            return null;
        }
        ByteArrayOutputStream baos = null;
        ObjectOutputStream oos = null;
        byte[] data = null;
        try {
            baos = new ByteArrayOutputStream();
            oos = new ObjectOutputStream(baos);
            oos.writeObject(obj);
            data = baos.toByteArray();
        } catch (IOException e) {
            PingbackLog.e("object2ByteArray", e);
        } finally {
            IOUtils.closeQuietly(oos);
            IOUtils.closeQuietly(baos);
        }
        return data;
    }
}
