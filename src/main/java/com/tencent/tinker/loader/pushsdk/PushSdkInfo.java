/*
 * Stores a push SDK's channel, version and enable flag in a properties file and reads them back.
 * Each public method first takes a file lock on a separate lock file and holds it around the
 * private read or write. A read is tried up to twice until all three keys are present. A write is
 * tried up to twice, and each round is checked by reading the file back and deleting it if the
 * check fails. Any exception inside the locked section becomes a TinkerRuntimeException, while a
 * failure to release the lock is only logged.
 */
package com.tencent.tinker.loader.pushsdk;

import android.util.Log;

import com.tencent.tinker.loader.TinkerRuntimeException;
import com.tencent.tinker.loader.shareutil.ShareFileLockHelper;
import com.tencent.tinker.loader.shareutil.SharePatchFileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

public class PushSdkInfo {
    private static final String TAG                   = "Tinker.SdkInfo";

    /**
     * Bounds both retry loops, so there are at most two reads or two write-and-verify rounds.
     */
    private static final int     MAX_EXTRACT_ATTEMPTS = 2;
    private static final String  SDK_CHANNEL          = "channel";
    private static final String  SDK_VERSION          = "version";
    private static final String  SDK_ENABLE           = "enable";

    public String channel;

    public String version;

    public boolean enable;

    public PushSdkInfo(String channel, String version, boolean enable) {
        this.channel = channel;
        this.version = version;
        this.enable = enable;
    }

    /**
     * Returns null when the file cannot be read or any of the three keys is still missing after at
     * most two attempts. The enable text goes through Boolean.parseBoolean, so anything other than
     * "true" (ignoring case) gives false.
     */
    private static PushSdkInfo readAndCheckProperty(File file) {
        Properties properties = null;
        int numAttempts = 0;
        boolean isPropertiesValid = false;

        String channel = null;
        String version = null;
        String enable = null;

        while (numAttempts < MAX_EXTRACT_ATTEMPTS && !isPropertiesValid) {
            numAttempts++;

            properties = new Properties();

            FileInputStream inputStream = null;
            try {
                inputStream = new FileInputStream(file);
                properties.load(inputStream);

                channel = properties.getProperty(SDK_CHANNEL);
                version = properties.getProperty(SDK_VERSION);
                enable = properties.getProperty(SDK_ENABLE);

            } catch (IOException e) {
                // The IOException is only logged; the null check below decides whether another
                // attempt is made.
                Log.w(TAG, "read property failed, e:" + e);
            } finally {
                SharePatchFileUtil.closeQuietly(inputStream);
            }

            // All three keys are required; for example, a file with channel and version but no
            // enable line gives null after the second read.
            isPropertiesValid = (channel != null && version != null  && enable != null);

        }

        if (isPropertiesValid) {
            return new PushSdkInfo(channel, version, Boolean.parseBoolean(enable));
        }

        return null;
    }

    /**
     * Returns null without taking the lock when either argument is null or the info file does not
     * exist.
     */
    public static PushSdkInfo readAndCheckPropertyWithLock(File file, File lockFile) {
        if (file == null || lockFile == null) {
            return null;
        }

        if (!file.exists()) {
            return null;
        }
        // The lock file's directory is created first so that getFileLock can open the lock file.
        File lockParentFile = lockFile.getParentFile();
        if (!lockParentFile.exists()) {
            //noinspection ResultOfMethodCallIgnored
            lockParentFile.mkdirs();
        }

        ShareFileLockHelper fileLock = null;
        try {
            // The lock is held for the whole read, so a rewriteSdkInfoFileWithLock call using the
            // same lock file cannot replace the file partway through.
            fileLock = ShareFileLockHelper.getFileLock(lockFile);
            return readAndCheckProperty(file);
        } catch (Exception e) {
            throw new TinkerRuntimeException("readAndCheckPropertyWithLock fail", e);
        } finally {
            if (fileLock != null) {
                try {
                    fileLock.close();
                } catch (IOException e) {
                    Log.w(TAG, "releaseInfoLock error", e);
                }
            }
        }
    }

    /**
     * Returns false on null input or when both write-and-verify rounds fail.
     */
    private static boolean rewriteSdkInfoFile(File sdkInfo, PushSdkInfo info) {
        if (sdkInfo == null || info == null) {
            return false;
        }
        Log.i(TAG, "rewriteSDKInfoFile file path:" + sdkInfo.getAbsolutePath() + " , channel:"  + info.channel + ", version:" + info.version + ", enable:" + info.enable);
        boolean isWriteSucceed = false;

        File parentFile = sdkInfo.getParentFile();
        if (!parentFile.exists()) {
            //noinspection ResultOfMethodCallIgnored
            parentFile.mkdirs();
        }

        int numAttempts = 0;
        while (numAttempts < MAX_EXTRACT_ATTEMPTS && !isWriteSucceed) {
            numAttempts++;

            Properties newProperties = new Properties();
            newProperties.put(SDK_CHANNEL, info.channel);
            newProperties.put(SDK_VERSION, info.version);
            newProperties.put(SDK_ENABLE, String.valueOf(info.enable));

            FileOutputStream outputStream = null;

            try {
                // Opening with append set to false truncates the file, so each round replaces its
                // whole content.
                outputStream = new FileOutputStream(sdkInfo, false);
                newProperties.store(outputStream, null);
            } catch (Exception e) {
                Log.w(TAG, "write property failed, e:" + e);
            } finally {
                SharePatchFileUtil.closeQuietly(outputStream);
            }
            // The check compares only channel and version, so a mismatched enable flag still
            // passes; a file missing any key reads back as null and fails.
            PushSdkInfo infoAfter = readAndCheckProperty(sdkInfo);
            isWriteSucceed = (infoAfter != null && infoAfter.channel.equals(info.channel) && infoAfter.version.equals(info.version));
            // A failed round deletes the file, so after two failed rounds no info file remains and
            // later reads return null.
            if (!isWriteSucceed) {
                //noinspection ResultOfMethodCallIgnored
                sdkInfo.delete();
            }
        }

        if (isWriteSucceed) {
            return true;
        }
        return false;
    }

    /**
     * Uses the same locking as the read path, and returns false without locking on any null
     * argument.
     */
    public static boolean rewriteSdkInfoFileWithLock(File sdkInfo, PushSdkInfo info, File infoLockFile) {
        if (sdkInfo == null || info == null || infoLockFile == null) {
            return false;
        }

        File lockParentFile = infoLockFile.getParentFile();
        if (!lockParentFile.exists()) {
            //noinspection ResultOfMethodCallIgnored
            lockParentFile.mkdirs();
        }

        ShareFileLockHelper fileLock = null;
        try {
            fileLock = ShareFileLockHelper.getFileLock(infoLockFile);
            return rewriteSdkInfoFile(sdkInfo, info);
        } catch (Exception e) {
            throw new TinkerRuntimeException("rewriteSdkInfoFileWithLock fail", e);
        } finally {
            if (fileLock != null) {
                try {
                    fileLock.close();
                } catch (IOException e) {
                    Log.i(TAG, "releaseInfoLock error", e);
                }
            }
        }
    }
}
