/*
 * Manages one elliptic-curve signing key per device in the Android Keystore. It creates the key
 * with a server challenge built into its attestation, exports the certificate chain and public key
 * as Base64, and signs later challenges with SHA256withECDSA. Every lookup rebuilds the alias from
 * the current device id and loads a fresh keystore, so a key is found only while the device id is
 * the same as when it was made. Failures are logged and come back as an empty string, null or
 * false instead of an exception. isFingerKeyReady uses the stored finger type and whether the key
 * exists to decide if keystore finger login can be offered.
 */
package com.iqiyi.passportsdk.thirdparty.fingerlogin;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.support.annotation.RequiresApi;
import android.util.Base64;

import com.iqiyi.passportsdk.UserVipHelper;
import com.iqiyi.passportsdk.utils.PassportLogger;
import com.iqiyi.passportsdk.utils.PassportSpUtils;
import com.iqiyi.psdk.base.PassportManager;
import com.iqiyi.psdk.base.logging.AltPingbackSender;
import com.iqiyi.psdk.base.logging.ExceptionHelper;

import java.io.IOException;
import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.UnrecoverableEntryException;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.util.Calendar;
import java.util.GregorianCalendar;

import javax.security.auth.x500.X500Principal;

import org.json.JSONException;
import org.json.JSONObject;

public class FingerKeystoreHelper {

    private static final String TAG = "FingerSelfKeytoreHelper---->";

