/*
 * Static helpers for installing and checking native player libraries. They check that required .so
 * files exist in the app's native library folder, compare dotted version strings, and turn a
 * LibraryItem into a "~~"-separated record and back. They also unzip archives into a flat folder,
 * delete folder trees and rename files. verifySo chains several of them: it finds md5.cfg and
 * md5.cfg.sig next to the file, checks the signature through RSAUtils, loads the cfg with
 * readPropertisFromFile, then compares MD5 values through checkOneFileOfDirmd5Value and
 * checksumByMD5. The class keeps no mutable state, so calls need no set order.
 */
package org.velreren.android.coreplayer.bigcore.update;

import android.content.Context;
import android.text.TextUtils;

import com.velreren.baselib.security.MD5Algorithm;
import com.velreren.baselib.utils.StringUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.strategy.PlayerStrategy;
import org.velreren.android.coreplayer.utils.RSAUtils;

public class Tools extends UseConstants {
    
    /**
     * Fewest "~~" fields str2libObject accepts; a sixth field, hcdnVersion, is optional.
     */
    private static final int VALID_CORE_INFO_LENGTH = 5;
    
    /**
     * Puts splitStr after every element, the last one included: {"a","b"} with "," gives "a,b,",
     * and an empty array gives "".
     */
    public static String arrayToString(String[] array, String splitStr) {
        StringBuilder fileNamesToSuitables = new StringBuilder();
        for (String string : array) {
            fileNamesToSuitables.append(string).append(splitStr);
        }
        return fileNamesToSuitables.toString();
    }
    
    /**
     * Returns false at once if the native library folder lists no files, even when needLoadLibs is
     * null. Otherwise it returns true only if each needed name, apart from the skipped ones, has a
     * matching lib<name>.so in that folder.
     */
    public static boolean checkExistNativeLibsOfAPK(Context context, String[] needLoadLibs){
        String dir = context.getApplicationInfo().nativeLibraryDir + File.separator;
        DebugLog.d("PLAY_SDK_LOADLIB", "LibsVerManager", " load lib", "so path = ", dir);
        File folder = new File(dir);
        String[] fileNames = folder.list();
        if(StringUtils.isEmptyArray(fileNames)){
            DebugLog.d("PLAY_SDK_LOADLIB", "LibsVerManager", " load lib",dir," no so files ");
            return false;
        }
        
        // Used as a set of file names; the "1" value is never read.
        Map<String,String> fileNamesToSuitables = new HashMap<String,String>();
        
        for (String fileName : fileNames) {
            fileNamesToSuitables.put(fileName,"1");
            DebugLog.d("PLAY_SDK_LOADLIB", "LibsVerManager", " load lib"," so = ", fileName);
        }
        
        if( null != needLoadLibs ){
            for( String needLib : needLoadLibs ){
                
                DebugLog.d("PLAY_SDK_LOADLIB", "LibsVerManager", " load lib", "need so = ", needLib);
                
                // "livenet6" is never required, and "Cube" is not required while the player
                // strategy reports isUseLocalFullSo.
                if( ( "livenet6".equals( needLib )
                        || ( PlayerStrategy.getInstance().isUseLocalFullSo()
                                && "Cube".equals( needLib ) ) )){
                    continue;
                }
                // For example "Cube" becomes "libCube.so", which must match a listed file name
                // exactly.
                String lib = "lib"+needLib+".so";
                if( !fileNamesToSuitables.containsKey( lib ) ){
                    DebugLog.d("PLAY_SDK_LOADLIB", "LibsVerManager", " checkExistNativeLibsOfAPK fail  ", needLib, " not found ");
                    return false;
                }
            }
        }
        return true;
    }
    
    /**
     * Looks up the file's bare name as the key. The value is comma-separated with the MD5 first,
     * so "abc123,4096" checks against "abc123". A missing key gives "", so the check fails.
     */
    public static boolean checkOneFileOfDirmd5Value(Properties p, File file) {

        String mdValue = p.getProperty( file.getName(), "" );
        if ( StringUtils.isEmpty( mdValue ) )
            return false;

        String[] mdSplits = mdValue.split( "," );
        if ( StringUtils.isEmptyArray( mdSplits ) )
            return false;

        return checksumByMD5( file, mdSplits[ 0 ] );
    }
    
    /**
     * An empty expected value fails without hashing the file; otherwise the computed sum must
     * equal md5value exactly, case included.
     */
    static boolean checksumByMD5(File file, String md5value) {
        if (StringUtils.isEmpty(md5value))
            return false;

        String md5 = MD5Algorithm.md5Sum(file);

        boolean md5Equal = md5.equals( md5value );
        return md5Equal;
    }
    
