/*
 * Holds type and version codes as static strings, set once when the class is first used. The
 * version codes come from AppInfo.getVersion() at that moment, and the aliases copy the current
 * values, so later reassigning a typeCode field does not change its alias.
 */
package com.iqiyi.acg.runtime.tracking;

import com.iqiyi.acg.runtime.userinfo.AppInfo;

public class TypeCodes
{
    public static String typeCodeA;
    public static String typeCodeB;
    public static String typeCodeC;
    public static String typeCodeD;
    public static String typeCodeE;
    // The names the request builders read: agentType is typeCodeD, srcPlatform typeCodeA,
    // agentVersion typeCodeB, appVersion (appVer) typeCodeC.
    public static String agentType;
    public static String srcPlatform;
    public static String agentVersion;
    public static String appVersion;
    public static String appVer;
    
    static {
        TypeCodes.typeCodeA = "35";
        // Read once at class load; a version change after that is not reflected here or in the
        // aliases.
        TypeCodes.typeCodeB = AppInfo.getVersion();
        TypeCodes.typeCodeC = AppInfo.getVersion();
        TypeCodes.typeCodeD = "353";
        TypeCodes.typeCodeE = "354";
        TypeCodes.agentType = TypeCodes.typeCodeD;
        TypeCodes.srcPlatform = TypeCodes.typeCodeA;
        TypeCodes.agentVersion = TypeCodes.typeCodeB;
        TypeCodes.appVersion = TypeCodes.typeCodeC;
        TypeCodes.appVer = TypeCodes.typeCodeC;
    }
}
