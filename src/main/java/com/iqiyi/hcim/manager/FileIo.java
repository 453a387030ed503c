/*
 * Rolling text log files in one directory are managed here. Appends go through appendToTodayFile
 * or appendToLatestFile. Under the instance lock these pick a target with getTodayFile or
 * getLatestFile, cache it in currentFile, and write it with appendText. Without a cached file, the
 * most recently modified file that matches the filter is chosen. New files come from the factory,
 * given an index that starts at 1. When a file reaches singleFileMax bytes, the next index is the
 * number after its last '-' plus one. readFile and listFiles2 read the files back by name or list
 * them all.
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

final class FileIo {
    private final String directory;
    /**
     * The limit is in bytes, compared with File.length().
     */
    private final long singleFileMax;
    private final FilenameFilter filter;
    /**
     * The factory maps a 1-based index to the File for that index.
     */
    private final Function1<Integer, File> factory;
    private File currentFile;

    interface Function1<T, R> {
        R invoke(T t);
    }

    FileIo(String directory, long singleFileMax, FilenameFilter filter, Function1<Integer, File> factory) {
        this.directory = directory;
        this.singleFileMax = singleFileMax;
        this.filter = filter;
        this.factory = factory;
    }

    /**
     * The file is opened in append mode and flushed. A null file is ignored. Exceptions and
     * OutOfMemoryError are logged with the sizes and swallowed, so callers never see a failed
     * write.
     */
    static void appendText(File file, String text) {
        if (file != null) {
            FileWriter fileWriter = null;
            BufferedWriter writer = null;
            try {
                fileWriter = new FileWriter(file, true);
                writer = new BufferedWriter(fileWriter);
                writer.append(text);
                writer.flush();
            } catch (Exception exception) {
                if (file.exists()) {
                    L.e("[appendText] catch exception: "
                            + file.length() + ", and text length: " + text.length());
                }
                exception.printStackTrace();
            } catch (OutOfMemoryError error) {
                if (file.exists()) {
                    L.e("[appendText] catch OOM: "
                            + file.length() + ", and text length: " + text.length());
                }
                error.printStackTrace();
            } finally {
                CodeUtils.closeStream(fileWriter);
                CodeUtils.closeStream(writer);
            }
        }
    }

    /**
     * Every line is followed by "\n", so a last line without a newline gains one. A missing file
     * returns "". On an IOException, the text read so far is returned.
     */
    static String readText(File dest) {
        StringBuilder builder = new StringBuilder();
        if (dest != null && dest.exists()) {
            FileReader reader = null;
            BufferedReader out = null;
            try {
                reader = new FileReader(dest);
                out = new BufferedReader(reader);
                String line;
                while ((line = out.readLine()) != null) {
                    builder.append(line).append("\n");
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                CodeUtils.closeStream(out);
                CodeUtils.closeStream(reader);
            }
        }
        return builder.toString();
    }

    /**
     * The cached file is reused while it exists. Otherwise the most recently modified file is taken, and it
     * is replaced with index 1 when its name lacks today's yyMMdd.
     */
    private synchronized File getTodayFile() {
        // The date pattern yyMMdd must match the date part the factory puts into file names, or
        // every lookup falls back to index 1.
        String date = new SimpleDateFormat("yyMMdd", Locale.getDefault()).format(new Date());
        File todayFile = currentFile;
        if (todayFile == null || !todayFile.exists()) {
            File[] listFiles = new File(directory).listFiles(filter);
            if (listFiles == null || listFiles.length == 0) {
                todayFile = factory.invoke(1);
            } else {
                Arrays.sort(listFiles, new Comparator<File>() {
                    @Override
                    public int compare(File a, File b) {
                        return Long.compare(a.lastModified(), b.lastModified());
                    }
                });
                todayFile = listFiles[listFiles.length - 1];
            }
            if (!todayFile.getName().contains(date)) {
                todayFile = factory.invoke(1);
            }
        }
        // This size check also runs on a cached file, so rollover happens mid-day. For example,
        // "log-3" at the limit yields factory index 4.
        if (todayFile.length() >= singleFileMax) {
            todayFile = factory.invoke(parseIndex(todayFile) + 1);
        }
        // 缓存当日文件
        currentFile = todayFile;
        return todayFile;
    }

    final synchronized void appendToTodayFile(String text) {
        if (!TextUtils.isEmpty(text)) {
            appendText(getTodayFile(), text);
        }
    }

    /**
     * This works like getTodayFile but never checks the date, so the newest file keeps growing
     * across days until it hits the size limit.
     */
    private synchronized File getLatestFile() {
        File latestFile = currentFile;
        // if current file is null or deleted.
        if (latestFile == null||!latestFile.exists()) {
            File[] listFiles = new File(directory).listFiles(filter);
            if (listFiles == null || listFiles.length == 0) {
                latestFile = factory.invoke(1);
            } else {
                Arrays.sort(listFiles, new Comparator<File>() {
                    @Override
                    public int compare(File a, File b) {
                        return Long.compare(a.lastModified(), b.lastModified());
                    }
                });
                latestFile = listFiles[listFiles.length - 1];
            }
        }
        if (latestFile.length() >= singleFileMax) {
            latestFile = factory.invoke(parseIndex(latestFile) + 1);
        }
        currentFile = latestFile;
        return latestFile;
    }

    /**
     * A missing or unreadable directory makes listFiles return null, which is turned into a
     * NullPointerException. The returned list is fixed-size.
     */
    final synchronized List<File> listFiles2() {
        File[] files = new File(directory).listFiles(filter);
        if (files == null) {
            throw new NullPointerException("listFiles == null, mParent: " + directory);
        } else {
            return Arrays.asList(files);
        }
    }

    /**
     * The name is resolved inside directory. Returns null for an empty name or a missing file.
     * Unlike the append paths, this is not synchronized.
     */
    final String readFile(String name) {
        String result = null;
        if (!TextUtils.isEmpty(name)) {
            File file = new File(directory, name);
            if (file.exists()) {
                result = readText(file);
            }
        }
        return result;
    }

    @SuppressWarnings("unused")
    final synchronized void appendToLatestFile(String text) {
        if (!TextUtils.isEmpty(text)) {
            appendText(getLatestFile(), text);
        }
    }

    /**
     * Only the part after the last '-' is parsed. A name like "log-3.txt" fails to parse, is
     * logged and gives 0, so the next file gets index 1.
     */
    private int parseIndex(File file) {
        String fileName = file.getName();
        List<String> splitList = Arrays.asList(fileName.split("-"));
        String indexStr = splitList.get(splitList.size() - 1);
        int index = 0;
        try {
            index = Integer.parseInt(indexStr);
        } catch (NumberFormatException e) {
            L.e(e);
        }
        return index;
    }
}
