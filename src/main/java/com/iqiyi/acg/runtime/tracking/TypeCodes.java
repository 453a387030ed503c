package com.iqiyi.acg.runtime.tracking;

import com.iqiyi.acg.runtime.userinfo.AppInfo;

/**
 * Static type codes filled once when the class is loaded.
 */
public class TypeCodes
{
    public static String typeCodeA;
    public static String typeCodeB;
    public static String typeCodeC;
    public static String typeCodeD;
    public static String typeCodeE;
    
    static {
        TypeCodes.typeCodeA = "35";
        // Read once at class load, so a version change later in the process is not seen.
        TypeCodes.typeCodeB = AppInfo.getVersion();
        TypeCodes.typeCodeC = AppInfo.getVersion();
        TypeCodes.typeCodeD = "353";
        TypeCodes.typeCodeE = "354";
    }
}
