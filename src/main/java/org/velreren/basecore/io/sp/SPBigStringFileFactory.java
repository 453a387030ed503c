package org.velreren.basecore.io.sp;

import android.content.Context;

import com.velreren.baselib.crypto.Md5Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A key-value store for strings too big for shared preferences: one file per key (named by the
 * key's MD5) under the app's files dir. Asynchronous calls run in order on one background thread.
 */
public class SPBigStringFileFactory {
    private static final String DIR = "sp_big_string";
    private static volatile SPBigStringFileFactory sInstance;

    private final File dir;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    /** Told when a key was written or read asynchronously. */
    public interface ISPStringFileListener {
        void onAddKey(String key, Boolean success);

        void onLoaderKey(String key, String value);
    }

    private SPBigStringFileFactory(Context context) {
        dir = new File(context.getFilesDir(), DIR);
    }

    public static SPBigStringFileFactory getInstance(Context context) {
        if (sInstance == null) {
            synchronized (SPBigStringFileFactory.class) {
                if (sInstance == null) {
                    Context app = context.getApplicationContext();
                    sInstance = new SPBigStringFileFactory(app != null ? app : context);
                }
            }
        }
        return sInstance;
    }

    private File fileOf(String key) {
        return new File(dir, Md5Utils.md5(key));
    }

    /** The stored value, or defValue where the key has none or it can't be read. */
    public synchronized String getKeySync(String key, String defValue) {
        File file = fileOf(key);
        if (!file.isFile()) {
            return defValue;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return defValue;
        } finally {
            close(in);
        }
    }

    /** Stores the value (a null value removes the key); false where it can't be written. */
    public synchronized boolean addKeySync(String key, String value) {
        File file = fileOf(key);
        if (value == null) {
            return !file.exists() || file.delete();
        }
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return false;
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(file, false);
            out.write(value.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            close(out);
        }
    }

    public void addKeyAsync(final String key, final String value) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                addKeySync(key, value);
            }
        });
    }

    /**
     * Reads the key and hands the value to the listener: on the caller's thread when
     * onCallerThread is true, else on the background thread.
     */
    public void getKeyAsyncWithCallBack(final String key, final String defValue, boolean onCallerThread,
                                        final ISPStringFileListener listener) {
        if (onCallerThread) {
            listener.onLoaderKey(key, getKeySync(key, defValue));
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                listener.onLoaderKey(key, getKeySync(key, defValue));
            }
        });
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}
