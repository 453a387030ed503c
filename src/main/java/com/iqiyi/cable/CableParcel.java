/*
 * Encodes values that cross the binder as a flags int followed by the payload. writeValue marshals
 * the value into a temporary Parcel first to measure it. A value below the threshold is appended
 * inline, and a larger one is copied into a MemoryFile whose file descriptor and byte length are
 * written instead. readValue loads the sender's flags into this instance and picks the matching
 * decoder, so hasValue afterwards reflects the sender. Subclasses set the has-value bit through
 * markHasValue and clear all bits with reset.
 */
package com.iqiyi.cable;

import android.annotation.SuppressLint;
import android.os.MemoryFile;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;

import com.iqiyi.cable.util.CableLog;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Method;

abstract class CableParcel {
    /**
     * Bit value 1 means a value is present and bit value 2 means the payload is in shared memory;
     * the whole int is written ahead of every value.
     */
    private int flags;

    /**
     * Looked up by reflection on first use and then reused by every instance.
     */
    private static Method fileDescriptorMethod;

    private void markBlob() {
        this.flags |= 2;
    }

    @SuppressLint("PrivateApi")
    private synchronized Method getFileDescriptorMethod() throws NoSuchMethodException {
        if (fileDescriptorMethod == null) {
            fileDescriptorMethod = MemoryFile.class.getDeclaredMethod("getFileDescriptor");
        }

        return fileDescriptorMethod;
    }

    private boolean isBlob() {
        return (this.flags & 2) != 0;
    }

    void markHasValue() {
        this.flags |= 1;
    }

    boolean hasValue() {
        return (this.flags & 1) != 0;
    }

    void reset() {
        this.flags = 0;
    }

    /**
     * Bits set earlier are kept, and a blob mark is cleared here only if the blob cannot be
     * written, so reset must be called before the instance is reused.
     */
    void writeValue(Parcel parcel, Object value) {
        Parcel p = Parcel.obtain();
        p.writeValue(value);
        int dataSize = p.dataSize();

        // Large values go through shared memory instead of the binder buffer
        if (dataSize >= CableInitializer.getInitializer().largeThreshold()) {
            markBlob();
        }

        // Remembered so the flags int can be rewritten if the blob cannot be written.
        int start = parcel.dataPosition();
        parcel.writeInt(flags);

        if (isBlob()) {
            writeBlob(parcel, p);
            // writeBlob catches its own exceptions, so a failure before the descriptor is written
            // leaves only the 4-byte flags int after start.
            if (parcel.dataPosition() == start + 4) {
                // Nothing followed the flags, so the value is sent inline instead
                flags &= ~2;
                // Rewinding overwrites the flags with the blob bit cleared, so the reader takes
                // the inline path.
                parcel.setDataPosition(start);
                parcel.writeInt(flags);
                parcel.appendFrom(p, 0, dataSize);
            }
        } else {
            parcel.appendFrom(p, 0, dataSize);
        }

        p.recycle();
    }

    Object readValue(Parcel parcel) {
        // Overwrites this instance's flags with the sender's.
        flags = parcel.readInt();

        if (isBlob()) {
            return readBlob(parcel);
        } else {
            return parcel.readValue(CableParcel.class.getClassLoader());
        }
    }

    /**
     * Writes a ParcelFileDescriptor followed by the byte length, the same order readBlob reads
     * them in; nothing is written if an exception occurs before the descriptor.
     */
    void writeBlob(Parcel parcel, Parcel valueParcel) {
        CableLog.debug("CableParcel", "writeBlobToParcel");

        MemoryFile memoryFile = null;
        try {
            byte[] bytes = valueParcel.marshall();
            memoryFile = new MemoryFile(null, bytes.length);
            memoryFile.writeBytes(bytes, 0, 0, memoryFile.length());

            FileDescriptor fd = (FileDescriptor) getFileDescriptorMethod().invoke(memoryFile);
            // The duplicated descriptor stays valid after the MemoryFile is closed in finally, and
            // PARCELABLE_WRITE_RETURN_VALUE closes the duplicate once it has been written into the
            // parcel.
            ParcelFileDescriptor pfd = ParcelFileDescriptor.dup(fd);
            pfd.writeToParcel(parcel, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
            parcel.writeInt(bytes.length);
        } catch (Exception e) {
            CableLog.error("CableParcel", "writeBlobToParcel err %s", e);
        } finally {
            if (memoryFile != null) {
                memoryFile.close();
            }
        }
    }

    Object readBlob(Parcel parcel) {
        FileInputStream fis = null;
        Parcel valueParcel = null;
        Object result = null;
        // The descriptor is read before the length, matching the write order in writeBlob.
        ParcelFileDescriptor fd = ParcelFileDescriptor.CREATOR.createFromParcel(parcel);

        if (fd == null) {
            CableLog.warn("CableParcel", "ParcelFileDescriptor null");
            return null;
        }

        int valueLength = parcel.readInt();

        try {
            valueParcel = Parcel.obtain();
            fis = new FileInputStream(fd.getFileDescriptor());
            byte[] bytes = new byte[valueLength];
            // A single read call may return fewer bytes than requested, so reading repeats until
            // the stored length is filled.
            int off = 0;
            while (off < valueLength) {
                int n = fis.read(bytes, off, valueLength - off);
                if (n < 0) {
                    throw new IOException("unexpected end of blob");
                }
                off += n;
            }
            // Unmarshalling leaves the position at the end, so it must be reset to 0 before
            // readValue.
            valueParcel.unmarshall(bytes, 0, bytes.length);
            valueParcel.setDataPosition(0);
            // Any failure here logs the error and returns null, and the descriptor, stream and
            // parcel are released on every path.
            result = valueParcel.readValue(IPCInvocation.class.getClassLoader());
        } catch (Exception e) {
            CableLog.error("CableParcel", "readBlobFromParcel err %s", e);
        } finally {
            try {
                fd.close();
            } catch (IOException e) {
                CableLog.error("CableParcel", "readBlobFromParcel err %s", e);
            }

            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    CableLog.error("CableParcel", "readBlobFromParcel err %s", e);
                }
            }

            if (valueParcel != null) {
                valueParcel.recycle();
            }
        }

        return result;
    }
}
