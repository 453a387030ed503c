/*
 * Tests the two server-reply parsers for fingerprinting. FingerPrintParser needs code "0" and a
 * result holding dfp, expireAt and ttl; a missing field gives a DfpErrorData with the server's
 * message, another code gives "Unknown error", and null gives null. CloudConfigParser reads
 * content, then dfp_config, then cloud_config_android, each a JSON string nested in the one before
 * it. The last is Base64 of gzip data, which is unpacked into a CloudConfigData whose raw bytes
 * are also kept in ConfigCache. Each missing layer gives a DfpErrorData naming it.
 */
package com.velreren.security.fingerprint.dfp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.velreren.security.fingerprint.model.CloudConfigData;
import com.velreren.security.fingerprint.model.DfpErrorData;
import com.velreren.security.fingerprint.model.DfpResult;
import com.velreren.security.fingerprint.model.FingerPrintData;
import com.velreren.security.fingerprint.util.ConfigCache;

import host.HostRunner;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPOutputStream;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;

/** The fingerprint server's answers: the signed fingerprint and the cloud config. */
@RunWith(HostRunner.class)
public class DfpParsersTest {

    @Test
    public void aSignedFingerprintNeedsCodeZeroAndAllThreeFields() throws Exception {
        DfpResult ok = FingerPrintParser.parseFingerPrint(new JSONObject(
                "{\"code\":\"0\",\"result\":{\"dfp\":\"a1b2\",\"expireAt\":\"1767225600\",\"ttl\":\"86400\"}}"));
        assertTrue(ok instanceof FingerPrintData);
        assertEquals("a1b2", ((FingerPrintData) ok).getDfp());
        assertEquals("1767225600", ((FingerPrintData) ok).getExpireAt());
        assertEquals("86400", ((FingerPrintData) ok).getTtl());

        // The result lacks ttl, so the parse fails and the top-level "message" becomes the error
        // text.
        DfpResult partial = FingerPrintParser.parseFingerPrint(new JSONObject(
                "{\"code\":\"0\",\"message\":\"half\",\"result\":{\"dfp\":\"a1b2\",\"expireAt\":\"1767225600\"}}"));
        assertEquals("half", ((DfpErrorData) partial).getMessage());

        DfpResult refused = FingerPrintParser.parseFingerPrint(new JSONObject("{\"code\":\"A0001\"}"));
        assertEquals("Unknown error", ((DfpErrorData) refused).getMessage());
        // A null reply gives null, not an error object.
        assertNull(FingerPrintParser.parseFingerPrint(null));
    }

    /**
     * Packs a config the way the parser unpacks it: gzip first, then Base64 without line breaks.
     */
    private static String packed(String config) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // try-with-resources closes the gzip stream before toByteArray, so the gzip trailer is
        // written and the data can be unpacked.
        try (GZIPOutputStream gzip = new GZIPOutputStream(bytes)) {
            gzip.write(config.getBytes(StandardCharsets.UTF_8));
        }
        return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * Each layer is put in as a JSON string, not as an object, so the parser has to read content
     * and dfp_config as strings and parse them again.
     */
    private static JSONObject answer(String androidConfig) throws Exception {
        JSONObject dfpConfig = new JSONObject().put("cloud_config_android", androidConfig);
        JSONObject content = new JSONObject().put("dfp_config", dfpConfig.toString());
        return new JSONObject().put("code", "0").put("content", content.toString());
    }

    @Test
    public void theCloudConfigIsUnpackedWithItsKeysAndKeptForTheNativeCheck() throws Exception {
        String config = "{\"ver\":\"7\",\"keys\":{\"libsec.so\":{\"ofs\":\"0x40\",\"pkg\":\"com.example.app\",\"erp\":1},"
                + "\"libdfp.so\":{\"pkg\":\"com.example.app\"}}}";
        DfpResult result = CloudConfigParser.parseCloudConfig(answer(packed(config)));

        CloudConfigData data = (CloudConfigData) result;
        assertEquals("7", data.getVersion());
        assertEquals(2, data.getKeys().size());
        CloudConfigData.KeyConfig sec = data.getKeys().get("libsec.so");
        assertEquals("0x40", sec.ofs);
        assertEquals("com.example.app", sec.pkg);
        assertEquals(1, sec.erp);
        // missing fields read as empty and 0
        assertEquals("", data.getKeys().get("libdfp.so").ofs);
        assertEquals(0, data.getKeys().get("libdfp.so").erp);
        // The cache holds the unpacked config text byte for byte, not the packed Base64 string.
        assertArrayEquals(config.getBytes(StandardCharsets.UTF_8), ConfigCache.cloudConfigBytes);

        // a config without keys is still a config
        CloudConfigData bare = (CloudConfigData) CloudConfigParser.parseCloudConfig(answer(packed("{\"ver\":\"8\"}")));
        assertEquals("8", bare.getVersion());
        // Without a "keys" object, getKeys() is null rather than an empty map.
        assertNull(bare.getKeys());
    }

    @Test
    public void aCloudConfigAnswerWithoutItsPartsIsAnError() throws Exception {
        // Code "1" gives null rather than a DfpErrorData.
        assertNull(CloudConfigParser.parseCloudConfig(new JSONObject("{\"code\":\"1\"}")));
        assertEquals("no content", ((DfpErrorData) CloudConfigParser.parseCloudConfig(
                new JSONObject("{\"code\":\"0\"}"))).getMessage());
        assertEquals("no dfp_config", ((DfpErrorData) CloudConfigParser.parseCloudConfig(
                new JSONObject().put("code", "0").put("content", "{}"))).getMessage());
        assertEquals("no cloud_config_android", ((DfpErrorData) CloudConfigParser.parseCloudConfig(
                new JSONObject().put("code", "0").put("content", new JSONObject().put("dfp_config", "{}").toString())))
                .getMessage());
        // An empty cloud_config_android is caught by this length check before any unpacking is
        // tried.
        assertEquals("android_config.length() <= 0", ((DfpErrorData) CloudConfigParser.parseCloudConfig(answer("")))
                .getMessage());
    }
}
