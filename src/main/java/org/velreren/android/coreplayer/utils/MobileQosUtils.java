/*
 * Builds a URL query fragment that describes the device's mobile network context.
 * builderMobileQosParams is the only public entry. It calls the private helpers in a fixed order
 * (cell id, location area, local IPv4 address, APN, mobile generation, then GPS coordinates) and
 * encodes each name and value with URLEncoder in UTF-8. The cell lookups check
 * hasLocationPermission first and fall back to "0". The app context comes from
 * QyContext.getAppContext(), and the coordinates come from whatever provider
 * PlayerGpsLocationUtils holds.
 */
package org.velreren.android.coreplayer.utils;

import android.Manifest;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;

import com.velreren.baselib.net.NetworkStatus;
import com.velreren.baselib.net.NetworkUtils2;
import com.velreren.baselib.utils.app.PermissionUtils;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URLEncoder;
import java.util.Enumeration;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.context.QyContext;

public class MobileQosUtils {
    private static final String TAG = "MobileQosUtils";
    
    /**
     * Charset name passed to every URLEncoder.encode call; its UnsupportedEncodingException is
     * caught in builderMobileQosParams.
     */
    private static final String UTF8 = "UTF-8";

    private static final String AND = "&";
    
    private static final String EQUAL = "=";
    
    
    
    /**
     * Private, so the class is used only through its static methods.
     */
    private MobileQosUtils(){}
    
