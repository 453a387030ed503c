/*
 * Builds an OkHttp multipart form body from entries gathered by its Builder. The Builder records
 * files, byte arrays and text pairs in a MultipartEntity, and build() passes that entity to the
 * constructor. create() then turns each entry into a form part, typing every binary part with
 * getContentType(), which the constructor sets up as application/octet-stream.
 */
package org.velreren.net.postfile;

import android.text.TextUtils;

import java.io.File;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.velreren.net.entity.BaseBody;

public class MultipartBody extends BaseBody<MultipartEntity> {

    public MultipartBody(Builder builder) {
        // The builder's entity is kept, not copied, so adding to the builder after build() also
        // changes this body.
        this.mBody = builder.multipartEntity;
        mEncoding = "";
        mContentType = "application/octet-stream";
    }

    @Override
    public RequestBody create() {
        okhttp3.MultipartBody.Builder multipartBuilder = new okhttp3.MultipartBody.Builder();
        multipartBuilder.setType(okhttp3.MultipartBody.FORM);
        boolean hasPart = false;
        List<MultipartEntity.FileInfo> fileList = mBody.getFileList();
        if (fileList != null && fileList.size() > 0) {
            for (MultipartEntity.FileInfo fileInfo : fileList) {
                // A file wins over bytes; an entry holding neither adds no part and leaves hasPart
                // unchanged.
                if (fileInfo.file != null) {
                    //核心，数据流都被封装进了RequestBody
                    multipartBuilder.addFormDataPart(fileInfo.fileKey, fileInfo.fileName, RequestBody.create(MediaType.parse(getContentType()), fileInfo.file));
                    hasPart = true;
                } else if (fileInfo.bytes != null) {
                    multipartBuilder.addFormDataPart(fileInfo.fileKey, fileInfo.fileName, RequestBody.create(MediaType.parse(getContentType()), fileInfo.bytes));
                    hasPart = true;
                }
            }
        }
        Map<String, String> textMap = mBody.getTextMap();
        if (textMap != null && textMap.size() > 0) {
            for (String key : textMap.keySet()) {
                // Text parts have no file name, and their order follows HashMap iteration, which
                // may differ from the order of addParams calls.
                multipartBuilder.addFormDataPart(key, textMap.get(key));
                hasPart = true;
            }
        }
        // With no file and no text entries, an empty body is sent instead of a form with no parts.
        if (!hasPart) {
            return RequestBody.create(MediaType.parse(getContentType()), new byte[0]);
        }
        return multipartBuilder.build();
    }

    public static class Builder {
        private MultipartEntity multipartEntity = new MultipartEntity();

        public Builder addFileInfo(String fileKey, String fileName, File file) {
            multipartEntity.addFileInfo(fileKey, fileName, file);
            return this;
        }

        public Builder addFileInfo(String fileKey, String fileName, byte[] bytes) {
            multipartEntity.addFileInfo(fileKey, fileName, bytes);
            return this;
        }

        public Builder addParams(String key, String value) {
            // A null or empty key or value is dropped here, so it never reaches the form.
            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value))
                multipartEntity.addText(key, value);
            return this;
        }

        public MultipartBody build() {
            return new MultipartBody(this);
        }
    }


}