    public FingerKeystoreHelper(){

    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    public static void generateFingerKey(String challenge){
        try{
            // android.util.Base64 throws IllegalArgumentException on malformed input, which the
            // first catch below logs, so no key is generated for a bad challenge.
            byte[] decode = Base64.decode(challenge, Base64.NO_WRAP);
            Calendar notBefore = new GregorianCalendar();
            String userId = getKeyAlias();
            KeyGenParameterSpec.Builder builder = new KeyGenParameterSpec.Builder(
                    userId,
                    KeyProperties.PURPOSE_SIGN);
            // With authentication required and a 300 second validity, the key can sign only within
            // five minutes after the user last unlocked or authenticated; signing outside that
            // window fails when the Signature is initialised.
            builder.setUserAuthenticationRequired(true);
            // The attestation challenge is written into the attestation certificate, which lets
            // the server check that the chain from getKeyChainJson was produced for its own
            // challenge; this setter needs API 24, hence the RequiresApi annotation.
            builder.setAttestationChallenge(decode);
            builder.setDigests(KeyProperties.DIGEST_SHA256);
            builder.setCertificateSubject(new X500Principal("CN="+userId));
            builder.setCertificateSerialNumber(BigInteger.valueOf(1337));
            builder.setUserAuthenticationValidityDurationSeconds(300);
            builder.setCertificateNotBefore(notBefore.getTime());
            KeyGenParameterSpec spec = builder.build();
            // The generated pair is stored under the alias inside the AndroidKeyStore provider, so
            // the returned KeyPair is not kept; every later method reads the key back from the
            // keystore.
            KeyPairGenerator generator = KeyPairGenerator.getInstance(
                    KeyProperties.KEY_ALGORITHM_EC, "AndroidKeyStore");
            generator.initialize(spec);
            generator.generateKeyPair();
        }catch (IllegalArgumentException e){
            ExceptionHelper.printExceptionWithMessage(TAG, e);
            PassportLogger.log(TAG, "IllegalArgumentException: " + e.getMessage());
        }catch (NoSuchAlgorithmException | NoSuchProviderException e){
            ExceptionHelper.printExceptionWithMessage(TAG, e);
            PassportLogger.log(TAG, "NoSuchAlgorithmException: " + e.getMessage());
        }catch (InvalidAlgorithmParameterException e){
            PassportLogger.log(TAG, "InvalidAlgorithmParameterException: " + e.getMessage());
            ExceptionHelper.printExceptionWithMessage(TAG, e);
        }

    }

    /**
     * Returns an empty string when the keystore cannot load, when the alias has no chain, or when
     * any certificate fails to encode or store, so callers get either the full chain or nothing.
     */
    public static String getKeyChainJson(){
        KeyStore keyStore = getKeyStore();
        if (keyStore == null){
            PassportLogger.log(TAG, "getBase64PERMJsonString, keyStore == null");
            return "";
        }

        Certificate[] certificateChain;
        try {
            certificateChain = keyStore.getCertificateChain(getKeyAlias());
        } catch (KeyStoreException e) {
            ExceptionHelper.printExceptionWithMessage(TAG, e);
            PassportLogger.log(TAG, "KeyStoreException : " + e.getMessage());
            return "";
        }

        // KeyStore.getCertificateChain returns null when the alias has no key entry, for example
        // before generateFingerKey has succeeded.
        if (certificateChain == null){
            return "";
        }
        JSONObject jsonObject = new JSONObject();
        // The JSON keys are the chain positions as strings, so a chain of three certificates
        // becomes {"0": pem0, "1": pem1, "2": pem2}, with the leaf certificate at "0".
        for (int i = 0; i < certificateChain.length; i++){
            try {
                byte[] bytes = certificateChain[i].getEncoded();
                String base64 = encodeBase64(bytes);
                // Base64 is encoded with NO_WRAP, so each PEM body is one unbroken line between
                // the header and footer.
                String value = "-----BEGIN CERTIFICATE-----" + '\n' +
                        base64 + '\n' +
                        "-----END CERTIFICATE-----";
                jsonObject.put(String.valueOf(i), value);
            } catch (JSONException e) {
                ExceptionHelper.printExceptionWithMessage(TAG, e);
                PassportLogger.log(TAG, "JSONException : " + e.getMessage());
                return "";
            } catch (CertificateEncodingException e) {
                ExceptionHelper.printExceptionWithMessage(TAG, e);
                PassportLogger.log(TAG, "CertificateEncodingException : " + e.getMessage());
                return "";
            }
        }

        // The whole JSON text is Base64 encoded again, so the caller gets a single opaque string
        // with no line breaks.
        String base64JsonString = encodeBase64(jsonObject.toString().getBytes());
        return base64JsonString;
    }

    /**
     * PublicKey.getEncoded gives the X.509 SubjectPublicKeyInfo bytes, which are returned Base64
     * encoded without line wrapping; the result is empty when no key entry exists.
     */
    public static String getPublicKeyBase64(){
        Certificate certificate = getCertificate2();
        if (certificate != null){
            PublicKey publicKey = certificate.getPublicKey();
            byte[] bytes = publicKey.getEncoded();
            String encodeKey = encodeBase64(bytes);
            return encodeKey;
        }
        PassportLogger.log(TAG, "getBase64PublicKey failed");
        return "";
    }

    /**
     * Reads the certificate attached to the private key entry, which holds the public half of the
     * pair.
     */
    private static Certificate getCertificate2() {
        KeyStore.PrivateKeyEntry privateKeyEntry = getPrivateKeyEntry();
        if (getPrivateKeyEntry() != null){
            return privateKeyEntry.getCertificate();
        }
        PassportLogger.log(TAG, "getCertificate == null");
        return null;
    }

    /**
     * The alias is a fixed prefix plus the device id, and both generation and every lookup derive
     * it here; a null device id turns into the text "null" through string concatenation.
     */
    private static String getKeyAlias(){
        String deviceId = UserVipHelper.getDeviceId();
        String userId = "IQIYI_FINGER_" + deviceId;
        return userId;
    }

    /**
     * A new AndroidKeyStore instance must be loaded with a null parameter before it can be
     * queried; the method returns null on any load failure, and callers treat that as "no key".
     */
    private static KeyStore getKeyStore() {
        try {
            KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyStore.load(null);
            return keyStore;
        } catch (KeyStoreException e) {
            ExceptionHelper.printExceptionWithMessage(TAG, e);
            PassportLogger.log(TAG, "getKeyStore: KeyStoreException: " + e.getMessage());
        }catch (IOException | NoSuchAlgorithmException | CertificateException e){
            ExceptionHelper.printExceptionWithMessage(TAG, e);
            PassportLogger.log(TAG, "getKeyStore: " + e.getMessage());
        }
        return null;
    }

    /**
     * AndroidKeyStore entries take no password, so the protection parameter is null. A QoS
     * pingback of type 1 is sent whenever no entry exists, so each presence check on a device
     * without a key sends one.
     */
    private static KeyStore.PrivateKeyEntry getPrivateKeyEntry() {
        KeyStore.Entry keyStoreEntry = null;
        KeyStore.PrivateKeyEntry privateKeyEntry = null;
        String userId = getKeyAlias();
        KeyStore keyStore = getKeyStore();
        if (keyStore != null){
            try {
                keyStoreEntry = keyStore.getEntry(userId, null);
            } catch (KeyStoreException | NoSuchAlgorithmException | UnrecoverableEntryException e) {
                ExceptionHelper.printExceptionWithMessage(TAG, e);
                PassportLogger.log(TAG, "getPrivateEntry:" + e.getMessage());
            }
        }
        if (keyStoreEntry == null){
            AltPingbackSender.sendQosPingback(1, "");
            PassportLogger.log(TAG, "keyStoreEntry == null");
            return null;
        }
        // An entry that exists but is not a private key entry is treated the same as a missing
        // one.
        if (keyStoreEntry instanceof KeyStore.PrivateKeyEntry){
            privateKeyEntry = (KeyStore.PrivateKeyEntry) keyStoreEntry;
            return privateKeyEntry;
        }else {
            PassportLogger.log(TAG, "getPrivateEntry == null");
            return null;
        }
    }

    private static PrivateKey getPrivateKey(){
        KeyStore.PrivateKeyEntry privateKeyEntry = getPrivateKeyEntry();
        if (privateKeyEntry != null){
            PrivateKey privateKey = privateKeyEntry.getPrivateKey();
            return privateKey;
        }else {
            PassportLogger.log(TAG, "getPrivateKey failed");
            return null;
        }
    }

    /**
     * The variable stays null only when the algorithm lookup fails. If initSign throws, the
     * uninitialised instance is still returned.
     */
    public static Signature createSignature(){
        Signature sig = null;
        try {
            sig = Signature.getInstance("SHA256withECDSA");
            sig.initSign(getPrivateKey());
        } catch (NoSuchAlgorithmException e) {
            ExceptionHelper.printExceptionWithMessage(TAG, e);
            PassportLogger.log(TAG, "NoSuchAlgorithmException : " + e.getMessage());
        } catch (InvalidKeyException e) {
            ExceptionHelper.printExceptionWithMessage(TAG, e);
            PassportLogger.log(TAG, "InvalidKeyException : " + e.getMessage());
        }
        return sig;
    }

    public static boolean hasKeyEntry(){
        KeyStore.PrivateKeyEntry privateKeyEntry = getPrivateKeyEntry();
        return privateKeyEntry != null;
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    public static boolean isDeviceSecure() {
        try {
            KeyguardManager keyguardManager = (KeyguardManager) PassportManager.getAppContext()
                    .getSystemService(Context.KEYGUARD_SERVICE);
            return keyguardManager != null && keyguardManager.isDeviceSecure();
        }catch (NullPointerException e){
            PassportLogger.log(TAG, "isDeviceSecure : " + e.getMessage());
        }
        return false;
    }

    /**
     * The challenge is decoded from Base64 and signed with the keystore key, and the DER-encoded
     * ECDSA signature is returned as Base64 without wrapping; the result is an empty string when
     * signing throws SignatureException.
     */
    public static String signData(String challenge){
        String base64SignData = "";
        try {
            byte[] challengeBytes = Base64.decode(challenge, Base64.NO_WRAP);
            Signature sig = createSignature();
            sig.update(challengeBytes);
            byte[] signature = sig.sign();
            base64SignData = encodeBase64(signature);
        } catch (SignatureException e) {
            ExceptionHelper.printExceptionWithMessage(TAG, e);
            PassportLogger.log(TAG, "getBase64SignData SignatureException : " + e.getMessage());
        }
        return base64SignData;
    }

    private static String encodeBase64(byte[] binaryData){
        String base64 = Base64.encodeToString(binaryData, Base64.NO_WRAP);
        return base64;
    }

    /**
     * A stored type of 0 means not ready, and types 1 and 2 count as ready without looking at the
     * keystore. Any other type is ready only when the keystore flag is on and the key entry
     * exists. For example, with type 3, the flag on and the key gone, the finger login state is
     * cleared and the method returns false.
     */
    public static boolean isFingerKeyReady(){
        int type = PassportSpUtils.getUserFingerType();
        if (type == 0){
            return false;
        }else if (type == 1 || type == 2){
            return true;
        }
        boolean uesIqiyiFingerKeystore = PassportSpUtils.isUseIqiyiFingerKeystore();
        boolean hasKeyEntry = hasKeyEntry();
        if (uesIqiyiFingerKeystore && !hasKeyEntry){
            FingerLoginHelper.clearFingerLoginState();
        }
        return uesIqiyiFingerKeystore && hasKeyEntry;
    }
}