    @SuppressWarnings("deprecation")
    private static String getCellId(Context context) {
        // Stays 0 when location permission is missing, the cell location is null, or its type is
        // neither CDMA nor GSM, so callers always get a numeric string.
        int cid = 0;
        boolean hasPermission = hasLocationPermission(context);
        if (hasPermission) {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            CellLocation location = manager.getCellLocation();
            if (location instanceof CdmaCellLocation) {
                CdmaCellLocation cdmaCellLocation = (CdmaCellLocation) location;
                if (cdmaCellLocation != null) {
                    // For CDMA the base station id fills the cell id slot; for GSM the value comes
                    // from getCid.
                    cid = cdmaCellLocation.getBaseStationId();
                }
            } else if (location instanceof GsmCellLocation) {
                GsmCellLocation gsmCellLocation = (GsmCellLocation) location;
                if (gsmCellLocation != null) {
                    cid = gsmCellLocation.getCid();
                }
            }
        }
        return Integer.toString(cid);
    }
    @SuppressWarnings("deprecation")
    private static String getLacId(Context context) {
        // Mirrors getCellId: the CDMA network id or the GSM location area code, or 0 when neither
        // is available.
        int lac = 0;
        boolean hasPermission = hasLocationPermission(context);
        if (hasPermission) {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            CellLocation location = manager.getCellLocation();
            if (location instanceof CdmaCellLocation) {
                CdmaCellLocation cdmaCellLocation = (CdmaCellLocation) location;
                if (cdmaCellLocation != null) {
                    lac = cdmaCellLocation.getNetworkId();
                }
            } else if (location instanceof GsmCellLocation) {
                GsmCellLocation gsmCellLocation = (GsmCellLocation) location;
                if (gsmCellLocation != null) {
                    lac = gsmCellLocation.getLac();
                }
            }
        }
        return Integer.toString(lac);
    }
    private static String getLocalIpAddress() {
        try {
            // Walks every interface and each of its addresses in enumeration order and returns the
            // first IPv4 address that is not loopback; IPv6 and 127.x addresses are skipped.
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (inetAddress instanceof Inet4Address && !inetAddress.isLoopbackAddress()) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (SocketException ex) {
            DebugLog.d(TAG, "getLocalIpAddress", ex.getMessage());
        }
        // An empty string when no such address exists or enumeration fails, which makes
        // builderMobileQosParams leave the ip parameter out.
        return "";
    }

    private static String getApnName(Context context) {
        String apn = "";
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network leaves apn empty; getExtraInfo may also return null, which
        // TextUtils.isEmpty in the caller treats as absent too.
        NetworkInfo ni = cm.getActiveNetworkInfo();
        if (ni != null) {
            apn = ni.getExtraInfo();
        }
        DebugLog.d(TAG, "getApnName", apn);
        return apn;
    }
    
    private static String getNetworkType() {
        String type = "";
        NetworkStatus status = NetworkUtils2.getNetworkStatus(QyContext.getAppContext());
        // Only mobile statuses map to a code; any other status yields an empty string, so
        // networkType is omitted from the query.
        switch (status) {
            case MOBILE_2G:
                type = "NT_2G";
                break;
            case MOBILE_3G:
                type = "NT_3G";
                break;
            case MOBILE_4G:
                type = "NT_4G";
                break;
            case MOBILE_5G:
                type = "NT_5G";
                break;
            default:
                type = "";
                break;
        }
        return type;
    }
    /**
     * True when either fine or coarse location is granted; both checks use the application
     * context.
     */
    private static boolean hasLocationPermission(Context context) {
        boolean hasLocationPermission = false;
        // 检查是否有gps
        Context appContext = context.getApplicationContext();
        hasLocationPermission = PermissionUtils.hasPermission(appContext, Manifest.permission.ACCESS_FINE_LOCATION);
        // 检查是否有网络定位
        boolean hasNetworkLocation = PermissionUtils.hasPermission(appContext, Manifest.permission.ACCESS_COARSE_LOCATION);
        hasLocationPermission = hasLocationPermission || hasNetworkLocation;
        return hasLocationPermission;
    }
    /**
     * The result starts with "&" so it can be appended to an existing query, e.g.
     * "&cellId=123&lacId=45&networkType=NT_4G". cellId and lacId are always present ("0" without
     * permission), while ip, apn, networkType, longitude and latitude appear only when non-empty.
     */
    public static String builderMobileQosParams() {
    	StringBuilder builder = new StringBuilder();
        // Any exception here, such as an unsupported charset or a failing system service, is
        // caught below. Whatever was appended before the failure is still returned.
        try {
            builder.append(AND).append(URLEncoder.encode("cellId", UTF8)).append(EQUAL).append(URLEncoder.encode(getCellId(QyContext.getAppContext()), UTF8)).append(AND).append(URLEncoder.encode("lacId", UTF8)).append(EQUAL)
                    .append(URLEncoder.encode(getLacId(QyContext.getAppContext()), UTF8));
            String ip = getLocalIpAddress();
            if (!TextUtils.isEmpty(ip)) {
                builder.append(AND).append(URLEncoder.encode("ip", UTF8)).append(EQUAL).append(URLEncoder.encode(ip, UTF8));
            }
            String apn = getApnName(QyContext.getAppContext());
            if (!TextUtils.isEmpty(apn)) {
                builder.append(AND).append(URLEncoder.encode("apn", UTF8)).append(EQUAL).append(URLEncoder.encode(apn, UTF8));
            }
            String networkType = getNetworkType();
            if (!TextUtils.isEmpty(networkType)) {
                builder.append(AND).append(URLEncoder.encode("networkType", UTF8)).append(EQUAL).append(URLEncoder.encode(networkType, UTF8));
            }
            // getGPSInfo always yields two slots, index 0 longitude and index 1 latitude, holding
            // nulls when no location is available, so each coordinate is added only if present.
            String[] gpsInfos = getGPSInfo();
            if (gpsInfos != null && gpsInfos.length ==2) {
                if (!TextUtils.isEmpty(gpsInfos[0])) {
                    builder.append(AND).append(URLEncoder.encode("longitude", UTF8)).append(EQUAL).append(URLEncoder.encode(gpsInfos[0], UTF8));
                }
                if (!TextUtils.isEmpty(gpsInfos[1])) {
                    builder.append(AND).append(URLEncoder.encode("latitude", UTF8)).append(EQUAL).append(URLEncoder.encode(gpsInfos[1], UTF8));
                }
            }
            DebugLog.d(TAG, "builderMobileQosParams = ", builder.toString());
        } catch (Exception e) {
            DebugLog.d(TAG, "builderMobileQosParams", e.getMessage());
        }
        return builder.toString();
    }
    /**
     * Returns the provider's array as is when it has exactly two entries, otherwise a fresh array
     * of two nulls.
     */
    private static String[] getGPSInfo() {
    	String[] gpsInfo = new String[2];
    	String[] location = PlayerGpsLocationUtils.getLocation();
    	if (location != null && location.length == 2) {
    		gpsInfo = location;
    	}
    	return gpsInfo;
	}
}
