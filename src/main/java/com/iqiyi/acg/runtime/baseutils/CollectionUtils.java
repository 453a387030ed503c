/*
 * Static helpers for collections: null-tolerant emptiness checks, mapping, filtering, string
 * joining, batching and deep copying of lists. map, filter and join check isEmpty first. On null
 * or empty input, or a null callback, they return a new empty list or an empty string instead of
 * throwing. The callbacks are the Mapper, StringMapper and BatchProcessor interfaces declared
 * here.
 */
package com.iqiyi.acg.runtime.baseutils;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CollectionUtils {
    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.size() == 0;
    }

    public static boolean isEmpty(Map<?, ?> collection) {
        return collection == null || collection.size() == 0;
    }

    /**
     * A Set argument picks this overload over the Collection one as the more specific type; both
     * give the same answer.
     */
    public static boolean isEmpty(Set<?> collection) {
        return collection == null || collection.size() == 0;
    }

    /**
     * The result is a new list with one entry per input element, in order, null results included.
     */
    public static <T, R> List<R> map(List<T> list, Mapper<T, R> mapper) {
        if (isEmpty(list) || mapper == null) {
            return new ArrayList<>();
        }
        List<R> ret = new ArrayList<>(list.size());
        for (T t : list) {
            ret.add(mapper.apply(t));
        }
        return ret;
    }

    public static <T> List<T> filter(List<T> list, Mapper<T, Boolean> mapper) {
        if (isEmpty(list) || mapper == null) {
            return new ArrayList<>();
        }
        List<T> ret = new ArrayList<>(list.size());
        for (T t : list) {
            Boolean need = mapper.apply(t);
            // The Boolean is unboxed here, so a mapper returning null throws NullPointerException.
            if (need) {
                ret.add(t);
            }
        }
        return ret;
    }

    public interface Mapper<T, R> {
        R apply(T t);
    }

    public static <T> String join(CharSequence separator, Collection<T> list, StringMapper<T> mapper, boolean needSort) {
        if (separator == null || isEmpty(list) || mapper == null) {
            return "";
        }
        List<String> params = new ArrayList<>(list.size());
        for (T t : list) {
            params.add(mapper.apply(t));
        }
        // Sorting is by natural string order: values 3, 1, 2 joined with "," give "1,2,3", but
        // "10" sorts before "9".
        if (needSort) {
            Collections.sort(params);
        }
        return TextUtils.join(separator, params);
    }

    public interface StringMapper<T> {
        String apply(T t);
    }

    public static <T> void partition(List<T> list, int batch, BatchProcessor<T> processor) {
        if (!isEmpty(list) && batch > 0 && processor != null) {
            int size = list.size();
            // Ceiling division: size 7 with batch 3 gives 2 plus 1 = 3 rounds. A zero or negative
            // batch skips the whole loop.
            int times = size / batch + (size % batch == 0 ? 0 : 1);
            // The loop runs one round per batch, the last one possibly shorter, e.g. size 7,
            // batch 3 ends with [6,7); size 6, batch 3 ends with [3,6).
            for (int i = 0; i < times; i++) {
                int start = i * batch;
                int end = Math.min((i + 1) * batch, size);
                // subList is a view backed by list, not a copy, so writes made by the processor go
                // through to the caller's list.
                List<T> subItems = list.subList(start, end);
                processor.process(subItems);
            }
        }
    }

    public interface BatchProcessor<T> {
        void process(List<T> batchList);
    }

    @Nullable
    public static <T> List<T> deepCopy(@Nullable List<T> src) {
        // A null source comes back as null. Elements must be serializable. On any failure the
        // stack trace is printed and the same list instance is returned, so the caller cannot tell
        // a copy from the original.
        if (src == null) {
            return src;
        }
        try {
            // 序列化
            ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
            ObjectOutputStream objOut = new ObjectOutputStream(byteOut);
            objOut.writeObject(src);

            // 反序列化
            ByteArrayInputStream byteIn = new ByteArrayInputStream(byteOut.toByteArray());
            ObjectInputStream objIn = new ObjectInputStream(byteIn);
            return (List<T>) objIn.readObject();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            return src;
        }
    }


}
