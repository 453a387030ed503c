/*
 * Fills one IqidModel with device identifiers and hardware details, taken from the context, from
 * Build constants and from helper utilities, in one synchronous call. The method keeps no state of
 * its own. NetworkProcessor.getBody turns the result into text with toString, encrypts it and
 * posts it as the fetch request body. The model carries both the identifier stored from an earlier
 * server reply and the locally derived one.
 */
package org.velreren.video.v2.engine;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.RestrictTo;

import org.velreren.video.DeviceId;
import org.velreren.video.util.DeviceUtil;
import org.velreren.video.util.HardwareUtil;
import org.velreren.video.util.gaid.GaidUtil;
import org.velreren.video.util.oaid.OaidUtil;
import org.velreren.video.v2.bean.IqidModel;
import org.velreren.video.v2.util.ParamUtil;
import org.velreren.video.v2.util.PrefUtil;

/**
 * Device info collector.
 * <p>
 * The class is responsible for collecting device info.
 *
 * @see IqidModel
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public class DeviceInfoCollector {

    /**
     * Get all device information collect in a model.
     *
     * @param context Context
     * @return IqidModel instance
     */
    public static IqidModel gatherModel(@NonNull Context context) {
        final IqidModel model = new IqidModel();

        // Reads the value that NetworkProcessor.onSuccess stored after an earlier successful
        // fetch; before any such fetch it is whatever PrefUtil returns for an absent entry.
        model.iqid = PrefUtil.getCloudIQID(context);
        // Kept beside the stored server value so both the local and cloud identifiers travel in
        // the same request.
        model.localIqid = DeviceId.getLocalIQID(context);

        model.imei = DeviceUtil.getImei(context);
        model.androidId = DeviceUtil.getAndroidId(context);
        model.imsi = DeviceUtil.getImsi(context);
        model.macAddress = DeviceUtil.getMacAddress(context);
        model.bluetoothAddress = DeviceUtil.getBluetoothAddress(context);

        // Build fields are static values of the running device and need no context, unlike the
        // helper lookups around them.
        model.product = Build.PRODUCT;
        model.displayRom = Build.DISPLAY;
        model.totalMemory = HardwareUtil.getTotalMemory(context);
        model.sensors = HardwareUtil.getSensorsMd5(context);

        model.board = Build.BOARD;
        model.cpuInfo = HardwareUtil.getCpuInfoMd5();
        model.brand = Build.BRAND;
        model.resolution = HardwareUtil.getResolution(context);

        model.manufacturer = Build.MANUFACTURER;
        model.hardware = HardwareUtil.getCpuHardware();
        model.totalSdCard = HardwareUtil.getTotalSdcard(context);
        model.cpuAbi = HardwareUtil.getCpuAbi();
        model.timeZone = HardwareUtil.getCurrentTimeZone();

        // Unlike most helper lookups here, the channel key is read without the context.
        model.channel = ParamUtil.getChannelKey();

        model.buildSerial = DeviceUtil.getBuildSerial(context);
        model.openUdid = ParamUtil.getOpenUdid(context);
        model.model = Build.MODEL;
        // The package name tells the server which app embedding the library sent this model.
        model.pkgName = context.getPackageName();
        model.gaid = GaidUtil.getGaid(context);
        model.oaid = OaidUtil.getOaid(context);
        model.qyid = ParamUtil.getQiyiId(context);

        // A new model is built on each call, and this method holds no reference to it afterwards.
        return model;
    }

}
