/*
 * Keeps the raw bytes of pushes that await confirmation as files in an "un_push" folder under the
 * external cache, one file per id. DualConfirmManager saves on receipt, calls exists on each
 * confirm tick, loads on demand and deletes when a task ends. Every public method synchronises on
 * the instance and derives the path the same way. A null context makes each method return null,
 * false or nothing.
 */
package com.iqiyi.impushservice.dual;

import app.messages.Command;
import app.messages.Envelope;

import android.content.Context;
import android.text.TextUtils;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.iqiyi.commom.encode.DataUtil;
import com.iqiyi.commom.log.ImLogger;
import com.iqiyi.hcim.utils.FileUtils;
import com.iqiyi.hcim.utils.encode.EncoderUtils;

import java.io.File;
import java.io.IOException;

/**
 * 待确认推送消息的文件存储，文件名为 bizContentId 的MD5
 */
public class DualMessageStorage {
    private static final String TAG = "ImPushDualMessageStorage";

    /**
     * Returns "" when there is no context or external cache; getFilePath then returns "" as well.
     */
    private String getStorageDirectory(Context context) {
        if (context == null) {
            return "";
        }
        // getExternalCacheDir can return null when external storage is unavailable.
        File cacheDir = context.getExternalCacheDir();
        if (cacheDir == null) {
            return "";
        }
        return cacheDir.getAbsolutePath() + File.separator + "un_push";
    }

    private String getFilePath(Context context, String filename) {
        String directory = this.getStorageDirectory(context);
        if (TextUtils.isEmpty(directory)) {
            return "";
        }
        // The file name comes from EncoderUtils.encodeMD5 of the id, so the same id always
        // resolves to the same file.
        return directory + File.separator + EncoderUtils.encodeMD5(filename);
    }

    /**
     * The stored bytes are parsed as a whole Envelope and its Command is returned. Returns null
     * when readFileBytes returns null, and logs and returns null on a parse failure.
     */
    public synchronized Command load(Context context, String filename) {
        if (context == null) {
            return null;
        }
        byte[] value = DataUtil.readFileBytes(getFilePath(context, filename));
        if (value == null) {
            return null;
        }
        Command datagram = null;
        try {
            datagram = Envelope.parseFrom(value).getCommand();
        } catch (InvalidProtocolBufferNanoException e) {
            e.printStackTrace();
            ImLogger.debugTagged(TAG, e.toString());
        }
        return datagram;
    }

    /**
     * Checks only that the file is present, not that it parses.
     */
    public synchronized boolean exists(Context context, String bizContentId) {
        if (context == null) {
            return false;
        }
        String path = getFilePath(context, bizContentId);
        File file = new File(path);
        if (file.exists()) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * Writes nothing for an empty body, an empty path or an existing file, so the first saved copy
     * of an id is kept.
     */
    public synchronized void save(Context context, Command datagram, byte[] body) {
        if (context == null || datagram == null || body == null || body.length == 0) {
            return;
        }

        String path = getFilePath(context, datagram.bizContentId);
        if (TextUtils.isEmpty(path)) {
            return;
        }
        //已存在时不覆盖
        boolean exist = exists(context, datagram.bizContentId);
        if (exist) {
            return;
        }
        try {

            FileUtils.saveFileToSdcard(body, path);
        } catch (IOException e) {
            e.printStackTrace();
            ImLogger.debugTagged(TAG, e.toString());
        }

    }

    /**
     * Expects the same bizContentId that save was given; a failed delete is only logged.
     */
    public synchronized void delete(Context context, String envelopeId) {
        if (context == null) {
            return;
        }
        String path = getFilePath(context, envelopeId);
        try {
            DataUtil.deleteFile(path);
        } catch (IOException e) {
            e.printStackTrace();
            ImLogger.debugTagged(TAG, e.toString());
        }
    }
}
