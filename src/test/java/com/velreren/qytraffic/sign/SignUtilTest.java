/*
 * Signs a parameter map with a freshly generated 1024-bit DSA key and checks the signature with
 * the matching public key. Both keys are passed to SignUtil as Base64 strings without line breaks.
 */
package com.velreren.qytraffic.sign;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import host.HostRunner;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;

/** Traffic order parameters are signed with a DSA key and checked with its public key. */
@RunWith(HostRunner.class)
public class SignUtilTest {

    @Test
    public void signatureVerifiesOnlyForTheSignedParameters() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("DSA");
        generator.initialize(1024);
        KeyPair pair = generator.generateKeyPair();
        String privateKey = Base64.encodeToString(pair.getPrivate().getEncoded(), Base64.NO_WRAP);
        String publicKey = Base64.encodeToString(pair.getPublic().getEncoded(), Base64.NO_WRAP);

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("phone", "13800000000");
        params.put("product", "flow-30");
        String sign = SignUtil.sign(privateKey, params);

        assertTrue(SignUtil.verify(sign, publicKey, params));
        // Changing one value after signing must make verification fail.
        params.put("product", "flow-60");
        assertFalse(SignUtil.verify(sign, publicKey, params));
    }
}
