/*
 * Gathers the entries of one multipart form for MultipartBody. The list and map are created on
 * first add, so a getter returns null when nothing of its kind was added. File entries keep their
 * add order and duplicates, while a repeated text key replaces the earlier value.
 */
package org.velreren.net.postfile;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MultipartEntity {
    List<FileInfo> fileList = null;
    Map<String, String> textMap = null;

    public void addFileInfo(String fileKey, String fileName, File file) {
        if (fileList == null) {
            fileList = new ArrayList<FileInfo>();
        }
        fileList.add(new FileInfo(fileKey, fileName, file));
    }

    public void addText(String key, String value) {
        if (textMap == null) {
            textMap = new HashMap<String, String>();
        }
        textMap.put(key, value);
    }

    public List<FileInfo> getFileList() {
        return fileList;
    }

    public Map<String, String> getTextMap() {
        return textMap;
    }

    public void addFileInfo(String fileKey, String fileName, byte[] bytes) {
        if (fileList == null) {
            fileList = new ArrayList<FileInfo>();
        }
        fileList.add(new FileInfo(fileKey, fileName, bytes));
    }

    /**
     * One file entry; each constructor sets the other source to null, so file and bytes are never
     * both set, though both are null when the given source is null.
     */
    public static class FileInfo {
        public FileInfo(String key, String fileName, File file) {
            fileKey = key;
            this.fileName = fileName;
            this.file = file;
            bytes = null;
        }

        public FileInfo(String key, String fileName, byte[] bytes) {
            fileKey = key;
            this.fileName = fileName;
            this.bytes = bytes;
            file = null;
        }

        String fileKey;
        String fileName;
        File file;
        byte[] bytes;
    }
}
