package com.iqiyi.video.download.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

/**
 * File checks of the download center's records.
 */
public class DownloadObjectChecker {

    /**
     * Appends the text as one line to the file (created when missing); false when the file can't
     * be written.
     */
    public static boolean writeToFile(String text, File file) {
        if (text == null || file == null) {
            return false;
        }
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file, true), StandardCharsets.UTF_8)) {
            writer.write(text);
            writer.write('\n');
            return true;
        } catch (IOException | SecurityException e) {
            ErrorReporter.report(e);
            return false;
        }
    }
}
