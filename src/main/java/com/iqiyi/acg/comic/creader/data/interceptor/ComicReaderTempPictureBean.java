/*
 * Serializable holder for one picture's imageUrl, imagePath, encryptKey, checksum, uuid and
 * format, with no behavior of its own.
 */
package com.iqiyi.acg.comic.creader.data.interceptor;

import com.iqiyi.acg.runtime.basemodel.serialize.AcgSerializeBean;

public class ComicReaderTempPictureBean extends AcgSerializeBean {

    public String imageUrl;
    public String imagePath;
    public String encryptKey;
    public String checksum;
    public String uuid;
    public String format;

}