    /**
     * Returns negative, zero or positive, like a comparator. Numeric parts compare as integers, so
     * "1.10" vs "1.9" gives 10 - 9 = 1. A non-numeric part falls back to String.compareTo. When
     * all shared parts match, the longer version wins: "1.2.1" vs "1.2" gives 3 - 2 = 1. Two nulls
     * count as equal; an empty old version gives -1.
     */
    public static int compareVersion(String OldVersionStr, String currentVersionStr) {
        if (TextUtils.equals(OldVersionStr, currentVersionStr))
            return 0;
        if (TextUtils.isEmpty(OldVersionStr))
            return -1;
        if (TextUtils.isEmpty(currentVersionStr))
            return 1;
        String[] leftValueArray = OldVersionStr.split("\\.");
        String[] rightValueArray = currentVersionStr.split("\\.");
        int index = 0;
        int miniSize = Math.min(leftValueArray.length, rightValueArray.length);
        int distance = 0;
        while (index < miniSize) {
            try {
                distance = Integer.parseInt(leftValueArray[index]) - Integer.parseInt(rightValueArray[index]);
            } catch (NumberFormatException ex) {
                distance = leftValueArray[index].compareTo(rightValueArray[index]);
            }
            if (distance != 0)
                return distance;
            index++;
        }
        return leftValueArray.length - rightValueArray.length;
    }
    
    /**
     * Splits at the last occurrence of symbol. It returns null when the symbol is missing or only
     * at index 0. letStart keeps the part before the split and containSymbol keeps the symbol with
     * it. For example, "a/b/c.so" with "/", false, false gives "c.so".
     */
    static String cutStringOfLastIndex(String text, String symbol, boolean containSymbol, boolean letStart) {
        if (StringUtils.isEmpty(text))
            return null;
        int index = text.lastIndexOf( symbol );
        if ( index < 1 )
            return null;

        return letStart ? text.substring( 0, containSymbol ? index + 1 : index ) : text.substring( containSymbol ? index : index + 1 );
    }
    
    /**
     * Deletes depth-first: files and subfolders go before the folder itself, because File.delete
     * cannot remove a folder that still has entries. Failed deletes are only logged, never
     * reported to the caller. A plain file passed here is deleted too.
     */
    public static void deleteDirectory(File dir) {
        if (dir == null || !dir.exists())
            return;

        if (dir.isDirectory()) {
            File[] files = dir.listFiles();
            if (files != null && files.length > 0) {
                for (File failDir : files) {
                    if (failDir == null)
                        continue;
                    if (failDir.isDirectory()) {
                        deleteDirectory( failDir );
                        continue;
                    }
                    boolean deleteResult = failDir.delete();
                    DebugLog.d("PLAY_SDK_LOADLIB", "LibsVerManager", " delete file ", failDir.getAbsolutePath(), " , result = ", deleteResult);
                }
            }
        }

        boolean deleteResult = dir.delete();
        DebugLog.d("PLAY_SDK_LOADLIB", "LibsVerManager", " delete file ", dir.getAbsolutePath(), " , result = ", deleteResult);
    }
    
    private static String getFromLastIndexToEnd(String text, String symbol, boolean containSymbol) {
        return cutStringOfLastIndex( text, symbol, containSymbol, false );
    }
    
    /**
     * Writes six fields, each followed by "~~" (the last one too), with null fields written as "".
     * str2libObject reads this layout back.
     */
    static String libObject2String(LibraryItem item){
        if( null == item ){
            return null;
        }
        StringBuffer sb = new StringBuffer();
        sb.append(StringUtils.toStr(item.kernelId,""));
        sb.append("~~");
        sb.append(StringUtils.toStr(item.zipId,""));
        sb.append("~~");
        sb.append(StringUtils.toStr(item.version,""));
        sb.append("~~");
        sb.append(StringUtils.toStr(item.md5Value,""));
        sb.append("~~");
        sb.append(StringUtils.toStr(item.fileSize,""));
        sb.append("~~");
        sb.append(StringUtils.toStr(item.hcdnVersion,""));
        sb.append("~~");
        return sb.toString();
    }
    
    /**
     * Turns a file name into the name given to a library load call: "libCube.so" gives "Cube". A
     * name lacking the "lib" prefix or ".so" suffix gives "".
     */
    public static String libsPath2LoadFormat(String path) {
        if ( StringUtils.isEmpty( path ) )
            return "";

        if ( !path.startsWith( "lib" ) || !path.endsWith( ".so" ) )
            return "";
        return path.substring( 3, path.length() - 3 );
    }
    
