package com.velreren.net.adapter.body;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The content of a POST_FILE_BODY: file parts (a file or its bytes, under a field and file name)
 * and form fields, in the order they were added; the network library turns them into its
 * multipart body.
 */
public class MultipartEntity {
    private final List<FileInfo> fileInfos = new ArrayList<>();
    private final Map<String, Object> params = new LinkedHashMap<>();

    public void addFilePart(String fieldName, String fileName, File file) {
        fileInfos.add(new FileInfo(fieldName, fileName, file, null));
    }

    public void addFilePart(String fieldName, String fileName, byte[] bytes) {
        fileInfos.add(new FileInfo(fieldName, fileName, null, bytes));
    }

    public void addFormPart(String key, String value) {
        params.put(key, value);
    }

    public List<FileInfo> getFileInfos() {
        return fileInfos;
    }

    public Map<String, Object> getParams() {
        return params;
    }

    public static class FileInfo {
        private final String fieldName;
        private final String fileName;
        private final File file;
        private final byte[] bytes;

        FileInfo(String fieldName, String fileName, File file, byte[] bytes) {
            this.fieldName = fieldName;
            this.fileName = fileName;
            this.file = file;
            this.bytes = bytes;
        }

        public String getFieldName() {
            return fieldName;
        }

        public String getFileName() {
            return fileName;
        }

        public File getFile() {
            return file;
        }

        public byte[] getBytes() {
            return bytes;
        }
    }
}
