/*
 * Builds a tiny hprof heap dump in memory and writes it to the target file in one go. String and
 * load-class records go straight into the file buffer as they are made. Heap sub-records build up
 * in a separate buffer, which build wraps into a single heap dump segment after them, so every
 * name and class a sub-record refers to comes earlier in the file. String ids count up from 1 in
 * nextString, while class and object ids are fixed hex constants far above them, so the two never
 * collide.
 */
package com.velreren.qyapm.agent.android.monitor.oomtracker;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Writes a small heap dump in the hprof format (1.0.3, 4-byte ids): a class Cache whose static
 * sInstance holds a Cache, whose entries field holds an Object[] of {@code entries} Entry objects,
 * each holding a byte[] of {@code bytesPerEntry}; and a class Small, also a root, whose static holds
 * one byte[] of 16 bytes.
 */
final class SmallHprof {

    /**
     * Basic type codes written after each static and field name: an object reference, and the
     * element type of byte arrays.
     */
    private static final int OBJECT = 2;
    private static final int BYTE = 8;

    private static final int OBJECT_CLASS = 0x100;
    private static final int CACHE_CLASS = 0x200;
    private static final int ENTRY_CLASS = 0x300;
    private static final int BYTES_CLASS = 0x400;
    private static final int ARRAY_CLASS = 0x500;
    private static final int SMALL_CLASS = 0x600;

    private final ByteArrayOutputStream heap = new ByteArrayOutputStream();
    private final DataOutputStream h = new DataOutputStream(heap);
    private final ByteArrayOutputStream file = new ByteArrayOutputStream();
    private final DataOutputStream f = new DataOutputStream(file);
    private int nextString = 1;

    static void write(File target, int entries, int bytesPerEntry) throws IOException {
        new SmallHprof().build(target, entries, bytesPerEntry);
    }

    private void build(File target, int entries, int bytesPerEntry) throws IOException {
        f.write("JAVA PROFILE 1.0.3".getBytes(StandardCharsets.US_ASCII));
        // The format name ends with a zero byte. Then come the id size, 4, which matches every
        // writeInt id below, and a millisecond timestamp.
        f.write(0);
        f.writeInt(4);
        f.writeLong(System.currentTimeMillis());

        loadClass(OBJECT_CLASS, "java.lang.Object");
        loadClass(CACHE_CLASS, "com.example.Cache");
        loadClass(ENTRY_CLASS, "com.example.Entry");
        loadClass(BYTES_CLASS, "byte[]");
        loadClass(ARRAY_CLASS, "java.lang.Object[]");
        loadClass(SMALL_CLASS, "com.example.Small");
        // These field names are registered after the six class names, whose string records
        // loadClass has already written, so they take the next ids, 7 to 10.
        int sInstance = string("sInstance");
        int entriesField = string("entries");
        int dataField = string("data");
        int sBuffer = string("sBuffer");

        int cache = 0x1000;
        int array = 0x2000;
        int smallBytes = 0x3000;

        // Only Cache and Small are roots, so every other object is reachable solely through their
        // statics.
        h.write(0x05); // ROOT_STICKY_CLASS
        h.writeInt(CACHE_CLASS);
        h.write(0x05);
        h.writeInt(SMALL_CLASS);

        classDump(OBJECT_CLASS, 0, 0, new int[0], new int[0], new int[0]);
        // An instance size of 4 is one object field at the 4-byte id size: Cache holds only
        // entries, and Entry, on the next line, holds only data.
        classDump(CACHE_CLASS, OBJECT_CLASS, 4, new int[]{sInstance}, new int[]{cache}, new int[]{entriesField});
        classDump(ENTRY_CLASS, OBJECT_CLASS, 4, new int[0], new int[0], new int[]{dataField});
        classDump(BYTES_CLASS, OBJECT_CLASS, 0, new int[0], new int[0], new int[0]);
        classDump(ARRAY_CLASS, OBJECT_CLASS, 0, new int[0], new int[0], new int[0]);
        classDump(SMALL_CLASS, OBJECT_CLASS, 0, new int[]{sBuffer}, new int[]{smallBytes}, new int[0]);

        instance(cache, CACHE_CLASS, array);
        int[] entryIds = new int[entries];
        for (int i = 0; i < entries; i++) {
            // Entries take even ids from 0x4000 and each one's byte array takes the odd id after
            // it. With three entries that gives 0x4000/0x4001, 0x4002/0x4003 and 0x4004/0x4005.
            entryIds[i] = 0x4000 + i * 2;
            instance(entryIds[i], ENTRY_CLASS, entryIds[i] + 1);
            bytes(entryIds[i] + 1, bytesPerEntry);
        }
        h.write(0x22); // OBJ_ARRAY_DUMP
        h.writeInt(array);
        // Stack serial 0, then the element count, the array's class and the element ids in entry
        // order.
        h.writeInt(0);
        h.writeInt(entries);
        h.writeInt(ARRAY_CLASS);
        for (int id : entryIds) {
            h.writeInt(id);
        }
        bytes(smallBytes, 16);

        // All heap sub-records become one segment, written after every string and load-class
        // record already in the file buffer.
        record(0x1C, heap.toByteArray()); // HEAP_DUMP_SEGMENT
        record(0x2C, new byte[0]); // HEAP_DUMP_END
        FileOutputStream out = new FileOutputStream(target);
        try {
            out.write(file.toByteArray());
        } finally {
            out.close();
        }
    }