    /**
     * Returns the loaded Properties, or null if the file is missing or unreadable. The finally
     * block closes the stream on both paths.
     */
    public static Properties readPropertisFromFile(File propertiesFile) {

        FileInputStream fin = null;
        Properties p = new Properties();

        try {
            fin = new FileInputStream( propertiesFile );
            p.load( fin );
            return p;
        } catch ( FileNotFoundException e ) {
            if ( DebugLog.isDebug() )
                e.printStackTrace();

        } catch ( IOException e ) {

            if ( DebugLog.isDebug() )
                e.printStackTrace();

        } finally {
            if ( null != fin ){
                try {
                    fin.close();
                } catch ( IOException e ) {
                    e.printStackTrace();
                }
            }
        }

        return null;
    }
    
    /**
     * Returns File.renameTo's result as is; a failed rename is logged, not retried.
     */
    public static boolean rename(String oldPath, String newPath) {

        boolean resultRename = new File( oldPath ).renameTo( new File( newPath ) );
        DebugLog.d("PLAY_SDK_LOADLIB", "LibsVerManager", " rename oldPath  = ", oldPath, " newPath = ", newPath, " renameResult = ", resultRename);
        return resultRename;
    }
    
    /**
     * Reverses libObject2String. String.split drops trailing empty strings, so the closing "~~"
     * adds no field. "k~~z~~1.0~~abc~~1024~~h~~" gives six parts, and a record with an empty
     * hcdnVersion gives five. Fewer than five parts gives null.
     */
    static LibraryItem str2libObject(String record){
        if( StringUtils.isEmpty( record ) ){
            return null;
        }
        
        String[] splitStrs = record.split( "~~" );
        if( StringUtils.isEmptyArray( splitStrs ) ){
            return null;
        }
        
        int length = splitStrs.length;
        if( length < VALID_CORE_INFO_LENGTH ){
            return null;
        }
        LibraryItem item = new LibraryItem();
        item.kernelId = StringUtils.toStr(splitStrs[0],"");
        item.zipId = StringUtils.toStr(splitStrs[1],"");
        item.version = StringUtils.toStr(splitStrs[2],"");
        item.md5Value = StringUtils.toStr(splitStrs[3],"");
        // A size that is not a valid number becomes 0.
        item.fileSize = StringUtils.toLong(splitStrs[4],0L);

        if (length > VALID_CORE_INFO_LENGTH){
            item.hcdnVersion = StringUtils.toStr(splitStrs[5],"");
        }
        return item;
    }
    
