/*
 * Appends text to log files kept in one directory, and rolls over to a new file once the current
 * one reaches a byte limit. A factory supplied by the caller turns a numeric index into a file.
 * The filename filter decides which directory entries belong to this store. The chosen file is
 * cached in currentFile and reused across calls. Appends, listing and file selection are
 * synchronized on the instance, but reads by name are not.
 */
package com.iqiyi.hcim.manager;

import android.text.TextUtils;

import com.iqiyi.hcim.utils.CodeUtils;
import com.iqiyi.hcim.utils.L;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

final class RollingFileStore {
    /**
     * Target chosen by the last selection; it is found again from the directory only when it is
     * null or no longer exists.
     */
    private File currentFile;
    private final FileFactory<Integer, File> fileFactory;
    private final String dirPath;
    /**
     * A file at or above this length rolls over before the next append, so one large append can
     * still push a file past it.
     */
    private final long maxFileSize;
    private final FilenameFilter filenameFilter;

    /**
     * @param maxFileSize The maximum number of bytes a file can be before it should roll over to the next file.
     */
    RollingFileStore(String dirPath, long maxFileSize, FilenameFilter filenameFilter, FileFactory<Integer, File> fileFactory) {
        this.dirPath = dirPath;
        this.maxFileSize = maxFileSize;
        this.filenameFilter = filenameFilter;
        this.fileFactory = fileFactory;
    }

    /**
     * Opens in append mode, so existing content is kept and a missing file is created. A null file
     * does nothing, and any exception is logged with the file length instead of being thrown.
     */
    static void writeText(File file, String text) {
        if (file != null) {
            FileWriter fileWriter = null;
            BufferedWriter bufferedWriter = null;
            try {
                fileWriter = new FileWriter(file, true);
                bufferedWriter = new BufferedWriter(fileWriter);
                bufferedWriter.append(text);
                bufferedWriter.flush();
            } catch (Exception e) {
                if (file.exists())
                    L.e("[appendText] catch exception: " + file.length() + ", and text length: " + text.length());
                e.printStackTrace();
            } finally {
                CodeUtils.closeStream(fileWriter);
                CodeUtils.closeStream(bufferedWriter);
            }
        }
    }

    /**
     * Adds '\n' after each line read, so non-empty output always ends with one. A null or missing
     * file gives an empty string, and an I/O error mid-read gives what was read so far, never
     * null.
     */
    static String readText(File file) {
        StringBuilder result = new StringBuilder();
        if (file != null && file.exists()) {
            FileReader reader = null;
            BufferedReader bufferedReader = null;
            try {
                reader = new FileReader(file);
                bufferedReader = new BufferedReader(reader);

                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    result.append(line);
                    result.append('\n');
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                CodeUtils.closeStream(bufferedReader);
                CodeUtils.closeStream(reader);
            }
        }
        return result.toString();
    }

    private synchronized File selectFileForToday() {
        // A file counts as today's when its name contains this two-digit year, month and day
        // stamp.
        String today = new SimpleDateFormat("yyMMdd", Locale.getDefault()).format(new Date());
        if (currentFile == null || !currentFile.exists()) {
            File[] fileList = new File(dirPath).listFiles(filenameFilter);
            if (fileList == null || fileList.length == 0) {
                currentFile = fileFactory.invoke(1);
            } else {
                // Takes the most recently modified file as the latest one; listFiles gives no
                // ordering guarantee, so the list is sorted first.
                Arrays.sort(fileList, new Comparator<File>() {
                    @Override
                    public int compare(File a, File b) {
                        return Long.compare(a.lastModified(), b.lastModified());
                    }
                });
                currentFile = fileList[fileList.length - 1];
            }
            // The day test runs only when the cached file had to be found again; a file found from
            // another day is replaced by index 1 from the factory.
            if (!currentFile.getName().contains(today)) {
                currentFile = fileFactory.invoke(1);
            }
        }
        // Rollover by index: a full file whose name ends in "-3" makes the factory produce index
        // 4. A last dash-separated part that is not an integer gives 0, so the next index is 1.
        currentFile = (currentFile.length() >= maxFileSize) ? fileFactory.invoke(parseFileIndex(currentFile) + 1) : currentFile;
        return currentFile;
    }

    /**
     * Returns a fixed-size list over the matching files, in no guaranteed order. A null from
     * listFiles, as for a missing directory, becomes a NullPointerException that names the path.
     */
    final synchronized List<File> listFiles2() {
        File[] files = new File(dirPath).listFiles(filenameFilter);
        if (files == null) {
            throw new NullPointerException("listFiles == null, mParent: " + dirPath);
        }
        return Arrays.asList(files);
    }

    final synchronized void appendToToday(String lines) {
        if (!TextUtils.isEmpty(lines)) {
            writeText(selectFileForToday(), lines);
        }
    }

    /**
     * Same selection as for today's appends, without the date test: the most recently modified
     * matching file is reused until it reaches the size limit.
     */
    private synchronized File selectLatestFile() {
        if (currentFile == null || !currentFile.exists()) {
            File[] fileList = new File(dirPath).listFiles(filenameFilter);
            if (fileList == null || fileList.length == 0) {
                currentFile = fileFactory.invoke(1);
            } else {
                Arrays.sort(fileList, new Comparator<File>() {
                    @Override
                    public int compare(File a, File b) {
                        return Long.compare(a.lastModified(), b.lastModified());
                    }
                });
                currentFile = fileList[fileList.length - 1];
            }
        }
        currentFile = (currentFile.length() >= maxFileSize) ? fileFactory.invoke(parseFileIndex(currentFile) + 1) : currentFile;
        return currentFile;
    }

    /**
     * Returns null for an empty name or a missing file, where readText would give an empty string,
     * so callers can tell the two cases apart.
     */
    final String readFile(String fileName) {
        if (!TextUtils.isEmpty(fileName)) {
            File f = new File(dirPath, fileName);
            if (f.exists()) {
                return readText(f);
            }
        }
        return null;
    }

    /**
     * Parses the text after the last dash; a name with no dash is parsed whole.
     */
    private int parseFileIndex(File f) {
        List<String> list = Arrays.asList(f.getName().split("-"));
        String indexStr = list.get(list.size() - 1);
        int fileIndex = 0;
        try {
            fileIndex = Integer.parseInt(indexStr);
        } catch (NumberFormatException e) {
            L.e(e);
        }
        return fileIndex;
    }

    final synchronized void appendToLatest(String lines) {
        if (!TextUtils.isEmpty(lines)) {
            writeText(selectLatestFile(), lines);
        }
    }

    /**
     * Called with 1 for a fresh start and with the previous index plus one on rollover.
     */
    interface FileFactory<T, R> {
        R invoke(T t);
    }
}
