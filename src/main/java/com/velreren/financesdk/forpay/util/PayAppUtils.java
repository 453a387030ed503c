package com.velreren.financesdk.forpay.util;

import android.content.Context;

import com.velreren.financesdk.forpay.constants.PackageNames;

public class PayAppUtils {

    /**
     * 标识应用是否是 宿主基础包
     * @param context
     * @return true 表示 是宿主基础包
     *         false 表示 是宿主依赖的子包
     */
    public static boolean isHostPackage(Context context) {
        if(context == null){
            return true;
        }
        String packageName = context.getApplicationInfo().packageName;
        return PackageNames.PACKAGE_NAME.equals(packageName) ;
    }

}
