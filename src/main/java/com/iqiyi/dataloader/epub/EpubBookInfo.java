/*
 * Describes one chapter EPUB on disk and derives the paths of its unpacked contents from the file
 * name. The constructor takes the book name from the file name before the first dot;
 * resolveBookDirectory can replace it with a new unique directory, and every path built from
 * bookName follows that change. parseOpf reads OEBPS/content.opf into manifest items in spine
 * order, and only after that can getXhtmlPath and getDecryptedPath return non-null.
 */
package com.iqiyi.dataloader.epub;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;

import org.xmlpull.v1.XmlPullParserException;

public class EpubBookInfo {
    private String filePath;
    private String parentDir;
    private String bookName;
    private String fileName;
    private String license;
    private String userId;
    private int version;
    private List<ManifestItem> manifestItems;

    public EpubBookInfo(String userId, String license, String filePath) {
        File f = new File(filePath);
        this.filePath = filePath;
        this.parentDir = f.getParent();
        this.fileName = f.getName();
        // Text before the first dot: 123.epub gives 123, a.b.epub gives a.
        this.bookName = fileName.split("\\.")[0];

        this.license = license;
        this.userId = userId;
        this.version = 123;
    }

    private String getContentOpfPath() {
        return parentDir + File.separator + bookName + File.separator + "OEBPS" + File.separator + "content.opf";
    }

    private String getOebpsDir() {
        return parentDir + File.separator + bookName + File.separator + "OEBPS";
    }

    public void deleteDecrypted() {
        String filename = getDecryptedPath();
        EpubFiles.readFileToString(filename);
    }

    public String getDecryptedPath() {
        String xhtml = getXhtmlPath();
        if (xhtml == null) {
            return null;
        }
        // Example: href Text/ch01.xhtml gives ch01.xhtml, then ch01, and finally <book
        // dir>/OEBPS/ch01_decrypted.html; only the last extension is dropped, so a.b.xhtml keeps
        // a.b.
        String[] itemNames = xhtml.split(File.separator);
        if (itemNames.length == 0) {
            return null;
        }
        String name = itemNames[itemNames.length - 1];

        String[] parts = name.split("\\.");
        if (parts.length == 0) {
            return null;
        }
        String fileName = parts[0];
        for (int i = 1; i < parts.length - 1; i++) {
            fileName += "." + parts[i];
        }
        return getOebpsDir() + File.separator + fileName + "_decrypted.html";
    }

    public int getVersion() {
        return version;
    }

    public String getXhtmlPath() {
        // Null until parseOpf has run.
        if (manifestItems == null) {
            return null;
        }
        ManifestItem xhtmlItem = null;
        for (int i = 0; i < manifestItems.size(); i++) {
            // Items are in spine order, so this picks the first XHTML document in reading order.
            if (manifestItems.get(i).mediaType.equals("application/xhtml+xml")) {
                xhtmlItem = manifestItems.get(i);
                break;
            }
        }
        if (xhtmlItem != null) {
            String oebpsDir = getBookDir() + File.separator + "OEBPS";
            String path = oebpsDir + File.separator + xhtmlItem.href;
            // Rejects an href whose canonical path lands outside OEBPS, such as one using ../
            // segments.
            if (isWithinDir(oebpsDir, path)) {
                return path;
            }
        }
        return null;
    }

    private static boolean isWithinDir(String dir, String path) {
        try {
            String base = new File(dir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            // The trailing separator makes the directory itself and siblings like OEBPS2 fail the
            // check.
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    public String getFilePath() {
        return filePath;
    }

    public String getLicense() {
        return license;
    }

    public String getUserId() {
        return userId;
    }

    public String getBookDir() {
        return parentDir + File.separator + bookName;
    }

    public String getOriginalPath() {
        return parentDir + File.separator + fileName;
    }

    //解析OPF文件
    public void parseOpf() throws IOException, XmlPullParserException {
        File file = new File(getContentOpfPath());
        // OpfParser closes the stream; a missing content.opf makes FileInputStream throw
        // FileNotFoundException.
        manifestItems = new OpfParser().parse(new FileInputStream(file));
    }

    public boolean resolveBookDirectory() {
        String bookName = fileName.split("\\.")[0];
        // On success bookName becomes the new directory name, so getBookDir, getOebpsDir and
        // getDecryptedPath point inside it; on failure it stays unchanged.
        String subBookDir = ChapterFileManager.createUniqueDir(parentDir, bookName);
        if (!TextUtils.isEmpty(subBookDir)) {
            this.bookName = subBookDir;
            return true;
        }
        return false;
    }
}