    /**
     * The body is the id followed by the raw UTF-8 bytes, with no length or terminator, since the
     * record's length bounds it.
     */
    private int string(String value) throws IOException {
        int id = nextString++;
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        DataOutputStream b = new DataOutputStream(body);
        b.writeInt(id);
        b.write(value.getBytes(StandardCharsets.UTF_8));
        record(0x01, body.toByteArray());
        return id;
    }

    /**
     * The serial number and class id are the same value, the stack serial is 0, and the class's
     * name is referenced by its string id.
     */
    private void loadClass(int classId, String name) throws IOException {
        int nameId = string(name);
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        DataOutputStream b = new DataOutputStream(body);
        b.writeInt(classId); // serial
        b.writeInt(classId);
        b.writeInt(0);
        b.writeInt(nameId);
        record(0x02, body.toByteArray());
    }

    /**
     * Writes the stack serial and the loader, signers, protection domain and two reserved ids as
     * zero. Statics are written as object-typed name and value pairs, so staticNames and
     * staticValues must have the same length. Instance fields are object-typed names only.
     */
    private void classDump(int id, int superId, int instanceSize, int[] staticNames, int[] staticValues,
            int[] fieldNames) throws IOException {
        h.write(0x20);
        h.writeInt(id);
        h.writeInt(0);
        h.writeInt(superId);
        for (int i = 0; i < 5; i++) {
            h.writeInt(0); // loader, signers, protection domain, reserved
        }
        h.writeInt(instanceSize);
        h.writeShort(0); // constant pool
        h.writeShort(staticNames.length);
        for (int i = 0; i < staticNames.length; i++) {
            h.writeInt(staticNames[i]);
            h.write(OBJECT);
            h.writeInt(staticValues[i]);
        }
        h.writeShort(fieldNames.length);
        for (int name : fieldNames) {
            h.writeInt(name);
            h.write(OBJECT);
        }
    }

    /**
     * Fits only classes with exactly one object field: stack serial 0, the class id, a field byte
     * count of 4, then that single field's id.
     */
    private void instance(int id, int classId, int fieldValue) throws IOException {
        h.write(0x21);
        h.writeInt(id);
        h.writeInt(0);
        h.writeInt(classId);
        h.writeInt(4);
        h.writeInt(fieldValue);
    }

    /**
     * Writes the id, stack serial 0, the element count and the element type BYTE, then length zero
     * bytes, so the object's size grows with length alone.
     */
    private void bytes(int id, int length) throws IOException {
        h.write(0x23);
        h.writeInt(id);
        h.writeInt(0);
        h.writeInt(length);
        h.write(BYTE);
        h.write(new byte[length]);
    }

    /**
     * A top-level record is its tag, a time offset of 0 from the header timestamp, the body's
     * length and then the body.
     */
    private void record(int tag, byte[] body) throws IOException {
        f.write(tag);
        f.writeInt(0);
        f.writeInt(body.length);
        f.write(body);
    }
}
