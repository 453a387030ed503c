/*
 * Supplies the rolling store's new log files, each named for an index and seeded with Quill's
 * header line.
 */
package com.iqiyi.hcim.manager;

import java.io.File;
import java.util.Date;
import java.util.Locale;

class CacheFileNamer implements RollingFileStore.FileFactory<Integer, File> {
    final CacheInitializer initializer;
    final File dir;

    CacheFileNamer(CacheInitializer initializer, File dir) {
        this.initializer = initializer;
        this.dir = dir;
    }

    @Override
    public final File invoke(Integer index) {
        String part = String.format(Locale.getDefault(), "%04d", index);
        // Index 3 pads to 0003, giving hermes-, a yyMMddHHmmss stamp of now, -, uniqueId, -, then
        // 0003; Quill's expiry check reads that stamp with substring(7, 19).
        File file = new File(dir, "hermes-"
                + Quill.fileNameFormat.format(new Date()) + "-" + Quill.uniqueId + "-" + part);
        CacheInitializer initializer = this.initializer;
        RollingFileStore.writeText(file, initializer.quill
                .buildLogHeader(initializer.context));
        return file;
    }
}