    /**
     * Creates the target folder with mkdir, one level only. pathDestination is joined straight
     * onto entry names, so it must end with a separator. Only a -2 result from a single entry
     * stops the loop and returns false; -1 entries are skipped.
     */
    public static boolean unzip(String pathZip, String pathDestination) {
        if (StringUtils.isEmpty(pathZip) || StringUtils.isEmpty(pathDestination))
            return false;

        File zipFile = new File( pathZip );
        if ( !zipFile.exists() )
            return false;

        File unzipFile = new File( pathDestination );
        if ( !unzipFile.exists() )
            unzipFile.mkdir();

        ZipFile zf = null;
        try {
            zf = new ZipFile( zipFile );
            for ( Enumeration<?> entries = zf.entries(); entries.hasMoreElements(); ) {

                int resultUnzip = unzipAndWriteOneFile(zf, (ZipEntry) entries.nextElement(), pathDestination);
                if (resultUnzip < -1)
                    return false;
            }
            return true;

        } catch (IOException err) {
            err.printStackTrace();
        } finally {
            if (zf != null) {
                try {
                    zf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }
    
    /**
     * Returns 0 when an entry is written, -1 when it is skipped, and -2 when it is null or an I/O
     * error occurs.
     */
    private static int unzipAndWriteOneFile(ZipFile zf, ZipEntry entry, String pathDestination) {
        DebugLog.d("PLAY_SDK_LOADLIB", "LibsVerManager", " unzipAndWriteOneFile unzipPath = " + pathDestination + " Thread = " + Thread.currentThread().getName());

        if (entry == null)
            return -2;

        // Keeps only the part after the last "/", so folder paths inside the archive are
        // flattened. An entry like "libs/a.so" is written as "a.so". A name ending in "/" or with
        // no "/" past its first character yields "" and is skipped.
        String zipEntryFileName = StringUtils.toStr(getFromLastIndexToEnd(entry.getName(), "/", false), "");

        if (StringUtils.isEmpty(zipEntryFileName))
            return -1;

        String inenerFileName = pathDestination + zipEntryFileName;
        File desFile = new File(inenerFileName);
        // An existing file of the same name is removed first, so the last entry with a given base
        // name is the one kept.
        if (desFile.exists()) {
            desFile.delete();
        }
        DebugLog.d("PLAY_SDK_LOADLIB", "LibsVerManager", " unzipAndWriteOneFile Thread = ", Thread.currentThread().getName());
        BufferedInputStream in = null;
        FileOutputStream fout = null;
        BufferedOutputStream dest = null;
        try {
            in = new BufferedInputStream(zf.getInputStream(entry));

            fout = new FileOutputStream(desFile);

            dest = new BufferedOutputStream(fout, 8192);
            byte data[] = new byte[8192];

            int readByteCount = -1;
            // Copies in 8 KB chunks until read returns -1 at the end of the entry.
            while ((readByteCount = in.read(data, 0, 8192)) != -1) {
                dest.write(data, 0, readByteCount);
            }

            // Flushes the buffer before the return so that all written bytes reach the file.
            dest.flush();

            return 0;

        } catch (FileNotFoundException err) {
            err.printStackTrace();
            return -2;
        } catch (IOException err) {
            err.printStackTrace();
            return -2;
        }finally{
            if( null != dest ){
                try {
                    dest.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if( null != fout ){
                try {
                    fout.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if( null != in ){
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    
    /**
     * The target folder comes from zipPathParent minus its last four characters, plus a separator:
     * "/data/core.zip" gives "/data/core/".
     */
    public static boolean unzipToSelfPath(String zipPath, String zipPathParent) {
        if (StringUtils.isEmpty(zipPathParent))
            return false;
        return unzip(zipPath, zipPath2ZipDir(zipPathParent));
    }
    
    /**
     * Returns path unchanged only when every check passes; any failure returns "".
     */
    public static String verifySo(String path) {

        DebugLog.d("PLAY_SDK_LOADLIB", "LibsVerManager", " verifySo path = ", path);

        String ret = "";
        if(TextUtils.isEmpty(path)) {
            return ret;
        }

        DebugLog.d("PLAY_SDK_LOADLIB", "LibsVerManager", " verifySo path = ", path);
        File file = new File(path);
        if(!file.exists()) {
            return ret;
        }
        
        File dir = file.getParentFile();
        if(dir == null) {
            return ret;
        }

        DebugLog.d("PLAY_SDK_LOADLIB", "LibsVerManager", " verifySo dir = ", dir.getAbsolutePath());

        String md5cfgPath = dir.getAbsolutePath() + File.separator + "md5.cfg";
        File md5cfgFile = new File(md5cfgPath);
        if(!md5cfgFile.exists()) {
            DebugLog.d("PLAY_SDK_LOADLIB", "LibsVerManager", " verifySo the md5.cfg file doesn't exist");
            return ret;
        }
        String md5cfgSigPath= dir.getAbsolutePath() + File.separator + "md5.cfg.sig";
        File md5cfgSigFile = new File(md5cfgSigPath);
        if(!md5cfgSigFile.exists()) {
            DebugLog.d("PLAY_SDK_LOADLIB", "LibsVerManager", " verifySo the md5.cfg.sig file doesn't exist");
            return ret;
        }
        // The cfg's signature must check out before any MD5 value in it is used.
        boolean md5cfgFileUnmodified = RSAUtils.ismd5cfgFileUnmodified(md5cfgPath, md5cfgSigPath);
        if(!md5cfgFileUnmodified) {
            DebugLog.d("PLAY_SDK_LOADLIB", "LibsVerManager", " verifySo the md5.cfg file md5cfgFileUnmodified");
            return ret;
        }

        Properties p = readPropertisFromFile(md5cfgFile);
        if( null == p || p.isEmpty() ){
            DebugLog.d("PLAY_SDK_LOADLIB", "LibsVerManager", " verifySo the md5.cfg file Properties is null");
            return ret;
        }

        // The file is looked up in the cfg by its bare name, as checkOneFileOfDirmd5Value reads
        // it.
        boolean pass = checkOneFileOfDirmd5Value(p, file );
        if ( pass ) {
            ret = path;
        }
        return ret;
    }
    
    /**
     * Removes the last four characters, which drops an extension such as ".zip":
     * "/sdcard/core.zip" gives "/sdcard/core", plus a separator when needSeptor is true.
     */
    public static String zipPath2ZipDir(String zipFilePath, boolean needSeptor) {
        return StringUtils.toStr(zipFilePath.substring(0, zipFilePath.length() - 4), "")
                + (needSeptor ? File.separator : "");
    }
    
    /**
     * Always appends the separator, which unzip's path joining depends on.
     */
    public static String zipPath2ZipDir(String zipFilePath) {
        return zipPath2ZipDir(zipFilePath, true);
    }
}
