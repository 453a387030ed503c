/*
 * Checks plugin files before use: verifyApk and verifyPatch compare a file's MD5 with an expected
 * value, and verifySign compares the signatures of an APK archive with those of the running host
 * package. The signature helpers read PackageInfo through PackageManager and return null when
 * nothing can be read. compareSignatures turns the two arrays into a result code in which only 0
 * means a match.
 */
package org.velreren.video.module.plugin.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.text.TextUtils;

import com.velreren.baselib.crypto.Md5Utils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.HashSet;
import java.util.Set;

public class VerifyUtils {
    /**
     * 比较两组签名是否相同
     *
     * @param sig1
     * @param sig2
     * @return 如果sig1, sig2一致则返回0。 否则返回非0值。1代表两者都是null, -1代表sig1是null, -2代表sig2是null,
     *         -3代表签名长度或内容不一样。
     */
    private static int compareSignatures(Signature[] sig1, Signature[] sig2) {
        if (sig1 == null) {
            // Two null arrays give 1, not 0, so verifySign fails when neither side has signatures.
            return sig2 == null ? 1 : -1;
        }
        if (sig2 == null) {
            return -2;
        }
        //下面比较签名
        if (sig1.length != sig2.length) {
            return -3;
        }
        // A single signature is compared directly, without building the sets below.
        if (sig1.length == 1) {
            return sig1[0].equals(sig2[0]) ? 0 : -3;
        }
        // Comparing as sets ignores order and repeats: [A, A, B] and [A, B, B] have the same
        // length and both become {A, B}, so they match.
        Set<Signature> set1 = new HashSet<>();
        for (Signature sig : sig1) {
            set1.add(sig);
        }
        Set<Signature> set2 = new HashSet<>();
        for (Signature sig : sig2) {
            set2.add(sig);
        }
        final boolean equals = set1.equals(set2);
        return equals ? 0 : -3;
    }


    /**
     * 获取PublicKey
     * @param certificate 证书
     * @return PublicKey
     */
    private static final String getPublicKey(byte[] certificate) {
        //进行解析，获取PublicKey
        String publickey = null;
        try {
            CertificateFactory certFactory = CertificateFactory.getInstance("X.509");
            X509Certificate c = (X509Certificate) certFactory.generateCertificate(new ByteArrayInputStream(certificate));
            // The key is returned in its toString form; a certificate that fails to parse gives
            // null.
            publickey = c.getPublicKey().toString();
        } catch (CertificateException e) {
            e.printStackTrace();
        }
        return publickey;
    }

    /**
     * 获取 apk 的签名
     * @param apkPath
     * @return
     */
    private static Signature[] getSignByApk(Context appContex, String apkPath) {
        PackageInfo packageInfo = null;
        PackageManager p = appContex.getPackageManager();

        if (p != null) {
            // On Android P and later GET_SIGNING_CERTIFICATES is added to the request, but only
            // the signatures field is read back.
            int flag = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? PackageManager.GET_SIGNATURES | PackageManager.GET_SIGNING_CERTIFICATES : PackageManager.GET_SIGNATURES;
            packageInfo = p.getPackageArchiveInfo(apkPath, flag);
        }

        // A null PackageManager and an archive that cannot be parsed both give null.
        if (packageInfo != null) {
            return packageInfo.signatures;
        }
        return null;
    }

    /**
     * 获取签名
     * @return
     */
    private static Signature[] getSignByPkg(Context appContext, String packageName) {
        PackageManager mPackageManager = appContext.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            int flag = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? PackageManager.GET_SIGNATURES | PackageManager.GET_SIGNING_CERTIFICATES : PackageManager.GET_SIGNATURES;
            packageInfo = mPackageManager.getPackageInfo(packageName, flag);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if (packageInfo != null) {
            return packageInfo.signatures;
        }
        return null;
    }

    /**
     * 检验本地 apk，排除坏包
     *
     * @param pluginPath  apk文件path
     * @param fileSize    文件size
     * @param verifyValue md5校验码
     * @return true—本地apk正常
     */
    public static boolean verifyApk(String pluginPath, long fileSize, String verifyValue) {
        File pluginFile = new File(pluginPath);
        // The size must match exactly before any hashing, so a truncated file is rejected without
        // computing its MD5.
        if (pluginFile.exists() && pluginFile.length() == fileSize) {
            return verifyMd5(pluginFile, verifyValue);
        }
        return false;
    }

    /**
     * 校验文件是否有效
     *
     * @param targetFile  目标文件
     * @param verifyValue 校验Md5
     * @return true-校验有效
     */
    private static boolean verifyMd5(File targetFile, String verifyValue) {
        String md5 = Md5Utils.getFileMd5(targetFile);
        // An empty expected value always fails; the comparison ignores case, so uppercase and
        // lowercase hex digests match.
        if (!TextUtils.isEmpty(verifyValue)) {
            return verifyValue.equalsIgnoreCase(md5);
        }
        return false;
    }

    /**
     * 校验patch
     *
     * @param patchPath   文件patch
     * @param verifyValue 校验值md5
     * @return true—patch校验正常
     */
    public static boolean verifyPatch(String patchPath, String verifyValue) {
        File patchFile = new File(patchPath);
        // Unlike verifyApk, no size is checked here, only existence and the MD5.
        if (patchFile.exists()) {
            return verifyMd5(patchFile, verifyValue);
        }
        return false;
    }

    /**
     * 校验签名
     *
     * @param context
     * @param path
     */
    public static boolean verifySign(Context context, String path) {
        // The host's own package supplies the reference signatures, so a plugin passes only when
        // it is signed exactly like the host.
        Signature[] sign1 = getSignByPkg(context, context.getPackageName());
        Signature[] sign2 = getSignByApk(context, path);
        return compareSignatures(sign1, sign2) == 0;
    }

}
