/*
 * Reads the header of a React bundle, from app assets or from the file system, and extracts two
 * integers: a split flag and a version. parseBundle opens the source, reads at most its first 50
 * characters and passes them to parseContent. parseContent splits the text into marker/value pairs
 * and converts each value with parseLeadingInt. The result is Parcelable, so it can travel in
 * Intents or Bundles, writing and reading version then splited in the same order.
 */
package com.velreren.qyreact.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;

public class BundleInfo implements Parcelable {
    static final String TAG = "BundleInfo";
    static final String FILE_PREFIX = "file://";
    static final String ASSETS_PREFIX = "assets://";
    static final String BUNDLE_VERSION = "__BUNDLE_VERSION__";
    static final String BUNDLE_SPLITED = "__BUNDLE_SPLITED__";

    public static final Creator<BundleInfo> CREATOR = new Creator<BundleInfo>() {
        @Override
        public BundleInfo createFromParcel(Parcel parcel) {
            return new BundleInfo(parcel);
        }

        @Override
        public BundleInfo[] newArray(int i) {
            return new BundleInfo[i];
        }
    };

    /**
     * Both default to 0, which is also what a header without the split marker yields.
     */
    int version = 0;
    int splited = 0;

    /**
     * Returns null when assets are unavailable or an asset cannot be opened or read; a file that
     * cannot be read also gives null.
     */
    public static BundleInfo parseBundle(@NonNull Context context, @NonNull String uri) {
        BundleInfo info = null;
        if (uri.startsWith(ASSETS_PREFIX)) {
            InputStream inst = null;
            try {
                String fileName = uri.substring(ASSETS_PREFIX.length());
                AssetManager am = context.getAssets();
                if (am == null) {
                    return null;
                }
                inst = am.open(fileName);
                byte[] buff = new byte[50];
                // Only the first 50 bytes are inspected, so the markers must sit at the very start
                // of the bundle; a shorter read leaves zero bytes at the end of the buffer.
                inst.read(buff, 0, buff.length);
                info = parseContent(new String(buff));
            } catch (IOException ex) {
            } finally {
                if (inst != null) {
                    try {
                        inst.close();
                    } catch (IOException ex) {
                    }
                }
            }
        } else {
            if (uri.startsWith(FILE_PREFIX)) {
                uri = uri.substring(FILE_PREFIX.length());
            }
            File file = null;
            File parseFile = null;
            // A path such as /x/index.android.js is first tried as /x/index.android.headinfo; if
            // that sibling is missing, the bundle file itself is read.
            parseFile = file = new File(uri.replace("index.android.js", "index.android.headinfo"));
            if (!file.exists()) {
                parseFile = new File(uri);
            }
            FileReader reader = null;
            try {
                reader = new FileReader(parseFile);
                char[] buff = new char[50];
                reader.read(buff);
                info = parseContent(new String(buff));
            } catch (IOException ex) {
                ex.printStackTrace();
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        if (info != null) {
            QYReactLog.i(TAG, ", parse end, splited:", info.getSplited(), ",version:", info.getVersion());
        }
        return info;
    }

    private static BundleInfo parseContent(String content) {
        BundleInfo info = new BundleInfo();
        // Pairs are taken from even indices: "__BUNDLE_SPLITED__=2;__BUNDLE_VERSION__=13;..."
        // splits into marker, value, marker, value, so splited becomes 2 and version 13; unknown
        // markers are skipped.
        if (content.startsWith(BUNDLE_SPLITED)) {
            String[] values = content.split(";|=");
            for (int x = 0; x < values.length; x += 2) {
                String marker = values[x];
                switch (marker) {
                    case BUNDLE_SPLITED:
                        if (x + 1 < values.length) {
                            info.setSplited(parseLeadingInt(values[x + 1]));
                        }
                        break;
                    case BUNDLE_VERSION:
                        if (x + 1 < values.length) {
                            info.setVersion(parseLeadingInt(values[x + 1]));
                        }
                        break;
                }
            }
        } else {
            info.setSplited(0);
        }
        return info;
    }

    /**
     * Parses the optional minus sign and digit run at the start and ignores anything after it:
     * "13\n..." gives 13, "-5x" gives -5, and "abc" or "-" gives 0.
     */
    private static int parseLeadingInt(String value) {
        int start = value.startsWith("-") ? 1 : 0;
        int end = start;
        while (end < value.length() && Character.isDigit(value.charAt(end))) {
            end++;
        }
        return end == start ? 0 : Integer.parseInt(value.substring(0, end));
    }

    public int getSplited() {
        return splited;
    }

    public int getVersion() {
        return version;
    }

    /**
     * Only a split value of exactly 2 counts as a base bundle.
     */
    public boolean isBaseBundle() {
        return (splited == 2);
    }

    public void setSplited(int splited) {
        this.splited = splited;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(version);
        parcel.writeInt(splited);
    }

    private BundleInfo(Parcel parcel) {
        version = parcel.readInt();
        splited = parcel.readInt();
    }

    public BundleInfo() {

    }

}
