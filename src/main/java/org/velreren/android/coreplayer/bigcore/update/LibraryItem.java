/*
 * Holds one library package entry sent by the server: its ids, version, MD5, download URL and
 * size. equals and hashCode compare entries by content, and isValidate rejects entries that lack
 * the fields the download and verification code rely on.
 */
package org.velreren.android.coreplayer.bigcore.update;

import android.text.TextUtils;

import com.velreren.baselib.utils.StringUtils;

/**
 * 服务器下发的库数据的对应类
 *
 */
public class LibraryItem {
    /**
     * 服务器下发的内核ID
     */
    public String kernelId = "";

    /**
     * 库包的唯一标识
     */
    public String zipId = "";

    /**
     * 库的版本号
     */
    public String version = "";

    /**
     * 库的md5校验值
     */
    public String md5Value = "";

    /**
     * 库的下载路径
     */
    public String downloadUrl = "";

    /**
     * 库的尺寸
     */
    public long fileSize;

    /**
     * hcdn版本
     */
    public String hcdnVersion;

    /**
     * downloadUrl and hcdnVersion are not compared, so the same package served from another URL
     * counts as equal; TextUtils.equals treats two nulls as equal.
     */
    @Override
    public boolean equals(Object o) {
        if (null == o || !(o instanceof LibraryItem)) {
            return false;
        }
        LibraryItem next = (LibraryItem) o;
        boolean result = TextUtils.equals(kernelId, next.kernelId);
        if (result) {
            result = TextUtils.equals(zipId, next.zipId);
            if (result) {
                result = TextUtils.equals(version, next.version);
                if (result) {
                    result = TextUtils.equals(md5Value, next.md5Value);
                    if (result) {
                        result = fileSize == next.fileSize;
                    }
                }
            }
        }

        return result;
    }

    /**
     * 生成一个唯一标示，用作zip文件名前缀
     */
    public String generateUniqueKey() {
        return LibraryPersistenceOperator.getZipFileNamePreFix(this);
    }

    @Override
    public int hashCode() {
        // Sums the hashes of the four text fields and leaves fileSize out; equal items still get
        // equal hashes, because equals also requires these four fields to match.
        int result = kernelId.hashCode();
        result += zipId.hashCode();
        result += version.hashCode();
        result += md5Value.hashCode();
        return result;
    }

    /**
     * 判断该单元是否是有效数据
     */
    public boolean isValidate() {
        // zipId selects the expected library names, md5Value checks the zip, and fileSize tells
        // the downloader when a file is complete. An entry missing any of them is rejected; for
        // example, a fileSize of 0 fails, while an empty downloadUrl is not checked here.
        if (TextUtils.isEmpty(zipId)) {
            return false;
        }

        if (TextUtils.isEmpty(md5Value)) {
            return false;
        }

        if (fileSize < 1l) {
            return false;
        }

        return true;
    }

    @Override
    public String toString() {
        return "LibraryItem [ kernelId:" + StringUtils.toStr(kernelId, "")
                + ", zipId: " + StringUtils.toStr(zipId, "")
                + ", version: " + StringUtils.toStr(version, "")
                + ", md5Value: " + StringUtils.toStr(md5Value, "")
                + ", downloadUrl: " + StringUtils.toStr(downloadUrl, "")
                + ", fileSize:" + StringUtils.toStr(fileSize, "")
                + " ]";
    }
}
